/*
 * Jaxen parses a concat, and the service-bus formatter prints it with $secondary-source as $MReq0
 * and the absolute path anchored on $body. It also adds [1] to element steps, writes attributes as
 * @*:name and double-quotes literals.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Expressions parsed by jaxen and printed back by the service-bus formatter. */
class XpathFormattingTest {

    @Test
    void serviceBusFormatterAnchorsPathsOnTheVariableRoot() throws Exception {
        Expression expression = JaxenXPathParser.parse("concat($secondary-source/ns0:order/@id, '-', /ns0:order/ns0:line)",
                new DefaultXpathBuilder());
        assertEquals("concat($MReq0/ns0:order[1]/@*:id,\"-\",$body[1]/ns0:order[1]/ns0:line)", OSBXpathFormater.format(expression, "$body"));
    }
}
