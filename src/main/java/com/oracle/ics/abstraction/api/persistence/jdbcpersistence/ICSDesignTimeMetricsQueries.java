package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

/**
 * Callers read columns by index: count first, label after, except connectionGroupByAdapter, which
 * returns the name first. selectPersistedStates has no GROUP BY because the caller appends an
 * optional filter and then the grouping. getResourcesCountUsedInIntegration uses DISTINCT so a
 * resource referenced by several artifacts counts once, and callers append filters against its RES
 * alias.
 */
public class ICSDesignTimeMetricsQueries {

    //Gets the count of integrations by their status(active,configured,inprogress etc?)
    public static final String selectPersistedStates =
        "SELECT COUNT(*), PERSISTED_STATE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = ? ";

    //Gets the count of integrations group by Model types/Mep types.
    public static final String selectMEPTypes =
        "SELECT COUNT(*), MODEL_TYPE, MEP_TYPE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_ProjectV2' GROUP BY (MODEL_TYPE, MEP_TYPE)";

    //Get the Design Metrics info for an integration.
    public static final String selectStyleDesignMetrics =
        "select count(*), persisted_state, model_type, mep_type from ics_resource where resource_type = 'ICS_ProjectV2' group by persisted_state, model_type, mep_type";

    //Gets the Scheduled Orchestration integrations grouped by status(active,configured,inprogress?)
    public static final String selectStyleOrchSchedule =
        "SELECT COUNT(*), PERSISTED_STATE FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_ProjectV2' AND MODEL_TYPE = 'FREEFORM' AND MEP_TYPE = 'MEP07' GROUP BY PERSISTED_STATE";

    //Gets a count of Resources(Connections,Schedules etc?) used by integrations.
    public static final String getResourcesCountUsedInIntegration =
        "SELECT COUNT(DISTINCT RES.ICS_RESOURCE_ID) FROM ICS_RESOURCE RES JOIN ICS_ARTIFACTS ARTS ON RES.ICS_RESOURCE_ID = ARTS.ICS_RESOURCE_ID WHERE ARTS.RESOURCE_TYPE = ? ";

    //Gets the count of connections grouped by adapter (model type).
    public static final String connectionGroupByAdapter =
        "SELECT MODEL_TYPE ,COUNT(MODEL_TYPE) AS CONNECTION_COUNT FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_AppInstance' GROUP BY MODEL_TYPE";

    //Gets a group of integrations by their Model type.
    public static final String selectModelTypes =
        "select count(*), model_type from ics_resource where resource_type = 'ICS_ProjectV2' group by model_type";

    //Gets a group of agent types.
    public static final String agentsByAgentGroup =
        "select count(*), agent_group_code from ics_resource where resource_type = 'ICS_AgentInstance' group by agent_group_code";

    //Agent defnitions
    public static final String agentDefinitions =
        "select name , code from ics_resource where resource_type = 'ICS_AgentDefinition'";

}
