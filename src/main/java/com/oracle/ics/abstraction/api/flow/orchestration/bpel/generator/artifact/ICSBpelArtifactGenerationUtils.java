/*
 * Hands out one shared instance of each artifact helper (resources, WSDL, JCA, properties and
 * XSD). Each instance is created on first request and kept in a static field. The resource, JCA
 * and properties helpers have package-private constructors, so code outside this package gets them
 * through these getters.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact;

public class ICSBpelArtifactGenerationUtils {

    private static ICSBpelArtifactGenerationResourceUtils resourceUtils = null;
    private static ICSBpelArtifactGenerationWSDLResourceUtils wsdlUtils = null;
    private static ICSBpelArtifactGenerationJCAResourceUtils jcaUtils = null;
    private static ICSBpelArtifactGenerationPropertiesResourceUtils propertiesUtils = null;
    private static ICSBpelArtifactGenerationXSDResourceUtils xsdUtils = null;

    public static ICSBpelArtifactGenerationResourceUtils getResourceUtils() {
        // Created on first request; every later call returns the same object.
        if (resourceUtils == null) {
            resourceUtils = new ICSBpelArtifactGenerationResourceUtils();
        }
        return resourceUtils;
    }

    public static ICSBpelArtifactGenerationWSDLResourceUtils getWSDLResourceUtils() {
        if (wsdlUtils == null) {
            wsdlUtils = new ICSBpelArtifactGenerationWSDLResourceUtils();
        }
        return wsdlUtils;
    }

    public static ICSBpelArtifactGenerationJCAResourceUtils getJCAResourceUtils() {
        if (jcaUtils == null) {
            jcaUtils = new ICSBpelArtifactGenerationJCAResourceUtils();
        }
        return jcaUtils;
    }

    public static ICSBpelArtifactGenerationPropertiesResourceUtils getPropertiesResourceUtils() {
        if (propertiesUtils == null) {
            propertiesUtils = new ICSBpelArtifactGenerationPropertiesResourceUtils();
        }
        return propertiesUtils;
    }

    public static ICSBpelArtifactGenerationXSDResourceUtils getXSDResourceUtils() {
        if (xsdUtils == null) {
            xsdUtils = new ICSBpelArtifactGenerationXSDResourceUtils();
        }
        return xsdUtils;
    }
}
