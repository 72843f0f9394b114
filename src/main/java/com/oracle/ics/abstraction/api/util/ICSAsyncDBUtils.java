/*
 * Writes and removes pub/sub routing rows in the ICS_PUBSUB table through the SOA
 * local-transaction data source, and records internal messaging counts as a persisted ICS resource
 * named ICSDesignTimeMetrics. Each table method opens its own connection, binds parameters by
 * position, and closes statement then connection in finally. Every failure in the main body is
 * logged and rethrown as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.DataSource;

import oracle.ics.common.diagnostics.Diag;

public class ICSAsyncDBUtils {

    /**
     * The data source is looked up by this JNDI name on every call; no connection is held between
     * calls.
     */
    private static final String DS_JNDI_NAME = "jdbc/SOALocalTxDataSource";

    public static void insertPUBSUBTargetURL(String SUB_FLOW_CODE, String SUB_FLOW_VERSION, String ENDPOINT_URI,
                                           String PUB_FLOW_CODE, String PUB_FLOW_VERSION) throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement stmt = null;
        try {
            DataSource dataSource = ICSUtils.getDataSource(DS_JNDI_NAME);
            con = dataSource.getConnection();
            stmt = con.prepareStatement("Insert into ICS_PUBSUB " + "(SUB_FLOW_CODE,SUB_FLOW_VERSION,ENDPOINT_URI,PUB_FLOW_CODE,PUB_FLOW_VERSION) values" +
                               "(?,?,?,?,?)");
            // Parameters are bound in the insert's column order: subscriber code, subscriber
            // version, endpoint URI, publisher code, publisher version.
            stmt.setString(1, SUB_FLOW_CODE);
            stmt.setString(2, SUB_FLOW_VERSION);
            stmt.setString(3, ENDPOINT_URI);
            stmt.setString(4, PUB_FLOW_CODE);
            stmt.setString(5, PUB_FLOW_VERSION);
            stmt.executeUpdate();

        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        } finally {
            // The statement is closed before its connection; a SQLException from closing is only
            // logged, so it does not replace an exception already thrown from the try.
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
        }

    }

    public static void deletePUBSUBTargetURL(String SUB_FLOW_CODE, String SUB_FLOW_VERSION)
        throws ICSAbstractionException {

        Connection con = null;
        PreparedStatement stmt = null;
        try {
            DataSource dataSource = ICSUtils.getDataSource(DS_JNDI_NAME);
            con = dataSource.getConnection();
            stmt = con.prepareStatement("Delete from ICS_PUBSUB " + "where SUB_FLOW_CODE =? and " +
                               "SUB_FLOW_VERSION =?");
            stmt.setString(1, SUB_FLOW_CODE);
            stmt.setString(2, SUB_FLOW_VERSION);
            // Removes every row matching both code and version; when none match, nothing is
            // deleted and no error is raised.
            stmt.executeUpdate();

        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
        }

    }

    /**
     * The three counts are stored as string properties; each call passes a fresh random UUID
     * string to createICSResource.
     */
    public static void insertInternalMessagingCountforProjects(String oms, String jms, String bpel) throws ICSAbstractionException {

        try {

            ICSProperties properties = new ICSProperties();
            properties.setProperty("oms", oms);
            properties.setProperty("jms", jms);
            properties.setProperty("bpel", bpel);
            properties.setName("ICSDesignTimeMetrics");
            ICSPersistenceManagerFactory.getPersistenceManagerV2().createICSResource(properties, UUID.randomUUID().toString());

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        }

    }

    public static void updateInternalMessagingCountforProjects(ICSProperties icsProperties) throws ICSAbstractionException {

        try {
            // The caller's properties object is passed unchanged, together with a fresh random
            // UUID string on every call.
            ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, UUID.randomUUID().toString());

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        }

    }
}
