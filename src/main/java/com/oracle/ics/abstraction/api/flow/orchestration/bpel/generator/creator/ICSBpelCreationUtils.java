/*
 * Central access point for the BPEL creation helpers: it holds the one JAXB object factory that
 * every helper builds its nodes from, and a static getter for each helper class that creates that
 * helper on its first request and returns the same object afterwards. Helpers are not built up
 * front, so a helper class that is never requested is never constructed. Because the factory field
 * is package-private and static, the helper classes in this package call it directly instead of
 * each holding their own factory.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.ICSBpelObjectFactory;

public class ICSBpelCreationUtils {
    /*
    JAXB Factory object! Has creators for all the JAXB objects in the generated BPEL model!
     */
    static ICSBpelObjectFactory factory = new ICSBpelObjectFactory();

    /*
    Privately maintained static instances to namespace each set of creation APIs
     */
    private static ICSBpelBasicActivitiesCreationUtils basicActivitiesUtils = null;
    /**
     * Each of these starts as null and is filled at most once by its getter; code in this package
     * should go through the getter rather than read the field, or it may see null.
     */
    private static ICSBpelBranchingActivitiesCreationUtils branchingActivitiesUtils = null;
    private static ICSBpelLoopingActivitiesCreationUtils loopingActivitiesUtils = null;
    private static ICSBpelFaultHandlingActivitiesCreationUtils faultHandlingActivitiesUtils = null;
    private static ICSBpelProcessCreationUtils processUtils = null;
    private static ICSBpelStagedActivitiesCreationUtils stagedActivitiesUtils = null;
    private static ICSBpelTrackingCreationUtils trackingUtils = null;
    private static ICSBpelVariableCreationUtils variableUtils = null;

    /*
    Getters for the static instances above. If there's no instance present, then call the constructor to create a new
    instance of said class!
     */
    public static ICSBpelBasicActivitiesCreationUtils getBasicActivitiesUtils() {
        // The null check is what makes the instance shared: the first call constructs it and every
        // later call returns that same object, so anything a helper keeps between calls is seen by
        // all callers.
        if (basicActivitiesUtils == null) {
            basicActivitiesUtils = new ICSBpelBasicActivitiesCreationUtils();
        }
        return basicActivitiesUtils;
    }

    public static ICSBpelBranchingActivitiesCreationUtils getBranchingActivitiesUtils() {
        if (branchingActivitiesUtils == null) {
            branchingActivitiesUtils = new ICSBpelBranchingActivitiesCreationUtils();
        }
        return branchingActivitiesUtils;
    }

    public static ICSBpelLoopingActivitiesCreationUtils getLoopingActivitiesUtils() {
        if (loopingActivitiesUtils == null) {
            loopingActivitiesUtils = new ICSBpelLoopingActivitiesCreationUtils();
        }
        return loopingActivitiesUtils;
    }

    public static ICSBpelFaultHandlingActivitiesCreationUtils getFaultHandlingActivitiesUtils() {
        if (faultHandlingActivitiesUtils == null) {
            faultHandlingActivitiesUtils = new ICSBpelFaultHandlingActivitiesCreationUtils();
        }
        return faultHandlingActivitiesUtils;
    }


    /**
     * Same lazy pattern as the getters above; the helper constructors are package-private, so
     * these getters are the only way to obtain them from outside this package.
     */
    public static ICSBpelProcessCreationUtils getProcessUtils() {
        if (processUtils == null) {
            processUtils = new ICSBpelProcessCreationUtils();
        }
        return processUtils;
    }

    public static ICSBpelStagedActivitiesCreationUtils getStagedActivitiesUtils() {
        if (stagedActivitiesUtils == null) {
            stagedActivitiesUtils = new ICSBpelStagedActivitiesCreationUtils();
        }
        return stagedActivitiesUtils;
    }

    public static ICSBpelTrackingCreationUtils getTrackingUtils() {
        if (trackingUtils == null) {
            trackingUtils = new ICSBpelTrackingCreationUtils();
        }
        return trackingUtils;
    }

    public static ICSBpelVariableCreationUtils getVariableUtils() {
        if (variableUtils == null) {
            variableUtils = new ICSBpelVariableCreationUtils();
        }
        return variableUtils;
    }
}
