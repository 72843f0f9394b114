/*
 * Chooses a new artifact handler for a file type string; each call returns a fresh instance, on
 * which callers then run create.
 */
package com.oracle.ics.abstraction.api.flow.artifact;

import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectJCAArtifactImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectWADLArtifactImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectWSDLArtifactImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectXMLArtifactImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectXSDArtifactImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectXSLArtifactImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectZipArtifactImpl;

public class ICSProjectArtifactFactory {
	
	/**
	 * Matching is case-sensitive except for wadl: xsd, wsdl, jca, xml and xslt must be lowercase
	 * and ZIP uppercase, so "XSD" or "zip" match nothing while "WADL" matches. A null type throws
	 * NullPointerException at the first equals call.
	 */
	public static ICSProjectArtifact getICSProjectArtifactType(String artifact) {
		ICSProjectArtifact icsArtifact = null;
		if (artifact.equals("xsd")) {
			icsArtifact = new ICSProjectXSDArtifactImpl();

		} else if (artifact.equals("wsdl")) {
			icsArtifact = new ICSProjectWSDLArtifactImpl();
		
	} else if (artifact.equals("jca")) {
			icsArtifact = new ICSProjectJCAArtifactImpl();
			
	} else if (artifact.equals("xml")) {
			icsArtifact = new ICSProjectXMLArtifactImpl();
			
	} else if (artifact.equals("xslt")) {
			icsArtifact = new ICSProjectXSLArtifactImpl();
	}  else if (artifact.equals("ZIP")) {
		icsArtifact = new ICSProjectZipArtifactImpl();
} else if (artifact.equalsIgnoreCase("wadl")) {
	
	icsArtifact = new ICSProjectWADLArtifactImpl();
}
		
		// Stays null for any type not matched above.
		return icsArtifact;
	}
}
