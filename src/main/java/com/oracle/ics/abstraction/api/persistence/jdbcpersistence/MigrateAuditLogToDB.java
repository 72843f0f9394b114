/*
 * Copies this managed server's audit log files into the ICS_AUDIT_LOG table once per server, using
 * a flag row in ICS_RESOURCE whose code is the local server name. migrateAuditLogToDB checks the
 * flag, inserts it, then reads every "ics-audit*" file in the server's log directory, parses each
 * line with regular expressions and batch-inserts the matching entries, one transaction per file.
 * If migration fails, this server's audit rows and its flag are deleted so a later call starts
 * again. startMigrateAuditLogToDB only hands an ICSAuditLogEngine to a one-off background thread.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.ICSAuditLogEngine;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

public class MigrateAuditLogToDB {
	
	public static final String AUDIT_LOG_FLAG_NAME = "auditLogFlag";
	public static final String ICS_AUDIT_LOG_RTYPE = "ICS_AUDIT_LOG_FLAG";
	/**
	 * Set once from the local server name in the static block; used as the flag's CODE and as the
	 * SERVER_NAME filter when rows are deleted.
	 */
	public static final String ICS_AUDIT_SERVER_CODE;

	static {
		ICS_AUDIT_SERVER_CODE =	UrlUtil.getLocalServerName();
	}
	/**
	 * Default log directory, kept only for view-based setups; otherwise the constructor rebuilds
	 * it under the domain home.
	 */
	private String LOG_DIR = "/u01/data/domains/iscs/servers/" + ICS_AUDIT_SERVER_CODE + "/logs/";
			
	public MigrateAuditLogToDB() {
		if(!ICSCommonUtils.isViewBasedSetup()) {
			LOG_DIR = ICSCommonUtils.getDomainHome() + "/servers/" + ICS_AUDIT_SERVER_CODE + "/logs/"; 
		}
	}

	/**
	 * Stays null until migrateAuditLogToDB first finishes, then holds whether this server's flag
	 * row exists.
	 */
	private static Boolean auditLogFlagExists = null;
	
	/**
	 * The flag is inserted before any file is read, so this also returns true while a migration is
	 * running, and after a failed one whose cleanup did not succeed.
	 */
	public static boolean isAuditLogMigrateDone() {
		return ICSJDBCUtils.isResourceExists(ICS_AUDIT_SERVER_CODE, "ICS_AUDIT_LOG_FLAG");
	}

	public void startMigrateAuditLogToDB() {
		ICSAuditLogEngine engine = new ICSAuditLogEngine();
		// shutdown() right after execute() lets the one queued task run to completion but accepts
		// no more, so the thread ends once the engine returns. The catch only sees failures to
		// submit the task, not exceptions thrown inside it.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			executor.execute(engine);
			Diag.ABSTRACTION_API.info("New thread started for Audit Log Migrate to DB.");
			executor.shutdown();
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Failed to start new thread for Audit Log Migrate to DB." + ICSUtils.getStackTrace(e));
		}
	}

	public void migrateAuditLogToDB(String userName) {
		if (MigrateAuditLogToDB.isAuditLogMigrateDone()) {
			Diag.ABSTRACTION_API.info("Migrtation of Audit Log files to DB was already completed :" + ICS_AUDIT_SERVER_CODE);
		} else {
			Diag.ABSTRACTION_API.info("Migration of audit log file to DB not completed yet for server :" + ICS_AUDIT_SERVER_CODE);
			try {
				// The flag is written first; if the insert throws, for example because the row
				// already exists, the outer catch logs it and no file is read.
				if (MigrateAuditLogToDB.createMigrateAuditLogFlagInDB(userName)) {
					try {
						this.migrateAuditLogFromFileToDB();
					} catch (Exception icse) {
						Diag.ABSTRACTION_API.severe("Error occured while  migrating audit log file to DB" + ICSUtils.getStackTrace(icse));
						// remove audit and flag to force
						// the migration again
						try (Connection con = ICSJDBCUtils.getDBConnection();
								PreparedStatement ps = con.prepareStatement("DELETE FROM ICS_AUDIT_LOG WHERE SERVER_NAME = ?")) {
							// This server's rows and flag are both removed so that the next call
							// repeats its migration from scratch; other servers' rows stay.
							ps.setString(1, ICS_AUDIT_SERVER_CODE);
							ps.executeUpdate();
							// Rows are deleted before the flag, so a leftover flag cannot outlive
							// its rows. If either step fails, the server stays marked as migrated.
							ICSJDBCUtils.deleteResourceByCodeTypeAndVersion(ICS_AUDIT_SERVER_CODE, null, "ICS_AUDIT_LOG_FLAG");
						} catch (Exception ex) {
							Diag.ABSTRACTION_API.severe("Error while trying to delte audit log flag during migration for failure" + ICSUtils.getStackTrace(ex));
						}
					}
				} else {
					// Should not come here ideally, as dbconnection
					// should be reachable ...
					Diag.ABSTRACTION_API.severe("Could not insert audit log flag in db while migrating audit log to DB");
				}
			} catch (Exception icse) {
				Diag.ABSTRACTION_API.severe("Error while trying to creating audit log flag in DB and migrating." + icse);
			}
		}
		// Read again on every path, so the cached value reflects a flag removed by the cleanup
		// above.
		auditLogFlagExists = ICSJDBCUtils.isResourceExists(ICS_AUDIT_SERVER_CODE, "ICS_AUDIT_LOG_FLAG");
	}

	/**
	 * Each file is committed on its own, so files read before a failing one are already in the
	 * table until the caller's cleanup deletes them. DirectoryStream gives no fixed order.
	 */
	private void migrateAuditLogFromFileToDB() throws ICSAbstractionException {
		Path dir = Paths.get(LOG_DIR);		
		// TODO:Use Auditable to get log file paths..
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "ics-audit*")) {
			for (Path path : stream) {
				this.readAuditLofFile(path.toString());
			}
		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}
	

	/**
	 * Returns true only when exactly one row was inserted. Any exception, including a duplicate
	 * row, is logged and rethrown as a SYSTEM error.
	 */
	private static boolean createMigrateAuditLogFlagInDB(String userName) throws ICSAbstractionException {
		boolean resourceCreated = false;
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START, AUDIT_LOG_FLAG_NAME);
		try (Connection con = ICSJDBCUtils.getDBConnection();
				PreparedStatement ps = con
						.prepareStatement("INSERT INTO ICS_RESOURCE"+
								"(NAME,CODE,VERSION,RESOURCE_TYPE,ICS_RESOURCE_ID,DESCRIPTION,CREATEDBY,CREATED_DATETIME)"
								+"VALUES"+
								"(?,?,?,?,?,?,?,?)");) {
				
			ps.setString(1, AUDIT_LOG_FLAG_NAME);
			ps.setString(2, ICS_AUDIT_SERVER_CODE);
			ps.setString(3, "01.00.0000");
			ps.setString(4, ICS_AUDIT_LOG_RTYPE);
			// The resource id is derived from the same code, version and type written in columns 2
			// to 4.
			ps.setString(5, ICSJDBCHelperUtils.getResourceID(ICS_AUDIT_SERVER_CODE, "01.00.0000", ICS_AUDIT_LOG_RTYPE));
			ps.setString(6, "This Entry is used for Audit Log file to DB migration for each managed server");
			ps.setString(7, userName);
			ps.setTimestamp(8, new Timestamp(new Date().getTime()));
			int count = ps.executeUpdate();
			if (count == 1)
				resourceCreated = true;
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END, AUDIT_LOG_FLAG_NAME);

		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception occured while inserting audit log flag - " + ICSUtils.getStackTrace(e));
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
		
		return resourceCreated;
	}

	/**
	 * Reads one file line by line, queues one insert per usable line in a single JDBC batch, and
	 * commits the batch at the end. A read error keeps the lines queued so far. Any other error
	 * rolls back the file's rows and is rethrown.
	 */
	@SuppressWarnings("unused")
	private void readAuditLofFile(String filePath) throws Exception
		{
			//[2017-05-01T14:03:56.000Z] [FLOW_STATE,NAME,Integration_Flow,FLOWNAME,FLOW2] [USER_LOG] [] [eightdigitsdigitsdig_12345678912345678912345678912345678912345678902] [] [[ ICS Audit Log]: [FLOW_STATE,NAME,Integration_Flow,FLOWNAME,FLOW2],STATE_CHANGE,Configured state was changed from DEPLOYED to ACTIVATED]

			//[2017-05-01T14:17:45.000Z] [FLOW_STATE,NAME,Integration_Flow,FLOWNAME,FLOW2,FLOWVERSION,02.01.0000] [USER_LOG] [] [eightdigitsdigitsdig_12345678912345678912345678912345678912345678902] [] [[ ICS Audit Log]: [FLOW_STATE,NAME,Integration_Flow,FLOWNAME,FLOW2,FLOWVERSION,02.01.0000],STATE_CHANGE,Configured state was changed from DEPLOYED to TERMINATED]

			//[2017-06-08T20:00:48.000Z] [FLOW,TAG,Integration_Flow,FLOWNAME,FVTAG] [USER_LOG] [] [eightdigitsdigitsdig_12345678912345678912345678912345678912345678902] [] [[ ICS Audit Log]: [FLOW,TAG,Integration_Flow,FLOWNAME,FVTAG],VERSION_TAG_CREATED,Version Tag created for flow]
			String SQR_BRACE_NONGREEDY = "\\[(.*?)\\].*?";
			// Like SQR_BRACE_NONGREEDY but without a capture group, so it only skips one bracketed
			// field.
			String UNINT_SQR_BRACE_NONGREEDY = "\\[.*?\\].*?";
			String SQR_BRACE = "\\[(.*?)\\]";

			// Needs at least thirteen bracketed fields on one line. Group 1 is the first field,
			// group 2 the second and group 3 the thirteenth. Lines with fewer fields fail find()
			// and are skipped.
			Pattern p = Pattern.compile(
					SQR_BRACE_NONGREEDY+SQR_BRACE_NONGREEDY+
					UNINT_SQR_BRACE_NONGREEDY+UNINT_SQR_BRACE_NONGREEDY+UNINT_SQR_BRACE_NONGREEDY+
					UNINT_SQR_BRACE_NONGREEDY+UNINT_SQR_BRACE_NONGREEDY+UNINT_SQR_BRACE_NONGREEDY+
					UNINT_SQR_BRACE_NONGREEDY+UNINT_SQR_BRACE_NONGREEDY+UNINT_SQR_BRACE_NONGREEDY+
					UNINT_SQR_BRACE_NONGREEDY+SQR_BRACE, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
			// Fallback that captures the first bracketed field after the literal "[ICS Audit
			// Log]:" marker and any whitespace.
			Pattern p2 = Pattern.compile(".*?\\[ICS Audit Log\\]:\\s*"+SQR_BRACE_NONGREEDY, Pattern.CASE_INSENSITIVE);
			Matcher m = null;
			// Expects milliseconds and an offset; XXX accepts either "Z" or a form such as
			// "+05:30".
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");		
			String CODE;
			String RTYPE;
			String NAME;
			String EVENT;
			String DATE;
			long DATE_TIMESTAMP;
			String LATEST;
			String COMPONENT = "OIC";
			String[] LOG;
			String SERVER_NAME;
			String ADDITIONAL_PARAM;
			String VERSION;
			String USER_NAME;
			int count;
	
			
			Connection con = null;
			PreparedStatement stmt = null; 
			
			try {
				con = ICSJDBCUtils.getDBConnection();
				// Auto-commit is off so that all of one file's inserts land together at the commit
				// below, or are undone by the rollback.
				con.setAutoCommit(false);
				stmt = con.prepareStatement("Insert into ICS_AUDIT_LOG (NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,FIELD3_FUTURE_USE,USER_NAME,CREATED_DATETIME,COMPONENT,SERVER_NAME)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				try(BufferedReader br = new BufferedReader(new FileReader(filePath))){
				String sCurrentLine;
				while ((sCurrentLine = br.readLine()) != null) {
					m = p.matcher(sCurrentLine);
					if (m.find()) {
						DATE = m.group(1);
						SERVER_NAME = m.group(2);	
						LATEST = m.group(3);
						LOG = LATEST.split(",");
						// A first field in any other format throws DateTimeParseException. It is
						// not an IOException, so it reaches the outer catch and rolls back the
						// whole file.
						OffsetDateTime ldt = OffsetDateTime.parse(DATE, formatter);
		
						// When the thirteenth field has no comma, the fields come from the text
						// after the marker instead. If that also fails, LOG keeps a single element
						// and LOG[1] below throws, which rolls back the file.
						if(LOG.length < 2){	//Extra Backward previous format handling												
							m = p2.matcher(sCurrentLine);
							if(m.find()){
								LATEST = m.group(1);
								LOG = LATEST.split(",");														
							}
						}
						
						// The second comma-separated value is used as the operation name that
						// decides which detail is extracted.
						ADDITIONAL_PARAM = this.getAdditionalParam(sCurrentLine, LOG[1]);
			            // Only entries with exactly six values are inserted. For "A,B,C,D,E,F" the
			            // mapping is NAME=A, EVENT=B, RTYPE=C, VERSION=D, CODE=E and USER_NAME=F.
			            if(LOG.length == 6){//Handling previous format logs. this may not exist at all 				
							NAME = LOG[0]; USER_NAME = LOG[5]; VERSION = LOG[3]; CODE = LOG[4]; 
							RTYPE = LOG[2]; EVENT = LOG[1];						

			                // OffsetDateTime.parse keeps the parsed offset, so each time is converted
			                // using its own offset. For example, 2017-05-01T14:03:56.000Z becomes
			                // 1493647436000 ms.
			                DATE_TIMESTAMP = ldt.toInstant().toEpochMilli();
			                this.setInsertPreparedStatement(USER_NAME, VERSION, CODE, NAME, RTYPE, EVENT, COMPONENT, SERVER_NAME, DATE_TIMESTAMP, ADDITIONAL_PARAM, stmt);
			            }// When log has Extra commma then may not fit as per new specs.So, ignore those lines which is still better.	
					}
				}
				} catch (IOException e) {
					Diag.ABSTRACTION_API.severe("Exception while reading audit log for file to DB migration:" + ICSUtils.getStackTrace(e));
				}

				// The array length is the number of queued statements, one per six-value line, not
				// the sum of the update counts.
				count = stmt.executeBatch().length;
				Diag.ABSTRACTION_API.info("Audit Log lines inserted from file to DB " + count);
				con.commit();
			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while migrating audit log for file to DB migration:" + ICSUtils.getStackTrace(e));
				try { 
					// If the rollback itself fails, its SQLException is thrown in place of the
					// original error.
					con.rollback();
				} catch (SQLException e1) {
					throw new Exception(e1);
				}
				throw e;
			} finally {
				// Runs on success and failure alike, releasing the statement and the connection
				// given to this call.
				ICSJDBCUtils.closeResultSetStatementAndConnection(null, stmt, con);
			}
		}

	
	/**
	 * Binds the ten insert columns in the order of the INSERT column list and queues them on the
	 * batch without executing. The event is stored upper-cased and the extra detail goes to
	 * FIELD3_FUTURE_USE.
	 */
	private void setInsertPreparedStatement(String userName,String version, String code, String name,String rType, String event, String component, String serverName, long dateTime, String additionalParam,
			PreparedStatement stmt) throws ICSAbstractionException {
		try {
			stmt.setString(1, name);
			stmt.setString(2, code);
			stmt.setString(3, version);
			stmt.setString(4, rType);
			stmt.setString(5, event.toUpperCase());
			stmt.setString(6, additionalParam);
			stmt.setString(7, userName);
			stmt.setTimestamp(8, new Timestamp(dateTime));
			stmt.setString(9, component);
			stmt.setString(10, serverName);
			stmt.addBatch();
		} catch (SQLException e) {
			Diag.ABSTRACTION_API.severe(e);
			throw new ICSAbstractionException(e);
		}
	}
	
	
	/**
	 * ACTIVATE_PHASE_CHANGE is matched case-insensitively and returns the first of the three phase
	 * phrases found in the line. STATE_CHANGE and UPDATE_SCHEDULE_PARAMETER are matched
	 * case-sensitively and return "before|after" text.
	 */
	private String getAdditionalParam(String currentLine, String state) throws ICSAbstractionException{		
		String GEN_STARTED = "Generation Phase Started", GEN_COMPLETED = "Generation Phase Completed", DEP_COMPLETED = "Deployment Phase completed";

		//ACTIVATE_PHASE_CHANGE:Generation Phase Started -start phase started
		//ACTIVATE_PHASE_CHANGE:Generation Phase Completed- start phase completed
		//ACTIVATE_PHASE_CHANGE:Deployment Phase completed- start phase failed 
		        		
		if(currentLine != null ){
			if ( ICSAuditingUtil.OperationName.ACTIVATE_PHASE_CHANGE.toString().equalsIgnoreCase(state) ){
				if(currentLine.contains(GEN_STARTED)){
					return GEN_STARTED;
				}else if (currentLine.contains(GEN_COMPLETED)){
					return GEN_COMPLETED;
				}else if (currentLine.contains(DEP_COMPLETED)){
					return DEP_COMPLETED;
				}
			}else{
				try{
	        		if ( ICSAuditingUtil.OperationName.STATE_CHANGE.toString().equals(state) ){
	            		// For "...state was changed from DEPLOYED to ACTIVATED]" the group is "
	            		// DEPLOYED ", trimmed to "DEPLOYED". The text after the line's first "to "
	            		// is "ACTIVATED]", so the result is "DEPLOYED|ACTIVATED]".
	            		Matcher m = Pattern.compile(Pattern.quote("state was changed from") + "(.*?)" + Pattern.quote("to")).matcher(currentLine);
	        			 if( m.find()) {
	        			    // If the line has "to" but never "to ", split gives one element and
	        			    // [1] throws. The catch below turns that into an
	        			    // ICSAbstractionException.
	        			    return m.group(1).trim() + "|" + currentLine.split("to ")[1];
	        			 }else{
	        				return null; 	        				 
	        			 }        			
	            	}else if ( ICSAuditingUtil.OperationName.UPDATE_SCHEDULE_PARAMETER.toString().equals(state) ){ 
	            		// Takes the parameter name between "for the param" and "with value", then
	            		// appends "|" and everything after the first "with value".
	            		Matcher m = Pattern.compile(Pattern.quote("for the param") + "(.*?)" + Pattern.quote("with value")).matcher(currentLine);
	        			 if( m.find()) {
	        			    return m.group(1).trim() + "|" + currentLine.split("with value")[1];
	        			 }else{
	        				return null; 	        				 
	        			 }
	            	}else{
	            		return null;
	            	}
				}catch (IndexOutOfBoundsException e) {
		      		Diag.ABSTRACTION_API.severe(e);
		    		throw new ICSAbstractionException(e);
		      	}
			}
		}
		// Reached for a null line, or for ACTIVATE_PHASE_CHANGE when none of the three phrases
		// appear.
		return null;
	}
}
