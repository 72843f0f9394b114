/*
 * Stores, reads back and deletes one notification-settings resource in the service bus
 * configuration framework. Create and delete each work in a short-lived session named from the
 * user name plus a generated UUID. Each creates the session, changes the resource at
 * tenant/resources/icsnotificationsettings, and commits, with the finally block handing the
 * session name to ICSUtils.discardSession on every exit. Read uses a config context with a null
 * session name, and delete calls it first so a missing resource fails before any session is
 * opened. All other interface operations throw a not-supported exception, except the sessioned
 * update, which calls create.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.config.task.TaskDescription;
import com.bea.wli.config.task.impl.CreateOrUpdateResourceTask;
import com.bea.wli.config.task.impl.SessionedTask;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSNotificationSettingsProcessor implements ICSResourceProcessor {

	/**
	 * Used both as the resource's name inside the icsnotificationsettings folder and as the {0}
	 * argument of the read and delete error messages.
	 */
	private static final String NOTIFICATION_SETTINGS_REF = "ICSNotificationSettings";

	/**
	 * Writes the settings through a create-or-update task, creating any missing folders on the
	 * way, and returns the same object it was given rather than a re-read copy.
	 */
	@Override
	public ICSResource create(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {

		String sessionName = null;
		SessionedTask sessionedTask = null;
		ICSNotificationSettings notifSettings = (ICSNotificationSettings) icsResource;
		Diag.ABSTRACTION_API.info("Creating the ICSnotificationSettings");
		List<SessionedTask> sessList = new ArrayList<SessionedTask>();
		try {

			// The UUID suffix gives each call its own session, so two calls by the same user never
			// share one; for example "admin" yields "admin" followed by the UUID text.
			sessionName = userName + ICSUtils.generateUUID();
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);
			// This config bean is bound to the new session, so folder creation and the task below
			// stay inside that session until the commit.
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(
					sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
					configMBeanV2);

			// The null check runs after the session exists, so a null input still opens a session
			// that the finally block then hands to discardSession.
			if (notifSettings == null) {
				throw new ICSAbstractionException(
						AbstractionAPIMessageResourceBundle
								.getBundle(
										"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
								.getString(
										AbstractionAPIMessageKeys.RESOURCE_NULL
												.toString()),
						AbstractionAPIMessageKeys.RESOURCE_NULL.toString());
			}
			// Make sure the tenant/resources/icsnotificationsettings folder chain exists
			Ref tenantRef = Ref
					.makeProjectRef("tenant");
			// Each level of the chain is checked and created only when absent, so repeated calls
			// don't fail on existing folders; the refs rebuilt after creation have the same value
			// as before.
			if (!configMBeanV2
					.projectExists("tenant")) {
				configMBeanV2
						.createProject(
								"tenant",
								"This is for TENANT folder");
				tenantRef = Ref
						.makeProjectRef("tenant");
			}
			Ref resourcesRef = Ref.makeFolderRef(tenantRef,
					"resources");
			if (!configMBeanV2.exists(resourcesRef)) {
				configMBeanV2
						.createFolder(
								tenantRef,
								"resources",
								"This Folder is for resources");
				resourcesRef = Ref
						.makeFolderRef(
								tenantRef,
								"resources");
			}
			Ref notifSettingsRef = Ref
					.makeFolderRef(resourcesRef,
							"icsnotificationsettings");
			if (!configMBeanV2.exists(notifSettingsRef)) {
				configMBeanV2
						.createFolder(resourcesRef,
								"icsnotificationsettings",
								"This Folder is for ics notification settings");
				notifSettingsRef = Ref
						.makeFolderRef(
								resourcesRef,
								"icsnotificationsettings");
			}

			// The type string here must match the ResourceQuery in read, which finds the resource
			// by type alone; the full path is
			// tenant/resources/icsnotificationsettings/ICSNotificationSettings.
			Ref resourceRef = Ref.makeResourceRef(
					"ICS_NOTIFICATION_SETTINGS",
					notifSettingsRef, NOTIFICATION_SETTINGS_REF);
			sessList.add(new CreateOrUpdateResourceTask(resourceRef,
					notifSettings));

			TaskDescription td = new TaskDescription(
					"Task to create or update the ics notification settings");
			// Runs the single create-or-update task in the named session; it has to finish before
			// the commit below.
			SessionedTask.doExecute(configServiceV2, sessionName, true,
					sessList, td);

			// Commit comes last, so a failure in folder creation or the task leaves nothing
			// committed.
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.SESSION_ACTIVED, "");

		} catch (Exception e) {

			// Every exception is wrapped here, including the RESOURCE_NULL one thrown above, so
			// callers see that one nested inside a new ICSAbstractionException.
			throw new ICSAbstractionException(e);
		} finally {
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}

		return notifSettings;

	}

	@Override
	public ICSResource create(ICSDvm icsDvm, String userName,
			ConfigMBean configMBean) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2,
			boolean token) throws ICSAbstractionException {
		// The token flag is ignored; because the task is create-or-update, an update is the same
		// write as a create.
		return create(icsResource, userName, sessionManagerV2, configServiceV2);
	}

	@Override
	public ICSResource update(ICSDvm icsdvm, String dvmName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(String projectCode, String projectVersion,
			String userName, ConfigService configServiceV2, boolean token)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(String appInstanceCode, UUID uuid,
			String userName, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(UUID uuid, String appTypeName, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(String resourceName, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		// Only the name "icsnotificationsettings", in any letter case, is served; any other name
		// falls through to return null, and a null name fails in equalsIgnoreCase with a
		// NullPointerException.
		if (resourceName
				.equalsIgnoreCase("icsnotificationsettings")) {
			ConfigMBean configMBeanV2;
			ICSNotificationSettings notifSettings = null;
			try {
				// No session name is passed, so this read opens no session and needs no discard.
				configMBeanV2 = configServiceV2.getConfigContext(null)
						.getConfigMBean();
				Diag.ABSTRACTION_API
						.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
								configMBeanV2);
				ResourceQuery resQuery = new ResourceQuery(
						"ICS_NOTIFICATION_SETTINGS");
				Set<Ref> refSet = configMBeanV2.getResources(resQuery);
				// An empty result only logs a warning, and the method then returns null instead of
				// throwing.
				if (refSet.size() == 0) {
					Diag.ABSTRACTION_API
							.warning(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST);
				} else {
					Iterator<Ref> it = refSet.iterator();
					// If the query returns several refs, each one is loaded and the last one the
					// set's iterator yields is returned.
					while (it.hasNext()) {
						Ref ref = it.next();
						notifSettings = (ICSNotificationSettings) configMBeanV2
								.getResourceData(ref);
					}
				}
				return notifSettings;
			} catch (Exception e) {
				// Exceptions that are already ICSAbstractionException pass through unchanged; all
				// others are wrapped with RESOURCE_READ_ERROR, formatted with
				// "ICSNotificationSettings" as its argument.
				if (e instanceof ICSAbstractionException) {
					throw (ICSAbstractionException) e;
				} else {
					throw new ICSAbstractionException(
							new MessageFormat(
									AbstractionAPIMessageResourceBundle
											.getBundle(
													"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
											.getString(
													AbstractionAPIMessageKeys.RESOURCE_READ_ERROR
															.toString()))
									.format(new String[] { NOTIFICATION_SETTINGS_REF }),
							e,
							AbstractionAPIMessageKeys.RESOURCE_READ_ERROR
									.toString());
				}
			}
		}
		return null;
	}

	@Override
	public void delete(String projectCode, String projectVersion,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

	}

	@Override
	public void delete(String appInstanceCode, UUID uuid, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

	}

	@Override
	public void delete(UUID uuid, String appTypeName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());

	}

	@Override
	public void delete(String resourceName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		// Any other resource name returns without doing anything or throwing.
		if (resourceName
				.equalsIgnoreCase("icsnotificationsettings")) {
			String sessionName = null;
			ConfigMBean configMBeanV2;
			ICSResource icsResource = null;
			try {
				// Reading first keeps a missing resource from opening a session; at that point
				// sessionName is still null when the finally block runs.
				icsResource = this.read(resourceName, userName, configServiceV2);
				if (icsResource == null) {
					Diag.ABSTRACTION_API
							.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST);
					// This throw is inside the try, so the catch below wraps it in a
					// RESOURCE_DELETE_ERROR exception rather than letting it out as
					// RESOURCE_NOTEXIST.
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),
							AbstractionAPIMessageKeys.RESOURCE_NOTEXIST
									.toString());
				}
				sessionName = userName + ICSUtils.generateUUID();
				sessionManagerV2.createSession(sessionName, false);
				Diag.ABSTRACTION_API.info(
						AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);
				configMBeanV2 = configServiceV2.getConfigContext(sessionName)
						.getConfigMBean();
				Diag.ABSTRACTION_API
						.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
								configMBeanV2);

				// These refs rebuild the same path that create uses but create no folders; only
				// the resource is deleted, and the folder chain stays in place.
				Ref tenantRef = Ref
						.makeProjectRef("tenant");
				Ref resourcesRef = Ref.makeFolderRef(tenantRef,
						"resources");
				Ref notifSettingsRef = Ref
						.makeFolderRef(
								resourcesRef,
								"icsnotificationsettings");
				Ref resRef = Ref
						.makeResourceRef(
								"ICS_NOTIFICATION_SETTINGS",
								notifSettingsRef, NOTIFICATION_SETTINGS_REF);

				configMBeanV2.deleteResource(resRef);

				// The delete reaches the stored configuration only through this commit; an
				// exception before it leaves the resource in place.
				sessionManagerV2.commitSession(sessionName, null, 660000L, null);

				Diag.ABSTRACTION_API.info(
						AbstractionAPIMessageKeys.SESSION_ACTIVED, sessionName);

			} catch (Exception e) {
				// Every failure, whether from read, the session calls or the delete, arrives as
				// RESOURCE_DELETE_ERROR with the cause attached.
				throw new ICSAbstractionException(
						new MessageFormat(
								AbstractionAPIMessageResourceBundle
										.getBundle(
												"oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
										.getString(
												AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR
														.toString()))
								.format(new String[] { NOTIFICATION_SETTINGS_REF }),
						e,
						AbstractionAPIMessageKeys.RESOURCE_DELETE_ERROR
								.toString());
			} finally {
				// Runs on both success and failure, with a null session name when the failure came
				// before createSession.
				ICSUtils.discardSession(sessionManagerV2, sessionName);
			}
		}
	}

	@Override
	public void delete(String resourceName, String userName, ConfigMBean configMBean)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
				AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}
}
