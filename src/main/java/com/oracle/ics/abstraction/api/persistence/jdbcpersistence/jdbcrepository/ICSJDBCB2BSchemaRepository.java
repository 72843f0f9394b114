/*
 * Stores B2B schema resources in the shared ICS_RESOURCE table over JDBC and rebuilds them from
 * query rows. The insert and update methods only prepare and bind a statement and return it
 * unexecuted, so running and closing it is left to the caller. Schema-specific data goes into
 * generic columns: MODEL_TYPE holds the document standard, MEP_TYPE the document version, SO_TYPE
 * the document type, FIELD8_FUTURE_USE the SEF bytes and STAGE_DIR the UI JSON. Reads run
 * readResourceObjectData, then createResourceFromRS, then setResourceSpecificAttributes, which
 * pulls those same columns back out.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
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
import java.util.Date;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.xml.sax.SAXException;

/**
 * Every resource handled here is cast to ICSB2BSchema, so a resource of any other class fails with
 * a ClassCastException, which is wrapped as a SYSTEM error.
 */
public class ICSJDBCB2BSchemaRepository extends ICSJDBCResourceRepository {

    /**
     * Binds all 18 insert parameters in the column order of the SQL text; when the connection is
     * null nothing is prepared and null is returned.
     */
    @Override
    public PreparedStatement createResource(Connection connection, String loginUserName,
            ICSResource icsres) throws ICSAbstractionException {
        PreparedStatement createPS = null;
        try {
            if (connection != null) {
                createPS =
                        connection.prepareStatement(
                                "INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,MODEL_TYPE, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME,ICS_RESOURCE_ID,SO_TYPE,FIELD8_FUTURE_USE,INTEGRATION_ROLE,STAGE_DIR)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                // The default dates are written back onto the caller's resource, so after this
                // call the object carries the same timestamps that were bound.
                if (null == icsres.getCreatedDate()) {
                    icsres.setCreatedDate(new Date());
                }
                if (null == icsres.getUpdatedDate()) {
                    icsres.setUpdatedDate(new Date());
                }
                createPS.setString(1, icsres.getName());
                createPS.setString(2, icsres.getCode());
                createPS.setString(3, ICSJDBCUtils.getFlowVersion(icsres.getVersion()));
                // Temporary copies are stored under the resource type plus a "_tmp" suffix (type
                // "X" becomes "X_tmp"), which keeps them apart from the main row that has the same
                // code and version.
                if (icsres.isTempCopy()) {
                    createPS.setString(4, icsres.getRtype() + "_tmp");
                } else {
                    createPS.setString(4, icsres.getRtype());
                }
                // A null content leaves the reader null, so setClob binds a SQL NULL instead of an
                // empty CLOB.
                StringReader contentSR = null;
                if (icsres.getContent() != null) {
                    contentSR = new StringReader(icsres.getContent());
                }
                createPS.setClob(5, contentSR);
                ICSB2BSchema b2bSchema = (ICSB2BSchema) icsres;
                createPS.setString(6, b2bSchema.getDescription());
                createPS.setString(7, icsres.getPersistedState());
                createPS.setString(8, b2bSchema.getDocumentStandard());
                createPS.setString(9, b2bSchema.getDocumentVersion());
                createPS.setString(10, loginUserName);
                createPS.setTimestamp(11, new Timestamp(icsres.getCreatedDate().getTime()));
                createPS.setString(12, loginUserName);
                createPS.setTimestamp(13, new Timestamp(icsres.getUpdatedDate().getTime()));
                // The ICS_RESOURCE_ID key is derived from the resource by the helper rather than
                // taken from any caller argument.
                createPS.setString(14, ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsres));
                createPS.setString(15, b2bSchema.getDocumentType());
                createPS.setBytes(16, b2bSchema.getSefFile());
                // INTEGRATION_ROLE is always inserted as NULL for B2B schemas.
                createPS.setString(17, null);
                createPS.setString(18, b2bSchema.getUiJsonData());
            }
            return createPS;

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                    new Object[] {e.getMessage()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Prepares the update keyed on CODE, VERSION and RESOURCE_TYPE and hands the binding to the
     * private helper.
     */
    @Override
    public PreparedStatement updateResource(Connection connection, String loginUserName,
            ICSResource icsResource) throws ICSAbstractionException {
        PreparedStatement ps = null;

        try {
            ICSB2BSchema b2bSchema = (ICSB2BSchema) icsResource;
            ps =
                    connection
                            .prepareStatement("UPDATE ICS_RESOURCE SET CONTENT= ?, NAME=?, DESCRIPTION=?, MODEL_TYPE=?, MEP_TYPE=?, SO_TYPE=?, FIELD8_FUTURE_USE=?,STAGE_DIR=?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=? WHERE CODE= ? AND VERSION= ? AND RESOURCE_TYPE=?");
            setValuesToUpdatePSWithOutResourceObject(loginUserName, b2bSchema, ps);

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);

        }
        return ps;

    }


    /**
     * @param icsResource
     * @param resultSet
     * @param con
     * @throws ICSAbstractionException
     */
    @Override
    public void setResourceSpecificAttributes(ICSResource icsResource, ResultSet resultSet,
            Connection con) throws ICSAbstractionException {

        // Overwrites four schema fields and the content on the passed resource from the current
        // row, so the result set must already be positioned on a row.
        ICSB2BSchema resource = (ICSB2BSchema) icsResource;

        try {
            resource.setDocumentStandard(resultSet.getString("MODEL_TYPE"));
            resource.setDocumentVersion(resultSet.getString("MEP_TYPE"));
            resource.setDocumentType(resultSet.getString("SO_TYPE"));
            // Content is set from the raw CONTENT column here, after createResourceFromRS has
            // already passed the same column to setCompressedContent.
            resource.setContent(resultSet.getString("CONTENT"));
            resource.setSefFile(resultSet.getBytes("FIELD8_FUTURE_USE"));
            // STAGE_DIR is read as a CLOB and converted to a string for the UI JSON.
            resource.setUiJsonData(ICSJDBCResourceUtils.convertClobToString(resultSet
                    .getClob("STAGE_DIR")));
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                    new Object[] {e.getMessage()});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }


    }

    /*
     * Description: This method is used to set values to update statement for all resource without resource object update
     * Params: String loginUserName, ICSB2BSchema b2bSchema and PreparedStatement updatePS
     */
    private void setValuesToUpdatePSWithOutResourceObject(String loginUserName,
            ICSB2BSchema b2bSchema, PreparedStatement updatePS) throws ICSAbstractionException {
        // Parameter indexes 1 to 11 follow the SET list and 12 to 14 fill the WHERE clause.
        StringReader contentSR = null;
        StringReader uiJSONData = null;
        try {
            if (null == b2bSchema.getUpdatedDate()) {
                b2bSchema.setUpdatedDate(new Date());
            }

            if (b2bSchema.getContent() != null) {
                contentSR = new StringReader(b2bSchema.getContent());
            }
            updatePS.setClob(1, contentSR);
            updatePS.setString(2, b2bSchema.getName());
            updatePS.setString(3, b2bSchema.getDescription());
            updatePS.setString(4, b2bSchema.getDocumentStandard());
            updatePS.setString(5, b2bSchema.getDocumentVersion());
            updatePS.setString(6, b2bSchema.getDocumentType());
            updatePS.setBytes(7, b2bSchema.getSefFile());

            // Like content, a null UI JSON binds a SQL NULL CLOB.
            if (b2bSchema.getUiJsonData() != null) {
                uiJSONData = new StringReader(b2bSchema.getUiJsonData());
            }
            updatePS.setClob(8, uiJSONData);

            updatePS.setString(9, b2bSchema.getPersistedState());
            updatePS.setString(10, loginUserName);
            updatePS.setTimestamp(11, new Timestamp(b2bSchema.getUpdatedDate().getTime()));
            updatePS.setString(12, b2bSchema.getCode());
            // The version is normalised with getFlowVersion just as in the insert and read paths,
            // so the WHERE clause matches the stored form.
            updatePS.setString(13, ICSJDBCUtils.getFlowVersion(b2bSchema.getVersion()));
            // The type is bound without the "_tmp" suffix that createResource adds for temp
            // copies, so only rows whose stored type equals the bare value are updated.
            updatePS.setString(14, b2bSchema.getRtype());

        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

    }

    /**
     * Opens its own connection, reads one resource by code, type and version, and always closes
     * the result set, statement and connection in finally.
     */
    @Override
    public ICSResource readResourceObjectData(String resourceCode, String resourceType,
            String version) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ICSResource icsResource=null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            preparedStatement =
                    connection.prepareStatement("SELECT ICSRES.NAME,ICSRES.CODE,ICSRES.VERSION,ICSRES.RESOURCE_TYPE,ICSRES.CONTENT,ICSRES.DESCRIPTION,ICSRES.PERSISTED_STATE,ICSRES.PACKAGE_NAME,ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.PATTERN, ICSRES.MEP_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME,ICSRES.ENDPOINTURL,ICSRES.PROXYENDPOINTURL,ICSRES.BINDING_NAME,ICSRES.SECURITY_POLICY,ICSRES.SO_TYPE,ICSRES.STAGE_DIR,ICSRES.TRACKING_INSTANCE_NAME,ICSRES.TRACING_ENABLED,SOALOCK.IS_LOCKED,SOALOCK.USER_NAME,SOALOCK.LOCK_ACQUIRE_TIME,ICSRES.FIELD1_FUTURE_USE, ICSRES.AGENT_GROUP_CODE, ICSRES.FIELD2_FUTURE_USE, INTEGRATION_ROLE,ICSRES.FIELD3_FUTURE_USE,ICSRES.FIELD4_FUTURE_USE,ICSRES.FIELD5_FUTURE_USE,ICSRES.FIELD6_FUTURE_USE, ICSRES.FIELD8_FUTURE_USE, ICSRES.FIELD10_FUTURE_USE,ICSRES.FIELD11_FUTURE_USE,ICSRES.RESOURCE_OBJECT,ICSRES.DOCUMENT_LINK FROM ICS_RESOURCE ICSRES LEFT OUTER JOIN ICS_DISTRIBUTED_LOCK SOALOCK ON ICSRES.CODE = SOALOCK.FLOW_CODE AND ICSRES.VERSION = SOALOCK.FLOW_VERSION AND ICSRES.RESOURCE_TYPE = SOALOCK.RESOURCE_TYPE WHERE ICSRES.CODE = ? AND ICSRES.RESOURCE_TYPE= ? AND ICSRES.VERSION = ?");
            preparedStatement.setString(1, resourceCode);
            preparedStatement.setString(2, resourceType);
            preparedStatement.setString(3, ICSJDBCUtils.getFlowVersion(version));
            resultSet = preparedStatement.executeQuery();
            // With no matching row the method returns null; when several rows match, for example
            // from more than one joined lock row, the last row processed wins.
            while (resultSet.next()) {
                icsResource = createResourceFromRS(resourceType, resultSet, connection);
                this.setResourceSpecificAttributes(icsResource, resultSet, null);
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR,
                    new Object[] {e});
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement,
                    connection);
        }
        return icsResource;
    }

    /**
     * This method creates Resource and sets common and resource specific attributes to resource
     * 
     * @param resourceType
     * @param resultSet
     * @param icsConnection
     * @return ICSResource
     * @throws ICSAbstractionException
     * @throws SQLException
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    @Override
    public ICSResource createResourceFromRS(String resourceType, ResultSet resultSet,
            Connection icsConnection) throws ICSAbstractionException, SQLException, SAXException,
            IOException, ParserConfigurationException {
        ICSResource icsResource;
        ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
        // The factory picks the resource class from resourceType; when it returns null, no columns
        // are read and null is returned.
        icsResource = resourceFactory.getICSResource(resourceType);

        if (icsResource != null) {
            // setting KeyValues

            icsResource.setCode(resultSet.getString("CODE"));
            icsResource.setName(resultSet.getString("NAME"));
            icsResource.setVersion(resultSet.getString("VERSION"));
            icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
            // Boolean.valueOf is true only for the text "true" in any case, so a NULL or any other
            // value in FIELD1_FUTURE_USE means uncompressed.
            icsResource.setContentCompressed(Boolean.valueOf(resultSet
                    .getString("FIELD1_FUTURE_USE")));// field
            // 1
            // for
            // Compression
            icsResource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(resultSet
                    .getClob("CONTENT")));
            icsResource.setDescription(resultSet.getString("DESCRIPTION"));
            icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet
                    .getString("PERSISTED_STATE")));
            icsResource.setPackageName(resultSet.getString("PACKAGE_NAME"));
            icsResource.setCreatedBy(resultSet.getString("CREATEDBY"));
            icsResource.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
            icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY"));
            icsResource.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
            icsResource.setDocumentLink(resultSet.getString("DOCUMENT_LINK"));

            // Setting transientStates: LOCKED
            int isLocked = resultSet.getInt("IS_LOCKED");

            if (isLocked == 1) {// flow is locked
                // setting the transient state as Locked
                icsResource.setTransientState("LOCKED");
                icsResource.setLockedBy(resultSet.getString("USER_NAME"));
                icsResource.setLockedDate(resultSet
                        .getTimestamp("LOCK_ACQUIRE_TIME"));
            } else {

                // Removing LOCKED keeps the transient state consistent with the current lock row
                // even when the resource already carried that state.
                Set<String> transSatet = icsResource.getTransientState();
                // removing the LOCKED transientstate as flow is not locked

                if (transSatet.contains("LOCKED")) {
                    icsResource.unsetTransientState("LOCKED");
                }

            }

            /*
             * Setting transientStates: NEW
             */


            boolean newlyCreated = ICSJDBCUtils.resourceStatus(icsResource.getUpdatedDate());

            if (newlyCreated) {

                icsResource.setTransientState("NEW");
            } else {

                Set<String> transSatet = icsResource.getTransientState();
                // removing the NEW transientstate as flow is not newly created

                if (transSatet.contains("NEW")) {
                    // Like LOCKED, NEW is removed so a resource that no longer counts as new does
                    // not keep the flag.
                    icsResource.unsetTransientState("NEW");
                }

            }

            /**
             * call setResourceSpecificAttributes to set the resource specific attributes
             */
            this.setResourceSpecificAttributes(icsResource, resultSet, icsConnection);
            // get keywrods and smarttags
            this.setKeywordsAndSmartTags(icsConnection, icsResource);

        }

        return icsResource;


    }


}
