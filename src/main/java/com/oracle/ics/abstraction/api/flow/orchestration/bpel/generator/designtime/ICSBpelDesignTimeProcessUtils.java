/*
 * Design-time helpers for building a BPEL process. They register namespace prefixes, create a
 * process and record it by name with its generation variables, and give the process a catch-all
 * fault handler. They also import API libraries, generate the custom XPath function config, and
 * pick out deployable resources by type. Most state flows through the shared
 * ICSOrchestrationGenerationVariables and per-process ICSBpelGenerationVariables.
 * createBpelProcess must run before importUsedAPILibraries, because the latter looks up the
 * process by the name it was registered under. Generated artifacts are added to the orchestration
 * variables as composite-only resources.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowCommonNamespaceMap;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowCommonNamespaceMaps;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWadl;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXml;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.common.resources.JarFile;
import com.oracle.ics.abstraction.api.common.resources.Method;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityOrCompensateContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TFaultHandlers;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TJs;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.xml.sax.SAXException;

/**
 * Holds no fields, so one instance can serve any number of processes; the constructor is
 * package-private, so instances are created only from within this package.
 */
public class ICSBpelDesignTimeProcessUtils {
    ICSBpelDesignTimeProcessUtils() {}

    /**
     * Fills the process's prefix-to-URI map with a fixed set of prefixes, then the flow
     * definition's common namespaces; because Map.put replaces existing values, a common namespace
     * with the same prefix as a fixed one wins.
     */
    public void addRequiredNamespaces(ICSBpelGenerationVariables bpelCommonVars) {
        Map<String, String> namespaces = bpelCommonVars.getNamespaces();

        namespaces.put("bpws", "http://schemas.xmlsoap.org/ws/2003/03/business-process/");
        namespaces.put("ora", "http://schemas.oracle.com/xpath/extension");
        namespaces.put("bpelx", "http://schemas.oracle.com/bpel/extension");
        namespaces.put("xp20", "http://www.oracle.com/XSL/Transform/java/oracle.tip.pc.services.functions.Xpath20");
        namespaces.put("tcontext", "http://xmlns.oracle.com/ics/tracking/ics_tracking_context.xsd");
        namespaces.put("icssch", "http://xmlns.oracle.com/ics/scheduler");
        namespaces.put("icsworker", "http://xmlns.oracle.com/ics/scheduler/worker");
        namespaces.put("icspulltracking", "http://xmlns.oracle.com/ics/scheduler/pull/tracking");
        namespaces.put("bpelcontext", "http://xmlns.oracle.com/ics/scheduler/bpelcontext");
        namespaces.put("oraext", "http://www.oracle.com/XSL/Transform/java/oracle.tip.pc.services.functions.ExtFunc");
        namespaces.put("icsfault", "http://www.oracle.com/2014/03/ics/fault");
        namespaces.put("insightcontext", "http://xmlns.oracle.com/procmon");
        namespaces.put("schedparam", "http://xmlns.oracle.com/ics/scheduler/scheduleparameter");
        namespaces.put("ics_anytype", "http://xmlns.oracle.com/ICS/AnyType");
        namespaces.put("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        namespaces.put("oic", "http://www.oracle.com/oic/xpath-functions");

        // getIcsFlowDef must not be null here; a missing common map, a null list or an empty list
        // all leave only the fixed prefixes.
        ICSFlowCommonNamespaceMaps icsCommonNamespaceMaps =
            bpelCommonVars.getIcsFlowDef().getIcsCommonNamespaceMap();
        if (icsCommonNamespaceMaps != null &&
            icsCommonNamespaceMaps.getCommonNamespaceMap() != null &&
            !icsCommonNamespaceMaps.getCommonNamespaceMap().isEmpty()) {
            for (ICSFlowCommonNamespaceMap icsCommonNamespaceMap : icsCommonNamespaceMaps.getCommonNamespaceMap()) {
                namespaces.put(icsCommonNamespaceMap.getPrefix(), icsCommonNamespaceMap.getNamespace());
            }
        }
    }

    /**
     * Copies each prefix-to-URI pair into qMap as an attribute-name QName and then clears the
     * source map, so a second call with the same map adds nothing. Any exception is logged, not
     * thrown; entries copied before the failure stay in qMap and the source map is then not
     * cleared.
     */
    public void addNamespaces(Map<QName, String> qMap, Map<String, String> namespaces) {
        String prefix=null;
        try {
            if (namespaces != null &&
                namespaces.size() > 0) {
                for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
                    prefix = namespace.getKey();
                    // A key that already carries a colon is used as the name unchanged; otherwise
                    // it becomes an xmlns declaration, e.g. "bpws" gives the QName "xmlns:bpws"
                    // mapped to its URI.
                    if (prefix.contains(":")) {
                        qMap.put(new QName(prefix), namespace.getValue());
                    } else {
                        qMap.put(new QName("xmlns:" + prefix), namespace.getValue());
                    }
                }
                // Clearing empties the caller's map, so entries are handed over once rather than
                // re-added on later calls.
                namespaces.clear();
            }

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Unable to add namespaces to the process", new Object[] {e});
        }
    }

