/*
 * Declares the reads and writes of audit log records. Reads return either a map from string keys
 * to lists of strings or a list of Log objects. They are selected by a record count, a time
 * window, an ICSAuditQueryInput or a message GUID. Two insert methods record one user operation on
 * an integration or connection, with its endpoints and a timing value. The clone-pod variant also
 * takes a payload type and a message id. Every method may throw ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAuditQueryInput;
import com.oracle.ics.abstraction.api.runtime.Log;

import java.util.List;
import java.util.Map;

public interface ICSAuditLogManager {
    
    /**
     * Takes the same count parameter as fetchAuditLogObj, which returns Log objects instead of
     * string lists.
     */
    public Map<String, List<String>> fetchAuditLogDetails(int noOfLogs) throws ICSAbstractionException;
    
    public List<Log> fetchAuditLogObj(int noOfLogs) throws ICSAbstractionException;
    
    /**
     * Takes the time window as two long values rather than as date objects.
     */
    public Map<String, List<String>> fetchAuditLogDetailsByDate(long fromTime, long toTime) throws ICSAbstractionException;
    
    public void insertAuditLogDetails(String icsUserName, String operation, String integrationName,
                                                                                     String integrationVersion,
                                                                                     String connectionName,

                                                                                     String connectionRole,
                                                                                     String connectionType,

                                                                                     String sourceEndPoint,
                                                                                     String invokeEndPoint,
                                                                                     long avgProcessingTime) throws ICSAbstractionException;
    public List<com.oracle.ics.abstraction.api.runtime.Log> searchAuditLogs(ICSAuditQueryInput input) throws ICSAbstractionException;

    public List<com.oracle.ics.abstraction.api.runtime.Log> fetchAuditLogDetailedSummary(String messageGUID) throws ICSAbstractionException;
    
    /**
     * Takes a duration where insertAuditLogDetails takes avgProcessingTime. It adds payLoadType
     * and messageId and has no invokeEndPoint.
     */
    public void insertAuditLogForClonePOD(String icsUserName, String operation, String integrationName,
                                                                                                  String integrationVersion,
                                                                                                  String connectionName,
                                                                                                  String connectionRole,
                                                                                                  String connectionType,
                                                                                                  String sourceEndPoint,
                                                                                                  String payLoadType, String messageId,
                                                                                                  long duration)
    throws ICSAbstractionException;
}
