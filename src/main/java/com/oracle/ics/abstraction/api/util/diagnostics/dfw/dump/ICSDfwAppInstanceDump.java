/*
 * Writes the stored definition of one connection into the incident as an XML file. The connection
 * code comes from the resourceCode argument or, failing that, from the incident's context values
 * under CONNECTION_CODE_PARAM_KEY, the key ICSDMSConnectionContextParam writes to. The resource is
 * read through the V2 persistence manager and its content becomes the file. When no code is found
 * or any step throws, a short failure text is dumped instead.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.context.ICSDMSContextParam;
import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Map;
import java.util.UUID;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSDfwAppInstanceDump extends ComponentDiagnosticDump {
    private final String DESCRIPTION = "Dumps the ICS connection";

    public ICSDfwAppInstanceDump() {
        this.defineArgument("resourceCode", ArgumentType.STRING, false, "Connection Code");
    }

    public String getOwner() {
        return "ics";
    }

    public String getName() {
        return "connection";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories() {
        return EnumSet.of(DiagnosticsCategory.OTHER);
    }

    public String getDumpDescription() {
        return "Dumps the ICS connection";
    }

    public DumpResult executeDump(DumpContext dumpContext) throws DumpExecutionException, DumpWriterException {
        // Stays null unless the write is reached, and that null is what selects the failure branch
        // below.
        File appInstanceFile = null;
        try {
            String resourceCode = dumpContext.getArguments().getString("resourceCode");
            // An argument that is not a valid string, such as an empty one, is replaced by the
            // code recorded in the incident facts.
            if (!ICSCommonUtils.isValidString(resourceCode)) {
                Map<String,String> execContexts = dumpContext.getIncidentFacts().getContextValues();
                resourceCode = execContexts.get(ICSDMSContextParam.CONNECTION_CODE_PARAM_KEY);
            }
            // If the incident facts also lack a usable code, nothing is read and the failure text
            // is produced.
            if (ICSCommonUtils.isValidString(resourceCode)) {
                ICSPersistenceManager persistenceMgr = ICSPersistenceManagerFactory.getPersistenceManagerV2();
                ICSResource resource = persistenceMgr.read(resourceCode, (UUID)null, "dfwDump");
                String content = resource.getContent();
                // For a code of ABC the requested file name is ABC.xml.
                appInstanceFile = dumpContext.generateUniqueFile(resourceCode + ".xml");
                // getBytes without a charset encodes the content with the platform default
                // charset.
                Files.write(appInstanceFile.toPath(), content.getBytes());
            } 
        }catch(Exception exception){
            // Any exception is logged and no file name is returned, so the failure text
            // below is dumped instead.
            ICSIncidentUtil.logSeverMessage("Exception while exectuing the dump: " + exception.getMessage());
            appInstanceFile = null;
        }
        if (appInstanceFile == null) {
            DumpWriter dw = new DumpWriter(dumpContext);
            dw.dump("Failed to execute the Connection dump");

            return dw.getDumpResult();
        }
        // The result names only the file, not its full path.
        return new DumpResult(dumpContext, new String[] { appInstanceFile.getName() });
    }
}
