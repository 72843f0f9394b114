package com.oracle.ics.abstraction.api.util.xpath;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Helpers to translate xpath expressions into BPEL xpath expressions.
 */
public class BpelXpathUtils {
    public BpelXpathUtils() {
        super();
    }

    /**
     * Evaluates the xpath expression with the given variables and replace strings.
     *
     * @param xpath
     * @param varNames
     * @param replaceStrs
     * @return the translated expression
     * @throws ICSAbstractionException
     */
    public static String evaluateXPathExpression(String xpath,
                                          Map<String, ICSVariable> varNames,
                                          Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs) throws ICSAbstractionException {
        return evaluateXPathExpression(xpath, varNames, replaceStrs, null);
    }

    /**
     * Evaluates the xpath expression with the given variables, replace strings and format requests.
     *
     * @param xpath
     * @param varNames
     * @param replaceStrs
     * @param specialRequest
     * @return the translated expression
     * @throws ICSAbstractionException
     */
    public static String evaluateXPathExpression(String xpath,
                                                 Map<String, ICSVariable> varNames,
                                                 Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs,
                                                 List<BpelXpathBuilder.FormatRequest> specialRequest) throws ICSAbstractionException {
        // The builder rewrites nodes while Jaxen parses, so getText on the result already carries
        // the substitutions. Every failure is wrapped in ICSAbstractionException.
        try {
            XpathBuilder xpathBuilder =
                new BpelXpathBuilder(new DefaultXpathBuilder(), replaceStrs, varNames, specialRequest);
            Expression expression =
                JaxenXPathParser.parse(xpath, xpathBuilder);
            return expression.getText();
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
    }

    /**
     * Builds the map of replace strings.
     *
     * @param formatWPartWQuery
     * @param formatWPartWOQuery
     * @param formatWOPartWQuery
     * @param formatWOPartWOQuery
     * @return the replace string map
     */
    public static Map<BpelXpathBuilder.ReplaceStrState, String> getReplaceStrMap(String formatWPartWQuery,
                                                                String formatWPartWOQuery,
                                                      String formatWOPartWQuery,
                                                      String formatWOPartWOQuery) {
        // Throws only when all four are null. A partly null set passes, and the map still gets all
        // four keys, which satisfies the count check in BpelXpathBuilder.
        if (formatWPartWQuery == null && formatWPartWOQuery == null &&
                formatWOPartWQuery == null && formatWOPartWOQuery == null) {
           throw new RuntimeException("Please pass all set of replace strings");
        }

        Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs = new HashMap<BpelXpathBuilder.ReplaceStrState, String>();
        replaceStrs.put(BpelXpathBuilder.ReplaceStrState.WOPARTSWOQUERY, formatWOPartWOQuery);
        replaceStrs.put(BpelXpathBuilder.ReplaceStrState.WOPARTSWQUERY, formatWOPartWQuery);
        replaceStrs.put(BpelXpathBuilder.ReplaceStrState.WPARTSWOQUERY, formatWPartWOQuery);
        replaceStrs.put(BpelXpathBuilder.ReplaceStrState.WPARTSWQUERY, formatWPartWQuery);
        return replaceStrs;
    }
   /**
    * Reads the xpath expression from the resource at the given location.
    * 
    * @param location
    * @param icsFlowDef
    * @param varNames
    * @param namespaces
    * @param replaceStrs
    * @return the expression and variable name, or null if there is no expression
    */
    public static String[] getXpathExpression(String location,
                                              ICSFlowDef icsFlowDef,
                                              Map<String, ICSVariable> varNames,
                                              Map<String, String> namespaces,
                                              Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs) throws ICSAbstractionException {
        return getXpathExpression(location, icsFlowDef, varNames, namespaces, replaceStrs, null);
    }

    /**
     *Method to get the xpathexpression for a bpel variable expression 
     *@param location
     *@param icsFlowDef
     *@param varNames
     *@param namespaces
     *@param replaceStrs
     *@param specialRequests
     */
  public static String[] getXpathExpression(String location,
                                            ICSFlowDef icsFlowDef,
                                            Map<String, ICSVariable> varNames,
                                            Map<String, String> namespaces,
                                            Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs,
                                            List<BpelXpathBuilder.FormatRequest> specialRequests) throws ICSAbstractionException {
      // Reads the resource as a properties file. A failure to read or parse it is thrown as
      // ICSAbstractionException.
      String condition = "";
      String inpStr;
      Properties p=new Properties();
      try {
          inpStr = ICSUtils.getICSResourceContent(location, icsFlowDef.getResourceMap());
          p.load(new StringReader(inpStr));
      }
      catch(Exception e){
          throw new ICSAbstractionException(e);
      }
      //Extracting the namespaces from the properties file and
      //inserting it into the namespace map
      if(p.containsKey("NamespaceList")){
      // NamespaceList holds space-separated prefix=uri pairs, for example "ns1=urn:a ns2=urn:b".
      // Each pair is added to the caller's map, and every non-blank entry must contain '='.
      String namespaceList[]=p.getProperty("NamespaceList").split(" ");
      for(String namespace:namespaceList){
          if(namespace.trim().isEmpty()) continue;
          String[] n=namespace.split("=");
          namespaces.put(n[0].trim(), n[1].trim());
      }
      }
      //Checking whether the XpathExpression property contains the condition expression
      if(p.containsKey("XpathExpression") && !p.getProperty("XpathExpression").equalsIgnoreCase("true"))
      {
          condition=p.getProperty("XpathExpression").trim();
          if(condition==null || condition.isEmpty()) {
              Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CONDITION_EMPTY, new Object[] {  });
              throw new ICSAbstractionException(
                      AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
                              AbstractionAPIMessageKeys.CONDITION_EMPTY.toString()),
                              AbstractionAPIMessageKeys.CONDITION_EMPTY.toString());
          }
      }else{
          return null;
      }
      //By this point we have the condition expression
      condition=evaluateXPathExpression(condition, varNames, replaceStrs, specialRequests);
      // Element 0 is the translated expression. Element 1 is the VariableName property, or null if
      // it is absent.
      return new String[]{condition,p.getProperty("VariableName")};
  }

    /**
     * Reads the xpath expression from the resource and translates it to BPEL variable syntax.
     * 
     * @param location
     * @param icsFlowDef
     * @param varNames
     * @param namespaces
     * @return the expression and variable name, or null if there is no expression
     * @throws ICSAbstractionException
     */
    public static String[] getBpelGetVariableXpathExpression(String location,
                                                             ICSFlowDef icsFlowDef,
                                                             Map<String, ICSVariable> varNames,
                                                             Map<String, String> namespaces) throws ICSAbstractionException {
        // Variable name "req" with part "body" gives $req.body for a plain reference. With
        // base-builder text a/b, $v/a/b gives $req.body/../a/b.
        Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs = 
            BpelXpathUtils.getReplaceStrMap("$%s.%s/..%s", 
                                            "$%s.%s", 
                                            "$%s/..%s", 
                                            "$%s");
        
        return getXpathExpression(location, icsFlowDef, varNames, namespaces, replaceStrs);
    }

    /**
     * Translates the insight expression to a BPEL xpath expression.
     *
     * @param insightExpression
     * @param varNames
     * @return the translated expression
     * @throws ICSAbstractionException
     */
    public static String getBpelXpathExpression(String insightExpression,
                                                Map<String, ICSVariable> varNames) throws ICSAbstractionException {
        // Paths with a query use getVariableData. For example, var "req", part "body" and path a/b
        // give bpws:getVariableData('req', 'body', '/a/b'). Plain references still use $req.body.
        Map<BpelXpathBuilder.ReplaceStrState, String> replaceStrs =
            BpelXpathUtils.getReplaceStrMap("bpws:getVariableData('%s', '%s', '%s')",
                                            "$%s.%s", 
                                            "bpws:getVariableData('%s', '%s')", 
                                            "$%s");
        return BpelXpathUtils.evaluateXPathExpression(insightExpression, varNames, replaceStrs);
    }
}
