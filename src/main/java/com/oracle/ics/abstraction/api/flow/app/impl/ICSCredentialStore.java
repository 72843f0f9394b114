/*
 * Writes and reads user name and password credentials in the JPS credential store, addressed by a
 * map name and a key name. The constructor looks the store up once, and every later call reuses
 * that reference. put and get run the store access inside AccessController.doPrivileged and wrap
 * any checked failure in an ICSAbstractionException keyed INTERNAL_OMS_EXECUTION_FAILED.
 * createCSFData writes into the oracle.ics map. readCSFData fetches a credential, validates it and
 * caches the user name and password in instance fields. getUserName and getPassword therefore
 * return null until a read succeeds or a setter is called.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.ServiceLocator;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

/**
 * This class manages the credentials like userName/password in the
 * Credential Store Framework. These credentials can be accessed 
 * as password credentials stored under a map and key name.
 *
 *
 */
public class ICSCredentialStore {

    /**
     * password
     */
    private String password = null;
    /**
     * userName
     */
    private String userName = null;
    /**
     * Credential store
     */
    private final CredentialStore store;
    /**
     * Default credential map name
     */
    private static final String ORACLE_ICS_MAP = "oracle.ics";

    /**
     * Constructor 
     * @throws ICSAbstractionException
     */
    public ICSCredentialStore() throws ICSAbstractionException{
        // The lookup runs once, at construction; a JpsException is logged and rethrown wrapped, so
        // no instance is ever created without a store.
        ServiceLocator locator = JpsServiceLocator.getServiceLocator();
        try{
            store = locator.lookup(CredentialStore.class);
        }
        catch(JpsException jspException){
            Diag.ABSTRACTION_API.severe(jspException.getMessage()); 
            throw new ICSAbstractionException(ICSUtils.
                                            getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                              jspException, AbstractionAPIMessageKeys.
                                            INTERNAL_OMS_EXECUTION_FAILED.toString());
         }
    }
    
    /**
     * Password
     * @return password
     */
    public String getPassword() {
        // This is null until readCSFData or setPassword assigns it, and each successful read
        // overwrites it.
        return password;
    }
    
    /**
     * Password
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * username
     * @return username
     */
    public String getUserName() {
        // This is null until readCSFData or setUserName assigns it; a read stores the trimmed
        // name.
        return userName;
    }
    /**
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    /**
     * Set the credential to the Credential Store Framework
     * @param mapName
     * @param keyName
     * @param principal
     * @param password
     * @throws ICSAbstractionException 
     */
    public final void put(final String mapName, 
                          final String keyName, 
                          final String principal,
                          final char[] password) throws ICSAbstractionException {
           try {
                   // Store calls run with this class's own protection domain under doPrivileged,
                   // so callers higher up the stack do not need credential-store permissions.
                   AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                   @Override
                   public Object run() throws Exception {
                       // The principal and password are paired into one credential before the
                       // store is checked.
                       Credential c = CredentialFactory.newPasswordCredential(principal, password);
                           // This makes put an upsert: an existing entry under the map and key is
                           // reset, otherwise a new one is set.
                           if (store.containsCredential(mapName, keyName)) {
                               store.resetCredential(mapName, keyName, c);
                           }
                           else {
                               store.setCredential(mapName, keyName, c);
                           }  
                           // The action has no result, so it returns null to satisfy the generic
                           // return type.
                           return null;
                       }
               });
                   
           } catch (PrivilegedActionException e) {
               Diag.ABSTRACTION_API.severe(e.getMessage()); 
               throw new ICSAbstractionException(ICSUtils.
                                                 getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                                 e, AbstractionAPIMessageKeys.
                                                 INTERNAL_OMS_EXECUTION_FAILED.toString());
             }
    }
    
    /**
     * Gets the password credential from the Credential Store Framework.
     * @param mapName
     * @param keyName
     * @return password credential.
     * @throws ICSAbstractionException
     */
    public final PasswordCredential get(final String mapName, final String keyName) throws ICSAbstractionException{
           try {
                     return AccessController.doPrivileged(new PrivilegedExceptionAction<PasswordCredential>() 
                     {
                       @Override
                       public PasswordCredential run() throws Exception 
                       {
                          // A null result passes straight through to the caller, and readCSFData
                          // checks for it; an entry of another credential type fails the cast with
                          // an unchecked ClassCastException that is not wrapped.
                          return (PasswordCredential)store.getCredential(mapName, keyName);
                       }
                     });
            }catch (PrivilegedActionException e) {
                      Diag.ABSTRACTION_API.severe(e.getMessage());
                      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"), e, 
                                                        AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
            }
    }
    
    /**
     * Set the credential to the Credential Store Framework
     * @param keyName
     * @param password
     * @throws ICSAbstractionException 
     */
    public void createCSFData(String keyName, String password) 
                              throws ICSAbstractionException{
        // The key name is also used as the principal, so createCSFData("svc", "pw") stores
        // principal svc at oracle.ics/svc; a null password throws NullPointerException before put
        // runs.
        put(ORACLE_ICS_MAP, keyName, keyName, password.toCharArray());
    }
    
    /**
     * Set the credential to the Credential Store Framework
     * @param keyName 
     * @param userName
     * @param password
     * @throws ICSAbstractionException
     */
    public void createCSFData(String keyName, String userName, 
                              String password) throws ICSAbstractionException {
        // An explicit principal is stored under the oracle.ics map; as in the two-argument form, a
        // null password throws before the store is touched.
        put(ORACLE_ICS_MAP, keyName, userName, password.toCharArray()); 
    }
    
    /**
     * Get the credential from the Credential Store Framework 
     * with default mapName as oracle.ics.
     * @param keyName
     * @throws ICSAbstractionException
     */
    public void readCSFData(String keyName) throws ICSAbstractionException {
        // This delegates to the two-argument form using the default oracle.ics map.
        readCSFData(ORACLE_ICS_MAP, keyName);
    }

    /**
     * Input parameters: 
     * 1. Map Name
     * 2. Key Name
     * Output: 1. UserName, 2. Password
     * @param mapName
     * @param keyName 
     * @throws ICSAbstractionException
     */
    public void  readCSFData(String mapName, String keyName) 
                            throws ICSAbstractionException{
        PasswordCredential credentials = get(mapName,keyName);
        // A missing credential is rejected before either field changes.
        if(credentials == null){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CREDENTIALS_EXCEPTION);
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.CREDENTIALS_EXCEPTION);
        }  
        // Whitespace-only passwords are rejected, but an accepted password is stored untrimmed: "
        // " throws, while " pw " is kept as " pw ".
        if(credentials.getPassword() != null && !new String(credentials.getPassword()).trim().isEmpty()) {
            password = new String(credentials.getPassword());
        }
        else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PASSWORD_EXCEPTION);
            throw new ICSAbstractionException(ICSUtils.
                                              getICSResourceMessage("PASSWORD_EXCEPTION"),
                                              AbstractionAPIMessageKeys.
                                              PASSWORD_EXCEPTION.toString());
        }
        
        // The user name is validated only after the password field has been set, so a failure here
        // leaves the new password paired with the previous user name.
        if(credentials.getName() != null && !credentials.getName().trim().isEmpty()) {
            // The stored name is trimmed, so " admin " becomes "admin".
            userName = credentials.getName().trim();
        }
        else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EXCEPTION);
            throw new ICSAbstractionException(ICSUtils.
                                              getICSResourceMessage("USERNAME_EXCEPTION"),
                                              AbstractionAPIMessageKeys.
                                              USERNAME_EXCEPTION.toString());
            
        }    
    }
}
