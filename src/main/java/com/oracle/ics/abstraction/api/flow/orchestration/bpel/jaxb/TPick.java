/*
 * Binds a pick activity: a required list of onMessage handlers, an optional list of onAlarm
 * handlers, and a createInstance flag. Both lists are created on first access and returned live
 * for callers to fill.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tPick", propOrder = {"onMessage", "onAlarm"})
public class TPick extends TActivity {

    @XmlElement(required = true)
    protected List<TOnMessage> onMessage;
    protected List<TOnAlarm> onAlarm;
    @XmlAttribute(name = "createInstance")
    protected TBoolean createInstance;

    public List<TOnMessage> getOnMessage() {
        if (onMessage == null) {
            onMessage = new ArrayList<TOnMessage>();
        }
        return this.onMessage;
    }

    public List<TOnAlarm> getOnAlarm() {
        if (onAlarm == null) {
            onAlarm = new ArrayList<TOnAlarm>();
        }
        return this.onAlarm;
    }

    // An absent attribute reads as TBoolean.NO while the field stays null, so a marshalled pick
    // omits createInstance unless it was set explicitly.
    public TBoolean getCreateInstance() {
        if (createInstance == null) {
            return TBoolean.NO;
        } else {
            return createInstance;
        }
    }

    public void setCreateInstance(TBoolean value) {
        this.createInstance = value;
    }

}
