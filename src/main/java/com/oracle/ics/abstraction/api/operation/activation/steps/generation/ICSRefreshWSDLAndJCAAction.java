/*
 * Prepares a project for activation by validating the resource list, marking the project in
 * progress and flagging a litmus activation from its code suffix. For non-litmus projects it
 * replaces JCA tokens and, when the store's static flag allows, regenerates JCAs and WSDLs. For
 * each JCA, regeneration writes the JCA and its referenced WSDL into a per-project folder under
 * "resources/". The activation service may rewrite them for CONFIGURED connections, and the
 * results and any extra files it produced are read back into the project's resource map. The
 * folder is deleted in a finally block whether regeneration succeeds or fails. execute then stores
 * the project name, parsed project type, stage directory and MEP type on the shared context for
 * later steps.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps.generation;

import com.bea.wli.sb.resources.jca.JcaEntryHelper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAdapterType;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreHelper;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreV2;
import com.oracle.ics.abstraction.api.util.ICSImportUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ProjectCreationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.services.ActivationService;
import oracle.cloud.connectivity.services.ConnectivityServiceFactory;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.icsproject.jaxb.ICSFlowDefType;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;

import org.apache.commons.io.FileUtils;

/**
 * Has no fields; each call works only on the passed context and on local variables.
 */
public class ICSRefreshWSDLAndJCAAction implements ICSActivationSyncAction {

