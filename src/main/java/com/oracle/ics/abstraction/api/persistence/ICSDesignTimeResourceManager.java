package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;

import java.util.List;
import java.util.Map;

/**
 * This interface is used to store all the ICS integration related information.
 * Current information stored includes -
 *   <ol>Resource Dependency Information.
 *   </ol>
 */
public interface ICSDesignTimeResourceManager 
{

   /**
    * Returns a list of integrations where the resource is referenced. Caller
    * must supply {@code ICSQueryInput.Types} parameter to indicate which
    * integration's metadata has to be retrieved. Possible values are:
    * <ol>Only the integration metadata that are activated is returned.
    * <ol>Only the integration metadata that are created is returned.
    * </ol>
    *
    * @param queryInput
    * @return {@code List<ICSResource>} where each ICSResource represents the
    *        integrations metadata.
    * @throws ICSAbstractionException when some processing error happens.
    */
   List<ICSResource> getIntegrationsByResource(ICSQueryInput queryInput)
      throws ICSAbstractionException;


   /**
    * Returns a list of integrations where the resource is referenced. Caller
    * must supply {@code ICSQueryInput.Types} parameter to indicate which
    * integration's metadata has to be retrieved. Possible values are:
    * <ol>Only the integration metadata that are activated is returned.
    * <ol>Only the integration metadata that are created is returned.
    * </ol>
    *
    * @param includeDetails determines if Variable details are also needed to be returned.
    * @param queryInput
    * @return {@code List<ICSResource>} where each ICSResource represents the
    *        integrations metadata.
    * @throws ICSAbstractionException when some processing error happens.
    */
   List<ICSResource> getIntegrationsByResource(ICSQueryInput queryInput, boolean includeDetails)
      throws ICSAbstractionException;


   /**
    * Retrieves the list of {@code ICSResource} those are part of the
    * Integration. This function returns a detailed information about
    * instances of {@code ICSResource} by completely parsing the original
    * design-time model of Integration and getting the list of resources
    * that Integration built from.
    * 
    * @param queryInput
    * @return {@code List<ICSResource>} where in each instance of ICSResource
    *        represents atomic set of single Resource level information. Note
    *        that we may get duplicate resources multiple times.
    * @throws ICSAbstractionException
    */
   List<ICSResource> getResourcesByIntegration(ICSQueryInput queryInput) 
      throws ICSAbstractionException;

   /**
    * Retrieves the list of Integrations (or the ones that are being used and modified at the same time)
    * from the persistence store. If you are interested in an integration/process then you should
    * consider the version number with the integration name before invoking this method for better
    * performance.
    * 
    * @param queryInput
    * @return Instance of {@code List<ICSResource>} represents list of Integrations stored.
    * The returned object can be null when no data is found.
    */
   List<ICSResource> getIntegrationsBySchedule(ICSQueryInput queryInput)
           throws ICSAbstractionException;
   /**
    * Returns the number of Integrations by resource type. Note that the
    * count doesn't represent the number of integrations that are currently
    * referencing resource type case. Note that the business case for this
    * functionality is to provide on how many design-time Integrations exist
    * how for the given search criteria. The user preference on metadata
    * must be supplied for indicating whether considered metadata for counting
    * are activated or created.
    *
    * @param queryInput represents the search criteria.
    * @return count of how many Integrations are defined/deployed in SOA 
    * server based on the search criteria.
    */
   int getIntegrationsCountByResource(ICSQueryInput queryInput)
      throws ICSAbstractionException;

   /**
    * Returns the list of all Resources with metadata including ID and taking into account only created Integrations
    * 
    * @param resourceType represents the type of the ICS Resource.
    * Possible values are - {@code ICSQueryInput.Types.ADAPTER_RESOURCES,
    * ICSQueryInput.Types.INTEGRATION}.
    * @return List of
    *         {@code List<ICSResource>} where each instance of ICSResource
    *         represents metadata information for the distinct versioned
    *         Resource.
    */
   List<ICSResource> getAllResourcesWithOnlyMetadata(ICSQueryInput.Types resourceType)
      throws ICSAbstractionException;

