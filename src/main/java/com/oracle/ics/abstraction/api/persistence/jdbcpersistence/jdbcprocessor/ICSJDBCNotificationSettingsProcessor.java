/*
 * Stores one notification-settings resource through JDBC, always under the fixed code
 * NOTIFICATION_SETTINGS. create stamps the identity, state and audit fields and inserts the record
 * through the repository. update stamps the update fields and tries an update, falling back to
 * create when no row changed. read loads the stored object and sets its transient status, and
 * delete reads the settings and then removes the record. Each database helper takes a connection
 * from ICSJDBCUtils and closes its statement and connection in a finally block, and failures are
 * logged and rewrapped as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Has no fields, so an instance keeps no state between calls and every operation gets its own
 * connection.
 */
public class ICSJDBCNotificationSettingsProcessor implements ICSJDBCResourceProcessor {

    /**
     * Fills in the fields of the given settings object in place, inserts it, and returns that same
     * object. The caller's object has already been changed if the insert then fails.
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_START,
                "ICSNotificationSettings");
        ICSNotificationSettings notifSettings =null;
        // This check runs before the try block, so the VALIDATION exception reaches the caller as
        // thrown rather than being rewrapped by the catches below.
        if (icsResource == null) {
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(
                    "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                    AbstractionAPIMessageKeys.RESOURCE_NULL.toString()),
                    AbstractionAPIMessageKeys.RESOURCE_NULL.toString())
            .classify(ICSExceptionType.VALIDATION);
        }
        // A resource of another type fails here with ClassCastException, outside the try, so it is
        // not wrapped or logged.
        notifSettings = (ICSNotificationSettings)icsResource;
        try {
            Date date = notifSettings.getCreatedDate();
            // A created date already on the object is kept, and only a missing one becomes the
            // current time. The same value is then used as the updated date, so a new record shows
            // equal created and updated times.
            if(null == date){
                date = new Date();
                notifSettings.setCreatedDate(date);
            }
            // Code and name are forced to one constant, so every create and update targets the
            // same single record, whatever values the caller set.
            notifSettings.setCode("NOTIFICATION_SETTINGS");
            notifSettings.setName("NOTIFICATION_SETTINGS");
            notifSettings.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            notifSettings.setCreatedDate(date);
            notifSettings.setTransientState("NEW");
            notifSettings.setCreatedBy(userName);
            notifSettings.setUpdatedBy(userName);
            notifSettings.setUpdatedDate(date);
            persistNotificationsToDB(userName, notifSettings);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_COMPLETE,
                "ICSNotificationSettings");
        }catch(ICSAbstractionException ae){
            Diag.ABSTRACTION_API.severe(ae);
            throw new ICSAbstractionException(ae).
            classify(ae.getExceptionType());
        }catch(Exception e){
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e).
            classify(ICSExceptionType.SYSTEM);
        }
        return notifSettings;
    }

    /**
     * Loads the stored settings object from its BLOB and returns it, or null when none is stored.
     * The lookup uses the constant NOTIFICATION_SETTINGS and the version mapped by getFlowVersion,
     * which is the same code that create and update assign.
     */
    @Override
    public ICSResource read(String code, String version, String userName,
            boolean token) throws ICSAbstractionException {
        ICSNotificationSettings notifSettings = null;
        // Every failure inside this block, including a null or empty user name, is logged as a
        // warning and rethrown. A null result means no record was stored.
        try{
            
            // Only null and "" are rejected here, so a name such as "  " passes this check and is
            // trimmed to "" afterwards.
            if ((userName == null) || (userName.isEmpty())) {
                Diag.ABSTRACTION_API.severe(
                        AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage
                                                  ("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
        .classify(ICSExceptionType.VALIDATION);
            }
            userName = userName.trim();
            Object object = ICSJDBCUtils.readResourceBLOB("NOTIFICATION_SETTINGS", ICSJDBCUtils.getFlowVersion(version),
                                                             ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString());
            // setTrasientStatus is applied only to a loaded object, and a missing record is just
            // traced, not treated as an error.
            if(object != null) {
                notifSettings = (ICSNotificationSettings)(object);
                ICSJDBCResourceUtils.setTrasientStatus(notifSettings);
            } else{
                Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,"ICSNotificationSettings");
            }
        }catch(ICSAbstractionException ae){
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,"ICSNotificationSettings");
            throw new ICSAbstractionException(ae).classify(ae.getExceptionType());
        }catch(Exception e){
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,"ICSNotificationSettings");
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return notifSettings;
 

    }

