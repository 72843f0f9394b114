/*
 * Records audit entries for operations on integration artifacts and on the system, and also holds
 * small helpers for clone and import reports and for emptying the audit table. Most public add
 * methods pick an OperationName template and pass it down a chain of logRecord overloads. The
 * resource overload resolves the name, the list overload builds arguments {0} to {3} (user, type
 * label, name, version) plus any extras, and the array overload formats the message and writes it
 * to the Java logger, the audit database or both, depending on mode flags. Create, clone, import,
 * update, activate, deactivate, cancel-activation and resource delete also notify change observers
 * afterwards. The read-only, purge and log-level records bypass the chain and go only to the
 * logger.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSAuditLogManager;
import com.oracle.ics.abstraction.api.persistence.ICSAuditLogManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.MigrateAuditLogToDB;
import com.oracle.ics.abstraction.api.runtime.ICSArtifactChangeObserverFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.clone.component.rest.DetailRecord;

import org.codehaus.jackson.map.ObjectMapper;
import org.xml.sax.SAXException;

public class ICSAuditingUtil {
    /**
     * Audit text goes to this named java.util.logging logger at INFO; the {n} placeholders in the
     * audit pattern are filled from the params array by the handler's formatter.
     */
    private final static Logger loggerObject = Logger.getLogger("oracle.ics.audit");
    private final static String EMPTY_STRING = "";
    /**
     * Written only by the array logRecord for MIGRATION entries and read back by
     * addMigrationRecord, which is synchronized so that one caller's write and read do not
     * interleave with another's. When a call formats nothing, the field keeps its previous value.
     */
    private static String MIGRATION_MSG=EMPTY_STRING;

    private ICSAuditingUtil() {
        super();
    }

    /**
     * Records a CREATE entry, then notifies change observers with the same operation and resource.
     * Example: user "u1" and an ICS_ProjectV2 named "Orders" at version "01.00.0000" give "User u1
     * created Integration Orders 01.00.0000".
     */
    public static void addCreatedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.CREATE.getAuditMessage();
        logRecord(OperationName.CREATE, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.CREATE, resource);
    }

    /**
     * Audit only; unlike create, registration does not notify change observers.
     */
    public static void addRegisterRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.REGISTER.getAuditMessage();
        logRecord(OperationName.REGISTER, userName, resource, message);
    }

    /**
     * The user slot is a single space, so {0} renders blank. MIGRATION entries are neither logged
     * nor stored: the array logRecord only builds "[date][ICS Export Log]: <type label>: <name>,
     * <version> added to export archive" into MIGRATION_MSG, which this method returns. A null
     * resource formats nothing, so the value from the previous call comes back.
     */
    public static synchronized String addMigrationRecord(final ICSResource resource) {
        final String message = OperationName.MIGRATION.getAuditMessage();
        logRecord(OperationName.MIGRATION, " ", resource, message);
        return MIGRATION_MSG;
    }

    /**
     * The CLONE template reads "cloned {1} to {2} {3}", so the type label, name and version in the
     * sentence all come from the resource passed here.
     */
    public static void addClonedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.CLONE.getAuditMessage();
        logRecord(OperationName.CLONE, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.CLONE, resource);
    }

    public static void addImportedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.IMPORT.getAuditMessage();
        logRecord(OperationName.IMPORT, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.IMPORT, resource);
    }

    /**
     * Export is recorded without notifying change observers.
     */
    public static void addExportedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.EXPORT.getAuditMessage();
        logRecord(OperationName.EXPORT, userName, resource, message);
    }

    /**
     * Records UPDATE and notifies observers. The version appears in the message only for the
     * versionable types: integration, adapter and API library.
     */
    public static void addUpdatedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.UPDATE.getAuditMessage();
        logRecord(OperationName.UPDATE, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.UPDATE, resource);
    }

    /**
     * Logged under the fixed user "System". oldState and newState become {4} and {5}, and the
     * template skips {0}. For example, Integration Orders 01.00.0000 with states "S1" and "S2"
     * gives "Integration Orders 01.00.0000 state was changed from S1 to S2". Because the argument
     * list then has six entries, the database detail becomes "S1|S2".
     */
    public static void addChangeStateRecord(final ICSResource resource, final String oldState, final String newState) {
        final String message = OperationName.STATE_CHANGE.getAuditMessage();
        final List<Object> extraMessageArgs = new ArrayList<Object>();
        extraMessageArgs.add(oldState);
        extraMessageArgs.add(newState);
        logRecord(OperationName.STATE_CHANGE, "System", resource, message, extraMessageArgs);
    }

    public static void addActivatedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.ACTIVATE.getAuditMessage();
        logRecord(OperationName.ACTIVATE, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.ACTIVATE, resource);
    }


    /**
     * The step text is passed as argument {4} of the ACTIVATE_PHASE_CHANGE template.
     */
    public static void addActivationStepRecord(final String message, final String userName, final ICSResource resource) {
        final List<Object> extraMessageArgs = new ArrayList<Object>();
        // The step text is the only argument past index 3, so the database detail receives it as
        // is, cut at 3900 characters.
        extraMessageArgs.add(message);
        logRecord(OperationName.ACTIVATE_PHASE_CHANGE, userName, resource, OperationName.ACTIVATE_PHASE_CHANGE.getAuditMessage(), extraMessageArgs);
    }

    /**
     * Records DEACTIVATE and then notifies observers, as cancel-activation below does.
     */
    public static void addDeActivatedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.DEACTIVATE.getAuditMessage();
        logRecord(OperationName.DEACTIVATE, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.DEACTIVATE, resource);
    }

    public static void addCancelActivationRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.CANCEL_ACTIVATION.getAuditMessage();
        logRecord(OperationName.CANCEL_ACTIVATION, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.CANCEL_ACTIVATION, resource);
    }

    public static void auditPODMigration(final String userName,final String jobId,
                                         final String code,final String status,final String name,
                                         final String rawMessage, final String detailMessage) {
         // The detail message travels in a one-element array. AUDIT_MIGRATION skips formatting, so
         // rawMessage is logged verbatim. When the database is written, element 0 is stored as the
         // clone detail.
         final Object[] messageObj = {detailMessage};
         // Arguments land by position in the array overload: code becomes the resource code,
         // status the audited name, name the resource type and jobId the version.
         logRecord(OperationName.AUDIT_MIGRATION, userName, code, status, name, jobId , rawMessage, messageObj);
    }

    public static void addScheduleParameterRecord(final String userName, final String flowCode, final String flowVersion, final String scheduleName, final String variableName, final String updatedValue) {
        // The six values map straight to {0} to {5}, skipping the type-label and version filtering
        // of the list overload. {1} to {3} are flowCode, flowVersion and scheduleName, and {4} and
        // {5} are the variable and its value. Nulls become empty strings only in the message
        // arguments; userName goes to the log fields unchanged.
        String rawMessage = OperationName.UPDATE_SCHEDULE_PARAMETER.getAuditMessage();
        final Object[] args = { userName == null ? EMPTY_STRING : userName,
                                flowCode == null ? EMPTY_STRING : flowCode,
                                flowVersion == null ? EMPTY_STRING : flowVersion,
                                scheduleName == null ? EMPTY_STRING : scheduleName,
                                variableName == null ? EMPTY_STRING : variableName,
                                updatedValue == null ? EMPTY_STRING : updatedValue};
        // flowCode fills both the code and audited-name slots. With six arguments the database
        // detail is "variableName|updatedValue"; for example, "limit" and "10" give "limit|10".
        logRecord(OperationName.UPDATE_SCHEDULE_PARAMETER, userName, flowCode, flowCode, ResourceTypes.ICS_Schedule.toString(), flowVersion, rawMessage, args);
    }

    public static void addDeletedRecord(final String userName, final String resourceName, final String resourceType) {
        final String message = OperationName.DELETE.getAuditMessage();
        // The name stands in for the code as well. The null version leaves {3} empty, and the
        // empty extras list adds nothing, so no database detail is produced.
        logRecord(OperationName.DELETE, userName, resourceName, resourceName, resourceType, null, message, new ArrayList<Object>());
    }

    /**
     * Resource variant of delete; unlike the name-based overload above, it notifies change
     * observers.
     */
    public static void addDeletedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.DELETE.getAuditMessage();
        logRecord(OperationName.DELETE, userName, resource, message);
        ICSArtifactChangeObserverFactory.notifyObservers(OperationName.DELETE, resource);
    }

    /**
     * Lock, unlock, start, stop, version creation, pause and resume below only record the entry;
     * none of them notifies observers.
     */
    public static void addLockRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.LOCK.getAuditMessage();
        logRecord(OperationName.LOCK, userName, resource, message);
    }

    public static void addUnlockRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.UNLOCK.getAuditMessage();
        logRecord(OperationName.UNLOCK, userName, resource, message);
    }

    public static void addStartedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.STARTED.getAuditMessage();
        logRecord(OperationName.STARTED, userName, resource, message);
    }

    public static void addStoppedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.STOPPED.getAuditMessage();
        logRecord(OperationName.STOPPED, userName, resource, message);
    }

    public static void addCreateVersionRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.CREATE_VERSION.getAuditMessage();
        logRecord(OperationName.CREATE_VERSION, userName, resource, message);
    }

    public static void addPausedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.PAUSED.getAuditMessage();
        logRecord(OperationName.PAUSED, userName, resource, message);
    }

    public static void addResumedRecord(final String userName, final ICSResource resource) {
        final String message = OperationName.RESUMED.getAuditMessage();
        logRecord(OperationName.RESUMED, userName, resource, message);
    }

    /**
     * Writes to the logger directly instead of going through logRecord. The entry is therefore
     * written even in gov mode and never reaches the audit database. Any exception is swallowed.
     */
    public static void addReadOnlyModeRecord(final String userName) {
        try {
            final String rawMessage = OperationName.READ_ONLY_MODE.getAuditMessage();
            final String operationName = OperationName.READ_ONLY_MODE.toString();
            final String resourceType = ResourceTypes.ICS_GENERICRESOURCE.toString();

            // Code and audited name are the fixed value "ICS_SYSTEM", and the version is empty.
            final String resourceCode = "ICS_SYSTEM";
            final String nameToAudit = resourceCode;

            final String resourceVersion = EMPTY_STRING;

            final MessageFormat messageFormat = new MessageFormat(rawMessage);
            // {1} of the READ_ONLY_MODE template is the constant "ICS". Only this message argument
            // is null-guarded; params below pass userName unchanged, and MessageFormat prints a
            // null as "null".
            final Object[] args = { userName == null ? EMPTY_STRING : userName,
                "ICS" };
            final String message = messageFormat.format(args);

            // Same layout as in the array logRecord: user, lowercased operation (for example
            // "read_only_mode"), type, code, name, version, then the formatted message.
            final String auditMsg = "[ICS Audit Log]: [{0},{1},{2},{3},{4},{5}] {6}";
            final Object[] params = { userName, operationName, resourceType, resourceCode, nameToAudit,
                resourceVersion, message };
            loggerObject.log(Level.INFO, auditMsg, params);
        } catch (Exception e) {
        }
    }

    /**
     * Purge start and completion share logPurgeRecord; only the template differs.
     */
    public static void addPurgeInitiateRecord(final String userName) {
        final OperationName operation = OperationName.PURGE_INITIATED;
        logPurgeRecord(userName, operation);
    }

    public static void addPurgeCompletedRecord(final String userName) {
        final OperationName operation = OperationName.PURGE_COMPLETED;
        logPurgeRecord(userName, operation);
    }

    /**
     * Follows the addReadOnlyModeRecord path with the fixed code "ICS_DATABASE": logger only,
     * whatever the gov-mode flag, no database row, and failures are swallowed.
     */
    private static void logPurgeRecord(final String userName, final OperationName operation) {
        try {
            final String rawMessage = operation.getAuditMessage();
            final String operationName = operation.toString();
            final String resourceType = ResourceTypes.ICS_GENERICRESOURCE.toString();

            final String resourceCode = "ICS_DATABASE";
            final String nameToAudit = resourceCode;

            final String resourceVersion = EMPTY_STRING;

            final MessageFormat messageFormat = new MessageFormat(rawMessage);
            final Object[] args = { userName == null ? EMPTY_STRING : userName };
            final String message = messageFormat.format(args);

            final String auditMsg = "[ICS Audit Log]: [{0},{1},{2},{3},{4},{5}] {6}";
            final Object[] params = { userName, operationName, resourceType, resourceCode, nameToAudit,
                resourceVersion, message };
            loggerObject.log(Level.INFO, auditMsg, params);
        } catch (Exception e) {
        }
    }

    public static void logStopEnvironmentRequest(final String userName) {
        logStartStopEnvironmentRequest(userName, OperationName.STOP_ENVIRONMENT);
    }

    public static void logStartEnvironmentRequest(final String userName) {
        logStartStopEnvironmentRequest(userName, OperationName.START_ENVIRONMENT);
    }

    /**
     * Goes through the array overload with empty code, name, type and version, so the message
     * takes only {0}. The one-element args give no database detail, and the usual gov-mode and
     * database flags decide where the entry goes.
     */
    private static void logStartStopEnvironmentRequest(final String userName, final OperationName operation) {
        final String rawMessage = operation.getAuditMessage();
        final Object[] args = { userName == null ? EMPTY_STRING : userName };
        logRecord(operation, userName, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, rawMessage, args);
    }

    /**
     * Same direct-to-logger path as the read-only record, with the fixed code "ICS_SYSTEM";
     * nothing is written to the database.
     */
    public static void logLogLevelChangeRecord(final String userName) {
        try {
            final OperationName operation = OperationName.LOG_LEVEL_CHANGE;
            final String rawMessage = operation.getAuditMessage();
            final String operationName = operation.toString();
            final String resourceType = ResourceTypes.ICS_GENERICRESOURCE.toString();

            final String resourceCode = "ICS_SYSTEM";
            final String nameToAudit = resourceCode;

            final String resourceVersion = EMPTY_STRING;

            final MessageFormat messageFormat = new MessageFormat(rawMessage);
            final Object[] args = { userName == null ? EMPTY_STRING : userName };
            final String message = messageFormat.format(args);

            final String auditMsg = "[ICS Audit Log]: [{0},{1},{2},{3},{4},{5}] {6}";
            final Object[] params = { userName, operationName, resourceType, resourceCode, nameToAudit,
                resourceVersion, message };
            loggerObject.log(Level.INFO, auditMsg, params);
        } catch (Exception e) {
        }
    }

    /**
     * The alias serves as both code and audited name, under the literal type "Certificate" with an
     * empty version. Three args give no database detail, and a null userName prints as "null" in
     * the message because it is not defaulted here.
     */
    public static void addUploadCertificateRecord(String userName, final String certificateType, final String certificateAliasName) {
        final String message = OperationName.UPLOAD_CERTIFICATE.getAuditMessage();
        final Object[] messageArgs = {userName, certificateType, certificateAliasName};
        logRecord(OperationName.UPLOAD_CERTIFICATE, userName, certificateAliasName, certificateAliasName, "Certificate", "", message, messageArgs);
    }

    /**
     * Same path as upload, using the DELETE_CERTIFICATE template.
     */
    public static void addDeleteCertificateRecord(String userName, final String certificateType, final String certificateAliasName) {
        final String message = OperationName.DELETE_CERTIFICATE.getAuditMessage();
        final Object[] messageArgs = {userName, certificateType, certificateAliasName};
        logRecord(OperationName.DELETE_CERTIFICATE, userName, certificateAliasName, certificateAliasName, "Certificate", "", message, messageArgs);
    }

    public static void addConfiguredIntegrationRecord(final String userName,
           			 	final String integrationCode,final String integrationVersion,
    				 	final String integrationName, final String oldResources, final String newResources) {
        // Uses the literal type "ICS_ProjectV2" with the caller's code, name and version. The four
        // args fill {0} to {3}, so the old and new resource lists appear only in the message and
        // leave the database detail null.
        final String message = OperationName.CONFIGURE_INTEGRATION.getAuditMessage();
        final Object[] messageArgs = {userName, integrationName, oldResources, newResources};
        logRecord(OperationName.CONFIGURE_INTEGRATION, userName,
					integrationCode, integrationName, "ICS_ProjectV2", integrationVersion,
					message, messageArgs);
        }
    /**
     * The status string fills the version slot as well as {2}, and the type is the literal
     * "Feature Flag".
     */
    public static void addUpdateFeatureStatusFlagRecord(String userName, final String featureID, final String status) {
        final String message = OperationName.UPDATE_FEATURE_STATUSFLAG.getAuditMessage();
        final Object[] messageArgs = { userName, featureID, status };
        logRecord(OperationName.UPDATE_FEATURE_STATUSFLAG, userName, featureID, featureID, "Feature Flag", status,
                                  message, messageArgs);

    }

    /**
     * For ACTIVATE_PHASE_CHANGE the message is also passed as argument {4}; addActivationStepRecord
     * does not come this way, as its step text is not a pattern.
     */
    private static void logRecord(final OperationName operationName, final String userName, final ICSResource resource, final String message) {
        // With null extras only {0} to {3} exist; MessageFormat leaves any higher placeholder,
        // such as "{4}", in the text unchanged.
        List<Object> extraMessageArgs = null;
        if (OperationName.ACTIVATE_PHASE_CHANGE.equals(operationName)) {
            extraMessageArgs = new ArrayList<Object>();
            extraMessageArgs.add(message);
        }
        logRecord(operationName, userName, resource, message, extraMessageArgs);
    }

    private static void logRecord(final OperationName operationName, final String userName, final ICSResource resource, final String message, final List<Object> extraMessageArgs) {
        // The resource path always passes false, so message is used directly as the pattern.
        logRecord(operationName, userName, resource, message, false, extraMessageArgs);
    }

    private static void logRecord(final OperationName operationName, final String userName, final ICSResource resource, final String message, boolean localize, final List<Object> extraMessageArgs) {
        // A null resource produces no entry at all.
        if (resource !=null) {
            String name = resource.getName();

            // See if displayName needs to be used
            if(resource.getRtype().equals(ResourceTypes.ICS_AppType.toString())) {
                ICSAppType appType = (ICSAppType) resource;
                if (appType.getDisplayName() != null && !appType.getDisplayName().isEmpty()) {
                    name = appType.getDisplayName();
                } else {
                    // and see if the displayName is written in the adapter xml
                    // if not then we don't know what the displayName should have been
                    try {
                        String displayName = ICSUtils.getAppTypeDisplayName(appType.getContent());
                        if (displayName != null) {
                            name = displayName;
                        }
                    } catch (IOException | SAXException | ParserConfigurationException e) {
                        // we couldn't infer the displayName from adapter xml
                        // hence fall back to the resource name
                    }
                }
            }
            String rawMessage;
            if (localize) {
                final String bundleName = "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle";
                // With localize set, message is a key into the abstraction API resource bundle,
                // and the text found there becomes the pattern.
                rawMessage = AbstractionAPIMessageResourceBundle.getBundle(bundleName).getString(message);
            } else {
                rawMessage = message;
            }
            // The version passes through raw; the list overload decides whether it appears in the
            // message.
            logRecord(operationName, userName, resource.getCode(), name, resource.getRtype(), resource.getVersion(), rawMessage, extraMessageArgs);
        }
    }

    private static void logRecord(final OperationName operationName, final String userName, final String resourceCode, final String resourceName, final String resourceType, final String resourceVersion, final String rawMessage, final List<Object> extraMessageArgs) {
        // The audited name falls back from name to code to "", so it is never null.
        final String nameToAudit = resourceName == null ? (resourceCode == null ? EMPTY_STRING : resourceCode) : resourceName;
        final List<Object> messageArgs = new ArrayList<Object>();
        messageArgs.add(userName == null ? EMPTY_STRING : userName);
        messageArgs.add(getResourceTypeString(resourceType));
        messageArgs.add(nameToAudit);
        // The version shows in {3} only for versionable types. An ICS_DVM at version "1.0" formats
        // with an empty {3}, yet the raw "1.0" still goes into the sixth log field and the
        // database row, because the call below passes resourceVersion unfiltered.
        messageArgs.add(resourceVersion == null ? EMPTY_STRING : (isVersionable(resourceType) ? resourceVersion : EMPTY_STRING));

        // Extras start at {4}; fetchAdditionalParameters later joins exactly these into the
        // database detail.
        if (extraMessageArgs != null && !extraMessageArgs.isEmpty()) {
            messageArgs.addAll(extraMessageArgs);
        }
        logRecord(operationName, userName, resourceCode, nameToAudit, resourceType, resourceVersion, rawMessage, messageArgs.toArray());
    }

    /**
     * A custom audit entry: the caller's operation name and message become arguments {4} and {5}
     * of rawMessage, and the DB detail "operation|message". Recorded as CUSTOM_AUDIT_ENTRY.
     */
    public static void logRecord(final String operationName, final String userName, final String resourceCode, final String resourceName, final String resourceType, final String resourceVersion, final String rawMessage, final Object auditMessage) {
        // Going through the list overload gives the custom entry the same type label, name
        // fallback and version filtering as built-in operations.
        final List<Object> extraMessageArgs = new ArrayList<Object>();
        extraMessageArgs.add(operationName);
        extraMessageArgs.add(auditMessage);
        logRecord(OperationName.CUSTOM_AUDIT_ENTRY, userName, resourceCode, resourceName, resourceType, resourceVersion, rawMessage, extraMessageArgs);
    }

    private static void logRecord(final OperationName operationName, final String userName, final String resourceCode, final String nameToAudit, final String resourceType, final String resourceVersion, final String rawMessage, final Object[] messageArgs) {
        // Every Exception, from formatting, logging or the database, is caught at the end, so
        // auditing does not throw to the caller.
        try {
            String message = null ;
            String additionalParam = null;
            // AUDIT_MIGRATION text is taken verbatim and yields no additional parameters. Every
            // other operation is formatted with MessageFormat, so quotes and braces in the pattern
            // follow its quoting rules.
            if("AUDIT_MIGRATION".equals(operationName.name())) {
                message = rawMessage;
            }else {
                final MessageFormat messageFormat = new MessageFormat(rawMessage);
                message = messageFormat.format(messageArgs);
                additionalParam = fetchAdditionalParameters(messageArgs);
            }

            final String auditMsg = "[ICS Audit Log]: [{0},{1},{2},{3},{4},{5}] {6}";
            // The enum constant itself is passed, so the log shows its lowercased toString, while
            // the database and the comparisons here use name().
            Object[] params = {userName, operationName, resourceType, resourceCode, nameToAudit, resourceVersion, message};

            // MIGRATION writes nothing to the logger or the database; it only refreshes
            // MIGRATION_MSG with the current date.
            if(operationName.name().equals("MIGRATION")){
                final String migMsg = "[ICS Export Log]: {0}: {1}, {2} added to export archive";
                Object[] paramsMig = { getResourceTypeString(resourceType), nameToAudit, resourceVersion };
                final MessageFormat messageFormat1 = new MessageFormat(migMsg);
                MIGRATION_MSG = "[" + new Date().toString() + "]" + messageFormat1.format(paramsMig);
            } else {
                // Gov mode suppresses the logger output but forces the database insert. Otherwise
                // the database gets the row only when isDTAuditLogInDBEnabled and
                // isAuditLogMigrateDone both return true.
                if(!ICSCommonUtils.isGovMode()) {
                    loggerObject.log(Level.INFO, auditMsg, params);
                }

                if((ICSCommonUtils.isDTAuditLogInDBEnabled() && MigrateAuditLogToDB.isAuditLogMigrateDone()) ||
                        ICSCommonUtils.isGovMode()) {
                    ICSAuditLogManager auditLogManager = ICSAuditLogManagerFactory.getAuditLogManager();
                    // Clone-POD rows store rawMessage plus the first message argument, the detail
                    // message. Other rows store the joined extras, or null when there are none.
                    // Both kinds record source "OIC", the local server name and the current time
                    // in milliseconds.
                    if(operationName.name().equals("AUDIT_MIGRATION")) {
                        auditLogManager.insertAuditLogForClonePOD(userName, resourceVersion,
                                resourceCode, nameToAudit, resourceType, operationName.name(), rawMessage, String.valueOf(messageArgs[0]),
                                "OIC", UrlUtil.getLocalServerName(),System.currentTimeMillis());
                    } else {
                        auditLogManager.insertAuditLogDetails(userName, resourceVersion,
                                resourceCode, nameToAudit, resourceType, operationName.name(), additionalParam,
                                "OIC", UrlUtil.getLocalServerName(),System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Unknown or empty resource types are treated as not versionable
    public static boolean isVersionable(final String resourceType) {
        ResourceTypes resourceTypeObj = null;
        if (resourceType != null && !"".equals(resourceType)) {
            try {
                resourceTypeObj = ResourceTypes.valueOf(resourceType);
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            return false;
        }
        boolean isVersionable;
        // Only integration, adapter and API library types are versionable; every other known
        // constant is not.
        switch (resourceTypeObj) {
            case ICS_ProjectV2:
            case ICS_AppType:
            case API_LIBRARY:
                isVersionable = true;
                break;
            default:
                isVersionable = false;
        }
        return isVersionable;
    }

    public static String getResourceTypeString(String resourceType) {
        ResourceTypes resourceTypeObj = null;
        String resourceTypeForUI;
        if (resourceType == null) {
            return EMPTY_STRING;
        }
        // valueOf throws for strings that are not constant names, so free-form types such as
        // "Certificate" or "Feature Flag" come back as given. Known ones map to labels, for
        // example "ICS_DVM" to "Lookup", and a null type gives "".
        try {
            resourceTypeObj = ResourceTypes.valueOf(resourceType);
        } catch (IllegalArgumentException e) {
            return resourceType;
        }
        switch (resourceTypeObj) {
            case ICS_ProjectV2:
                resourceTypeForUI = "Integration";
                break;
            case ICS_AppType:
                resourceTypeForUI = "Adapter";
                break;
            case API_LIBRARY:
                resourceTypeForUI = "API Library";
                break;
            case ICS_AppInstance:
                resourceTypeForUI = "Connection";
                break;
            case ICS_Schedule:
                resourceTypeForUI = "Schedule";
                break;
            case ICS_DVM:
                resourceTypeForUI = "Lookup";
                break;
            case ICS_AgentDefinition:
                resourceTypeForUI = "Agent Definition";
                break;
            case ICS_AgentInstance:
                resourceTypeForUI = "Agent Instance";
                break;
            case ICS_PACKAGE:
                resourceTypeForUI = "Package";
                break;
            case ICS_Schedule_Param:
                resourceTypeForUI = "ICS Schedule Parameter";
                break;
            default:
                resourceTypeForUI = resourceType;
                break;
        }
        return resourceTypeForUI;
    }

    /**
     * Each constant holds a MessageFormat pattern. Entries built by the list overload use {0} for
     * the user, {1} for the type label, {2} for the name, {3} for the version and higher indexes
     * for extras. Direct callers supply their own arguments, so UPDATE_SCHEDULE_PARAMETER, for
     * instance, gives the indexes other meanings.
     */
    public enum OperationName {
        CREATE("User {0} created {1} {2} {3}"),
        CLONE("User {0} cloned {1} to {2} {3}"),
        IMPORT("User {0} imported {1} {2} {3}"),
        EXPORT("User {0} exported {1} {2} {3}"),
        UPDATE("User {0} updated {1} {2} {3}"),
        DELETE("User {0} deleted {1} {2} {3}"),
        MIGRATION("{0} {1} {2} {3}"),
        AUDIT_MIGRATION("{0} {1} {2} {3}"),
        STATE_CHANGE("{1} {2} {3} state was changed from {4} to {5}"),
        ACTIVATE("User {0} activated {1} {2} {3}"),
        DEACTIVATE("User {0} deactivated {1} {2} {3}"),
        CANCEL_ACTIVATION("User {0} cancelled activation for {1} {2} {3}"),
        ACTIVATE_PHASE_CHANGE("{0} {1} {2} {3} {4}"),
        UNLOCK("User {0} unlocked {1} {2} {3}"),
        LOCK("User {0} locked {1} {2} {3}"),
        REGISTER("User {0} registered {1} {2} {3}"),
        STARTED("User {0} started {1} {2} {3}"),
        STOPPED("User {0} stopped {1} {2} {3}"),
        PAUSED("User {0} paused {1} {2} {3}"),
        RESUMED("User {0} resumed {1} {2} {3}"),
        CREATE_VERSION("User {0} created version for {1} to {2} {3}"),
        PURGE_INITIATED("User {0} initiated database purge"),
        PURGE_COMPLETED("User {0} purged the database"),
        READ_ONLY_MODE("User {0} has put {1} in read only mode"),
        LOG_LEVEL_CHANGE("User {0} has changed log levels"),
        UPDATE_SCHEDULE_PARAMETER("User {0} updated the scheduled parameter for the integration {1} {2} {3} for the param {4} with value {5}"),
        STOP_ENVIRONMENT("User {0} initiated the instance stop request."),
        START_ENVIRONMENT("User {0} initiated the instance start request."),
        UPLOAD_CERTIFICATE("User {0} uploaded {1} with alias name {2}"),
        DELETE_CERTIFICATE("User {0} deleted {1} with alias name {2}"),
		CONFIGURE_INTEGRATION("User {0} configured Integration {1} by replacing resources - {2} with resources - {3}"),
        UPDATE_FEATURE_STATUSFLAG("User {0} has updated {1} Feature Flag enablement to {2}"),
        /**
         * An entry written for a caller: {4} is the caller's operation name, {5} its message.
         */
        CUSTOM_AUDIT_ENTRY("User {0} {4} {1} {2} {3}: {5}");
        private final String auditMessage;

        OperationName(final String auditMessage) {
            this.auditMessage = auditMessage;
        }

        public String getAuditMessage() {
            return this.auditMessage;
        }

        /**
         * Returns the lowercased name, for example "state_change". This value appears in the log's
         * operation field, so code that compares operations uses name() instead.
         */
        @Override public String toString() {
            final String str = super.toString();
            return str.toLowerCase();
        }
    }

    /**
     * Copies the nine arguments one-to-one onto a new DetailRecord with no checks; the three type
     * and message pairs are for create, import and activate.
     */
    public static DetailRecord generateDetailRecord(String type, String code,
            String name, String createType, String message, String importType,
            String importMsg, String activateType, String activateMsg) {
        DetailRecord detailRecord = new DetailRecord();
        detailRecord.setArtifactType(type);
        detailRecord.setArtifactId(code);
        detailRecord.setName(name);
        detailRecord.setCreate(createType);
        detailRecord.setCreateMessage(message);
        detailRecord.setImport(importType);
        detailRecord.setImportMessage(importMsg);
        detailRecord.setActivate(activateType);
        detailRecord.setActivateMessage(activateMsg);
        return detailRecord;
    }

    /*
     * Returns the report of componentStatusResponse selected by type as
     * indented JSON. type is "ImportSummaryReport", "ExportSummaryReport" or
     * "DetailReport"; any other value, or a serialization failure, gives null.
     */
    public static String toJSONSummaryReport(
            ComponentStatusResponse componentStatusResponse, String type) {
        try {
            if (type != null && "ImportSummaryReport".equals(type)) {
                // Each branch builds its own mapper with indented output; only the report getter
                // differs.
                ObjectMapper mapperObj = new ObjectMapper().configure(
                        org.codehaus.jackson.map.SerializationConfig.Feature.INDENT_OUTPUT,
                        true);
                return mapperObj.writeValueAsString(componentStatusResponse
                        .getImportSummaryReport());

            } else if (type != null && "ExportSummaryReport".equals(type)) {
                ObjectMapper mapperObj = new ObjectMapper().configure(
                        org.codehaus.jackson.map.SerializationConfig.Feature.INDENT_OUTPUT,
                        true);
                return mapperObj.writeValueAsString(componentStatusResponse
                        .getExportSummaryReport());

            } else if (type != null && "DetailReport".equals(type)) {
                ObjectMapper mapperObj = new ObjectMapper().configure(
                        org.codehaus.jackson.map.SerializationConfig.Feature.INDENT_OUTPUT,
                        true);
                return mapperObj.writeValueAsString(componentStatusResponse
                        .getDetailReport());

            }
        } catch (IOException e) {
            // Only IOException is caught here; it is logged and control falls through to the null
            // return.
            Diag.ABSTRACTION_API.severe("toJSONComponentResponse failed", new Object[]{e});
        }
        return null;
    }

    public static void clearAuditLogTable() throws ICSAbstractionException {
        // try-with-resources closes the statement and then the connection, on failure as well as
        // success.
        try (final Connection con = ICSJDBCUtils.getDBConnection();
            final PreparedStatement stmt = con.prepareStatement("DELETE FROM ICS_AUDIT_LOG")) {

            // Removes every row of ICS_AUDIT_LOG; an SQLException is logged and rethrown wrapped
            // in ICSAbstractionException.
            stmt.executeUpdate();

        } catch (final SQLException e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Joins the arguments from index 4 onward with "|", leaving out the four standard ones. For
     * example, [u1, Integration, Orders, 1.0, S1, S2] gives "S1|S2". Four or fewer arguments, or a
     * null array, give null.
     */
    private static String fetchAdditionalParameters(final Object[] messageArgs) {
        StringBuffer additionalParams = null;
        if(messageArgs != null && messageArgs.length > 4) {
            int counter= 0;
            for(int i=4; i < messageArgs.length; i++) {
                // The counter marks the first extra, which starts the buffer, so the result has no
                // leading "|".
                if(counter == 0) {
                    additionalParams = new StringBuffer();
                    additionalParams.append(messageArgs[i]);
                } else {
                    additionalParams.append("|"+messageArgs[i]);
                }
                counter++;
            }

            // The joined text is capped at 3900 characters before it is stored as the database
            // detail.
            if (additionalParams.length() > 3900) {
                return additionalParams.substring(0, 3900);
            } else {
                return additionalParams.toString();
            }
        }
        return null;
    }
}
