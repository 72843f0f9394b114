/*
 * Binds the icsflow element: four lists of flow parts, plus the shared namespace maps and the
 * orchestration tree. The list getters create and keep an empty list on first call, so they never
 * return null; the two single-valued getters return whatever was read, which is null when the
 * element is absent.
 */
package oracle.ics.common.icsproject.jaxb;

import java.util.ArrayList;
import java.util.List;

/**
 * The flow (element icsflow): applications, processors, wires, message contexts,
 * namespace maps and, for an orchestration, the orchestration tree.
 */
public class ICSFlowDefType {

    protected List<ApplicationType> application;

    protected List<ProcessorType> processor;

    protected List<WireType> wire;

    protected List<MessageContextType> messageContext;

    protected CommonNamespaceMapsType commonNamespaceMaps;

    protected ICSOrchestrationDefType orchestration;

    public List<ApplicationType> getApplication() {
        if (application == null) {
            application = new ArrayList<ApplicationType>();
        }
        return application;
    }

    public List<ProcessorType> getProcessor() {
        if (processor == null) {
            processor = new ArrayList<ProcessorType>();
        }
        return processor;
    }

    public List<WireType> getWire() {
        if (wire == null) {
            wire = new ArrayList<WireType>();
        }
        return wire;
    }

    public List<MessageContextType> getMessageContext() {
        if (messageContext == null) {
            messageContext = new ArrayList<MessageContextType>();
        }
        return messageContext;
    }

    public CommonNamespaceMapsType getCommonNamespaceMaps() {
        return commonNamespaceMaps;
    }

    /**
     * Null when icsflow has no orchestration child, so callers must check it before walking the
     * tree.
     */
    public ICSOrchestrationDefType getOrchestration() {
        return orchestration;
    }
}
