/*
 * Works out the name of the composite that runs a scheduled flow. getVersionOfStaticComposite
 * loads the project from the persistence store. For MEP07 projects that are not pull scheduled
 * orchestrations it returns a flow-specific name. Otherwise it reads the composite version from
 * the OSB project description. When that version is missing it falls back to a properties lookup
 * keyed by the description's product version, or else by a version chosen from what composite is
 * deployed.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSFacadeFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSMDSUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSScheduledOrchestrationOSBUtils;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCProcessorHelper;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSScheduleUtils {
	/**
	 * Key looked up in the OSB project description to read the composite version directly.
	 */
	private static final String SCHEDULED_PROCESS_FLOW_VERSION = "scheduledProcessFlowVersion";
	/**
	 * Joined between the partition and the version, giving partition + "ScheduledProcessFlow!" +
	 * version.
	 */
	private static final String SCHEDULED_PROCESS_FLOW = "ScheduledProcessFlow!";
	/**
	 * Key for the product version in the project description, read only when the composite version
	 * key is absent.
	 */
	private static final String ICS_RELEASE_VERSION = "productVersion";

	/**
	 * Returns the name of the composite that runs the given scheduled flow
	 * 
	 * @param flowCode
	 * @param flowVersion
	 * @return
	 * @throws ICSAbstractionException
	 */
	public static String getVersionOfStaticComposite(String flowCode, String flowVersion, String userName)
			throws ICSAbstractionException {
		String projectDesc = null;
		String artifactVersion = null;
		try {
			String projectCodeWithMajorVersion = null;
			try {
				// For flow code ORDERS with major version 01 this yields "ORDERS_01" on internal
				// compute and "oracleinternalicsORDERS_01" otherwise.
				if (ICSCommonUtils.isInternalCompute()) {
					projectCodeWithMajorVersion = flowCode + "_" + ICSUtils.getMajorVersion(flowVersion);
				} else
					projectCodeWithMajorVersion = "oracleinternalics" + flowCode + "_"
							+ ICSUtils.getMajorVersion(flowVersion);
			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while getting the Major version: ", flowVersion, e);
				throw new ICSAbstractionException(e);
			}
			ICSPersistenceManager manager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
			ICSResource icsResource = manager.read(flowCode, flowVersion, userName);
			if (null == icsResource) {
				throw new ICSAbstractionException("Project is not found in design time store :", flowCode);
			}
			ICSProject icsProj = (ICSProject) icsResource;
			// Non-pull MEP07 flows return partition + flowCode + "!" + flowVersion without reading
			// any project description.
			if (!ICSJDBCProcessorHelper.isPullScheduledOrchestrationFlow(icsProj)) {
				if (ICSProject.MEPType.MEP07.toString().equalsIgnoreCase(icsProj.getMepType())) {
					return ICSUtils.getPartition() + flowCode + "!" + flowVersion;
				}
			}
			ICSCommonFacade icsConectionManagerFacade = ICSFacadeFactory.getConnectionManager();
			projectDesc = icsConectionManagerFacade.getOSBProjectDescription(flowCode, flowVersion,
					projectCodeWithMajorVersion);
			if (null != projectDesc) {
				artifactVersion = ICSCommonUtils.getValueFromProjectDescription(projectDesc,
						SCHEDULED_PROCESS_FLOW_VERSION);
				if (null == artifactVersion || artifactVersion.isEmpty()) {
					Diag.ABSTRACTION_API.trace("Artifact version not found for flow: ", projectCodeWithMajorVersion);
					String productVersion = ICSCommonUtils.getValueFromProjectDescription(projectDesc,
							ICS_RELEASE_VERSION);
					if (null != productVersion && !productVersion.isEmpty()) {
						artifactVersion = getCompositeVersionFromPropertiesFile(productVersion, icsProj.getMepType());
					} else {
						artifactVersion = getCompositeVersionFromPropertiesFile(icsProj.getMepType());
					}
				}
				// If every fallback leaves the version empty, the method returns null instead of
				// throwing.
				if (null == artifactVersion || artifactVersion.isEmpty()) {
					Diag.ABSTRACTION_API.severe("Static composite version not found for flow: ", flowCode);
					projectDesc = null;
				} else {
					projectDesc = ICSUtils.getPartition() + ICSScheduleUtils.SCHEDULED_PROCESS_FLOW + artifactVersion;
				}
			} else {
				Diag.ABSTRACTION_API.severe("Project description not found for flow: ", flowCode);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while getting the version for static composite for flow: ",
					flowCode, e);
			throw new ICSAbstractionException(e);
		}
		return projectDesc;
	}

	/**
	 * MEP07 maps to the rev2.0 key and MEP07_FILEA to rev1.0; other MEP types, or any exception,
	 * give null.
	 */
	private static String getCompositeVersionFromPropertiesFile(String productVersion, String mepType) {
		String compVersion = null;
		try {
			if (mepType.equalsIgnoreCase(ICSProject.MEPType.MEP07.toString())) {
				compVersion = ICSScheduledOrchestrationOSBUtils.getStaticArtifactPropertyValue(
						productVersion + "-sca_ScheduledProcessFlow_rev2.0");
			} else if (mepType.equalsIgnoreCase(ICSProject.MEPType.MEP07_FILEA.toString())) {
				compVersion = ICSScheduledOrchestrationOSBUtils.getStaticArtifactPropertyValue(
						productVersion + "-sca_ScheduledProcessFlow_rev1.0");
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while getting the version for static composite from composite properties file ", e);

		}
		return compVersion;
	}

	private static String getCompositeVersionFromPropertiesFile(String mepType) {
		String compVersion = null;
		try {
			if (mepType.equalsIgnoreCase(ICSProject.MEPType.MEP07.toString())) {
				// Only the MEP07 path calls setSPF40AsDefault before the lookup.
				ICSScheduledOrchestrationOSBUtils.setSPF40AsDefault();
				// getICSVersion supplies the prefix, so the key becomes
				// "16.4.5.0.0-sca_ScheduledProcessFlow_rev2.0" or
				// "16.4.1.0.0-sca_ScheduledProcessFlow_rev2.0".
				compVersion = ICSScheduledOrchestrationOSBUtils
						.getStaticArtifactPropertyValue(getICSVersion("16.4.5.0.0-sca_ScheduledProcessFlow_rev2.0")
								+ "-sca_ScheduledProcessFlow_rev2.0");
			} else if (mepType.equalsIgnoreCase(ICSProject.MEPType.MEP07_FILEA.toString())) {
				compVersion = ICSScheduledOrchestrationOSBUtils.getStaticArtifactPropertyValue(
						getICSVersion("16.4.5.0.0-sca_ScheduledProcessFlow_rev1.0") + "-sca_ScheduledProcessFlow_rev1.0");
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					"Exception while getting the version for static composite from composite properties file ", e);
		}
		return compVersion;
	}

	/**
	 * Reads the version stored under artifactName and checks whether partition +
	 * "ScheduledProcessFlow!" + that version is deployed; it returns "16.4.5.0.0" if so, else
	 * "16.4.1.0.0". Exceptions reach the caller, which logs them and returns null.
	 */
	private static String getICSVersion(String artifactName) throws Exception {
		String productVersion = "16.4.1.0.0";
		String value = ICSScheduledOrchestrationOSBUtils.getStaticArtifactPropertyValue(artifactName);
		if (ICSMDSUtils.getInstance().isCompositeDeployed(ICSUtils.getPartition() + "ScheduledProcessFlow!" + value)) {
			productVersion = "16.4.5.0.0";
		}
		return productVersion;
	}

}
