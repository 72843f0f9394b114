// Stand-in for the service bus's XMLBeans helpers: appends a copy of one element under another.
package com.bea.wli.sb.util;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public final class XBeanUtils {
    private XBeanUtils() {
    }

    /** Copies child (the element itself, with its content) to the end of parent's content. */
    public static void addChild(XmlObject parent, XmlObject child) {
        try (XmlCursor src = child.newCursor(); XmlCursor dst = parent.newCursor()) {
            dst.toEndToken();
            src.copyXml(dst);
        }
    }
}
