/*
 * Reads design-time counts from the ICS_RESOURCE table, joined with ICS_ARTIFACTS for resource
 * usage, and returns them as maps keyed by state, type or group, or as a single count. Every
 * method follows the same pattern: get a connection from ICSJDBCUtils, run one query from
 * ICSDesignTimeMetricsQueries, fold each result row into a new map, and close the result set,
 * statement and connection in finally. Any exception is caught and logged through Diag, and the
 * map or count built so far is returned, so a caller gets zeros or partial data instead of an
 * exception. No state is shared between calls; only the agent count first calls the private
 * definitions lookup.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeMetricsManager;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

public class ICSDesignTimeMetricsManagerImpl implements ICSDesignTimeMetricsManager {

    /**
     * Fetches the persisted states and loads its counts in a map
     * 
     * @throws ICSAbstractionException
     */
    @Override
    public Map<String, Integer> getPersistedStatesByResource(String resourceType) throws ICSAbstractionException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int integrationsCount = 0;
        Map<String, Integer> persistedStates = new HashMap<String, Integer>();
        // The four known states are seeded with 0 so they appear in the result even when no
        // resource is in that state; a state the query returns that is not among these is added as
        // a new key.
        persistedStates.put(ICSResource.PersistedState.INPROGRESS.toString(), 0);
        persistedStates.put(ICSResource.PersistedState.CONFIGURED.toString(), 0);
        persistedStates.put(ICSResource.PersistedState.ACTIVATED.toString(), 0);
        persistedStates.put(ICSResource.PersistedState.FAILEDACTIVATION.toString(), 0);

        try {
            StringBuilder sqlBuilder = new StringBuilder(ICSDesignTimeMetricsQueries.selectPersistedStates);
            //append where clause for internal applications
            if (ResourceTypes.ICS_AppInstance.toString().equalsIgnoreCase(resourceType)) {
                sqlBuilder.append(" AND FIELD2_FUTURE_USE = 'false'");
            }

            // GROUP BY must come after every appended condition, because the base query ends
            // inside its WHERE clause; appending it earlier would produce invalid SQL.
            sqlBuilder.append(" GROUP BY PERSISTED_STATE");

            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(sqlBuilder.toString());
            // The only placeholder is in the base query's WHERE clause, so the appended text never
            // shifts parameter index 1.
            ps.setString(1, resourceType);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Column 1 is the count and column 2 the state. For rows (3, ACTIVATED) and (2,
                // CONFIGURED) the map ends as ACTIVATED=3, CONFIGURED=2, INPROGRESS=0,
                // FAILEDACTIVATION=0 and Total=5.
                persistedStates.put(rs.getString(2), rs.getInt(1));
                integrationsCount = integrationsCount + rs.getInt(1);
            }
            // Total is written only after the loop completes; if the query fails, the map comes
            // back without a Total key.
            persistedStates.put("Total", integrationsCount);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the persisted states for integration " + e);
        } finally {
            // Runs on success and on failure alike, and passes null for any of the three that was
            // not yet opened when an exception was thrown.
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);

        }
        return persistedStates;
    }

    /**
     * Gets a group of integrations by their MEP Types
     * 
     * @throws ICSAbstractionException
     */
    @Override
    public Map<String, Integer> getIntegrationsCountGroupByMEPTypes() throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, Integer> mepTypes = new HashMap<String, Integer>();

        try {
            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(ICSDesignTimeMetricsQueries.selectMEPTypes);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The key joins model type and MEP type with a hyphen, so a row (7, FREEFORM,
                // MEP07) becomes FREEFORM-MEP07=7; pairs with no integrations are absent rather
                // than 0.
                mepTypes.put(rs.getString(2) + "-" + rs.getString(3), rs.getInt(1));
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the MEP Types for integration " + e);

        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return mepTypes;

    }

    /**
     * Gets the integrations count by status
     * 
     * @throws ICSAbstractionException
     */
    @Override
    public Map<String, Integer> getScheduledOrchIntegrationsCountGroupByStatus() throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, Integer> styleInfo = new HashMap<String, Integer>();
        // Only three states are seeded here; any other state appears only if the query returns it.
        styleInfo.put(ICSResource.PersistedState.INPROGRESS.toString(), 0);
        styleInfo.put(ICSResource.PersistedState.CONFIGURED.toString(), 0);
        styleInfo.put(ICSResource.PersistedState.ACTIVATED.toString(), 0);

        try {
            con = ICSJDBCUtils.getDBConnection();
            // The query fixes model type FREEFORM and MEP type MEP07, so this counts one
            // integration style by state.
            ps = con.prepareStatement(ICSDesignTimeMetricsQueries.selectStyleOrchSchedule);
            rs = ps.executeQuery();
            while (rs.next()) {
                styleInfo.put(rs.getString(2), rs.getInt(1));
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API
                    .severe("Exception occured while fetching the getStyleInfoOrchSchedule for integration " + e);

        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return styleInfo;

    }

    /**
     * Get the Design Metrics info for an integration.
     * 
     * @throws ICSAbstractionException
     */
    @Override
    public Map<String, Integer> getIntegrationDesignMetricsByStyleAndMEPType() throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, Integer> styleInfo = new HashMap<String, Integer>();

        try {
            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(ICSDesignTimeMetricsQueries.selectStyleDesignMetrics);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The key is state, model type and MEP type joined by hyphens; a row (2, S,
                // FREEFORM, MEP07) for some state S yields S-FREEFORM-MEP07=2. Nothing is
                // pre-seeded, so empty combinations are absent.
                styleInfo.put(rs.getString(2) + "-" + rs.getString(3) + "-" + rs.getString(4), rs.getInt(1));
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the getStyleInfoDesignMetrics for integration "
                    + e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return styleInfo;
    }

    /**
     * Gets a count of Resources(Connections,Schedules etc?) used by integrations.
     */
    @Override
    public long getResourcesCountUsedInIntegrations(String resourceType) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Stays 0 if the query returns no row or fails.
        long connectionCount = 0;
        try {
            StringBuilder sqlBuilder = new StringBuilder(ICSDesignTimeMetricsQueries.getResourcesCountUsedInIntegration);
            //append where clause for internal applications
            if (ResourceTypes.ICS_AppInstance.toString().equalsIgnoreCase(resourceType)) {
                // Same internal-application filter as the persisted-state query, but qualified
                // with the RES alias because the joined artifact table is also in scope; it
                // follows the placeholder clause, so parameter 1 is unchanged.
                sqlBuilder.append(" AND RES.FIELD2_FUTURE_USE = 'false' ");
            }
            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(sqlBuilder.toString());
            //this column value gives the _Reference string postfix. So, append it to the resource Type
            ps.setString(1, resourceType + "_Reference");
            rs = ps.executeQuery();
            // COUNT without GROUP BY returns one row, so the loop reads a single value; DISTINCT
            // keeps a resource referenced by several artifacts from being counted more than once.
            while (rs.next()) {
                connectionCount = rs.getLong(1);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fecting connections count - " + e);
        } finally {

            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return connectionCount;

    }

    /**
     * Gets the count of connection group by Adapters
     * 
     * @throws ICSAbstractionException
     */
    @Override
    public Map<String, Integer> getConnectionsCountGroupByAdapters() throws ICSAbstractionException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, Integer> connectionGroupByAdapter = new HashMap<String, Integer>();

        try {

            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(ICSDesignTimeMetricsQueries.connectionGroupByAdapter);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Column order differs from the other queries: column 1 is the model type
                // (adapter) and column 2 the count.
                connectionGroupByAdapter.put(rs.getString(1), rs.getInt(2));
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the getConnectionGroupByAdapter for connection "
                    + e);

        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return connectionGroupByAdapter;

    }

    /**
     * Gets a group of integrations by their Model Type
     * 
     * @throws ICSAbstractionException
     */
    @Override
    public Map<String, Integer> getIntegrationsCountGroupByModelType() throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, Integer> mepTypes = new HashMap<String, Integer>();

        try {
            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(ICSDesignTimeMetricsQueries.selectModelTypes);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The key is the bare model type, so a row (5, FREEFORM) stores FREEFORM=5.
                mepTypes.put(rs.getString(2), rs.getInt(1));
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the Model Types for integration " + e);

        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return mepTypes;

    }

    /**
     * gets the count of agents by agent-groups
     * 
     * @throws ICSAbstractionException
     */
    @Override
    public Map<String, Integer> getAgentsCountByAgentGroup() throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int totalAgents = 0;
        Map<String, Integer> agents = new HashMap<String, Integer>();

        try {
            //populate agents map with initial count as zeros. Since, agent group is associated 
            //with each agent, it will happen that we may not have any agents for a paticular group.
            Map<String, String> agentsDef = getAgentsDefenitionsCode();
            for (String code : agentsDef.keySet()) {
                // agentsDef maps code to name, so the result is keyed by group name rather than by
                // code.
                agents.put(agentsDef.get(code), 0);
            }
            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(ICSDesignTimeMetricsQueries.agentsByAgentGroup);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Column 2 is the group code, translated to its name; column 1 is the count. With
                // definitions {G1 -> Alpha, G2 -> Beta} and one row (4, G1), the result is
                // Alpha=4, Beta=0, total_agents=4.
                agents.put(agentsDef.get(rs.getString(2)), rs.getInt(1));
                totalAgents = totalAgents + rs.getInt(1);
            }
            // total_agents sums the counts of every returned row, including any whose code has no
            // definition.
            agents.put("total_agents", totalAgents);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the Agent details " + e);

        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return agents;

    }

    /**
     * gets the definitions of the agents
     * 
     * @throws ICSAbstractionException
     */
    private Map<String, String> getAgentsDefenitionsCode() throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, String> agentsDef = new HashMap<String, String>();

        try {
            con = ICSJDBCUtils.getDBConnection();
            ps = con.prepareStatement(ICSDesignTimeMetricsQueries.agentDefinitions);
            rs = ps.executeQuery();
            while (rs.next()) {
                // Stored as code to name (column 2 to column 1), the reverse of the select order;
                // a duplicate code keeps the last name read.
                agentsDef.put(rs.getString(2), rs.getString(1));
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the Agent Defenitions " + e);

        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
        }
        return agentsDef;
    }

}
