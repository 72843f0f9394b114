package oracle.ics.common.utils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

/**
 * Hands out XML factories. Each call gives a new factory, because callers set features on it.
 */
public final class XMLUtils {

  private static final XMLUtils INSTANCE = new XMLUtils();

  private XMLUtils() {
  }

  public static XMLUtils getInstance() {
    return INSTANCE;
  }

  /** A namespace-aware factory of the configured JAXP implementation. */
  public DocumentBuilderFactory getDocumentBuilderFactory() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory;
  }

  /** A namespace-aware factory of the JDK's own parser, whatever JAXP implementation is configured. */
  public DocumentBuilderFactory getJXDocumentBuilderFactory() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
    factory.setNamespaceAware(true);
    return factory;
  }

  public TransformerFactory getTransformerFactory() {
    return TransformerFactory.newInstance();
  }
}
