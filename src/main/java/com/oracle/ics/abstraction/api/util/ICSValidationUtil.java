/*
 * Checks the input objects that the abstraction API operations receive before those operations use
 * them: projects, app instances, B2B documents, schemas and trading partners, agent groups and
 * instances, schedules, DVMs, resource info, config beans, API libraries and certificates. Each
 * static method tests its rules in a fixed order and stops at the first rule that fails. On
 * failure it logs a severe entry through Diag.ABSTRACTION_API and throws an
 * ICSAbstractionException, in most cases classified as VALIDATION. Message text comes from
 * ICSUtils.getICSResourceMessage keys; the log line usually carries the resolved methodName as a
 * prefix, while the thrown text does not. The certificate checks go further and pass non-empty
 * content to a type-specific ICSCertificateHandler obtained from ICSCertificateHandlerFactory.
 */
package com.oracle.ics.abstraction.api.util;

import com.bea.wli.config.mbeans.ConfigMBean;
import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandler;
import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandlerFactory;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;

import java.text.MessageFormat;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Holds only static methods and no fields, so a caller needs no instance and no setup before
 * calling any check; returning normally means the input passed every rule of that method.
 */
public class ICSValidationUtil {

    /**
     * Validates a project resource and the acting user in this order: object, username, code
     * (null, then blank), version (null, then blank), name (null, then blank), then trimmed name
     * length over 50. Separate null and empty keys let callers tell an absent field from a
     * whitespace-only one; for example, a code of "   " passes the null test and fails the blank
     * test with CODE_EMPTY.
     */
    public static void validateProject(ICSResource prjctobj, String username,
                                       String methodName)
        throws ICSAbstractionException {
        // Checked first so that none of the later getter calls on prjctobj can run against a null
        // reference.
        if (prjctobj == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("PRJCTOBJ_NULL"));
            // The value returned by classify is what gets thrown, tagged as VALIDATION; the thrown
            // text omits the methodName prefix that the log line carries.
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PRJCTOBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // The username is only tested for presence and is not used further here; a value of " "
        // fails because trim leaves an empty string.
        if (username == null || username.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // The log entry joins the resolved methodName message and the CODE_NULL message directly,
        // with nothing added between them.
        if (prjctobj.getCode() == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("CODE_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CODE_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // Calling trim is possible here only because the previous branch already threw on a null
        // code.
        if (prjctobj.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("CODE_EMPTY"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CODE_EMPTY")).classify(ICSExceptionType.VALIDATION);
        }
        // Version follows the same null-then-blank pattern as code, and each case has its own key.
        if (prjctobj.getVersion() == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("VERSION_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("VERSION_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (prjctobj.getVersion().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("VERSION_EMPTY"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("VERSION_EMPTY")).classify(ICSExceptionType.VALIDATION);
        }
        // The null test on the name must come before the two later branches, because both of them
        // call trim on the name.
        if (prjctobj.getName() == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("PRJCTNAME_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PRJCTNAME_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (prjctobj.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("PRJCTNAME_EMPTY"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PRJCTNAME_EMPTY")).classify(ICSExceptionType.VALIDATION);
        }
        // Length is measured after trimming, so surrounding spaces do not count. A 52-character
        // name with one leading and one trailing space trims to 50 characters and passes; a name
        // with 51 characters after trimming fails.
        if (prjctobj.getName().trim().length() > 50) {
            // This branch logs the message key constant with an empty argument array, not a
            // resolved message with the methodName prefix.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ICSPROJECT_NAME_MAXLENGTH_EXCEPTIONMESSAGE,
                                        new Object[] { 
            });
            // The pattern is read directly from AbstractionAPIMessageResourceBundle, looked up by
            // that class's name, instead of going through ICSUtils as the other branches do.
            MessageFormat messageFormat =
                new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.ICSPROJECT_NAME_MAXLENGTH_EXCEPTIONMESSAGE.toString()));
            // The error text starts with the trimmed name, followed by "-" and then the pattern
            // formatted with a null argument.
            String errMsg =
                prjctobj.getName().trim() + "-" + messageFormat.format(null);
            throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
        }
    }


    /**
     * Validates an application instance in this order: object, code, name, then trimmed name
     * length over 50. No username is taken. Code and name each use a single key that covers both
     * null and blank.
     */
    public static void validateAppinstance(ICSResource appinst,
                                           String methodName)
        throws ICSAbstractionException {
        // This null test protects every getCode and getName call below.
        if (appinst == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("APPINST_PRJCTOBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_PRJCTOBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // The code is appended to both the log entry and the exception. When the code is null,
        // Java string concatenation renders it as the text "null".
        if (appinst.getCode() == null || appinst.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("APPINST_CODE_EMPTY_NULL") +
                                        appinst.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_CODE_EMPTY_NULL") +
                                              appinst.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        // The name-failure messages append the code rather than the name, so the failing instance
        // can still be identified.
        if (appinst.getName() == null || appinst.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("APPINST_NAME_EMPTY_NULL") +
                                        appinst.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APPINST_NAME_EMPTY_NULL") +
                                              appinst.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        // The getCode().trim() call below cannot fail, because the code check above already threw
        // on a null or blank code. The message is prefixed with the code; for example, code "APP1"
        // gives "APP1-" followed by the resolved text.
        if (appinst.getName().trim().length() > 50) {
            // Logs the key constant itself rather than its resolved text.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APPINSTANCE_NAME_MAXLENGTH_EXCEPTIONMESSAGE);
            String errMsg =
                appinst.getCode().trim() + "-" + ICSUtils.getICSResourceMessage("APPINSTANCE_NAME_MAXLENGTH_EXCEPTIONMESSAGE");
            throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
        }
    }


    /**
     * Applies the same sequence as the app instance check (object, code, name, trimmed length over
     * 50) under B2BDOC keys.
     */
    public static void validateB2BDocument(ICSResource b2bDoc,
                                           String methodName) throws ICSAbstractionException {
        // Checked first so that the getters below are never called on null.
        if (b2bDoc == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BDOC_PRJCTOBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BDOC_PRJCTOBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (b2bDoc.getCode() == null || b2bDoc.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BDOC_CODE_EMPTY_NULL") +
                                        b2bDoc.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BDOC_CODE_EMPTY_NULL") +
                                              b2bDoc.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        // In this branch the log entry appends getName(), which is null or whitespace at this
        // point, while the exception appends getCode().
        if (b2bDoc.getName() == null || b2bDoc.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BDOC_NAME_EMPTY_NULL") +
                                        b2bDoc.getName());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BDOC_NAME_EMPTY_NULL") +
                                              b2bDoc.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        // A trimmed name of exactly 50 characters passes. The error text is prefixed with the
        // trimmed code, which is known to be non-blank by this point.
        if (b2bDoc.getName().trim().length() > 50) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_NAME_MAXLENGTH_EXCEPTIONMESSAGE);
            String errMsg =
                b2bDoc.getCode().trim() + "-" + ICSUtils.getICSResourceMessage("B2BDOC_NAME_MAXLENGTH_EXCEPTIONMESSAGE");
            throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
        }
    }


    /**
     * Applies the B2B document rules with B2BSCH keys. As with documents, the name-failure log
     * appends the name while the exception appends the code.
     */
    public static void validateB2BSchema(ICSResource b2bSch,
                                         String methodName) throws ICSAbstractionException {
        if (b2bSch == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BSCH_PRJCTOBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BSCH_PRJCTOBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (b2bSch.getCode() == null || b2bSch.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BSCH_CODE_EMPTY_NULL") +
                                        b2bSch.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BSCH_CODE_EMPTY_NULL") +
                                              b2bSch.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        if (b2bSch.getName() == null || b2bSch.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BSCH_NAME_EMPTY_NULL") +
                                        b2bSch.getName());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BSCH_NAME_EMPTY_NULL") +
                                              b2bSch.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        // Uses the same inclusive limit: 50 trimmed characters pass and 51 fail.
        if (b2bSch.getName().trim().length() > 50) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BSCH_NAME_MAXLENGTH_EXCEPTIONMESSAGE);
            String errMsg =
                b2bSch.getCode().trim() + "-" + ICSUtils.getICSResourceMessage("B2BSCH_NAME_MAXLENGTH_EXCEPTIONMESSAGE");
            throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
        }
    }

    /**
     * Same rules as validateB2BDocument, with trading-partner message keys.
     */
    public static void validateB2BTradingPartner(ICSResource b2bTP,
                                                 String methodName) throws ICSAbstractionException {
        // Unlike the other B2B checks, the length branch below builds the message first and then
        // logs it.
        if (b2bTP == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BTP_PRJCTOBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BTP_PRJCTOBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (b2bTP.getCode() == null || b2bTP.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BTP_CODE_EMPTY_NULL") +
                                        b2bTP.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BTP_CODE_EMPTY_NULL") +
                                              b2bTP.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        if (b2bTP.getName() == null || b2bTP.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("B2BTP_NAME_EMPTY_NULL") +
                                        b2bTP.getName());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BTP_NAME_EMPTY_NULL") +
                                              b2bTP.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        // errMsg is built before logging, so the log carries the same code-prefixed text as the
        // exception instead of a key constant.
        if (b2bTP.getName().trim().length() > 50) {
            String errMsg =
                b2bTP.getCode().trim() + "-" + ICSUtils.getICSResourceMessage("B2BTP_NAME_MAXLENGTH_EXCEPTIONMESSAGE");
            Diag.ABSTRACTION_API.severe(errMsg);
            throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
        }
    }

    /**
     * Validates an agent group definition in this order: object, name, code, username, then
     * content. Failures on name and code append the code to the message.
     */
    public static void validateAgentDefinition(ICSAgentDefinition agentDefinition,String username,
                                               String methodName) throws ICSAbstractionException {
        if (agentDefinition == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + ICSUtils.getICSResourceMessage("AGENTDEFINITION_PRJCTOBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_PRJCTOBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // Name is tested before code, so a definition missing both reports the name key, with the
        // code appended (possibly as the text "null").
        if (agentDefinition.getName() == null || agentDefinition.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("AGENTDEFINITION_NAME_EMPTY_NULL") + agentDefinition.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_NAME_EMPTY_NULL") + agentDefinition.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        if(agentDefinition.getCode() == null || agentDefinition.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + 
                                        ICSUtils.getICSResourceMessage("AGENTDEFINITION_CODE_EMPTY_NULL") +agentDefinition.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_CODE_EMPTY_NULL") + agentDefinition.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        // The username uses a key specific to agent definitions rather than the shared
        // USERNAME_EMPTY_NULL.
        if(username ==null || username.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("AGENTDEFINITION_USERNAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_USERNAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
            
        // Missing content only produces a severe log entry with fixed English text. The method
        // still returns normally, so a definition with null content passes.
        if(agentDefinition.getContent() == null) {
            Diag.ABSTRACTION_API.severe("Content is null while creating Agent Group");
        }
    }
    
    /**
     * Mirrors the agent definition check with AGENTINSTANCE keys: object, name, code, username,
     * then content.
     */
    public static void validateAgentInstance(ICSAgentInstance agentInstance,String username,
                                             String methodName) throws ICSAbstractionException {
        if (agentInstance == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("AGENTINSTANCE_OBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_OBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // As in the definition check, name comes before code, so the code appended here may print
        // as "null".
        if (agentInstance.getName() == null || agentInstance.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("AGENTINSTANCE_NAME_EMPTY_NULL") + agentInstance.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_NAME_EMPTY_NULL") + agentInstance.getCode()).classify(ICSExceptionType.VALIDATION);
        }
        if(agentInstance.getCode() == null || agentInstance.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + ICSUtils.getICSResourceMessage("AGENTINSTANCE_CODE_EMPTY_NULL") + agentInstance.getCode());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_CODE_EMPTY_NULL") + agentInstance.getCode()).classify(ICSExceptionType.VALIDATION);        }
        if(username ==null || username.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + ICSUtils.getICSResourceMessage("AGENTINSTANCE_USERNAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_USERNAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // As for agent definitions, null content is logged but not rejected, and the method
        // returns normally.
        if(agentInstance.getContent() == null) {
            Diag.ABSTRACTION_API.severe("Content is null while creating Agent Instance");
        }
    }
    /**
     * Validates a schedule in this order: object, name, code, version, username. These messages
     * append neither code nor name, and schedules have no name-length limit.
     */
    public static void validateSchedule(ICSResource scheduleObj, String username,
                                        String methodName) throws ICSAbstractionException  {
        if (scheduleObj == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("SCHEDULE_PRJCTOBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_PRJCTOBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (scheduleObj.getName() == null || scheduleObj.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("SCHEDULE_NAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_NAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if(scheduleObj.getCode() == null || scheduleObj.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + 
                                        ICSUtils.getICSResourceMessage("SCHEDULE_CODE_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_CODE_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if(scheduleObj.getVersion() == null || scheduleObj.getVersion().trim().isEmpty()) {
            // Reuses the project version keys and picks the one that matches the case: a null
            // version gives VERSION_NULL and "  " gives VERSION_EMPTY. This lets one branch cover
            // both cases.
            String versionKey = scheduleObj.getVersion() == null ? "VERSION_NULL" : "VERSION_EMPTY";
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + 
                                        ICSUtils.getICSResourceMessage(versionKey));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(versionKey)).classify(ICSExceptionType.VALIDATION);
        }
        // The username is checked last, after every schedule field has passed.
        if(username ==null || username.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("SCHEDULE_USERNAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_USERNAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        
    }
    
    /**
     * Validates a DVM in this order: object, username, name, content. There are no code, version
     * or length checks. Unlike agent content, missing DVM content throws.
     */
    public static void validateDvm(ICSDvm dvm, String username,
                                              String methodName) throws ICSAbstractionException {
        if (dvm == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + ICSUtils.getICSResourceMessage("DVM_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // Here the username comes before any DVM field, so a bad username is reported even when
        // the name is also missing.
        if(username ==null || username.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (dvm.getName() == null || dvm.getName().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("DVM_NAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_NAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // Only a null content value is rejected here.
        if (dvm.getContent()==null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("DVM_CONTENT_EMPTY"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_CONTENT_EMPTY")).classify(ICSExceptionType.VALIDATION);
        }
    }
    
    /**
     * Only rejects a null resource info; its fields are not inspected.
     */
    public static void validateICSResourceInfo(ICSResourceInfo ResourceInfo, String methodName) throws ICSAbstractionException {
        if (ResourceInfo == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("RESOURCE_INFO_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_INFO_NULL")).classify(ICSExceptionType.VALIDATION);
        }
    }

    /**
     * Only rejects a null ConfigMBean, with the CONFIGMBEAN_NULL key.
     */
    public static void validateConfigMBean(ConfigMBean configMBean, String methodName) throws ICSAbstractionException  {
     	if (configMBean == null) {
     		Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + ICSUtils.getICSResourceMessage("CONFIGMBEAN_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CONFIGMBEAN_NULL")).classify(ICSExceptionType.VALIDATION);
    	}
    }

    /**
     * Validates an API library in this order: object, username, code, version, name null, then
     * trimmed name length over 50. Code and version each use a combined null-or-blank key.
     */
    public static void validateApiLibrary(ICSResource apiLibrary, String username,
    									  String methodName) throws ICSAbstractionException {
        if (apiLibrary == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("APILIBRARY_OBJ_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_OBJ_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (username == null || username.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // Code must pass here because the length branch below trims it to build the error prefix.
        if (apiLibrary.getCode()== null || apiLibrary.getCode().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("APILIBRARY_CODE_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_CODE_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        if (apiLibrary.getVersion()==null || apiLibrary.getVersion().trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("APILIBRARY_VERSION_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_VERSION_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // Only null is rejected here. A blank name trims to length 0 and so also passes the length
        // test below.
        if (apiLibrary.getName() == null) {
            Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                        ICSUtils.getICSResourceMessage("APILIBRARY_NAME_EMPTY_NULL"));
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("APILIBRARY_NAME_EMPTY_NULL")).classify(ICSExceptionType.VALIDATION);
        }
        // The prefix uses the trimmed code, which cannot be null by this point.
        if (apiLibrary.getName().trim().length() > 50) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.APILIBRARY_NAME_MAXLENGTH_EXCEPTIONMESSAGE);
            String errMsg =
                apiLibrary.getCode().trim() + "-" + ICSUtils.getICSResourceMessage("APILIBRARY_NAME_MAXLENGTH_EXCEPTIONMESSAGE");
            throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
        }
        
    }
    
    /**
     * Validates a certificate being created. Checks run in this order: object, name (blank, then
     * trimmed length over 50), type, category, install type. After that come the rules for missing
     * content, the handler's file check, and, for PGP public certificates, the encryption
     * algorithm. The username matters only when content is missing.
     */
    public static void validateICSCertificate(ICSCertificate icsCertificate, byte[] certBytes,String username,String methodName)
                throws ICSAbstractionException {
            if (icsCertificate == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_OBJ_NULL"));
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_OBJ_NULL")).classify(ICSExceptionType.VALIDATION);
            }
            
            // Name failures append the code, which this method never checks and so may print as
            // "null".
            if (icsCertificate.getName() == null || icsCertificate.getName().trim().isEmpty()) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_NAME_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_NAME_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            // Here the error text is prefixed with the trimmed name rather than the code, and the
            // log line includes the resolved methodName.
            if (icsCertificate.getName().trim().length() > 50) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + ICSUtils.getICSResourceMessage("ICSCERT_NAME_MAXLENGTH_EXCEPTIONMESSAGE"));
                String errMsg =
                    icsCertificate.getName().trim() + "-" + ICSUtils.getICSResourceMessage("ICSCERT_NAME_MAXLENGTH_EXCEPTIONMESSAGE");
                throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
            }
            // The type, category and install-type tests must precede the content logic, which
            // calls equals and toString on the type and category.
            if (icsCertificate.getCertificateType() == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_CERT_TYPE_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CERT_TYPE_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            // The category must be non-null before the handler receives it and before the PUBLIC
            // comparison below.
            if (icsCertificate.getCertificateCategory() == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_CERT_CATEGORY_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CERT_CATEGORY_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            if (icsCertificate.getCertificateInstallType() == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_CERT_INSTALLTYPE_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CERT_INSTALLTYPE_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            
                // Missing content is accepted only for the clone admin user or for PGP certificates
                if(certBytes ==null || certBytes.length==0){
                    // Calling equals on the literal means a null username simply gives false.
                    boolean isCloneAdmin = "ICSCloneAdmin".equals(username);
                    // With no content, the method returns early for that user or for any PGP
                    // certificate. For example, a PGP public certificate with no bytes returns
                    // here without an encryption algorithm being required. Every other empty case
                    // throws with the fixed text "Certificate content is null", without a log
                    // entry.
                    if(isCloneAdmin || icsCertificate.getCertificateType().equals(ICSCertificate.CertificateType.PGP)){
                        // Returning here skips both the handler check and the encryption-algorithm
                        // check.
                        return;
                    }else
                        throw new ICSAbstractionException("Certificate content is null").classify(ICSExceptionType.VALIDATION);
                }
                
                
                //validate certificate
                ICSCertificateHandler icsCertificateHandler =
                    ICSCertificateHandlerFactory.getCertificateHandler(icsCertificate.getCertificateType().toString());
                // Reached only with non-empty bytes. The handler is chosen by the type's toString
                // and receives the category, the raw bytes and the certificate object; a false
                // result throws "Invalid Certificate" without a Diag entry.
                boolean validCert = false;
                validCert =
                    icsCertificateHandler.isValidCertificateFile(icsCertificate.getCertificateCategory(), certBytes, icsCertificate);
                if (!validCert) {
                    throw new ICSAbstractionException("Invalid Certificate").classify(ICSExceptionType.VALIDATION);
                }
                //Encryption Algorithm is mandatory for PGP Public certificates
                if(icsCertificate.getCertificateType().equals(ICSCertificate.CertificateType.PGP) && certBytes !=null && certBytes.length > 0){
                    // Only PGP certificates in the PUBLIC category need an encryption algorithm;
                    // other categories and types skip this test.
                    if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PUBLIC)){
                    if(icsCertificate.getEncryptionAlgorithm() == null){
                    // Like the field checks, this failure appends the code to both the log and the
                    // exception.
                    Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                                ICSUtils.getICSResourceMessage("ICSCERT_PGP_ENCRYPTIONALGO_NULL") +
                                                icsCertificate.getCode());
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_PGP_ENCRYPTIONALGO_NULL") +
                                                      icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
                    
                    }
                    }
                    }
        }
    
    /**
     * Validates a certificate update with the same field checks as creation, but without a
     * username. Content is examined only when isNewCertUploaded is true, so a metadata-only update
     * returns after the install-type check even if certBytes are present.
     */
    public static void validateICSUpdateCertificate(ICSCertificate icsCertificate, byte[] certBytes, 
                                                    String methodName, boolean isNewCertUploaded) throws ICSAbstractionException {
            if (icsCertificate == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_OBJ_NULL"));
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_OBJ_NULL")).classify(ICSExceptionType.VALIDATION);
            }
            
            if (icsCertificate.getName() == null || icsCertificate.getName().trim().isEmpty()) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_NAME_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_NAME_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            // Uses the same limit and name-prefixed message as creation.
            if (icsCertificate.getName().trim().length() > 50) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) + ICSUtils.getICSResourceMessage("ICSCERT_NAME_MAXLENGTH_EXCEPTIONMESSAGE"));
                String errMsg =
                    icsCertificate.getName().trim() + "-" + ICSUtils.getICSResourceMessage("ICSCERT_NAME_MAXLENGTH_EXCEPTIONMESSAGE");
                throw new ICSAbstractionException(errMsg).classify(ICSExceptionType.VALIDATION);
            }
            if (icsCertificate.getCertificateType() == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_CERT_TYPE_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CERT_TYPE_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            if (icsCertificate.getCertificateCategory() == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_CERT_CATEGORY_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CERT_CATEGORY_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            // After this check the type and category are non-null, which the flag branch below
            // relies on for equals and toString.
            if (icsCertificate.getCertificateInstallType() == null) {
                Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                            ICSUtils.getICSResourceMessage("ICSCERT_CERT_INSTALLTYPE_EMPTY_NULL") +
                                            icsCertificate.getCode());
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CERT_INSTALLTYPE_EMPTY_NULL") +
                                                  icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
            }
            
            if(isNewCertUploaded){
				// When new content is uploaded, IDENTITY certificates are rejected before the
				// bytes are examined. This exception is built from the resolved message and the
				// key's string, not through classify.
				if (icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.IDENTITY)){
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CERTINSTANCE_IDENTITY_UPDATE_ERROR);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CERTINSTANCE_IDENTITY_UPDATE_ERROR"), AbstractionAPIMessageKeys.CERTINSTANCE_IDENTITY_UPDATE_ERROR.toString());                 
				}
                // Unlike creation, there is no exemption for PGP or for a particular user: with
                // the flag set, null or empty bytes always throw.
                if(certBytes ==null || certBytes.length==0){
                    throw new ICSAbstractionException("isNewCertUploaded flag set, but no certificate file received").classify(ICSExceptionType.VALIDATION);
                }
                
                    //validate certificate
                    ICSCertificateHandler icsCertificateHandler = ICSCertificateHandlerFactory.getCertificateHandler(icsCertificate.getCertificateType().toString());
                    // Uses the same handler selection and validity test as creation; a false
                    // result throws "Invalid Certificate" without logging.
                    boolean validCert = false;
                    validCert = icsCertificateHandler.isValidCertificateFile(icsCertificate.getCertificateCategory(), certBytes, icsCertificate);
                    if(!validCert){
                        throw new ICSAbstractionException("Invalid Certificate").classify(ICSExceptionType.VALIDATION);
                    }
                    //Encryption Algorithm is mandatory for PGP Public certificates
                    if(icsCertificate.getCertificateType().equals(ICSCertificate.CertificateType.PGP)){
                        // The encryption algorithm is required for PGP public certificates, but
                        // because this sits inside the flag branch it is checked only when new
                        // content was uploaded.
                        if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PUBLIC)){
                        if(icsCertificate.getEncryptionAlgorithm() == null){
                        Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage(methodName) +
                                                    ICSUtils.getICSResourceMessage("ICSCERT_PGP_ENCRYPTIONALGO_NULL") +
                                                    icsCertificate.getCode());
                        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_PGP_ENCRYPTIONALGO_NULL") +
                                                          icsCertificate.getCode()).classify(ICSExceptionType.VALIDATION);
                        
                        }
                        }
                        }         
            }
        }
    
    
}
