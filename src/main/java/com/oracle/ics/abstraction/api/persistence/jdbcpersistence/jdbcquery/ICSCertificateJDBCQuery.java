/*
 * Holds the SQL text that the certificate persistence code prepares against the ICS_RESOURCE
 * table, where a certificate row is keyed by CODE, VERSION and RESOURCE_TYPE. Every statement uses
 * positional ? parameters, so callers must bind values in the exact order written here, and any
 * change to a column list shifts every later index. The two fetch queries share one column list
 * and one left outer join to ICS_DISTRIBUTED_LOCK; one pages with Oracle ROWNUM and the other
 * returns every match.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcquery;

/**
 * Only constants live here; nothing in this class prepares, binds or runs a statement.
 */
public class ICSCertificateJDBCQuery {
    /**
     * Sixteen columns match sixteen placeholders, so parameter 1 is NAME, 13 is ICS_RESOURCE_ID
     * and 16 is EXPIRY_DATE; adding a column means adding a ? in the same position.
     */
    public static final String CREATE_CERTIFICATE = "INSERT INTO ICS_RESOURCE"+
            "(NAME, CODE, VERSION, RESOURCE_TYPE, DESCRIPTION, PERSISTED_STATE, MODEL_TYPE, RESOURCE_SUB_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME, ICS_RESOURCE_ID, INSTALL_SOURCE, ALIAS_NAME, EXPIRY_DATE)" +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * The six SET values bind first (1 NAME through 6 EXPIRY_DATE) and the key binds last as 7
     * CODE, 8 VERSION, 9 RESOURCE_TYPE; MODEL_TYPE, RESOURCE_SUB_TYPE, the creation fields and
     * ICS_RESOURCE_ID are left unchanged by this update.
     */
    public static final String UPDATE_CERTIFICATE = "UPDATE ICS_RESOURCE " +
            "SET NAME=?, DESCRIPTION = ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, EXPIRY_DATE = ? " +
            "WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";
    /**
     * Takes the three key parts as parameters 1 to 3 and returns the same fifteen columns as
     * READ_ALL_CERTIFICATE in the same order, so rows from both can be read by the same column
     * names.
     */
    public static final String READ_CERTIFICATE = "SELECT ICSRES.NAME, ICSRES.CODE, ICSRES.VERSION " +
            ",ICSRES.RESOURCE_TYPE " +
            ",ICSRES.DESCRIPTION " +
            ",ICSRES.PERSISTED_STATE, ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, " +
            "ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME, ICSRES.INSTALL_SOURCE, ICSRES.ALIAS_NAME, ICSRES.EXPIRY_DATE FROM ICS_RESOURCE ICSRES WHERE CODE=? AND VERSION=? AND RESOURCE_TYPE= ?";
    /**
     * Filters only by RESOURCE_TYPE, so every version of every code of that type comes back, in no
     * guaranteed order because there is no ORDER BY.
     */
    public static final String READ_ALL_CERTIFICATE = "SELECT NAME, CODE, VERSION, RESOURCE_TYPE, DESCRIPTION, PERSISTED_STATE, MODEL_TYPE, RESOURCE_SUB_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME, INSTALL_SOURCE, ALIAS_NAME, EXPIRY_DATE " +
            "FROM ICS_RESOURCE WHERE " +
            "RESOURCE_TYPE= ?";
    /**
     * There is no VERSION condition, so one call removes all versions of the given code for that
     * resource type.
     */
    public static final String DELETE_CERTIFICATE_BY_CODE = "DELETE FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? ";
    /**
     * Writes only seven columns, so every other column of the new row takes its database default
     * or null; binding order is NAME, CODE, VERSION, RESOURCE_TYPE, ICS_RESOURCE_ID, CREATEDBY,
     * CREATED_DATETIME.
     */
    public static final String CREATE_CERTUPGRADE_ENTRY = "INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,ICS_RESOURCE_ID,CREATEDBY,CREATED_DATETIME)"
            + "VALUES(?,?,?,?,?,?,?)";

