package com.oracle.ics.abstraction.api.flow.orchestration.composite.insight.resources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One name/value item of a request to, or a response from, the insight agent.
 */
@XmlRootElement(name = "item")
@XmlAccessorType(XmlAccessType.FIELD)
public class Item {
    private String key;
    private String value;

    public static Item build(String key, String value) {
        Item item = new Item();
        item.key = key;
        item.value = value;
        return item;
    }

    String getKey() {
        return key;
    }

    String getValue() {
        return value;
    }
}
