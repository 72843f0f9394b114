package oracle.ics.common.icsproject.jaxb;

/**
 * The global fault handler: the trigger and body it guards, and its catch-all.
 */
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