    /**
     * Creates the named process, derives its target namespace and registers both the process and a
     * new ICSBpelGenerationVariables under that name in the orchestration variables, where later
     * steps find them.
     */
    public TProcess createBpelProcess(String bpelProcessName, ICSOrchestrationGenerationVariables orchCommonVars) {
        // create the process
        TProcess bpelProcess = ICSBpelCreationUtils.getProcessUtils().createProcess(bpelProcessName);

        // set the targetnamespace
        String targetNamespace = orchCommonVars.getTargetNameSpace() + "/" + bpelProcessName;
        bpelProcess.setTargetNamespace(targetNamespace);

        ICSBpelGenerationVariables bpelCommonVars = new ICSBpelGenerationVariables(bpelProcessName, orchCommonVars);

        orchCommonVars.addBpelProcess(bpelProcessName, bpelProcess);
        orchCommonVars.addBpelCommonVars(bpelProcessName, bpelCommonVars);

        return bpelProcess;
    }

    /**
     * Makes sure the process has fault handlers, a catchAll and a sequence inside it, reusing any
     * that already exist. An error hospital activity is then created into that sequence only when
     * it is empty, so calling this twice does not add a second one. Any failure is logged and
     * rethrown as ICSAbstractionException under the UNABLE_TO_ADD_CALLBACK_ORCHESTARTION message
     * key.
     */
    public void addBpelProcessFaultHandlers(ICSFlowDef icsFlowDef, TProcess bpelProcess,
                                            ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {

        try {
            if (bpelProcess.getFaultHandlers() == null) {
                bpelProcess.setFaultHandlers(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createFaultHandlers());
            }
            TFaultHandlers bpelFaultHandlers = bpelProcess.getFaultHandlers();

            // find if the main catch all block is already defined or not.
            TSequence catchAllSequence = null;
            if (bpelFaultHandlers.getCatchAll() != null) {
                TActivityOrCompensateContainer catchAll = bpelFaultHandlers.getCatchAll();
                catchAllSequence = catchAll.getSequence();
            }

            // Still null either when there is no catchAll or when a catchAll exists without a
            // sequence.
            if (catchAllSequence == null ) {
                // Create the sequence in catch all of the main process
                catchAllSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("ora_CatchAllSequence", null);
                // An existing catchAll is kept and only gets the new sequence; otherwise a new
                // catchAll wrapping the sequence is set.
                if (bpelFaultHandlers.getCatchAll() != null) {
                    bpelFaultHandlers.getCatchAll().setSequence(catchAllSequence);
                } else {
                    bpelFaultHandlers.setCatchAll(ICSBpelCreationUtils.getFaultHandlingActivitiesUtils().createCatchAll(catchAllSequence));
                }
            }

            // The sequence's own activity list is passed on, so the error hospital activity is
            // created directly into the catch-all sequence.
            List<Object> catchAllActvity = catchAllSequence.getActivity();
            // The error hospital activity is added only if the catch all sequence is still empty
            if (catchAllActvity.size() <= 0) {
                ICSBpelDesignTimeUtils.getActivityUtils()
                                      .createErrorHospitalActivity("ora", icsFlowDef, bpelCommonVars,
                                                                   catchAllActvity, new ICSBpelGenerationCustomParameter(),
                                                                   true);
            }
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_TO_ADD_CALLBACK_ORCHESTARTION,
                                        new Object[] {e.getMessage()});
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                                                  AbstractionAPIMessageKeys.UNABLE_TO_ADD_CALLBACK_ORCHESTARTION.toString()),
                                              e, AbstractionAPIMessageKeys.UNABLE_TO_ADD_CALLBACK_ORCHESTARTION.toString());


        }
    }

    /**
     * For each API library used by the process, this reads the stored copy by code and version. It
     * turns the top-level .js files of each of its jars into js imports and composite-only
     * resources, and parses the stored library's methods. It then checks that every method the
     * flow refers to exists in the stored library with a matching classification and parameter
     * types. The first method that fails stops the import with an exception.
     */
    public void importUsedAPILibraries(ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace("Entering the method importUsedAPILibraries", new Object[] {});

        // Iterates over a copy of the used libraries' values rather than the map's live view.
        List<APILibrary> libraryList =
            new ArrayList<APILibrary>(bpelCommonVars.getUsedAPILibraries().values());

        // The process is looked up by the name createBpelProcess registered it under.
        TProcess bpelProcess = bpelCommonVars.getOrchCommonVars().getBpelProcess(bpelCommonVars.getBpelProcessname());
        for (APILibrary xmlLibrary : libraryList) {
            String apiLibraryCode = xmlLibrary.getCode();
            String apiLibraryVersion = xmlLibrary.getVersion();

            Diag.ABSTRACTION_API.trace("Code:" + apiLibraryCode +  "Version:" + apiLibraryVersion, new Object[] {});
            //read from db : first need to read the library from the db
            APILibrary dbLibrary =
                (APILibrary)ICSPersistenceManagerFactory.getPersistenceManagerV2()
                                                        .readAPILibrary(apiLibraryCode, apiLibraryVersion, "ICSAdmin");
            //Add the API Library js resources to the jar
            String jsFolderPath =
                "js" + File.separator + apiLibraryCode.trim() + "_" + apiLibraryVersion.trim();
            // Every jar of the stored library is processed; jsFolderPath trims code and version,
            // e.g. " MATH " and "1.0" give "js/MATH_1.0" with a "/" separator.
            List<JarFile> jarFiles = dbLibrary.getJarFiles();
            for (JarFile jar : jarFiles) {
                try {
                    List<ICSResource> apiLibraryResources =
                        processAPILibraryArtifacts(jsFolderPath, jar, bpelProcess);
                    // Any jar failure is logged and rethrown under ERROR_IMPORTING_LIBRARY,
                    // aborting the remaining jars and libraries.
                    bpelCommonVars.getOrchCommonVars().addToCompositeOnlyResource(apiLibraryResources);
                } catch (Exception e) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_IMPORTING_LIBRARY, new Object[] {e.getMessage()});
                    throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                                                          AbstractionAPIMessageKeys.ERROR_IMPORTING_LIBRARY.toString()),
                                                      e, AbstractionAPIMessageKeys.ERROR_IMPORTING_LIBRARY.toString());

                }
            }
            // Parse errors are only logged; validation below then runs against whatever methods
            // the stored library already holds.
            try {
                ICSJDBCResourceUtils.readLibraryMethodsFromContent(dbLibrary);
            } catch (IOException | ParserConfigurationException | SAXException e) {
                Diag.ABSTRACTION_API.severe("Library parsing errored: "+e, new Object[] {});
            }
            //Verify ApiLibrary Metadata
              for (Method xmlMethod: xmlLibrary.getMethods()) {
                  Diag.ABSTRACTION_API.trace("xmlMethod name: "+xmlMethod.getMethodName(), new Object[] {});
                  // The first flag records that some stored method has the same name. The second
                  // records that one also matches in classification, parameter types and name; the
                  // two flags choose between the two error messages below.
                  boolean isMethodValidationSuccess=Boolean.FALSE;
                  boolean isMethodNameValidationSuccess=Boolean.FALSE;
                  for(Method dbMethod : dbLibrary.getMethods()) {
                      Diag.ABSTRACTION_API.trace("dbMethod name: "+dbMethod.getMethodName(), new Object[] {});
                      // Only the first classification of the flow's method is compared; an empty
                      // classification list on the flow side throws here.
                      Diag.ABSTRACTION_API.trace("XML ClassificationType :"+xmlMethod.getMultipleClassification().get(0), new Object[] {});
                      if(null!=xmlMethod.getMethodName() && null!=dbMethod.getMethodName()
                         && xmlMethod.getMethodName().equals(dbMethod.getMethodName())){
                          isMethodNameValidationSuccess=Boolean.TRUE;
                      }
                      // Classification matches when the stored method's non-empty classification
                      // list contains that first flow classification.
                      if(null!=dbMethod.getMultipleClassification() && dbMethod.getMultipleClassification().size()>0
                         && dbMethod.getMultipleClassification().contains(xmlMethod.getMultipleClassification().get(0))){
                          // Walks the stored method's parameters, looks each name up in the flow
                          // method's map and compares types ignoring case. A missing name or
                          // different type ends the walk with false. Parameters present only on
                          // the flow side are not checked: stored {a:String, b:int} against flow
                          // {a:string, b:INT, c:x} passes.
                          boolean isParameterTypeCheckSucc = Boolean.FALSE;//Success only if every DB method argument type matches the XML method argument type
                          if(!dbMethod.getInputParamsMap().isEmpty()) {
                              for(Map.Entry<String, String> paramMap : dbMethod.getInputParamsMap().entrySet()){
                                  Diag.ABSTRACTION_API.trace("ParamName : "+paramMap.getKey(), new Object[] {});
                                  String xmlParamType=xmlMethod.getInputParamsMap().get(paramMap.getKey());
                                  String dbParamType=paramMap.getValue();
                                  Diag.ABSTRACTION_API.trace("xmlParamType : "+xmlParamType+ "dbParamType: "+dbParamType , new Object[] {});
                                  if(null!=xmlParamType && null!=dbParamType &&
                                     xmlParamType.equalsIgnoreCase(dbParamType)){
                                      isParameterTypeCheckSucc=Boolean.TRUE;

                                  }else{
                                      isParameterTypeCheckSucc=Boolean.FALSE;
                                      break;
                                  }
                              }
                          }else{
                              // A stored method without parameters matches on parameters whatever
                              // the flow method declares.
                              isParameterTypeCheckSucc=Boolean.TRUE;
                          }
                          // A full match also needs equal names; the break stops scanning further
                          // stored methods once one fits.
                          if(isParameterTypeCheckSucc && null!=xmlMethod.getMethodName()
                             && xmlMethod.getMethodName().equals(dbMethod.getMethodName())){
                              isMethodValidationSuccess=Boolean.TRUE;
                              break;
                          }

                      }
                  }
                  // No stored method with this name: fail with IMPORTING_LIBRARY_VALIDATION_FAIL,
                  // formatting code, version and method name into the message.
                  if(!isMethodNameValidationSuccess){
                      String[] params =
                          new String[] { xmlLibrary.getCode(), xmlLibrary.getVersion(), xmlMethod.getMethodName() };
                      throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                                                                              AbstractionAPIMessageKeys.IMPORTING_LIBRARY_VALIDATION_FAIL.toString())).format(params),
                                                        AbstractionAPIMessageKeys.IMPORTING_LIBRARY_VALIDATION_FAIL.toString());
                  }
                  // A same-named method exists but none matched classification and parameters, so
                  // fail with the signature-mismatch message using the same three arguments.
                  if(!isMethodValidationSuccess){
                      String[] params =
                          new String[] { xmlLibrary.getCode(), xmlLibrary.getVersion(), xmlMethod.getMethodName() };
                      throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                                                                              AbstractionAPIMessageKeys.IMPORTING_LIBRARY_VALIDATION_FAIL_SIGNATURE_MISMATCH.toString())).format(params),
                                                        AbstractionAPIMessageKeys.IMPORTING_LIBRARY_VALIDATION_FAIL_SIGNATURE_MISMATCH.toString());
                  }

              }
        }
    }

    /**
     * Reads the jar bytes as a jar stream. Each entry whose name has no "/" and ends with ".js"
     * gets a js import in the process and becomes a generic resource under the library's js
     * folder. Nested or non-js entries are skipped. Failures are rethrown as
     * ICSAbstractionException, wrapping any other exception type.
     */
    private List<ICSResource> processAPILibraryArtifacts(String jsFolderPath, JarFile jar,
                                                           TProcess bpelProcess) throws ICSAbstractionException {
        List<ICSResource> apiLibraryArtifacts = new ArrayList<ICSResource>();
        try {
            try (ByteArrayInputStream bais = new ByteArrayInputStream(jar.getContent());
                JarInputStream jarInputStream = new JarInputStream(bais)) {
                // One 1 KB buffer is reused for every entry read.
                byte[] buffer = new byte[1024];
                JarEntry entry =null;

                // getNextJarEntry positions the stream at that entry's data, so the read loop
                // below consumes only the current entry's bytes.
                while ((entry = jarInputStream.getNextJarEntry()) != null) {
                    /** Adding top-level js files inside jar file to BPEL**/
                     if (!entry.getName().contains("/") && entry.getName().endsWith(".js")) {

                     // The import is added before the bytes are read, so the process gets the
                     // import even if the read that follows fails.
                     addJStoBpel(jsFolderPath, entry.getName(), bpelProcess);

                     //Adding js files to the jar
                    
                    String fileName =jsFolderPath+File.separator+ entry.getName();
                    
                    // Reading the jar stream itself yields the current entry's content until read
                    // returns -1 at the entry's end.
                    InputStream is = jarInputStream;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        int len = 0;
                        while ((len = is.read(buffer)) > 0) {
                            baos.write(buffer, 0, len);
                        }
                    } finally {
                        baos.flush();
                        baos.close();
                    }
                    ICSGenericResource apiLibraryResource = new ICSGenericResource();
                    // The path places the file under the library folder, e.g.
                    // "js/MATH_1.0/util.js".
                    apiLibraryResource.setBinaryContent(baos.toByteArray());
                    apiLibraryResource.setPath(fileName);
                    apiLibraryArtifacts.add(apiLibraryResource);
                     }
                }
            }
        } catch (Exception e) {
            if (e instanceof ICSAbstractionException) {
                throw (ICSAbstractionException)e;
            } else {
                throw new ICSAbstractionException(e);
            }

        }
        return apiLibraryArtifacts;
    }


    /**
     * Adds a js import whose path is the library folder joined with the file name by the platform
     * separator, matching the resource path written for the same file.
     */
    private void addJStoBpel(String jsFolderPath, String jsFileName, TProcess bpelProcess) {

        TJs createImport = new TJs();
        createImport.setImport(jsFolderPath + File.separator + jsFileName);
        bpelProcess.addJs(createImport);

    }
    
    
    /**
     * Runs only when custom XPath functions are used. Each function's Java source and class
     * resources are added as composite-only resources and a function entry is appended to a fresh
     * soa-xpath-functions document. The document is pretty-printed with a 4-space indent and
     * stored uncompressed at the fixed META-INF path. Any failure is wrapped as
     * ICSAbstractionException.
     */
    public void addCustomXpaths(ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException{
        /** Ext-soa-xpath-functions-config.xml **/
        if (orchCommonVars.getIcsCustomXpathsUsed().size() > 0) {
            try {
                
                XmlObject configXml =
                    XmlObject.Factory.parse("<soa-xpath-functions version=\"11.1.1\" xmlns=\"http://xmlns.oracle.com/soa/config/xpath\"></soa-xpath-functions>");

                for (ICSOrchestrationGenerationVariables.ICSCustomXPaths icsCustomXpath
                     : orchCommonVars.getIcsCustomXpathsUsed()) {
                    //Add Java source bodies
                    for(ICSResource javaSourceRes: icsCustomXpath.getClassBodyResource()){
                        orchCommonVars.addToCompositeOnlyResource(javaSourceRes);
                    }
                    //Add Java class definitions
                    for(ICSResource javaClassRes: icsCustomXpath.getClassResource()){
                        orchCommonVars.addToCompositeOnlyResource(javaClassRes);
                    }
                    addEntryToCustomXpathConfig(configXml, icsCustomXpath);
                }
                XmlOptions opts = new XmlOptions();
                opts.setSavePrettyPrint();
                opts.setSavePrettyPrintIndent(4);
                String xmlContent = configXml.xmlText(opts);

                ICSGenericResource configXMLResource = new ICSGenericResource();
                configXMLResource.setPath("SCA-INF/classes/META-INF/ext-soa-xpath-functions-config.xml");
                // getBytes without a charset encodes with the platform default charset.
                configXMLResource.setBinaryContent(xmlContent.getBytes());
                configXMLResource.setContentCompressed(false);

                orchCommonVars.addToCompositeOnlyResource(configXMLResource);
            } catch(Exception e) {
                throw new ICSAbstractionException(e);
            }

            
        }
    }
    
    /**
     * Appends one function element to the root of configXml with a cursor. The children are
     * written in order: className, an optional return, an optional params list, then desc and
     * detail. If the root is not found, nothing is added.
     */
    private void addEntryToCustomXpathConfig(XmlObject configXml, ICSOrchestrationGenerationVariables.ICSCustomXPaths icsCustomXpath) throws ICSAbstractionException{
        String XMLNS = "http://xmlns.oracle.com/soa/config/xpath";
        
        QName FUNCTION_TAG = new QName(XMLNS, "function");
        QName CLASSNAME_TAG = new QName(XMLNS, "className");
        QName RETURN_TAG = new QName(XMLNS, "return");
        QName PARAMS_TAG = new QName(XMLNS, "params");

        QName PARAM_TAG = new QName(XMLNS, "param");
        QName DESC_TAG = new QName(XMLNS, "desc");
        QName DETAIL_TAG = new QName(XMLNS, "detail");
        
        
        try {
            // The "*:" wildcard matches the root element whatever its namespace.
            String soaFunctionsXpath = "*:soa-xpath-functions";
            XmlObject[] xmlObjs = configXml.selectPath(soaFunctionsXpath);
            if(xmlObjs.length > 0){
                XmlCursor cur = xmlObjs[0].newCursor();
                // Moving to the root's end token makes the new function element its last child.
                cur.toEndToken();
                // beginElement leaves the cursor inside the new element, so the following
                // attributes, namespace and children go into function.
                cur.beginElement(FUNCTION_TAG);
                // The name is qualified with the icsx prefix declared on the same element, e.g.
                // function "concatAll" becomes "icsx:concatAll".
                cur.insertAttributeWithValue("name",
                                                               "icsx:" + icsCustomXpath.getFunctionName());
                cur.insertNamespace("icsx", icsCustomXpath.getFunctionNamespace());
                cur.insertElementWithText(CLASSNAME_TAG,
                                          icsCustomXpath.getPackageName()+"."+icsCustomXpath.getClassName());
                // A return element is written only when the return type is not "void", compared
                // ignoring case.
                if (!"void".equalsIgnoreCase(icsCustomXpath.getReturnType())) {
                    cur.beginElement(RETURN_TAG);
                    cur.insertAttributeWithValue("type", icsCustomXpath.getReturnType());

                    // These moves take the cursor out of return and back to the end of function,
                    // so the next insertions land after return inside function.
                    cur.toParent();
                    cur.toParent();
                    cur.toEndToken();
                }
                if (icsCustomXpath.getArgList() != null &&
                    icsCustomXpath.getArgList().size() > 0) {
                    // Parameters are written in the iteration order of the argument map.
                    cur.beginElement(PARAMS_TAG);
                    int paramCount = 1;
                    for (Map.Entry<String, String> param: icsCustomXpath.getArgList().entrySet()) {
                        cur.beginElement(PARAM_TAG);
                        cur.insertAttributeWithValue("name", param.getKey());
                        cur.insertAttributeWithValue("type", param.getValue());

                        if (icsCustomXpath.getOptionalArgs() != null &&
                            icsCustomXpath.getOptionalArgs().contains(param.getKey())) {
                            // Names listed as optional get minOccurs="0"; the others carry no
                            // minOccurs attribute.
                            cur.insertAttributeWithValue("minOccurs", "0");
                        }
                        // Returns the cursor to the end of params so the next param is appended
                        // after this one.
                        cur.toParent();
                        cur.toParent();
                        cur.toEndToken();
                        paramCount++;
                    }
                    // Leaves params and returns to the end of function before desc and detail are
                    // added.
                    cur.toParent();
                    cur.toParent();
                    cur.toEndToken();
                }
                cur.insertElementWithText(DESC_TAG, icsCustomXpath.getDesc());
                cur.insertElementWithText(DETAIL_TAG, icsCustomXpath.getDetail());
                // Moves the cursor back to the end of the root, the position another entry would
                // start from.
                cur.toParent();
                cur.toParent();
                cur.toEndToken();

                // Releases the cursor once the entry is complete.
                cur.dispose();


            }
        }catch (Exception e) {
            throw new ICSAbstractionException(e);
        }


        
        
    }
    
    /**
     * Returns, in the map's value order, the resources whose type id is WSDL, XMLSchema, XSLT,
     * JCA, XML or WADL (ignoring case), cast to the matching class. A resource whose class differs
     * from its type id causes a ClassCastException. An empty map gives an empty list.
     */
    public List<ICSResource> addFilteredResourcesListFromResourceMap(Map<String, ICSResource> resourceMap) {
        List<ICSResource> resourceList = new ArrayList<ICSResource>();
        Collection<ICSResource> resValueCollection = resourceMap.values();
        Iterator<ICSResource> itrerator = resValueCollection.iterator();
        while (itrerator.hasNext()) {
            ICSResource iCSResource = itrerator.next();
            if (iCSResource.getTypeId() != null &&
                iCSResource.getTypeId().equalsIgnoreCase("WSDL")) {
                ICSWsdl icsWsdl = (ICSWsdl)iCSResource;
                resourceList.add(icsWsdl);
            } else if (iCSResource.getTypeId() != null &&
                       iCSResource.getTypeId().equalsIgnoreCase("XMLSchema")) {
                ICSXsd icsXsd = (ICSXsd)iCSResource;
                resourceList.add(icsXsd);
            } else if (iCSResource.getTypeId() != null &&
                       iCSResource.getTypeId().equalsIgnoreCase("XSLT")) {
                ICSXslt icsXslt = (ICSXslt)iCSResource;
                resourceList.add(icsXslt);
            } else if (iCSResource.getTypeId() != null &&
                       iCSResource.getTypeId().equalsIgnoreCase("JCA")) {
                ICSJca icsJca = (ICSJca)iCSResource;
                resourceList.add(icsJca);
            } else if (iCSResource.getTypeId() != null &&
                       iCSResource.getTypeId().equalsIgnoreCase("XML")) {
                ICSXml icsXml = (ICSXml)iCSResource;
                resourceList.add(icsXml);
            } else if (iCSResource.getTypeId() != null &&
                       iCSResource.getTypeId().equalsIgnoreCase("WADL")) {
                ICSWadl icsWadl = (ICSWadl)iCSResource;
                resourceList.add(icsWadl);
            } else if (iCSResource.getTypeId() == null &&
                       iCSResource instanceof ICSGenericResource) {
                ICSGenericResource icsGenericResource  = (ICSGenericResource)iCSResource;
                // An untyped generic resource is kept when its path ends in "data" or "ser", with
                // no dot required, so "mydata" also qualifies.
                if (icsGenericResource.getPath() != null &&
                    (icsGenericResource.getPath().endsWith("data") ||
                    icsGenericResource.getPath().endsWith("ser"))) {
                    resourceList.add(icsGenericResource);
                }
                // A path ending in "sql" is also kept unless it is the literal text "null"; a path
                // cannot satisfy both checks, so no resource is added twice.
                if (icsGenericResource.getPath() != null &&
                    !icsGenericResource.getPath().equalsIgnoreCase("null") &&
                    icsGenericResource.getPath().endsWith("sql")) {
                    resourceList.add(icsGenericResource);
                }
            }
        }
        return resourceList;
    }
}
