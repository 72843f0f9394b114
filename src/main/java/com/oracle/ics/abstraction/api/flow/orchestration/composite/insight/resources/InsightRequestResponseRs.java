package com.oracle.ics.abstraction.api.flow.orchestration.composite.insight.resources;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The body of a property request to the insight agent and of its answer: a list of name/value items.
 */
@XmlRootElement(name = "insightRequestResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class InsightRequestResponseRs {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    /** The value of the first item with this key, or null when there is none. */
    public String getItemValue(String key) {
        for (Item item : items) {
            if (key.equals(item.getKey())) {
                return item.getValue();
            }
        }
        return null;
    }
}
