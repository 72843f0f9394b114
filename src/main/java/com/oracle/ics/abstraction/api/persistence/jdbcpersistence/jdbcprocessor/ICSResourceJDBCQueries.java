/*
 * Holds the SQL text for reading and writing ICS_RESOURCE rows and the tables tied to them:
 * ICS_ARTIFACTS, ICS_DISTRIBUTED_LOCK, ICS_RESOURCE_MAPPING and ICS_SCHEDULE_PARAMS. It also holds
 * the column and alias names used to read their result sets. Every member is a public static final
 * String, so nothing here runs; a caller prepares a statement from a constant and must bind its
 * markers in the exact left-to-right order written here. Most single-resource statements key on
 * CODE, VERSION and RESOURCE_TYPE, while others key on ICS_RESOURCE_ID. In the joins,
 * ICS_ARTIFACTS.NAME is matched against a using integration's ICS_RESOURCE_ID, and
 * ICS_ARTIFACTS.ICS_RESOURCE_ID holds the id of the resource being used. Several strings are
 * fragments, or hold markers where whole clauses go, and only become runnable SQL once a caller
 * completes them.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

/**
 * Pure constant holder with no methods, so the SQL strings and the name constants below must be
 * kept in step by hand: a column renamed in a statement also has to be renamed in the matching
 * name constant, or result-set lookups by name fail.
 */
public final class ICSResourceJDBCQueries
{
    /*****************************************************************************
     * ICS RESOURCE TABLE PREPARED STATEMENTS, SPANS OVER ALL RESOURCE ENTITIES.
     ******************************************************************************/

    public static final String insertResourcePS =
            "INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME," +
            "MODEL_TYPE, RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, " +
            "UPDATED_DATETIME,AGENT_GROUP_CODE,ICS_RESOURCE_ID,ENDPOINTURL,PROXYENDPOINTURL,BINDING_NAME,SECURITY_POLICY,SO_TYPE," +
            "TRACKING_INSTANCE_NAME,TRACING_ENABLED,RESOURCE_OBJECT,FIELD1_FUTURE_USE,FIELD2_FUTURE_USE, "+
            "INTEGRATION_ROLE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,DOCUMENT_LINK," +
            "FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,IMPORT_DATETIME, FIELD17_FUTURE_USE)" +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Returns only the RESOURCE_OBJECT column, so a caller can load that single column without
     * pulling the full metadata row. Markers bind in the order code, version, resource type; a
     * missing resource gives an empty result set, not an error.
     */
    public static final String fetchResourceBLOBPS =
            "SELECT RESOURCE_OBJECT FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";

    /**
     * Rewrites the mutable columns of one resource version; CODE, VERSION and RESOURCE_TYPE are
     * the WHERE keys, and NAME, CREATEDBY, CREATED_DATETIME, MODEL_TYPE and PATTERN are not
     * touched. It has 29 SET markers plus 3 key markers, so the keys bind at positions 30 to 32.
     * IMPORT_DATETIME sits at 27, before FIELD15 at 28, which is a different order from
     * insertResourcePS; binding by copying that order would swap the two values.
     */
    public static final String updateResourcePS =
            "UPDATE ICS_RESOURCE SET CONTENT= ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, ENDPOINTURL=?, NAME=?,"+
               "PROXYENDPOINTURL =?, BINDING_NAME=?, SECURITY_POLICY=?, SO_TYPE=?, TRACKING_INSTANCE_NAME=?, "+
               "TRACING_ENABLED=?, RESOURCE_OBJECT = ?,DESCRIPTION = ?, PACKAGE_NAME = ?, FIELD1_FUTURE_USE = ?, "+
               "FIELD2_FUTURE_USE = ?, MEP_TYPE = ?, RESOURCE_SUB_TYPE = ?, FIELD3_FUTURE_USE = ?, FIELD5_FUTURE_USE = ?, FIELD6_FUTURE_USE = ?, " +
               "FIELD7_FUTURE_USE = ?, DOCUMENT_LINK = ?,FIELD13_FUTURE_USE = ?, FIELD14_FUTURE_USE = ?, IMPORT_DATETIME = ?, FIELD15_FUTURE_USE = ?, FIELD17_FUTURE_USE = ? "+
               "WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";

    /**
     * Touches only state, audit, endpoint and tracing columns of one version and leaves CONTENT
     * and RESOURCE_OBJECT as they are. It binds 7 SET values, then code, version and type at 8 to
     * 10.
     */
    public static final String resetActivationParamsPostDeActivationPS = 
             "UPDATE ICS_RESOURCE SET PERSISTED_STATE = ? , UPDATEDBY = ? , UPDATED_DATETIME = ? , ENDPOINTURL = ? ,"
           + "PROXYENDPOINTURL = ? , TRACING_ENABLED = ? , FIELD6_FUTURE_USE = ? WHERE "
           + "CODE = ? AND VERSION = ? AND RESOURCE_TYPE = ? ";
    
    /**
     * Same SET list as updateResourcePS but without RESOURCE_OBJECT, DOCUMENT_LINK and FIELD13,
     * FIELD14, FIELD15 and FIELD17, so those columns keep their stored values. That leaves 23 SET
     * markers, and code, version and type bind at 24 to 26. IMPORT_DATETIME is the last SET
     * marker, at 23.
     */
    public static final String updateResourceWithoutResourceObject =
            "UPDATE ICS_RESOURCE SET CONTENT= ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, ENDPOINTURL=?, NAME=?,"+
               "PROXYENDPOINTURL =?, BINDING_NAME=?, SECURITY_POLICY=?, SO_TYPE=?, TRACKING_INSTANCE_NAME=?, "+
               "TRACING_ENABLED=?, DESCRIPTION = ?, PACKAGE_NAME = ?, FIELD1_FUTURE_USE = ?, " +
               "FIELD2_FUTURE_USE = ?, MEP_TYPE = ?, RESOURCE_SUB_TYPE = ?, FIELD3_FUTURE_USE = ?, FIELD5_FUTURE_USE = ?, FIELD6_FUTURE_USE = ?, " +
               "FIELD7_FUTURE_USE = ?, IMPORT_DATETIME = ? " +
               "WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";
    
    /**
     * Has no VERSION predicate, so one execution rewrites every version row that shares the code
     * and type. It has 26 SET markers, then code at 27 and type at 28. Unlike updateResourcePS it
     * does not set IMPORT_DATETIME, FIELD15 or FIELD17.
     */
    public static final String updateResourceByCode =
            "UPDATE ICS_RESOURCE SET CONTENT= ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, ENDPOINTURL=?, NAME=?,"+
               "PROXYENDPOINTURL =?, BINDING_NAME=?, SECURITY_POLICY=?, SO_TYPE=?, TRACKING_INSTANCE_NAME=?, "+
               "TRACING_ENABLED=?, RESOURCE_OBJECT = ?,DESCRIPTION = ?, PACKAGE_NAME = ?, FIELD1_FUTURE_USE = ?, "+
               "FIELD2_FUTURE_USE = ?, MEP_TYPE = ?, RESOURCE_SUB_TYPE = ?, FIELD3_FUTURE_USE = ?, FIELD5_FUTURE_USE = ?, FIELD6_FUTURE_USE = ?" +
               " , FIELD7_FUTURE_USE = ? ,DOCUMENT_LINK = ?, FIELD13_FUTURE_USE = ?, FIELD14_FUTURE_USE = ? "+
               "WHERE CODE = ? AND RESOURCE_TYPE= ? ";

    /**
     * Deletes a single version only. Rows in ICS_ARTIFACTS that point at this resource are not
     * removed by this statement.
     */
    public static final String deleteResourcePS =
            "DELETE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";

    /**
     * Version-free delete that removes every version row of the given code and type in one
     * execution.
     */
    public static final String deleteResourceByCode =
            "DELETE FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? ";

    /**
     * Existence probe: a non-empty result means the code, version and type triple is present. Only
     * CODE is selected, so the row carries no other data.
     */
    public static final String searchResource =
            "SELECT CODE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";
    
    /**
     * Existence probe across all versions; it can return several rows when the code has more than
     * one version.
     */
    public static final String searchResourceWithoutVersion =
    	    "SELECT CODE FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ?";
    
    /**
     * Binds code, type and persisted state in that order. VERSION is returned so a caller can tell
     * which versions are in the requested state.
     */
    public static final String searchResourceByCodeAndState =
    	    "SELECT CODE, VERSION FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? AND PERSISTED_STATE = ?";

    /**
     * The left outer join keeps resources that have no ICS_DISTRIBUTED_LOCK row; for them
     * IS_LOCKED comes back NULL, so a reader must treat NULL as not locked rather than fail. The
     * join matches on code, type and version together. The only marker is the resource type.
     */
    public static final String fetchResourceMetaData =
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION," +
            "ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE," +
            "ICS_RESOURCE.PACKAGE_NAME,ICS_RESOURCE.MODEL_TYPE, ICS_RESOURCE.RESOURCE_SUB_TYPE, " +
            "ICS_RESOURCE.PATTERN, ICS_RESOURCE.MEP_TYPE, ICS_RESOURCE.CREATEDBY, ICS_RESOURCE.CREATED_DATETIME, " +
            "ICS_RESOURCE.UPDATEDBY, ICS_RESOURCE.UPDATED_DATETIME,ICS_RESOURCE.ENDPOINTURL,"+
            "ICS_RESOURCE.AGENT_GROUP_CODE, ICS_DISTRIBUTED_LOCK.IS_LOCKED "+
            "FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on " +
            "ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE and " +
            "ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and  "+
            "ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "+
            "WHERE ICS_RESOURCE.RESOURCE_TYPE= ? ";
    
    /**
     * Looks up by NAME rather than CODE, so if several rows of the type share a name, all of them
     * are returned.
     */
    public static final String DVM_FETCHINFO_STMT
    	= "SELECT NAME,CREATEDBY,CREATED_DATETIME FROM ICS_RESOURCE WHERE NAME = ? AND RESOURCE_TYPE= ?";
    
   /**
    * Returns the RESOURCE_TYPE of every row carrying the given AGENT_GROUP_CODE, whatever its
    * type. fetchAgenCodeFromAgentGroup uses the same filter but returns CODE.
    */
   public static final String AGENT_DEF_FETCHINFO_STMT
    	= "SELECT RESOURCE_TYPE FROM ICS_RESOURCE WHERE AGENT_GROUP_CODE= ?";
    
