/*
 * Keeps one consolidated design-time metrics document in a single ICS_RESOURCE row under the fixed
 * id ICS_METRICS01.00.0000CONSOLIDATION. createOrUpdateConsolidatedMetrics writes it with one
 * MERGE. The first call inserts the row, and later calls replace only its content and update time.
 * read loads that row's content back. Each method opens and closes its own connection, so the two
 * share no state.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsConsolidated;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;

public class ICSJDBCDTMetricsConsolidatedRepository extends ICSJDBCResourceRepository{

	public ICSDesignTimeMetricsConsolidated createOrUpdateConsolidatedMetrics(ICSDesignTimeMetricsConsolidated consolidatedMetrics) throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement createPs = null;	 
		
		try
		 {
			connection = ICSJDBCUtils.getDBConnection();
			
			// To handle both cases of inserting and updating the consolidated metric resource in case of Oracle, below implementation of Merge has been used. 
			createPs = connection.prepareStatement("MERGE INTO ICS_RESOURCE "
					+ "USING dual "
					+ "ON (ICS_RESOURCE_ID = ?) "
					+ "WHEN MATCHED THEN UPDATE SET CONTENT = ?, UPDATED_DATETIME = ?"
					+ "WHEN NOT MATCHED THEN INSERT (ICS_RESOURCE_ID, NAME, CODE, VERSION, RESOURCE_TYPE, CREATED_DATETIME, UPDATED_DATETIME, CONTENT) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
					
			// Parameters 1 to 3 serve the ON and UPDATE clauses and 4 to 11 serve the INSERT list,
			// so the id is bound twice and both copies must match.
			createPs.setString(1, "ICS_METRICS01.00.0000CONSOLIDATION");
			// Each CLOB gets its own StringReader, because a reader is used up as it is read, and
			// the same content is bound again at 11. Null content makes the StringReader
			// constructor throw, and the catch wraps that.
			createPs.setClob(2, new StringReader(consolidatedMetrics.getContent()));
			// Each timestamp comes from its own new Date(), so this value and those at 9 and 10
			// may differ by a few milliseconds.
			createPs.setTimestamp(3, new java.sql.Timestamp(new Date().getTime()));
			
			createPs.setString(4, "ICS_METRICS01.00.0000CONSOLIDATION");
			createPs.setString(5, consolidatedMetrics.getRname());
			createPs.setString(6, consolidatedMetrics.getRcode());
			createPs.setString(7, consolidatedMetrics.getRversion());
			createPs.setString(8, consolidatedMetrics.getRtype());
			createPs.setTimestamp(9, new java.sql.Timestamp(new Date().getTime()));
			createPs.setTimestamp(10, new java.sql.Timestamp(new Date().getTime()));
			createPs.setClob(11, new StringReader(consolidatedMetrics.getContent()));
			
			createPs.executeUpdate();
		 }catch (Exception e)
		{
			throw new ICSAbstractionException("Exception while creating consolidated metrics:"+consolidatedMetrics.getCode(), e);
		}finally
		{
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPs, connection);
		}
		// Returns the argument as it was passed in; nothing is read back from the database.
		return consolidatedMetrics;
	}
	
	/**
	 * Returns null when no row has the fixed id, and throws ICSAbstractionException when the
	 * query fails.
	 */
	public ICSDesignTimeMetricsConsolidated read() throws ICSAbstractionException {

		ICSDesignTimeMetricsConsolidated consolidatedMetric = null;
		
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet= null;
		
		try
		{
			connection = ICSJDBCUtils.getDBConnection();
			
			preparedStatement = connection.prepareStatement("SELECT CONTENT from ICS_RESOURCE "
					+ "WHERE ICS_RESOURCE_ID = ?");
			
			preparedStatement.setString(1, "ICS_METRICS01.00.0000CONSOLIDATION");
			
			resultSet = preparedStatement.executeQuery();
			
			// The last matching row wins, and the object gets only its content, with no name, code
			// or version.
			while(resultSet.next())
			{
				consolidatedMetric = new ICSDesignTimeMetricsConsolidated();;
				consolidatedMetric.setContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
			}
		}catch (Exception e)
		{
			throw new ICSAbstractionException("Exception while reading resource id:ICS_METRICS01.00.0000CONSOLIDATION", e);
		}finally
		{
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
		}
		return consolidatedMetric;
	}

}
