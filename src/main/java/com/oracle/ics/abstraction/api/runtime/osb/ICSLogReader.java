/*
 * Reads ICS activity and audit log entries, and whole log files, from every server in a WebLogic
 * domain through the federated JMX MBean server and the ODL LogQuery MBean of each server, and
 * turns them into Log objects. The query methods turn ICSLogQueryInput parameters into ODL
 * Condition trees and pass them to readLogLines, which finds the named file on each server and
 * reads matching records through getLogRecords. The lines are then parsed into Log fields, sorted
 * with ICSSortLog and cut to the requested count. The download methods first list candidate files
 * per server and then read their lines through getLog or a time-ranged getLogRecords. When the DB
 * audit feature or gov mode is on, audit data comes from ICSAuditLogManager instead of the audit
 * file; a static JMX connector and the static per-node line cap are shared by all instances.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAuditQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSAuditQueryInput.ICSResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSAuditLogManager;
import com.oracle.ics.abstraction.api.persistence.ICSAuditLogManagerFactory;
import com.oracle.ics.abstraction.api.persistence.MigrateDesignTimeArtifactsToDBFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.MigrateAuditLogToDB;
import com.oracle.ics.abstraction.api.runtime.ICSLogQueryInput;
import com.oracle.ics.abstraction.api.runtime.ICSLogQueryInput.ICSLogQuery;
import com.oracle.ics.abstraction.api.runtime.ICSLogQueryInput.LhTerm;
import com.oracle.ics.abstraction.api.runtime.ICSLogQueryInput.SortBy;
import com.oracle.ics.abstraction.api.runtime.ICSLogQueryInput.SortBy.Type;
import com.oracle.ics.abstraction.api.runtime.Log;
import com.oracle.ics.abstraction.api.runtime.mbean.ICSAPILayerMBean;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import oracle.core.ojdl.ODLTextFormatter;
import oracle.core.ojdl.query.AndCondition;
import oracle.core.ojdl.query.Condition;
import oracle.core.ojdl.query.OrCondition;
import oracle.core.ojdl.query.SimpleCondition;
import oracle.core.ojdl.reader.LogRecord;
import oracle.core.ojdl.reader.LogRecordUtil;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.security.jps.service.JpsServiceLocator;
import oracle.security.jps.service.ServiceLocator;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;
import oracle.soa.jmx.federation.JMXFederationHelper;

import weblogic.management.mbeanservers.runtime.RuntimeServiceMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class ICSLogReader{

	

	static final int DEFAULT_NO_OF_RECS=10;
	/**
	 * The brackets wrap the timestamp in each line that readLogLines builds, and they also wrap
	 * the search patterns such as "[Code:X]"; DELIMITER splits the comma-separated metadata found
	 * inside brackets.
	 */
	static final String OPEN_BRACE="[";
	static final String CLOSE_BRACE="]";
	static final String DELIMITER=",";
	/**
	 * Marker text that identifies activity-logging lines; getLogs uses it as the MSG_TEXT filter,
	 * and parseLogRecord requires it before trying the older bracket formats.
	 */
	static final String ICSLOG_SEARCH_STRING =ICSCommonUtils.ICSLogTypeString.ACTIVITY_LOGGING.getLogString();
	/**
	 * Format used to parse the TSTZ_ORIGINATING_STR field of each record: milliseconds and a zone
	 * offset written as "Z" or "+05:30". Text that does not fit this format leaves the Log
	 * timestamp null.
	 */
	static final String DATEFORMAT="yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
	/**
	 * Default audit file name, used in four places: reading audit lines, leaving the file out of
	 * generic downloads when audit data lives in the DB, naming Log entries built from DB audit
	 * rows, and checking which files exist on each server.
	 */
	static final String AUDIT_LOG_FILE_NAME = "ics-audit.log";
	static final String AUDITLOG_SEARCH_STRING = ICSCommonUtils.ICSLogTypeString.AUDIT_LOGGING.getLogString();
	/**
	 * Mutable static value that getDiagLogDetails overwrites on every call with the download line
	 * cap; populateLog stores it in Log.size, which getLogFilesFromEachNode later parses as its
	 * line limit.
	 */
	static String noOfLogRecsForEachNode = "10";
	/**
	 * These hold the same map and key strings that getConnectionForRemoteMBean passes to the
	 * credential store as literals.
	 */
	static final String ICS_MAP_NAME = "oracle.ics";
	static final String ICS_CSF_KEY = "OIC_SERVICE_ADMIN_APPID";
	
	/**
	 * Does nothing; the class keeps no per-instance state, and all shared state lives in the
	 * static fields.
	 */
	public ICSLogReader() throws ICSAbstractionException{

	}
	
	//getConnectionForRemoteMBean - This method acquires a JMX connection to the 
	//domain runtime MBean server of a remote external compute system
	private MBeanServerConnection getConnectionForRemoteMBean() throws ICSAbstractionException{
		String userName = null;
	    String password = null;
		try {
			// Each connection setting comes from an ICS property with a fallback; a non-numeric
			// port throws NumberFormatException, which the IOException handler below does not
			// catch.
			String protocol = ICSCommonUtils.getPropertyValue("protocol", "t3");
			String jndiroot = ICSCommonUtils.getPropertyValue("jndiRoot", "/jndi/");
			String mserver = "weblogic.management.mbeanservers.domainruntime";
			String hostname = ICSCommonUtils.getPropertyValue("hostname", "localhost");
			String portString = ICSCommonUtils.getPropertyValue("port", "7001");
			int port = (Integer.valueOf(portString)).intValue();
			JMXServiceURL serviceURL = new JMXServiceURL(protocol, hostname,port,jndiroot+mserver);
			PasswordCredential pwCred = null;
			try {
				ServiceLocator locator = JpsServiceLocator.getServiceLocator();
				CredentialStore cs = locator.lookup(CredentialStore.class);
				// The credential read runs inside doPrivileged, so only this code's own
				// permissions are checked for it; with a null context this acts like the
				// one-argument form.
				pwCred = AccessController.doPrivileged(
					new PrivilegedExceptionAction<PasswordCredential>() {
						public PasswordCredential run() throws CredStoreException {
							return (PasswordCredential) cs.getCredential("oracle.ics","OIC_SERVICE_ADMIN_APPID");
						}
					}, null);
				userName = pwCred.getName();
		    	password = String.valueOf(pwCred.getPassword());
            } catch (Exception e) {
            	Diag.ABSTRACTION_API.severe("setAppIdUserFromCredStore: Exception while retrieving user from Credential store. "+e.getMessage());
            }
			// JMXConnectorFactory takes the environment Hashtable; the principal and credentials
			// entries are added only when present, and the provider package entry lets the factory
			// find the WebLogic t3 connector.
			Hashtable<String,String> credentialsTable = new Hashtable<String,String>();
			if(userName != null)
				credentialsTable.put("java.naming.security.principal", userName);
			if(password != null)
				credentialsTable.put("java.naming.security.credentials", password);
			credentialsTable.put("jmx.remote.protocol.provider.pkgs","weblogic.management.remote");
			// The connector is stored in the static field, so each call closes and replaces the one
			// stored by the previous call.
			if(connector != null){
				try{
					connector.close();
				}catch(IOException e){
					Diag.ABSTRACTION_API.severe("Error closing previous JMX connector. "+e.getMessage());
				}
			}
			connector = JMXConnectorFactory.connect(serviceURL, credentialsTable);
			// Returns a connection that belongs to the static connector; the next call to this
			// method closes that connector.
			return connector.getMBeanServerConnection();
        } catch (IOException exception) {
        	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ILLEGAL_ARGUMENTS, new Object[]{exception.getMessage()});
        	throw new ICSAbstractionException("Illegal state.",exception);
        }
	}
	
	/**
	 * Runs as the kernel identity and checks each server for ics-flow.log and the audit file. For
	 * each file that is missing, it touches the matching logger's level through logLevelChanger;
	 * any failure is wrapped in ICSAbstractionException.
	 */
	private void forceCreateLogFiles() throws ICSAbstractionException{
		try{
			ObjectName runtimeServersObjectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean,*");
			// The kernel identity obtained here is the subject that runs the action through doAs
			// further down.
			AuthenticatedSubject kernelId = AuthenticatedSubject.class.cast(AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction()));
			PrivilegedExceptionAction<Object> action = new PrivilegedExceptionAction<Object>() {
				public Object run() throws Exception {
					ObjectName runtimeServersObjectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean,*");
					MBeanServerConnection federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
					// The wildcard pattern matches the RuntimeService MBean of every server in the
					// federation, so the loop visits each server once.
					Set<ObjectName> mbeans = federatedMBeanServer.queryNames(runtimeServersObjectName,null);
					//iterate over each server
					for(ObjectName mbean : mbeans){
						boolean icsflowExist = false;
						Boolean icsAuditLogExist = Boolean.FALSE;
						String serverName = (String)federatedMBeanServer.getAttribute(mbean, "ServerName");
						String logQueryString = "oracle.logging:type=LogQuery,name="+serverName+",Location="+serverName;
						ObjectName logservice = new ObjectName(logQueryString);
						String strRemoteTarget ="com.bea:Name=" + serverName + ",Type=Server";
	                    ObjectName remoteTarget = new ObjectName(strRemoteTarget);
	                    // getLogsAsCompositeData returns one entry per log known to that server,
	                    // and each entry's "name" is tested against the two file names below.
	                    CompositeData  logs[] = (CompositeData[])federatedMBeanServer.invoke(logservice,"getLogsAsCompositeData",new Object[]{remoteTarget},new String[]{"javax.management.ObjectName"});
	                    //Iterate over each log file
						for (CompositeData data : logs) {
							String logName = data.get("name").toString();
							if(logName.endsWith("ics-flow.log")) 
								icsflowExist =  true;			
							if(logName.endsWith(AUDIT_LOG_FILE_NAME) ) 
								icsAuditLogExist =  true;
							// Stops scanning once both files are found, because the remaining
							// entries cannot change either flag.
							if(icsflowExist && icsAuditLogExist)
								break;
						}
						//when either of the above log files are not retrieved, force create them
						if(!icsflowExist){
							String loggerName = "oracle.osb.logging.pipeline";
							// check if this is external compute
							logLevelChanger(federatedMBeanServer, serverName, loggerName);
						}
						if(!icsAuditLogExist){
							String loggerName = "oracle.ics.audit";
							// check if this is external compute
							logLevelChanger(federatedMBeanServer, serverName, loggerName);
						}
					}
					return null;
				}

				private void logLevelChanger(MBeanServerConnection federatedMBeanServer, String serverName,
						String loggerName) throws Exception {
					// In a local domain the federated server reaches the LogConfig MBeans
					// directly; on external compute a separate remote connection is opened for
					// each call.
					if (!ICSCommonUtils.isExternalCompute())
						forceChangeLogLevel(federatedMBeanServer, loggerName);
					else
						forceChangeLoggerLevelUsingRemoteMBean(serverName,
								loggerName);
				}

				private void forceChangeLoggerLevelUsingRemoteMBean(
						String serverName, String loggerName) {
					try{
						// Each call opens a new remote connection and closes the one kept from the
						// previous call.
						MBeanServerConnection remoteMbeanServerConn = getConnectionForRemoteMBean();
						if (remoteMbeanServerConn != null) {
							Set<ObjectName> logConfigMBeans = remoteMbeanServerConn
									.queryNames(new ObjectName(
											"oracle.logging:type=LogConfig,ServerName="+ serverName), null);
								// Reads each logger's current level and writes the same value
								// back, so the configured level itself stays unchanged. Only this
								// server's LogConfig MBean is queried here.
								for(ObjectName objName : logConfigMBeans){
									String level = (String) remoteMbeanServerConn.invoke(objName,
											"getLoggerLevel", new Object[] { loggerName },
											new String[] { "java.lang.String" });
									remoteMbeanServerConn.invoke(objName, "setLoggerLevel", new Object[] {
											loggerName, level }, new String[] { "java.lang.String",
											"java.lang.String" });
								}
						}
					} catch (Exception ex ) {
						Diag.ABSTRACTION_API.severe("Error in re-setting logger levels on External Compute. ", new Object[] {ex.getMessage()});
					}
				}

				private void forceChangeLogLevel(
						MBeanServerConnection federatedMBeanServer,
						String loggerName) throws Exception {
					// The ServerName=* pattern reaches the LogConfig MBean of every server, not
					// only the server that lacks the file, and this happens on each call.
					Set<ObjectName> logConfigMBeans = federatedMBeanServer.queryNames(new ObjectName("oracle.logging:type=LogConfig,ServerName=*"),null);
					for(ObjectName objName : logConfigMBeans){
						String level = (String)federatedMBeanServer.invoke(objName, "getLoggerLevel",new Object[]{loggerName},new String[]{"java.lang.String"});
						federatedMBeanServer.invoke(objName, "setLoggerLevel", new Object[] { loggerName, level}, new String[] { "java.lang.String" , "java.lang.String" });
					}
				}
			};
		kernelId.doAs(kernelId, action);		
		}catch(Exception e){
			Diag.ABSTRACTION_API.severe("ics-flow.log or ics-audit.log file NOT found as per Configurations. Failure in trying to create the file programatically.");
			throw new ICSAbstractionException(e);
		}
	}


	/**
	 * Returns audit entries. In DB mode (DB audit flag or gov mode) they come from
	 * ICSAuditLogManager using filters from the query parameters. Otherwise they are read from the
	 * audit file with ODL conditions and parsed from bracketed metadata.
	 */
	public List<Log> getAuditRecords(ICSLogQueryInput queryInput) throws ICSAbstractionException{
		List<Log> logList = new ArrayList<Log>();
		// The icsNoOfAuditRecords property gives the default count (10 when unset), and a "limit"
		// parameter overrides it; a non-numeric value throws NumberFormatException before the try
		// block and so is not wrapped.
		int noOfRecs	= Integer.parseInt(ICSCommonUtils.getPropertyValue("icsNoOfAuditRecords", "10"));
		boolean fetchUniqueRecords = false;
		List<Condition> conditionList = new ArrayList<Condition>();
		// Every file query requires the audit marker; each "type" parameter adds one more MSG_TEXT
		// condition, and generateSearchCondtion ANDs them together.
		conditionList.add(new SimpleCondition("MSG_TEXT", new String[]{AUDITLOG_SEARCH_STRING}, 2));
		
		Map<String, ICSLogQueryInput.ICSLogQuery> parameters = queryInput.getQueryParameters();
		Set<String> keys = parameters.keySet();
		ICSAuditQueryInput auditQueryInput = new ICSAuditQueryInput();
		// The keys are handled one by one from the map's key set, and each sets independent
		// fields, so their iteration order does not change the result.
		for(String key : keys){
			if(LhTerm.limit.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String countStr = (String) query.getRhTerm();
				noOfRecs = Integer.parseInt(countStr);
			}else if(LhTerm.type.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String[] searchStrs = (String[]) query.getRhTerm();
				conditionList.add(new SimpleCondition("MSG_TEXT", searchStrs,2));
				// In DB mode each type string must be an ICSResourceTypes constant name; valueOf
				// throws IllegalArgumentException for any other name, and this happens before the
				// try block.
				if ((ICSCommonUtils.isDTAuditLogInDBEnabled() || ICSCommonUtils.isGovMode().booleanValue()) && searchStrs.length > 0) {
					Set<ICSResourceTypes> resourceSet = new HashSet<ICSAuditQueryInput.ICSResourceTypes>();
					for(String resourceType: searchStrs){
						resourceSet.add(ICSResourceTypes.valueOf(resourceType));
					}
					auditQueryInput.setResourceTypes(resourceSet);
				}
			}else if(LhTerm.distinct.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String uniqueStr = (String) query.getRhTerm();
				// Boolean.valueOf gives true only for "true" in any letter case; any other text,
				// including null, turns distinct filtering off.
				fetchUniqueRecords = Boolean.valueOf(uniqueStr).booleanValue();
				auditQueryInput.setDistinct(fetchUniqueRecords);
			}
			// These filters are read only in DB mode. In file mode the keys are ignored, and only
			// limit, type and distinct affect the ODL query.
			if (ICSCommonUtils.isDTAuditLogInDBEnabled()|| ICSCommonUtils.isGovMode().booleanValue()) {
				if(LhTerm.jobid.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					String uniqueStr = (String) query.getRhTerm();
					auditQueryInput.setJobId(uniqueStr);
				}
				if(LhTerm.status.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					String uniqueStr = (String) query.getRhTerm();
					auditQueryInput.setStatus(uniqueStr);
				}
				if(LhTerm.flowcode.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					String uniqueStr = (String) query.getRhTerm();
					auditQueryInput.setCode(uniqueStr);
				}
				if(LhTerm.flowversion.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					String uniqueStr = (String) query.getRhTerm();
					auditQueryInput.setVersion(uniqueStr);
				}
				if(LhTerm.fromtime.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					auditQueryInput.setStartDate((Date)query.getRhTerm());
				}
				if(LhTerm.totime.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					auditQueryInput.setEndDate((Date)query.getRhTerm());
				}
				if(LhTerm.actionid.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					String uniqueStr = (String) query.getRhTerm();
					auditQueryInput.setOperation(uniqueStr);
				}
				if(LhTerm.status.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					String uniqueStr = (String) query.getRhTerm();
					auditQueryInput.setStatus(uniqueStr);
				}
				if(LhTerm.username.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					String uniqueStr = (String) query.getRhTerm();
					auditQueryInput.setUserName(uniqueStr);
				}
				// A negative or null offset and a zero, negative or null page limit are skipped,
				// which leaves the ICSAuditQueryInput defaults in place.
				if(LhTerm.pageOffset.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					Integer offset = (Integer) query.getRhTerm();
					if(null != offset && offset > -1)
						auditQueryInput.setPageOffset(offset);
				}
				if(LhTerm.pageLimit.toString().equals(key)){
					ICSLogQuery query = parameters.get(key);
					Integer pageLimit = (Integer) query.getRhTerm();
					if(null != pageLimit && pageLimit > 0)
						auditQueryInput.setPageLimit(pageLimit);
				}
			}
		}
		try{
			String auditLogFileName = ICSCommonUtils.getPropertyValue("icsAuditLogFileName", AUDIT_LOG_FILE_NAME);
			// Distinct filtering can drop duplicates, so three times the count is read first. For
			// example, limit 10 with distinct=true reads up to 30 entries and then keeps up to 10
			// distinct ones.
			int noOfRecsToFetch = fetchUniqueRecords ? noOfRecs * 3 : noOfRecs;
			if (ICSCommonUtils.isDTAuditLogInDBEnabled() || ICSCommonUtils.isGovMode().booleanValue()) {
				Diag.ABSTRACTION_API.info("oic.ics.feature.dt-audit-log-db feature flag enabled. Move Audit Log files to Database audit table");
				// A pending file-to-DB migration runs before the first DB search. Gov mode skips
				// migration and queries the table directly.
				if (!MigrateAuditLogToDB.isAuditLogMigrateDone() && !ICSCommonUtils.isGovMode().booleanValue()) {
					Diag.ABSTRACTION_API.info("oic.ics.feature.dt-audit-log-db feature flag enabled. Migration was not done and starting the migration.");
					MigrateDesignTimeArtifactsToDBFactory.getMigrateAuditLogToDB().migrateAuditLogToDB("ICSAdmin");
				}
				auditQueryInput.setLimit(noOfRecsToFetch);
				ICSAuditLogManager auditLogManager = ICSAuditLogManagerFactory.getAuditLogManager();
				logList = auditLogManager.searchAuditLogs(auditQueryInput);
				// The search returns up to three times the limit; distinct is applied here, as below.
				if(fetchUniqueRecords){
					logList = new ICSLogDistinctRecordFilter().filterRecords(logList,noOfRecs);
					Collections.sort(logList,new ICSSortLog());
				}
				return logList;
			} else {
				// Back in file mode, a migration left over from DB mode is undone: the DB audit
				// table is cleared and the flag resource is deleted.
				if (MigrateAuditLogToDB.isAuditLogMigrateDone()) {
					Diag.ABSTRACTION_API.info("oic.ics.feature.dt-audit-log-db feature flag was disabled. Migration was done, so clearing DB audit table and flag from db");
					ICSAuditingUtil.clearAuditLogTable();
					ICSJDBCUtils.deleteResourceByCodeTypeAndVersion(MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE, null, "ICS_AUDIT_LOG_FLAG");
				}
				// The cap applies per server inside readLogLines, so the combined list can be
				// longer than the cap; the steps below cut it down.
				List<LogLineObject> logLinesList = readLogLines(noOfRecsToFetch, auditLogFileName, generateSearchCondtion(conditionList));
				// Created per call, because SimpleDateFormat instances are not thread-safe.
				SimpleDateFormat formatter = new SimpleDateFormat(DATEFORMAT);

				if(logLinesList != null){
					for(LogLineObject logLineObj: logLinesList){
						Log logObj = new Log();
						logObj.setLogName("ICS_AUDIT_LOG");
						String time = logLineObj.getTimeString();
						try{
							// A timestamp that fails to parse is logged and left null, and
							// ICSSortLog then sorts that entry after all dated ones.
							logObj.setTimeStamp(formatter.parse(time.trim()));
						}catch(java.text.ParseException t){
							Diag.ABSTRACTION_API.severe("Error parsing timestamp: " + t.getMessage());
						}
						String logLine = logLineObj.getLogLine();
						// The line has the form "[time]message". Text after the last ']' becomes
						// the message, and the last '['…']' pair holds the comma-separated audit
						// fields.
						int endIndex = logLine.lastIndexOf("]");
						if(endIndex != -1){
							String logMessage = logLine.substring((endIndex+1), logLine.length());
							logObj.setLogMessage(logMessage);
						}
						int beginIndex = logLine.lastIndexOf("[");
						if(beginIndex != -1 && endIndex > beginIndex){
							String logData = logLine.substring((beginIndex+1), endIndex);
							if(logData != null && !logData.isEmpty()){
								// The fields map by position. For example,
								// "u1,CREATE,INTEGRATION,PC1,Flow1,id9" sets user u1, operation
								// CREATE, resource type INTEGRATION, project PC1, flow Flow1 and
								// uuid id9. Fields past the sixth are ignored, and trailing empty
								// fields are dropped by split.
								String[] subData = logData.split(DELIMITER);
								int i = 0;
								for(String data:subData){
									if(i==0)
										logObj.setUserName(data);
									else if(i == 1)
										logObj.setOperationName(data);
									else if(i == 2)
										logObj.setResourceType(data);
									else if(i == 3)
										logObj.setProjectCode(data);
									else if(i == 4)
										logObj.setFlowName(data);
									else if(i == 5)
										logObj.setUuid(data);
									i++;
								}
							}
						}
						logList.add(logObj);
					}
				}
				if(logList != null){
					// The distinct path always sorts newest first and ignores any sortBy in the
					// query, while the other path uses the requested order.
					if(fetchUniqueRecords){//Fetch triple of given limit and return after sorting and filtering unique and limite records.
						ICSLogDistinctRecordFilter filter = new ICSLogDistinctRecordFilter();
						logList = filter.filterRecords(logList,noOfRecs);
						Collections.sort(logList,new ICSSortLog());
					}else{
						// When no sort order is given, newest first is used, and the list is cut
						// to the fetch count.
						logList = subList(logList,noOfRecsToFetch,queryInput.getSortyBy()==null?SortBy.timestamp_descending:queryInput.getSortyBy());
					}
				}
	        	return logList;
			}
		}catch(Exception e){
			throw new ICSAbstractionException(e);
		}
	}

	/**
	 * Returns ICS activity entries that match the query parameters. Each filter is written as a
	 * pattern for the current "[Key:value]" format and, where the legacy formats could hold the
	 * field, as a plain contains pattern and a positional regex; these are combined into one ODL
	 * condition before the lines are read and parsed.
	 */
	public List<Log> getLogRecords(ICSLogQueryInput queryInput) throws ICSAbstractionException{
		List<Log> logList = new ArrayList<Log>();
		
		// The icsNoOfRecords property gives the default count (10 when unset), and a "limit"
		// parameter overrides it.
		int noOfRecs	= Integer.parseInt(ICSCommonUtils.getPropertyValue("icsNoOfRecords", "10"));

		// One builder is reused for every pattern, which is why each pattern starts with
		// setLength(0).
		StringBuilder pattern = new StringBuilder();

		List<Condition> conditionList = new ArrayList<Condition>();
		// The first list holds conditions for the current tagged format. The second holds plain
		// contains matches for legacy lines, and the third holds regexes that pin the value to its
		// comma-separated position in legacy metadata.
		List<Condition> legacyContainsConditionList = new ArrayList<Condition>();
		List<Condition> legacyConditionList = new ArrayList<Condition>();
		
		Map<String, ICSLogQueryInput.ICSLogQuery> parameters = queryInput.getQueryParameters();
		Set<String> keys = parameters.keySet();
		for(String key : keys){
			if(LhTerm.limit.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String countStr = (String) query.getRhTerm();
				noOfRecs = Integer.parseInt(countStr);
				continue;
			}
			// Each log string is bracketed, so "ERROR" becomes "[ERROR]". The same patterns go
			// into both the current list and the legacy contains list, because both formats
			// bracket the log string.
			if(LhTerm.logstring.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String[] searchStrs = (String[]) query.getRhTerm();
				String[] searchStrPatterns = new String[searchStrs.length];
				int i=0;
				for(String searchStr: searchStrs){
					pattern.setLength(0);
					pattern.append(OPEN_BRACE).append(searchStr).append(CLOSE_BRACE);
					searchStrPatterns[i++] = pattern.toString();
				}
				conditionList.add(new SimpleCondition("MSG_TEXT", searchStrPatterns,2));
				legacyContainsConditionList.add(new SimpleCondition("MSG_TEXT", searchStrPatterns,2));
				continue;
			}
			if(LhTerm.flowid.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String[] flowIds = (String[]) query.getRhTerm();
				String[] flowidPatterns = new String[flowIds.length];
				String[] legacyContainFlowidPatterns = new String[flowIds.length];
				String[] legacyFlowidPatterns = new String[flowIds.length];
				int i=0;
				// For flow id 42 the three patterns are "[Instance:42]", "42", and a regex that
				// accepts 42 only as the third comma-separated field inside a bracket, as in
				// "[ORDERS, 01.00, 42, op]".
				for(String flowId: flowIds){
					pattern.setLength(0);
					pattern.append(OPEN_BRACE).append("Instance:");
					pattern.append(flowId).append(CLOSE_BRACE);
					flowidPatterns[i] = pattern.toString();
					
					pattern.setLength(0);
					pattern.append(flowId);
					legacyContainFlowidPatterns[i] = pattern.toString();
					
					pattern.setLength(0);
					pattern.append(".*?");
					pattern.append("\\[").append("[ ]?");
					pattern.append("[^,\\[\\]]*?").append("[ ]?").append(DELIMITER).append("[ ]?");
					pattern.append("[^,\\[\\]]*?").append("[ ]?").append(DELIMITER).append("[ ]?");
					// The id goes through ICSCommonUtils.prepareStringForRegex before it is
					// embedded in the positional regex.
					pattern.append(ICSCommonUtils.prepareStringForRegex(flowId)).append("[ ]?").append(DELIMITER).append(".*");
					legacyFlowidPatterns[i++] = pattern.toString();
				}
				conditionList.add(new SimpleCondition("MSG_TEXT", flowidPatterns,2));
				legacyContainsConditionList.add(new SimpleCondition("MSG_TEXT", legacyContainFlowidPatterns,2));
				// The legacy regexes are passed with operator 7, while the other MSG_TEXT
				// conditions use operator 2.
				legacyConditionList.add(new SimpleCondition("MSG_TEXT", legacyFlowidPatterns,7));
				continue;
			}
			if(LhTerm.flowcode.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String[] flowCodes = (String[]) query.getRhTerm();
				String[] flowCodePatterns = new String[flowCodes.length];
				String[] legacyContainsFlowCodePatterns = new String[flowCodes.length];
				String[] legacyFlowCodePatterns = new String[flowCodes.length];
				int i=0;
				for(String flowCode: flowCodes){
					pattern.setLength(0);
					pattern.append(OPEN_BRACE).append("Code:");
					pattern.append(flowCode).append(CLOSE_BRACE);
					flowCodePatterns[i] = pattern.toString();
					
					pattern.setLength(0);
					pattern.append(flowCode);
					legacyContainsFlowCodePatterns[i] = pattern.toString();

					pattern.setLength(0);
					pattern.append(".*?");
					pattern.append("\\[");
					// A flow code must be the first field of the legacy bracket, matching where
					// parseLogRecord reads project code and flow name.
					pattern.append("[ ]?").append(ICSCommonUtils.prepareStringForRegex(flowCode)).append("[ ]?").append(DELIMITER).append("[ ]?");
					pattern.append("[^,\\[\\]]*?").append("[ ]?").append(DELIMITER).append("[ ]?");
					pattern.append("[^,\\[\\]]*?").append("[ ]?").append(DELIMITER).append(".*");
					legacyFlowCodePatterns[i++] = pattern.toString();	
				}
				conditionList.add(new SimpleCondition("MSG_TEXT", flowCodePatterns,2));
				legacyContainsConditionList.add(new SimpleCondition("MSG_TEXT", legacyContainsFlowCodePatterns,2));
				legacyConditionList.add(new SimpleCondition("MSG_TEXT", legacyFlowCodePatterns,7));
				continue;
			}
			if(LhTerm.flowversion.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String[] flowVersions = (String[]) query.getRhTerm();
				String[] flowVersionPatterns = new String[flowVersions.length];
				String[] legacyContainsFlowVersionPatterns = new String[flowVersions.length];
				String[] legacyFlowVersionPatterns = new String[flowVersions.length];
				int i=0;
				for(String flowVersion: flowVersions){
					pattern.setLength(0);
					pattern.append(OPEN_BRACE).append("Version:");
					pattern.append(flowVersion).append(CLOSE_BRACE);
					flowVersionPatterns[i] = pattern.toString();
					
					pattern.setLength(0);
					pattern.append(flowVersion);
					legacyContainsFlowVersionPatterns[i] = pattern.toString();
					
					pattern.setLength(0);
					pattern.append(".*?");
					pattern.append("\\[").append("[ ]?");
					pattern.append("[^,\\[\\]]*?").append("[ ]?").append(DELIMITER).append("[ ]?");
					// A flow version must be the second legacy field, the same position that
					// parseLogRecord stores as uuid.
					pattern.append(ICSCommonUtils.prepareStringForRegex(flowVersion)).append("[ ]?").append(DELIMITER).append("[ ]?");
					pattern.append("[^,\\[\\]]*?").append("[ ]?").append(DELIMITER).append(".*");
					legacyFlowVersionPatterns[i++] = pattern.toString();

				}
				conditionList.add(new SimpleCondition("MSG_TEXT", flowVersionPatterns,2));
				legacyContainsConditionList.add(new SimpleCondition("MSG_TEXT", legacyContainsFlowVersionPatterns,2));
				legacyConditionList.add(new SimpleCondition("MSG_TEXT", legacyFlowVersionPatterns,7));
				continue;
			}
			// Action ids exist only in the current format, so no legacy patterns are built for
			// them.
			if(LhTerm.actionid.toString().equals(key)){
				ICSLogQuery query = parameters.get(key);
				String[] actionIDs = (String[]) query.getRhTerm();
				String[] actionIDPatterns = new String[actionIDs.length];
				int i=0;
				for(String actionID: actionIDs){
					pattern.setLength(0);
					pattern.append(OPEN_BRACE).append("ActionID:");
					pattern.append(actionID).append(CLOSE_BRACE);
					actionIDPatterns[i++] = pattern.toString();
				}
				conditionList.add(new SimpleCondition("MSG_TEXT", actionIDPatterns,2));
			}			
		}
		try{
			String auditLogFileName = ICSCommonUtils.getPropertyValue("icsLogFileName", "ics-flow.log");
			//Get list of log lines from WebLogic Diagnostics Log
			SortBy sortBy = queryInput.getSortyBy();
			sortBy = sortBy==null?SortBy.timestamp_descending:sortBy;
			int linesToFetch;
			// Ascending order reads up to 32767 (Short.MAX_VALUE) records per server before
			// sorting and cutting, while descending order reads only the requested count per
			// server.
			if(sortBy.getSortByType().equals(Type.ascending)){
				linesToFetch = Short.MAX_VALUE;
			}else{
				linesToFetch = noOfRecs;
			}

			Condition searchCondition = null;

			// Example: with only a flow id, the condition is "[Instance:42]" OR ("42" AND
			// positional regex). With only a log string, it is current OR legacy-contains. With
			// only action ids it is the current condition alone, and with no filters it stays
			// null, so nothing is filtered.
			if(!conditionList.isEmpty()){
				if(!legacyConditionList.isEmpty() && !legacyContainsConditionList.isEmpty()){
					searchCondition = new OrCondition(generateSearchCondtion(conditionList),
							new AndCondition(generateSearchCondtion(legacyContainsConditionList),
									generateSearchCondtion(legacyConditionList)));
				}else if(!legacyContainsConditionList.isEmpty()){
					searchCondition = new OrCondition(generateSearchCondtion(conditionList),
							generateSearchCondtion(legacyContainsConditionList));
					
				}else{
					searchCondition = generateSearchCondtion(conditionList);
				}
			}

			List<LogLineObject> logLinesList = readLogLines(linesToFetch, auditLogFileName, searchCondition);

			if(logLinesList != null){
				for(LogLineObject logLineObj: logLinesList){
					// Lines that match none of the known formats are dropped inside
					// parseLogRecord, so the list can be shorter than the lines read.
					parseLogRecord(logList, logLineObj);
				}
			}

			if(logList != null)
				logList = subList(logList,noOfRecs,sortBy);
			
			return logList;
			
		}catch(Exception e){
			throw new ICSAbstractionException(e);
		}
	}

	/**
	 * Sorts in place with the given order and then returns a subList view of the first noOfRecs
	 * entries. For example, 25 entries with noOfRecs 10 sorted newest first keep the 10 newest.
	 */
	private List<Log> subList(List<Log>logList,int noOfRecs, SortBy sortBy){
		Collections.sort(logList,new ICSSortLog(sortBy));
		if(logList.size()>noOfRecs){
			Type type = sortBy.getSortByType();
			logList = logList.subList(0, noOfRecs);
		}
		return logList;
	}
	
	/**
	 * Orders by timestamp in the SortBy direction; the no-argument form sorts newest first. Any
	 * other SortBy value compares as equal, and entries with a null timestamp sort last.
	 */
	class ICSSortLog implements Comparator<Log>{
		private final SortBy sortBy;

		/**
		 * With no argument the order is newest first; getLogs, the distinct audit path, and the
		 * file listings rely on this default.
		 */
		ICSSortLog(){
			this(SortBy.timestamp_descending);
		};
		ICSSortLog(SortBy sortBy){
			this.sortBy = sortBy;
		}
		public int compare(Log e1, Log e2) {
			int j;
			// Both timestamp orders go through the date comparison below; any other SortBy
			// constant leaves the list order unchanged, since Collections.sort is stable.
			switch (sortBy) {
			case timestamp_ascending:
				j = compare(e1.getTimeStamp(), e2.getTimeStamp(),sortBy);
				break;
				case timestamp_descending:
					j = compare(e1.getTimeStamp(), e2.getTimeStamp(),sortBy);
					break;
				default:
					j = 0;
			}
			return j;
		}
		private int compare(Date date1,Date date2,SortBy sortBy){
			int compare;
			if(date1 != null  && date2 != null){
				if(sortBy.equals(SortBy.timestamp_ascending))
					compare = date1.compareTo(date2);
				else if(sortBy.equals(SortBy.timestamp_descending))
					compare = date2.compareTo(date1);
				else
					compare = 0;
			}else if(date1 == null && date2 == null){
				compare = 0;
			}else{
				// Only one date is null here. A null date1 returns 1, placing e1 after e2, so
				// undated entries fall to the end in either direction.
				compare = date1 == null ? 1 : -1;
			}
			return compare;
		}

	}

	/**
	 * A negative count falls back to icsNoOfRecords. Fifty extra lines are read per server, so a
	 * count of 10 reads up to 60 from each server, then sorts newest first and clears the tail in
	 * place.
	 */
	public List<Log> getLogs(int noOfRecs) throws ICSAbstractionException{
		try{
			String logName = ICSCommonUtils.getPropertyValue("icsLogFileName", "ics-flow.log");
			if(noOfRecs<0)
				noOfRecs = Integer.parseInt(ICSCommonUtils.getPropertyValue("icsNoOfRecords", "10"));
			List<Log> logList = getLogs(logName, noOfRecs+50);
			if(logList != null){
				Collections.sort(logList,new ICSSortLog());
				if(logList.size()>noOfRecs)
					logList.subList(noOfRecs,logList.size()).clear();
			}
			return logList;
		}catch(Throwable t){
			throw new ICSAbstractionException(t);
		}
	}
	/**
	 * Parses activity-marker lines of the older format. The first bracket pair is the timestamp
	 * wrapper added by readLogLines, the text after the last ']' is the message, and the last
	 * bracket pair holds code, uuid, message id and operation.
	 */
	private List<Log> getLogs(String logname,int noOfRecs) throws ICSAbstractionException {
		List<Log> logList = new ArrayList<Log>();
		String newstr =null;
		String timestr = null;

		List<LogLineObject> logLinesList = new ArrayList<LogLineObject>();
		String logMessage = null;
		try {

			List<Condition> conditionList = new ArrayList<Condition>();
			conditionList.add(new SimpleCondition("MSG_TEXT", new String[]{ICSLOG_SEARCH_STRING}, 2));
			logLinesList = readLogLines(noOfRecs, logname, generateSearchCondtion(conditionList));
			
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.READING_FILE);
			SimpleDateFormat formatter = new SimpleDateFormat(DATEFORMAT);

			if(logLinesList != null){
				for(LogLineObject logLineObject: logLinesList){
					Log logObj = new Log();
					String logLine = logLineObject.getLogLine();
					// The ODL condition already requires the marker; this check also skips any
					// returned line whose text lacks it.
					boolean bicslog = logLine.contains(ICSLOG_SEARCH_STRING);
						if(bicslog){
							logObj.setLogName("ICS_LOG");
							int openIndex = logLine.indexOf("[");
		 					int closeIndex = logLine.indexOf("]");
		 					if(openIndex != -1 && closeIndex != -1) {
		 						timestr=logLine.substring((openIndex +1), closeIndex);			
		 						try{
		 							logObj.setTimeStamp(formatter.parse(timestr.trim()));
		 						}catch(java.text.ParseException t){
		 							if(t != null)
		 								Diag.ABSTRACTION_API.severe("ICSLogReader:getLogs() Error parsing timestamp: " + t.getMessage());
		 						}
		 					}
		 					
		 					int endIndex = logLine.lastIndexOf("]");
							if(endIndex != -1) {
								logMessage = logLine.substring((endIndex+1), logLine.length());
								logObj.setLogMessage(logMessage);
		 					}
							
		 					newstr = null;
		 					int beginIndex = logLine.lastIndexOf("[");
		 					if(beginIndex != -1 && endIndex > beginIndex) { 
		 						newstr=logLine.substring((beginIndex +1), endIndex);
		 					}
		 					
		 					// Field 0 sets both project code and flow name. For example,
		 					// "ORDERS,01.00,42,receive" gives code and flow ORDERS, uuid 01.00,
		 					// message id 42 and operation receive; fields past the fourth are
		 					// ignored.
		 					if(newstr != null) {
		 						logLine = newstr;
		 						String []subStr = logLine.split(",");
			 					for(int i=0;i<subStr.length;i++) {
			 						if(i==0) {
			 							logObj.setProjectCode(subStr[i]);
			 							logObj.setFlowName(subStr[i]);
			 						}	
			 						if(i==1)
			 							logObj.setUuid(subStr[i]);
			 						if(i==2)
			 							logObj.setMessageId(subStr[i]);
			 						if(i==3)
			 							logObj.setOperationName(subStr[i]);
			 					}
		 					}
		 					logList.add(logObj);
					}
				}
			}
			return logList;
		}catch(FileNotFoundException e){
			Diag.ABSTRACTION_API.severe("Error in reading file ");
			throw new ICSAbstractionException(e);
		}
		catch(java.text.ParseException t){
			Diag.ABSTRACTION_API.severe("Error in parsing fields ");
			throw new ICSAbstractionException(t);
		}
		catch(Exception c){
			Diag.ABSTRACTION_API.severe("Error in fetching log records ");
			throw new ICSAbstractionException(c);
		}
	}
	
	/**
	 * Parses one line into a Log and adds it to logList only when one of the known formats
	 * matches. The current tagged format is tried first, then, for lines carrying the activity
	 * marker, the two legacy bracket layouts.
	 */
	private void parseLogRecord(List<Log> logList, LogLineObject logLineObj) {
		Log logObj = new Log();
		logObj.setLogName("ICS_LOG");
		String timestr = logLineObj.getTimeString();
		try{
			final SimpleDateFormat formatter = new SimpleDateFormat(DATEFORMAT);
			// An unparsable time is logged and the entry is still parsed, with a null timestamp.
			logObj.setTimeStamp(formatter.parse(timestr.trim()));
		}catch(java.text.ParseException t){
			if(t != null)
				Diag.ABSTRACTION_API.severe("ICSLogReader:getLogs() Error parsing timestamp: " + t.getMessage());
		}
		logObj.setSuppDetail(logLineObj.getSuppDetail());
		String logLine = logLineObj.getLogLine();
		// find() is used instead of matches() so the match can start after the "[time]" prefix;
		// the timestamp cannot be group 1 because ':' and '.' are outside that group's character
		// class.
		Matcher matcher = LogRecordPattern.LOG_PATTERN_2.getPattern().matcher(logLine);
		// Example: "[INFO]: [Code:ORDERS][Version:01.00][Instance:abc][Operation:receive]:Started"
		// gives log string INFO, the four tagged blocks as metadata, and message "Started" without
		// the colon.
		if(matcher.find()){
			String logString = matcher.group(1);
			logObj.setLogString(logString);
			String metadata = matcher.group(2);
			String logMessage = matcher.group(3);
			logObj.setLogMessage(logMessage);
			Matcher metadataMatcher = LogRecordPattern.META_DATA_PATTERN_2.getPattern().matcher(metadata);
			// Each "[Key:value]" block is read in turn. Version is stored as uuid and Instance as
			// message id, and a repeated key keeps its last value; unknown keys are ignored.
			while(metadataMatcher.find()){
				String key = metadataMatcher.group(1);
				String value = metadataMatcher.group(2);
				switch(key){
				case "Code":
					logObj.setProjectCode(value);
					logObj.setFlowName(value);
					break;
				case "Version":
					logObj.setUuid(value);
					break;
				case "Instance":
					logObj.setMessageId(value);
					break;
				case "Location":
					logObj.setLocation(value);
					break;
				case "Operation":
					logObj.setOperationName(value);
					break;
				case "ActionID":
					logObj.setActionId(value);
					break;
				case "ActionName":
					logObj.setActionName(value);
					break;
				case "ActionType":
					logObj.setActionType(value);
					break;
				case "Source":
					logObj.setSource(value);
					break;
				default:
					break;
				}
			}
			logList.add(logObj);
		}else {
			
			boolean activityStreamLog = logLine.contains(ICSLOG_SEARCH_STRING);
			if(activityStreamLog){
				matcher = LogRecordPattern.LOG_PATTERN_1_ACTIVITY_STREAM.getPattern().matcher(logLine);
				if(matcher.find()){
					String logString = matcher.group(1);
					logObj.setLogString(logString);
					String metadata = matcher.group(2);
					String logMessage = matcher.group(3);
					logObj.setLogMessage(logMessage);
						// The activity layout needs at least four comma-separated fields and maps
						// them like getLogs does: code and flow, uuid, message id, operation.
						String []subStr = metadata.split(",");
	 					for(int i=0;i<subStr.length;i++) {
	 						if(i==0) {
	 							logObj.setProjectCode(subStr[i]);
	 							logObj.setFlowName(subStr[i]);
	 						}	
	 						if(i==1)
	 							logObj.setUuid(subStr[i]);
	 						if(i==2)
	 							logObj.setMessageId(subStr[i]);
	 						if(i==3)
	 							logObj.setOperationName(subStr[i]);
	 					}
						logList.add(logObj);
				}else{
					matcher = LogRecordPattern.LOG_PATTERN_1_TRACING.getPattern().matcher(logLine);
					if(matcher.find()){
						String logString = matcher.group(1);
						logObj.setLogString(logString);
						String metadata = matcher.group(2);
						String logMessage = matcher.group(3);
						logObj.setLogMessage(logMessage);
							// The tracing layout has one more field: the fourth is stored as
							// location and the fifth as operation.
							String []subStr = metadata.split(",");
		 					for(int i=0;i<subStr.length;i++) {
		 						if(i==0) {
		 							logObj.setProjectCode(subStr[i]);
		 							logObj.setFlowName(subStr[i]);
		 						}else if(i==1)
		 							logObj.setUuid(subStr[i]);
		 						else if(i==2)
		 							logObj.setMessageId(subStr[i]);
		 						else if(i==3)
		 							logObj.setLocation(subStr[i]);
		 						else if(i==4)
		 							logObj.setOperationName(subStr[i]);
		 					}
							logList.add(logObj);
					}
				}
			}
		}
	}
	
	/**
	 * Returns each server's log list keyed by server name. A server whose LogQuery call fails is
	 * logged and left out of the map, so callers see fewer servers rather than an error.
	 */
	private Map<String,CompositeData[]> getLogsFromAllServers(){
		Map<String,CompositeData[]> logData = new HashMap<String,CompositeData[]>();
		MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
		Map<String,RuntimeServiceMBean> runtimeServices = JMXFederationHelper.getFederatedRuntimeServiceMBeans();
		//iterate over each server
		for(Map.Entry<String, RuntimeServiceMBean> runtimeService : runtimeServices.entrySet()){
			 String serverName = runtimeService.getKey();
			 Diag.ABSTRACTION_API.trace("ICSLogReader:getLogsFromAllServers() current server Name is "+serverName);
             String logQueryString = "oracle.logging:type=LogQuery,name="+serverName+",Location="+serverName;
             String strRemoteTarget ="com.bea:Name=" + serverName + ",Type=Server";
             try{
                 ObjectName logservice = new ObjectName(logQueryString);
                 ObjectName remoteTarget = new ObjectName(strRemoteTarget);		                 
                 CompositeData logs[] = (CompositeData[])federatedMBeanServer.invoke(logservice,"getLogsAsCompositeData",new Object[]{remoteTarget},new String[]{"javax.management.ObjectName"});
                 logData.put(serverName, logs);
             }catch (Exception e){
            	 Diag.ABSTRACTION_API.severe("ICSLogReader:getLogsFromAllServers() Error while accessing mbean operation "+logQueryString+",Operation=getLogsAsCompositeData: "+e.getMessage());
             }
		}
		return logData;
	}
		
	/**
	 * Builds the list of files to download across all servers, with the line cap held in Log.size,
	 * sorted by last-modified time, newest first. The property read replaces the shared static
	 * cap.
	 */
	private List<Log> getDiagLogDetails() throws ICSAbstractionException{
		List<Log> logListDetails =new ArrayList<Log>();
   		try{
   			noOfLogRecsForEachNode = ICSCommonUtils.getPropertyValue("noOfLogEntriesFromEachLogToDownload", "10000");
   		}catch(Throwable t){
   			Diag.ABSTRACTION_API.severe("*** Error loading logging properties. Use Defaults"+t);
   			throw new ICSAbstractionException(t);
   		}
   		
		Map<String, CompositeData[]> logData = getLogsFromAllServers();
		for (Map.Entry<String, CompositeData[]> entry : logData.entrySet()) {
			String serverName = entry.getKey();
			CompositeData[] logs = entry.getValue();
	        if (logs != null){
		        for(int k = 0; k<logs.length; k++){
		        	// Only entries whose composite type is FileBasedLog carry a "logFiles" array;
		        	// other log types are skipped.
		        	if(logs[k].getCompositeType().getTypeName().equals("FileBasedLog")) {
		                CompositeData[] logFiles = (CompositeData[])logs[k].get("logFiles");
		                for(int j=0;j<logFiles.length;j++) {
			                	String logFileName = logFiles[j].get("name").toString();
			                	if(logFileName.endsWith(".log")||(logFileName.endsWith(".out"))) {
			                		// General .log and .out files pass unless they are diagnostic
			                		// files, flow logs, or, in DB audit mode, the audit file. For
			                		// server ms1 the only diagnostic file kept is
			                		// "ms1-diagnostic.log", and the only flow file kept is
			                		// "ics-flow.log" itself, which excludes rotated copies.
			                		if((!logFileName.contains("-diagnostic"))&(!logFileName.equalsIgnoreCase("diagnostic.log"))&((!(ICSCommonUtils.isDTAuditLogInDBEnabled()||ICSCommonUtils.isGovMode()))||(!logFileName.equalsIgnoreCase(AUDIT_LOG_FILE_NAME)))&(!logFileName.contains("ics-flow"))){
			                				populateLog(logListDetails, serverName, logFiles, j, logFileName,noOfLogRecsForEachNode);
			                		}else if(logFileName.equalsIgnoreCase(serverName +"-diagnostic.log")){
			                			populateLog(logListDetails, serverName, logFiles, j, logFileName,noOfLogRecsForEachNode);
			                		}else if(logFileName.equalsIgnoreCase("ics-flow.log")){
			                			populateLog(logListDetails, serverName, logFiles, j, logFileName,noOfLogRecsForEachNode);
			                		}
			                	}
		                	}
		                }
		        	}
		        }
			// The whole list is sorted again after each server, so the final order covers files
			// from all servers.
			if(logListDetails != null)
	     		Collections.sort(logListDetails,new ICSSortLog());
   		}
		return logListDetails;
	}

	/**
	 * Records one downloadable file. Size is set to the line cap passed in, not to the file's byte
	 * size, because getLogFilesFromEachNode reads it back as a line limit.
	 */
	private void populateLog(List<Log> logListDetails, String name,
			CompositeData[] logFiles, int j, String logFileName, String noOfLogRecsForEachNode) {
			Log log = new Log();
			// The lastModified item is a boxed long of epoch milliseconds, and unboxing it
			// requires the value to be present.
			log.setTimeStamp(new Date((long)logFiles[j].get("lastModified")));
			log.setSize(noOfLogRecsForEachNode);
			log.setServer(name);
			log.setAbsolutePath((String)logFiles[j].get("absolutePath"));
			log.setLogFile(logFiles[j]);
			log.setLogName(logFileName);
			logListDetails.add(log);
		}

	/**
	 * Collects every FileBasedLog file whose name equals logname exactly, across all servers. Here
	 * size holds the file's own "size" attribute, and the public time-ranged
	 * getLogLinesForEachNode later parses that as its line cap.
	 */
	private List<Log> getLogDetails(String logname){
		List<Log> logListDetails =new ArrayList<Log>();
		MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
		Map<String, RuntimeServiceMBean> runtimeServices = JMXFederationHelper.getFederatedRuntimeServiceMBeans();
		//iterate over each server
		for(Map.Entry<String, RuntimeServiceMBean> runtimeService : runtimeServices.entrySet()){
		   String serverName = runtimeService.getKey();
		   String logQueryString = "oracle.logging:type=LogQuery,name="+serverName+",Location="+serverName;
		   String strRemoteTarget ="com.bea:Name=" + serverName + ",Type=Server";
		   CompositeData  logs[] = null;
		   try{
			   ObjectName logservice = new ObjectName(logQueryString);
			   ObjectName remoteTarget = new ObjectName(strRemoteTarget);		                 
			   logs = (CompositeData[])federatedMBeanServer.invoke(logservice,"getLogsAsCompositeData",new Object[]{remoteTarget},new String[]{"javax.management.ObjectName"});
		   }catch (Exception e){
			   Diag.ABSTRACTION_API.severe("ICSLogReader:getLogDetails(logname) Error while accessing mbean operation "+logQueryString+",Operation=getLogsAsCompositeData: "+e.getMessage());
		   }
		   if(logs != null){
			   for(int k = 0; k<logs.length; k++){
				   if(logs[k].getCompositeType().getTypeName().equals("FileBasedLog")) {
					   CompositeData[] logFiles = (CompositeData[])logs[k].get("logFiles");
					   for(int j=0;j<logFiles.length;j++) {
						   if(logFiles[j].get("name").equals(logname)) {
							   Log log = new Log();
							   log.setTimeStamp(new Date((long)logFiles[j].get("lastModified")));
							   log.setSize(logFiles[j].get("size").toString());
							   log.setServer(serverName);
							   log.setAbsolutePath((String)logFiles[j].get("absolutePath"));
							   log.setLogFile(logFiles[j]);
							   logListDetails.add(log );
						   }
					   }
				   }	
			   }
		   }	 
		   if(logListDetails != null)
			   Collections.sort(logListDetails,new ICSSortLog());
		}				
		return logListDetails;
	}
	
	/**
	 * For each server, finds the log whose name ends with logname (the last match wins) and reads
	 * up to maxLinesToFetch matching records with no time bound. Each record is turned into a
	 * LogLineObject whose line is "[time]text".
	 */
	private  List<LogLineObject> readLogLines(int maxLinesToFetch, String logname,Condition condition) throws Exception{
	    List<LogLineObject> listAllLogLines =new ArrayList<LogLineObject>();
		ObjectName runtimeServersObjectName = new ObjectName("com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean,*");
   		MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
	    Set<ObjectName> mbeans = federatedMBeanServer.queryNames(runtimeServersObjectName,null);
	    for(ObjectName mbean : mbeans){		
	    	String serverName = (String)federatedMBeanServer.getAttribute(mbean, "ServerName");
	    	String logQueryString = "oracle.logging:type=LogQuery,name="+serverName+",Location="+serverName;
	    	String strRemoteTarget ="com.bea:Name=" + serverName + ",Type=Server";
	    	ObjectName logservice = new ObjectName(logQueryString);
			ObjectName remoteTarget = new ObjectName(strRemoteTarget);
			// An error from this call is not caught and ends the whole scan; only errors from the
			// record query itself are logged per server.
			CompositeData  logs[] = (CompositeData[])federatedMBeanServer.invoke(logservice,"getLogsAsCompositeData",new Object[]{remoteTarget},new String[]{"javax.management.ObjectName"});
			String logPath = null;
	    	for (CompositeData log : logs)
			{
				String name = (String)log.get("name");
				if(name.endsWith(logname)) 
					logPath =  name;
			}
			// A server without the file is logged and skipped, so results come only from servers
			// that have it.
			if(logPath == null) {
				Diag.ABSTRACTION_API.severe("unable to find log path from server: "+serverName);
			} else {
				List<LogRecord> logRecords = new ArrayList<LogRecord>();
				try{
					logRecords = getLogRecords(serverName,logPath, Long.valueOf(Long.MIN_VALUE), Long.valueOf(Long.MAX_VALUE), maxLinesToFetch, condition);
				}catch (Exception e){
					Diag.ABSTRACTION_API.severe("ICSLogReader:readLogLines() Error while accessing mbean operation: "+e.getMessage());
				}
				for (LogRecord rec : logRecords) 
				{
					String messageTime = rec.getField("TSTZ_ORIGINATING_STR").toString();
					String messageText = rec.getField("MSG_TEXT").toString();
					// SUPPL_DETAIL can be absent, in which case the LogLineObject's supplemental
					// detail stays null.
					Object messageDetail = rec.getField("SUPPL_DETAIL");
					String logLine = OPEN_BRACE + messageTime + CLOSE_BRACE + messageText;
					LogLineObject logLineObject = new LogLineObject(messageTime, messageText, logLine);
			        if(messageDetail != null)
                        logLineObject.setSuppDetail(messageDetail.toString());
					listAllLogLines.add(logLineObject);
				}		
			}
	    }
	    return listAllLogLines;
	}


	/**
	 * Folds the list into a left-nested AND: [A, B, C] gives And(And(A, B), C), one element gives
	 * that condition, and an empty list gives null, which getLogRecords treats as no filter.
	 */
	private Condition generateSearchCondtion(List<Condition> conditionList){
		Condition searchCondition = null;
		boolean isFirst = true;
		for(Condition condition : conditionList){
			if(isFirst){
				searchCondition = condition;
				isFirst = false;
			}else {
				searchCondition = new AndCondition(searchCondition, condition);	
			}
			
		}
		return searchCondition;
	}
	/**
	 * Reads each listed file through getLog with the same line cap. Files whose read fails or
	 * returns no lines are left out, and the failure is only logged.
	 */
	private List<Log> getLogLinesForEachNode(List<Log> logList, int maxLinesToFetch) throws Exception{	   
		List<Log> logListDetails =new ArrayList<Log>();
		for(int m=0; m<logList.size(); m++){
			Log log = logList.get(m);
			Log logObj = null;
	    	try{
	    		logObj= getLog(log,maxLinesToFetch);
	    		if(logObj != null)
	    			logListDetails.add(logObj);
	    	}catch (Exception e){
	    		Diag.ABSTRACTION_API.severe("ICSLogReader:getLogLinesForEachNode() Error while accessing mbean operation: "+e.getMessage());
	    	}
		}
     return logListDetails;			  				  	 
    }
	
	/**
	 * Reads records between fromTime and toTime from each listed file, formats each with
	 * ODLTextFormatter, and returns one Log per file. A failed query leaves logRecords as the
	 * empty list, so that file still appears with no entries.
	 */
	public List<Log> getLogLinesForEachNode(List<Log> logList, Long fromTime, Long toTime) throws Exception{	   
		List<Log> logListDetails =new ArrayList<Log>();
		ODLTextFormatter formatter = new ODLTextFormatter();
		for(Log log:logList){					
			String serverName = log.getServer(); 
	    	String logFileName = log.getLogName();
	    	String size  = log.getSize();
	    	int maxLinesToFetch = Integer.parseInt(size);
	    	List<LogRecord> logRecords = new ArrayList<LogRecord>();
	    	try{
	    		logRecords = getLogRecords(serverName, log.getAbsolutePath(), fromTime, toTime, maxLinesToFetch,null);
	    	}catch (Exception e){
	    		Diag.ABSTRACTION_API.severe("ICSLogReader:getLogLinesForEachNode() Error while accessing mbean operation: "+e.getMessage());
	    	} 
	    	if(logRecords != null ){
	    		Log logObj = new Log();
	    		List<String> listAllLogLines = new ArrayList<String>();
		    	for (LogRecord rec : logRecords) {
							String msg = formatter.format(rec.toLogMessage());
							listAllLogLines.add(msg);
						}					
		    	logObj.setLogEntries(listAllLogLines);
		    	logObj.setServer(serverName);
		    	logObj.setLogName(logFileName);
		    	logListDetails.add(logObj);
		    }
		}    			   					   	
     return logListDetails;			  				  	 
    }
	/**
	 * Uses noOfLogEntriesFromEachLogToDownload (10000 when unset) as the per-file line cap.
	 */
	public List<Log> fetchLogs(String logname) throws Exception{
		String maxLinesToFetch = ICSCommonUtils.getPropertyValue("noOfLogEntriesFromEachLogToDownload", "10000");

		return fetchLogs(logname,Integer.parseInt(maxLinesToFetch));
   	}

	public List<Log> fetchLogs(String logname, int linesToFetch) throws Exception {
        
	     List<Log> logdetails = getLogDetails(logname);
	     List<Log> logListfordownload = getLogLinesForEachNode(logdetails,linesToFetch);
	     return logListfordownload;
	}
	
	/**
	 * Only the flow log is read in this time-range variant, and it uses each file's size attribute
	 * as the line cap.
	 */
	public List<Log> fetchLogs(Long fromTime_milliseconds, Long toTime_milliseconds) throws Exception{
	     List<Log> logdetails = getLogDetails("ics-flow.log");
	     List<Log> logListfordownload = getLogLinesForEachNode(logdetails,fromTime_milliseconds, toTime_milliseconds);
	     return logListfordownload;
	}
	
	/**
	 * Combines per-server log files and node manager logs. When the DB audit feature is off, a
	 * leftover migration flag is deleted. When it is on, a pending migration is started and audit
	 * lines from the audit log manager are appended.
	 */
	public List<Log> getLogsFiles() throws Exception{
		List<Log> logdetails = getDiagLogDetails();
	    List<Log> logListfordownload = getLogFilesFromEachNode(logdetails);
	    logListfordownload = addNodeManagerLogs(logListfordownload);
	    if(!(ICSCommonUtils.isDTAuditLogInDBEnabled()||ICSCommonUtils.isGovMode().booleanValue())){
	    	if(MigrateAuditLogToDB.isAuditLogMigrateDone())
	    		ICSJDBCUtils.deleteResourceByCodeTypeAndVersion(MigrateAuditLogToDB.ICS_AUDIT_SERVER_CODE, null, "ICS_AUDIT_LOG_FLAG");
	    }else{
	    	Diag.ABSTRACTION_API.info("oic.ics.feature.dt-audit-log-db feature flag enabled. Move Audit Log files to Database audit table");
	    	if (!MigrateAuditLogToDB.isAuditLogMigrateDone() && !ICSCommonUtils.isGovMode().booleanValue())
	    		MigrateDesignTimeArtifactsToDBFactory.getMigrateAuditLogToDB().migrateAuditLogToDB("ICSAdmin");
	    	// Passing -1 for both bounds asks getLogLinesFromDB for the newest rows up to the
	    	// download cap instead of a date range.
	    	logListfordownload.addAll(getLogLinesFromDB(-1l, -1l));
	    }
	    return logListfordownload;
	}
	
	/**
	 * Unlike the variant without times, this one adds no node manager logs and no DB audit rows.
	 */
	public List<Log> getLogsFiles(Long fromTime_milliseconds, Long toTime_milliseconds) throws Exception{
		List<Log> logdetails = getDiagLogDetails();
	    List<Log> logListfordownload = readLogswithTimeSpecified(logdetails,fromTime_milliseconds, toTime_milliseconds);
	    return logListfordownload;
	}
	 	    
   private List<Log> getLogFilesFromEachNode(List<Log> logList){		   			   	
		List<Log> logListDetails =new ArrayList<Log>();
		for(int i=0; i<logList.size(); i++){			
			Log log = logList.get(i);
    		String size  = log.getSize();
    		// Size holds the cap that getDiagLogDetails stored through populateLog; a failed read
    		// is logged and the file left out.
    		int sizelimit = Integer.parseInt(size);
    		Log logObj = null;
    		try{
    			logObj= getLog(log,sizelimit);
    		}catch (Exception e){
    			Diag.ABSTRACTION_API.severe("ICSLogReader:getLogFilesFromEachNode() Error while accessing mbean operation: "+e.getMessage());
    		}
	    	if(logObj != null){
	    		logListDetails.add(logObj);
	    	}   			    		
		} 
     return logListDetails;			  				  	 
    }
	
	/**
	 * Appends one "<server>-nodemanager.log" entry per APILayerPODManager proxy, read under the
	 * kernel identity with the download line cap. A server whose call fails or returns null lines
	 * is skipped.
	 */
	private List<Log> addNodeManagerLogs(List<Log> logListDetails) throws Exception{		   			   	
		// This local cap is read again from the property and shadows the static field of the same
		// name.
		final String noOfLogRecsForEachNode = ICSCommonUtils.getPropertyValue("noOfLogEntriesFromEachLogToDownload", "10000");
		ObjectName logservice= new ObjectName("oracle.ics:Name=APILayerPODManager,Type=APILayerPODManagerMBean,*");
		Map<String,ICSAPILayerMBean> apiLayerMbeanProxyMap = JMXFederationHelper.getFederatedProxyMBeans(logservice, ICSAPILayerMBean.class);
		
		if(apiLayerMbeanProxyMap != null){
			for(Map.Entry<String, ICSAPILayerMBean> apiLayerMbeanProxy : apiLayerMbeanProxyMap.entrySet()){
				if(apiLayerMbeanProxy.getValue() != null){
					final String serverName = apiLayerMbeanProxy.getKey();
					final ICSAPILayerMBean apiLayerMBean = apiLayerMbeanProxy.getValue();
					
					try{
							AuthenticatedSubject kernelId = AuthenticatedSubject.class.cast(AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction()));
						    PrivilegedExceptionAction<String[]> action = new PrivilegedExceptionAction<String[]>() {
								public String[] run() throws Exception {
									String[] logLines = apiLayerMBean.getNodeManagerLogs(Integer.parseInt(noOfLogRecsForEachNode));
									return logLines;
								}
						    };
						    String[] linesRead = (String[]) kernelId.doAs(kernelId, action);
						    if(linesRead != null){
						    	String logFileName = serverName + "-nodemanager.log";
						    	Log logObj = new Log();
						    	logObj.setLogLines(linesRead);
						    	logObj.setServer(serverName);
						    	logObj.setLogName(logFileName);
						    	logListDetails.add(logObj);   
						    }
					}catch(Exception e){
						Diag.ABSTRACTION_API.severe("Error downloading the nodemanager log file", new Object[]{e});
					}
				}
			}
		}else{
			Diag.ABSTRACTION_API.severe("Unable to get the nodemanager log.");
		}
		return logListDetails;	  				  	 
   }
   
   /**
    * Does the same work as the public time-ranged getLogLinesForEachNode; an empty input list
    * returns an empty result.
    */
   public List<Log> readLogswithTimeSpecified(List<Log> logList, Long fromTime, Long toTime) throws Exception{		   			   	
	  List<Log> logListDetails = new ArrayList<Log>();
      ODLTextFormatter formatter = new ODLTextFormatter();
		if(logList.size()>0){
			for(Log log:logList){					
					String serverName = log.getServer(); 
			    	String logFileName = log.getLogName();
			    	String size  = log.getSize();
			    	int maxLinesToFetch = Integer.parseInt(size);
			    	List<LogRecord> logRecords = new ArrayList<LogRecord>();
			    	try{
			    		logRecords = getLogRecords(serverName, log.getAbsolutePath(), fromTime, toTime, maxLinesToFetch,null);
			    	}catch (Exception e){
		    		    Diag.ABSTRACTION_API.severe("ICSLogReader:readLogswithTimeSpecified() Error while accessing mbean operation: "+e.getMessage());
			    	} 
			    	if(logRecords != null ){
			    		Log logObj = new Log();
			    		List<String> listAllLogLines = new ArrayList<String>();
				    	for (LogRecord rec : logRecords) {
									String msg = formatter.format(rec.toLogMessage());
									listAllLogLines.add(msg);
								}					
				    	logObj.setLogEntries(listAllLogLines);
				    	logObj.setServer(serverName);
				    	logObj.setLogName(logFileName);
				    	logListDetails.add(logObj);
			    	}
			    }
		}
     return logListDetails;			  				  	 
    }
	/**
	 * Runs one ODL query against the file at logPath on serverName. It opens a query handle,
	 * executes it with the optional condition, time range and line cap, reads the results as XML
	 * and parses each into a LogRecord; a null condition sends no filter.
	 */
	private List<LogRecord> getLogRecords(String serverName, String logPath, Long fromTime, Long toTime,int maxLinesToRead,Condition condition) throws ICSAbstractionException {
			List<LogRecord> logRecords = new ArrayList<LogRecord>();
			MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
			String logQueryString = "oracle.logging:type=LogQuery,name="+serverName+",Location="+serverName;
			CompositeData cd = null;
			ObjectName logservice;
			try {
				logservice = new ObjectName(logQueryString);
				if(condition != null)
					cd= condition.toCompositeData(Condition.toCompositeType());
			} catch (MalformedObjectNameException | OpenDataException e) {
				throw new ICSAbstractionException(e);
			}

		int noOfLinesToRead = maxLinesToRead;
		try{
			String handle = (String)federatedMBeanServer.invoke(logservice,"createQuery",new Object[]{null,new String[]{logPath}},new String[]{"javax.management.ObjectName","[Ljava.lang.String;"});
			try{
			federatedMBeanServer.invoke(logservice,"executeQuery",new Object[]{handle,cd,fromTime,toTime,-1,false,noOfLinesToRead,true,null},new String[]{"java.lang.String","javax.management.openmbean.CompositeData","long","long","int","boolean","int","boolean","[Ljava.lang.String;"});
			String[] msgs;
			msgs = (String[])federatedMBeanServer.invoke(logservice,"getQueryResultsAsXml",new Object[] {handle, noOfLinesToRead}, new String[] {"java.lang.String", "int"});
			for (int i = 0; i < msgs.length; i++) {
				LogRecord rec;
				rec = LogRecordUtil.fromXML(msgs[i]);
				logRecords.add(rec);
			}
			}finally{
			// closeQuery sits in finally, so the handle is released even when execution or reading
			// fails.
			federatedMBeanServer.invoke(logservice,"closeQuery",new Object[] {handle},new String[] { "java.lang.String" });
			}
		} catch(Exception e){
			// Records added before the failure are discarded. The retry opens a new query
			// with the same file, condition, time range and cap.
			logRecords.clear();
			String handle = null;
			try {
				handle = (String)federatedMBeanServer.invoke(logservice,"createQuery",new Object[]{null,new String[]{logPath}},new String[]{"javax.management.ObjectName","[Ljava.lang.String;"});
				try{
				federatedMBeanServer.invoke(logservice,"executeQuery",new Object[]{handle,cd,fromTime,toTime,-1,false,noOfLinesToRead,true,null},new String[]{"java.lang.String","javax.management.openmbean.CompositeData","long","long","int","boolean","int","boolean","[Ljava.lang.String;"});
				String[] msgs;
				// retry reading the results in chunks of 20 lines
				for (int i = 0; i<noOfLinesToRead;) {
					i = i + 20;
					int lineToRead = i > noOfLinesToRead ? noOfLinesToRead - (i - 20) : 20;
					msgs = (String[])federatedMBeanServer.invoke(logservice,"getQueryResultsAsXml",new Object[] {handle, lineToRead}, new String[] {"java.lang.String", "int"});
					for (int j = 0; j < msgs.length; j++) {
						LogRecord rec;
						rec = LogRecordUtil.fromXML(msgs[j]);
						logRecords.add(rec);
					}
				} 
				}finally{
				federatedMBeanServer.invoke(logservice,"closeQuery",new Object[] {handle},new String[] { "java.lang.String" });
				}
			} catch (Exception ex) {
				// A second failure is wrapped and thrown, unlike the first, which only triggers
				// this retry.
				throw new ICSAbstractionException(ex);
			} 
		}                 
		return logRecords;
	}
	
	/**
	 * Builds one audit Log per map key from the DB. If both bounds are -1, it uses the newest rows
	 * up to the download cap; otherwise it uses the start-to-end range. Keys with null or empty
	 * line lists produce no entry.
	 */
	public List<Log> getLogLinesFromDB(long start, long end) throws Exception{		   			   	
		List<Log> logListDetails = new ArrayList<Log>();
		List<String> logListString = null;
		Map<String, List<String>> logMap = null;
		ICSAuditLogManager auditLogManager = ICSAuditLogManagerFactory.getAuditLogManager();
		if(start == end && start == -1) {
			logMap = auditLogManager.fetchAuditLogDetails(Integer.parseInt(ICSCommonUtils.getPropertyValue("noOfLogEntriesFromEachLogToDownload", "10000")));
		} else {
			logMap = auditLogManager.fetchAuditLogDetailsByDate(start, end);
		}
		if(logMap != null ){
			for (Map.Entry<String, List<String>> entry : logMap.entrySet()) {
				logListString = entry.getValue();
		    	if(null != logListString && logListString.size() > 0){
		    		Log logObj = new Log();
		    		logObj.setLogName(AUDIT_LOG_FILE_NAME);
		    		logObj.setLogLines(logListString.toArray(new String[0]));
		    		logObj.setServer(entry.getKey());
		    		logListDetails.add(logObj);
		    	}
		    }
		}    			   					   	
     return logListDetails;			  				  	 
    }


	
	/**
	 * Reads up to maxLinesToRead lines of the file described by the stored CompositeData through a
	 * log file handle. closeLogFile runs in finally, and null lines make the method return null,
	 * which callers skip.
	 */
	private Log getLog(Log log,int maxLinesToRead) throws ICSAbstractionException{
		String serverName = log.getServer();
      	String logQueryString = "oracle.logging:type=LogQuery,name="+serverName+",Location="+serverName;
		ObjectName logservice = null;
		try {
			logservice = new ObjectName(logQueryString);
		} catch (MalformedObjectNameException e) {
			throw new ICSAbstractionException(e);
		}
      	MBeanServer federatedMBeanServer = JMXFederationHelper.getFederatedMBeanServer();
      	CompositeData logFile = log.getLogFile();
      	String[] linesRead = null;
      	int noOfLinesToRead = maxLinesToRead;
      	try{
      		String handle = (String) federatedMBeanServer.invoke( logservice,"createLogFileHandle",new Object[] {logFile,noOfLinesToRead},new String[] { "javax.management.openmbean.CompositeData","int" });
      		try{
      		linesRead = (String[]) federatedMBeanServer.invoke(logservice,"getLogFileLines",new Object[] {handle, noOfLinesToRead},new String[] { "java.lang.String", "int" });
      		}finally{
      		federatedMBeanServer.invoke(logservice,"closeLogFile",new Object[] {handle},new String[] { "java.lang.String" });
      		}
      	}catch (Exception e){
      		throw new ICSAbstractionException(e);
      	}
	    Log logObj = null;
		if(linesRead != null){
			logObj = new Log();
			logObj.setLogName(log.getLogName());
			logObj.setLogLines(linesRead);
			logObj.setServer(serverName);
		}	
		return logObj;   		 	   
	}
	
	/**
	 * A single connector shared by the whole class. getConnectionForRemoteMBean closes and
	 * replaces it on each call.
	 */
	private static JMXConnector connector;
   
	private static class SearchStringObject{
		private final String[] searchStrings;
		private final int condtionOperation;

		SearchStringObject(String[] searchStrings, int condtionOperation){
			this.searchStrings = searchStrings;
			this.condtionOperation = condtionOperation;
		}

		String[] getSearchStrings(){
			return searchStrings;
		}

		int getCondtionOperation(){
			return condtionOperation;
		}
	}

	/**
	 * The two legacy patterns differ only in the number of comma-separated fields they require in
	 * the metadata bracket: three commas for activity stream lines and four for tracing lines.
	 */
	enum LogRecordPattern{

		//Common Format for Activity Stream and Tracing
		LOG_PATTERN_1_ACTIVITY_STREAM("\\[([a-zA-Z0-9_\\-\\+ ]*?)\\]: \\[[ ]?(\\S*?[ ]?,[ ]?\\S*?[ ]?,[ ]?\\S*?[ ]?,.*?)\\](.*)"),LOG_PATTERN_1_TRACING("\\[([a-zA-Z0-9_\\-\\+ ]*?)\\]: \\[[ ]?(\\S*?[ ]?,[ ]?\\S*?[ ]?,[ ]?\\S*?[ ]?,.*?,.*?)\\](.*)"),
		/**
		 * Matches "[logString]: " followed by the Code, Version and Instance blocks in that order,
		 * any further blocks, then ':' and the message; group 2 spans all of the blocks.
		 */
		LOG_PATTERN_2("\\[([a-zA-Z0-9_\\-\\+ ]*?)\\]: (\\[Code:\\S*?\\]\\[Version:\\S*?\\]\\[Instance:\\S*?\\].*?\\]):(.*)"),
		/**
		 * Extracts each "[Key:value]" block; the key may contain letters, digits, '_', '-', '.'
		 * and '*', and the value is everything up to the next ']'.
		 */
		META_DATA_PATTERN_2("\\[([a-zA-Z0-9_\\-\\.\\*]*?):(.*?)\\]");

		private final String patternString;
		private Pattern pattern;

		LogRecordPattern(String patternString){
			this.patternString = patternString;
		}

		String getPatternString(){
			return patternString;
		}

		Pattern getPattern(){
			// The Pattern is compiled on first use and kept in the enum constant for later calls.
			if(pattern == null){
				pattern = Pattern.compile(patternString);
			}
			return pattern;
		}
    }
	
	/**
	 * Carries one record from readLogLines to the parsers: the raw time string for date parsing,
	 * the message text, the "[time]text" line that the patterns run on, and the optional
	 * supplemental detail.
	 */
	private static class LogLineObject{
		private final String timeString;
		private final String message;
		private final String logLine;
		private String suppDetail;
		
		LogLineObject(String timeString, String message,String logLine){
			this.timeString = timeString;
			this.message = message;
			this.logLine = logLine;
		}
		String getSuppDetail() {
			return suppDetail;
		}

		void setSuppDetail(String suppDetail) {

			this.suppDetail = suppDetail;

		}

		String getTimeString(){
			return timeString;
		}

		String getMessage(){
			return message;
		}

		String getLogLine(){
			return logLine;
		}
	}

	
}