    /**
     * The WHERE and ORDER BY hold bare markers rather than values: the first stands for a
     * predicate, the next two for the sort column and direction. The same left outer join as
     * fetchResourceMetaData keeps unlocked resources, with NULL lock columns. The select list
     * fixes the column set readers look up through the *_FUTURE_USE and other name constants, so a
     * column dropped here breaks those lookups.
     */
    public static final String FETCH_RESOURCES_WITHOUT_PAGINATION =
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION," +
            "ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,ICS_RESOURCE.DESCRIPTION," +
            "ICS_RESOURCE.PERSISTED_STATE," +
            "ICS_RESOURCE.PACKAGE_NAME ," +
            "ICS_RESOURCE.MODEL_TYPE," +
            "ICS_RESOURCE.RESOURCE_SUB_TYPE," +
            "ICS_RESOURCE.PATTERN," +
            "ICS_RESOURCE.MEP_TYPE," +
            "ICS_RESOURCE.CREATEDBY," +
            "ICS_RESOURCE.CREATED_DATETIME," +
            "ICS_RESOURCE.UPDATEDBY ," +
            "ICS_RESOURCE.UPDATED_DATETIME,ICS_RESOURCE.ENDPOINTURL,"+
            "ICS_RESOURCE.AGENT_GROUP_CODE," +
            "ICS_DISTRIBUTED_LOCK.IS_LOCKED," +
            "ICS_DISTRIBUTED_LOCK.USER_NAME," +
            "ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME," +
            "ICS_RESOURCE.FIELD1_FUTURE_USE," +
            "ICS_RESOURCE.INTEGRATION_ROLE," +
            "ICS_RESOURCE.PROXYENDPOINTURL," +
            "ICS_RESOURCE.TRACING_ENABLED," +
            "ICS_RESOURCE.FIELD6_FUTURE_USE," +
            "ICS_RESOURCE.FIELD4_FUTURE_USE," +
            "ICS_RESOURCE.FIELD5_FUTURE_USE," +
            "ICS_RESOURCE.FIELD2_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD10_FUTURE_USE," +
            "ICS_RESOURCE.FIELD11_FUTURE_USE," +
            "ICS_RESOURCE.FIELD7_FUTURE_USE," +
            "ICS_RESOURCE.DOCUMENT_LINK," +
            "ICS_RESOURCE.FIELD13_FUTURE_USE," + 
            "ICS_RESOURCE.FIELD14_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD15_FUTURE_USE, " + 
            "ICS_RESOURCE.FIELD17_FUTURE_USE " + 
            "FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on " +
            "ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE and " +
            "ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and "+
            "ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "+
            "WHERE (?) ORDER BY ? ? ";

    /**
     * Oracle ROWNUM paging in three layers: the innermost query filters and sorts, the middle one
     * numbers the sorted rows and stops at ROWNUM <= upper, and the outer one keeps irownum >=
     * lower. ROWNUM has to be assigned after the ORDER BY, or it would number unsorted rows. Both
     * bounds are inclusive. For example, binding 30 and 21 returns sorted positions 21 through 30,
     * ten rows. A lower bound of 0 or 1 both start from the first row.
     */
    public static final String FETCH_RESOURCES_WITH_PAGINATION =
            "SELECT outerq.NAME,outerq.CODE,outerq.VERSION," +
            "outerq.RESOURCE_TYPE,outerq.CONTENT,outerq.DESCRIPTION," +
            "outerq.PERSISTED_STATE," +
            "outerq.PACKAGE_NAME ," +
            "outerq.MODEL_TYPE," +
            "outerq.RESOURCE_SUB_TYPE," +
            "outerq.PATTERN," +
            "outerq.MEP_TYPE," +
            "outerq.CREATEDBY," +
            "outerq.CREATED_DATETIME," +
            "outerq.UPDATEDBY ," +
            "outerq.UPDATED_DATETIME,outerq.ENDPOINTURL,"+
            "outerq.AGENT_GROUP_CODE," +
            "outerq.IS_LOCKED," +
            "outerq.USER_NAME," +
            "outerq.LOCK_ACQUIRE_TIME," +
            "outerq.FIELD1_FUTURE_USE," +
            "outerq.INTEGRATION_ROLE," +
            "outerq.PROXYENDPOINTURL," +
            "outerq.TRACING_ENABLED," +
            "outerq.FIELD6_FUTURE_USE," +
            "outerq.FIELD4_FUTURE_USE," +
            "outerq.FIELD5_FUTURE_USE," +
            "outerq.FIELD2_FUTURE_USE, " +
            "outerq.FIELD10_FUTURE_USE," +
            "outerq.FIELD11_FUTURE_USE," +
            "outerq.FIELD7_FUTURE_USE," +
            "outerq.DOCUMENT_LINK," +
            "outerq.FIELD13_FUTURE_USE," + 
            "outerq.FIELD14_FUTURE_USE," + 
            "outerq.FIELD15_FUTURE_USE, " + 
            "outerq.FIELD17_FUTURE_USE " + 
            "FROM ( " +
            "SELECT ROWNUM irownum, innerq.* " +
            "FROM ( " +
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION," +
            "ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,ICS_RESOURCE.DESCRIPTION," +
            "ICS_RESOURCE.PERSISTED_STATE," +
            "ICS_RESOURCE.PACKAGE_NAME ," +
            "ICS_RESOURCE.MODEL_TYPE," +
            "ICS_RESOURCE.RESOURCE_SUB_TYPE," +
            "ICS_RESOURCE.PATTERN," +
            "ICS_RESOURCE.MEP_TYPE," +
            "ICS_RESOURCE.CREATEDBY," +
            "ICS_RESOURCE.CREATED_DATETIME," +
            "ICS_RESOURCE.UPDATEDBY ," +
            "ICS_RESOURCE.UPDATED_DATETIME,ICS_RESOURCE.ENDPOINTURL,"+
            "ICS_RESOURCE.AGENT_GROUP_CODE," +
            "ICS_DISTRIBUTED_LOCK.IS_LOCKED," +
            "ICS_DISTRIBUTED_LOCK.USER_NAME," +
            "ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME," +
            "ICS_RESOURCE.FIELD1_FUTURE_USE," +
            "ICS_RESOURCE.INTEGRATION_ROLE," +
            "ICS_RESOURCE.PROXYENDPOINTURL," +
            "ICS_RESOURCE.TRACING_ENABLED," +
            "ICS_RESOURCE.FIELD6_FUTURE_USE," +
            "ICS_RESOURCE.FIELD4_FUTURE_USE," +
            "ICS_RESOURCE.FIELD5_FUTURE_USE," +
            "ICS_RESOURCE.FIELD2_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD10_FUTURE_USE," +
            "ICS_RESOURCE.FIELD11_FUTURE_USE," +
            "ICS_RESOURCE.FIELD7_FUTURE_USE," +
            "ICS_RESOURCE.DOCUMENT_LINK," +
            "ICS_RESOURCE.FIELD13_FUTURE_USE," + 
            "ICS_RESOURCE.FIELD14_FUTURE_USE," +
            "ICS_RESOURCE.FIELD15_FUTURE_USE, " + 
            "ICS_RESOURCE.FIELD17_FUTURE_USE " + 
            "FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on " +
            "ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE and " +
            "ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and "+
            "ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "+
            "WHERE (?) ORDER BY ? ?) innerq "+
            "WHERE (ROWNUM <= ?) ) outerq "+
            "WHERE (irownum >= ?) ";

    //1 param: predicate
    //2 param: sortClause
    //3 param: numRows
    //4 param: offset
    
    public static final String FETCH_PACKAGE_NAME_WITH_PAGINATION =
            "select outerq.PACKAGE_NAME from(select rownum irownum, innerq.* "+
            "from((select distinct PACKAGE_NAME from ICS_RESOURCE where (?) "+
            "order by ? ?) innerq) where (ROWNUM <= ?)) outerq where (irownum >= ?)";
        

    
    /**
     * Counts the rows that match the predicate marker. The count is aliased ROWCOUNT, the same
     * name held in ICS_RESOURCE_ROWCOUNT, so the reader can fetch it by that name.
     */
    public static final String FETCH_RESOURCES_COUNT =
            "SELECT count(?) AS ROWCOUNT FROM ICS_RESOURCE WHERE (?)";
    
    /**
     * Same projection as DVM_FETCHINFO_STMT but keyed on CODE instead of NAME.
     */
    public static final String AGENT_INSTANCE_FETCHINFO_STMT =
            "SELECT NAME,CREATEDBY,CREATED_DATETIME FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ?";

    /*****************************************************************************
     * PACKAGE PREPARED STATEMENTS
     ******************************************************************************/

    public static final String packageExistsPS =
            "SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE PACKAGE_NAME IS NOT NULL AND RESOURCE_TYPE= ? ";
    
    /**
     * Unlike packageExistsPS there is no resource type filter, so a package name on a row of any
     * type counts. A ROWCOUNT of 0 means the name is unused.
     */
    public static final String packageExistsWithNamePS =
            "SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? ";

    /**
     * Fetches every resource row in one package together with lock owner and lock time. The lock
     * join matches code, version and type, so unlocked rows stay in the result with NULL lock
     * columns. The WHERE uses the unqualified PACKAGE_NAME, which resolves to ICSRES because
     * ICS_DISTRIBUTED_LOCK is not joined with such a column here.
     */
    public static final String readPackagePS =
            "SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,"+
            "ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,"+
            "ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, "+
            "ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, "+
            "ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,"+
            "ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY,ICSRES.SO_TYPE,"+
            "ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,ICSRES.FIELD1_FUTURE_USE,"+
            "ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE,"+
            "ICSRES.FIELD13_FUTURE_USE, ICSRES.FIELD14_FUTURE_USE, ICSRES.FIELD15_FUTURE_USE, "+
            "ICSRES.FIELD17_FUTURE_USE, "+
            "SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME "+
            "FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN "+
            "ICS_DISTRIBUTED_LOCK SOALOCK "+
            "ON ICSRES.CODE = SOALOCK.FLOW_CODE "+
            "AND ICSRES.VERSION = SOALOCK.FLOW_VERSION "+
            "AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE "+
            "WHERE PACKAGE_NAME= ? ";

