package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlType;

/**
 * The orchestration (element orchestration): its trigger, global parts and body. The global fault
 * handler, else the trigger, is written first and the body follows in order: the pull-flow check
 * reads the children of orchestration (or of its leading globalTry) as a sequence of actions.
 */
@XmlType(propOrder = { "globalTry", "receive", "scheduleReceive", "pick", "transformerOrInvokeOrTry", "reply", "stop",
                       "ehStop", "integrationProperties", "integrationMetadata", "globalVariable" })
public class ICSOrchestrationDefType extends ActivityGroupType {

    protected IntegrationPropertiesType integrationProperties;

    protected IntegrationMetadataType integrationMetadata;

    protected List<GlobalVariableType> globalVariable;

    protected GlobalTryType globalTry;

    protected ReceiveType receive;

    protected ScheduleReceiveType scheduleReceive;

    protected PickType pick;

    public IntegrationPropertiesType getIntegrationProperties() {
        return integrationProperties;
    }

    public IntegrationMetadataType getIntegrationMetadata() {
        return integrationMetadata;
    }

    public List<GlobalVariableType> getGlobalVariable() {
        if (globalVariable == null) {
            globalVariable = new ArrayList<GlobalVariableType>();
        }
        return globalVariable;
    }

    public GlobalTryType getGlobalTry() {
        return globalTry;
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
