package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.Map;

/**
 * This interface is intended to be used to provide design-time statistics
 * {metrics} from ICS persistence store. These metrics are mainly intended to
 * be used to provide a quick top level view of what's happening at the design
 * time layer.
 *
 * Implementors can return the information both at global level and at specific
 * level. Recommendation is to provide finer level granularity in terms of number
 * of counters where multiple criteria can be used while getting information
 * from the persistence store. This greatly helps the consumer by hiding the
 * implementation details.
 */
public interface ICSDesignTimeMetricsManager
{
   /**
    * Returns the counts information based on the resource
    * types that are currently stored inside the store. Note that this
    * method returns all the repository resource types.
    *
    * @return {@code Map<String, Integer> resourcesByType} where the key is the
    *         resource type and value is the count
    */
   public Map<String, Integer> getPersistedStatesByResource(String user) throws ICSAbstractionException;

    /**
    * @return {@code Map<String, Integer>} where the key represents MEP type
    *         and value is the count.
    */
   public Map<String, Integer> getIntegrationsCountGroupByMEPTypes() throws ICSAbstractionException;

   /**
    * Returns the count of Scheduled Orchestration Integrations grouped by their status
    * @return {@code Map<String,Integer> where the key represents the job status like ACTIVE or LOCKED etc}
    * and value represents the count
     * @throws ICSAbstractionException
    */
   public Map<String, Integer> getScheduledOrchIntegrationsCountGroupByStatus() throws
           ICSAbstractionException;

   /**
    * Returns a map of statistics for the following business case. How many
    * Integrations there in each style by MEP type? Note that consumer must
    * consider only Activated Integration metadata to determine statistics.
    *
    * @return {@code Map<Key,Integer>} where the key is a text representation
    *         of the style and MEP combination and integer is the count...
    *         Currently the key is returned in the form of
    *         {@code styletype:meptype}
    */
   Map<String, Integer> getIntegrationDesignMetricsByStyleAndMEPType() throws ICSAbstractionException;

   /**
    * Returns the count of the number of resources used in design-time
    * integrations based on the resource type.
    *
    * @param resourceName
    *        represents the name of the resource inside the repository.
    * @return count of the resource's name which is used in Integrations.
    */
   long getResourcesCountUsedInIntegrations(String resourceName);

    /**
    *
    * @return {@code Map<AdapterName, Integer count>}
    * @throws ICSAbstractionException
    */
   Map<String,Integer> getConnectionsCountGroupByAdapters() throws ICSAbstractionException;

   /**
    *
    * @return {@code Map<String,String modelType, Integer modelTypeCount>}
    * @throws ICSAbstractionException
    */
   Map<String,Integer> getIntegrationsCountGroupByModelType() throws ICSAbstractionException;

   /**
    *
    * @return {@code Map<String,String agentGroupName, Integer modelCount}
    * @throws ICSAbstractionException
    */
   Map<String,Integer> getAgentsCountByAgentGroup() throws ICSAbstractionException;
}
