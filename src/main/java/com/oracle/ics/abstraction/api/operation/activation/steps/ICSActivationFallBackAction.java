/*
 * Reconciles a project left in ACTIVATION_INPROGRESS with the deployment status reported by the
 * activation manager, writing the outcome to the database and to the context's updated status. If
 * the stored start timestamp is missing or unparseable, it queries the status at once and stores
 * the current time as a new start when no final state results. With a valid timestamp, it queries
 * only after more than 5 minutes. It marks the activation failed after more than 9 minutes without
 * a final state. Exceptions inside the check are logged rather than thrown, and execute returns
 * null.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.categorization.util.ICSCategorizationUtil;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.REEngine;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.activation.ActivationManager;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.ActivationStatusCode;
import com.oracle.ics.activation.exception.BadRequestException;
import com.oracle.ics.activation.exception.InternalServerProcessingException;
import com.oracle.ics.activation.util.LocalActivationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class marks the activation as ACTIVATION_INPROGRESS/ACTIVATED/FAILED
 * activation when the activation start time stamp is missing or the
 * deployment has timed out.
 * 1. Check for Activation started with no ActivationStartTimeStamp set.
 * 2. If current time - stored activation start time stamp > 5 mins, poll the
 *    Deployment status from Activation Manager; after 9 mins without a result
 *    the activation is marked as failed.
 *
 */

public class ICSActivationFallBackAction implements ICSActivationSyncAction {

	/**
	 * SimpleDateFormat is not thread-safe, so each parse on this shared instance runs inside a
	 * block synchronized on it. Both the stored start timestamp and the current timestamp from
	 * ICSUtils are parsed with this pattern.
	 */
	private static final SimpleDateFormat ICS_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final int POLLING_TIMEOUT = 540 * 1000; // 9 mins in milliseconds

	@Override
	public Object execute(final ICSActivationResourceContext integrationContext) throws ICSAbstractionException {
		// These reads happen outside the try block, so a context without a project fails here with
		// an exception instead of being logged and ignored.
		final String code = integrationContext.getICSProject().getCode();
		final String version = integrationContext.getICSProject().getVersion();
		final String activationStartTimeStamp = integrationContext.getICSProject().getActivationStartTimeStamp();
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
				new Object[] { "ICSOMH:checkForDeploymentStatusAndUpdateProjectInDB", code, version,
						ICSUtils.getCurrentTimeStamp() });
		try {
			/*
			 * First Step : activationstartTimeStamp is missing or invalid
			 */
			if (!isValidActivationStartTimeStamp(activationStartTimeStamp)) {
				Diag.ABSTRACTION_API
						.severe("Encountered integration " + code + " | " + version
								+ " in Activation_InProgress state without activationStartTimestamp.");
				// Without a usable start time no age can be computed, so the deployment status is
				// queried immediately.
				integrationContext.setUpdatedStatus(checkForDeploymentStatusAndUpdateProjectInDB(integrationContext));

				// Null means no final state was recorded. Storing the current time as the start
				// timestamp lets the next run apply the 5 and 9 minute limits.
				if (integrationContext.getUpdatedStatus() == null) {
					/*
					 * here we need to update the activationstarttimestamp=
					 * currentTimestamp
					 */
					ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
							ICSResource.PersistedState.ACTIVATION_INPROGRESS, null, ICSUtils.getCurrentTimeStamp(),
							null);
				}
			}

			/*
			 * 2nd Step Check for start time step if >5 min then check current
			 * deployment status greater than 5 min and if status is still
			 * inprogress then fail the activation call activation manager to
			 * get the deployment status
			 */

