/*
 * Holds the SQL that reads individual design time metrics by joining each resource to its metrics
 * artifact row.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

public interface ICSJDBCDTMetricsIndividualQueries {
    
    /**
     * Both placeholders must be bound before execution, and ROWNUM caps each result at 50 rows.
     */
    String GET_PENDING_RESOURCES_QUERY = "SELECT res.RESOURCE_TYPE, res.NAME, res.CODE, res.VERSION from ICS_RESOURCE res LEFT JOIN " +
                                         "ICS_ARTIFACTS artifact ON " +
                                         "(res.ICS_RESOURCE_ID=artifact.ICS_RESOURCE_ID AND artifact.RESOURCE_TYPE='ICS_Metrics_Individual') " +
                                         "where (( ? ) OR ( ? )) " +
                                         "AND ROWNUM <= 50";
    
    /**
     * The WHERE test on the artifact type drops resources that have no joined metrics artifact, so
     * only resources with one are returned.
     */
    String GET_ALL_INDIVIDUAL_RESOURCE_QUERY = "SELECT res.RESOURCE_TYPE, res.NAME, res.CODE, res.VERSION, artifact.CONTENT from ICS_RESOURCE res LEFT JOIN " +
                                               "ICS_ARTIFACTS artifact ON res.ICS_RESOURCE_ID=artifact.ICS_RESOURCE_ID where artifact.RESOURCE_TYPE='ICS_Metrics_Individual'";
    
}
