/*
 * Shared static helpers for generating BPEL from stitch statements. Two custom XPath functions are
 * assembled once at class load from class, source and library files under the installation home,
 * and are handed to the orchestration variables on request. String builders produce
 * getVariableData and countNodes calls, a JSON list of namespace prefixes, and an XPath whose last
 * step has its predicates removed. generateCopyInLoopCode emits an initializing assign followed by
 * a while loop that copies source nodes to the target one position at a time, bounded by a count
 * variable named by getVarFromCountName.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity.stitch.statement;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables.ICSCustomXPaths;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.stream.JsonGenerator;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

import org.jaxen.JaxenHandler;
import org.jaxen.expr.DefaultXPathFactory;
import org.jaxen.expr.LocationPath;
import org.jaxen.expr.NameStep;
import org.jaxen.expr.Step;
import org.jaxen.expr.XPathExpr;
import org.jaxen.saxpath.SAXPathException;
import org.jaxen.saxpath.XPathReader;
import org.jaxen.saxpath.helpers.XPathReaderFactory;

public class ICSStitchUtility {

    /**
     * Built by the first static block below and left null if any of its files cannot be read,
     * since that block only logs the exception. This field and the next are declared above both
     * blocks, and static initializers run in textual order, so the explicit null here is applied
     * before the blocks assign the real value; moving these declarations below the blocks would
     * reset them to null.
     */
    private static ICSCustomXPaths insertMissingNodesXPathFunction = null;

    /**
     * Built by the second static block; null if that block failed.
     */
    private static ICSCustomXPaths isElementEmptyXPathFunction = null;

    /**
     * Name of the BPEL variable that the loop from generateCopyInLoopCode compares its counter
     * against; this class does not declare it, so the caller must.
     */
    private static String varFromCountName = "var_ca_count_from";

    /**
     * Returned by isUseCopyList; nothing in this class changes it.
     */
    private static boolean useCopyList = false;

    static {
        // The three compiled class files, the source file and the jar are each read in full; if
        // any read throws, nothing after it runs and the function field stays null.
        try {
            String packageName = "oracle.apps.ics.xml.node";
            String NAMESPACE_CUSTOM_XPATH = "http://www.oracle.com/XSL/Transform/java/";
            String CLASS_NAME = "InsertMissingNodes";
            String CLASS_NAME2 = "InsertMissingNodes$INSERT_NODE_MODE";
            String CLASS_NAME3 = "InsertMissingNodes$INSERT_NODE_RESULT";
            String xpathNamespace = NAMESPACE_CUSTOM_XPATH + packageName + "." + CLASS_NAME;
            // Target paths inside the generated composite follow the package name with dots turned
            // into slashes, so class files go under SCA-INF/classes and the source under
            // SCA-INF/src at the same package path.
            String classFolder = "SCA-INF/classes/" + packageName.replace('.', '/');
            String libFolder = "SCA-INF/lib/";
            String sourceFolder = "SCA-INF/src/" + packageName.replace('.', '/');
            String alsbHomeLocation = ICSCommonUtils.getALSBHome();
            String filePath = alsbHomeLocation + "/ics/resources/customXPathFunctions/insertMissingNodes/v5/";
            String libPath = alsbHomeLocation + "/../soa/soa/modules/oracle.soa.webmapper/";
            byte[] bCompiledFile1 = Files.readAllBytes(Paths.get(filePath + CLASS_NAME + ".class"));
            byte[] bCompiledFile2 = Files.readAllBytes(Paths.get(filePath + CLASS_NAME2 + ".class"));
            byte[] bCompiledFile3 = Files.readAllBytes(Paths.get(filePath + CLASS_NAME3 + ".class"));
            byte[] bLib = Files.readAllBytes(Paths.get(libPath + "oic-SchemaLocationPathNavigator.jar"));
            byte[] bSourceFile = Files.readAllBytes(Paths.get(filePath + CLASS_NAME + ".java"));

            ICSGenericResource javaCompiledResource1 = new ICSGenericResource();
            javaCompiledResource1.setBinaryContent(bCompiledFile1);
            javaCompiledResource1.setPath(classFolder + "/" + CLASS_NAME + ".class");

            ICSGenericResource javaCompiledResource2 = new ICSGenericResource();
            javaCompiledResource2.setBinaryContent(bCompiledFile2);
            javaCompiledResource2.setPath(classFolder + "/" + CLASS_NAME2 + ".class");

            ICSGenericResource javaCompiledResource3 = new ICSGenericResource();
            javaCompiledResource3.setBinaryContent(bCompiledFile3);
            javaCompiledResource3.setPath(classFolder + "/" + CLASS_NAME3 + ".class");

            ICSGenericResource libRes = new ICSGenericResource();
            libRes.setBinaryContent(bLib);
            libRes.setPath(libFolder + "/oic-SchemaLocationPathNavigator.jar");

            ICSGenericResource javaSourceResource = new ICSGenericResource();
            javaSourceResource.setBinaryContent(bSourceFile);
            javaSourceResource.setPath(sourceFolder + "/" + CLASS_NAME + ".java");

            List<ICSResource> javaSourceResourceList = new ArrayList<ICSResource>();
            javaSourceResourceList.add(javaSourceResource);
            List<ICSResource> javaCompiledResoucesList = new ArrayList<ICSResource>();
            javaCompiledResoucesList.add(javaCompiledResource1);
            javaCompiledResoucesList.add(javaCompiledResource2);
            javaCompiledResoucesList.add(javaCompiledResource3);
            javaCompiledResoucesList.add(libRes);
            // A LinkedHashMap keeps insertion order, so the function's parameters are listed as
            // varName, partName, query, namespaces; partName is the only optional one.
            Map<String, String> paramList = new LinkedHashMap<String, String>();
            paramList.put("varName", "string");
            paramList.put("partName", "string");
            paramList.put("query", "string");
            paramList.put("namespaces", "string");
            Set<String> optionalArgs = new HashSet<String>();
            optionalArgs.add("partName");
            String details = "Inserts the missing node in proper position as defined by the schema";
            // Registers the function as insertMissingNodes returning boolean, backed by the three
            // class files and the jar, with the single source file.
            insertMissingNodesXPathFunction = new ICSCustomXPaths(javaSourceResourceList, javaCompiledResoucesList, packageName, CLASS_NAME,
                    "insertMissingNodes", xpathNamespace, paramList, optionalArgs, "boolean", details);
        } catch (Exception e) {
            // Only the exception message is logged and class loading continues, leaving
            // insertMissingNodesXPathFunction null.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e.getMessage() });
        }
    }

    /**
     * Adds the insertMissingNodes function to the custom XPath functions used by the
     * orchestration; if the static block failed, the value passed is null.
     */
    public static void addInsertMissingNodesCustomXPath(ICSOrchestrationGenerationVariables orchCommonVars) {
        orchCommonVars.addIcsCustomXpathUsed(insertMissingNodesXPathFunction);
    }

    static {
        // Same pattern as the first block, for the single class IsElementEmpty with no extra
        // library. It runs after the first block, and a failure in one does not stop the other.
        try {
            String packageName = "oracle.apps.ics.xml.node";
            String NAMESPACE_CUSTOM_XPATH = "http://www.oracle.com/XSL/Transform/java/";
            String CLASS_NAME = "IsElementEmpty";
            String xpathNamespace = NAMESPACE_CUSTOM_XPATH + packageName + "." + CLASS_NAME;
            String classFolder = "SCA-INF/classes/" + packageName.replace('.', '/');
            String sourceFolder = "SCA-INF/src/" + packageName.replace('.', '/');
            String alsbHomeLocation = ICSCommonUtils.getALSBHome();
            String filePath = alsbHomeLocation + "/ics/resources/customXPathFunctions/isElementEmpty/v2/";
            byte[] bCompiledFile1 = Files.readAllBytes(Paths.get(filePath + CLASS_NAME + ".class"));
            byte[] bSourceFile = Files.readAllBytes(Paths.get(filePath + CLASS_NAME + ".java"));

            ICSGenericResource javaCompiledResource1 = new ICSGenericResource();
            javaCompiledResource1.setBinaryContent(bCompiledFile1);
            javaCompiledResource1.setPath(classFolder + "/" + CLASS_NAME + ".class");

            ICSGenericResource javaSourceResource = new ICSGenericResource();
            javaSourceResource.setBinaryContent(bSourceFile);
            javaSourceResource.setPath(sourceFolder + "/" + CLASS_NAME + ".java");

            List<ICSResource> javaSourceResourceList = new ArrayList<ICSResource>();
            javaSourceResourceList.add(javaSourceResource);
            List<ICSResource> javaCompiledResoucesList = new ArrayList<ICSResource>();
            javaCompiledResoucesList.add(javaCompiledResource1);
            // Parameters are ordered xpathExpression, rootElement, namespaceMapping; rootElement
            // is typed as a node-set, and the constructor used here takes no optional-argument
            // set.
            Map<String, String> paramList = new LinkedHashMap<String, String>();
            paramList.put("xpathExpression", "string");
            paramList.put("rootElement", "node-set");
            paramList.put("namespaceMapping", "string");
            String details = "It looks into the element pointed by the XPath and checkes whether all of its node and child elements has empty node values";
            isElementEmptyXPathFunction = new ICSCustomXPaths(javaSourceResourceList, javaCompiledResoucesList, packageName, CLASS_NAME,
                    "isElementEmpty", xpathNamespace, paramList, "boolean", details);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { e.getMessage() });
        }
    }

    /**
     * Adds the isElementEmpty function to the orchestration's used custom XPath functions, passing
     * null if its static block failed.
     */
    public static void addIsElementEmptyCustomXPath(ICSOrchestrationGenerationVariables orchCommonVars) {
        orchCommonVars.addIcsCustomXpathUsed(isElementEmptyXPathFunction);
    }

    /**
     * Builds a bpws:getVariableData call whose arguments depend on which of partName and query
     * pass isValidString. Both give three arguments, one gives two, and neither gives only the
     * variable name. For example, ("v", null, "/ns:a") yields bpws:getVariableData('v','/ns:a').
     */
    public static String createGetVariableDataString(String varName, String partName, String query) {
        String expression = null;
        if (ICSCommonUtils.isValidString(partName) && ICSCommonUtils.isValidString(query)) {
            expression = "bpws:getVariableData('" + varName + "','" + partName + "','" + query + "')";
        } else if (ICSCommonUtils.isValidString(partName)) {
            expression = "bpws:getVariableData('" + varName + "','" + partName + "')";
        } else if (ICSCommonUtils.isValidString(query)) {
            expression = "bpws:getVariableData('" + varName + "','" + query + "')";
        } else {
            expression = "bpws:getVariableData('" + varName + "')";
        }
        
        return expression;
    }

    /**
     * Uses the same argument selection as createGetVariableDataString but emits ora:countNodes;
     * ("v", "p", "/ns:a") yields ora:countNodes('v','p','/ns:a').
     */
    public static String createCountNodesString(String varName, String partName, String query) {
        String expression = "";
        if (ICSCommonUtils.isValidString(partName) && ICSCommonUtils.isValidString(query)) {
            expression = "ora:countNodes('" + varName + "','" + partName + "','" + query + "')";
        } else if (ICSCommonUtils.isValidString(partName)) {
            expression = "ora:countNodes('" + varName + "','" + partName + "')";
        } else if (ICSCommonUtils.isValidString(query)) {
            expression = "ora:countNodes('" + varName + "','" + query + "')";
        } else {
            expression = "ora:countNodes('" + varName + "')";
        }
        return expression;
    }

    /**
     * Writes one object per prefix, in the map's key iteration order, into a JSON array string.
     */
    public static String getNamespaceAsJSONArray(Map<String, String> toNamespaces) {
        StringWriter sWriter = new StringWriter();
        JsonGenerator generator = Json.createGenerator(sWriter);
        generator = generator.writeStartArray();
        Set<String> namespacePrefixList = toNamespaces.keySet();
        for (String namespacePrefix : namespacePrefixList) {
            // Blank or whitespace-only prefixes, such as the default namespace, are left out:
            // {"ns1":"u1", "":"u2"} becomes [{"prefix":"ns1","namespace":"u1"}].
            if (!namespacePrefix.trim().isEmpty()) {
                generator = generator.writeStartObject().write("prefix", namespacePrefix).write("namespace", toNamespaces.get(namespacePrefix)).writeEnd();
            }
        }
        // Ending the array and closing the generator completes the output in the StringWriter
        // before it is read.
        generator.writeEnd();
        generator.close();
        return sWriter.toString();
    }

    /**
     * Removes predicates from the last step only; earlier steps are kept as the Jaxen parser
     * renders them. A null input returns null, and a parse error is rethrown as a
     * SYSTEM-classified ICSAbstractionException.
     */
    public static String getQueryhWithoutPredicateInLeaf(String xPath) throws ICSAbstractionException {

        // A leading variable reference is cut off at the first slash, so "$var/ns:a[1]" becomes
        // "/ns:a[1]" before parsing.
        if (xPath != null && xPath.startsWith("$")) {
            xPath = xPath.substring(xPath.indexOf('/'));
        }
        String xPathWithoutPredicateInLeaf = null;
        try {
            if (xPath != null) {
                XPathReader reader = XPathReaderFactory.createReader();
                JaxenHandler handler = new JaxenHandler();
                handler.setXPathFactory(new DefaultXPathFactory());
                reader.setXPathHandler(handler);
                reader.parse(xPath);
                XPathExpr xpathExp = handler.getXPathExpr();
                // The parsed root is cast to a LocationPath and the last step to a NameStep, so
                // the input is expected to be a plain path ending in a named element.
                LocationPath rootExp = (LocationPath) xpathExp.getRootExpr();
                List<Step> steps = rootExp.getSteps();
                LocationPath locationPathWithoutLeaf = new DefaultXPathFactory().createAbsoluteLocationPath();
                // Every step except the last is copied into a new absolute path. The leaf is
                // rebuilt from only its prefix and local name, which is what drops its predicates.
                for (int i = 0; i < steps.size() - 1; i++) {// Ignore leaf
                    locationPathWithoutLeaf.addStep(steps.get(i));
                }
                NameStep leafStep = (NameStep) steps.get(steps.size() - 1);
                String leafName = (leafStep.getPrefix() == null || leafStep.getPrefix().isEmpty()) ? leafStep.getLocalName()
                        : leafStep.getPrefix() + ":" + leafStep.getLocalName();
                // When the leaf was the only step, the copied path renders as just "/", so the
                // leaf is joined directly to avoid a double slash: "/ns:a[1]" yields "/ns:a".
                if (locationPathWithoutLeaf.getText().equals("/")) {
                    xPathWithoutPredicateInLeaf = "/" + leafName;
                } else {
                    xPathWithoutPredicateInLeaf = locationPathWithoutLeaf.getText() + "/" + leafName;
                }
            }
        } catch (SAXPathException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return xPathWithoutPredicateInLeaf;
    }

    public static String getVarFromCountName() {
        return varFromCountName;
    }

    /**
     * Appends two activities to activities: an assign that sets the loop counter to 1, then a
     * while loop. For each position up to the count variable, the loop copies the source node at
     * that position to the target node at the same position and then increments the counter. With
     * a count of 3, positions 1, 2 and 3 are copied and the loop stops when the counter reaches 4.
     */
    public static void generateCopyInLoopCode(String fromBpelExpression, String toVarName, String toPartName, String toQuery, List<Object> activities, ICSBpelGenerationVariables bpelCommonVars, 
        String activityNamePrefix, String stitchName) {

        // Each int variable is added to the process only if it is not already present, so repeated
        // calls share one declaration.
        TVariable varLoopCounterVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_loop_counter", null, "int");
        if (!bpelCommonVars.isVariablePresent(varLoopCounterVar.getName())) {
            bpelCommonVars.addVariableList(varLoopCounterVar);
        }
        
        TVariable varSourceSizeVar = ICSBpelCreationUtils.getVariableUtils().createVariableWithType("var_ca_source_size", null, "int");
        if (!bpelCommonVars.isVariablePresent(varSourceSizeVar.getName())) {
            bpelCommonVars.addVariableList(varSourceSizeVar);    
        }
        
        

        List<Object> copyList = ICSBpelGenerationVariables.createCopyList();
        // XPath positions start at 1, so the counter begins at 1 and the loop condition uses <=.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("1", varLoopCounterVar.getName(), null, null), copyList);

        TAssign initializeFromLoopCounterVar = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_initialize_loop_counter_temp_" + stitchName, copyList);
        // The initializing assign must come before the while in activities, because the loop
        // condition reads the counter on entry.
        activities.add(initializeFromLoopCounterVar);

        String condition = "bpws:getVariableData('" + varLoopCounterVar.getName() + "') <= bpws:getVariableData('" + ICSStitchUtility.getVarFromCountName() + "')";
        TWhile whileObj = ICSBpelCreationUtils.getBranchingActivitiesUtils().createWhile(activityNamePrefix + "_ca_for_each_source_node_" + stitchName, condition);
        TSequence whileSequence = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence(activityNamePrefix + "_ca_for_each_seq_" + stitchName, null);
        whileObj.setSequence(whileSequence);

        List<Object> whileSeqActivities = whileSequence.getActivity();
        copyList = ICSBpelGenerationVariables.createCopyList();
        // The counter is added as a positional predicate on both sides, so source X and target
        // query Q become X[$var_ca_loop_counter] and Q[$var_ca_loop_counter]. The copy and the
        // increment share one assign, so the increment runs after each copy.
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy(fromBpelExpression + "[$" + varLoopCounterVar.getName() + "]", toVarName, toPartName, toQuery + "[$" + varLoopCounterVar.getName() + "]"), copyList);
        ICSBpelGenerationVariables.addToCopyList(ICSBpelDesignTimeUtils.getActivityUtils().generateCopy("bpws:getVariableData('" + varLoopCounterVar.getName() + "') + 1", varLoopCounterVar.getName(), null, null), copyList);
        TAssign copySourceToTarget = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign(activityNamePrefix + "_ca_copy_from_to_target_" + stitchName, copyList);
        whileSeqActivities.add(copySourceToTarget);
        activities.add(whileObj);
    }

    /**
     * Returns the static flag, which this class never sets to true.
     */
    public static boolean isUseCopyList() {
        return useCopyList;
    }

}