    /**
     * Takes no markers: the type is fixed to 'ICS_ProjectV2' in the text, and it returns every
     * such row without lock data.
     */
    public static final String readAllResourcesPS =
            "SELECT NAME,CODE,VERSION," +
            "RESOURCE_TYPE,CONTENT, DESCRIPTION,"+
            "PERSISTED_STATE,PACKAGE_NAME,"+
            "MODEL_TYPE, RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, "+
            "UPDATEDBY, UPDATED_DATETIME,ENDPOINTURL,PROXYENDPOINTURL,"+
            "BINDING_NAME,SECURITY_POLICY, SO_TYPE,TRACKING_INSTANCE_NAME,TRACING_ENABLED,FIELD1_FUTURE_USE,"+
            "FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE," +
            "FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,FIELD17_FUTURE_USE "+
            "FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_ProjectV2'";

    /**
     * The subquery collects the ids of resources named in any artifact row whose NAME is an
     * ICS_ProjectV2 resource id, that is, resources used by some project. The outer query keeps
     * rows of the six listed types that are not in that set, except the one with code
     * 'EXECUTION_AGENT_GROUP'. The inner alias RES hides the outer RES inside the subquery, so the
     * outer filters apply only to the outer rows.
     */
    public static final String readAllUnusedResourcesPS =
            "SELECT CODE,VERSION,RESOURCE_TYPE from ICS_RESOURCE RES " +
            "where RES.ICS_RESOURCE_ID NOT IN "+
            "(SELECT DISTINCT ART.ICS_RESOURCE_ID FROM ICS_ARTIFACTS ART " +
            "JOIN ICS_RESOURCE RES ON RES.ICS_RESOURCE_ID = ART.NAME " +
            "WHERE RES.RESOURCE_TYPE = 'ICS_ProjectV2') "+
            "and RESOURCE_TYPE IN ('API_LIBRARY','ICS_DVM','ICS_AppInstance','ICS_NOTIFICATION_SETTINGS','ICS_AgentDefinition', 'ICS_CERTIFICATE') and "+
            "CODE != 'EXECUTION_AGENT_GROUP'";
    
    /**
     * Reads the whole CA_DEPLOYMENT table. Its two columns are read back through
     * CA_DEPLOYMENT_ARTIFACT_NAME and CA_DEPLOYMENT_ARTIFACT.
     */
    public static final String readAllCustomAdapterPS =
            "SELECT ARTIFACT_NAME, ARTIFACT FROM CA_DEPLOYMENT";

    // FETCH ONLY PACKAGENAMES WITHOUT JOINING WITH ICS_DISTRIBUTED_LOCK TABLE.
    public static final String readAllPackageNamePS =
            "SELECT DISTINCT PACKAGE_NAME AS PACKAGE_NAME FROM ICS_RESOURCE WHERE PACKAGE_NAME IS NOT NULL AND RESOURCE_TYPE= ? ";
    
    /**
     * Rows whose RESOURCE_SUB_TYPE is NULL are left out as well, because comparing NULL with != is
     * never true in SQL. Markers bind as type, then the sub-type to exclude.
     */
    public static final String fetchAllNonPrebuiltPackageNamePS =
            "SELECT DISTINCT PACKAGE_NAME AS PACKAGE_NAME FROM ICS_RESOURCE WHERE PACKAGE_NAME IS NOT NULL AND RESOURCE_TYPE= ? AND RESOURCE_SUB_TYPE != ?";

    /**
     * Removes every row of the given type in the package, whatever its code or version.
     */
    public static final String deletePackagePS =
            "DELETE FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? AND RESOURCE_TYPE= ? ";
    
    /**
     * Moves one version of an integration into a package. The type is fixed to 'ICS_ProjectV2', so
     * only package name, code and version are bound, in that order.
     */
    public static final String updatePackageName =
            "UPDATE ICS_RESOURCE SET PACKAGE_NAME = ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= 'ICS_ProjectV2' ";

    /**
     * Returns the codes of every row of one type. A code with several versions appears once per
     * version, since there is no DISTINCT.
     */
    public static final String fetchAllCodeByResourceType =
    	    "SELECT CODE FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?";

    /**
     * Counts rows in a package with the given type and sub-type; a ROWCOUNT above 0 means at least
     * one row matches. Markers bind as package, type, sub-type.
     */
    public static final String packagePreBuiltPS =
            "SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? AND RESOURCE_TYPE= ? AND RESOURCE_SUB_TYPE = ?";
    
    /**
     * Returns one row per matching resource, so a package with many entries yields the sub-type
     * once per entry and not a single value.
     */
    public static final String packageTypePS =
            "SELECT RESOURCE_SUB_TYPE FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? AND RESOURCE_TYPE= ?";

    /*****************************************************************************
     * ICS_PROJECT RESOURCE PREPARED STATEMENTS
     ******************************************************************************/

    public static final String fetchProjectState =
            "SELECT PERSISTED_STATE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";
    
    /**
     * Reads FIELD11_FUTURE_USE, the column that persistActivationUniqueId writes by
     * ICS_RESOURCE_ID; this read is keyed by code, version and type instead.
     */
    public static final String fetchActivationUniqueId =
            "SELECT FIELD11_FUTURE_USE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";

    /**
     * Binds type, persisted state, then the FIELD2_FUTURE_USE value, and returns the count under
     * ROWCOUNT.
     */
    public static final String getConnectionResourceCountPS =
            "SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ? AND PERSISTED_STATE = ? AND " +
            "FIELD2_FUTURE_USE = ?";

    /**
     * Returns CONTENT for every row of the type in the given state; an empty result means none are
     * in that state.
     */
    public static final String getActivatedProjectContentPS =
            "SELECT CONTENT FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ? AND PERSISTED_STATE = ?";

    /**
     * DISTINCT makes each package count once however many resources it holds; COUNT skips rows
     * whose PACKAGE_NAME is NULL.
     */
    public static final String getPackageResourceCountPS =
            "SELECT COUNT(DISTINCT PACKAGE_NAME) AS ROWCOUNT FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?";

    /**
     * Full row for one version, including RESOURCE_OBJECT and lock details. The markers here bind
     * as code, type, version, which differs from the code, version, type order most other
     * single-version statements use, so a caller must not reuse their binding code unchanged.
     * INTEGRATION_ROLE is unqualified and resolves to ICSRES.
     */
    public static final String fetchResourceObjectData =
            "SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,"+
            "ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,"+
            "ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, "+
            "ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, "+
            "ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,"+
            "ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY, ICSRES.IMPORT_DATETIME, ICSRES.SO_TYPE,"+
            "ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,"+
            "SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME,"+
            "ICSRES.FIELD1_FUTURE_USE, ICSRES.AGENT_GROUP_CODE, ICSRES.FIELD2_FUTURE_USE, INTEGRATION_ROLE,ICSRES.FIELD3_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE, ICSRES.FIELD10_FUTURE_USE,ICSRES.FIELD11_FUTURE_USE,ICSRES.RESOURCE_OBJECT,ICSRES.DOCUMENT_LINK,ICSRES.FIELD13_FUTURE_USE, ICSRES.FIELD14_FUTURE_USE, ICSRES.FIELD15_FUTURE_USE, ICSRES.FIELD17_FUTURE_USE "+
            "FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE AND "+
            "ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE "+
            "WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ? AND ICSRES.VERSION = ?";
    
    /**
     * Same projection as fetchResourceObjectData but without the version filter, so it returns one
     * row per version of the code; markers bind as code, then type.
     */
    public static final String fetchResourceObjectDataByCode =
            "SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,"+
            "ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,"+
            "ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, "+
            "ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, "+
            "ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,"+
            "ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY, ICSRES.IMPORT_DATETIME, ICSRES.SO_TYPE,"+
            "ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,"+
            "SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME,"+
            "ICSRES.FIELD1_FUTURE_USE, ICSRES.AGENT_GROUP_CODE, ICSRES.FIELD2_FUTURE_USE, "+
            "INTEGRATION_ROLE,ICSRES.FIELD3_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,"+
            "ICSRES.FIELD6_FUTURE_USE, ICSRES.FIELD10_FUTURE_USE, ICSRES.FIELD11_FUTURE_USE, "+
            "ICSRES.RESOURCE_OBJECT, ICSRES.DOCUMENT_LINK, ICSRES.FIELD13_FUTURE_USE, ICSRES.FIELD14_FUTURE_USE, "+
            "ICSRES.FIELD15_FUTURE_USE, ICSRES.FIELD17_FUTURE_USE "+
            "FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE AND "+
            "ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE "+
            "WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ?";    

    /**
     * Full row keyed on code, type and sub-type, without a version filter, so more than one
     * version can match. Only IS_LOCKED is taken from the lock join, not user or time.
     */
    public static final String fetchProjectwithSubTypePS =
            "SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,"+
            "ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,"+
            "ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, "+
            "ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, "+
            "ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,ICSRES.BINDING_NAME,"+
            "ICSRES.SECURITY_POLICY,ICSRES.SO_TYPE,ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,"+
            "SOALOCK.IS_LOCKED,ICSRES.FIELD1_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE,ICSRES.FIELD13_FUTURE_USE,ICSRES.FIELD14_FUTURE_USE,ICSRES.FIELD15_FUTURE_USE,ICSRES.FIELD17_FUTURE_USE "+
            "FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE AND "+
            "ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE "+
            "WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ? AND ICSRES.RESOURCE_SUB_TYPE = ?";    


    /*****************************************************************************
     * COMMON GENERIC PREPARED STATEMENTS
     ******************************************************************************/
    public static final String fetchResourceBYType =
            "SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,"+
            "ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,"+
            "ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, "+
            "ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, "+
            "ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,ICSRES.BINDING_NAME,"+
            "ICSRES.SECURITY_POLICY,ICSRES.SO_TYPE,ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,"+
            "ICSRES.FIELD1_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE FROM ICS_RESOURCE ICSRES WHERE RESOURCE_TYPE= ?";

    /**
     * Unaliased COUNT(*): a reader must read it by position, not through ICS_RESOURCE_ROWCOUNT.
     */
    public static final String fetchResourceCountBYType =
            "SELECT count(*) FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?";

