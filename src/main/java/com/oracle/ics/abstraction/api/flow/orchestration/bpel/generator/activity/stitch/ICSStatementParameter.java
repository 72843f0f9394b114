/*
 * Carries everything one stitch statement needs to generate its BPEL. It holds the source side
 * (f-prefixed: expression, Jackson expression, BPEL variable and query, namespaces, expression
 * type and return type) and the target side (t-prefixed). It also holds the generation context:
 * the action, the name prefix, the activities list, the shared variables and the custom parameter.
 * Instances are made through the nested Builder, and the statement type decides which
 * ICSStitchStatement subclass the factory creates to execute it. After construction, only the two
 * serialised node location fields can be changed.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch;

import com.oracle.ics.abstraction.api.common.resources.orchestration.StitchAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;

import java.util.List;
import java.util.Map;

import oracle.apps.oic.integration.stitch.ExpressionReturnType;
import oracle.apps.oic.integration.stitch.ExpressionType;

public class ICSStatementParameter {

	/**
	 * Package-private; the factory maps each of the three values to its own statement class.
	 */
	enum STATEMENTTYPE {
		ASSIGN,
		APPEND,
		REMOVE;
	}

	/**
	 * Fields prefixed "f" describe where the value comes from.
	 */
	private String fExpression;
	private String fJacksonExpr;
	private ICSVariable fBpelVariable;
	private String fBpelVarQuery;
	private Map<String, String> fNamespacesMap;
	private ExpressionType fExprType;
	private ExpressionReturnType fExprReturnType;

	/**
	 * Fields prefixed "t" describe where the value goes.
	 */
	private String tExpression;
	private String tJacksonExpr;
	private ICSVariable tBpelVariable;
	private String tBpelVarQuery;
	private Map<String, String> tNamespacesMap;
	/**
	 * Set by the constructor but also replaceable later through setTSerialisedSNNodeLoc.
	 */
	private String tSerialisedSNNodeLoc;
	/**
	 * Neither the constructor nor the Builder sets this; it stays null until
	 * setTSerializedSNNodeLocForDiffQNameTempVar is called.
	 */
	private String tSerializedSNNodeLocForDiffQNameTempVar;
	
    private StitchAction orchAction;
	private String activityNamePrefix;
	/**
	 * Kept by reference, so statements that add to it through getActivities change the caller's
	 * list.
	 */
	private java.util.List<Object> activities;
	private ICSBpelGenerationVariables bpelCommonVars;
	private ICSBpelGenerationCustomParameter customParam;
	private ICSStatementParameter.STATEMENTTYPE stType;
	
	/**
	 * The argument order must match the call in Builder.build; currentAction is stored as
	 * orchAction.
	 */
	public ICSStatementParameter(String fExpression, String fJacksonExpr, ICSVariable fBpelVariable,
			String fBpelVarQuery, Map<String, String> fNamespacesMap, ExpressionType fExprType,
			ExpressionReturnType fExprReturnType, String tExpression, String tJacksonExpr, ICSVariable tBpelVariable,
			String tBpelVarQuery, Map<String, String> tNamespacesMap, String tSerialisedSNNodeLoc, StitchAction currentAction,
			String activityNamePrefix, java.util.List<Object> activities, ICSBpelGenerationVariables bpelCommonVars,
			ICSBpelGenerationCustomParameter customParam, STATEMENTTYPE stType) {
		this.fExpression = fExpression;
		this.fJacksonExpr = fJacksonExpr;
		this.fBpelVariable = fBpelVariable;
		this.fBpelVarQuery = fBpelVarQuery;
		this.fNamespacesMap = fNamespacesMap;
		this.fExprType = fExprType;
		this.fExprReturnType = fExprReturnType;
		this.tExpression = tExpression;
		this.tJacksonExpr = tJacksonExpr;
		this.tBpelVariable = tBpelVariable;
		this.tBpelVarQuery = tBpelVarQuery;
		this.tNamespacesMap = tNamespacesMap;
		this.tSerialisedSNNodeLoc = tSerialisedSNNodeLoc;
		this.orchAction = currentAction;
		this.activityNamePrefix = activityNamePrefix;
		this.activities = activities;
		this.bpelCommonVars = bpelCommonVars;
		this.customParam = customParam;
		this.stType = stType;
	}

	public ICSStatementParameter.STATEMENTTYPE getStType() {
		return stType;
	}

	public Map<String, String> getFNamespacesMap() {
		return fNamespacesMap;
	}

	public Map<String, String> getTNamespacesMap() {
		return tNamespacesMap;
	}

	public StitchAction getOrchAction() {
		return orchAction;
	}

	public String getActivityNamePrefix() {
		return activityNamePrefix;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public java.util.List<Object> getActivities() {
		return activities;
	}

	public ICSBpelGenerationVariables getBpelCommonVars() {
		return bpelCommonVars;
	}

	public ICSBpelGenerationCustomParameter getCustomParam() {
		return customParam;
	}

	public String getFExpression() {
		return fExpression;
	}

	public String getTExpression() {
		return tExpression;
	}

	public ICSVariable getTBpelVariable() {
		return tBpelVariable;
	}

	public String getTBpelVarQuery() {
		return tBpelVarQuery;
	}

	public String getFJacksonExpr() {
		return fJacksonExpr;
	}

	public ICSVariable getFBpelVariable() {
		return fBpelVariable;
	}

	public String getFBpelVarQuery() {
		return fBpelVarQuery;
	}

	public String getTJacksonExpr() {
		return tJacksonExpr;
	}

	public String getTSerialisedSNNodeLoc() {
		return tSerialisedSNNodeLoc;
	}
	
	public void setTSerialisedSNNodeLoc(String s) {
		this.tSerialisedSNNodeLoc = s;
	}

	public void setTSerializedSNNodeLocForDiffQNameTempVar(
			String tSerializedSNNodeLocForDiffQNameTempVar) {
		this.tSerializedSNNodeLocForDiffQNameTempVar = tSerializedSNNodeLocForDiffQNameTempVar;
	}

	public String getTSerializedSNNodeLocForDiffQNameTempVar() {
		return tSerializedSNNodeLocForDiffQNameTempVar;
	}

	public ExpressionType getFExprType() {
		return fExprType;
	}

	public ExpressionReturnType getFExprReturnType() {
		return fExprReturnType;
	}

	/**
	 * Every field starts null, and build checks none of them, so any setter left uncalled yields a
	 * null in the built parameter.
	 */
	public static class Builder {

		private String fExpression;
		private String fJacksonExpr;
		private ICSVariable fBpelVariable;
		private String fBpelVarQuery;
		private Map<String, String> fNamespacesMap;
		private ExpressionType fExprType;
		private ExpressionReturnType fExprReturnType;

		private String tExpression;
		private String tJacksonExpr;
		private ICSVariable tBpelVariable;
		private String tBpelVarQuery;
		private Map<String, String> tNamespacesMap;
		private String tSerialisedSNNodeLoc;

		private StitchAction currentAction;
		private String activityNamePrefix;
		private java.util.List<Object> activities;
		private ICSBpelGenerationVariables bpelCommonVars;
		private ICSBpelGenerationCustomParameter customParam;
		private STATEMENTTYPE stType;

		/**
		 * Copies only the context (action, name prefix, activities, shared variables, custom
		 * parameter), and by reference; expressions, variables, queries, namespace maps and
		 * statement type start null in the new builder. This lets one context builder spawn a
		 * fresh builder per statement.
		 */
		public Builder cloneMe() {
			ICSStatementParameter.Builder builder = new ICSStatementParameter.Builder();
			builder.setCurrentAction(this.currentAction);
			builder.setActivityNamePrefix(this.activityNamePrefix);
			builder.setBpelActivitiesList(this.activities);
			builder.setICSBpelGenerationVariables(this.bpelCommonVars);
			builder.setICSBpelCustomParameter(this.customParam);
			return builder;
		}

		/**
		 * Stores into the source expression field, fExpression.
		 */
		public Builder setFromXPath(String fromXPath) {
			this.fExpression = fromXPath;
			return this;
		}

		public Builder setFNamespacesMap(Map<String, String> map) {
			this.fNamespacesMap = map;
			return this;
		}

		/**
		 * Stores into the target expression field, tExpression.
		 */
		public Builder setToXPath(String toXPath) {
			this.tExpression = toXPath;
			return this;
		}

		public Builder setToBpelVariable(ICSVariable variable) {
			this.tBpelVariable = variable;
			return this;
		}

		public Builder setToBpelVarQuery(String bpelVarQuery) {
			this.tBpelVarQuery = bpelVarQuery;
			return this;
		}

		public Builder setTNamespacesMap(Map<String, String> map) {
			this.tNamespacesMap = map;
			return this;
		}

		public Builder setCurrentAction(StitchAction currentAction) {
			this.currentAction = currentAction;
			return this;
		}

		public Builder setActivityNamePrefix(String activityNamePrefix) {
			this.activityNamePrefix = activityNamePrefix;
			return this;
		}

		public Builder setBpelActivitiesList(java.util.List<Object> activities) {
			this.activities = activities;
			return this;
		}

		public Builder setICSBpelGenerationVariables(ICSBpelGenerationVariables bpelCommonVars) {
			this.bpelCommonVars = bpelCommonVars;
			return this;
		}

		public Builder setICSBpelCustomParameter(ICSBpelGenerationCustomParameter bpelCustomParams) {
			this.customParam = bpelCustomParams;
			return this;
		}

		public Builder setStatementType(ICSStatementParameter.STATEMENTTYPE stType) {
			this.stType = stType;
			return this;
		}

		/**
		 * The match is exact and case-sensitive: "assign" or an unknown operation leaves stType as
		 * it was (null on a fresh builder), and a null operation throws NullPointerException from
		 * the string switch.
		 */
		public Builder setStatementType(String operation) {
			switch (operation) {
			case "ASSIGN":
				this.stType = STATEMENTTYPE.ASSIGN;
				break;
			case "APPEND":
				this.stType = STATEMENTTYPE.APPEND;
				break;
			case "REMOVE":
				this.stType = STATEMENTTYPE.REMOVE;
				break;
			}

			return this;
		}

		public Builder setFJacksonExpr(String jacksonExp) {
			this.fJacksonExpr = jacksonExp;
			return this;
		}

		public Builder setFBpelVariable(ICSVariable fBpelVariable) {
			this.fBpelVariable = fBpelVariable;
			return this;
		}

		public Builder setFBpelVarQuery(String fBpelVarQuery) {
			this.fBpelVarQuery = fBpelVarQuery;
			return this;
		}

		public Builder setFExprType(ExpressionType type) {
			this.fExprType = type;
			return this;
		}

		public Builder setFExprReturnType(ExpressionReturnType type) {
			this.fExprReturnType = type;
			return this;
		}

		public Builder setTJacksonExpr(String jacksonExp) {
			this.tJacksonExpr = jacksonExp;
			return this;
		}

		public Builder setTSerialisedSNNodeLoc(String tSerialisedSNNodeLoc) {
			this.tSerialisedSNNodeLoc = tSerialisedSNNodeLoc;
			return this;
		}

		/**
		 * Fields are read at call time, so later setter calls do not change an already built
		 * parameter, though maps and the activities list stay shared by reference.
		 */
		public ICSStatementParameter build() {
			return new ICSStatementParameter(this.fExpression, this.fJacksonExpr, this.fBpelVariable,
					this.fBpelVarQuery, this.fNamespacesMap, this.fExprType, this.fExprReturnType, this.tExpression,
					this.tJacksonExpr, this.tBpelVariable, this.tBpelVarQuery, this.tNamespacesMap,
					this.tSerialisedSNNodeLoc, currentAction, this.activityNamePrefix, this.activities, this.bpelCommonVars,
					this.customParam, this.stType);
		}
	}
}
