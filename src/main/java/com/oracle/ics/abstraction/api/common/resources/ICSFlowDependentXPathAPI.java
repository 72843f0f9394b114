/*
 * Parses a colon-separated descriptor of an XPath API function into library code, library version,
 * JS file name, package, class, method, named parameter types and an optional return parameter.
 * Instances come only from the static factory, which splits the string, fills the private setters
 * and keeps the original string for getDependentXPathAPIsValueString. Parameters and the return
 * value are written as name(type), with the return part joined by "-" to the method or to the last
 * parameter.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Dependant XPathAPIs specific classes and methods
 * 
 * Use this class to represent the Dependent XPath API within the process provider
 */
public class ICSFlowDependentXPathAPI {
    private String valueString;
    private String apiLibraryCode;
    private String apiLibraryVersion;
    private String jsFileName;
    private String packageName;
    private String className;
    private String methodName;
    /**
     * Maps parameter name to type; it is a HashMap, so order is not kept and a repeated name keeps
     * its last type.
     */
    private Map<String, String> paramList;
    private Map.Entry<String, String> retParam;

    
    private ICSFlowDependentXPathAPI(String dependentXPathAPIValueString) {
        this.valueString = dependentXPathAPIValueString;
    }
        
    private void setApiLibraryCode(String apiLibraryCode) {
        this.apiLibraryCode = apiLibraryCode;
    }

    public String getApiLibraryCode() {
        return apiLibraryCode;
    }

    private void setApiLibraryVersion(String apiLibraryVersion) {
        this.apiLibraryVersion = apiLibraryVersion;
    }

    public String getApiLibraryVersion() {
        return apiLibraryVersion;
    }

    private void setJsFileName(String jsFileName) {
        this.jsFileName = jsFileName;
    }

    public String getJsFileName() {
        return jsFileName;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    private void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    private void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }

    private void setParamList(Map<String, String> paramList) {
        this.paramList = paramList;
    }

    public Map<String, String> getParamList() {
        return paramList;
    }

    private void setRetParam(Map.Entry<String, String> retParam) {
        this.retParam = retParam;
    }

    public Map.Entry<String, String> getRetParam() {
        return retParam;
    }

    
    /**
     * Needs at least six fields; fewer are logged as severe and rejected with
     * ICSAbstractionException, and a null string throws NullPointerException at split. Fields 0 to
     * 4 fill library code, version, JS file, package and class.
     */
    public static ICSFlowDependentXPathAPI getICSFlowDependentXPathAPIFromValueString(String dependentXPathAPIValueString) throws ICSAbstractionException {
        String[] propertyValue = dependentXPathAPIValueString.split(":");
        if (propertyValue.length >= 6) {
            ICSFlowDependentXPathAPI dependentXPathApi = new ICSFlowDependentXPathAPI(dependentXPathAPIValueString);
            dependentXPathApi.setApiLibraryCode(propertyValue[0]);
            dependentXPathApi.setApiLibraryVersion(propertyValue[1]);
            dependentXPathApi.setJsFileName(propertyValue[2]);
            dependentXPathApi.setPackageName(propertyValue[3]);
            dependentXPathApi.setClassName(propertyValue[4]);
            // Stays empty in the return-only case. When there are more than six fields and field 5
            // contains "-", neither branch below runs, so the method name and return parameter
            // stay null and the map stays empty.
            Map<String, String> paramList = new HashMap<String, String>();
            
            // if no param excepting return param. Ex: value=libcode:libver:jsFileName:pkgName:className:method-return(type)
            if (propertyValue.length == 6 && propertyValue[5].contains("-")) {
                //no parameters - should contain only return parameter then
                String[] funcDef = propertyValue[5].split("-");
                // The method name is the part before "-", so for "now-time(string)" it is "now".
                dependentXPathApi.setMethodName(funcDef[0]);
                // Only exactly one "-" with text after it yields a return parameter; "now-" splits
                // to one piece and "a-b-c" to three, so both leave it null.
                if (funcDef.length == 2 && funcDef[1].length() > 0) {
                    // The name is the text before "(" and the type the text between "(" and ")",
                    // so "time(string)" gives time and string; a piece without "(" or ")" makes
                    // substring throw StringIndexOutOfBoundsException.
                    String retValName = funcDef[1].substring(0, funcDef[1].indexOf("("));
                    String retValType = funcDef[1].substring(funcDef[1].indexOf("(") + 1, funcDef[1].indexOf(")"));
                    dependentXPathApi.setRetParam(new AbstractMap.SimpleEntry<String, String>(retValName, retValType));
                }
            } else if (!propertyValue[5].contains("-")) {
                // parameters, optionally followed by a return param on the last one. Ex: value=libcode:libver:jsFileName:pkgName:className:method:param1(type1):param2(type2)
                dependentXPathApi.setRetParam(null);
                dependentXPathApi.setMethodName(propertyValue[5]);
                // Each field after the method is a parameter; for example,
                // "lib:1:f.js:pkg:Cls:add:a(int):b(int)-sum(int)" gives method add, parameters a
                // and b of type int, and return sum of type int.
                for (int i=6; i<propertyValue.length; ++i) {
                    String arg;
                    // pattern value=libcode:libver:jsFileName:pkgName:className:method:param1(type1):param2(type2)-return(type)
                    if(i == propertyValue.length - 1 && propertyValue[i].contains("-")){
                        // Only the last field may carry "-return(type)"; the part before "-" is
                        // still parsed as a parameter.
                        String[] funcDef = propertyValue[i].split("-");
                        arg = funcDef[0];
                        if (funcDef.length == 2 && funcDef[1].length() > 0) {
                            String retValName = funcDef[1].substring(0, funcDef[1].indexOf("("));
                            String retValType = funcDef[1].substring(funcDef[1].indexOf("(") + 1, funcDef[1].indexOf(")"));
                            dependentXPathApi.setRetParam(new AbstractMap.SimpleEntry<String, String>(retValName, retValType));
                        }
                    }
                    else
                        arg = propertyValue[i];
                    
                    // Empty fields, such as the one between two adjacent colons, are skipped.
                    if (arg.length() > 0) {
                        String paramName = arg.substring(0, arg.indexOf("("));
                        String paramType = arg.substring(arg.indexOf("(") + 1, arg.indexOf(")"));
                        paramList.put(paramName, paramType);
                    }
                }
            }
            dependentXPathApi.setParamList(paramList);
            return dependentXPathApi;
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DEPENDENT_XPATH_API_ERRROR);
            throw new ICSAbstractionException(AbstractionAPIMessageKeys.DEPENDENT_XPATH_API_ERRROR);
        }
    }
        
    public String getDependentXPathAPIsValueString() {
        return valueString;
    }

}
