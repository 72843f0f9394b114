/*
 * Detects subscriber projects by message exchange pattern and records subscriber-to-publisher
 * links. Registration builds a flow definition from the project, reads the publisher code and
 * major version from the source adapter's endpoint properties, and stores a target entry keyed by
 * a derived endpoint string. Nothing is stored unless both publisher values are found.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProperty;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;

import java.util.List;

import oracle.ics.common.diagnostics.Diag;

public class ICSPubSubUtil {
	public static boolean isSubscriberMepType(ICSProject icsProject) {
		String mepType = (icsProject != null) ? icsProject.getMepType() : null;

		// Only MEP08 counts as a subscriber; a null project or a null MEP type gives false, since
		// equals returns false for null.
		return ICSProject.MEPType.MEP08.toString().equals(mepType);
	}

	/**
	 * register subscriber
	 * @throws ICSAbstractionException 
	 */
	public static void registerSubscriberInDB(ICSProject subscriberICSProject) throws ICSAbstractionException {

		// The project must be non-null, because its code is read before anything else.
		String subscriberCode 		= subscriberICSProject.getCode();
		String subscriberVersion 	= subscriberICSProject.getVersion();

		Diag.ABSTRACTION_API.trace("register subscriber with code and version "+ subscriberCode + subscriberVersion);

		ICSFlowDef icsFlowDef = new ICSFlowDef(subscriberICSProject,subscriberICSProject.getResourceMap(),null);
		ICSFlowApplicationType appTypeSource = icsFlowDef.getICSAppType().get("source");

		// With no source application type or no adapter on it, the method returns without writing
		// anything.
		if (appTypeSource == null || appTypeSource.getIcsAdapterType() == null) {
			return;
		}

		List<ICSFlowProperty> flowPropertyList = appTypeSource.getIcsAdapterType().getIcsEndPointProperty();

		String publisherCode = null, publisherVersion = null;
		// Names are matched case-insensitively; if a property appears more than once, the last
		// value wins.
		for(ICSFlowProperty flowProperty: flowPropertyList) {
			if("adapter:PublisherProjectCode".equalsIgnoreCase(flowProperty.getName())) {
				publisherCode = flowProperty.getValue();
			}

			if("adapter:PublisherProjectMajorVersion".equalsIgnoreCase(flowProperty.getName())) {
				publisherVersion = flowProperty.getValue();
			}
		}

		Diag.ABSTRACTION_API.trace("found publisher code and version inside project model " + publisherCode + publisherVersion + " for subscriber "+subscriberCode + subscriberVersion);

		// Both values are required; for example, a code with no major version writes nothing.
		if (publisherCode != null && publisherVersion != null) {
			String endPointURI = getSubscriberEndpointURI(subscriberCode, subscriberVersion);
			ICSAsyncDBUtils.insertPUBSUBTargetURL(subscriberCode, subscriberVersion, endPointURI, publisherCode, publisherVersion);
		}

	}

	private static String getSubscriberEndpointURI(String subscriberCode, String subscriberVersion) {
		// For code "ORD" and version "01.00.0000" this yields "ORD_01.00.0000_SUBSCRIBER".
		return subscriberCode + "_" + subscriberVersion + "_" + "SUBSCRIBER";
	}
}
