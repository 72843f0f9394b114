/*
 * Builds the source side of a flow definition. For each outbound endpoint of the source
 * application it picks a binding, gets an application type from ICSApplicationFactory, and has it
 * load proxy and business services. For non-orchestrations it then does the same for inbound
 * endpoints and adds response pipelines. Supporting templates for messaging, JMS/OMS, FTP and
 * recordings are read from disk or from a litmus manager, parsed as XML, and stored in the flow
 * definition's shared resource map, keyed by a relative "resources/..." path. cleanIAR must run
 * before the messaging loaders, because it deletes any oms, jms or bpel entries already in that
 * map.
 */
package com.oracle.ics.abstraction.api.flow.processor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSJca;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSWadl;
import com.oracle.ics.abstraction.api.common.resources.ICSWsdl;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.common.resources.ICSXslt;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationFactory;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSLoadCommonProxyPipeline;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManager;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManagerFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Contains the Flow Processing logic for the source node: loads the proxy and
 * business services and the supporting artifacts of the source application.
 */
public class ICSSourceProcessorImpl implements ICSProcessor  {

    /**
     * method section determines the appropriate app type for source
     * and calls the load methods appropriately
     */
   @Override
    public void process(ICSFlowDef icsFlowDef,
                    ICSFlowApplicationType sourAppType, 
                    ICSCommonFacade icsConectionManagerFacade,
                    String application,
                    int businessServiceCount) throws ICSAbstractionException {

        // The businessServiceCount argument is not passed on; all work happens in processSource.
        processSource(icsFlowDef, sourAppType, icsConectionManagerFacade, application);
    }