    /**
     * Pages in three layers: the innermost select filters and orders the joined rows, the middle
     * one numbers them with ROWNUM and keeps those up to the upper bound, and the outer one keeps
     * those whose saved number irownum is at least the lower bound. The lower bound cannot sit
     * beside ROWNUM in one layer, because Oracle assigns ROWNUM as rows pass the filter, so ROWNUM
     * >= 11 would reject the first row and then every row after it. For rows 11 to 20 the upper
     * parameter is 20 and the lower is 11. The outer column list mirrors the inner one and must be
     * kept in step with it.
     */
    public static final String FETCH_CERTIFICATE_RESOURCES_WITH_PAGINATION = "SELECT outerq.NAME," +
            "outerq.CODE,outerq.VERSION,outerq.RESOURCE_TYPE," +
            "outerq.CONTENT," +
            "outerq.DESCRIPTION," +
            "outerq.PERSISTED_STATE," +
            "outerq.PACKAGE_NAME ," +
            "outerq.MODEL_TYPE," +
            "outerq.RESOURCE_SUB_TYPE," +
            "outerq.PATTERN," +
            "outerq.MEP_TYPE," +
            "outerq.CREATEDBY," +
            "outerq.CREATED_DATETIME," +
            "outerq.UPDATEDBY " +
            ",outerq.UPDATED_DATETIME," +
            "outerq.ENDPOINTURL," +
            "outerq.AGENT_GROUP_CODE," +
            "outerq.IS_LOCKED," +
            "outerq.USER_NAME," +
            "outerq.LOCK_ACQUIRE_TIME," +
            "outerq.FIELD1_FUTURE_USE," +
            "outerq.INTEGRATION_ROLE,"+
            "outerq.PROXYENDPOINTURL,"+
            "outerq.TRACING_ENABLED," +
            "outerq.FIELD6_FUTURE_USE," +
            "outerq.FIELD4_FUTURE_USE," +
            "outerq.FIELD5_FUTURE_USE," +
            "outerq.FIELD2_FUTURE_USE, " +
            "outerq.FIELD10_FUTURE_USE," +
            "outerq.FIELD11_FUTURE_USE," +
            "outerq.FIELD7_FUTURE_USE," +
            "outerq.DOCUMENT_LINK, " +
            "outerq.INSTALL_SOURCE, " +
            "outerq.ALIAS_NAME, " +
            "outerq.EXPIRY_DATE, " +
            "outerq.FIELD13_FUTURE_USE, " +
            "outerq.FIELD14_FUTURE_USE, " +
            "outerq.FIELD15_FUTURE_USE, " +
            "outerq.FIELD17_FUTURE_USE " +
            "FROM ( " +
            "SELECT ROWNUM irownum, innerq.* " +
            "FROM ( " +
            "SELECT ICS_RESOURCE.NAME," +
            "ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE," +
            "ICS_RESOURCE.CONTENT," +
            "ICS_RESOURCE.DESCRIPTION," +
            "ICS_RESOURCE.PERSISTED_STATE," +
            "ICS_RESOURCE.PACKAGE_NAME ," +
            "ICS_RESOURCE.MODEL_TYPE," +
            "ICS_RESOURCE.RESOURCE_SUB_TYPE," +
            "ICS_RESOURCE.PATTERN," +
            "ICS_RESOURCE.MEP_TYPE," +
            "ICS_RESOURCE.CREATEDBY," +
            "ICS_RESOURCE.CREATED_DATETIME," +
            "ICS_RESOURCE.UPDATEDBY " +
            ",ICS_RESOURCE.UPDATED_DATETIME," +
            "ICS_RESOURCE.ENDPOINTURL," +
            "ICS_RESOURCE.AGENT_GROUP_CODE," +
            "ICS_DISTRIBUTED_LOCK.IS_LOCKED," +
            "ICS_DISTRIBUTED_LOCK.USER_NAME," +
            "ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME," +
            "ICS_RESOURCE.FIELD1_FUTURE_USE," +
            "ICS_RESOURCE.INTEGRATION_ROLE," +
            "ICS_RESOURCE.PROXYENDPOINTURL,"+
            "ICS_RESOURCE.TRACING_ENABLED," +
            "ICS_RESOURCE.FIELD6_FUTURE_USE," +
            "ICS_RESOURCE.FIELD4_FUTURE_USE," +
            "ICS_RESOURCE.FIELD5_FUTURE_USE," +
            "ICS_RESOURCE.FIELD2_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD10_FUTURE_USE," +
            "ICS_RESOURCE.FIELD11_FUTURE_USE," +
            "ICS_RESOURCE.FIELD7_FUTURE_USE," +
            "ICS_RESOURCE.DOCUMENT_LINK," +
            "ICS_RESOURCE.INSTALL_SOURCE," +
            "ICS_RESOURCE.ALIAS_NAME, " +
            "ICS_RESOURCE.EXPIRY_DATE, " +
            "ICS_RESOURCE.FIELD13_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD14_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD15_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD17_FUTURE_USE " +
            "FROM ICS_RESOURCE " +
            "left outer join ICS_DISTRIBUTED_LOCK " +
            "on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE " +
            "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE " +
            "and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION " +
            "WHERE (?) ORDER BY ? " +
            "?) innerq " +
            "WHERE (ROWNUM <= ?) " +
            ") outerq " +
            "WHERE (irownum >= ?) ";

