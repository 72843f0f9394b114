// Stand-in for the connectivity service's connection property: a view over one connectionProperty
// element of the connection content, so that a changed value is written back into that content.
package oracle.cloud.connectivity;

import org.w3c.dom.Element;

public class NVPair {
    private final Element element;

    NVPair(Element element) {
        this.element = element;
    }

    public String getName() {
        return ApplicationInstance.read(element, "name");
    }

    public String getStringValue() {
        return ApplicationInstance.read(element, "value");
    }

    public void setStringValue(String value) {
        ApplicationInstance.write(element, "value", value);
    }

    /** Whether the property holds a map of entries (a mapValue element) instead of a plain value. */
    public boolean hasMapValue() {
        return ApplicationInstance.child(element, "mapValue") != null;
    }
}