    /**
     * Method processes the source node
     * @param icsFlowDef
     * @param sourAppType
     * @param icsConectionManagerFacade
     * @param application
     */
    protected void processSource(ICSFlowDef icsFlowDef,ICSFlowApplicationType sourAppType, ICSCommonFacade icsConectionManagerFacade,
            String application) throws ICSAbstractionException {

        ICSApplicationType icsAppType = null;

        // srcAppTypeID is passed to every load call as the application type id, and it prefixes
        // the pipeline names built further down.
        String srcAppTypeID = ICSUtils.getAppNameFromAplicationInstanceId(sourAppType.getIcsAdapterType().getCode());

        // targetAppType is read only in the non-orchestration push-async branch, so in that case
        // the map must hold an entry for application.
        ICSFlowApplicationType targetAppType = icsFlowDef.getICSAppType().get(application);
        boolean isOrchestration = ICSUtils.isOrchestration(icsFlowDef);

        // Recordings are loaded once, before any endpoint, and only for orchestrations whose
        // project code ends in the _ORCL_LTPB suffix.
        if(isOrchestration && icsFlowDef.getProjectCode().endsWith("_ORCL_LTPB")){
            loadRecordings(icsFlowDef);
        }
        
        // The binding is chosen in a fixed order. The messaging adapter gives soap, a pull MEP
        // gives ftp, and an orchestration gives sb; otherwise the endpoint's own binding is kept.
        // So a messaging adapter wins even when the MEP is pull or the flow is an orchestration.
        for (ICSFlowEndPoint srcOutbound: sourAppType.getIcsOutboundList()) {

            String srcBinding = srcOutbound.getBinding();
            // getMep must not be null here; it is compared ignoring case, unlike the
            // case-sensitive check in the inbound loop.
            boolean isPullMep = sourAppType.getMep().equalsIgnoreCase("pull");
            if(sourAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
                srcBinding = "soap"; //need to get rid of this.
            } else if(isPullMep) {
                srcBinding  = "ftp"; //need to get rid of this
                // With several outbound endpoints the FTP templates are reloaded for each one; the
                // keys are the same, so later puts replace earlier ones.
                loadFTPArtifacts(icsFlowDef);
            } else if(isOrchestration) {
                srcBinding = "sb";
            }

            // The flow keeps a single source binding name, so with several outbound endpoints the
            // last one chosen remains.
            icsFlowDef.setSourceBindingName(srcBinding);
            // When the factory returns null for a binding, nothing is loaded for this endpoint,
            // and cleanIAR is not run either.
            icsAppType = ICSApplicationFactory.getICSApplicationType(srcBinding, icsFlowDef);

            if(icsAppType != null){

                // Clearing oms, jms and bpel entries first means the map holds only the templates
                // loaded for this endpoint. FTP and recording keys do not match these patterns and
                // survive.
                cleanIAR(icsFlowDef);

                if(sourAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")){
                    // Loads the messaging templates, skipping any file whose name contains
                    // "Producer".
                    loadOMSArtifactsForTechAdapter(icsFlowDef,"Producer");
                    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_LOADING_TEMPLTATES,
                            new Object[]{icsFlowDef.getFlowDefName()});
                }
                // The proxy service is always loaded for the outbound endpoint before any
                // async-specific business services.
                icsAppType.loadProxyService(icsFlowDef, srcOutbound, icsConectionManagerFacade,sourAppType.getRole(),srcAppTypeID);

                // Only push-async sources get extra artifacts: callback business services for
                // orchestrations, messaging templates when either side uses the messaging adapter,
                // and JMS/OMS templates with an extra service pair otherwise.
                if("push-async".equalsIgnoreCase(sourAppType.getMep())) {

                    if(isOrchestration) {
                        // appName is set only for the two callback roles. An inbound endpoint with
                        // another role reuses the previous name, or the empty string on the first
                        // one. For roles [response-callback, other], both puts use
                        // "sourceResponseCallback" and the second operation replaces the first.
                        String appName = "";
                        String appTypeID = ICSUtils.getAppNameFromAplicationInstanceId(sourAppType.getIcsAdapterType().getCode());

                        for(ICSFlowEndPoint in:sourAppType.getIcsInboundList()) {
                            if("response-callback".equalsIgnoreCase(in.getRole())) {
                                appName = "sourceResponseCallback";
                            } else if("fault-callback".equalsIgnoreCase(in.getRole())){
                                appName = "sourceFaultCallback";
                            }
                            
                            // The target operations map and loadBusinessService receive the same
                            // callback name, so the operation is recorded under the name the
                            // service is loaded with.
                            icsFlowDef.getTargetOpsMap().put(appName,in.getOperation());                            
                            if(icsAppType != null) {
                                    icsAppType.loadBusinessService(icsFlowDef, in, icsConectionManagerFacade, "source",appTypeID,appName);
                            }
                        }

                    } else if(targetAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")
                                    || sourAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {

                        // Consumer templates, skipping file names that contain "Consumer", are
                        // added only when the target uses the messaging adapter. A messaging
                        // source alone already got its templates before the proxy load.
                        if(targetAppType.getIcsAdapterType().getCode().equalsIgnoreCase("ICS_Messaging_Service")) {
                            loadOMSArtifactsForTechAdapter(icsFlowDef,"Consumer");
                            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_MESSAGING_SERVICE_LOADING_TEMPLTATES,
                                    new Object[]{icsFlowDef.getFlowDefName()});
                        }
                    } else {
                        // The internal messaging templates are loaded before the push-Async
                        // application type builds a business service and then a proxy service for
                        // the same outbound endpoint, with no application name.
                        loadJMSArtifacts(icsFlowDef);
                        ICSApplicationType icsOMSAppType = ICSApplicationFactory.getICSApplicationType("push-Async", icsFlowDef);
                        icsOMSAppType.loadBusinessService(icsFlowDef, srcOutbound, icsConectionManagerFacade, sourAppType.getRole(),srcAppTypeID,null);
                        icsOMSAppType.loadProxyService(icsFlowDef, srcOutbound, icsConectionManagerFacade, sourAppType.getRole(),srcAppTypeID);
                    }
                }
            }
        }

