/*
 * Holds the working state of one activation run, so that separate steps can share it instead of
 * passing many arguments. It carries the project identity (code, version and name), the user,
 * activation parameters, a persistence manager, resource, project and package objects, staged
 * files and streams, generated artifacts, and the outcome in status, exception and error text
 * fields. Nearly every member is a plain setter and getter pair with no checks, so whatever one
 * holder of the instance stores is what every other holder reads next. Two members do real work:
 * getPartition recomputes its value on every call, and setICSDeployedProjectsData derives
 * deployment data from a context's ICSProject.
 */
package com.oracle.ics.abstraction.api.operation.activation.framework;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.activation.ICSIntegrationFlowImpl;
import com.oracle.ics.abstraction.api.operation.ActivationParameters;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.activation.ActivationStatus;
import com.oracle.ics.activation.IntegrationArtifact;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSActivationResourceContext{

    public static final String DELIMIT = "_";
    private String projectCode;
    private String projectVersion;
    private String projectName;
    private String integrationName;
    private String userName;
    private ActivationParameters activationParameters;
    private boolean isFromMigration;
    private ICSPersistenceManager persistenceManager;
    private ICSResource icsResource;
    private ICSProject icsProject;
    private ICSPackage icsPackage;
    private ICSDeployedProjectsData icsDeployedProjectsData;
    private File iarExport;
   
    private String SourceApplicationName;
    private String ApplicationID;

    private Exception exception;
    private ActivationStatus activationStatus;

    /**
     * Leaves every reference null and every flag false, including the persistence manager; of the
     * constructors, only the three-argument one fills that in.
     */
    public ICSActivationResourceContext() {
    }
  
    /**
     * The run-mode flags below all start false and change only through their setters.
     */
    private boolean isPostActivation=false;
    private boolean callBackFlag = false;
    private boolean fallBackFlag = false;
    private boolean isOSBActivation = false;
    private String deActivatedProjectVersion;
    /**
     * Starts null until setUpdatedStatus is called, and is kept apart from persistedStatus below,
     * which has its own accessor pair.
     */
    private ICSResource.PersistedState updatedStatus  = null;
    private ICSResource.PersistedState persistedStatus;
    private String errorMessage;
    private String completeErrorStack;
    private String errorCause;

    private File stageFile;
    /**
     * Only the reference is stored, and nothing in this class reads, resets or closes the stream,
     * so whoever sets it has to close it.
     */
    private InputStream inputStream;
    private List<ICSResource> icsResourcesList;
    private boolean isFromDownloadArtifacts;
    private boolean isLitmusActivation=false;
    private ICSProjectType icsProjectType;
    private String mepType;
    private IntegrationArtifact osbArtifact;
    private IntegrationArtifact bpelArtifact;
    /**
     * Has no setter; getPartition writes this field each time it runs.
     */
    private String partition;
	
    /**
     * Held as a StringBuilder rather than a String, so code that gets it through getDirToDelete
     * and appends to it changes the value this context holds, without calling the setter again.
     */
    private StringBuilder dirToDelete;
	
	public void setDirToDelete(StringBuilder dirToDelete)
	{
		this.dirToDelete = dirToDelete;
	}
	
	public StringBuilder getDirToDelete()
	{
		return this.dirToDelete;
	}
	
    public void setMepType(String mepType) {
        this.mepType = mepType;
    }

    /**
     * Recomputes and overwrites the field on every call, so the result reflects
     * ICSCommonUtils.isInternalCompute at call time: true yields an empty string, and false yields
     * the fixed partition name below.
     */
    public String getPartition() {
        if(ICSCommonUtils.isInternalCompute())
        {
            partition="";
        }
        else{
            partition="oracleinternalics";
        }
        return partition;
    }

    public void setOsbArtifact(IntegrationArtifact osbArtifact) {
        this.osbArtifact = osbArtifact;
    }

    public IntegrationArtifact getOsbArtifact() {
        return osbArtifact;
    }

    public void setBpelArtifact(IntegrationArtifact bpelArtifact) {
        this.bpelArtifact = bpelArtifact;
    }

    public IntegrationArtifact getBpelArtifact() {
        return bpelArtifact;
    }

    public String getMepType() {
        return mepType;

    }
    
    public void setIsLitmusActivation(boolean isLitmusActivation)
    {
    	this.isLitmusActivation = isLitmusActivation;
    }
    
    public boolean getIsLitmusActivation()
    {
    	return this.isLitmusActivation;
    }
    
    public void setIcsPrjTyp(ICSProjectType icsPrjTyp)
    {
    	this.icsProjectType = icsPrjTyp;
    }

    public ICSProjectType getIcsPrjTyp()
    {
    	return this.icsProjectType;
    }
    /**
     * Starts null like the other references until setFlow is called.
     */
    private ICSIntegrationFlowImpl flow;

    
    public void setFlow(ICSIntegrationFlowImpl flow)
    {
        this.flow = flow;
    }
    
    public ICSIntegrationFlowImpl getFlow()
    {
        return this.flow;
    }
    
    public void setIsFromDownloadArtifacts(boolean isFromDownloadArtifacts)
    {
    	this.isFromDownloadArtifacts = isFromDownloadArtifacts;
    }
    
    public boolean isIsFromDownloadArtifacts()
    {
    	return this.isFromDownloadArtifacts;
    }
    
    public void setIcsResourcesList(List<ICSResource> icsResourcesList)
    {
        this.icsResourcesList = icsResourcesList;
    }
    
    public List<ICSResource> getIcsResourcesList()
    {
        return this.icsResourcesList;
    }
    
    public void setStageFile(File stageFile)
    {
        this.stageFile = stageFile;
    }
    
    public File getStageFile()
    {
        return this.stageFile;
    }
    
    public void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }
    
    public InputStream getInputStream()
    {
        return this.inputStream;
    }
    
    /**
     * Stored as passed, without a copy, so later changes to the caller's map show up here.
     */
    private Map<String, String> stepProperties;
    
    public void setStepProperties(Map<String, String> stepProperties) {
        this.stepProperties = stepProperties;
    }

    /**
     * Declared with a raw Map return type although the field is Map<String,String>; callers get
     * the same instance that was set.
     */
    public Map getStepProperties() {
        return stepProperties;
    }

    public void setDeActivatedProjectVersion(String deActivatedProjectVersion) {
        this.deActivatedProjectVersion = deActivatedProjectVersion;
    }
    public String getDeActivatedProjectVersion() {
        return deActivatedProjectVersion;
    }
    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setIntegrationName(String name) {
        this.integrationName = name;
    }

    public String getIntegrationName() {
        return integrationName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
    
    /**
     * Keeps the given File reference; this class does not create, read or delete the file.
     */
    public void setIARExport(File iarExport)
    {
        this.iarExport = iarExport;
    }

    
    public File getIARExport()
    {
    	return this.iarExport;
    }
    public void setActivationParameters(ActivationParameters activationParameters) {
        this.activationParameters = activationParameters;
    }

    public ActivationParameters getActivationParameters() {
        return activationParameters;
    }

    public void setIsFromMigration(boolean isFromMigration) {
        this.isFromMigration = isFromMigration;
    }

    public boolean getIsFromMigration() {
        return isFromMigration;
    }
    
    public void setICSResource(ICSResource icsResource)
    {
    	this.icsResource = icsResource;
    }
    
    public ICSResource getICSResource()
    {
    	return this.icsResource;
    }

    
    public void setICSProject(ICSProject icsProject)
    {
    	this.icsProject = icsProject;
    }
    
    public ICSProject getICSProject()
    {
    	return this.icsProject;
    }
    
    public void setICSPackage(ICSPackage icsPackage)
    {
    	this.icsPackage = icsPackage;
    }
    
    public ICSPackage getICSPackage()
    {
    	return this.icsPackage;
    }

    public void setPersistenceManager(ICSPersistenceManager persistenceManager) {
        this.persistenceManager = persistenceManager;
    }

    public ICSPersistenceManager getPersistenceManager() {
        return persistenceManager;
    }
    
    /**
     * The backing fields for this pair and the next are SourceApplicationName and ApplicationID,
     * which are capitalized, unlike the other fields.
     */
    public void setSourceApplicationName(String srcApplicationName)
    {
    	this.SourceApplicationName = srcApplicationName;
    }
    
    public String getSourceApplicationName()
    {
    	return this.SourceApplicationName;
    }
    
    public void setApplicationID(String appID)
    {
    	this.ApplicationID = appID;
    }
    
    public String getApplicationID()
    {
    	return this.ApplicationID;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public void setActivationStatus(ActivationStatus status) {
        this.activationStatus = status;
    }

    public ActivationStatus getActivationStatus() {
        return activationStatus;
    }
    public void setCallBackFlag(boolean callBackFlag){
        this.callBackFlag=callBackFlag;
    }
    public boolean getCallBackFlag() {
        return callBackFlag;
    }
    public void setFallBackFlag(boolean fallBackFlag) {
        this.fallBackFlag = fallBackFlag;
    }
    public boolean getFallBackFlag() {
        return fallBackFlag;
    }

    public void setPostActivation(boolean isPostActivation) {
        this.isPostActivation = isPostActivation;
    }

    public boolean getPostActivation() {
        return isPostActivation;
    }


    public void setUpdatedStatus(ICSResource.PersistedState updatedStatus) {
        this.updatedStatus = updatedStatus;
    }

    public ICSResource.PersistedState getUpdatedStatus() {
        return updatedStatus;
    }

    /**
     * Despite the method name, this pair reads and writes the persistedStatus field; updatedStatus
     * is a separate field reached through setUpdatedStatus and getUpdatedStatus.
     */
    public void setPersistedState(ICSResource.PersistedState persistedStatus) {
        this.persistedStatus = persistedStatus;
    }

    public ICSResource.PersistedState getPersistedState() {
        return persistedStatus;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setCompleteErrorStack(String completeErrorStack) {
        this.completeErrorStack = completeErrorStack;
    }

    public String getCompleteErrorStack() {
        return completeErrorStack;
    }

    public void setErrorCause(String errorCause) {
        this.errorCause = errorCause;
    }

    public String getErrorCause() {
        return errorCause;
    }

    public void setIsOSBActivation(boolean isOSBActivation) {
        this.isOSBActivation = isOSBActivation;
    }

    public boolean getIsOSBActivation() {
        return this.isOSBActivation;
    }
    
    /**
     * Replaces this context's deployment data with a new ICSDeployedProjectsData built from the
     * ICSProject held by integrationContext, which may be this same context or another one; the
     * argument itself is not changed. The argument's project must be set, because its getters are
     * called directly and a null project raises a NullPointerException. For example, for an OSB
     * activation whose deactivated version is "2", the new data gets the project's proxy endpoint,
     * proxy WSDL, security policy and binding name plus "2" as its deactivated versions; otherwise
     * that last value stays unset.
     */
    public void setICSDeployedProjectsData(ICSActivationResourceContext integrationContext){
        // The new ICSProject is replaced on the next line, so the values read below come from
        // integrationContext's project.
        ICSProject icsProject=new ICSProject();
        icsProject= integrationContext.getICSProject();
        icsDeployedProjectsData=new ICSDeployedProjectsData();
        icsDeployedProjectsData.setEndPointURI(icsProject.getProxyEndPointURL());
        icsDeployedProjectsData.setProxyServiceWsdl(icsProject.getProxyWSDLEndPointURL());
        icsDeployedProjectsData.setSecurityPolicy(icsProject.getSecurityPolicy());
        icsDeployedProjectsData.setBindingName(icsProject.getBindingName());
        // Reads the flag of integrationContext, not of this instance, so the two can differ when
        // another context is passed in.
        if(integrationContext.getIsOSBActivation())
        {
            icsDeployedProjectsData.setDeactivatedProjectVersions(integrationContext.getDeActivatedProjectVersion());
        }
    }
    
    /**
     * Unlike setICSDeployedProjectsData, stores the given object as it is, with no derivation; a
     * null argument clears the field.
     */
    public void setICSDeployedProjectsData2(ICSDeployedProjectsData deployedProjectData){
    	this.icsDeployedProjectsData = deployedProjectData;
    }
    
    public ICSDeployedProjectsData getICSDeployedProjectsData()
    {
    	return this.icsDeployedProjectsData;
    }
		
    /**
     * Gets the persistence manager from ICSPersistenceManagerFactory.getPersistenceManagerV2
     * before it sets the identity fields; if that call throws ICSAbstractionException, the
     * constructor fails and no context is created.
     */
    public ICSActivationResourceContext(String projectCode, String projectVersion, String userName) throws ICSAbstractionException {
      setPersistenceManager(ICSPersistenceManagerFactory.getPersistenceManagerV2());
      setProjectCode(projectCode);
      setProjectVersion(projectVersion);
      setUserName(userName);
    }
    
    /**
     * Sets just the project, and every other field keeps its default, including a null persistence
     * manager.
     */
    public ICSActivationResourceContext(ICSProject icsproject) throws ICSAbstractionException {
      setICSProject(icsproject);
    }
    
}
