package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.annotation.XmlType;

/**
 * The global fault handler: the trigger and body it guards, and its catch-all, in that order.
 */
@XmlType(propOrder = { "receive", "scheduleReceive", "pick", "transformerOrInvokeOrTry", "reply", "stop", "ehStop",
                       "catchAll" })
public class GlobalTryType extends ActivityGroupType {

    protected CatchAllType catchAll;

    protected ReceiveType receive;

    protected ScheduleReceiveType scheduleReceive;

    protected PickType pick;

    public CatchAllType getCatchAll() {
        return catchAll;
    }

    public ReceiveType getReceive() {
        return receive;
    }

    public ScheduleReceiveType getScheduleReceive() {
        return scheduleReceive;
    }

    public PickType getPick() {
        return pick;
    }
}
