/*
 * Mutable state carried through the orchestration walk during BPEL generation, alongside the IR.
 * Loop milestone names and loop expressions are kept as stacks: they are appended at the end and
 * popped from the end, so nested loops push on entry and pop on exit in last-in, first-out order.
 * A map from a name to a list of variable names records non-serializable variables. Activity lists
 * and the shared generation variables are held by reference. clone(true) gives the copy its own
 * stacks and map, so it can push and pop without changing the original, while every other field
 * stays shared.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.ICSBpelLoopingActivity;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationCustomParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BpelGenerationCustomParameter is a store for custom variables which are set during the parsing of the IR for bpel generation. 
 * If Need to add any data which needs to be persisted, but not in ICSOrchestration IR please put it in this class.
 */
public class ICSBpelGenerationCustomParameter implements Cloneable, ICSOrchestrationCustomParameter{
    /**
     * Set only through its setter; it is independent of loopMilestoneVarNameList, and pushing or
     * popping that list does not change it.
     */
    String loopMilestoneVarName;
    /**
     * Created lazily on the first push, so it stays null until addLoopMilestoneVarNameToList is
     * called.
     */
    LinkedList<String> loopMilestoneVarNameList;
    LinkedList<LoopExpressionValue> loopExpressionValueList;
    boolean calledFromLooping;
    boolean isDehydrationActionInLoop;
    
    /**
     * An inner, non-static class, so each value keeps a reference to the parameter object that
     * created it; its package-private constructor means outside code gets instances only through
     * addLoopExpressionValueToList.
     */
    public class LoopExpressionValue {
        private String loopExpression;
        private ICSBpelLoopingActivity.LoopingStructureType loopingType;
        
        LoopExpressionValue(String loopExpression, ICSBpelLoopingActivity.LoopingStructureType loopingType) {
            this.loopExpression = loopExpression;
            this.loopingType = loopingType;
        }
        
        public void setLoopExpression(String loopExpression) {
            this.loopExpression = loopExpression;
        }
    
        public String getLoopExpression() {
            return loopExpression;
        }
    
        public void setLoopingType(ICSBpelLoopingActivity.LoopingStructureType loopingType) {
            this.loopingType = loopingType;
        }
    
        public ICSBpelLoopingActivity.LoopingStructureType getLoopingType() {
            return loopingType;
        }
    }
    
    //MAPS "recent" or "latest" to list of "old" or "non-serialzable" variables.. needed by dehydration point to know which variables
    //need to be serialized
    private Map<String,List<String>> nonSerializableVariableMap = new HashMap<String,List<String>>();

    private String messageTrackerProcessorName;

    /**
     * Held by reference and never copied, even by a deep clone, so the original and its clone see
     * the same list.
     */
    private List<Object> activities;

    private List<Object> parentActivities;

    private ICSBpelGenerationVariables bpelCommonVars;
    
    public ICSBpelGenerationCustomParameter() {
    }

    public void setLoopMilestoneVarName(String loopMilestoneVarName) {
        this.loopMilestoneVarName = loopMilestoneVarName;
    }

    public String getLoopMilestoneVarName() {
        return loopMilestoneVarName;
    }

    /**
     * Pushes onto the stack: after adding "a" then "b", the next pop returns "b" and the one after
     * that returns "a".
     */
    public void addLoopMilestoneVarNameToList(String loopMilestoneVarName) {
        if (loopMilestoneVarNameList == null) {
            loopMilestoneVarNameList = new LinkedList<String>();
        }
        loopMilestoneVarNameList.addLast(loopMilestoneVarName);
    }

    /**
     * Returns null both when nothing was ever pushed and when the stack has been emptied, because
     * pollLast returns null on an empty list.
     */
    public String popLastLoopMilestoneVarNameToList() {
        if (loopMilestoneVarNameList == null) {
            return null;
        }
        return loopMilestoneVarNameList.pollLast();
    }

    /**
     * Returns the live list, which may be null, so changes made by the caller change this object's
     * stack.
     */
    public LinkedList<String> getLoopMilestoneVarNameList() {
        return loopMilestoneVarNameList;
    }

    public void setLoopMilestoneVarNameList(LinkedList<String> loopMilestoneVarNameList) {
        this.loopMilestoneVarNameList = loopMilestoneVarNameList;
    }
    