    /**
     * Returns the same columns and lock join as the paged query but without ROWNUM, so all
     * matching rows come back; the left outer join keeps resources that have no
     * ICS_DISTRIBUTED_LOCK row, leaving IS_LOCKED, USER_NAME and LOCK_ACQUIRE_TIME null, and
     * attaches a lock only when its FLOW_CODE, RESOURCE_TYPE and FLOW_VERSION all equal the
     * resource's key.
     */
    public static final String FETCH_CERTIFICATE_RESOURCES_WITHOUT_PAGINATION = "SELECT ICS_RESOURCE.NAME," +
            "ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE," +
            "ICS_RESOURCE.CONTENT," +
            "ICS_RESOURCE.DESCRIPTION," +
            "ICS_RESOURCE.PERSISTED_STATE," +
            "ICS_RESOURCE.PACKAGE_NAME ," +
            "ICS_RESOURCE.MODEL_TYPE," +
            "ICS_RESOURCE.RESOURCE_SUB_TYPE," +
            "ICS_RESOURCE.PATTERN," +
            "ICS_RESOURCE.MEP_TYPE," +
            "ICS_RESOURCE.CREATEDBY," +
            "ICS_RESOURCE.CREATED_DATETIME," +
            "ICS_RESOURCE.UPDATEDBY " +
            ",ICS_RESOURCE.UPDATED_DATETIME," +
            "ICS_RESOURCE.ENDPOINTURL," +
            "ICS_RESOURCE.AGENT_GROUP_CODE," +
            "ICS_DISTRIBUTED_LOCK.IS_LOCKED," +
            "ICS_DISTRIBUTED_LOCK.USER_NAME," +
            "ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME," +
            "ICS_RESOURCE.FIELD1_FUTURE_USE," +
            "ICS_RESOURCE.INTEGRATION_ROLE," +
            "ICS_RESOURCE.PROXYENDPOINTURL,"+
            "ICS_RESOURCE.TRACING_ENABLED," +
            "ICS_RESOURCE.FIELD6_FUTURE_USE," +
            "ICS_RESOURCE.FIELD4_FUTURE_USE," +
            "ICS_RESOURCE.FIELD5_FUTURE_USE," +
            "ICS_RESOURCE.FIELD2_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD10_FUTURE_USE," +
            "ICS_RESOURCE.FIELD11_FUTURE_USE," +
            "ICS_RESOURCE.FIELD7_FUTURE_USE," +
            "ICS_RESOURCE.DOCUMENT_LINK, " +
            "ICS_RESOURCE.INSTALL_SOURCE," +
            "ICS_RESOURCE.ALIAS_NAME, " +
            "ICS_RESOURCE.EXPIRY_DATE, " +
            "ICS_RESOURCE.FIELD13_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD14_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD15_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD17_FUTURE_USE " +
            "FROM ICS_RESOURCE " +
            "left outer join ICS_DISTRIBUTED_LOCK " +
            "on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE " +
            "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE " +
            "and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION " +
            "WHERE (?) ORDER BY ? ? ";
}
