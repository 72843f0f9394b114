/*
 * Defines the queries a runtime statistics provider answers: deployed project data, activity and
 * audit records as Log lists, and log file, diagnostic and incident details as string maps.
 * ICSIntegrationRuntimeFactory supplies an implementation only inside the server JVM. Several
 * queries come in pairs, one unbounded and one limited to a from/to time range. Failures surface
 * as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.runtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;

import java.util.List;
import java.util.Map;

public interface ICSRuntimeStatistics {

    public List<ICSDeployedProjectsData> getDeployedProjectsData() throws ICSAbstractionException;

    public List<Log> getLogActivites() throws ICSAbstractionException;

    public List<Log> getLogRecords(ICSLogQueryInput queryInput) throws ICSAbstractionException;

    public List<Log> getAllLogActivites() throws ICSAbstractionException;

    public List<Log> getAuditLogRecords(ICSLogQueryInput queryInput) throws ICSAbstractionException;

    public Map<String, String> getIcsActivitiesLogFileDetails() throws ICSAbstractionException;

    public Map<String, String> getServerDiagosticLogs() throws ICSAbstractionException;

    public Map<String, String> getIcsAuditLogs() throws ICSAbstractionException;

    /**
     * Takes primitive long bounds, while the other ranged queries take Long and so can receive
     * null.
     */
    public Map<String, String> getIcsAuditLogs(long fromtime, long totime) throws ICSAbstractionException;

    public Map<String, String> getServerDiagosticLogs(Long fromtime, Long totime) throws ICSAbstractionException;

    public Map<String, String> getIcsActivitiesLogFileDetails(Long fromtime, Long totime) throws ICSAbstractionException;

    public Map<String, String> getServerIncidents(String serverName) throws ICSAbstractionException;



}