    /**
     * Wraps the expression and looping type into one entry so that they are pushed and popped
     * together.
     */
    public void addLoopExpressionValueToList(String loopExpressionValue, ICSBpelLoopingActivity.LoopingStructureType loopingStructureType) {
        if (loopExpressionValueList == null) {
            loopExpressionValueList = new LinkedList<LoopExpressionValue>();
        }
        loopExpressionValueList.addLast(new LoopExpressionValue(loopExpressionValue, loopingStructureType));
    }
    
    /**
     * As with the milestone stack, null means either that no list was created or that it is empty.
     */
    public LoopExpressionValue popLoopExpressionValueToList() {
        if (loopExpressionValueList == null) {
            return null;
        }
        return loopExpressionValueList.pollLast();
    }
    
    public LinkedList<LoopExpressionValue> getLoopExpressionValueList() {
        return loopExpressionValueList;
    }

    public void setLoopExpressionValueList(LinkedList<LoopExpressionValue> loopExprssionValueList) {
        this.loopExpressionValueList = loopExprssionValueList;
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
     * Creates the list for a name on first use; duplicates are kept, so adding the same variable
     * twice stores it twice.
     */
    public void addNonSerializableVariable(String name, String variable) {
        List<String> variables = nonSerializableVariableMap.get(name);
        if(variables==null) {
            variables = new ArrayList<String>();
            nonSerializableVariableMap.put(name, variables);
        }
        
        variables.add(variable);
    }

    /**
     * List.remove removes only the first matching entry, and a list that becomes empty stays in
     * the map under its name.
     */
    public void removeNonserializableVariable(String name, String variable) {
        List<String> variables = nonSerializableVariableMap.get(name);
        if(variables!=null) {
            variables.remove(variable);
        }
    }

    /**
     * Copies the map and each list, so changes the caller makes to the result never reach the
     * stored map; the String elements themselves are shared.
     */
    public Map<String,List<String>> getNonSerializableVariableMap() {
        Map<String, List<String>> copyMap = new HashMap<String, List<String>>();

        Set<String> names = nonSerializableVariableMap.keySet();
        for (String name:names) {
            List<String> variables = nonSerializableVariableMap.get(name);
            List<String> copyList = new ArrayList<String>();
            for (String variable:variables) {
                copyList.add(variable);
            }
            copyMap.put(name, copyList);
        }
        return copyMap;
    }
    /**
     * Stores the given map by reference; clone passes a freshly copied map here so the two objects
     * do not share it.
     */
    void setNonSerializableVariableMap(Map<String,List<String>> map) {
        nonSerializableVariableMap = map;
    }

    public void setMessageTrackerProcessorName(String messageTrackerProcessorName) {
        this.messageTrackerProcessorName = messageTrackerProcessorName;
    }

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
     * super.clone copies fields shallowly, so with deepCopy false the clone shares the stacks and
     * the variable map with this object.
     */
    public ICSBpelGenerationCustomParameter clone(boolean deepCopy)
    throws CloneNotSupportedException {
        ICSBpelGenerationCustomParameter customParam = (ICSBpelGenerationCustomParameter)super.clone();
        
        if (deepCopy) {
            LinkedList<String> clonedLoopMilestoneVarNameList = null;
            if (loopMilestoneVarNameList != null) {
                // LinkedList.clone copies only the list, so the clone can push and pop
                // independently.
                clonedLoopMilestoneVarNameList = (LinkedList<String>)loopMilestoneVarNameList.clone();
            }
            customParam.setLoopMilestoneVarNameList(clonedLoopMilestoneVarNameList);
            
            LinkedList<LoopExpressionValue> clonedLoopExpressionValueList = null;
            if (loopExpressionValueList != null) {
                // The LoopExpressionValue entries are still shared, so calling setLoopExpression
                // on one of them changes it in both objects.
                clonedLoopExpressionValueList = (LinkedList<LoopExpressionValue>)loopExpressionValueList.clone(); 
            }
            customParam.setLoopExpressionValueList(clonedLoopExpressionValueList);
            
            // Uses the copying getter, which gives the clone lists of its own.
            Map<String,List<String>> map = getNonSerializableVariableMap();
            customParam.setNonSerializableVariableMap(map);
        }
        
        return customParam;
    }
    
}
