/*
 * Binds the event handlers of a process or scope. Both lists are created lazily, and propOrder
 * writes all onMessage entries before all onAlarm entries.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for tEventHandlers: the onMessage and onAlarm handlers of a process or scope.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tEventHandlers", propOrder = {"onMessage", "onAlarm"})
public class TEventHandlers extends TExtensibleElements {

    protected List<TOnMessage> onMessage;
    protected List<TOnAlarm> onAlarm;

    // Creates the list on first use and returns it live. There is no setter, so handlers are added
    // to the returned list.
    public List<TOnMessage> getOnMessage() {
        if (onMessage == null) {
            onMessage = new ArrayList<TOnMessage>();
        }
        return this.onMessage;
    }

    // Uses the same lazy creation as getOnMessage.
    public List<TOnAlarm> getOnAlarm() {
        if (onAlarm == null) {
            onAlarm = new ArrayList<TOnAlarm>();
        }
        return this.onAlarm;
    }
}
