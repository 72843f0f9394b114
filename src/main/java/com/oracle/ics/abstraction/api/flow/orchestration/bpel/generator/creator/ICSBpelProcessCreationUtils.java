/*
 * Creates JAXB BPEL model objects (partner links, partner-link lists and named processes) through
 * the shared factory in ICSBpelCreationUtils, and marshals a finished process to an XML file.
 * Marshalling builds a JAXBContext for the jaxb package on every call and writes formatted output,
 * with namespace prefixes taken from the suggested prefix with "icsapi" in front. JAXB and I/O
 * failures are logged and rethrown as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPartnerLink;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TPartnerLinks;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

import org.eclipse.persistence.oxm.NamespacePrefixMapper;

/**
 * Class for creating process, partnerLink and partnerLinks.
 *
 */
public class ICSBpelProcessCreationUtils {
    /**
     * Package-private, so instances can only be created by code in this package.
     */
    ICSBpelProcessCreationUtils() {}

    /**
     * Create partnerLink object
     * @param partnerLinkName
     * @param nameSpace
     * @param partnerLinkType
     * @param clientRole
     * @param partnerRole
     * @return
     */
    public TPartnerLink createPartnerLink(String partnerLinkName, String nameSpace,
                                          String partnerLinkType, String clientRole, String partnerRole) {
        TPartnerLink partnerLink = ICSBpelCreationUtils.factory.createTPartnerLink();
        partnerLink.setName(partnerLinkName); 
        // With a null namespace the partner link type is left unset, even when partnerLinkType is
        // given.
        if(nameSpace != null) {
            partnerLink.setPartnerLinkType(new QName(nameSpace, partnerLinkType));
        }
        partnerLink.setMyRole(clientRole);
        partnerLink.setPartnerRole(partnerRole);
        return partnerLink;
    }
    
    /**
     * Create partnerLinks object
     * @return
     */
    public TPartnerLinks createPartnerLinks() {
        return ICSBpelCreationUtils.factory.createTPartnerLinks();
    }
    
    /**
     * Create BPEL process
     * @param processName
     * @return
     */
    public TProcess createProcess(String processName) {
        TProcess process = ICSBpelCreationUtils.factory.createTProcess();       
        process.setName(processName);   
        return process;
    }
    
    /**
     * marshalls TProcess object into BPEL file
     * @param bpelProcess
     * @param path BPEL file full path
     * @throws ICSAbstractionException
     */
    public void createBpelFile(TProcess bpelProcess, String path) throws ICSAbstractionException {
     	OutputStream fout = null;
    	try {
        	JAXBContext jc = JAXBContext.newInstance("com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb");
        	Marshaller m = jc.createMarshaller();
        	m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);  
        	// Each new marshaller gets a new mapper, and its map keeps one namespace on the same
        	// prefix for the whole document. For example, suggestion "ns0" becomes "icsapins0".
        	m.setProperty("eclipselink.namespace-prefix-mapper", new NamespacePrefixMapper() {
        		Map<String, String> namespacePrefixMap = new HashMap<String, String>();
        		public String getPreferredPrefix(String namespaceuri, String suggestion,
        				boolean requiredPrefix) {
        			String prefix = namespacePrefixMap.get(namespaceuri);
        			if(null == prefix) {
        				prefix = "icsapi" + suggestion;
        				namespacePrefixMap.put(namespaceuri, prefix);
        			}
					return prefix;
        		}
    		});
       		File XMLfile = new File(path);
       		// createNewFile returns false when the file exists, and the FileOutputStream then
       		// truncates it, so an existing file is overwritten.
       		XMLfile.createNewFile();
       		fout = new FileOutputStream(XMLfile);
       		// The process is wrapped through the factory so it is marshalled as the root process
       		// element.
       		m.marshal(ICSBpelCreationUtils.factory.createProcess(bpelProcess), fout);
       		fout.flush();
       		fout.close();
    	} catch (JAXBException | IOException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED,
					new Object[] {e.getMessage()});
			// The message is looked up from the resource bundle under the same key used for
			// logging, and the cause is kept.
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(
					AbstractionAPIMessageResourceBundle.class.getName()).getString(
							AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED.toString()),
							e, AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED.toString());
		} finally {
			// Closes the stream when an exception skipped the close in the try block.
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException ignored) {
					// already closed or failed earlier; the original outcome stands
				}
			}
		}
    }
}
