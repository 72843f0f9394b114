package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;

import oracle.ics.common.diagnostics.Diag;
import oracle.suite.clone.component.rest.ComponentExportRequest;
import oracle.suite.clone.component.rest.ComponentResponse;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.clone.component.rest.ExportSummaryReport;
import oracle.suite.common.storage.StorageContainer;
import oracle.suite.common.storage.StorageFactory;

/**
 * This is the thread class that runs the Export All operation.
 *
 */
public class RecreateExportEngine implements Runnable {

	/**
	 * Constructor. Initialize the common request and response objects
	 *
	 * @param componentExportRequest
	 *            Identifier representing the endpoint request that was received
	 * @param componentStatusResponse
	 *            Identifier representing the status of endpoint request that was received
	 * @param componentResponse
	 *            Identifier representing the endpoint response that was received
	 */
	public RecreateExportEngine(ComponentExportRequest componentExportRequest,
			ComponentStatusResponse componentStatusResponse,
			ComponentResponse componentResponse,
			String userName, String userPassword) {
		// marshall data from request objects
		this.componentExportRequest = componentExportRequest;
		this.componentStatusResponse = componentStatusResponse;
		this.componentResponse = componentResponse;
		this.userName = userName;
		this.userPassword = userPassword;
	}

	// Cached variables representing the environment payloads that were marshalled during construction
	ComponentExportRequest componentExportRequest = null;
	ComponentStatusResponse componentStatusResponse = null;
	ComponentResponse componentResponse = null;
	String userName = "";
    String userPassword = "";
    // Variables to store export status.

	public static String exportStatus = "NOT_STARTED";
    public static String exportedPath = "";
    public static String message = null;

	/*
	 * Central control method to handle orchestration of various export tasks
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		ExportSummaryReport exportSummaryReport = new ExportSummaryReport();

		try {
			Diag.ABSTRACTION_API.info("Starting Export all", new Object[] {});

			Diag.ABSTRACTION_API.info("ComponentExportRequest Received: "
					 + componentExportRequest.toString(), new Object[] {});
			// reset the response status
			exportStatus = "RUNNING";
			// Cleared so that a failure message from an earlier run is not reported for this one.
			message = null;

			ICSAuditingUtil.auditPODMigration(userName,
					componentExportRequest.getJobId(),
					"BEGIN_INTEGRATION_EXPORT", "STARTED",
					"clonePodMigration", "Migration clone Export started", null);
			// Create the target Storage Container
			StorageContainer storageContainer = StorageFactory
					.createStorageContainer(componentExportRequest
							.getStorageInfo());

			storageContainer.getFiles();
			long startTime = System.currentTimeMillis();
			// Update the status of the export job in session object
			ICSRecreateManager.updateMigrationJobStatus(componentExportRequest, componentStatusResponse, userName, userPassword, Boolean.FALSE);

			// Debugging Starts
			Diag.ABSTRACTION_API.severe("Export Debugging - calling processExportPackage()", new Object[] {});
            // The order matters. The package is built first, its archive is then stored, and the
            // settings step needs the same package to list its projects and connections.
            ICSPackage icsPackage = ICSRecreatePOD.processExportPackage();
            Diag.ABSTRACTION_API.severe("Export Debugging - Getting package archive path getPackageArchivePath", new Object[] {});
            exportedPath = icsPackage.getPackageArchivePath(componentExportRequest, storageContainer, componentStatusResponse, userName, userPassword, Boolean.FALSE);
            Diag.ABSTRACTION_API.severe("Export Debugging - package archive path getPackageArchivePath is exported " + exportedPath, new Object[] {});
            Diag.ABSTRACTION_API.severe("Export Debugging - Starting packageCustomAdapters()", new Object[] {});
            ICSRecreatePOD.packageCustomAdapters(componentExportRequest,storageContainer);
            Diag.ABSTRACTION_API.severe("Export Debugging - packageCustomAdapters() completed", new Object[] {});
            Diag.ABSTRACTION_API.severe("Export Debugging - Exporting settings to json", new Object[] {});
            ICSRecreatePODSettings.exportSettingsToJSON(componentExportRequest,icsPackage,storageContainer);
            // Displays time taken for Export
            long endTime = System.currentTimeMillis();
            // Integer division truncates to whole minutes, so 119999 ms is reported as 1.
            long duration = (endTime - startTime)/60000;
            Diag.ABSTRACTION_API.severe("Total Time taken for Export " + duration + " minutes", new Object[]{});

		  	// Set only after every step has returned. Any exception leaves the status at FAILED
		  	// instead.
		  	exportStatus = "COMPLETED";

			// The resource count is taken only on success. A failed run reports only the status
			// and the message.
			exportSummaryReport.setResourceCount(String.valueOf(icsPackage.getTotalResourcesExportedCount()));
			exportSummaryReport.setStatus(ExportSummaryReport.Status.COMPLETE);

			Diag.ABSTRACTION_API.info("Completed Export All", new Object[] {});

		} catch (Exception e) {
			// The message can be null when the exception carries none.
			Diag.ABSTRACTION_API.severe("Export All Failed. ", new Object[] { e });
			exportStatus = "FAILED";
			message = e.getMessage();
			exportSummaryReport.setStatus(ExportSummaryReport.Status.FAILED);
			exportSummaryReport.setErrorMessage(message);
		} finally {
			// prepare the response
			if(componentResponse != null){
				// Runs on both success and failure, so callers always see the final status and
				// message.
				componentResponse.setMessage(message);
				componentResponse.setStatus(exportStatus);

			}
			if (componentStatusResponse != null) {
				componentStatusResponse.setExportSummaryReport(exportSummaryReport);
			}
			// Update the status of the export job in session object
			ICSRecreateManager.updateMigrationJobStatus(componentExportRequest, componentStatusResponse, userName, userPassword,  Boolean.TRUE);

			// The audit action is "COMPLETED" either way. The summary report passed with it
			// carries the real outcome; the synchronous run has no status response, so the report
			// travels in one of its own.
			ComponentStatusResponse summary = new ComponentStatusResponse();
			summary.setExportSummaryReport(exportSummaryReport);
			ICSAuditingUtil.auditPODMigration(userName,
					componentExportRequest.getJobId(),
					"END_INTEGRATION_EXPORT", "COMPLETED",
					"clonePodMigration", ICSAuditingUtil.toJSONSummaryReport(summary, "ExportSummaryReport"), null);
		}
	}
}
