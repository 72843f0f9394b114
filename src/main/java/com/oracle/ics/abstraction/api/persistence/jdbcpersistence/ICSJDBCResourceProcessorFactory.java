/*
 * Maps resource type names to JDBC processor instances, filling the map once under the class lock
 * and then answering lookups without any lock. A volatile flag marks when filling is done: threads
 * that see it true skip synchronization, and the rest queue on the lock and check the map again. A
 * name that is not registered returns null.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCAPILibraryprocessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCAgentDefinitionProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCAgentInstanceProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCAppTypeProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCAppinstanceProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCB2BDocumentProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCB2BSchemaProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCB2BTradingPartnerProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCCertificateProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDTMetricsConsolidatedProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDTMetricsIndividualProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDVMProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCGenericResourceProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCNotificationSettingsProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCProjectProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCPropertiesProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCResourceProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCScheduleProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCUserPreferencesProcessor;

import java.util.HashMap;
import java.util.Map;

public class ICSJDBCResourceProcessorFactory {


	/**
	 * Plain HashMap that is written only inside populateProcessorsMap and never changed
	 * afterwards, which is what allows the unlocked reads in the getter.
	 */
	private static Map<String,ICSJDBCResourceProcessor> proessorsMap = new HashMap<String,ICSJDBCResourceProcessor>();

	/**
	 * The puts come before the volatile write of true, and the getter reads the flag before get,
	 * so any thread that reads true also sees every put.
	 */
	private static volatile boolean processorsMapPopulated = false;

	public static ICSJDBCResourceProcessor getICSJDBCResourceProcessor(String icsResourceType)
	{
		if(!processorsMapPopulated){
			synchronized (ICSJDBCResourceProcessorFactory.class) {
				// Checks the map rather than the flag, so a thread that waited on the lock while
				// another filled the map does not fill it again.
				if(proessorsMap.size() == 0){
					populateProcessorsMap();
				}
				// Set after population, so the flag only turns true once the map is full. If
				// population throws, the flag stays false; the next call finds the map non-empty,
				// skips filling and sets the flag over the entries already added.
				processorsMapPopulated = true;
			}
		}
		// Returns null for a null or unregistered type, since no null key is stored.
		return proessorsMap.get(icsResourceType);
		
	}

	/**
	 * Registers the same 18 types as ICSJDBCRepositoryFactory, but each has its own processor
	 * class, including AgentDefinition, AppType and GENERICRESOURCE. A type added to the
	 * repository factory gets no processor unless it is also added here.
	 */
	private static void populateProcessorsMap() {
		
		proessorsMap.put(ResourceTypes.ICS_ProjectV2.toString(),new ICSJDBCProjectProcessor());
		proessorsMap.put(ResourceTypes.ICS_AppInstance.toString(),new ICSJDBCAppinstanceProcessor());
		proessorsMap.put(ResourceTypes.ICS_B2BDocument.toString(),new ICSJDBCB2BDocumentProcessor());
		proessorsMap.put(ResourceTypes.ICS_B2BSchema.toString(),new ICSJDBCB2BSchemaProcessor());
		proessorsMap.put(ResourceTypes.ICS_AppType.toString(), new ICSJDBCAppTypeProcessor());
		proessorsMap.put(ResourceTypes.ICS_DVM.toString(), new ICSJDBCDVMProcessor());
		proessorsMap.put(ResourceTypes.ICS_AgentDefinition.toString(), new ICSJDBCAgentDefinitionProcessor());
		proessorsMap.put(ResourceTypes.ICS_AgentInstance.toString(), new ICSJDBCAgentInstanceProcessor());
		proessorsMap.put(ResourceTypes.ICS_Schedule.toString(), new ICSJDBCScheduleProcessor());		
		proessorsMap.put(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString(),new ICSJDBCNotificationSettingsProcessor());
		proessorsMap.put(ResourceTypes.ICS_PROPERTIES.toString(),new ICSJDBCPropertiesProcessor());
		// This processor serves only GENERICRESOURCE, whereas the repository factory gives
		// AgentDefinition and AppType the same base class as well.
		proessorsMap.put(ResourceTypes.ICS_GENERICRESOURCE.toString(),new ICSJDBCGenericResourceProcessor());
		proessorsMap.put(ResourceTypes.API_LIBRARY.toString(), new ICSJDBCAPILibraryprocessor());
		proessorsMap.put(ResourceTypes.ICS_CERTIFICATE.toString(), new ICSJDBCCertificateProcessor());		
		proessorsMap.put(ResourceTypes.ICS_B2BTradingPartner.toString(), new ICSJDBCB2BTradingPartnerProcessor());
		proessorsMap.put(ResourceTypes.ICS_USER_PREFERENCES.toString(), new ICSJDBCUserPreferencesProcessor());
		proessorsMap.put(ResourceTypes.DT_METRICS_CONSOLIDATED.toString(), new ICSJDBCDTMetricsConsolidatedProcessor());
		proessorsMap.put(ResourceTypes.DT_METRICS_INDIVIDUAL.toString(), new ICSJDBCDTMetricsIndividualProcessor());
	}
}
