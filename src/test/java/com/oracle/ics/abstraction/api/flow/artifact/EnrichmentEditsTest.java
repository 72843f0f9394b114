/*
 * Loads the "local" pipeline template and applies a chain of ICSProjectOSBParamsSubstitute edits
 * to that one document, checking each edit by counting or reading nodes with XPath. Every path is
 * evaluated relative to the pipeline's router element. The edits pile up on the same document, so
 * each assertion sees the results of the edits before it, and reordering them changes what is
 * found.
 */
package com.oracle.ics.abstraction.api.flow.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bea.wli.sb.pipeline.config.PipelineEntryDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectOSBParamsSubstitute;
import com.oracle.ics.abstraction.api.flow.template.ICSTemplateReader;

import org.apache.xmlbeans.XmlObject;
import org.junit.jupiter.api.Test;

/** The enrichment, report and routing edits of a pipeline template: what each finds and changes. */
class EnrichmentEditsTest {

    /**
     * ROUTE reaches the XSLT transform that the route node's outbound transform replaces with;
     * CASE2 is the second case of the route node's ifThenElse, since XPath positions start at 1.
     */
    static final String ROUTE = "*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:replace/*:expr/*:xsltTransform";
    static final String CASE2 = "*:flow/*:route-node/*:actions/*:ifThenElse/*:case[2]";

    /**
     * Paths are selected from the router element, not the document root; the array is empty when
     * nothing matches.
     */
    static XmlObject[] at(PipelineEntryDocument pipe, String path) {
        return pipe.getPipelineEntry().getRouter().selectPath(path);
    }

    static String text(PipelineEntryDocument pipe, String path) {
        // Reads only the first match, so a path that matches nothing fails with an index error
        // before any assertion runs.
        return at(pipe, path)[0].newCursor().getTextValue();
    }

    @Test
    void enrichmentParamsSharedVariablesReportAndRouting() throws Exception {
        PipelineEntryDocument pipe = ICSTemplateReader.getPipelineServiceTemplate("local");
        ICSFlowDef flow = new ICSFlowDef();
        // The param count is taken before the removal, so the check holds whatever number of
        // params the template ships with.
        int params = at(pipe, ROUTE + "/*:param").length;
        ICSProjectOSBParamsSubstitute.removeRouteXformEnrichmentParam(pipe, 0, flow);
        assertEquals(params - 1, at(pipe, ROUTE + "/*:param").length);
        ICSProjectOSBParamsSubstitute.updateRouteXformEnrichmentParam(pipe, "$MReq0", flow);
        assertEquals("$MReq0", text(pipe, ROUTE + "/*:input"));

        String shared = "*:pipeline[@type='request']/*:stage[@name='sharedVariables']/*:actions/*:assign";
        int assigns = at(pipe, shared).length;
        ICSProjectOSBParamsSubstitute.removeSharedVariable(pipe, 2);
        assertEquals(assigns - 1, at(pipe, shared).length);

        ICSProjectOSBParamsSubstitute.updateResponsePipeLineReport(pipe);
        String assign = "*:flow/*:route-node/*:actions/*:route/*:outboundTransform/*:assign";
        // Index 1 picks the second milestoneId assign on the path; values are checked with their
        // quotes because they are XQuery string literals.
        assertEquals("'E9'", at(pipe, assign + "[@varName='milestoneId']/*:expr/*:xqueryText")[1].newCursor().getTextValue());
        assertEquals("'Source'", text(pipe, assign + "[@varName='flowlocation']/*:expr/*:xqueryText"));

        // Index 1 lands on case[2], as the assertions on CASE2 show: the routing index counts from
        // 0 while XPath positions count from 1.
        ICSProjectOSBParamsSubstitute.updateAssignExprRoutingTable(pipe, "$body/a = 'x'", 1);
        ICSProjectOSBParamsSubstitute.updateRoutingMilestonesAssign(pipe, "O2", 1);
        assertEquals("$body/a = 'x'", text(pipe, CASE2 + "/*:condition/*:xqueryText"));
        assertEquals("'O2'", text(pipe, CASE2 + "/*:actions/*:assign[@varName='routingMilestone']/*:expr/*:xqueryText"));

        int firstCase = at(pipe, "*:flow/*:route-node/*:actions/*:ifThenElse/*:case[1]/*:actions/*:route/*:responseTransform"
                + "/*:replace/*:expr/*:xsltTransform/*:param").length;
        ICSProjectOSBParamsSubstitute.removeResponseXformEnrichmentParamsOfFirstTarget(pipe);
        // After the removal at most one param is left on the first target: three params become 1,
        // and none stays 0.
        assertEquals(Math.min(firstCase, 1), at(pipe, "*:flow/*:route-node/*:actions/*:ifThenElse/*:case[1]/*:actions/*:route"
                + "/*:responseTransform/*:replace/*:expr/*:xsltTransform/*:param").length);
    }
}
