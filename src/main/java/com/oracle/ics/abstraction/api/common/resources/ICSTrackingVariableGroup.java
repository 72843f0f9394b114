package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a utility that takes in a list of tracking variables
 */
public class ICSTrackingVariableGroup {
    /**
     * This variable holds the list of tracking variables
     */
    private List<ICSTrackingVariable> trackingVariables = new ArrayList<ICSTrackingVariable>();

    /**
     * This method sets the list of tracking variables
     * @param variablesList
     */
	public void settrackingVariables(final List<ICSTrackingVariable> variablesList) {
		// The caller's list is kept as is, not copied, so later changes on either side show in
		// both. Null is accepted and then returned by the getter.
		this.trackingVariables = variablesList;
	}
	
    /**
     * This method returns the list of tracking variables
     * @return
     */
	public List<ICSTrackingVariable> gettrackingVariables() {
		// Returns the live list, which starts as an empty ArrayList.
		return this.trackingVariables;
	}
}