    @Override
    public Object execute(ICSActivationResourceContext context) throws ICSAbstractionException {
        
        // Clears any flow already on the shared context; the rest of execute fills the context
        // from the project instead.
        context.setFlow(null);
        // Validation covers the whole resource list and runs before the type check, so it happens
        // even when the resource is not an ICSProject.
        ICSImportUtils.validateProjectXML(context.getIcsResourcesList(), context.getUserName());
        // Only an ICSProject is processed; for any other resource the context keeps just the
        // cleared flow and null is returned.
        if (context.getICSResource() instanceof ICSProject) {
            context.setICSProject((ICSProject) context.getICSResource());

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, "ICSIFPI:validateAndGenerateArtifacts", context.getICSProject().getCode(), context.getICSProject().getVersion(), ICSUtils.getCurrentTimeStamp());
            context.getICSProject().setPersistedState(ICSResource.PersistedState.ACTIVATION_INPROGRESS);
            // A code ending in "_ORCL_LTPB" marks a litmus activation. It is recorded on both the
            // context and the project, and the agent-removal step reads the context flag.
            if (context.getICSProject().getCode().endsWith("_ORCL_LTPB")) {
                context.setIsLitmusActivation(true);
                context.getICSProject().setIsLitmusActivate(true);
            }

            // Litmus activations skip both token replacement and regeneration.
            if(!context.getIsLitmusActivation()){
                // Tokens are replaced first, so the JCA content that regeneration writes to disk
                // already holds actual values.
                ICSOSBDesignTimeStoreHelper.replaceProjectJcaTokensWithActualValues(context.getICSProject(), context.getUserName());                
                // Static switch on the store class; when false, only token replacement is done.
                if (ICSOSBDesignTimeStoreV2.regenerateWsdlJca) {
                    context.setICSProject(regenerateWsdlAndJca(context.getICSProject()));
                }
            }
            // The name is the code, "_", then the major version; for example, code ORDERS with a
            // major version of 01 gives ORDERS_01.
            context.setProjectName(context.getICSProject().getCode() + "_" +  ICSUtils.getMajorVersion(context.getICSProject().getVersion()));
            // Content is parsed again here, after any regeneration, and the parsed type is kept on
            // the context for later steps.
            context.setIcsPrjTyp(new ICSFlowDef().jaxbFileReader(context.getICSProject().getContent()));
            context.getICSProject().setStageDir(context.getStageFile());
            context.setMepType(context.getICSProject().getMepType());

            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, "ICSIFPI:validateAndGenerateArtifacts", context.getICSProject().getCode(), context.getICSProject().getVersion(), ICSUtils.getCurrentTimeStamp());
        }
        // Always returns null; results reach later steps only through the context.
        return null;
    }

    /**
     * Refresh JCA and WSDL before Full Activation.
     */
    private ICSProject regenerateWsdlAndJca(ICSProject icsProj) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.START_OF_METHOD, "ICSIFPI:regenerateWsdlAndJca", icsProj.getCode(), icsProj.getVersion(), ICSUtils.getCurrentTimeStamp());

        String jcaName = null;
        File jcaDirectory = null;
        File jcaFile = null;
        File wsdlFile = null;
        ICSAdapterType adapterType = null;
        String wsdlPath = null;
        String wsdlName = null;

        // New resources found on disk are collected here and added only after the loop, because
        // adding them to the map being iterated would change it mid-loop.
        Map<String, ICSResource> tempResMap = new HashMap<>();
        // Maps each JCA resource path to its application ID, which is null when no adapter
        // matched; it is stored on the project at the end.
        Map<String, String> applicationIdfromJCA = new HashMap<>();
        // Keys to drop from the resource map, collected across all JCAs and removed after the
        // loop.
        Set<String> tmpKeySet = new HashSet<>();
        // Set once any SOAP JCA with a file-based WSDL URL is handled; it gates the key removal
        // below.
        boolean resetMapAndUpdate = Boolean.FALSE;
        // Declared outside the try so the catch message can name the connection and activity being
        // processed when the failure happened.
        String activityName = null;
        String applicationID = null;
        try {
            //From the ICSProject get the JCA Alone.
            //Get the Other Resources Into a List of Files.

            ConnectivityServiceContext context = new ConnectivityServiceContext();
            // One activation service is created per call and reused for every JCA.
            ConnectivityServiceFactory factory = new ConnectivityServiceFactory(context);
            ActivationService service = factory.getActivationService();

            String projectContent = icsProj.getContent();
            ICSFlowDef flowDef = new ICSFlowDef();
            ICSProjectType icsProjType = flowDef.jaxbFileReader(projectContent);
            ICSFlowDefType flowDefType = icsProjType.getIcsflow();

            // Fills the application-type map on flowDef that getAdapterType searches, so it must
            // run before the loop.
            flowDef.processApplicationType(flowDefType, icsProjType);
            if (icsProj != null) {
                ProjectCreationUtil.createProject(icsProj);
            }
            // Every resource is visited, but only keys whose type is "jca" (case-insensitive) with
            // an ICSJca value are regenerated.
            for (Map.Entry<String, ICSResource> entryMap : icsProj.getResourceMap().entrySet()) {
                String resourcePath = entryMap.getKey();
                String extension = ICSUtils.getResourceType(resourcePath);
                if ("jca".equalsIgnoreCase(extension)) {
                    ICSResource jcaResource = entryMap.getValue();

                    if (jcaResource instanceof ICSJca) {
                        ICSJca jca = (ICSJca) jcaResource;
                        String jcaContent = jca.getContent();
                        // A JCA without content aborts the whole regeneration; the catch below
                        // wraps this error too.
                        if (jcaContent == null) {
                            throw new ICSAbstractionException(jca.getName() + " content is empty");
                        }
                        AdapterConfigDocument jcaDoc = null;
                        String wsdlLocation = ICSUtils.getResourcePathWithoutResourceName(jca.getPath());
                        jcaDoc = JcaEntryHelper.parse(jcaContent);
                        // The adapter config's WSDL location is resolved against the JCA's folder.
                        // For example, if the JCA folder is "a/b" and the config names "x.wsdl",
                        // the result is "a/b/x.wsdl".
                        wsdlLocation = wsdlLocation + "/" + jcaDoc.getAdapterConfig().getWsdlLocation();
                        wsdlName = ICSUtils.getResourceNameAndType(wsdlLocation);
                        // The separator appended above guarantees a '/' exists, so the substring
                        // never sees -1; in the example, wsdlPath is "a/b".
                        wsdlPath = wsdlLocation.substring(0, wsdlLocation.lastIndexOf('/'));
                        adapterType = getAdapterType(flowDef, jca);
                        // Reset for each JCA, so a JCA without a matching adapter does not inherit
                        // the previous JCA's ID and name.
                        applicationID = null;
                        activityName = null;
                        if (null != adapterType) {
                            applicationID = adapterType.getCode();
                            activityName = adapterType.getName();
                        }
                        // Recorded even when the ID is null.
                        applicationIdfromJCA.put(resourcePath, applicationID);

                        boolean soapAdapter = Boolean.FALSE;
                        String typeRef = null;
                        boolean isProcessActivationNeeded = Boolean.FALSE;
                        // Stays null and is passed as-is to the persistence read below.
                        UUID uid = null;

                        //Call DA to get Connections and check the status of connection
                        if (applicationID != null && !applicationID.equalsIgnoreCase("ICS_Messaging_Service")) {
                            ICSAppInstance icsAppInstance;
                            // Reads the connection by application ID with a fresh random UUID
                            // string; any result that is not an ICSAppInstance leaves both flags
                            // false.
                            ICSResource res = ICSPersistenceManagerFactory.getPersistenceManagerV2().read(applicationID, uid, UUID.randomUUID().toString());
                            if (res instanceof ICSAppInstance) {
                                icsAppInstance = (ICSAppInstance) res;
                                // Only a connection whose persisted state equals CONFIGURED
                                // (ignoring case) is sent for processing.
                                if (ICSResource.PersistedState.CONFIGURED.toString().equalsIgnoreCase(icsAppInstance.getPersistedState())) {
                                    isProcessActivationNeeded = Boolean.TRUE;
                                }
                                typeRef = ICSUtils.getConnectionType(icsAppInstance);
                                // A "soap" connection type selects the multi-file branch further
                                // down.
                                if (typeRef.equalsIgnoreCase("soap")) {
                                    soapAdapter = Boolean.TRUE;
                                }
                            }
                        }

                        FileOutputStream opJcaStr = null;
                        // A named JCA gets ".jca" appended; otherwise the last path segment is
                        // used, so path "a/b/Conn.jca" gives "Conn.jca".
                        jcaName = jca.getName();
                        if (jcaName == null) {
                            jcaName = jca.getPath().substring(jca.getPath().lastIndexOf('/') + 1);
                        } else {
                            jcaName = jcaName + ".jca";
                        }
                        // Relative to the working directory, e.g. "resources/ORDERS_1.0/a/b" for
                        // code ORDERS, version 1.0 and wsdlPath "a/b". JCAs in the same folder
                        // share this directory.
                        jcaDirectory = new File("resources/" + icsProj.getCode() + "_" + icsProj.getVersion() + "/" + wsdlPath);
                        jcaDirectory.mkdirs();
                        jcaFile = new File(jcaDirectory, jcaName);
                        jcaFile.createNewFile();
                        opJcaStr = new FileOutputStream(jcaFile);
                        try {
                            opJcaStr.write(jca.getContent().getBytes("UTF-8"));
                            jcaFile.setWritable(true);
                            opJcaStr.flush();
                        } finally {
                            opJcaStr.close();
                        }

                        // The WSDL text comes from the resource map, keyed by the resolved
                        // location.
                        String temp_wsdl = ICSUtils.getICSResourceContent(wsdlLocation, icsProj.getResourceMap());
                        FileOutputStream opWsdlStr = null;
                        wsdlFile = new File(jcaDirectory, wsdlName);
                        wsdlFile.createNewFile();
                        opWsdlStr = new FileOutputStream(wsdlFile);
                        try {
                            opWsdlStr.write(temp_wsdl.getBytes("UTF-8"));
                            wsdlFile.setWritable(true);
                            opWsdlStr.flush();
                        } finally {
                            opWsdlStr.close();
                        }

                        jcaDirectory.listFiles();
                        List<String> filesToDelete = new ArrayList<>();//Will be returned original wsdl name
                        if (isProcessActivationNeeded) {
                            // The service may rewrite both files and leave extra files in the
                            // directory, so everything after this reads back from disk rather than
                            // from memory.
                            service.processActivation(applicationID, wsdlFile, jcaFile, filesToDelete);
                        }

                        String newJcaContent = null;
                        String newWsdlContent = null;
                        String newXsdContent = null;
                        // If a file is gone after processing, the resource's content is set to
                        // null.
                        if (jcaFile.exists()) {
                            newJcaContent = ICSUtils.readContent(jcaFile);
                        }
                        if (wsdlFile.exists()) {
                            newWsdlContent = ICSUtils.readContent(wsdlFile);
                        }

                        // The WSDL resource is looked up by the same resolved location used to
                        // read its content above.
                        ICSResource wsdlResource = icsProj.getResourceMap().get(wsdlLocation);
                        jca.setContent(newJcaContent);
                        wsdlResource.setContent(newWsdlContent);
                        // SOAP WSDL can generate Multiple WSDLs, we need to add those to the List and set it back to the Map.
                        if (soapAdapter) {
                            // Extra files are only taken up when the new JCA content points to a
                            // file-based WSDL URL; otherwise a SOAP JCA only gets its own JCA and
                            // WSDL updated.
                            if (ICSUtils.isFilebasedWSDLURL(newJcaContent)){
                                File[] jcaDirFileList = jcaDirectory.listFiles();
                                resetMapAndUpdate = Boolean.TRUE;
                                List<ICSResource> newWsdles = new ArrayList<>();

                                // For every other file in the folder, an unknown key becomes a new
                                // WSDL, XSD or JCA resource, and a known key has its content
                                // replaced. Files of other types are ignored.
                                for (File file : jcaDirFileList) {
                                    String resName = file.getName();
                                    String resKey = wsdlPath + "/" + resName;
                                    boolean alreadyExists = icsProj.getResourceMap().containsKey(resKey);

                                    //Skip the WSDL and JCA written above
                                    if (!resName.equalsIgnoreCase(wsdlName) && !resName.equalsIgnoreCase(jcaName)) {
                                        String resPath = ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" + resName;
                                        String resType = ICSUtils.getResourceType(resName);
                                        String newContent = ICSUtils.readContent(file);
                                        if (!alreadyExists){
                                        if ("WSDL".equalsIgnoreCase(resType)) {
                                            // Set the contents to new Files
                                            ICSWsdl newWsdl = new ICSWsdl();
                                            newWsdl.setName(resName);
                                            newWsdl.setContent(newContent);
                                            newWsdl.setPath(resPath);
                                            tempResMap.put(newWsdl.getPath(), newWsdl);
                                        } else if ("XSD".equalsIgnoreCase(resType)) {
                                            // Set the contents to new Files
                                            ICSXsd newXsd = new ICSXsd();
                                            newXsd.setName(resName);
                                            newXsd.setContent(newContent);
                                            newXsd.setPath(resPath);
                                            tempResMap.put(newXsd.getPath(), newXsd);
                                        } else if ("JCA".equalsIgnoreCase(resType)) {
                                            // Set the contents to new Files
                                            ICSJca newJCA = new ICSJca();
                                            newJCA.setName(resName);
                                            newJCA.setContent(newContent);
                                            newJCA.setPath(resPath);
                                            tempResMap.put(newJCA.getPath(), newJCA);
                                        }
                                    }
                                    else {
                                        // Replacing content on an existing entry does not add or
                                        // remove keys, so it is done inside the loop.
                                        ICSResource icsResource = icsProj.getResourceMap().get(resKey);
                                        icsResource.setContent(newContent);
                                    }
                                    }

                                }
                                // If WSDL from Client. Delete WSDLs as per service response.
                                if (!filesToDelete.isEmpty()) {                                    
                                    // File names from the service are turned into keys under
                                    // wsdlPath and removed after the loop.
                                    for (String fileToDelete : filesToDelete) {
                                        tmpKeySet.add(wsdlPath + "/" + fileToDelete);
                                    }
                                }
                            }
                        } else {
                            // In the non-SOAP branch only extra WSDL files are taken up; they go
                            // into tempResMap, and at putAll they replace any entry with the same
                            // path.
                            File[] jcaDirFileList = jcaDirectory.listFiles();
                            for (File file : jcaDirFileList) {
                                String resName = file.getName();
                                if (!resName.equalsIgnoreCase(wsdlName) && !resName.equalsIgnoreCase(jcaName)) {
                                    String resType = ICSUtils.getResourceType(resName);
                                    if ("WSDL".equalsIgnoreCase(resType)) {
                                        newWsdlContent = ICSUtils.readContent(file);
                                        // Set the contents to new Files
                                        ICSWsdl newWsdl = new ICSWsdl();
                                        newWsdl.setName(resName);
                                        newWsdl.setContent(newWsdlContent);
                                        newWsdl.setPath(ICSUtils.getResourcePathWithoutResourceName(wsdlLocation) + "/" + resName);
                                        tempResMap.put(newWsdl.getPath(), newWsdl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Removal happens before putAll, so a key that is both deleted and newly found ends up
            // present with the new content.
            if (resetMapAndUpdate && !tmpKeySet.isEmpty()) {
                icsProj.getResourceMap().keySet().removeAll(tmpKeySet);
            }
            icsProj.setDesignTimeOnlyApplicationIDFromJCA(applicationIdfromJCA);
            // New resources are added only now, after iteration over the map has finished.
            icsProj.getResourceMap().putAll(tempResMap);
        } catch (Exception e) {
            // Any failure, including the empty-content one, is wrapped here. The message names the
            // last connection and activity reached, which print as null if the failure came before
            // any JCA was matched.
            throw new ICSAbstractionException("Refresh JCA and WSDL failed during activation at the connection: " + applicationID + " and activity " + activityName + ":", e);
        } finally {
            // A null directory means no JCA was reached, so nothing was written. Otherwise the
            // files in the last JCA directory are deleted, then the whole project folder.
            if (jcaDirectory != null) {
                if (jcaDirectory.exists()) {
                    for (File res : jcaDirectory.listFiles()) {
                        if (res.isFile()) {
                            try {
                                FileUtils.forceDelete(res);
                            } catch (IOException e) {
                                // Delete failures are only logged, so cleanup does not replace the
                                // original result or exception.
                                Diag.ABSTRACTION_API.severe(e.getMessage());
                            }
                        }
                    }
                }
                File projFile = new File("resources/" + icsProj.getCode() + "_" + icsProj.getVersion());
                if (projFile.exists()) {
                    ICSUtils.recursiveDelete(projFile);
                }
            }
        }
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.END_OF_METHOD, "ICSIFPI:regenerateWsdlAndJca", icsProj.getCode(), icsProj.getVersion(), ICSUtils.getCurrentTimeStamp());
        return icsProj;
    }

    /**
     * Searches the inbound and outbound endpoints of every application type for a resource whose
     * location matches the JCA path, ignoring case. The last match wins, and the result is null if
     * none matches.
     */
    private ICSAdapterType getAdapterType(ICSFlowDef flowDef, ICSJca res) throws ICSAbstractionException {
        ICSAdapterType adapterType = null;

        // The JCA path is rebuilt from its folder and its name with type, the same form each
        // endpoint location is reduced to, so the two compare alike.
        String jcaPath = ICSUtils.getResourcePathWithoutResourceName(res.getPath()) + "/" + ICSUtils.getResourceNameAndType(res.getPath());

        Map<String, ICSFlowApplicationType> apptypes = flowDef.getICSAppType();

        Set<String> keys = apptypes.keySet();

        for (String appName : keys) {
            ICSFlowApplicationType app = flowDef.getICSAppType().get(appName);

            // Null application entries are skipped.
            if (app != null) {
                List<ICSFlowEndPoint> inboundList = app.getIcsInboundList();

                for (ICSFlowEndPoint inbound : inboundList) {
                    for (ICSFlowResourceGroupType resourceGroup : inbound.getResourceGroup()) {
                        for (ICSFlowResource resource : resourceGroup.getResource()) {
                            String resourceLocation = resource.getLocation();
                            String resPath = ICSUtils.getResourcePathWithoutResourceName(resourceLocation) + "/" + ICSUtils.getResourceNameAndType(resourceLocation);
                            if (jcaPath.equalsIgnoreCase(resPath)) {
                                // No break, so a later matching endpoint or application overrides
                                // an earlier one.
                                adapterType = app.getIcsAdapterType();
                            }
                        }
                    }
                }

                List<ICSFlowEndPoint> outboundList = app.getIcsOutboundList();

                for (ICSFlowEndPoint outbound : outboundList) {
                    for (ICSFlowResourceGroupType resourceGroup : outbound.getResourceGroup()) {
                        for (ICSFlowResource resource : resourceGroup.getResource()) {
                            String resourceLocation = resource.getLocation();
                            String resPath = ICSUtils.getResourcePathWithoutResourceName(resourceLocation) + "/" + ICSUtils.getResourceNameAndType(resourceLocation);
                            if (jcaPath.equalsIgnoreCase(resPath)) {
                                adapterType = app.getIcsAdapterType();
                            }
                        }
                    }
                }
            }
        }
        return adapterType;
    }
}
