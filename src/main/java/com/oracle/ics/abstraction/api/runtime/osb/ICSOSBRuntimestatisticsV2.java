/*
 * Implements the runtime statistics interface on top of the service bus: it gathers monitored
 * proxy and business service references, builds statistics retrieval queries, passes log queries
 * to ICSLogReader, and packages flow, audit, diagnostic and incident logs as zip files. The flow,
 * audit and diagnostic downloads share one path. Each reads Log objects and writes each server's
 * lines into a per-server folder under a random UUID folder in the ICS temp area. It then adds
 * environment.txt, lists the files, zips them into log.zip one level above the staging folder,
 * deletes the staging folder in a finally block and returns a map describing the zip. Flow
 * downloads use getAllFiles and writeZipFile, which keep AdminServer folders out; the other
 * downloads use getAllServerFiles and writeServerLogsToZipFile, which do not exclude a top-level
 * AdminServer folder. A private aggregation routine turns per-proxy counts into project totals and
 * stores them on the matching activated design-time project.
 */
package com.oracle.ics.abstraction.api.runtime.osb;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.monitoring.ServiceResourceStatistic;
import com.bea.wli.monitoring.statistics.retrieval.RetrievalQuery;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.management.query.BusinessServiceQuery;
import com.bea.wli.sb.management.query.ProxyServiceQuery;
import com.bea.wli.sb.service.monitoring.ServiceStatistics;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSOfflineOSB;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.runtime.ICSLogQueryInput;
import com.oracle.ics.abstraction.api.runtime.ICSRuntimeStatistics;
import com.oracle.ics.abstraction.api.runtime.Log;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;
import oracle.ics.common.utils.InstallerPropertiesReader;
import oracle.jrf.ServerPlatformSupportFactory;
import oracle.soa.jmx.federation.JMXFederationHelper;

public class ICSOSBRuntimestatisticsV2 implements ICSRuntimeStatistics {
	ICSOfflineOSB offlineMode = null;
	private ConfigService configService = null;

	private static String AUDIT_LOG_FILE_NAME = "ics-audit.log";

	public ICSOSBRuntimestatisticsV2() throws ICSAbstractionException {}

	/**
	 * Wraps the arguments in a fixed-size list and then an unmodifiable view, so callers can
	 * neither add, remove nor replace elements.
	 */
	protected static List<String> mklist( String... s) {
		return Collections.unmodifiableList( Arrays.asList( s));
	}

	/**
	 * Transport message count, error count and response time statistic names, in that order.
	 */
	public static final List<String> SUMMARY_STATISTICS_LIST =
			mklist(
					ServiceStatistics.TRANSPORT_MESSAGE_COUNT_STR,
					ServiceStatistics.TRANSPORT_ERROR_COUNT_STR,
					ServiceStatistics.TRANSPORT_RESPONSE_TIME_STR
					);
	HashMap<Ref, ServiceResourceStatistic> businessResourcesMap = null;
	HashMap<Ref, ServiceResourceStatistic>  proxyResourcesMap = null;
	Map<String, Integer> mapPrxyRef = new HashMap<String, Integer>();
	Ref[] bsRefs = null;
	Ref[] psRefs = null;


	/**
	 * Builds a RetrievalQuery over the given refs and statistic names, optionally limited to one
	 * managed server, with the referencer and aggregation interval passed through unchanged.
	 */
	public static RetrievalQuery makeRetrievalQuery(
			List<Ref> refs,
			List<String> stats,
			String managedServerName,
			boolean hasMessages,
			String referencer,
			long aggregationInterval
			) {
		// An empty server name is treated like null, so both give a null server set instead of a
		// set holding an empty string.
		if( managedServerName != null && ( managedServerName.length() == 0)) {
			managedServerName = null;
		}

		Set<String> servers =
				(managedServerName == null)? null : Collections.singleton( managedServerName);

		// The predicate list is empty unless hasMessages is set, in which case it holds only the
		// transport message-count statistic name.
		List<String> predicateList = new ArrayList<String>();
		if (hasMessages) {
			String predicate = ServiceStatistics.TRANSPORT_MESSAGE_COUNT_STR;
			predicateList.add(predicate);
		}


		RetrievalQuery query =
				new RetrievalQuery(
						refs,
						stats,
						servers,
						aggregationInterval,
						referencer,
						predicateList
						);

		return query;
	}