   /**
    * This method returns an integer count of how many created Integrations exist
    * per ADAPTER TYPE. 
    * 
    * @return Map containing the Adapter type and the corresponding Integration count
    */
   Map<String, Integer> getIntegrationsCountByAdapterType();

   /**
    * This method returns an integer count of how many connections are used in deployed Integrations 
    * 
    * @return count of connections used in activated Integrations
    */
   long getConnectionsCountUsedInActivatedIntegrations();

   /**
    * Returns the list of Integrations that are referencing the given resources with the persisted type.
    * For e.g. with WSDL persisted type one can get details about Integrations where WSDLs referenced.
    * @param resourceType is the {@code ICSResource.ResourceTypes} constant
    * @param persistedType is the persisted type like "WSDL"
    * @param resourceName is the name of the resource like "Connection~MyWS"
    * @return
    */
   List<ICSResource> getIntegrationsForResourceByPersistedType(final String resourceName, final String resourceType,
                                                               final String persistedType);


   /**
    * returns the schedule for the integration
    * @param resourceName
    * @param version
    * @param scheduleName
    * @return Map containing the schedule start-endtime and Interval info.
    * @throws ICSAbstractionException
    */
   public Map<String,String> getScheduleParams(String resourceName,String version,String scheduleName)
       throws ICSAbstractionException;


   /**
    * Returns how many user resources were modified within the window given by startTime and
    * endTime. Both bounds are plain long values, and their unit and whether the ends are inclusive
    * are left to the implementation. Callers should pass timestamps of the same kind the store
    * records. Unlike getNumberOfUserResources, which counts every user resource, this count covers
    * only the window. No checked exception is declared, so a store failure cannot reach the caller
    * as ICSAbstractionException.
    */
   public int getNumberOfUserResourceModified(long startTime, long endTime);

    /**
    * updates information about scheduled integration.
    * @param resourceName
    * @param version
    * @param scheduleName
    * @param userName
    * @param scheduleParams {@code user name and integration schedule parameters stored
    *        in handy map}
    * @throws ICSAbstractionException
    */
   public void updateScheduleParams(String resourceName,
                                    String version,
                                    String scheduleName,
                                    String userName,
                                    Map<String,String> scheduleParams)
       throws ICSAbstractionException;

   /**
    * Returns the recorded details of why deployment of the given integration version failed, as
    * one String. The integration is identified by name and version together, as in the other
    * lookups of this interface. No checked exception is declared, unlike getScheduleParams and
    * updateScheduleParams, which take the same name and version pair.
    */
   public String getDeploymentFailureErrorDetails(String resourceName, String version);

   /**
    * Returns a short summary of the activation failure for one integration version. The
    * integration is keyed by its id and version rather than by resource name, so callers must pass
    * the identifier form this method expects. No checked exception is declared.
    */
   public String getShortSummaryOfActivationFailureDetails(String integrationid, String integrationVersion);

   /**
    * Returns the version of the database schema behind this store, as a String. The interface
    * fixes no format, so callers should treat the value as opaque. No checked exception is
    * declared, unlike most lookups here.
    */
   public String getDBSchemaVersion();

    /**
     * Returns the total number of user resources
     * @return total count
     */
    public int getNumberOfUserResources();

  /**
   * Get a list of integrations where a given integration calls them
   * @param queryInput
   * @return
   * @throws ICSAbstractionException
   */
  public List<ICSResource> getIntegrationDependencies(ICSQueryInput queryInput) throws ICSAbstractionException;

  /**
   * Returns {@code boolean} true if Integration is using local optimized calls.
   * @param resourceName
   * @param version
   * @return
   * @throws ICSAbstractionException
   */
  boolean isIntegrationUsingLocalOptimizedCall(String resourceName, String version) throws ICSAbstractionException;

  /**
   * This method returns list of all reserved keywords for the given locale.
   * @param locale
   * @return list where each element represents individual reserved keyword like "abstract"
   */
  public List<String> getICSKeywords(String locale);

    /**
     * Inserts Schedule Properties into the DB
     * @param  schedulePropertyList List<ICSScheduleParameters> containing  Schedule Properties
     *
     */

   public void createIntegrationProperties(List<ICSScheduleParameters> schedulePropertyList);
}
