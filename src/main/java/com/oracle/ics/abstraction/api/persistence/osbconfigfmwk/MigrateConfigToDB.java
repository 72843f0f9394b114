/*
 * Moves the ICSEnvironment.properties settings into the ICS_RESOURCE table, taking them either
 * from the file under the property-file location or from a hard-coded default set.
 * migrateEnvironmentProps is the entry point: it builds an ICSResource through
 * migrateICSEnvProperties or initDefaultICSEnvProps, deletes the previous row, inserts the new one
 * in one transaction, and removes the source file only when the file was the source. If anything
 * in that path throws, the transaction is rolled back and, for a file-based run, the method calls
 * itself once with defaults. createMigrationPropertyPreparedStatement is a separate helper that
 * fills the same 38-column insert for a placeholder resource.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Holds only static methods and no per-instance state; the one shared value is the file-name
 * constant below.
 */
public class MigrateConfigToDB {

    /**
     * Serves both as the file name appended to the property-file location and as the resource name
     * and code, so the file and the database row are tied together by this single string.
     */
    static final String ICS_ENVIRONMENT_PROPERTIES = "ICSEnvironment.properties";

    /**
     * Migrates the ICSEnvironment.properties File from MW_HOME (or the defaults) and inserts it into the ICS_RESOURCE table
     */
    public static void migrateEnvironmentProps(boolean applyDefaultProperties) {

        // Declared outside the try so the catch and finally blocks can roll back and close them;
        // any of them may still be null when those blocks run.
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        Statement stmt = null;
        // Removes the one row with this fixed id before inserting, so a rerun replaces the stored
        // properties rather than adding a second copy.
        String deleteSQL = "DELETE FROM ICS_RESOURCE where ics_resource_id ='ICS_PROPERTIES01.00.0000ICSEnvironment.properties'";
        try {

            connection = ICSJDBCUtils.getDBConnection();
            // Auto-commit is off so the delete and the insert commit together; a failure between
            // them lets the catch block roll back and keep the old row.
            connection.setAutoCommit(false);

            // The column list has 38 placeholders; createResourcePS here and
            // createMigrationPropertyPreparedStatement below fill them by position, so column
            // order and parameter index must stay in step.
            preparedStatement = connection
                    .prepareStatement("INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,DESCRIPTION,PERSISTED_STATE,PACKAGE_NAME,MODEL_TYPE, RESOURCE_SUB_TYPE, PATTERN, MEP_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME,AGENT_GROUP_CODE,ICS_RESOURCE_ID,ENDPOINTURL,PROXYENDPOINTURL,BINDING_NAME,SECURITY_POLICY,SO_TYPE,TRACKING_INSTANCE_NAME,TRACING_ENABLED,RESOURCE_OBJECT,FIELD1_FUTURE_USE,FIELD2_FUTURE_USE, INTEGRATION_ROLE,FIELD4_FUTURE_USE,FIELD5_FUTURE_USE,FIELD6_FUTURE_USE,DOCUMENT_LINK,FIELD13_FUTURE_USE,FIELD14_FUTURE_USE,FIELD15_FUTURE_USE,IMPORT_DATETIME, FIELD17_FUTURE_USE)"
                            + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            ICSResource resource = null;
            // true selects the hard-coded defaults; false reads the file, which yields null when
            // the file is absent or unreadable.
            if (applyDefaultProperties) {
                resource = initDefaultICSEnvProps();
            }
            else {
                resource = migrateICSEnvProperties(); // Grab physical file ICSEnv
            }

            // A null resource means there is nothing to migrate; the table is then left untouched
            // and only an info line is logged.
            if (resource != null) {

                stmt = connection.createStatement();
                stmt.executeUpdate(deleteSQL); // Remove the existing ICSEnvironment resource from the table
                Diag.ABSTRACTION_API.info("Deleted Existing ICS Env Properties File", new Object[0]);

                // Passes the fixed user name weblogic together with the resource, and the returned
                // statement is the one executed next.
                preparedStatement = ICSJDBCUtils.createResourcePS(preparedStatement, "weblogic", resource);
                // A duplicate-key violation on the insert is caught and ignored: no commit
                // happens, and the file deletion below still runs.
                try {
                    preparedStatement.executeUpdate();
                    try {
                        connection.commit();
                    } catch (Exception commitException) {
                        // A failed commit is retried once after one second; if the retry also
                        // throws, the exception reaches the outer catch, which rolls back and, for
                        // a file run, falls back to defaults.
                        Thread.sleep(1000); // wait 1 second
                        connection.commit(); // try again
                    }
                } catch (SQLIntegrityConstraintViolationException e) {
                    // We can't re-insert the same ICSProperty File, so just ignore
                }
                // Only the file-based path removes the file, and only after the insert completed
                // or hit a duplicate key, so a file migration that fails with any other exception
                // leaves the file in place.
                if (!applyDefaultProperties)
                    deleteICSEnvPropsFileFromMWHome();
            }
            else {
                Diag.ABSTRACTION_API.info("Skipping ICSEnvironment properties migration as it's not available in MW_HOME", new Object[0]);
            }

        } catch (Throwable e) {
            try {
                // Rolling back undoes the delete issued earlier; if the connection was never
                // obtained, this line throws, the inner catch logs it, and the default fallback is
                // skipped.
                connection.rollback();
                connection.setAutoCommit(true);
                if (!applyDefaultProperties) {
                    // The nested call runs with defaults before this call's statements are closed;
                    // because it passes true, a failure there does not recurse again.
                    migrateEnvironmentProps(true); // Try Loading Default
                }
            } catch (Throwable f) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED,
                        new Object[] { "Migration of ICSEnvironment Properties Has Failed, Rollback", f });
            } finally {
                ICSJDBCHelperUtils.closeResultSetStatementsAndConnection(null, stmt, preparedStatement, connection);
            }
            // These failure logs are written even when the default fallback above succeeded, since
            // they record the failure of the first attempt.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED,
                    new Object[] { "Migration ICSEnvironment Properties Has Failed", e });
            Diag.ABSTRACTION_API.incident(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, MigrateConfigToDB.class.getSimpleName(), "migrateEnvironmentProps",
                    new Object[] { "Migration ICSEnvironment Properties Has Failed", e });

        } finally {
            ICSJDBCHelperUtils.closeResultSetStatementsAndConnection(null, stmt, preparedStatement, connection);
        }
    }

    /**
     * creates the prepared statement and sets the content for migration property
     */
    public static PreparedStatement createMigrationPropertyPreparedStatement(PreparedStatement createPreparedStatement, String userName, String resourceType,
            String name) throws ICSAbstractionException, SQLException {
        try {

            // Parameters are bound in the same order as the 38-column insert in
            // migrateEnvironmentProps, so the caller must supply a statement prepared from that
            // column list.
            createPreparedStatement.setString(1, name);// NAME
            // CODE is stored as the literal string true for every row this helper writes.
            createPreparedStatement.setString(2, "true");// CODE
            createPreparedStatement.setString(3, "01.00.0000");// VERSION
            createPreparedStatement.setString(4, resourceType);// RESOURCE_TYPE
            // CONTENT is always the two-character text NA, so rows made here carry no real
            // payload.
            StringReader contentSR = new StringReader("NA");
            createPreparedStatement.setClob(5, contentSR);// CONTENT
            createPreparedStatement.setBytes(6, null);// DESCRIPTION
            createPreparedStatement.setString(7, null);// PERSISTED_STATE
            createPreparedStatement.setString(8, null);// PACKAGE_NAME
            createPreparedStatement.setString(9, null);// MODEL_TYPE
            createPreparedStatement.setString(10, null);// RESOURCE_SUB_TYPE
            createPreparedStatement.setString(11, null);// PATTERN
            createPreparedStatement.setString(12, null);// MEP_TYPE
            createPreparedStatement.setString(13, userName); // CREATEDBY
            // Created and updated timestamps come from two separate clock reads, so they can
            // differ slightly.
            createPreparedStatement.setTimestamp(14, new Timestamp(System.currentTimeMillis())); // CREATED_DATETIME
            createPreparedStatement.setString(15, userName);// UPDATEDBY
            createPreparedStatement.setTimestamp(16, new Timestamp(System.currentTimeMillis())); // UPDATED_DATETIME
            createPreparedStatement.setString(17, null);// AGENT_GROUP_CODE
            // The id is the name with the version appended, e.g. name abc gives abc01.00.0000, so
            // two calls with the same name produce the same id.
            createPreparedStatement.setString(18, name + "01.00.0000"); // ICS_RESOURCE_ID
            createPreparedStatement.setString(19, null); // ENDPOINTURL
            createPreparedStatement.setString(20, null); // PROXYENDPOINTURL
            createPreparedStatement.setString(21, null); // BINDING_NAME
            createPreparedStatement.setString(22, null); // SECURITY_POLICY
            createPreparedStatement.setString(23, null); // SO_TYPE
            createPreparedStatement.setString(24, null); // TRACKING_INSTANCE_NAME
            createPreparedStatement.setString(25, null); // TRACING_ENABLED
            createPreparedStatement.setString(26, null); // RESOURCE_OBJECT
            createPreparedStatement.setString(27, null); // FIELD1_FUTURE_USE
            createPreparedStatement.setString(28, null); // FIELD2_FUTURE_USE
            createPreparedStatement.setString(29, null); // INTEGRATION_ROLE
            createPreparedStatement.setString(30, null); // FIELD4_FUTURE_USE
            createPreparedStatement.setString(31, null); // FIELD5_FUTURE_USE
            createPreparedStatement.setString(32, null); // FIELD6_FUTURE_USE
            createPreparedStatement.setString(33, null); // DOCUMENT_LINK
            createPreparedStatement.setString(34, null); // FIELD13_FUTURE_USE
            createPreparedStatement.setString(35, null); // FIELD14_FUTURE_USE
            createPreparedStatement.setString(36, null); // FIELD15_FUTURE_USE
            // IMPORT_DATETIME is bound with setNull and an explicit TIMESTAMP type instead of
            // setString, matching the column's type.
            createPreparedStatement.setNull(37, java.sql.Types.TIMESTAMP); // IMPORT_DATETIME
            createPreparedStatement.setString(38, null); // FIELD17_FUTURE_USE

            Diag.ABSTRACTION_API.info(" createMigrationPropertyPreparedStatement() ", new Object[0]);

        } catch (Exception e) {
            // Any exception, including a SQLException from the setters, is logged with its stack
            // trace and rethrown as an ICSAbstractionException carrying only the message.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { ICSUtils.getStackTrace(e) });
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, new Object[] { "Error while creating Resource." });
            throw new ICSAbstractionException(e.getMessage());
        }

        return createPreparedStatement;
    }

    /*
     * Checks for ICSEnvironment.properties from MW_HOME and if exists migrates to table
     */
    private static ICSResource migrateICSEnvProperties() throws ICSAbstractionException {
        // Every failure in this method is logged and swallowed, so callers see only null for a
        // missing or unreadable file, never an exception.
        Properties prop = null;
        InputStream inpStr = null;
        ICSResource resource = null;

        try {
            // The property-file location is concatenated directly with the file name, so that
            // location must already end with a path separator.
            File file = new File(ICSCommonUtils.getPropertyFileLocation() + ICS_ENVIRONMENT_PROPERTIES);
            if (file != null && file.exists()) {

                inpStr = new FileInputStream(file);

                prop = new Properties();
                // Properties.load reads the ISO 8859-1 key=value format; a malformed escape raises
                // IllegalArgumentException, which the Throwable catch logs.
                prop.load(inpStr);

                ICSProperties icsProps = new ICSProperties();
                icsProps.setProperties(prop);
                // The ICSProperties instance is used directly as the ICSResource; name and code
                // are both the file name and the version is 01.00.0000, the same values the
                // default path sets.
                resource = (ICSResource)icsProps;
                resource.setName(ICS_ENVIRONMENT_PROPERTIES);
                resource.setCode(ICS_ENVIRONMENT_PROPERTIES);
                resource.setVersion("01.00.0000");
                Diag.ABSTRACTION_API.info(" migrateICSEnvProperties() - Reading file " + ICS_ENVIRONMENT_PROPERTIES, new Object[0]);
            }
        } catch (FileNotFoundException e) {
            // Reached if the file cannot be opened even though the exists check passed.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED,
                    new Object[] { ICS_ENVIRONMENT_PROPERTIES + " is not found.", (Throwable)e });
            Diag.ABSTRACTION_API.incident(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, MigrateConfigToDB.class.getSimpleName(), "migrateICSEnvProperties",
                    new Object[] { ICS_ENVIRONMENT_PROPERTIES + " is not found.", (Throwable)e });
        } catch (IOException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, new Object[] { "Cannot read " + ICS_ENVIRONMENT_PROPERTIES,
                    (Throwable)e });
            Diag.ABSTRACTION_API.incident(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, MigrateConfigToDB.class.getSimpleName(), "migrateICSEnvProperties",
                    new Object[] { "Cannot read " + ICS_ENVIRONMENT_PROPERTIES, (Throwable)e });
        } catch (Throwable e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED,
                    new Object[] { "Unable to migrate " + ICS_ENVIRONMENT_PROPERTIES, e });
            Diag.ABSTRACTION_API.incident(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, MigrateConfigToDB.class.getSimpleName(), "migrateICSEnvProperties",
                    new Object[] { "Unable to migrate " + ICS_ENVIRONMENT_PROPERTIES, e });
        } finally {
            try {
                // Closing happens in finally so the stream is released whether loading succeeded
                // or not; a close failure is logged and does not change the returned resource.
                if (inpStr != null) {
                    inpStr.close();
                }
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, new Object[] { ICS_ENVIRONMENT_PROPERTIES
                        + " Input stream close failed" });
            }
        }
        // Null unless the file existed and loading and the resource setup completed without an
        // exception.
        return resource;
    }

    /*
     * Attempts to Delete the physical ICSEnvironmentPropeties File
     */
    public static void deleteICSEnvPropsFileFromMWHome() {
        try {
            // Builds the same path as migrateICSEnvProperties, so both methods refer to the same
            // file.
            File file = new File(ICSCommonUtils.getPropertyFileLocation() + ICS_ENVIRONMENT_PROPERTIES);

            if (file != null && file.exists()) {
                // A missing file is skipped without a log line, and errors are logged rather than
                // thrown, so callers never need to handle a failure here.
                file.delete();
                Diag.ABSTRACTION_API.info(" deleteICSEnvPropsFileFromMWHome() - Deleting file " + ICS_ENVIRONMENT_PROPERTIES, new Object[0]);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, new Object[] { "Cannot delete " + ICS_ENVIRONMENT_PROPERTIES,
                    (Throwable)e });
        }

    }

    /*
     * If all else fails initialize properties with defaults
     */
    private static ICSResource initDefaultICSEnvProps() throws ICSAbstractionException {

        // The values are fixed literals; the set is stored as a whole, replacing any earlier row,
        // so keys not set here are absent after a default run.
        Properties prop = new Properties();
        ICSResource resource = null;

        try {
            prop.setProperty("plugType", "OSB");
            prop.setProperty("icsLogFilePath", "");
            // 10000000 bytes per log file, with one file kept and appended to.
            prop.setProperty("icsLogFileSizeBytes", "10000000");
            prop.setProperty("icsLogFileCount", "1");
            prop.setProperty("icsLogFileAppend", "true");
            prop.setProperty("icsLogFileName", "ics-flow.log");
            prop.setProperty("icsNoOfRecords", "10");
            prop.setProperty("noOfLogEntriesFromEachLogToDownload", "10000");
            prop.setProperty("protocol", "t3");
            prop.setProperty("hostname", "localhost");
            prop.setProperty("port", "7001");
            prop.setProperty("jndiRoot", "/jndi/");
            // Matches the weblogic user name that migrateEnvironmentProps passes to
            // createResourcePS.
            prop.setProperty("username", "weblogic");
            prop.setProperty("serverName", "AdminServer");
            prop.setProperty("managedServerName", "icsServer");
            prop.setProperty("initialcontextfactory", "weblogic.jndi.WLInitialContextFactory");
            prop.setProperty("oracle.ics.internal.oms.csf.key", "INTEGRATIONSERVICE_APPID");
            prop.setProperty("oracle.ics.internal.jms.csf.key", "OIC_SERVICE_ADMIN_APPID");
            prop.setProperty("oracle.ics.internal.smtp.csf.key", "INTEGRATIONSERVICE_SMTP_ID");
            prop.setProperty("oracle.ics.recommendation.engine.publish", "false");
            prop.setProperty("oracle.ics.recommendation.engine.csf.key", "RECOMMENDATIONENGINE_APPID");
            prop.setProperty("oracle.ics.feature.mode", "Production");
            prop.setProperty("oracle.ics.adapter.jms.receive.threads", "20");
            prop.setProperty("AgentInstaller.MajorVersionNumber", "1");
            prop.setProperty("AgentInstaller.MinorVersionNumber", "0");
            prop.setProperty("oracle.ics.healthcheck.components", "managedServer,db,omcs,osb,wsm");
            prop.setProperty("oracle.ics.healthcheck.osb.keyapps", "Service Bus Kernel,Service Bus Framework Starter Application");
            prop.setProperty("oracle.ics.healthcheck.wsm.keyapps", "wsm-pm");
            // 10485760 is 10 × 1024 × 1024 bytes; the tracing-enabled limit of 524288 is 512 ×
            // 1024, twenty times smaller.
            prop.setProperty("maxPayloadSize", "10485760");
            prop.setProperty("maxPayloadSizeForTracingEnabled", "524288");
            prop.setProperty("largePayloadService", "1");
            prop.setProperty("oracle.ics.use.new.soap.adapter", "true");
            prop.setProperty("oracle.ics.designtime.persistence.database", "true");
            prop.setProperty("oracle.ics.fault.retry.max.count", "5");
            prop.setProperty("oracle.ics.mode", "normal");
            prop.setProperty("oracle.ics.designtime.migration.enabled", "true");
            prop.setProperty("oracle.ics.jms.queue.connection.factory", "eis/jms/icsqueues");
            prop.setProperty("oracle.ics.jms.topic.connection.factory", "eis/jms/Topic");
            prop.setProperty("oracle.ics.flows.osb.proxyserver.default", "true");
            prop.setProperty("oracle.ics.designtime.tokenization", "false");
            prop.setProperty("oracle.ics.activation.managedserver.mode", "false");
            prop.setProperty("oracle.ics.orchestration.stagefile.delete", "true");
            prop.setProperty("oracle.ics.enable.jdbc.persistence", "false");
            prop.setProperty("oracle.ics.compression.sleep.ms", "100");
            prop.setProperty("oracle.ics.internal.messaging.bpel", "true");
            prop.setProperty("oracle.ics.unsubcriber.event", "false");
            prop.setProperty("oracle.ics.internal.version.compatibility.switch", "1.1.1.1.0");

            ICSProperties icsProps = new ICSProperties();
            icsProps.setProperties(prop);

            // Same wrapping as in migrateICSEnvProperties, so a default row and a file row differ
            // only in their properties.
            resource = (ICSResource)icsProps;
            resource.setName(ICS_ENVIRONMENT_PROPERTIES);
            resource.setCode(ICS_ENVIRONMENT_PROPERTIES);
            resource.setVersion("01.00.0000");

            Diag.ABSTRACTION_API.info(" migrateDefaultICSEnvProps() - Load Default " + ICS_ENVIRONMENT_PROPERTIES, new Object[0]);

        } catch (Throwable e) {
            // If the failure happens before the cast, resource stays null, which
            // migrateEnvironmentProps treats as nothing to migrate, so a default run can end with
            // no row written.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.MIGRATE_ENV_PROP_FAILED, new Object[] { "Unable to Load Default "
                    + ICS_ENVIRONMENT_PROPERTIES, e });
        }
        return resource;
    }

}
