package com.oracle.ics.abstraction.api.operation.osb;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.xmlns.adapters.cloud.ApplicationInstanceDocument;

import java.util.HashMap;
import java.util.Map;

import oracle.ics.common.threadlocal.ThreadLocalProvider;

import org.apache.xmlbeans.XmlObject;
import org.xmlsoap.schemas.wsdl.DefinitionsDocument;

/**
 * Static helpers that cache parsed XML per thread through ThreadLocalProvider, so the same
 * resource is parsed once per thread. Key is private, so only these methods fill the two maps.
 */
public class ICSOSBProjectActivationBean {

  private enum Key implements ThreadLocalProvider.ThreadLocalKey { PARSED_RESOURCE, PARSED_WSDL }

  private ICSOSBProjectActivationBean() { }

  public static XmlObject parseResource(ICSAppInstance resource) throws ICSAbstractionException {
    // get the code of the resource to be used as parsed map key
    String code = resource.getCode();

    // first get the hash map of parsed resources
    ThreadLocalProvider provider = ThreadLocalProvider.getInstance();
    Map<String, XmlObject> parsedResourceHashMap = (Map<String, XmlObject>)provider.get(Key.PARSED_RESOURCE);

    // The map is created on first use in each thread and kept for later calls on that thread.
    if(parsedResourceHashMap == null) {
      parsedResourceHashMap = new HashMap<String, XmlObject>();
      provider.put(Key.PARSED_RESOURCE, parsedResourceHashMap);
    }

    // get the parsed resource xml doc from the hash map.
    // xml doc will be null if not parsed yet.
    ApplicationInstanceDocument appinstanceEntryDoc = (ApplicationInstanceDocument)parsedResourceHashMap.get(code);

    // if xml doc is not yet parsed then parse the resource into xml object
    if(appinstanceEntryDoc == null) {
      appinstanceEntryDoc = getApplicationInstanceDocument(resource.getContent());
      // update (or insert) the hashmap with latest parsed xml object
      parsedResourceHashMap.put(code, appinstanceEntryDoc);
    }

    return appinstanceEntryDoc;
  }

  public static XmlObject parseResource(String wsdlPath, String wsdlContent) throws ICSAbstractionException {
    // first get the hash map of parsed resources
    ThreadLocalProvider provider = ThreadLocalProvider.getInstance();
    Map<String, XmlObject> parsedWsdlHashMap = (Map<String, XmlObject>)provider.get(Key.PARSED_WSDL);

    if(parsedWsdlHashMap == null) {
      parsedWsdlHashMap = new HashMap<String, XmlObject>();
      provider.put(Key.PARSED_WSDL, parsedWsdlHashMap);
    }

    // get the parsed resource xml doc from the hash map.
    // xml doc will be null if not parsed yet.
    DefinitionsDocument wsdlDoc = (DefinitionsDocument)parsedWsdlHashMap.get(wsdlPath);

    // if xml doc is not yet parsed then parse the resource into xml object
    if(wsdlDoc == null) {
      wsdlDoc = getDefinitionsDocument(wsdlContent);
      // update (or insert) the hashmap with latest parsed xml object
      parsedWsdlHashMap.put(wsdlPath, wsdlDoc);
    }

    return wsdlDoc;
  }

  private static ApplicationInstanceDocument getApplicationInstanceDocument(String content) throws ICSAbstractionException {
    try {
      ApplicationInstanceDocument appinstanceEntryDoc =
        ApplicationInstanceDocument.Factory.parse(content);
      return appinstanceEntryDoc;
    }
    catch(Exception e) {
      // Every parse exception is wrapped in ICSAbstractionException, so callers see a single
      // checked type.
      throw new ICSAbstractionException(e);
    }
  }

  private static DefinitionsDocument getDefinitionsDocument(String content) throws ICSAbstractionException {
    try {
      DefinitionsDocument wsdlDoc = DefinitionsDocument.Factory.parse(content);
      return wsdlDoc;
    }
    catch(Exception e) {
      throw new ICSAbstractionException(e);
    }
  }
}
