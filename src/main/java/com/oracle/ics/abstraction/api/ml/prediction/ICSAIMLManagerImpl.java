/*
 * Turns a flow JSON and a selected activity id into a JSON array string of suggested next actions.
 * predictNextActions trims the flow with ICSOrchestrationJson and sends it to the prediction
 * endpoint via HttpUtils. It then passes the parsed answer, the start index and the parent type to
 * getActionsForSingleStepV2, which uses getNextActionV2 to pick the candidates. The converted
 * actions then pass through the duplicate and limit filters.
 */
package com.oracle.ics.abstraction.api.ml.prediction;

import com.oracle.ics.abstraction.api.ml.prediction.filter.DuplicateFilter;
import com.oracle.ics.abstraction.api.ml.prediction.filter.Filter;
import com.oracle.ics.abstraction.api.ml.prediction.filter.LimitFilter;
import com.oracle.ics.abstraction.api.ml.prediction.flexijson.FlexiJsonParserImpl;
import com.oracle.ics.abstraction.api.ml.prediction.flexijson.IFlexiJsonParser;
import com.oracle.ics.abstraction.api.ml.prediction.memcache.MemCacheManager;
import com.oracle.ics.abstraction.api.ml.prediction.translation.ICSAction;
import com.oracle.ics.abstraction.api.ml.prediction.translation.ICSActionFactory;
import com.oracle.ics.abstraction.api.ml.prediction.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the flow, trimmed at the selected activity, to the prediction service. The answer is
 * cached by that trimmed JSON and the result count, and duplicates are dropped before the count is capped.
 */
public class ICSAIMLManagerImpl implements ICSAIMLManager{
	
	/**
	 * Takes one step of at most count actions and converts each to UI form. Actions that
	 * ICSActionFactory returns null for are dropped, and an answer with no step gives an empty
	 * array.
	 */
	private JSONArray getActionsForSingleStepV2(JSONObject predictionResult, int count, int startIndex, String parentAction){
		JSONObject obj = getNextActionV2(predictionResult, count, 1, startIndex, parentAction);
		JSONArray stepsActions = obj.getJSONArray("steps");
		JSONArray stepActions = new JSONArray();
		if(stepsActions.length() > 0){
			stepActions = stepsActions.getJSONObject(0).getJSONArray("actions");
		}

		JSONArray result = new JSONArray();
		for (int i=0; i < stepActions.length(); i++){
			JSONObject orgAction = stepActions.getJSONObject(i);
			ICSAction icsAction = ICSActionFactory.createICSAction(orgAction);
			if (icsAction != null){
				JSONObject newAction = icsAction.getUICompatibleJsonObject(orgAction);
				result.put(newAction);
			}
		}
		return result;		
	}
	
    /**
     * From the first activity in the parent's subtree that has nextSteps, collects up to steps
     * groups of at most count actions, shaped as {steps:[{actions:[...]}]}; with no match, steps
     * stays empty.
     */
    private JSONObject getNextActionV2(JSONObject predictionResult, int count, int steps, int startIndex, String parentAction){
    	Diag.ABSTRACTION_API.info("getNextActionV2: count="+count +", steps = "+steps + ", startIndex = " +startIndex + ", parentAction = " +parentAction, new Object[0]);
    	JSONObject result = new JSONObject();
    	JSONArray jsonSteps = new JSONArray();
    	result.put("steps",jsonSteps);
    	IFlexiJsonParser jsonPaser = new FlexiJsonParserImpl();
    	
    	JSONObject orchestration = null;
    	// A null, ORCHESTRATION or GLOBAL_TRY parent reads the whole pattern's orchestration; any
    	// other parent type is looked up under activity.
    	if(parentAction == null || "orchestration".equalsIgnoreCase(parentAction) || "GLOBAL_TRY".equalsIgnoreCase(parentAction)){
    		orchestration = jsonPaser.parseDocument(predictionResult, "$.normalizedPrediction.patternWithNextStep.pattern.orchestration");
    	} else {
    		orchestration = jsonPaser.parseDocument(predictionResult, "$.normalizedPrediction.patternWithNextStep.activity."+ parentAction);
    		Diag.ABSTRACTION_API.info("Orch json is "+orchestration, new Object[0]);
    	}
    	if (orchestration != null){
    		if (orchestration.has("activities")){
    			JSONArray activities = getActivitesArray(orchestration);
    			for (int i=0; i<activities.length(); i++){
    				JSONObject activity = activities.getJSONObject(i);
		    		if (activity.has("nextSteps")){
		    			JSONObject nextSteps = activity.getJSONObject("nextSteps");
		    			// Keys are sorted as integers, so "10" follows "2"; a non-numeric key
		    			// makes parseInt throw NumberFormatException.
		    			List<Integer> keys = getOrderedKeys(nextSteps.keySet());
		    			int localSteps = steps;
		    			for (Integer key : keys) {
		    				// With steps 1, keys [0, 2, 10] and startIndex 2, key 0 is skipped,
		    				// key 2 fills the step, and the loop returns at key 10.
		    				if (localSteps == 0)
		    					return result;
		    				JSONArray itemArray = nextSteps.getJSONArray(key.toString());
		    				if (itemArray.length() != 0 && key >= startIndex){
		    					Diag.ABSTRACTION_API.info("Processing the items in the key " + key, new Object[0]);
		    					JSONObject actions = new JSONObject();
		    					JSONArray actionsArray = new JSONArray();
		    					actions.put("actions",actionsArray);
		    					// A count of 0 adds an empty actions entry; a negative count never
		    					// reaches 0, so every item is copied.
		    					for (int j=0, localCount=count; j<itemArray.length() && localCount != 0 ; localCount--, j++){
		    						actionsArray.put(itemArray.get(j));
		    					}
		    					jsonSteps.put(actions);
		    					localSteps--;
		    				} else{
		    					Diag.ABSTRACTION_API.info("Skipping the key " +  key, new Object[0]);
		    				}
		    			}
		    			// Only the first activity with nextSteps is read, even if it yields no
		    			// step.
		    			break;
		    		}
    			}
    		}
    	}
    	return result;
    }