    /*****************************************************************************
     * ICS_ARTIFACTS TABLE PREPARED STATEMENTS, SPANS OVER ALL RESOURCE ENTITIES EXCEPT
     * FOR REF RESOURCES
     ******************************************************************************/
    public static final String insertArtifactsPS =
            "INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,"+
            "MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)";

    /**
     * Filters artifacts by both owning id and artifact RESOURCE_TYPE; selectProjectArtifactsPS
     * below drops the type filter and returns every artifact for the id.
     */
    public static final String selectAPILibraryArtifactsPS =
            "SELECT NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,"+
            "MAP_TYPE,FIELD1_FUTURE_USE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ? AND RESOURCE_TYPE = ?";

    /**
     * Returns all artifact rows under the given ICS_RESOURCE_ID, whatever their type.
     */
    public static final String selectProjectArtifactsPS =
            "SELECT NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,"+
            "MAP_TYPE,FIELD1_FUTURE_USE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ?";
    
    /**
     * Reads the five FIELDn columns that mergeArtifactsPS writes, for one id and name pair.
     */
    public static final String selectProjectArtifactsByNamePS =
            "SELECT FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, FIELD4_FUTURE_USE, FIELD5_FUTURE_USE "
            + "FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ? AND NAME = ?";

    /**
     * SQL gives AND higher precedence than OR, so the exclusion of the ICS_Schedule "_Reference"
     * type binds only to the NAME branch: rows matched by ICS_RESOURCE_ID are deleted whatever
     * their type, and rows matched by NAME are deleted unless they have that type. The excluded
     * type string is put together from ResourceTypes.ICS_Schedule when the class loads and is
     * embedded as a quoted literal.
     */
    public static final String deleteArtifactsPS =
            "DELETE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID= ? OR NAME= ? "+
                    "AND RESOURCE_TYPE NOT IN ('" + ResourceTypes.ICS_Schedule.toString() + "_Reference" + "')";
    
    /**
     * Oracle MERGE against a one-row DUAL source for an upsert in one statement. Fifteen markers
     * bind in order: id and name for the match, five field values for the update, then id, name,
     * type and the five fields again for the insert. The key therefore has to be bound twice and
     * the field values twice. RESOURCE_TYPE is only written on insert; an existing row keeps its
     * stored type.
     */
    public static final String mergeArtifactsPS =
            "MERGE INTO ICS_ARTIFACTS D " +
            "USING (SELECT ? ICS_RESOURCE_ID, ? NAME FROM DUAL) S " +
            "ON (D.ICS_RESOURCE_ID = S.ICS_RESOURCE_ID AND D.NAME = S.NAME) " +
            "WHEN MATCHED THEN UPDATE SET D.FIELD1_FUTURE_USE = ?, D.FIELD2_FUTURE_USE = ?, D.FIELD3_FUTURE_USE = ?, D.FIELD4_FUTURE_USE = ?, D.FIELD5_FUTURE_USE = ? "+
            "WHEN NOT MATCHED THEN INSERT (D.ICS_RESOURCE_ID, D.NAME, D.RESOURCE_TYPE, D.FIELD1_FUTURE_USE, D.FIELD2_FUTURE_USE, D.FIELD3_FUTURE_USE, D.FIELD4_FUTURE_USE, D.FIELD5_FUTURE_USE) "+
            "VALUES (?,?,?,?,?,?,?,?)";
    
    /**
     * Deletes a single artifact link identified by both id and name.
     */
    public static final String deleteArtifactsByNamePS =
            "DELETE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID= ? AND NAME = ?";

    /**
     * Deletes every artifact of one type under an id, for instance before re-inserting that set.
     */
    public static final String deleteArtifactsByResTypePS =
            "DELETE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID= ? AND RESOURCE_TYPE = ?";

    /**
     * Rewrites CONTENT alone for one version; markers bind as content, code, version, type.
     */
    public static final String updateResourceContentPS =
            "UPDATE ICS_RESOURCE SET CONTENT= ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ";

    /**
     * Changes the primary id of a resource along with its CODE and RESOURCE_TYPE. Bind new id, new
     * code, new type, then the old id. updateResourceIdForeignKey has to run as well, or
     * ICS_ARTIFACTS rows keep the old id.
     */
    public static final String updateResourceIdPrimaryKey =
            "UPDATE ICS_RESOURCE SET ICS_RESOURCE_ID = ?, CODE = ?, RESOURCE_TYPE = ? "+
            "WHERE  ICS_RESOURCE_ID = ?";

    /**
     * Only rewrites the ICS_RESOURCE_ID column of artifacts; artifact rows that mention the old id
     * in NAME are left unchanged.
     */
    public static final String updateResourceIdForeignKey =
            "UPDATE ICS_ARTIFACTS SET ICS_RESOURCE_ID = ? WHERE ICS_RESOURCE_ID = ?";

    /**
     * Lighter package listing than readPackagePS: only identity, content, state, lock flag and
     * FIELD1_FUTURE_USE, with the same three-column lock join.
     */
    public static final String fetchPackageProjectData =
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,"+
            "ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,ICS_RESOURCE.PERSISTED_STATE,"+
            "ICS_DISTRIBUTED_LOCK.IS_LOCKED,ICS_RESOURCE.FIELD1_FUTURE_USE FROM ICS_RESOURCE "+
            "LEFT OUTER JOIN "+
            "ICS_DISTRIBUTED_LOCK "+
            "ON ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "+
            "AND ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE "+
            "AND ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "+
            "WHERE ICS_RESOURCE.PACKAGE_NAME= ? ";


    /**
     * Identity, content and state for every row of one type, without lock data.
     */
    public static final String fetctAllProjectData =
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,"+
            "ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,ICS_RESOURCE.PERSISTED_STATE "+
            "FROM ICS_RESOURCE "+
            "WHERE ICS_RESOURCE.RESOURCE_TYPE= ? ";

    /**
     * Takes no markers: it sets FIELD2_FUTURE_USE to the string 'true' on exactly the two named
     * ICS_AppInstance codes. fetctSystemConnection reads that flag back.
     */
    public static final String updateSystemGeneratedConnectionFlagToTrue =
            "UPDATE ICS_RESOURCE SET FIELD2_FUTURE_USE = 'true' WHERE " +
            "RESOURCE_TYPE = 'ICS_AppInstance' AND (CODE = 'STAGE_FILE_CONNECTION' OR CODE = 'PRESEEDED_PROCESS_INSTANCE')";

    /**
     * Matches the text 'true' exactly, so a row holding any other casing or value is not returned.
     */
    public static final String fetctSystemConnection =
            "SELECT ICS_RESOURCE.CODE FROM ICS_RESOURCE WHERE " +
            "RESOURCE_TYPE = 'ICS_AppInstance' AND ICS_RESOURCE.FIELD2_FUTURE_USE = 'true'";

   /**
    * Sets FIELD2_FUTURE_USE on every row of the given type in one statement. Bind the flag value
    * first and the type second.
    */
   public static final String updateDVMMDSFLAG =
        "UPDATE ICS_RESOURCE SET FIELD2_FUTURE_USE= ? WHERE RESOURCE_TYPE= ?";

   /**
    * The != filter also drops rows whose FIELD2_FUTURE_USE is NULL, because comparing NULL is
    * never true. Bind type first, then the value to exclude.
    */
   public static final String fetchDVMData =
   "SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT, " +
   "ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, " +
   "ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.FIELD2_FUTURE_USE FROM ICS_RESOURCE ICSRES " +
   "WHERE ICSRES.RESOURCE_TYPE= ? AND ICSRES.FIELD2_FUTURE_USE != ?";

    /**
     * Finds the integrations whose ICS_RESOURCE_ID appears as ART.NAME on artifact rows pointing
     * at the given resource id and artifact type. The lock type 'ICS_ProjectV2' sits in the ON
     * clause, not the WHERE, so integrations without a lock row stay in the result with a NULL
     * IS_LOCKED. Rows come newest-updated first.
     */
    public static final String fetchIntegrationsByResource =
            "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE, DLOCK.IS_LOCKED FROM "+
            "ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME "+
            "LEFT OUTER JOIN "+
            "ICS_DISTRIBUTED_LOCK DLOCK "+
            "ON RES.CODE = DLOCK.FLOW_CODE "+
            "AND RES.VERSION = DLOCK.FLOW_VERSION "+
            "AND DLOCK.RESOURCE_TYPE = 'ICS_ProjectV2' "+
            "WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE = ? "+
            "ORDER BY RES.UPDATED_DATETIME DESC";
    
    /**
     * Same lookup and ordering as fetchIntegrationsByResource with the lock join removed, for
     * callers that do not need IS_LOCKED.
     */
    public static final String fetchIntegrationsByResourceWithoutLockData =
            "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE FROM "+
            "ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME "+
            "WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE = ? "+
            "ORDER BY RES.UPDATED_DATETIME DESC";
    

    /**
     * Reverse lookup: for an artifact NAME it returns every resource id and artifact type linked
     * to it.
     */
    public static final String fetchResArtForClone =
    "SELECT ART.ICS_RESOURCE_ID, ART.RESOURCE_TYPE FROM ICS_ARTIFACTS ART WHERE ART.NAME = ?";

    /**
     * Anti-join via LEFT JOIN with ART.NAME IS NULL, which keeps only ICS_ProjectV2 rows that no
     * artifact row names. DISTINCT removes repeats of an id and content pair.
     */
    public static final String FECTH_INTEGRATIONS_FOR_MIGRATION =
            "SELECT DISTINCT RES.ICS_RESOURCE_ID, RES.CONTENT FROM ICS_RESOURCE RES LEFT JOIN " +
            "ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME WHERE "+
            "RES.RESOURCE_TYPE='ICS_ProjectV2' AND ART.NAME IS NULL";

    /**
     * Takes no markers; it reads CODE of one fixed row identified by name and type literals, and
     * an empty result means that row is absent.
     */
    public static final String MIGRATION_INT_DEPENDANCY =
            "SELECT CODE FROM ICS_RESOURCE WHERE NAME ='MigrateIntegrationDependancy' " +
            "AND RESOURCE_TYPE='IntegrationDependancyMigrationProperty'";

