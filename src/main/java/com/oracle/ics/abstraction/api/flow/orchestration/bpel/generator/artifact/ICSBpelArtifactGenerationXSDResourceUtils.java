package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.diagnostics.Diag;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads facts of an XSD resource held in the flow's resource map.
 */
public class ICSBpelArtifactGenerationXSDResourceUtils {

    ICSBpelArtifactGenerationXSDResourceUtils() {
    }

    /**
     * The version of the schema: the leading number of the version attribute of its root
     * (version="2.0" gives 2). A schema with no version, or one that cannot be read, is version 1.
     */
    public int getXSDVersion(ICSFlowDef icsFlowDef, String xsdLocation) {
        try {
            String xsdContent = ICSUtils.getICSResourceContent(xsdLocation, icsFlowDef.getResourceMap());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Element schema = builder.parse(new InputSource(new StringReader(xsdContent))).getDocumentElement();
            String version = schema.getAttribute("version").trim();
            int end = 0;
            while (end < version.length() && Character.isDigit(version.charAt(end))) {
                end++;
            }
            if (end > 0) {
                return Integer.parseInt(version.substring(0, end));
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.warning("Could not read the version of the schema " + xsdLocation, new Object[] { e });
        }
        return 1;
    }
}
