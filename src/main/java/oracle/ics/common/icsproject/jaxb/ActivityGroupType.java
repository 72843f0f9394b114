package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;

import oracle.ics.common.icsproject.OrchestrationGroupingType;

/**
 * Base of the orchestration elements that hold a body of actions. The body keeps the actions in
 * document order; a reply, stop or ehStop closes it. Not a type of its own in project.xml, so a
 * subclass can place its own elements (a trigger) before the body.
 */
@XmlTransient
public abstract class ActivityGroupType extends ActivityType implements OrchestrationGroupingType {

    @XmlElements({
        @XmlElement(name = "transformer", type = TransformerType.class),
        @XmlElement(name = "invoke", type = InvokeType.class),
        @XmlElement(name = "try", type = TryType.class),
        @XmlElement(name = "router", type = RouterType.class),
        @XmlElement(name = "label", type = LabelType.class),
        @XmlElement(name = "assignment", type = AssignmentType.class),
        @XmlElement(name = "for", type = ForType.class),
        @XmlElement(name = "while", type = WhileType.class),
        @XmlElement(name = "stageFile", type = StageFileType.class),
        @XmlElement(name = "callout", type = CalloutType.class),
        @XmlElement(name = "wait", type = WaitType.class),
        @XmlElement(name = "notification", type = NotificationType.class),
        @XmlElement(name = "activityStreamLogger", type = ActivityStreamLoggerType.class),
        @XmlElement(name = "stitch", type = StitchType.class),
        @XmlElement(name = "throw", type = ThrowType.class),
        @XmlElement(name = "pick", type = PickType.class)
    })
    protected List<Object> transformerOrInvokeOrTry;
    protected ReplyType reply;
    protected StopType stop;
    protected EhStopType ehStop;

    public List<Object> getTransformerOrInvokeOrTry() {
        if (transformerOrInvokeOrTry == null) {
            transformerOrInvokeOrTry = new ArrayList<Object>();
        }
        return transformerOrInvokeOrTry;
    }

    public ReplyType getReply() {
        return reply;
    }

    public StopType getStop() {
        return stop;
    }

    public EhStopType getEhStop() {
        return ehStop;
    }
}