    /**
     * Unaliased COUNT(*), read by position; the count includes every artifact row, so duplicate
     * links count more than once.
     */
    public static final String fecthIntegrationsCountByResource = 
            "SELECT COUNT(*) FROM ICS_ARTIFACTS ART WHERE ART.ICS_RESOURCE_ID= ? AND ART.RESOURCE_TYPE = ? ";


    /**
     * Opposite direction to fetchIntegrationsByResource: it joins on ART.ICS_RESOURCE_ID, so for a
     * given integration id in ART.NAME it lists the resources that integration uses,
     * newest-updated first.
     */
    public static final String fecthResourcesForIntegration =
            "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE,RES.DESCRIPTION FROM "+
            "ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.ICS_RESOURCE_ID "+
            "WHERE ART.NAME = ? AND ART.RESOURCE_TYPE = ? "+
            "ORDER BY RES.UPDATED_DATETIME DESC";

    /**
     * The text ends at "IN (", so a caller has to append the type list and the closing parenthesis
     * before it can be prepared. The first marker is the artifact NAME, and any markers in the
     * appended list follow it.
     */
    public static final String fecthIntegrationDependencies =
            "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE,RES.DESCRIPTION, RES.RESOURCE_TYPE "+
            "FROM "+
            "ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.ICS_RESOURCE_ID "+
            "WHERE ART.NAME = ? AND ART.RESOURCE_TYPE IN (";

    /**
     * Same join and lock handling as fetchIntegrationsByResource, plus RES.CONTENT, so the caller
     * gets each using integration's content too.
     */
    public static final String fetchAPILibFunUsingIntegration =
            "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE, RES.CONTENT, DLOCK.IS_LOCKED FROM "+
            "ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID = ART.NAME "+
            "LEFT OUTER JOIN "+
            "ICS_DISTRIBUTED_LOCK DLOCK "+
            "ON RES.CODE = DLOCK.FLOW_CODE "+
            "AND RES.VERSION = DLOCK.FLOW_VERSION "+
            "AND DLOCK.RESOURCE_TYPE = 'ICS_ProjectV2' "+
            "WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE = ? "+
            "ORDER BY RES.UPDATED_DATETIME DESC";

    /**
     * COUNT(ARTI.ICS_RESOURCE_ID) counts only joined artifact rows, so a resource with no
     * artifacts appears with USEDCOUNT 0. The type test sits in the WHERE after the outer join, so
     * a resource whose artifact rows all have some other type yields no row at all. Binds resource
     * type, then artifact type.
     */
    public static final String fetchAllResourcesWithOnlyMetadata =
            "SELECT RES.CODE,RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE," +
            "RES.DESCRIPTION,RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.INTEGRATION_ROLE, COUNT(ARTI.ICS_RESOURCE_ID)  AS USEDCOUNT FROM "+
            "ICS_RESOURCE RES LEFT OUTER JOIN "+
            "ICS_ARTIFACTS ARTI ON RES.ICS_RESOURCE_ID = ARTI.ICS_RESOURCE_ID "+
            "WHERE RES.RESOURCE_TYPE = ? AND (ARTI.RESOURCE_TYPE = ? OR ARTI.RESOURCE_TYPE IS NULL) "+
            "GROUP BY RES.CODE, RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE,RES.DESCRIPTION, RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.INTEGRATION_ROLE";
    
    /**
     * Same as fetchAllResourcesWithOnlyMetadata with one more filter on RES.FIELD2_FUTURE_USE,
     * bound as the third marker.
     */
    public static final String fetchAllConnectionsWithOnlyMetadata =
            "SELECT RES.CODE,RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE," +
            "RES.DESCRIPTION,RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.INTEGRATION_ROLE, COUNT(ARTI.ICS_RESOURCE_ID)  AS USEDCOUNT FROM "+
            "ICS_RESOURCE RES LEFT OUTER JOIN "+
            "ICS_ARTIFACTS ARTI ON RES.ICS_RESOURCE_ID = ARTI.ICS_RESOURCE_ID "+
            "WHERE RES.RESOURCE_TYPE = ? AND (ARTI.RESOURCE_TYPE = ? OR ARTI.RESOURCE_TYPE IS NULL) "+
            "AND RES.FIELD2_FUTURE_USE = ? "+
            "GROUP BY RES.CODE, RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE,RES.DESCRIPTION, RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.INTEGRATION_ROLE";

    /**
     * The inner query groups artifacts by model type and NAME, and the outer one counts those
     * groups per model type. For example, artifact rows named A, A and B under model X give inner
     * groups (X,A) and (X,B), so INTEGRATION_COUNT is 2. Artifacts with no matching resource carry
     * a NULL MODEL_TYPE, and COUNT of that column gives 0 for the NULL group.
     */
    public static final String fetchIntegrationsCountByAdapterType = "SELECT MODEL_TYPE ,COUNT(MODEL_TYPE) AS INTEGRATION_COUNT FROM "+
            "(SELECT RES.MODEL_TYPE,ARTS.NAME, COUNT( RES.ICS_RESOURCE_ID) AS PROJECTCOUNT FROM "+
            "ICS_ARTIFACTS ARTS LEFT OUTER JOIN "+
            "ICS_RESOURCE RES ON ARTS.ICS_RESOURCE_ID = RES.ICS_RESOURCE_ID "+
            "WHERE ARTS.RESOURCE_TYPE = ? "+
            "GROUP BY RES.MODEL_TYPE, ARTS.NAME) "+
            "GROUP BY MODEL_TYPE";

    /**
     * First collects the distinct resource ids used by resources of the given type and state
     * through artifacts of the given type. It then counts those whose FIELD2_FUTURE_USE equals the
     * last marker. DISTINCT stops a resource used by several integrations from being counted more
     * than once. Markers: type, state, artifact type, flag.
     */
    public static final String getConnectionsCountUsedInActiveIntegration =
            "SELECT COUNT(RES1.ICS_RESOURCE_ID) AS ACTIVECONCOUNT FROM (SELECT DISTINCT ARTI.ICS_RESOURCE_ID AS RESOURCE_ID FROM "+
            "ICS_RESOURCE RES JOIN ICS_ARTIFACTS ARTI ON RES.ICS_RESOURCE_ID = ARTI.NAME "+
            "WHERE RES.RESOURCE_TYPE = ? AND RES.PERSISTED_STATE = ? AND ARTI.RESOURCE_TYPE = ? ) "+
            " RESULTSET JOIN ICS_RESOURCE RES1 ON RES1.ICS_RESOURCE_ID = RESULTSET.RESOURCE_ID "+
            "WHERE RES1.FIELD2_FUTURE_USE = ? ";

    /**
     * Markers bind as artifact type, resource id, state, which is the reverse of the id-then-type
     * order in fetchIntegrationsByResource. The integration type is fixed to 'ICS_ProjectV2'.
     */
    public static final String fetchActiveIntegrationsUsedByResource =
            "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE "+
            "FROM ICS_RESOURCE RES "+
            "JOIN ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID=ART.NAME "+
            "WHERE RES.RESOURCE_TYPE='ICS_ProjectV2' "+
            "AND ART.RESOURCE_TYPE=? "+
            "AND ART.ICS_RESOURCE_ID=? "+
            "AND RES.PERSISTED_STATE=? "+
            "ORDER BY RES.UPDATED_DATETIME DESC";

    /**
     * Replaces RESOURCE_OBJECT on every version of the code and type, since no version is given.
     */
    public static final String updateConnectionSourceArtifacts =
            "UPDATE ICS_RESOURCE SET RESOURCE_OBJECT = ? WHERE CODE = ? AND RESOURCE_TYPE= ? ";

    /**
     * Prefix only: a caller has to append the type list and the closing parenthesis. The first
     * marker is the upper bound and the second the lower, both exclusive. For example, binding
     * 10:00 and 09:00 counts rows updated strictly between them.
     */
    public static final String getNumberOfUserResourceModified_prefix =
            "SELECT  COUNT(1) FROM ICS_RESOURCE where  UPDATED_DATETIME < ? AND UPDATED_DATETIME > ? AND RESOURCE_TYPE in ( ";

    /**
     * Prefix only, with no markers of its own; the appended type list and closing parenthesis
     * complete it.
     */
    public static final String getNumberOfUserResources_prefix =
            "SELECT  COUNT(1) FROM ICS_RESOURCE WHERE  RESOURCE_TYPE in ( ";
    
    /**
     * Binds flow code, flow version and schedule name, and returns each name and value pair for
     * that schedule.
     */
    public static final String FECTH_SCHEDULE_PARAMETER =
            "select ICS_SCHEDULE_PARAMS.PARAM_NAME, ICS_SCHEDULE_PARAMS.PARAM_VALUE from ICS_SCHEDULE_PARAMS " +
            "WHERE ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ? and ICS_SCHEDULE_PARAMS.SCHEDULE_NAME = ?";
    
    /**
     * Drops the schedule-name filter and adds key and date columns, so it returns the parameters
     * of every schedule of the flow version.
     */
    public static final String FECTH_SCHEDULE_PARAMETERS =
            "select ICS_SCHEDULE_PARAMS.FLOW_CODE, ICS_SCHEDULE_PARAMS.FLOW_VERSION, ICS_SCHEDULE_PARAMS.SCHEDULE_NAME, ICS_SCHEDULE_PARAMS.PARAM_NAME, ICS_SCHEDULE_PARAMS.PARAM_VALUE, ICS_SCHEDULE_PARAMS.CREATION_DATE, ICS_SCHEDULE_PARAMS.MODIFIED_DATE from ICS_SCHEDULE_PARAMS " +
            "WHERE ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ? ";

    /**
     * Existence probe keyed on code, version and parameter name without the schedule name, so a
     * match under any schedule counts.
     */
    public static final String SEARCH_SCHEDULE_PARAMETERS =
            "select ICS_SCHEDULE_PARAMS.FLOW_CODE from ICS_SCHEDULE_PARAMS " +
            "WHERE ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ? and ICS_SCHEDULE_PARAMS.PARAM_NAME = ? ";
    
