/*
 * Resolves namespace prefixes and URIs for XPath from a prefix-to-URI map, answering the two
 * reserved XML bindings before the map. getPrefix takes the first result of getPrefixes, so both
 * reverse lookups agree.
 */
package com.oracle.ics.abstraction.api.util.xpath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * Namespace context over a prefix to namespace URI map, as collected for an XPath. An unbound
 * prefix resolves to null, so the XPath builders keep such a name as it was written.
 */
public class ICSNamespaceContext implements NamespaceContext {

    private final Map<String, String> namespaces;

    public ICSNamespaceContext(Map<String, String> namespaces) {
        // A null map becomes an empty one, so lookups never fail on it; a given map is kept by
        // reference, so later changes to it show in lookups.
        this.namespaces = namespaces == null ? new HashMap<String, String>() : namespaces;
    }

    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            throw new IllegalArgumentException("prefix is null");
        }
        // The reserved xml and xmlns prefixes are checked before the map, so a map entry for
        // either cannot rebind them.
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        }
        if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix)) {
            return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }
        return namespaces.get(prefix);
    }

    @Override
    public String getPrefix(String namespaceURI) {
        Iterator<String> prefixes = getPrefixes(namespaceURI);
        // When several prefixes map to one URI, the one returned follows the map's iteration
        // order.
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        if (namespaceURI == null) {
            throw new IllegalArgumentException("namespaceURI is null");
        }
        List<String> prefixes = new ArrayList<String>();
        if (XMLConstants.XML_NS_URI.equals(namespaceURI)) {
            prefixes.add(XMLConstants.XML_NS_PREFIX);
        } else if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespaceURI)) {
            prefixes.add(XMLConstants.XMLNS_ATTRIBUTE);
        } else {
            // A URI bound to no prefix leaves the list empty, so getPrefix returns null.
            for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                if (namespaceURI.equals(entry.getValue())) {
                    prefixes.add(entry.getKey());
                }
            }
        }
        return prefixes.iterator();
    }
}
