package com.oracle.ics.abstraction.api.runtime.notification;

import com.oracle.email.exception.ICSEmailServiceException;
import com.oracle.email.manager.EmailManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettingsHandler;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfigMap;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupContact;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupMap;

import java.util.HashMap;
import java.util.Map;

import oracle.cloud.integration.metrics.MetricEmitter;
import oracle.cloud.integration.metrics.MetricName;
import oracle.cloud.integration.metrics.MetricVisibility;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.diagnostics.SmartDiagLogger;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Sends one email to all contacts of a group through EmailManager, then emits a count metric after
 * each successful send. The overloads differ only in which maps come from
 * ICSNotificationSettingsHandler.
 */
public class ICSGroupNotifier {
    /**
     * Object of SmartLogger : Used when useSmartLogger is set
     */
    private SmartDiagLogger logger = Diag.getSmartDiagLoggerInstance();
    /**
     * Stays null until the first successful send, then is reused for every later metric emit.
     */
    private MetricName mNameForEmailCount = null;

    /**
     * Sends notification to all the users in the group. Picks up a list of the group's users from group map
     * (ICSNotificationSettingsHandler.GroupMap) for user in groupName group user's configuration from config
     * map(ICSNotificationSettingsHandler.configMap). Uses EmailManager to send messages to list of recipients.
     * 
     * 
     * @param groupName
     *            : String
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final String subject, final String body, final String mimeType,
            final String groupName) throws ICSAbstractionException {
        // Both maps come from ICSNotificationSettingsHandler. Through the six-argument defaults,
        // failures throw rather than return false.
        return sendGroupNotification(ICSNotificationSettingsHandler.getConfigMap(),
                ICSNotificationSettingsHandler.getGroupMap(), subject, body, mimeType, groupName);
    }

    /**
     * Sends notification to all the users in the group. Picks up a list of the group's users from group map
     * (ICSNotificationSettingsHandler.GroupMap) for user in groupName group user's configuration from config
     * map(ICSNotificationSettingsHandler.configMap). Uses EmailManager to send messages to list of recipients.
     * 
     * 
     * @param groupName
     *            : String
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * @param rethrowException
     *            : Throw exception on failure if set to true.
     * 
     * @param useSmartLogger
     *            : Using SmartLogger while logging.
     * 
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final String subject, final String body, final String mimeType,
            final String groupName, final boolean rethrowException, final boolean useSmartLogger)
            throws ICSAbstractionException {
        return sendGroupNotification(ICSNotificationSettingsHandler.getConfigMap(),
                ICSNotificationSettingsHandler.getGroupMap(), subject, body, mimeType, groupName, rethrowException,
                useSmartLogger);
    }

    /**
     * Sends notification to all the users in the group. Uses config from user supplied group map (groupMap) for user in
     * groupName group user's configuration from config map(ICSNotificationSettingsHandler.configMap). Uses EmailManager
     * to send messages to list of recipients.
     * 
     * 
     * @param groupMap
     *            : User supplied ICSNotificationGroupMap Object
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final ICSNotificationGroupMap groupMap, final String subject,
            final String body, final String mimeType, final String groupName) throws ICSAbstractionException {

        return sendGroupNotification(ICSNotificationSettingsHandler.getConfigMap(), groupMap, subject, body, mimeType,
                groupName);
    }

    /**
     * Sends notification to all the users in the group. Uses config from user supplied group map (groupMap) for user in
     * groupName group user's configuration from config map(ICSNotificationSettingsHandler.configMap). Uses EmailManager
     * to send messages to list of recipients.
     * 
     * 
     * @param groupMap
     *            : User supplied ICSNotificationGroupMap Object
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * 
     * @param rethrowException
     *            : Throw exception on failure if set to true.
     * 
     * @param useSmartLogger
     *            : Using SmartLogger while logging.
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final ICSNotificationGroupMap groupMap, final String subject,
            final String body, final String mimeType, final String groupName, final boolean rethrowException,
            final boolean useSmartLogger) throws ICSAbstractionException {

        return sendGroupNotification(ICSNotificationSettingsHandler.getConfigMap(), groupMap, subject, body, mimeType,
                groupName, rethrowException, useSmartLogger);
    }

    /**
     * Sends notification to all the users in the group. Picks up a list of the group's users from group map
     * (ICSNotificationSettingsHandler.GroupMap) for user in groupName group user's configuration from user supplied
     * config map(configMap). Uses EmailManager to send messages to list of recipients.
     * 
     * 
     * @param configMap
     *            : User supplied ICSNotificationConfigMap Object
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final ICSNotificationConfigMap configMap, final String subject,
            final String body, final String mimeType, final String groupName) throws ICSAbstractionException {
        return sendGroupNotification(configMap, ICSNotificationSettingsHandler.getGroupMap(), subject, body, mimeType,
                groupName);
    }

    /**
     * Sends notification to all the users in the group. Picks up a list of the group's users from group map
     * (ICSNotificationSettingsHandler.GroupMap) for user in groupName group user's configuration from user supplied
     * config map(configMap). Uses EmailManager to send messages to list of recipients.
     * 
     * 
     * @param configMap
     *            : User supplied ICSNotificationConfigMap Object
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * 
     * @param rethrowException
     *            : Throw exception on failure if set to true.
     * 
     * @param useSmartLogger
     *            : Using SmartLogger while logging.
     * 
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final ICSNotificationConfigMap configMap, final String subject,
            final String body, final String mimeType, final String groupName, final boolean rethrowException,
            final boolean useSmartLogger) throws ICSAbstractionException {
        return sendGroupNotification(configMap, ICSNotificationSettingsHandler.getGroupMap(), subject, body, mimeType,
                groupName, rethrowException, useSmartLogger);
    }

    /**
     * Sends notification to all the users in the group. Using a list of the group's users from userSuppliedgroup map
     * (groupMap) for user in groupName group user's configuration from config map supplied by user(notifConfig). Uses
     * EmailManager to send messages to list of recipients.
     * 
     * 
     * @param notifConfig
     *            : User supplied ICSNotificationConfigMap Object
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * 
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final ICSNotificationConfigMap notifConfig,
            final ICSNotificationGroupMap groupMap, final String subject, final String body, final String mimeType,
            final String groupName) throws ICSAbstractionException {
        // The defaults are rethrowException true and useSmartLogger false. So every overload
        // without the flags throws on failure, except for an unknown group, which only returns
        // false.
        return sendGroupNotification(notifConfig, groupMap, subject, body, mimeType, groupName, true, false);
    }

    /**
     * Sends notification to all the users in the group. Using a list of the group's users from userSuppliedgroup map
     * (groupMap) for user in groupName group user's configuration from config map supplied by user(notifConfig). Uses
     * EmailManager to send messages to list of recipients.
     * 
     * 
     * @param notifConfig
     *            : User supplied ICSNotificationConfigMap Object
     * @param subject
     *            : String
     * @param body
     *            : Email Body
     * @param mimeType
     *            : Corresponding Mime Type
     * @param rethrowException
     *            : Throw exception on failure if set to true.
     * @param useSmartLogger
     *            : Using SmartLogger while logging.
     * @return true if notification delivery succeeds else false
     * @throws ICSAbstractionException
     */
    public boolean sendGroupNotification(final ICSNotificationConfigMap notifConfig,
            final ICSNotificationGroupMap groupMap, final String subject, final String body, final String mimeType,
            final String groupName, final boolean rethrowException, final boolean useSmartLogger)
            throws ICSAbstractionException {
        // Missing maps are checked before any contact is read. With rethrowException false, the
        // caller sees only a false result.
        if ((notifConfig == null) || (groupMap == null)) {
            if (useSmartLogger) {
                logger.severe(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR);
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR);
            }
            if (rethrowException) {
                throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
                        .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                        .getString(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR.toString()),
                        AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR.toString());
            }
            return false;
        }
        // An unknown group never throws, even with rethrowException set. It is logged as an empty
        // contact list and reported as false.
        if (groupMap.getGroup(groupName) == null) {
            if (useSmartLogger) {
                logger.severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND_CONTACTID_LIST_EMPTY);
            } else {
                Diag.ABSTRACTION_API
                        .severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND_CONTACTID_LIST_EMPTY);
            }
            return false;
        }
        // sentAll and firstException are always set together, so only the first failure is kept
        // and later ones are dropped.
        boolean sentAll = true;
        Exception firstException = null;

        int contactCount = 0;
        try {

            // Both start null. addRecipents is given the list built so far and its result replaces
            // it.
            String toAddList = null;
            String from = null;

            // A contact that throws is skipped, and the remaining contacts are still collected
            // into the same email.
            for (final ICSNotificationGroupContact contact : groupMap.getGroup(groupName)) {
                try {

                    final String contactId = contact.getContactId();
                    final ICSNotificationType type = contact.getType();
                    // This is incremented before addRecipents, so a contact whose address fails
                    // still counts toward the emitted metric.
                    contactCount++;
                    toAddList = EmailManager.getInstance().addRecipents(toAddList, contactId);
                    // This is overwritten for each contact, so the sender is taken from the last
                    // contact whose lookup succeeds. For example, with contacts A then B both
                    // resolving, B's "from" is used.
                    from = notifConfig.getConfig(type).get("from");

                } catch (Exception e) {
                    if (sentAll) {
                        sentAll = false;
                        firstException = e;
                    }
                }
            }
            // A single email carries every collected recipient. It is sent even when some contacts
            // failed. An empty group reaches here with null recipients and a null sender.
            try {
                // The metric is pushed only after sendEmail returns without throwing.
                EmailManager.getInstance().sendEmail(subject, body, mimeType, toAddList, from, null, null);
                // Push metrics for the email count
                pushEmailCountMetrics(contactCount);
            } catch (ICSEmailServiceException e) {
                // This is logged to Diag regardless of useSmartLogger. The failure is then
                // reported below in the same way as a contact failure.
                Diag.ABSTRACTION_API.severe("EmailManager couldnot deliver emails :", e);
                if (sentAll) {
                    sentAll = false;
                    firstException = e;
                }

            }
        } catch (Exception e) {
            // This is reached for exceptions outside the per-contact and send catches. Examples
            // are a failure while iterating the group, or an unchecked exception from
            // EmailManager.
            if (useSmartLogger) {
                logger.severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND, e);
            } else {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND, e);
            }
            if (rethrowException) {
                throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
                        .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                        .getString(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND.toString()), e,
                        AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND.toString());
            }
            return false;

        }
        // The method returns true only when every contact resolved and the send succeeded. A
        // partial failure returns false or throws even though some recipients may already have
        // been mailed.
        if (!sentAll) {
            if (firstException != null) {
                if (useSmartLogger) {
                    logger.severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND, firstException);
                } else {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND,
                            firstException);
                }
                if (rethrowException) {
                    throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
                            .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                            .getString(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND.toString()),
                            firstException, AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND.toString());
                }
            } else {
                if (useSmartLogger) {
                    logger.severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND);
                } else {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND);
                }
                if (rethrowException) {
                    throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
                            .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                            .getString(AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND.toString()),
                            AbstractionAPIMessageKeys.GROUP_NOTIFICATION_COULDNT_SEND.toString());
                }
            }
            return false;
        }
        return true;

    }

    /**
     * Push the metrics count for the number of email.
     * 
     * @param count
     */
    private void pushEmailCountMetrics(long count) {
        try {
            // The name is built lazily on first use. Its type and capability dimensions then stay
            // fixed for this instance.
            if (mNameForEmailCount == null) {
                final Map<String, String> dimensions = new HashMap<String, String>();
                dimensions.put("type", "System");
                dimensions.put("capability", "Integration");
                mNameForEmailCount = MetricName.name("oic.notification.email.count")
                        .visibility(MetricVisibility.ORACLE_INTERNAL).addAllDimensions(dimensions).build();
            }
            // Failures here are logged and swallowed, so a delivered email is never reported as
            // failed because of metrics.
            MetricEmitter.get().emit(mNameForEmailCount, count);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while pushing the metrics of email count. ", e);
        }
    }
}
