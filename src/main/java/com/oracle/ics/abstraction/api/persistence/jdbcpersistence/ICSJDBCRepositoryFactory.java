/*
 * Maps resource type names to JDBC repository instances, built once on the first lookup and shared
 * by every caller afterwards. A name that is not registered gives null, so callers must handle a
 * missing repository. GENERICRESOURCE, AgentDefinition and AppType have no class of their own and
 * each gets a separate instance of the base ICSJDBCResourceRepository.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCAPILibraryRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCAgentInstanceRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCAppInstanceRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCB2BDocumentRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCB2BSchemaRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCB2BTradingPartnerRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCCertificateRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCDTMetricsConsolidatedRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCDTMetricsIndividualRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCDVMRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCNotificationSettingsRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCProjectRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCPropertiesRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCResourceRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCScheduleRepository;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCUserPreferencesRepository;

import java.util.HashMap;
import java.util.Map;

public class ICSJDBCRepositoryFactory {

	/**
	 * Keys are the toString values of ResourceTypes constants. The HashMap is only touched inside
	 * the synchronized getter, which keeps access to it serialized.
	 */
	private static Map<String, ICSJDBCResourceRepository> repoMap = new HashMap<String, ICSJDBCResourceRepository>();

	/**
	 * The method is already synchronized on the class, so the inner block re-enters the same lock
	 * and the second size check always agrees with the first; every lookup takes the lock. A null
	 * or unknown type returns null, since no null key is stored.
	 */
	public static synchronized ICSJDBCResourceRepository getICSJDBCResourceRepository(
			String icsResourceType) {
		if (repoMap.size() == 0) {
			synchronized (ICSJDBCRepositoryFactory.class) {
				if (repoMap.size() == 0) {
					populateRepositoriesMap();
				}
			}
		}
		return repoMap.get(icsResourceType);

	}

	/**
	 * Puts 18 entries. Population runs only while the map is empty, so if a constructor throws
	 * partway, later calls find the map non-empty and keep whatever entries were added.
	 */
	private static void populateRepositoriesMap() {
		repoMap.put(ResourceTypes.ICS_ProjectV2.toString(),
				new ICSJDBCProjectRepository());
		repoMap.put(ResourceTypes.ICS_DVM.toString(),
				new ICSJDBCDVMRepository());
		repoMap.put(ResourceTypes.ICS_NOTIFICATION_SETTINGS.toString(),
				new ICSJDBCNotificationSettingsRepository());
		repoMap.put(ResourceTypes.ICS_PROPERTIES.toString(),
				new ICSJDBCPropertiesRepository());
		repoMap.put(ResourceTypes.API_LIBRARY.toString(),
				new ICSJDBCAPILibraryRepository());
		repoMap.put(ResourceTypes.ICS_AgentInstance.toString(),
				new ICSJDBCAgentInstanceRepository());
		// The base repository class is used here and for ICS_AgentDefinition and ICS_AppType
		// below, one instance per key.
		repoMap.put(ResourceTypes.ICS_GENERICRESOURCE.toString(),
				new ICSJDBCResourceRepository());
		repoMap.put(ResourceTypes.ICS_AgentDefinition.toString(),
				new ICSJDBCResourceRepository());
		repoMap.put(ResourceTypes.ICS_AppInstance.toString(),
				new ICSJDBCAppInstanceRepository());
		repoMap.put(ResourceTypes.ICS_B2BDocument.toString(),
				new ICSJDBCB2BDocumentRepository());
		repoMap.put(ResourceTypes.ICS_B2BSchema.toString(),
				new ICSJDBCB2BSchemaRepository());
		repoMap.put(ResourceTypes.ICS_AppType.toString(),
				new ICSJDBCResourceRepository());
		repoMap.put(ResourceTypes.ICS_Schedule.toString(),
		        new ICSJDBCScheduleRepository());
		repoMap.put(ResourceTypes.ICS_CERTIFICATE.toString(),
		        new ICSJDBCCertificateRepository());
		repoMap.put(ResourceTypes.ICS_B2BTradingPartner.toString(),
		        new ICSJDBCB2BTradingPartnerRepository());
		repoMap.put(ResourceTypes.ICS_USER_PREFERENCES.toString(),
		        new ICSJDBCUserPreferencesRepository());
		repoMap.put(ResourceTypes.DT_METRICS_CONSOLIDATED.toString(),
		        new ICSJDBCDTMetricsConsolidatedRepository());
		repoMap.put(ResourceTypes.DT_METRICS_INDIVIDUAL.toString(),
		        new ICSJDBCDTMetricsIndividualRepository());

	}
}
