/*
 * Hands out error categorizers for the types "activation" and "import", matched
 * case-insensitively, and returns null for any other type. Each categorizer gets a map from
 * operation codes to rule and action executors, then the category list read from a JSON file under
 * the property-file location; categories refer to executors by those same codes. The activation
 * categorizer is built once under the class lock and reused, while each import request builds a
 * new categorizer that shares the import category list cached on first load.
 */
package com.oracle.ics.abstraction.api.categorization.categorizer;

import com.oracle.ics.abstraction.api.categorization.ICSCategory;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationAdapterConnectorSpecificExceptionAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationAdapterConnectorSpecificRefreshMetadataExceptionAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationAuthenticationFailureAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationBusinessServiceNotFoundAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationCompositeAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationConnectivityExceptionAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationDefaultCategoryAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidApiLibraryAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidArgumentToXPathCategoryAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidAssignmentAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidBooleanXPathAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidCatalogURLAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidClosingTagAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidCloudAppRegistrationAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidConnectionEndpointAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidEndpointURLAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidInboundAgentAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidJSLibraryAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidLookupAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidPortTypeWSDLAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidPortWSDLAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidQnameAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidQuantifiedAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidSchemaAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidSchemaVariableAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidServiceWSDLAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidVariableXSDAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidWSDLElementAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidXPathElementCategoryAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidXPathFunctionCategoryAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidXSDExceptionAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationInvalidXSDForNSAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationMaxLimitEventSubscriptionAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationMissingAttributeAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationParseWSDLExceptionAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationPollingTimeoutErrorAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationResourceNotAvailableAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationServiceStartupInProgressAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationUnavailableEventManagerServiceAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationUnexpectedElementErrorAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSActivationXPathUnexpectedElementAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSFormattedErrorMessageAction;
import com.oracle.ics.abstraction.api.categorization.actions.ICSImportDefaultCategoryAction;
import com.oracle.ics.abstraction.api.categorization.loader.ICSErrorsCategoryLoader;
import com.oracle.ics.abstraction.api.categorization.rules.ICSCategorizationContainsCodeRule;
import com.oracle.ics.abstraction.api.categorization.rules.ICSCategorizationContainsRule;

import java.util.List;

import oracle.ics.common.utils.ICSCommonUtils;

public class ICSErrorsCategorizerFactory {
	/**
	 * Created on the first "activation" request and returned to every later one; it is checked and
	 * assigned only inside the class lock.
	 */
	private static ICSErrorsCategorizer activationErrorsCategorizer = null;
	/**
	 * Overwritten with a new instance on every "import" request, so it holds only the categorizer
	 * built most recently.
	 */
	private static ICSErrorsCategorizer importErrorsCategorizer = null;

	/**
	 * Loaded on the first request of each type and reused afterwards; the null check means a
	 * loader result of null is not cached, and the file is read again on the next call for that
	 * type.
	 */
	private static List<ICSCategory> activationErrorsCategoryList = null;
	private static List<ICSCategory> importErrorsCategoryList = null;

	/**
	 * The file name is appended to ICSCommonUtils.getPropertyFileLocation() with no separator
	 * added, so a location "/conf/" gives "/conf/ActivationErrorCategories.json"; these fields are
	 * typed Object, but string concatenation uses their text.
	 */
	private static final Object ACTIVATION_CATEGORIZATION_JSON = "ActivationErrorCategories.json";
	private static final Object IMPORT_CATEGORIZTION_JSON = "ImportErrorCategories.json";

	/**
	 * Not instantiable; all access goes through the static getErrorsCategorizer.
	 */
	private ICSErrorsCategorizerFactory() {

	}

