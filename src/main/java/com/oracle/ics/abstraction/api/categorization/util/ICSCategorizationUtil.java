/*
 * Turns activation failures into error text for users and into identifiers. The categorization
 * path builds a context map from project code, version, stack and cause, and hands it to the
 * "activation" categorizer from ICSErrorsCategorizerFactory. The "formattedErrorStack" param of
 * the returned operation becomes the formatted error, and callers fall back to the raw or
 * truncated message when it is null. The helpers build unique ids, pull connection and activity
 * names and short summaries out of known message patterns, cap messages at 2000 characters and
 * build HTML anchor snippets. All methods are static and share no state.
 */
package com.oracle.ics.abstraction.api.categorization.util;

import com.oracle.ics.abstraction.api.categorization.ICSCategoryOperation;
import com.oracle.ics.abstraction.api.categorization.categorizer.ICSErrorsCategorizerFactory;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.activation.ActivationStatus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSCategorizationUtil {
	
	/**
	 * The project code is stored under both IntegrationName and ProjectCode. The error stack goes
	 * under FailureMessage, which is the key ICSCategorizationContainsRule scans.
	 */
	public static Map<String,String> getContextMapForCategorization(String version,String projectCode, String errorStack, String errorCause, String uniqueId){
		Map<String,String> contextMap = new HashMap<>();
		contextMap.put("UniqueId", uniqueId);
		contextMap.put("IntegrationName", projectCode);
		contextMap.put("FailureMessage", errorStack);
		contextMap.put("ProjectCode",projectCode);
		contextMap.put("ProjectVersion",version);
		contextMap.put("ErrorCause",errorCause);
		return contextMap;
	}
	
	/**
	 * Returns null when the categorizer result is not an ICSCategoryOperation or carries no
	 * formattedErrorStack param, and callers treat null as "no category matched".
	 */
	public static String getFormattedErrorStackFromCategoryObject(Object categoryObject){
		if(null!= categoryObject && categoryObject instanceof ICSCategoryOperation) {
			ICSCategoryOperation categoryOperation = (ICSCategoryOperation) categoryObject;
			if(null!= categoryOperation.getParams() && null!=categoryOperation.getParams().get("formattedErrorStack")) {
				return categoryOperation.getParams().get("formattedErrorStack").toString();
			}
		}
		return null;
	}

    /**
     * The persisted state is set to FAILEDACTIVATION with the formatted error even when that error
     * is null. Only the return value falls back, to the raw errorStack, when the formatted error
     * is null or empty.
     */
    public static String categorizeActivationErrorAndPersistToDB(String projectVersion, String projectCode, String errorStack, String errorCause) {
        String uniqueGenId = generateUniqueId(projectCode, projectVersion);
        Diag.ABSTRACTION_API.severe("Categorization Unique ID:", new Object[] { uniqueGenId });
        String error = generateError(projectVersion, projectCode, errorStack, errorCause, uniqueGenId);
        ICSJDBCHelperUtils.updatePersistedStateWithMessage(projectCode, projectVersion, ICSResource.PersistedState.FAILEDACTIVATION, error, null, errorCause);
        if (null != error && !error.isEmpty()) {
            return error;
        }
        return errorStack;
    }

	public static String generateError(String version,String projectCode, String errorStack, String errorCause, String uniqueId) {
		Map<String, String> contextMap = ICSCategorizationUtil.getContextMapForCategorization(version, projectCode, errorStack, errorCause, uniqueId);
		// The categorizer is looked up by the "activation" key on every call.
		Object categoryObject = ICSErrorsCategorizerFactory.getErrorsCategorizer("activation").categorize(contextMap);
		return ICSCategorizationUtil.getFormattedErrorStackFromCategoryObject(categoryObject);
    }

    /**
     * This method is called in Phase-2
     * @param code
     * @param version
     * @param status
     * @return
     */
    public static String getCategorizationError(String code, String version, ActivationStatus status) {
        // The failure message is passed as both the stack and the cause. When nothing matches, the
        // result is the failure message cut to 2000 characters.
        String uniqueGenId = ICSCategorizationUtil.generateUniqueId(code, version);
        String error = ICSCategorizationUtil.generateError(version, code, status.getFailureMessage(), status.getFailureMessage(), uniqueGenId);
        if (null == error) {
            error = ICSCategorizationUtil.getFixedLengthFailureMessage(status.getFailureMessage());
        }
        Diag.ABSTRACTION_API.severe("Categorization Unique ID:" + uniqueGenId
                + "\n Activation failed in phase-2, formatted error in callback:" + code + ":" + error, new Object[] {});
        return error;
    }

    /**
     * Works the same way as the phase-2 variant, but on a free-form message instead of an
     * ActivationStatus.
     */
    public static String createCustomCategorizationError(String code, String version, String errorMessage) {
        String uniqueGenId = ICSCategorizationUtil.generateUniqueId(code, version);
        String error = ICSCategorizationUtil.generateError(version, code, errorMessage, errorMessage, uniqueGenId);
        if (null == error) {
            error = ICSCategorizationUtil.getFixedLengthFailureMessage(errorMessage);
        }
        Diag.ABSTRACTION_API.severe("Categorization Unique ID:" + uniqueGenId
                + "\n Activation failed in phase-2, formatted error in callback:" + code + ":" + error, new Object[] {});
        return error;
    }

	public static String getCategorizationError(String code, String version, ActivationStatus status, String errorCause) {
		String uniqueGenId = ICSCategorizationUtil.generateUniqueId(code, version);
		Diag.ABSTRACTION_API.severe("Categorization Unique ID:", new Object[] { uniqueGenId });
		// This overload categorizes the status stack trace with the caller's cause. Its fallback
		// uses the failure message, not the stack trace.
		String error = ICSCategorizationUtil.generateError(version, code,status.getStackTrace(),errorCause,uniqueGenId);
		if(null==error) {
			error = ICSCategorizationUtil.getFixedLengthFailureMessage(status.getFailureMessage());
		}
		return error;
	}
	
	/**
	 * Builds an anchor that opens in a new tab. Its href is a fixed search URL with errorCode
	 * appended as given, and its text is displayValue, or errorCode when displayValue is null.
	 */
	public static String generateCustomerConnectLink(String errorCode, String displayValue) {
		StringBuilder msg = new StringBuilder();
		msg.append(" <a ");
		msg.append(" target=\"_blank\"");
		msg.append(" style=\"cursor:pointer !important\"");
		msg.append(" href=\"");
		msg.append("https://cloudcustomerconnect.oracle.com/resources/704fc67d61/search?find=");
		msg.append(errorCode);
		msg.append("\">");
		if(null != displayValue) {
			msg.append(displayValue);
		}
		else
			msg.append(errorCode);
		msg.append("</a>");
		return msg.toString();
	}
	
	/**
	 * Returns [connection, activity] or null. For "...at the connection: MyConn and activity
	 * Invoke1: details", element 0 is "MyConn" and element 1 is "Invoke1". A null inputString
	 * throws NullPointerException, which this catch does not handle.
	 */
	public static String[] getIntegrationFailureActivityName(String inputString) {
		String[] connAndActivityName = new String[2];
		try {
			if (!inputString.contains("Refresh JCA and WSDL failed during activation at the connection: ")) {
				return null;
			}
			String targetString = "Refresh JCA and WSDL failed during activation at the connection: ";
			int firstIndexConn = inputString.indexOf(targetString);
			int lastIndexConn = inputString.indexOf("and activity");

			// The first "and activity" in the string must come after the prefix. Otherwise element
			// 0 stays null and the method returns null before the activity step runs.
			if (firstIndexConn != -1 && lastIndexConn != -1 && (firstIndexConn + targetString.length()) <= (lastIndexConn)) {
				connAndActivityName[0] = inputString.substring(firstIndexConn + targetString.length(), lastIndexConn).trim();
			}

			// A connection that reads literally "null" is treated as absent.
			if (null == connAndActivityName[0] || "null".equalsIgnoreCase(connAndActivityName[0])) {
				return null;
			}

			targetString = "and activity";
			// the activity name is read from at most the next 50 characters
			if ((lastIndexConn + targetString.length()) != -1 && (lastIndexConn + targetString.length()) <= (lastIndexConn + targetString.length() + 50)) {
				// The activity is taken from at most the 50 characters after "and activity",
				// trimmed, and then cut at the first colon.
				String activityName = inputString.substring(lastIndexConn + targetString.length(), Math.min(inputString.length(), lastIndexConn + targetString.length() + 50)).trim();
				connAndActivityName[1] = activityName.split(":")[0];
			}

			if (null == connAndActivityName[1] || "null".equalsIgnoreCase(connAndActivityName[1].trim())) {
				return null;
			}
			return connAndActivityName;
		}catch(IndexOutOfBoundsException e) {
			Diag.ABSTRACTION_API.severe("Getting exception on fetching the activity name for Categorization: ", new Object[] { e });
			return null;
		}
	}
	
	
	
	public static String getActivationErrorCause(String cause) {
		return getShortSummary(cause);
	}

	/**
	 * Gets error cause from a activation status object.
	 * Activation status object has a Throwable type variable.
	 * This method will get the error from deep Nested level of this variable.
	 * @param status
	 * @return errorCause
	 */
	public static String getErrorCauseBy(ActivationStatus status) {
		// This default survives only if the root cause's toString returns null.
		String errorCause= "Activation failed.";
		
		//Get the Root cause and then get the cause.
		Throwable rootCause = status.getCause();
		// The walk stops at a throwable with no cause or one that is its own cause, so a
		// self-referencing cause cannot loop. The result is the deepest throwable's toString,
		// which by default is its class name plus message.
		while(rootCause.getCause() != null && rootCause.getCause() != rootCause) {
			rootCause = rootCause.getCause();
		}
		if(null != rootCause.toString()) {
			errorCause = rootCause.toString() ;
		}
		return errorCause;
	}
	
	/**
	 * The summary is taken first and then capped at 2000 characters. A cause without the markers
	 * therefore gives "Activation failed.".
	 */
	public static String getActivationFailureShortSummary(String cause) {
		String shortSummary = getShortSummary(cause);
		return getFixedLengthFailureMessage(shortSummary);
	}

	/**
	 * Returns an empty string, not null, for a null throwable.
	 */
	public static String getStackTrace(final Throwable throwable) {
		String stackTrace = ""; 
		if(throwable != null) {
		  StringWriter sw = new StringWriter();
		  PrintWriter pw = new PrintWriter(sw);
		  throwable.printStackTrace(pw);
		  stackTrace =  sw.toString();
		}
		return stackTrace;
	}

	public static String getFixedLengthFailureMessage(String failureMessage) {
	    return getTrimmedErrorMessage(failureMessage, 2000);
	}

	/**
	 * Null and empty input are returned unchanged. Longer text keeps only its first length
	 * characters, so a 2500-character message with length 2000 keeps characters 0 to 1999.
	 */
	public static String getTrimmedErrorMessage(String failureMessage, int length) {
	    if (failureMessage != null && failureMessage.length() > 0) {
	      return failureMessage.substring(0, Math.min(failureMessage.length(), length));
	    } else {
	      return failureMessage;
	    }
	}
	
	/**
	 * The pod name prefix is added only when it is non-empty. The timestamp has second resolution,
	 * so two calls for the same project and version within one second give the same id.
	 */
	public static String generateUniqueId(String proejctCode, String projectVersion) {
		if(!"".equals(ICSCommonUtils.getPodName())) {
			return ICSCommonUtils.getPodName()+"_"+proejctCode+"_"+projectVersion+"_"+getCurrentTimeStamp();
		}else {
			return proejctCode+"_"+projectVersion+"_"+getCurrentTimeStamp();
		}
	}

	/**
	 * Gives 14 digits (day, month, four-digit year, hour, minute, second) in the default time
	 * zone.
	 */
	public static String getCurrentTimeStamp() {
	    return new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
	}
	
	/**
	 * Links to a fixed troubleshooting page. A null displayValue is appended as the text "null".
	 */
	public static String generateOracleEBusinessSuiteLink(String displayValue) {
		StringBuilder msg = new StringBuilder();
		msg.append(" <a ");
		msg.append(" target=\"_blank\"");
		msg.append(" style=\"cursor:pointer !important\"");
		msg.append(" href=\"");
		msg.append("https://docs.oracle.com/en/cloud/paas/integration-cloud/integrations-user/troubleshooting-integration-activations.html");
		msg.append("\">");
		msg.append(displayValue);
		msg.append("</a>");
		return msg.toString();
	}
	
	/***************************************************
    	get the summary only, ignore the fix
    	* The summary is the text between "cannot be activated." and "<b>How to fix</b>", with <br> tags removed
    	* return Summary String, or a generic activation failure message if the cause is null or has no summary
 	****************************************************/
	
	public static String getShortSummary(String cause) {
		String errorCause = null;
		if(cause != null) {
			final String sTag = "cannot be activated.";
			final String eTag = "<b>How to fix</b>";
			// The match is non-greedy, so it stops at the first "How to fix" marker after the
			// first "cannot be activated.". Because "." does not match line breaks by default, a
			// summary that spans lines does not match and the generic message is returned.
			Pattern pattern = Pattern.compile(Pattern.quote(sTag) + "(.*?)" + Pattern.quote(eTag));
			Matcher matcher = pattern.matcher(cause);
			if (matcher.find()) {
				// Example: "X cannot be activated. Bad map<br>. <b>How to fix</b>..." captures "
				// Bad map<br>. ", which becomes "Bad map." after trimming and removing the br
				// tags.
				errorCause = matcher.group(1).trim().replace("<br>", "");
			}
		}

		// Checking if errorCause is null then Set a generic message
		if (errorCause == null) {
			return "Activation failed.";
		} else {
			return errorCause;
		}
	}

}
