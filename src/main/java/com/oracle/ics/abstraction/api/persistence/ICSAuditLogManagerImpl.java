/*
 * Writes audit entries to the ICS_AUDIT_LOG table and reads them back, either as text lines
 * grouped by server name or as Log objects. The two insert methods hand their INSERT to a new
 * single-thread executor, so the caller returns at once and SQL failures are only logged. A search
 * goes through constructQuery, which builds a WHERE clause from the non-null filters, runs a
 * matching COUNT(*) into the resultCount field and may wrap the select in ROWNUM paging;
 * bindQueryParameters then fills the placeholders in the same order. constructAuditRecords and
 * constructLogListString turn each row into a message, using the stored LOG text or filling an
 * operation's message template from the row's columns.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAuditQueryInput;
import com.oracle.ics.abstraction.api.runtime.Log;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSAuditLogManagerImpl implements ICSAuditLogManager{

    /**
     * Total row count from the most recent countTotalAuditLogRecords on this instance;
     * constructAuditRecords copies it onto the first Log it returns, so the count must be taken
     * before the records are built.
     */
    private int resultCount = 0;
    /**
     * Stores one audit row with the given fields and the time in epoch milliseconds; LOG and
     * SUMMARY are left unset, so readers later build the message from a template. The row is
     * written on another thread, so when this returns it may not exist yet, and no database error
     * reaches the caller.
     */
    public void insertAuditLogDetails(final String userName, final String version, final String code, final String name, 
                                       final String rtype, final String event, 
                                       final String additionalParam, final String component,
                                       final String serverName, final long dateTime) throws ICSAbstractionException {
        Runnable task = new Runnable() {
            public void run() {
                try (Connection con = ICSJDBCUtils.getDBConnection();
                        PreparedStatement stmt = con.prepareStatement("Insert into ICS_AUDIT_LOG " +
                                                                      "(NAME,CODE,VERSION,RESOURCE_TYPE," +
                                                                      "EVENT_TYPE,FIELD3_FUTURE_USE,USER_NAME," +
                                                                      "CREATED_DATETIME,COMPONENT,SERVER_NAME) values " +
                                                                      "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")){
                    stmt.setString(1, name);
                    stmt.setString(2, code);
                    stmt.setString(3, version);
                    stmt.setString(4, rtype);
                    stmt.setString(5, event);
                    // FIELD3_FUTURE_USE holds extra template arguments; constructAuditRecords
                    // splits it on "|" and appends each piece after the four standard arguments.
                    stmt.setString(6, additionalParam);
                    stmt.setString(7, userName);
                    stmt.setTimestamp(8, new Timestamp(dateTime));
                    stmt.setString(9, component);
                    stmt.setString(10, serverName);
                    stmt.executeUpdate();
                } catch (SQLException e) {
                    Diag.ABSTRACTION_API.severe(e);
                } catch (ICSAbstractionException e) {
                    Diag.ABSTRACTION_API.severe(e);
                }
            }
        };

        // Each call gets its own executor; shutdown() still runs the task already handed to it and
        // then lets the worker thread end, so no executor outlives the call.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(task);
        exec.shutdown();
    }

    /**
     * Returns the newest maxLinesToFetch rows as formatted text lines, keyed by SERVER_NAME; SQL
     * errors are logged and rethrown wrapped in ICSAbstractionException, and the JDBC objects are
     * closed in every case.
     */
    public Map<String, List<String>> fetchAuditLogDetails(int maxLinesToFetch) throws ICSAbstractionException {
        Connection con = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;
        Map<String, List<String>> logMap = new HashMap<String, List<String>>();
        try {
            con = ICSJDBCUtils.getDBConnection();
            // The inner select sorts newest first and the outer ROWNUM filter then keeps the first
            // rows of that order; with 50 you get the 50 most recent rows, and with 0 or less you
            // get none.
            fetchPS =
                            con.prepareStatement("select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME," +
                                "CREATED_DATETIME,LOG, SERVER_NAME from " +
                                "(select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME," +
                                "CREATED_DATETIME,LOG, SERVER_NAME from ICS_AUDIT_LOG order by " +
                                "CREATED_DATETIME DESC ) where rownum <= " + maxLinesToFetch);
            rs = fetchPS.executeQuery();
            constructLogListString(rs, logMap);
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS, con);
        }
        return logMap;
    }

    /**
     * Same newest-first cap as fetchAuditLogDetails but returns Log objects; no count is run here,
     * so the total on the first Log is whatever resultCount last held on this instance, or 0.
     */
    public List<Log> fetchAuditLogObj(int maxLinesToFetch) throws ICSAbstractionException {
        List<Log> logList = new ArrayList<Log>();
        Connection con = null;
        PreparedStatement fetchPS = null;

        ResultSet rs = null;
        try {
            con = ICSJDBCUtils.getDBConnection();
            // The FIELDn columns are selected because constructAuditRecords reads them.
            fetchPS =
                            con.prepareStatement("select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME," +
                                                                        "CREATED_DATETIME,LOG, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, SERVER_NAME from " +
                                                                            "(select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE," +
                                                                            "USER_NAME,CREATED_DATETIME,LOG, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, SERVER_NAME from " +
                                                                            "ICS_AUDIT_LOG order by " +
                                                                            "CREATED_DATETIME DESC ) where rownum <= " + maxLinesToFetch);
            rs = fetchPS.executeQuery();
            constructAuditRecords(rs , logList);

        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(e);

            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS, con);
        }
        return logList;
    }

    /**
     * Returns the rows whose CREATED_DATETIME lies in the range, newest first, as text lines keyed
     * by SERVER_NAME.
     */
    public Map<String, List<String>> fetchAuditLogDetailsByDate(long start, long end) throws ICSAbstractionException {
        Connection con = null;
        PreparedStatement fetchPS = null;
        ResultSet resultSet = null;
        Map<String, List<String>> logMap = new HashMap<String, List<String>>();
        try {
            con = ICSJDBCUtils.getDBConnection();
            fetchPS =
                            con.prepareStatement("select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME," +
                                "CREATED_DATETIME,LOG, SERVER_NAME from " +
                                "ICS_AUDIT_LOG " + "where CREATED_DATETIME between ? and ? order by CREATED_DATETIME DESC");
            // Both bounds are epoch milliseconds, and BETWEEN includes both ends, so a row stamped
            // exactly at start or end is returned.
            fetchPS.setTimestamp(1, new Timestamp(start));
            fetchPS.setTimestamp(2, new Timestamp(end));
            resultSet = fetchPS.executeQuery();

            constructLogListString(resultSet, logMap);
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, fetchPS, con);
        }

        return logMap;
    }

    @Override
    public List<Log> searchAuditLogs(ICSAuditQueryInput queryInput) throws ICSAbstractionException{
        // The search runs when either the DB audit-log flag or gov mode is on; only when both are
        // off is it refused, and that check comes before the null check on the input.
        if(!ICSCommonUtils.isDTAuditLogInDBEnabled() && !ICSCommonUtils.isGovMode())
            throw new ICSAbstractionException("Audit Log feature Flag is not enabled ");

        if(queryInput == null)
          throw new ICSAbstractionException("Query input can't be null");
        Connection con = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;
        List<Log> logList = new ArrayList<Log>();
        try{
           // constructQuery also runs the COUNT(*) query on its own connection and sets
           // resultCount, which is why it must run before constructAuditRecords below.
           String query = constructQuery(queryInput);
           con = ICSJDBCUtils.getDBConnection();
           fetchPS = con.prepareStatement(query);            
           bindQueryParameters(fetchPS, queryInput);
            // Failures while building records are only logged, so callers may get a partial
            // list.
            rs = fetchPS.executeQuery();
            constructAuditRecords(rs , logList);
        }catch(SQLException sqle){
            Diag.ABSTRACTION_API.severe("Exception while searching audit logs:" + sqle);
            throw new ICSAbstractionException(sqle);
        }
        catch (ICSAbstractionException icsae) {
            Diag.ABSTRACTION_API.severe("Exception while searching audit logs:" + icsae);
            throw icsae;
        }finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS, con);
        }
        return logList;
    }

    /**
     * Turns each row into a Log and appends it to logList in result-set order; a null ResultSet
     * leaves the list untouched.
     */
    private void constructAuditRecords(ResultSet rs , List<Log> logList){
        if(null == rs)
            return;
        try{
            Log logObj;
            String jobId = null;
            while(rs.next()){
                logObj = new Log();
                
                //log name
                logObj.setLogName("ICS_AUDIT_LOG");
                try{  
                    // A bad timestamp only logs a warning and leaves the Log without a time; the
                    // rest of the row is still read.
                    logObj.setTimeStamp(rs.getTimestamp("CREATED_DATETIME"));
                }catch(Exception t){
                    Diag.ABSTRACTION_API.warning("Error parsing timestamp: " + t.getMessage());
                }
                
                 
                // With no stored LOG text, the message comes from the operation's template: {0} is
                // the user name ("" if null), {1} the resource type text, {2} the name, {3} the
                // version.
                if(null == rs.getString("LOG")){

                    List<Object> messageArgs = new ArrayList<Object>();

                    messageArgs.add(rs.getString("USER_NAME") == null ? "" : rs.getString("USER_NAME"));
                    messageArgs.add(ICSAuditingUtil.getResourceTypeString(rs.getString("RESOURCE_TYPE")));
                    messageArgs.add(rs.getString("NAME"));
                    // The version is passed only when it is non-null and the resource type is
                    // versionable; otherwise {3} is "".
                    messageArgs.add((rs.getString("VERSION")==null) ? "" : ICSAuditingUtil.isVersionable(rs.getString("RESOURCE_TYPE")) ? rs.getString("VERSION") : "");

                    String message;
                    // EVENT_TYPE is upper-cased before the lookup, so "activate" and "ACTIVATE"
                    // pick the same operation; only SQLException is caught around this loop, so
                    // any other exception here goes to the caller.
                    ICSAuditingUtil.OperationName operation =
                        ICSAuditingUtil.OperationName.valueOf(rs.getString("EVENT_TYPE").toUpperCase());

                    String extraParam = rs.getString("FIELD3_FUTURE_USE");

                    // Extra arguments become {4}, {5} and so on; "a|b" gives {4}=a and {5}=b, and
                    // since StringTokenizer skips empty tokens, "a||b" gives the same two.
                    if(extraParam != null){
                        StringTokenizer st = new StringTokenizer(extraParam, "|");
                        while (st.hasMoreTokens()){
                            messageArgs.add(st.nextToken());
                        } 
                    }                   
                    MessageFormat messageFormat = new MessageFormat(operation.getAuditMessage());
                    message = messageFormat.format(messageArgs.toArray());
                    
                    //set a log messages
                    logObj.setLogMessage(message);
                         
                }else{
                    logObj.setLogMessage(rs.getString("LOG"));
                }

                logObj.setUserName(rs.getString("USER_NAME"));
                String operationName=rs.getString("EVENT_TYPE");
                // The operation name is stored in lower case, while a null EVENT_TYPE stays null.
                logObj.setOperationName((operationName!=null)?operationName.toLowerCase():operationName);
                logObj.setResourceType(rs.getString("RESOURCE_TYPE"));
                logObj.setProjectCode(rs.getString("CODE"));
                logObj.setFlowName(rs.getString("NAME"));
                // The version goes into the uuid field under the same rule as {3}, but yields null
                // instead of "".
                logObj.setUuid(getVersionForAuditRecords(rs.getString("VERSION") , rs.getString("RESOURCE_TYPE")));                
                // map the future-use column fields to jobId and status
                jobId = rs.getString("FIELD1_FUTURE_USE");
                // Status is read only when a non-empty job id is present; a row with an empty
                // FIELD1_FUTURE_USE keeps neither.
                if(null != jobId && jobId.length() >0){
                    logObj.setJobId(jobId);
                    //get status
                    logObj.setStatus(rs.getString("FIELD2_FUTURE_USE"));
                }
                // The row is added before the count is set, so the list is never empty at that
                // point and the count is written to element 0 again after every row.
                logList.add(logObj);

                // Set the total result/record count on the first record
                if(!logList.isEmpty())
                    logList.get(0).setTotalResCount(String.valueOf(resultCount));
            }
        }
        catch(SQLException sqle){
            // An SQL failure ends the loop; the Logs already added stay in the list and no
            // exception is thrown.
            Diag.ABSTRACTION_API.severe("Exception while constructing audit records:" + sqle);
        }
    }

    /**
     * Returns the version only for versionable resource types; null is returned for a null version
     * or any other type.
     */
    private String getVersionForAuditRecords(String version , String resourceType){
        if(version!=null && ICSAuditingUtil.isVersionable(resourceType))
            return version;
        return null;
    }

    // Escapes a value for use inside a single-quoted SQL literal
    private String escapeLiteral(Object value){
        // String.valueOf turns a null value into the text "null"; each quote is doubled, so it's
        // becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    // Binds the values of the filters added by constructQuery, in the same order
    private void bindQueryParameters(PreparedStatement ps, ICSAuditQueryInput queryInput) throws SQLException{
        // Placeholders are numbered from 1 and filled in the order constructQuery wrote them; with
        // both dates, two resource types and a user name, the dates take 1 and 2, the types 3 and
        // 4 and the user 5.
        int index = 1;
        // Both dates must be set, matching constructQuery, which adds the BETWEEN clause only in
        // that case.
        if(null != queryInput.getEndDate() && null != queryInput.getStartDate()){
            ps.setTimestamp(index++, new Timestamp(queryInput.getStartDate().getTime()));
            ps.setTimestamp(index++, new Timestamp(queryInput.getEndDate().getTime()));
        }
        // An empty list binds nothing, matching constructQuery, which adds no RESOURCE_TYPE clause
        // for it.
        if(null != queryInput.getResourceTypes()){
            for(ICSAuditQueryInput.ICSResourceTypes type : queryInput.getResourceTypes()){
                ps.setString(index++, String.valueOf(type));
            }
        }
        // This order must stay the same as the filter order in constructQuery, or values would
        // land in the wrong columns.
        Object[] filters = { queryInput.getOperation(), queryInput.getUserName(), queryInput.getJobId(),
                             queryInput.getStatus(), queryInput.getCode(), queryInput.getVersion() };
        for(Object filter : filters){
            if(null != filter)
                ps.setString(index++, String.valueOf(filter));
        }
    }

    /**
     * Builds the search SQL with ? placeholders only, runs the matching count as a side effect,
     * and returns either the paged query, the plain filtered query or the capped newest-first
     * query.
     */
    private String constructQuery(ICSAuditQueryInput queryInput) throws ICSAbstractionException{
       StringBuilder whereCondition = new StringBuilder();
       boolean andReq=false;
       // A date range is used only when both ends are given; a single date adds no filter.
       if(null != queryInput.getEndDate() && null != queryInput.getStartDate()){
            whereCondition.append(" CREATED_DATETIME BETWEEN ? AND ? ");
            andReq=true;
       } 
       // Each resource type adds one "RESOURCE_TYPE = ?" joined by OR, one placeholder per element
       // of the list, in parentheses so that the OR stays within the other filters.
       if(null != queryInput.getResourceTypes() && queryInput.getResourceTypes().size() > 0){
             if(andReq)
                whereCondition.append(" AND ");
            // For two types this gives " ( RESOURCE_TYPE = ? OR  RESOURCE_TYPE = ?)".
            whereCondition.append(" (");
            boolean addOR=false;
            for(ICSAuditQueryInput.ICSResourceTypes type : queryInput.getResourceTypes()){ 
               if(addOR)
                   whereCondition.append(" OR ");
               whereCondition.append(" RESOURCE_TYPE = ?");
               addOR=true;
            }
            whereCondition.append(")");
            andReq=true;
       }
       if(null != queryInput.getOperation()){
            if(andReq)
                whereCondition.append(" AND ");            
            whereCondition.append(" EVENT_TYPE = ?");
            andReq=true;
       }
       if(null != queryInput.getUserName()){
            if(andReq)
                whereCondition.append(" AND ");
            whereCondition.append(" USER_NAME = ?");
            andReq=true;
       }       
        if(null != queryInput.getJobId()){
            if(andReq)
                whereCondition.append(" AND ");
            whereCondition.append(" FIELD1_FUTURE_USE = ?");
            andReq=true;
        }
        if(null != queryInput.getStatus()){
            if(andReq)
                whereCondition.append(" AND ");
            whereCondition.append(" FIELD2_FUTURE_USE = ?");
            andReq=true;
        }
        if(null != queryInput.getCode()){
            if(andReq)
                whereCondition.append(" AND ");
            whereCondition.append(" CODE = ?");
            andReq=true;
        }
        if(null != queryInput.getVersion()){
            if(andReq)
                whereCondition.append(" AND ");
            whereCondition.append(" VERSION = ?");
            andReq=true;
        }
       String mainQuery =  "select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME," +
                          "CREATED_DATETIME,LOG, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, SERVER_NAME from " +
                          "ICS_AUDIT_LOG " + ((whereCondition.length()>0) ? " WHERE " + whereCondition : "") + " order by CREATED_DATETIME desc ";
       // The count shares whereCondition with the main query, so bindQueryParameters fills both
       // statements the same way.
       String mainCountQuery =  "select COUNT(*) from ICS_AUDIT_LOG " + ((whereCondition.length()>0) ? " WHERE " + whereCondition : "");
       countTotalAuditLogRecords(mainCountQuery, queryInput);    
        // Paging applies when a positive page limit comes with an offset of 0 or more, or whenever
        // getLimit() is positive.
        if((null != queryInput.getPageLimit() && queryInput.getPageLimit().intValue() > 0 &&
           null != queryInput.getPageOffset() && queryInput.getPageOffset().intValue() > -1) || 
              queryInput.getLimit() > 0){
            //figure out the pageSize
            int pageOffset = 0;
            int pageLimit = 0;
            if(null != queryInput.getPageOffset()){
                pageOffset = queryInput.getPageOffset().intValue();
            }
            // A non-null page limit wins over getLimit(), even when that page limit is 0 or
            // negative.
            if(null != queryInput.getPageLimit()){
                pageLimit = queryInput.getPageLimit().intValue();
            }else if (queryInput.getLimit() != 0){
                pageLimit = queryInput.getLimit();
            }

            if(pageOffset <=0)
                pageOffset=0;
            //for SQL index starts with 1
            pageOffset = pageOffset +1;
            // pageOffset is a 0-based start row and pageLimit a row count; offset 20 with limit 10
            // gives pageOffset 21 and pageLimit 31, so ROWNUM < 31 and rn >= 21 keep rows 21 to
            // 30.
            pageLimit = pageOffset + pageLimit;
            // ROWNUM is captured as rn in the middle select because an outer filter cannot compare
            // ROWNUM with a lower bound.
            return "SELECT outer.* FROM ( SELECT ROWNUM rn, inner.* FROM (" +
                  mainQuery + " ) inner WHERE ROWNUM < "+ pageLimit + " ) outer WHERE outer.rn >= " + pageOffset;
        }else{
            // With no filters and no paging, the sorted rows are capped by a positive getLimit();
            // a limit of zero or less caps nothing, as with filters.
            if(!andReq && queryInput.getLimit() > 0)
               return "select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME," +
                          "CREATED_DATETIME,LOG, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, SERVER_NAME from " +
                          "(select NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,USER_NAME," +
                          "CREATED_DATETIME,LOG, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, SERVER_NAME from ICS_AUDIT_LOG " +
                          "order by created_datetime desc) where rownum <= " + queryInput.getLimit();
            // With no paging, the filtered rows come back uncapped, newest first.
            return mainQuery;
        }
        
        
    }

    /**
     * Appends one text line per row to the list for that row's SERVER_NAME, so each list keeps the
     * query's order.
     */
    @SuppressWarnings("boxing")
    private void constructLogListString(ResultSet rs, Map<String, List<String>> logMap) throws SQLException {

        List<String> logListString = null;
        while (rs.next()) {

            // Each line reads "[time] [userId: user] [user,event,type,code,name,version] message",
            // where a null column prints as "null".
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(rs.getTimestamp("CREATED_DATETIME"));
            sb.append("] [userId: ");
            sb.append(rs.getString("USER_NAME"));
            sb.append("] [");
            sb.append(rs.getString("USER_NAME"));
            sb.append(",");
            sb.append(rs.getString("EVENT_TYPE"));
            sb.append(",");
            sb.append(rs.getString("RESOURCE_TYPE"));
            sb.append(",");
            sb.append(rs.getString("CODE"));
            sb.append(",");
            sb.append(rs.getString("NAME"));
            sb.append(",");
            sb.append(rs.getString("VERSION"));
            sb.append("] ");

            if(null == rs.getString("LOG")){

                List<Object> messageArgs = new ArrayList<Object>();

                messageArgs.add(rs.getString("USER_NAME") == null ? "" : rs.getString("USER_NAME"));

                messageArgs.add(ICSAuditingUtil.getResourceTypeString(rs.getString("RESOURCE_TYPE")));
                messageArgs.add(rs.getString("NAME"));
                messageArgs.add((rs.getString("VERSION")==null) ? "" : ICSAuditingUtil.isVersionable(rs.getString("RESOURCE_TYPE")) ? rs.getString("VERSION") : "");

                String message;
                // Unlike constructAuditRecords, EVENT_TYPE is used as stored, without
                // upper-casing, and FIELD3_FUTURE_USE adds no extra arguments here.
                ICSAuditingUtil.OperationName operation =
                    ICSAuditingUtil.OperationName.valueOf(rs.getString("EVENT_TYPE"));

                MessageFormat messageFormat = new MessageFormat(operation.getAuditMessage());

                message = messageFormat.format(messageArgs.toArray());
                sb.append(message);

            }else{
                sb.append(rs.getString("LOG"));
            }

            // HashMap allows a null key, so rows without a server name share the list under null.
            logListString = logMap.get(rs.getString("SERVER_NAME"));

            if(null!=logListString){
                logListString.add(sb.toString());

                logMap.put(rs.getString("SERVER_NAME") , logListString);

            }else{
                logListString = new ArrayList<String>();
                logListString.add(sb.toString());
                logMap.put(rs.getString("SERVER_NAME") , logListString);
            }
        }
    }
    
    /**
     * Returns the flow name and full SUMMARY text of each migration row for the given job id,
     * oldest first; rows with a null SUMMARY are skipped by the query.
     */
    @Override
    public List<Log> fetchAuditLogDetailedSummary(String jobId) throws ICSAbstractionException{
        List<Log> logList = new ArrayList<Log>();
        try (Connection con= ICSJDBCUtils.getDBConnection();
             PreparedStatement stmt = con.prepareStatement("select NAME, SUMMARY from ICS_AUDIT_LOG where SUMMARY is not null and EVENT_TYPE = ? and FIELD1_FUTURE_USE = ? order by created_datetime")){
            // Only rows written with the event "AUDIT_MIGRATION" match, and the job id is compared
            // with FIELD1_FUTURE_USE, the column insertAuditLogForClonePOD fills from jobId.
            stmt.setString(1, "AUDIT_MIGRATION");
            stmt.setString(2, jobId);
            ResultSet rst = stmt.executeQuery();
            while(rst.next()){
                Log logObj = new Log();
                Clob clob = rst.getClob("SUMMARY");
                if(null != clob){
                  // Clob positions start at 1, so this reads the whole text from the first
                  // character.
                  logObj.setDetailSummary(clob.getSubString(1, (int) clob.length()));
                }
                logObj.setFlowName(rst.getString("NAME"));
                logList.add(logObj);
            }
            rst.close();
        }catch(SQLException e){
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        }
        
        return logList;
    }


    /**
     * Asynchronous insert like insertAuditLogDetails, but it stores job id, status, LOG text and
     * SUMMARY, and leaves resource type and version unset.
     */
    public void insertAuditLogForClonePOD(final String userName, final String jobId, final String code,
                                            final String status, final String name, final String event,
                                            final String log, final String detailSummary, final String component,
                                            final String serverName, final long dateTime) throws ICSAbstractionException{
      Runnable task = new Runnable() {
            public void run() {
                try (Connection con = ICSJDBCUtils.getDBConnection();
                     PreparedStatement stmt = con.prepareStatement("Insert into ICS_AUDIT_LOG " +
                                                                   "(FIELD2_FUTURE_USE,CODE,FIELD1_FUTURE_USE,NAME,EVENT_TYPE," +
                                                                   "USER_NAME,CREATED_DATETIME,LOG,SUMMARY,COMPONENT,SERVER_NAME) values " +
                                                                   "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")){
                    // Status goes to FIELD2_FUTURE_USE and jobId to FIELD1_FUTURE_USE, the columns
                    // constructAuditRecords reads back as status and job id.
                    stmt.setString(1, status);
                    stmt.setString(2, code);
                    stmt.setString(3, jobId);
                    stmt.setString(4, name);                   
                    stmt.setString(5, event);
                    stmt.setString(6, userName);
                    stmt.setTimestamp(7, new Timestamp(dateTime));
                    stmt.setString(8, log);
                    stmt.setString(9, detailSummary);
                    stmt.setString(10, component);
                    stmt.setString(11, serverName);
                    stmt.executeUpdate();
                } catch (SQLException e) {
                    Diag.ABSTRACTION_API.severe(e);
                } catch (ICSAbstractionException e) {
                    Diag.ABSTRACTION_API.severe(e);
                }
            }
        };
      // A new executor per call; shutdown() lets the queued insert finish, and any failure is only
      // logged on that thread.
      ExecutorService exec = Executors.newSingleThreadExecutor();
      exec.execute(task);
      exec.shutdown();

    }

    /**
     * Runs the COUNT(*) form of the search with the same bound values and stores the total in
     * resultCount.
     */
    private void countTotalAuditLogRecords(String query , ICSAuditQueryInput queryInput){
       ResultSet resultSet = null;
       // Reset first, so a failed count leaves 0 instead of the previous search's total.
       resultCount = 0;
       try (Connection con = ICSJDBCUtils.getDBConnection();
                PreparedStatement fetchPS = con.prepareStatement(query)){
        bindQueryParameters(fetchPS, queryInput);

        resultSet = fetchPS.executeQuery();

        // COUNT(*) without GROUP BY returns one row, so this loop reads exactly one value.
        while(resultSet.next()){
           resultCount = resultSet.getInt(1);
        }
      }catch(SQLException| ICSAbstractionException e){
        Diag.ABSTRACTION_API.severe(e);
      }
    }
    
}
