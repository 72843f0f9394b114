/*
 * Turns each dependent XPath API declared on a flow into a generated Java class that exposes the
 * API as a custom XPath function. It compiles that class in memory and registers its source,
 * bytecode, namespace and XML-typed signature with the orchestration generation variables.
 * processDependentXPathApis drives this for each API through addDependentAPIJavaClass, which gets
 * the source text from createCustomXpathExecutorClass. addDependentXPathAPILibrary separately
 * records each API as an XPATH-classified method of an API library on the BPEL generation
 * variables. returnDependentXPathAPIsinDoc reads the comma-separated values of the
 * dependent-xpath-apis property elements of a project document and drops repeated entries. The
 * static initializer fills three lookup tables keyed by the same six type names, which the class
 * and source generation use.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDependentXPathAPI;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.Method;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.util.InMemoryCompiler;

import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DependentXpathAPIUtils {
    private static final String BOOLEAN = "boolean";
    private static final String STRING = "string";
    private static final String INTEGER = "int";
    private static final String FLOAT = "float";
    private static final String DOUBLE = "double";
    private static final String ANYTYPE = "anyComplexType";
    private static final String VOID = "void";

    /**
     * Maps a declared parameter or return type to the XML type name stored in the registered
     * function signature, with anyComplexType becoming "any". A type name missing from this map
     * yields null.
     */
    private static final Map<String, String> xmlTypeMapping = new HashMap<>();
    /**
     * Boxed Java type for each declared type name, used in the generated signature, in the local
     * declarations and as the class literal passed to exec.call.
     */
    private static final Map<String, String> javaObjectMapping;
    /**
     * MessageFormat patterns in which {0} is replaced by an args.get(n) expression. Each reads the
     * text of the argument's first item and parses it, while anyComplexType passes the argument
     * through unchanged. The int pattern parses a double and casts it, so the text "3.7" becomes
     * 3.
     */
    private static final Map<String, String> javaObjectConversionFromObject;

    /**
     * Resolved once at class load. Both jar paths below are built from it and together form the
     * compile classpath.
     */
    private static final String MW_HOME;
    private static final String FABRIC_RUNTIME_JAR_LOC;
    private static final String ORABPEL_JAR_LOC;
    /**
     * Joins the two jar paths in the classpath string.
     */
    private static final String CLASSPATH_SEPERATOR = ":";

    /**
     * The package-qualified class name is appended to this prefix to form the namespace under
     * which the function is registered.
     */
    private static final String NAMESPACE_CUSTOM_XPATH =
        "http://www.oracle.com/XSL/Transform/java/";
    /**
     * Prepended to each parameter key to form identifiers in the generated code, so a key such as
     * args becomes p_args and does not clash with the generated call method's own parameter and
     * locals.
     */
    private static final String PARAM_NAME_PREFIX = "p_";

    static {
        xmlTypeMapping.put(BOOLEAN, "boolean");
        xmlTypeMapping.put(STRING, "string");
        xmlTypeMapping.put(INTEGER, "int");
        xmlTypeMapping.put(FLOAT, "float");
        xmlTypeMapping.put(DOUBLE, "double");
        xmlTypeMapping.put(ANYTYPE, "any");

        javaObjectMapping = new HashMap<>();
        javaObjectMapping.put(BOOLEAN, "Boolean");
        javaObjectMapping.put(STRING, "String");
        javaObjectMapping.put(INTEGER, "Integer");
        javaObjectMapping.put(FLOAT, "Float");
        javaObjectMapping.put(DOUBLE, "Double");
        javaObjectMapping.put(ANYTYPE, "Object");

        javaObjectConversionFromObject =
            new HashMap<>();
        javaObjectConversionFromObject.put(BOOLEAN,
                                           "Boolean.parseBoolean(oracle.soa.common.util.XMLUtil.getNodeValue(com.collaxa.cube.xml.dom.DOMUtil.getFirstItem({0})))");
        javaObjectConversionFromObject.put(STRING,
                                           "oracle.soa.common.util.XMLUtil.getNodeValue(com.collaxa.cube.xml.dom.DOMUtil.getFirstItem({0}))");
        javaObjectConversionFromObject.put(INTEGER,
                                           "(int)(Double.parseDouble(oracle.soa.common.util.XMLUtil.getNodeValue(com.collaxa.cube.xml.dom.DOMUtil.getFirstItem({0}))))");
        javaObjectConversionFromObject.put(FLOAT,
                                           "Float.parseFloat(oracle.soa.common.util.XMLUtil.getNodeValue(com.collaxa.cube.xml.dom.DOMUtil.getFirstItem({0})))");
        javaObjectConversionFromObject.put(DOUBLE,
                                           "Double.parseDouble(oracle.soa.common.util.XMLUtil.getNodeValue(com.collaxa.cube.xml.dom.DOMUtil.getFirstItem({0})))");
        javaObjectConversionFromObject.put(ANYTYPE, "{0}");

        MW_HOME = ICSCommonUtils.getMWHome();
        FABRIC_RUNTIME_JAR_LOC =
                MW_HOME + "/soa/soa/modules/oracle.soa.fabric_11.1.1/fabric-runtime.jar";
        ORABPEL_JAR_LOC =
                MW_HOME + "/soa/soa/modules/oracle.soa.bpel_11.1.1/orabpel.jar";
    }

    /**
     * @param dependentXpathAPI
     * @param orchCommonVars
     * @throws ICSAbstractionException
     */
    private static void addDependentAPIJavaClass(ICSFlowDependentXPathAPI dependentXpathAPI,
                                                 ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException {

        // Generates, compiles and registers one API. A null package name fails at replace, and
        // processDependentXPathApis turns that failure into an ICSAbstractionException.
        String packageName =
            dependentXpathAPI.getPackageName();
        String className = dependentXpathAPI.getClassName();
        String methodName =
            dependentXpathAPI.getMethodName();
        // Dots become folders, so package a.b gives SCA-INF/src/a/b for the source and
        // SCA-INF/classes/a/b for the class file.
        String srcFolder =
            "SCA-INF/src/" + packageName.replace('.', '/');
        String classFolder =
            "SCA-INF/classes/" + packageName.replace('.', '/');

        String javaSource =
            createCustomXpathExecutorClass(packageName, className, methodName,
                                           dependentXpathAPI.getParamList(),
                                           dependentXpathAPI.getRetParam());

        // The generated source imports engine and XPath types, so these jars must exist under
        // MW_HOME or compilation fails. The other options ask for full debug information and pass
        // an internal javac flag.
        String classpath =
            FABRIC_RUNTIME_JAR_LOC + CLASSPATH_SEPERATOR + ORABPEL_JAR_LOC;
        List<String> optionList = new ArrayList<>();
        optionList.addAll(Arrays.asList(new String[] { "-classpath", classpath }));

        optionList.addAll(Arrays.asList(new String[] { "-g" }));
        optionList.add("-XDuseUnsharedTable");

        // The qualified name passed here must match the package and class declared in the
        // generated source.
        byte[] compiledObject =
            InMemoryCompiler.getByteCode(packageName + "." +
                                         className, javaSource,
                                         optionList);
        ICSGenericResource javaCompiledResouce =
            new ICSGenericResource();
        javaCompiledResouce.setBinaryContent(compiledObject);
        javaCompiledResouce.setPath(classFolder +
                                    "/" + className + ".class");

        ICSGenericResource javaBodyResouce =
            new ICSGenericResource();
        javaBodyResouce.setBinaryContent(javaSource.getBytes());
        javaBodyResouce.setPath(srcFolder + "/" + className +
                                ".java");

        // Parameter types are re-expressed as XML type names for the registered signature. retType
        // stays null when the API declares no return parameter.
        String xpathNamespace =
            NAMESPACE_CUSTOM_XPATH + packageName + "." + className;
        Map<String, String> paramList =
            new HashMap<>();
        for (Map.Entry<String, String> param :
             dependentXpathAPI.getParamList().entrySet()) {
            paramList.put(param.getKey(),
                          xmlTypeMapping.get(param.getValue()));
        }
        String retType =
            dependentXpathAPI.getRetParam() == null ? null :
            xmlTypeMapping.get(dependentXpathAPI.getRetParam().getValue());
        List<ICSResource> javaBodyResources =
            new ArrayList<>();
        javaBodyResources.add(javaBodyResouce);
        List<ICSResource> javaCompiledResources =
            new ArrayList<>();
        javaCompiledResources.add(javaCompiledResouce);


        // Hands everything to the orchestration variables, including the API's value string, in a
        // single ICSCustomXPaths entry.
        orchCommonVars.addIcsCustomXpathUsed(new ICSOrchestrationGenerationVariables.ICSCustomXPaths(javaBodyResources,
                                                                                                     javaCompiledResources,
                                                                                                     packageName,
                                                                                                     className,
                                                                                                     dependentXpathAPI.getMethodName(),
                                                                                                     xpathNamespace,
                                                                                                     paramList,
                                                                                                     retType,
                                                                                                     dependentXpathAPI.getDependentXPathAPIsValueString()));

    }

    /**
     * @param packageName
     * @param className
     * @param functionName
     * @param paramList
     * @param retValue
     * @return Java source for the  Entry point to all custom xpath function
     */
    private static String createCustomXpathExecutorClass(String packageName,
                                                         String className,
                                                         String functionName,
                                                         Map<String, String> paramList,
                                                         Map.Entry<String, String> retValue) {

        // Builds source for an IXPathFunction class with two entry points. A static method named
        // after the function forwards its typed parameters to exec.call on the current script
        // scope. call(context, args) checks the argument count, converts each argument, creates an
        // exec scope on the process's script scope and calls the function there. With no return
        // parameter the return type is void.
        String returnType =
            retValue == null ? VOID :
            javaObjectMapping.get(retValue.getValue());
        // All four builders are filled in one pass over paramList, so signature, declarations,
        // conversions and call arguments line up by position in the map's iteration order. For
        // example, with entries a:string then n:int, the signature is "String p_a, Integer p_n",
        // p_n is set from args.get(1) through the int cast, and the call suffix is ", p_a, p_n".
        StringBuilder argList_signature_for_mapper =
            new StringBuilder();
        StringBuilder argList_declare_for_eb =
            new StringBuilder();
        StringBuilder argList_init_for_eb =
            new StringBuilder();
        StringBuilder argListExpression =
            new StringBuilder();
        // With no parameters no try block is emitted, and call() only checks that args.size() is
        // 0.
        if (paramList.size() > 0) {
            int paramCount = 0;
            argList_init_for_eb.append("                try{\n");
            for (Map.Entry<String, String> param :
                 paramList.entrySet()) {
                // Only the first parameter gets no leading comma.
                argList_signature_for_mapper.append(paramCount ==
                                                    0 ? "" :
                                                    ", ").append(javaObjectMapping.get(param.getValue())).append(" ").append(PARAM_NAME_PREFIX).append(param.getKey());

                String convString =
                    MessageFormat.format(javaObjectConversionFromObject.get(param.getValue()),
                                         "args.get(" + paramCount + ")");

                argList_declare_for_eb.append("                ").append(javaObjectMapping.get(param.getValue())).append(" ").append(PARAM_NAME_PREFIX).append(param.getKey()).append(";\n");


                argList_init_for_eb.append("                    ").append(PARAM_NAME_PREFIX).append(param.getKey()).append(" = ").append(convString).append(";\n");

                // Each entry starts with ", " because this text follows the return-type class
                // literal inside exec.call(...).
                argListExpression.append(", ").append(PARAM_NAME_PREFIX).append(param.getKey());
                ++paramCount;
            }
            // A conversion failure, such as non-numeric text for an int, is rethrown to the caller
            // as XPathFunctionException "Invalid set of arguments".
            argList_init_for_eb.append("                } catch(Exception e) {\n").append("                    e.printStackTrace();\n")
            .append("                    throw new XPathFunctionException(\"Invalid set of arguments\");\n")
            .append("                }\n");
        }

        StringBuilder classBody =
            new StringBuilder();
        // In the static method a void function drops "return " but still passes void.class. call()
        // must return an Object, so it passes Object.class in place of void. An argument count
        // that differs from paramList.size() and any other exception both end as an
        // XPathFunctionException.
        classBody.append("package ").append(packageName).append(";\n\n").append("import com.collaxa.cube.engine.IScriptScope;\n\n").append("import java.util.List;\n\n").append("import oracle.integration.platform.blocks.xpath.XPathContext;\n\n").append("import oracle.fabric.common.xml.xpath.IXPathContext;\n")
            .append("import oracle.fabric.common.xml.xpath.IXPathFunction;\n").append("import oracle.fabric.common.xml.xpath.XPathFunctionException;\n\n").append("public class ").append(className).append(" implements IXPathFunction {\n").append("    public static ").append(returnType).append(" ").append(functionName).append("(").append(argList_signature_for_mapper)
            .append(") throws Exception {\n").append("        IScriptScope exec = (IScriptScope) XPathContext.getJsExecScope();\n").append("        ").append(VOID.equalsIgnoreCase(returnType) ? "" : "return ").append("exec.call(\"")
            .append(functionName).append("\", ").append(returnType).append(".class").append(argListExpression)
            .append(");\n").append("    }\n\n").append("    public Object call(IXPathContext context, List args) throws XPathFunctionException {\n").append("        try {\n").append("            if (args.size() == ").append(paramList.size()).append(") {\n").append(argList_declare_for_eb).append(argList_init_for_eb)
            .append("                com.collaxa.cube.engine.IScriptEngine engine = com.collaxa.cube.engine.ScriptEngine.lookup(\"js\");\n").append("                java.util.Map props = (java.util.Map)context.getVariableValue(null, null, \"xpath-function-data\");\n")
            .append("                com.collaxa.cube.engine.ICubeContext ctx = (com.collaxa.cube.engine.ICubeContext)props.get(\"ICubeContext\");\n")
            .append("                com.collaxa.cube.engine.core.ICubeProcess cubeProcess = com.collaxa.cube.engine.CubeContextHelper.getCubeInstance(ctx).getProcessClass();\n")
            .append("                IScriptScope code = cubeProcess.getJsScope();\n")
            .append("                IScriptScope exec = engine.create(\"exec\", code);\n")
            .append("                return exec.call(\"").append(functionName).append("\", ").append(VOID.equalsIgnoreCase(returnType) ?
                                                                                                     "Object" : returnType).append(".class").append(argListExpression).append(");\n")
            .append("            }\n").append("            else {\n").append("                throw new XPathFunctionException(\"Invalid set of arguments\");\n")
            .append("            }\n").append("        } catch (Exception e) {\n")
            .append("            e.printStackTrace();\n").append("            throw new XPathFunctionException(e.getMessage());\n")
            .append("        }\n").append("    }\n").append("}\n");


        return classBody.toString();
    }

    /**
     * @param orchCommonVars
     * @throws ICSAbstractionException
     */
    public static void processDependentXPathApis(ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException {
        //Process java code for dependent xpath apis

        try {
            // APIs are processed in the flow definition's order. Any failure, including a compile
            // error, is logged with its exception and then replaced by an ICSAbstractionException
            // carrying only the message key, so the original cause is kept only in the log.
            ICSFlowDef icsFlowDef =
                orchCommonVars.getIcsFlowDef();
            for (ICSFlowDependentXPathAPI dependentXpathAPI :
                 icsFlowDef.getDependentXPathAPIs()) {


                addDependentAPIJavaClass(dependentXpathAPI, orchCommonVars);
            }


        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CUSTOM_XPATH_ERRROR,
                                        new Object[] { e });
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.CUSTOM_XPATH_ERRROR);
        }


    }

    /**
     * @param bpelCommonVars
     * @throws ICSAbstractionException
     */
    public static void addDependentXPathAPILibrary(ICSBpelGenerationVariables bpelCommonVars) throws ICSAbstractionException {
        // Creates one APILibrary with a single method for each API, even when several APIs share a
        // library code. The method's jar file name is set to the API's JS file name, and the
        // method is classified as XPATH.
        ICSFlowDef icsFlowDef =
            bpelCommonVars.getIcsFlowDef();
        for (ICSFlowDependentXPathAPI dependentXpathApi :
             icsFlowDef.getDependentXPathAPIs()) {
            APILibrary apiLibrary =
                new APILibrary();
            apiLibrary.setCode(dependentXpathApi.getApiLibraryCode());
            apiLibrary.setVersion(dependentXpathApi.getApiLibraryVersion());
            Method method =
                new Method();
            method.setJarFileName(dependentXpathApi.getJsFileName());
            method.setMethodName(dependentXpathApi.getMethodName());
            method.setInputParamsMap(dependentXpathApi.getParamList());
            method.addClassification(Method.APIClassification.XPATH.toString());
            apiLibrary.getMethods().add(method);
            bpelCommonVars.addUsedAPILibrary(apiLibrary);
        }
    }
    
    
    /*
     * Returns the distinct dependent xpath apis declared in the project document's properties.
     */
    public static List<ICSFlowDependentXPathAPI> returnDependentXPathAPIsinDoc(Document projectXmlDoc) throws ICSAbstractionException{
        Diag.ABSTRACTION_API.trace("Entering the method returnDependentXPathAPIsnDoc",
                new Object[] {  });   
        try {
            // Keyed by the MD5 digest of each entry's text, so identical entries across all
            // matching property elements collapse to the first one. Entries are not trimmed, so
            // "b" and " b" count as different. The list built from the HashMap values has no
            // defined order.
            Map<String,ICSFlowDependentXPathAPI> dependentXpathApisList = new HashMap<>();
            // digest() resets the instance, so each key depends only on the single entry just
            // hashed.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            NodeList nodeList = projectXmlDoc.getElementsByTagName("property");
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element el = (Element)nodeList.item(i);
                // The attribute read is the lowercase "name", while its value is compared ignoring
                // case.
                if(el.hasAttribute("Name".toLowerCase())&&
                   ("dependent-xpath-apis".equalsIgnoreCase(el.getAttribute("Name".toLowerCase())))){
                    String[] dependentXpathApisStrings = el.getAttribute("value").split(",");
                    for(String dependentXpathApisString:dependentXpathApisStrings) {
                      messageDigest.update(dependentXpathApisString.getBytes());
                      // The digest bytes are turned into a String only so they can serve as a map
                      // key.
                      String key = new String(messageDigest.digest());
                      if(!dependentXpathApisList.containsKey(key)){
                          ICSFlowDependentXPathAPI dependentXpathApi = 
                              ICSFlowDependentXPathAPI.getICSFlowDependentXPathAPIFromValueString(dependentXpathApisString);
                          dependentXpathApisList.put(key, dependentXpathApi);
                      }
                    }
                    
                }
            }
            Diag.ABSTRACTION_API.trace("Exiting the method returnDependentXPathAPIsnDoc",
                               new Object[] {    });
            return new ArrayList<>(dependentXpathApisList.values());
        }
        catch (Exception e) {
            // Any failure, including a bad value string rejected by
            // getICSFlowDependentXPathAPIFromValueString, is rethrown wrapped in an
            // ICSAbstractionException.
            Diag.ABSTRACTION_API.trace("Faulted in the method returnDependentXPathAPIsnDoc", new Object[] { });
            throw new ICSAbstractionException(e);
        }
        
    }
}
