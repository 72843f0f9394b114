package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.sb.resources.config.XsltDependenciesType;
import com.bea.wli.sb.resources.config.XsltEntryDocument;
import com.bea.wli.sb.stages.config.XsltTransformType;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.apache.xmlbeans.XmlException;

/**
 * Loads an XSLT file's content into the flow definition. It also counts a stylesheet's top-level
 * parameters.
 */
public class ICSProjectXSLArtifactImpl implements ICSProjectArtifact {

	/**
	 * Create interface gets called for every Create Operation.
	 * Loads the XSLT file at the given location into the flow definition.
	 */
	public void create(ICSFlowDef icsFlowDef, String xslLocation,ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
	
		String xslName = null;
		String xslContent = null;
		
		xslName = ICSUtils.getICSResourceNameFromUrl(xslLocation);
		xslContent = ICSUtils.getICSResourceContent(xslLocation, icsFlowDef.getResourceMap());
		// Recorded before loadXSL runs, so the path stays listed even when the load throws.
		icsFlowDef.getLoadedArtifactList().add(ICSUtils.getResourcePathWithoutResourceName(xslLocation) + "/"
						+ ICSUtils.getResourceNameAndType(xslLocation));
		
 XsltEntryDocument xsltEntryDoc = XsltEntryDocument.Factory.newInstance();
			XsltEntryDocument.XsltEntry xsltEntry = xsltEntryDoc.addNewXsltEntry();
			xsltEntry.setXslt(xslContent);
			XsltDependenciesType xsltDepType = XsltDependenciesType.Factory
					.newInstance();
			// Nil dependencies mean the XSLT entry declares no references to other resources.
			xsltDepType.setNil();
			
			icsConectionManagerFacade.loadXSL(icsFlowDef, xslLocation, xsltEntryDoc,xsltDepType);
			
		
			
			
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.XSL_ADDED,
					icsFlowDef.getFlowDefName()+": "+xslName);
		

		
	}
	/**
	 * Update interface gets called for every Update Operation.
	 *
	 */
	public void update() {

	}

	/**
	 * Delete interface gets called for every Delete Operation.
	 *
	 */
	public void delete() {

	}

	/**
	 * Read interface gets called for every Read Operation.
	 *
	 */
	public void read() {

	}

	/**
	 * Counts the top-level xsl:param elements of the given stylesheet.
	 */
	public int readXslParams(String xslString) throws ICSAbstractionException {
		// Counts only param elements that are direct children of a stylesheet or transform root, in any
		// namespace. For example, two top-level params plus one inside a template give 2.
		XsltTransformType xslTyp = null;
		int propertyCount = 0;
		try {
			// Malformed XML is wrapped in ICSAbstractionException instead of returning 0.
			xslTyp = XsltTransformType.Factory.parse(xslString);
		} catch (XmlException e) {
			throw new ICSAbstractionException(e);
		}
		// A root element named transform is counted the same way as one named stylesheet.
		propertyCount= xslTyp.selectPath("*:stylesheet/*:param").length
				+ xslTyp.selectPath("*:transform/*:param").length;

		return propertyCount;
	}
}