    /**
     * Stamps the update fields and writes them, and if the update touches no row it inserts
     * through create instead, so this method also acts as an upsert. It returns the object it was
     * given, also after the fallback.
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName,
            boolean skipUpdatedInfo) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START,
                "ICSNotificationSettings");
        Date updatedDate = null;
        ICSNotificationSettings notifSettings =null;
        if (icsResource == null) {
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(
                "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                AbstractionAPIMessageKeys.RESOURCE_NULL.toString()), AbstractionAPIMessageKeys.RESOURCE_NULL.toString())
                .classify(ICSExceptionType.VALIDATION);
        }
        notifSettings = (ICSNotificationSettings)icsResource;
        try {
            notifSettings.setCode("NOTIFICATION_SETTINGS");
            notifSettings.setName("NOTIFICATION_SETTINGS");
            notifSettings.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            // Only the updated-by and updated-date fields are stamped here, so the created date
            // and creator stay as the caller supplied them.
            updatedDate = new Date();             
            notifSettings.setUpdatedBy(userName);
            notifSettings.setUpdatedDate(updatedDate);                
            notifSettings.setTransientState("NEW");
           
            int updatedCount=0;
            updatedCount = updateNotificationsInDB(userName, notifSettings);
       
            // No existing row was updated, so insert the settings instead
            if (updatedCount == 0) {
                Diag.ABSTRACTION_API.info("Calling Create Method of ICSNotificationSettings");
                // create re-stamps this same object: it keeps the created date or sets it to now,
                // then overwrites the updated date with it, which replaces the updated time set
                // above. Errors from create are wrapped again by the catches below, keeping their
                // type.
                notifSettings = (ICSNotificationSettings)create(icsResource, userName);
            }
            

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE,
                "ICSNotificationSettings");
           
        }catch(ICSAbstractionException ae) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                "ICSNotificationSettings");
            throw new ICSAbstractionException(ae).
            classify(ae.getExceptionType());
        }catch(Exception ae){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                "ICSNotificationSettings");
            throw new ICSAbstractionException(ae).
            classify(ICSExceptionType.SYSTEM);

        }
        return notifSettings;
    }

    /**
     * Removes the settings record and returns what was stored before the delete, or null.
     */
    @Override
    public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_START,
                "ICSNotificationSettings");
        ICSResource icsResource = null;
        Connection con = null;
        try{
            // Unlike in create and update, this check sits inside the try, so its error also
            // passes through the catch below, which logs it again and rewraps it as VALIDATION.
            if ((userName == null) || (userName.isEmpty())) {
                Diag.ABSTRACTION_API.severe(
                        AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage
                                                  ("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
        .classify(ICSExceptionType.VALIDATION);
            }
            userName = userName.trim();
            // Reads the current settings first so they can be returned. The result is null if
            // nothing was stored or the stored settings can't be read, and the delete still runs.
            try {
                icsResource = read(code, version, userName, false);
            } catch (ICSAbstractionException readException) {
                // read has logged it; settings that can't be read are still deleted.
            }
            // The connection is opened only after the read, and the finally block releases it
            // whether or not the delete succeeds.
            con = ICSJDBCUtils.getDBConnection();
            // The delete is keyed by the fixed code and resource type with null as the last
            // argument, which matches the single record that create writes.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString())
                         .deleteResource(con, "NOTIFICATION_SETTINGS",ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString(),null);
        }catch(ICSAbstractionException ae) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR,
                    "ICSNotificationSettings", ae);
            throw new ICSAbstractionException(ae).classify(ae.getExceptionType());
        }catch(Exception e){
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR,
                    "ICSNotificationSettings", e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);

        }finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, con);
        }
        // Reached only when nothing above threw, so the completion message marks a successful
        // delete.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_COMPLETE,
                "ICSNotificationSettings");
        return icsResource;
    }

    /**
     * Has the repository build an insert statement for the settings, runs it once, and closes the
     * statement and connection in finally. The row count is not checked, so success means only
     * that no exception was raised.
     */
    private void persistNotificationsToDB(String userName, ICSNotificationSettings notification) throws ICSAbstractionException {
        Connection connection = null;
        PreparedStatement insertNotificationsPS = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            insertNotificationsPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString()).
                                     createResource(connection, userName, notification);
            insertNotificationsPS.executeUpdate();
        }catch (ICSAbstractionException ae) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        ICSUtils.getStackTrace(ae));
            throw new ICSAbstractionException(ae).classify(ae.getExceptionType());
        }catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertNotificationsPS, connection);
        }
    }

    /**
     * Works like the insert helper but returns the executeUpdate row count; update takes 0 to mean
     * no stored record and falls back to create.
     */
    private int updateNotificationsInDB(String userName, ICSNotificationSettings icsNotification) throws ICSAbstractionException {
        Connection connection = null;
        PreparedStatement updatePS = null;
        int updatedCount = 0;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString()).
                                        updateResource(connection, userName, icsNotification);
            updatedCount = updatePS.executeUpdate();
        }catch (ICSAbstractionException ae) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        ICSUtils.getStackTrace(ae));
            throw new ICSAbstractionException(ae).classify(ae.getExceptionType());
        }catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
        return updatedCount;
    }
    

    /**
     * Behaves exactly as the three-argument delete, including returning the earlier settings or
     * null.
     */
    @Override
    public ICSResource delete(String code, String version, String userName,
            String groupId) throws ICSAbstractionException {
        return this.delete(code, version, userName);
    }
  
    /**
     * Returns null without validating or building anything.
     */
    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource, String userName) throws ICSAbstractionException {
         return null;
    }
    
    /**
     * The uniqueId read returns null without touching the database.
     */
    @Override
    public ICSResource read(String code, String version, String userName,
                            String uniqueId) throws ICSAbstractionException {
        return null;
    }
    
    @Override
    public ICSResource update(ICSResource icsResource, String userName,
                              String uniqueId) throws ICSAbstractionException {
        return null;
    }
    
    @Override
    public ICSResource createTempCopy(String code, String version,
                                      String userName,
                                      String uniqueId) throws ICSAbstractionException {
        return null;
    }
    
    /**
     * Returns false without deleting anything.
     */
    @Override
    public boolean deleteTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return false;
    }
    
    @Override
    public ICSResource promote(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }
}
