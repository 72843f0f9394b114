/*
 * Copies the server's diagnostics log archive into the incident and then deletes the folder that
 * held the copied logs. Each run fetches a fresh runtime statistics object and asks it for the log
 * details map. It copies the file at icslogfilelocation into a unique incident file and passes
 * icslogfolderlocation to deleteLogDir. Failures before or during the copy produce a failure text,
 * while cleanup failures are only logged.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump;

import com.oracle.ics.abstraction.api.runtime.ICSIntegrationRuntimeFactory;
import com.oracle.ics.abstraction.api.runtime.ICSRuntimeStatistics;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;
import java.util.Map;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.ics.common.diagnostics.Diag;

public class ICSDfwDiagnosticsLogDump extends ComponentDiagnosticDump {
    
    private final String DESCRIPTION = "Dumps the diagnostics log file";
    
    public ICSDfwDiagnosticsLogDump() {
        super();
    }
    
    public String getOwner() {
        return "ics";
    }

    public String getName() {
        return "diagnosticslog";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories() {
        return EnumSet.of(DiagnosticsCategory.OTHER);
    }

    public String getDumpDescription() {
        return DESCRIPTION;
    }

    @Override
    public DumpResult executeDump(DumpContext dumpContext)
                    throws DumpExecutionException, DumpWriterException {   
        File diagnosticsLogFile = null;
        String logFolder=null;

        try {
            // If getICSRuntimeStatistics returned null, this call throws NullPointerException,
            // which the outer catch turns into the failure text.
            Map<String,String> logDetails = getICSRuntimeStatistics().getServerDiagosticLogs();

            // A missing entry gives a null path, and Paths.get then throws NullPointerException,
            // again ending in the failure text.
            String logFileLocation = logDetails.get("icslogfilelocation");

            // Once the copy succeeds the file name is returned, even if cleanup later fails.
            diagnosticsLogFile = dumpContext.generateUniqueFile("zip");
            // REPLACE_EXISTING lets the copy overwrite a file already at the target path.
            Files.copy(Paths.get(logFileLocation), diagnosticsLogFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
           
            try {
                // delete the copied logs from the logs folder.
                logFolder = logDetails.get("icslogfolderlocation");
                // deleteLogDir catches and logs its own exceptions, so a failed delete does not
                // normally reach the catch below.
                deleteLogDir(logFolder);
            }catch (Exception e) {
                Diag.ABSTRACTION_API.severe("Unable to delete the Folder containing the logs -" + logFolder,new Object[0]);
                Diag.ABSTRACTION_API.severe(e.getMessage(),new Object[0]);
            }
            
        } catch(Exception e) {         
            ICSIncidentUtil.logSeverMessage("Exception while exectuing the dump: " +e.getMessage());
            // Resetting to null keeps a file object created before a failed copy from being
            // reported, and selects the failure text below.
            diagnosticsLogFile = null;
        }

        if (diagnosticsLogFile == null) {               
            DumpWriter dw = new DumpWriter(dumpContext);
            dw.dump("Failed to execute the Diagnostics Log dump");

            return dw.getDumpResult();
        }
        
        return new DumpResult(dumpContext, new String[] { diagnosticsLogFile.getName() });
     
    }
    /**
    * delete the copied logs from the logs folder.
    * @param logsDir
    */
    private void deleteLogDir(String logsDir){
        try {
            // A null folder is logged as severe and skipped, and a path that does not exist is
            // skipped silently. Any other path is removed with ICSUtils.delete and logged at info
            // level; no exception leaves this method.
            if (null == logsDir) {
                Diag.ABSTRACTION_API.severe("Exception while deleting the directory : " + "logsDir is null.",new Object[0]);
                return;
            } else {
                File logsDirectory = new File(logsDir);
                boolean isExists = logsDirectory.exists();
                if(isExists){
                    ICSUtils.delete(logsDirectory);
                    Diag.ABSTRACTION_API.info("**deleted tmp file*****" + logsDir,new Object[0]);
                }
            }
        } catch(Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while deleting the directory : " + logsDir,new Object[0]);
        }
    }

    /**
     * Static and uncached: each call asks the factory again, and after logging returns null when
     * the factory throws.
     */
    private static ICSRuntimeStatistics getICSRuntimeStatistics() {
    
        ICSRuntimeStatistics icsRuntimeStatistics = null;
        
        if (icsRuntimeStatistics == null) {
              try {
                  icsRuntimeStatistics = ICSIntegrationRuntimeFactory.getRuntimeStatisticsV2();
              } catch(Exception e) {
                  ICSIncidentUtil.logSeverMessage("Exception while exectuing the dump: " +e.getMessage());
              }
         }
        
        return icsRuntimeStatistics;
    }
}