    /**
     * Seven markers in column order; both date columns are supplied by the caller.
     */
    public static final String insertScheduleParamsPS =
            "INSERT INTO ICS_SCHEDULE_PARAMS(FLOW_CODE,FLOW_VERSION,SCHEDULE_NAME,PARAM_NAME,PARAM_VALUE,CREATION_DATE,MODIFIED_DATE) "+
            "VALUES(?, ?, ?, ?, ?, ?, ?)";

    /**
     * The value and modified date bind first, followed by the four key columns code, version,
     * schedule and parameter name.
     */
    public static final String updateScheduleParamsPS =
            "UPDATE ICS_SCHEDULE_PARAMS SET PARAM_VALUE= ?, MODIFIED_DATE=? WHERE FLOW_CODE = ? AND FLOW_VERSION= ? AND SCHEDULE_NAME= ? AND PARAM_NAME= ?";
    
    /**
     * Oracle MERGE upsert keyed on all four parameter keys: four key markers for the match, one
     * value for the update, then the four keys and the value again for the insert, ten in total.
     * Neither branch sets CREATION_DATE or MODIFIED_DATE.
     */
    public static final String UPDATE_SHEDULE_PATAMETER = "MERGE INTO ICS_SCHEDULE_PARAMS D " +
            "USING (SELECT ? FLOW_CODE, ? FLOW_VERSION, ? SCHEDULE_NAME, ? PARAM_NAME FROM DUAL) S " +
            "ON (D.FLOW_CODE = S.FLOW_CODE AND D.FLOW_VERSION = S.FLOW_VERSION AND D.SCHEDULE_NAME = S.SCHEDULE_NAME AND D.PARAM_NAME = S.PARAM_NAME) " +
            "WHEN MATCHED THEN UPDATE SET D.PARAM_VALUE = ? "+
            "WHEN NOT MATCHED THEN INSERT (D.FLOW_CODE, D.FLOW_VERSION, D.SCHEDULE_NAME, D.PARAM_NAME, D.PARAM_VALUE) "+
            "VALUES (?,?,?,?,?)";

    /**
     * Removes every parameter of every schedule for the flow version.
     */
    public static final String DELETE_SCHEDULE_PARAMETER =
            "DELETE FROM ICS_SCHEDULE_PARAMS WHERE ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ?";
    
    /**
     * Insert-if-absent: it only inserts when no row has the id in the first marker, and does
     * nothing on a match, so existing rows are never overwritten. The seven insert markers follow,
     * starting with the id again.
     */
    public static final String RESOURCEMAPPINGPERSISTENCEQUERY = "MERGE INTO ICS_RESOURCE RES USING DUAL " +
            			"ON  (RES.ICS_RESOURCE_ID= ?)" + 
            			"WHEN NOT MATCHED THEN INSERT "+ 			
            			"(RES.ICS_RESOURCE_ID,RES.NAME,RES.CODE,RES.VERSION,RES.RESOURCE_TYPE,RES.CREATED_DATETIME,RES.UPDATED_DATETIME) "+
            			"VALUES(?, ?, ?, ?, ?, ?, ?)";			

    /**
     * Binds resource id, then mapping type, and returns one RESOURCE_NAME per mapping row.
     */
    public static final String FETCHRESOURCEMAPPINGBYTYPE = "SELECT RESM.RESOURCE_NAME FROM "+
            					"ICS_RESOURCE_MAPPING RESM WHERE RESM.ICS_RESOURCE_ID =? AND RESM.MAPPING_TYPE = ?";

    /**
     * The mapping types are fixed literals, so only the resource id is bound; MAPPING_TYPE is
     * returned to tell keywords from smart tags.
     */
    public static final String FETCH_KEYWORDS_AND_SMARTTAGS =
            "SELECT RESM.RESOURCE_NAME, RESM.MAPPING_TYPE FROM ICS_RESOURCE_MAPPING RESM WHERE RESM.ICS_RESOURCE_ID =? AND RESM.MAPPING_TYPE IN ('ICS_KEYWORD', 'ICS_SMARTTAGS')";

    /**
     * The single marker stands for a whole predicate. The table alias repeats the table name, so
     * that predicate can qualify columns as ICS_RESOURCE.
     */
    public static final String SEARCHKEYWORDS = "SELECT DISTINCT NAME FROM ICS_RESOURCE ICS_RESOURCE WHERE (?) ";

    /**
     * Each LISTAGG subquery joins that resource's mapping names of one type, sorted and separated
     * by ';', and yields NULL when there are none. The derived table is aliased
     * ICS_RESOURCE_MAPPING so the main predicate can refer to its id. DISTINCT keeps one row per
     * resource even when several mappings match. Markers stand for the mapping predicate, the main
     * predicate, the sort column and the direction.
     */
    public static final String FETCH_KEYWORDRESOURCES_WITHOUT_PAGINATION =
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION," +
            "ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,ICS_RESOURCE.DESCRIPTION," +
            "ICS_RESOURCE.PERSISTED_STATE," +
            "ICS_RESOURCE.PACKAGE_NAME ," +
            "ICS_RESOURCE.MODEL_TYPE," +
            "ICS_RESOURCE.RESOURCE_SUB_TYPE," +
            "ICS_RESOURCE.PATTERN," +
            "ICS_RESOURCE.MEP_TYPE," +
            "ICS_RESOURCE.CREATEDBY," +
            "ICS_RESOURCE.CREATED_DATETIME," +
            "ICS_RESOURCE.UPDATEDBY ," +
            "ICS_RESOURCE.UPDATED_DATETIME,ICS_RESOURCE.ENDPOINTURL,"+
            "ICS_RESOURCE.AGENT_GROUP_CODE," +
            "ICS_DISTRIBUTED_LOCK.IS_LOCKED," +
            "ICS_DISTRIBUTED_LOCK.USER_NAME," +
            "ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME," +
            "ICS_RESOURCE.FIELD1_FUTURE_USE," +
            "ICS_RESOURCE.INTEGRATION_ROLE," +
            "ICS_RESOURCE.PROXYENDPOINTURL," +
            "ICS_RESOURCE.TRACING_ENABLED," +
            "ICS_RESOURCE.FIELD6_FUTURE_USE," +
            "ICS_RESOURCE.FIELD4_FUTURE_USE," +
            "ICS_RESOURCE.FIELD5_FUTURE_USE," +
            "ICS_RESOURCE.FIELD2_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD10_FUTURE_USE," +
            "ICS_RESOURCE.FIELD11_FUTURE_USE," +
            "ICS_RESOURCE.FIELD7_FUTURE_USE," +
            "ICS_RESOURCE.DOCUMENT_LINK, " + 
            "ICS_RESOURCE.FIELD13_FUTURE_USE, " + 
            "ICS_RESOURCE.FIELD14_FUTURE_USE," + 
            "ICS_RESOURCE.FIELD15_FUTURE_USE," + 
            "ICS_RESOURCE.FIELD17_FUTURE_USE," + 
            "(SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) FROM ICS_RESOURCE_MAPPING REMP WHERE REMP.MAPPING_TYPE='ICS_KEYWORD' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS KEYWORDS, " +
            "(SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) FROM ICS_RESOURCE_MAPPING REMP WHERE REMP.MAPPING_TYPE='ICS_SMARTTAGS' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS SMARTTAGS " +
            "FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on " +
            "ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE and " +
            "ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and "+
            "ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "+
            "LEFT OUTER JOIN " +
            "(SELECT DISTINCT ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID FROM ICS_RESOURCE_MAPPING WHERE ?) ICS_RESOURCE_MAPPING " +
            "ON ICS_RESOURCE.ICS_RESOURCE_ID = ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID "+
            "WHERE (?) ORDER BY ? ? ";
            

