package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.resources.ICSSample;

import java.util.Map;

/**
 * Interface for creating sample integrations updating the sample integration provided OOB(Out Of Box)
 */
public interface ICSCreateSampleIntegrations {

	/**
	 * method to seed samples during startup
	 */
	void seedSamples();

	/**
	 * method to override samples
	 */
	Map<String, String> overrideSamples();


	/**
	 * method to override samples
	 */
	ICSSample overrideSamplesAndReturnPackageInfo();

	/**
	 * Constant names are the keys of the result map built when sample packages are imported.
	 */
	enum PackageImportResults{
		/**
		 * if the package import fails due to one of the integration imported is active in the system.
		 */

		IMPORT_FAILURE_DUE_TO_ACTIVATION,

		/**
		 * if the package import fails due to one of the integration imported is locked in the system.
		 */
		IMPORT_FAILURE_DUE_TO_LOCK,

		/**
		 * this will contain package import list which are imported successful
		 */
		IMPORT_SUCCESS;

		/**
		 * Returns the plain constant name, so map keys match the enum names exactly.
		 */
		public String toString() {
			return super.toString();
		}
	}

	
}
