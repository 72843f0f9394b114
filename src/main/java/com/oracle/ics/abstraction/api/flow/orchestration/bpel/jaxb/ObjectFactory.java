/*
 * Registers the JAXB mapping between the BPEL process XML vocabulary and its Java bean classes, so
 * that a JAXBContext built from this package can unmarshal and marshal process documents. The
 * no-argument create methods return fresh, empty beans. The one-argument methods wrap a given bean
 * in a JAXBElement that carries the element's qualified name from the matching QName constant.
 * Each @XmlElementDecl tells the context which element name maps to which type, and optionally in
 * which parent type or substitution group. The class holds no state beyond those constant names,
 * so any instance behaves the same.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface 
 * in the com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {
	
    private final static QName _Process_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "process");
    private final static QName _Empty_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "empty");
    /**
     * This element is declared with declared type Object further down, and no declaration in this
     * class names it as a substitution head.
     */
    private final static QName _BpelxExecSGBase_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "bpelxExecSGBase");
    private final static QName _Target_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "target");
    private final static QName _Source_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "source");
    /**
     * Head of the substitution group that the extension assign operations (append, insertBefore,
     * insertAfter, copyList, remove, rename) join through their substitutionHeadName.
     */
    private final static QName _ExtensibleAssign_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "extensibleAssign");
    private final static QName _From_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "from");
    private final static QName _To_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "to");
    
    /**
     * Names in the extension namespace. Except executeImport, each of these is declared as a
     * member of a substitution group whose head is in the business-process namespace. The assign
     * operations use head extensibleAssign, and the rest use head empty.
     */
    private final static QName _Append_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "append");
    private final static QName _InsertBefore_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "insertBefore");
    private final static QName _InsertAfter_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "insertAfter");
    private final static QName _CopyList_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "copyList");
    private final static QName _Remove_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "remove");
    private final static QName _Rename_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "rename");
    private final static QName _Execute_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "execute");
    /**
     * executeImport joins no substitution group and carries a plain String rather than a bean.
     */
    private final static QName _ExecuteImport_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "executeImport");
    private final static QName _FlowN_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "flowN");
    private final static QName _Validate_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "validate");
    private final static QName _Signal_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "signal");
    private final static QName _ReceiveSignal_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "receiveSignal");
    private final static QName _BindEntity_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "bindEntity");
    private final static QName _RemoveEntity_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "removeEntity");
    private final static QName _CreateEntity_QNAME = new QName("http://schemas.oracle.com/bpel/extension", "createEntity");
    /**
     * Local element names for activities. Despite the TSequence prefix, the TFlow-scoped methods
     * reuse these same constants. The element name is independent of the parent, and only the
     * scope argument passed to JAXBElement differs. For example, both createTSequenceInvoke and
     * createTFlowInvoke produce the name invoke in the business-process namespace.
     */
    private final static QName _TSequenceInvoke_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "invoke");
    private final static QName _TSequenceReceive_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "receive");
    private final static QName _TSequenceReply_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "reply");
    private final static QName _TSequenceAssign_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "assign");
    private final static QName _TSequenceWait_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "wait");
    private final static QName _TSequenceThrow_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "throw");
    private final static QName _TSequenceTerminate_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "terminate");
    private final static QName _TSequenceFlow_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "flow");
    private final static QName _TSequenceSwitch_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "switch");
    private final static QName _TSequenceWhile_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "while");
    private final static QName _TSequenceSequence_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "sequence");
    private final static QName _TSequencePick_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "pick");
    private final static QName _TSequenceScope_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "scope");
    private final static QName _TSequenceCompensate_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "compensate");
    /**
     * Local name used only for copy children of an assign, paired with scope TAssign in
     * createTAssignCopy.
     */
    private final static QName _TAssignCopy_QNAME = new QName("http://schemas.xmlsoap.org/ws/2003/03/business-process/", "copy");
    
    /**
     * Holds no fields, so the public no-argument constructor is enough for JAXB or callers to
     * obtain an instance.
     */
    public ObjectFactory() {
    }

    /**
     * Plain bean factory: returns a new, unpopulated instance with no element name attached.
     * Unlike the JAXBElement factories below, the result carries no QName of its own.
     */
    public Annotation createAnnotation() {
        return new Annotation();
    }

    /**
     * Overloaded with createBindEntity(BindEntity) further down. The no-argument form builds the
     * bean, and the one-argument form wraps an existing bean as the bindEntity element in the
     * extension namespace. The same pairing exists for Execute, Rename, FlowN, Validate, Signal,
     * ReceiveSignal, RemoveEntity and CreateEntity.
     */
    public BindEntity createBindEntity() {
        return new BindEntity();
    }

    public Execute createExecute() {
        return new Execute();
    }
    
    public TSwitch createTSwitch() {
        return new TSwitch();
    }

    public TPartner createTPartner() {
        return new TPartner();
    }

    /**
     * Builds the bean only. To write it as a document root, pass it to createProcess, which
     * attaches the process element name.
     */
    public TProcess createTProcess() {
        return new TProcess();
    }

    public TEmpty createTEmpty() {
        return new TEmpty();
    }

    public TTarget createTTarget() {
        return new TTarget();
    }

    public TSource createTSource() {
        return new TSource();
    }

    /**
     * The same type is the declared type of the extensibleAssign element, so a bean from here can
     * be wrapped by createExtensibleAssign.
     */
    public TExtensibleElements createTExtensibleElements() {
        return new TExtensibleElements();
    }

    public TFrom createTFrom() {
        return new TFrom();
    }

    public TTo createTTo() {
        return new TTo();
    }

    public TPartnerLinks createTPartnerLinks() {
        return new TPartnerLinks();
    }

    public TPartnerLink createTPartnerLink() {
        return new TPartnerLink();
    }

    public TPartners createTPartners() {
        return new TPartners();
    }

    public TFaultHandlers createTFaultHandlers() {
        return new TFaultHandlers();
    }

    public TCatch createTCatch() {
        return new TCatch();
    }

    public TActivityContainer createTActivityContainer() {
        return new TActivityContainer();
    }

    public TActivityOrCompensateContainer createTActivityOrCompensateContainer() {
        return new TActivityOrCompensateContainer();
    }

    public TEventHandlers createTEventHandlers() {
        return new TEventHandlers();
    }

    public TOnMessage createTOnMessage() {
        return new TOnMessage();
    }

    public TOnAlarm createTOnAlarm() {
        return new TOnAlarm();
    }

    public TCompensationHandler createTCompensationHandler() {
        return new TCompensationHandler();
    }

    public TVariables createTVariables() {
        return new TVariables();
    }

    public TVariable createTVariable() {
        return new TVariable();
    }

    public TCorrelationSets createTCorrelationSets() {
        return new TCorrelationSets();
    }

    public TCorrelationSet createTCorrelationSet() {
        return new TCorrelationSet();
    }

    /**
     * Returns a TActivity bean with no element name. The concrete activity beans further down each
     * have a named, scoped wrapper for use inside a sequence or flow.
     */
    public TActivity createTActivity() {
        return new TActivity();
    }

    public TCorrelations createTCorrelations() {
        return new TCorrelations();
    }

    public TCorrelation createTCorrelation() {
        return new TCorrelation();
    }

    public TCorrelationsWithPattern createTCorrelationsWithPattern() {
        return new TCorrelationsWithPattern();
    }

    public TCorrelationWithPattern createTCorrelationWithPattern() {
        return new TCorrelationWithPattern();
    }

    public TInvoke createTInvoke() {
        return new TInvoke();
    }

    public TReceive createTReceive() {
        return new TReceive();
    }

    public TReply createTReply() {
        return new TReply();
    }

    public TAssign createTAssign() {
        return new TAssign();
    }

    public TCopy createTCopy() {
        return new TCopy();
    }

    public TWait createTWait() {
        return new TWait();
    }

    public TThrow createTThrow() {
        return new TThrow();
    }

    public TCompensate createTCompensate() {
        return new TCompensate();
    }

    public TTerminate createTTerminate() {
        return new TTerminate();
    }

    public TFlow createTFlow() {
        return new TFlow();
    }

    public TLinks createTLinks() {
        return new TLinks();
    }

    public TLink createTLink() {
        return new TLink();
    }

    public TWhile createTWhile() {
        return new TWhile();
    }

    /**
     * Besides being a bean, TSequence is also used as the scope class in the scoped declarations
     * below, which restrict those element names to children of a sequence.
     */
    public TSequence createTSequence() {
        return new TSequence();
    }

    public TPick createTPick() {
        return new TPick();
    }

    public TScope createTScope() {
        return new TScope();
    }

    public Documentation createDocumentation() {
        return new Documentation();
    }

    public Pattern createPattern() {
        return new Pattern();
    }

    /**
     * Nested types are instantiated through their enclosing class name, as here with
     * Annotation.General and Annotation.Analysis.
     */
    public Annotation.General createAnnotationGeneral() {
        return new Annotation.General();
    }

    public Annotation.Analysis createAnnotationAnalysis() {
        return new Annotation.Analysis();
    }

    public Runtime createRuntime() {
        return new Runtime();
    }

    public PropertyType createPropertyType() {
        return new PropertyType();
    }

    /**
     * TFromToOpType is the declared type shared by four extension elements: append, insertBefore,
     * insertAfter and copyList. One bean type can therefore be written under any of those names,
     * depending on which wrapper method is called.
     */
    public TFromToOpType createTFromToOpType() {
        return new TFromToOpType();
    }

    /**
     * TTargetOpType is the declared type of the remove extension element.
     */
    public TTargetOpType createTTargetOpType() {
        return new TTargetOpType();
    }

    public Rename createRename() {
        return new Rename();
    }

    public Exec createExec() {
        return new Exec();
    }

    public FlowN createFlowN() {
        return new FlowN();
    }

    public Validate createValidate() {
        return new Validate();
    }

    public Signal createSignal() {
        return new Signal();
    }

    public ReceiveSignal createReceiveSignal() {
        return new ReceiveSignal();
    }

    public RemoveEntity createRemoveEntity() {
        return new RemoveEntity();
    }

    public CreateEntity createCreateEntity() {
        return new CreateEntity();
    }

    public MessageProperty createMessageProperty() {
        return new MessageProperty();
    }

    /**
     * Returns an empty TExpression bean.
     */
    public TExpression createTExpression() {
        return new TExpression();
    }

    public TFromExtension createTFromExtension() {
        return new TFromExtension();
    }

    public TToExtension createTToExtension() {
        return new TToExtension();
    }

    /**
     * Returns an empty TAssignOpType bean. No element declaration in this class uses it as a
     * declared type.
     */
    public TAssignOpType createTAssignOpType() {
        return new TAssignOpType();
    }

    public TExtendedActivityBase createTExtendedActivityBase() {
        return new TExtendedActivityBase();
    }

    /**
     * Factories for types nested inside BindEntity, Execute, TSwitch and TPartner. Like the other
     * plain factories, each result is unpopulated and unnamed.
     */
    public BindEntity.Key createBindEntityKey() {
        return new BindEntity.Key();
    }

    public Execute.Code createExecuteCode() {
        return new Execute.Code();
    }

    public TSwitch.Case createTSwitchCase() {
        return new TSwitch.Case();
    }

    public TPartner.PartnerLink createTPartnerPartnerLink() {
        return new TPartner.PartnerLink();
    }

    /**
     * Wraps a process bean as the global process element. Passing null as the scope makes
     * JAXBElement use its global-scope marker. The resulting element carries name process in the
     * business-process namespace, declared type TProcess, and the given value. None of these
     * wrappers checks for null, so a null value yields an element whose isNil() is true.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "process")
    public JAXBElement<TProcess> createProcess(TProcess value) {
        return new JAXBElement<TProcess>(_Process_QNAME, TProcess.class, null, value);
    }

    /**
     * Global empty element with declared type TEmpty. It is also the substitution head for
     * execute, flowN, validate, signal, receiveSignal, bindEntity, removeEntity and createEntity.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "empty")
    public JAXBElement<TEmpty> createEmpty(TEmpty value) {
        return new JAXBElement<TEmpty>(_Empty_QNAME, TEmpty.class, null, value);
    }

    /**
     * Declared type is Object, so any value compiles here. The JAXBElement records Object.class
     * rather than the runtime class of the value.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "bpelxExecSGBase")
    public JAXBElement<Object> createBpelxExecSGBase(Object value) {
        return new JAXBElement<Object>(_BpelxExecSGBase_QNAME, Object.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "target")
    public JAXBElement<TTarget> createTarget(TTarget value) {
        return new JAXBElement<TTarget>(_Target_QNAME, TTarget.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "source")
    public JAXBElement<TSource> createSource(TSource value) {
        return new JAXBElement<TSource>(_Source_QNAME, TSource.class, null, value);
    }

    /**
     * Global extensibleAssign element with declared type TExtensibleElements, the head that the
     * extension assign operations substitute for.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "extensibleAssign")
    public JAXBElement<TExtensibleElements> createExtensibleAssign(TExtensibleElements value) {
        return new JAXBElement<TExtensibleElements>(_ExtensibleAssign_QNAME, TExtensibleElements.class, null, value);
    }

    /**
     * Global from element wrapping a TFrom bean, with null scope as in the other global wrappers.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "from")
    public JAXBElement<TFrom> createFrom(TFrom value) {
        return new JAXBElement<TFrom>(_From_QNAME, TFrom.class, null, value);
    }

    /**
     * Global to element wrapping a TTo bean.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "to")
    public JAXBElement<TTo> createTo(TTo value) {
        return new JAXBElement<TTo>(_To_QNAME, TTo.class, null, value);
    }
    
    /**
     * substitutionHeadNamespace and substitutionHeadName place append in the extensibleAssign
     * substitution group. The context can therefore accept this element where the schema allows
     * extensibleAssign. The JAXBElement itself still carries the append name from _Append_QNAME.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "append", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<TFromToOpType> createAppend(TFromToOpType value) {
        return new JAXBElement<TFromToOpType>(_Append_QNAME, TFromToOpType.class, null, value);
    }

    /**
     * Same declared type as append. Only the QName differs, and that name alone decides which
     * operation element is written.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "insertBefore", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<TFromToOpType> createInsertBefore(TFromToOpType value) {
        return new JAXBElement<TFromToOpType>(_InsertBefore_QNAME, TFromToOpType.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "insertAfter", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<TFromToOpType> createInsertAfter(TFromToOpType value) {
        return new JAXBElement<TFromToOpType>(_InsertAfter_QNAME, TFromToOpType.class, null, value);
    }

    /**
     * copyList shares TFromToOpType and the extensibleAssign head with append, insertBefore and
     * insertAfter.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "copyList", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<TFromToOpType> createCopyList(TFromToOpType value) {
        return new JAXBElement<TFromToOpType>(_CopyList_QNAME, TFromToOpType.class, null, value);
    }

    /**
     * remove differs from the four operations above by its declared type, TTargetOpType, while it
     * stays in the same extensibleAssign substitution group.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "remove", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<TTargetOpType> createRemove(TTargetOpType value) {
        return new JAXBElement<TTargetOpType>(_Remove_QNAME, TTargetOpType.class, null, value);
    }

    /**
     * rename joins the extensibleAssign group with its own Rename bean type.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "rename", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "extensibleAssign")
    public JAXBElement<Rename> createRename(Rename value) {
        return new JAXBElement<Rename>(_Rename_QNAME, Rename.class, null, value);
    }

    /**
     * execute joins the substitution group headed by empty rather than extensibleAssign. This is
     * the one-argument overload of createExecute, distinct from the no-argument bean factory.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "execute", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<Execute> createExecute(Execute value) {
        return new JAXBElement<Execute>(_Execute_QNAME, Execute.class, null, value);
    }

    /**
     * Global element with String content and no substitution head. The value is wrapped as-is,
     * with declared type String.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "executeImport")
    public JAXBElement<String> createExecuteImport(String value) {
        return new JAXBElement<String>(_ExecuteImport_QNAME, String.class, null, value);
    }

    /**
     * flowN, like the remaining extension activities through createEntity, substitutes for the
     * empty element.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "flowN", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<FlowN> createFlowN(FlowN value) {
        return new JAXBElement<FlowN>(_FlowN_QNAME, FlowN.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "validate", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<Validate> createValidate(Validate value) {
        return new JAXBElement<Validate>(_Validate_QNAME, Validate.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "signal", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<Signal> createSignal(Signal value) {
        return new JAXBElement<Signal>(_Signal_QNAME, Signal.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "receiveSignal", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<ReceiveSignal> createReceiveSignal(ReceiveSignal value) {
        return new JAXBElement<ReceiveSignal>(_ReceiveSignal_QNAME, ReceiveSignal.class, null, value);
    }

    /**
     * One-argument overload paired with the no-argument createBindEntity. This one attaches the
     * bindEntity name to a bean the caller already has.
     */
    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "bindEntity", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<BindEntity> createBindEntity(BindEntity value) {
        return new JAXBElement<BindEntity>(_BindEntity_QNAME, BindEntity.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "removeEntity", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<RemoveEntity> createRemoveEntity(RemoveEntity value) {
        return new JAXBElement<RemoveEntity>(_RemoveEntity_QNAME, RemoveEntity.class, null, value);
    }

    @XmlElementDecl(namespace = "http://schemas.oracle.com/bpel/extension", name = "createEntity", substitutionHeadNamespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", substitutionHeadName = "empty")
    public JAXBElement<CreateEntity> createCreateEntity(CreateEntity value) {
        return new JAXBElement<CreateEntity>(_CreateEntity_QNAME, CreateEntity.class, null, value);
    }

    /**
     * Scoped declaration: scope = TSequence.class limits this invoke mapping to children of a
     * TSequence, and the same class is passed as the JAXBElement scope. For example,
     * createTSequenceInvoke(b) yields name invoke in the business-process namespace, declared type
     * TInvoke, scope TSequence.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "invoke", scope = TSequence.class)
    public JAXBElement<TInvoke> createTSequenceInvoke(TInvoke value) {
        return new JAXBElement<TInvoke>(_TSequenceInvoke_QNAME, TInvoke.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "receive", scope = TSequence.class)
    public JAXBElement<TReceive> createTSequenceReceive(TReceive value) {
        return new JAXBElement<TReceive>(_TSequenceReceive_QNAME, TReceive.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "reply", scope = TSequence.class)
    public JAXBElement<TReply> createTSequenceReply(TReply value) {
        return new JAXBElement<TReply>(_TSequenceReply_QNAME, TReply.class, TSequence.class, value);
    }

    /**
     * Assign inside a sequence. The copy children of the assign use their own TAssign-scoped
     * declaration.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "assign", scope = TSequence.class)
    public JAXBElement<TAssign> createTSequenceAssign(TAssign value) {
        return new JAXBElement<TAssign>(_TSequenceAssign_QNAME, TAssign.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "wait", scope = TSequence.class)
    public JAXBElement<TWait> createTSequenceWait(TWait value) {
        return new JAXBElement<TWait>(_TSequenceWait_QNAME, TWait.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "throw", scope = TSequence.class)
    public JAXBElement<TThrow> createTSequenceThrow(TThrow value) {
        return new JAXBElement<TThrow>(_TSequenceThrow_QNAME, TThrow.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "terminate", scope = TSequence.class)
    public JAXBElement<TTerminate> createTSequenceTerminate(TTerminate value) {
        return new JAXBElement<TTerminate>(_TSequenceTerminate_QNAME, TTerminate.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "flow", scope = TSequence.class)
    public JAXBElement<TFlow> createTSequenceFlow(TFlow value) {
        return new JAXBElement<TFlow>(_TSequenceFlow_QNAME, TFlow.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "switch", scope = TSequence.class)
    public JAXBElement<TSwitch> createTSequenceSwitch(TSwitch value) {
        return new JAXBElement<TSwitch>(_TSequenceSwitch_QNAME, TSwitch.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "while", scope = TSequence.class)
    public JAXBElement<TWhile> createTSequenceWhile(TWhile value) {
        return new JAXBElement<TWhile>(_TSequenceWhile_QNAME, TWhile.class, TSequence.class, value);
    }

    /**
     * A sequence nested in a sequence: TSequence is both the declared type and the scope. These
     * are two separate roles, the child's type and the parent it appears in.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "sequence", scope = TSequence.class)
    public JAXBElement<TSequence> createTSequenceSequence(TSequence value) {
        return new JAXBElement<TSequence>(_TSequenceSequence_QNAME, TSequence.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "pick", scope = TSequence.class)
    public JAXBElement<TPick> createTSequencePick(TPick value) {
        return new JAXBElement<TPick>(_TSequencePick_QNAME, TPick.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "scope", scope = TSequence.class)
    public JAXBElement<TScope> createTSequenceScope(TScope value) {
        return new JAXBElement<TScope>(_TSequenceScope_QNAME, TScope.class, TSequence.class, value);
    }

    /**
     * Last of the TSequence-scoped activity wrappers. The same set of element names is declared
     * again below with scope TFlow.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "compensate", scope = TSequence.class)
    public JAXBElement<TCompensate> createTSequenceCompensate(TCompensate value) {
        return new JAXBElement<TCompensate>(_TSequenceCompensate_QNAME, TCompensate.class, TSequence.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "invoke", scope = TFlow.class)
    public JAXBElement<TInvoke> createTFlowInvoke(TInvoke value) {
        return new JAXBElement<TInvoke>(_TSequenceInvoke_QNAME, TInvoke.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "receive", scope = TFlow.class)
    public JAXBElement<TReceive> createTFlowReceive(TReceive value) {
        return new JAXBElement<TReceive>(_TSequenceReceive_QNAME, TReceive.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "reply", scope = TFlow.class)
    public JAXBElement<TReply> createTFlowReply(TReply value) {
        return new JAXBElement<TReply>(_TSequenceReply_QNAME, TReply.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "assign", scope = TFlow.class)
    public JAXBElement<TAssign> createTFlowAssign(TAssign value) {
        return new JAXBElement<TAssign>(_TSequenceAssign_QNAME, TAssign.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "wait", scope = TFlow.class)
    public JAXBElement<TWait> createTFlowWait(TWait value) {
        return new JAXBElement<TWait>(_TSequenceWait_QNAME, TWait.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "throw", scope = TFlow.class)
    public JAXBElement<TThrow> createTFlowThrow(TThrow value) {
        return new JAXBElement<TThrow>(_TSequenceThrow_QNAME, TThrow.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "terminate", scope = TFlow.class)
    public JAXBElement<TTerminate> createTFlowTerminate(TTerminate value) {
        return new JAXBElement<TTerminate>(_TSequenceTerminate_QNAME, TTerminate.class, TFlow.class, value);
    }

    /**
     * A flow nested in a flow, with TFlow as both the declared type and the scope, mirroring
     * createTSequenceSequence.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "flow", scope = TFlow.class)
    public JAXBElement<TFlow> createTFlowFlow(TFlow value) {
        return new JAXBElement<TFlow>(_TSequenceFlow_QNAME, TFlow.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "switch", scope = TFlow.class)
    public JAXBElement<TSwitch> createTFlowSwitch(TSwitch value) {
        return new JAXBElement<TSwitch>(_TSequenceSwitch_QNAME, TSwitch.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "while", scope = TFlow.class)
    public JAXBElement<TWhile> createTFlowWhile(TWhile value) {
        return new JAXBElement<TWhile>(_TSequenceWhile_QNAME, TWhile.class, TFlow.class, value);
    }

    /**
     * Sequence as a child of a flow: declared type TSequence, scope TFlow.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "sequence", scope = TFlow.class)
    public JAXBElement<TSequence> createTFlowSequence(TSequence value) {
        return new JAXBElement<TSequence>(_TSequenceSequence_QNAME, TSequence.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "pick", scope = TFlow.class)
    public JAXBElement<TPick> createTFlowPick(TPick value) {
        return new JAXBElement<TPick>(_TSequencePick_QNAME, TPick.class, TFlow.class, value);
    }

    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "scope", scope = TFlow.class)
    public JAXBElement<TScope> createTFlowScope(TScope value) {
        return new JAXBElement<TScope>(_TSequenceScope_QNAME, TScope.class, TFlow.class, value);
    }

    /**
     * Last TFlow-scoped wrapper. Together with the TSequence block, it covers the same fourteen
     * activity names for each of the two container types.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "compensate", scope = TFlow.class)
    public JAXBElement<TCompensate> createTFlowCompensate(TCompensate value) {
        return new JAXBElement<TCompensate>(_TSequenceCompensate_QNAME, TCompensate.class, TFlow.class, value);
    }

    /**
     * The only declaration scoped to TAssign. It maps copy children of an assign to TCopy beans,
     * with scope TAssign recorded on the JAXBElement.
     */
    @XmlElementDecl(namespace = "http://schemas.xmlsoap.org/ws/2003/03/business-process/", name = "copy", scope = TAssign.class)
    public JAXBElement<TCopy> createTAssignCopy(TCopy value) {
        return new JAXBElement<TCopy>(_TAssignCopy_QNAME, TCopy.class, TAssign.class, value);
    }
}
