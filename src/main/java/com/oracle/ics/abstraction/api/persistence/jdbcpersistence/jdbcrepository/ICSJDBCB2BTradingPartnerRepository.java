/*
 * Persists B2B trading partner resources in the ICS_RESOURCE table through JDBC. createResource
 * and updateResource only build and fill PreparedStatements on a connection the caller provides,
 * and return them unexecuted, leaving execution and closing to the caller. The trading partner
 * properties are written as their string form to FIELD21_FUTURE_USE. readResourceObjectData opens
 * and closes its own connection, while getAllTradingPartners reads on the caller's connection and
 * leaves it open. Both read paths outer-join the distributed lock table and map each row through
 * createResourceFromRS.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BTradingPartner;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSB2BResourceJDBCQueries;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.xml.sax.SAXException;

/**
 * Supplies the trading-partner-specific statement building and row mapping used by the shared JDBC
 * resource repository base class.
 */
public class ICSJDBCB2BTradingPartnerRepository extends ICSJDBCResourceRepository {

    /**
     * Binds 19 placeholders in the column order of the INSERT. Any failure is logged and rethrown:
     * an ICSAbstractionException keeps its classification, and anything else is classified SYSTEM.
     * If the resource is not a trading partner, the cast fails first and that failure ends up as a
     * SYSTEM error.
     */
    @Override
    public PreparedStatement createResource(Connection connection, String userName, ICSResource icsres)
            throws ICSAbstractionException {
        PreparedStatement createPS = null;
        StringReader contentSR;
        try {
            ICSB2BTradingPartner b2bTP = (ICSB2BTradingPartner) icsres;
            // This check sits inside the try, so a missing connection is rethrown by the first
            // catch and keeps its own exception type.
            if (connection == null)
                throw new ICSAbstractionException("Unable to get DB Connection");

            createPS = connection.prepareStatement("INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,MODEL_TYPE, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME,ICS_RESOURCE_ID,SO_TYPE,FIELD8_FUTURE_USE,INTEGRATION_ROLE,STAGE_DIR,FIELD21_FUTURE_USE)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // Dates are filled with the current time only when missing, so timestamps the caller
            // supplies survive; the Timestamp conversions below would dereference a null date.
            if (null == icsres.getCreatedDate())
                icsres.setCreatedDate(new Date());
            if (null == icsres.getUpdatedDate())
                icsres.setUpdatedDate(new Date());

            createPS.setString(1, icsres.getName());
            createPS.setString(2, icsres.getCode());
            // The version is normalized through getFlowVersion, as in the read and update paths,
            // so the stored key matches later lookups.
            createPS.setString(3, ICSJDBCUtils.getFlowVersion(icsres.getVersion()));
            // A temporary copy of type T is stored with RESOURCE_TYPE "T_tmp", so lookups by the
            // plain type do not match it even though it has the same code and version.
            if (icsres.isTempCopy())
                createPS.setString(4, icsres.getRtype() + "_tmp");
            else
                createPS.setString(4, icsres.getRtype());
            // When the content is null, setClob receives a null reader instead of a StringReader.
            contentSR = null;
            if ((icsres.getContent() != null)) {
                contentSR = new StringReader(icsres.getContent());
            }
            createPS.setClob(5, contentSR);
            createPS.setString(6, icsres.getDescription());
            createPS.setString(7, icsres.getPersistedState());
            // setting the model type and mep type as null in create, update
            // resources
            createPS.setString(8, null);
            createPS.setString(9, null);
            createPS.setString(10, userName);
            createPS.setTimestamp(11, new java.sql.Timestamp(icsres.getCreatedDate().getTime()));
            createPS.setString(12, userName);
            createPS.setTimestamp(13, new java.sql.Timestamp(icsres.getUpdatedDate().getTime()));
            // The primary key is derived from the resource by the helper rather than taken from
            // any field set here.
            createPS.setString(14, ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsres));
            createPS.setString(15, null);// SO_TYPE
            createPS.setString(16, null);
            createPS.setString(17, null);
            createPS.setString(18, null);
            // The properties are stored as their toString form; a null property object throws here
            // and is reported as a SYSTEM error.
            createPS.setString(19, b2bTP.getTpProperties().toString());
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[0]);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[0]);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

