/*
 * Turns the exception stored in the activation context into the final error thrown to the caller,
 * so execute never returns normally. VALIDATION-classified abstraction exceptions are rethrown as
 * they are. Any other failure marks the project FAILEDACTIVATION through SetFailedActivation.
 * Unless the exception already carries an incident ID, it also creates a diagnostic incident
 * through createArtifactGenerationIncident and throws a new exception that wraps the original. The
 * new message names the integration and, when one was obtained, the incident ID.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreator;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentCreatorFactory;
import com.oracle.ics.abstraction.api.util.diagnostics.ICSIncidentMetaData;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSActivationIncidentMetaData;

import java.sql.Timestamp;
import java.text.MessageFormat;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSActivationErrorHandlerAction implements ICSActivationSyncAction {

	/**
	 * This method set the state as FAILEDACTIVATION and updates the state of
	 * persisted resource
	 * 
	 */
	@Override
	public Object execute(final ICSActivationResourceContext integrationContext) throws ICSAbstractionException {

		// Abstraction exceptions keep their own classification on the wrapper, while any other
		// throwable is wrapped and classified SYSTEM in the else branch.
		if (integrationContext.getException() instanceof ICSAbstractionException) {
			ICSAbstractionException abstractionEX = (ICSAbstractionException) integrationContext.getException();
			// Validation failures leave the project state and the persisted record untouched.
			if (!ICSExceptionType.VALIDATION.equals(abstractionEX.getExceptionType())) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_ACTIVATIN_ERROR,
						new Object[] { integrationContext.getException().getMessage() });
				SetFailedActivation(integrationContext);
			}

			// An exception that already has an incident ID skips this block and is rethrown
			// unchanged after the failure marking above, so this step adds no second incident for
			// it.
			if (null == abstractionEX.getIncidentID()
					&& abstractionEX.getExceptionType() != ICSExceptionType.VALIDATION) {

				String incidentID = createArtifactGenerationIncident(integrationContext.getICSProject(),
						AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION, this.getClass().getName(),
						"processActivation", abstractionEX);
				Diag.ABSTRACTION_API.severe("The IncidentID created for the Activation Error is - " + incidentID);
				try {

					// With an incident ID, the message template takes two arguments: the
					// integration name and the ID. This throw leaves the method, so the
					// no-incident exception below is reached only when incident creation returned
					// null or a NumberFormatException was caught and logged.
					if (null != incidentID) {
						String[] params = { integrationContext.getIntegrationName(), incidentID };
						throw new ICSAbstractionException(
								new MessageFormat(AbstractionAPIMessageResourceBundle
										.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
										.getString(AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION.toString()))
								.format(params),
								abstractionEX, AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION.toString(),
								incidentID).classify(abstractionEX.getExceptionType());
					}

				} catch (NumberFormatException exception) {
					Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
							new Object[] { exception.getMessage() });
				}
				// Fallback message with only the integration name, used when no incident ID could
				// be attached.
				String[] params = { integrationContext.getIntegrationName() };
				throw new ICSAbstractionException(
						new MessageFormat(AbstractionAPIMessageResourceBundle
								.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
								.getString(AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION_NO_INCIDENT.toString()))
						.format(params),
						abstractionEX, AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION_NO_INCIDENT.toString())
						.classify(abstractionEX.getExceptionType());
			}
			// Reached for VALIDATION exceptions and for exceptions that already carry an incident
			// ID.
			throw abstractionEX;
		} else {

			// A throwable that is not an abstraction exception is handled as a system failure: it
			// is logged, the project is marked failed and an incident is attempted.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJECT_ACTIVATIN_ERROR,
					new Object[] { integrationContext.getException().getMessage() });

			SetFailedActivation(integrationContext);

			String incidentID = createArtifactGenerationIncident(integrationContext.getICSProject(),
					AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION, this.getClass().getName(),
					"processActivation", integrationContext.getException());
			Diag.ABSTRACTION_API.severe("The IncidentID created for the Activation Error is - " + incidentID);
			try {

				if (null != incidentID) {
					String[] params = { integrationContext.getIntegrationName(), incidentID };
					throw new ICSAbstractionException(
							new MessageFormat(AbstractionAPIMessageResourceBundle
									.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
									.getString(AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION.toString()))
							.format(params),
							integrationContext.getException(),
							AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION.toString(), incidentID)
							.classify(ICSExceptionType.SYSTEM);

				}
			} catch (NumberFormatException ex) {
				Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { ex.getMessage() });
			}
			String[] params = { integrationContext.getIntegrationName() };
			throw new ICSAbstractionException(
					new MessageFormat(AbstractionAPIMessageResourceBundle
							.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
							.getString(AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION_NO_INCIDENT.toString()))
					.format(params),
					integrationContext.getException(),
					AbstractionAPIMessageKeys.TECHNICAL_ERROR_ACTIVATION_NO_INCIDENT.toString())
					.classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * Sets the in-memory project to FAILEDACTIVATION, switches off tracing and the activity
	 * stream, compresses the project, and stamps the current user and time. It does nothing when
	 * there is no project. The change is written through the persistence manager only when one is
	 * present and the activation is not a litmus activation, so a litmus run changes the object
	 * but never calls update.
	 */
	private void SetFailedActivation(final ICSActivationResourceContext integrationContext)
			throws ICSAbstractionException {
		if (integrationContext.getICSProject() != null) {
			integrationContext.getICSProject().setPersistedState(ICSResource.PersistedState.FAILEDACTIVATION);
			integrationContext.getICSProject().setTracingEnabled(false);
			integrationContext.getICSProject().setActivityStreamEnabled(false);
			integrationContext.getICSProject().compressProject();
			integrationContext.getICSProject().setUpdatedBy(integrationContext.getUserName());
			integrationContext.getICSProject().setUpdatedDate(new Timestamp(System.currentTimeMillis()));
			if (integrationContext.getPersistenceManager() != null) {
				if (!integrationContext.getActivationParameters().isIsLitmusActivation()) {
					integrationContext.getPersistenceManager().update(integrationContext.getICSProject(),
							integrationContext.getUserName(), false, true);
				}
			}
		}
	}

	/**
	 * Builds incident metadata that carries the project code and version when a project is known,
	 * and otherwise only the message key, class and method. It attaches the cause and passes the
	 * metadata to the ACTIVATION_GENERATION incident creator. The returned ID may be null, which
	 * the callers check before using it.
	 */
	private String createArtifactGenerationIncident(final ICSProject icsProj, AbstractionAPIMessageKeys msgCode,
			String className, String methodName, Throwable cause) {
		ICSIncidentCreator.IncidentType type = ICSIncidentCreator.IncidentType.ACTIVATION_GENERATION;
		ICSIncidentMetaData metaData = null;
		if (icsProj != null) {
			metaData = new ICSActivationIncidentMetaData(msgCode.toString(), className, methodName, icsProj.getCode(),
					icsProj.getVersion());
		} else {
			metaData = new ICSIncidentMetaData(msgCode.toString(), className, methodName);
		}
		metaData.setCause(cause);
		ICSIncidentCreator creator = ICSIncidentCreatorFactory.getInstance().get(type);
		final String incidentID = creator.createIncident(metaData);
		return incidentID;
	}

}
