// Stand-in for the older-named XML object type of the service bus: the same as the served XMLBeans
// XmlObject, which it extends; its objects are XMLBeans objects handed on through XmlBeans.wrap.
package com.bea.xml;

import java.io.IOException;
import java.io.InputStream;

import org.apache.xmlbeans.XmlException;

public interface XmlObject extends org.apache.xmlbeans.XmlObject {

    /** Hides the served XmlObject.Factory, so that parsing gives this type. */
    ObjectFactory Factory = new ObjectFactory();

    @Override
    XmlObject changeType(org.apache.xmlbeans.SchemaType newType);

    final class ObjectFactory {
        private ObjectFactory() {
        }

        public XmlObject parse(InputStream in) throws XmlException, IOException {
            return XmlBeans.wrap(XmlObject.class, org.apache.xmlbeans.XmlObject.Factory.parse(in));
        }
    }
}
