/*
 * JAXB-mapped policy bindings element: an optional Implementation text element followed by zero or
 * more Config elements, in that order.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BindingsType", namespace = "http://schemas.oracle.com/ws/2006/01/policy", propOrder = {
    "implementation",
    "config"
})
public class BindingsType {

    @XmlElement(name = "Implementation")
    protected String implementation;
    // Created on the first getConfig call; the returned live list is the only way to add configs,
    // and a list never requested stays null and writes nothing.
    @XmlElement(name = "Config")
    protected List<ConfigType> config;

    public String getImplementation() {
        return implementation;
    }

    public void setImplementation(String value) {
        this.implementation = value;
    }

    public List<ConfigType> getConfig() {
        if (config == null) {
            config = new ArrayList<ConfigType>();
        }
        return this.config;
    }

}