	/**
	 * Unwraps a GLOBAL_TRY container if there is one; the result is null when the chosen
	 * activities array is absent.
	 */
	private JSONArray getActivitesArray(JSONObject orchestration) {
		JSONArray activites = (orchestration.has("activities")) ? orchestration.getJSONArray("activities") : null;
		JSONObject globalTry = getGlobalTry(activites);
		if (globalTry != null){
			activites = (globalTry.has("activities")) ? globalTry.getJSONArray("activities") : null;
		}
		return activites;
	}

	private JSONObject getGlobalTry(JSONArray orchestraionActivities) {
		JSONObject globalTryObj = null;
		for (int i=0; orchestraionActivities != null && i<orchestraionActivities.length(); i++){
			JSONObject activity = orchestraionActivities.getJSONObject(i);
			if (activity.has("type") && activity.getString("type").equalsIgnoreCase("GLOBAL_TRY")){
				globalTryObj = activity;
				break;
			}
		}
		return globalTryObj;
	}

    private List<Integer> getOrderedKeys(Set<String> keys) {
    	ArrayList<Integer> intKeys = new ArrayList<Integer>();
    	for (String key : keys){
    		intKeys.add(Integer.parseInt(key));
    	}
    	Collections.sort(intKeys);
		return intKeys;
	}

	/**
	 * On a cache miss, builds the result and caches it. Trimming edits icsJson in place, so the
	 * caller's object loses the pruned activities.
	 */
	@Override
	public String predictNextActions(JSONObject icsJson, String currPosition, int noOfResults) {
		String responseStr = null;
		ICSOrchestrationJson icsOrchestrationJson = new ICSOrchestrationJson(icsJson, currPosition);
		Diag.ABSTRACTION_API.info("After trim is " + icsOrchestrationJson.toJson().toString(), new Object[0]);
		// The trimmed flow JSON string, together with the result count, is the cache key.
		String cacheKey = icsOrchestrationJson.toJson().toString() + "#" + noOfResults;
		// Entries are keyed by noOfResults too, so asking for the same trimmed flow with another
		// count calls the service again.
		if (MemCacheManager.getFromCache(cacheKey) != null) {
			responseStr = MemCacheManager.getFromCache(cacheKey);
			Diag.ABSTRACTION_API.info("GETTING PREDICTION RESULT FROM CACHE", new Object[0]);
		} else {
			String relativeUrl = "/prediction?";
			try {
				String pattern = URLEncoder.encode(icsOrchestrationJson.toJson().toString(), "UTF-8");
				relativeUrl = relativeUrl.concat("pattern=" + pattern);
				String psResult = HttpUtils.get(relativeUrl);
				// Twice the wanted count is read so that removing duplicates can still leave
				// noOfResults actions. With 3, up to 6 are read, duplicates may cut them to 4, and
				// the limit keeps 3.
				JSONArray nextAction = getActionsForSingleStepV2(new JSONObject(psResult),
						2 * noOfResults, icsOrchestrationJson.getStartIndex(), icsOrchestrationJson.getParentType());
				Filter limitFilter = new LimitFilter(noOfResults);
				// Duplicates are removed first, so the cap counts only distinct actions.
				Filter duplicateFilter = new DuplicateFilter(limitFilter);
				nextAction =  duplicateFilter.filter(nextAction);
				responseStr = nextAction.toString();
				MemCacheManager.storeInCache(cacheKey, responseStr);
			} catch (UnsupportedEncodingException e) {
				Diag.ABSTRACTION_API.severe(e);
				responseStr = "[]";
			}
		}
		return responseStr;
	}
	
	/**
	 * org.json throws JSONException on malformed text before any trimming.
	 */
	@Override
	public String predictNextActionsByStr(String icsJson, String currPosition, int noOfResults) {
		return predictNextActions(new JSONObject(icsJson), currPosition, noOfResults);
	}

}
