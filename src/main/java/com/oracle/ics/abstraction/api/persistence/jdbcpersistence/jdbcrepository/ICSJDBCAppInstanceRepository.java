/*
 * Maps app instances onto the ICS_RESOURCE table. createResource takes the parent's insert
 * statement and binds the app-specific parameters. updateResource prepares its own UPDATE and
 * hands all binding to setValuesToUpdatePSWithOutResourceObject. setResourceSpecificAttributes
 * copies three columns of a fetched row back onto the object. The methods return statements that
 * are prepared but not run, so callers must execute and close them, and failures surface as
 * ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSJDBCAppInstanceRepository extends ICSJDBCResourceRepository {

    public ICSJDBCAppInstanceRepository() {
    }

    public PreparedStatement createResource(Connection con, String userName, ICSResource resource)
            throws ICSAbstractionException {
        // The parent builds and binds the common insert parameters; this method then sets indexes
        // 9, 26, 28, 29 and 32, so those indexes must keep matching the parent's insert column
        // order.
        PreparedStatement createPS = super.createResource(con, userName, resource);
        try {

            // A resource that is not an ICSAppInstance throws ClassCastException here, which the
            // catch below reports as a SYSTEM error.
            ICSAppInstance appInstance = (ICSAppInstance) resource;
            createPS.setString(9, appInstance.getAppTypeName());
            createPS.setBytes(26, appInstance.getSourceArtifacts());
            // The system-application flag is stored as the text "true" or "false", not as a
            // boolean column.
            createPS.setString(28, String.valueOf(appInstance.isSystemApplication()));
            createPS.setString(29, appInstance.getIntegrationRole());
            createPS.setString(32, appInstance.getAppTypeDisplayName());
            return createPS;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{
                    e.getMessage()
            });
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

    }

    public PreparedStatement updateResource(Connection con, String userName, ICSResource res) throws ICSAbstractionException {
        PreparedStatement ps = null;
        try {
            ICSAppInstance appInstance = (ICSAppInstance) res;
            // There are 26 placeholders: indexes 1 to 23 are SET values and 24 to 26 are the WHERE
            // keys (code, version, resource type), all bound by the helper below.
            ps = con.prepareStatement("UPDATE ICS_RESOURCE SET CONTENT= ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, " +
                    "ENDPOINTURL=?, NAME=?," +
                    "PROXYENDPOINTURL =?, BINDING_NAME=?, SECURITY_POLICY=?, SO_TYPE=?, TRACKING_INSTANCE_NAME=?, " +
                    "TRACING_ENABLED=?, DESCRIPTION = ?, PACKAGE_NAME = ?, FIELD1_FUTURE_USE = ?," +
                    " FIELD2_FUTURE_USE = ?, MEP_TYPE = ?, RESOURCE_SUB_TYPE = ?, FIELD3_FUTURE_USE = ?, FIELD5_FUTURE_USE = ?" +
                    ", FIELD6_FUTURE_USE = ?, FIELD7_FUTURE_USE = ?, IMPORT_DATETIME = ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            setValuesToUpdatePSWithOutResourceObject(userName, appInstance, ps);
            return ps;
        } catch (ICSAbstractionException e) {
            // The statement is closed before rethrowing because the caller never receives it on
            // this path.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, null);
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[0]);
            // This path keeps the classification the helper assigned instead of forcing SYSTEM.
            throw (new ICSAbstractionException(e)).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[0]);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

    }

    public void setResourceSpecificAttributes(ICSResource icsResource, ResultSet resultSet, Connection con)
            throws ICSAbstractionException {
        ICSAppInstance resource = (ICSAppInstance) icsResource;
        try {
            // MODEL_TYPE holds the app type name and RESOURCE_OBJECT holds the raw source-artifact
            // bytes written at insert index 26.
            resource.setAppTypeName(resultSet.getString("MODEL_TYPE"));
            resource.setIntegrationRole(resultSet.getString("INTEGRATION_ROLE"));
            resource.setSourceArtifacts(resultSet.getBytes("RESOURCE_OBJECT"));
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{
                    e.getMessage()
            });

            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    private void setValuesToUpdatePSWithOutResourceObject(String userName,
                                                          ICSAppInstance appInstance, PreparedStatement updatePS)
            throws ICSAbstractionException {
        StringReader contentSR = null;
        try {
            // Filling a missing updated date changes the passed object, so after the call the
            // caller sees the same timestamp that index 4 writes.
            if (null == appInstance.getUpdatedDate()) {
                appInstance.setUpdatedDate(new Date());
            }
            if (appInstance.getContent() != null) {
                // Content is written in compressed form; when getContent() is null, contentSR
                // stays null and that null reader goes to setClob.
                contentSR = new StringReader(appInstance.returnCompressedContent());
            }
            updatePS.setClob(1, contentSR);
            updatePS.setString(2, appInstance.getPersistedState());
            updatePS.setString(3, userName);
            updatePS.setTimestamp(4, new Timestamp(appInstance.getUpdatedDate().getTime()));
            // Endpoint, proxy endpoint, binding, security policy, SO type and tracking name are
            // cleared on every app-instance update.
            updatePS.setString(5, null);
            updatePS.setString(6, appInstance.getName());
            updatePS.setString(7, null);
            updatePS.setString(8, null);
            updatePS.setString(9, null);
            updatePS.setString(10, null);
            updatePS.setString(11, null);
            updatePS.setString(12, String.valueOf(Boolean.FALSE));
            updatePS.setString(13, appInstance.getDescription());
            updatePS.setString(14, appInstance.getPackageName());
            // FIELD1_FUTURE_USE takes the compression flag and FIELD2_FUTURE_USE the system-app
            // flag, both as "true"/"false" text.
            updatePS.setString(15, String.valueOf(appInstance.isContentCompressed()));
            updatePS.setString(16, String.valueOf(appInstance.isSystemApplication()));
            updatePS.setString(17, null);
            updatePS.setString(18, null);
            updatePS.setString(19, null);
            updatePS.setString(20, null);
            // FIELD6_FUTURE_USE takes the display name and FIELD7_FUTURE_USE is always "false".
            updatePS.setString(21, appInstance.getAppTypeDisplayName());
            updatePS.setString(22, String.valueOf(Boolean.FALSE));
            if (appInstance.getImportDate() == null) {
                // 93 is java.sql.Types.TIMESTAMP, so a missing import date is written as a typed
                // SQL NULL.
                updatePS.setNull(23, 93);
            } else {
                updatePS.setTimestamp(23, new Timestamp(appInstance.getImportDate().getTime()));
            }
            updatePS.setString(24, appInstance.getCode());
            // The version goes through getFlowVersion so it matches the stored VERSION format.
            updatePS.setString(25, ICSJDBCUtils.getFlowVersion(appInstance.getVersion()));
            // Temporary copies live under a suffixed type, so a resource with rtype "X" updates
            // the row whose RESOURCE_TYPE is "X_tmp".
            if (appInstance.isTempCopy()) {
                updatePS.setString(26, appInstance.getRtype() + "_tmp");
            } else {
                updatePS.setString(26, appInstance.getRtype());
            }

        } catch (Exception e) {
            // No logging happens here; updateResource logs and rethrows this with its SYSTEM
            // classification intact.
            throw (new ICSAbstractionException(e))
                    .classify(ICSExceptionType.SYSTEM);
        }
    }
}
