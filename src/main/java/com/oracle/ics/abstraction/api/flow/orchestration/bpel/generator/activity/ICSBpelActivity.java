/*
 * Keeps one lazily built instance of each kind of BPEL activity generator, and each generator is
 * given a reference back to this object when it is made. The generation variables passed to the
 * constructor sit in a package-visible field. Generators that hold this object can reach shared
 * flow state through it, as the branching generator does when it reads the flow definition from
 * orchCommonVars. No generator exists until its getter is first called; from then on every call
 * returns that same instance.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;

public class ICSBpelActivity {

	/**
	 * Package-visible rather than private because the generators in this package read it directly
	 * through their back reference; it holds exactly what the constructor received, null included.
	 */
	ICSOrchestrationGenerationVariables orchCommonVars = null;

	// Activities
	private ICSBpelAssigningActivity assignActivities = null;
	/**
	 * Each generator field starts null and is filled only by its own getter, and nothing here ever
	 * resets it, so all callers of a getter share a single generator per ICSBpelActivity.
	 */
	private ICSBpelBranchingActivity branchingActivities = null;
	private ICSBpelInvokeActivity invokeActivities = null;
	private ICSBpelLoopingActivity loopingActivities = null;
	private ICSBpelReceiveActivity receiveActivities = null;
	private ICSBpelReplyActivity replyActivities = null;
	private ICSBpelScopeActivity scopeActivities = null;
	private ICSBpelStageFileActivity stageFileActivities = null;
	private ICSBpelCalloutActivity calloutActivities = null;
	private ICSBpelWaitActivity waitActivies = null;
	private ICSBpelNotificationActivity notificationActivities = null;
	private ICSBpelLogActivity logActivities = null;
	private ICSBpelRaiseNewErrorActivity raiseNewErrorActivities = null;
    private ICSBpelGlobalVariableActivity globalVariableActivities = null;
	private ICSBpelIntegrationActivity integrationActivities = null;
	/**
	 * Has no explicit initializer, but as an object field it still defaults to null, so its
	 * getter's null check works the same way as the others.
	 */
	private ICSBpelIntegrationPropertiesActivity integrationPropertiesActivities;

	/**
	 * Only stores the variables; constructing this object builds no generators and does no
	 * generation work.
	 */
	public ICSBpelActivity(ICSOrchestrationGenerationVariables orchCommonVars) {
		this.orchCommonVars = orchCommonVars;
	}

	public ICSBpelGlobalVariableActivity getGlobalVariableActivities() {
        // The first call builds the generator with this object as its owner and caches it, and
        // later calls return the cached instance; every getter below follows the same
        // check-then-create pattern.
        if(globalVariableActivities == null) {
            this.globalVariableActivities = new ICSBpelGlobalVariableActivity(this);
        }
        return globalVariableActivities;
    }

	public ICSBpelAssigningActivity getAssignActivities() {
        if(this.assignActivities == null) {
            this.assignActivities = new ICSBpelAssigningActivity(this);
        }
		return assignActivities;
	}

	public ICSBpelBranchingActivity getBranchingActivities() {
        if(this.branchingActivities == null) {
            this.branchingActivities = new ICSBpelBranchingActivity(this);
        }
		return branchingActivities;
	}

	public ICSBpelInvokeActivity getInvokeActivities() {
        if(this.invokeActivities == null) {
            this.invokeActivities = new ICSBpelInvokeActivity(this);
        }
		return invokeActivities;
	}

	public ICSBpelLoopingActivity getLoopingActivities() {
        if(this.loopingActivities == null) {
            this.loopingActivities = new ICSBpelLoopingActivity(this);
        }
		return loopingActivities;
	}

	public ICSBpelReceiveActivity getReceiveActivities() {
        if(this.receiveActivities == null) {
            this.receiveActivities = new ICSBpelReceiveActivity(this);
        }
		return receiveActivities;
	}

	public ICSBpelReplyActivity getReplyActivities() {
        if(this.replyActivities == null) {
            this.replyActivities = new ICSBpelReplyActivity(this);
        }
		return replyActivities;
	}

	public ICSBpelScopeActivity getScopeActivities() {
        if(this.scopeActivities == null) {
            this.scopeActivities = new ICSBpelScopeActivity(this);
        }
		return scopeActivities;
	}

	public ICSBpelStageFileActivity getStageFileActivities() {
        if(this.stageFileActivities == null) {
            this.stageFileActivities = new ICSBpelStageFileActivity(this);
        }
		return stageFileActivities;
	}

	/**
	 * The getter name is spelled getCalloutActivites as it stands, so callers must use that exact
	 * spelling.
	 */
	public ICSBpelCalloutActivity getCalloutActivites() {
        if(this.calloutActivities == null) {
            this.calloutActivities = new ICSBpelCalloutActivity(this);
        }
		return calloutActivities;
	}

	public ICSBpelWaitActivity getWaitActivities() {
        if(this.waitActivies == null) {
            this.waitActivies = new ICSBpelWaitActivity(this);
        }
		return waitActivies;
	}

	public ICSBpelNotificationActivity getNotificationActivities() {
        if(this.notificationActivities == null) {
            this.notificationActivities = new ICSBpelNotificationActivity(this);
        }
		return notificationActivities;
	}

	public ICSBpelLogActivity getLogActivities() {
        if(this.logActivities == null) {
            this.logActivities = new ICSBpelLogActivity(this);
        }
		return logActivities;
	}

	public ICSBpelRaiseNewErrorActivity getRaiseNewErrorActivities(){
        if(this.raiseNewErrorActivities == null) {
            this.raiseNewErrorActivities = new ICSBpelRaiseNewErrorActivity(this);
        }
		return this.raiseNewErrorActivities;
	}

	public ICSBpelIntegrationActivity getIntegrationActivities(){
	    if(this.integrationActivities == null){
	        this.integrationActivities = new ICSBpelIntegrationActivity(this);
        }
	    return integrationActivities;
    }

    public ICSBpelIntegrationPropertiesActivity getIntegrationPropertiesActivities(){
        if(this.integrationPropertiesActivities == null){
            this.integrationPropertiesActivities = new ICSBpelIntegrationPropertiesActivity(this);
        }
        return integrationPropertiesActivities;
    }
}
