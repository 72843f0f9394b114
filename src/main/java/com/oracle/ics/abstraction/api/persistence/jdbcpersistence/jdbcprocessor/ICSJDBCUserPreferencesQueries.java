/*
 * Holds the SQL for user preference rows in the shared ICS_RESOURCE table. Read, update and delete
 * find a row by ICS_RESOURCE_ID, insert supplies that ID as its first value, and update rewrites
 * only the content and updated-by fields.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

/**
 * 
 * <p>
 * ICSJDBCUserPreferencesQueries is interface has database queries for user preferences
 * </p>
 * 
 */

public interface ICSJDBCUserPreferencesQueries {
	String CREATE_QUERY = "INSERT INTO ICS_RESOURCE(ICS_RESOURCE_ID, NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"; 
	String UPDATE_QUERY = "UPDATE ICS_RESOURCE SET CONTENT = ?, UPDATEDBY = ?, UPDATED_DATETIME = ? WHERE ICS_RESOURCE_ID = ?";
	String READ_QUERY = "SELECT ICS_RESOURCE_ID, NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ?";
	String DELETE_QUERY = "DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ?";
}
