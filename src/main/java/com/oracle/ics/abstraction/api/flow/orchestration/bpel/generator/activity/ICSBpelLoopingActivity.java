/*
 * Turns For-Each and While actions of an orchestration flow into BPEL loop constructs built from
 * JAXB activity objects, and appends them to the activity list carried by the generation
 * parameter. Each loop method wraps its loop in a scope whose catch-all reports or folds tracking
 * milestones and then rethrows. It declares index and milestone variables in the shared generation
 * variables, then clones the parameter and passes it to the generator's visit so that child
 * actions land inside the loop body. A For-Each marked parallel, with the feature flag on and no
 * downgrade, is instead split into batches handed to a generated worker BPEL process, and the
 * parent waits for a resume message. Dehydration reported by the children through the cloned
 * parameter is ORed back into the caller's parameter.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowMessageContext;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationGroupingAbstractAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.WhileAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelSimpleVariableType;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.Exec;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityOrCompensateContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TScope;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathBuilder;
import com.oracle.ics.abstraction.api.util.xpath.BpelXpathUtils;
import com.oracle.ics.abstraction.api.util.xpath.DefaultXpathBuilder;
import com.oracle.ics.abstraction.api.util.xpath.EBXpathUtils;
import com.oracle.ics.abstraction.api.util.xpath.Expression;
import com.oracle.ics.abstraction.api.util.xpath.ICSNamespaceContext;
import com.oracle.ics.abstraction.api.util.xpath.JaxenXPathParser;
import com.oracle.ics.abstraction.api.util.xpath.XpathBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.NamespaceContext;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.commons.lang.StringEscapeUtils;

public class ICSBpelLoopingActivity {

    /**
     * Kinds of loop recorded with each loop expression pushed onto a cloned generation parameter;
     * the For-Each generator tags its index variable with FOREACH and the While generator tags its
     * index variable with WHILE.
     */
    public enum LoopingStructureType {

        /**
         * Each constant carries a short label, 'for', 'while' or the literal 'UNDEFINED', and the
         * getter below returns it.
         */
        FOREACH("for"), WHILE("while"), UNDEFINED("UNDEFINED");
        private String loopingStructureType;

        LoopingStructureType(String loopingStructureType) {
            this.loopingStructureType = loopingStructureType;
        }

        public String getLoopingStructureType() {
            return loopingStructureType;
        }

    }
    
    /**
     * Owning activity builder. Its orchestration-wide common variables supply the flow definition,
     * the import list, resources and per-process BPEL data to every method here, and its reply
     * builder adds the terminate step in the parallel path.
     */
    private ICSBpelActivity addActivities = null;

    /**
     * Upper bound on worker instances passed to the submit-worker exec of a parallel For-Each,
     * whatever the number of batches created.
     */
    public static final int PARALLEL_FOR_EACH_MAX_WORKERS = 10;
    
    /**
     * Processor property that asks for the parallel path when it parses as boolean true; any other
     * value, including an absent one, parses as false under Boolean.parseBoolean.
     */
    public static final String PARALLEL_FOR_EACH_PROPERTY = "parallel";

    /**
     * Package-private; the builder passed in must already hold its orchestration common variables,
     * because every generator method reads the flow definition from them.
     */
    ICSBpelLoopingActivity(ICSBpelActivity addActivities) {
        this.addActivities = addActivities;
    }

    /**
     * Generates a sequential For-Each, or hands over to the parallel generator. The sequential
     * output is a scope whose sequence initialises the index, done flag and milestone, computes
     * the node count, runs a while loop whose body gets the current element and then runs the
     * child actions, and finally resets the Java-side state and records the end milestone. A null
     * processor or a null variable map produces no activity at all.
     */
    public void addForEachActivity(ForAction forAction, ICSBpelGenerator generator, ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException {

        String actionId = forAction.getId();

        String processorName = forAction.getRefUri();
        final ICSFlowProcessor icsProcessor = forAction.getProcessor();

        String activityNamePrefix = actionId;
        List<Object> activities = customParam.getActivities();

        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

        // Without a processor there is no properties resource or output context to iterate over,
        // so nothing is added to the activity list.
        if (icsProcessor != null) {

            // All three conditions must agree for the parallel path: the global feature flag, the
            // processor's 'parallel' property and the absence of a true 'dopDowngrade' property.
            // For example parallel=true with dopDowngrade=true falls through to the sequential
            // loop, but isParallelForEach stays true and is later passed to the
            // dehydrate-checkpoint decision.
            boolean isParallelForEachEnabled = ICSCommonUtils.isParallelForEachFeatureFlagEnabled();
            boolean isParallelForEach = Boolean.parseBoolean(
                    ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(icsProcessor,
                            PARALLEL_FOR_EACH_PROPERTY));
            boolean downgradeDOP = Boolean.parseBoolean(
                    ICSProjectModelUtils.getProcessorUtils().getPropertyOfProcessor(icsProcessor,
                            "dopDowngrade"));

            if (isParallelForEachEnabled && isParallelForEach && !downgradeDOP) {
                /*
                 * Parallel For-Each processing
                 */
                addParallelForEachActivity(forAction, generator, customParam);
            } else {
                /*
                 * Normal For-Each processing
                 */

                String currElemMessageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();

                // The current element variable takes the name of the processor's first output
                // message context and is typed to accept any element; it is put in the variable
                // list under that context name. The processor must have at least one output, since
                // get(0) is read unguarded.
                String currElemVarName = currElemMessageContextName;
                ICSVariable currElemICSVar = bpelCommonVars.createVariableWithAnyTypeElement(currElemVarName);
                bpelCommonVars.putToVarList(currElemMessageContextName, currElemICSVar);

                // Maps the processor's input references to BPEL variables; these are substituted
                // into the properties-file XPath both for counting the nodes and for reading the
                // current node.
                Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor,
                        bpelCommonVars);

                // Nothing is generated when the processor has no variable names
                if (null != varNames) {

                    // Whether this is a scheduled pull flow is passed to the tracking sequences
                    // added at loop start and loop end.
                    boolean isSchPullflow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

                    // A loop reached directly from the process is outer; one generated while
                    // visiting another loop's children is nested, and it folds its milestone into
                    // the parent loop's milestone variable instead of adding its own tracking
                    // sequence.
                    boolean isOuterLoop = !customParam.isCalledFromLooping();
                    String parentLoopTrackingMilestoneVar = customParam.getLoopMilestoneVarName();

                    String forEachName = forAction.getName();
                    // forEachName is coerced to an empty string so the Java-side variable names
                    // below never contain the text 'null'; an empty name makes the activity name
                    // fall back to 'for'.
                    forEachName = forEachName == null ? "" : forEachName;
                    String name = bpelCommonVars.getNamesforActivities(forEachName != null && !forEachName.isEmpty() ? forEachName : "for");

                    // These two Java-side variable names use the raw action name, not the name
                    // returned by getNamesforActivities; for an action named Orders they are
                    // __Orders_node_list_variable and __Orders_write_append_nodes_map, and an
                    // empty name gives ___node_list_variable.
                    String nodeListVariableName = "__" + forEachName + "_node_list_variable";
                    String writeAppendNodeMapVar = "__" + forEachName + "_write_append_nodes_map";
                    // Boolean flag, set to false() before the loop, which drives the loop
                    // condition when no child dehydrates and is handed to the node-extraction
                    // exec.
                    String doneVariableName = name + "Done";
                    TVariable doneVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(doneVariableName,
                            ICSBpelSimpleVariableType.BOOLEAN);
                    bpelCommonVars.addVariableList(doneVariableObj);

                    // Per-iteration milestone string of this loop; it is cleared at loop start and
                    // at the end of every iteration, and a nested loop's catch-all appends it to
                    // the parent's milestone.
                    String forEachTrackingMilestoneVarName = name + "TrackingMilestoneVar";
                    TVariable forEachTrackingMilestoneVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
                            forEachTrackingMilestoneVarName, ICSBpelSimpleVariableType.STRING);
                    bpelCommonVars.addVariableList(forEachTrackingMilestoneVar);

                    // <scope SEQ>
                    TSequence forEachScopeSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                            activityNamePrefix + "_" + name + "_ScopeSequence", null);
                    // Add Fault Handlers
                    TFaultHandlers faultHandlers = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();
                    // <scope SEQ>
                    TScope forEachScopeObj = ICSBpelCreationUtils.getBasicActivitiesUtils().createScope(
                            activityNamePrefix + "_" + name, forEachScopeSeq, faultHandlers);

                    // Add the scope to activities list
                    activities.add(forEachScopeObj);

                    // <catchAll SEQ>
                    TSequence forEachScopeCatchAllSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                            activityNamePrefix + "_" + name + "_ScopeCatchAllSeq", null);
                    // Add fault handling sequence
                    TActivityOrCompensateContainer forEachScopeCatchAll = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(
                            forEachScopeCatchAllSequence);
                    // Set the catch all sequence
                    faultHandlers.setCatchAll(forEachScopeCatchAll);

                    // <catchall>
                    List<Object> forEachScopeCatchAllActivities = forEachScopeCatchAllSequence.getActivity();
                    // On a fault an outer loop reports the failing iteration through a looping
                    // tracking exec given this milestone variable; the two flags passed are true
                    // and false here, whereas the parallel failure path passes true and true.
                    if (isOuterLoop) {
                        forEachScopeCatchAllActivities.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
                                activityNamePrefix + "_" + name + "_ReportingLoopingDataFailure", forEachTrackingMilestoneVarName, true, false));

                    } else {
                        // A nested loop instead appends its milestone to the parent's and clears
                        // its own before the rethrow, so the parent holds the combined path; with
                        // parent value 'a' and child value 'b' the parent becomes 'a,b'.
                        List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
                        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                "concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar + "'),',',bpws:getVariableData('"
                                + forEachTrackingMilestoneVarName + "'))", parentLoopTrackingMilestoneVar), copyLists);
                        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils()
                                .generateCopy("''", forEachTrackingMilestoneVarName), copyLists);

                        forEachScopeCatchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                                activityNamePrefix + "_" + name + "_ReportingLoopingDataFailure", copyLists));

                    }

                    // The catch-all runs the same reset exec for the node list, write-append map
                    // and done flag that the normal path appends after the loop, and only then
                    // rethrows.
                    JAXBElement<Exec> resetDeclareExec = ICSBpelCreationUtils.getLoopingActivitiesUtils().resetForEachJavaVariables(
                            activityNamePrefix + "_" + name, nodeListVariableName, writeAppendNodeMapVar, doneVariableName);

                    forEachScopeCatchAllActivities.add(resetDeclareExec);
                    // Add rethrow activity
                    forEachScopeCatchAllActivities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createRethrow(
                            activityNamePrefix + "_" + name + "_AfterReportingRethrow"));

                    List<Object> forEachScopeActivities = forEachScopeSeq.getActivity();

                    // Location of the processor's properties resource; every XPath helper call
                    // below reads the loop's item expression from it.
                    String propfileLoc = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "properties");

                    // Integer index, starting at 1 and incremented once per iteration; its name is
                    // also mapped to the processor below and pushed onto the cloned parameter as
                    // the loop expression.
                    TVariable indexVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
                            bpelCommonVars.getNamesforActivities("ics_api_internal_" + name + "IndexVariable"), ICSBpelSimpleVariableType.INT);
                    bpelCommonVars.addVariableList(indexVariableObj);

                    // One assign sets the milestone to '', the index to 1 and done to false(); it
                    // is the first activity in the scope sequence, ahead of the declare exec and
                    // the start milestone.
                    List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                            forEachTrackingMilestoneVarName), copyLists);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("1", indexVariableObj.getName()),
                            copyLists);
                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("false()", doneVariableName), copyLists);

                    TAssign indexAssignObj = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                            activityNamePrefix + "_" + name + "_InputAssign", copyLists);
                    forEachScopeActivities.add(indexAssignObj);

                    // Declares the Java-side node list, write-append map and done variables used
                    // by the extract exec; if the loop ends up iterating by index, this exec is
                    // taken out of the scope again.
                    JAXBElement<Exec> declareExec = ICSBpelCreationUtils.getLoopingActivitiesUtils().declareForEachJavaVariables(
                            activityNamePrefix + "_" + name, nodeListVariableName, writeAppendNodeMapVar, doneVariableName);

                    forEachScopeActivities.add(declareExec);

                    // The two Java-side variables are registered as non-serializable under the
                    // loop name before the children are visited and unregistered after the loop,
                    // so the registration spans exactly the generation of this loop's body.
                    customParam.addNonSerializableVariable(name, nodeListVariableName);
                    customParam.addNonSerializableVariable(name, writeAppendNodeMapVar);

                    String milestoneId_Val = actionId;

                    // The action id doubles as the milestone id; when it is present it is written,
                    // quoted as a string literal, to ics_api_internal_milestoneid at loop start.
                    if (milestoneId_Val != null) {
                        TAssign assign_milestoneId = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                                activityNamePrefix + "_" + name + "_TrackStartMilestone", "'" + milestoneId_Val + "'",
                                "ics_api_internal_milestoneid", null, null);
                        
                        forEachScopeActivities.add(assign_milestoneId);
                    }

                    // The tracking context update goes onto the caller's activity list, outside
                    // the scope that was just added to it.
                    ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities,
                            forAction);

                    // Outer loops add a tracking sequence here and again after the loop; nested
                    // loops append the current milestone id to the parent's milestone instead,
                    // e.g. parent value 'p1' and milestone id 'f2' give 'p1,f2'.
                    if (isOuterLoop) {
                        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, forEachScopeActivities, null, customParam,
                                bpelCommonVars, isSchPullflow);
                    } else {

                        String fromExpression = "concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar + "'),',',bpws:getVariableData('"
                                + "ics_api_internal_milestoneid" + "'))";

                        copyLists = ICSBpelGenerationVariables.createCopyList();
                        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromExpression,
                                parentLoopTrackingMilestoneVar), copyLists);
                        forEachScopeActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                                activityNamePrefix + "_" + name + "_ConcatMilestones", copyLists));

                    }

                    // Collects namespace prefixes the generated XPath needs; it is filled by the
                    // count expression, copied onto the while element, then cleared and reused for
                    // the element-reading XPath.
                    Map<String, String> namespaces = new HashMap<String, String>();

                    TVariable listCountVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
                            bpelCommonVars.getNamesforActivities("ics_api_internal_" + name + "count"), ICSBpelSimpleVariableType.INT);
                    bpelCommonVars.addVariableList(listCountVariableObj);

                    ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars,
                            forEachScopeActivities, icsProcessor);

                    // Replacement templates for the XPath builder; with these the item expression
                    // comes out as an ora:countNodes call, or a $variable form, and the first
                    // returned string is assigned to the count variable.
                    Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs = BpelXpathUtils.getReplaceStrMap("ora:countNodes('%s', '%s', '%s')", "$%s.%s",
                            "ora:countNodes('%s', '%s')", "$%s");

                    String[] countFnParams = BpelXpathUtils.getXpathExpression(propfileLoc, icsFlowDef, varNames, namespaces, replaceStrs);

                    String countnodesExpression = countFnParams[0];

                    List<Object> copyLists1 = ICSBpelGenerationVariables.createCopyList();

                    ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(countnodesExpression,
                            listCountVariableObj.getName()), namespaces, copyLists1);

                    TAssign listCountAssignObj = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                            activityNamePrefix + "_" + name + "_CalculatingCountOfNodes", copyLists1);
                    // adding assign for Getting count of nodes
                    forEachScopeActivities.add(listCountAssignObj);

                    // set once the loop body has been generated
                    String condition = null;

                    // The while starts without a condition because the choice between the
                    // done-flag test and the index-versus-count test depends on whether any child
                    // dehydrates, which is known only after the children have been visited.
                    TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix + "_" + name, condition);
                    ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(whileObj.getOtherAttributes(), namespaces);

                    // Cleared after being copied onto the while so the extraction step below
                    // collects only its own prefixes.
                    namespaces.clear();

                    // while sequence
                    TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                            activityNamePrefix + "_" + name + "_WhileSequence", null);

                    List<Object> seqActivities = whileSequence.getActivity();

                    whileObj.setSequence(whileSequence);

                    forEachScopeActivities.add(whileObj);

                    /**
                     * Update the process name to expression map so that when
                     * the child actions of this loop add activities which look
                     * for predeccessor activity variables for this process we
                     * find it
                     */
                    Map<String, String> expressionToProcessNameMap = icsFlowDef.getProcessNameToExpressionMap();
                    // The entry is written back onto the flow definition and is not removed when
                    // the loop generation finishes.
                    expressionToProcessNameMap.put(processorName, indexVariableObj.getName());
                    icsFlowDef.setProcessNameToExpressionMap(expressionToProcessNameMap);

                    /**
                     * Sequence that contains all the user defined activities
                     * that are to be executed inside the while.
                     */
                    TSequence userDefinedSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                            activityNamePrefix + "_" + name + "UserDefinedSeq", null);

                    // Actual activity addition will happen here
                    ICSBpelGenerationCustomParameter customParamCloned;
                    // Children are generated with a copy so the loop-specific settings below do
                    // not alter the caller's parameter; if cloning is not supported a new default
                    // parameter is used, which carries none of the caller's other settings.
                    try {
                        customParamCloned = customParam.clone(true);
                    } catch (CloneNotSupportedException e) {
                        customParamCloned = new ICSBpelGenerationCustomParameter();
                    }
                    // The clone is marked as inside a loop with this loop's milestone variable, so
                    // nested loops fold into it, and the index is pushed with the FOREACH kind.
                    // Dehydration starts false so the visit reports only this body's dehydrating
                    // actions; activities go to the user-defined sequence while the parent list is
                    // the scope sequence.
                    customParamCloned.setCalledFromLooping(true);
                    customParamCloned.setLoopMilestoneVarName(forEachTrackingMilestoneVarName);
                    customParamCloned.addLoopMilestoneVarNameToList(forEachTrackingMilestoneVarName);
                    customParamCloned.addLoopExpressionValueToList(indexVariableObj.getName(),
                            ICSBpelLoopingActivity.LoopingStructureType.FOREACH);
                    customParamCloned.setIsDehydrationActionInLoop(false);
                    customParamCloned.setParentActivities(forEachScopeActivities);
                    customParamCloned.setActivities(userDefinedSeq.getActivity());
                    ICSFlowOrchestrationGroupingAbstractAction groupingAction = forAction;
                    generator.visit(groupingAction, customParamCloned);

                    // A BPEL sequence must hold at least one activity, so a loop without child
                    // activities gets an empty activity.
                    if (userDefinedSeq.getActivity().size() <= 0) {
                        userDefinedSeq.getActivity().add(
                                ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(activityNamePrefix + "_" + name + "_Empty"));
                    }

                    // May put a dehydrate checkpoint first in each iteration and mark the clone as
                    // dehydrating; it runs before the condition is chosen so the checkpoint
                    // decision also switches the loop to index-based iteration.
                    addDehydrateForEachLoop(activityNamePrefix + "_" + name, isParallelForEach, seqActivities, bpelCommonVars, customParamCloned);

                    // Without dehydration the loop runs until the extract exec sets done; with
                    // dehydration the condition is built from the index and count variables, so
                    // iteration depends only on BPEL variables and not on the Java-side node list.
                    if (!customParamCloned.isDehydrationActionInLoop()) {
                        condition = "bpws:getVariableData('" + doneVariableName + "') = false()";
                    } else {
                        // loop on the index variable when the loop dehydrates
                        condition = ICSBpelDesignTimeUtils.getActivityUtils().prepareWhileCondition(indexVariableObj, listCountVariableObj);
                    }

                    whileObj.setCondition(condition); //set the condition prepared previously

                    List<Object> whileSeqActivities = null;

                    // All the child actions processing
                    if (!customParamCloned.isDehydrationActionInLoop()) {
                        // Non-dehydrating path: templates render the item expression as
                        // getVariableData calls or a Java evalQuery over the scope variable,
                        // producing the input XPath handed to the extract exec.
                        replaceStrs = BpelXpathUtils.getReplaceStrMap("getVariableData(\"%s\", \"%s\", \"%s\", false)", "$%s.%s",
                                "com.collaxa.cube.xml.xpath.BPELXPathUtil.evalQuery(((com.collaxa.cube.engine.types.bpel.CXElementVariable) getScope().getObject( \"%s\" )).getValue() , \"%s\", getScope(), false, getCubeContext() );",
                                "$%s");

                        List<BpelXpathBuilder.FormatRequest> specialRequests = new ArrayList<BpelXpathBuilder.FormatRequest>();
                        specialRequests.add(BpelXpathBuilder.FormatRequest.SINGLE_QUOTE_FOR_LITERALS);

                        // The format request makes literals in the generated expression
                        // single-quoted, which matters because the result is embedded in Java
                        // code.
                        String inputVariableXpath = BpelXpathUtils.getXpathExpression(propfileLoc, icsFlowDef, varNames, namespaces, replaceStrs,
                                specialRequests)[0];
                        TSequence extractSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                                activityNamePrefix + "_" + name + "_ExtractNodeSequence", null);
                        // The extract exec receives the input XPath, the current element variable,
                        // the node list, index, done and count variable names; the done flag it
                        // maintains is what ends the loop.
                        extractSequence.getActivity().add(
                                ICSBpelCreationUtils.getLoopingActivitiesUtils().extractNodeFromNodeList(activityNamePrefix + "_" + name,
                                        inputVariableXpath, currElemICSVar.getVarName(), nodeListVariableName, indexVariableObj.getName(),
                                        doneVariableName, listCountVariableObj.getName()));

                        seqActivities.add(extractSequence);

                        ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(extractSequence.getOtherAttributes(), namespaces);

                        // The body is guarded by a switch on the done flag: while done is still
                        // false the case runs the iteration, otherwise an empty Continue activity
                        // runs and the while condition then stops the loop.
                        TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(
                                activityNamePrefix + "_" + name + "_DoneVariableCheck");
                        seqActivities.add(switchObj);
                        /**
                         * CASE "done" equals false: Inside the switch <Case>
                         * <Sequence> <APPENDING_ACTIVITIES> </Sequence> </Case>
                         */

                        TSequence otherwiseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                                activityNamePrefix + "_" + name + "_DoneSequence", null);

                        List<Object> otherwiseActivities = otherwiseSequence.getActivity();

                        otherwiseActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(
                                activityNamePrefix + "_" + name + "_Continue"));

                        TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils().createActivityContainer(
                                otherwiseSequence);

                        switchObj.setOtherwise(activityContainer);

                        List<TSwitch.Case> switchCases = switchObj.getCase();

                        String cond = "bpws:getVariableData('" + doneVariableName + "') = false()";

                        TSwitch.Case doneFalse = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(cond);

                        switchCases.add(doneFalse);

                        TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                                activityNamePrefix + "_" + name + "_DoneTrueSequence", null);

                        doneFalse.setSequence(switchSequence);

                        // Everything added below goes inside the done=false case rather than
                        // directly into the while sequence.
                        whileSeqActivities = switchSequence.getActivity();

                        activities.remove(listCountAssignObj);

                    } else {
                        // Dehydrating path: activities go straight into the while sequence, after
                        // the checkpoint already placed there.
                        whileSeqActivities = seqActivities;
                        // Templates append [$index] to the item path so the current element is
                        // read by position; the third iteration, with index 3, reads the third
                        // item.
                        replaceStrs = BpelXpathUtils.getReplaceStrMap("getVariableData(\"%s\", \"%s\", \"%s[$" + indexVariableObj.getName()
                                + "]\")", "getVariableData(\"%s\", \"%s\")", "getVariableData(\"%s\",  \"%s[$" + indexVariableObj.getName() + "]\")",
                                "getVariableData(\"%s\")");

                        List<BpelXpathBuilder.FormatRequest> specialRequests = new ArrayList<BpelXpathBuilder.FormatRequest>();
                        specialRequests.add(BpelXpathBuilder.FormatRequest.SINGLE_QUOTE_FOR_LITERALS);

                        String getNodeFn = BpelXpathUtils.getXpathExpression(propfileLoc, icsFlowDef, varNames, namespaces, replaceStrs,
                                specialRequests)[0];

                        TSequence setAnyTypeElemSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                                activityNamePrefix + "_" + name + "_GetCurrentElementSeq", null);

                        JAXBElement<Exec> setAnyTypeElem = ICSBpelCreationUtils.getBasicActivitiesUtils().createSetAnyTypeElemExec(
                                activityNamePrefix + "_" + name + "_GetCurrentElement", getNodeFn, currElemICSVar.getVarName());

                        setAnyTypeElemSeq.getActivity().add(setAnyTypeElem);
                        // add the namespaces

                        ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(setAnyTypeElemSeq.getOtherAttributes(), namespaces);
                        whileSeqActivities.add(setAnyTypeElemSeq);
                        // This path never reads the Java node list, so the declare exec added to
                        // the scope sequence earlier is removed.
                        forEachScopeActivities.remove(declareExec);
                    }
                    // <assign>
                    // <ics index variable> = <ics index variable> + 1
                    // </assign>
                    List<Object> loopAssignCopyList = ICSBpelGenerationVariables.createCopyList();

                    // The increment comes after the current element is fetched but before tracing
                    // and the children, so while the children of iteration n run the index already
                    // holds n+1.
                    List<String> incrIdxCopy = new ArrayList<String>();
                    incrIdxCopy.add("bpws:getVariableData('" + indexVariableObj.getName() + "') + 1");
                    incrIdxCopy.add(indexVariableObj.getName());

                    ICSBpelGenerationVariables.addToCopyList(incrIdxCopy, loopAssignCopyList);
                    
                    TAssign assign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                            activityNamePrefix + "_" + name + "_UpdateIndexVariable", loopAssignCopyList);
                    whileSeqActivities.add(assign);

                    // Tracing is initialised on the iteration's list before the begin-tracing exec
                    // is appended to it.
                    ICSBpelDesignTimeUtils.getTracingUtils().initTracing(whileSeqActivities, bpelCommonVars);
                    
                    String actionType = ICSFlowOrchestrationAction.Type.FOR.getActionType();
                    // Begin and end tracing execs bracket the user-defined sequence in every
                    // iteration and receive the current element's variable and part name.
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_LoopProcessingBegins", icsFlowDef,
                            "Loop Processing Begins", actionType, forEachName, actionId, actionType, currElemICSVar.getVarName(),
                            currElemICSVar.getPartName(), whileSeqActivities);
                    
                    whileSeqActivities.add(userDefinedSeq);
                    
                    // Clears the loop milestone at the end of each iteration so the next iteration
                    // starts with an empty value.
                    copyLists = ICSBpelGenerationVariables.createCopyList();
                    ICSBpelGenerationVariables.addToCopyList(
                            ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", forEachTrackingMilestoneVarName), copyLists);
                    whileSeqActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                            activityNamePrefix + "_" + name + "_ConcatMilestones", copyLists));
                    
                    ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_LoopProcessingEnds", icsFlowDef,
                            "Loop Processing Ends", actionType, forEachName, actionId, actionType, currElemICSVar.getVarName(), 
                            currElemICSVar.getPartName(), whileSeqActivities);

                    
                    // After the while, the Java-side variables are reset in the scope sequence,
                    // the same step the catch-all runs on a fault.
                    resetDeclareExec = ICSBpelCreationUtils.getLoopingActivitiesUtils().resetForEachJavaVariables(
                            activityNamePrefix + "_" + name, nodeListVariableName, writeAppendNodeMapVar, doneVariableName);

                    forEachScopeActivities.add(resetDeclareExec);

                    // Unregistering here keeps the non-serializable registration limited to this
                    // loop's own children.
                    customParam.removeNonserializableVariable(name, nodeListVariableName);
                    customParam.removeNonserializableVariable(name, writeAppendNodeMapVar);

                    // Records how many iterations ran: the index starts at 1 and gains 1 per
                    // iteration, so after 5 iterations it is 6 and the milestone becomes '<id>-5'.
                    if (milestoneId_Val != null) {

                        TAssign assign_milestoneId = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                                activityNamePrefix + "_" + name + "_TrackingEndOfLoop",
                                "concat('" + milestoneId_Val + "','-',bpws:getVariableData('" + indexVariableObj.getName() + "')-1)",
                                "ics_api_internal_milestoneid", null, null);

                        forEachScopeActivities.add(assign_milestoneId);
                    }

                    // Same outer/nested split as at loop start, now closing the loop's tracking.
                    if (isOuterLoop) {
                        ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, forEachScopeActivities, null, customParam,
                                bpelCommonVars, isSchPullflow);
                    } else {
                        copyLists = ICSBpelGenerationVariables.createCopyList();
                        ICSBpelGenerationVariables.addToCopyList(
                                ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(

                                        "concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar + "'),',',bpws:getVariableData('"
                                        + "ics_api_internal_milestoneid" + "'))", parentLoopTrackingMilestoneVar), copyLists);
                        forEachScopeActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                                activityNamePrefix + "_" + name + "_ConcatEndOfLoop", copyLists));
                    }

                    // Propagates dehydration upward with an OR: once a child dehydrates, each
                    // enclosing caller's parameter reports it as well.
                    customParam.setIsDehydrationActionInLoop(customParam.isDehydrationActionInLoop() || customParamCloned.isDehydrationActionInLoop());
                }

            }
        }

    }

    /**
     * Generates a While loop: a scope with a catch-all, a start milestone and tracking, an index
     * set to 1, and a while whose condition comes from the properties file and carries the
     * max-loop-count check. Each iteration traces the evaluated condition, increments the index,
     * runs the child actions, clears its milestone and traces the end. Nothing is added when the
     * variable map or the processor is null.
     */
    public void addWhileActivity(WhileAction whileAction, ICSBpelGenerator generator, ICSBpelGenerationCustomParameter customParam)
            throws ICSAbstractionException {

        String actionId = whileAction.getId();

        String processorName = whileAction.getRefUri();

        final ICSFlowProcessor icsProcessor = whileAction.getProcessor();

        String activityNamePrefix = actionId;
        List<Object> activities = customParam.getActivities();
        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();
        
        ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

        boolean isSchPullflow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(icsFlowDef);

        List<Object> copyLists = null;
        // Unlike the For-Each path, the variable map is looked up by the action's reference URI on
        // the flow definition, and the lookup happens before the processor is checked for null.
        Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsFlowDef, processorName,
                bpelCommonVars);

        if (varNames != null && icsProcessor != null) {
            boolean isOuterLoop = !customParam.isCalledFromLooping();
            String parentLoopTrackingMilestoneVar = customParam.getLoopMilestoneVarName();

            String whileName = whileAction.getName();
            // Names mirror the For-Each path; a null or empty action name falls back to 'while'.
            String name = bpelCommonVars.getNamesforActivities(whileName != null && !whileName.isEmpty() ? whileName : "while");

            String whileTrackingMilestoneVarName = name + "TrackingMilestoneVar";
            TVariable whileTrackingMilestoneVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(whileTrackingMilestoneVarName,
                    ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(whileTrackingMilestoneVar);

            // <scope SEQ>
            TSequence whileScopeSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                    activityNamePrefix + "_" + name + "_ScopeSequence", null);
            // Add Fault Handlers
            TFaultHandlers faultHandlers = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers();
            // <scope SEQ>
            TScope whileScopeObj = ICSBpelCreationUtils.getBasicActivitiesUtils().createScope(activityNamePrefix + "_" + name + "_Scope",
                    whileScopeSeq, faultHandlers);

            // Add the scope to activities list
            activities.add(whileScopeObj);

            // <catchAll SEQ>
            TSequence whileScopeCatchAllSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                    activityNamePrefix + "_" + name + "_ScopeCatchAllSeq", null);
            // Add fault handling sequence
            TActivityOrCompensateContainer whileScopeCatchAll = ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(
                    whileScopeCatchAllSequence);
            // Set the catch all sequence
            faultHandlers.setCatchAll(whileScopeCatchAll);

            // <catchall>
            List<Object> whileScopeCatchAllActivities = whileScopeCatchAllSequence.getActivity();
            // Catch-all: outer loops report through the looping tracking exec, nested ones fold
            // their milestone into the parent's and clear their own, and both then rethrow; there
            // is no Java-side state to reset here.
            if (isOuterLoop) {
                whileScopeCatchAllActivities.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
                        activityNamePrefix + "_" + name + "_ReportingLoopingDataFailure", whileTrackingMilestoneVarName, true, false));

            } else {
                copyLists = ICSBpelGenerationVariables.createCopyList();
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                        "concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar + "'),',',bpws:getVariableData('"
                        + whileTrackingMilestoneVarName + "'))", parentLoopTrackingMilestoneVar), copyLists);

                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                        whileTrackingMilestoneVarName), copyLists);

                whileScopeCatchAllActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                        activityNamePrefix + "_" + name + "_ReportingLoopingDataFailure", copyLists));

            }
            // Add rethrow activity
            whileScopeCatchAllActivities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createRethrow(
                    activityNamePrefix + "_" + name + "_AfterReportingRethrow"));

            // 1-based iteration counter used for the end milestone and pushed to the children as
            // the loop expression; the loop condition itself comes from the properties file.
            TVariable indexVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
                    bpelCommonVars.getNamesforActivities("ics_api_internal_" + name + "IndexVariable"), ICSBpelSimpleVariableType.INT);
            bpelCommonVars.addVariableList(indexVariableObj);

            List<Object> whileScopeActivities = whileScopeSeq.getActivity();
            String propfileLoc = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "properties");

            // Integration-fault activities are placed first in the scope sequence, ahead of the
            // start milestone.
            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, whileScopeActivities,
                    icsProcessor);

            Map<String, String> namespaces = new HashMap<String, String>();

            // The user's condition is rendered with getVariableData calls against the mapped
            // variables, and the prefixes it needs are collected for the while element.
            String[] conditionArray = BpelXpathUtils.getBpelGetVariableXpathExpression(propfileLoc, icsFlowDef, varNames, namespaces);
            String condition = conditionArray[0];

            String milestoneId_Val = actionId;

            // When an action id is present it becomes the start milestone, written as a quoted
            // literal.
            if (milestoneId_Val != null) {
                TAssign assign_milestoneId = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                        activityNamePrefix + "_" + name + "_TrackStartOfLoopMilestone", "'" + milestoneId_Val + "'",
                        "ics_api_internal_milestoneid", null, null);

                whileScopeActivities.add(assign_milestoneId);
            }

            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, whileAction);

            // Outer loops add their tracking sequence; nested loops append the milestone id to the
            // parent's milestone, as in the For-Each path.
            if (isOuterLoop) {
                ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, whileScopeActivities, null, customParam,
                        bpelCommonVars, isSchPullflow);
            } else {

                String fromExpression = "concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar + "'),',',bpws:getVariableData('"
                        + "ics_api_internal_milestoneid" + "'))";

                copyLists = ICSBpelGenerationVariables.createCopyList();
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromExpression,
                        parentLoopTrackingMilestoneVar), copyLists);
                whileScopeActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                        activityNamePrefix + "_" + name + "_ConcatMilestones", copyLists));

            }

            // Sets the milestone to '' and the index to 1, after the start tracking rather than
            // before it as in the For-Each path.
            copyLists = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", whileTrackingMilestoneVarName),
                    copyLists);

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("1", indexVariableObj.getName()),
                    copyLists);

            TAssign indexAssignObj = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                    activityNamePrefix + "_" + name + "_InputAssign", copyLists);
            whileScopeActivities.add(indexAssignObj);

            // <while>
            TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix + "_" + name + "_While", condition);
            // The max-loop-count flag travels in the same map as the namespaces, so addNamespaces
            // puts it among the while element's other attributes.
            namespaces.put("bpelx:checkForMaxLoopCount", "true");
            ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(whileObj.getOtherAttributes(), namespaces);

            /*
             * Add while activity to the scope
             */
            whileScopeActivities.add(whileObj);

            // while sequence
            TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                    activityNamePrefix + "_" + name + "WhileSeq", null);

            whileObj.setSequence(whileSequence);
            List<Object> seqActivities = whileSequence.getActivity();

            String userCondition = null;
            String actionType = ICSFlowOrchestrationAction.Type.WHILE.getActionType();
            String whileUserDefinedName = icsProcessor.getProcessorName();
            StringBuilder payload = new StringBuilder();
            
            /*
             * Adding start event for While loop 
             */
            ICSBpelDesignTimeUtils.getTracingUtils().initTracing(whileScopeActivities, bpelCommonVars);
            // Reads the raw TextExpression from the processor's properties resource only to build
            // the tracing payload; the while condition itself came from the XPath helper above.
            try
            {
	            Properties p = new Properties();
	            String inpStr = ICSUtils.getICSResourceContent(propfileLoc, icsFlowDef.getResourceMap());
	            p.load(new StringReader(inpStr));
	            // An absent TextExpression makes trim() throw, and like any read or load error it
	            // is wrapped in ICSAbstractionException below.
	            userCondition = p.getProperty("TextExpression").trim();
	            // escapeJava keeps quotes and backslashes in the condition from breaking the
	            // payload text; a double quote in the condition becomes a backslash followed by a
	            // quote.
	            payload.append("Condition ").append("'").append(StringEscapeUtils.escapeJava(userCondition)).append("'")
	                						.append(" is evaluated to true");
	            
	            // The begin-tracing exec is the first activity of each iteration, ahead of the
	            // index increment and the children.
	            ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_LoopBegins", icsFlowDef,
	                    actionType, whileUserDefinedName, actionId, payload.toString(), 
	                    seqActivities, actionType, "While Loop processing begins");
            }
            catch(Exception e)
            {
            	// Wrapping keeps the method's declared exception type for any failure while
            	// building the tracing step.
            	throw new ICSAbstractionException(e);
            }
            
            // The increment runs near the start of every iteration, before the child actions, so
            // the children of iteration n see n+1.
            copyLists = ICSBpelGenerationVariables.createCopyList();

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                    "bpws:getVariableData('" + indexVariableObj.getName() + "') + 1", indexVariableObj.getName()), copyLists);

            seqActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                    activityNamePrefix + "_" + name + "_UpdateIndexVariable", copyLists));
            
            // Actual activity addition will happen here
            ICSBpelGenerationCustomParameter customParamCloned;
            // Same cloning rule as the For-Each path: a new default parameter replaces the copy if
            // cloning is not supported.
            try {
                customParamCloned = customParam.clone(true);
            } catch (CloneNotSupportedException e) {
                customParamCloned = new ICSBpelGenerationCustomParameter();
            }
            customParamCloned.setCalledFromLooping(true);
            customParamCloned.setLoopMilestoneVarName(whileTrackingMilestoneVarName);
            customParamCloned.addLoopMilestoneVarNameToList(whileTrackingMilestoneVarName);
            customParamCloned.addLoopExpressionValueToList(indexVariableObj.getName(), ICSBpelLoopingActivity.LoopingStructureType.WHILE);
            customParamCloned.setIsDehydrationActionInLoop(false);
            // Unlike For-Each, the parent list is the caller's activity list and child activities
            // go straight into the while sequence rather than into a separate user-defined
            // sequence.
            customParamCloned.setParentActivities(customParam.getActivities());
            customParamCloned.setActivities(seqActivities);
            ICSFlowOrchestrationGroupingAbstractAction groupingAction = whileAction;
            generator.visit(groupingAction, customParamCloned);

            // Clears this loop's milestone after the children in each iteration.
            copyLists = ICSBpelGenerationVariables.createCopyList();
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", whileTrackingMilestoneVarName),
                    copyLists);
            seqActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                    activityNamePrefix + "_" + name + "_ConcatMilestones", copyLists));

            // End milestone after the while: the index exceeds the iteration count by one, so 3
            // iterations leave index 4 and give '<id>-3'.
            if (milestoneId_Val != null) {

                TAssign assign_milestoneId = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                        activityNamePrefix + "_" + name + "_TrackingEndOfLoop",
                        "concat('" + milestoneId_Val + "','-',bpws:getVariableData('" + indexVariableObj.getName() + "')-1)",
                        "ics_api_internal_milestoneid", null, null);

                whileScopeActivities.add(assign_milestoneId);
            }

            if (isOuterLoop) {
                ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, whileScopeActivities, null, customParam,
                        bpelCommonVars, isSchPullflow);
            } else {
                copyLists = ICSBpelGenerationVariables.createCopyList();
                ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                                "concat(bpws:getVariableData('" + parentLoopTrackingMilestoneVar + "'),',',bpws:getVariableData('"
                                        + "ics_api_internal_milestoneid" + "'))", parentLoopTrackingMilestoneVar), copyLists);
                whileScopeActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                        activityNamePrefix + "_" + name + "_ConcatEndOfLoop", copyLists));
            }

            // Dehydration from the children is ORed into the caller's parameter.
            customParam.setIsDehydrationActionInLoop(customParam.isDehydrationActionInLoop() || customParamCloned.isDehydrationActionInLoop());

            // The end-tracing exec is appended to the iteration sequence after the visit and the
            // milestone reset, so it closes each iteration, and it reuses the same condition
            // payload.
            ICSBpelCreationUtils.getTrackingUtils()
                    .createTracingJavaExec(activityNamePrefix + "_" + name + "_LoopEnds", icsFlowDef, actionType,
                            whileUserDefinedName, actionId, payload.toString(), seqActivities, actionType, "While Loop processing ends");
        }
    }

    /**
     * Generates a parallel For-Each, allowed only in scheduled push orchestrations. The parent
     * counts the items and, when there are any, splits them into batches, submits workers, waits
     * for a resume message correlated on a conversation id, and rethrows or terminates if the
     * workers failed or were terminated. A separate worker BPEL process is generated whose while
     * loop walks each batch item and runs the child actions.
     */
    public void addParallelForEachActivity(ForAction forAction, ICSBpelGenerator generator, ICSBpelGenerationCustomParameter customParam)
            throws ICSAbstractionException {

        String actionId = forAction.getId();

        final ICSFlowProcessor icsProcessor = forAction.getProcessor();

        String activityNamePrefix = actionId;
        // Always true on this path; passed to addVariablesToBpelContext below.
        boolean isParallelForEach = true;
        List<Object> activities = customParam.getActivities();

        ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();

        if (icsProcessor != null) {
            ICSFlowDef icsFlowDef = addActivities.orchCommonVars.getIcsFlowDef();

            // Any other orchestration style is rejected with an exception before any activity or
            // variable is added.
            boolean isSchPushflow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPushOrchestration(icsFlowDef);
            if (!isSchPushflow) {
                throw new ICSAbstractionException("Parallel For-Each inside non-scheduled orchestration is not supported");
            }
            
            // A null or empty action name falls back to 'for'.
            String forEachName = forAction.getName();
            String name = bpelCommonVars
                    .getNamesforActivities(forEachName != null && !forEachName.isEmpty() ? forEachName : "for");

            Map<String, String> namespaces = null;

            /*
             * Fetch the properties file information for this processor from
             * Resources folder of the process
             */
            final String propfileLoc = ICSProjectModelUtils.getResourceUtils().getResourceLocation(icsProcessor, "properties");

            /*
             * Get Variable Name Inputs to be applied within properties file
             * evaluation
             */
            Map<String, ICSVariable> varNames = ICSProjectModelUtils.getProcessorUtils().getVariableNamesforProcessor(icsProcessor, bpelCommonVars,
                    false);

            /*
             * Add Start Milestone tracking
             */
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContext(activityNamePrefix, forAction, activities, bpelCommonVars);
            // Start tracking and the integration-fault activities go directly into the caller's
            // list, outside the items switch, so they run even when there are no items.
            ICSBpelDesignTimeUtils.getTrackingUtils().updateTrackingContextWithActionName(activityNamePrefix, activities, forAction);
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, activities, null, customParam, bpelCommonVars, false);

            /*
             * Add integration fault handling logic
             */
            ICSBpelDesignTimeUtils.getActivityUtils().addGetIntegrationFaultActivites(activityNamePrefix, bpelCommonVars, activities, icsProcessor);

            /*
             * Add countNodes() invocation to get number of records to be
             * processed by worker
             */
            namespaces = new HashMap<String, String>();
            // Counts items in the parent with the same countNodes templates as the sequential
            // loop.
            Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs = BpelXpathUtils.getReplaceStrMap("ora:countNodes('%s', '%s', '%s')", "$%s.%s",
                    "ora:countNodes('%s', '%s')", "$%s");
            String[] countFnParams = BpelXpathUtils.getXpathExpression(propfileLoc, icsFlowDef, varNames, namespaces, replaceStrs);

            // Item count: the switch below takes the parallel branch only when it is above 0,
            // batch creation receives it as the total number of jobs, and it forms the end
            // milestone.
            String numRecordsVarName = bpelCommonVars.getNamesforActivities(name + "NumRecords");
            TVariable numRecordsVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(numRecordsVarName,
                    ICSBpelSimpleVariableType.INT);
            bpelCommonVars.addVariableList(numRecordsVariableObj);

            List<Object> copyLists = ICSBpelGenerationVariables.createCopyList();

            ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(countFnParams[0], numRecordsVarName), namespaces, copyLists);

            // This count assign is named from the loop name alone, without the action id prefix.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(name + "CalculateNumRecords", copyLists));

            /*
             * Prepare the payload variable and the XPath to the items for the Worker BPEL
             */
            Map<String, String> namespacesXpath = new HashMap<String, String>();
            // Each template ends with '|||||' and the item path, so the single result carries both
            // the payload variable expression and the path to the items, e.g. getVariableData("v",
            // "p")|||||ns:a/ns:b.
            replaceStrs = BpelXpathUtils.getReplaceStrMap("getVariableData(\"%s\", \"%s\")|||||%s", "$%s.%s",
                    "getVariableData(\"%s\")|||||%s", "$%s");

            List<BpelXpathBuilder.FormatRequest> specialRequests = new ArrayList<BpelXpathBuilder.FormatRequest>();
            specialRequests.add(BpelXpathBuilder.FormatRequest.SINGLE_QUOTE_FOR_LITERALS);
            countFnParams = BpelXpathUtils.getXpathExpression(propfileLoc, icsFlowDef, varNames, namespacesXpath, replaceStrs, specialRequests);

            // Splits on the literal five-pipe separator; index 0 is the payload expression and
            // index 1 the item path, so the separator must appear in the result.
            String[] xpathToItemSplit = countFnParams[0].split("\\|\\|\\|\\|\\|");
            String payloadVar = xpathToItemSplit[0];
            String xpathToItem = xpathToItemSplit[1];

            /*
             * Parse XPath for Encoding
             */
            XpathBuilder xpathBuilder = new DefaultXpathBuilder();

            String encodedXpath = null;
            try {
                NamespaceContext context = new ICSNamespaceContext(namespacesXpath);
                // The item path is parsed with the prefixes collected for it and re-emitted with a
                // leading '/' to make it absolute; any parse error is wrapped in
                // ICSAbstractionException.
                Expression expression = JaxenXPathParser.parse(xpathToItem, xpathBuilder, context);
                encodedXpath = "/" + expression.getText();
            } catch (Exception e) {
                throw new ICSAbstractionException(e);
            }
            
            /*
             * if-then-else => If number of records > 0
             */
            TSwitch switchHaveItems = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(
                    activityNamePrefix + "_" + name + "_SwitchHaveItems");
            List<TSwitch.Case> switchCases = switchHaveItems.getCase();
            // Compares the count variable with $-syntax; zero items goes to the otherwise branch,
            // whose only activity is an empty NoItems step.
            String cond = "$" + numRecordsVarName + " > 0";
            TSwitch.Case caseHaveItems = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(cond);

            TSequence switchSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                    activityNamePrefix + "_" + name + "_HaveItemsSeq", null);
            List<Object> haveItemsActivities = switchSequence.getActivity();

            /*
             * Execute Parallel-Foreach
             */

            /*
             * Add Variable SchedulerRequest used to create the worker context
             */
            String schedulerRequest = bpelCommonVars.getNamesforActivities(name + "SchedulerRequest");
            // Variables for the parallel run are declared on the parent process; each name is the
            // loop name plus a suffix, passed through getNamesforActivities.
            TVariable schedulerRequestVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(
                    schedulerRequest, "icssch:SchedulerRequest");
            bpelCommonVars.addVariableList(schedulerRequestVar);

            /*
             * Add Variable WorkerContext to link across stages
             */
            String workerContext = bpelCommonVars.getNamesforActivities(name + "WorkerContext");
            // Built from the scheduler request by XSLT and handed to batch creation.
            TVariable workerContextVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(workerContext,
                    "icsworker:WorkerContext");
            bpelCommonVars.addVariableList(workerContextVar);

            /*
             * Add Variable BpelContext for Parallel For Each
             */
            String bpelContext = bpelCommonVars.getNamesforActivities(name + "BpelContext");
            // Cleared of existing variables, then filled with the tracking expression, the
            // collection name and the shared variables, and handed to batch creation as the parent
            // context.
            TVariable bpelContextVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithElement(bpelContext,
                    "bpelcontext:BpelContext");
            bpelCommonVars.addVariableList(bpelContextVar);

            /*
             * Add Variable totalNoBatchesCreated to hold value of number of
             * batches created.
             */
            String totalNoBatchesCreated = bpelCommonVars.getNamesforActivities(name + "TotalNoBatchesCreated");
            // Written by the batch exec and read by the submit-worker and clear-worker-params
            // execs.
            TVariable totalNoBatchesCreatedVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(totalNoBatchesCreated,
                    ICSBpelSimpleVariableType.INT);
            bpelCommonVars.addVariableList(totalNoBatchesCreatedVar);

            /*
             * Add Variable totalNoBatchesProcessed to hold value of number of
             * batches processed.
             */
            String totalNoBatchesProcessed = bpelCommonVars.getNamesforActivities(name + "TotalNoBatchesProcessed");
            // Filled from numBatchesProcessed in the resume message.
            TVariable totalNoBatchesProcessedVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(totalNoBatchesProcessed,
                    ICSBpelSimpleVariableType.INT);
            bpelCommonVars.addVariableList(totalNoBatchesProcessedVar);

            /*
             * Add Variable workerIds to hold all parallel worker instance IDs
             */
            String workerIds = bpelCommonVars.getNamesforActivities(name + "WorkerIds");
            // Worker instance ids written by submit-worker and passed to the pause exec.
            TVariable workerIdsVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(workerIds, ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(workerIdsVar);

            /*
             * Add Variable convId to hold conversation ID of parent BPEL to
             * hydrate on
             */
            String convId = bpelCommonVars.getNamesforActivities(name + "ConvId");
            // Written by the pause exec and used as the bpelx:conversationId of the resume
            // receive, tying the incoming message to this instance.
            TVariable convIdVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(convId, ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(convIdVar);

            /*
             * Add Variable ResumeExecutionRequestMessage for ResumeExecution processing
             */
            String resumeExecutionVariable = bpelCommonVars.getNamesforActivities(name + "ResumeExecutionVariable");
            // Message variable for the ResumeExecution receive; every outcome field is read from
            // its payload part.
            TVariable resumeExecutionVariableVar = ICSBpelCreationUtils.getVariableUtils().createVariable(resumeExecutionVariable,
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPResumeExecution", "ResumeExecutionRequestMessage");
            bpelCommonVars.addVariableList(resumeExecutionVariableVar);

            /*
             * Add Variable isTerminated to check if the parallel-foreach request has terminated
             */
            String isTerminated = bpelCommonVars.getNamesforActivities(name + "IsTerminated");
            // Copied from the resume payload and compared with the string 'true' in the outcome
            // switch.
            TVariable isTerminatedVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(isTerminated,
                    ICSBpelSimpleVariableType.BOOLEAN);
            bpelCommonVars.addVariableList(isTerminatedVar);

            /*
             * Add Variable isFailed to check if the parallel-foreach request has failed
             */
            String isFailed = bpelCommonVars.getNamesforActivities(name + "IsFailed");
            // Also compared with the string 'true'; its case comes first in the outcome switch.
            TVariable isFailedVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(isFailed, ICSBpelSimpleVariableType.BOOLEAN);
            bpelCommonVars.addVariableList(isFailedVar);

            /*
             * Add Variable mainBatchesCollectionName to store name of Batches collection
             */
            String mainBatchesCollectionNameId = bpelCommonVars.getNamesforActivities(name + "MainBatchesCollectionName");
            TVariable mainBatchesCollectionNameIdVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(mainBatchesCollectionNameId,
                    ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(mainBatchesCollectionNameIdVar);
            // Wrapped as an ICS variable because the BPEL context setup and the worker generation
            // take ICS variables.
            ICSVariable mainBatchesCollectionNameIdVariable = new ICSVariable(mainBatchesCollectionNameIdVar);

            /*
             * Add tracking milestone variable to be used by child actions
             */
            String forEachBPELTrackingMilestoneVarName = bpelCommonVars.getNamesforActivities(name + "TrackingMilestoneVar");
            // Milestone variable for the whole parallel run; the failure and termination cases
            // fill it from the worker's payload before reporting.
            TVariable forEachBPELTrackingMilestoneVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(
                    forEachBPELTrackingMilestoneVarName, ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(forEachBPELTrackingMilestoneVar);

            /*
             * Add tracking expression variable
             */
            String trackingExpressionVarName = bpelCommonVars.getNamesforActivities(name + "TrackingExpressionVariable");
            TVariable trackingExpressionVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(trackingExpressionVarName,
                    ICSBpelSimpleVariableType.STRING);
            bpelCommonVars.addVariableList(trackingExpressionVar);

            // Together with the collection name, this is one of the two internal variables placed
            // in the BPEL context for the workers.
            ICSVariable trackingExpressionVariable = new ICSVariable(trackingExpressionVar);

            /*
             * Initialize variable mainBatchesCollectionNameId with a unique
             * id
             */
            copyLists = ICSBpelGenerationVariables.createCopyList();
            // A new GUID names the batch collection on each run, generated inside the have-items
            // branch so it exists only when there is work.
            ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("oraext:generate-guid()", mainBatchesCollectionNameId), copyLists);
            haveItemsActivities
                    .add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(name + "InitMainBatchesCollectionName", copyLists));

            // With schema validation disabled, removing existing context variables is guarded by a
            // countNodes check so it runs only when the context holds at least one variable;
            // otherwise the remove copy is unconditional.
            if (ICSCommonUtils.isNoSchemaValidationEnabled()) {
                // Remove all variables from the BPEL context, only when there are any

                String switchName = bpelCommonVars.getNamesforActivities(activityNamePrefix + "_" + name + "_NoSchema_Switch");
                TSwitch switchObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitch(switchName);
                TSwitch.Case recordCase = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(
                        "ora:countNodes(" + bpelContext + ",/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables/*) > 0");
                copyLists = ICSBpelGenerationVariables.createCopyList();
                // The copy attributes travel in the namespaces map, here copyType=remove, and the
                // map is cleared right after so the attribute does not reach later copies.
                namespaces.clear();
                namespaces.put("copyType", "remove");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                        bpelContext, null, "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables/*"), namespaces,
                        copyLists);
                namespaces.clear();

                TSequence switchSequenceInner = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                        switchName + "CaseSequence", null);
                switchSequenceInner.getActivity().add(
                        ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(switchName + "CaseAssign", copyLists));
                recordCase.setSequence(switchSequenceInner);

                List<TSwitch.Case> switchCasesInner = switchObj.getCase();
                switchCasesInner.add(recordCase);

                haveItemsActivities.add(switchObj);

                // The guarded removal already sits in its own assign, so the init assign starts
                // from an empty copy list; in the other branch the removal becomes the first copy
                // of that same init assign.
                copyLists = ICSBpelGenerationVariables.createCopyList();
            } else {
                /*
                 * remove all variables from the BPEL context
                 */
                copyLists = ICSBpelGenerationVariables.createCopyList();
                namespaces.clear();
                namespaces.put("copyType", "remove");
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(null,
                        bpelContext, null, "/bpelcontext:BpelContext/bpelcontext:Scope/bpelcontext:Variables/*"), namespaces,
                        copyLists);
            }

            /*
             * init Scheduler Request
             */
            ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                            "bpws:getVariableData('ics_api_internal_SOinputVariable', 'payload', '/icssch:SchedulerRequest')",
                            schedulerRequest), copyLists);

            /*
             * init Worker Context
             */
            ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                            "ora:doXSLTransformForDoc('resources/scheduledOrc/createWorkerContext.xsl', $" + schedulerRequest + ")",
                            workerContext), copyLists);
            // One assign copies the scheduler request out of the scheduled-orchestration input and
            // derives the worker context from it through the createWorkerContext stylesheet.
            haveItemsActivities.add(
                    ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_InitWorkerContext", copyLists));

            /*
             * Init Tracking Expression Variable
             */
            copyLists = ICSBpelGenerationVariables.createCopyList();

            // The tracking expression starts empty before it is put into the BPEL context.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''", trackingExpressionVarName), copyLists);
            haveItemsActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                    activityNamePrefix + "_" + name + "_AssignTrackingExpression", copyLists));

            /*
             * Init the BpelContext
             */
            List<ICSVariable> internalVariables = new ArrayList<ICSVariable>();
            // Tracking expression and collection name reach the workers through the BPEL context,
            // alongside the shared variables.
            internalVariables.add(trackingExpressionVariable);
            internalVariables.add(mainBatchesCollectionNameIdVariable);

            // Uses the parent process name and the empty string argument shown; the generated
            // steps are appended to the have-items sequence.
            ICSBpelDesignTimeUtils.getMultipleBpelUtils().addVariablesToBpelContext(actionId, bpelCommonVars.getBpelProcessname(),
                    new ICSVariable(bpelContextVar), //
                    "", internalVariables, //
                    haveItemsActivities, addActivities.orchCommonVars, isParallelForEach);

            // Message contexts used by the child actions, except the integration-faults context,
            // are the shared set passed both to the flow-property exec here and to the worker
            // generation.
            List<ICSFlowMessageContext> excludeMessageContextList = new ArrayList<ICSFlowMessageContext>();
            excludeMessageContextList.add(ICSOrchestrationGenerationVariables.INTEGRATION_FAULTS_MSG_CNTXT);
            Set<String> sharedMessageContextSet = ICSBpelDesignTimeUtils.getMultipleBpelUtils().getMessageContextsSharedByChildActivites(
                    icsFlowDef, forAction, bpelCommonVars, null, excludeMessageContextList);

            ICSVariable conversationIdVariable = bpelCommonVars.getConversationIDVariable();
            // The exec receives the conversation-ID variable name of this process together with
            // the shared context set.
            haveItemsActivities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils().createAddVariablesToFlowPropertyMapExec(//
                    activityNamePrefix + "_" + name + "_AddVariableToFlowPropertyMap", conversationIdVariable.getVarName(),
                    sharedMessageContextSet, bpelCommonVars));

            /*
             * Create the Batches
             */
            final String parallelForEachBPELName = name + "ParallelForEachBpel";
            // The worker process and its multiple-instance service are named from the loop name,
            // e.g. Orders gives OrdersParallelForEachBpel and
            // OrdersParallelForEachBpelParallelDService.
            final String parallelForEachBPELServiceName = parallelForEachBPELName + "ParallelDService";

            // A Stage File among the children marks heavy processing, which the trace reports as a
            // batch size of 1; the flag itself goes to the batch exec.
            final boolean isHeavyParallelProcessing = isHeavyParallelProcessing(forAction);
            Diag.ABSTRACTION_API.trace(
                    addActivities.orchCommonVars.getProjectName() + "|" + addActivities.orchCommonVars.getProjectVersion()
                            + " : Parallel For-Each processing is " + (isHeavyParallelProcessing ? "" : "not ")
                            + "heavy processing. BatchSize will be "
                            + (isHeavyParallelProcessing ? "defaulted to 1." : "calulated by ESSHelper."));

            haveItemsActivities.add(ICSBpelCreationUtils.getLoopingActivitiesUtils().createBatchParallelForEachExec(
                    activityNamePrefix + "_" + name + "_CreateBatch",
                    isHeavyParallelProcessing,
                    numRecordsVarName, // totalNumberOfJobs
                    workerContext, // ICS worker context XML
                    bpelContext, // Parent BPEL context XML
                    payloadVar, // input variable name to be split into
                                // batches
                    encodedXpath, // XPath of the node that has all
                           // rows to be split into batches
                    totalNoBatchesCreated, // Output variable holding the number
                                           // of batches created
                    mainBatchesCollectionNameId)); // mainBatchesCollectionNameIdVar

            /*
             * Parallelize the Batches
             */
            haveItemsActivities.add(ICSBpelCreationUtils.getLoopingActivitiesUtils().submitWorkerParallelForEachExec( //
                    activityNamePrefix + "_" + name + "_SubmitWorker",
                    parallelForEachBPELServiceName, //
                    PARALLEL_FOR_EACH_MAX_WORKERS, //
                    totalNoBatchesCreated, // Get value of number of batches
                                           // created
                    workerIds)); // Output variable to hold instance IDs

            /*
             * Pause (Wait) for Parallel Worker updates
             */
            haveItemsActivities.add(ICSBpelCreationUtils.getLoopingActivitiesUtils().pauseExecutionParallelForEachExec( //
                    activityNamePrefix + "_" + name + "_PauseExecution",
                    workerIds, // Submit BPEL instance ID
                    convId)); // Output variable to hold conversation ID

            // The resume partner link and its WSDL import are added once per process; a second
            // parallel loop in the same process finds ResumeDService already present and uses it
            // as is.
            if (!bpelCommonVars.containsServiceOrReference("ResumeDService")) {
                addActivities.orchCommonVars.addToImportList("oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPResumeExecution.wsdl",
                        "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPResumeExecution");
                final Map<String, String> serviceDetails = new HashMap<String, String>();
                final String inInterface = "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPResumeExecution"
                        + "#wsdl.interface(ResumeExecutionPortType)";
            
                serviceDetails.put("wsdlLocation", "oramds:/apps/ICSBPSharedArtifacts/SOA/WSDLs/ICSBPResumeExecution.wsdl");
                serviceDetails.put("wsdlNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPResumeExecution");
                serviceDetails.put("wsdlInterface", inInterface);
                serviceDetails.put("callbackInterface", inInterface);
                serviceDetails.put("partnerLinkName", "ResumeDService");
                serviceDetails.put("partnerLinkTypeName", "ICSBPResumeExecution");
                serviceDetails.put("portTypeNameSpace", "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPResumeExecution");
                serviceDetails.put("portType", "ResumeExecutionPortType");
                serviceDetails.put("myRole", "ResumeExecutionPortType");
            
                bpelCommonVars.addService("ResumeDService", serviceDetails);
            }
            
            Map<String, String> receiveProperties = new HashMap<String, String>();
            // Correlates the receive on the conversation id that the pause exec stored.
            receiveProperties.put("bpelx:conversationId", "bpws:getVariableData('" + convId + "')");
            // The process waits here for the ResumeExecution 'process' operation on
            // ResumeDService, storing the message in the resume variable.
            haveItemsActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createReceive(
                    activityNamePrefix + "_" + name + "_ResumeExecution", //
                    "process", //
                    "ResumeDService", //
                    resumeExecutionVariable, //
                    "http://xmlns.oracle.com/ICSBP/ICSBPSharedArtifacts/ICSBPResumeExecution", //
                    "ResumeExecutionPortType", //
                    receiveProperties, //
                    false));
            
            // Because the instance waits at the receive, the caller is told a dehydration happened
            // and the process is flagged as a dehydration flow.
            customParam.setIsDehydrationActionInLoop(true);
            bpelCommonVars.setDehydrationFlow(true); // update the executing bpel process

            copyLists = ICSBpelGenerationVariables.createCopyList();

            // Copies the request execution context and the worker outcome fields from the resume
            // payload; isTerminated and isFailed arrive as text that the switch compares with
            // 'true'.
            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                    "bpws:getVariableData('" + resumeExecutionVariable + "', '" + "payload"
                    + "', '/icsworker:ResumeRequest/icsworker:EssRequestExecutionContext')", "ics_api_internal_SOessReqExecCtx"), copyLists);

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                    "bpws:getVariableData('" + resumeExecutionVariable + "', '" + "payload"
                    + "', '/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:numBatchesProcessed')", totalNoBatchesProcessed), copyLists);

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                    "bpws:getVariableData('" + resumeExecutionVariable + "', '" + "payload"
                    + "', '/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:isTerminated')", isTerminated), copyLists);

            ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(
                    "bpws:getVariableData('" + resumeExecutionVariable + "', '" + "payload"
                    + "', '/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:isFailed')", isFailed), copyLists);

            haveItemsActivities
                    .add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_GetResumeResult", copyLists));

            // After resuming, flow properties for this conversation are cleaned up and the worker
            // parameters for the created batches are cleared, before the outcome is examined.
            haveItemsActivities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils().cleanUpFlowPropertiesWithFlowIdAndCollectionName( //
                    activityNamePrefix + "_" + name + "_CleanUpFlowProperties", conversationIdVariable.getVarName()));

            haveItemsActivities.add(ICSBpelCreationUtils.getLoopingActivitiesUtils().clearWorkerParamsParallelForEachExec( //
                    activityNamePrefix + "_" + name + "_ClearWorkerParams",
                    totalNoBatchesCreated));

            /* .................................................................
             * Switch Failed/Terminate
             * .................................................................
             * 
             * if      isFailed == true; then rethrowFault();
             * else if isTerminated == true; then terminateProcess(...);
             *         endFlowTracking();
             * else    ... do nothing
             */
            TSwitch switchFailedorTerminated = ICSBpelCreationUtils.getBranchingActivitiesUtils()
                    .createSwitch(activityNamePrefix + "_" + name + "_SwitchFailedorTerminateCheck");
            // Cases are evaluated in order, so failure takes precedence over termination; with
            // neither flag set no case matches and, since no otherwise is set, execution
            // continues.
            List<TSwitch.Case> switchFailedorTerminatedCases = switchFailedorTerminated.getCase();

            /*
             * isFailed == true; then rethrowFault();
             */
            String faildCond = "bpws:getVariableData('" + isFailed + "') = 'true'";
            TSwitch.Case caseFailed = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(faildCond);

            TSequence caseFailedSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                    activityNamePrefix + "_" + name + "_CaseFailedSeq", null);
            List<Object> caseFailedActivities = caseFailedSequence.getActivity();

            /*
             * Add RutimeFault WSDL to the scope. Check if it is already imported and referenced.
             */
            if (!addActivities.orchCommonVars.isImported("resources/RuntimeFault.wsdl")) {
                // RuntimeFault.wsdl is imported and copied into resources at most once per
                // orchestration, guarded by the import check and the resource check.
                addActivities.orchCommonVars.addToImportList("resources/RuntimeFault.wsdl",
                        "http://schemas.oracle.com/bpel/extension");

                if (!addActivities.orchCommonVars.isResourcesAdded("RuntimeFault.wsdl")) {
                    ICSBpelArtifactGenerationUtils.getResourceUtils().addResources(addActivities.orchCommonVars,
                            "RuntimeFault.wsdl");
                    addActivities.orchCommonVars.addedResource("RuntimeFault.wsdl");
                }
            }

            // Fault variable of RuntimeFaultMessage type, filled from the worker's failed result
            // and thrown as remoteFault.
            String faultVarName = bpelCommonVars.getNamesforActivities("faultVar");
            TVariable faultVar = ICSBpelCreationUtils.getVariableUtils().createVariable(faultVarName,
                    "http://schemas.oracle.com/bpel/extension", "RuntimeFaultMessage");
            bpelCommonVars.addVariableList(faultVar);

            copyLists.clear();

            /*
             * Copy Failure information from the ResumeExecution output
             */
            ICSBpelGenerationVariables
                    .addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'Parallel For-Each Failed'", faultVarName, "summary"),
                            copyLists);
            ICSBpelGenerationVariables
                    .addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + resumeExecutionVariable + "', '"
                            + "payload" + "', '/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorMessage')",
                            faultVarName, "detail"), copyLists);

            // These pieces form a predicate over tracking properties; joined they read
            // /tcontext:ics_tracking_context/tcontext:tracking_property[tcontext:name/text()='rep.error.endpoint']/tcontext:value,
            // the closing bracket coming from the second constant.
            final String ICS_TRACKING_CONTEXT_VARIABLE_NAME = "ics_tracking_context";
            final String TRACKING_PROPERTIES = "/tcontext:ics_tracking_context/tcontext:tracking_property";
            final String TRACKING_ERROR_ENDPOINT = "tcontext:name/text()='rep.error.endpoint']/tcontext:value";
            final String TRACKING_ERROR_LOCATION = "tcontext:name/text()='rep.error.location']/tcontext:value";

            // The worker's error endpoint and error location are written into the matching
            // tracking properties of ics_tracking_context.
            ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + resumeExecutionVariable + "', '"
                            + "payload" + "', '/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorEndpoint')",
                            ICS_TRACKING_CONTEXT_VARIABLE_NAME, null,
                            TRACKING_PROPERTIES + "[" + TRACKING_ERROR_ENDPOINT), copyLists);

            ICSBpelGenerationVariables
                    .addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + resumeExecutionVariable + "', '"
                            + "payload" + "', '/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:failedResult/icsworker:errorLocation')",
                            ICS_TRACKING_CONTEXT_VARIABLE_NAME, null,
                            TRACKING_PROPERTIES + "[" + TRACKING_ERROR_LOCATION), copyLists);

            // The worker's failed-result payload becomes this loop's milestone value before the
            // failure is reported.
            ICSBpelGenerationVariables.addToCopyList(
                    ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + resumeExecutionVariable + "','"
                            + "payload" + "','/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload')",
                            forEachBPELTrackingMilestoneVarName), copyLists);
            caseFailedActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                    activityNamePrefix + "_" + name + "_UpdateFaultVariable", copyLists));

            /*
             * Reporting Looping Data Failure
             */
            caseFailedActivities.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
                    activityNamePrefix + "_" + name + "_ReportingLoopingDataFailure", forEachBPELTrackingMilestoneVarName, true, true));

            // Throws the filled fault variable as remoteFault in the bpel extension namespace
            // after the failure has been reported.
            caseFailedActivities.add(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createThrow(
                    activityNamePrefix + "_" + name + "_Rethrow", faultVarName, "http://schemas.oracle.com/bpel/extension",
                    "remoteFault"));

            caseFailed.setSequence(caseFailedSequence);
            switchFailedorTerminatedCases.add(caseFailed);

            /*
             * else if isTerminated == true; then terminateProcess(...);
             */
            String terminateCond = "bpws:getVariableData('" + isTerminated + "') = 'true'";
            // Termination case: reached only when isFailed is not 'true' and isTerminated is
            // 'true'.
            TSwitch.Case caseTerminated = ICSBpelCreationUtils.getBranchingActivitiesUtils().createSwitchCase(terminateCond);

            TSequence caseTerminatedSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                    activityNamePrefix + "_" + name + "_CaseTerminatedSeq", null);
            List<Object> caseTerminatedActivities = caseTerminatedSequence.getActivity();

            copyLists = ICSBpelGenerationVariables.createCopyList();

            /*
             * Copy tracking information from the ResumeExecution output
             */
            ICSBpelGenerationVariables
                    .addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + resumeExecutionVariable + "','"
                            + "payload" + "','/icsworker:ResumeRequest/icsworker:WorkerResponse/icsworker:failedResult/icsworker:payload')",
                            forEachBPELTrackingMilestoneVarName), copyLists);
            caseTerminatedActivities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(
                    activityNamePrefix + "_" + name + "_GetTrackingDetails", copyLists));

            /*
             * Reporting Looping Data Terminate
             */
            caseTerminatedActivities.add(ICSBpelCreationUtils.getTrackingUtils().createTrackingForLoopingJavaExec(
                    activityNamePrefix + "_" + name + "_ReportingLoopingDataTerminate", forEachBPELTrackingMilestoneVarName));

            // On termination the milestone is reported, the process is tracked as
            // ProcessCompleted, end-of-flow cleanup runs and the terminate activity is appended
            // last.
            ICSBpelDesignTimeUtils.getTrackingUtils().addTracking(forAction, caseTerminatedActivities, "ProcessCompleted", bpelCommonVars,
                    customParam);
            ICSBpelDesignTimeUtils.getActivityUtils().addCleanupEndActions(caseTerminatedActivities, false, false, bpelCommonVars);
            addActivities.getReplyActivities().addTerminateActivity(forAction, caseTerminatedActivities, bpelCommonVars, customParam);

            caseTerminated.setSequence(caseTerminatedSequence);
            switchFailedorTerminatedCases.add(caseTerminated);

            haveItemsActivities.add(switchFailedorTerminated);
            /* .................................................................
             * End-of-switch-Failed/Terminate
             * .................................................................
             */

            /*
             * Add tracking sequence
             */
            String parallelForEachMilestoneId = ICSBpelDesignTimeUtils.getTrackingUtils().getMilestoneIDFromAction(forAction);
            /*
             * Add assign to update number of iterations processed
             */
            TAssign assignEndMilestone = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_" + name + "_TrackingEndOfLoop", //
                    "concat('" + parallelForEachMilestoneId + "','-', $" + numRecordsVarName + ")", "ics_api_internal_milestoneid", null, null);
            
            // After a successful run the end milestone is '<id>-<count>', e.g. 250 items give
            // '<id>-250', and the closing tracking sequence follows it.
            haveItemsActivities.add(assignEndMilestone);
            
            ICSBpelDesignTimeUtils.getTrackingUtils().addTrackingSequence(activityNamePrefix, haveItemsActivities, null, customParam, bpelCommonVars, false);

            caseHaveItems.setSequence(switchSequence);
            switchCases.add(caseHaveItems);

            TSequence otherwiseSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                    activityNamePrefix + "_" + name + "_NoItemSeq", null);
            List<Object> noItemActivities = otherwiseSequence.getActivity();
            noItemActivities.add(
                    ICSBpelCreationUtils.getBasicActivitiesUtils().createEmpty(activityNamePrefix + "_" + name + "_NoItems"));
            TActivityContainer activityContainer = ICSBpelCreationUtils.getBranchingActivitiesUtils()
                    .createActivityContainer(otherwiseSequence);
            switchHaveItems.setOtherwise(activityContainer);

            // Only the switch goes into the caller's list; all the parallel processing lives
            // inside its have-items case.
            activities.add(switchHaveItems);

            /*
             * Get the parent-Message-Context
             */
            String parentVariableSubRole = EBXpathUtils.getBaseVariableName(propfileLoc, icsFlowDef);
            // Resolves the message context behind the item expression's base variable, and the
            // batch payload variable is created from that same context.
            String parentVariableMessageContextName = ICSProjectModelUtils.getProcessorUtils().getMessageContextforSubRole(icsProcessor,
                    parentVariableSubRole);
            ICSFlowMessageContext parentVariableMessageContext = ICSProjectModelUtils.getMessageContextUtils().getMessageContext(icsFlowDef,
                    parentVariableMessageContextName);

            /*
             * Create a payload ICS variable for BATCHES
             */
            ICSVariable batchPayloadVariable = bpelCommonVars.createVariables(parentVariableMessageContext, name + "BatchPayload");

            /*
             * Create StartIterationIndex variable
             */
            String startingIterationIndexVarName = name + "StartIterationIndexVariable";
            // LONG offset of a batch's first item; it is wrapped and passed to the worker
            // generation rather than added to the parent's variable list.
            TVariable startingIterationIndexVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(startingIterationIndexVarName,
                    ICSBpelSimpleVariableType.LONG);

            ICSVariable startingIterationIndexVariable = new ICSVariable(startingIterationIndexVariableObj);

            // Actual activity addition will happen here
            ICSBpelGenerationCustomParameter customParamCloned;
            // Same cloning rule as the other loops; the clone's activities and common variables
            // are switched to the worker's just before its children are visited.
            try {
                customParamCloned = customParam.clone(true);
            } catch (CloneNotSupportedException e) {
                customParamCloned = new ICSBpelGenerationCustomParameter();
            }

            // The parent list of the clone is the caller's activity list.
            customParamCloned.setParentActivities(activities);

            /*
             * Generate the worker BPEL process for the BATCHES
             */
            ICSBpelDesignTimeUtils.getMultipleBpelUtils().addParallelForEachBpelProcess(actionId, //
                    parallelForEachBPELName, // Parallel For-Each BPEL Parent
                    bpelCommonVars.getBpelProcessname(), // Orchestration BPEL Parent
                    parallelForEachBPELServiceName, // Multiple-Instance Service
                    trackingExpressionVariable, mainBatchesCollectionNameIdVariable, batchPayloadVariable, //
                    startingIterationIndexVariable, // ICS variable
                    sharedMessageContextSet, // SharedVariables
                    addActivities.orchCommonVars, //
                    customParamCloned);

            // Worker process data registered by the call above; everything from here on is added
            // to the worker, not to the parent.
            ICSBpelGenerationVariables parallelForEachBpelCommonVars = addActivities.orchCommonVars.getBpelCommonVars(parallelForEachBPELName);
            List<Object> parallelForEachActivities = addActivities.orchCommonVars.getActivities(parallelForEachBPELName);

            /*
             * Variables of the worker BPEL
             */
            Map<String, ICSVariable> parallelForEachVarNamesMap = new HashMap<String, ICSVariable>();
            // The worker reuses the processor's properties XPath but maps the base sub-role to the
            // batch payload, so counting and indexing run over the batch rather than the full
            // input.
            parallelForEachVarNamesMap.put(parentVariableSubRole, batchPayloadVariable);

            // Current element variable declared in the worker, named after the processor's first
            // output context as in the sequential loop.
            String currElemMessageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();

            String currElemVarName = currElemMessageContextName;
            ICSVariable currElemICSVar = parallelForEachBpelCommonVars.createVariableWithAnyTypeElement(currElemVarName);
            parallelForEachBpelCommonVars.putToVarList(currElemMessageContextName, currElemICSVar);

            /*
             * Create the LAST_ESS_UPDATE_TIMESTAMP variable
             */
            final String lastEssUpdateTimestampVarName = parallelForEachBpelCommonVars.getNamesforActivities(name + "LastEssUpdateTimestamp");
            // Timestamp of the last progress report, set to 0 before the loop and passed to the
            // check-in exec at the top of every iteration.
            TVariable lastEssUpdateTimestampVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(lastEssUpdateTimestampVarName,
                    ICSBpelSimpleVariableType.LONG);
            parallelForEachBpelCommonVars.addVariableList(lastEssUpdateTimestampVariableObj);

            ICSVariable lastESSUpdateTimestampVariable = new ICSVariable(lastEssUpdateTimestampVariableObj);

            /*
             * Create the while loop
             */
            final String listCountVarName = parallelForEachBpelCommonVars.getNamesforActivities(name + "CountVariable");
            TVariable listCountVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(listCountVarName,
                    ICSBpelSimpleVariableType.INT);
            parallelForEachBpelCommonVars.addVariableList(listCountVariableObj);

            final String indexVarName = parallelForEachBpelCommonVars.getNamesforActivities(name + "IndexVariable");
            TVariable indexVariableObj = ICSBpelCreationUtils.getVariableUtils().createVariableWithType(indexVarName, ICSBpelSimpleVariableType.INT);
            parallelForEachBpelCommonVars.addVariableList(indexVariableObj);

            {
                namespaces.clear();
                // Counts the items in the batch payload using the worker's variable map.
                replaceStrs = BpelXpathUtils.getReplaceStrMap("ora:countNodes('%s', '%s', '%s')", "$%s.%s", "ora:countNodes('%s', '%s')", "$%s");
                String countnodesExpression = BpelXpathUtils.getXpathExpression(propfileLoc, icsFlowDef, parallelForEachVarNamesMap, namespaces,
                        replaceStrs)[0];

                copyLists = ICSBpelGenerationVariables.createCopyList();

                ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("0", lastESSUpdateTimestampVariable.getVarName(),
                                lastESSUpdateTimestampVariable.getPartName()),
                        namespaces, copyLists);

                ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(countnodesExpression, listCountVarName), namespaces, copyLists);

                /*
                 * Initialize index
                 */
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("'1'", indexVarName), copyLists);

                // One assign sets the timestamp to 0, the count to the batch item count and the
                // index to '1'.
                TAssign listCountAssign = ICSBpelCreationUtils.getBasicActivitiesUtils()
                        .createAssign(parallelForEachBpelCommonVars
                                .getNamesforActivities(activityNamePrefix + "_" + name + "_InitBatchProcess"), copyLists);
                parallelForEachActivities.add(listCountAssign);

                // The worker loop runs on the index-versus-count condition; its index is
                // incremented at the end of each iteration, after the children, unlike the
                // sequential loop.
                String condition = ICSBpelDesignTimeUtils.getActivityUtils().prepareWhileCondition(indexVariableObj, listCountVariableObj);
                TWhile batchProcessWhile = ICSBpelCreationUtils.getBranchingActivitiesUtils()
                        .createWhile(activityNamePrefix + "_" + name + "_BatchProcessWhile", condition);
                parallelForEachActivities.add(batchProcessWhile);

                String batchProcessWhileSeqName = bpelCommonVars
                        .getNamesforActivities(activityNamePrefix + "_" + name + "_BatchProcessWhileSequence");
                TSequence batchProcessWhileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(batchProcessWhileSeqName, null);
                batchProcessWhile.setSequence(batchProcessWhileSequence);
                List<Object> batchProcessWhileSeqActivities = batchProcessWhileSequence.getActivity();

                // Each iteration first checks in progress, passing the timestamp variable.
                batchProcessWhileSeqActivities.add(ICSBpelDesignTimeUtils.getMultipleBpelUtils().createCheckinEssProgress(
                        activityNamePrefix + "_" + name + "_CheckInProgress", lastESSUpdateTimestampVariable));

                copyLists = ICSBpelGenerationVariables.createCopyList();
                // Sets the clone's first loop expression to start index plus local index, giving
                // the item's position across batches, e.g. start 200 and index 3 give 203, and
                // clears the loop milestone; the clone must already hold a loop expression at
                // position 0.
                ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + startingIterationIndexVariable.getVarName() + " + $"
                                + indexVariableObj.getName(), customParamCloned.getLoopExpressionValueList().get(0).getLoopExpression()),
                        copyLists);
                ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("''",
                        customParamCloned.getLoopMilestoneVarName()), copyLists);
                TAssign initTrackingVariables = ICSBpelCreationUtils.getBasicActivitiesUtils()
                        .createAssign(activityNamePrefix + "_" + "InitTrackingVariables", copyLists);
                batchProcessWhileSeqActivities.add(initTrackingVariables);

                /*
                 * Get the current element
                 */

                namespaces.clear();
                // Reads the current batch item by position, so index 2 reads the second item of
                // the batch payload.
                replaceStrs = BpelXpathUtils.getReplaceStrMap("getVariableData(\"%s\", \"%s\", \"%s[$" + indexVarName + "]\")", "getVariableData(\"%s\", \"%s\")",
                        "getVariableData(\"%s\",  \"%s[$" + indexVarName + "]\")", "getVariableData(\"%s\")");

                specialRequests = new ArrayList<BpelXpathBuilder.FormatRequest>();
                specialRequests.add(BpelXpathBuilder.FormatRequest.SINGLE_QUOTE_FOR_LITERALS);

                String xpathToCurrentElement = BpelXpathUtils.getXpathExpression(propfileLoc, icsFlowDef, parallelForEachVarNamesMap, namespaces,
                        replaceStrs, specialRequests)[0];

                TSequence setAnyTypeElemSeq = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(
                        activityNamePrefix + "_" + name + "_GetCurrentElementSeq", null);

                JAXBElement<Exec> setAnyTypeElem = ICSBpelCreationUtils.getBasicActivitiesUtils().createSetAnyTypeElemExec(
                        activityNamePrefix + "_" + name + "_GetCurrentElement", xpathToCurrentElement, currElemICSVar.getVarName());

                setAnyTypeElemSeq.getActivity().add(setAnyTypeElem);

                // add the namespaces
                ICSBpelDesignTimeUtils.getProcessUtils().addNamespaces(setAnyTypeElemSeq.getOtherAttributes(), namespaces);

                batchProcessWhileSeqActivities.add(setAnyTypeElemSeq);

                /*
                 * Add tracking start Loop sequence
                 */
                String actionType = ICSFlowOrchestrationAction.Type.FOR.getActionType();
                // Begin and end tracing execs surround the children in each worker iteration,
                // passing the current element variable.
                ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_LoopProcessingBegins", icsFlowDef,
                        "Loop Processing Begins", actionType, forEachName, actionId, actionType, currElemICSVar.getVarName(),
                        currElemICSVar.getPartName(), batchProcessWhileSeqActivities);

                /*
                 * Parse it through child actions
                 */
                customParamCloned.setActivities(batchProcessWhileSeqActivities);
                // Children are generated into the worker's while body with the worker's common
                // variables, so the variables they declare belong to the worker process.
                customParamCloned.setBpelCommonVars(parallelForEachBpelCommonVars);
                ICSFlowOrchestrationGroupingAbstractAction groupingAction = forAction;
                generator.visit(groupingAction, customParamCloned);
                
                /*
                 * Add tracking section for processing end
                 */
                ICSBpelCreationUtils.getTrackingUtils().createTracingJavaExec(activityNamePrefix + "_" + name + "_LoopProcessingEnds", icsFlowDef,
                        "Loop Processing Ends", actionType, forEachName, actionId, actionType, currElemICSVar.getVarName(),
                        currElemICSVar.getPartName(), batchProcessWhileSeqActivities);

                // Index increment is the last step of each worker iteration.
                copyLists = ICSBpelGenerationVariables.createCopyList();
                ICSBpelGenerationVariables.addToCopyList(
                        ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("$" + indexVarName + " + 1", indexVarName), copyLists);

                TAssign incrementCounterAssign = ICSBpelCreationUtils.getBasicActivitiesUtils()
                        .createAssign(parallelForEachBpelCommonVars.getNamesforActivities(activityNamePrefix + "_" + name + "_IncrementCounter"),
                                copyLists);
                batchProcessWhileSeqActivities.add(incrementCounterAssign);

                // After the loop the worker stops variable aggregation and appends its success
                // callbacks, then receives its catch-all.
                ICSBpelDesignTimeUtils.getVariableAggregatorUtils().addStopVariableAggregatorActivities(actionId, parallelForEachActivities,
                        parallelForEachBpelCommonVars);
                parallelForEachActivities.addAll(parallelForEachBpelCommonVars.getBpelSuccessCallbackActivities());

                ICSBpelDesignTimeUtils.getMultipleBpelUtils().addParallelForEachBpelCatchAll(actionId, parallelForEachBpelCommonVars, customParamCloned);

                // The worker's conversation-ID variable name is removed from the orchestration
                // common variables once the worker is complete.
                addActivities.orchCommonVars.removeConvIDVarName(parallelForEachBpelCommonVars.getConversationIDVariable().getVarName());
            }
        }
    }

    /**
     * Check if the Parallel For-Each flow should include a Dehydrate
     * 
     */
    private boolean isDehydrateForEachLoopToBeAdded(boolean isParallelForEach, ICSBpelGenerationVariables bpelCommonVars) {
        // Uses the flow definition held by the given variables, which may belong to a worker
        // process rather than the main one.
        ICSFlowDef icsFlowDef = bpelCommonVars.getIcsFlowDef();

        boolean isScheduledNextIterationOrch = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestrationNextIteration(icsFlowDef);
        // The main BPEL is the one whose name matches the default process name ignoring case; a
        // null default name counts as not main.
        boolean isMainBPEL = (addActivities.orchCommonVars.getDefaultBpelProcessName() != null
                && addActivities.orchCommonVars.getDefaultBpelProcessName().equalsIgnoreCase(bpelCommonVars.getBpelProcessname()));

        // All three must hold; e.g. a scheduled next-iteration orchestration whose For-Each has
        // parallel=true but runs sequentially because of dopDowngrade gets a checkpoint in its
        // main process, while the same loop inside a worker process does not.
        if (isParallelForEach && isScheduledNextIterationOrch && isMainBPEL) {
            return true;
        }

        return false;
    }

    /**
     * Add a Dehydrate checkpoint to the For-Each loop.
     * 
     */
    private void addDehydrateForEachLoop(String name, boolean isParallelForEach, List<Object> activities, ICSBpelGenerationVariables bpelCommonVars,
            ICSBpelGenerationCustomParameter customParam) {
        // The checkpoint goes into the given list, which in the sequential loop is the while
        // sequence, so it comes first in every iteration; the flag set on the clone then forces
        // the index-based condition.
        if (isDehydrateForEachLoopToBeAdded(isParallelForEach, bpelCommonVars)) {
            customParam.setIsDehydrationActionInLoop(true);

            /*
             * Dehydrate on each iteration of the loop
             */
            activities.add(ICSBpelCreationUtils.getTrackingUtils().createDehydrate(name + "Checkpoint"));

            // update the executing bpel process
            bpelCommonVars.setDehydrationFlow(true);
        }
    }
    
    /**
     * Check if the children actions of this Parallel For-Each Activity has heavy processing,
     * i.e. contain a Stage File action.
     *
     * @param forAction 
     * @return true when a Stage File action is among the child actions
     */
    private boolean isHeavyParallelProcessing(ForAction forAction) {
        
        boolean isHeavyParallelProcessing = false;
        
        // With no children there is nothing to scan; otherwise the contained Stage File actions
        // are collected and any one of them makes the loop heavy.
        if (!forAction.getChildActions().isEmpty()) {
        
            List<StageFileAction> stageFileActions = ICSProjectModelUtils.getOrchestrationUtils().returnContainingActions(
                    forAction.getChildActions(), StageFileAction.class);
            
            if (stageFileActions != null && stageFileActions.size() > 0) {
                isHeavyParallelProcessing = true;
            }
        }
        
        return isHeavyParallelProcessing;
    }
}
