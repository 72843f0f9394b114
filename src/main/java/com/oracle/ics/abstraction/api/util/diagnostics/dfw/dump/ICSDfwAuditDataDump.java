/*
 * Copies the audit log archive into the incident. The runtime statistics object is fetched once in
 * the constructor. executeDump then obtains the WebLogic kernel identity, calls getIcsAuditLogs as
 * that subject, and copies the file at the returned icslogfilelocation path into a unique incident
 * file. If the statistics object could not be created or the copy fails, a failure text is dumped
 * instead.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump;

import com.oracle.ics.abstraction.api.runtime.ICSIntegrationRuntimeFactory;
import com.oracle.ics.abstraction.api.runtime.ICSRuntimeStatistics;
import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.EnumSet;
import java.util.Map;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class ICSDfwAuditDataDump extends ComponentDiagnosticDump {
    private final String DESCRIPTION = "Dumps the designtime auditing information";
    /**
     * Null when the factory threw during construction; because it is final, a failed lookup is
     * never retried for the life of this dump object.
     */
    private final ICSRuntimeStatistics runtimeStatistics;
    public ICSDfwAuditDataDump() {
        runtimeStatistics = getICSRuntimeStatistics();
    }
    public String getOwner() {
        return "ics";
    }

    public String getName() {
        return "auditdata";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories() {
        return EnumSet.of(DiagnosticsCategory.OTHER);
    }

    public String getDumpDescription() {
        return DESCRIPTION;
    }

    /**
     * Logs and swallows any exception, so the constructor never fails because of it.
     */
    private ICSRuntimeStatistics getICSRuntimeStatistics(){
       ICSRuntimeStatistics icsRuntimeStatistics = null;
       try{
               icsRuntimeStatistics = ICSIntegrationRuntimeFactory.getRuntimeStatisticsV2();
           }catch(Exception e){
               ICSIncidentUtil.logSeverMessage("Exception while creating icsRuntimeStatistics object. Message : "+ e.getMessage());
           }
       return icsRuntimeStatistics;
    }
    public DumpResult executeDump(DumpContext dumpContext) throws DumpExecutionException, DumpWriterException {
        File auditFile = null;
        if (runtimeStatistics != null) {
            // The kernel identity is itself fetched inside a privileged block, and the audit logs
            // are then read while running as that identity.
            AuthenticatedSubject kernelId =
                (AuthenticatedSubject)AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
            PrivilegedExceptionAction<Map<String, String>> action = new PrivilegedExceptionAction<Map<String, String>>() {
                public Map<String, String> run()
                    throws Exception {
                    return runtimeStatistics.getIcsAuditLogs();
                }
            };
            // Only PrivilegedActionException and IOException are caught here; a runtime exception
            // in this block propagates out of executeDump rather than selecting the failure text.
            try {
                // Only doAs in this block can throw the PrivilegedActionException caught below.
                Map<String, String> logs = (Map<String, String>) kernelId.doAs(kernelId, action);
                String logFileLocation = logs.get("icslogfilelocation");
                // The requested name is zip, and REPLACE_EXISTING lets the copy overwrite a file
                // already at the target path.
                auditFile = dumpContext.generateUniqueFile("zip");
                Files.copy(Paths.get(logFileLocation), auditFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (PrivilegedActionException | IOException e) {
                // Skip processing audit files
                ICSIncidentUtil.logSeverMessage("Exception while copying audit log file. Message : " + e.getMessage());
                auditFile = null;
            }         
        }
        if (auditFile == null) {
            DumpWriter dw = new DumpWriter(dumpContext);
            dw.dump("Failed to execute the Audit data dump");

            return dw.getDumpResult();
        }
        return new DumpResult(dumpContext, new String[] { auditFile.getName() });
    }
}
