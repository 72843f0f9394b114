package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCResourceProcessor;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;

/**
 * This class is a utility class to support functionality during clone/sync for v2 flow
 */

public class ICSCloneUtil {
  
  /**
   * Holds only static helpers, so it has no instances.
   */
  private ICSCloneUtil() {
  }
  
  private static boolean isResourceModifiedInTarget(ICSResource targetResource) {
    /**
     * Here we check if a resource has been modified in target by checking if the createdDate and updatedDate of the resource are different.
     * If they are, then the resource has been modified in target.
     */
    boolean isTargetResourceModified = (!targetResource.getCreatedDate().equals(targetResource.getUpdatedDate())) ? true : false;
    return isTargetResourceModified; 
  }

  private static boolean isResourceModifiedInSource(ICSResource sourceResource, ICSResource targetResource) {
    /**
     * Here we check if a resource has been modified in the source by checking the importedDate in the source and target.
     * If both of them are same, then the resource has not been modified in the source.
     */
    boolean isSourceResourceModified = (!sourceResource.getImportDate().equals(targetResource.getImportDate()) ? true : false);
    return isSourceResourceModified;
  }
  
  /**
   * Rules are checked in order. A LOCKED target is never overridden. A target without an import
   * date is never overridden. A missing source or source import date means override. Otherwise,
   * override only when the source changed and the target did not.
   */
  private static boolean shouldOverrideResource(ICSResource sourceResource, ICSResource targetResource) {
    
    if (!isResourceStateEligibleForOverride(targetResource)){
      return false; //Should not import resource in certain LOCKED state
    }
    
    /*If importDate is null, don't override */
    if (targetResource != null && targetResource.getImportDate() == null) {
      return false;
    } 
    
    /* Nothing to compare against in the source, so override */
    if (sourceResource == null || targetResource == null || sourceResource.getImportDate() == null) {
      return true;
    }
    
    boolean isResourceModifiedInSource = isResourceModifiedInSource(sourceResource, targetResource);
    boolean isResourceModifiedInTarget = isResourceModifiedInTarget(targetResource);

    boolean shouldOverrideResource = false;
    if (isResourceModifiedInSource && !isResourceModifiedInTarget) {
      shouldOverrideResource = true;
    }
    return shouldOverrideResource;
  }

  public static boolean shouldOverrideProject(String userName, ICSProject sourceProject) throws ICSAbstractionException {

    ICSJDBCResourceProcessor resourceProcessor = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(
        ResourceTypes.ICS_ProjectV2.toString());
    // Projects are matched by both code and version.
    ICSProject targetProject = (ICSProject)resourceProcessor.read(sourceProject.getCode(), sourceProject.getVersion(), userName, false);
    return shouldOverrideResource(sourceProject, targetProject);
  }

  public static boolean shouldOverrideAppInstance(String userName, ICSAppInstance sourceAppInstance) throws ICSAbstractionException {
    ICSJDBCResourceProcessor resourceProcessor = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(
        ResourceTypes.ICS_AppInstance.toString());
    /**
     * Note: APP instances are read without a version
     */
    ICSAppInstance targetAppInstance = (ICSAppInstance)resourceProcessor.read(sourceAppInstance.getCode(), null, userName, false);
    return shouldOverrideResource(sourceAppInstance, targetAppInstance);
  }
  
  /*
   * A resource whose transient state in the target is marked as LOCKED is not eligible for override.
   */
  public static boolean isResourceStateEligibleForOverride(final ICSResource icsRes){
    if (null != icsRes && null != icsRes.getTransientState() && icsRes.getTransientState().contains("LOCKED")){
      // Resource is LOCKED. Do not override this resource.
      Diag.ABSTRACTION_API.severe("Skipping import for resource as it is locked. Code: " + icsRes.getCode() +
          " , Name: " + icsRes.getName() + " , Version: " + icsRes.getVersion());
      return false;
      
    }
    return true;
  }
  
  public static boolean shouldOverrideLookup(ICSDvm sourceLookup, ICSDvm targetLookup) {
    return shouldOverrideResource(sourceLookup, targetLookup);
  }
  
  public static boolean shouldOverrideAPILibrary(APILibrary sourceApiLibrary, APILibrary targetApiLibrary) {
    return shouldOverrideResource(sourceApiLibrary, targetApiLibrary);
  }

  public static boolean shouldOverrideSchedule(ICSSchedule sourceSchedule, ICSSchedule targetSchedule) {
    return shouldOverrideResource(sourceSchedule, targetSchedule);
  }
  
  public static boolean shouldOverrideNotification(ICSNotificationSettings sourceNotifications, ICSNotificationSettings targetNotifications) {
    return shouldOverrideResource(sourceNotifications, targetNotifications);    
  }
  
  /**
   * Retrieves the last saved date of a particular resource from the userProperties file
   * @param resourceKey
   * @param userProperties
   * @return
   * @throws ParseException
   */
  public static Date parseLastSavedDate(String resourceKey, Properties userProperties) throws ParseException {
    // containsKey ignores the defaults of the Properties object, so a key present only in the
    // defaults is reported as missing. Missing, empty and short entries all return null.
    if (!userProperties.containsKey(resourceKey)) {
      Diag.ABSTRACTION_API.severe("Could not find the entry : " + resourceKey + "in the userProperties file");
      return null;
    }
    String property = userProperties.getProperty(resourceKey);
  
    if (property == null || property.isEmpty()) {
      Diag.ABSTRACTION_API.severe("Could not find the entry : " + resourceKey + "in the userProperties file");
      return null;
    }
      
    String propertiesArray[] = property.split(",");
    if (propertiesArray == null || propertiesArray.length < 4) {
      Diag.ABSTRACTION_API.severe("Some of the properties are missing in the userProperties file for the resource: " + resourceKey);
      return null;
    }
      
    // The value is comma separated and the fourth field holds the date, for example
    // "a,b,c,<date>". A badly formed date throws ParseException.
    String date = propertiesArray[3]; // this is the date

    // XXX accepts an offset such as "+05:30", or "Z" for UTC.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    return format.parse(date);
  }
  
  public static ResourceTypes getResourceType(ICSResource resource) {
    if (resource instanceof ICSProject) {
      return ResourceTypes.ICS_ProjectV2;
    }
    else if (resource instanceof ICSAppInstance) {
      return ResourceTypes.ICS_AppInstance;
    }
    else if (resource instanceof ICSDvm) {
      return ResourceTypes.ICS_DVM;
    }
    else if (resource instanceof ICSCertificate) {
      return ResourceTypes.ICS_CERTIFICATE;
    }
    else if (resource instanceof ICSSchedule) {
      return ResourceTypes.ICS_Schedule;
    }
    else if (resource instanceof APILibrary) {
      return ResourceTypes.API_LIBRARY;
    }
    else if (resource instanceof ICSNotificationSettings) {
      return ResourceTypes.ICS_NOTIFICATION_SETTINGS;
    }
    else if (resource instanceof ICSScheduleParameters) {
      return ResourceTypes.ICS_Schedule_Param;
    }
    // Any resource type not listed above returns null.
    return null;
  }
}
