/*
 * Turns a resource type name into a new, empty object of the matching resource class. Names are
 * compared without regard to case, mostly against ResourceTypes constants but against fixed
 * strings for five document kinds. A null name gives an ICSGenericResource, while a non-null name
 * that matches nothing gives null, so callers must check the result.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BTradingPartner;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXml;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;

public class ICSResourceCreationFactory
{
	/**
	 * Holds the result of the latest call; every call overwrites it before returning it, so its
	 * value carries no meaning from one call to the next.
	 */
	private ICSResource icsResource;
	
	/**
	 * Branches are tested from top to bottom and the first match wins, with a freshly built object
	 * on each call. For example, "wsdl" and "WSDL" both give an ICSWsdl because matching ignores
	 * case. "XMLSchema" gives an ICSXsd rather than an ICSXml because the whole string is
	 * compared.
	 */
	public ICSResource getICSResource(String icsResourceType) 
	{
		// Null is handled as a generic resource rather than as an error, unlike an unrecognised
		// name.
		if(null != icsResourceType)
		{
			// The project type also accepts its name followed by "_tmp", in any mix of case, and
			// still yields an ICSProject.
			if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_ProjectV2.toString()) || icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_ProjectV2.toString()+"_tmp"))
				icsResource = new ICSProject();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_AppType.toString()))
				icsResource = new ICSAppType();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_AppInstance.toString()))
				icsResource = new ICSAppInstance();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_B2BDocument.toString()))
				icsResource = new ICSB2BDocument();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_B2BSchema.toString()))
				icsResource = new ICSB2BSchema();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_B2BTradingPartner.toString()))
				icsResource = new ICSB2BTradingPartner();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_DVM.toString()))
				icsResource = new ICSDvm();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString()))
				icsResource = new ICSNotificationSettings();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_AgentDefinition.toString()))
				icsResource = new ICSAgentDefinition();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_AgentInstance.toString()))
				icsResource = new ICSAgentInstance();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.API_LIBRARY.toString()))
				icsResource = new APILibrary();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_GENERICRESOURCE.toString()))
				icsResource = new ICSGenericResource();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_PROPERTIES.toString()))
				icsResource = new ICSProperties();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_Schedule.toString()))
				icsResource = new ICSSchedule();
			else if(icsResourceType.equalsIgnoreCase("WSDL"))
				icsResource = new ICSWsdl();
			else if(icsResourceType.equalsIgnoreCase("JCA"))
				icsResource = new ICSJca();
			else if(icsResourceType.equalsIgnoreCase("XML"))
				icsResource = new ICSXml();
			else if(icsResourceType.equalsIgnoreCase("XSLT"))
				icsResource = new ICSXslt();
			else if(icsResourceType.equalsIgnoreCase("XMLSchema"))
				icsResource = new ICSXsd();
			else if(icsResourceType.equalsIgnoreCase(ResourceTypes.ICS_CERTIFICATE.toString())) {
				// Certificate is the last name checked, so any other string falls through to null.
				icsResource = new ICSCertificate();
			}
			else
				icsResource = null;
		}
		else
			icsResource = new ICSGenericResource();

		// A non-null type that matches no branch yields null.
		return icsResource;
	}	
}
