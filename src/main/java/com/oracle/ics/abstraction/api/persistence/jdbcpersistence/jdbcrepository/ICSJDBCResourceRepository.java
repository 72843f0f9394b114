/*
 * Maps ICS resources, their artifacts, keyword and smart-tag mappings, lock rows and schedule
 * parameters onto JDBC statements over ICS_RESOURCE and its related tables. Most write methods
 * either return a bound but unexecuted PreparedStatement, which the caller executes and closes, or
 * run against a connection the caller supplies. Those methods close only their own statements, so
 * the connection and any transaction stay with the caller. The two readResourceObjectData reads
 * open their own connection, left-join the lock table and build the resource through
 * createResourceFromRS, which then loads keywords and smart tags on that same connection. A temp
 * copy is stored under its type with "_tmp" appended, and promote later swaps it in for the main
 * row: it deletes the main resource and its artifacts, then rewrites the temp row's ids.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDependentXPathAPI;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSResourceJDBCQueries;
import com.oracle.ics.abstraction.api.util.ICSB2BUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.icsproject.jaxb.ApplicationType;
import oracle.ics.common.icsproject.jaxb.ICSFlowDefType;
import oracle.ics.common.icsproject.jaxb.ProcessorEnumType;
import oracle.ics.common.icsproject.jaxb.ProcessorType;
import oracle.ics.common.icsproject.jaxb.PropertyType;
import oracle.ics.common.icsproject.jaxb.ReferenceType;
import oracle.ics.common.icsproject.jaxb.ResourceGroupType;
import oracle.ics.common.icsproject.jaxb.ResourceType;
import oracle.ics.common.icsproject.jaxb.WirepointType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

import org.xml.sax.SAXException;

/**
 * Has no fields, so every method works only through its arguments, the passed connection and
 * static helpers. Several public methods have empty bodies or return null in this class.
 */
public class ICSJDBCResourceRepository {

    public ICSJDBCResourceRepository() {
    }

