/*
 * Opens a JMX connection to the WebLogic domain runtime MBean server on the admin server. It takes
 * the admin host and port as reported by the first non-admin server runtime in the federated map.
 * Credentials come from the credential store on a single-tenant PoD, and from discovered WLS admin
 * credentials otherwise. The connector is kept in a static field that each call overwrites, and
 * every failure surfaces as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.JMXMBeanUtils;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.ServiceLocator;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

import weblogic.management.runtime.ServerRuntimeMBean;

public class ICSMBeanRemoteConnection {
	/**
	 * Shared by all callers; holds the connector from the most recent call.
	 */
	private static JMXConnector connector;
	/**
	 * Map name and key for the credential-store lookup.
	 */
	static final String ICS_MAP_NAME = "oracle.ics";
	static final String ICS_CSF_KEY  = "OIC_SERVICE_ADMIN_APPID" ;
	
	public static MBeanServerConnection getConnectionForRemoteMBean() throws ICSAbstractionException{
        MBeanServerConnection mbeanConnection = null;
		try {
	        String protocol         = ICSCommonUtils.getPropertyValue("protocol", "t3");
	        String jndiroot         = ICSCommonUtils.getPropertyValue("jndiRoot", "/jndi/");
	        String mserver          = "weblogic.management.mbeanservers.domainruntime";
	        String hostname 		= null;
	        int port                = 0;
	        
			
	        Map<String, ServerRuntimeMBean> federatedServerRuntimes = JMXMBeanUtils.getFederatedServerRuntimeMBeans();
			// The admin server's own runtime is skipped, and the first managed server in the map's
			// iteration order supplies the address. If there is none, hostname stays null and port
			// stays 0.
			for (Map.Entry<String, ServerRuntimeMBean> entry : federatedServerRuntimes.entrySet()) {
	                ServerRuntimeMBean serverRuntime = entry.getValue();
	                if(serverRuntime.isAdminServer()){	 
	                	continue;
	                }
                		 hostname=serverRuntime.getAdminServerHost();
                		 if(!ICSCommonUtils.isValidString(hostname)){
                		 }
                		 port=serverRuntime.getAdminServerListenPort();
                		 break;
	          }
			
	        JMXServiceURL serviceURL = new JMXServiceURL(protocol ,hostname , port ,  jndiroot + mserver);
	        String userName         = null;
	        String password         = null;
	        
	        if(ICSCommonUtils.isSingleTenantPoD()) {
	        	PasswordCredential pwCred  = null;
		        try{
	        		ServiceLocator locator  = JpsServiceLocator .getServiceLocator();
	        		final CredentialStore cs = (CredentialStore) locator.lookup(CredentialStore.class);
	        		// The lookup runs as a privileged action, so the credential-store permission
	        		// check applies to this code. A missing credential makes getName throw, which
	        		// is wrapped below.
	        		pwCred = AccessController.doPrivileged(new PrivilegedExceptionAction<PasswordCredential>() {
			             public PasswordCredential run() throws CredStoreException {
			             return (PasswordCredential) cs.getCredential(ICS_MAP_NAME, ICS_CSF_KEY);
			         }
			     }, null);
		        	userName = pwCred.getName();
			        password = String.valueOf(pwCred.getPassword());
		        }catch(Exception e){
		        	throw new ICSAbstractionException(e);
		        }
	        	
	        } else {
	        	// A null map leaves both userName and password null.
	        	Map<String, String> wlsAdminCredMap = ICSCommonUtils.discoverWLSAdminCredentials();
		        if(wlsAdminCredMap != null){
			        userName = wlsAdminCredMap.get("wlsAdminUserName");
			        password = wlsAdminCredMap.get("wlsAdminUserPassword");
		        }
	        }
	        
	        if(!ICSCommonUtils.isValidString(userName)){
	        }
	        
	        if(!ICSCommonUtils.isValidString(password)){
	        }
	        
	        Hashtable<String, String> credentialsTable = new Hashtable<String, String>();
	        // Hashtable rejects null values, so missing credentials are sent as empty strings.
	        credentialsTable.put(Context.SECURITY_PRINCIPAL,        (userName != null) ? userName:"");
	        credentialsTable.put(Context.SECURITY_CREDENTIALS,      (password != null) ? password:"");
	        // Makes JMXConnectorFactory load the t3 protocol provider from the WebLogic remote
	        // package.
	        credentialsTable.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
	
	        JMXConnector jmxConnector = JMXConnectorFactory.connect(serviceURL, credentialsTable);
	        connector = jmxConnector;
	        mbeanConnection = jmxConnector.getMBeanServerConnection();
		} catch(Exception exception) {
			// Connection failures from connect are wrapped here as well, including IOException.
			throw new ICSAbstractionException(exception);
		}
		return mbeanConnection;
	}
}