        // Inbound endpoints are handled here only for non-orchestrations; an orchestration's
        // inbound callbacks were already loaded inside the push-async branch above.
        if (!isOrchestration) {
            for (ICSFlowEndPoint srcInbound: sourAppType.getIcsInboundList()) {
                String srcBinding = srcInbound.getBinding();
                // Unlike the outbound loop, the inbound binding is taken from the endpoint as is,
                // with no soap, ftp or sb override.
                icsAppType = ICSApplicationFactory.getICSApplicationType(srcBinding, icsFlowDef);

                if(icsAppType != null){
                    // Here the application name is passed as the last argument, whereas the
                    // outbound proxy loads pass none.
                    icsAppType.loadBusinessService(icsFlowDef, srcInbound, icsConectionManagerFacade, sourAppType.getRole(), srcAppTypeID,application);
                }

                // Any MEP other than exactly "push-sync" (case-sensitive) gets a response pipeline
                // for a response-callback endpoint. The pipeline name is srcAppTypeID followed
                // directly by the endpoint name.
                if(!(sourAppType.getMep().equals("push-sync")) && srcInbound.getRole().equals("response-callback")){

                    // With routing enabled and exactly two targets, one pipeline is built per
                    // target, named "target1Response" and "target2Response". Any other target
                    // count, or routing disabled, gives a single "Response" pipeline.
                    if(icsFlowDef.isRoutingEnabled() && (icsFlowDef.getTargetAppCount() == 2)){
                        for(int i = 1; i <= 2; i++) {
                            ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade,"target"+i+"Response", srcAppTypeID+srcInbound.getName(),srcInbound.getOperation());
                        }
                    } else {
                        ICSLoadCommonProxyPipeline.process(icsFlowDef, icsConectionManagerFacade,"Response", srcAppTypeID+srcInbound.getName(),srcInbound.getOperation());
                    }
                }
            }
        }
    }

    /**
     * Removes from the flow's resource map every entry whose key contains /oms/, /jms/ or /bpel/,
     * for example keys such as "resources/oms/..." added by the messaging loaders. Other keys are
     * left in place.
     */
    private void cleanIAR(ICSFlowDef icsFlowDef) {

        Map<String, ICSResource> resourceMap = icsFlowDef.getResourceMap();
        if (!resourceMap.isEmpty()) {
            // Keys are collected first and removed in a second loop; removing inside the keySet
            // loop would break iteration on the standard fail-fast maps.
            List<String> keyList = new ArrayList<String>();
            Set<String> keySet = resourceMap.keySet();
            for(String key : keySet) {
                if(key.contains("/oms/") || key.contains("/jms/") || key.contains("/bpel/"))
                    keyList.add(key);
            }
            for(String key : keyList) {
                resourceMap.remove(key);
            }
        }
    }   

    /**
     * Method loadJMSArtifacts
     * @param icsFlowDef
     */
    protected void loadJMSArtifacts(ICSFlowDef icsFlowDef) throws ICSAbstractionException {

        // Adds each plain file under ALSB_HOME/ics/resources/<jms|oms>/ to the resource map as a
        // typed resource, chosen by extension. Subdirectories are skipped.
        Map<String, ICSResource> resourceMap = icsFlowDef.getResourceMap();
        // When ALSB_HOME is unset, the File constructor with a null parent uses the child path
        // alone, giving "/ics/resources/...".
        String mwHomeLocation = System.getenv("ALSB_HOME");
        // The messaging system name picks both the folder read and the key prefix stored, so keys
        // become "resources/jms/..." or "resources/oms/...".
        String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
        File dir = new File(mwHomeLocation,"/ics/resources/"+jmsOrOms+"/");

        // A missing, unreadable or empty folder is logged and raised as an
        // ICSAbstractionException; a folder holding only subdirectories passes this check yet adds
        // nothing.
        if (dir.isDirectory() && dir.listFiles().length != 0) {
            // Get all files in directory
            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    if(!file.isDirectory()){
                        String fileName = file.getName();
                        String filePath = "resources/"+jmsOrOms+"/"+fileName;
                        String fileExt = ICSUtils.getResourceType(file.getPath());
                        // Every file is parsed as XML before its extension is checked, so even a
                        // file with an unrecognised extension must be valid XML, or the load
                        // fails.
                        String fileContent = getResourceContent(fileName,file);

                        // Only jca, wsdl, xsd, wadl and xsl are stored; a file with any other
                        // extension is parsed and then dropped.
                        if(fileExt.equalsIgnoreCase("jca")) {
                                ICSJca icsJca = new ICSJca();
                                icsJca.setPath(filePath);
                                icsJca.setContent(fileContent);
                                resourceMap.put(filePath, icsJca);
                        } else if(fileExt.equalsIgnoreCase("wsdl")) {
                                ICSWsdl icsWsdl = new ICSWsdl();
                                icsWsdl.setPath(filePath);
                                icsWsdl.setContent(fileContent);
                                resourceMap.put(filePath, icsWsdl);
                        } else if(fileExt.equalsIgnoreCase("xsd")) {
                                ICSXsd icsXsd = new ICSXsd();
                                icsXsd.setPath(filePath);
                                icsXsd.setContent(fileContent);
                                resourceMap.put(filePath, icsXsd);
                        }  else if(fileExt.equalsIgnoreCase("wadl")) {
                                ICSWadl icsWadl = new ICSWadl();
                                icsWadl.setPath(filePath);
                                icsWadl.setContent(fileContent);
                                resourceMap.put(filePath, icsWadl);
                        } else if(fileExt.equalsIgnoreCase("xsl")) {
                                ICSXslt icsXslt = new ICSXslt();
                                icsXslt.setPath(filePath);
                                icsXslt.setContent(fileContent);
                                resourceMap.put(filePath, icsXslt);
                        }
                    }
                }
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOFILES_IN_DIR, new Object[]{dir.getPath()});
            throw new ICSAbstractionException(dir.getPath() + ICSUtils.getICSResourceMessage("NOFILES_IN_DIR"),
                    AbstractionAPIMessageKeys.NOFILES_IN_DIR.toString());
        }
    }

    /**
     * Method loadOMSArtifactsForTechAdapter
     * @param icsFlowDef
     * @param nameFilter files whose name contains this text are skipped
     */
    protected void loadOMSArtifactsForTechAdapter(ICSFlowDef icsFlowDef, String nameFilter) throws ICSAbstractionException {

        // Reads the same internal messaging folder as loadJMSArtifacts, but skips entries whose
        // name contains nameFilter. The match is case-sensitive, so "Producer" skips a name
        // containing "Producer" but keeps one containing only "producer".
        Map<String, ICSResource> resourceMap = icsFlowDef.getResourceMap();
        String mwHomeLocation = System.getenv("ALSB_HOME");
        String jmsOrOms = ICSUtils.calculateInternalMessagingSystem(icsFlowDef);
        File dir = new File(mwHomeLocation, "/ics/resources/" + jmsOrOms + "/");

        if (dir.isDirectory() && dir.listFiles().length != 0) {
            // Get all files in directory
            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    String fileName = file.getName();
                    // Entries are filtered only by name here; unlike loadJMSArtifacts, there is no
                    // directory check.
                    if (!fileName.contains(nameFilter)) {
                        String filePath = "resources/" + jmsOrOms + "/" + fileName;
                        String fileExt = ICSUtils.getResourceType(file.getPath());

                        String fileContent = getResourceContent(fileName, file);

                        if (fileExt.equalsIgnoreCase("jca")) {
                            ICSJca icsJca = new ICSJca();
                            icsJca.setPath(filePath);
                            icsJca.setContent(fileContent);
                            resourceMap.put(filePath, icsJca);
                        } else if (fileExt.equalsIgnoreCase("wsdl")) {
                            ICSWsdl icsWsdl = new ICSWsdl();
                            icsWsdl.setPath(filePath);
                            icsWsdl.setContent(fileContent);
                            resourceMap.put(filePath, icsWsdl);
                        } else if (fileExt.equalsIgnoreCase("xsd")) {
                            ICSXsd icsXsd = new ICSXsd();
                            icsXsd.setPath(filePath);
                            icsXsd.setContent(fileContent);
                            resourceMap.put(filePath, icsXsd);
                        } else if (fileExt.equalsIgnoreCase("wadl")) {
                            ICSWadl icsWadl = new ICSWadl();
                            icsWadl.setPath (filePath);
                            icsWadl.setContent(fileContent);
                            resourceMap.put(filePath, icsWadl);
                        } else if (fileExt.equalsIgnoreCase("xsl")) {
                            ICSXslt icsXslt = new ICSXslt();
                            icsXslt.setPath(filePath);
                            icsXslt.setContent(fileContent);
                            resourceMap.put(filePath, icsXslt);
                        }
                   }
               }
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOFILES_IN_DIR, new Object[]{dir.getPath()});
            throw new ICSAbstractionException(dir.getPath() + ICSUtils.getICSResourceMessage("NOFILES_IN_DIR"),
                    AbstractionAPIMessageKeys.NOFILES_IN_DIR.toString());
        }
    }

    /**
     * Method loadFTPArtifacts
     * @param icsFlowDef
     */
    protected void loadFTPArtifacts(ICSFlowDef icsFlowDef) throws ICSAbstractionException {

        // Loads the file-adapter templates from the fixed folder ftp/filea under ALSB_HOME. Key
        // paths mirror the folder, and wadl files are not stored.
        Map<String, ICSResource> resourceMap = icsFlowDef.getResourceMap();
        String mwHomeLocation = System.getenv("ALSB_HOME");
        
        File dir = new File(mwHomeLocation, "/ics/resources/ftp/filea/");
        if (dir.isDirectory() && dir.listFiles().length != 0) {
            // Get all files in directory
            if (dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    String fileName = file.getName();
                    String filePath = "resources/ftp/filea/" + fileName;
                    String fileExt = ICSUtils.getResourceType(file.getPath());
                    String fileContent = getResourceContent(fileName, file);

                    // Of ftpsource.jca and ftpsource-vfs.jca, the feature flag keeps exactly one.
                    // With the flag off, ftpsource.jca is stored and the vfs file is ignored. With
                    // it on, ftpsource.jca is skipped and the vfs file is stored under the
                    // ftpsource.jca key. Every other jca is always stored.
                    if (fileExt.equalsIgnoreCase("jca")) {
                        ICSJca icsJca = new ICSJca();
                        //if oic.ics.scheduler.filea-async-workers is not enabled, use ftpsource.jca
                        if((fileName.equalsIgnoreCase("ftpsource.jca") && !ICSCommonUtils.isFeatureEnabled("oic.ics.scheduler.filea-async-workers")) ||
                            ((!fileName.equalsIgnoreCase("ftpsource.jca")) && !fileName.equalsIgnoreCase("ftpsource-vfs.jca"))) {
                            icsJca.setPath(filePath);
                            icsJca.setContent(fileContent);
                            resourceMap.put(filePath, icsJca);
                        }else if(fileName.equalsIgnoreCase("ftpsource-vfs.jca") && ICSCommonUtils.isFeatureEnabled("oic.ics.scheduler.filea-async-workers")){
                            //use ftpsource-vfs.jca file and name it as ftpsource.jca
                            filePath = "resources/ftp/filea/ftpsource.jca";
                            icsJca.setPath(filePath);
                            icsJca.setContent(fileContent);
                            resourceMap.put(filePath, icsJca);
                        }
                                
                    } else if (fileExt.equalsIgnoreCase("wsdl")) {
                        ICSWsdl icsWsdl = new ICSWsdl();
                        icsWsdl.setPath(filePath);
                        icsWsdl.setContent(fileContent);
                        resourceMap.put(filePath, icsWsdl);
                    } else if (fileExt.equalsIgnoreCase("xsd")) {
                        ICSXsd icsXsd = new ICSXsd();
                        icsXsd.setPath(filePath);
                        icsXsd.setContent(fileContent);
                        resourceMap.put(filePath, icsXsd);
                    } else if (fileExt.equalsIgnoreCase("xsl")) {
                        ICSXslt icsXslt = new ICSXslt();
                        icsXslt.setPath(filePath);
                        icsXslt.setContent(fileContent);
                        resourceMap.put(filePath, icsXslt);
                    }
                }
            }
        } else {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOFILES_IN_DIR, new Object[]{dir.getPath()});
            throw new ICSAbstractionException(dir.getPath()+ICSUtils.getICSResourceMessage("NOFILES_IN_DIR"),
                    AbstractionAPIMessageKeys.NOFILES_IN_DIR.toString());
        }
    }    

    /**
     * Method getResourceContent
     * @param fileName
     * @param file
     */
    protected String getResourceContent(String fileName, File file)
            throws ICSAbstractionException {

        // Parses the file with XmlBeans and returns the text of the parsed XmlObject, so callers
        // store the parsed form rather than the raw file bytes. fileName serves only in the log
        // and error message.
        XmlObject xmlObj = null;
        try {
            xmlObj = XmlObject.Factory.parse(file);

            if (xmlObj == null) {
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.UNABLE_TO_PARSEDATA, new Object[]{fileName});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("UNABLE_TO_PARSEDATA") + fileName,
                        AbstractionAPIMessageKeys.UNABLE_TO_PARSEDATA.toString());
            }
        } catch (IOException e) {
            // IO and XML parse errors are wrapped in ICSAbstractionException so callers handle a
            // single checked type.
            throw new ICSAbstractionException(e);
        } catch (XmlException e) {
            throw new ICSAbstractionException(e);
        } catch (Exception e) {
            throw new ICSAbstractionException(e);
        }
        String fileContent = xmlObj.toString();
        return fileContent;
    }

    /**
     * Method loadRecordings
     * @param icsFlowDef
     */
    private void loadRecordings(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        // rootFolder stays null until the temp path is built, so if the temp folder lookup fails,
        // the finally block has nothing to delete.
        String domainTmpDir = null;
        String rootFolder = null;

        try {

            // The random UUID gives each call its own folder, <tmp>/OSB<uuid>, so concurrent loads
            // do not share files.
            UUID uuid = UUID.randomUUID();

            domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
            StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir);
            tmpDirStringBuilder.append(File.separatorChar).append("OSB").append(uuid);
            rootFolder = tmpDirStringBuilder.toString();

            // projectFolder is the directory where the recording test files are written.
            String projectFolder  = rootFolder + "/recordings";
            ICSLitmusManager icsLitmusManager = ICSLitmusManagerFactory.getLitmusManager();
            // The recordings are looked up under the project code without its _ORCL_LTPB suffix,
            // at the flow's project version.
            List<ICSLitmusRecord> allRecordings = icsLitmusManager.getAllRecordings(icsFlowDef.getProjectCode().replace("_ORCL_LTPB", ""), icsFlowDef.getProjectVersion());

            Map<String, ICSResource> resourceMap = icsFlowDef.getResourceMap();
            for(ICSLitmusRecord record : allRecordings) {
                String testCaseName = record.getTestCaseName();
                String compositeTestFilePath = projectFolder + "/";
                // Each recording is written to disk and then read back. The name built below must
                // match generateFile's "test" + name + ".xml" pattern, or the read targets a
                // missing file.
                generateFile(compositeTestFilePath, testCaseName, record.getCompositeTestFile());

                String fileName = "test"+testCaseName+".xml";
                String filePath = compositeTestFilePath+fileName;

                File file = new File(filePath);
                String fileContent = ICSUtils.readContent(file);

                ICSGenericResource res = new ICSGenericResource();
                res.setPath("resources/recordings/"+fileName);
                res.setContent(fileContent);
                // Keys take the form resources/recordings/test<name>.xml, so two recordings with
                // the same test case name end up under one key.
                resourceMap.put("resources/recordings/"+fileName, res);
            }
        } catch(Exception ex) {
            // Any failure while fetching, writing or reading recordings aborts the load as an
            // ICSAbstractionException, after cleanup has run.
            throw new ICSAbstractionException(ex);
        } finally {
            // Deletion errors are only logged, so a cleanup failure does not replace the exception
            // or the normal result.
            try {
                // Cleanup tmp folders in all cases
                if (null != rootFolder) {
                    File rootFolderFile = new File(rootFolder);
                    if (rootFolderFile.exists()) {
                        ICSUtils.delete(rootFolderFile);
                    }
                }
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe("Exception while deleting root folder: ", new Object[]{rootFolder, e});
            }
        }
    }

    /**
     * Method generateFile
     * @param testFilePath
     * @param testCaseName
     * @param content
     */
    private void generateFile(String testFilePath, String testCaseName, String content) throws ICSAbstractionException {
        // Creates the recordings folder on demand; the result of mkdirs is not checked, so a
        // failure surfaces only when the write below fails.
        File projectFolder = new File(testFilePath);
        if (!projectFolder.exists()) {
            projectFolder.mkdirs();
        }
        String filePath = testFilePath+"test"+testCaseName+".xml";
        try {
            // CREATE alone opens an existing file without truncating it. The content is encoded
            // with the platform default charset.
            Files.write(Paths.get(filePath), content.getBytes(), StandardOpenOption.CREATE);
        } catch(Exception ex) {
            throw new ICSAbstractionException(ex);
        }
    }
}
