/*
 * Exports one integration version as an archive file in the incident. Unlike the other dumps here,
 * it takes code and version only from the dump arguments, with no validity check and no fallback
 * to incident context values. It hands them straight to ICSExportProcessor.exportProjectV2, and
 * the returned package bytes become the file.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSExportProcessor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.EnumSet;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.ics.common.diagnostics.Diag;

public class ICSDfwIntegrationArchiveDump extends ComponentDiagnosticDump {
    public ICSDfwIntegrationArchiveDump() {
        this.defineArgument("integrationCode", ArgumentType.STRING, true, "Integration Code");
        this.defineArgument("integrationVersion", ArgumentType.STRING, true, "Integration Version");
    }

    public String getOwner() {
        return "ics";
    }

    public String getName() {
        return "iar";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories() {
        return EnumSet.of(DiagnosticsCategory.OTHER);
    }

    public String getDumpDescription() {
        return "Integration archive";
    }

    /**
     * Lets the framework run this dump either synchronously or asynchronously.
     */
    public DiagnosticDump.DumpRunMode getRunMode() {
        return DiagnosticDump.DumpRunMode.SYNCHRONOUS_ASYNCHRONOUS;
    }

    public DumpResult executeDump(DumpContext dumpContext) throws DumpExecutionException, DumpWriterException {
        File iarFile = null;
        // Only ICSAbstractionException and IOException are caught; any other exception thrown in
        // this block propagates out of executeDump instead of producing the failure text.
        try {
           String integrationCode = dumpContext.getArguments().getString("integrationCode");
           String integrationVersion = dumpContext.getArguments().getString("integrationVersion");
           // The false flag and the dfwDump label are passed through as given, and null or invalid
           // arguments reach the export unchanged.
           ICSPackage exportPackage = ICSExportProcessor.exportProjectV2(integrationCode, integrationVersion, "dfwDump", false);
           byte[] content = exportPackage.getPackage();
           // For code A and version 1.0 the requested name is A_1.0.iar.
           iarFile = dumpContext.generateUniqueFile(integrationCode + "_" + integrationVersion + ".iar");
           Files.write(iarFile.toPath(), content);
        }catch (ICSAbstractionException | IOException e) {
               Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for project activation", new Object[0]);
               // The null selects the failure branch below.
               iarFile = null;
        }
        if (iarFile == null) {
            DumpWriter dw = new DumpWriter(dumpContext);
            dw.dump("Failed to execute the Integration archive dump");
            return dw.getDumpResult();
        } else {
            return new DumpResult(dumpContext, new String[]{iarFile.getName()});
        }
    }
}
