/*
 * Registry that a JAXB context reads to learn the composite classes and the named global elements
 * of the SCA namespace. The no-argument create methods return new instances. Each one-argument
 * method wraps a value in a JAXBElement carrying its element name, so the marshaller knows which
 * tag to write. The interface, binding, implementation, source and target declarations are
 * substitution heads, and each dotted name declares the head it stands in for, so a concrete
 * binding or implementation can appear where the schema asks for the head.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Factory of the composite model: the classes the generator builds, and the elements that carry
 * a name of their own (the composite root, and the members of the interface, binding,
 * implementation, source and target substitution groups).
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Every QName below shares this namespace, so all named elements are written in the one SCA
     * namespace.
     */
    private final static String SCA = "http://xmlns.oracle.com/sca/1.0";
    private final static QName _Composite_QNAME = new QName(SCA, "composite");
    private final static QName _Interface_QNAME = new QName(SCA, "interface");
    private final static QName _InterfaceWsdl_QNAME = new QName(SCA, "interface.wsdl");
    private final static QName _Binding_QNAME = new QName(SCA, "binding");
    private final static QName _BindingWs_QNAME = new QName(SCA, "binding.ws");
    private final static QName _BindingJca_QNAME = new QName(SCA, "binding.jca");
    private final static QName _BindingDirect_QNAME = new QName(SCA, "binding.direct");
    private final static QName _Implementation_QNAME = new QName(SCA, "implementation");
    private final static QName _ImplementationBpel_QNAME = new QName(SCA, "implementation.bpel");
    /**
     * The source.uri and target.uri names both wrap WireURI; only the factory method chosen
     * decides which tag a wire end gets.
     */
    private final static QName _SourceUri_QNAME = new QName(SCA, "source.uri");
    private final static QName _TargetUri_QNAME = new QName(SCA, "target.uri");

    /**
     * Holds no state, so any instance serves.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a bare Composite; to write it as the document root, use the overload that wraps it
     * under the composite name.
     */
    public Composite createComposite() {
        return new Composite();
    }

    public Service createService() {
        return new Service();
    }

    public Reference createReference() {
        return new Reference();
    }

    public Component createComponent() {
        return new Component();
    }

    public ComponentType createComponentType() {
        return new ComponentType();
    }

    public Property createProperty() {
        return new Property();
    }

    public Import createImport() {
        return new Import();
    }

    public WSDLInterface createWSDLInterface() {
        return new WSDLInterface();
    }

    public WebServiceBinding createWebServiceBinding() {
        return new WebServiceBinding();
    }

    public JCABinding createJCABinding() {
        return new JCABinding();
    }

    public DirectBinding createDirectBinding() {
        return new DirectBinding();
    }

    public Callback createCallback() {
        return new Callback();
    }

    public BPELImplementation createBPELImplementation() {
        return new BPELImplementation();
    }

    public Wire createWire() {
        return new Wire();
    }

    public WireURI createWireURI() {
        return new WireURI();
    }

    @XmlElementDecl(namespace = SCA, name = "source")
    public SourceType createSource(Object value) {
        // Builds the value object directly instead of a JAXBElement, passing the given value to
        // the SourceType constructor.
        return new SourceType(value);
    }

    @XmlElementDecl(namespace = SCA, name = "target")
    public TargetType createTarget(Object value) {
        // Same pattern as createSource, for a wire's target end.
        return new TargetType(value);
    }

    @XmlElementDecl(namespace = SCA, name = "composite")
    public JAXBElement<Composite> createComposite(Composite value) {
        // A null scope makes this a global element, so it may be written as the root of a
        // document.
        return new JAXBElement<Composite>(_Composite_QNAME, Composite.class, null, value);
    }

    @XmlElementDecl(namespace = SCA, name = "interface")
    public JAXBElement<Interface> createInterface(Interface value) {
        return new JAXBElement<Interface>(_Interface_QNAME, Interface.class, null, value);
    }

    /**
     * Names interface.wsdl as a member of the interface group, so a WSDLInterface wrapped here may
     * stand wherever an interface element is allowed.
     */
    @XmlElementDecl(namespace = SCA, name = "interface.wsdl", substitutionHeadNamespace = SCA, substitutionHeadName = "interface")
    public JAXBElement<WSDLInterface> createInterfaceWsdl(WSDLInterface value) {
        return new JAXBElement<WSDLInterface>(_InterfaceWsdl_QNAME, WSDLInterface.class, null, value);
    }

    /**
     * The head of the binding group; the three methods after it declare its concrete members.
     */
    @XmlElementDecl(namespace = SCA, name = "binding")
    public JAXBElement<Binding> createBinding(Binding value) {
        return new JAXBElement<Binding>(_Binding_QNAME, Binding.class, null, value);
    }

    @XmlElementDecl(namespace = SCA, name = "binding.ws", substitutionHeadNamespace = SCA, substitutionHeadName = "binding")
    public JAXBElement<WebServiceBinding> createBindingWs(WebServiceBinding value) {
        return new JAXBElement<WebServiceBinding>(_BindingWs_QNAME, WebServiceBinding.class, null, value);
    }

    @XmlElementDecl(namespace = SCA, name = "binding.jca", substitutionHeadNamespace = SCA, substitutionHeadName = "binding")
    public JAXBElement<JCABinding> createBindingJca(JCABinding value) {
        return new JAXBElement<JCABinding>(_BindingJca_QNAME, JCABinding.class, null, value);
    }

    @XmlElementDecl(namespace = SCA, name = "binding.direct", substitutionHeadNamespace = SCA, substitutionHeadName = "binding")
    public JAXBElement<DirectBinding> createBindingDirect(DirectBinding value) {
        return new JAXBElement<DirectBinding>(_BindingDirect_QNAME, DirectBinding.class, null, value);
    }

    @XmlElementDecl(namespace = SCA, name = "implementation")
    public JAXBElement<Implementation> createImplementation(Implementation value) {
        return new JAXBElement<Implementation>(_Implementation_QNAME, Implementation.class, null, value);
    }

    /**
     * The only member of the implementation group declared here; a BPEL component writes its
     * implementation under this name.
     */
    @XmlElementDecl(namespace = SCA, name = "implementation.bpel", substitutionHeadNamespace = SCA, substitutionHeadName = "implementation")
    public JAXBElement<BPELImplementation> createImplementationBpel(BPELImplementation value) {
        return new JAXBElement<BPELImplementation>(_ImplementationBpel_QNAME, BPELImplementation.class, null, value);
    }

    @XmlElementDecl(namespace = SCA, name = "source.uri", substitutionHeadNamespace = SCA, substitutionHeadName = "source")
    public JAXBElement<WireURI> createSourceUri(WireURI value) {
        // Example: a WireURI whose value is Comp/Ref is written as a source.uri element with the
        // text Comp/Ref.
        return new JAXBElement<WireURI>(_SourceUri_QNAME, WireURI.class, null, value);
    }

    @XmlElementDecl(namespace = SCA, name = "target.uri", substitutionHeadNamespace = SCA, substitutionHeadName = "target")
    public JAXBElement<WireURI> createTargetUri(WireURI value) {
        // Same WireURI type as createSourceUri; the target.uri name marks it as the wire's target
        // end.
        return new JAXBElement<WireURI>(_TargetUri_QNAME, WireURI.class, null, value);
    }
}
