/*
 * Holds the description of one callable method as a serializable bean filled through setters: its
 * class, jar, unique name, input parameters and one or more classification strings. Classification
 * strings become single-bit flags by a case-insensitive lookup in a fixed static list, so callers
 * can combine several classifications into one int mask.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Method implements Serializable {
    /**
     * Its constants are in the same order as classificationTypes, so each ordinal equals the bit
     * position the lookups below produce.
     */
    public enum APIClassification {
        ADAPTER, ORCHESTRATION, XPATH
    };

    private static final long serialVersionUID = 1L;

    private String classification = null;
    private String uniqueName = null;
    private String methodName = null;
    private String methodClass = null;
    private String jarFileName = null;
    /**
     * Starts as an empty list so addClassification works without a prior setter call;
     * setMultipleClassification replaces it with the caller's own list, which addClassification
     * then appends to.
     */
    private List<String> multipleClassification = new ArrayList<String>();
    /**
     * Lookup table shared by all instances, where an entry's index is its bit position; the order
     * adapter, orchestration, xpath gives the values 1, 2 and 4.
     */
    private static ArrayList<String> classificationTypes = new ArrayList<String>();
    static {
        classificationTypes.add("adapter");
        classificationTypes.add("orchestration");
        classificationTypes.add("xpath");
    }
    private Map<String, String> inputParamsMap = null;

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getClassification() {
        return classification;
    }

    public void setMultipleClassification(final List<String> multipleClassification) {
        this.multipleClassification = multipleClassification;
    }

    public List<String> getMultipleClassification() {
        return multipleClassification;
    }


    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getMethodName() {
        return methodName;
    }
    
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
    
    public String getMethodClass() {
        return methodClass;
    }

    public void setMethodClass(String methodClass) {
        this.methodClass = methodClass;
    }

    public String getJarFileName() {
        return jarFileName;
    }

    public void setJarFileName(String jarFileName) {
        this.jarFileName = jarFileName;
    }
    
    public void addClassification(String classification) {
        multipleClassification.add(classification);
    }
    
    /**
     * Uses only the first entry of multipleClassification; a null or empty list gives 0, as does
     * an unknown string. Example: a list starting with "Orchestration" lowers to "orchestration",
     * index 1, result 1 << 1 = 2.
     */
    public int getCalssificationBit() {
        if (null!= getMultipleClassification() && getMultipleClassification().size() > 0) {
          int index = classificationTypes.indexOf(getMultipleClassification().get(0).toLowerCase());
          if (index >= 0) {
            return 1 << index;
          }
        }
        return 0;
    }
    
    /**
     * Same lookup for a single code: "XPATH" gives 4 and "rest" gives 0. A null code throws
     * NullPointerException from toLowerCase.
     */
    public static int getClassificationBit(String classificationCode) {
      int index = classificationTypes.indexOf(classificationCode.toLowerCase());
      if (index < 0) {
        return 0;
      } else {
       return 1 << index;
      }
      
    }

    public void setInputParamsMap(final Map<String, String> inputParamsMap) {
        this.inputParamsMap = inputParamsMap;
    }

    public Map<String, String> getInputParamsMap() {
        return inputParamsMap;
    }
    
}
