/*
 * Exports the generated artifacts of one integration version as a zip file in the incident. Code
 * and version come from the dump arguments or, when either is unusable, both from the incident's
 * context values. The artifacts manager then builds and exports the bytes, which are written
 * unchanged. If either value is still missing or any step throws, a failure text is dumped
 * instead.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump;

import com.oracle.ics.abstraction.api.flow.activation.ICSArtifactsManager;
import com.oracle.ics.abstraction.api.flow.activation.ICSArtifactsManagerFactory;
import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Map;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSDfwGeneratedArtifactsDump extends ComponentDiagnosticDump {

    private final String DESCRIPTION = "Dumps the Generated artifacts (SOA and OSB)";

    public ICSDfwGeneratedArtifactsDump() {
        this.defineArgument("integrationCode", ArgumentType.STRING, true, "Integration Code");
        this.defineArgument("integrationVersion", ArgumentType.STRING, true, "Integration Version");
    }

    public String getOwner() {
        return "ics";
    }

    public String getName() {
        return "generatedartifacts";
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
        // Stays null unless the write is reached; the null check below relies on that.
        File generatedArtifacts = null;
        try {
            String integrationCode = dumpContext.getArguments().getString("integrationCode");
            String integrationVersion = dumpContext.getArguments().getString("integrationVersion");
            // Both values are replaced together even if only one was invalid, so a valid code
            // argument paired with a missing version is discarded in favour of the incident's
            // pair.
            if (!ICSCommonUtils.isValidString(integrationCode) || !ICSCommonUtils.isValidString(integrationVersion)) { 
                Map<String,String> execContexts = dumpContext.getIncidentFacts().getContextValues();
                integrationCode = execContexts.get("oracle.ics.resource.integration.code");
                integrationVersion = execContexts.get("oracle.ics.resource.integration.version");
            }

            // If the context values also lack either entry, no file is created and the failure
            // branch runs.
            if (ICSCommonUtils.isValidString(integrationCode) && ICSCommonUtils.isValidString(integrationVersion)) {
                ICSArtifactsManager icsArtifactsMgr = ICSArtifactsManagerFactory.getArtifactsManager();
                byte[] content = icsArtifactsMgr.generateAndExportArtifacts(integrationCode, integrationVersion, "dfwDump");
                // For code A and version 1.0 the requested name is A_1.0.zip.
                generatedArtifacts = dumpContext.generateUniqueFile(integrationCode + "_" + integrationVersion + ".zip");
                // The exported bytes are written as they are, replacing any existing contents of
                // the file.
                Files.write(generatedArtifacts.toPath(), content);
            }
        } catch(Exception e) {         
            // Any exception is logged and no file name is returned, so the failure text is dumped.
            ICSIncidentUtil.logSeverMessage("Exception while exectuing the dump: " +e.getMessage());
            generatedArtifacts = null;
        }
        
        if (generatedArtifacts == null) {               
            DumpWriter dw = new DumpWriter(dumpContext);
            dw.dump("Failed to execute the Generated artifacts dump");

            return dw.getDumpResult();
        }
        
        return new DumpResult(dumpContext, new String[] { generatedArtifacts.getName() });
     
    }
}