    /**
     * Creates a PreparedStatement object for the passed resource
     *
     * @param userName
     * @param icsres
     * @return a PreparedStatement for the passed resource
     * @throws ICSAbstractionException
     */
    public PreparedStatement createResource(Connection connection, String userName, ICSResource icsres)
            throws ICSAbstractionException {

        PreparedStatement createPS = null;
        try {
            // With a null connection nothing is prepared and null is returned, so callers must
            // check for null before executing.
            if (connection != null) {

                // The column list has 38 entries, and the binds below fill positions 1 to 38 in
                // the same order. Adding or moving a column means renumbering every later bind to
                // match.
                createPS = connection.prepareStatement("INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME,MODEL_TYPE, RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME,AGENT_GROUP_CODE,ICS_RESOURCE_ID,ENDPOINTURL,PROXYENDPOINTURL,BINDING_NAME,SECURITY_POLICY,SO_TYPE,TRACKING_INSTANCE_NAME,TRACING_ENABLED,RESOURCE_OBJECT,FIELD1_FUTURE_USE,FIELD2_FUTURE_USE, INTEGRATION_ROLE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,DOCUMENT_LINK,FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,IMPORT_DATETIME, FIELD17_FUTURE_USE)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                // Missing created and updated dates default to now and are written back onto the
                // passed resource, so afterwards the caller sees the same timestamps that are
                // stored.
                if (null == icsres.getCreatedDate()) {
                    icsres.setCreatedDate(new Date());
                }

                if (null == icsres.getUpdatedDate()) {
                    icsres.setUpdatedDate(new Date());
                }

                createPS.setString(1, icsres.getName()); // NAME
                createPS.setString(2, icsres.getCode()); // CODE
                createPS.setString(3, ICSJDBCUtils.getFlowVersion(icsres.getVersion())); // VERSION
                // A temp copy is stored under its type with "_tmp" appended, so type X becomes
                // X_tmp. promote later finds the temp row by that suffix and rewrites it to the
                // plain type. VERSION is bound through getFlowVersion, the same step the reads,
                // updates and deletes apply to their version keys.
                if (icsres.isTempCopy()) {
                    createPS.setString(4, icsres.getRtype() + "_tmp"); // RESOURCE_TYPE
                } else {
                    createPS.setString(4, icsres.getRtype()); // RESOURCE_TYPE
                }
                // Content is stored in compressed form. When the resource has no content, a null
                // reader is bound instead of compressed text.
                StringReader contentSR = null;
                if (icsres.getContent() != null) {
                    contentSR = new StringReader(icsres.returnCompressedContent());
                }
                createPS.setClob(5, contentSR); // CONTENT

                createPS.setString(6, icsres.getDescription()); // DESCRIPTION
                createPS.setString(7, icsres.getPersistedState()); // PERSISTED_STATE
                createPS.setString(8, icsres.getPackageName()); // PACKAGE_NAME
                createPS.setString(9, null); // MODEL_TYPE (FUTURE USE)
                createPS.setString(10, null); // RESOURCE_SUB_TYPE
                createPS.setString(11, null); // PATTERN (FUTURE USE)
                createPS.setString(12, null); // MEP_TYPE
                createPS.setString(13, userName); // CREATEDBY
                createPS.setTimestamp(14, new Timestamp(icsres.getCreatedDate().getTime())); // CREATED_DATETIME
                createPS.setString(15, userName); // UPDATEDBY
                createPS.setTimestamp(16, new Timestamp(icsres.getUpdatedDate().getTime())); // UPDATED_DATETIME
                createPS.setString(17, null); // AGENT_GROUP_CODE
                // The primary key comes from derivePrimaryKeyForICSResourceID applied to the whole
                // resource, not from the code, version and type bound above.
                createPS.setString(18,
                        ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsres));// ICS_RESOURCE_ID
                createPS.setString(19, null); // ENDPOINTURL
                createPS.setString(20, null); // PROXYENDPOINTURL
                createPS.setString(21, null); // BINDING_NAME
                createPS.setString(22, null); // SECURITY_POLICY
                createPS.setString(23, null); // SO_TYPE
                createPS.setString(24, null); // TRACKING_INSTANCE_NAME
                createPS.setString(25, String.valueOf(Boolean.FALSE)); // TRACING_ENABLED
                createPS.setBytes(26, null); // RESOURCE_OBJECT
                // The flag is written as the text "true" or "false". createResourceFromRS reads it
                // back with Boolean.valueOf, so any other text, or NULL, reads as false.
                createPS.setString(27, String.valueOf(icsres.isContentCompressed())); // FIELD1_FUTURE_USE(isContentCompressed)
                createPS.setString(28, String.valueOf(Boolean.FALSE)); // FIELD2_FUTURE_USE
                createPS.setString(29, null); // For Integration Role
                createPS.setString(30, null); // FIELD4_FUTURE_USE
                createPS.setString(31, null); // FIELD5_FUTURE_USE
                createPS.setString(32, String.valueOf(Boolean.FALSE)); // FIELD6_FUTURE_USE
                createPS.setString(33, (icsres.getDocumentLink())); // DOCUMENT_LINK
                createPS.setString(34, null); // FIELD13_FUTURE_USE
                createPS.setString(35, null); // FIELD14_FUTURE_USE
                createPS.setString(36, null); // FIELD15_FUTURE_USE

                // The import date is optional: a null date binds an SQL NULL timestamp instead of
                // failing on getTime().
                if (icsres.getImportDate() == null) {
                    createPS.setNull(37, Types.TIMESTAMP); // IMPORT_DATETIME
                } else {
                    createPS.setTimestamp(37, new Timestamp(icsres.getImportDate().getTime())); // IMPORT_DATETIME
                }
                // FIELD17_FUTURE_USE, the last of the 38 placeholders.
                createPS.setString(38, null);
            }
            return createPS;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Creates a PreparedStatement object for the passed resource in batch flows.
     * This base implementation returns null.
     *
     * @param createPS
     * @param connection
     * @param userName
     * @param icsResource
     * @return null
     * @throws ICSAbstractionException
     */
    public PreparedStatement createBatchResource(PreparedStatement createPS, Connection connection, String userName,
                                                 ICSResource icsResource) throws ICSAbstractionException {

        // Ignores all four arguments in this class. The passed statement is not bound, executed or
        // closed.
        return null;
    }


    /**
     * Creates an update PreparedStatement object for the passed resource
     *
     * @param userName
     * @param icsResource
     * @return a PreparedStatement for the passed resource
     * @throws ICSAbstractionException
     */
    public PreparedStatement updateResource(Connection connection, String userName, ICSResource icsResource)
            throws ICSAbstractionException {

        PreparedStatement updatePS = null;
        try {
            // CODE, VERSION and RESOURCE_TYPE form the row key at positions 30 to 32. CREATEDBY
            // and CREATED_DATETIME are not in the SET list, so an update leaves the original
            // creator and creation time unchanged.
            if (connection != null) {

                updatePS = connection.prepareStatement("UPDATE ICS_RESOURCE SET CONTENT= ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, ENDPOINTURL=?, NAME=?,PROXYENDPOINTURL =?, BINDING_NAME=?, SECURITY_POLICY=?, SO_TYPE=?, TRACKING_INSTANCE_NAME=?, TRACING_ENABLED=?, RESOURCE_OBJECT = ?,DESCRIPTION = ?, PACKAGE_NAME = ?, FIELD1_FUTURE_USE = ?, FIELD2_FUTURE_USE = ?, MEP_TYPE = ?, RESOURCE_SUB_TYPE = ?, FIELD3_FUTURE_USE = ?, FIELD5_FUTURE_USE = ?, FIELD6_FUTURE_USE = ?, FIELD7_FUTURE_USE = ?, DOCUMENT_LINK = ?,FIELD13_FUTURE_USE = ?, FIELD14_FUTURE_USE = ?, IMPORT_DATETIME = ?, FIELD15_FUTURE_USE = ?, FIELD17_FUTURE_USE = ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
                // false selects the version-keyed binding, which fills all 32 placeholders,
                // including IMPORT_DATETIME, FIELD15 and FIELD17.
                setValuesToUpdatePS(userName, icsResource, updatePS, false);
            }
            return updatePS;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * This method get called when we need to create Prepared Statement by using Code & RType only
     *
     * @param connection
     * @param userName
     * @param icsResource
     * @return
     * @throws ICSAbstractionException
     */
    public PreparedStatement updateResourceByCode(Connection connection, String userName, ICSResource icsResource) throws ICSAbstractionException {
        PreparedStatement updatePS = null;
        try {
            // Unlike updateResource, this SET list stops at FIELD14 and the key leaves out
            // VERSION. It therefore changes every version stored under the code and type, leaves
            // IMPORT_DATETIME, FIELD15 and FIELD17 untouched, and has 28 placeholders.
            if (connection != null) {

                updatePS = connection.prepareStatement("UPDATE ICS_RESOURCE SET CONTENT= ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, ENDPOINTURL=?, NAME=?,PROXYENDPOINTURL =?, BINDING_NAME=?, SECURITY_POLICY=?, SO_TYPE=?, TRACKING_INSTANCE_NAME=?, TRACING_ENABLED=?, RESOURCE_OBJECT = ?,DESCRIPTION = ?, PACKAGE_NAME = ?, FIELD1_FUTURE_USE = ?, FIELD2_FUTURE_USE = ?, MEP_TYPE = ?, RESOURCE_SUB_TYPE = ?, FIELD3_FUTURE_USE = ?, FIELD5_FUTURE_USE = ?, FIELD6_FUTURE_USE = ? , FIELD7_FUTURE_USE = ? ,DOCUMENT_LINK = ?, FIELD13_FUTURE_USE = ?, FIELD14_FUTURE_USE = ? WHERE CODE = ? AND RESOURCE_TYPE= ? ");
                // true makes setValuesToUpdatePS bind the key at positions 27 and 28 using the
                // plain type, so a temp copy's "_tmp" row is not matched by this statement.
                setValuesToUpdatePS(userName, icsResource, updatePS, true);
            }
            return updatePS;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Sets the update values of the passed resource on an existing PreparedStatement
     *
     * @param userName
     * @param icsResource
     * @param updatePS
     * @throws ICSAbstractionException
     */
    public void updateResource(String userName, ICSResource icsResource, PreparedStatement updatePS)
            throws ICSAbstractionException {
        // The passed statement must have been prepared from the version-keyed UPDATE text that
        // updateResource(Connection, ...) uses, because this binds positions up to 32 in that
        // order. The caller executes it, so one statement can be rebound for successive resources.
        setValuesToUpdatePS(userName, icsResource, updatePS, false);
    }

    /**
     * Binds positions 1 to 26, which both UPDATE texts share in the same order, then the tail that
     * updateByCode selects. That tail is either CODE and RESOURCE_TYPE at 27 and 28, or
     * IMPORT_DATETIME, FIELD15, FIELD17, CODE, VERSION and RESOURCE_TYPE at 27 to 32. Any failure,
     * including a placeholder index the statement lacks, surfaces as a SYSTEM
     * ICSAbstractionException.
     */
    private void setValuesToUpdatePS(String userName, ICSResource icsResource, PreparedStatement updatePS,
                                     boolean updateByCode) throws ICSAbstractionException {

        StringReader contentSR = null;
        try {
            // Only a missing updated date becomes now. A resource that already carries one, such
            // as one just read from the table, keeps that stored time, so a caller that wants a
            // fresh timestamp must set it first.
            if (null == icsResource.getUpdatedDate()) {
                icsResource.setUpdatedDate(new Date());
            }
            //CONTENT
            if (icsResource.getContent() != null) {
                contentSR = new StringReader(icsResource.returnCompressedContent());
            }
            updatePS.setClob(1, contentSR); //CONTENT
            updatePS.setString(2, icsResource.getPersistedState()); //PERSISTED_STATE
            updatePS.setString(3, userName); //UPDATEDBY
            updatePS.setTimestamp(4, new Timestamp(icsResource.getUpdatedDate().getTime())); //UPDATED_DATETIME
            // Every update writes NULL to the endpoint, proxy, binding, policy, SO type and
            // tracking columns, and resets TRACING_ENABLED and RESOURCE_OBJECT, whatever those
            // columns held before.
            updatePS.setString(5, null); //ENDPOINTURL
            updatePS.setString(6, icsResource.getName()); //NAME
            updatePS.setString(7, null); //PROXYENDPOINTURL
            updatePS.setString(8, null); //BINDING_NAME
            updatePS.setString(9, null); //SECURITY_POLICY
            updatePS.setString(10, null); //SO_TYPE
            updatePS.setString(11, null); //TRACKING_INSTANCE_NAME
            updatePS.setString(12, String.valueOf(Boolean.FALSE)); //TRACING_ENABLED
            updatePS.setBytes(13, null); //RESOURCE_OBJECT
            updatePS.setString(14, icsResource.getDescription()); //DESCRIPTION
            updatePS.setString(15, icsResource.getPackageName()); //PACKAGE_NAME
            // Written in the same form createResourceFromRS reads back, so the compression flag
            // stays in step with the rewritten CONTENT.
            updatePS.setString(16, String.valueOf(icsResource.isContentCompressed())); //FIELD1_FUTURE_USE
            updatePS.setString(17, String.valueOf(Boolean.FALSE)); //FIELD2_FUTURE_USE
            updatePS.setString(18, null); //MEP_TYPE
            updatePS.setString(19, null); //RESOURCE_SUB_TYPE
            updatePS.setString(20, null); //FIELD3_FUTURE_USE
            updatePS.setString(21, null); //FIELD5_FUTURE_USE
            updatePS.setString(22, String.valueOf(Boolean.FALSE)); //FIELD6_FUTURE_USE
            updatePS.setString(23, String.valueOf(Boolean.FALSE)); //FIELD7_FUTURE_USE
            updatePS.setString(24, icsResource.getDocumentLink()); //DOCUMENT_LINK
            updatePS.setString(25, null); //FIELD13_FUTURE_USE
            updatePS.setString(26, null); //FIELD14_FUTURE_USE

            // In the by-code form the resource type is bound without the "_tmp" suffix, whatever
            // isTempCopy returns.
            if (updateByCode) {
                updatePS.setString(27, icsResource.getCode()); //CODE
                updatePS.setString(28, icsResource.getRtype()); //RESOURCE_TYPE
            } else {
                // IMPORT_DATETIME follows the same null rule as createResource, and it exists only
                // in the version-keyed statement.
                if (icsResource.getImportDate() == null) {
                    updatePS.setNull(27, Types.TIMESTAMP); //IMPORT_DATETIME
                } else {
                    updatePS.setTimestamp(27, new Timestamp(icsResource.getImportDate().getTime())); //IMPORT_DATETIME
                }
                updatePS.setString(28, null); //FIELD15_FUTURE_USE
                updatePS.setString(29, null); //FIELD17_FUTURE_USE
                updatePS.setString(30, icsResource.getCode()); //CODE
                updatePS.setString(31, ICSJDBCUtils.getFlowVersion(icsResource.getVersion())); //VERSION
                // The key uses the same "_tmp" rule as createResource, so a temp copy updates its
                // own row and never the main one.
                if (icsResource.isTempCopy()) {
                    updatePS.setString(32, icsResource.getRtype() + "_tmp"); //RESOURCE_TYPE
                } else {
                    updatePS.setString(32, icsResource.getRtype()); //RESOURCE_TYPE
                }
            }

        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }



    /**
     * Method will be used to set values to update PreparedStatement
     *
     * @param icsScheduleParams
     * @param updatePS
     * @throws ICSAbstractionException
     */
    private static void setValuesToUpdateScheduleParamsPS(ICSScheduleParameters icsScheduleParams,
                                                          PreparedStatement updatePS) throws ICSAbstractionException {

        try {
            // The modified date is always reset to now, overwriting any value already on the
            // passed parameters, and the new value is stored back on them. Positions 1 and 2 are
            // the SET values, and 3 to 6 form the key of flow code, flow version, schedule name
            // and parameter name. The flow version is bound as given, without getFlowVersion.
            icsScheduleParams.setModifiedDate(new Date());

            updatePS.setString(1, icsScheduleParams.getParamValue()); // PARAM_VALUE
            updatePS.setTimestamp(2, new Timestamp(icsScheduleParams.getModifiedDate().getTime())); // MODIFIED_DATE
            updatePS.setString(3, icsScheduleParams.getFlowCode()); // FLOW_CODE
            updatePS.setString(4, icsScheduleParams.getFlowVersion()); // FLOW_VERSION
            updatePS.setString(5, icsScheduleParams.getScheduleName()); // SCHEDULE_NAME
            updatePS.setString(6, icsScheduleParams.getParamName()); // PARAM_NAME

        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }


    /**
     * Method will be used to set values to create PreparedStatement
     *
     * @param icsScheduleParams
     * @param createPS
     * @throws ICSAbstractionException
     */
    private static void setValuesToCreateScheduleParamsPS(ICSScheduleParameters icsScheduleParams,
                                                          PreparedStatement createPS) throws ICSAbstractionException {

        try {
            // Both dates become now, but they come from two separate Date objects and can differ
            // by a few milliseconds. The bind order follows the column list of the INSERT in
            // createScheduleParams.
            icsScheduleParams.setCreationDate(new Date());
            icsScheduleParams.setModifiedDate(new Date());

            createPS.setString(1, icsScheduleParams.getFlowCode()); // FLOW_CODE
            createPS.setString(2, icsScheduleParams.getFlowVersion()); // FLOW_VERSION
            createPS.setString(3, icsScheduleParams.getScheduleName()); // SCHEDULE_NAME
            createPS.setString(4, icsScheduleParams.getParamName()); // PARAM_NAME
            createPS.setString(5, icsScheduleParams.getParamValue()); // PARAM_VALUE
            createPS.setTimestamp(6, new Timestamp(icsScheduleParams.getCreationDate().getTime())); // CREATION_DATE
            createPS.setTimestamp(7, new Timestamp(icsScheduleParams.getModifiedDate().getTime())); // MODIFIED_DATE

        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }


    /**
     * Returns a resource object by resource code , version & type.The ICS_RESOURCE table is used for fetching this information
     * If exceptions occur, then the exception is logged & null is returned
     *
     * @param resourceCode
     * @param resourceType
     * @param version
     * @return An ICSResource Object for the passed details. If SQL exceptions occur while creating the object then null is returned
     */
    public ICSResource readResourceObjectData(String resourceCode, String resourceType, String version) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ICSResource icsResource = null;
        try {

            // Opens its own connection and closes it in the finally block, so this read is not
            // part of any caller's transaction.
            connection = ICSJDBCUtils.getDBConnection();

            // The LEFT OUTER JOIN keeps resources that have no lock row. For them IS_LOCKED,
            // USER_NAME and LOCK_ACQUIRE_TIME come back NULL, and getInt returns 0 for NULL, which
            // createResourceFromRS treats as unlocked.
            preparedStatement = connection.prepareStatement("SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY, ICSRES.IMPORT_DATETIME, ICSRES.SO_TYPE,ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME,ICSRES.FIELD1_FUTURE_USE, ICSRES.AGENT_GROUP_CODE, ICSRES.FIELD2_FUTURE_USE, INTEGRATION_ROLE,ICSRES.FIELD3_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE, ICSRES.FIELD10_FUTURE_USE,ICSRES.FIELD11_FUTURE_USE,ICSRES.RESOURCE_OBJECT,ICSRES.DOCUMENT_LINK,ICSRES.FIELD13_FUTURE_USE, ICSRES.FIELD14_FUTURE_USE, ICSRES.FIELD15_FUTURE_USE, ICSRES.FIELD17_FUTURE_USE FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE AND ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ? AND ICSRES.VERSION = ?");
            preparedStatement.setString(1, resourceCode);
            preparedStatement.setString(2, resourceType);
            // The version goes through getFlowVersion, as it does on insert, so both sides of the
            // comparison use the same form.
            preparedStatement.setString(3, ICSJDBCUtils.getFlowVersion(version));

            resultSet = preparedStatement.executeQuery();
            // Each row overwrites the previous result, so if several rows match, the last one
            // returned wins. No matching row leaves the result null.
            while (resultSet.next()) {
                icsResource = createResourceFromRS(resourceType, resultSet, connection);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);

        } finally {
            // The connection closes only after createResourceFromRS has finished its keyword and
            // smart-tag query on it.
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }

        return icsResource;
    }


    /**
     * Returns a resource object by resource code & type.The ICS_RESOURCE table is used for fetching this information
     * If exceptions occur, then the exception is logged & null is returned
     *
     * @param resourceCode
     * @param resourceType
     * @return An ICSResource Object for the passed details. If SQL exceptions occur while creating the object then null is returned
     */
    public ICSResource readResourceObjectData(String resourceCode, String resourceType) {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ICSResource icsResource = null;
        try {

            connection = ICSJDBCUtils.getDBConnection();

            // With no VERSION filter, every stored version of the code and type matches. Because
            // there is no ORDER BY, the row the loop below keeps is whichever the database returns
            // last.
            preparedStatement = connection.prepareStatement("SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY, ICSRES.IMPORT_DATETIME, ICSRES.SO_TYPE,ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME,ICSRES.FIELD1_FUTURE_USE, ICSRES.AGENT_GROUP_CODE, ICSRES.FIELD2_FUTURE_USE, INTEGRATION_ROLE,ICSRES.FIELD3_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE, ICSRES.FIELD10_FUTURE_USE, ICSRES.FIELD11_FUTURE_USE, ICSRES.RESOURCE_OBJECT, ICSRES.DOCUMENT_LINK, ICSRES.FIELD13_FUTURE_USE, ICSRES.FIELD14_FUTURE_USE, ICSRES.FIELD15_FUTURE_USE, ICSRES.FIELD17_FUTURE_USE FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE AND ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ?");
            preparedStatement.setString(1, resourceCode);
            preparedStatement.setString(2, resourceType);
            resultSet = preparedStatement.executeQuery();

            while (resultSet.next()) {
                icsResource = createResourceFromRS(resourceType, resultSet, connection);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);

        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }

        return icsResource;
    }

    /**
     * Creates an ICSResource Object for the passed resource type from the current row of the result set,
     * including content, lock related details, keywords and smart tags
     *
     * @param resourceType
     * @param resultSet
     * @return
     * @throws ICSAbstractionException
     * @throws SQLException
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public ICSResource createResourceFromRS(String resourceType, ResultSet resultSet, Connection connection)
            throws ICSAbstractionException, SQLException, SAXException, IOException, ParserConfigurationException {
        // A new factory is made on each call. When it returns null for the type, nothing is read
        // from the row and null is returned.
        ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();

        ICSResource icsResource = resourceFactory.getICSResource(resourceType);

        if (icsResource != null) {
            icsResource.setCode(resultSet.getString("CODE")); // Code
            icsResource.setName(resultSet.getString("NAME")); //Name
            icsResource.setVersion(resultSet.getString("VERSION")); // Version
            icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE")); // Type
            // Content stays compressed here, together with the flag that createResource and
            // setValuesToUpdatePS wrote into FIELD1.
            icsResource.setContentCompressed(Boolean.valueOf(resultSet.getString("FIELD1_FUTURE_USE")));
            icsResource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT"))); // Compressed Content
            icsResource.setDescription(resultSet.getString("DESCRIPTION")); // Description
            icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE"))); // Persisted state
            icsResource.setPackageName(resultSet.getString("PACKAGE_NAME")); // Package Name
            icsResource.setCreatedBy(resultSet.getString("CREATEDBY")); // Created By
            icsResource.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME")); // Created datetime
            icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY")); // Updated By
            icsResource.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME")); // Updated datetime

            icsResource.setDocumentLink(resultSet.getString("DOCUMENT_LINK")); // Documentation Link
            Timestamp importDate = resultSet.getTimestamp("IMPORT_DATETIME");
            if (importDate == null) {
                icsResource.setImportDate(null);
            } else {
                icsResource.setImportDate(importDate);
            }

            // IS_LOCKED comes from the joined lock row. Only the value 1 counts as locked, so a
            // missing lock row (NULL, read as 0) or any other value clears the flag.
            int isLocked = resultSet.getInt("IS_LOCKED"); // Lock

            if (isLocked == 1) {
                icsResource.setTransientState("LOCKED"); // TransientState
                icsResource.setLockedBy(resultSet.getString("USER_NAME")); // Locked By
                icsResource.setLockedDate(resultSet.getTimestamp("LOCK_ACQUIRE_TIME")); // Locked Date

            } else {
                // LOCKED is removed rather than simply not added, so the transient state ends up
                // matching this row whatever the resource carried before. getTransientState must
                // not return null here.
                Set<String> transSatet = icsResource.getTransientState();
                if (transSatet.contains("LOCKED")) {
                    icsResource.unsetTransientState("LOCKED"); // TransientState
                }
            }
            /* The NEW flag is derived from the updated date time stamp */
            boolean newlyCreated = ICSJDBCUtils.resourceStatus(icsResource.getUpdatedDate());
            // NEW is handled the same way: it is set when resourceStatus returns true for the
            // updated date and removed otherwise.
            if (newlyCreated) {
                icsResource.setTransientState("NEW");
            } else {
                Set<String> transSatet = icsResource.getTransientState();
                if (transSatet.contains("NEW")) {
                    icsResource.unsetTransientState("NEW"); // TransientState
                }
            }
            // Runs after code, version and type are set, because setKeywordsAndSmartTags builds
            // its lookup key from them. setResourceSpecificAttributes is empty in this class, so
            // nothing further is read from the row. The result set stays open while the second
            // query runs on the same connection.
            setResourceSpecificAttributes(icsResource, resultSet, connection);
            setKeywordsAndSmartTags(connection, icsResource);
        }
        return icsResource;
    }


    /**
     * Binds the same resource id to both placeholders of the shared delete query and runs it on
     * the caller's connection. Only the statement is closed, never the connection. Every failure,
     * checked or unchecked, becomes a SYSTEM exception.
     */
    public void deleteArtifacts(Connection connection, String resourceID) throws ICSAbstractionException {
        PreparedStatement deletePS = null;
        try {
            deletePS = connection.prepareStatement(ICSResourceJDBCQueries.deleteArtifactsPS);
            deletePS.setString(1, resourceID);
            deletePS.setString(2, resourceID);

            deletePS.executeUpdate();

        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }

    /**
     * Deletes one version's resource row, then its lock row. The lock delete only logs its own SQL
     * failures, so a failed lock cleanup neither fails nor undoes the resource delete. Only an
     * SQLException from the resource delete is wrapped; other runtime errors pass through
     * unwrapped.
     */
    public void deleteResource(Connection connection, String code, String resoureType, String version)
            throws ICSAbstractionException {
        PreparedStatement deletePS = null;
        try {
            deletePS = connection.prepareStatement("DELETE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            deletePS.setString(1, code);
            deletePS.setString(2, ICSJDBCUtils.getFlowVersion(version));
            deletePS.setString(3, resoureType);

            deletePS.executeUpdate();
            deleteResourceLockRecord(connection, code, version, resoureType);
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }

    }




    /**
     * Deletes in the same order as the version-keyed overload, with the same handling: resource
     * rows first, then lock rows whose failures are only logged.
     */
    public void deleteResource(Connection connection, String code, String resoureType) throws ICSAbstractionException {
        PreparedStatement deletePS = null;
        try {
            deletePS = connection.prepareStatement("DELETE FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? ");
            deletePS.setString(1, code);
            deletePS.setString(2, resoureType);

            deletePS.executeUpdate();
            // This removes every version of the code and type, and the lock rows of every
            // version with them.
            deleteResourceLockRecords(connection, code, resoureType);
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }

    /**
     * Deletes the lock records of every version of the resource. Failures are only logged.
     */
    private void deleteResourceLockRecords(Connection connection, String code, String resoureType) {
        PreparedStatement deletePS = null;
        try {
            // Keyed on FLOW_CODE and RESOURCE_TYPE only, the same join condition the reads use
            // minus the version.
            deletePS = connection.prepareStatement("DELETE FROM ICS_DISTRIBUTED_LOCK WHERE FLOW_CODE = ?  AND RESOURCE_TYPE = ? ");
            deletePS.setString(1, code);
            deletePS.setString(2, resoureType);
            deletePS.executeUpdate();
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe("Exception occured while deleting lock records of resource: ", e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }

    /**
     * Deletes the lock record of the resource
     *
     * @param connection
     * @param code
     * @param version
     * @param resoureType
     */
    private void deleteResourceLockRecord(Connection connection, String code, String version, String resoureType) {
        PreparedStatement deletePS = null;
        try {
            // FLOW_VERSION goes through getFlowVersion, so it matches the version form the reads
            // join against. deleteResource passes the raw version here for that reason.
            deletePS = connection.prepareStatement("DELETE FROM ICS_DISTRIBUTED_LOCK WHERE FLOW_CODE = ?  AND FLOW_VERSION = ?  AND RESOURCE_TYPE = ? ");
            deletePS.setString(1, code);
            deletePS.setString(2, ICSJDBCUtils.getFlowVersion(version));
            deletePS.setString(3, resoureType);

            deletePS.executeUpdate();
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe("Exception occured while deleting lock record of resource: ", e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }


    /**
     * Deletes every ICS_RECORDING row of the resource id on the caller's connection. The
     * connection stays open, and SQL failures become SYSTEM exceptions.
     */
    public void deleteLitmusRecordings(Connection connection, String resourceId) throws ICSAbstractionException {
        PreparedStatement deletePS = null;
        try {
            deletePS = connection.prepareStatement("DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ?");
            deletePS.setString(1, resourceId);
            deletePS.executeUpdate();
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }

    /**
     * It is used to set the specific attributes in the resource
     *
     * @param icsResource
     * @param resultSet
     * @throws ICSAbstractionException
     */
    public void setResourceSpecificAttributes(ICSResource icsResource, ResultSet resultSet, Connection connection) throws ICSAbstractionException {

    }

    /**
     * Prepares the seven-column ICS_ARTIFACTS insert and returns it unbound. The caller binds
     * ICS_RESOURCE_ID, NAME, CONTENT, RESOURCE_PATH, RESOURCE_TYPE, MAP_TYPE and FIELD1 in that
     * order, then executes and closes it. A null connection returns null, and a prepare failure is
     * logged with its stack trace and rethrown as SYSTEM.
     */
    public PreparedStatement createArtifacts(Connection connection, ICSResource icsResource) throws ICSAbstractionException {
        PreparedStatement createPreparedStatement = null;

        if (connection != null) {
            try {
                createPreparedStatement = connection.prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
        }
        return createPreparedStatement;
    }

    /**
     * Returns a bound upsert of the resource's artifact row, keyed by resource id and artifact type
     * (the resource's type id): one compound statement that updates the row and inserts it where
     * there is none. Parameters: 1-2 the key; 3-5 CONTENT, FIELD1, FIELD2 of the update; 6-11
     * NAME, ICS_RESOURCE_ID, RESOURCE_TYPE, FIELD1, FIELD2, CONTENT of the insert. FIELD2 is the
     * time of the upsert as DD-MM-YY HH24:MI:SS.FF. The caller may rebind, then executes and
     * closes it.
     */
    public PreparedStatement upsertArtifact(Connection connection, String resourceId, ICSResource icsResource)
            throws ICSAbstractionException {
        PreparedStatement upsertPS = null;
        try {
            upsertPS = connection.prepareStatement("BEGIN NOT ATOMIC "
                    + "UPDATE ICS_ARTIFACTS D, (SELECT ? ID, ? RT FROM DUAL) K SET D.CONTENT = ?, D.FIELD1_FUTURE_USE = ?, D.FIELD2_FUTURE_USE = ? "
                    + "WHERE D.ICS_RESOURCE_ID = K.ID AND D.RESOURCE_TYPE = K.RT; "
                    + "INSERT INTO ICS_ARTIFACTS (NAME, ICS_RESOURCE_ID, RESOURCE_TYPE, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, CONTENT) "
                    + "SELECT S.* FROM (SELECT ? NAME, ? ID, ? RT, ? F1, ? F2, ? C FROM DUAL) S WHERE NOT EXISTS "
                    + "(SELECT 1 FROM ICS_ARTIFACTS A WHERE A.ICS_RESOURCE_ID = S.ID AND A.RESOURCE_TYPE = S.RT); END");
            // Content is sent as its UTF-8 bytes, not in the compressed form CONTENT takes in
            // ICS_RESOURCE. Null content binds null bytes in both halves.
            byte[] content = icsResource.getContent() == null ? null : icsResource.getContent().getBytes("UTF-8");
            // One timestamp feeds both the update half (5) and the insert half (10), so whichever
            // half takes effect records the same time.
            String updateTime = new java.text.SimpleDateFormat("dd-MM-yy HH:mm:ss.SSS").format(new Date());
            upsertPS.setString(1, resourceId);
            upsertPS.setString(2, icsResource.getTypeId());
            upsertPS.setBytes(3, content);
            upsertPS.setString(4, null);
            upsertPS.setString(5, updateTime);
            // Positions 6 to 11 repeat the key and values for the insert half. Its NOT EXISTS
            // guard matches on the same id and type as the update, so the insert adds a row only
            // when the update found none.
            upsertPS.setString(6, icsResource.getName());
            upsertPS.setString(7, resourceId);
            upsertPS.setString(8, icsResource.getTypeId());
            upsertPS.setString(9, null);
            upsertPS.setString(10, updateTime);
            upsertPS.setBytes(11, content);
        } catch (Exception e) {
            // On failure the partly bound statement is closed here before rethrowing. On success,
            // ownership passes to the caller.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, upsertPS, null);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return upsertPS;
    }

    /**
     * @param resultSet - ResultSet
     * @param con       - connection type
     * @return ICSResrouce
     */
    public ICSResource createResourceWithoutLock(ResultSet resultSet, Connection con) throws ICSAbstractionException {
        // Returns null in this class without reading the result set or using the connection.
        return null;
    }


    /**
     * @param resultSet - ResultSet
     * @param con       - connection type
     * @return ICSResrouce
     */
    public ICSResource createResourceWithLockInfo(ResultSet resultSet, Connection con) throws ICSAbstractionException {
        // Like createResourceWithoutLock, returns null in this class without touching its
        // arguments.
        return null;
    }


    /**
     * Writes one ICS_ARTIFACTS reference row per distinct dependency of a project flow, all
     * through a single batched insert executed at the end. The dependencies are application
     * adapters, B2B documents when that feature is on, API libraries from callout operations and
     * dependent-xpath-apis, DVMs, and PGP-key certificates. Each row is bound by
     * populatePSForReferenceArtifacts or its B2B counterpart and then queued with addBatch. The
     * resource must be an ICSProject; any other type fails the cast and is reported as SYSTEM. A
     * null connection does nothing.
     */
    public void createReferenceArtifacts(Connection connection, ICSResource icsResource) throws ICSAbstractionException {

        PreparedStatement createPreparedStatement = null;

        if (connection != null) {
            try {
                createPreparedStatement = connection.prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");
                // The resource's own id is the source id on every reference row.
                String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource);
                boolean b2bdoc = false;

                if (createPreparedStatement != null && null != icsResource) {
                    ICSProject icsProject = (ICSProject)icsResource;

                    // Without a project type or a flow, nothing is batched and executeBatch is
                    // never reached.
                    if (icsProject.getIcsProjectType() != null && icsProject.getIcsProjectType().getIcsflow() != null) {
                        ICSFlowDefType jaxbRep = icsProject.getIcsProjectType().getIcsflow();
                        // adding logic to check if same connection/API library is already processed
                        Set<String> uniqueConnection = new HashSet<String>();
                        for (ApplicationType appType : jaxbRep.getApplication()) {

                            // Codes are upper-cased before the skip and dedupe checks, so adapters
                            // whose codes differ only in case produce one reference row.
                            String connectionCode = appType.getAdapter().getCode().toUpperCase();

                            // Adapters with either of the two literal codes are skipped entirely,
                            // and an adapter code already seen adds no second row.
                            if(connectionCode.equalsIgnoreCase("ICS_Messaging_Service") || connectionCode.equalsIgnoreCase("Generic Web Service (SOAP)") || uniqueConnection.contains(connectionCode)) {
                                continue;
                            }

                            //passing version as null
                            ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement, resourceID,
                                    ICSJDBCHelperUtils.getResourceID(connectionCode, null, ResourceTypes.ICS_AppInstance.toString()),
                                    ResourceTypes.ICS_AppInstance.toString() + "_Reference");

                            // Binding happens before this branch and queueing after it. For the
                            // translator code with a b2bdocument property, the addBatch inside the
                            // branch queues the adapter row first. The parameters are then
                            // overwritten with the B2B document reference, which the addBatch
                            // after the branch queues. Without that property, only the adapter row
                            // is queued.
                            if(ICSCommonUtils.isB2BCustomizationFeatureEnabled() ) {
                                if(connectionCode.equalsIgnoreCase("PRESEEDED_B2B_TRANSLATOR_CONN_1851")) {
                                    String b2bDocId = null;
                                    String b2bSchId = null;

                                    List<PropertyType> b2bdocProp = appType.getAdapter().getProperty();
                                    // The first property named b2bdocument, compared without case,
                                    // supplies the document code. Any later ones are ignored.
                                    for(PropertyType p: b2bdocProp) {
                                        if(p.getName().equalsIgnoreCase("b2bdocument")) {
                                            b2bDocId = p.getValue();
                                            break;
                                        }
                                    }

                                    if(b2bDocId != null) {
                                        createPreparedStatement.addBatch();
                                        // Unlike the adapter ids, the document id is built with
                                        // getFlowVersion(null) as its version.
                                        String b2bDocResId = ICSJDBCHelperUtils.getResourceID(b2bDocId, ICSJDBCUtils.getFlowVersion(null), ResourceTypes.ICS_B2BDocument.toString());
                                        ICSB2BUtils.populatePSForB2BReferenceArtifacts(createPreparedStatement, resourceID, b2bDocResId,
                                                ResourceTypes.ICS_B2BDocument.toString() + "_Reference");
                                    }

                                }
                            }

                            createPreparedStatement.addBatch();
                            // The translator code is never recorded as seen, so every application
                            // using it is processed again and can add its own document reference.
                            // All other codes are recorded here.
                            if(!connectionCode.equalsIgnoreCase("PRESEEDED_B2B_TRANSLATOR_CONN_1851")) {
                                uniqueConnection.add(connectionCode);
                            }
                        }

                        // adding logic to check if same API/library+version is already processed
                        Set<String> uniqueApiLibrary = new HashSet<String>();
                        // Properties of all processors are gathered here for the DVM and PGP-key
                        // passes after the loop. The callout and xpath checks below look only at
                        // each processor's own property list.
                        List<PropertyType> projectProperties = new ArrayList<PropertyType>();
                        for (ProcessorType processType : jaxbRep.getProcessor()) {
                            collectPropertiesForProcessor(projectProperties, processType);
                            for (PropertyType propertyType : processType.getProperty()) {
                                // For a CALLOUT processor, the operation value is split on "/":
                                // for example "LIB/01.00/fn" gives code LIB and version 01.00, and
                                // values without a second part are skipped. The dedupe key is code
                                // and version run together, for example LIB01.00. The xpath pass
                                // shares that key, so a library named both ways gets only one row.
                                if (processType.getType().equals(ProcessorEnumType.CALLOUT) && propertyType.getName().equalsIgnoreCase("operation")) {
                                    String[] apiDetailsArray = propertyType.getValue().split("/");
                                    Diag.ABSTRACTION_API.trace("apiDetailsArray value - " + apiDetailsArray);
                                    if(apiDetailsArray == null || apiDetailsArray.length <=1 || apiDetailsArray[0] == null || apiDetailsArray[1] == null || uniqueApiLibrary.contains(apiDetailsArray[0] + apiDetailsArray[1])) {
                                        continue;
                                    }
                                    ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement, resourceID,
                                            ICSJDBCHelperUtils.getResourceID(apiDetailsArray[0].toUpperCase(), apiDetailsArray[1], ResourceTypes.API_LIBRARY.toString()),
                                            ResourceTypes.API_LIBRARY.toString() + "_Reference");
                                    createPreparedStatement.addBatch();
                                    uniqueApiLibrary.add(apiDetailsArray[0] + apiDetailsArray[1]);
                                } else if ("dependent-xpath-apis".equalsIgnoreCase(propertyType.getName()) && !propertyType.getValue().isEmpty()) {
                                    String[] dependentXpathApisStrings = propertyType.getValue().split(",");
                                    Diag.ABSTRACTION_API.trace("dependentXpathApisStrings value - " + dependentXpathApisStrings);
                                    for (String dependentXpathApisString : dependentXpathApisStrings) {
                                        ICSFlowDependentXPathAPI dependentXpathApi = ICSFlowDependentXPathAPI.getICSFlowDependentXPathAPIFromValueString(dependentXpathApisString);
                                        String key = dependentXpathApi.getApiLibraryCode() + dependentXpathApi.getApiLibraryVersion();
                                        if (uniqueApiLibrary.contains(key)) {
                                            continue;
                                        }
                                        ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement, resourceID,
                                                ICSJDBCHelperUtils.getResourceID(dependentXpathApi.getApiLibraryCode().toUpperCase(), dependentXpathApi.getApiLibraryVersion(), ResourceTypes.API_LIBRARY.toString()),
                                                ResourceTypes.API_LIBRARY.toString() + "_Reference");
                                        createPreparedStatement.addBatch();
                                        uniqueApiLibrary.add(key);
                                    }
                                }
                            }
                        }

                        /**
                         * code to pick dvm properties when dependent-dvms property key is found
                         */
                        preparedDVMReferenceList(createPreparedStatement, resourceID, projectProperties);

                        /**
                         * method to prepare list of certificates Names
                         */
                        prepareReferenceListByTypeName(createPreparedStatement, resourceID, projectProperties,
                                "dependent-pgp-key", ResourceTypes.ICS_CERTIFICATE.toString());

                        // A single executeBatch sends every queued row, and it is called even when
                        // nothing was queued.
                        createPreparedStatement.executeBatch();
                    }
                }
            } catch (ICSAbstractionException e) {
                // Failures are logged with their stack trace. Abstraction exceptions keep their
                // type and all others become SYSTEM, and the finally block closes only the
                // statement.
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                throw new ICSAbstractionException(e).classify(e.getExceptionType());
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            } finally {
                ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPreparedStatement, null);
            }
        }
    }

    /**
     * Flattens every property list reachable from one processor into projectProperties. That
     * covers the processor's own properties, its resource groups and their resources, its input
     * and output wirepoints with their groups and resources, and its resource references.
     * Duplicates are kept; the consumers deduplicate by value.
     */
    private void collectPropertiesForProcessor(List<PropertyType> projectProperties, ProcessorType processType) {
        addAllToPropertyTypeList(projectProperties, processType.getProperty());
        for (ResourceGroupType resourceGroupType : processType.getResourceGroup()) {
            addAllToPropertyTypeList(projectProperties, resourceGroupType.getProperty());
            for (ResourceType resourceType : resourceGroupType.getResource()) {
                addAllToPropertyTypeList(projectProperties, resourceType.getProperty());
            }
        }
        // Inputs and outputs are joined into one list so the same loop walks both. A null list is
        // skipped.
        List<WirepointType> processerWPT=new ArrayList<WirepointType>();
        if ( null != processType.getInput()) {
            processerWPT.addAll(processType.getInput());
        }
        if ( null != processType.getOutput()) {
            processerWPT.addAll(processType.getOutput());
        }
        for (WirepointType wpt : processerWPT) {
            addAllToPropertyTypeList(projectProperties,wpt.getProperty());
            for (ResourceGroupType resourceGroupType : wpt.getResourceGroup()) {
                addAllToPropertyTypeList(projectProperties, resourceGroupType.getProperty());
                for (ResourceType resourceType : resourceGroupType.getResource()) {
                    addAllToPropertyTypeList(projectProperties, resourceType.getProperty());
                }
            }
        }
        for (ReferenceType referenceType : processType.getResourceRef()) {
            addAllToPropertyTypeList(projectProperties, referenceType.getProperty());
        }
    }

    /**
     * Null source lists are skipped, so elements without properties add nothing.
     */
    private void addAllToPropertyTypeList(List<PropertyType> projectProperties, List<PropertyType> fromList){
        if ( null != fromList) {
            projectProperties.addAll(fromList);
        }
    }

    /**
     * Queues one ICS_DVM reference per distinct DVM name found in any dependent-dvms property.
     * getDVMNameFromPath reduces each comma-separated entry before deduplication, so two paths
     * that yield the same name give one row. Null or empty names are skipped, and rows are only
     * queued; the caller executes the batch.
     */
    private void preparedDVMReferenceList(PreparedStatement createPreparedStatement, String resourceID, List<PropertyType> propertyTypes) throws SQLException {
        Set<String> uniqueDvm = new HashSet<String>();

        for (PropertyType propertyType : propertyTypes) {
            //get dvm dependencies
            if (propertyType.getName().equalsIgnoreCase("dependent-dvms")) {
                String[] dvmArray = propertyType.getValue().split(",");
                for (String dvmName : dvmArray) {
                    dvmName = ICSCommonUtils.getDVMNameFromPath(dvmName);
                    if (!uniqueDvm.contains(dvmName)) {
                        if (dvmName != null && !dvmName.isEmpty()) {
                            ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement, resourceID,
                                    ICSJDBCHelperUtils.getResourceID(dvmName, null, ResourceTypes.ICS_DVM.toString()),
                                    ResourceTypes.ICS_DVM.toString() + "_Reference");
                            createPreparedStatement.addBatch();
                            uniqueDvm.add(dvmName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Used for dependent-pgp-key: every comma-separated value of properties named propertyTypeName
     * (compared without case) becomes one reference of resourceType. Values are deduplicated by
     * exact text, so "a,b,a" gives rows for a and b. Values are neither trimmed nor checked for
     * empty, and rows are only queued.
     */
    private void prepareReferenceListByTypeName(PreparedStatement createPreparedStatement, String resourceID, List<PropertyType> propertyTypes, String propertyTypeName, String resourceType) throws SQLException {
        Set<String> uniqueProperty = new HashSet<String>();

        for (PropertyType propertyType : propertyTypes) {
            //get dependencies listed under the passed property name
            if (propertyType.getName().equalsIgnoreCase(propertyTypeName)) {
                String[] propertyArray = propertyType.getValue().split(",");
                for (String propertyName : propertyArray) {
                    if (!uniqueProperty.contains(propertyName)) {
                        ICSJDBCUtils.populatePSForReferenceArtifacts(createPreparedStatement, resourceID,
                                ICSJDBCHelperUtils.getResourceID(propertyName, null, resourceType),
                                resourceType + "_Reference");
                        createPreparedStatement.addBatch();
                        uniqueProperty.add(propertyName);
                    }
                }
            }
        }
    }

    /**
     * Replaces the main resource with its temp copy on the caller's connection, without
     * committing. The order is: remove the main row's artifacts, then the main resource row with
     * its lock row, then rewrite the temp row's id, code and type to the main values, then move
     * the temp artifacts to the main id. Deleting first means that, once renamed, the temp row is
     * the only one carrying the main id.
     */
    public void promote(Connection connection, String code, String version, String resourceType, String uniqueId) throws ICSAbstractionException {

        String mainResourceID = ICSJDBCHelperUtils.getResourceID(code, version, resourceType);
        //Deleting the main resource in artifacts table
        deleteArtifacts(connection, mainResourceID);
        Diag.ABSTRACTION_API.info("Promote : Deleted main resource in artifacts table: ", code);
        //Deleting the main resource in resource table
        deleteResource(connection, code, resourceType, version);
        Diag.ABSTRACTION_API.info("Promote : Deleted main resource in resource table: ", code);
        // The temp id is built from the temp code derived from code and uniqueId, the same
        // version, and the type with "_tmp" appended. This matches how createResource stores a
        // temp copy's RESOURCE_TYPE.
        String tempResourceId = ICSJDBCHelperUtils.getResourceID(ICSJDBCHelperUtils.getTempResourceCode(code, uniqueId), version, (resourceType + "_tmp"));
        //Promoting the temp resource in resource table
        promoteResourceInResourceTable(connection, code, resourceType, mainResourceID, tempResourceId);
        Diag.ABSTRACTION_API.info("Promote : Promoted temp resource in resource table: ", code);
        //Promoting the temp resource in Artifacts table
        promoteResourceInArtifactsTable(connection, mainResourceID, tempResourceId);
        Diag.ABSTRACTION_API.info("Promote : Promoted temp resource in artifacts table: ", code);

    }

    /**
     * Method to update resource in resource table
     *
     * @param connection
     * @param code
     * @param resType
     * @param mainResourceID
     * @param tempResourceId
     * @return
     * @throws ICSAbstractionException
     */
    private boolean promoteResourceInResourceTable(Connection connection, String code, String resType, String mainResourceID, String tempResourceId) throws ICSAbstractionException {
        PreparedStatement updatePS = null;
        try {
            // VERSION is left unchanged, so the temp copy keeps the version it was stored with.
            // The returned flag is true when at least one row was rewritten, and SQL failures are
            // wrapped without a classification.
            updatePS = connection.prepareStatement("UPDATE ICS_RESOURCE SET ICS_RESOURCE_ID = ?, CODE = ?, RESOURCE_TYPE = ? WHERE  ICS_RESOURCE_ID = ?");
            updatePS.setString(1, mainResourceID);
            updatePS.setString(2, code);
            updatePS.setString(3, resType);
            updatePS.setString(4, tempResourceId);
            int count = updatePS.executeUpdate();
            if (count >= 1) {
                return true;
            }

        } catch (SQLException sqle) {
            throw new ICSAbstractionException("Exception while promoting the temp resource in resource table", sqle);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, null);
        }

        return false;
    }

    /**
     * Method to update resource in artifacts table
     *
     * @param connection
     * @param mainResourceID
     * @param tempResourceId
     * @return boolean
     * @throws ICSAbstractionException
     */
    private boolean promoteResourceInArtifactsTable(Connection connection, String mainResourceID, String tempResourceId) throws ICSAbstractionException {
        PreparedStatement updatePS = null;
        try {
            // Moves every artifact row of the temp id, whatever its type, to the main id. Returns
            // true when any row moved.
            updatePS = connection.prepareStatement("UPDATE ICS_ARTIFACTS SET ICS_RESOURCE_ID = ? WHERE ICS_RESOURCE_ID = ?");
            updatePS.setString(1, mainResourceID);
            updatePS.setString(2, tempResourceId);

            int count = updatePS.executeUpdate();
            if (count >= 1) {
                return true;
            }

        } catch (SQLException sqle) {
            throw new ICSAbstractionException("Exception while promoting the temp resource in artifacts table", sqle);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, null);
        }

        return false;
    }


    /**
     * Creates the keyword in DB
     *
     * @param con
     * @param icsres
     * @throws ICSAbstractionException
     */
    public void keywordCreationAndMapping(Connection con, ICSResource icsres) throws ICSAbstractionException {
        PreparedStatement ps = null;
        try {
            // Makes sure each keyword exists as its own ICS_RESOURCE row of type ICS_KEYWORD. The
            // MERGE inserts when no row has the derived id and leaves an existing row untouched.
            // Position 1 is the MERGE key and positions 2 to 8 are the insert values.
            ps = con.prepareStatement("MERGE INTO ICS_RESOURCE RES USING DUAL ON  (RES.ICS_RESOURCE_ID= ?)WHEN NOT MATCHED THEN INSERT (RES.ICS_RESOURCE_ID,RES.NAME,RES.CODE,RES.VERSION,RES.RESOURCE_TYPE,RES.CREATED_DATETIME,RES.UPDATED_DATETIME) VALUES(?, ?, ?, ?, ?, ?, ?)");
            int counter = 0;
            if (icsres.getKeywords() != null && icsres.getKeywords().size() > 0) {
                for (String keyword : icsres.getKeywords()) {
                    if(!keyword.isEmpty()) {
                        Diag.ABSTRACTION_API.trace("keyword - " + keyword);
                        // For example, keyword "Sales" gives the id getResourceID("SALES", null,
                        // "ICS_KEYWORD"), NAME "sales" via stringToLowerCase, CODE "SALES" and
                        // VERSION getFlowVersion(null). Spellings that differ only in case share
                        // one id.
                        String resourceID = ICSJDBCHelperUtils.getResourceID(keyword.toUpperCase(), null, "ICS_KEYWORD");
                        ps.setString(1, resourceID);
                        ps.setString(2, resourceID);
                        ps.setString(3, ICSCommonUtils.stringToLowerCase(keyword));
                        ps.setString(4, keyword.toUpperCase());
                        ps.setString(5, ICSJDBCUtils.getFlowVersion(null));
                        ps.setString(6, "ICS_KEYWORD");
                        ps.setTimestamp(7, new Timestamp(new Date().getTime()));
                        ps.setTimestamp(8, new Timestamp(new Date().getTime()));
                        ps.addBatch();
                        counter++;
                    }
                }
                // The counter skips executeBatch when every keyword was empty.
                if(counter>0) {
                    ps.executeBatch();
                }
            }
        } catch (Exception e) {
            // Failures are logged and rethrown without a classification.
            Diag.ABSTRACTION_API.severe("Exception during Keyword creation : " + e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, null);
        }
    }

    /**
     * Creates the smart tags in DB
     *
     * @param con
     * @param icsres
     * @throws ICSAbstractionException
     */
    public void smartTagsCreationAndMapping(Connection con, ICSResource icsres) throws ICSAbstractionException {
        PreparedStatement ps = null;
        try {
            // Uses the same MERGE as keywordCreationAndMapping, with type ICS_SMARTTAGS. Unlike
            // keywords, empty tags are not skipped, and the batch runs whenever the set is
            // non-empty.
            ps = con.prepareStatement("MERGE INTO ICS_RESOURCE RES USING DUAL ON  (RES.ICS_RESOURCE_ID= ?)WHEN NOT MATCHED THEN INSERT (RES.ICS_RESOURCE_ID,RES.NAME,RES.CODE,RES.VERSION,RES.RESOURCE_TYPE,RES.CREATED_DATETIME,RES.UPDATED_DATETIME) VALUES(?, ?, ?, ?, ?, ?, ?)");
            if (icsres.getSmartTags() != null && icsres.getSmartTags().size() > 0) {
                for (String smartTag : icsres.getSmartTags()) {
                    Diag.ABSTRACTION_API.trace("smartTag - " + smartTag);
                    String resourceID = ICSJDBCHelperUtils.getResourceID(smartTag.toUpperCase(), null, "ICS_SMARTTAGS");
                    ps.setString(1, resourceID);
                    ps.setString(2, resourceID);
                    ps.setString(3, ICSCommonUtils.stringToLowerCase(smartTag));
                    ps.setString(4, smartTag.toUpperCase());
                    ps.setString(5, ICSJDBCUtils.getFlowVersion(null));
                    ps.setString(6, "ICS_SMARTTAGS");
                    ps.setTimestamp(7, new Timestamp(new Date().getTime()));
                    ps.setTimestamp(8, new Timestamp(new Date().getTime()));
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception during Keyword creation : " + e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, null);
        }
    }

    /**
     * Fetches the resources mapped to the passed resource for the passed mapping type
     *
     * @param con
     * @param res
     * @param resType
     * @throws ICSAbstractionException
     */
    @Deprecated
    public void setResources(Connection con, ICSResource res, String resType) throws ICSAbstractionException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Set<String> resources = new HashSet<String>();
        try {
            // Collects RESOURCE_NAME from every mapping row that has the resource's id and the
            // passed MAPPING_TYPE into a local set. The id is built from code, version and rtype.
            ps = con.prepareStatement("SELECT RESM.RESOURCE_NAME FROM ICS_RESOURCE_MAPPING RESM WHERE RESM.ICS_RESOURCE_ID =? AND RESM.MAPPING_TYPE = ?");
            ps.setString(1, ICSJDBCHelperUtils.getResourceID(res.getCode(), res.getVersion(), res.getRtype()));
            ps.setString(2, resType);
            rs = ps.executeQuery();
            while (rs.next()) {
                resources.add(rs.getString(1));
            }
            // The fetched resources are not set on the resource
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occurred while fetching the resources : " + e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, null);
        }
    }

    /**
     * Fetches the keywords and smart tags mapped to the passed resource and sets them on it
     *
     * @param con
     * @param res
     * @throws ICSAbstractionException
     */

    public void setKeywordsAndSmartTags(Connection con, ICSResource res) throws ICSAbstractionException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Set<String> smartTagsResources = new HashSet<String>();
        Set<String> keywordResources = new HashSet<String>();
        try {
            // One query fetches both mapping types, and the rows are split by MAPPING_TYPE. Names
            // come back lower-cased, the form in which createKeywordAsResourceMapping and
            // createSmartTagsAsResourceMapping store them.
            ps = con.prepareStatement("SELECT RESM.RESOURCE_NAME, RESM.MAPPING_TYPE FROM ICS_RESOURCE_MAPPING RESM WHERE RESM.ICS_RESOURCE_ID =? AND RESM.MAPPING_TYPE IN ('ICS_KEYWORD', 'ICS_SMARTTAGS')");
            ps.setString(1, ICSJDBCHelperUtils.getResourceID(res.getCode(), res.getVersion(), res.getRtype()));
            rs = ps.executeQuery();
            while (rs.next()) {
                String type = rs.getString(2);
                if ("ICS_KEYWORD".equals(type)) {
                    keywordResources.add(rs.getString(1));
                } else if ("ICS_SMARTTAGS".equals(type)) {
                    smartTagsResources.add(rs.getString(1));
                }
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception occurred while fetching the smart tags and keywords : " + e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, null);
        }

        // Each set is assigned only when non-empty, so a resource with no mapping rows keeps
        // whatever keyword and smart-tag sets it already had. The result sets close before either
        // set is assigned.
        if (smartTagsResources.size() > 0) {
            res.setSmartTags(smartTagsResources);
        }
        if (keywordResources.size() > 0) {
            res.setKeywords(keywordResources);
        }
    }

    /**
     * Inserts one ICS_RESOURCE_MAPPING row per keyword, keyed by the resource's derived primary
     * key, with the keyword lower-cased and type ICS_KEYWORD; "Sales" is stored as "sales". It
     * writes only the mapping rows; keywordCreationAndMapping creates the keyword resources
     * themselves. Empty keywords are not skipped, and executeBatch runs even when there are none.
     */
    public void createKeywordAsResourceMapping(Connection connection, ICSResource icsResource) throws ICSAbstractionException {

        String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource);
        PreparedStatement keywordCreationPS = null;
        try {
            keywordCreationPS = connection.prepareStatement("INSERT INTO ICS_RESOURCE_MAPPING (ICS_RESOURCE_ID,RESOURCE_NAME,MAPPING_TYPE) VALUES (?,?,?)");

            if (keywordCreationPS != null && null != icsResource) {

                if (null != icsResource.getKeywords() && icsResource.getKeywords().size() > 0) {
                    for (String keyword : icsResource.getKeywords()) {
                        //resource id
                        keywordCreationPS.setString(1, resourceID);
                        //resource name
                        keywordCreationPS.setString(2, ICSCommonUtils.stringToLowerCase(keyword));
                        //Mapping type
                        keywordCreationPS.setString(3, "ICS_KEYWORD");
                        keywordCreationPS.addBatch();
                    }
                }
                keywordCreationPS.executeBatch();
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, keywordCreationPS, null);
        }
        Diag.ABSTRACTION_API.info("Exiting  the method createKeywordAsResourceMapping");
    }

    /**
     * Works like createKeywordAsResourceMapping, but for smart tags with mapping type
     * ICS_SMARTTAGS. Tags are lower-cased the same way, and executeBatch runs even with no tags.
     */
    public void createSmartTagsAsResourceMapping(Connection connection, ICSResource icsResource) throws ICSAbstractionException {
        String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource);
        PreparedStatement smartTagsCreationPS = null;
        try {
            smartTagsCreationPS = connection.prepareStatement("INSERT INTO ICS_RESOURCE_MAPPING (ICS_RESOURCE_ID,RESOURCE_NAME,MAPPING_TYPE) VALUES (?,?,?)");

            if (smartTagsCreationPS != null && null != icsResource) {

                if (null != icsResource.getSmartTags() && icsResource.getSmartTags().size() > 0) {
                    for (String smartTag : icsResource.getSmartTags()) {
                        //resource id
                        smartTagsCreationPS.setString(1, resourceID);
                        //resource name
                        smartTagsCreationPS.setString(2, ICSCommonUtils.stringToLowerCase(smartTag));
                        //Mapping type
                        smartTagsCreationPS.setString(3, "ICS_SMARTTAGS");
                        smartTagsCreationPS.addBatch();
                    }
                }
                smartTagsCreationPS.executeBatch();
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, smartTagsCreationPS, null);
        }
        Diag.ABSTRACTION_API.info("Exiting  the method createSmartTagsAsResourceMapping");
    }

    /**
     * Removes every mapping row of the id, keywords and smart tags alike. SQL failures are only
     * logged, so callers are not told whether the delete succeeded.
     */
    public void deleteResourceMapping(Connection connection, String resourceID) {
        PreparedStatement deletePS = null;
        try {
            deletePS = connection.prepareStatement("DELETE FROM ICS_RESOURCE_MAPPING WHERE ICS_RESOURCE_ID = ? ");
            deletePS.setString(1, resourceID);
            deletePS.executeUpdate();
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe("Exception occured while deleting resource mapping record by resourceID: ", e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }

    /**
     * Returns all the documents. This base implementation returns null.
     *
     * @param connection
     * @param userName
     * @param object
     * @return null
     */
    public List<ICSResource> getAllDocuments(Connection connection, String userName, Object object) {

        return null;
    }


    /**
     * Creates an update PreparedStatement object for the passed schedule parameters
     *
     * @param connection
     * @param icsScheduleParams
     * @return a PreparedStatement for the passed schedule parameters
     * @throws ICSAbstractionException
     */
    public static PreparedStatement updateScheduleParams(Connection connection, ICSScheduleParameters icsScheduleParams)
            throws ICSAbstractionException {

        PreparedStatement updatePS = null;
        try {
            // Returns the bound but unexecuted statement, or null when the connection is null.
            // Binding resets MODIFIED_DATE to now before the statement is returned.
            if (connection != null) {

                updatePS = connection.prepareStatement("UPDATE ICS_SCHEDULE_PARAMS SET PARAM_VALUE= ?, MODIFIED_DATE=? WHERE FLOW_CODE = ? AND FLOW_VERSION= ? AND SCHEDULE_NAME= ? AND PARAM_NAME= ?");
                setValuesToUpdateScheduleParamsPS(icsScheduleParams, updatePS);
            }
            return updatePS;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }


    public static PreparedStatement createScheduleParams(Connection connection,
                                                         ICSScheduleParameters icsScheduleParams) throws ICSAbstractionException {

        PreparedStatement createPS = null;

        try {
            if (connection != null) {
                // The column order here must match the bind order in
                // setValuesToCreateScheduleParamsPS. Only Exception is caught, so any binding
                // failure is reclassified as SYSTEM.
                createPS = connection.prepareStatement("INSERT INTO ICS_SCHEDULE_PARAMS(FLOW_CODE,FLOW_VERSION,SCHEDULE_NAME,PARAM_NAME,PARAM_VALUE,CREATION_DATE,MODIFIED_DATE) VALUES(?, ?, ?, ?, ?, ?, ?)");
                setValuesToCreateScheduleParamsPS(icsScheduleParams, createPS);
            }
            return createPS;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * The body is empty in this class, and neither argument is used.
     */
    public void updateProjectTypeForProjectsInPackage(String packageName, Connection con) {
    }
}
