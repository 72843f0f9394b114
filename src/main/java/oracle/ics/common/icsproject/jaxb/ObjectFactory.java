package oracle.ics.common.icsproject.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry of the project model: project.xml has the root element icsproject, in no namespace,
 * which unmarshals to a JAXBElement holding an ICSProjectType.
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _Icsproject_QNAME = new QName("", "icsproject");

    public ObjectFactory() {
    }

    public ICSProjectType createICSProjectType() {
        return new ICSProjectType();
    }

    @XmlElementDecl(namespace = "", name = "icsproject")
    public JAXBElement<ICSProjectType> createIcsproject(ICSProjectType value) {
        return new JAXBElement<ICSProjectType>(_Icsproject_QNAME, ICSProjectType.class, null, value);
    }
}
