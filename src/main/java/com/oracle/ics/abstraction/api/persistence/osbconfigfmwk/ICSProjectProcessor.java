/*
 * Stores ICS project beans as resources of type ICS_ProjectV2 in the OSB configuration framework,
 * under a tenant project and its projects folder. Each resource is named from the project's code
 * and version joined by an underscore. create and update each open a fresh session named by a
 * random UUID, make sure the tenant project and projects folder exist in it, queue one task, run
 * it and commit, then pass the session name to ICSUtils.discardSession in a finally block. update
 * and delete first call read to confirm the project is already stored, and read searches by code
 * and version keys outside any named session. The remaining interface overloads, keyed by DVM,
 * resource name or UUID, throw METHOD_NOT_SUPPORTED.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.bea.wli.config.task.TaskDescription;
import com.bea.wli.config.task.impl.CreateOrUpdateResourceTask;
import com.bea.wli.config.task.impl.CreateResourceTask;
import com.bea.wli.config.task.impl.SessionedTask;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSSoapUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSProjectProcessor implements ICSResourceProcessor 
{
	/**
	 * Copied once from ICSOSBDesignTimeStoreV2.tokenization when this class is initialized, so a
	 * later change to that field is not seen here. When true, create and update pass the project
	 * through updateProjectWithTokens, and read passes it through replaceTokensWithConcreteData.
	 */
	private static boolean tokenization = ICSOSBDesignTimeStoreV2.tokenization;
	/**
	 * Resource name rebuilt as code + separator + version by create, update and delete just before
	 * each use. It is instance state, so each call overwrites the value left by the previous one.
	 */
	private String PROJECT_REF;
	/**
	 * Joins code and version into the resource name; for example, code ORDERS and version
	 * 01.00.0000 give ORDERS_01.00.0000.
	 */
	private static final String separator = "_";

	/**
	 * Method for creating the project. Takes input as ICSProject bean object.
	 */
	@Override
	public ICSResource create(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {

		// Stays null until a session name is generated, so the finally block receives null if the
		// failure happens before that.
		String sessionName = null;
		SessionedTask sessionedTask = null;
		String projectName = null;
		ICSProject icsProject = (ICSProject) icsResource;
		Diag.ABSTRACTION_API.info("Creating the Project"
				+ icsProject.getName());
		// Holds the single CreateResourceTask that doExecute runs inside the session.
		List<SessionedTask> sessList = new ArrayList<SessionedTask>();
		try {
			// A random UUID gives every call its own session name, so concurrent calls do not
			// collide on a session.
			sessionName = ICSUtils.generateUUID().toString();
			sessionManagerV2.createSession(sessionName, false);

			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);
			// Config MBean bound to the new session; the tenant and folder creation below goes
			// through it and is part of that session.
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(
					sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION,
					configMBeanV2);

			// Validations for project
			if (icsProject == null) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.PROJ_CREATE_FAILED);
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.PRJCTOBJ_NULL);
				// Thrown inside the try, so the catch below wraps this exception in another
				// ICSAbstractionException and callers see it as the cause; the same holds for
				// every validation in this method.
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("PRJCTOBJ_NULL"),
						AbstractionAPIMessageKeys.PRJCTOBJ_NULL.toString());
			}

			// A null name fails here; a non-null name is trimmed below, so a name made only of
			// spaces counts as empty.
			if (icsProject != null && icsProject.getName() == null) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.PRJCTNAME_NULL);
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("PRJCTNAME_NULL"),
						AbstractionAPIMessageKeys.PRJCTNAME_NULL.toString());
			}

			if (icsProject != null && icsProject.getName() != null) {
				projectName = icsProject.getName();
				if (projectName.trim().isEmpty()) {
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.PROJ_CREATE_FAILED);
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.PRJCTNAME_EMPTY);
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("PRJCTNAME_EMPTY"),
							AbstractionAPIMessageKeys.PRJCTNAME_EMPTY
									.toString());
				}

				// Checking project reference exist or not
				Ref tenantRef = Ref.makeProjectRef("tenant");
				// The tenant project and its projects folder are created in this session when
				// missing, so storing the first project also builds the container path; update and
				// delete repeat this step.
				if (!configMBeanV2.projectExists("tenant")) {
					configMBeanV2.createProject("tenant",
							"This is for TENANT folder");
					tenantRef = Ref.makeProjectRef("tenant");
				}

				Ref projectsRef = Ref.makeFolderRef(tenantRef, "projects");
				
				if (!configMBeanV2.exists(projectsRef)) {
				
					configMBeanV2
							.createFolder(tenantRef, "projects",
									"This Folder is for projects");
					
					projectsRef = Ref.makeFolderRef(tenantRef, "projects");
				}
				
				
				// Built from code and version before they are validated. A null part concatenates
				// as the text null, but the checks below throw before the task runs, so no such
				// name is written.
				PROJECT_REF=icsProject.getCode() + separator + icsProject.getVersion();
				
				Ref icsProjectResourceRef = Ref.makeResourceRef(
						"ICS_ProjectV2", projectsRef, PROJECT_REF);
				
				// The returned bean replaces the local reference, so both the stored resource and
				// the value returned by create are the tokenized bean.
				if(tokenization)
				{
				 icsProject=ICSOSBDesignTimeStoreV2.updateProjectWithTokens(icsProject);
				}
				// Only queued in sessList here; it runs when doExecute is called after the
				// validations below.
				sessionedTask = new CreateResourceTask(icsProjectResourceRef,
						icsProject);
				sessList.add(sessionedTask);

				// Code and version are checked after the task is queued but before doExecute. On
				// failure the queued task never runs, and the session, including any tenant or
				// projects folder created above, goes to discardSession without a commit.
				if (icsProject.getCode() == null) {
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.PROJ_CREATE_FAILED);
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.CODE_NULL);
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("CODE_NULL"),
							AbstractionAPIMessageKeys.CODE_NULL.toString());
				}
				if (icsProject.getCode().trim().isEmpty()) {
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.PROJ_CREATE_FAILED);
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.CODE_EMPTY);
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("CODE_EMPTY"),
							AbstractionAPIMessageKeys.CODE_EMPTY.toString());
				}

				// Unlike the code checks, the version exceptions carry only the message text and
				// no error-code string.
				if (icsProject.getVersion() == null) {
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.PROJ_CREATE_FAILED);
					Diag.ABSTRACTION_API.severe(ICSUtils
							.getICSResourceMessage("VERSION_NULL"));
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("VERSION_NULL"));
				}

				if (icsProject.getVersion().trim().isEmpty()) {
					Diag.ABSTRACTION_API.severe(
							AbstractionAPIMessageKeys.PROJ_CREATE_FAILED);
					Diag.ABSTRACTION_API.severe(ICSUtils
							.getICSResourceMessage("VERSION_EMPTY"));
					throw new ICSAbstractionException(
							ICSUtils.getICSResourceMessage("VERSION_EMPTY"));
				}

				// execute the task
				TaskDescription td = new TaskDescription("Task Description");
				// Runs every task in sessList against the named session; commitSession on the next
				// statement then activates the result.
				SessionedTask.doExecute(configServiceV2, sessionName, true,
						sessList, td);
				Diag.ABSTRACTION_API.info(
						AbstractionAPIMessageKeys.PROJ_CREAT_SESSIONTASK,
						PROJECT_REF);

				// Activate the session
				sessionManagerV2.commitSession(sessionName, null, 660000L, null);
				// Reached only after commitSession returns; a commit failure skips this log and
				// goes to the catch.
				Diag.ABSTRACTION_API.info(
						AbstractionAPIMessageKeys.SESSION_ACTIVED, "");
			}
		} catch (Exception e) {
			// Every failure in the try, including the validation exceptions thrown above, ends
			// here and is wrapped once more.
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.ERROR_CREATE_PROJ);
			throw new ICSAbstractionException(e);
		} finally {
			// Runs on success and on failure; sessionName is still null if the failure came before
			// it was assigned.
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
		// Returns the bean that was stored, possibly tokenized, not a fresh read from the store.
		return icsProject;
	}

	/**
	 * Method for updating the project
	 */
	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2,boolean token)
			throws ICSAbstractionException {

		String sessionName = null;
		SessionedTask sessionedTask = null;
		String projectName = null;
		ICSProject icsProject = (ICSProject) icsResource;
		List<SessionedTask> sessList = new ArrayList<SessionedTask>();
		try {
			
			// Looks up the stored project before any session exists. Passing token through means
			// read may also restore tokens or validate connections on the copy it returns. That
			// copy is used only for the two checks below and is not written back.
			icsResource = read(icsProject.getCode(), icsProject.getVersion(),userName, configServiceV2,token);

			// No stored project has this code and version, so the method fails before any session
			// is created and there is nothing to discard.
			if (icsResource == null) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDT_NOTEXIST_INDENFIRES, icsProject.getCode(), icsProject.getVersion());
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_UPDT_NOTEXIST_INDENFIRES")+ icsProject.getCode() + " " + icsProject.getVersion(), AbstractionAPIMessageKeys.PROJ_UPDT_NOTEXIST_INDENFIRES.toString());
			}
			
			// Second guard: the stored copy's code and version must equal the request's exactly
			// under String.equals, with case and whitespace counted.
			if (!icsResource.getCode().equals(icsProject.getCode())|| !icsResource.getVersion().equals(icsProject.getVersion())) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDT_NOTEXIST_INDENFIRES, icsProject.getCode(), icsProject.getVersion());
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_UPDT_NOTEXIST_INDENFIRES")+ icsProject.getCode() + " " + icsProject.getVersion(), AbstractionAPIMessageKeys.PROJ_UPDT_NOTEXIST_INDENFIRES.toString());
			}
			 // The session is created only after the existence checks pass.
			 sessionName = ICSUtils.generateUUID().toString();
			sessionManagerV2.createSession(sessionName, false);

			Diag.ABSTRACTION_API.info(
					AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(
					sessionName).getConfigMBean();

			// Validations for project
			if (icsProject == null) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDATE_FAILED);
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PRJCTOBJ_NULL);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PRJCTOBJ_NULL"), AbstractionAPIMessageKeys.PRJCTOBJ_NULL.toString());
			}

			// A null name skips this block and reaches the else-if at the end, which throws
			// PRJCTNAME_NULL.
			if (icsProject != null && icsProject.getName() != null) {
				projectName = icsProject.getName();
				if (projectName.trim().isEmpty()) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDATE_FAILED);
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PRJCTNAME_EMPTY);
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PRJCTNAME_EMPTY"),AbstractionAPIMessageKeys.PRJCTNAME_EMPTY.toString());
				}

				// Checking project reference exist or not
				Ref tenantRef = Ref.makeProjectRef("tenant");
				if (!configMBeanV2.projectExists("tenant")) {
					configMBeanV2.createProject("tenant","This is for TENANT folder");
					tenantRef = Ref.makeProjectRef("tenant");
				}

				Ref projectsRef = Ref.makeFolderRef(tenantRef, "projects");
				
				if (!configMBeanV2.exists(projectsRef)) {
				
					configMBeanV2.createFolder(tenantRef, "projects","This Folder is for projects");
					projectsRef = Ref.makeFolderRef(tenantRef, "projects");
				}
				
				
				// Same naming as create, so this targets the resource that create stored for this
				// code and version.
				PROJECT_REF=icsProject.getCode() + separator + icsProject.getVersion();
				Ref icsProjectResourceRef = Ref.makeResourceRef("ICS_ProjectV2", projectsRef,PROJECT_REF);
				
				// Tokens are applied only when both the class-wide flag and the caller's token
				// argument are true, whereas create checks the flag alone.
				if(tokenization && token)
				{
				 icsProject=ICSOSBDesignTimeStoreV2.updateProjectWithTokens(icsProject);
				}
				
				// Use new soap adapter based on feature flag. If enabled, check JCA for new soap and if jca found then use new adapter.
				String soapAdapterTransport = ICSCommonUtils.getPropertyValue("oracle.ics.use.new.soap.adapter", Boolean.TRUE.toString());
				// Boolean.valueOf returns true only for the text true, in any case, so any other
				// property value skips the JCA check entirely.
				if (Boolean.valueOf(soapAdapterTransport)) {
					// updateJcaForNewSoap is called on the bean only when checkJcaForNewSoap
					// reports true for this project.
					boolean newGuiSoapEnabled = ICSSoapUtils.checkJcaForNewSoap(icsProject);
					if (newGuiSoapEnabled) {
						ICSSoapUtils.updateJcaForNewSoap(icsProject);
					}
				}
				// Unlike create, this queues a CreateOrUpdateResourceTask on the same code_version
				// ref, carrying the possibly tokenized and JCA-updated bean.
				sessList.add(new CreateOrUpdateResourceTask(icsProjectResourceRef, icsProject));
				// As in create, these checks run after queuing but before doExecute, so a failure
				// leaves the queued task unexecuted and the session uncommitted.
				if (icsProject.getCode() == null) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDATE_FAILED);
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CODE_NULL);
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CODE_NULL"),AbstractionAPIMessageKeys.CODE_NULL.toString());
				}
				if (icsProject.getCode().trim().isEmpty()) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDATE_FAILED);
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CODE_EMPTY);
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CODE_EMPTY"),AbstractionAPIMessageKeys.CODE_EMPTY.toString());
				}

				if (icsProject.getVersion() == null) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDATE_FAILED);
					Diag.ABSTRACTION_API.severe(ICSUtils.getICSResourceMessage("VERSION_NULL"));
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("VERSION_NULL"));
				}
				if (icsProject.getVersion().trim().isEmpty()) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDATE_FAILED);
					Diag.ABSTRACTION_API
							.severe(ICSUtils.getICSResourceMessage("VERSION_EMPTY"));
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("VERSION_EMPTY"));
				}
				// execute the task

				TaskDescription td = new TaskDescription("Task Description");
				// Executes the queued task in the session; the commit that follows activates it.
				SessionedTask.doExecute(configServiceV2, sessionName, true,	sessList, td);
				Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJ_UPDATE_SESSONTASK);

				// Activate the session
				sessionManagerV2.commitSession(sessionName, null, 660000L, null);
				Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, sessionName);
			}else if (icsProject != null && icsProject.getName() == null) {

				// Like the other validation errors, this exception is caught below and wrapped.
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PRJCTNAME_NULL);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PRJCTNAME_NULL"), AbstractionAPIMessageKeys.PRJCTNAME_NULL.toString());
			}
		} catch (Exception e) {

			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_UPDAT_ERROR);
			// Wraps every failure, including the not-found and validation exceptions above, in a
			// new ICSAbstractionException.
			throw new ICSAbstractionException(e);
		}
		finally
		{
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
		// Returns the bean as written, after any token and SOAP adapter changes, not the copy
		// returned by read.
		return icsProject;
	}

	/**
	 * Method for deleting the project
	 */
	@Override
	public void delete(String projectCode, String projectVersion, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		String sessionName = null;
		ICSResource icsResource = null;
		try
		{
			// Identifier checks come before any session, so invalid input fails without creating
			// one. A blank code reports CODE_EMPTY, while a null or a blank version both report
			// PROJ_DELETE_VERSIN.
			if(projectCode==null)
				{
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_CODE);
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_CODE"), AbstractionAPIMessageKeys.PROJ_DELETE_CODE.toString());
				}
				else if(projectCode.trim().isEmpty())
				{
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CODE_EMPTY);
					throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CODE_EMPTY"), AbstractionAPIMessageKeys.CODE_EMPTY.toString());
				}		
			
			if(projectVersion==null)
			{
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_VERSIN);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_VERSIN"), AbstractionAPIMessageKeys.PROJ_DELETE_VERSIN.toString());
			}
			else if(projectVersion.trim().isEmpty())
			{
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_VERSIN);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_VERSIN"), AbstractionAPIMessageKeys.PROJ_DELETE_VERSIN.toString());
			}
		try
		{
			// Existence check with token false, so read performs neither token replacement nor the
			// JCA connection validation.
			icsResource = read(projectCode, projectVersion,userName, configServiceV2,false);

			if (icsResource == null) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS, projectCode + ", " + projectVersion);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_WITH_IDENTIFIERS")+ projectCode + ", " + projectVersion, AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS.toString());
			}
			
			// Requires an exact match of the stored code and version with the requested ones
			// before anything is removed.
			if (!icsResource.getCode().equals(projectCode)|| !icsResource.getVersion().equals(projectVersion)) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS, (projectCode + ", " + projectVersion));
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_DELETE_WITH_IDENTIFIERS")+ projectCode + ", " + projectVersion, AbstractionAPIMessageKeys.PROJ_DELETE_WITH_IDENTIFIERS.toString());
			}
		}
			// Missing connection details do not prevent the project from being deleted.
			catch(ICSAbstractionException icsException) {
				// The error code is compared ignoring case. Any other ICSAbstractionException,
				// including the not-found and mismatch errors thrown just above, is rethrown and
				// then wrapped by the outer catch.
				if (null != icsException.getErrorCode() && icsException.getErrorCode().equalsIgnoreCase("INTEGRATION_CONNECTIONDETAILS_MISSING")) {
					// ignore the exception.
				} else {
					throw icsException;	
				}
			}
			// A session is opened only after the existence check passes or its connection-details
			// error was ignored.
			sessionName = ICSUtils.generateUUID().toString();
			sessionManagerV2.createSession(sessionName, false);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(
					sessionName).getConfigMBean();
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CONFIGOBJ_WITH_SESSION, configMBeanV2);
			Ref tenantRef = Ref.makeProjectRef("tenant");
			// Same container setup as create. It is needed here to build projectsRef, and when
			// both the tenant project and the folder already exist it changes nothing.
			if (!configMBeanV2.projectExists("tenant")) {
				configMBeanV2.createProject("tenant", "This is for TENANT folder");
				tenantRef = Ref.makeProjectRef("tenant");
			}
			Ref projectsRef = Ref.makeFolderRef(tenantRef, "projects");
			if (!configMBeanV2.exists(projectsRef)) {
				
				configMBeanV2.createFolder(tenantRef, "projects",
								"This Folder is for projects");
				projectsRef = Ref.makeFolderRef(tenantRef, "projects");
			}
			
			// Rebuilds the code_version name so the ref points at the resource written by create
			// or update.
			PROJECT_REF=projectCode + separator + projectVersion;
			Ref icsProjectResourceRef = Ref.makeResourceRef(
					"ICS_ProjectV2", projectsRef, PROJECT_REF);
			// Removal is part of the session and takes effect through the commit on the next line.
			configMBeanV2.deleteResource(icsProjectResourceRef);
			sessionManagerV2.commitSession(sessionName, null, 660000L, null);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, sessionName);
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJ_DEL_SUC, (projectCode + ", " + projectVersion));
		}
		catch(Exception e)
		{
			// Logs the original exception text before wrapping, which create and update do not do.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e.toString());
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ERROR_PROJ_DELE, (projectCode + ", " + projectVersion));
			throw new ICSAbstractionException(e);
		}
		finally
		{
			// Receives null if validation failed before a session was named.
			ICSUtils.discardSession(sessionManagerV2, sessionName);
		}
	}

	/**
	 * Method for reading project by code and version
	 */
	@SuppressWarnings("deprecation")
	@Override
	public ICSResource read(String projectCode, String projectVersion, String userName,
			ConfigService configServiceV2,boolean token) throws ICSAbstractionException {
		

		// Stays null when no resource matches; that null is returned rather than an exception.
		ICSProject icsProject = null;
		try {   
			// A blank or null code or version is rejected here, and because these are
			// ICSAbstractionExceptions the catch rethrows them unwrapped.
			if (projectCode == null || projectCode.trim().isEmpty()) {
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"), AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString());
			}
			if (projectVersion == null || projectVersion.trim().isEmpty()) {
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"), AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString());
			}
			// Reads through getConfigContext(null), not through any of the sessions opened by
			// create, update or delete.
			ConfigMBean configMBeanV2 = configServiceV2.getConfigContext(null).getConfigMBean();
			// Both the code and version search keys are added to one ICS_ProjectV2 query.
			ResourceQuery resQuery = new ResourceQuery("ICS_ProjectV2");
			resQuery.addKeySearch("code", projectCode);
			resQuery.addKeySearch("version", projectVersion);
			Set<Ref> refSet = configMBeanV2.getResources(resQuery);
			// No match only logs a warning; update and delete turn the resulting null into their
			// own errors.
			if (refSet.size() == 0) {
				Diag.ABSTRACTION_API.warning(
							AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST,
							projectCode + ", " + projectVersion);
			} 
			else 
			{
				// When more than one ref matches, each one is loaded and the last one produced by
				// the Set iterator is kept, so the result then depends on iteration order.
				for (Iterator<Ref>	it = refSet.iterator(); it.hasNext();) 
			{
					Ref ref = it.next();
					icsProject = (ICSProject)configMBeanV2.getResourceData(ref);
			}
			
				// A project whose content is null is returned as stored, without project type,
				// model type or token handling.
				if(icsProject!=null && icsProject.getContent()!=null)
				{
					// The project type is set from the stored content before the model type is
					// derived from it on the next statement.
					icsProject.setIcsProjectType(icsProject.getContent());
				
					// Protect against a null model type
					icsProject.setModelType(icsProject.getIcsProjectType().getModelType()==null?null:icsProject.getIcsProjectType().getModelType().toString());
				
					// With tokenization on, token=true swaps tokens back to concrete data, and the
					// returned bean replaces the loaded one. With it off, token=true instead runs
					// the JCA connection check for userName. token=false does neither.
					if(tokenization)
					{
						if(token)
						{
						   icsProject=ICSOSBDesignTimeStoreV2.replaceTokensWithConcreteData(icsProject);
						}
					}
					else {
						if(token)
						{
						ICSOSBDesignTimeStoreHelper.jcaConnectionValidationInProject(icsProject, userName);
						}
					}
				}				
			}
			return icsProject;
		} 
		catch (Exception e) {
			// Rethrows ICSAbstractionException unchanged, which keeps the error code that delete
			// inspects; any other exception is wrapped.
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_READ_ERROR);
			if (e instanceof ICSAbstractionException)
				throw (ICSAbstractionException) e;
			else
				throw new ICSAbstractionException(e);
		}

	}

	/**
	 * Only the code-and-version operations are supported for projects. This overload and every one
	 * below throw METHOD_NOT_SUPPORTED without opening a session.
	 */
	@Override
	public ICSResource create(ICSDvm icsDvm, String userName,
			ConfigMBean configMBean) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource update(ICSDvm icsdvm, String dvmName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	/**
	 * Project lookup needs both code and version, so lookup by a single resource name is rejected
	 * here.
	 */
	@Override
	public ICSResource read(String resourceName, String userName,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}


	@Override
	public void delete(String resourceName, String userName, ConfigMBean configMBean)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(String resourceName, String userName,
			SessionManager sessionManagerV2, ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	/**
	 * Lookups and deletes keyed by UUID are rejected the same way.
	 */
	@Override
	public ICSResource read(UUID uuid, String appTypeName, String userName, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(UUID uuid, String appTypeName, String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public ICSResource read(String appInstanceCode, UUID uuid,
			String userName, ConfigService configServiceV2)
			throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

	@Override
	public void delete(String appInstanceCode, UUID uuid,
			String userName, SessionManager sessionManagerV2,
			ConfigService configServiceV2) throws ICSAbstractionException {
		throw new ICSAbstractionException(
				ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"), AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
	}

}