        return createPS;
    }

    /**
     * Builds an UPDATE that finds the row by code, version and resource type, and also rewrites
     * those three columns with the same values. Unlike create, it never appends "_tmp" to the
     * type. Error handling matches createResource.
     */
    @Override
    public PreparedStatement updateResource(Connection connection, String userName, ICSResource icsResource)
            throws ICSAbstractionException {
        PreparedStatement ps = null;
        try {
            if (connection == null)
                throw new ICSAbstractionException("Unable to get DB Connection");
            ICSB2BTradingPartner b2bTP = (ICSB2BTradingPartner) icsResource;

            // Placeholders 1 to 16 fill the SET list, and 17 to 19 fill the WHERE clause; all of
            // them are bound by the helper below.
            ps = connection.prepareStatement("UPDATE ICS_RESOURCE SET NAME= ?, CODE=?, VERSION=?, RESOURCE_TYPE=?, CONTENT=?, DESCRIPTION=?,PERSISTED_STATE =?, MODEL_TYPE=?, MEP_TYPE=?, UPDATEDBY=?, UPDATED_DATETIME=?, SO_TYPE = ?, FIELD8_FUTURE_USE = ?, INTEGRATION_ROLE = ?, STAGE_DIR = ? , FIELD21_FUTURE_USE = ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            // RESOURCE_OBJECT is not in the SET list, so its stored value is left as it was.
            setValuesToUpdatePSWithOutResourceObject(userName, b2bTP, ps);
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[0]);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[0]);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return ps;
    }

    /**
     * Opens its own connection and always closes it, with the statement and result set, in the
     * finally block. It returns null when no row matches or when anything fails; failures are only
     * logged, never thrown to the caller.
     */
    @Override
    public ICSResource readResourceObjectData(String resourceCode, String resourceType, String version) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ICSResource icsResource = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            if (connection == null)
                throw new ICSAbstractionException("Unable to get DB Connection");
            preparedStatement = connection.prepareStatement(
                    "SELECT ICSRES.NAME," + "ICSRES.CODE," + "ICSRES.VERSION," + "ICSRES.RESOURCE_TYPE,"
                            + "ICSRES.CONTENT," + "ICSRES.DESCRIPTION," + "ICSRES.PERSISTED_STATE,"
                            + "ICSRES.PACKAGE_NAME," + "ICSRES.MODEL_TYPE, " + "ICSRES.RESOURCE_SUB_TYPE, "
                            + "ICSRES.PATTERN, " + "ICSRES.MEP_TYPE, " + "ICSRES.CREATEDBY, "
                            + "ICSRES.CREATED_DATETIME, " + "ICSRES.UPDATEDBY, " + "ICSRES.UPDATED_DATETIME,"
                            + "ICSRES.ENDPOINTURL," + "ICSRES.PROXYENDPOINTURL," + "ICSRES.BINDING_NAME,"
                            + "ICSRES.SECURITY_POLICY," + "ICSRES.SO_TYPE," + "ICSRES.STAGE_DIR,"
                            + "ICSRES.TRACKING_INSTANCE_NAME," + "ICSRES.TRACING_ENABLED," + "SOALOCK.IS_LOCKED,"
                            + "SOALOCK.USER_NAME," + "SOALOCK.LOCK_ACQUIRE_TIME," + "ICSRES.FIELD1_FUTURE_USE, "
                            + "ICSRES.AGENT_GROUP_CODE, " + "ICSRES.FIELD2_FUTURE_USE, "
                            + "INTEGRATION_ROLE,ICSRES.FIELD3_FUTURE_USE," + "ICSRES.FIELD4_FUTURE_USE,"
                            + "ICSRES.FIELD5_FUTURE_USE," + "ICSRES.FIELD6_FUTURE_USE, " + "ICSRES.FIELD8_FUTURE_USE, "
                            + "ICSRES.FIELD10_FUTURE_USE," + "ICSRES.FIELD11_FUTURE_USE,"
                            + "ICSRES.RESOURCE_OBJECT,ICSRES.DOCUMENT_LINK"
                            + " FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN " + "ICS_DISTRIBUTED_LOCK SOALOCK"
                            + " ON ICSRES.CODE = SOALOCK.FLOW_CODE AND ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ? AND ICSRES.VERSION = ?");
            preparedStatement.setString(1, resourceCode);
            preparedStatement.setString(2, resourceType);
            // The version is normalized the same way as on insert; the code and type are matched
            // as given.
            preparedStatement.setString(3, ICSJDBCUtils.getFlowVersion(version));
            resultSet = preparedStatement.executeQuery();
            // Each row overwrites the previous result, so if several rows match, the last one read
            // is returned.
            while (resultSet.next())
                icsResource = createResourceFromRS(resourceType, resultSet, connection);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, new Object[] { e });
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        return icsResource;
    }

    /**
     * Any timestamp already set on the resource is kept; only a missing updated date is replaced
     * with the current time. SO_TYPE, FIELD8_FUTURE_USE, INTEGRATION_ROLE and STAGE_DIR
     * (placeholders 12 to 15) are cleared to null on every update. Every exception here, including
     * an ICSAbstractionException, is rethrown classified as SYSTEM.
     */
    private void setValuesToUpdatePSWithOutResourceObject(String userName, ICSB2BTradingPartner b2bTP,
            PreparedStatement updatePS) throws ICSAbstractionException {
        StringReader contentSR;
        try {
            if (null == b2bTP.getUpdatedDate())
                b2bTP.setUpdatedDate(new Date());

            contentSR = null;
            if ((b2bTP.getContent() != null))
                contentSR = new StringReader(b2bTP.getContent());
            updatePS.setString(1, b2bTP.getName());
            updatePS.setString(2, b2bTP.getCode());
            updatePS.setString(3, ICSJDBCUtils.getFlowVersion(b2bTP.getVersion()));
            updatePS.setString(4, b2bTP.getRtype());
            updatePS.setClob(5, contentSR);
            updatePS.setString(6, b2bTP.getDescription());
            updatePS.setString(7, b2bTP.getPersistedState());
            // setting the model type and mep type as null in create, update
            // resources
            updatePS.setString(8, null);
            updatePS.setString(9, null);
            updatePS.setString(10, userName);
            // The updated date was defaulted above, so this conversion cannot see a null date.
            updatePS.setTimestamp(11, new java.sql.Timestamp(b2bTP.getUpdatedDate().getTime()));
            updatePS.setString(12, null);
            updatePS.setString(13, null);
            updatePS.setString(14, null);
            updatePS.setString(15, null);
            updatePS.setString(16, b2bTP.getTpProperties().toString());
            updatePS.setString(17, b2bTP.getCode());
            updatePS.setString(18, ICSJDBCUtils.getFlowVersion(b2bTP.getVersion()));
            updatePS.setString(19, b2bTP.getRtype());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Returns every row whose RESOURCE_TYPE equals the given resource's type, mapped through
     * createResourceFromRS, or an empty list when none match. Temporary copies stored with the
     * "_tmp" suffix are not included unless the type passed in already carries it. Any failure
     * becomes a SYSTEM exception, so the method never returns null.
     */
    @SuppressWarnings("resource")
    public List<ICSResource> getAllTradingPartners(Connection connection, String userName, ICSResource icsres)
            throws ICSAbstractionException {
        PreparedStatement createPS = null;
        ResultSet resultSet = null;
        ICSResource icsResource = null;
        List<ICSResource> icsResourcesList = null;
        String query;
        try {
            icsResourcesList = new ArrayList<>();
            ICSB2BTradingPartner b2bTPs = (ICSB2BTradingPartner) icsres;
            if (connection == null)
                throw new ICSAbstractionException("Unable to get DB Connection");

            // Selects the same columns as readResourceObjectData plus ICS_RESOURCE_ID, joined to
            // the lock table in the same way.
            query = "SELECT ICSRES.ICS_RESOURCE_ID," + "ICSRES.NAME," + "ICSRES.CODE," + "ICSRES.VERSION," + "ICSRES.RESOURCE_TYPE,"
                    + "ICSRES.CONTENT," + "ICSRES.DESCRIPTION," + "ICSRES.PERSISTED_STATE,"
                    + "ICSRES.PACKAGE_NAME," + "ICSRES.MODEL_TYPE, " + "ICSRES.RESOURCE_SUB_TYPE, "
                    + "ICSRES.PATTERN, " + "ICSRES.MEP_TYPE, " + "ICSRES.CREATEDBY, "
                    + "ICSRES.CREATED_DATETIME, " + "ICSRES.UPDATEDBY, " + "ICSRES.UPDATED_DATETIME,"
                    + "ICSRES.ENDPOINTURL," + "ICSRES.PROXYENDPOINTURL," + "ICSRES.BINDING_NAME,"
                    + "ICSRES.SECURITY_POLICY," + "ICSRES.SO_TYPE," + "ICSRES.STAGE_DIR,"
                    + "ICSRES.TRACKING_INSTANCE_NAME," + "ICSRES.TRACING_ENABLED," + "SOALOCK.IS_LOCKED,"
                    + "SOALOCK.USER_NAME," + "SOALOCK.LOCK_ACQUIRE_TIME," + "ICSRES.FIELD1_FUTURE_USE, "
                    + "ICSRES.AGENT_GROUP_CODE, " + "ICSRES.FIELD2_FUTURE_USE, "
                    + "INTEGRATION_ROLE,ICSRES.FIELD3_FUTURE_USE," + "ICSRES.FIELD4_FUTURE_USE,"
                    + "ICSRES.FIELD5_FUTURE_USE," + "ICSRES.FIELD6_FUTURE_USE, " + "ICSRES.FIELD8_FUTURE_USE, "
                    + "ICSRES.FIELD10_FUTURE_USE," + "ICSRES.FIELD11_FUTURE_USE,"
                    + "ICSRES.RESOURCE_OBJECT,ICSRES.DOCUMENT_LINK"
                    + " FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN " + "ICS_DISTRIBUTED_LOCK SOALOCK"
                    + " ON ICSRES.CODE = SOALOCK.FLOW_CODE AND ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.RESOURCE_TYPE=?";
            createPS = connection.prepareStatement(query);
            createPS.setString(1, icsres.getRtype());
            resultSet = createPS.executeQuery();

            while (resultSet.next()) {
                icsResource = createResourceFromRS(icsres.getRtype(), resultSet, connection);
                icsResourcesList.add(icsResource);

            }
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // A null connection is passed here, so only the result set and statement are closed;
            // the caller's connection stays open.
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, createPS, null);
        }

        return icsResourcesList;
    }

    /**
     * Runs the delete query from ICSB2BResourceJDBCQueries for the given resource ID. It closes
     * only its statement, leaving the caller's connection open, and reports any failure as a
     * SYSTEM error.
     */
    @Override
    public void deleteArtifacts(Connection connection, String resourceID) throws ICSAbstractionException {
        PreparedStatement deletePS = null;
        try {
            if (connection == null)
                throw new ICSAbstractionException("Unable to get DB Connection");
            deletePS = connection.prepareStatement(ICSB2BResourceJDBCQueries.deleteArtifactsPS);
            deletePS.setString(1, resourceID);
            deletePS.executeUpdate();
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }

    /**
     * Builds an empty resource of the given type from the creation factory and fills it from the
     * current row. If the factory returns null for that type, the method returns null without
     * reading the row. Resource-specific attributes and keywords are added last, so they can rely
     * on the base fields set before them.
     */
    @Override
    public ICSResource createResourceFromRS(String resourceType, ResultSet resultSet, Connection connection)
            throws ICSAbstractionException, SQLException, SAXException, IOException, ParserConfigurationException {
        ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
        ICSResource icsResource = resourceFactory.getICSResource(resourceType);
        if (icsResource != null) {
            icsResource.setCode(resultSet.getString("CODE"));
            icsResource.setName(resultSet.getString("NAME"));
            icsResource.setVersion(resultSet.getString("VERSION"));
            icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
            icsResource.setContent((ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT"))));

            // Boolean.valueOf gives true only for "true" in any letter case; a null or any other
            // value in FIELD1_FUTURE_USE means not compressed.
            icsResource.setContentCompressed(Boolean.valueOf(resultSet.getString("FIELD1_FUTURE_USE")));
            icsResource.setCompressedContent((ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT"))));

            icsResource.setDescription(resultSet.getString("DESCRIPTION"));
            // The stored persisted-state text is converted to its enum form by the resource
            // utilities.
            icsResource.setPersistedState(
                    ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
            icsResource.setPackageName(resultSet.getString("PACKAGE_NAME"));
            icsResource.setCreatedBy(resultSet.getString("CREATEDBY"));
            icsResource.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
            icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY"));
            icsResource.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
            icsResource.setDocumentLink(resultSet.getString("DOCUMENT_LINK"));
            // lock state from the distributed lock table
            int isLocked = resultSet.getInt("IS_LOCKED");
            if (isLocked == 1) {
                icsResource.setTransientState("LOCKED");
                icsResource.setLockedBy(resultSet.getString("USER_NAME"));
                icsResource.setLockedDate(resultSet.getTimestamp("LOCK_ACQUIRE_TIME"));
            } else {
                // A LOCKED state already on the object is removed when the row shows no lock, so
                // the transient state reflects the database.
                Set<String> transSatet = icsResource.getTransientState();
                if (transSatet.contains("LOCKED")) {
                    icsResource.unsetTransientState("LOCKED");
                }
            }

            // Whether the resource counts as NEW is decided by ICSJDBCUtils.resourceStatus from
            // the updated timestamp; otherwise any existing NEW state is removed.
            boolean newlyCreated = ICSJDBCUtils.resourceStatus(icsResource.getUpdatedDate());
            if (newlyCreated)
                icsResource.setTransientState("NEW");
            else {
                Set<String> transSatet = icsResource.getTransientState();
                if (transSatet.contains("NEW")) {
                    icsResource.unsetTransientState("NEW");
                }
            }
            // Both hooks receive the same open connection, which they may use for further reads.
            setResourceSpecificAttributes(icsResource, resultSet, connection);
            setKeywordsAndSmartTags(connection, icsResource);
        }
        return icsResource;
    }


}
