/*
 * Stores and loads integration projects (ICSProject) in relational tables through JDBC, on top of
 * the generic resource repository it extends. On write, the superclass prepares the insert or
 * update statement and these overrides fill the project-specific parameter indexes.
 * createArtifacts then batches the project's runtime map, design-time map and integration
 * publisher entries into one artifacts statement, tagging each row with a map type. On read,
 * createResourceWithoutLock and setResourceSpecificAttributes take an already positioned resource
 * row, call readArtifactsData to rebuild the three maps from ICS_ARTIFACTS, then copy the project
 * columns; createResourceWithLockInfo adds lock state on top. Connections come from the caller,
 * and every close call here passes null in the connection slot.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;

public class ICSJDBCProjectRepository extends ICSJDBCResourceRepository {

	/**
	 * The superclass builds the insert and fills the common parameters; this override only sets
	 * the project-specific indexes, so these numbers must stay in step with the superclass's
	 * column list. The cast means any resource that is not an ICSProject fails with
	 * ClassCastException, which the generic catch turns into a SYSTEM-classified
	 * ICSAbstractionException.
	 */
	@Override
	public PreparedStatement createResource(Connection connection,
			String userName, ICSResource icsResource)
			throws ICSAbstractionException {
		PreparedStatement createPS = null;
		try {
			ICSProject icsProject = (ICSProject) icsResource;
			createPS = super.createResource(connection, userName, icsProject);
			createPS.setString(9, icsProject.getModelType());
			createPS.setString(10, icsProject.getProjectType());
			createPS.setString(12, icsProject.getMepType());
			createPS.setString(19, icsProject.getProxyWSDLEndPointURL());
			createPS.setString(20, icsProject.getProxyEndPointURL());
			createPS.setString(21, icsProject.getBindingName());
			createPS.setString(22, icsProject.getSecurityPolicy());
			createPS.setString(23, icsProject.getSo_type());
			createPS.setString(24, icsProject.getTrackingInstanceName());
			// Booleans are stored as the strings "true" or "false", which is the form
			// Boolean.valueOf reads back on load.
			createPS.setString(25, String.valueOf(icsProject.isTracingEnabled()));
			createPS.setString(30, icsProject.getOriginalICSVersion());
			createPS.setString(31, icsProject.getLastUpdatedICSVersion());
			createPS.setString(32,	String.valueOf(icsProject.isActivityStreamEnabled()));
			createPS.setString(34, icsProject.getBartaCloned());
			createPS.setString(35, icsProject.getBartaBuiltBy());
			// The opening and cloning flags are packed into one value by
			// ICSUtils.getOpenCloneMapping; the load methods decode FIELD15_FUTURE_USE with the
			// codes "3", "2" and "1" for this pair.
			createPS.setString(36,
			ICSUtils.getOpenCloneMapping(icsProject.isOpeanable(),
			icsProject.isCloneable()));
			createPS.setString(38, icsProject.getOriginalBartaType());
			return createPS;
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * Same pattern as createResource, but the update statement numbers its parameters differently,
	 * e.g. the MEP type goes to 18 here and to 12 on insert. Only the last-updated ICS version is
	 * written here; the original version is set on insert only.
	 */
	@Override
	public PreparedStatement updateResource(Connection connection,
			String userName, ICSResource icsResource)
			throws ICSAbstractionException {
		PreparedStatement ps = null;
		try {
			ICSProject icsProject = (ICSProject) icsResource;
			ps = super.updateResource(connection, userName, icsResource);
			ps.setString(5, icsProject.getProxyWSDLEndPointURL());
			ps.setString(7, icsProject.getProxyEndPointURL());
			ps.setString(8, icsProject.getBindingName());
			ps.setString(9, icsProject.getSecurityPolicy());
			ps.setString(10, icsProject.getSo_type());
			ps.setString(11, icsProject.getTrackingInstanceName());
			ps.setString(12, String.valueOf(icsProject.isTracingEnabled()));
			ps.setString(18, icsProject.getMepType());
			ps.setString(19, icsProject.getProjectType());
			ps.setString(21, icsProject.getLastUpdatedICSVersion());
			// Index 20 is set only when both values are present, joined by a comma, e.g. ID "A1"
			// and name "Sales" give "A1,Sales"; otherwise the value the superclass left at 20
			// stays.
			if(icsProject.getApplicationID() != null
							&& icsProject.getSourceApplicationName() != null){
				ps.setString(20,icsProject.getApplicationID()+","+icsProject.getSourceApplicationName());
			}
			ps.setString(22, String.valueOf(icsProject.isActivityStreamEnabled()));
			ps.setString(23, String.valueOf(icsProject.isLitmusEnabled()));
			ps.setString(25, icsProject.getBartaCloned());
			ps.setString(26, icsProject.getBartaBuiltBy());
			ps.setString(28, ICSUtils.getOpenCloneMapping(icsProject.isOpeanable(),icsProject.isCloneable()));
			ps.setString(29, icsProject.getOriginalBartaType());
			return ps;
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * The artifact key is derived from the resource before the superclass statement is obtained.
	 * Each entry of the three project maps becomes one batched row of the same seven-parameter
	 * statement, with parameter 6 telling the kinds apart, and one executeBatch sends them all.
	 * Null or empty maps add no rows.
	 */
	@Override
	public PreparedStatement createArtifacts(Connection connection,
			ICSResource icsResource) throws ICSAbstractionException {
		
		String resourceID= ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsResource);

		PreparedStatement createPreparedStatement =null;
		try {
			createPreparedStatement = super.createArtifacts(connection, icsResource);
			// The superclass may return no statement; in that case nothing is batched and the call
			// fails with the PREPARED_STATEMENT_NULL message.
			if (createPreparedStatement==null||null == icsResource) {
				Diag.ABSTRACTION_API.info("Either the prepared statement or the resource is null");
				throw new ICSAbstractionException(AbstractionAPIMessageKeys.PREPARED_STATEMENT_NULL.toString());
			}
			ICSProject icsProject=(ICSProject)icsResource;

			if(null != icsProject.getResourceMap()){

				Set<Map.Entry<String, ICSResource>> entryMapSet=icsProject.getResourceMap().entrySet();

				for (Map.Entry<String, ICSResource> entryMap: entryMapSet){
					String resourcePath= entryMap.getKey();

					ICSResource mapResource = entryMap.getValue();

					// Every parameter is set again for each entry, because addBatch records the
					// values current at that moment. Parameter 4 carries the map key, and content
					// is stored as the UTF-8 bytes of the compressed form, matching how
					// readArtifactsData turns bytes back into a String.
					createPreparedStatement.setString(1, resourceID);
					createPreparedStatement.setString(2, mapResource.getName());
					createPreparedStatement.setBytes(3, mapResource.returnCompressedContent().getBytes("UTF-8"));   
					createPreparedStatement.setString(4, resourcePath);
					createPreparedStatement.setString(5, mapResource.getTypeId());
					// readArtifactsData routes rows carrying this tag back into the project's
					// resource map.
					createPreparedStatement.setString(6, "RUNTIMEMAP");
					createPreparedStatement.setString(7, String.valueOf(mapResource.isContentCompressed()));
					createPreparedStatement.addBatch();
				}
			}

			if(null != icsProject.getDesignTimeOnlyResourceMap()){
				Set<Map.Entry<String, ICSResource>> entryMapSet=icsProject.getDesignTimeOnlyResourceMap().entrySet();

				for (Map.Entry<String, ICSResource> entryMap: entryMapSet){
					String resourcePath= entryMap.getKey();

					ICSResource mapResource = entryMap.getValue();

					createPreparedStatement.setString(1, resourceID);
					createPreparedStatement.setString(2, mapResource.getName());
					createPreparedStatement.setBytes(3, mapResource.returnCompressedContent().getBytes("UTF-8"));   
					createPreparedStatement.setString(4, resourcePath);
					createPreparedStatement.setString(5, mapResource.getTypeId());
					// Rows with this tag are rebuilt into the design-time-only map on load.
					createPreparedStatement.setString(6, "DESIGNTIMEMAP");
					createPreparedStatement.setString(7, String.valueOf(mapResource.isContentCompressed()));
					createPreparedStatement.addBatch();
				}
			}	

			// Project's integration properties.
			if(null != icsProject.getIntegrationPublisher()){
				// Publisher rows reuse the artifact slots: the APIP ID goes into parameter 2 and
				// the publisher key into parameter 4, the slots that carry name and path for map
				// rows. Content and type stay null and the compression flag is "false".
				Set<Map.Entry<String, String>> entryMapSet=icsProject.getIntegrationPublisher().entrySet();

				for (Map.Entry<String, String> entryMap: entryMapSet){
					String publisherEnum= entryMap.getKey();

					String apipID = entryMap.getValue();
					Diag.ABSTRACTION_API.trace("publisherEnum - "+publisherEnum+"apipID - "+apipID);
					createPreparedStatement.setString(1, resourceID);
					createPreparedStatement.setString(2, apipID);
					createPreparedStatement.setBytes(3, null);   
					createPreparedStatement.setString(4, publisherEnum);
					createPreparedStatement.setString(5, null);
					createPreparedStatement.setString(6, "INTEGRATIONPUBLISHERPROPERTIES");
					createPreparedStatement.setString(7, String.valueOf(Boolean.FALSE));
					createPreparedStatement.addBatch();
				}
			}	  

			// A single execution sends the rows of all three maps; any failure here is wrapped by
			// the catches below.
			createPreparedStatement.executeBatch();
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPreparedStatement, null);

		}
		Diag.ABSTRACTION_API.info("Exiting  the method createArtifactsPreparedStatement");
		return createPreparedStatement;
	}
	
	/**
	 * Fills a project from a resource row the caller has already positioned. The artifacts are
	 * read first, through a separate query on the same connection, then the project columns are
	 * copied from the row. Any failure ends up as an ICSAbstractionException, and the generic
	 * catch classifies it as SYSTEM.
	 */
	@Override
	public void setResourceSpecificAttributes(ICSResource icsResource,
			ResultSet resultSet, Connection con) throws ICSAbstractionException {
		try {
			ICSProject icsProject = (ICSProject) icsResource;

			// The lookup key is built from the project's code, version and the ICS_ProjectV2 type
			// name, not from the row's own type column.
			readArtifactsData(ICSJDBCHelperUtils.getResourceID(icsProject.getCode(), 
					icsProject.getVersion(), ResourceTypes.ICS_ProjectV2.toString()), 
					icsProject,con);

			icsProject.setModelType(resultSet.getString("MODEL_TYPE"));
			// When the derived enum is null, setProjectType is not called and the project keeps
			// its current type; the MEP type below follows the same rule.
			ICSProject.ProjectType projectTypeEnum = ICSJDBCResourceUtils.deriveProjectTypeEnum(resultSet
					.getString("RESOURCE_SUB_TYPE"));
			if (projectTypeEnum != null) {
				icsProject.setProjectType(projectTypeEnum);
			}
			icsProject.setIcsProjectType(icsProject.getContent());
			ICSProject.MEPType mepTypeEnum = ICSJDBCResourceUtils.deriveMepTypeEnum(resultSet
					.getString("MEP_TYPE"));
			if (mepTypeEnum != null) {
				icsProject.setMepType(mepTypeEnum);
			}
                        // Deployed data is attached when either URL column has a value:
                        // ENDPOINTURL becomes the proxy service WSDL and PROXYENDPOINTURL the
                        // endpoint URI, and both are also copied onto the project.
                        if((resultSet.getString("ENDPOINTURL")!= null)||(resultSet.getString("PROXYENDPOINTURL")!= null)){
                        ICSDeployedProjectsData deployedProjectsData = new ICSDeployedProjectsData();
                        deployedProjectsData.setProxyServiceWsdl(resultSet.getString("ENDPOINTURL"));
                        deployedProjectsData.setEndPointURI(resultSet.getString("PROXYENDPOINTURL"));
			icsProject.setProxyEndPointURL(deployedProjectsData.getEndPointURI());
			icsProject.setProxyWSDLEndPointURL(deployedProjectsData.getProxyServiceWsdl());
                        icsProject.setDeployedProjectData(deployedProjectsData);
                        }
			// A null column leaves any source application name already on the project in place.
			if(resultSet.getString("FIELD3_FUTURE_USE")!= null){
			icsProject.setSourceApplicationName(resultSet.getString("FIELD3_FUTURE_USE"));
			}
			// Boolean.valueOf gives true only for "true" in any letter case, so null or any other
			// text turns tracing off.
			icsProject.setTracingEnabled(Boolean.valueOf(resultSet
					.getString("TRACING_ENABLED")));
			// Activity stream defaults to enabled when no value is stored.
			String activityStreamEnabled = resultSet
					.getString("FIELD6_FUTURE_USE");
			// For example, null or "" gives true, "false" gives false, and "yes" gives false,
			// because only a non-empty value reaches Boolean.valueOf.
			icsProject.setActivityStreamEnabled((activityStreamEnabled != null)
					&& !activityStreamEnabled.isEmpty() ? Boolean
					.valueOf(activityStreamEnabled) : true);
			icsProject.setTrackingInstanceName(resultSet
					.getString("TRACKING_INSTANCE_NAME"));
			icsProject.setBindingName(resultSet.getString("BINDING_NAME"));
			icsProject.setSecurityPolicy(resultSet.getString("SECURITY_POLICY"));
			icsProject.setSo_type(resultSet.getString("SO_TYPE"));
			icsProject.setOriginalICSVersion(resultSet.getString("FIELD4_FUTURE_USE"));
			icsProject.setLastUpdatedICSVersion(resultSet.getString("FIELD5_FUTURE_USE"));
			icsProject.setActivationStartTimeStamp(resultSet.getString("FIELD10_FUTURE_USE"));
			icsProject.setActivationUniqueId(resultSet.getString("FIELD11_FUTURE_USE"));
			icsProject.setBartaCloned(resultSet.getString("FIELD13_FUTURE_USE"));
			icsProject.setBartaBuiltBy(resultSet.getString("FIELD14_FUTURE_USE")); 
			// Codes: "3" sets cloneable and openable, "2" sets cloneable only, "1" sets openable
			// only, and any other non-null value clears both. A null column leaves both flags as
			// they were.
			String openCloneMaping = resultSet.getString("FIELD15_FUTURE_USE");
			if (null != openCloneMaping) {
				if (openCloneMaping.equals("3")) {
					icsProject.setCloneable(true);
					icsProject.setOpeanable(true);
				}

				else if (openCloneMaping.equals("2")) {
					icsProject.setCloneable(true);
					icsProject.setOpeanable(false);
				}

				else if (openCloneMaping.equals("1")) {
					icsProject.setCloneable(false);
					icsProject.setOpeanable(true);
				}

				else {
					icsProject.setCloneable(false);
					icsProject.setOpeanable(false);
				}

			}   
			icsProject.setOriginalBartaType(resultSet
					.getString("FIELD17_FUTURE_USE"));
			// The stage directory is the API-layer temporary folder plus "/ics/stage", e.g. "/tmp"
			// gives "/tmp/ics/stage". Failing to get the folder is logged and raised as a SYSTEM
			// error.
			String domainTmpDir = null;
			try {
				domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
			} catch (Exception exc) {
				Diag.ABSTRACTION_API.severe(
						"Unable to create the temporary directory for project stg directory");
				throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
			}
			StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir)
					.append("/ics/stage");
			icsProject.setStageDir(new File(tmpDirStringBuilder.toString()));
		} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * Reads every artifact row for one resource ID and sorts it into the runtime map, the
	 * design-time map or the publisher map according to MAP_TYPE. Within one map, rows with the
	 * same RESOURCE_PATH overwrite each other, so the last row read wins. A map is set on the
	 * project only when it has at least one entry, so when no rows are found the project's
	 * existing maps stay as they were.
	 */
	public void readArtifactsData(String resourceID,ICSProject icsProject,Connection connection) throws ICSAbstractionException{

		PreparedStatement preparedStatement=null;
		ResultSet resultSet=null;
		ICSResource icsResource=null;
		HashMap<String, ICSResource> designTimeMap = new HashMap<String, ICSResource>();
		HashMap<String, ICSResource> runTimeMap = new HashMap<String, ICSResource>();
		HashMap<String,String> integrationPublisher = new HashMap<String,String>();
		try{

			preparedStatement=connection.prepareStatement("SELECT NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ?");
			// A fetch size of 50 is a hint for how many rows the driver fetches per round trip.
			preparedStatement.setFetchSize(50);
			preparedStatement.setString(1, resourceID);
			resultSet=preparedStatement.executeQuery();

			while (resultSet.next()){
				String resourceType=resultSet.getString("RESOURCE_TYPE");

				// A new factory is made for every row; when it yields no resource for the row's
				// type, the whole row is skipped, whatever its map type.
				ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
				icsResource = resourceFactory.getICSResource(resourceType);

				if(icsResource != null){
					String name=resultSet.getString("NAME");
					icsResource.setName(name);
					// The compression flag comes from FIELD1_FUTURE_USE, so a null or non-"true"
					// value means uncompressed.
					icsResource.setContentCompressed(Boolean.valueOf(resultSet.getString("FIELD1_FUTURE_USE")));
					// Retrieve the contents as bytes and convert to String
					byte[] blobOBject = resultSet.getBytes("CONTENT");
					// When CONTENT is null, the resource's compressed content is left unset.
					if(blobOBject != null) {
						icsResource.setCompressedContent(new String(blobOBject, "UTF-8"));
					}

					String key =resultSet.getString("RESOURCE_PATH");
					icsResource.setPath(key);
					icsResource.setTypeId(resourceType);

					String mapType=resultSet.getString("MAP_TYPE");
					if(mapType.equals("RUNTIMEMAP")){
						runTimeMap.put(key, icsResource);
					}else if(mapType.equals("DESIGNTIMEMAP")){
						designTimeMap.put(key, icsResource);
					}else{
						if(null != key && null != name){
							integrationPublisher.put(key, name);
						}
					}   
				}

			}

			if(!runTimeMap.isEmpty()){
				icsProject.setResourceMap(runTimeMap);
			}
			if(!designTimeMap.isEmpty()){
				icsProject.setDesignTimeOnlyResourceMap(designTimeMap);
			}
			if(!integrationPublisher.isEmpty()){
				icsProject.setIntegrationPublisher(integrationPublisher);
			}

		}	
		catch(ICSAbstractionException e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR);
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		}catch(Exception e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR);
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, null);
		}
	}
	
	/**
	 * Builds a new ICS_ProjectV2 resource from a full resource row. It fills the common fields,
	 * rebuilds the artifact maps, copies the same project columns as
	 * setResourceSpecificAttributes, and finally loads keywords and smart tags. When the factory
	 * yields null, nothing is read from the row and null is returned.
	 */
	@Override
	public ICSResource createResourceWithoutLock(ResultSet resultSet,Connection con) throws ICSAbstractionException {
		ICSResourceCreationFactory  resourceFactory = new ICSResourceCreationFactory();
		ICSResource icsResource = resourceFactory.getICSResource(ResourceTypes.ICS_ProjectV2.toString());
		try {
			if (icsResource != null) {
				icsResource.setCode(resultSet.getString("CODE"));
				icsResource.setName(resultSet.getString("NAME"));
				icsResource.setVersion(resultSet.getString("VERSION"));
				icsResource.setTypeId(resultSet.getString("RESOURCE_TYPE"));
				icsResource.setContentCompressed(Boolean.valueOf(resultSet.getString("FIELD1_FUTURE_USE")));
				// On this table CONTENT is read as a CLOB, whereas artifact content is read as
				// bytes.
				icsResource.setCompressedContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
				icsResource.setDescription(resultSet.getString("DESCRIPTION"));
				icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(resultSet.getString("PERSISTED_STATE")));
				icsResource.setPackageName(resultSet.getString("PACKAGE_NAME"));
				icsResource.setCreatedBy(resultSet.getString("CREATEDBY"));
				icsResource.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
				icsResource.setUpdatedBy(resultSet.getString("UPDATEDBY"));
				icsResource.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
				
				// ICSJDBCUtils.resourceStatus decides from the updated date whether the resource
				// counts as new. If it does not, any "NEW" marker is removed, so the transient
				// state reflects the stored row.
				boolean newlyCreated = ICSJDBCUtils.resourceStatus(icsResource.getUpdatedDate());
				if (newlyCreated) {
					icsResource.setTransientState("NEW");
				} else {
					Set<String> transSatet = icsResource.getTransientState();
					if (transSatet.contains("NEW")) {
						icsResource.unsetTransientState("NEW");
					}
				}
				String resourceCode = icsResource.getCode();
				String version = icsResource.getVersion();

				ICSProject icsProject=(ICSProject)icsResource;
	            readArtifactsData(ICSJDBCHelperUtils.getResourceID(resourceCode,
	            	version, ResourceTypes.ICS_ProjectV2.toString()), icsProject,con);
	               	
	            icsProject.setModelType(resultSet.getString("MODEL_TYPE"));
	            ICSProject.ProjectType projectTypeEnum = ICSJDBCResourceUtils.deriveProjectTypeEnum(resultSet.getString("RESOURCE_SUB_TYPE"));
	            if(projectTypeEnum !=null ){
	                 icsProject.setProjectType(projectTypeEnum);
	            }
	            icsProject.setIcsProjectType(icsProject.getContent());           
	            ICSProject.MEPType mepTypeEnum = ICSJDBCResourceUtils.deriveMepTypeEnum(resultSet.getString("MEP_TYPE"));
	            if(mepTypeEnum !=null ){
	                 icsProject.setMepType(mepTypeEnum);	 
	            }
			   // Only ENDPOINTURL decides here, so a row with just PROXYENDPOINTURL gets no
			   // deployed data, unlike in setResourceSpecificAttributes.
			   if(resultSet.getString("ENDPOINTURL")!= null){
                           ICSDeployedProjectsData deployedProjectsData = new ICSDeployedProjectsData();
                           deployedProjectsData.setProxyServiceWsdl(resultSet.getString("ENDPOINTURL"));
                           deployedProjectsData.setEndPointURI(resultSet.getString("PROXYENDPOINTURL"));	 
                       	   icsProject.setProxyEndPointURL(deployedProjectsData.getEndPointURI());
			   icsProject.setProxyWSDLEndPointURL(deployedProjectsData.getProxyServiceWsdl());
			   icsProject.setDeployedProjectData(deployedProjectsData);
                           }
                       	   icsProject.setTracingEnabled(Boolean.valueOf(resultSet.getString("TRACING_ENABLED")));
                       	   // Activity stream defaults to enabled when no value is stored.
                       	   String activityStreamEnabled = resultSet.getString("FIELD6_FUTURE_USE");
                       	   // null or "" gives true, otherwise Boolean.valueOf applies, e.g.
                       	   // "FALSE" gives false.
                       	   icsProject.setActivityStreamEnabled((activityStreamEnabled  != null) && !activityStreamEnabled .isEmpty()
                       			   ?Boolean.valueOf(activityStreamEnabled):true);
                       	   icsProject.setTrackingInstanceName(resultSet.getString	("TRACKING_INSTANCE_NAME"));
                       	   icsProject.setBindingName(resultSet.getString("BINDING_NAME"));
                       	   icsProject.setSecurityPolicy(resultSet.getString("SECURITY_POLICY"));   
                       	   icsProject.setSo_type(resultSet.getString("SO_TYPE"));    
                       	   String openCloneMaping = resultSet.getString("FIELD15_FUTURE_USE");
                       	   // Uses the same codes as setResourceSpecificAttributes: "3" both flags,
                       	   // "2" cloneable only, "1" openable only, anything else neither, and
                       	   // null leaves the flags untouched.
                       	   if(null != openCloneMaping){
                       		   if(openCloneMaping.equals("3")){
                       			   icsProject.setCloneable(true);
                       			   icsProject.setOpeanable(true);  
                       		   }
                       		   else if(openCloneMaping.equals("2")){
                       			   icsProject.setCloneable(true);
                       			   icsProject.setOpeanable(false);  
                       		   }
                       		   else if(openCloneMaping.equals("1")){
                       			   icsProject.setCloneable(false);
                       			   icsProject.setOpeanable(true);  
                       		   }             
                       		   else{
                       			   icsProject.setCloneable(false);
                       			   icsProject.setOpeanable(false);    
                       		   }
                       	  
                       	   }

                       	   icsProject.setBartaCloned(resultSet.getString("FIELD13_FUTURE_USE"));
                       	   icsProject.setBartaBuiltBy(resultSet.getString("FIELD14_FUTURE_USE"));
			   icsProject.setOriginalBartaType(resultSet.getString("FIELD17_FUTURE_USE"));
			   String domainTmpDir = null;
			   try {
				domainTmpDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER);
			   } catch (Exception exc) {
				Diag.ABSTRACTION_API.severe("Unable to create the temporary directory for project stg directory");
				throw new ICSAbstractionException(exc).classify(ICSExceptionType.SYSTEM);
				}
					// Same stage directory rule as setResourceSpecificAttributes: the temporary
					// folder followed by "/ics/stage".
					StringBuilder tmpDirStringBuilder = new StringBuilder(domainTmpDir).append("/ics/stage");           
                       	   icsProject.setStageDir(new File(tmpDirStringBuilder.toString()));
                       	   icsProject.setOriginalICSVersion(resultSet.getString("FIELD4_FUTURE_USE"));
                       	   icsProject.setLastUpdatedICSVersion(resultSet.getString("FIELD5_FUTURE_USE"));
                       	   // Keywords and smart tags are loaded last, through the inherited helper
                       	   // on the same connection.
                       	   setKeywordsAndSmartTags(con, icsResource);

			}
			return icsResource;
		} catch (ICSAbstractionException e) {
			throw new ICSAbstractionException(e).classify(e.getExceptionType());
		} catch (Exception e) {
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
	} 

	/**
	 * Builds the resource without lock data, then reads IS_LOCKED, USER_NAME and
	 * LOCK_ACQUIRE_TIME, so the result set must contain those columns. A missing column raises an
	 * SQLException, which is reported as SYSTEM.
	 */
	@Override
	public ICSResource createResourceWithLockInfo(ResultSet resultSet,Connection con) throws ICSAbstractionException {
		ICSResource icsResource = createResourceWithoutLock(resultSet,con);
		try{
			if (icsResource != null) {
				int isLocked = resultSet.getInt("IS_LOCKED");
				// Only the value 1 marks the resource as locked. Any other value clears "LOCKED",
				// and so does SQL NULL, because getInt returns 0 for it.
				if (isLocked == 1) {
					icsResource.setTransientState("LOCKED");
					icsResource.setLockedBy(resultSet.getString("USER_NAME"));
					icsResource.setLockedDate(resultSet.getTimestamp("LOCK_ACQUIRE_TIME"));
				} else {
					Set<String> transSatet = icsResource.getTransientState();
					if (transSatet.contains("LOCKED")) {
						icsResource.unsetTransientState("LOCKED");
					}    
				}
			}
			return icsResource;
			} catch (ICSAbstractionException e) {
				throw new ICSAbstractionException(e).classify(e.getExceptionType());
			} catch (Exception e) {
				throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
			}
	}
	
	/**
	 * Sets RESOURCE_SUB_TYPE to DEVELOPED on every ICS_RESOURCE row with the given package name;
	 * the WHERE clause does not filter by resource type. Errors are logged and not thrown, so
	 * callers get no signal of failure. Matching zero rows logs nothing.
	 */
	@Override
	public void updateProjectTypeForProjectsInPackage(String packageName, Connection con) {

		PreparedStatement ps = null;

		try {
			ps = con.prepareStatement("UPDATE ICS_RESOURCE SET RESOURCE_SUB_TYPE = ? WHERE PACKAGE_NAME = ? ");
			
			ps.setString(1, ICSProject.ProjectType.DEVELOPED.toString());
			ps.setString(2, packageName);
			
			int count = ps.executeUpdate();
			if(count > 0) {
				Diag.ABSTRACTION_API.info("persisted project type for package",packageName);
			}
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while persisting project type for package : ",packageName,e);
		} finally {
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, null);
		}
	}
	


}
