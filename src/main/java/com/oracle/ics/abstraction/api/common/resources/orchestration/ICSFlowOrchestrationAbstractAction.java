package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;

import oracle.ics.common.icsproject.OrchestrationType;

/**
 * Base for the orchestration step wrappers. The constructor stores the type, copies id and
 * reference URI from the JAXB element, records the parent, and finally calls the subclass hook
 * initAction. getName derives a display name from the subclass's application or processor name and
 * falls back to the type's label.
 */
public abstract class ICSFlowOrchestrationAbstractAction<T extends OrchestrationType> implements ICSFlowOrchestrationAction {

    private ICSFlowOrchestrationAction.Type type;

    private String id;

    private String refUri;

    private ICSFlowOrchestrationAction parent;

    /**
     * Calling the overridable initAction from here means subclass field initializers and
     * constructor bodies run only after it. A subclass that must keep values set in initAction has
     * to declare those fields without initializers.
     */
    public ICSFlowOrchestrationAbstractAction(ICSFlowOrchestrationAction.Type type, ICSFlowDef icsFlowDef, T orchestrationType,
            ICSFlowOrchestrationAction parent) {
        setType(type);
        init(icsFlowDef, orchestrationType, parent);

    }

    /**
     * The steps are ordered so initAction can already read getId, getRefUri and getParent; the
     * type was set even earlier. A null orchestrationType throws NullPointerException at getId
     * before anything else is stored.
     */
    private final void init(ICSFlowDef icsFlowDef, T orchestrationType, ICSFlowOrchestrationAction parent) {

        // Id
        String id = orchestrationType.getId();
        setId(id);

        // Ref URI
        String refUri = orchestrationType.getRefUri();
        setRefUri(refUri);

        // Parent
        setParent(parent);

        // Action-specific initialization
        initAction(icsFlowDef, orchestrationType);

    }

    private void setType(Type type) {
        this.type = type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction#getType()
     */
    @Override
    public Type getType() {
        return type;
    }

    private void setId(String id) {
        this.id = id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction#getId()
     */
    @Override
    public String getId() {
        return id;
    }

    private void setRefUri(String refUri) {
        this.refUri = refUri;
    }

    @Override
    public String getRefUri() {
        return refUri;
    }

    private void setParent(ICSFlowOrchestrationAction parent) {
        this.parent = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction#getParent()
     */
    @Override
    public ICSFlowOrchestrationAction getParent() {
        return parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction#getName()
     */
    @Override
    public String getName() {
        // An application action is checked first, so a class implementing both interfaces takes
        // its adapter name. If the chosen name is null or empty, or the class implements neither
        // interface, the Type label is used; for example, an AssignmentAction whose getActionName
        // gives null returns "Assign".
        String name = null;

        if (this instanceof ICSFlowOrchestrationApplicationAction) {
            ICSFlowOrchestrationApplicationAction appAction = (ICSFlowOrchestrationApplicationAction) this;
            name = appAction.getActionName();
        } else if (this instanceof ICSFlowOrchestrationProcessorAction) {
            ICSFlowOrchestrationProcessorAction processorAction = (ICSFlowOrchestrationProcessorAction) this;
            name = processorAction.getActionName();
        }

        if (name == null || name.isEmpty()) {
            name = getType().getActionType();
        }

        return name;
    }

    /**
     * Hook for per-step setup, called once from the constructor with the same definition and
     * element passed to it.
     */
    protected abstract void initAction(ICSFlowDef icsFlowDef, T orchestrationType);

}