			else {
				// Whole minutes are compared with <=, so this needs at least 6 minutes. For
				// example, a start of 10:00:00 and a current time of 10:05:59 give 359000 ms,
				// which is 5 minutes and returns false, while 10:06:00 gives 6 minutes and returns
				// true.
				boolean canWeCheckForDeploymentStatus = isStartTimeGreaterThanTimeOut(activationStartTimeStamp, 5);
				if (canWeCheckForDeploymentStatus) {
					integrationContext.setUpdatedStatus(
							checkForDeploymentStatusAndUpdateProjectInDB(integrationContext));
					 
					if (integrationContext.getUpdatedStatus() == null) {
						boolean isTimedOut = isStartTimeGreaterThanTimeOut(activationStartTimeStamp, 9);
						if (isTimedOut) {
							// falls back to failed activation
							final String errorMessage = "Activation Failed due to Deployment time out";
							// The timeout text is stored both as the error message and as the
							// short cause, and the context status is set only when the database
							// helper reports that the update applied.
							boolean isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
									ICSResource.PersistedState.FAILEDACTIVATION, errorMessage, null, errorMessage);
							if (isStatusUpdated) {
								integrationContext.setUpdatedStatus(ICSResource.PersistedState.FAILEDACTIVATION);
								Diag.ABSTRACTION_API.severe(
										"***************Marked activation as failed due to deployment timeout******:"
												+ code + version);
							}
						}  
					}
				} 
			}
		}

		catch (final Exception ex) {
			// Exceptions from the activation manager, the database helpers or auditing end here,
			// so a failed check leaves the updated status as it was last set and the step still
			// completes.
			Diag.ABSTRACTION_API.severe("Exception while checkForDeploymentStatusAndUpdateProjectInDB -",
					ex);
		}
		Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
				new Object[] { "ICSOMH:checkForDeploymentStatusAndUpdateProjectInDB", code, version,
						ICSUtils.getCurrentTimeStamp() });
		return null;
	}

	private boolean isValidActivationStartTimeStamp(final String activationStartTimeStamp) {
		boolean isValidActivationStartTimeStamp = true;
		if (activationStartTimeStamp == null) {
			// if activationstarttimestamp is null
			isValidActivationStartTimeStamp = false;
		} else {
			try {
				synchronized (ICS_DATE_FORMAT) {
					ICS_DATE_FORMAT.parse(activationStartTimeStamp);
				}
				isValidActivationStartTimeStamp = true;
			} catch (final ParseException e) {
				isValidActivationStartTimeStamp = false;
				Diag.ABSTRACTION_API.severe(" Error while Parsing activationStartTimeStamp in fallback: "
						+ activationStartTimeStamp + "Stack" + e);
			}
		}
		return isValidActivationStartTimeStamp;
	}

	/**
	 * Asks the activation manager for the deployment status of the project code joined with "_" to
	 * its major version, passing the activation unique ID when the project has one. DEPLOYED
	 * becomes ACTIVATED in the database, the audit records and the in-memory project.
	 * DEPLOYMENT_FAILED becomes FAILEDACTIVATION with the categorized error and its short summary.
	 * Any other status, or a database update that reports no change, yields null.
	 */
	private ICSResource.PersistedState checkForDeploymentStatusAndUpdateProjectInDB(
			final ICSActivationResourceContext integrationContext)
			throws BadRequestException, InternalServerProcessingException {
		boolean isStatusUpdated = false;
		final String code = integrationContext.getICSProject().getCode();
		final String version = integrationContext.getICSProject().getVersion();
		final String activationUniqueId = integrationContext.getICSProject().getActivationUniqueId();
		ICSResource.PersistedState updatedStatus = null;
		String projectCode = code + "_" + ICSUtils.getMajorVersion(version);

		ActivationManager activationManager = LocalActivationHelper.getActivationManager();
		ActivationStatus deploymentStatus = null;
		if (null != activationUniqueId) {
			deploymentStatus = activationManager.getDeploymentStatus(projectCode, version, activationUniqueId);
		} else {
			deploymentStatus = activationManager.getDeploymentStatus(projectCode, version);
		}
		if (deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYED) {
			Diag.ABSTRACTION_API.info("checkForDeploymentStatusAndUpdateProjectInDB : Integration flow has been Deployed  -" + projectCode
					+ version);
			isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
					ICSResource.PersistedState.ACTIVATED, "", null, "");
			if (isStatusUpdated) {
				ICSAuditingUtil.addActivationStepRecord("Deployment Phase completed", integrationContext.getUserName(),
						integrationContext.getICSProject());
				Diag.ABSTRACTION_API.info("API Activation -> Stage: Activation -> Executed Fallback Step : Deployment Succeded-> TimeStamp:"
						+ ICSUtils.getCurrentTimeStamp());
				// The audit records and the in-memory state change only after the database write
				// succeeded, which keeps the three consistent.
				integrationContext.getICSProject().setPersistedState(ICSResource.PersistedState.ACTIVATED);
				ICSAuditingUtil.addActivatedRecord(integrationContext.getUserName(), integrationContext.getICSProject());
				updatedStatus = ICSResource.PersistedState.ACTIVATED;
			}
			// Publishing runs whenever the status is DEPLOYED, whether or not the database update
			// succeeded.
			publishToREEngine(REEngine.getRecommendationEnginePublishFlag(), code, version,
					"weblogic");
		} else if (deploymentStatus.getStatusCode() == ActivationStatusCode.DEPLOYMENT_FAILED) {
			isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
					ICSResource.PersistedState.FAILEDACTIVATION, "", null, "");
			// The categorized error is derived from the full deployment status, and it feeds both
			// the log and the short summary stored with the failed state.
			final String error = ICSCategorizationUtil.getCategorizationError(code, version, deploymentStatus);
			
			Diag.ABSTRACTION_API.severe("Activation failed in phase-2, formatted error in fallback:" + projectCode, error);
			Diag.ABSTRACTION_API
			.info("API Activation -> Stage: Activation -> Executed Fallback Step : Deployment Failed-> TimeStamp:" + ICSUtils.getCurrentTimeStamp());
		ICSAuditingUtil.addActivationStepRecord("Deployment Phase failed", integrationContext.getUserName(),
				integrationContext.getICSProject());
		final String shortSummary = ICSCategorizationUtil.getActivationFailureShortSummary(error);
		isStatusUpdated = ICSJDBCHelperUtils.updatePersistedStateWithMessage(code, version,
				ICSResource.PersistedState.FAILEDACTIVATION, error, null, shortSummary);
			// Only the result of the second write, the one that stores the error and the summary,
			// decides whether FAILEDACTIVATION is returned and the state change is audited.
			if (isStatusUpdated) {
				updatedStatus = ICSResource.PersistedState.FAILEDACTIVATION;
				ICSAuditingUtil.addChangeStateRecord(integrationContext.getICSProject(),
						ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString(),
						ICSResource.PersistedState.FAILEDACTIVATION.toString());
			}
		}
		return updatedStatus;
	}

	/**
	 * When publishing is enabled, hands a new REEngine task to a new single-thread executor.
	 * Shutdown lets the submitted task finish but accepts no more tasks, and this method does not
	 * wait for it. The returned true therefore only means the task was handed off or publishing
	 * was off.
	 */
	public boolean publishToREEngine(final boolean isPublishEnabled, final String projectCode,
			final String projectVersion, final String userName) {
		if (isPublishEnabled) {
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD,
					new Object[] { "PublisToREEngine", projectCode, projectVersion, ICSUtils.getCurrentTimeStamp() });
			final REEngine reengine = new REEngine(projectCode, projectVersion, userName,
					"A");
			ExecutorService executor = Executors.newSingleThreadExecutor();
			try {
				executor.submit(reengine); // publishing signal to RE engine
			} finally {
				executor.shutdown();
			}
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD,
					new Object[] { "PublisToREEngine", projectCode, projectVersion, ICSUtils.getCurrentTimeStamp() });
		}
		return true;
	}

	/**
	 * Returns true only when both timestamps parse and more than timeOut whole minutes have
	 * passed. A null timestamp or any parse error returns false, so an unreadable time does not
	 * trigger the status check or the timeout.
	 */
	private boolean isStartTimeGreaterThanTimeOut(final String activationStartTimeStamp, final int timeOut) {

		// calculate time diff between current time and timestamp stored in
		// database; return true if it exceeds timeOut minutes

		if (null != activationStartTimeStamp) {
			try {
				final String currentTimeStamp = ICSUtils.getCurrentTimeStamp();
				Date startDate;
				Date endDate;
				synchronized (ICS_DATE_FORMAT) {
					startDate = ICS_DATE_FORMAT.parse(activationStartTimeStamp);
					endDate = ICS_DATE_FORMAT.parse(currentTimeStamp);
				}
				long diff = endDate.getTime() - startDate.getTime();
				// Integer division drops partial minutes: 539999 ms is 8 minutes, so the 9 minute
				// timeout fires only from 600000 ms on.
				long diffMinutes = diff / 60000L;
				if (diffMinutes <= timeOut) {
					return false;
				}
			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while calculating time diff -",e);
				return false;
			}
		} else {
			return false;
		}

		return true;

	}

}