	/**
	 * Resolves the type case-insensitively, so "Activation" and "IMPORT" both match; any other
	 * value returns null, and a null type throws NullPointerException from equalsIgnoreCase.
	 * Callers receive a categorizer whose operations and category list are already set, so
	 * categorize can be called directly.
	 */
	public static ICSErrorsCategorizer getErrorsCategorizer(String categorizerType) {
		if (categorizerType.equalsIgnoreCase("activation")) {
			// The lock covers both the null check and the whole registration, so concurrent first
			// callers create a single instance, and the return sits inside the block so the field
			// is also read under the same lock.
			synchronized (ICSErrorsCategorizerFactory.class) {
			if (null == activationErrorsCategorizer) {
				activationErrorsCategorizer = new ICSErrorsCategorizer();
				// Operation codes registered here must equal the codes used in the activation
				// JSON; categorize silently skips any category operation whose code has no entry.
				// "Contains" is the only rule registered, so it alone contributes to each
				// activation category's score, and every entry after it is an action.
				activationErrorsCategorizer.addOperation("Contains",
						new ICSCategorizationContainsRule());
				activationErrorsCategorizer.addOperation("InvalidArgumentToXPathAction",
						new ICSActivationInvalidArgumentToXPathCategoryAction());
				activationErrorsCategorizer.addOperation("InvalidXPathFunctionAction",
						new ICSActivationInvalidXPathFunctionCategoryAction());
				activationErrorsCategorizer.addOperation("InvalidXPathElementAction",
						new ICSActivationInvalidXPathElementCategoryAction());
				activationErrorsCategorizer.addOperation(
						"AdapterConnectorSpecificExceptionAction",
						new ICSActivationAdapterConnectorSpecificExceptionAction());
				activationErrorsCategorizer.addOperation("InvalidSchemaVariableAction",
						new ICSActivationInvalidSchemaVariableAction());
				activationErrorsCategorizer.addOperation("InvalidSchemaAction",
						new ICSActivationInvalidSchemaAction());
				// The code string, not the class name, is what category operations reference:
				// "InvalidWSDLAction" runs the WSDL parse exception action,
				// "ActivationInprogressAction" runs the service startup action, and
				// "StorageResourceAction" runs the composite action.
				activationErrorsCategorizer.addOperation("InvalidWSDLAction",
						new ICSActivationParseWSDLExceptionAction());
				activationErrorsCategorizer.addOperation("InvalidServiceNameWSDLAction",
						new ICSActivationInvalidServiceWSDLAction());
				activationErrorsCategorizer.addOperation(
						"InvalidPortTypeWSDLAction",
						new ICSActivationInvalidPortTypeWSDLAction());
				activationErrorsCategorizer.addOperation("InvalidPortWSDLAction",
						new ICSActivationInvalidPortWSDLAction());
				activationErrorsCategorizer.addOperation("InvalidQNameWSDLAction",
						new ICSActivationInvalidQnameAction());
				activationErrorsCategorizer.addOperation(
						"InvalidBooleanXPathExpressionAction",
						new ICSActivationInvalidBooleanXPathAction());
				activationErrorsCategorizer.addOperation(
						"MaxLimitEventSubscriptionAction",
						new ICSActivationMaxLimitEventSubscriptionAction());
				activationErrorsCategorizer.addOperation("InvalidLookupAction",
						new ICSActivationInvalidLookupAction());
				activationErrorsCategorizer.addOperation("ActivationInprogressAction",
						new ICSActivationServiceStartupInProgressAction());
				activationErrorsCategorizer.addOperation("ResourceNotAvailableAction",
						new ICSActivationResourceNotAvailableAction());
				activationErrorsCategorizer.addOperation("InvalidVariableXSDAction",
						new ICSActivationInvalidVariableXSDAction());
				activationErrorsCategorizer.addOperation("InvalidJSLibraryAction",
						new ICSActivationInvalidJSLibraryAction());
				activationErrorsCategorizer.addOperation("InvalidCatalogURLAction",
						new ICSActivationInvalidCatalogURLAction());
				activationErrorsCategorizer.addOperation("AuthenticationFailureAction",
						new ICSActivationAuthenticationFailureAction());
				activationErrorsCategorizer.addOperation("InvalidEndpointURLAction",
						new ICSActivationInvalidEndpointURLAction());
				activationErrorsCategorizer.addOperation(
						"UnavailableEventManagerServiceAction",
						new ICSActivationUnavailableEventManagerServiceAction());
				activationErrorsCategorizer.addOperation("InvalidXSDForNSAction",
						new ICSActivationInvalidXSDForNSAction());
				activationErrorsCategorizer.addOperation("InvalidXSDExceptionAction",
						new ICSActivationInvalidXSDExceptionAction());
				activationErrorsCategorizer.addOperation("InvalidQuantifiedAction",
						new ICSActivationInvalidQuantifiedAction());
				activationErrorsCategorizer.addOperation("InvalidClosingTagAction",
						new ICSActivationInvalidClosingTagAction());
				activationErrorsCategorizer.addOperation("AttributeMissingAction",
						new ICSActivationMissingAttributeAction());
				activationErrorsCategorizer.addOperation("InvalidInboundAgentAction",
						new ICSActivationInvalidInboundAgentAction());
				activationErrorsCategorizer.addOperation("ConnectivityExceptionAction",
						new ICSActivationConnectivityExceptionAction());
				activationErrorsCategorizer.addOperation("InvalidAssignmentAction",
						new ICSActivationInvalidAssignmentAction());
				activationErrorsCategorizer.addOperation("UnexpectedElementErrorAction",
						new ICSActivationUnexpectedElementErrorAction());
				activationErrorsCategorizer.addOperation("TimeoutActivationErrorAction",
						new ICSActivationPollingTimeoutErrorAction());
				activationErrorsCategorizer.addOperation("InvalidXPathUnexpectedElementAction",
						new ICSActivationXPathUnexpectedElementAction());
				activationErrorsCategorizer.addOperation("InvalidApiLibraryAction",new ICSActivationInvalidApiLibraryAction());
				activationErrorsCategorizer.addOperation("InvalidCloudAppRegistrationAction",new ICSActivationInvalidCloudAppRegistrationAction());
				activationErrorsCategorizer.addOperation("InvalidBusinessServiceAction", new ICSActivationBusinessServiceNotFoundAction());
				activationErrorsCategorizer.addOperation("InvalidWSDLElementAction", new ICSActivationInvalidWSDLElementAction());
				activationErrorsCategorizer.addOperation("StorageResourceAction", new ICSActivationCompositeAction());
				activationErrorsCategorizer.addOperation("InvalidEndpointConnectionAction",new ICSActivationInvalidConnectionEndpointAction());
				activationErrorsCategorizer.addOperation("AdapterConnectorSpecificRefreshMetadataExceptionAction",new ICSActivationAdapterConnectorSpecificRefreshMetadataExceptionAction());
				// Must stay registered under exactly this name: the categorizer's fallback looks
				// up "DefaultAction" when no category matches or categorization fails, and without
				// it that fallback yields null.
				activationErrorsCategorizer.addOperation("DefaultAction",
						new ICSActivationDefaultCategoryAction());
				// Set last, after every executor is in place; since this whole block runs only
				// while the categorizer is still null, the activation JSON is loaded during the
				// first activation request only.
				activationErrorsCategorizer
						.setCategoryList(ICSErrorsCategorizerFactory.getCategoriesList(categorizerType));
			}
			return activationErrorsCategorizer;
			}
		} else if (categorizerType.equalsIgnoreCase("import")) {
			// Unlike the activation branch, no lock is taken and nothing is reused: each call
			// builds and registers a new categorizer, while the category list from
			// getCategoriesList is the shared cached one.
			importErrorsCategorizer = new ICSErrorsCategorizer();
			// The import JSON must reference these three codes; "ContainsCode" is the only rule,
			// so import categories score through it alone.
			importErrorsCategorizer.addOperation("ContainsCode", new ICSCategorizationContainsCodeRule());
			// Returns the input unchanged unless its params carry "messageKey", in which case it
			// returns the formatted bundle message.
			importErrorsCategorizer.addOperation("FormattedErrorMessageAction", new ICSFormattedErrorMessageAction());
			// Returns the input unchanged, so an unmatched import error ends up with the raw input
			// under "formattedErrorStack".
			importErrorsCategorizer.addOperation("DefaultAction", new ICSImportDefaultCategoryAction());
			importErrorsCategorizer.setCategoryList(ICSErrorsCategorizerFactory.getCategoriesList(categorizerType));
			return importErrorsCategorizer;
		}
		// Reached for any type other than the two above.
		return null;
	}

	/**
	 * Loads and caches the category list for a type from its JSON file; for an unknown type it
	 * returns null, though getErrorsCategorizer only calls it with a type it has already matched.
	 */
	private static List<ICSCategory> getCategoriesList(String categorizerType) {
		if (categorizerType.equalsIgnoreCase("activation")) {
			if (null == activationErrorsCategoryList) {
				ICSErrorsCategoryLoader loader = new ICSErrorsCategoryLoader();
				activationErrorsCategoryList = loader.load(ICSCommonUtils.getPropertyFileLocation() + ACTIVATION_CATEGORIZATION_JSON);
			}
			return activationErrorsCategoryList;
		} else if (categorizerType.equalsIgnoreCase("import")) {
			if (null == importErrorsCategoryList) {
				ICSErrorsCategoryLoader loader = new ICSErrorsCategoryLoader();
				importErrorsCategoryList = loader
						.load(ICSCommonUtils.getPropertyFileLocation() + IMPORT_CATEGORIZTION_JSON);
			}
			return importErrorsCategoryList;
		}
		return null;
	}
}
