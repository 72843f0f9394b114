/*
 * Holds the state shared across BPEL flow generation: stacks of loop milestone variable names and
 * of loop expressions with their looping types, flags for code generated inside a loop,
 * non-serializable variables grouped by name, and references to the current activities, the parent
 * activities and the common generation variables. Both stacks are created on the first push, grow
 * at the end and are popped from the end, and a pop returns null when nothing is left. clone(true)
 * gives the copy its own stacks and map, so later pushes, pops and variable changes on either
 * object stay separate; clone(false) shares them.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator;

import com.oracle.ics.abstraction.api.flow.orchestration.ICSOrchestrationGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.ICSBpelLoopingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ICSBpelCustomParameter Class encapsulate the generic customer properties.
 * it is used to store generic information while generating the BPEL flow.
 */
public class ICSBpelCustomParameter implements Cloneable, ICSOrchestrationGenerationCustomParameter {

    /**
     * milestone variable control callout name associated with loop structures inside.
     */
    String loopMilestoneVarName;
    
    /**
     * Stack of milestone variable names for nested loops; the innermost
     * loop's name is the last element.
     */
    LinkedList<String> loopMilestoneVarNameList;
    
    /**
     * Stack of loop expressions and looping types of the enclosing
     * looping activities.
     */
    LinkedList<LoopExpressionValue> loopExpressionValueList;
    
    /**
     * calledFromLooping is true when the generator is called from
     * a looping activity.
     */
    
    boolean calledFromLooping;
    
    /**
     * Set to true when a dehydration action is inside a loop.
     */
    boolean isDehydrationActionInLoop;
    /**
     * loop Expression value in list
     */
    public class LoopExpressionValue {
        private String loopExpression;
        private ICSBpelLoopingActivity.LoopingStructureType loopingType;
        /**
         * Package-private, so code outside this package creates entries only through
         * addLoopExpressionValueToList.
         */
        LoopExpressionValue(String loopExpression, ICSBpelLoopingActivity.LoopingStructureType loopingType){
            this.loopExpression=loopExpression;
            this.loopingType=loopingType;
        }
        public void setLoopExpression(String loopExpression) {
            this.loopExpression = loopExpression;
        }
        public String getLoopExpression() {
            return loopExpression;
        }
        public void setLoopingType(
                ICSBpelLoopingActivity.LoopingStructureType loopingType) {
            this.loopingType = loopingType;
        }
        public ICSBpelLoopingActivity.LoopingStructureType getLoopingType() {
            return loopingType;
        }
    }

    /**
     * Starts empty rather than null, unlike the two loop stacks; each name maps to a list that may
     * hold the same variable more than once.
     */
    private Map<String, List<String> > nonSerializableVariableMap = new HashMap<String, List<String> >();

    public ICSBpelCustomParameter() {
        super();
    }

    private String messageTrackerProcessorName;
    private List<Object> activities;
    private List<Object> parentActivities;
    private ICSBpelGenerationVariables bpelCommonVars;

    public void setLoopMilestoneVarName(String loopMilestoneVarName) {
        this.loopMilestoneVarName = loopMilestoneVarName;
    }

    public String getLoopMilestoneVarName() {
        return loopMilestoneVarName;
    }

    /**
     * The list is created on the first push, and pushes go to the end, so after pushing "m1" and
     * then "m2" the next pop returns "m2".
     */
    public void addLoopMilestoneVarNameToList(String loopMilestoneVarName) {
        if(loopMilestoneVarNameList==null){
            loopMilestoneVarNameList = new LinkedList<String>();
        }
        loopMilestoneVarNameList.addLast(loopMilestoneVarName);
    }

    /**
     * Returns null both when nothing was ever pushed and when every entry has already been popped,
     * since pollLast returns null on an empty list.
     */
    public String popLastLoopMilestoneVarNameToList() {
        if(loopMilestoneVarNameList==null){
            return null;
        }
        return loopMilestoneVarNameList.pollLast();
    }
    
    /**
     * Returns the live list, or null before the first push, so changes a caller makes to it change
     * this object's stack.
     */
    public LinkedList<String> getLoopMilestoneVarNameList() {
        return loopMilestoneVarNameList;
    }
    
    public void setLoopMilestoneVarNameList(LinkedList<String> loopMilestoneVarNameList) {
        this.loopMilestoneVarNameList = loopMilestoneVarNameList;
    }
    
    /**
     * Same lazy creation and end-of-list push as the milestone stack, wrapping both values in one
     * LoopExpressionValue.
     */
    public void addLoopExpressionValueToList(String loopExpressionValue, ICSBpelLoopingActivity.LoopingStructureType loopingStructureType){
        if(loopExpressionValueList==null){
            loopExpressionValueList = new LinkedList<LoopExpressionValue>();
        }
        loopExpressionValueList.addLast(new LoopExpressionValue(loopExpressionValue, loopingStructureType));
    }
    /**
     * Removes and returns the most recently pushed entry, or null when the stack is missing or
     * empty.
     */
    public LoopExpressionValue popLoopExpressionValueToList(){
        if(loopExpressionValueList==null){
            return null;
        }
        return loopExpressionValueList.pollLast();
    }
    public LinkedList<LoopExpressionValue> getLoopExpressionValueList() {
        return loopExpressionValueList;
    }
    public void setLoopExpressionValueList(
            LinkedList<LoopExpressionValue> loopExpressionValueList) {
        this.loopExpressionValueList = loopExpressionValueList;
    }
    public void setCalledFromLooping(boolean calledFromLooping) {
        this.calledFromLooping = calledFromLooping;
    }

