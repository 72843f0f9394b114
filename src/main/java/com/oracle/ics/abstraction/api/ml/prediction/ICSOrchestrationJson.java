/*
 * Prunes a flow's orchestration JSON so that it ends just before the activity with a given id, and
 * records where that activity sat. Construction walks the tree once through checkAndRemove and
 * shouldRemove. Both share the found, parent and startIndex fields, so each instance serves a
 * single pruning.
 */
package com.oracle.ics.abstraction.api.ml.prediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ICSOrchestrationJson {
	
	/**
	 * Maps each container type to the array that holds its children; only these types are
	 * descended into.
	 */
	private static final Map<String, String> groupActivities = new HashMap<String, String>();
	
	static {
		groupActivities.put("ORCHESTRATION", "activities");
		groupActivities.put("ROUTER", "routes");
		groupActivities.put("ROUTER_ROUTE", "activities");
		groupActivities.put("TRY", "activities");
		groupActivities.put("TRY_CATCH", "activities");
		groupActivities.put("FOR", "activities");
		groupActivities.put("STAGEFILE", "activities");
		groupActivities.put("WHILE", "activities");
		groupActivities.put("GLOBAL_TRY", "activities");
		groupActivities.put("GLOBAL_CATCH_ALL", "activities");
		groupActivities.put("CATCH_ALL", "activities");
	}

	private final JSONObject trimmedJson;

	public ICSOrchestrationJson(JSONObject json, String id) {
		// The input object is edited in place and kept, so toJson returns the caller's own object.
		trimmedJson = pruneBelowNodes(json, id);
	}

	@Override
	public String toString() {
		return trimmedJson.toString(4);
	}

	public JSONObject toJson() {
		return trimmedJson;
	}

	public String getParentType() {
		return parent;
	}

	public int getStartIndex() {
		return startIndex;
	}

	private JSONObject pruneBelowNodes(JSONObject json, String id) {
		if (json.has("orchestration")) {
			JSONObject orchJson = json.getJSONObject("orchestration");
			// Pruning happens only when the root type is exactly ORCHESTRATION; otherwise the JSON
			// comes back unchanged.
			if (orchJson.has("type") && orchJson.getString("type").equals("ORCHESTRATION")){
				if (orchJson.has(groupActivities.get("ORCHESTRATION"))) {
					JSONArray resultArray = checkAndRemove(getType(orchJson), orchJson.getJSONArray(groupActivities.get("ORCHESTRATION")), id);
					orchJson.put(groupActivities.get("ORCHESTRATION"), resultArray);
				}
			}
			json.put("orchestration", orchJson);
		}
		return json;
	}

	private boolean found = false;
	private int startIndex = 0;
	private String parent;

	private JSONArray checkAndRemove(String parent, JSONArray activities, String id) {

		ArrayList<Integer> indexToRemove = new ArrayList<Integer>();
		for (int i = 0; i < activities.length(); i++) {

			if (shouldRemove(parent, activities.getJSONObject(i), id, i)) {
				indexToRemove.add(i);
			}
		}
		// Removes from the highest index down, so earlier removals don't shift the positions still
		// to be removed.
		Collections.sort(indexToRemove, Collections.reverseOrder());
		for (int index : indexToRemove) {
			activities.remove(index);
		}
		return activities;
	}

	/**
	 * Once found is set, every later activity in walk order is removed, including later siblings
	 * of enclosing containers, while those containers stay. For [A, B, C] with B matching, parent
	 * becomes ORCHESTRATION, startIndex becomes 1, and [A] remains. With no match, nothing is
	 * removed, parent stays null and startIndex stays 0.
	 */
	private boolean shouldRemove(String parentType, JSONObject activity, String id, int activityIndex) {

		boolean shouldRemove = false;
		if (found) {
			shouldRemove = true;
		} else {

			if (activity.has("id") && activity.getString("id").equals(id)) {
				found = true;
				parent = parentType;
				startIndex = activityIndex;
				shouldRemove = true;
			}

			if (!found && isGroupActivity(activity)) {
				String collectionName = groupActivities.get(getType(activity));
				if (activity.has(collectionName))
					activity.put(collectionName,
							checkAndRemove(getType(activity), activity.getJSONArray(collectionName), id));
			}
		}
		return shouldRemove;
	}

	private boolean isGroupActivity(JSONObject activity) {

		boolean isGroup = false;
		isGroup = groupActivities.containsKey(getType(activity));

		return isGroup;
	}

	private String getType(JSONObject activity) {
		String type = "";
		if (activity.has("type"))
			type = activity.getString("type");
		return type;
	}
}
