package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

/**
 * Query definitions for consolidated design time metrics.
  */
public interface ICSJDBCDTMetricsConsolidatedQueries {

    /*
     * READ/FIND Queries.
     */
    String READ_QUERY = "SELECT CONTENT from ICS_RESOURCE WHERE ICS_RESOURCE_ID = ?" ;
    
    /*
     * INSERT/UPDATE Queries.
     */
    
    String ICS_RESOURCE_MERGE_QUERY = "MERGE INTO ICS_RESOURCE USING dual " +
                                      "ON (ICS_RESOURCE_ID = ?) " +
                                      "WHEN MATCHED THEN " +
                                      "UPDATE SET CONTENT = ?, " +
                                      "UPDATED_DATETIME = ?" +
                                      "WHEN NOT MATCHED THEN " +
                                      "INSERT (ICS_RESOURCE_ID, NAME, CODE, VERSION, RESOURCE_TYPE, CREATED_DATETIME, UPDATED_DATETIME, CONTENT) " +
                                      "VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
}
