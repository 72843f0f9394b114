/*
 * Checks how XPath that names integration variables is translated into BPEL syntax. The variables
 * helper maps $input to variable req with part body, and $n to a part-less variable count. DOLLAR
 * supplies the format strings the ReplaceStrState cases use. Expressions go through
 * getBpelXpathExpression for the getVariableData form, and through evaluateXPathExpression with
 * DOLLAR, plus optional format requests, for the $variable.part form. They also go through
 * JaxenXPathParser with a namespace context for bound-prefix rewriting. Bad XPath and a missing
 * expression resource must raise ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * XPath written against an integration's variables ($input, $n) translated into the BPEL forms the
 * generator writes.
 */
public class BpelXpathTranslationTest {

    /**
     * Each call builds a new map, so what one test passes in cannot carry over to another.
     */
    static Map<String, ICSVariable> variables() {
        TVariable request = new TVariable();
        request.setName("req");
        TVariable count = new TVariable();
        count.setName("count");
        Map<String, ICSVariable> variables = new HashMap<String, ICSVariable>();
        // With a part, $input becomes req.body; $n has none, so it becomes plain $count.
        variables.put("input", new ICSVariable(request, "body"));
        variables.put("n", new ICSVariable(count));
        return variables;
    }

    /**
     * The strings cover variable with part and path, part only, path only, and bare name. For
     * example, $input/ord:order/ord:total gives $req.body/../ord:order/ord:total, $other/x gives
     * $other/../x, and $n gives $count.
     */
    static final Map<BpelXpathBuilder.ReplaceStrState, String> DOLLAR =
        BpelXpathUtils.getReplaceStrMap("$%s.%s/..%s", "$%s.%s", "$%s/..%s", "$%s");

    @Test
    public void variablesBecomeBpelVariablesAndParts() throws Exception {
        // A path after a variable with a part becomes getVariableData with variable, part and path
        // as three quoted arguments.
        assertEquals("bpws:getVariableData('req', 'body', '/ord:order/ord:id')",
                     BpelXpathUtils.getBpelXpathExpression("$input/ord:order/ord:id", variables()));
        // A bare variable with a part gives the $variable.part form instead of getVariableData.
        assertEquals("$req.body", BpelXpathUtils.getBpelXpathExpression("$input", variables()));
        // Each binary expression is wrapped in parentheses, and the literal 1 is printed as 1.0.
        assertEquals("($req.body/../ord:order/ord:total > ($count + 1.0))",
                     BpelXpathUtils.evaluateXPathExpression("$input/ord:order/ord:total > $n + 1", variables(), DOLLAR));
        // a variable the integration does not name keeps its name
        assertEquals("$other/../x", BpelXpathUtils.evaluateXPathExpression("$other/x", variables(), DOLLAR));
    }

    @Test
    public void formatRequestsChangeStepsAndLiterals() throws Exception {
        // NAMESPACE_UNAWARE_PATHSTEP turns each prefixed step into a local-name test, and
        // MANDATE_ARRAY_INDEX_1_FOR_PATHSTEP appends [1] to each of those steps. The variable
        // itself gets neither.
        assertEquals("$req.body/../*[local-name()='order'][1]/*[local-name()='item'][1]",
                     BpelXpathUtils.evaluateXPathExpression("$input/ord:order/ord:item", variables(), DOLLAR,
                         List.of(BpelXpathBuilder.FormatRequest.NAMESPACE_UNAWARE_PATHSTEP,
                                 BpelXpathBuilder.FormatRequest.MANDATE_ARRAY_INDEX_1_FOR_PATHSTEP)));
        // By default every literal is printed in double quotes, whichever quote it was written
        // with, and the spaces after commas are dropped.
        assertEquals("concat(\"a\",\"b\",$count)",
                     BpelXpathUtils.evaluateXPathExpression("concat('a', \"b\", $n)", variables(), DOLLAR));
        // SINGLE_QUOTE_FOR_LITERALS switches the printed quote to single for the same input style.
        assertEquals("concat('a',$count)",
                     BpelXpathUtils.evaluateXPathExpression("concat(\"a\", $n)", variables(), DOLLAR,
                         List.of(BpelXpathBuilder.FormatRequest.SINGLE_QUOTE_FOR_LITERALS)));
    }

    /**
     * ord is bound to urn:orders, so its step becomes a wildcard carrying both a namespace-uri and
     * a local-name test.
     */
    @Test
    public void boundPrefixesBecomeNamespaceTestsAndBadXpathIsRefused() throws Exception {
        // ns9 is not bound, so its step stays as written
        assertEquals("/*[namespace-uri()='urn:orders' and local-name()='order']/ns9:id",
                     JaxenXPathParser.parse("/ord:order/ns9:id", new DefaultXpathBuilder(),
                                            new ICSNamespaceContext(Map.of("ord", "urn:orders"))).getText());
        // The unclosed predicate fails to parse, and the failure surfaces as
        // ICSAbstractionException.
        assertThrows(ICSAbstractionException.class,
                     () -> BpelXpathUtils.evaluateXPathExpression("$input/ord:order[", variables(), DOLLAR));
    }

    @Test
    public void expressionResourceThatIsNotThereIsRefusedNotTakenForNoExpression() throws Exception {
        ICSGenericResource otherwise = new ICSGenericResource();
        otherwise.setPath("resources/processor_router1/otherwise.properties");
        otherwise.setContent("XpathExpression=true");
        ICSFlowDef flow = new ICSFlowDef();
        // The map holds only the otherwise resource, keyed by its path without the ../ prefix the
        // lookups below pass.
        flow.setResourceMap(new HashMap<String, ICSResource>(Map.of(otherwise.getPath(), otherwise)));
        // For the resource that exists the result is null.
        assertNull(BpelXpathUtils.getBpelGetVariableXpathExpression("../resources/processor_router1/otherwise.properties",
                                                                    flow, variables(), new HashMap<String, String>()));
        // A path with no resource in the flow throws, so a missing resource is told apart from the
        // null returned above.
        assertThrows(ICSAbstractionException.class,
                     () -> BpelXpathUtils.getBpelGetVariableXpathExpression("../resources/processor_router1/route1.properties",
                                                                            flow, variables(), new HashMap<String, String>()));
    }

    @Test
    public void anyNodeStepKeepsItsNodeTest() throws Exception {
        // node() stays a step of its own, and the named steps around it translate as usual.
        assertEquals("$req.body/../ord:order/node()/ord:id",
                     BpelXpathUtils.evaluateXPathExpression("$input/ord:order/node()/ord:id", variables(), DOLLAR));
    }

    @Test
    public void boundPrefixWildcardMatchesAnyNameInItsNamespace() throws Exception {
        // A prefix wildcard keeps only the namespace-uri test, since there is no local name to
        // match.
        assertEquals("/*[namespace-uri()='urn:orders']",
                     JaxenXPathParser.parse("/ord:*", new DefaultXpathBuilder(),
                                            new ICSNamespaceContext(Map.of("ord", "urn:orders"))).getText());
    }
}
