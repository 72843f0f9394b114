package oracle.ics.common.icsproject;

import java.util.List;

import oracle.ics.common.icsproject.jaxb.EhStopType;
import oracle.ics.common.icsproject.jaxb.ReplyType;
import oracle.ics.common.icsproject.jaxb.StopType;

/**
 * An orchestration element that holds a body of nested actions, in document order, and may end in
 * a reply, a stop or an error-hospital stop.
 */
public interface OrchestrationGroupingType {

    List<Object> getTransformerOrInvokeOrTry();

    ReplyType getReply();

    StopType getStop();

    EhStopType getEhStop();
}
