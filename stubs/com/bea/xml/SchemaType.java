// Stand-in for the older-named schema type of the service bus: the served XMLBeans SchemaType.
package com.bea.xml;

public interface SchemaType extends org.apache.xmlbeans.SchemaType {
}
