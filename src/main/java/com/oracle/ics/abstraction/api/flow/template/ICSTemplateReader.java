/*
 * Loads service templates from the Templates directory under the ALSB_HOME environment path and
 * returns them as typed XmlBeans documents. Each public getter adds its own file extension to the
 * given template name and hands the file name to readTemplate for a generic parse. It then turns
 * that XML text into the matching business, proxy or pipeline entry document. Parse and I/O
 * failures become ICSAbstractionException, and the getters log a severe diagnostic before a typed
 * parse failure is rethrown. The class holds no state, so every call reads the file from disk
 * again.
 */
package com.oracle.ics.abstraction.api.flow.template;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.bea.wli.sb.services.ProxyServiceEntryDocument;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.xmlns.servicebus.business.config.BusinessServiceEntryDocument;

import java.io.File;
import java.io.IOException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Class to get the business, proxy and pipeline service templates
 *
 */
public class ICSTemplateReader {

    public static final String OSB = "OSB";

    /**
     * Read a template file from the templates directory
     * @param templateName file name of the template
     * @return the parsed template
     * @throws ICSAbstractionException
     */
    private static XmlObject readTemplate(String templateName) throws ICSAbstractionException
    {
    	XmlObject xmlObj = null;
    	// If ALSB_HOME is unset the parent is null, and File then builds the path from the child
    	// string alone, as the absolute /ics/resources/Templates/.
    	String mwHomeLocation = System.getenv("ALSB_HOME");
    	File dir = new File(mwHomeLocation,"/ics/resources/Templates/");

    	if (!dir.exists()) {
    		//template directory doesn't exist
    		throw new ICSAbstractionException("Templates directory doesn't exist in MW_HOME/ics/resources");
    	}
    	// The template file itself is not checked here; a missing file shows up as an IOException
    	// from the parse below.
    	File file = new File(dir, templateName);
        try
        {
        	xmlObj = XmlObject.Factory.parse(file);
        }
        catch (XmlException | IOException e)
        {
            // XML syntax errors and file access errors, including a missing template, both leave
            // as the same wrapped exception type.
            throw new ICSAbstractionException(e);
        }
        return xmlObj;
    }

    /**
     * Get business service template
     * @param bsTemplate
     * @return the business service template
     * @throws ICSAbstractionException
     */
    public static BusinessServiceEntryDocument getBusinessServiceTemplate(String bsTemplate) throws ICSAbstractionException
    {
    	BusinessServiceEntryDocument bsDoc = null;
        // The name is passed without extension, so a bsTemplate of "Default" reads Default.bix
        // from the templates directory.
        XmlObject xmlObj = readTemplate(bsTemplate+".bix");
        if (xmlObj == null) {
        	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TEMPLATE_UNAVAILBLE, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("TEMPLATE_UNAVAILBLE"), AbstractionAPIMessageKeys.TEMPLATE_UNAVAILBLE.toString());
        }

        try
        {
            // The generic XmlObject is serialised back to text and parsed again so the result is
            // typed as a business service entry document; a parse error here is logged with its
            // message and rethrown wrapped.
            bsDoc = BusinessServiceEntryDocument.Factory.parse(xmlObj.toString());
        }
        catch (XmlException e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {e.getMessage()});
            throw new ICSAbstractionException(e);
        }
        return bsDoc;
    }

    /**
     * Get proxy service template
     * @param proxyTemplate
     * @return the proxy service template
     * @throws ICSAbstractionException
     */
    public static ProxyServiceEntryDocument getProxyServiceTemplate(final String proxyTemplate) throws ICSAbstractionException
    {
    	ProxyServiceEntryDocument proxyDoc = null;
        // This follows the same read-and-reparse path as the business service getter, but uses the
        // .proxy extension.
        XmlObject xmlObj = readTemplate(proxyTemplate + ".proxy");
        if (xmlObj == null) {
        	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TEMPLATE_UNAVAILBLE, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("TEMPLATE_UNAVAILBLE"), AbstractionAPIMessageKeys.TEMPLATE_UNAVAILBLE.toString());
        }

        try
        {
        	proxyDoc = ProxyServiceEntryDocument.Factory.parse(xmlObj.toString());
        }
        catch (XmlException e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {e.getMessage()});
            throw new ICSAbstractionException(e);
        }
        return proxyDoc;
    }

    /**
     * Get pipeline service template
     * @param pipeTemplate
     * @return the pipeline service template
     * @throws ICSAbstractionException
     */
    public static PipelineEntryDocument getPipelineServiceTemplate(final String pipeTemplate) throws ICSAbstractionException
    {
    	PipelineEntryDocument pipeDoc = null;
        // This follows the same read-and-reparse path, with the .pipeline extension and a pipeline
        // entry document as the result.
        XmlObject xmlObj = readTemplate(pipeTemplate + ".pipeline");
        if (xmlObj == null) {
        	Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TEMPLATE_UNAVAILBLE, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("TEMPLATE_UNAVAILBLE"), AbstractionAPIMessageKeys.TEMPLATE_UNAVAILBLE.toString());
        }

        try
        {
        	pipeDoc = PipelineEntryDocument.Factory.parse(xmlObj.toString());
        }
        catch (XmlException e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {e.getMessage()});
            throw new ICSAbstractionException(e);
        }
        return pipeDoc;
    }
}
