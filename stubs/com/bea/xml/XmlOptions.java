// Stand-in for the older-named XML options of the service bus: the served XMLBeans XmlOptions, with
// the setters the project chains returning this type.
package com.bea.xml;

public class XmlOptions extends org.apache.xmlbeans.XmlOptions {

    @Override
    public XmlOptions setSavePrettyPrint() {
        super.setSavePrettyPrint();
        return this;
    }

    @Override
    public XmlOptions setSaveAggressiveNamespaces() {
        super.setSaveAggressiveNamespaces();
        return this;
    }
}