    public boolean isCalledFromLooping() {
        return calledFromLooping;
    }

    public void setIsDehydrationActionInLoop(boolean isDehydrationActionInLoop) {
        this.isDehydrationActionInLoop = isDehydrationActionInLoop;
    }

    public boolean isDehydrationActionInLoop() {
        return isDehydrationActionInLoop;
    }


    /**
     * A name's list is created on its first variable; adding the same pair twice stores it twice,
     * e.g. ("a","v") twice gives ["v","v"].
     */
    public void addNonSerializableVariable(String name, String variable) {
        List<String> variables = nonSerializableVariableMap.get(name);
        if (variables == null) {
            variables = new ArrayList<String>();
            nonSerializableVariableMap.put(name, variables);
        }
        variables.add(variable);
    }

    /**
     * An unknown name does nothing; List.remove drops only the first equal entry, and the name
     * stays in the map even when its list becomes empty.
     */
    public void removeNonserializableVariable(String name, String variable) {
        List<String> variables = nonSerializableVariableMap.get(name);
        if (variables != null) {
            variables.remove(variable);
        }
    }

    /**
     * This method returns copy of nonSerializableVariableMap. It ensures the internal
     * datastructure remain unmodified. Use removeNonserializableVariable() to change it.
     */
    public Map<String, List<String> > getNonSerializableVariableMap() {
        // Each list is copied into a new ArrayList, so callers can change the returned map and
        // lists without touching the internal ones; the strings themselves are shared.
        Map<String, List<String> > copyMap = new HashMap<String, List<String> >();
        Set<String> names = nonSerializableVariableMap.keySet();
        for (String name : names) {
            List<String> variables = nonSerializableVariableMap.get(name);
            List<String> copyList = new ArrayList<String>();
            for (String variable : variables) {
                copyList.add(variable);
            }
            copyMap.put(name, copyList);
        }
        return copyMap;
    }

    /**
     * Package-private; stores the given map as is, and clone passes it a fresh copy.
     */
    void setNonSerializableVariableMap(Map<String, List<String> > map) {
        nonSerializableVariableMap = map;
    }

    public void setMessageTrackerProcessorName(String messageTrackerProcessorName) {
        this.messageTrackerProcessorName = messageTrackerProcessorName;
    }

    /**
     * @return the messageTrackerProcessorName
     */
    public String getMessageTrackerProcessorName() {
        return messageTrackerProcessorName;
    }

    public void setActivities(List<Object> activities) {
        this.activities = activities;
    }

    public List<Object> getActivities() {
        return activities;
    }

    public void setParentActivities(List<Object> parentActivities) {
        this.parentActivities = parentActivities;
    }

    public List<Object> getParentActivities() {
        return parentActivities;
    }

    public void setBpelCommonVars(ICSBpelGenerationVariables bpelCommonVars) {
        this.bpelCommonVars = bpelCommonVars;
    }

    public ICSBpelGenerationVariables getBpelCommonVars() {
        return bpelCommonVars;
    }

    /**
     * super.clone copies the fields shallowly, so activities, parentActivities and bpelCommonVars
     * are always shared, and with deepCopy false both stacks and the variable map are shared too.
     */
    public ICSBpelCustomParameter clone(boolean deepCopy) throws CloneNotSupportedException {
        ICSBpelCustomParameter customParam = (ICSBpelCustomParameter) super.clone();
        if(deepCopy) {
            LinkedList<String> clonedLoopMilestoneVarNameList=null;
            if(loopMilestoneVarNameList!=null){
                // LinkedList.clone copies only the list structure; the strings are immutable, so
                // pushes and pops on the copy leave this stack unchanged.
                clonedLoopMilestoneVarNameList = (LinkedList<String>) loopMilestoneVarNameList.clone();
            }
            customParam.setLoopMilestoneVarNameList(clonedLoopMilestoneVarNameList);

            LinkedList<LoopExpressionValue> clonedLoopExpressionValueList=null;
            if (loopExpressionValueList!=null) {
                // The LoopExpressionValue objects themselves are shared, so calling
                // setLoopExpression on an entry is seen by both objects, while pushes and pops are
                // not.
                clonedLoopExpressionValueList = (LinkedList<LoopExpressionValue>) loopExpressionValueList.clone();
            }
            customParam.setLoopExpressionValueList(clonedLoopExpressionValueList);
            // Reuses the copying getter, so the clone receives new lists for every name.
            Map<String, List<String> > map = getNonSerializableVariableMap();
            customParam.setNonSerializableVariableMap(map);
        }

        return customParam;
    }
}
