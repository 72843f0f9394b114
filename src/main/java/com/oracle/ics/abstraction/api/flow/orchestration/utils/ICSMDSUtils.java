/*
 * Helpers for deployment that locate static composite jars under the middleware home and read
 * their revisions from a properties file. They also query MDS for documents and ask the SOA
 * runtime whether a composite is deployed. Artifact-listing methods re-read
 * static_artifact_deployment.properties on every call and append one IntegrationArtifact per
 * recognised key, naming SOA artifacts as partition + name + "!" + trimmed revision. Lookup
 * failures in the MDS and composite checks are logged and reported as false rather than thrown.
 * Property-file failures are rethrown as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.utils;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationArtifactImpl;
import com.oracle.ics.abstraction.api.util.ICSAsyncBPELUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.oracle.ics.activation.ArtifactType;
import com.oracle.ics.activation.IntegrationArtifact;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.integration.platform.blocks.deploy.servlet.MDSManagerUtils;
import oracle.mds.config.CustClassListMapping;
import oracle.mds.config.CustConfig;
import oracle.mds.config.MDSConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.persistence.PDocument;
import oracle.soa.management.facade.Locator;
import oracle.soa.management.facade.LocatorFactory;

public class ICSMDSUtils {

    /**
     * Created eagerly at class load; getInstance always returns this one object.
     */
    private static ICSMDSUtils INSTANCE = new ICSMDSUtils();

    /**
     * Read once during class initialisation. Every path constant below is concatenated from it at
     * that moment, so a later change to the middleware home is not reflected.
     */
    static String mwHomeLocation = ICSCommonUtils.getMWHome();
    private static final String SHARED_XSD_WSDL_JAR_PATH = mwHomeLocation
            + "/soa/soa/composites/shared_xsd_wsdl_jar.jar"; //$NON-NLS-1$
    private static final String SCA_FILEPROCESSINGAPP_PATH = mwHomeLocation
            + "/soa/soa/composites/sca_FileProcessingApplication.jar"; //$NON-NLS-1$
    private static final String SCA_WRITE_APPEND_PATH = mwHomeLocation + "/soa/soa/composites/sca_WriteAppend.jar"; //$NON-NLS-1$
    private static final String SCA_SCHEDULE_PROCESSS_FLOW_2_PATH = mwHomeLocation
            + "/soa/soa/composites/sca_ScheduledProcessFlow_rev2.0.jar"; //$NON-NLS-1$
    private static final String SCA_SCHEDULE_PROCESSS_FLOW_1_PATH = mwHomeLocation
            + "/soa/soa/composites/sca_ScheduledProcessFlow_rev1.0.jar"; //$NON-NLS-1$
    /**
     * Only a prefix. The full path is completed in addScheduledStaticArtifactsToList as prefix +
     * property value + ".jar".
     */
    private static final String SBCONFIG_SCHEDULE_PROCESS_TRACKING_PATH = mwHomeLocation + "/soa/soa/composites/sbconfig-"; //$NON-NLS-1$

    private static final String PUB_SUB_COMPOSITE_PATH = mwHomeLocation + "/soa/soa/composites/sca_PubSubComposite.jar"; //$NON-NLS-1$
    private static final String SCA_SCHEDULE_ORCH_FLOW_PATH = mwHomeLocation
            + "/soa/soa/composites/sca_ScheduledOrchFlow.jar";
    private static final String SCA_VARIABLE_AGGREGATOR_PATH = mwHomeLocation
            + "/soa/soa/composites/sca_VariableAggregator.jar";

    /**
     * Built once per ICSMDSUtils object from the ALSB home; with the singleton, that is once per
     * class load.
     */
    private final StringBuilder configPath = new StringBuilder(ICSCommonUtils.getALSBHome())
            .append("/ics/resources/mds_adf_config.xml"); //$NON-NLS-1$

    /**
     * Non-static inner class, so constructing one requires an enclosing ICSMDSUtils instance, for
     * example getInstance().new Composite(name, version).
     */
    public class Composite {
        private String compositeName;
        private String compositeVersion;

        public Composite(String compositeName, String compositeVersion) {
            super();
            this.compositeName = compositeName;
            this.compositeVersion = compositeVersion;
        }

        public String getCompositeName() {
            return compositeName;
        }

        public String getCompositeVersion() {
            return compositeVersion;
        }

        @Override
        public boolean equals(Object obj) {

            // Two composites are equal only when both name and version match exactly, with case
            // counting. Both fields must be non-null on this side.
            Composite c = (Composite) obj;

            if (compositeName.equals(c.getCompositeName()) && compositeVersion.equals(c.getCompositeVersion())) {
                return true;
            } else {
                return false;
            }
        }

    }

    private ICSMDSUtils() {
    }

    public static ICSMDSUtils getInstance() {
        return INSTANCE;
    }

    /*
     * API to check if a given folder/file exists in MDS
     * 
     * @param folder
     * 
     * @param file
     * 
     * @return boolean
     */
    public boolean containsFile(String folder, String file) {
        boolean found = false;
        try {
            // The MDS configuration file, instance and session are all set up anew on each call;
            // nothing is cached on this object.
            File adfConfigPath = new File(configPath.toString());
            MDSConfig config = new MDSConfig(adfConfigPath.toURL());
            MDSInstance mdsInstance = MDSInstance.getOrCreateInstance("TargetInstance", config);
            MDSSession mdsSession = mdsInstance.createSession(
                    new SessionOptions(null, null, new CustConfig(new CustClassListMapping[] {})), null);
            List<PDocument> docList = MDSManagerUtils.getDocumentsInPackage(mdsSession, folder);

            for (PDocument doc : docList) {
                // Matching is on the document's local name, ignoring case. For example,
                // "Order.wsdl" matches a file argument of "order.WSDL". A null file never matches,
                // so the result is false.
                if (null != file && file.equalsIgnoreCase(doc.getDocumentName().getLocalName())) {
                    found = true;
                    break;
                }

            }
        } catch (Exception ex) {
            Diag.ABSTRACTION_API.severe("Unable to read the the file " + folder + "/" + file + " from MDS \n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    ex.getMessage());

        }
        return found;
    }

    public boolean isCompositeDeployed(String compositeName) {
        boolean compositeFound = false;
        try {
            UrlUtil urlUtil = new UrlUtil();
            Hashtable jndiProp = new Hashtable();
            jndiProp.put("java.naming.provider.url", "t3://" + urlUtil.getManagedServerHostName() + ":" //$NON-NLS-1$ //$NON-NLS-2$
                    + urlUtil.getManagedServerHttpPort() + "/soa-infra"); //$NON-NLS-1$

            jndiProp.put("java.naming.factory.initial", "weblogic.jndi.WLInitialContextFactory"); //$NON-NLS-1$ //$NON-NLS-2$
            Locator locator = LocatorFactory.createLocator(jndiProp);
            // The inner try ensures the locator is closed even when the lookup throws. The outer
            // catch then logs and the method returns false.
            try {
                oracle.soa.management.facade.Composite composie = locator.lookupComposite(compositeName);
                // Any non-null composite from the lookup counts as deployed; its state is not
                // inspected.
                if (null != composie) {
                    compositeFound = true;
                }
            } finally {
                locator.close();
            }

        } catch (Exception e) {

            Diag.ABSTRACTION_API.severe("Exception Occured While reading the composite\n" + e.getMessage());
        }
        return compositeFound;
    }

    public static java.util.Properties getStaticArtifactProperties() throws ICSAbstractionException {

        java.util.Properties prop = new java.util.Properties();

        try {
            // The file is opened and parsed on every call, and try-with-resources closes the
            // stream even if load fails.
            try (InputStream input = new FileInputStream(
                    mwHomeLocation + "/soa/soa/composites/static_artifact_deployment.properties")) {
                // load a properties file
                prop.load(input);
            }

        } catch (Exception e) {
            // Only the message is kept, so the original exception type and stack trace are not
            // carried into the ICSAbstractionException.
            throw new ICSAbstractionException(e.getMessage());
        }

        return prop;

    }

    /*
     * This function returns the revision of the composite mentioned in args
     */
    public static String getRevisionOfArtifact(String artifactName) throws ICSAbstractionException {

        Properties prop = getStaticArtifactProperties();
        Enumeration<?> e = prop.propertyNames();
        String key = null;
        String value = null;
        // Keys are compared to artifactName ignoring case, and the loop does not stop at a match.
        // If several keys differ only in case, the last one enumerated wins. Null is returned when
        // none match.
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();

            if (key.equalsIgnoreCase(artifactName)) {
                value = prop.getProperty(key);
            }
        }

        return value;
    }

    public static boolean isSingleCompositeForScheduleTrack() throws ICSAbstractionException {
        Properties prop = getStaticArtifactProperties();
        Enumeration<?> e = prop.propertyNames();
        String key = null;
        boolean singleComposite = false;
        // True only when the file has at least one key and none of them equals
        // "sca_ScheduledProcessFlow_rev1.0", ignoring case. An empty file gives false, and finding
        // the rev1.0 key stops the scan with false.
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            if (key.equalsIgnoreCase("sca_ScheduledProcessFlow_rev1.0")) {
                singleComposite = false;
                break;
            } else
                singleComposite = true;
        }

        return singleComposite;
    }

    public String getVersionFromSharedArtifact() {
        // Throws on every call regardless of state.
        throw new RuntimeException("This method is not supported in External Compute Env."); //$NON-NLS-1$
    }

    /*
     * This function adds static jar artifacts to the list
     */
    public static void addStaticArtifactsToList(List<IntegrationArtifact> list) throws ICSAbstractionException {

        Properties prop = getStaticArtifactProperties();
        IntegrationArtifact staticArtifact;
        String value;

        // The shared jar is added on presence of the key alone; its property value is not read,
        // and its name has no partition or revision.
        if (prop.containsKey("shared_xsd_wsdl_jar")) {

            staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.SHARED_ARTIFACT, "shared_xsd_wsdl_jar.jar", //$NON-NLS-1$
                    SHARED_XSD_WSDL_JAR_PATH);
            list.add(staticArtifact);
        }
        if (prop.containsKey("sca_FileProcessingApplication")) {
            // Value is trimmed before use, so a property of " 2.0 " yields an artifact name ending
            // in "FileProcessingApplication!2.0", prefixed by the partition.
            value = prop.getProperty("sca_FileProcessingApplication").trim();
            staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_SOA_ARTIFACT,
                    ICSUtils.getPartition() + "FileProcessingApplication!" + value, //$NON-NLS-1$
                    SCA_FILEPROCESSINGAPP_PATH);
            list.add(staticArtifact);
        }
        if (prop.containsKey("sca_WriteAppend")) {
            value = prop.getProperty("sca_WriteAppend").trim();
            staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_SOA_ARTIFACT,
                    ICSUtils.getPartition() + "WriteAppend!" + value, SCA_WRITE_APPEND_PATH); //$NON-NLS-1$
            list.add(staticArtifact);
        }
        if (prop.containsKey("sca_VariableAggregator")) {
            value = prop.getProperty("sca_VariableAggregator").trim();
            staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_SOA_ARTIFACT,
                    ICSUtils.getPartition() + "VariableAggregator!" + value, SCA_VARIABLE_AGGREGATOR_PATH); //$NON-NLS-1$
            list.add(staticArtifact);
        }
    }

    /*
     * This function adds scheduling based static jar artifacts to the list
     */
    public static void addScheduledStaticArtifactsToList(List<IntegrationArtifact> list, String mepType)
            throws ICSAbstractionException {

        Properties prop = getStaticArtifactProperties();
        IntegrationArtifact staticArtifact;
        String value;

        // Entries are appended in a fixed order: the orchestration flow first, then at most one
        // ScheduledProcessFlow revision, then the tracking OSB config.
        if (prop.containsKey("sca_ScheduledOrchFlow")) {
            value = prop.getProperty("sca_ScheduledOrchFlow").trim();
            staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_SOA_ARTIFACT,
                    ICSUtils.getPartition() + "ScheduledOrchFlow!" + value, //$NON-NLS-1$
                    SCA_SCHEDULE_ORCH_FLOW_PATH);
            list.add(staticArtifact);
        }

        // The if/else allows at most one ScheduledProcessFlow revision. The rev2.0 jar needs
        // mepType equal to MEP07 ignoring case and its key present; otherwise rev1.0 is
        // considered, and only for MEP07_FILEA.
        if (ICSProject.MEPType.MEP07.toString().equalsIgnoreCase(mepType)
                && prop.containsKey("sca_ScheduledProcessFlow_rev2.0")) {
            value = prop.getProperty("sca_ScheduledProcessFlow_rev2.0").trim();
            staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_SOA_ARTIFACT,
                    ICSUtils.getPartition() + "ScheduledProcessFlow!" + value, SCA_SCHEDULE_PROCESSS_FLOW_2_PATH); //$NON-NLS-1$
            list.add(staticArtifact);
        } else {
            if (ICSProject.MEPType.MEP07_FILEA.toString().equalsIgnoreCase(mepType)
                    && prop.containsKey("sca_ScheduledProcessFlow_rev1.0")) {
                value = prop.getProperty("sca_ScheduledProcessFlow_rev1.0").trim();
                staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_SOA_ARTIFACT,
                        ICSUtils.getPartition() + "ScheduledProcessFlow!" + value, //$NON-NLS-1$
                        SCA_SCHEDULE_PROCESSS_FLOW_1_PATH);
                list.add(staticArtifact);
            }
        }

        if (prop.containsKey("sbconfig-ScheduledProcessTracking-new")) {
            value = prop.getProperty("sbconfig-ScheduledProcessTracking-new").trim();
            // The trimmed value is both the artifact name and part of the file name. For example,
            // a value "X" gives name "X" and path prefix + "X.jar".
            staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_OSB_ARTIFACT, value,
                    SBCONFIG_SCHEDULE_PROCESS_TRACKING_PATH + value + ".jar");
            list.add(staticArtifact);
        }
    }

    public static void addAsyncBPELStaticArtifactsToList(List<IntegrationArtifact> list)
            throws ICSAbstractionException {
        IntegrationArtifact staticArtifact;
        String value;

        // The version comes from ICSAsyncBPELUtils, not from the properties file, and the artifact
        // is added unconditionally.
        value = ICSAsyncBPELUtils.getStaticArtifactVersion("sca_PubSubComposite");
        staticArtifact = new ICSIntegrationArtifactImpl(ArtifactType.STATIC_SOA_ARTIFACT,
                ICSUtils.getPartition() + "PubSubComposite!" + value, PUB_SUB_COMPOSITE_PATH);
        list.add(staticArtifact);

    }

}
