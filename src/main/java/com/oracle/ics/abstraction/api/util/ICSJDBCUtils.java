/*
 * Static JDBC helpers for the ICS_RESOURCE, ICS_ARTIFACTS, ICS_SCHEDULE_PARAMS and
 * ICS_DISTRIBUTED_LOCK tables: existence checks, counts, package reads and deletes, parameter
 * binding for resource inserts, Java serialization of resource objects, and lookups that follow
 * artifact rows between integrations and the resources they reference. The only mutable shared
 * state is a lazily cached DataSource. Most methods take a connection from getDBConnection, run
 * one prepared statement and release everything in a finally block through
 * closeResultSetStatementAndConnection. Overloads that take a Connection close only their own
 * statement and result set and leave the connection to the caller, so they can run inside a
 * caller's larger unit of work. Many lookups log and return false, null, zero or an empty list on
 * failure, while others wrap the error in ICSAbstractionException classified SYSTEM.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCResourceRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class has all common methods which being used by ICS Repository classes and
 * ICS JDBC Repository Factory class
 */
public class ICSJDBCUtils {

    /**
     * JNDI name passed to ICSUtils.getDataSource the first time a connection is requested.
     */
    private static final String DS_JNDI_NAME = "jdbc/SOALocalTxDataSource";
    /**
     * Null until the first getDBConnection call, then reused by every later call for the life of
     * the class.
     */
    private static DataSource dataSource = null;

