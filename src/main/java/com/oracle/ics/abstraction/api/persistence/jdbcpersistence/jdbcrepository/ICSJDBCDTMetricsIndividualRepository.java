/*
 * Finds resources whose individual metrics need computing, lists stored individual metric
 * artifacts and upserts one artifact per metric. getPendingResources turns the type-to-threshold
 * map into two SQL fragments through the private builders. It splices them into its query with
 * prepareQuery and returns at most 50 resources. upsertArtifact takes the base class's prepared
 * upsert and overrides three of its bindings before executing it. Each public method opens and
 * closes its own connection.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsIndividual;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ICSJDBCDTMetricsIndividualRepository extends ICSJDBCResourceRepository{
	
	/**
	 * The map needs at least one entry. When it is empty, lastIndexOf returns -1 and
	 * StringBuilder.delete throws StringIndexOutOfBoundsException before the try, so the caller
	 * gets that exception unwrapped.
	 */
	public List<ICSResource> getPendingResources(Map<ResourceTypes, Integer> resourceToMetricsClientCountMap) throws ICSAbstractionException {
		List<String> replaceStrList = new ArrayList<String>();
		replaceStrList.add(createUpdateTimeQueryString(resourceToMetricsClientCountMap));
		replaceStrList.add(createMetricCountQueryString(resourceToMetricsClientCountMap));
		Connection connection = null;
		PreparedStatement createPs = null;
		ResultSet resultSet = null;
		List<ICSResource> individualMetricsResources = null;
		try {
			connection = ICSJDBCUtils.getDBConnection();
			// The ? marks are replaced as text, so the statement has no bind parameters and needs
			// no setter calls. The artifact type test sits in the ON clause, so a resource without
			// a metric artifact still appears with null artifact columns. The IS NULL test in the
			// first fragment then selects it.
			final String query = 
					prepareQuery("SELECT res.RESOURCE_TYPE, res.NAME, res.CODE, res.VERSION from "
							+ "ICS_RESOURCE res "
							+ "LEFT JOIN ICS_ARTIFACTS artifact "
							+ "ON " 
							+ "(res.ICS_RESOURCE_ID=artifact.ICS_RESOURCE_ID AND artifact.RESOURCE_TYPE='ICS_Metrics_Individual') "
							+ "where (( ? )"+ " OR "+ "( ? ))"
							+ " AND ROWNUM <= 50", replaceStrList);
			createPs = connection.prepareStatement(query);
			resultSet = createPs.executeQuery();
			individualMetricsResources = new ArrayList<ICSResource>();
			while (resultSet.next()) {
                ICSDesignTimeMetricsIndividual individualMetricResource = new ICSDesignTimeMetricsIndividual();
                individualMetricResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
                individualMetricResource.setName(resultSet.getString("NAME"));
                individualMetricResource.setCode(resultSet.getString("CODE"));
                individualMetricResource.setVersion(resultSet.getString("VERSION"));
    			individualMetricsResources.add(individualMetricResource);
            }
		} catch (Exception e) {
			throw new ICSAbstractionException("Exception while fetching"
					+ "resource which are pending for metrics calculation", e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, createPs, connection);
		}
		return individualMetricsResources;
	}

	public List<ICSDesignTimeMetricsIndividual> getAllDTMetricsResources() throws ICSAbstractionException {
		Connection connection = null;
		PreparedStatement createPs = null;
		ResultSet resultSet = null;
		List<ICSDesignTimeMetricsIndividual> individualMetrics = null;

		try {
			connection = ICSJDBCUtils.getDBConnection();
			// The WHERE test on artifact.RESOURCE_TYPE is false when the join found no artifact,
			// so only resources that already have an individual metric artifact come back.
			createPs = connection.prepareStatement("SELECT res.RESOURCE_TYPE, res.NAME, res.CODE, res.VERSION, artifact.CONTENT from "
					+ "ICS_RESOURCE res "
					+ "LEFT JOIN ICS_ARTIFACTS artifact " 
					+ "ON "
					+ "res.ICS_RESOURCE_ID=artifact.ICS_RESOURCE_ID "
					+ "where artifact.RESOURCE_TYPE='ICS_Metrics_Individual'");
			resultSet = createPs.executeQuery();
			individualMetrics = new ArrayList<ICSDesignTimeMetricsIndividual>();
			while (resultSet.next()) {
				ICSDesignTimeMetricsIndividual individualMetricResource = new ICSDesignTimeMetricsIndividual();
				individualMetricResource.setName(resultSet.getString("NAME"));
				individualMetricResource.setCode(resultSet.getString("CODE"));
				individualMetricResource.setVersion(resultSet.getString("VERSION"));
				individualMetricResource.setMetricResourceType(resultSet.getString("RESOURCE_TYPE"));
				individualMetricResource.setContent(ICSJDBCResourceUtils.convertBlobToString(resultSet.getBlob("CONTENT")));
				individualMetrics.add(individualMetricResource);
			}
		} 
		catch (Exception e) {
				throw new ICSAbstractionException("Exception while fetching all individual metrics from ICS_ARTIFACT table.", e);
		} 
		finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, createPs, connection);
		}
		return individualMetrics;
	}
	
	 public ICSResource upsertArtifact(ICSDesignTimeMetricsIndividual icsIndividualMetric) throws ICSAbstractionException 
	 {

		 Connection connection = null;
		 // The id is derived before the try, so a failure here, such as a null metric resource
		 // type, reaches the caller unwrapped.
		 String resourceId = ICSJDBCHelperUtils.getResourceID(icsIndividualMetric.getCode(),
				 												icsIndividualMetric.getVersion(),
				 												icsIndividualMetric.getMetricResourceType().toString());
		 PreparedStatement upsertPs = null;		      
	     try {
	    	 connection = ICSJDBCUtils.getDBConnection();
	    	 // The base method prepares and binds the statement without running it. The setters
	    	 // below must come after it and before executeUpdate, because the last value set on an
	    	 // index is the one sent.
	    	 upsertPs = super.upsertArtifact(connection,resourceId,icsIndividualMetric);
	    	 // Override parameters of the base upsert statement with metric-specific values
	    	 upsertPs.setString(6, null);
	    	 upsertPs.setInt(4,icsIndividualMetric.getMetricCount());
	    	 upsertPs.setInt(9,icsIndividualMetric.getMetricCount());
	    	 upsertPs.executeUpdate();
	      } catch (Exception e) {
	        throw new ICSAbstractionException("Exception while upserting the individual metric resource, resource id : "+resourceId, e);
	      } finally {
	        ICSJDBCUtils.closeResultSetStatementAndConnection(null, upsertPs, connection);
	      }
	     return icsIndividualMetric;
	 }
	 /**
	  * For types A and B this yields res.RESOURCE_TYPE IN ('A','B') joined directly to the
	  * timestamp test. The delete removes the comma left after the last type.
	  */
	 private String createUpdateTimeQueryString(Map<ResourceTypes, Integer> resourceToMetricsClientCountMap)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("res.RESOURCE_TYPE IN (");
		for (Map.Entry<ResourceTypes, Integer> resources : resourceToMetricsClientCountMap.entrySet())
		{
			ResourceTypes resource = resources.getKey();
			builder.append("'"+resource.toString()+"',");
		} 
		builder.delete(builder.lastIndexOf(","), builder.lastIndexOf(",")+1);
		builder.append(")");
		builder.append("AND (res.UPDATED_DATETIME > to_timestamp(artifact.FIELD2_FUTURE_USE, 'DD-MM-YY HH24:MI:SS.FF') OR artifact.FIELD2_FUTURE_USE is NULL)");
		return builder.toString();
	}
	 
	 /**
	  * Builds one OR-ed group per entry. For {A=3} the loop leaves ((res.RESOURCE_TYPE='A' AND
	  * to_number(artifact.FIELD1_FUTURE_USE) < 3) OR. The delete strips that final OR, and the
	  * appended bracket closes the group.
	  */
	 private String createMetricCountQueryString(Map<ResourceTypes, Integer> resourceToMetricsClientCountMap)
	 {
		 StringBuilder builder = new StringBuilder();
		 builder.append("(");
		 for (Map.Entry<ResourceTypes, Integer> resources :  resourceToMetricsClientCountMap.entrySet())
		 {
			 builder.append("(");
			 builder.append("res.RESOURCE_TYPE='"+resources.getKey().toString()
					 							+"' "
					 							+"AND to_number(artifact.FIELD1_FUTURE_USE) < "+resources.getValue());
			 builder.append(") OR ");
		 }
		 builder.delete(builder.lastIndexOf("OR"), builder.lastIndexOf("OR")+2);
		 builder.append(")");
		 return builder.toString();
	 }
	 
	 /**
	  * Splitting on the escaped ? gives the pieces between marks, and piece i is followed by
	  * replacement i. Pieces past the replacement count are appended unchanged, so two marks give
	  * piece0, r0, piece1, r1, piece2. Question marks inside replacements are left alone because
	  * the split happens first.
	  */
	 private String prepareQuery(String queryStr, List<String> replaceStr)
	{
		StringBuilder queryBuilder = new StringBuilder();
		String[] split = queryStr.split("\\?");
		int replaceLen = replaceStr.size();
		int splitLen = split.length;
		int i;
		for (i = 0; i < replaceLen; i++)
		{
			queryBuilder.append(split[i]).append(replaceStr.get(i));
		}
		for (; i < splitLen; i++)
		{
			queryBuilder.append(split[i]);
		}
		return queryBuilder.toString();
	} 
}
