package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import java.util.Date;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Each method fetches the DESIGNTIME store from ICSStoreFactory on every call, and the class keeps
 * no fields. Notification settings live under the single name NOTIFICATION_SETTINGS with type
 * ICS_NOTIFICATION_SETTINGS. Properties are keyed by their own name with type ICS_PROPERTIES. Each
 * resource pairs a data record with a resource info record that carries the audit and lock data.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {


    /**
     * @name: getPackageCount
     * @description: This method takes the package count from the store.
     * @return: Returns the packageCount.
     */
    @Override
    public PackageCount getPackageCount() throws ICSAbstractionException {

        PackageCount packageCount = null;
        try {
            packageCount = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getPackageCount();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_PACKAGE_COUNT, new Object[]{e.getMessage()});
            // The cause's message is appended to the resource text as it is, and a null message
            // appends the word null. The caught exception itself is not passed on, only its
            // message and the key.
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_PACKAGE_COUNT") + e.getMessage(),
                    AbstractionAPIMessageKeys.UNABLE_GET_PACKAGE_COUNT.toString());
        }

        return packageCount;

    }

    /**
     * @name: getIntegrationCount
     * @description: This method takes the integration count from the store.
     * @return: Returns the integration count.
     */
    @Override
    public IntegrationCount getIntegrationCount() throws ICSAbstractionException {
        IntegrationCount integrationCount = null;
        try {
            integrationCount = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getIntegrationCount();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_INTEGRATION_COUNT") + e.getMessage(),
                    AbstractionAPIMessageKeys.UNABLE_GET_INTEGRATION_COUNT.toString());
        }

        return integrationCount;
    }

    /**
     * @name: getConnectionCount
     * @description: This method takes the connection count from the store.
     * @return: Returns the connection count.
     */
    @Override
    public ConnectionCount getConnectionCount() throws ICSAbstractionException {
        ConnectionCount connectionCount = null;
        try {
            connectionCount = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getConnectionCount();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_GET_CONNECTION_COUNT") + e.getMessage(),
                    AbstractionAPIMessageKeys.UNABLE_GET_CONNECTION_COUNT.toString());
        }
        return connectionCount;
    }

    /**
     * @name: convertBytesToProject
     * @description: This method imports the given byte array as a project through the design-time store.
     * @input-params: byte array, userName
     * @return: Returns the ICSPackage.
     */
    @Override
    public ICSPackage convertBytesToProject(byte[] zipFileAsByteArray, String userName) throws ICSAbstractionException {

        ICSPackage icsPackage = null;
        try {
            icsPackage = ICSStoreFactory.getICSStoreV2("DESIGNTIME").importProjectV2(zipFileAsByteArray, userName, false, null, false, null, null, true);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PROJECT_FAILED, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CONVERT_BYTES_TO_PROJECT_FAILED") + e.getMessage(),
                    AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PROJECT_FAILED.toString());
        }

        return icsPackage;
    }

    /**
     * @name: convertBytesToPackage
     * @description: This method imports the given byte array as a package through the design-time store.
     * @input-params: byte array, userName
     * @return: Returns the ICSPackage.
     */
    @Override
    public ICSPackage convertBytesToPackage(byte[] zipFileAsByteArray, String userName) throws ICSAbstractionException {
        ICSPackage icsPackage = null;
        try {
            // importPackage is reached through a cast to ICSOSBDesignTimeStoreV2. A store of any
            // other type fails the cast, which is reported as CONVERT_BYTES_TO_PACKAGE_FAILED.
            icsPackage = ((ICSOSBDesignTimeStoreV2) ICSStoreFactory.getICSStoreV2("DESIGNTIME")).importPackage(zipFileAsByteArray, null, userName,true);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PACKAGE_FAILED, new Object[]{e.getMessage()});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CONVERT_BYTES_TO_PACKAGE_FAILED") + e.getMessage(),
                    AbstractionAPIMessageKeys.CONVERT_BYTES_TO_PACKAGE_FAILED.toString());
        }

        return icsPackage;
    }
  

    /**
     * @name: create
     * @description: This API creates a notification settings with a given user
     * @input-params: ICSNotificationSettings object, userName
     * @return: Returns the persisted ICSNotificationSettings.
     */
    @Override
    public ICSResource create(ICSNotificationSettings notifSettings, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_START, new Object[]{"ICSNotificationSettings"});
        
        Date createdDate = null;
        try {

            /*Set statis code NOTIFICATION_SETTINGS */
            notifSettings.setCode("NOTIFICATION_SETTINGS");

            /* persisted state is CONFIGURED */
            notifSettings.setPersistedState(ICSResource.PersistedState.CONFIGURED);

            /*
             * Invoke store
             */
            synchronized (notifSettings) {
                // The monitor is the caller's object, held only for the store call. The variable
                // is then rebound to the returned object, so the setters below act on that one. A
                // result that is not an ICSNotificationSettings fails the cast and is wrapped by
                // the catch.
                notifSettings = (ICSNotificationSettings) ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(notifSettings, userName);
            }
            
            ICSResourceInfo notifSettingsResourceInfo = new ICSResourceInfo();
            // One Date instance serves as created and updated time on both the record and the
            // returned object, taken from this JVM's clock, so the two always match after a
            // create.
            createdDate = new Date();
            /* created date and last modified date are same for create */
            notifSettingsResourceInfo.setName("NOTIFICATION_SETTINGS");
            notifSettingsResourceInfo.setCreatedBy(userName);
            notifSettingsResourceInfo.setCreatedDate(createdDate);
            notifSettingsResourceInfo.setUpdatedBy(userName);
            notifSettingsResourceInfo.setUpdatedDate(createdDate);
            notifSettingsResourceInfo.setResourceType("ICS_NOTIFICATION_SETTINGS");
            // The resource info record is written after the settings. If this fails, the settings
            // stay stored while the caller sees an exception.
            ICSStoreFactory.getICSStoreV2("DESIGNTIME").create(notifSettingsResourceInfo, userName);

            notifSettings.setCreatedDate(createdDate);

            /*
             * Sets the transient state.
             */
            notifSettings.setTransientState("NEW");
            /*
             * Sets the userName and time.
             */
            notifSettings.setCreatedBy(userName);
            notifSettings.setUpdatedBy(userName);
            notifSettings.setUpdatedDate(createdDate);
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_COMPLETE, new Object[]{"ICSNotificationSettings"});
        } catch (Exception e) {
            
            // No severe log is written here, unlike update. When reached through update, the
            // failure is wrapped a second time there.
            throw new ICSAbstractionException(e);
        }

        return notifSettings;

    }

    /**
     * @name: update
     * @description: This API updates an already persisted notification settings with a given user
     * @input-params: ICSNotificationSettings object, userName
     * @return: Returns the persisted ICSNotificationSettings.
     */
    @Override
    public ICSResource update(ICSNotificationSettings notifSettings, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START, new Object[]{"ICSNotificationSettings"});
       
        Date updatedDate = null;

        /* lets check the lock status first */
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        try {

            // The record is looked up by fixed name and type, and the lock check below depends on
            // it.
            resourceInfo.setName("NOTIFICATION_SETTINGS");
            resourceInfo.setResourceType("ICS_NOTIFICATION_SETTINGS");
            resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
            if (resourceInfo == null) {
                // With no resource info record, this goes to create without any lock check. The
                // object returned by create is not used, so the caller receives the passed
                // settings object, on which create has set the code and CONFIGURED state before
                // its store call.
                create(notifSettings, userName);
            } else {
                /*
                 * Here we need to check the locked information. if the resource is locked by anyone else, we don't allow
                 */
                if (resourceInfo.isBLock() && !resourceInfo.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_LOCKED, new Object[]{resourceInfo.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") + resourceInfo.getLockedUserName(),
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
                }
                /* persisted state is CONFIGURED */
                notifSettings.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                /*
                 * Invoke store
                 */
                synchronized (notifSettings) {
                    notifSettings = (ICSNotificationSettings) ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(notifSettings, userName);
                }
                
                updatedDate = new Date();
                resourceInfo.setName("NOTIFICATION_SETTINGS");
                resourceInfo.setUpdatedBy(userName);
                resourceInfo.setUpdatedDate(updatedDate);
                ICSStoreFactory.getICSStoreV2("DESIGNTIME").updateResourceInfo(resourceInfo, null, userName);

                // Creator fields come from the stored record, so an update keeps the original
                // creator and creation date, and only the updater and update time change.
                notifSettings.setCreatedBy(resourceInfo.getCreatedBy());
                notifSettings.setCreatedDate(resourceInfo.getCreatedDate());
                notifSettings.setUpdatedBy(userName);
                notifSettings.setUpdatedDate(updatedDate);
                // NEW is set after an update as well as after a create.
                notifSettings.setTransientState("NEW");
               
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE, new Object[]{"ICSNotificationSettings"});
            }
            
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR, new Object[]{"ICSNotificationSettings"});
            throw new ICSAbstractionException(e);
        }

        /*
         * Returns the ICSNotificationSettings.
         */
        return notifSettings;
    }

    /**
     * @name: readNotificationSettings
     * @description: This API reads the persisted notification settings for a given user
     * @input-params: userName, lastRetrievedDate, modified
     * @return: Returns the ICSNotificationSettings object.
     */
    @Override
    public ICSResource readNotificationSettings(String userName, Date lastRetrievedDate, boolean modified) throws ICSAbstractionException {
        /*
         * Read from the store.
         */
        ICSResourceInfo resourceInfo = null;
        ICSResource notifSettings = null;
    
        // Trimming first makes a blank name fail the emptiness check and keeps the lookups on the
        // trimmed name.
        userName = userName == null ? null : userName.trim();
        if(userName == null || userName.isEmpty()){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils
                    .getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        /* lets check the locked information as well */
        resourceInfo = new ICSResourceInfo();
        resourceInfo.setName("NOTIFICATION_SETTINGS");
        resourceInfo.setResourceType("ICS_NOTIFICATION_SETTINGS");
        // This method has no try, so whatever the store throws here or in the read below reaches
        // the caller as is.
        resourceInfo = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfo, userName);
        if(resourceInfo!= null){
            /* check with the modified date */
            if(lastRetrievedDate != null && (resourceInfo.getUpdatedDate().before(lastRetrievedDate) || !(modified))){
               throw new ICSAbstractionException("Same settings available", AbstractionAPIMessageKeys.SAME_RESOURCE_AVAILABLE.toString());
            }
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_START, new Object[]{"ICSNotificationSettings"});
            notifSettings = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readNotificationSettings(userName);

            if (notifSettings != null ) {
                
                // Audit fields come from the resource info record, replacing whatever the settings
                // store returned.
                notifSettings.setCreatedBy(resourceInfo.getCreatedBy());
                notifSettings.setCreatedDate(resourceInfo.getCreatedDate());
                notifSettings.setUpdatedBy(resourceInfo.getUpdatedBy());
                notifSettings.setUpdatedDate(resourceInfo.getUpdatedDate());
                /*
                 * In addition to that adding the locked status to the transient state.
                 */

                if (resourceInfo.isBLock()) {
                    notifSettings.setTransientState("LOCKED");
                }
                /* Now adding the newly created state from the persisted modifiedTime */
                boolean newlyCreated = resourceStatus(notifSettings.getUpdatedDate());
                // When resourceStatus returns true for the updated date, NEW is added. Otherwise a
                // NEW left by create or update is removed. LOCKED and NEW can both be present
                // because the transient state is a set.
                if (newlyCreated) {
                    notifSettings.setTransientState("NEW");
                } else {
                    Set<String> transSatet = notifSettings.getTransientState();
                    if (transSatet.contains("NEW")) {
                        notifSettings.unsetTransientState("NEW");
                    }
                }

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_COMPLETE, new Object[]{"ICSNotificationSettings"});
            } else {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR, new Object[]{"ICSNotificationSettings"});
            }
            
        }
        
        
        return notifSettings;
        
    }

    /**
     * @name: deleteNotificationSettings
     * @description: This API deletes and persisted ICSNotificationSettings with the given user
     * @input-params: userName
     */
    @Override
    public void deleteNotificationSettings(String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_START, new Object[]{"ICSNotificationSettings"});
       
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        try {
            // This check sits inside the try, so the USERNAME_EMPTY_NULL exception is caught
            // below, logged as RESOURCE_DELETE_ERROR and rethrown wrapped. Callers find it as the
            // cause.
            if(userName == null || userName.isEmpty()){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                throw new ICSAbstractionException(ICSUtils
                        .getICSResourceMessage("USERNAME_EMPTY_NULL"),
                        AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
            }
            userName = userName.trim();
            /* lets check the locked information as well */
            ICSResourceInfo resourceInfoRead = new ICSResourceInfo();
            resourceInfoRead.setName("NOTIFICATION_SETTINGS");
            resourceInfoRead.setResourceType("ICS_NOTIFICATION_SETTINGS");
            resourceInfoRead = ICSStoreFactory.getICSStoreV2("DESIGNTIME").readResourceInfo(resourceInfoRead, userName);
            // With no resource info record nothing is deleted, and the method still logs
            // completion normally.
            if(resourceInfoRead!= null){
                /*
                 * Here we need to check the locked information. if the resource is locked by anyone else, we don't allow
                 */
                if (resourceInfoRead.isBLock() && !resourceInfoRead.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_LOCKED, new Object[]{resourceInfoRead.getLockedUserName()});
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_LOCKED") + resourceInfoRead.getLockedUserName(),
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED.toString());
                }else{
                    // Settings are deleted before the resource info record. If the second delete
                    // fails, the settings are already gone and the failure surfaces as a wrapped
                    // exception.
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteNotificationSettings(userName);
                    /*After successful deletion of notification settings, delete the resource info it self */
                    ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteResourceInfo(resourceInfo, userName);
                }
               
               
            }
           
        }  catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR, new Object[]{"ICSNotificationSettings"});
            throw new ICSAbstractionException(e);
        }
       
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_DELETE_COMPLETE, new Object[]{"ICSNotificationSettings"});
    }

    @Override
    public ICSResource createICSResource(ICSProperties icsProperties, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_CREATE_START,
                new Object[]{"ICSProperties"});

        Date createdDate = null;
        try {
            /*
             * persisted state is CONFIGURED
             */
            icsProperties.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            /*
             * Invoke store
             */
            synchronized ((icsProperties)) {
                // Same order as the notification create: the properties are stored first, then a
                // resource info record named after the returned properties is created.
                icsProperties = (ICSProperties) ICSStoreFactory
                        .getICSStoreV2("DESIGNTIME").create(
                                icsProperties, userName);
            }

            ICSResourceInfo propertiesResourceInfo = new ICSResourceInfo();
            createdDate = new Date();
            /*
             * created date and last modified date are same for create
             */
            propertiesResourceInfo.setName(icsProperties.getName());
            propertiesResourceInfo.setCreatedBy(userName);
            propertiesResourceInfo.setCreatedDate(createdDate);
            propertiesResourceInfo.setUpdatedBy(userName);
            propertiesResourceInfo.setUpdatedDate(createdDate);
            propertiesResourceInfo.setResourceType(ResourceTypes.ICS_PROPERTIES
                    .toString());
            ICSStoreFactory.getICSStoreV2("DESIGNTIME")
                    .create(propertiesResourceInfo, userName);

            icsProperties.setCreatedDate(createdDate);

            /*
             * Sets the transient state.
             */
            icsProperties.setTransientState("NEW");
            /*
             * Sets the userName and time.
             */
            icsProperties.setCreatedBy(userName);
            icsProperties.setUpdatedBy(userName);
            icsProperties.setUpdatedDate(createdDate);
            Diag.ABSTRACTION_API.info(
                    AbstractionAPIMessageKeys.RESOURCE_CREATE_COMPLETE,
                    new Object[]{"ICSProperties"});
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                    new Object[]{"ICSProperties"});
            throw new ICSAbstractionException(e);
        }
        return icsProperties;
    }

    @Override
    public ICSResource updateICSResource(ICSProperties icsProperties, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_UPDATE_START,
                new Object[]{"ICSProperties"});

        Date updatedDate = null;

        /*
         * lets check the lock status first
         */
        ICSResourceInfo resourceInfo = new ICSResourceInfo();
        try {

            resourceInfo.setName(icsProperties.getName());
            resourceInfo.setResourceType(ResourceTypes.ICS_PROPERTIES.toString());
            resourceInfo = ICSStoreFactory.getICSStoreV2(
                    "DESIGNTIME").readResourceInfo(resourceInfo,
                    userName);
            // When no resource info record exists, only that record is recreated. The store update
            // and the audit and transient fields below are skipped, so the caller gets its own
            // properties object back unwritten.
            if (null == resourceInfo) {
                resourceInfo = reCreateResourceInfo(icsProperties.getName(), ResourceTypes.ICS_PROPERTIES.toString(), userName);
            } else {
                /*
                 * Here we need to check the locked information. if the
                 * resource is locked by anyone else, we don't allow
                 */
                if (resourceInfo.isBLock()
                        && !resourceInfo.getLockedUserName().equals(userName)) {
                    Diag.ABSTRACTION_API.severe(
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED,
                            new Object[]{resourceInfo.getLockedUserName()});
                    throw new ICSAbstractionException(
                            ICSUtils.getICSResourceMessage("RESOURCE_LOCKED")
                                    + resourceInfo.getLockedUserName(),
                            AbstractionAPIMessageKeys.RESOURCE_LOCKED
                                    .toString());
                }
                /*
                 * persisted state is CONFIGURED
                 */
                icsProperties.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                /*
                 * Invoke store
                 */
                synchronized ((icsProperties)) {
                    icsProperties = (ICSProperties) ICSStoreFactory
                            .getICSStoreV2("DESIGNTIME").update(
                                    icsProperties, userName);
                }

                updatedDate = new Date();
                // The record takes its name from the properties returned by the store.
                resourceInfo.setName(icsProperties.getName());
                resourceInfo.setUpdatedBy(userName);
                resourceInfo.setUpdatedDate(updatedDate);
                ICSStoreFactory
                        .getICSStoreV2("DESIGNTIME")
                        .updateResourceInfo(resourceInfo, null, userName);

                icsProperties.setCreatedBy(resourceInfo.getCreatedBy());
                icsProperties.setCreatedDate(resourceInfo.getCreatedDate());
                icsProperties.setUpdatedBy(userName);
                icsProperties.setUpdatedDate(updatedDate);
                icsProperties.setTransientState("NEW");

                Diag.ABSTRACTION_API.info(
                        AbstractionAPIMessageKeys.RESOURCE_UPDATE_COMPLETE,
                        new Object[]{"ICSProperties"});
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
                    new Object[]{"ICSProperties"});
            throw new ICSAbstractionException(e);
        }

        /*
         * Returns the ICSProperties Resource.
         */
        return icsProperties;
    }

    @Override
    public ICSResource readICSResource(String propertiesName, String userName)
            throws ICSAbstractionException {
        /*
         * Read from the store.
         */
        ICSResourceInfo resourceInfo = null;
        ICSResource properties = null;

        // Trimming first makes a blank name fail the emptiness check and keeps the lookups on the
        // trimmed name. The properties name itself is not checked.
        userName = userName == null ? null : userName.trim();
        if (userName == null || userName.isEmpty()) {
            Diag.ABSTRACTION_API
                    .severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils
                    .getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        /*
         * lets check the locked information as well
         */
        resourceInfo = new ICSResourceInfo();

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.RESOURCE_READ_START, new Object[]{"ICSProperties"});
        // Properties are read before their resource info. When none are found, the method logs a
        // warning and returns null without touching the resource info record. Unlike the
        // notification read, there is no last-retrieved-date check.
        properties = ICSStoreFactory.getICSStoreV2(
                "DESIGNTIME").readICSProperties(propertiesName, userName);

        if (properties != null) {
            resourceInfo.setName(propertiesName);
            resourceInfo.setResourceType(ResourceTypes.ICS_PROPERTIES.toString());
            resourceInfo = ICSStoreFactory.getICSStoreV2(
                    "DESIGNTIME").readResourceInfo(resourceInfo,
                    userName);
            // A missing record is recreated here so the audit and lock fields below always have a
            // source.
            if (null == resourceInfo) {
                resourceInfo = reCreateResourceInfo(propertiesName, ResourceTypes.ICS_PROPERTIES.toString(), userName);
            }
            properties.setCreatedBy(resourceInfo.getCreatedBy());
            properties.setCreatedDate(resourceInfo.getCreatedDate());
            properties.setUpdatedBy(resourceInfo.getUpdatedBy());
            properties.setUpdatedDate(resourceInfo.getUpdatedDate());
            /*
             * In addition to that adding the locked status to the transient
             * state.
             */

            if (resourceInfo.isBLock()) {
                properties
                        .setTransientState("LOCKED");
            }
            /*
             * Now adding the newly created state from the persisted
             * modifiedTime
             */
            boolean newlyCreated = resourceStatus(properties.getUpdatedDate());
            if (newlyCreated) {
                properties.setTransientState("NEW");
            } else {
                Set<String> transSatet = properties.getTransientState();
                if (transSatet.contains("NEW")) {
                    properties.unsetTransientState("NEW");
                }
            }

            Diag.ABSTRACTION_API.info(
                    AbstractionAPIMessageKeys.RESOURCE_READ_COMPLETE,
                    new Object[]{"ICSProperties"});
        } else {
            Diag.ABSTRACTION_API.warning(
                    AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
                    new Object[]{"ICSProperties"});
        }
        return properties;

    }

}
