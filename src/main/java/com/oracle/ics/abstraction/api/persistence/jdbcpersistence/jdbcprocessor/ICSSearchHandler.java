/*
 * Reads integration resources from the ICS_RESOURCE table and turns each row into a typed resource
 * object. SQL text is built by splicing conditions, sort columns and row limits into fixed
 * templates at their '?' marks with prepareQuery. The only values bound through JDBC are the date
 * ranges that createBetweenConditionForDate leaves as '?' and
 * populatePreparedStmtWithCreatedAndUpdatedDate fills, so those two must agree on order.
 * searchResources, getResourceCount and hasResourceOfType all end in readResourceMetaData or the
 * public count method, and each of those opens and closes its own connection. A package search is
 * answered from project rows grouped by their package name.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandler;
import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandlerFactory;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerHelper;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSTracingParamTypes;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.abstraction.api.util.ICSB2BUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSSearchHandler {
    /**
     * Trace setting name passed to readGlobalTraceFlag once per populateResource call; the flags
     * it returns apply to every project row read in that call.
     */
    private static final String GLOBAL_TRACE_ENABLE = "GlobalTraceEnable";
    /**
     * Flag key passed together with GLOBAL_TRACE_ENABLE when the global trace setting is read.
     */
    private static final String ICS_GLOBAL_TRACE_FLAG = "ICS_GLOBAL_TRACE_FLAG";
    /**
     * Compared case-insensitively with the name of the returned trace parameters; a match forces
     * tracing and activity stream off on every project built.
     */
    private static final String GLOBAL_TRACING_OFF = "Global Tracing Off";
    
    
    /**
     * This method is used to search resources in the database for a particular
     * ICSQueryInput.
     * 
     * @param icsQueryInput
     * @return list of ICSResources
     */
    public List<ICSResource> searchResources(ICSQueryInput icsQueryInput,
            String userName) throws ICSAbstractionException {
        // Starts as an empty list so callers get an empty result, not null, when the input or its
        // resource type is missing and no query runs.
        List<ICSResource> icsResourcesList = new ArrayList<ICSResource>();
        // A resource type is needed because the filter, the template choice and the row mapping
        // all depend on it; without one nothing is read.
        if (icsQueryInput != null && icsQueryInput.getTypes() != null) {
            icsResourcesList = readResourceMetaData(icsQueryInput);
        }
        return icsResourcesList;
    }
    
    /**
     * This method is used to fetch the count for resources in the database for
     * a particular ICSQueryInput.
     * 
     * @param icsQueryInput
     * @return Integer count
     */
    public Integer getResourceCount(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException {
        Integer count = 0;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            // The count query carries the same filter as the search query, including any '?' date
            // markers, so it must be built before the statement is prepared and bound.
            String query = getCountQuery(icsQueryInput);
            connection = ICSJDBCUtils.getDBConnection();
            preparedStatement = connection.prepareStatement(query);
            // Binds the created and updated date ranges to the '?' marks that
            // prepareFilterCondition wrote into the WHERE clause; skipping it would leave
            // parameters unset for date-filtered project searches.
            populatePreparedStmtWithCreatedAndUpdatedDate(icsQueryInput, preparedStatement);
            resultSet = preparedStatement.executeQuery();

            // COUNT always returns a single row; the ROWCOUNT alias comes from the template in
            // getCountQuery, and the default of 0 only stays if no row comes back.
            if (resultSet.next()) {
                count = resultSet.getInt("ROWCOUNT");
            }
        } catch (Exception e) {
            // Any failure, including SQL errors and errors while building the query, is logged and
            // rethrown as a SYSTEM-classified ICSAbstractionException; the finally block still
            // closes the result set, statement and connection.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        return count;
    }
    
    /**
     * This method is used to check for the existance of a resource in the
     * database for a particular ICSQueryInput. This method assumes that the
     * ICSQueryInput will have a resource type.
     * 
     * @param icsQueryInput
     * @return boolean value
     */
    public boolean hasResourceOfType(ICSQueryInput icsQueryInput) {
        // Returns false when no resource type is set, because nothing is queried in that case.
        boolean isResourceExists = Boolean.FALSE;
        String resourceType = null;
        List<ICSResource> icsResourcesList = null;

        if (icsQueryInput.getTypes() != null) {

            // With no persisted state to check, existence is just a count above zero; the private
            // count overload logs errors and yields 0, so a database failure reads as false here.
            if (icsQueryInput.getPersistedState() == null) {
                Integer count = getResourceCount(icsQueryInput);
                if (count > 0) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }

            // The next steps change the caller's query input in place, so its paging and persisted
            // state are saved first and restored before returning.
            int originalPageRange = icsQueryInput.getPageRange();
            int originalStartIndex = icsQueryInput.getPageStartIndex();
            String originalPersistedState = icsQueryInput.getPersistedState();

            // Page range 1 from start index 0 makes getSearchQuery paginate and fetch only the
            // first row under the input's sort, which defaults to UPDATED_DATETIME DESC, the most
            // recently updated resource.
            icsQueryInput.setPageRange(1);
            icsQueryInput.setPageStartIndex(0);
            String tmpPersistedState = null;
            // Clearing the persisted state keeps it out of the SQL filter; the state is instead
            // compared in Java against the first row for project types.
            icsQueryInput.setPersistedState(tmpPersistedState);

            resourceType = icsQueryInput.getTypes().toString();
            try {
                // Errors from the read are logged and swallowed so the restore steps below still
                // run; a failed read leaves the list null and the result false.
                icsResourcesList = readResourceMetaData(icsQueryInput);
            } catch (ICSAbstractionException e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            }

            // Reaching this point means the caller supplied a persisted state, so only the
            // resource type decides whether that state is compared.
            if (icsResourcesList != null && icsResourcesList.size() > 0) {
                // For ICS_ProjectV2 the match is on the first row's persisted state, ignoring
                // case, so the answer reflects only the row that sorts first; for other types any
                // row counts as existing.
                if (originalPersistedState != null
                        && resourceType
                                .equalsIgnoreCase(ResourceTypes.ICS_ProjectV2.toString())) {

                    if (icsResourcesList.get(0).getPersistedState()
                            .equalsIgnoreCase(originalPersistedState)) {
                        isResourceExists = Boolean.TRUE;
                    }
                } else {
                    isResourceExists = Boolean.TRUE;
                }
            }

            // Restores the caller's paging and persisted state; this runs on both the found and
            // not-found paths.
            icsQueryInput.setPageRange(originalPageRange);
            icsQueryInput.setPageStartIndex(originalStartIndex);
            icsQueryInput.setPersistedState(originalPersistedState);

        }
        return isResourceExists;
    }


    /**
     * Wraps the public count so a failure is logged and reported as 0 rather than thrown, which
     * hasResourceOfType relies on.
     */
    private Integer getResourceCount(ICSQueryInput icsQueryInput) {
        Integer count = 0;
        try {
            count = getResourceCount(icsQueryInput, null);
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
        }

        return count;
    }


    /**
     * Walks the whole result set, building one resource per row with constructICSResource and
     * skipping rows it rejects with null. For ICS_Package the rows are projects: they are grouped
     * by package name and one ICSPackage per name is appended after the loop, holding that group's
     * projects. Rows are added in result-set order, so the SQL ORDER BY decides list order.
     */
    private void populateResource(List<ICSResource> resourceList,
            ResultSet resultSet,
            ICSQueryInput.Types resourceType,ICSQueryInput queryInput, boolean fetchKeyword) throws Exception {

        ICSResourceCreationFactory resourceFactory =
            new ICSResourceCreationFactory();
        // LinkedHashMap keeps packages in the order their first project row was read, so package
        // order follows the query's sort.
        Map<String, List<ICSResource>> packageMap =
            new LinkedHashMap<String, List<ICSResource>>();


        // For packages pick all records of ICS_Project type
        ICSQueryInput.Types resourceTypeToConstruct =
            ICSQueryInput.Types.ICS_Package.equals(resourceType) ? ICSQueryInput.Types.ICS_ProjectV2 :
            resourceType;

        ICSTracingParamManager mnger =
         ICSTracingParamFactory.getICSTracingParamManager();
        ICSTracingParamTypes icsTracingParams =
            new ICSTracingParamTypes();
        // Reads the global trace setting once before the loop instead of once per row; every
        // project in this result gets the same override from constructICSResource.
        icsTracingParams =
                mnger.readGlobalTraceFlag(GLOBAL_TRACE_ENABLE, ICS_GLOBAL_TRACE_FLAG,
                                          null);
        // The result set is read to its end; readResourceMetaData sets a fetch size of 100, so
        // rows arrive from the driver in batches while this loop runs.
        while (resultSet.next()) {

            ICSResource icsResource = constructICSResource(resultSet, resourceTypeToConstruct,
                                        resourceFactory, icsTracingParams, queryInput, fetchKeyword);
            // A null resource means the factory had no type for it or a project's content could
            // not be turned into its model; such rows are left out of the result and out of any
            // package group.
            if(icsResource!=null){
                // Packages are keyed by getPackageName; projects with the same package name share
                // one list, and a null name is also a valid map key, giving its own group.
                if (ICSQueryInput.Types.ICS_Package.equals(resourceType)) {
                    String packageName = icsResource.getPackageName();
                    List<ICSResource> resList = packageMap.get(packageName);
                    if (resList == null) {
                        resList = new ArrayList<ICSResource>();
                        packageMap.put(packageName, resList);
                    }
                    resList.add(icsResource);
                } else {
                    resourceList.add(icsResource);
                }
            }


        }

        // Builds one ICSPackage per name after all rows are read, because a package's project list
        // is complete only then.
        if (ICSQueryInput.Types.ICS_Package.equals(resourceType)) {
            Set<String> packageSet = packageMap.keySet();
            Iterator<String> itr = packageSet.iterator();
            while (itr.hasNext()) {
                String packageName = itr.next();
                ICSPackage icsPackage = new ICSPackage();
                icsPackage.setName(packageName);
                //add barta properties from first project
                ICSResource icsResource = packageMap.get(packageName).get(0);
                // Package-level barta settings are copied only from the first project in the
                // group, and only when that project has a non-empty built-by value; other projects
                // in the group do not affect them.
                if(icsResource instanceof ICSProject){
                    ICSProject project = (ICSProject)icsResource;
                    if(null != project.getBartaBuiltBy() && project.getBartaBuiltBy().length()>0){
                        // A DEVELOPED project type gives the package an empty barta type; any
                        // other project type is copied over as the barta type.
                        icsPackage.setBartaType(project.getProjectType().equals(ICSProject.ProjectType.DEVELOPED.toString())?
                                "":project.getProjectType());
                        icsPackage.setBartaBuiltBy(project.getBartaBuiltBy());
                        icsPackage.setOpenable(project.isOpeanable());
                        icsPackage.setCloneable(project.isCloneable());
                    }
                }
                //add to project list
                icsPackage.setICSProjectList(packageMap.get(packageName));
                //add to resource list
                resourceList.add(icsPackage);
            }
        }
    }

    /**
     * Maps the current row of the result set to a resource of the given type. Common columns are
     * set first, then type-specific columns for projects, connections, agents, API libraries and,
     * behind feature flags, schedules, certificates and B2B resources; keywords and smart tags are
     * added last when asked for. Returns null if the factory has no class for the type or a
     * project's content cannot be read into its model.
     */
    private ICSResource constructICSResource(ResultSet resultSet,
	    ICSQueryInput.Types resourceType, ICSResourceCreationFactory resourceFactory,
	    ICSTracingParamTypes icsTracingParams, ICSQueryInput queryInput,boolean fetchKeyword) 
	    throws Exception {

	// The factory chooses the concrete class from the type name; for ICS_Package the caller passes
	// ICS_ProjectV2, so every row here is built as a single resource, never as a package.
	ICSResource icsResource = resourceFactory
		.getICSResource(resourceType.toString());
	if (icsResource != null) {
		icsResource.setCode(resultSet.getString("CODE"));
	    icsResource.setName(resultSet.getString("NAME"));
	    icsResource.setVersion(resultSet.getString("VERSION"));
	    icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
	    
		// Content is the largest column; it is skipped for projects when the caller says project
		// content is not needed, and for every type when metadata only is requested.
		if(queryInput.isIsProjectContentNotRequired() && resourceType.equals(ICSQueryInput.Types.ICS_ProjectV2)){
		    Diag.ABSTRACTION_API.trace("Not populating project content since isIsProjectContentNotRequired is enabled",new Object[0]);
		}else{
		    // Metadata-only matters for B2B types: their metadata-only query in getSearchQuery
		    // does not select CONTENT or FIELD1_FUTURE_USE, so reading them here would fail.
		    if(queryInput.isMetaDataOnly()){
			    Diag.ABSTRACTION_API.trace("Not populating  content since metaData only  is enabled",new Object[0]);
			}else{
			    // FIELD1_FUTURE_USE holds the compressed flag as text; Boolean.valueOf gives true
			    // only for "true" in any case, so null or any other text means not compressed.
			    icsResource.setContentCompressed(Boolean.valueOf(resultSet.getString("FIELD1_FUTURE_USE")));
			    icsResource.setCompressedContent(ICSJDBCResourceUtils
				    .convertClobToString(resultSet.getClob("CONTENT")));
			}
		}
	    icsResource
	    .setDescription(resultSet.getString("DESCRIPTION"));
	    // The stored state text is converted to the enum form before it is set, so later
	    // comparisons such as the ACTIVATION_INPROGRESS check use that form.
	    icsResource.setPersistedState(ICSJDBCResourceUtils
		    .convertPersistStatetoEnum(resultSet
			    .getString("PERSISTED_STATE")));
	    icsResource.setPackageName(resultSet.getString("PACKAGE_NAME"));
	    icsResource.setCreatedBy(resultSet.getString("CREATEDBY"));
	    icsResource.setCreatedDate(resultSet
		    .getTimestamp("CREATED_DATETIME"));
	    icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY"));
	    icsResource.setUpdatedDate(resultSet
		    .getTimestamp("UPDATED_DATETIME"));



	    // IS_LOCKED comes from a left outer join on the lock table; with no lock row the column is
	    // SQL NULL and getBoolean returns false, so the resource is treated as unlocked.
	    if (resultSet
		    .getBoolean("IS_LOCKED")) {
		icsResource.setTransientState(
			"LOCKED");
		icsResource.setLockedBy(resultSet
			.getString("USER_NAME"));
		icsResource.setLockedDate(resultSet
			.getTimestamp("LOCK_ACQUIRE_TIME"));
	    } else {
		// An unlocked row also clears any LOCKED state already on the object, keeping the
		// transient state in step with the lock table.
		Set<String> transSatet = icsResource
			.getTransientState();
		if (transSatet.contains("LOCKED")) {
		    icsResource.unsetTransientState("LOCKED");
		}
	    }
	    
	//Below code block is to set the RESOURCE status as NEW, 
	//if the resource is recently installed/imported/uploaded..
	    boolean newlyCreated =
	    ICSJDBCUtils.resourceStatus(icsResource.getUpdatedDate());
	    // The NEW state is set or cleared from the updated timestamp alone, as decided by
	    // ICSJDBCUtils.resourceStatus.
	    if(newlyCreated){
	    icsResource.setTransientState(
			 "NEW");
	    }else {
		Set<String> transSatet = icsResource.getTransientState();
		if (transSatet.contains("NEW")) {
			icsResource.unsetTransientState("NEW");
		    }
		}
	// The casts in the branches below rely on the factory returning the matching class for each
	// type, for example ICSProject for ICS_ProjectV2.
	if (resourceType
		.equals(ICSQueryInput.Types.ICS_ProjectV2)) {

	    ICSProject icsProject = (ICSProject) icsResource;

	    icsProject.setModelType(resultSet.getString("MODEL_TYPE"));
	    ICSProject.ProjectType projectTypeEnum =
		ICSJDBCResourceUtils
		.deriveProjectTypeEnum(resultSet
			.getString("RESOURCE_SUB_TYPE"));
	    // A null project type from the sub-type column leaves the project type as the factory set
	    // it.
	    if (projectTypeEnum != null) {
		icsProject.setProjectType(projectTypeEnum);
	    }
	    // When content was read, the project model is built from it; a project whose model is null
	    // or lacks a code or version is logged and rejected by returning null, and
	    // populateResource drops it.
	    if(null !=icsProject.getContent()){
	    icsProject.setIcsProjectType(icsProject.getContent());
	    if(icsProject.getIcsProjectType()==null){
		Diag.ABSTRACTION_API.info("Complete JAXB representation object is null for project with code:"+icsProject.getCode()+"version :"+icsProject.getVersion(),new Object[0]);
				return null;
			    }else if(icsProject.getIcsProjectType().getProjectCode()==null || icsProject.getIcsProjectType().getProjectVersion()==null){
				Diag.ABSTRACTION_API.info("JAXB representation is null for project with code:"+icsProject.getCode()+"version :"+icsProject.getVersion(),new Object[0]);
				return null;
			    }

	    }
	    // As with the project type, an unknown MEP value leaves the project's MEP type unchanged.
	    ICSProject.MEPType mepTypeEnum =
		ICSJDBCResourceUtils.deriveMepTypeEnum(resultSet
			.getString("MEP_TYPE"));
	    if (mepTypeEnum != null) {
		icsProject.setMepType(mepTypeEnum);
	    }

	    // Deployment data is attached only if at least one of the two endpoint columns is set;
	    // otherwise the project gets none.
	    if (resultSet
		    .getString("ENDPOINTURL") != null ||
		    resultSet
		    .getString("PROXYENDPOINTURL") != null) {

		ICSDeployedProjectsData deployedProjectsData =
		    new ICSDeployedProjectsData();
		deployedProjectsData.setProxyServiceWsdl(resultSet
			.getString("ENDPOINTURL"));
		deployedProjectsData
		.setEndPointURI(resultSet
			.getString("PROXYENDPOINTURL"));
		icsProject
		.setDeployedProjectData(deployedProjectsData);
	    }


	    // The row values for tracing and activity stream are only a starting point; the global
	    // trace settings below may override them.
	    icsProject.setTracingEnabled(Boolean.valueOf(resultSet
		    .getString("TRACING_ENABLED")));
	    String activityStreamEnabled =
		resultSet.getString("FIELD6_FUTURE_USE");
	    // A missing or empty activity stream value counts as enabled; any other text goes through
	    // Boolean.valueOf, so only "true" in any case gives true.
	    icsProject
	    .setActivityStreamEnabled(activityStreamEnabled == null ||
		    activityStreamEnabled.isEmpty() ?
			    true : Boolean.valueOf(activityStreamEnabled)
			    .booleanValue());
	    // With no global trace settings, no name, or the name equal to GLOBAL_TRACING_OFF, both
	    // flags are forced off whatever the row says.
	    if (icsTracingParams == null ||
		    icsTracingParams.getName() == null ||
		    icsTracingParams.getName().equalsIgnoreCase(GLOBAL_TRACING_OFF)) {
		icsProject.setActivityStreamEnabled(false);
		icsProject.setTracingEnabled(false);

	    } else {
		// When global tracing is on, each global flag can only turn the matching project flag on;
		// a false global flag keeps the row's value.
		if (icsTracingParams.isTraceActivitystreamEnabled()) {
		    icsProject.setActivityStreamEnabled(true);
		}
		if (icsTracingParams.isTracePayloadEnable()) {
		    icsProject.setTracingEnabled(true);
		}
	    }
	    // FIELD4 holds the version the project was first made with and FIELD5 the version it was
	    // last updated with; FIELD5 is also what the version filter in prepareFilterCondition
	    // compares against.
	    icsProject.setOriginalICSVersion(resultSet
		    .getString("FIELD4_FUTURE_USE"));
	    icsProject.setLastUpdatedICSVersion(resultSet
		    .getString("FIELD5_FUTURE_USE"));
		// The litmus flag follows the same Boolean.valueOf rule: only "true" in any case gives
		// true.
		icsProject.setLitmusEnabled(Boolean.valueOf(resultSet
			.getString("FIELD7_FUTURE_USE")));
		// The activation start time is read only while the persisted state is
		// ACTIVATION_INPROGRESS; in other states it is left as the factory set it.
		if (ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString()
			.equalsIgnoreCase(icsProject.getPersistedState())) {
			icsProject.setActivationStartTimeStamp(resultSet
			    .getString("FIELD10_FUTURE_USE"));
		}
		icsProject.setActivationUniqueId(resultSet
			.getString("FIELD11_FUTURE_USE"));
	    icsProject.setDocumentLink(resultSet
			.getString("DOCUMENT_LINK"));
	    icsProject.setBartaCloned(resultSet
		    .getString("FIELD13_FUTURE_USE"));
	    icsProject.setBartaBuiltBy(resultSet
		    .getString("FIELD14_FUTURE_USE"));
	    // FIELD15 encodes open and clone rights: "3" allows both, "2" cloning only, "1" opening
	    // only, any other value neither; a null value leaves both flags as they were.
	    String openCloneMaping = resultSet
		    .getString("FIELD15_FUTURE_USE");
	    if(null !=openCloneMaping){
	        if(openCloneMaping.equals("3")){
	            icsProject.setCloneable(true);
	            icsProject.setOpeanable(true);
	        }else if(openCloneMaping.equals("2")){//cloneable
	            icsProject.setCloneable(true);
	            icsProject.setOpeanable(false);
	        }else if(openCloneMaping.equals("1")){//openable
		    icsProject.setCloneable(false);
		    icsProject.setOpeanable(true);
		}else{
		    icsProject.setCloneable(false);
		    icsProject.setOpeanable(false);
		}
	    }

	} else if (resourceType
		    .equals(ICSQueryInput.Types.ICS_AppInstance)) {
	    // For connections MODEL_TYPE holds the application type name, the same column the
	    // connection type filters match on.
	    ICSAppInstance icsAppInstance = (ICSAppInstance)icsResource;
	    icsAppInstance.setAppTypeName(resultSet
		    .getString("MODEL_TYPE"));
	    icsAppInstance.setIntegrationRole(resultSet
		    .getString("INTEGRATION_ROLE"));
	} else if (resourceType
		    .equals(ICSQueryInput.Types.ICS_AgentInstance)) {
	    ICSAgentInstance agentInstance = (ICSAgentInstance)icsResource;
	    agentInstance
	    .setAgentDefinitionCode(resultSet
		    .getString("AGENT_GROUP_CODE"));
	    } else if (resourceType
		    .equals(ICSQueryInput.Types.API_LIBRARY)) {
		// Library methods are read only for the first requested method classification; with no
		// classifications the method list is left as it was.
		APILibrary apiLibrary = (APILibrary) icsResource;
		List<String> methodClassification =
		    queryInput.getMethodClassificationTypes();
		if (null != methodClassification &&
		    methodClassification.size() > 0) {
		    ICSJDBCResourceUtils.readLibraryMethodsFromContent(apiLibrary,
						   methodClassification.get(0));
		}
		String resourceCode = icsResource.getCode();
		String version = icsResource.getVersion();
		ICSJDBCHelperUtils.getResourceID(resourceCode,
				     version,
				     resourceType.toString());
		// Type and library type are upper-cased and mapped to enum constants; a value with no
		// matching constant throws IllegalArgumentException, which readResourceMetaData turns into
		// a SYSTEM error for the whole search.
		String type = resultSet.getString("MODEL_TYPE");
		String libraryType = resultSet.getString("RESOURCE_SUB_TYPE");
		if (type != null) {
		    apiLibrary.setType(APILibrary.Type.valueOf(type.toUpperCase()));
		}
		if (libraryType != null) {
		    apiLibrary.setLibraryType(APILibrary.LibraryType.valueOf(libraryType.toUpperCase()));
		}
		// Runs after type and library type are set, so it works with the values taken from this
		// row.
		apiLibrary.updateMethodTypes();
	    }else if(resourceType.equals(ICSQueryInput.Types.ICS_Schedule) && ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()){
		    
		    // Schedule columns are mapped by the schedule repository only when multiple schedule
		    // mode is on; otherwise a schedule keeps just the common fields.
		    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString()).setResourceSpecificAttributes(
			    icsResource, resultSet, null);
	    }else if(resourceType.equals(ICSQueryInput.Types.ICS_CERTIFICATE) && ICSCommonUtils.isFeatureEnabled("oic.suite.settings.certificate")){
		    // Certificate columns are mapped by the certificate repository first, so certificate
		    // type and persisted state are set before the store lookup below uses them.
		    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString()).setResourceSpecificAttributes(
			    icsResource, resultSet, null);
		            ICSCertificate icsCertificate = (ICSCertificate)icsResource;
		            // Store details are read only for certificates that are not INPROGRESS; a
		            // store error is logged and the certificate is still returned with its
		            // database fields.
		            if(!icsCertificate.getPersistedState().equals(ICSResource.PersistedState.INPROGRESS.toString())){
		                try{
		                    ICSCertificateHandler icsCertificateHandler = ICSCertificateHandlerFactory.getCertificateHandler(
		                        icsCertificate.getCertificateType().toString());
		                    icsCertificateHandler.getCertificateDetailsFromStore(icsCertificate);
		                    
		                }catch(ICSAbstractionException icse){
		                    Diag.ABSTRACTION_API.severe("Encountered error while trying to get certificate details from store: " , icse);
		                }
		            }
	     }else if(ICSCommonUtils.isB2BCustomizationFeatureEnabled() && resourceType.equals(ICSQueryInput.Types.ICS_B2BDocument)){
		    	// B2B documents and schemas are mapped by ICSB2BUtils only when B2B customization
		    	// is enabled; otherwise they keep just the common fields.
		    	ICSB2BUtils.constructB2BDocument(icsResource, resultSet, queryInput);
		    } else if (ICSCommonUtils.isB2BCustomizationFeatureEnabled() &&
		    	       resourceType.equals(ICSQueryInput.Types.ICS_B2BSchema)) {
		    	          ICSB2BUtils.constructB2BSchema(icsResource, resultSet,queryInput);
		        	      
			   }
 
	}

	    // KEYWORDS and SMARTTAGS are selected only by the keyword-search templates, so they are
	    // read only when the caller asked for keyword search and the feature is on, matching the
	    // query getSearchQuery built.
	    if(fetchKeyword && ICSCommonUtils.isKeywordSmartTagSearchFeatureEnabled()){
		String keywords =resultSet.getString("KEYWORDS");
		if(null!=keywords){
			// The query joins mapping names with ';' through LISTAGG, so splitting on ';' gives
			// them back; the HashSet removes duplicates, for example "a;b;a" gives {a, b}.
			String[] keywordValues=keywords.split(";");
				icsResource.setKeywords(new HashSet<String>(Arrays.asList
					    (keywordValues)));
		}
		String smartTags =resultSet.getString("SMARTTAGS");
		if(null!=smartTags){
			String[] smartTagsValues=smartTags.split(";");
				icsResource.setSmartTags(new HashSet<String>(Arrays.asList
					    (smartTagsValues)));
			
		}
	    }
	return icsResource;
    }
    
    /**
     * Builds the search SQL, runs it on a new connection and maps all rows through
     * populateResource. Any exception is logged with the SQL text and rethrown as a SYSTEM error;
     * the connection is closed in every case.
     */
    private List<ICSResource> readResourceMetaData(ICSQueryInput icsQueryInput) throws ICSAbstractionException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        List<ICSResource> resourceList = new ArrayList<ICSResource>();
        String query = "";

        try {
            query = getSearchQuery(icsQueryInput);
            connection = ICSJDBCUtils.getDBConnection();
            preparedStatement = connection.prepareStatement(query);
            // Fetches rows from the driver 100 at a time, so large results with content columns
            // are streamed in batches while they are mapped.
            preparedStatement.setFetchSize(100);
            // Date ranges are the only bound parameters; every other value is already in the SQL
            // text.
            populatePreparedStmtWithCreatedAndUpdatedDate(icsQueryInput, preparedStatement);
            resultSet = preparedStatement.executeQuery();

            ICSQueryInput.Types resourceType = icsQueryInput.getTypes();
            // Keyword and smart tag columns are read only when the input asks for keyword search,
            // which matches the template getSearchQuery chose.
            populateResource(resourceList, resultSet, resourceType,icsQueryInput, icsQueryInput.isSearchIncludekeyword());

        } catch (Exception e) {
            // Logging the SQL text as well lets a failing generated query be seen in full.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            Diag.ABSTRACTION_API.severe(query);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Closes result set, statement and connection even on failure; the mapped list no
            // longer needs the result set once populateResource returns.
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        return resourceList;
    }
    
    /**
     * Builds the COUNT query for the given query input. Each '?' in the query
     * template is replaced in order: the count expression, the keyword mapping
     * condition (keyword search only) and the filter condition.
     * 
     * @param icsQueryInput
     * @return String query
     */
    private String getCountQuery(ICSQueryInput icsQueryInput) {

        // replaceStrings is filled in placeholder order; add(index, value) with index equal to the
        // list size appends, so the index counter must follow the number of values added.
        List<String> replaceStrings = new ArrayList<String>();
        short queryReplaceIndex = 0;
        String query = null;
        String countCondtion = "*";
        // For packages the count is over distinct package names, not project rows, so it matches
        // the number of ICSPackage objects a search returns.
        if (ICSQueryInput.Types.ICS_Package.equals(icsQueryInput.getTypes())) {
           countCondtion = "DISTINCT PACKAGE_NAME";
        }
        replaceStrings.add(queryReplaceIndex, countCondtion);
        queryReplaceIndex++;

        // Keyword search needs a non-null search name, because it is upper-cased here without a
        // check.
        if(icsQueryInput.isSearchIncludekeyword()){
		    // The name becomes an upper-case regex condition on the mapping table, so a resource
		    // matches on its mapped keyword names as well as on its own columns.
		    String regex=ICSCommonUtils.convertWildcardToRegex(icsQueryInput.getSearchName().toUpperCase());
		    String searchColumn = "ICS_RESOURCE_MAPPING.RESOURCE_NAME";
		    String likeCondtion = ICSCommonUtils.createRegexCondition(searchColumn, toSqlLiteral(regex));
		    replaceStrings.add(queryReplaceIndex,likeCondtion);
	    	// The left outer join keeps every resource row; the mapping subquery only supplies IDs
	    	// for the keyword OR clause inside the filter condition.
	    	query = "SELECT count(?) AS ROWCOUNT FROM "+
	    		"ICS_RESOURCE LEFT OUTER JOIN "+
	    		"(SELECT DISTINCT ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID "+
	    		"FROM ICS_RESOURCE_MAPPING "+
	    		"WHERE ?) ICS_RESOURCE_MAPPING ON "+
	    		"ICS_RESOURCE.ICS_RESOURCE_ID = ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID "+
	    		"WHERE (?)";
	    	queryReplaceIndex++;
	    }else {
	    		// Without keyword search there are two placeholders, count expression then filter;
	    		// for example "*" and "RESOURCE_TYPE = 'X'" give SELECT count(*) AS ROWCOUNT FROM
	    		// ICS_RESOURCE WHERE (RESOURCE_TYPE = 'X').
	    		query = "SELECT count(?) AS ROWCOUNT FROM ICS_RESOURCE WHERE (?)";
	    }    
	
	 	String filterQuery = icsQueryInput.getFilterQuery();
	    String searchCondition;
	
	    // A non-empty filter query from the caller replaces the generated filter entirely, so none
	    // of the input's other filter fields are applied.
	    if (null != filterQuery && !filterQuery.isEmpty()) {
	      searchCondition = filterQuery;
	    } else {
	      searchCondition = prepareFilterCondition(icsQueryInput);
	    }
	    replaceStrings.add(queryReplaceIndex, searchCondition);

        // The filter may itself hold '?' date markers; they survive prepareQuery because they are
        // added as replacement text after the template is split.
        String searchQuery = prepareQuery(query, replaceStrings);
        return searchQuery;
    }

    /**
     * Builds the search query for the given query input. Each '?' in the query
     * template is replaced in order: the keyword mapping condition (keyword
     * search only), the filter condition, the order by column, the order by
     * direction and, when paginating, the end and start row numbers.
     * 
     * @param icsQueryInput
     * @return String query
     */
    private String getSearchQuery(ICSQueryInput icsQueryInput) {

        List<String> replaceStrings = new ArrayList<String>();
        short queryReplaceIndex = 0;
        String query = null;

        // Negative paging values turn pagination off; for example start 0 and range 25 paginate,
        // while range -1 returns all matching rows.
        int pageStartIndex = icsQueryInput.getPageStartIndex();
        int pageRange = icsQueryInput.getPageRange();
        boolean isPackageSearch =
                ICSQueryInput.Types.ICS_Package.equals(icsQueryInput.getTypes());
        boolean isKeywordSearch = icsQueryInput.isSearchIncludekeyword();
        boolean isCertificateSearch = ICSQueryInput.Types.ICS_CERTIFICATE.equals(icsQueryInput.getTypes());
        // B2B types get their own templates, which also select SO_TYPE; these are used only when
        // not paginating.
        boolean isB2BResource = false;
        if(icsQueryInput.getTypes().equals(ICSQueryInput.Types.ICS_B2BDocument)){
        	isB2BResource = true;
        }
        else if(icsQueryInput.getTypes().equals(ICSQueryInput.Types.ICS_B2BSchema)){
        	isB2BResource = true;
        }
        // Pagination is on only when both start index and range are zero or more.
        boolean usePagination = pageStartIndex >= 0 && pageRange >= 0;

                
       
        // Paginated templates wrap the sorted query in ROWNUM filters: the inner level keeps rows
        // up to the end index and the outer level drops rows before the start, so sorting happens
        // before rows are cut.
        if (usePagination) {

            // Package pagination pages over distinct package names rather than over projects; the
            // result is later wrapped by getOuterSerachQueryForPackagePagination to fetch the
            // projects in those packages.
            if(isPackageSearch){
               // Placeholders here are filter, order column, order direction, end row and start
               // row, the same order the code below adds them in.
               query ="select outerq.PACKAGE_NAME from(select rownum irownum, innerq.* from"+
                      "((select distinct PACKAGE_NAME from ICS_RESOURCE where (?)"+
               " order by ? ?) innerq) where (ROWNUM <= ?)) outerq where (irownum >= ?)";
            } else if (isKeywordSearch && ICSCommonUtils.isKeywordSmartTagSearchFeatureEnabled()){
                // Keyword template with pagination: the mapping condition comes first, then
                // filter, sort column, direction, end and start; KEYWORDS and SMARTTAGS are
                // ';'-joined mapping names per resource, read back by constructICSResource.
                query = "SELECT outerq.NAME,outerq.CODE,outerq.VERSION,outerq.RESOURCE_TYPE,outerq.CONTENT,"
                    +"outerq.DESCRIPTION,outerq.PERSISTED_STATE,outerq.PACKAGE_NAME ,outerq.MODEL_TYPE,"
                    + "outerq.RESOURCE_SUB_TYPE,outerq.PATTERN,outerq.MEP_TYPE,outerq.CREATEDBY,outerq.CREATED_DATETIME,"
                    + "outerq.UPDATEDBY ,outerq.UPDATED_DATETIME,outerq.ENDPOINTURL,outerq.AGENT_GROUP_CODE,"
                    + "outerq.IS_LOCKED,outerq.USER_NAME,outerq.LOCK_ACQUIRE_TIME,outerq.FIELD1_FUTURE_USE,outerq.INTEGRATION_ROLE,"
                    + "outerq.PROXYENDPOINTURL,outerq.TRACING_ENABLED,outerq.FIELD6_FUTURE_USE,outerq.FIELD4_FUTURE_USE,outerq.FIELD5_FUTURE_USE,outerq.FIELD2_FUTURE_USE, "
                    + "outerq.FIELD10_FUTURE_USE,outerq.FIELD11_FUTURE_USE,outerq.FIELD7_FUTURE_USE,outerq.DOCUMENT_LINK,outerq.KEYWORDS,outerq.SMARTTAGS,outerq.FIELD13_FUTURE_USE,outerq.FIELD14_FUTURE_USE, outerq.FIELD15_FUTURE_USE, outerq.FIELD17_FUTURE_USE "
                    +"FROM ( SELECT ROWNUM irownum, innerq.*"
                    + " FROM ("
                    + " SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
                    + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
                    + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
                    + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
                    + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
                    + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
                    + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
                    + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
                    + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK, ICS_RESOURCE.FIELD13_FUTURE_USE,ICS_RESOURCE.FIELD14_FUTURE_USE, "
                    + "ICS_RESOURCE.FIELD15_FUTURE_USE, ICS_RESOURCE.FIELD17_FUTURE_USE, (SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) "
                    + "FROM ICS_RESOURCE_MAPPING REMP WHERE REMP.MAPPING_TYPE='ICS_KEYWORD' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS KEYWORDS, "
                    + "(SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) FROM ICS_RESOURCE_MAPPING REMP WHERE "
                    + "REMP.MAPPING_TYPE='ICS_SMARTTAGS' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS SMARTTAGS "
                    + "FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
                    + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
                    + "LEFT OUTER JOIN (SELECT DISTINCT ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID FROM ICS_RESOURCE_MAPPING "
                    + "WHERE ?) ICS_RESOURCE_MAPPING ON ICS_RESOURCE.ICS_RESOURCE_ID = ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID "
                    + "WHERE (?) "
                    + "ORDER BY ? ?) innerq WHERE "
                    + "(ROWNUM <= ?) ) outerq WHERE"
                    + " (irownum >= ?) ";



            } else if(isCertificateSearch && ICSCommonUtils.isFeatureEnabled("oic.suite.settings.certificate")){
            // Certificate template with pagination also selects INSTALL_SOURCE, ALIAS_NAME and
            // EXPIRY_DATE, the last being the column for the ExpiryDate sort.
            query = "SELECT outerq.NAME,outerq.CODE,outerq.VERSION,outerq.RESOURCE_TYPE,outerq.CONTENT,"
                    +"outerq.DESCRIPTION,outerq.PERSISTED_STATE,outerq.PACKAGE_NAME ,outerq.MODEL_TYPE,"
                    + "outerq.RESOURCE_SUB_TYPE,outerq.PATTERN,outerq.MEP_TYPE,outerq.CREATEDBY,outerq.CREATED_DATETIME,"
                    + "outerq.UPDATEDBY ,outerq.UPDATED_DATETIME,outerq.ENDPOINTURL,outerq.AGENT_GROUP_CODE,"
                    + "outerq.IS_LOCKED,outerq.USER_NAME,outerq.LOCK_ACQUIRE_TIME,outerq.FIELD1_FUTURE_USE,outerq.INTEGRATION_ROLE,"
                    + "outerq.PROXYENDPOINTURL,outerq.TRACING_ENABLED,outerq.FIELD6_FUTURE_USE,outerq.FIELD4_FUTURE_USE,outerq.FIELD5_FUTURE_USE,outerq.FIELD2_FUTURE_USE, "
                    + "outerq.FIELD10_FUTURE_USE,outerq.FIELD11_FUTURE_USE,outerq.FIELD7_FUTURE_USE,outerq.DOCUMENT_LINK, outerq.INSTALL_SOURCE, outerq.ALIAS_NAME, outerq.EXPIRY_DATE, "
		    + "outerq.FIELD13_FUTURE_USE, outerq.FIELD14_FUTURE_USE, outerq.FIELD15_FUTURE_USE, outerq.FIELD17_FUTURE_USE "
		    +"FROM ( SELECT ROWNUM irownum, innerq.*"
                    + " FROM ("
                    + " SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
                    + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
                    + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
                    + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
                    + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
                    + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
                    + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
                    + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
                    + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK,ICS_RESOURCE.INSTALL_SOURCE,ICS_RESOURCE.ALIAS_NAME, ICS_RESOURCE.EXPIRY_DATE, "
                    + "ICS_RESOURCE.FIELD13_FUTURE_USE, ICS_RESOURCE.FIELD14_FUTURE_USE, ICS_RESOURCE.FIELD15_FUTURE_USE, ICS_RESOURCE.FIELD17_FUTURE_USE FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
                    + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
                    + "WHERE (?) ORDER BY ? ?) innerq WHERE "
                    + "(ROWNUM <= ?) ) outerq WHERE"
                    + " (irownum >= ?) ";

            } else {
		// Default paginated template: the common columns plus the lock columns from a left outer
		// join on code, type and version, so unlocked resources still appear.
		query =
	                "SELECT outerq.NAME,outerq.CODE,outerq.VERSION,outerq.RESOURCE_TYPE,outerq.CONTENT,"
	                +"outerq.DESCRIPTION,outerq.PERSISTED_STATE,outerq.PACKAGE_NAME ,outerq.MODEL_TYPE,"
	                + "outerq.RESOURCE_SUB_TYPE,outerq.PATTERN,outerq.MEP_TYPE,outerq.CREATEDBY,outerq.CREATED_DATETIME,"
	                + "outerq.UPDATEDBY ,outerq.UPDATED_DATETIME,outerq.ENDPOINTURL,outerq.AGENT_GROUP_CODE,"
	                + "outerq.IS_LOCKED,outerq.USER_NAME,outerq.LOCK_ACQUIRE_TIME,outerq.FIELD1_FUTURE_USE,outerq.INTEGRATION_ROLE,"
	                + "outerq.PROXYENDPOINTURL,outerq.TRACING_ENABLED,outerq.FIELD6_FUTURE_USE,outerq.FIELD4_FUTURE_USE,outerq.FIELD5_FUTURE_USE,outerq.FIELD2_FUTURE_USE, "
	                + "outerq.FIELD10_FUTURE_USE,outerq.FIELD11_FUTURE_USE,outerq.FIELD7_FUTURE_USE,outerq.DOCUMENT_LINK,outerq.FIELD13_FUTURE_USE,outerq.FIELD14_FUTURE_USE,outerq.FIELD15_FUTURE_USE, outerq.FIELD17_FUTURE_USE "
	                +"FROM ( SELECT ROWNUM irownum, innerq.*"
	               + " FROM ("
	               + " SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
	               + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
	               + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
	               + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
	               + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
	               + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
	               + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
	               + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
	               + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK,ICS_RESOURCE.FIELD13_FUTURE_USE,ICS_RESOURCE.FIELD14_FUTURE_USE,ICS_RESOURCE.FIELD15_FUTURE_USE, ICS_RESOURCE.FIELD17_FUTURE_USE FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
	               + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
	               + "WHERE (?) ORDER BY ? ?) innerq WHERE "
	               + "(ROWNUM <= ?) ) outerq WHERE"
                       + " (irownum >= ?) ";
            }
        } else if(isKeywordSearch && ICSCommonUtils.isKeywordSmartTagSearchFeatureEnabled()){
		// Non-paginated keyword template; the mapping condition and filter come first, then only
		// column and direction, since no row limits are added.
		query = "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
	            + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
	            + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
	            + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
	            + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
	            + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
	            + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
	            + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
	            + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK, "
	            + "ICS_RESOURCE.FIELD13_FUTURE_USE, ICS_RESOURCE.FIELD14_FUTURE_USE,ICS_RESOURCE.FIELD15_FUTURE_USE,ICS_RESOURCE.FIELD17_FUTURE_USE,"
	            + "(SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) "
	            + "FROM ICS_RESOURCE_MAPPING REMP WHERE REMP.MAPPING_TYPE='ICS_KEYWORD' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS KEYWORDS, "
	            + "(SELECT LISTAGG(TO_CHAR(REMP.RESOURCE_NAME),';') WITHIN GROUP (ORDER BY REMP.RESOURCE_NAME) FROM ICS_RESOURCE_MAPPING REMP WHERE "
	            + "REMP.MAPPING_TYPE='ICS_SMARTTAGS' AND REMP.ICS_RESOURCE_ID=ICS_RESOURCE.ICS_RESOURCE_ID) AS SMARTTAGS FROM ICS_RESOURCE "
	            + "left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
                + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION LEFT OUTER JOIN "
                + "(SELECT DISTINCT ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID "
                + "FROM ICS_RESOURCE_MAPPING "
                + "WHERE ?) ICS_RESOURCE_MAPPING ON "
                + "ICS_RESOURCE.ICS_RESOURCE_ID = ICS_RESOURCE_MAPPING.ICS_RESOURCE_ID WHERE (?) "
                + "ORDER BY ? ? ";
             		 
		} else if (isCertificateSearch && ICSCommonUtils.isFeatureEnabled("oic.suite.settings.certificate")) {
		    // Non-paginated certificate template, with the same extra columns as the paginated
		    // certificate query.
		    query = "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
		                + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
		                + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
		                + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
		                + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
		                + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
		                + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
		                + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
		                + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK, ICS_RESOURCE.INSTALL_SOURCE,"
		                + "ICS_RESOURCE.ALIAS_NAME, ICS_RESOURCE.EXPIRY_DATE, ICS_RESOURCE.FIELD13_FUTURE_USE, ICS_RESOURCE.FIELD14_FUTURE_USE, ICS_RESOURCE.FIELD15_FUTURE_USE, ICS_RESOURCE.FIELD17_FUTURE_USE"
		                + " FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
		                + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
		                + "WHERE (?) ORDER BY ? ? ";
		} else if (isB2BResource && icsQueryInput.isMetaDataOnly()) {
			// Metadata-only B2B template leaves out CONTENT and the other columns
			// constructICSResource skips when metadata only is set.
			query = "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.DESCRIPTION,"
		            + "ICS_RESOURCE.PERSISTED_STATE ,ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.PACKAGE_NAME,ICS_RESOURCE.SO_TYPE,ICS_RESOURCE.MEP_TYPE,"
		            + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
		            + "ICS_DISTRIBUTED_LOCK.IS_LOCKED,ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,"
		            + "ICS_RESOURCE.INTEGRATION_ROLE FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
		            + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
		            + "WHERE (?) ORDER BY ? ? ";
		}  
		 else if (isB2BResource){
			// Full B2B template, adding SO_TYPE and FIELD8_FUTURE_USE to the common columns.
			query = "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
		            + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
		            + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.SO_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
		            + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
		            + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
		            + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
		            + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
		            + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
		            + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK,"
		            + "ICS_RESOURCE.FIELD8_FUTURE_USE FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
		            + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
		            + "WHERE (?) ORDER BY ? ? ";

		} else {
		    // Non-paginated default template, with filter, sort column and direction as its
		    // placeholders.
		    query =
		                "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
		                + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
		                + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
		                + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
		                + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
		                + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
		                + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
		                + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
		                + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK,ICS_RESOURCE.FIELD13_FUTURE_USE,ICS_RESOURCE.FIELD14_FUTURE_USE, ICS_RESOURCE.FIELD15_FUTURE_USE, ICS_RESOURCE.FIELD17_FUTURE_USE FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
		                + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
		                + "WHERE (?) ORDER BY ? ? ";
		}
		    
		    // Uses the same condition as the template choice, so the mapping condition is added
		    // exactly when a keyword template with its extra placeholder was picked.
		    if (isKeywordSearch && ICSCommonUtils.isKeywordSmartTagSearchFeatureEnabled()) {
				 String regex =
				 ICSCommonUtils.convertWildcardToRegex(icsQueryInput.getSearchName().toUpperCase());
				String searchColumn = "ICS_RESOURCE_MAPPING.RESOURCE_NAME";
				String likeCondtion =
				 ICSCommonUtils.createRegexCondition(searchColumn, toSqlLiteral(regex));
				 replaceStrings.add(queryReplaceIndex, likeCondtion);
				queryReplaceIndex++;
			}


        // As in getCountQuery, a caller filter query replaces the generated filter, keeping count
        // and search in agreement.
        String filterQuery = icsQueryInput.getFilterQuery();
        String searchCondition;

        if (null != filterQuery && !filterQuery.isEmpty()) {
            searchCondition = filterQuery;
        } else {
            searchCondition = prepareFilterCondition(icsQueryInput);
        }
        // The index is advanced after each value here, unlike the sort direction below, because
        // the paging block advances before each of its own values.
        replaceStrings.add(queryReplaceIndex,searchCondition);
        queryReplaceIndex++;

        // With no sort given, results sort by update time, newest first unless a direction is
        // given.
        ICSQueryInput.Sort sortby = icsQueryInput.getSort();
        if (sortby == null) {
            sortby = ICSQueryInput.Sort.Time;
        }

        ICSQueryInput.SortOrder sortOrder = icsQueryInput.getSortOrder();
        // Name and package name sort through UPPER so case does not affect order; each handled
        // sort adds a column and then a direction.
        if (ICSQueryInput.Sort.Name.equals(sortby)) {
            replaceStrings.add(queryReplaceIndex,addUpperToSortByParam("NAME"));
            queryReplaceIndex++;
            if (sortOrder != null) {
                replaceStrings.add(queryReplaceIndex,sortOrder.toString());
            } else {
                replaceStrings.add(queryReplaceIndex,"ASC");
            }
        } else if (ICSQueryInput.Sort.Time.equals(sortby)) {
            // Time sort uses the raw timestamp and defaults to DESC, the only sort whose default
            // is not ASC.
            replaceStrings.add(queryReplaceIndex, "UPDATED_DATETIME");
            queryReplaceIndex++;
            if (sortOrder != null) {
                replaceStrings.add(queryReplaceIndex,sortOrder.toString());
            } else {
                replaceStrings.add(queryReplaceIndex,"DESC");
            }

        } else if (ICSQueryInput.Sort.PackageName.equals(sortby)) {
            replaceStrings.add(queryReplaceIndex,addUpperToSortByParam("PACKAGE_NAME"));
            queryReplaceIndex++;
            if (sortOrder != null) {
                replaceStrings.add(queryReplaceIndex,sortOrder.toString());
            } else {
                replaceStrings.add(queryReplaceIndex,"ASC");
            }
        } else if (ICSQueryInput.Sort.ConnectionType.equals(sortby)) {
                // The direction is placed after NAME, so it applies to NAME only and
                // FIELD6_FUTURE_USE keeps SQL's default ascending order.
                replaceStrings.add(queryReplaceIndex, "FIELD6_FUTURE_USE,NAME");
                queryReplaceIndex++;
                if (sortOrder != null) {
                    replaceStrings.add(queryReplaceIndex, sortOrder.toString());
                } else {
                    replaceStrings.add(queryReplaceIndex,
                                       "ASC");
                }
        } else if (ICSQueryInput.Sort.ExpiryDate.equals(sortby)) {
            // EXPIRY_DATE is selected only by the certificate templates.
            replaceStrings.add(queryReplaceIndex, "EXPIRY_DATE");
            queryReplaceIndex++;
            if (sortOrder != null) {
                replaceStrings.add(queryReplaceIndex, sortOrder.toString());
            } else {
                replaceStrings.add(queryReplaceIndex,
                                   "ASC");
            }
        }
        // The extra step here covers the direction value added above, whose index was not
        // advanced.
        if (usePagination) {
            queryReplaceIndex++;
            // End row is start plus range; for example start 20 and range 10 give an end of 30, so
            // the ROWNUM filters keep rows 21 to 30, ten rows.
            int pageEndIndex = pageStartIndex + pageRange;
            replaceStrings.add(queryReplaceIndex, String.valueOf(pageEndIndex));
            
            queryReplaceIndex++;
            // ROWNUM counts from 1 and the start index from 0: the page starts at row start + 1.
            replaceStrings.add(queryReplaceIndex,
                               String.valueOf(pageStartIndex + 1));
            
        }
            // The finished inner query is complete SQL text, which is what lets it be used as a
            // subquery next.
            String searchQuery = prepareQuery(query, replaceStrings);
        // For package pages the query so far yields only package names; it is wrapped to fetch the
        // projects in those packages.
        if (usePagination && isPackageSearch) {
                searchQuery =
                        getOuterSerachQueryForPackagePagination(searchQuery,
                                                                icsQueryInput);
            }
        return searchQuery;
    }


    /**
     * Builds the outer search query for package pagination, selecting the
     * projects of the packages returned by the inner package query.
     *
     * @param innerSearchQuery
     * @param icsQueryInput
     * @return String query
     */
    private String getOuterSerachQueryForPackagePagination(String innerSearchQuery,
                                                           ICSQueryInput icsQueryInput) {
        // Fetches every ICS_ProjectV2 row whose package name is in the page of names from the
        // inner query, ordered by package name, so populateResource can group projects by package.
        List<String> replaceStrings = new ArrayList<String>();

        StringBuilder outerCondition = new StringBuilder();
        //Start- Build Outer equals condition for resource type
        String rhs = "'" + ICSQueryInput.Types.ICS_ProjectV2 + "'";
        // The outer query filters again on the project type, because the inner query returns
        // package names only and another resource type could share a name.
        String equalCondtion = createEqualsCondition("ICS_RESOURCE.RESOURCE_TYPE", rhs);
        outerCondition.append(equalCondtion);
        //End- Build Outer equals condition for resource type

        //Start- Build Outer less than equals condition for LastUpdatedICSVersion
        if (icsQueryInput.getLastUpdatedICSVersion() != null) {

            // Same version limit as in prepareFilterCondition, applied again to the project rows.
            String columnName = "ICS_RESOURCE.FIELD5_FUTURE_USE";
            String lhs =
                    "NVL(TO_NUMBER(SUBSTR(" + columnName + ",0,INSTR(" + columnName +
                    ",'-')-1)),0)";
            // The version is quoted as a literal and then turned into a number in SQL, so a
            // non-numeric value fails when the query runs, not here.
            rhs = "TO_NUMBER(" + toSqlLiteral(icsQueryInput.getLastUpdatedICSVersion()) + ")";
            String lessThanOrEqualCondtion = createLessThanOrEqualCondition(lhs, rhs);
            outerCondition.append(" AND ").append(lessThanOrEqualCondtion);
        }
        //End- Build Outer less than equals condition for LastUpdatedICSVersion

        //Start- Build Outer IN condition for package_name
        String inCondition =
            createInCondition("ICS_RESOURCE.PACKAGE_NAME", innerSearchQuery);
        // The inner query text is placed inside IN ( ... ) and is not split again, so any '?' date
        // markers in it stay for JDBC binding.
        outerCondition.append(" AND ").append(inCondition);
        //End- Build Outer IN condition for package_name


        //add outer condition
        replaceStrings.add(0, outerCondition.toString());
        //add outer Orderby- index 1
        replaceStrings.add(1, addUpperToSortByParam("PACKAGE_NAME"));
        //add outer Orderby- order- index 2
        replaceStrings.add(2, "ASC");
        // Outer placeholders are condition, sort column and direction, added above as indexes 0, 1
        // and 2.
        String outerQuery =
            "SELECT ICS_RESOURCE.NAME,ICS_RESOURCE.CODE,ICS_RESOURCE.VERSION,ICS_RESOURCE.RESOURCE_TYPE,ICS_RESOURCE.CONTENT,"
            + "ICS_RESOURCE.DESCRIPTION,ICS_RESOURCE.PERSISTED_STATE,ICS_RESOURCE.PACKAGE_NAME ,"
            + "ICS_RESOURCE.MODEL_TYPE,ICS_RESOURCE.RESOURCE_SUB_TYPE,ICS_RESOURCE.PATTERN,ICS_RESOURCE.MEP_TYPE,"
            + "ICS_RESOURCE.CREATEDBY,ICS_RESOURCE.CREATED_DATETIME,ICS_RESOURCE.UPDATEDBY ,ICS_RESOURCE.UPDATED_DATETIME,"
            + "ICS_RESOURCE.ENDPOINTURL,ICS_RESOURCE.AGENT_GROUP_CODE,ICS_DISTRIBUTED_LOCK.IS_LOCKED,"
            + "ICS_DISTRIBUTED_LOCK.USER_NAME,ICS_DISTRIBUTED_LOCK.LOCK_ACQUIRE_TIME,ICS_RESOURCE.FIELD1_FUTURE_USE,"
            + "ICS_RESOURCE.INTEGRATION_ROLE,ICS_RESOURCE.PROXYENDPOINTURL,ICS_RESOURCE.TRACING_ENABLED,"
            + "ICS_RESOURCE.FIELD6_FUTURE_USE,ICS_RESOURCE.FIELD4_FUTURE_USE,ICS_RESOURCE.FIELD5_FUTURE_USE,ICS_RESOURCE.FIELD2_FUTURE_USE"
            + ", ICS_RESOURCE.FIELD10_FUTURE_USE,ICS_RESOURCE.FIELD11_FUTURE_USE,ICS_RESOURCE.FIELD7_FUTURE_USE,ICS_RESOURCE.DOCUMENT_LINK,ICS_RESOURCE.FIELD13_FUTURE_USE,ICS_RESOURCE.FIELD14_FUTURE_USE, ICS_RESOURCE.FIELD15_FUTURE_USE, ICS_RESOURCE.FIELD17_FUTURE_USE FROM ICS_RESOURCE left outer join ICS_DISTRIBUTED_LOCK on ICS_DISTRIBUTED_LOCK.FLOW_CODE=ICS_RESOURCE.CODE "
            + "and ICS_DISTRIBUTED_LOCK.RESOURCE_TYPE=ICS_RESOURCE.RESOURCE_TYPE and ICS_DISTRIBUTED_LOCK.FLOW_VERSION=ICS_RESOURCE.VERSION "
            + "WHERE (?) ORDER BY ? ? ";

        // Date markers inside the nested inner query are still bound from index 1; the outer
        // condition adds none of its own, so the binding order is unchanged.
        String searchQuery = prepareQuery(outerQuery, replaceStrings);

        return searchQuery;
    }


    /**
     * Splits the template at every '?' and joins the pieces with the replacements in order. For
     * example "count(?) WHERE (?)" with ["*", "c"] gives "count(*) WHERE (c)". Replacement text is
     * added after the split, so any '?' it contains stays in the output as a JDBC marker.
     */
    private String prepareQuery(String queryStr, List<String> replaceStr) {
        StringBuilder queryBuilder = new StringBuilder();
        //Assumption is that each '?' is in the query is the contancatination point.
        String[] split = queryStr.split("\\?");

        // More replacements than template pieces would index past the end of the array, so callers
        // add no more values than the template has marks for.
        int replaceLen = replaceStr.size();
        int splitLen = split.length;
        int i;
        // Each piece is followed by its replacement, so replacement i fills the i-th '?' from the
        // left.
        for (i = 0; i < replaceLen; i++) {
            queryBuilder.append(split[i]).append(replaceStr.get(i));
        }
        // Pieces beyond the replacement count are appended without anything between them, so any
        // '?' left unfilled disappears from the SQL.
        for (; i < splitLen; i++) {
            queryBuilder.append(split[i]);
        }

        return queryBuilder.toString();
    }

    /**
     * This method prepares the filter condition for the search query based on
     * the fields of the query input
     * 
     * @param icsQueryInput
     * @return String Condition
     */
    private String prepareFilterCondition(ICSQueryInput icsQueryInput) {

        // Builds the WHERE text from the input's fields: the resource type comparison comes first
        // and every later condition is joined with " AND ". String values go through toSqlLiteral
        // and name-style searches become upper-case regex conditions; date ranges are left as '?'
        // markers for binding.
        StringBuilder condition = new StringBuilder();

        ICSQueryInput.Types resourceType = icsQueryInput.getTypes();
        if(resourceType!=null){
            ICSQueryInput.Types resourceTypeToUse = resourceType;
            // Packages have no rows of their own; they are searched as projects with a package
            // name.
            if (resourceType.equals(ICSQueryInput.Types.ICS_Package)) {
                resourceTypeToUse = ICSQueryInput.Types.ICS_ProjectV2;
            }
            String rhs = "'" + resourceTypeToUse.toString() + "'";
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.RESOURCE_TYPE", rhs);
            condition.append(equalCondtion);

            // Requiring a package name keeps projects outside any package out of package results.
            if (resourceType.equals(ICSQueryInput.Types.ICS_Package)) {
                String condt = "ICS_RESOURCE.PACKAGE_NAME IS NOT NULL";
                condition.append(" AND ").append(condt);

            }
        }

        String flowType = icsQueryInput.getFlowType();
        if (flowType != null) {
            // The BARTA flow type matches any of three sub-types as one group, giving " AND
            // (RESOURCE_SUB_TYPE = 'BA' OR ... = 'TA' OR ... = 'R')"; the parentheses keep the ORs
            // from mixing with the surrounding ANDs.
            if ("BARTA".equals(flowType)) {
                String[] bartaArr = { "BA", "TA", "R" };
                for (int i = 0; i < bartaArr.length; i++) {
                    String equalCondtion =
                        createEqualsCondition("ICS_RESOURCE.RESOURCE_SUB_TYPE", "'" + bartaArr[i] +
                                              "'");
                    // The first item opens the group with " AND (" and later items add " OR ", so
                    // the closing ")" is added once after the loop.
                    if (i == 0) {
                        condition.append(" AND (").append(equalCondtion);
                    } else {
                        condition.append(" OR ").append(equalCondtion);
                    }
                }
                condition.append(")");
            } else {
                // Any other flow type is an exact match on the sub-type column.
                String rhs = toSqlLiteral(flowType);
                String equalCondtion =
                    createEqualsCondition("ICS_RESOURCE.RESOURCE_SUB_TYPE", rhs);
                condition.append(" AND ").append(equalCondtion);
            }
        }

        // hasResourceOfType clears this field before searching, so this condition is left out of
        // its queries.
        String persistedState = icsQueryInput.getPersistedState();
        if (persistedState != null) {
            String rhs = toSqlLiteral(persistedState);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.PERSISTED_STATE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        String mepType = icsQueryInput.getMep();
        if (mepType != null) {
            String rhs = toSqlLiteral(mepType);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.MEP_TYPE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        String modelType = icsQueryInput.getModelType();
        if (modelType != null) {
            String rhs = toSqlLiteral(modelType);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.MODEL_TYPE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }
        // Document type filters on SO_TYPE only when B2B customization is enabled; otherwise the
        // field is ignored.
        if (ICSCommonUtils.isB2BCustomizationFeatureEnabled()) {
        	  String soType = icsQueryInput.getDocumentType();
        	  if (soType != null) {
        	      String rhs = toSqlLiteral(soType);
        	      String equalCondtion = createEqualsCondition("ICS_RESOURCE.SO_TYPE", rhs);
        	      condition.append(" AND ").append(equalCondtion);
        	  }
        	}


        String createdBy = icsQueryInput.getCreatedBy();
        if (createdBy != null) {
            // Created-by and updated-by are wildcard searches: the value is upper-cased, turned
            // into a regex and matched with ICSCommonUtils' regex condition.
            String regex = ICSCommonUtils.convertWildcardToRegex(createdBy.toUpperCase());
            String searchColumn = "CREATEDBY";
            String likeCondtion =
                ICSCommonUtils.createRegexCondition("ICS_RESOURCE." + searchColumn, toSqlLiteral(regex));
            condition.append(" AND ").append(likeCondtion);
        }

        String updatedBy = icsQueryInput.getUpdatedBy();
        if (updatedBy != null) {
            String regex = ICSCommonUtils.convertWildcardToRegex(updatedBy.toUpperCase());
            String searchColumn = "UPDATEDBY";
            String likeCondtion =
                ICSCommonUtils.createRegexCondition("ICS_RESOURCE." + searchColumn, toSqlLiteral(regex));
            condition.append(" AND ").append(likeCondtion);
        }
        
        // Date range filters apply only to ICS_ProjectV2 and only when both ends of a range are
        // set; populatePreparedStmtWithCreatedAndUpdatedDate uses the same rules, so the markers
        // and bound values line up.
        if(ICSQueryInput.Types.ICS_ProjectV2.equals(resourceType)) {
            // Created comes before updated, so with both ranges the created dates take parameters
            // 1 and 2 and the updated dates 3 and 4.
            if(null != icsQueryInput.getCreatedStartDate() && null != icsQueryInput.getCreatedEndDate()){
                String searchColumn = "CREATED_DATETIME";
                String betweenCondition = createBetweenConditionForDate(searchColumn);
                condition.append(" AND ").append(betweenCondition);
            }

            if(null != icsQueryInput.getUpdatedStartDate() && null != icsQueryInput.getUpdatedEndDate()){
                String searchColumn = "UPDATED_DATETIME";
                String betweenCondition = createBetweenConditionForDate(searchColumn);
                condition.append(" AND ").append(betweenCondition);
            }
        }

        // API library type, connection type and certificate type all filter MODEL_TYPE; if several
        // are set they are ANDed, so all must equal the same value.
        String apiLibType = icsQueryInput.getApiLibraryType();
        if (apiLibType != null) {
            String rhs = toSqlLiteral(apiLibType);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.MODEL_TYPE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        String appInstanceType = icsQueryInput.getAppInstancesByType();
        if (appInstanceType != null) {
            String rhs = toSqlLiteral(appInstanceType);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.MODEL_TYPE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        String appInstanceRole = icsQueryInput.getAppInstanceRole();
        if (appInstanceRole != null) {
            String rhs = toSqlLiteral(appInstanceRole);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.INTEGRATION_ROLE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        String appInstanceCode = icsQueryInput.getAppInstancesByCode();
        if (appInstanceCode != null) {
            String rhs = toSqlLiteral(appInstanceCode);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.CODE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }
        String agentDefinitionCode =
            icsQueryInput.getAgentDefinitionByCode();
        if (agentDefinitionCode != null) {
            String rhs = toSqlLiteral(agentDefinitionCode);
            String equalCondtion =
                createEqualsCondition("ICS_RESOURCE.AGENT_GROUP_CODE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        String agentInstanceCode = icsQueryInput.getAgentInstanceByCode();
        if (agentInstanceCode != null) {
            String rhs = toSqlLiteral(agentInstanceCode);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.CODE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }
        
        // Certificate filters are added only when the certificate feature flag is on; otherwise
        // those fields are ignored.
        boolean isCertificateFFEnabled = ICSCommonUtils.isFeatureEnabled("oic.suite.settings.certificate");
        String certificateType = icsQueryInput.getCertificteType();
        if (isCertificateFFEnabled && certificateType !=null) {
            String rhs = toSqlLiteral(certificateType);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.MODEL_TYPE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }
        
        String certificateCategory = icsQueryInput.getCertificateCategory();
        if (isCertificateFFEnabled && certificateCategory !=null) {
            String rhs = toSqlLiteral(certificateCategory);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.RESOURCE_SUB_TYPE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }
        
        String certificateInstallType = icsQueryInput.getCertificateInstallType();
        if (isCertificateFFEnabled && certificateInstallType !=null) {
            String rhs = toSqlLiteral(certificateInstallType);
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.INSTALL_SOURCE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        String searchCode = icsQueryInput.getSearchCode();
        if (searchCode != null) {
            String regex = ICSCommonUtils.convertWildcardToRegex(searchCode.toUpperCase());
            String likeCondtion =
                ICSCommonUtils.createRegexCondition("ICS_RESOURCE.CODE", toSqlLiteral(regex));
            condition.append(" AND ").append(likeCondtion);
        }

        // An empty search name adds no condition, unlike the other fields, which are only checked
        // for null.
        String searchName = icsQueryInput.getSearchName();
        if (searchName != null && !searchName.isEmpty()) {
            String regex = ICSCommonUtils.convertWildcardToRegex(searchName.toUpperCase());
            String searchColumn = "NAME";
            // For packages the name search runs against the package name, so packages are found by
            // name and not by their projects' names.
            if (ICSQueryInput.Types.ICS_Package.equals(resourceType)) {
                searchColumn = "PACKAGE_NAME";
            }
            String likeCondtion =
                ICSCommonUtils.createRegexCondition("ICS_RESOURCE." + searchColumn, toSqlLiteral(regex));
                // With keyword search a resource matches if the regex hits its name, its
                // description or any of its mapping names, all in one parenthesised OR group.
                if(icsQueryInput.isSearchIncludekeyword() && ICSCommonUtils.isKeywordSmartTagSearchFeatureEnabled()){
					condition.append(" AND ").append("(").append(likeCondtion);						
	                String likeCondtionDesc =
	                        ICSCommonUtils.createRegexCondition("ICS_RESOURCE.DESCRIPTION", toSqlLiteral(regex));
	                condition.append(" OR ").append(likeCondtionDesc);
	                // The mapping-name test compares the resource ID with a CTE over matching
	                // mapping rows, filtered to the current resource, so each resource is checked
	                // against its own mapping names.
	                String distCon="ICS_RESOURCE.ICS_RESOURCE_ID= (WITH CTE AS "+
	                		"(SELECT DISTINCT ICS_RESOURCE_ID FROM ICS_RESOURCE_MAPPING WHERE ";
	                String regexMap=ICSCommonUtils.convertWildcardToRegex(icsQueryInput.getSearchName().toUpperCase());
	                String searchColumnMap = "ICS_RESOURCE_MAPPING.RESOURCE_NAME";
	                String likeCondtionMap =ICSCommonUtils.createRegexCondition(searchColumnMap,toSqlLiteral(regexMap));
	                condition.append(" OR ").append(distCon).append(likeCondtionMap).append(")").
	                append(" SELECT CTE.ICS_RESOURCE_ID FROM CTE WHERE ICS_RESOURCE.ICS_RESOURCE_ID = "
	                + "CTE.ICS_RESOURCE_ID )").append(")");
				}else {
					condition.append(" AND ").append(likeCondtion);
				}
				
        }

        String lastUpdatedICSVersion = icsQueryInput.getLastUpdatedICSVersion();
        // The version filter compares the number before the first '-' in FIELD5. For "24-1", INSTR
        // gives 3 and SUBSTR the first 2 characters, 24; with no '-', INSTR is 0, SUBSTR returns
        // null and NVL gives 0, so such rows always pass.
        if (lastUpdatedICSVersion != null && !lastUpdatedICSVersion.isEmpty()) {
            String columnName = "ICS_RESOURCE.FIELD5_FUTURE_USE";
            String lhs =
                "NVL(TO_NUMBER(SUBSTR(" + columnName + ",0,INSTR(" + columnName + ",'-')-1)),0)";
            String rhs = "TO_NUMBER(" + toSqlLiteral(lastUpdatedICSVersion) + ")";
            String lessThanOrEqualCondtion = createLessThanOrEqualCondition(lhs, rhs);
            condition.append(" AND ").append(lessThanOrEqualCondtion);
        }
        // For connections, asking for non-system adapters keeps only rows whose FIELD2_FUTURE_USE
        // is the text 'false'.
        if(null !=icsQueryInput.getTypes() && icsQueryInput.getTypes().equals(ICSQueryInput.Types.ICS_AppInstance) && icsQueryInput.isFilterByNonSystemAdapters()){
            String rhs = "'false'";
            String equalCondtion = createEqualsCondition("ICS_RESOURCE.FIELD2_FUTURE_USE", rhs);
            condition.append(" AND ").append(equalCondtion);
        }

        return condition.toString();
    }

    // Wraps a value in single quotes as an SQL string literal, doubling any embedded quotes.
    private String toSqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private String createEqualsCondition(String lhs, String rhs) {
        StringBuilder condition = new StringBuilder();

        // rhs must already be SQL text, such as a quoted literal or an expression; nothing is
        // quoted here.
        condition.append(lhs).append(" = ").append(rhs);
        return condition.toString();
    }

    private String createInCondition(String lhs, String rhs) {
        StringBuilder condition = new StringBuilder();
        // rhs can be a full subquery, as the package outer query passes, so it is placed between
        // parentheses unchanged.
        condition.append(lhs).append(" in ").append("(").append(rhs).append(")");
        return condition.toString();
    }

    private String createLessThanOrEqualCondition(String lhs, String rhs) {
        StringBuilder condition = new StringBuilder();
        condition.append(lhs).append(" <= ").append(rhs);
        return condition.toString();
    }

    private String addUpperToSortByParam(String sortByParam) {
        StringBuilder sb = new StringBuilder();
        // Upper-casing the sort column makes ordering ignore case, for example "abc" sorts before
        // "Bcd".
        sb.append("UPPER(").append(sortByParam).append(")");
        return sb.toString();
    }
    
    /**
     * Leaves two '?' markers in the SQL; they are JDBC parameters, not template marks, because
     * this text is added as a replacement after prepareQuery splits the template.
     */
    private String createBetweenConditionForDate(String searchColumn) {
        StringBuilder sb = new StringBuilder();
        sb.append("ICS_RESOURCE").append(".")
          .append(searchColumn).append(" BETWEEN ")
          .append(" ? AND ? ");
      return sb.toString();
    }
    
    /**
     * Fills the '?' markers made by createBetweenConditionForDate, using the same conditions
     * prepareFilterCondition used to add them, so parameter numbers match the order of markers in
     * the WHERE clause.
     */
    private void populatePreparedStmtWithCreatedAndUpdatedDate(ICSQueryInput icsQueryInput,
    	    PreparedStatement preparedStatement) throws SQLException {
    	  // Only ICS_ProjectV2 queries carry date markers, so other types bind nothing.
    	  if(ICSQueryInput.Types.ICS_ProjectV2.equals(icsQueryInput.getTypes())) {
    	    // With both ranges set there are four markers: created start and end, then updated
    	    // start and end.
    	    if (null != icsQueryInput.getCreatedStartDate() && null != icsQueryInput.getCreatedEndDate() &&
    	        null != icsQueryInput.getUpdatedStartDate() && null != icsQueryInput.getUpdatedEndDate()) {
    	      preparedStatement.setTimestamp(1, new Timestamp(icsQueryInput.getCreatedStartDate()
    	                                                                   .getTime()));
    	      preparedStatement.setTimestamp(2, new Timestamp(icsQueryInput.getCreatedEndDate()
    	                                                                   .getTime()));
    	      preparedStatement.setTimestamp(3, new Timestamp(icsQueryInput.getUpdatedStartDate()
    	                                                                   .getTime()));
    	      preparedStatement.setTimestamp(4, new Timestamp(icsQueryInput.getUpdatedEndDate()
    	                                                                   .getTime()));
    	    }else if(null != icsQueryInput.getCreatedStartDate() && null != icsQueryInput.getCreatedEndDate()){
    	      // With only the created range set, its bounds take parameters 1 and 2.
    	      preparedStatement.setTimestamp(1, new Timestamp(icsQueryInput.getCreatedStartDate()
                          .getTime()));
              preparedStatement.setTimestamp(2, new Timestamp(icsQueryInput.getCreatedEndDate()
                          .getTime()));
    	    }else if(null != icsQueryInput.getUpdatedStartDate() && null != icsQueryInput.getUpdatedEndDate()){
    	      // With only the updated range set, its markers are the first two in the query, so it
    	      // also binds from parameter 1.
    	      preparedStatement.setTimestamp(1, new Timestamp(icsQueryInput.getUpdatedStartDate()
                          .getTime()));
              preparedStatement.setTimestamp(2, new Timestamp(icsQueryInput.getUpdatedEndDate()
                          .getTime()));
    	    }
    	}
    }


    private String applySystemGeneratedFilterForConnections(ICSQueryInput icsQueryInput,
                                                            String searchCondition) {
    if(null !=icsQueryInput.getTypes() && icsQueryInput.getTypes().equals(ICSQueryInput.Types.ICS_AppInstance) && 
            icsQueryInput.isFilterByNonSystemAdapters()){
        String rhs = "'false'";
        String equalCondtion = createEqualsCondition("ICS_RESOURCE.FIELD2_FUTURE_USE", rhs);
        searchCondition = searchCondition + " AND " + equalCondtion;
    }
    return searchCondition;
    }

    private void checkForDeploymentStatusAndUpdateThePersistedState(ICSProject icsProject) throws SQLException{
		  if (ICSResource.PersistedState.ACTIVATION_INPROGRESS.toString()
			.equalsIgnoreCase(icsProject.getPersistedState())) {
		      ICSOperationManagerHelper managerHelper = new ICSOperationManagerHelper();
		      ICSResource.PersistedState persistedState =
			  managerHelper.checkForDeploymentStatusAndUpdateProjectInDB(icsProject);
		      if(null!= persistedState){
		    	  icsProject.setPersistedState(persistedState);
		      }
		  }
    }
    private boolean isKeywordSpecificSearch(final String wildcard) {
		int i = 0;
		int is = wildcard.length();
		while (i < is) {
		    char c = wildcard.charAt(i);
		    switch (c) {
		    case '(':
		    case '.':
		    case '[':
		    case '{':
		    case '\\':
		    case '^':
		    case '$':
		    case '|':
		    case '?':
		    case '*':
		    case ']':
		    case '}':
		    case ')':
			i++;
			break;
		    default:
			return true;
		    }
		}
		return false;
    }
}