    /**
     * Combines the keyword listing with the ROWNUM paging of FETCH_RESOURCES_WITH_PAGINATION,
     * giving six markers: mapping predicate, main predicate, sort column, direction, inclusive
     * upper row and inclusive lower row. KEYWORDS and SMARTTAGS are passed through the outer
     * layer, so columns added inside must also be listed outside.
     */
    public static final String FETCH_KEYWORDRESOURCES_WITH_PAGINATION =
            "SELECT outerq.NAME,outerq.CODE,outerq.VERSION," +
            "outerq.RESOURCE_TYPE,outerq.CONTENT,outerq.DESCRIPTION," +
            "outerq.PERSISTED_STATE," +
            "outerq.PACKAGE_NAME ," +
            "outerq.MODEL_TYPE," +
            "outerq.RESOURCE_SUB_TYPE," +
            "outerq.PATTERN," +
            "outerq.MEP_TYPE," +
            "outerq.CREATEDBY," +
            "outerq.CREATED_DATETIME," +
            "outerq.UPDATEDBY ," +
            "outerq.UPDATED_DATETIME,outerq.ENDPOINTURL,"+
            "outerq.AGENT_GROUP_CODE," +
            "outerq.IS_LOCKED," +
            "outerq.USER_NAME," +
            "outerq.LOCK_ACQUIRE_TIME," +
            "outerq.FIELD1_FUTURE_USE," +
            "outerq.INTEGRATION_ROLE," +
            "outerq.PROXYENDPOINTURL," +
            "outerq.TRACING_ENABLED," +
            "outerq.FIELD6_FUTURE_USE," +
            "outerq.FIELD4_FUTURE_USE," +
            "outerq.FIELD5_FUTURE_USE," +
            "outerq.FIELD2_FUTURE_USE, " +
            "outerq.FIELD10_FUTURE_USE," +
            "outerq.FIELD11_FUTURE_USE," +
            "outerq.FIELD7_FUTURE_USE," +
            "outerq.DOCUMENT_LINK," +
            "outerq.KEYWORDS," +
            "outerq.SMARTTAGS," +
            "outerq.FIELD13_FUTURE_USE," +
            "outerq.FIELD14_FUTURE_USE, " +
            "outerq.FIELD15_FUTURE_USE, "+
            "outerq.FIELD17_FUTURE_USE "+
            "FROM ( " +
            "SELECT ROWNUM irownum, innerq.* " +
            "FROM ( " +
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION," +
            "ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,ICS_RESOURCE.DESCRIPTION," +
            "ICS_RESOURCE.PERSISTED_STATE," +
            "ICS_RESOURCE.PACKAGE_NAME ," +
            "ICS_RESOURCE.MODEL_TYPE," +
            "ICS_RESOURCE.RESOURCE_SUB_TYPE," +
            "ICS_RESOURCE.PATTERN," +
            "ICS_RESOURCE.MEP_TYPE," +
            "ICS_RESOURCE.CREATEDBY," +
            "ICS_RESOURCE.CREATED_DATETIME," +
            "ICS_RESOURCE.UPDATEDBY ," +
            "ICS_RESOURCE.UPDATED_DATETIME,ICS_RESOURCE.ENDPOINTURL,"+
            "ICS_RESOURCE.AGENT_GROUP_CODE," +
            "ICS_DISTRIBUTED_LOCK.IS_LOCKED," +
            "ICS_DISTRIBUTED_LOCK.USER_NAME," +
            "ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME," +
            "ICS_RESOURCE.FIELD1_FUTURE_USE," +
            "ICS_RESOURCE.INTEGRATION_ROLE," +
            "ICS_RESOURCE.PROXYENDPOINTURL," +
            "ICS_RESOURCE.TRACING_ENABLED," +
            "ICS_RESOURCE.FIELD6_FUTURE_USE," +
            "ICS_RESOURCE.FIELD4_FUTURE_USE," +
            "ICS_RESOURCE.FIELD5_FUTURE_USE," +
            "ICS_RESOURCE.FIELD2_FUTURE_USE, " +
            "ICS_RESOURCE.FIELD10_FUTURE_USE," +
            "ICS_RESOURCE.FIELD11_FUTURE_USE," +
            "ICS_RESOURCE.FIELD7_FUTURE_USE," +
            "ICS_RESOURCE.DOCUMENT_LINK, " + 
            "ICS_RESOURCE.FIELD13_FUTURE_USE," + 
            "ICS_RESOURCE.FIELD14_FUTURE_USE, " + 
            "ICS_RESOURCE.FIELD15_FUTURE_USE, " + 
            "ICS_RESOURCE.FIELD17_FUTURE_USE, " + 
            "(SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) FROM ICS_RESOURCE_MAPPING REMP WHERE REMP.MAPPING_TYPE='ICS_KEYWORD' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS KEYWORDS, " +
            "(SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) FROM ICS_RESOURCE_MAPPING REMP WHERE REMP.MAPPING_TYPE='ICS_SMARTTAGS' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS SMARTTAGS " +
            "FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on " +
            "ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE and " +
            "ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and "+
            "ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "+
            "LEFT OUTER JOIN " +
            "(SELECT DISTINCT ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID FROM ICS_RESOURCE_MAPPING WHERE ?) ICS_RESOURCE_MAPPING " +
            "ON ICS_RESOURCE.ICS_RESOURCE_ID = ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID "+
            "WHERE (?) ORDER BY ? ?) innerq "+
            "WHERE (ROWNUM <= ?) ) outerq "+
            "WHERE (irownum >= ?) ";

	/**
	 * Row count to go with the keyword listings: the first marker is the count argument, the
	 * second the mapping predicate and the third the main predicate, with the result aliased
	 * ROWCOUNT.
	 */
	public static final String FETCH_RESOURCES_COUNT_WITH_KEYWORDS =
			"SELECT count(?) AS ROWCOUNT FROM ICS_RESOURCE " +
					"LEFT OUTER JOIN " +
					"(SELECT DISTINCT ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID FROM ICS_RESOURCE_MAPPING WHERE ?) ICS_RESOURCE_MAPPING " +
					"ON ICS_RESOURCE.ICS_RESOURCE_ID = ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID "+
					"WHERE (?)";

	/**
	 * Keyed on code and type with no version, so it can return one row per version. NAME is
	 * returned together with the two trace columns.
	 */
	public static final String fetchGlobalTraceEnableValue =
    	    "SELECT TRACING_ENABLED, FIELD6_FUTURE_USE, NAME FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? ";
	 /**
	  * Sets the two trace columns on one version only; binds trace flag, FIELD6 value, code,
	  * version, type.
	  */
	 public static final String updateIntegrationLevelTraceValues =
	    	    "UPDATE ICS_RESOURCE SET TRACING_ENABLED= ?, FIELD6_FUTURE_USE= ? WHERE CODE = ? AND VERSION = ? AND RESOURCE_TYPE= ?";
	 
	 //updating name as well
	 public static final String updateGlobalTraceValues =
	    	    "UPDATE ICS_RESOURCE SET TRACING_ENABLED= ?, FIELD6_FUTURE_USE= ?, NAME = ? WHERE CODE = ? AND RESOURCE_TYPE= ?";
	 
	 /**
	  * Keyed on ICS_RESOURCE_ID and sets state along with FIELD9, FIELD10 and FIELD12 in one
	  * statement. Those columns are read back by fetchDeploymentError, fetchActivationStartTime
	  * and fetchShortSummaryDeploymentError.
	  */
	 public static final String updateIARPersistedState =
	    	    "UPDATE ICS_RESOURCE SET PERSISTED_STATE = ?, FIELD9_FUTURE_USE = ?, " +
	    	    "FIELD10_FUTURE_USE = ? , FIELD12_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? ";
	 
	 /**
	  * Writes FIELD11_FUTURE_USE by id; fetchActivationUniqueId reads the same column by code,
	  * version and type.
	  */
	 public static final String persistActivationUniqueId =
	    	    "UPDATE ICS_RESOURCE SET FIELD11_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? ";
	
	 /**
	  * Updates every row in the package whatever its resource type. Bind sub-type first, then
	  * package name.
	  */
	 public static final String updateProjectTypeOfAllProjectsInPackage =
	    	    "UPDATE ICS_RESOURCE SET RESOURCE_SUB_TYPE = ? WHERE PACKAGE_NAME = ? ";
	 
	 /**
	  * Writes only FIELD9_FUTURE_USE, leaving state and the other activation columns as they are.
	  */
	 public static final String saveActivationFailureDetails =
	    	    "UPDATE ICS_RESOURCE SET FIELD9_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? ";
	 
	 /**
	  * Reads back the FIELD9_FUTURE_USE value written by saveActivationFailureDetails or
	  * updateIARPersistedState.
	  */
	 public static final String fetchDeploymentError =
			"SELECT FIELD9_FUTURE_USE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ";
	 
	 /**
	  * Reads FIELD10_FUTURE_USE as written by updateIARPersistedState.
	  */
	 public static final String fetchActivationStartTime = 
			 "SELECT FIELD10_FUTURE_USE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ";
     
	 /**
	  * Reads FIELD12_FUTURE_USE as written by updateIARPersistedState.
	  */
	 public static final String fetchShortSummaryDeploymentError =
		 "SELECT FIELD12_FUTURE_USE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ";
	 
	 /**
	  * Existence probe by id: a row means a record with that id exists.
	  */
	 public static final String fetchInProgressFlag = 
		 "SELECT CODE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ";
	 
	 /**
	  * Inserts only five columns; every other column of the new row gets whatever the table's
	  * defaults give it.
	  */
	 public static final String insertInprogressFlag = 
		 "INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,ICS_RESOURCE_ID) VALUES(?, ?, ?, ?, ?) ";
	 
	 /**
	  * Takes no markers; it lists code and version of every row whose state is the literal
	  * 'ACTIVATION_INPROGRESS', of any resource type.
	  */
	 public static final String fetchIARInProgress =
	 "SELECT CODE, VERSION FROM ICS_RESOURCE WHERE PERSISTED_STATE = 'ACTIVATION_INPROGRESS'";
	     
     /**
      * Deletes every row of the given type, across all codes and versions, in one execution.
      */
     public static final String deleteAllResourceObjects =
	 "DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?";
     
     /**
      * Reads GUID from a table named VERSION, separate from the VERSION column of ICS_RESOURCE.
      */
     public static final String GET_DB_SCHEMA_VERSION =
                                "SELECT GUID FROM VERSION";
            
	/**
	 * Binds id, name and mapping type; FETCHRESOURCEMAPPINGBYTYPE and the keyword queries read
	 * these rows back.
	 */
	public static final String insertResourceMappingPS =
		"INSERT INTO ICS_RESOURCE_MAPPING (ICS_RESOURCE_ID,RESOURCE_NAME,MAPPING_TYPE) VALUES (?,?,?)";
	
	/**
	 * Removes every mapping type for the id at once, so keywords and smart tags go together.
	 */
	public static final String deleteResourceMapping =
		"DELETE FROM ICS_RESOURCE_MAPPING WHERE ICS_RESOURCE_ID = ? ";
	
	/**
	 * Checks two resource ids against one artifact NAME; the result shows which of the two have a
	 * link row with that name.
	 */
	public static final String GET_INTEGRATION_USING_LOCAL_CALL =
		"SELECT ICS_RESOURCE_ID FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID IN (? , ?) AND NAME = ? ";

	/**
	 * Rewrites activation and endpoint columns plus audit fields for one version. It binds nine
	 * SET values, then code, version and type at 10 to 12.
	 */
	public static final String updateActivationParamsAndEndpointInfo =
		"UPDATE ICS_RESOURCE SET TRACING_ENABLED = ?, FIELD6_FUTURE_USE = ?, FIELD7_FUTURE_USE = ? ,"
		+ "PROXYENDPOINTURL = ?, ENDPOINTURL = ?, FIELD3_FUTURE_USE = ?, "
		+ "BINDING_NAME = ?, UPDATEDBY = ?, UPDATED_DATETIME = ? "
		+ "WHERE CODE = ? AND VERSION = ? AND RESOURCE_TYPE = ? ";
    
