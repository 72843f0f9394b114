/*
 * Loads files found under a resources folder below the ALSB_HOME environment variable into the
 * flow's resource map. addResources checks the start path, and addResourceRec walks directories
 * depth first, building a "resources/..." key path. addResourceFile parses each file as XML with
 * XMLBeans and stores it by extension as a JCA, WSDL, XSD or XSL resource object. Files with other
 * extensions are parsed but not stored. A file that fails to parse stops the walk with an
 * exception.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.IOException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class ICSBpelArtifactGenerationResourceUtils {

    ICSBpelArtifactGenerationResourceUtils() {
    }

    public void addResources(ICSOrchestrationGenerationVariables orchCommonVars, String fileLoc) throws ICSAbstractionException {
        String mwHomeLocation = System.getenv("ALSB_HOME");
        // With ALSB_HOME "/mw" and fileLoc "bpel", this is /mw/ics/resources/bpel. If the variable
        // is unset, the null parent makes File use the child path alone.
        File file = new File(mwHomeLocation, "/ics/resources/" + fileLoc);
        // An empty directory or a missing path is logged and rejected, while a single file is
        // accepted.
        if ((file.isDirectory() && file.listFiles().length > 0) || file.isFile()) {
            // The key path starts at "resources", and a directory adds its own name, so
            // /mw/ics/resources/bpel/a.wsdl is stored under "resources/bpel/a.wsdl".
            addResourceRec("resources", orchCommonVars, file);
        } else {
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.NOFILES_IN_DIR, new Object[] { file.getPath() });
            throw new ICSAbstractionException(file.getPath() + ICSUtils.getICSResourceMessage("NOFILES_IN_DIR"), AbstractionAPIMessageKeys.NOFILES_IN_DIR.toString());
        }
    }

    private void addResourceRec(String fileLoc, ICSOrchestrationGenerationVariables orchCommonVars, File file) throws ICSAbstractionException {
        if (file.isDirectory()) {
            // Each directory level adds its own name before recursing, so the keys mirror the
            // folder tree below the start directory.
            fileLoc = fileLoc + "/" + file.getName();
            for (File internalFile : file.listFiles()) {
                addResourceRec(fileLoc, orchCommonVars, internalFile);
            }
        } else if (file.isFile()) {
            addResourceFile(fileLoc, orchCommonVars, file);
        }

    }

    private void addResourceFile(String fileLoc, ICSOrchestrationGenerationVariables orchCommonVars, File file) throws ICSAbstractionException {
        String fileName = file.getName();
        String filePath = fileLoc + "/" + fileName;
        // The extension is taken from the full file path and compared ignoring case below.
        String fileExt = ICSUtils.getResourceType(file.getPath());
        // Content is parsed before the extension is checked, so every file in the tree must be
        // well-formed XML, even one whose type is not stored.
        String fileContent = getResourceContent(fileName, file);
        if (fileExt.equalsIgnoreCase("jca")) {
            ICSJca icsJca = new ICSJca();
            icsJca.setPath(filePath);
            icsJca.setContent(fileContent);
            // The resource is keyed by its relative path, the same string set as its path.
            orchCommonVars.getIcsFlowDef().getResourceMap().put(filePath, icsJca);
        } else if (fileExt.equalsIgnoreCase("wsdl")) {
            ICSWsdl icsWsdl = new ICSWsdl();
            icsWsdl.setPath(filePath);
            icsWsdl.setContent(fileContent);
            orchCommonVars.getIcsFlowDef().getResourceMap().put(filePath, icsWsdl);
        } else if (fileExt.equalsIgnoreCase("xsd")) {
            ICSXsd icsXsd = new ICSXsd();
            icsXsd.setPath(filePath);
            icsXsd.setContent(fileContent);
            orchCommonVars.getIcsFlowDef().getResourceMap().put(filePath, icsXsd);
        } else if (fileExt.equalsIgnoreCase("xsl")) {
            ICSXslt icsXslt = new ICSXslt();
            icsXslt.setPath(filePath);
            icsXslt.setContent(fileContent);
            orchCommonVars.getIcsFlowDef().getResourceMap().put(filePath, icsXslt);
        }

    }

    private String getResourceContent(String fileName, File file) throws ICSAbstractionException {

        XmlObject xmlObj = null;
        try {
            xmlObj = XmlObject.Factory.parse(file);
            // A null parse result is logged and reported as UNABLE_TO_PARSEDATA instead of
            // returning no content.
            if (xmlObj == null) {

                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.UNABLE_TO_PARSEDATA, new Object[] { fileName });
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_TO_PARSEDATA") + fileName, AbstractionAPIMessageKeys.UNABLE_TO_PARSEDATA.toString());

            }
        } catch (IOException | XmlException e) {
            throw new ICSAbstractionException(e);
        } catch (Exception e) {
        	throw new ICSAbstractionException(e);
        }

        // The stored content is XMLBeans' string form of the parsed document, re-serialized from
        // the parsed tree rather than copied from the file as is.
        return xmlObj.toString();
    }

}