	/**
	 * Recursively removes the folder via ICSUtils.delete and does nothing if the path does not
	 * exist. Any exception is logged and swallowed, so cleanup in a caller's finally block cannot
	 * replace that caller's result or exception.
	 */
	private void deleteLogDir(String logsDir) {
		try{
			File logsDirectory = new File(logsDir);
			if(logsDirectory.exists()) {
				ICSUtils.delete(logsDirectory);
				Diag.ABSTRACTION_API.info("**deleted tmp file*****"+logsDir);
			}
		}
		catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while deleting the directory : " +logsDir);
		}
	}

	


	public enum EndpointUriStatus {
		NOT_APPLICABLE, ONLINE, OFFLINE, PARTIAL;
	}


	/**
	 * Reads the current config context through ALSBConfigService, keeps its ConfigService in the
	 * configService field, and returns proxy references first, then business references, in one
	 * new list sized for both sets.
	 */
	public List<Ref> getServices() throws Exception {
		configService = ALSBConfigService.get().getConfigService();
		ConfigMBean mbean = configService.getConfigContext(null).getConfigMBean();	
		ProxyServiceQuery pq = new ProxyServiceQuery();
		BusinessServiceQuery bq = new BusinessServiceQuery();
		// Only proxies with monitoring enabled that are WSDL-based are selected; the business
		// query is given no filters.
		pq.setMonitoringEnabled(true);
		pq.setWSDLBasedService(true);

		Set<Ref> prefs = mbean.getResources(pq);
		prefs.iterator();
		Set<Ref> brefs = mbean.getResources(bq);
		List<Ref> services = null;

		services = new ArrayList<Ref>(prefs.size() + brefs.size());
		services.addAll(prefs);
		services.addAll(brefs);
		return services;
	}






	/**
	 * Returns null, so callers must be ready for a null list.
	 */
	@Override
	public List<ICSDeployedProjectsData> getDeployedProjectsData() throws ICSAbstractionException {
		return null;
	}

	/**
	 * Delegates to a new ICSLogReader; an ICSAbstractionException is wrapped in a new one without
	 * logging, unlike the other log methods here.
	 */
	@Override
	public List<Log> getAuditLogRecords(ICSLogQueryInput queryInput) throws ICSAbstractionException{
		ICSLogReader reader = new ICSLogReader();
		List<Log> logList = new ArrayList<Log>();
		try{
			logList = reader.getAuditRecords(queryInput);
		}
		catch(ICSAbstractionException e) {
			throw new ICSAbstractionException(e);
		}

		return logList;
	}

	/**
	 * Calls getLogs with -1; the initial empty list is replaced by the reader's result, and a
	 * failure is logged with the RUNTIME_DATAERROR message before being wrapped and rethrown.
	 */
	@Override
	public List<Log> getLogActivites()  throws ICSAbstractionException{
		ICSLogReader reader = new ICSLogReader();
		List<Log> logList = new ArrayList<Log>();
		try{
			logList = reader.getLogs(-1);
		}
		catch(ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}

		return logList;
	}
	
	/**
	 * Same pattern as getLogActivites, but the reader is built inside the try block and the query
	 * input is passed through unchanged.
	 */
	@Override
	public List<Log> getLogRecords(ICSLogQueryInput queryInput)  throws ICSAbstractionException{
		List<Log> logList = new ArrayList<Log>();
		try{
			ICSLogReader reader = new ICSLogReader();
			logList = reader.getLogRecords(queryInput);
		}
		catch(ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}

		return logList;
	}

	/**
	 * Identical to getLogActivites except that getLogs receives 10000 instead of -1.
	 */
	@Override
	public List<Log> getAllLogActivites()  throws ICSAbstractionException{
		ICSLogReader reader = new ICSLogReader();
		List<Log> logList = new ArrayList<Log>();
		try{
			logList = reader.getLogs(10000);
		}
		catch(ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}

		return logList;
	}


	/**
	 * Per-server audit files go under the icsauditlogs subfolder of a fresh UUID folder. That
	 * subfolder is deleted in the finally block while log.zip stays in the UUID folder. Returns
	 * null when no zip file exists, otherwise the zip's name, absolute path and the UUID folder.
	 */
	@Override
	public Map<String, String> getIcsAuditLogs(long start, long end) throws ICSAbstractionException {

		Map<String, String> map = null;
		String domainTmpDir = null;
		try {			
			domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);

		}catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for downloading log");
			throw new ICSAbstractionException(exc);
		}
		// A random UUID gives each call its own staging folder, so concurrent downloads do not
		// write into the same files.
		UUID uuid = UUID.randomUUID();
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		tmpDirStringBuilder.append(File.separatorChar).append("/tmp/downloadlogs/").append(uuid);
		String logsDir = tmpDirStringBuilder.toString();
		String downloadLogsDir = logsDir + File.separatorChar+"icsauditlogs"+File.separatorChar;
		ICSLogReader reader = new ICSLogReader();
		// The audit file name comes from the icsAuditLogFileName property, with ics-audit.log
		// passed as the fallback value.
		String auditLogFileName = ICSCommonUtils.getPropertyValue("icsAuditLogFileName", AUDIT_LOG_FILE_NAME);
		try {			
			List<Log> logList = new ArrayList<Log>();			
			// Records come from the database when design-time audit logging in the database is
			// enabled or gov mode is on; only that branch uses start and end, while the file
			// branch passes just the audit file name.
			if(ICSCommonUtils.isDTAuditLogInDBEnabled() || ICSCommonUtils.isGovMode() ) {
				logList = reader.getLogLinesFromDB(start, end);
			}else {
				logList = reader.fetchLogs(auditLogFileName);
			}			
			// Each Log becomes downloadLogsDir/<server>/<audit file name>, one line per array
			// element with a trailing newline. FileWriter opens without append, so two Log objects
			// for the same server leave only the later one's lines.
			for(Log log : logList) {					
				String servername = log.getServer();
				File logDir = new File(downloadLogsDir+servername);
				if (!logDir.exists())
					logDir.mkdirs();					
				String[] logLines = log.getLogLines();
				File icsFlowlogfile = new File(downloadLogsDir+servername, auditLogFileName);
				icsFlowlogfile.createNewFile();		 

				FileWriter fw = new FileWriter(icsFlowlogfile.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fw);

				for(String aLine : logLines) {
					bw.write(aLine+"\n");		
				}
				icsFlowlogfile.setWritable(true);   
				bw.close();
			}
			// environment.txt is written at the root of the staging folder, so it appears in the
			// zip as a top-level entry beside the server folders.
			createEnvironmentFile(downloadLogsDir);

			File directoryToZip = new File(downloadLogsDir);
			List<File> fileList = new ArrayList<File>();
			getAllServerFiles(directoryToZip, fileList);
			// Passing logsDir makes the zip path logsDir/log.zip, which the next lines check; zip
			// errors are only logged, so a missing file is how failure shows up here.
			writeServerLogsToZipFile(directoryToZip, fileList,logsDir);
			File file = new File(logsDir+"/log.zip");
			if(file != null && file.exists() && file.isFile()) {
				map = new HashMap<String, String>(); 
				map.put("icslogfilename", file.getName());
				map.put("icslogfilelocation", file.getAbsolutePath());
				map.put("icslogfolderlocation", logsDir);
			}
		} catch (Exception e) {
			throw new ICSAbstractionException(e);
		}finally {
			// Only the staging subfolder is removed; the zip one level up must stay so the caller
			// can fetch it from the returned location.
			deleteLogDir(downloadLogsDir);
		}

		return map;
	}

	/**
	 * Passes -1 for both bounds; they only matter when the database branch of the ranged version
	 * is taken.
	 */
	@Override
	public Map<String, String> getIcsAuditLogs() throws ICSAbstractionException {
		return getIcsAuditLogs(-1,-1);
	}	

	/**
	 * Downloads the flow log with the same staging, environment file, zip and cleanup steps as the
	 * audit download. It always reads from the flow log file and zips with the
	 * AdminServer-filtering helpers. The returned map has the zip name and path but no folder
	 * entry.
	 */
	@Override	
	public Map<String, String> getIcsActivitiesLogFileDetails() throws ICSAbstractionException {
		Map<String, String> map = null;
		File icsFlowlogfile = null;
		BufferedWriter bw = null;
		String icslogFileName = null;
		try{
			// The file name comes from the icsLogFileName property with ics-flow.log passed as the
			// fallback; errors here are logged and not rethrown.
			icslogFileName = ICSCommonUtils.getPropertyValue("icsLogFileName", "ics-flow.log"); 
		}
		catch (Throwable t) {
			Diag.ABSTRACTION_API.severe("Error loading logging properties." + t);
		}
		UUID uuid = UUID.randomUUID();
		String domainTmpDir = null;
		try {			
			domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for downloading log");
			throw new ICSAbstractionException(exc);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		tmpDirStringBuilder.append(File.separatorChar).append("/tmp/downloadlogs/").append(uuid);
		String logsDir = tmpDirStringBuilder.toString();
		String downloadLogsDir = new StringBuilder(logsDir).append(File.separatorChar).append("icsflowlogs/").toString();		
		ICSLogReader reader = new ICSLogReader();
		List<Log> logList = new ArrayList<Log>();
		try{	 
			logList = reader.fetchLogs(icslogFileName);

			// Both values are looked up once before the loop; the admin server comparison below
			// ignores case.
			String adminServerName = ServerPlatformSupportFactory.getInstance().getAdminServerName();
			boolean isCompactDomain = JMXFederationHelper.isCompactDomain();
			// Each server folder is created before the admin check, so a skipped admin server
			// still leaves an empty folder, which adds nothing to the zip because only files are
			// zipped.
			for(Log log : logList) {					
				String servername = log.getServer();
				File logDir = new File(downloadLogsDir+servername);
				if (!logDir.exists())
					logDir.mkdirs();

				if (!isCompactDomain && servername.equalsIgnoreCase(adminServerName)) {
					/*
					 * In a non-compact domain the admin server's log
					 * is not included in the download.
					 */
					continue;
				}

				String[] logLines = log.getLogLines();
				icsFlowlogfile = new File(downloadLogsDir+servername, icslogFileName);
				icsFlowlogfile.createNewFile();		 

				FileWriter fw = new FileWriter(icsFlowlogfile.getAbsoluteFile());
				bw = new BufferedWriter(fw);

				for(String aLine : logLines) {
					bw.write(aLine+"\n");		
				}
				icsFlowlogfile.setWritable(true);   
				bw.close();
			}
			createEnvironmentFile(downloadLogsDir);					

			File directoryToZip = new File(downloadLogsDir);
			List<File> fileList = new ArrayList<File>();
			// getAllFiles does not descend into folders named AdminServer, and writeZipFile also
			// skips files whose parent has that name; together they keep such logs out of the zip.
			getAllFiles(directoryToZip, fileList);
			writeZipFile(directoryToZip, fileList,logsDir);
			File file = new File(logsDir+"/log.zip");
			if(file != null && file.exists() && file.isFile()) {
				map = new HashMap<String, String>(); 
				map.put("icslogfilename", file.getName());
				map.put("icslogfilelocation", file.getAbsolutePath());
			}
			Diag.ABSTRACTION_API.info("**icsflowlogs zip is created in*****"+file.getAbsolutePath());
		}
		catch(ICSAbstractionException e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		catch(Exception e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		finally {
			deleteLogDir(downloadLogsDir);
		}
		return map;
	}

	/**
	 * Aggregates per-proxy statistics into one ICSDeployedProjectsData per map key, where each key
	 * is a project name with an optional suffix after the last underscore. Every project is added
	 * to the returned list, and is also written back through ICSUtils when an activated ICSProject
	 * matches its code and version.
	 */
	private List<ICSDeployedProjectsData> process(Map<String, List<ICSProjectServiceRefData>> mapList) throws ICSAbstractionException {
		List<ICSDeployedProjectsData> projtsList = new ArrayList<ICSDeployedProjectsData>();
		Set<String> key = mapList.keySet();
		for (String prjName : key) {
			ICSDeployedProjectsData project = new ICSDeployedProjectsData();
			String code = null;
			String version = null;
			// Example: "Orders_01" gives index 6, code "Orders" and version "01". With no
			// underscore the index is -1, so code and version both equal the whole name; for "_x"
			// the index is 0, so code is "_x" and version "x".
			int index = prjName.lastIndexOf("_");
			if (index > 0) {
				code = prjName.substring(0, index);
			} else {
				code = prjName;
			}
			version = prjName.substring(index + 1, prjName.length());
			List<ICSProjectServiceRefData> prjList = mapList.get(prjName);
			Iterator<ICSProjectServiceRefData> it = prjList.iterator();
			Map<String, ICSProjectServiceRefData> proxyMap = new HashMap<String, ICSProjectServiceRefData>();
			// Proxies fill at most two slots: names containing "PS" (case-sensitive) other than
			// omsSubscribePS go to sourceProxy, omsSubscribePS in any letter case goes to
			// omsProxy, and other names are ignored. A later proxy for the same slot overwrites an
			// earlier one.
			while (it.hasNext()) {
				ICSProjectServiceRefData data = it.next();
				// Only the five statistic fields are copied into a fresh object; the proxy name is
				// not carried over.
				ICSProjectServiceRefData proxydata = new ICSProjectServiceRefData();
				String name = data.getProxyName();
				if (name.contains("PS") && !name.equalsIgnoreCase("omsSubscribePS")) {
					proxydata.setTotalTimetaken(data.getTotalTimetaken());
					proxydata.setAverageResponseTime(data.getAverageResponseTime());
					proxydata.setSuccessInstances(data.getSuccessInstances());
					proxydata.setErrorInstances(data.getErrorInstances());
					proxydata.setTotalRuns(data.getTotalRuns());
					proxyMap.put("sourceProxy", proxydata);
				} else if (name.equalsIgnoreCase("omsSubscribePS")) {
					proxydata.setTotalTimetaken(data.getTotalTimetaken());
					proxydata.setAverageResponseTime(data.getAverageResponseTime());
					proxydata.setSuccessInstances(data.getSuccessInstances());
					proxydata.setErrorInstances(data.getErrorInstances());
					proxydata.setTotalRuns(data.getTotalRuns());
					proxyMap.put("omsProxy", proxydata);
				}
			}

			// All totals stay zero when no slot is filled, or when only omsProxy is filled, since
			// the single-slot branch reads only sourceProxy.
			double totalTimeTaken = 0;
			double avgResponseTime = 0;
			long sucCount = 0;
			long errorCount = 0;
			long msgesCount = 0;

			// With only two possible keys, a size of two means both slots are filled.
			if (proxyMap.size() >= 2) {
				ICSProjectServiceRefData sourceProxy = proxyMap.get("sourceProxy");
				ICSProjectServiceRefData omsProxy = proxyMap.get("omsProxy");
				if (sourceProxy != null && omsProxy != null) {
					msgesCount = sourceProxy.getTotalRuns();
					long sourceErrorCount = sourceProxy.getErrorInstances();
					long omsMessageCount = omsProxy.getTotalRuns();
					long omcsErrorCount = omsProxy.getErrorInstances();
					// Example: source runs 10 with 2 errors, oms runs 8 with 1 error. sucCount is
					// 8-1=7, errorCount becomes 2, and since 8<10 it becomes 2+1=3. With 10 oms
					// runs instead, sucCount is 9 and the else branch gives 10-2-9+2=1.
					sucCount = omsMessageCount - omcsErrorCount;
					if(sourceErrorCount > 0)
						errorCount = sourceErrorCount;
					if(omsMessageCount < msgesCount)
						errorCount = sourceErrorCount + omcsErrorCount;
					else
						errorCount = msgesCount - sourceErrorCount - sucCount + errorCount;
					// Average and total times of the two proxies are summed, not averaged.
					avgResponseTime = sourceProxy.getAverageResponseTime() + omsProxy.getAverageResponseTime();
					totalTimeTaken = sourceProxy.getTotalTimetaken() + omsProxy.getTotalTimetaken();
				}
			} else if (proxyMap.size() == 1) {
				ICSProjectServiceRefData sourceProxy = proxyMap.get("sourceProxy");
				if (sourceProxy != null) {
					msgesCount = sourceProxy.getTotalRuns();
					sucCount = sourceProxy.getSuccessInstances();
					errorCount = sourceProxy.getErrorInstances();
					avgResponseTime = sourceProxy.getAverageResponseTime();
					totalTimeTaken = sourceProxy.getTotalTimetaken();
				}

			}
			project.setTotalAvgResponseTime(avgResponseTime);
			project.setTotalCount(msgesCount);
			project.setTotalErrorCount(errorCount);
			project.setTotalSuccessCount(sucCount);
			project.setTotalResponseTime(totalTimeTaken);
			// getDependentProject may return null, which fails the instanceof test, so no update
			// is made; the project is still added to the list.
			ICSResource icsResource = getDependentProject(code, version);
			if (icsResource instanceof ICSProject && icsResource.getPersistedState().equalsIgnoreCase(ICSResource.PersistedState.ACTIVATED.toString())) {
				ICSUtils.updateDeployedProjectsData(icsResource, project);
			}
			projtsList.add(project);

		}
		return projtsList;
	}

	/**
	 * Searches the DESIGNTIME store by code and version and returns the first result that is an
	 * ICSProject in ACTIVATED state, or null if none matches.
	 */
	private ICSProject getDependentProject(String code, String majorVersion) throws ICSAbstractionException {
		ICSProject dependentProject = null;
		List<ICSResource> resource = ICSStoreFactory.getICSStoreV2("DESIGNTIME").searchProjectByCode(code, majorVersion);
		for (ICSResource icsResource : resource) {
			if (ICSResource.PersistedState.ACTIVATED.toString().equalsIgnoreCase(
					icsResource.getPersistedState()) && icsResource instanceof ICSProject) {
				ICSProject  projRes = (ICSProject) icsResource;
				dependentProject = projRes;
				break;
			} 
		}

		return dependentProject;
	}

	/**
	 * Appends every entry under dir, folders included, each folder before its contents. A folder
	 * named AdminServer (any case) is appended but not descended into. If a folder cannot be
	 * listed, listFiles returns null, the resulting exception is logged, and entries gathered so
	 * far are kept.
	 */
	public static void getAllFiles(File dir, List<File> fileList) {
		try {
			File[] files = dir.listFiles();
			for (File file : files) {
				fileList.add(file);
				if (file.isDirectory() && (!file.getName().equalsIgnoreCase("AdminServer"))) {

					getAllFiles(file, fileList);
				} 
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		}

	}

	/**
	 * Without a target folder the zip is named after directoryToZip and, being a relative path, is
	 * created in the process working directory.
	 */
	public static void writeZipFile(File directoryToZip, List<File> fileList) {
		writeZipFile(directoryToZip, fileList, null);
	}
	public static void writeZipFile(File directoryToZip, List<File> fileList, String dirName) {

		try {
			// Example: dirName "/t/abc" gives "/t/abc/log" and so the file /t/abc/log.zip.
			String zipFileName = (dirName == null)
					? directoryToZip.getName() :
						dirName+"/log";
			FileOutputStream fos = new FileOutputStream(zipFileName+".zip");
			ZipOutputStream zos = new ZipOutputStream(fos);
			for (File file : fileList) {
				// Folders are skipped because entries are added per file, and so are files
				// directly inside a folder named AdminServer. Errors are logged rather than
				// thrown, so callers notice failure only by a missing or incomplete zip.
				if (!file.isDirectory() && (!file.getParentFile().getName().equalsIgnoreCase("AdminServer"))) {
					addToZip(directoryToZip, file, zos);
				}
			}
			zos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		}
	}

	/**
	 * Writes one file as an entry named by its path relative to directoryToZip. Exceptions are
	 * logged and swallowed despite the throws clause, so the caller moves on to the next file.
	 */
	public static void addToZip(File directoryToZip, File file, ZipOutputStream zos) throws FileNotFoundException, IOException {
		try {
			FileInputStream fis = new FileInputStream(file);
			// Example: root /t/u/icsflowlogs and file /t/u/icsflowlogs/ms1/ics-flow.log give the
			// entry ms1/ics-flow.log; the +1 drops the separator. Canonical paths carry no
			// trailing separator, so the prefix length holds even though callers build the root
			// with a trailing slash.
			String zipFilePath = file.getCanonicalPath().substring(directoryToZip.getCanonicalPath().length() + 1, file.getCanonicalPath().length());
			ZipEntry zipEntry = new ZipEntry(zipFilePath);
			zos.putNextEntry(zipEntry);

			byte[] bytes = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((length = fis.read(bytes)) >= 0) {
				zos.write(bytes, 0, length);
			}
			zos.closeEntry();
			fis.close();
		} catch (FileNotFoundException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		}

	}

	/**
	 * Downloads diagnostic logs: each Log supplies its own file name and is written under
	 * icsserverlogs/<server>. Zipping uses the helpers that keep AdminServer files, and the map
	 * also holds the zip's parent folder as icslogfolderlocation.
	 */
	@Override
	public Map<String, String> getServerDiagosticLogs() throws ICSAbstractionException {
		Map<String, String> map = null;
		File icsFlowlogfile = null;
		BufferedWriter bw = null;		 
		UUID uuid = UUID.randomUUID();
		String domainTmpDir = null;
		try {			
			domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for log download");
			throw new ICSAbstractionException(exc);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		tmpDirStringBuilder.append("/tmp/downloadlogs/").append(uuid);
		String logsDir = tmpDirStringBuilder.toString();
		String downloadLogsDir = new StringBuilder(logsDir).append(File.separatorChar).append("icsserverlogs/").toString();		
		ICSLogReader reader = new ICSLogReader();
		List<Log> logList = new ArrayList<Log>();
		try{	 
			// The reader returns whole log files per server, each with its own name, rather than
			// one fixed log file.
			logList = reader.getLogsFiles();
			for(Log log : logList) {					
				String servername = log.getServer();
				String[] logLines = log.getLogLines();
				File logDir = new File(downloadLogsDir+servername);
				if (!logDir.exists())
					logDir.mkdirs();
				// Logs with the same server and file name overwrite each other, since FileWriter
				// truncates the file it opens.
				icsFlowlogfile = new File(downloadLogsDir+servername, log.getLogName());
				icsFlowlogfile.createNewFile();		 

				FileWriter fw = new FileWriter(icsFlowlogfile.getAbsoluteFile());
				bw = new BufferedWriter(fw);

				for(String aLine : logLines) {
					bw.write(aLine+"\n");		
				}
				icsFlowlogfile.setWritable(true);   
				bw.close();
			}
			createEnvironmentFile(downloadLogsDir);

			File directoryToZip = new File(downloadLogsDir);
			List<File> fileList = new ArrayList<File>();
			getAllServerFiles(directoryToZip, fileList);
			writeServerLogsToZipFile(directoryToZip, fileList,logsDir);
			File file = new File(logsDir+"/log.zip");
			if(file != null && file.exists() && file.isFile()) {
				map = new HashMap<String, String>(); 
				map.put("icslogfilename", file.getName());
				map.put("icslogfilelocation", file.getAbsolutePath());
				map.put("icslogfolderlocation", file.getParent());
			}
			Diag.ABSTRACTION_API.info("**icsserverlogs zip is created in*****"+file.getAbsolutePath());
		}
		catch(ICSAbstractionException e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		catch(Exception e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		finally {
			deleteLogDir(downloadLogsDir);	
		}
		return map;
	}

	/**
	 * Time-bounded variant of the diagnostic download: the bounds go to getLogsFiles and lines
	 * come from getLogEntries rather than getLogLines, while the staging, zip, map keys and
	 * cleanup match the untimed version.
	 */
	@Override
	public Map<String, String> getServerDiagosticLogs(Long fromTime_milliseconds, Long toTime_milliseconds) throws ICSAbstractionException {
		Map<String, String> map = null;
		File icsFlowlogfile = null;
		FileOutputStream ioFile = null;
		BufferedWriter bw = null;		 
		UUID uuid = UUID.randomUUID();
		String domainTmpDir = null;
		try {			
			domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for log download");
			throw new ICSAbstractionException(exc);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		tmpDirStringBuilder.append("/tmp/downloadlogs/").append(uuid);
		String logsDir = tmpDirStringBuilder.toString();
		String downloadLogsDir = new StringBuilder(logsDir).append(File.separatorChar).append("icsserverlogs/").toString();		
		ICSLogReader reader = new ICSLogReader();
		List<Log> logList = new ArrayList<Log>();
		try{	 
			logList = reader.getLogsFiles(fromTime_milliseconds, toTime_milliseconds);

			for(Log log : logList) {					
				String servername = log.getServer();
				List<String> logLines = log.getLogEntries();
				File logDir = new File(downloadLogsDir+servername);
				if (!logDir.exists())
					logDir.mkdirs();
				icsFlowlogfile = new File(downloadLogsDir+servername, log.getLogName());
				icsFlowlogfile.createNewFile();
				ioFile = new FileOutputStream(icsFlowlogfile);
				FileWriter fw = new FileWriter(icsFlowlogfile.getAbsoluteFile());
				bw = new BufferedWriter(fw);

				for(String aLine : logLines) {
					bw.write(aLine+"\n");		

				}
				icsFlowlogfile.setWritable(true);   
				bw.close();
				ioFile.close();
			}

			createEnvironmentFile(downloadLogsDir);

			File directoryToZip = new File(downloadLogsDir);
			List<File> fileList = new ArrayList<File>();
			getAllServerFiles(directoryToZip, fileList);

			writeServerLogsToZipFile(directoryToZip, fileList,logsDir);
			File file = new File(logsDir+"/log.zip");
			if(file != null && file.exists() && file.isFile()) {
				map = new HashMap<String, String>(); 
				map.put("icslogfilename", file.getName());
				map.put("icslogfilelocation", file.getAbsolutePath());
				map.put("icslogfolderlocation", file.getParent());
			}
			Diag.ABSTRACTION_API.info("**icsserverlogs zip is created in*****"+file.getAbsolutePath());
		}
		catch(ICSAbstractionException e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		catch(Exception e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		finally {
			deleteLogDir(downloadLogsDir);	
		}
		return map;
	}

	/**
	 * Writes environment.txt in dir with one "label : value" line per setting; FileWriter
	 * truncates any existing file. An exception from any lookup propagates to the caller, whose
	 * catch turns it into an ICSAbstractionException.
	 */
	private void createEnvironmentFile(String dir) throws IOException,Exception{
		File envDetailsFile = new File(dir, "environment.txt");
		envDetailsFile.createNewFile();
		FileWriter fw = new FileWriter(envDetailsFile.getAbsoluteFile());
		BufferedWriter bw = new BufferedWriter(fw);
		// Each label is left-justified to 42 characters, for example "Mode" followed by 38 spaces,
		// so every colon lands in the same column.
		bw.write(String.format("%-42s","AgentFeature Enabled")+" : "+ICSCommonUtils.isAgentsFeatureModeEnabled()+"\n");
		bw.write(String.format("%-42s","BuildLabel")+" : "+ICSCommonUtils.getBuildLabel()+"\n");
		bw.write(String.format("%-42s","ICS Edition")+" : "+ICSCommonUtils.getIcsEdition()+"\n");
		bw.write(String.format("%-42s","Designtime Persistence mode")+" : "+ICSPersistenceManagerFactory.getPersistenceManagerV2().getDesigntimePersistenceMode()+"\n");
		bw.write(String.format("%-42s","Feature mode")+" : "+ICSCommonUtils.getFeatureMode()+"\n");
		bw.write(String.format("%-42s","Installation last modified date")+" : "+InstallerPropertiesReader.getLastModified()+"\n");
		bw.write(String.format("%-42s","Mode")+" : "+ICSCommonUtils.getICSMode().toString().trim()+"\n");
		bw.write(String.format("%-42s","Original Version")+" : "+ICSCommonUtils.getOriginalVersion()+"\n");
		bw.write(String.format("%-42s","Recommendation Engine Publish Enabled flag")+" : "+ICSCommonUtils.isRecommendationEnginePublishEnabled()+"\n");
		bw.write(String.format("%-42s","Upgrade Type")+" : "+ICSCommonUtils.getLastUpgradeType()+"\n");
		bw.write(String.format("%-42s","POD Name")+" : "+ICSCommonUtils.getPodName()+"\n");
		bw.write(String.format("%-42s","Version")+" : "+ICSCommonUtils.getVersion()+"\n");
		envDetailsFile.setWritable(true);   
		bw.close();

	}


	/**
	 * Zips an existing folder as it is, with no staging copy, no environment.txt and no cleanup
	 * afterwards; entries are relative to downloadDir and the zip goes to a fresh UUID folder in
	 * the temp area.
	 */
	@Override
	public Map<String, String> getServerIncidents(String downloadDir) throws ICSAbstractionException {

		Map<String, String> map = null;
		try	{
			File directoryToZip = new File(downloadDir);
			List<File> fileList = new ArrayList<File>();

			UUID uuid = UUID.randomUUID();
			String domainTmpDir = null;
			try {			
				domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
			}catch (Exception exc) {
				Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for server log download");
				throw new ICSAbstractionException(exc);
			}
			StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
			tmpDirStringBuilder.append(File.separatorChar).append("/tmp/downloadlogs/").append(uuid);

			String logsDir = 	tmpDirStringBuilder.toString();			
			getAllServerFiles(directoryToZip, fileList);
			// Creating logsDir/incident also creates logsDir itself, which must exist because
			// FileOutputStream does not create parent folders for log.zip; any earlier incident
			// folder is deleted first.
			File tempDir = new File(logsDir+"/incident");
			if (tempDir.exists())
				ICSUtils.delete(tempDir);
			tempDir.mkdirs();

			writeServerLogsToZipFile(directoryToZip, fileList,logsDir);

			String incidentZip = logsDir+"/log.zip";

			File file = new File(incidentZip);

			if(file != null && file.exists() && file.isFile()) {
				map = new HashMap<String, String>(); 
				map.put("icslogfilename", file.getName());
				map.put("icslogfilelocation", file.getAbsolutePath());
			}
			Diag.ABSTRACTION_API.info("**icsincident zip is created in*****"+file.getAbsolutePath());

		}
		catch(Exception e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		return map;
	}

	/**
	 * Like getAllFiles, but the top level has no AdminServer check, so a top-level AdminServer
	 * folder is listed along with its direct contents; deeper levels go through getAllFiles and
	 * its AdminServer rule.
	 */
	public static void getAllServerFiles(File dir, List<File> fileList) {
		try {
			File[] files = dir.listFiles();
			for (File file : files) {
				fileList.add(file);
				if (file.isDirectory()) {
					getAllFiles(file, fileList);
				} 
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		}

	}

	public static void writeServerLogsToZipFile(File directoryToZip, List<File> fileList) {
		writeServerLogsToZipFile(directoryToZip, fileList, null);
	}

	/**
	 * Same as writeZipFile except that only folders are skipped; files inside AdminServer folders
	 * are kept.
	 */
	public static void writeServerLogsToZipFile(File directoryToZip, List<File> fileList, String dirName) {

		try {
			String zipFileName = (dirName == null)
					? directoryToZip.getName() :
						dirName+"/log";
			FileOutputStream fos = new FileOutputStream(zipFileName+".zip");
			ZipOutputStream zos = new ZipOutputStream(fos);
			for (File file : fileList) {
				if (!file.isDirectory()) {
					addToZip(directoryToZip, file, zos);
				}
			}
			zos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
		}
	}

	/**
	 * Time-bounded flow-log download: fetchLogs receives both bounds, and a Log with null or empty
	 * entries still produces an empty file. The admin-server skip, the AdminServer-filtering zip
	 * helpers, the cleanup and the returned keys match the untimed version.
	 */
	@Override
	public Map<String, String> getIcsActivitiesLogFileDetails(Long fromTime_milliseconds,Long toTime_milliseconds)
			throws ICSAbstractionException {
		Map<String, String> map = null;
		File icsFlowlogfile = null;
		FileOutputStream ioFile = null;
		BufferedWriter bw = null;
		String  icslogFileName = null;
		try{
			icslogFileName = ICSCommonUtils.getPropertyValue("icsLogFileName", "ics-flow.log");
		}
		catch (Throwable t) {
			Diag.ABSTRACTION_API.severe("Error loading logging properties." + t);
		}

		UUID uuid = UUID.randomUUID();
		String domainTmpDir = null;
		try {			
			domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
		}catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for downloading log");
			throw new ICSAbstractionException(exc);
		}
		StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
		tmpDirStringBuilder.append(File.separatorChar).append("/tmp/downloadlogs/").append(uuid);
		String logsDir = tmpDirStringBuilder.toString();
		String downloadLogsDir = new StringBuilder(logsDir).append(File.separatorChar).append("icsflowlogs/").toString();		
		ICSLogReader reader = new ICSLogReader();
		List<Log> logList = new ArrayList<Log>();
		try{
			logList = reader.fetchLogs(fromTime_milliseconds, toTime_milliseconds);	 
			String adminServerName = ServerPlatformSupportFactory.getInstance().getAdminServerName();
			boolean isCompactDomain = JMXFederationHelper.isCompactDomain();

			for(Log log : logList) {
				String servername = log.getServer(); 
				File logDir = new File(downloadLogsDir+servername);
				if (!logDir.exists())
					logDir.mkdirs();

				if (!isCompactDomain && servername.equalsIgnoreCase(adminServerName)) {
					/*
					 * In a non-compact domain the admin server's log
					 * is not included in the download.
					 */
					continue;
				}
				icsFlowlogfile = new File(downloadLogsDir+servername, icslogFileName);
				icsFlowlogfile.createNewFile();		 
				FileWriter fw = new FileWriter(icsFlowlogfile.getAbsoluteFile());
				bw = new BufferedWriter(fw);
				// getLogEntries is checked before use, so both null and empty lists leave an empty
				// file rather than no file.
				if (log.getLogEntries() != null && log.getLogEntries().size() > 0) {
					for(String aLine : log.getLogEntries()) {
						bw.write(aLine+"\n");					
					}
				}
				icsFlowlogfile.setWritable(true); 
				bw.close();
			}
			createEnvironmentFile(downloadLogsDir);

			File directoryToZip = new File(downloadLogsDir);
			List<File> fileList = new ArrayList<File>();
			getAllFiles(directoryToZip, fileList);
			writeZipFile(directoryToZip, fileList,logsDir);
			File file = new File(logsDir+"/log.zip");
			if(file != null && file.exists() && file.isFile()) {
				map = new HashMap<String, String>(); 
				map.put("icslogfilename", file.getName());
				map.put("icslogfilelocation", file.getAbsolutePath());
			}
			Diag.ABSTRACTION_API.info("**icsflowlogs zip is created in*****"+file.getAbsolutePath());
		}
		catch(ICSAbstractionException e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		catch(Exception e) {
			Diag.ABSTRACTION_API.info(ICSUtils.getICSResourceMessage("RUNTIME_DATAERROR")+e.getMessage());
			throw new ICSAbstractionException(e);
		}
		finally {
			deleteLogDir(downloadLogsDir);			
		}
		return map;
	}


}
