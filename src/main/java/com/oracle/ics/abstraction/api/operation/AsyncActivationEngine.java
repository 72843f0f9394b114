/*
 * Reconciles integrations left in the ACTIVATION_INPROGRESS persisted state with the deployment
 * status that the activation manager reports. run checks for a marker row in ICS_RESOURCE and does
 * the work only if that row is absent and its insert succeeds. It then lists the in-progress
 * projects, waits for an activation manager, maps each DEPLOYED status to ACTIVATED and each
 * DEPLOYMENT_FAILED status to FAILEDACTIVATION, and deletes the marker. The helpers share run's
 * connection with auto-commit off and close only their own statements.
 */
package com.oracle.ics.abstraction.api.operation;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.util.LocalActivationHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class AsyncActivationEngine implements Runnable {
    /**
     * Maximum time we are willing to wait for the activation manager
     * to be ready to process requests.
     */
    private static final int POLLING_TIMEOUT     = 1000 * 60 * 15;

    /**
     * Time to wait between polls for the activation manager.
     */
    private static final int POLL_SLEEP_TIME     = 1000 * 10;

    public void run() {
        Connection con = null;
        try {
            con  = ICSJDBCUtils.getDBConnection();
            con.setAutoCommit(false);
            // A query failure inside the helper also yields null, so run goes on to the insert in
            // that case too.
            String flagValue = getInProgressFlag(con);
            if(flagValue == null){
                int retVal = 0;
                // A return of 0, from a failed insert, skips the listing, the status checks and
                // the marker removal.
                retVal = insertInProgressFlag(con);
                if(retVal > 0){
                    List<String[]> projects = getIARInProgress(con);
                    ActivationManager am = getActivationManager();
                    if (am != null) {
                        for(String[] project : projects){
                            // The deployment name is the code, an underscore and
                            // ICSUtils.getMajorVersion of the version; the full version is passed
                            // as the second argument. Any status other than the two handled below
                            // leaves the row as it is.
                            ActivationStatus status = am.getDeploymentStatus(project[0]+"_"+ICSUtils.getMajorVersion(project[1]),project[1]);
                            if (status.getStatusCode() == ActivationStatusCode.DEPLOYED) {
                                ICSJDBCHelperUtils.updatePersistedStateWithMessage(project[0], project[1], ICSResource.PersistedState.ACTIVATED, "", null, "");
                            } 
                            else if (status.getStatusCode() == ActivationStatusCode.DEPLOYMENT_FAILED) {
                                // The status text is cut to a fixed length first, and the same
                                // text fills both message arguments.
                                String failureMessage = ICSCategorizationUtil.getFixedLengthFailureMessage(status.getFailureMessage());
                                ICSJDBCHelperUtils.updatePersistedStateWithMessage(project[0], project[1], ICSResource.PersistedState.FAILEDACTIVATION, failureMessage, null, failureMessage);
                                 
                            }
                        }
                    }
                    // Also reached when no activation manager appeared within the polling window;
                    // the marker is removed and the in-progress rows stay unchanged.
                    removeInProgressFlag(con);
                }
            }
            else{
                Diag.ABSTRACTION_API.info("Flag Already Present ");
            }
        } catch (Exception e) {
            // Rollback discards the uncommitted marker insert and delete made on con. The return
            // below still runs the finally block.
            try{
                if (con != null) {
                    con.rollback();
                }
            }catch(SQLException f){
                Diag.ABSTRACTION_API.severe("catch block con.rollback()", f);
            }
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR,e);
            return;
        } finally {
            // Under JDBC rules, switching auto-commit back on commits any pending work on con,
            // which here is the marker insert and delete.
            try{
                if (con != null) {
                    con.setAutoCommit(true);
                }
            } catch(SQLException e){
                Diag.ABSTRACTION_API.severe("finally con.setAutoCommit(true)",e);
            }
            // Only the connection is closed here, because run opened no statement or result set of
            // its own.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null,null,con);
        }
    }
    private static String getInProgressFlag(Connection con){
        ResultSet rs = null;
        PreparedStatement ps = null;
        String flagValue = null;
        try {
            ps =
                con.prepareStatement("SELECT CODE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ");
            // The id comes from the same name, version and type triple that insertInProgressFlag
            // uses. removeInProgressFlag matches on the CODE, VERSION and RESOURCE_TYPE columns
            // instead.
            ps.setString(1, ICSJDBCHelperUtils.getResourceID("in_progress","1.0","in_progress_flag"));
            rs = ps.executeQuery();

            if(rs.next()){
                flagValue = rs.getString("CODE");
            }
        } catch(Exception e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR,e);
            // Errors return null, which run cannot tell apart from a missing marker.
            return flagValue;
        } finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs,ps,null);
        }
        return flagValue;
    }
    private static int insertInProgressFlag(Connection con){
        ResultSet rs = null;
        PreparedStatement ps = null;
        int size =0;
        try {
            ps =
                con.prepareStatement("INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,ICS_RESOURCE_ID) VALUES(?, ?, ?, ?, ?) ");
            ps.setString(1, "in_progress");
            ps.setString(2, "in_progress");
            ps.setString(3, "1.0");
            ps.setString(4, "in_progress_flag");
            ps.setString(5, ICSJDBCHelperUtils.getResourceID("in_progress","1.0","in_progress_flag"));
            size = ps.executeUpdate();
        } catch(Exception e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR,e);
            // Errors return 0, the same value as an insert that affected no rows.
            return size;
        } finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs,ps,null);
        }
        return size;
    }

    private static List<String[]> getIARInProgress(Connection con){
        ResultSet rs = null;
        PreparedStatement ps = null;
        // Each entry holds CODE in slot 0 and VERSION in slot 1; the list is empty when there are
        // no such rows or when the query fails.
        List<String[]> projectList = new ArrayList<>();
        try {
            ps =
                con.prepareStatement("SELECT CODE, VERSION FROM ICS_RESOURCE WHERE PERSISTED_STATE = 'ACTIVATION_INPROGRESS'");
            rs = ps.executeQuery();
            while(rs.next()){
                String[] project = new String[2];
                project[0] = rs.getString("CODE");
                project[1] = rs.getString("VERSION");
                projectList.add(project);
            }
        } catch(Exception e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR,e);
            return projectList;
        } finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs,ps,null);
        }
        return projectList;
    }
    /**
     * Returns the deleted row count, or 0 on error; run ignores the value.
     */
    private static int removeInProgressFlag(Connection con){
        ResultSet rs = null;
        PreparedStatement deletePS = null;
        int size = 0;
        try {
            deletePS =
                    con.prepareStatement("DELETE FROM ICS_RESOURCE WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
            deletePS.setString(1, "in_progress");
            deletePS.setString(2, "1.0");
            deletePS.setString(3, "in_progress_flag");
            size = deletePS.executeUpdate();
        } catch(Exception e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR,e);
            return size;
        } finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs,deletePS,null);
        }
        return size;
    }

    /**
     * Polls every 10 000 ms until the counter reaches 900 000 ms, so at most 90 attempts. An
     * interrupt is logged, the interrupt status is kept, and null is returned. Returns null on
     * timeout.
     */
    private ActivationManager getActivationManager() {
        boolean done = false;
        // counter tracks waited time by adding POLL_SLEEP_TIME each round, not by reading a clock.
        for (int counter = 0; !done && counter < POLLING_TIMEOUT;
             counter += POLL_SLEEP_TIME) {
            ActivationManager am =
                LocalActivationHelper.getActivationManager();
            if (am != null) {
                done = true;
                return am;
            } else {
                try {
                    Thread.sleep(POLL_SLEEP_TIME);
                } catch (InterruptedException ie) {
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                         ie.getMessage());
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        return null;
    }
}
