package oracle.apps.oic.integration.stitch.impl.xml;

import java.net.URI;

import javax.xml.namespace.QName;

import oracle.apps.oic.integration.stitch.DataType;

/**
 * The type of a variable that holds an XML element declared in a schema.
 */
public class XMLComplexDataType implements DataType {
    private final QName basedOnElement;
    private final URI uriToSchema;

    public XMLComplexDataType(QName basedOnElement, URI uriToSchema) {
        this.basedOnElement = basedOnElement;
        this.uriToSchema = uriToSchema;
    }

    /** The global element the variable holds. */
    public QName getBasedOnElement() {
        return basedOnElement;
    }

    /** The schema (or WSDL) declaring the element, relative to the stitch's folder. */
    public URI getUriToSchema() {
        return uriToSchema;
    }
}