    //ICS RESOURCE TABLE AND FIELDS
    public static final String ICS_RESOURCE_TABLE = "ICS_RESOURCE";
    /**
     * The names from here down are looked up in result sets, so each has to equal the column label
     * the matching query returns.
     */
    public static final String ICS_RESOURCE_NAME = "NAME";
    public static final String ICS_RESOURCE_CODE = "CODE";
    public static final String ICS_RESOURCE_VERSION = "VERSION";
    public static final String ICS_RESOURCE_RESOURCE_TYPE = "RESOURCE_TYPE";
    public static final String ICS_RESOURCE_CONTENT = "CONTENT";
    public static final String ICS_RESOURCE_RESOURCE_OBJECT = "RESOURCE_OBJECT";
    public static final String ICS_RESOURCE_DESCRIPTION = "DESCRIPTION";
    public static final String ICS_RESOURCE_PERSISTED_STATE = "PERSISTED_STATE";
    public static final String ICS_RESOURCE_PACKAGE_NAME = "PACKAGE_NAME";
    public static final String ICS_RESOURCE_ENDPOINTURL = "ENDPOINTURL";
    public static final String ICS_RESOURCE_MODEL_TYPE = "MODEL_TYPE";
    public static final String ICS_RESOURCE_AGENT_GROUP_CODE = "AGENT_GROUP_CODE";
    public static final String ICS_RESOURCE_RESOURCE_SUB_TYPE = "RESOURCE_SUB_TYPE";
    public static final String ICS_RESOURCE_PATTERN = "PATTERN";
    public static final String ICS_RESOURCE_MEP_TYPE = "MEP_TYPE";
    public static final String ICS_RESOURCE_CREATEDBY = "CREATEDBY";
    public static final String ICS_RESOURCE_CREATED_DATETIME = "CREATED_DATETIME";
    public static final String ICS_RESOURCE_UPDATEDBY = "UPDATEDBY";
    public static final String ICS_RESOURCE_UPDATED_DATETIME = "UPDATED_DATETIME";
    /**
     * Only selected by fetchResourceObjectData and fetchResourceObjectDataByCode, so a lookup of
     * this label on other result sets finds no such column.
     */
    public static final String ICS_RESOURCE_IMPORT_DATETIME = "IMPORT_DATETIME";
    public static final String ICS_RESOURCE_FIELD1_FUTURE_USE = "FIELD1_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD2_FUTURE_USE = "FIELD2_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD3_FUTURE_USE = "FIELD3_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD4_FUTURE_USE = "FIELD4_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD5_FUTURE_USE = "FIELD5_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD6_FUTURE_USE = "FIELD6_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD7_FUTURE_USE = "FIELD7_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD8_FUTURE_USE = "FIELD8_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD9_FUTURE_USE = "FIELD9_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD12_FUTURE_USE = "FIELD12_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD10_FUTURE_USE = "FIELD10_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD11_FUTURE_USE = "FIELD11_FUTURE_USE";
    public static final String ICS_RESOURCE_DOCUMENT_LINK = "DOCUMENT_LINK";
    /**
     * Alias given to COUNT results in the count queries that use AS ROWCOUNT; unaliased counts
     * cannot be read by this name.
     */
    public static final String ICS_RESOURCE_ROWCOUNT = "ROWCOUNT";
    public static final String ICS_RESOURCE_FIELD13_FUTURE_USE = "FIELD13_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD14_FUTURE_USE = "FIELD14_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD15_FUTURE_USE = "FIELD15_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD16_FUTURE_USE = "FIELD16_FUTURE_USE";
    public static final String ICS_RESOURCE_FIELD17_FUTURE_USE = "FIELD17_FUTURE_USE";
    public static final String ICS_RESOURCE_PROXYENDPOINTURL = "PROXYENDPOINTURL";
    public static final String ICS_RESOURCE_BINDING_NAME = "BINDING_NAME";
    public static final String ICS_RESOURCE_SECURITY_POLICY = "SECURITY_POLICY";
    public static final String ICS_RESOURCE_SO_TYPE = "SO_TYPE";
    public static final String ICS_RESOURCE_TRACKING_INSTANCE_NAME = "TRACKING_INSTANCE_NAME";
    public static final String ICS_RESOURCE_TRACING_ENABLED = "TRACING_ENABLED";
    public static final String ICS_RESOURCE_STAGE_DIR = "STAGE_DIR";
    public static final String ICS_RESOURCE_INTEGRATION_ROLE = "INTEGRATION_ROLE";
    public static final String ICS_RESOURCE_INSTALL_SOURCE = "INSTALL_SOURCE";
    public static final String ICS_RESOURCE_ALIAS_NAME = "ALIAS_NAME";
    public static final String ICS_RESOURCE_EXPIRY_DATE = "EXPIRY_DATE";
    /**
     * A filesystem-style path, not a column name, though it shares the ICS_RESOURCE_ prefix.
     */
    public static final String ICS_RESOURCE_STG_DIR = "/ics/stage";

    //ICS_ARTIFACTS TABLE AND FIELDS
    public static final String ICS_RESOURCE_ICS_RESOURCE_ID = "ICS_RESOURCE_ID";
    
    /**
     * Same label as ICS_RESOURCE_ICS_RESOURCE_ID, because both tables name the column
     * ICS_RESOURCE_ID.
     */
    public static final String ICS_ARTIFACTS_ICS_RESOURCE_ID = "ICS_RESOURCE_ID";
    public static final String ICS_ARTIFACTS_NAME = "NAME";
    public static final String ICS_ARTIFACTS_CONTENT = "CONTENT";
    public static final String ICS_ARTIFACTS_RESOURCE_PATH = "RESOURCE_PATH";
    public static final String ICS_ARTIFACTS_RESOURCE_TYPE = "RESOURCE_TYPE";
    public static final String ICS_ARTIFACTS_MAP_TYPE = "MAP_TYPE";
    /**
     * Value "RUNTIMEMAP"; ICS_PROJECT_DESIGNTIME_MAP below holds "DESIGNTIMEMAP". These are values
     * rather than column names.
     */
    public static final String ICS_PROJECT_RUNTIME_MAP = "RUNTIMEMAP";
    public static final String ICS_PROJECT_DESIGNTIME_MAP = "DESIGNTIMEMAP";
    /**
     * IS_LOCKED, USER_NAME and LOCK_ACQUIRE_TIME come from the ICS_DISTRIBUTED_LOCK outer join and
     * are NULL for resources without a lock row.
     */
    public static final String ICS_RESOURCE_IS_LOCKED = "IS_LOCKED";
    public static final String ICS_DISTRIBUTED_LOCK_USER_NAME = "USER_NAME";
    public static final String ICS_DISTRIBUTED_LOCKED_DATE = "LOCK_ACQUIRE_TIME";
    /**
     * These five labels match the columns written by mergeArtifactsPS and read by
     * selectProjectArtifactsByNamePS.
     */
    public static final String ICS_ARTIFACTS_FIELD1_FUTURE_USE = "FIELD1_FUTURE_USE";
    public static final String ICS_ARTIFACTS_FIELD2_FUTURE_USE = "FIELD2_FUTURE_USE";
    public static final String ICS_ARTIFACTS_FIELD3_FUTURE_USE = "FIELD3_FUTURE_USE";
    public static final String ICS_ARTIFACTS_FIELD4_FUTURE_USE = "FIELD4_FUTURE_USE";
    public static final String ICS_ARTIFACTS_FIELD5_FUTURE_USE = "FIELD5_FUTURE_USE";

    /**
     * Takes no markers; it deletes the row whose id is the fixed literal in the text.
     */
    public static final String deletePropertyFileQuery
        = "DELETE FROM ICS_RESOURCE" +
                " where ics_resource_id ='ICS_PROPERTIES01.00.0000ICSEnvironment.properties'";
    
    public static final String ICS_PROJECT_PUBLISHER_PROPERTY = "INTEGRATIONPUBLISHERPROPERTIES";
    
    /**
     * Labels of the two columns returned by readAllCustomAdapterPS.
     */
    public static final String CA_DEPLOYMENT_ARTIFACT_NAME = "ARTIFACT_NAME";
    public static final String CA_DEPLOYMENT_ARTIFACT = "ARTIFACT";
    
    public static final String ICS_RESOURCE_MAPPING = "ICS_RESOURCE_MAPPING";
    public static final String RESOURCE_NAME = "RESOURCE_NAME";
    /**
     * Opening fragment: together with CTE_CONDITION it wraps a condition on ICS_RESOURCE_MAPPING
     * into a parenthesized subquery that follows an "=". It opens two parentheses that
     * CTE_CONDITION closes, so the text placed between them must not leave any parenthesis open.
     */
    public static final String CTE_RESOURCE_MAPPING = "= (WITH CTE AS (SELECT DISTINCT ICS_RESOURCE_ID FROM ICS_RESOURCE_MAPPING WHERE ";
    /**
     * Closing fragment that ties the CTE rows to the outer ICS_RESOURCE row by id and closes the
     * two parentheses opened by CTE_RESOURCE_MAPPING.
     */
    public static final String CTE_CONDITION = " SELECT CTE.ICS_RESOURCE_ID FROM CTE WHERE ICS_RESOURCE.ICS_RESOURCE_ID = CTE.ICS_RESOURCE_ID ))";
    /**
     * Takes no markers; rows of the three listed types whose DESCRIPTION is NULL are counted, and
     * an empty string stored there would not be counted if the database keeps it apart from NULL.
     */
    public static final String GET_COUNT_FOR_DESCRIPTION = "SELECT COUNT(*) FROM ICS_RESOURCE WHERE RESOURCE_TYPE IN ('ICS_ProjectV2','ICS_DVM','ICS_AppInstance') AND DESCRIPTION IS NULL";
    /**
     * Same filter as AGENT_DEF_FETCHINFO_STMT but returns CODE, one row per matching resource row.
     */
    public static final String fetchAgenCodeFromAgentGroup =
            "SELECT CODE FROM ICS_RESOURCE WHERE AGENT_GROUP_CODE = ?";
    
    /**
     * Column labels for reading ICS_SCHEDULE_PARAMS rows, such as those returned by
     * FECTH_SCHEDULE_PARAMETERS.
     */
    public static final String ICS_SCHEDULE_PARAMS_FLOW_CODE = "FLOW_CODE";
    public static final String ICS_SCHEDULE_PARAMS_FLOW_VERSION = "FLOW_VERSION";
    public static final String ICS_SCHEDULE_PARAMS_SCHEDULE_NAME = "SCHEDULE_NAME";
    public static final String ICS_SCHEDULE_PARAMS_PARAM_NAME = "PARAM_NAME";
    public static final String ICS_SCHEDULE_PARAMS_PARAM_VALUE = "PARAM_VALUE";
    public static final String ICS_SCHEDULE_PARAMS_CREATION_DATE = "CREATION_DATE";
    public static final String ICS_SCHEDULE_PARAMS_MODIFIED_DATE = "MODIFIED_DATE";

}
