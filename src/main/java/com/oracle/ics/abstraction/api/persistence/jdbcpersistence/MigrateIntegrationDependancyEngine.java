/*
 * Runs the integration dependency migration on a thread while the oracle.ics.mode property is set
 * to maintenance, and logs how long the migration took. Failures are logged rather than thrown.
 * The mode is set back to normal whether or not the migration succeeds.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.persistence.MigrateDesignTimeArtifactsToDBFactory;

import java.util.Calendar;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class MigrateIntegrationDependancyEngine implements Runnable {
	public void run() {
		try {
			// Set before any migration work; the finally block restores normal even if the work
			// throws.
			ICSCommonUtils.setPropertyValue("oracle.ics.mode", "maintenance");
			Diag.ABSTRACTION_API.trace("Starting Integration Dependancy migration", new Object[]{});
			long millisStart = Calendar.getInstance().getTimeInMillis();
			MigrateDesignTimeArtifactsToDBFactory.getMigrateIntegrationDependancy();
			MigrateIntegrationDependancy.migrateProjectToResourceDetails();
			long millisEnd = Calendar.getInstance().getTimeInMillis();
			// The elapsed wall-clock time in milliseconds covers both calls above.
			long diff = millisEnd - millisStart;
			Diag.ABSTRACTION_API.trace("Overall time taken by migration process (ms) " + diff, new Object[]{});
		}
		catch (Exception e){
			Diag.ABSTRACTION_API.severe("Migration Process Failed.", new Object[]{e});
		} finally {
			try {
				ICSCommonUtils.setPropertyValue("oracle.ics.mode", "normal");
			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe("Failed to update the maintenance mode back to normal. ",new Object[]{e});
			}
		}
	}
}
