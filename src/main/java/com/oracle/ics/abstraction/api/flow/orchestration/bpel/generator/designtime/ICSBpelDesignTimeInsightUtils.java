/*
 * Generates the BPEL pieces for flow insight tracking. These are a process variable
 * ics_insight_context whose value is a context document, an assign that initializes that variable,
 * and, for each tracked action, an assign/exec pair that writes a tracking path into the first
 * insight property and runs reportInsightProperties(). The tracker and final-sequence activities
 * all write into the variable that addInsightVariable declares and initializes with the document
 * from generateInsightContextVariable. That document puts insight.locator first, and it is the
 * property the insight_property[1] paths address.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ICSBpelDesignTimeInsightUtils {
    /**
     * If the action has a milestone id, add an assign to the insight context variable and a reporting exec
     *
     * @param assignName
     * @param activities
     * @param orchAction
     * @param projectCode
     * @param projectVersion
     */
    public void addInsightTracker(String assignName,
                                  List<Object> activities,
                                  ICSFlowOrchestrationAction orchAction,
                                  String projectCode,
                                  String projectVersion) {
        // A null milestone ID means the action is not tracked, and nothing is added.
        String milestoneId_Val =
            ICSBpelDesignTimeUtils.getTrackingUtils().getMilestoneIDFromAction(orchAction);
        if (milestoneId_Val != null) {

            // The source is a quoted string literal, so code ORDERS, version 01.00.0000 and
            // milestone M1 give "ORDERS/01.00.0000/M1". It is written into the value of the first
            // insight property, which is insight.locator.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(assignName +
                                                                                       "Assign",
                                                                                       "\"" +
                                                                                       projectCode +
                                                                                       "/" +
                                                                                       projectVersion +
                                                                                       "/" +
                                                                                       milestoneId_Val +
                                                                                       "\"",
                                                                                       "ics_insight_context",
                                                                                       null,
                                                                                       "/insightcontext:ics_insight_context/insightcontext:insight_property[1]/insightcontext:value"));

            // Added after the assign, so in the activity order the report follows the locator
            // update. The exec carries version "1.5" and language java, and its failures are
            // handled inside the activity built by createExecWithFaultHandling.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(assignName +
                                                                                                      "ReportingExec",
                                                                                                      "1.5",
                                                                                                      "java",
                                                                                                      "reportInsightProperties();"));
        }

    }


    /**
     * Re assign the first insight property value of the context variable.
     *
     * @param activities
     */
    public void addFinalInsightSequence(List<Object> activities) {
        // The source path goes from the variable up to its parent and back down to the same
        // insight_property[1] value, so the value already held is copied back into the first
        // property.
        activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("ora_ReAssignInsightContext",
                                                                                   "$ics_insight_context/../insightcontext:ics_insight_context/insightcontext:insight_property[1]/insightcontext:value",
                                                                                   "ics_insight_context",
                                                                                   null,
                                                                                   "/insightcontext:ics_insight_context/insightcontext:insight_property[1]/insightcontext:value"));
    }

    /**
     * @param bpelCommonVars
     * @return
     * @throws Exception
     */
    public Node generateInsightContextVariable(ICSBpelGenerationVariables bpelCommonVars) throws Exception {
        // LinkedHashMap keeps insertion order, which makes insight.locator the first property and
        // the one addressed by insight_property[1]. Locator and identifier start empty, and
        // flowCode and flowVersion come from the flow definition.
        ICSFlowDef icsFlowDef =
            bpelCommonVars.getIcsFlowDef();
        //Create insight context document
        Map<String, String> icsTrackingMap =
            new LinkedHashMap<>();
        icsTrackingMap.put("insight.locator", "");
        icsTrackingMap.put("insight.identifier", "");
        icsTrackingMap.put("flowCode", icsFlowDef.getProjectCode());
        icsTrackingMap.put("flowVersion", icsFlowDef.getProjectVersion());


        DocumentBuilderFactory docfactory =
            XMLUtils.getInstance().getJXDocumentBuilderFactory();
        DocumentBuilder docBuilder =
            docfactory.newDocumentBuilder();

        // Output Document
        Document doc =
            docBuilder.newDocument();
        // Every element is created in the same namespace without a prefix. Each property carries
        // its key both as a name attribute and as a name child, followed by a value child.
        Element insight_root =
            doc.createElementNS("http://xmlns.oracle.com/procmon", "ics_insight_context");
        doc.appendChild(insight_root);
        for (String key :
             icsTrackingMap.keySet()) {
            Element insight_property =
                doc.createElementNS("http://xmlns.oracle.com/procmon", "insight_property");
            insight_property.setAttribute("name", key);

            Element name =
                doc.createElementNS("http://xmlns.oracle.com/procmon", "name");
            name.setTextContent(key);

            Element value =
                doc.createElementNS("http://xmlns.oracle.com/procmon", "value");
            value.setTextContent(icsTrackingMap.get(key));

            insight_property.appendChild(name);
            insight_property.appendChild(value);


            insight_root.appendChild(insight_property);
        }

        // Returns the root element rather than the Document, and the caller embeds it as the
        // initial variable value.
        return doc.getDocumentElement();

    }

    public void addInsightVariable(List activitiList,
                                   ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
        TVariable contextInsightVar =
            null;
        // The variable is typed by the ics_insight_context element of the same namespace that
        // generateInsightContextVariable uses for its root.
        contextInsightVar =
                ICSBpelCreationUtils.getVariableUtils().createVariableWithElement("ics_insight_context",
                                                                                  "http://xmlns.oracle.com/procmon",
                                                                                  "ics_insight_context");

        bpelCommonVars.addVariableList(contextInsightVar);

        //Initialize the context variable using assign activity
        try {
            // Any failure while building the context document or the assign is rethrown as an
            // ICSAbstractionException with only the message.
            TAssign assign =
                ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign_Context("ora_InitializeInsightContext",
                                                                                    generateInsightContextVariable(bpelCommonVars),
                                                                                    "ics_insight_context",
                                                                                    null);


            // The initializing assign is appended at the caller's current position in
            // activitiList, so it must come before any tracker activities that write to the
            // variable.
            activitiList.add(assign);

        } catch (Exception e) {
            throw new ICSAbstractionException(e.getMessage());
        }


    }

    /**
     * If the action has a milestone id, add an exit assign to the insight context variable and a reporting exec
     *
     * @param assignName
     * @param activities
     * @param orchAction
     * @param projectCode
     * @param projectVersion
     */
    public void addInsightTrackerOnExit(String assignName,
                                        List<Object> activities,
                                        ICSFlowOrchestrationAction orchAction,
                                        String projectCode,
                                        String projectVersion) {
        // Same as addInsightTracker except that the path gets an "/exit" suffix, for example
        // "ORDERS/01.00.0000/M1/exit". Nothing is added when the milestone ID is null.
        String milestoneId_Val =
            ICSBpelDesignTimeUtils.getTrackingUtils().getMilestoneIDFromAction(orchAction);
        if (milestoneId_Val != null) {

            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(assignName +
                                                                                       "Assign",
                                                                                       "\"" +
                                                                                       projectCode +
                                                                                       "/" +
                                                                                       projectVersion +
                                                                                       "/" +
                                                                                       milestoneId_Val +
                                                                                       "/exit" +
                                                                                       "\"",
                                                                                       "ics_insight_context",
                                                                                       null,
                                                                                       "/insightcontext:ics_insight_context/insightcontext:insight_property[1]/insightcontext:value"));

            // Runs the same reportInsightProperties() exec after the exit path has been written.
            activities.add(ICSBpelCreationUtils.getBasicActivitiesUtils().createExecWithFaultHandling(assignName +
                                                                                                      "ReportingExec",
                                                                                                      "1.5",
                                                                                                      "java",
                                                                                                      "reportInsightProperties();"));
        }

    }
}