    /**
     * Returns a connection from the local SOA data source.
     *
     * @return Connection object
     */
    public static Connection getDBConnection() throws ICSAbstractionException {
        Connection connection = null;
        try {
            // The JNDI lookup happens only once; after a DataSource has been cached, later calls
            // skip straight to getConnection.
            if (dataSource == null) {
                dataSource = ICSUtils.getDataSource(DS_JNDI_NAME);
            }
            // The caller owns the returned connection and must close it, normally by passing it as
            // the last argument of closeResultSetStatementAndConnection in a finally block.
            connection = dataSource.getConnection();
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NO_CONNECTION_DB);
            // A SQLException from the lookup or from getConnection is logged and rethrown as an
            // ICSAbstractionException classified SYSTEM, so callers see one exception type for
            // connection failures.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        // A data source that returns no connection is treated as a failure too; the exception
        // message is the string form of the message key.
        if (connection == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.FETCH_CONNECTION_FAILURE);
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.FETCH_CONNECTION_FAILURE.toString());
        }
        return connection;
    }

    /**
     * Closes the ResultSet, Statement and Connection objects
     *
     * @param resultSet
     * @param stmt
     * @param conn
     */
    public static void closeResultSetStatementAndConnection(ResultSet resultSet, Statement stmt, Connection conn) {
        // Closes in the order result set, statement, connection, and skips any argument that is
        // null. Passing null for the connection keeps a caller-owned connection open, which is how
        // the Connection-taking overloads use it. Close errors are only logged, so a failure here
        // inside a finally block never replaces an exception that is already propagating.
        try {
            if (null != resultSet) {
                resultSet.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            if (conn != null) {
                conn.close();
            }

        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CLOSE_STATEMENT_CONNECTION_FAILURE, e);
        }
    }

    /**
     * Closes the ResultSet, both Statements and Connection objects
     *
     * @param resultSet
     * @param stmt , pStmt
     * @param conn
     */
    public static void closeResultSetStatementPstmtAndConnection(ResultSet resultSet, Statement stmt, Statement pStmt, Connection conn) {
        // Same as closeResultSetStatementAndConnection but with a second statement, which is
        // closed before stmt. createCloneResourceArtifacts uses it to release its query and its
        // insert statement together while keeping the caller's connection open.
        try {
            if (null != resultSet) {
                resultSet.close();
            }
            if (pStmt != null) {
                pStmt.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CLOSE_STATEMENT_CONNECTION_FAILURE, e);
        }
    }


    /**
     * Returns true if the given modified time is at most 4 hours in the past.
     *
     * @param modifiedTime
     * @return boolean
     */
    public static boolean resourceStatus(Date modifiedTime) {
        // Elapsed whole hours are found by integer division, which drops the remainder. Example:
        // modified 4 h 59 min ago gives 17,940,000 ms, which divides to 4 hours and returns true;
        // modified exactly 5 h ago gives 5 and returns false. A modifiedTime in the future gives a
        // negative difference and also returns true. modifiedTime must not be null, since getTime
        // is called on it.
        Date currentTime = new Date();
        //diff in milliseconds
        long diff = (currentTime.getTime() - modifiedTime.getTime());
        //Convert milliseconds to hours
        long diffHours = diff / (60 * 60 * 1000);
        int maxHours = (int) diffHours;
        if (maxHours <= 4) {
            return true;
        }
        return false;
    }

    /**
     * Method to check existence of resource in JDBC
     *
     * @param: resourceCode
     * @param: resourceType
     * @return: boolean
     */
    public static boolean isResourceExists(String resourceCode, String resourceType) {
        // Passes a null version, which getFlowVersion replaces with the default version string, so
        // this checks only the row stored under that default version.
        return isResourceExists(resourceCode, null, resourceType);
    }

    /**
     * Method to check existence of resource in JDBC
     *
     * @param: resourceCode
     * @param: version
     * @param: resourceType
     * @return: boolean
     */
    public static boolean isResourceExists(String resourceCode, String version, String resourceType, Connection con) {

        // Uses the caller's connection. Only the first row is examined, and its CODE must equal
        // the input ignoring case. Any exception, including a SQL error, is logged and reported as
        // false, so a false result does not tell apart "absent" from "lookup failed".
        boolean resourceExists = Boolean.FALSE;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("SELECT CODE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            ps.setString(1, resourceCode);
            // A null version is bound as the default version string, matching how createResourcePS
            // stores a resource whose version is null.
            ps.setString(2, getFlowVersion(version));
            ps.setString(3, resourceType);
            rs = ps.executeQuery();
            if (rs.next()) {
                String code = rs.getString(1);
                if (code.equalsIgnoreCase(resourceCode)) {
                    resourceExists = Boolean.TRUE;
                }
            }
            return resourceExists;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            // Null connection argument: the statement and result set are released but the caller's
            // connection stays open for further work.
            closeResultSetStatementAndConnection(rs, ps, null);
        }
    }

    /**
     * Method to check existence of schedule parameters in JDBC
     *
     * @param: flowCode
     * @param: flowVersion
     * @param: paramName
     * @return: boolean
     */
    public static boolean isScheduleParamsExists(String flowCode, String flowVersion, String paramName, Connection con) {

        // Same pattern as the Connection-taking isResourceExists, applied to schedule parameters.
        // The key is flow code, flow version (defaulted when null) and parameter name; the
        // schedule name is not part of this check, so a matching parameter under any schedule
        // counts.
        boolean scheduleParamsExists = Boolean.FALSE;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("select ICS_SCHEDULE_PARAMS.FLOW_CODE from ICS_SCHEDULE_PARAMS WHERE ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ? and ICS_SCHEDULE_PARAMS.PARAM_NAME = ? ");
            ps.setString(1, flowCode);
            ps.setString(2, getFlowVersion(flowVersion));
            ps.setString(3, paramName);
            rs = ps.executeQuery();
            if (rs.next()) {
                String code = rs.getString(1);
                if (code.equalsIgnoreCase(flowCode)) {
                    scheduleParamsExists = Boolean.TRUE;
                }
            }
            return scheduleParamsExists;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            closeResultSetStatementAndConnection(rs, ps, null);
        }
    }


    /**
     * Method to check resource existence taking connection as a parater to be used in case of resource update or create
     *
     * @param resourceCode
     * @param resourceType
     * @return
     */

    public static boolean isResourceWithoutVersionExists(String resourceCode, String resourceType, Connection con) {

        // Matches CODE and RESOURCE_TYPE with no VERSION condition, so a row under any version
        // makes the result true. Runs on the caller's connection, which is left open; errors are
        // logged and return false.
        boolean resourceExists = Boolean.FALSE;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("SELECT CODE FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ?");
            ps.setString(1, resourceCode);
            ps.setString(2, resourceType);
            rs = ps.executeQuery();
            if (rs.next()) {
                String code = rs.getString(1);
                if (code.equalsIgnoreCase(resourceCode)) {
                    resourceExists = Boolean.TRUE;
                }
            }
            return resourceExists;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            closeResultSetStatementAndConnection(rs, ps, null);
        }
    }

    /**
     * Method to check resource existence without version
     *
     * @param resourceCode
     * @param resourceType
     * @return
     */
    public static boolean isResourceWithoutVersionExists(String resourceCode, String resourceType) {

        // Same query as the Connection-taking overload but opens and closes its own connection. A
        // failure to get a connection is caught here as well and gives false.
        boolean resourceExists = Boolean.FALSE;
        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection con = null;
        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT CODE FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ?");
            ps.setString(1, resourceCode);
            ps.setString(2, resourceType);
            rs = ps.executeQuery();
            if (rs.next()) {
                String code = rs.getString(1);
                if (code.equalsIgnoreCase(resourceCode)) {
                    resourceExists = Boolean.TRUE;
                }
            }
            // Returning from inside the try still runs the finally block, so the connection is
            // released on the success path too.
            return resourceExists;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }
        // Reached only after an exception has been caught and logged.
        return false;
    }

    /**
     * We do not have code table for Flows and Integrations they are strongly typed
     * in ISC_Resource table. In DB each resource type is differentiated using
     * resource_type column. For checking in DB if particular resource is there
     * or not we query based on resource type column.
     *
     * @param resourceCode
     * @param version
     * @param resourceType
     * @return
     */
    public static boolean isResourceExists(String resourceCode, String version, String resourceType) {

        // Opens a connection only to hand it to the four-argument overload, then closes it. That
        // overload already catches its own query errors, so this catch mainly handles a failure of
        // getDBConnection.
        boolean resourceExists = Boolean.FALSE;
        Connection con = null;
        try {
            con = getDBConnection();
            resourceExists = isResourceExists(resourceCode, version, resourceType, con);
            return resourceExists;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            closeResultSetStatementAndConnection(null, null, con);
        }
    }

    /**
     * Connection-owning wrapper for the four-argument schedule check; the connection is closed in
     * finally, and a connection failure is logged and returns false.
     */
    public static boolean isScheduleParamsExists(String flowCode, String flowVesion, String paramName) {
        boolean scheduleParamsExists = Boolean.FALSE;
        Connection con = null;
        try {
            con = getDBConnection();
            scheduleParamsExists = isScheduleParamsExists(flowCode, flowVesion, paramName, con);
            return scheduleParamsExists;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            closeResultSetStatementAndConnection(null, null, con);
        }
    }


    /**
     * Converting Object to byte array
     *
     * @param obj
     * @return byte[]
     */
    public static byte[] convertObjectToByteArray(Object obj) throws ICSAbstractionException {

        // Serializes obj with standard Java object serialization, so obj and everything it
        // references must be Serializable. Otherwise writeObject throws, and the error is logged
        // and rethrown as an ICSAbstractionException classified SYSTEM. The bytes are what
        // createResourcePS stores in the BLOB parameter, and convertByteArrayToObject turns them
        // back into an object.
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        byte[] objectByteArray = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            objectByteArray = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.OBJECT_CONVERSION_ERROR, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Releases both streams whatever the outcome; a close failure is only logged so it
            // does not hide the result or an earlier exception. Closing a ByteArrayOutputStream
            // has no effect on the bytes already taken.
            try {
                if (null != objectOutputStream) {
                    objectOutputStream.close();
                }
                if (null != byteArrayOutputStream) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException ioe) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CLOSE_STATEMENT_CONNECTION_FAILURE, ioe);
            }
        }
        return objectByteArray;
    }

    /**
     * Converting byte array to object
     *
     * @param blobOBject
     * @return Object
     */
    public static Object convertByteArrayToObject(byte[] blobOBject) throws ICSAbstractionException {

        // Inverse of convertObjectToByteArray. A null array returns null without creating any
        // stream, which covers rows whose BLOB column is NULL. An IOException or
        // ClassNotFoundException while reading is rethrown as SYSTEM; the class of the stored
        // object must be loadable here.
        ByteArrayInputStream bis = null;
        ObjectInputStream objectIS = null;
        Object object = null;

        try {
            if (null != blobOBject) {
                bis = new ByteArrayInputStream(blobOBject);
                objectIS = new ObjectInputStream(bis);
                object = objectIS.readObject();
            }
        } catch (IOException | ClassNotFoundException ex) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.OBJECT_CONVERSION_ERROR);
            throw new ICSAbstractionException(ex).classify(ICSExceptionType.SYSTEM);
        } finally {

            try {
                if (null != objectIS) {
                    objectIS.close();
                }
                if (null != bis) {
                    bis.close();
                }
            } catch (IOException ioe) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CLOSE_STATEMENT_CONNECTION_FAILURE, ioe);
            }
        }
        return object;
    }

    /**
     * Method to read ICSProject BLOB object from DB
     *
     * @param projectCode
     * @param version
     * @param resoureType
     * @return
     */
    public static final Object readResourceBLOB(String projectCode, String version, String resoureType) throws ICSAbstractionException {

        // Reads the serialized object column written by createResourcePS for notification settings
        // and properties and deserializes it. Unlike isResourceExists, the version is not
        // defaulted, so a null version compares VERSION with NULL, which never matches, and the
        // method returns null. It also returns null when no row exists or the column is NULL. Only
        // SQLException is wrapped here; conversion errors already arrive as
        // ICSAbstractionException.
        Object readObject = null;
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;

        try {
            connection = getDBConnection();
            fetchPS = connection.prepareStatement("SELECT RESOURCE_OBJECT FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            fetchPS.setString(1, projectCode);
            fetchPS.setString(2, version);
            fetchPS.setString(3, resoureType);

            rs = fetchPS.executeQuery();
            if (rs.next()) {
                //store byte array
                byte[] blobOBject = rs.getBytes(1);

                //convert it to Object and return it
                readObject = convertByteArrayToObject(blobOBject);
            }
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }

        return readObject;
    }


    /**
     * This method is used for deletion of resources
     *
     * @param resourceCode
     * @param version
     * @param resourceType
     * @return
     */
    public static ICSResource searchForDeleteResource(String resourceCode, String version, String resourceType) {
        // Reads only PERSISTED_STATE. When a row exists with a non-null state, the result is a new
        // ICSProject whose only value set here is that state, whatever resourceType was queried.
        // It returns null when there is no row, the state is null, or any error is logged. The
        // version is bound as given, without defaulting.
        ICSResource icsResource = null;
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT PERSISTED_STATE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            ps.setString(1, resourceCode);
            ps.setString(2, version);
            ps.setString(3, resourceType);

            rs = ps.executeQuery();
            if (rs.next()) {
                String persisted_state = rs.getString("PERSISTED_STATE");
                if (null != persisted_state) {
                    icsResource = new ICSProject();
                    icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(persisted_state));
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return icsResource;
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }
        return icsResource;
    }


    /**
     * Common method to set createPreparedStatement with ICSResource information.
     *
     * @param createPS
     * @param userName
     * @param icsResource
     */
    public static PreparedStatement createResourcePS(PreparedStatement createPS, String userName, ICSResource icsResource) throws ICSAbstractionException {
        // Binds all 38 parameters of an insert statement the caller already prepared; the indexes
        // must match the column order of that statement. Type-specific values are gathered first
        // from the concrete subclass, and any value a type does not supply keeps its initial null
        // or false. If icsResource is null, no parameter is bound and the statement is returned as
        // it was. The resource is changed: missing created and updated dates are set to now.
        String modelType = null;
        String projectType = null;
        String mepType = null;
        String resource_sub_type = null;
        String agentGroupCode = null;
        String proxyWSDLENDPointURL = null;
        String proxyEndPointUrl = null;
        String bindingName = null;
        String securityPolicy = null;
        String soType = null;
        String trackingInstanceName = null;
        String integrationRole = null;
        boolean istracingEnabled = Boolean.FALSE;
        boolean isActivityStreamEnabled = Boolean.FALSE;
        boolean isDVMInMDS = Boolean.FALSE;

        try {
            // A null statement is reported with the CONNECTION_NULL key string, and the first
            // catch below rethrows it keeping its classification.
            if (createPS == null) {
                throw new ICSAbstractionException(AbstractionAPIMessageKeys.CONNECTION_NULL.toString());
            } else {
                if (null != icsResource) {
                    if (icsResource instanceof ICSProject) {
                        ICSProject icsProject = (ICSProject) icsResource;
                        modelType = icsProject.getModelType();
                        // With no explicit model type, the content is searched for the literal
                        // attribute modelType="freeform". Example: content containing <project
                        // modelType="freeform"> gives FREEFORM; any other content gives TEMPLATE.
                        // An explicit value is only upper-cased, so "freeform" becomes "FREEFORM".
                        // In this branch a null content throws, and the error surfaces as SYSTEM.
                        if (null == modelType) {
                            String pattern = "modelType=\"freeform\"";
                            if (icsProject.getContent().contains(pattern)) {
                                modelType = "FREEFORM";
                            } else {
                                modelType = "TEMPLATE";
                            }
                        } else {
                            modelType = modelType.toUpperCase();
                        }
                        projectType = icsProject.getProjectType();
                        mepType = icsProject.getMepType();
                        proxyWSDLENDPointURL = icsProject.getProxyWSDLEndPointURL();
                        proxyEndPointUrl = icsProject.getProxyEndPointURL();
                        bindingName = icsProject.getBindingName();
                        securityPolicy = icsProject.getSecurityPolicy();
                        soType = icsProject.getSo_type();
                        trackingInstanceName = icsProject.getTrackingInstanceName();
                        istracingEnabled = icsProject.isTracingEnabled();
                        isActivityStreamEnabled = icsProject.isActivityStreamEnabled();
                    } else if (icsResource instanceof ICSDvm) {
                        ICSDvm dvm = (ICSDvm) icsResource;
                        isDVMInMDS = dvm.getIsDeployedInMDS();
                    } else if (icsResource instanceof APILibrary) {
                        APILibrary apiLibrary = (APILibrary) icsResource;
                        // For API libraries the model type column holds the library's type, and
                        // the project type column holds its library type, or "API" when that is
                        // null.
                        modelType = apiLibrary.getType().toString();
                        if (apiLibrary.getLibraryType() != null) {
                            projectType = apiLibrary.getLibraryType().toString();
                        } else {
                            projectType = "API";
                        }
                    } else if (icsResource instanceof ICSAgentInstance) {
                        ICSAgentInstance agentInstance = (ICSAgentInstance) icsResource;
                        agentGroupCode = agentInstance.getAgentDefinitionCode();
                    } else if (icsResource instanceof ICSAppInstance) {
                        ICSAppInstance icsAppinstance = (ICSAppInstance) icsResource;
                        ICSImportUtils.parseICSAppinstanceContent(icsAppinstance, icsAppinstance.getContent());
                        modelType = icsAppinstance.getAppTypeName();
                        integrationRole = icsAppinstance.getIntegrationRole();
                    }

                    //create date and update date can be null so create new date object if null to avoid
                    // NullPointerException thrown for setTimeStamp
                    if (null == icsResource.getCreatedDate()) {
                        // The dates are written back onto the resource before binding, so after
                        // this call the caller's object carries the same timestamps that were
                        // inserted.
                        icsResource.setCreatedDate(new Date());
                    }
                    if (null == icsResource.getUpdatedDate()) {
                        icsResource.setUpdatedDate(new Date());
                    }

                    createPS.setString(1, icsResource.getName());
                    createPS.setString(2, icsResource.getCode());
                    // A null version is stored as the default version string, which is what the
                    // existence checks and deleteResourceByCodeTypeAndVersion look up for a null
                    // version.
                    createPS.setString(3, getFlowVersion(icsResource.getVersion()));
                    createPS.setString(4, icsResource.getRtype());
                    StringReader contentSR = null;
                    // Content is stored in its compressed form from returnCompressedContent; when
                    // content is null, a null reader is passed for the CLOB parameter.
                    if (icsResource.getContent() != null) {
                        contentSR = new StringReader(icsResource.returnCompressedContent());
                    }
                    createPS.setClob(5, contentSR);
                    createPS.setString(6, icsResource.getDescription());
                    createPS.setString(7, icsResource.getPersistedState());
                    createPS.setString(8, icsResource.getPackageName());
                    createPS.setString(9, modelType);
                    createPS.setString(10, projectType);
                    createPS.setString(11, resource_sub_type);
                    createPS.setString(12, mepType);
                    createPS.setString(13, userName);
                    createPS.setTimestamp(14, new Timestamp(icsResource.getCreatedDate().getTime()));
                    createPS.setString(15, userName);
                    createPS.setTimestamp(16, new Timestamp(icsResource.getUpdatedDate().getTime()));
                    createPS.setString(17, agentGroupCode);
                    // The row identifier is derived from the resource by ICSJDBCHelperUtils; the
                    // same derivation is used as the artifact key in createArtifactsDependency.
                    createPS.setString(18, ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource));
                    createPS.setString(19, proxyWSDLENDPointURL);
                    createPS.setString(20, proxyEndPointUrl);
                    createPS.setString(21, bindingName);
                    createPS.setString(22, securityPolicy);
                    createPS.setString(23, soType);
                    createPS.setString(24, trackingInstanceName);
                    // Flags are stored as the strings "true" or "false", not as numeric or boolean
                    // column values.
                    createPS.setString(25, String.valueOf(istracingEnabled));
                    //resource object is persisted only in case of Notification Settings
                    //and properties
                    if (doesBLOBPersistenceNeeded(icsResource.getRtype())) {
                        createPS.setBytes(26, convertObjectToByteArray(icsResource));
                    } else {
                        createPS.setBytes(26, null);
                    }

                    createPS.setString(27, String.valueOf(icsResource.isContentCompressed()));
                    createPS.setString(28, String.valueOf(isDVMInMDS));
                    createPS.setString(29, integrationRole);
                    createPS.setString(30, null);

                    //unused columns are set to null
                    createPS.setString(31, null);
                    createPS.setString(32, String.valueOf(isActivityStreamEnabled));
                    createPS.setString(33, icsResource.getDocumentLink());
                    createPS.setString(34, null);
                    createPS.setString(35, null);
                    createPS.setString(36, null);

                    // A missing import date is bound as a typed SQL NULL timestamp instead of a
                    // Timestamp built from a null date.
                    if (icsResource.getImportDate() == null) {
                        createPS.setNull(37, Types.TIMESTAMP);
                    } else {
                        createPS.setTimestamp(37, new Timestamp(icsResource.getImportDate().getTime()));
                    }
                    createPS.setString(38, null);
                }
            }
        } catch (ICSAbstractionException e) {
            // An ICSAbstractionException keeps its own classification when rewrapped; any other
            // exception, such as one from a setter or from the serialization above, is classified
            // SYSTEM.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return createPS;
    }


    /**
     * Check whether the resource needs to persist BLOB : Complete object
     *
     * @param resourceType
     * @return boolean
     */
    private static boolean doesBLOBPersistenceNeeded(String resourceType) {
        // Case-insensitive check against a literal type name and the string form of
        // ResourceTypes.ICS_PROPERTIES. A null resourceType throws here.
        return (resourceType.equalsIgnoreCase("ICS_NOTIFICATION_SETTINGS") || resourceType.equalsIgnoreCase(ResourceTypes.ICS_PROPERTIES.toString()));
    }


    /**
     * Returns only boolean value, if there is any package exists in ICS.
     *
     * @return boolean
     */
    public static boolean doesPackageExistsInICS(String resourceType) {
        // Counts rows of the given type whose PACKAGE_NAME is not null; any count above zero means
        // at least one package exists. Zero is logged at info level and gives false, as does any
        // error.
        boolean packageExists = Boolean.FALSE;

        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int resourceCount = 0;

        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE PACKAGE_NAME IS NOT NULL AND RESOURCE_TYPE= ? ");
            ps.setString(1, resourceType);
            rs = ps.executeQuery();
            if (rs.next()) {
                resourceCount = rs.getInt("ROWCOUNT");
                if (resourceCount > 0) {
                    packageExists = Boolean.TRUE;
                } else {
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.NO_PACKAGE_ICS);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }
        return packageExists;
    }


    /**
     * Return boolean value whether a package exists with package name.
     *
     * @param packageName
     * @return
     */
    public static boolean doesPackageExistsWithName(String packageName) {
        // Unlike doesPackageExistsInICS, the count is not limited to a resource type, so a row of
        // any type carrying this package name makes the result true. A null name matches nothing,
        // since PACKAGE_NAME = NULL is never true.
        boolean packageExistsWithName = Boolean.FALSE;

        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int resourceCount = 0;

        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? ");
            ps.setString(1, packageName);
            rs = ps.executeQuery();
            if (rs.next()) {
                resourceCount = rs.getInt("ROWCOUNT");
                if (resourceCount > 0) {
                    packageExistsWithName = Boolean.TRUE;
                } else {
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.NO_PACKAGE_ICS, packageName);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }

        return packageExistsWithName;
    }


    /**
     * Before calling this API first verify if the package exists in ICS
     * using doesPackageExistsWithName(packageName) method.
     *
     * @param packageName
     * @return
     * @throws ICSAbstractionException
     */
    public static final ICSPackage readPackageResources(String packageName) throws ICSAbstractionException {

        // Returns null when no row has this package name, hence the advice above to check with
        // doesPackageExistsWithName first. Each row becomes a project through the ICS_ProjectV2
        // repository, and the package attributes are overwritten from every row, so the last
        // project read decides them. Example: three projects in the package give a package holding
        // three projects and the third project's type and flags. Rows are not filtered by resource
        // type.
        ICSPackage icsPackage = null;
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;

        try {
            connection = getDBConnection();
            // The left outer join keeps resources that have no lock row; for those, the lock
            // columns come back as NULL. The join matches on code, version and resource type.
            fetchPS = connection.prepareStatement("SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY,ICSRES.SO_TYPE,ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,ICSRES.FIELD1_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE,ICSRES.FIELD13_FUTURE_USE, ICSRES.FIELD14_FUTURE_USE, ICSRES.FIELD15_FUTURE_USE, ICSRES.FIELD17_FUTURE_USE,"
                    + " SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME FROM ICS_RESOURCE ICSRES"
                    + " LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE"
                    + " AND ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE PACKAGE_NAME= ? ");

            fetchPS.setString(1, packageName);
            rs = fetchPS.executeQuery();

            while (rs.next()) {
                if (icsPackage == null) {
                    icsPackage = new ICSPackage();
                }
                // The open connection is passed so the repository builds the project on the same
                // connection, while it is still reading this result set.
                ICSProject icsProject = (ICSProject) ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString()).createResourceWithLockInfo(rs, connection);
                icsPackage.addIcsProject(icsProject);

                //set required package params from project
                icsPackage.setName(packageName);
                icsPackage.setBartaType(icsProject.getProjectType());
                icsPackage.setBartaBuiltBy(icsProject.getBartaBuiltBy());
                icsPackage.setOpenable(icsProject.isOpeanable());
                icsPackage.setCloneable(icsProject.isCloneable());
                icsPackage.setOriginalBartaType(icsProject.getOriginalBartaType());
                icsPackage.setBartaCloned(icsProject.getBartaCloned());
            }
        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }
        return icsPackage;
    }


    /**
     * Get all {@link ICSPackage} from the repository
     *
     * @param userName
     * @return
     */
    public static List<ICSPackage> readAllPackages(String userName, String resourceType) throws ICSAbstractionException {

        // Opens one connection for the list of names and then calls readPackageResources for each
        // name, which opens a second connection while the first is still held. Only SQLException
        // is wrapped here; an ICSAbstractionException from readPackageResources propagates after
        // the finally block closes the outer resources.
        List<ICSPackage> icsPackages = new ArrayList<ICSPackage>();
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;

        try {
            connection = getDBConnection();
            fetchPS = connection.prepareStatement("SELECT DISTINCT PACKAGE_NAME AS PACKAGE_NAME FROM ICS_RESOURCE WHERE PACKAGE_NAME IS NOT NULL AND RESOURCE_TYPE= ? ");
            fetchPS.setString(1, resourceType);
            rs = fetchPS.executeQuery();
            while (rs.next()) {
                String packageName = rs.getString("PACKAGE_NAME");
                icsPackages.add(readPackageResources(packageName));
            }
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }

        return icsPackages;
    }


    /**
     * Get all package names from the repository
     *
     * @param userName
     * @return
     */
    public static List<String> readAllPackageNames(String userName, String resourceType) throws ICSAbstractionException {

        // Same name query as readAllPackages but returns only the names, using a single
        // connection. DISTINCT returns each package name once.
        List<String> packageNames = new ArrayList<String>();
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;

        try {
            connection = getDBConnection();
            fetchPS = connection.prepareStatement("SELECT DISTINCT PACKAGE_NAME AS PACKAGE_NAME FROM ICS_RESOURCE WHERE PACKAGE_NAME IS NOT NULL AND RESOURCE_TYPE= ? ");
            fetchPS.setString(1, resourceType);
            rs = fetchPS.executeQuery();
            while (rs.next()) {
                String packageName = rs.getString("PACKAGE_NAME");
                packageNames.add(packageName);
            }
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }

        return packageNames;
    }


    /**
     * Delete the package if it exists.
     *
     * @param packageName
     */
    public static void deletePackage(String packageName, String resourceType) throws ICSAbstractionException {

        // Deletes every row of the given type that carries the package name; the number of deleted
        // rows is not returned. A failure to get a connection keeps its classification, and other
        // errors become SYSTEM.
        Connection connection = null;
        PreparedStatement deletePS = null;
        try {
            connection = getDBConnection();
            deletePS = connection.prepareStatement("DELETE FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? AND RESOURCE_TYPE= ? ");
            deletePS.setString(1, packageName);
            deletePS.setString(2, resourceType);

            deletePS.executeUpdate();

        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(null, deletePS, connection);
        }
    }

    public static void updatePackageName(String projectCode, String projectVersion, String newPackageName, Connection connection) throws ICSAbstractionException {

        // Runs on the caller's connection, which stays open, and always targets ICS_ProjectV2 rows
        // whatever resource is involved. The version is bound as given, without defaulting. Errors
        // are rethrown as SYSTEM.
        PreparedStatement deletePS = null;
        try {

            deletePS = connection.prepareStatement("UPDATE ICS_RESOURCE SET PACKAGE_NAME = ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= 'ICS_ProjectV2' ");
            deletePS.setString(1, newPackageName);
            deletePS.setString(2, projectCode);
            deletePS.setString(3, projectVersion);
            deletePS.executeUpdate();
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }

    public static boolean isPackagePreBuilt(String packgeName, String resourceType) {

        // True when any row of the package with the given type has RESOURCE_SUB_TYPE equal to the
        // PREBUILT project type. Zero rows is logged at info level, and errors give false.
        boolean isPrebuiltPackage = Boolean.FALSE;

        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int resourceCount = 0;

        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? AND RESOURCE_TYPE= ? AND RESOURCE_SUB_TYPE = ?");
            ps.setString(1, packgeName);
            ps.setString(2, resourceType);
            ps.setString(3, ICSProject.ProjectType.PREBUILT.toString());
            rs = ps.executeQuery();
            if (rs.next()) {
                resourceCount = rs.getInt("ROWCOUNT");
                if (resourceCount > 0) {
                    isPrebuiltPackage = Boolean.TRUE;
                } else {
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.NO_PREBUILT_PACKAGE_ICS);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return false;
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }

        return isPrebuiltPackage;
    }

    public static String getPackageType(String packgeName, String resourceType) {
        // Returns the sub type of the first row the database returns for the package and type.
        // With no ORDER BY, a package whose rows have different sub types can give any of them.
        // Returns null when no row matches, when the column is NULL, or after a logged error.
        String packageType = null;
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT RESOURCE_SUB_TYPE FROM ICS_RESOURCE WHERE PACKAGE_NAME = ? AND RESOURCE_TYPE= ?");
            ps.setString(1, packgeName);
            ps.setString(2, resourceType);
            rs = ps.executeQuery();
            if (rs.next()) {
                packageType = rs.getString("RESOURCE_SUB_TYPE");
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            return packageType;
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }

        return packageType;
    }

    /**
     * Returns the count of app instance of a persisted state(ACTIVE / DEACTIVE)
     * which is not system generated.
     *
     * @param resourceType
     * @param persistedState
     * @return
     */
    public static int getAppInstancesCount(String resourceType, String persistedState) {

        // Counts only rows whose FIELD2_FUTURE_USE is the string 'false';
        // updateSystemGeneratedConnectionFlag sets 'true' on the two system connections, which
        // excludes them. Rows where the column is NULL are not counted either, since NULL =
        // 'false' is never true. Errors are logged and the count stays 0.
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int resourceCount = 0;

        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT COUNT(*) AS ROWCOUNT FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ? AND PERSISTED_STATE = ? AND FIELD2_FUTURE_USE = ?");
            ps.setString(1, resourceType);
            ps.setString(2, persistedState);
            ps.setString(3, "false");
            rs = ps.executeQuery();
            if (rs.next()) {
                resourceCount = rs.getInt("ROWCOUNT");
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }

        return resourceCount;
    }

    /**
     * API to fetch the content of all resources of the given type
     * and persisted state.
     *
     * @param resourceType
     * @param persistedState
     * @return
     * @throws ICSAbstractionException
     */
    public static final List<String> readActiveProjectContent(String resourceType
            , String persistedState) throws ICSAbstractionException {

        // Collects the CONTENT text of every row with the given type and state. The text is
        // returned exactly as stored, with no decompression step here. Rows with a NULL CLOB are
        // skipped, so the list may be shorter than the number of matching rows.
        List<String> projectContent = new ArrayList<String>();
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;

        try {
            connection = getDBConnection();
            fetchPS = connection.prepareStatement("SELECT CONTENT FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ? AND PERSISTED_STATE = ?");
            fetchPS.setString(1, resourceType);
            fetchPS.setString(2, persistedState);
            rs = fetchPS.executeQuery();

            while (rs.next()) {
                Clob clob = rs.getClob("CONTENT");
                //clob can be null so added null check
                if (null != clob) {
                    // getSubString is 1-based, so starting at 1 with the full length reads the
                    // whole CLOB into one string.
                    String projectContentXml = clob.getSubString(1L, (int) clob.length());
                    if (null != projectContentXml) {
                        projectContent.add(projectContentXml);
                    }
                }
            }
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }

        return projectContent;
    }

    public static int returnPackageCount(String resourceType) {

        // COUNT(DISTINCT ...) ignores NULLs. Example: rows with package names A, A, B and NULL
        // give 2. Errors are logged and 0 is returned.
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        int resourceCount = 0;

        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT COUNT(DISTINCT PACKAGE_NAME) AS ROWCOUNT FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?");
            ps.setString(1, resourceType);
            rs = ps.executeQuery();
            if (rs.next()) {
                resourceCount = rs.getInt("ROWCOUNT");
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }

        return resourceCount;
    }


    /**
     * Return list of resources whose ProjectType is as input, an empty list if there are none
     *
     * @param code
     * @param projectType
     * @return
     * @throws ICSAbstractionException
     */
    public static final List<ICSResource> readProjectWithProjectType(
            String code, String projectType, String resourceType) throws ICSAbstractionException {

        // Selects projects by code, resource type and sub type. Lock state is selected through the
        // outer join, but each row is built with createResourceWithoutLock on the same open
        // connection. No matching rows gives an empty list; errors keep or gain a classification
        // and are rethrown.
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;

        List<ICSResource> projectList = new ArrayList<ICSResource>();
        try {
            connection = getDBConnection();
            fetchPS = connection.prepareStatement("SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY,ICSRES.SO_TYPE,ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,SOALOCK.IS_LOCKED,ICSRES.FIELD1_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE,ICSRES.FIELD13_FUTURE_USE,ICSRES.FIELD14_FUTURE_USE,ICSRES.FIELD15_FUTURE_USE,ICSRES.FIELD17_FUTURE_USE"
                    + " FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE"
                    + " AND ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ? AND ICSRES.RESOURCE_SUB_TYPE = ?");
            fetchPS.setString(1, code);
            fetchPS.setString(2, resourceType);
            fetchPS.setString(3, projectType);
            rs = fetchPS.executeQuery();

            while (rs.next()) {
                ICSProject icsProject = (ICSProject) ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_ProjectV2.toString())
                        .createResourceWithoutLock(rs, connection);
                projectList.add(icsProject);
            }
        } catch (ICSAbstractionException e) {
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }
        return projectList;
    }

    /**
     * Marks the system generated connections STAGE_FILE_CONNECTION and
     * PRESEEDED_PROCESS_INSTANCE by setting FIELD2_FUTURE_USE to true.
     */
    public static void updateSystemGeneratedConnectionFlag() {
        // Sets FIELD2_FUTURE_USE to 'true' for the two fixed codes of type ICS_AppInstance;
        // running it again leaves the same values, so repeat calls have no further effect. Errors
        // are only logged.
        Connection connection = null;
        PreparedStatement fetchPS = null;
        try {
            connection = getDBConnection();
            fetchPS = connection.prepareStatement("UPDATE ICS_RESOURCE SET FIELD2_FUTURE_USE = 'true' "
                    + "WHERE RESOURCE_TYPE = 'ICS_AppInstance' AND (CODE = 'STAGE_FILE_CONNECTION' OR CODE = 'PRESEEDED_PROCESS_INSTANCE')");
            int count = fetchPS.executeUpdate();
            // The count is the number of matching rows, which can exceed two when one of the codes
            // exists in several versions.
            Diag.ABSTRACTION_API.trace("Update of system generated connection flag complete with update count:",count);

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while updating system generated connection flag for STAGE_FILE_CONNECTION and PRESEEDED_PROCESS_INSTANCE:", e);
        } finally {
            closeResultSetStatementAndConnection(null, fetchPS, connection);
        }
    }


  /**
   * This method returns the number of resources of the given resource type.
   *
   * @throws ICSAbstractionException
   */
  public static final Integer getResourceCountByType(String resoureType) throws ICSAbstractionException {

    // Counts every row of the given type across all codes and versions. SQLException becomes
    // SYSTEM.
    Connection connection = null;
    PreparedStatement fetchPS = null;
    ResultSet rs = null;

    try {
      connection = getDBConnection();
      fetchPS = connection.prepareStatement("SELECT count(*) FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?");
      fetchPS.setString(1, resoureType);
      rs = fetchPS.executeQuery();
      // COUNT(*) without GROUP BY always yields exactly one row, so the result of next is not
      // checked.
      rs.next();
      return rs.getInt(1);
    } catch (SQLException e) {
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      closeResultSetStatementAndConnection(rs, fetchPS, connection);
    }
  }


  /**
   * Only null is replaced by the fixed default version string; an empty string or any other value
   * is returned unchanged.
   */
  public static String getFlowVersion(String flowVersion) {
        return flowVersion == null ? flowVersion = "01.00.0000" : flowVersion;
    }
    /******************************************************************************************************
     *
     * PART I : Integration Flow and Artifacts related code starts here...
     *
     ******************************************************************************************************
     */



    /**
     * Search returns the list of all the integrations a particular resource is part of and the
     * artifacts/resources needed by a particular Integration to run.Assuming the input for the search
     * has resource ID as the key. The resourceID passed could be that of an artifact or an integration ID.
     * resourceType has to be passed in every case.
     *
     * @param resourceID   - Could be an integration flow code or the ID of resource like connection, transformation or vocabulary
     * @param resourceType -
     * @param loadProjectType
     * @return
     * @throws ICSAbstractionException
     */
    public static final List<ICSResource> fetchIntegration(String resourceID, String resourceType, boolean loadProjectType) throws ICSAbstractionException {
        // Convenience overload that always asks for lock information.
        boolean includeLockData = true;
        return fetchIntegration(resourceID, resourceType, loadProjectType, includeLockData);
    }

    /**
     * Search returns the list of all the integrations a particular resource is part of and the
     * artifacts/resources needed by a particular Integration to run.Assuming the input for the search
     * has resource ID as the key. The resourceID passed could be that of an artifact or an integration ID.
     * resourceType has to be passed in every case.
     *
     * @param resourceID       - Could be an integration flow code or the ID of resource like connection, transformation or vocabulary
     * @param resourceType     -
     * @param loadProjectType
     * @param includeLockData
     * @return
     * @throws ICSAbstractionException
     */
    public static final List<ICSResource> fetchIntegration(String resourceID, String resourceType, boolean loadProjectType, boolean includeLockData)
            throws ICSAbstractionException {

        // Finds the integrations that reference a resource: artifact rows whose ICS_RESOURCE_ID is
        // the given id and whose RESOURCE_TYPE matches are joined to ICS_RESOURCE through
        // ART.NAME, which holds the integration's row identifier. Results come newest first by
        // update time. Every exception is logged and swallowed, so an error gives an empty or
        // partly filled list.
        Diag.ABSTRACTION_API.trace("The integrationID is -  " + resourceID + " resourceType is - " + resourceType);
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ICSResource> integrationList = new ArrayList<ICSResource>();
        try {
            con = getDBConnection();
            // The loadProjectType query adds CONTENT and always joins the lock table; both queries
            // keep the same two parameters in the same order, so the binding below serves either.
            if (!loadProjectType) {
                ps = con.prepareStatement(fetchIntegrationQuery(includeLockData));
            } else {
                ps = con.prepareStatement("SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE, RES.CONTENT, DLOCK.IS_LOCKED FROM ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART "
                        + "ON RES.ICS_RESOURCE_ID = ART.NAME "
                        + "LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK DLOCK ON RES.CODE = DLOCK.FLOW_CODE AND RES.VERSION = DLOCK.FLOW_VERSION AND DLOCK.RESOURCE_TYPE = 'ICS_ProjectV2' "
                        + "WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE = ? "
                        + "ORDER BY RES.UPDATED_DATETIME DESC");
            }
            ps.setString(1, resourceID);
            ps.setString(2, resourceType);
            rs = ps.executeQuery();

            while (rs.next()) {
                ICSResource resource = new ICSProject();
                resource.setName(rs.getString("NAME"));
                resource.setCode(rs.getString("CODE"));
                resource.setVersion(rs.getString("VERSION"));
                resource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));
                // A resource with no lock row gets SQL NULL for IS_LOCKED, which getInt returns as
                // 0, so only a stored value of 1 marks the resource LOCKED.
                if (includeLockData) {
                    int lockedStatus = rs.getInt("IS_LOCKED");
                    if (lockedStatus == 1) {
                        resource.setTransientState("LOCKED");
                    } else {
                        Set<String> transSatet = resource.getTransientState();
                        if (transSatet.contains("LOCKED")) {
                            resource.unsetTransientState("LOCKED");
                        }
                    }
                }
                if (loadProjectType) {
                    // Content is passed through the compressed-content setter and the project type
                    // is then taken from the resulting content; only this branch selected CONTENT,
                    // so it cannot run for the other query.
                    ICSProject icsProject = (ICSProject)resource;
                    resource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(rs.getClob("CONTENT")));
                    icsProject.setIcsProjectType(resource.getContent());
                }

                integrationList.add(resource);
            }
        } catch (Exception exc) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the integrations details - " + exc);
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }

        return integrationList;
    }

    public static final String fetchIntegrationQuery(boolean includeLockData) {
        // With lock data, the query joins the lock table on code and version for ICS_ProjectV2
        // rows; without it, only resource and artifact columns are read. Both strings take the
        // artifact's resource id first and its resource type second.
        if (includeLockData)
            return "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE, DLOCK.IS_LOCKED FROM ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART "
                    + "ON RES.ICS_RESOURCE_ID = ART.NAME "
                    + "LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK DLOCK ON RES.CODE = DLOCK.FLOW_CODE AND RES.VERSION = DLOCK.FLOW_VERSION AND DLOCK.RESOURCE_TYPE = 'ICS_ProjectV2' "
                    + "WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE = ? "
                    + "ORDER BY RES.UPDATED_DATETIME DESC";
        return "SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE "
                + "FROM ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART "
                + "ON RES.ICS_RESOURCE_ID = ART.NAME "
                + "WHERE ART.ICS_RESOURCE_ID = ? AND ART.RESOURCE_TYPE = ? "
                + "ORDER BY RES.UPDATED_DATETIME DESC";
    }

    /**
     * This method returns integration details where the passed code and persisted persistedState of integrations.
     * @param code
     * @param resourceType
     * @param persistedState
     * @return
     */
  public static final List<ICSResource> fetchIntegrationsWithPersistedState(String code, String resourceType, String persistedState) {
    // Returns lightweight ICSProject objects carrying only code and version for each row matching
    // code, type and state. Errors are logged and give an empty or partial list.
    Diag.ABSTRACTION_API.trace("The integrationID is -  " + code + " resourceType is - " + resourceType);
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    List<ICSResource> integrationList = new ArrayList<ICSResource>();
    try {
      con = getDBConnection();
      ps = con.prepareStatement("SELECT CODE, VERSION "
              + "FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? AND PERSISTED_STATE = ?");
      ps.setString(1, code);
      ps.setString(2, resourceType);
      ps.setString(3, persistedState);
      rs = ps.executeQuery();

      while (rs.next()) {
        ICSResource resource = new ICSProject();
        resource.setCode(rs.getString("CODE"));
        resource.setVersion(rs.getString("VERSION"));
        integrationList.add(resource);
      }
    } catch (Exception exc) {
      Diag.ABSTRACTION_API.severe("Exception occured while fetching the integrations details - " + exc);
    } finally {
      closeResultSetStatementAndConnection(rs, ps, con);
    }
    return integrationList;
  }

    /**
     * This method returns list of scheduleParams.
     * @param code
     * @param version
     * @return
     */
  public static final List<ICSScheduleParameters> fetchScheuleParametersList(String code, String version) {
    // Lists every parameter of a flow version across all its schedules. The version is bound as
    // given, so a null version matches no rows. A NULL date column leaves the matching date unset.
    // Errors are logged and give an empty or partial list.
    Diag.ABSTRACTION_API.trace("The Flow code is -  " + code + " version is - " + version);
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    List<ICSScheduleParameters> scheduleParamsList = new ArrayList<ICSScheduleParameters>();
    try {
      con = getDBConnection();
      ps = con.prepareStatement("select ICS_SCHEDULE_PARAMS.FLOW_CODE,"
              + " ICS_SCHEDULE_PARAMS.FLOW_VERSION,"
              + " ICS_SCHEDULE_PARAMS.SCHEDULE_NAME,"
              + " ICS_SCHEDULE_PARAMS.PARAM_NAME,"
              + " ICS_SCHEDULE_PARAMS.PARAM_VALUE,"
              + " ICS_SCHEDULE_PARAMS.CREATION_DATE,"
              + " ICS_SCHEDULE_PARAMS.MODIFIED_DATE"
              + " from ICS_SCHEDULE_PARAMS WHERE ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ? ");
      ps.setString(1, code);
      ps.setString(2, version);
      rs = ps.executeQuery();

      while (rs.next()) {
        ICSScheduleParameters icsScheduleParameters = new ICSScheduleParameters();
        icsScheduleParameters.setFlowCode(rs.getString("FLOW_CODE"));
        icsScheduleParameters.setFlowVersion(rs.getString("FLOW_VERSION"));
        icsScheduleParameters.setScheduleName(rs.getString("SCHEDULE_NAME"));
        icsScheduleParameters.setParamName(rs.getString("PARAM_NAME"));
        icsScheduleParameters.setParamValue(rs.getString("PARAM_VALUE"));
        if (null == rs.getTimestamp("CREATION_DATE")) {
          icsScheduleParameters.setCreationDate(null);
        } else {
          icsScheduleParameters.setCreationDate(rs.getTimestamp("CREATION_DATE"));
        }
        if (null == rs.getTimestamp("MODIFIED_DATE")) {
          icsScheduleParameters.setModifiedDate(null);
        } else {
          icsScheduleParameters.setModifiedDate(rs.getTimestamp("MODIFIED_DATE"));
        }
        scheduleParamsList.add(icsScheduleParameters);
      }
    } catch (Exception exc) {
      Diag.ABSTRACTION_API.severe("Exception occured while fetching the schedule parameter details - " + exc);
    } finally {
      closeResultSetStatementAndConnection(rs, ps, con);
    }
    return scheduleParamsList;
  }


    /**
     * This is a helper method to create preparedstatement objects for creating the integration flow and artifacts.
     *
     * @param createPreparedStatement
     * @param projectResourceID
     * @param resourceID
     * @param resourceType
     * @throws SQLException
     */
    public static final void populatePSForReferenceArtifacts(PreparedStatement createPreparedStatement
            , String projectResourceID, String resourceID, String resourceType) throws SQLException {

        //ICS_RESOURCE_ID
        createPreparedStatement.setString(1, resourceID);
        //NAME
        createPreparedStatement.setString(2, projectResourceID);
        //resourceObject
        createPreparedStatement.setBytes(3, null);
        //resource path
        createPreparedStatement.setString(4, null);
        //Resource Type
        createPreparedStatement.setString(5, resourceType);
        //Map_Type
        createPreparedStatement.setString(6, null);
        //future_use1
        createPreparedStatement.setString(7, null);
    }


    /**
     * API to create ICSArtficats for a cloned resource
     *
     * @throws ICSAbstractionException
     */
    public static final void createCloneResourceArtifacts(Connection connection, String oldResourceID, String newResourceID) throws ICSAbstractionException {

        // Copies the artifact links of a cloned resource: each ICS_ARTIFACTS row whose NAME is the
        // old identifier yields a new row with the same ICS_RESOURCE_ID and RESOURCE_TYPE but NAME
        // set to the new identifier. Content, path, map type and the future-use field of the
        // copies are null. All inserts are sent as one batch on the caller's connection, which
        // stays open.
        PreparedStatement fetchResArtofOriginal = null;
        ResultSet originalRS = null;
        PreparedStatement createArtifactsPS = null;
        try {

            fetchResArtofOriginal = connection.prepareStatement("SELECT ART.ICS_RESOURCE_ID, ART.RESOURCE_TYPE FROM ICS_ARTIFACTS ART WHERE ART.NAME = ?");
            fetchResArtofOriginal.setString(1, oldResourceID);
            originalRS = fetchResArtofOriginal.executeQuery();
            createArtifactsPS = connection.prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");


            if (createArtifactsPS != null) {
                // populatePSForReferenceArtifacts binds the seven values in the order of the
                // INSERT column list above, and addBatch queues each row; with no original rows
                // the batch is empty.
                while (originalRS.next()) {
                    populatePSForReferenceArtifacts(createArtifactsPS, newResourceID, originalRS.getString("ICS_RESOURCE_ID"),
                            originalRS.getString("RESOURCE_TYPE"));
                    createArtifactsPS.addBatch();
                }
                createArtifactsPS.executeBatch();
            }
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Releases the result set and both statements, leaving the caller's connection open.
            closeResultSetStatementPstmtAndConnection(originalRS, fetchResArtofOriginal, createArtifactsPS, null);
        }

    }

    /***********************************
     *
     * Start Part II : This section will contain the APIs for fetching the integraiton details
     * supported by the integrations components.
     *
     *************************************
     */

    /**
     * Search returns the list of all the resources that are part of a particular integration
     * resourceType has to be passed in every case.
     *
     * @param resourceID   - integration flow code
     * @param resourceType - resource type of the resources to look up
     * @return - list of resources that are part of this integration
     * @throws ICSAbstractionException
     */
    public static List<ICSResource> fetchResourcesForProject(String resourceID, String resourceType) throws ICSAbstractionException {
        // Walks the artifact link in the opposite direction from fetchIntegration: rows whose NAME
        // is the integration's identifier are joined to ICS_RESOURCE through ICS_RESOURCE_ID. Only
        // reference rows are looked at. Example: resourceType ICS_AppInstance searches for
        // artifact type ICS_AppInstance_Reference, the suffix createArtifactsDependency writes.
        // Each row becomes a new object of the requested type. Errors are logged and give an empty
        // or partial list.
        Diag.ABSTRACTION_API.trace("The integrationID is -  " + resourceID + " resourceType is - " + resourceType);
        List<ICSResource> integrationResourceList = new ArrayList<>();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        //The resource type for this search would be complex : resourceType + _Reference
        String resourceTypeRef = resourceType + "_Reference";
        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE,RES.DESCRIPTION FROM ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART "
                    + "ON RES.ICS_RESOURCE_ID = ART.ICS_RESOURCE_ID "
                    + "WHERE ART.NAME = ? AND ART.RESOURCE_TYPE = ? "
                    + "ORDER BY RES.UPDATED_DATETIME DESC");

            ps.setString(1, resourceID);
            ps.setString(2, resourceTypeRef);
            rs = ps.executeQuery();

            while (rs.next()) {
                ICSResource resource = new ICSResourceCreationFactory().getICSResource(resourceType);
                resource.setName(rs.getString("NAME"));
                resource.setCode(rs.getString("CODE"));
                resource.setVersion(rs.getString("VERSION"));
                resource.setDescription(rs.getString("DESCRIPTION"));
                resource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));
                integrationResourceList.add(resource);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the resource details for a given project - " + e);
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }
        return integrationResourceList;
    }


    /**
     * Search takes the integration resource ID and search for supporting resources
     * The search is where the resource can be a part of a dependency association
     * and is used for realizing deletion and forceSave
     *
     * @param queryInput
     * @return - Resources that are dependent on given resources
     * @throws ICSAbstractionException
     */
    public static List<ICSResource> fetchIntegrationDependencies(ICSQueryInput queryInput) throws ICSAbstractionException {

        //Fetch the resource ID on the basis code, version and resource types
        String resourceID = ICSJDBCHelperUtils.getResourceID(queryInput.getSearchCode(), queryInput.getVersion(), ICSQueryInput.Types.ICS_ProjectV2.toString());
        // The project's row identifier is looked up first from the search code and version, so the
        // artifact query can match it against ART.NAME.
        Diag.ABSTRACTION_API.trace("resourceID = " + resourceID +
                "resourceType = " + queryInput.getDependentTypes().toString());
        List<ICSResource> integrationResourceList = new ArrayList<>();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getDBConnection();
            //Here is the sql query
            StringBuilder sqlBuilder = new StringBuilder("SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE,RES.DESCRIPTION, RES.RESOURCE_TYPE FROM ICS_RESOURCE RES JOIN ICS_ARTIFACTS ART "
                    + "ON RES.ICS_RESOURCE_ID = ART.ICS_RESOURCE_ID WHERE ART.NAME = ? AND ART.RESOURCE_TYPE IN (");

            //Add the query with Dependent types
            if (queryInput.getDependentTypes() == null) {
                throw new ICSAbstractionException("Dependent types can't be null");
            } else {
                // Builds one placeholder per dependent type. Example: three types give "IN (?, ?,
                // ? )". Parameter 1 is the project id, and parameters 2 to 4 get each type name
                // with "_Reference" appended.
                for (int counter = 1; counter < queryInput.getDependentTypes().size(); counter++) {
                    sqlBuilder.append("?, ");
                }
                sqlBuilder.append("? ) ORDER BY RES.UPDATED_DATETIME DESC");
                ps = con.prepareStatement(sqlBuilder.toString());
                ps.setString(1, resourceID);
                for (int counter = 0; counter < queryInput.getDependentTypes().size(); counter++) {
                    ps.setString(counter + 2, queryInput.getDependentTypes().get(counter).toString() + "_Reference");
                }
                //Execute the query and start building the integration resources
                rs = ps.executeQuery();
                while (rs.next()) {
                    // The object class is chosen per row from the stored resource's own
                    // RESOURCE_TYPE, so one result list can mix resource classes.
                    ICSResource resource = new ICSResourceCreationFactory().getICSResource(rs.getString("RESOURCE_TYPE"));
                    resource.setName(rs.getString("NAME"));
                    resource.setCode(rs.getString("CODE"));
                    resource.setVersion(rs.getString("VERSION"));
                    resource.setDescription(rs.getString("DESCRIPTION"));
                    resource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));
                    integrationResourceList.add(resource);
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the dependencies for a given project - " + e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }
        return integrationResourceList;
    }


    /**
     * Deletion of resource based to the code, version and resource type passed and will return the number of
     * resources deleted.
     *
     * @param code
     * @param version
     * @param resourceType
     * @return
     * @throws ICSAbstractionException
     */
    public static int deleteResourceByCodeTypeAndVersion(String code, String version, String resourceType) throws ICSAbstractionException {
        // Returns the number of rows deleted, which is 0 when nothing matches. A null version is
        // defaulted exactly as when the resource was inserted. Errors are logged and rethrown as
        // SYSTEM.
        PreparedStatement deletePS = null;
        Connection conn = null;
        int size = 0;
        try {
            conn = getDBConnection();
            deletePS = conn.prepareStatement("DELETE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            deletePS.setString(1, code);
            deletePS.setString(2, getFlowVersion(version));
            deletePS.setString(3, resourceType);
            size = deletePS.executeUpdate();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(null, deletePS, conn);
        }
        return size;
    }

    /**
     * Fetches the number of integrations a particular resource is part of. The
     * search always looks at the dependencies table
     *
     * @param resourceID   - Could be an integration flow code or the ID of resource like connection, transformation or vocabulary
     * @param resourceType -
     * @return
     */
    public static int fetchProjectCountForResource(String resourceID, String resourceType) {
        // Counts artifact rows that reference the given resource id and type, the same rows
        // fetchIntegration joins on. COUNT returns a single row, so the loop assigns once. Errors
        // are logged and the count stays 0.
        Diag.ABSTRACTION_API.trace("The integrationID is -  " + resourceID + " resourceType is - " + resourceType);
        int integrationCount = 0;
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getDBConnection();
            ps = con.prepareStatement("SELECT COUNT(*) FROM ICS_ARTIFACTS ART WHERE ART.ICS_RESOURCE_ID= ? AND ART.RESOURCE_TYPE = ? ");
            ps.setString(1, resourceID);
            ps.setString(2, resourceType);
            rs = ps.executeQuery();
            while (rs.next()) {
                integrationCount = rs.getInt(1);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while fetching the integration count for a given resource - " + e);
        } finally {
            closeResultSetStatementAndConnection(rs, ps, con);
        }
        return integrationCount;
    }

    /**
     * This method gets schedule paramenter of a schedule.
     * @param flowCode      Flow Code.
     * @param flowVersion   Flow version.
     * @param scheduleName  Name of the schedule.
     * @return  A map containing key-value pairs of parameters.
     */
    public static Map<String, String> getScheduleParameter(String flowCode, String flowVersion, String scheduleName){
        // Maps parameter name to value for one schedule of a flow version. If two rows had the
        // same name, the later row read would overwrite the earlier one in the map. The version is
        // bound as given. Errors are logged and give an empty or partial map.
        Map<String , String> scheduleParams = new HashMap<>();
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
        con = getDBConnection();
        ps = con.prepareStatement("select ICS_SCHEDULE_PARAMS.PARAM_NAME,"
                + " ICS_SCHEDULE_PARAMS.PARAM_VALUE"
                + " from ICS_SCHEDULE_PARAMS WHERE ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ? and ICS_SCHEDULE_PARAMS.SCHEDULE_NAME = ?");
        ps.setString(1, flowCode);
        ps.setString(2, flowVersion);
        ps.setString(3, scheduleName);
        rs = ps.executeQuery();

      /* JDBC API assumes index starts from 1 */
        while (rs.next()) {
            scheduleParams.put(rs.getString(1), rs.getString(2));
        }
    } catch (Exception e) {
        Diag.ABSTRACTION_API.severe("Exception occured while fetching schdeuled parameters" +
                " with flow: " + flowCode  + " with version: " + flowVersion, e);
    } finally {
        closeResultSetStatementAndConnection(rs, ps, con);
    }
    return scheduleParams;
    }

    public static void updateScheduleParameter(String flowCode, String flowVersion,
                                               String scheduleName, String variableName, String updatedValue) {
        // Upsert with an Oracle MERGE against DUAL. If a row with the same flow code, version,
        // schedule and parameter name exists, its value is updated; otherwise all five columns are
        // inserted. The MERGE needs the key twice (1 to 4 in the source row, 6 to 9 in the insert)
        // and the value twice (5 for the update, 10 for the insert). Errors are only logged.
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = getDBConnection();
            preparedStatement = connection.prepareStatement("MERGE INTO ICS_SCHEDULE_PARAMS D USING " +
                    "(SELECT ? FLOW_CODE, ? FLOW_VERSION, ? SCHEDULE_NAME, ? PARAM_NAME FROM DUAL) S ON " +
                    "(D.FLOW_CODE = S.FLOW_CODE AND D.FLOW_VERSION = S.FLOW_VERSION AND D.SCHEDULE_NAME " +
                    "= S.SCHEDULE_NAME AND D.PARAM_NAME = S.PARAM_NAME) WHEN MATCHED THEN UPDATE SET D.PARAM_VALUE = ? " +
                    "WHEN NOT MATCHED THEN INSERT (D.FLOW_CODE, D.FLOW_VERSION, D.SCHEDULE_NAME, D.PARAM_NAME, D.PARAM_VALUE)" +
                    " VALUES (?,?,?,?,?)");
            preparedStatement.setString(1, flowCode);
            preparedStatement.setString(2, flowVersion);
            preparedStatement.setString(3, scheduleName);
            preparedStatement.setString(4, variableName);
            preparedStatement.setString(5, updatedValue);
            preparedStatement.setString(6, flowCode);
            preparedStatement.setString(7, flowVersion);
            preparedStatement.setString(8, scheduleName);
            preparedStatement.setString(9, variableName);
            preparedStatement.setString(10, updatedValue);

            preparedStatement.executeUpdate();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while updating schedeule parameters" +
                    " with flow: " + flowCode + " with version: " + flowVersion, e);
        } finally {
            closeResultSetStatementAndConnection(null, preparedStatement, connection);
        }


    }

    public static void deleteScheduleParameter(String flowCode, String flowVersion) {
        // Removes every schedule parameter of the flow version, across all schedule names. Errors
        // are only logged.
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getDBConnection();
            ps = con.prepareStatement("DELETE FROM ICS_SCHEDULE_PARAMS WHERE" +
                    " ICS_SCHEDULE_PARAMS.FLOW_CODE= ? and ICS_SCHEDULE_PARAMS.FLOW_VERSION = ?");
            ps.setString(1, flowCode);
            ps.setString(2, flowVersion);
            ps.executeUpdate();
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occured while deleting schdeuled parameters" +
                    " with flow: " + flowCode  + " with version: " + flowVersion, e);
        } finally {
            closeResultSetStatementAndConnection(null, ps, con);
        }
    }


    /**
     * Get all Package names for a given user and
     * resource type excluding prebuilt packages.
     *
     * @param userName
     * @param resourceType
     * @return
     * @throws ICSAbstractionException
     */
    public static List<String> fetchAllNonPreBuiltPackageNames(String userName, String resourceType) throws ICSAbstractionException {

        // The != condition excludes PREBUILT packages and also rows whose sub type is NULL,
        // because a comparison with NULL is never true. userName does not change the query.
        List<String> packageNames = new ArrayList<String>();
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;

        try {
            connection = getDBConnection();
            fetchPS = connection.prepareStatement("SELECT DISTINCT PACKAGE_NAME AS PACKAGE_NAME FROM ICS_RESOURCE "
                    + "WHERE PACKAGE_NAME IS NOT NULL AND RESOURCE_TYPE= ? AND RESOURCE_SUB_TYPE != ?");
            fetchPS.setString(1, resourceType);
            fetchPS.setString(2, ICSProject.ProjectType.PREBUILT.toString());
            rs = fetchPS.executeQuery();
            while (rs.next()) {
                String packageName = rs.getString("PACKAGE_NAME");
                packageNames.add(packageName);
            }
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }

        return packageNames;
    }



  public static List<String> getAllCodesByResourceType( String resourceType) throws ICSAbstractionException {
    // Returns one entry per row, without DISTINCT, so a code stored under several versions appears
    // once per version. SQLException becomes SYSTEM.
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    List<String> codeList = new ArrayList<String>();

    try {
      connection = getDBConnection();
      preparedStatement = connection.prepareStatement("SELECT CODE FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?");
      preparedStatement.setString(1, resourceType);
      resultSet = preparedStatement.executeQuery();
      while (resultSet.next()) {
        String code = resultSet.getString("CODE");
        codeList.add(code);
      }
    } catch (SQLException e) {
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
    }

    return codeList;
  }


  //create artifacts for the dependencies that need to be created
    public static void createArtifactsDependency(Connection connection, ICSResource icsResource, String projectID, String resourceType) throws ICSAbstractionException {
        // The generic repository supplies an insert statement on the caller's connection. It is
        // filled so that NAME holds projectID and ICS_RESOURCE_ID holds the resource's derived row
        // identifier, with the type suffixed "_Reference", which is the shape
        // fetchResourcesForProject and fetchIntegrationDependencies query. If no statement is
        // returned, nothing is written. The statement is closed and the connection left open.
        PreparedStatement createPreparedStatement = null;
        try {
            createPreparedStatement = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_GENERICRESOURCE.toString()).createArtifacts(connection, icsResource);
            if (createPreparedStatement != null) {
                populatePSForReferenceArtifacts(createPreparedStatement, projectID, ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource), resourceType + "_Reference");
                createPreparedStatement.executeUpdate();
            }
        } catch (ICSAbstractionException abstractException) {
            Diag.ABSTRACTION_API.trace("Error while creating the artifacts dependencies");
            throw new ICSAbstractionException(abstractException).classify(abstractException.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.trace("Error while creating the artifacts dependencies");
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            closeResultSetStatementAndConnection(null, createPreparedStatement, null);
        }
    }

  public static void createIntegrationProps(List<ICSScheduleParameters> integrationPropertiesList){
    Connection connection = null;
    PreparedStatement psmt = null;
    try {
      // A null list throws NullPointerException, which this method does not catch; the finally
      // block still runs. An empty list never opens a connection.
      for(ICSScheduleParameters integrationProps : integrationPropertiesList) {
        //one connection is shared by all parameters and closed at the end
        if (connection == null) {
          // The connection is opened lazily on the first parameter and then shared by all the
          // rest, and it is closed only once in the finally block.
          connection = getDBConnection();
        }
        // The statement from the previous iteration is closed before a new one is prepared; on the
        // first pass it is null and the call does nothing.
        closeResultSetStatementAndConnection(null, psmt, null);
        psmt = ICSJDBCResourceRepository.updateScheduleParams(connection, integrationProps);
        int updateStatus = psmt.executeUpdate();
        // Zero updated rows means no row exists yet for this parameter, so an insert statement for
        // it replaces the update statement.
        if (updateStatus == 0){
          closeResultSetStatementAndConnection(null, psmt, null);
          psmt = ICSJDBCResourceRepository.createScheduleParams(connection, integrationProps);
        }
        psmt.executeUpdate();
      }
    } catch (SQLException | ICSAbstractionException e) {
      // The first SQL or abstraction error stops the loop and is only logged; parameters written
      // before it keep their writes, and later ones are skipped.
      Diag.ABSTRACTION_API.severe(e);
    } finally {
      closeResultSetStatementAndConnection(null, psmt, connection);
    }

  }

}
