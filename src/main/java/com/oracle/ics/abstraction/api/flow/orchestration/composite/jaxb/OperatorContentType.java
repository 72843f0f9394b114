package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The content of a policy operator (Policy, All, ExactlyOne): nested policies, operators,
 * references and assertions, in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperatorContentType", namespace = "http://schemas.xmlsoap.org/ws/2004/09/policy", propOrder = {"policyOrAllOrExactlyOne"})
public class OperatorContentType {

    @XmlAnyElement(lax = true)
    protected List<Object> policyOrAllOrExactlyOne;

    public List<Object> getPolicyOrAllOrExactlyOne() {
        if (policyOrAllOrExactlyOne == null) {
            policyOrAllOrExactlyOne = new ArrayList<Object>();
        }
        return this.policyOrAllOrExactlyOne;
    }
}
