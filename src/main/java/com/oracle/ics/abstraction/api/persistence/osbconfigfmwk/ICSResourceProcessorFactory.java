/*
 * Maps a resource type name, compared ignoring case, to a processor that is built on first request
 * and then reused by every later call. Each processor is held in its own static field, which stays
 * null until its type is first asked for. An unknown type name returns null, and a null type name
 * throws NullPointerException from equalsIgnoreCase. getICSResourceInfoProcessor does the same for
 * the single resource-info type. The lazy checks are not synchronized, so two threads asking at
 * once can each build an instance, and whichever assignment comes last is the one kept.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

public class ICSResourceProcessorFactory {
	private static ICSResourceProcessor icsProjectProcessor = null;
	private static ICSResourceProcessor icsAppInstanceProcessor = null;
	private static ICSResourceProcessor icsAppTypeProcessor = null;
	private static ICSResourceProcessor icsDvmProcessor = null;
	private static ICSResourceProcessor icsScheduleProcessor = null;
	private static ICSResourceProcessor icsAgentDefinitionProcessor = null;
	private static ICSResourceProcessor icsAgentInstanceProcessor = null;
	private static ICSResourceProcessor icsNotificationSettingsProcessor = null;
	/**
	 * These fields use the concrete processor classes as their types, while the ones above use the
	 * ICSResourceProcessor interface.
	 */
	private static ICSResourceInfoProcessor icsResourceInfoProcessor = null;
	private static ICSPropertiesProcessor icsPropertiesProcessor = null;
	private static ICSGenericResourceProcessor icsGenericResourceProcessor = null;
	private static APILibraryProcessor apiLibraryProcessor = null;

	/**
	 * Names are tested in a fixed order and the first match returns, so "ICSProperties" and
	 * "icsproperties" both yield the one ICSPropertiesProcessor. Because the instance is shared, a
	 * processor must keep no per-call state in fields.
	 */
	public static ICSResourceProcessor getICSResourceProcessor(
			String icsResourceType) {
		if (icsResourceType
				.equalsIgnoreCase("icsproject")) {
			if (icsProjectProcessor == null) {
				icsProjectProcessor = new ICSProjectProcessor();
			}
			return icsProjectProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsappinstance")) {
			if (icsAppInstanceProcessor == null) {
				icsAppInstanceProcessor = new ICSAppInstanceProcessor();
			}
			return icsAppInstanceProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsapptype")) {
			if (icsAppTypeProcessor == null) {
				icsAppTypeProcessor = new ICSAppTypeProcessor();
			}
			return icsAppTypeProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsdvm")) {
			if (icsDvmProcessor == null) {
				icsDvmProcessor = new ICSDvmProcessor();
			}
			return icsDvmProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsschedule")) {
			if (icsScheduleProcessor == null) {
				icsScheduleProcessor = new ICSScheduleProcessor();
			}
			return icsScheduleProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsagentdefinition")) {
			if (icsAgentDefinitionProcessor == null) {
				icsAgentDefinitionProcessor = new ICSAgentDefinitionProcessor();
			}
			return icsAgentDefinitionProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsagentinstance")) {
			if (icsAgentInstanceProcessor == null) {
				icsAgentInstanceProcessor = new ICSAgentInstanceProcessor();
			}
			return icsAgentInstanceProcessor;
		}

		if (icsResourceType
				.equalsIgnoreCase("icsnotificationsettings")) {
			if (icsNotificationSettingsProcessor == null) {
				icsNotificationSettingsProcessor = new ICSNotificationSettingsProcessor();
			}
			return icsNotificationSettingsProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsproperties")) {
			if (icsPropertiesProcessor == null) {
				icsPropertiesProcessor = new ICSPropertiesProcessor();
			}
			return icsPropertiesProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("icsgenericresource")) {
			if (icsGenericResourceProcessor == null) {
				icsGenericResourceProcessor = new ICSGenericResourceProcessor();
			}
			return icsGenericResourceProcessor;
		}
		if (icsResourceType
				.equalsIgnoreCase("apilibrary")) {
			if (apiLibraryProcessor == null) {
				apiLibraryProcessor = new APILibraryProcessor();
			}
			return apiLibraryProcessor;
		}
		// Any other name, including "icsresourceinfo", gives null here, so callers have to check
		// the result.
		return null;
	}

	/**
	 * Only "icsresourceinfo", in any case, yields a processor, returned as the concrete
	 * ICSResourceInfoProcessor; every other name, and the types handled above, give null.
	 */
	public static ICSResourceInfoProcessor getICSResourceInfoProcessor(
			String icsResourceType) {
		if (icsResourceType.equalsIgnoreCase("icsresourceinfo")) {
			if (icsResourceInfoProcessor == null) {
				icsResourceInfoProcessor = new ICSResourceInfoProcessor();
			}
			return icsResourceInfoProcessor;
		}
		return null;
	}
}
