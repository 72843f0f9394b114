/*
 * Answers design-time queries about integrations and the resources they reference by reading the
 * ICS_RESOURCE and ICS_ARTIFACTS tables. In the queries written here, an artifact row links an
 * integration, whose resource id sits in ARTI.NAME, to a referenced resource in
 * ARTI.ICS_RESOURCE_ID, and the artifact type is the referenced type plus "_Reference". Some
 * methods validate an ICSQueryInput, build a resource id from code, version and type, and hand off
 * to ICSJDBCUtils. Others open their own connection, run one prepared statement and map its rows,
 * closing everything in a finally block. On failure they log and return what they gathered so far,
 * or zero.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSScheduleParameters;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManager;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * This class provides the implementation of the
 * {@link ICSDesignTimeResourceManager} interface functions.
 */
public class ICSDesignTimeResourceManagerImpl implements
                                              ICSDesignTimeResourceManager {

  private static final String INTEGRATION_COUNT = "INTEGRATION_COUNT";

  /**
   * Get all Integrations that depend on a resource.
   * */
  @Override
  public List<ICSResource> getIntegrationsByResource(ICSQueryInput input)
    throws ICSAbstractionException {
    // Delegates with lock data included, so this overload gives the same result as calling the
    // two-argument form with true.
    boolean includeLockData = true;
    return getIntegrationsByResource(input, includeLockData);
  }

  /**
   * Finds the integrations that reference one resource. Invalid input is not an error:
   * validateQueryInput logs a warning and the method returns an empty list.
   */
  @Override
  public List<ICSResource> getIntegrationsByResource(ICSQueryInput input,
                                                     boolean includeLockData)
    throws ICSAbstractionException {
    List<ICSResource> integrationList = new ArrayList<ICSResource>();
    boolean validationSuccessfull =
      validateQueryInput(input);
    if (validationSuccessfull) {
      String resourceID = null;
      // The artifact type carries a "_Reference" suffix, so for type ICS_AppInstance the lookup
      // matches artifacts of type "ICS_AppInstance_Reference". The resource id itself is built
      // from the plain type.
      String resourceType =
        input.getTypes().toString() + "_Reference";
      resourceID =
          ICSJDBCHelperUtils.getResourceID(input.getSearchCode(),
                                           input.getVersion(),
                                           input.getTypes().toString());
      // Only API library lookups keep the caller's load-project-type flag. For every other type
      // the flag is forced to false on the caller's own input object, so the change is still
      // visible to the caller after return.
      if (!input.getTypes().toString().equalsIgnoreCase(ResourceTypes.API_LIBRARY.toString())) {
        input.setLoadProjectType(Boolean.FALSE);        
      }
      Diag.ABSTRACTION_API.trace("resourceID = " + resourceID +
                              "resourceType = " + resourceType);
      integrationList =
          ICSJDBCUtils.fetchIntegration(resourceID, resourceType,
                                        input.isLoadProjectType(), includeLockData);
    }
    return integrationList;
  }

  /**
   * Checks the fields every resource-based lookup needs: a non-null input, search code and type.
   * Version is not checked and is passed to getResourceID as given. The method returns false after
   * logging a warning instead of throwing, so callers fall back to an empty list or zero.
   */
  private boolean validateQueryInput(ICSQueryInput input) {
    boolean validationStatus = Boolean.TRUE;

    if (input == null) {
      Diag.ABSTRACTION_API.warning("The ICSQueryInput is null");
      validationStatus = Boolean.FALSE;
      return validationStatus;
    }
    if (input.getSearchCode() == null) {
      Diag.ABSTRACTION_API.warning("The SearchCode is mandatory from the ICSQueryInput object");
      validationStatus = Boolean.FALSE;
      return validationStatus;
    }
    if (input.getTypes() == null) {
      Diag.ABSTRACTION_API.warning("The Type is mandatory from the ICSQueryInput object");
      validationStatus = Boolean.FALSE;
      return validationStatus;
    }
    return validationStatus;
  }

  /**
   * Same pattern as validateQueryInput, but it requires dependent types instead of types, because
   * getIntegrationDependencies selects what to return by those.
   */
  private boolean validateQueryInputForDependencies(ICSQueryInput input) {
    boolean validationStatus = Boolean.TRUE;

    if (input == null) {
      Diag.ABSTRACTION_API.warning("The ICSQueryInput is null");
      validationStatus = Boolean.FALSE;
      return validationStatus;
    }

    if (input.getSearchCode() == null) {
      Diag.ABSTRACTION_API.warning("The SearchCode in ICSQueryInput is mandatory");
      validationStatus = Boolean.FALSE;
      return validationStatus;
    }

    if (input.getDependentTypes() == null) {
      Diag.ABSTRACTION_API.warning("The DependentTypes in ICSQueryInput is mandatory to fetch the dependencies");
      validationStatus = Boolean.FALSE;
      return validationStatus;
    }

    return validationStatus;

  }

  /**
   * Get data resources used by an ICSProject.
   * */
  @Override
  public List<ICSResource> getResourcesByIntegration(ICSQueryInput input)
    throws ICSAbstractionException {
    // Works in the opposite direction to getIntegrationsByResource. The resource id is always
    // built as an ICS_ProjectV2 id from the search code and version, and the input type picks
    // which kind of referenced resource is fetched for that project.
    List<ICSResource> resourceList = new ArrayList<ICSResource>();
    boolean inputValidation =
      validateQueryInput(input);
    if (inputValidation) {
      String resourceID = null;
      resourceID =
          ICSJDBCHelperUtils.getResourceID(input.getSearchCode(),
                                           input.getVersion(),
                                           ICSQueryInput.Types.ICS_ProjectV2.toString());
      Diag.ABSTRACTION_API.trace("resourceID = " + resourceID +
                              "resourceType = " + input.getTypes().toString());
      resourceList =
          ICSJDBCUtils.fetchResourcesForProject(resourceID,
                                                input.getTypes().toString());
    }
    // In multiple-schedule mode, a schedule lookup also reads the schedule resource with the same
    // code and version, as user "icsDeveloper". It is appended only when it exists and its model
    // version is not V2.
    if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
      if (input.getTypes() == ICSQueryInput.Types.ICS_Schedule) {
        ICSSchedule icsSchedule =
          (ICSSchedule)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).read(input.getSearchCode(),
                                                                                                                              input.getVersion(),
                                                                                                                              "icsDeveloper",
                                                                                                                              Boolean.FALSE);
        if (icsSchedule != null) {
          if (icsSchedule.getModelVersion() != ICSSchedule.ScheduleType.V2) {
            resourceList.add(icsSchedule);
          }
        }
      }
    }
    return resourceList;
  }

  /**
   * Get other integrations that are included in or use the target process. The
   * dependentTypes field of the input indicates what other object types
   * should be returned.
   * */
  @Override
  public List<ICSResource> getIntegrationDependencies(ICSQueryInput input)
    throws ICSAbstractionException {
    List<ICSResource> resourceList = new ArrayList<ICSResource>();
    boolean inputValidation =
      validateQueryInputForDependencies(input);
    // The whole input object is passed on, so the fetch can read the dependent types that
    // validation required.
    if (inputValidation) {
      resourceList = ICSJDBCUtils.fetchIntegrationDependencies(input);
    }
    return resourceList;
  }

  /**
   * Counts, rather than lists, the integrations that reference a resource. It derives the resource
   * id and "_Reference" type the same way as getIntegrationsByResource but leaves the input's
   * load-project-type flag untouched. Invalid input yields 0.
   */
  @Override
  public int getIntegrationsCountByResource(ICSQueryInput input) throws ICSAbstractionException {
    boolean inputValidation =
      validateQueryInput(input);
    int integrationCount = 0;
    if (inputValidation) {
      String resourceID = null;
      String resourceType =
        input.getTypes().toString() + "_Reference";
      resourceID =
          ICSJDBCHelperUtils.getResourceID(input.getSearchCode(),
                                           input.getVersion(),
                                           input.getTypes().toString());
      Diag.ABSTRACTION_API.trace("resourceID = " + resourceID +
                              "resourceType = " + resourceType);
      integrationCount =
          ICSJDBCUtils.fetchProjectCountForResource(resourceID, resourceType);
    }
    return integrationCount;
  }

  /**
   * Lists every resource of one type with its metadata and a usage count. A null type is the only
   * case that throws, as a VALIDATION error. Database failures are logged, and an empty or partial
   * list is returned.
   */
  @Override
  public List<ICSResource> getAllResourcesWithOnlyMetadata(ICSQueryInput.Types resourceType) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.trace("getAllResourcesWithOnlyMetadata - The resourceType is - "+resourceType);
    if(resourceType == null) throw new ICSAbstractionException("ResourceType is mandatory and supported only for Connection "
                                                                +" DVM and API Library to fetch metadata details").classify(ICSExceptionType.VALIDATION);
    String resType = resourceType.toString();
    List<ICSResource> resourceList = new ArrayList<ICSResource>();
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      con = ICSJDBCUtils.getDBConnection();
      // The LEFT OUTER JOIN plus the IS NULL branch keeps resources that no artifact refers to.
      // COUNT over ARTI.ICS_RESOURCE_ID skips the null join column, so such resources get
      // USEDCOUNT 0. A resource referenced by three artifacts of the matching reference type gets
      // 3.
      ps =
          con.prepareStatement("SELECT RES.CODE,RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE,"+
              "RES.DESCRIPTION,RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,"+
              "RES.INTEGRATION_ROLE, COUNT(ARTI.ICS_RESOURCE_ID)  AS USEDCOUNT FROM ICS_RESOURCE "+
              "RES LEFT OUTER JOIN ICS_ARTIFACTS ARTI ON RES.ICS_RESOURCE_ID = ARTI.ICS_RESOURCE_ID "+
              "WHERE RES.RESOURCE_TYPE = ? AND (ARTI.RESOURCE_TYPE = ? OR ARTI.RESOURCE_TYPE IS NULL) "+
              "GROUP BY RES.CODE, RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE,RES.DESCRIPTION, "+
              "RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.INTEGRATION_ROLE");
      ps.setString(1, resType);
      ps.setString(2, resType + "_Reference");
      // Connections need an extra filter. The statement just prepared and bound is closed and
      // replaced with one from createPSForConnection, which binds its own parameters. Closing
      // first keeps the discarded statement from staying open.
      if(resourceType.equals(ICSQueryInput.Types.ICS_AppInstance)){
         ps.close();
         ps = createPSForConnection(resType, con, ps); //connections are additionally filtered on FIELD2_FUTURE_USE
      }
      rs = ps.executeQuery();
      while (rs.next()) {
        // Rows are mapped using the type name, so the helper knows which resource kind to build
        // from the shared column set.
        ICSResource resource =
          ICSJDBCHelperUtils.createResourceMetaDataFromRS(resType, rs);
        resourceList.add(resource);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception occured while fetching the metadata details for the given resource - " +
                               e);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps,
                                                        con);
    }
    Diag.ABSTRACTION_API.trace("The size of the returing result is -  "+resourceList.size());
    return resourceList;
  }

  /**
   * Builds the same query as getAllResourcesWithOnlyMetadata with the added condition
   * RES.FIELD2_FUTURE_USE = 'false', and binds all three parameters. The caller closes its
   * previous statement before calling and owns the returned one.
   */
  private PreparedStatement createPSForConnection(String resType, Connection con,
                                                  PreparedStatement ps) throws SQLException {
    ps = con.prepareStatement("SELECT RES.CODE,RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE,"+
                                                                                   "RES.DESCRIPTION,RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,"+
                                                                                   "RES.INTEGRATION_ROLE, COUNT(ARTI.ICS_RESOURCE_ID)  AS USEDCOUNT FROM ICS_RESOURCE "+
                                                                                   "RES LEFT OUTER JOIN ICS_ARTIFACTS ARTI ON RES.ICS_RESOURCE_ID = ARTI.ICS_RESOURCE_ID "+
                                                                                   "WHERE RES.RESOURCE_TYPE = ? AND (ARTI.RESOURCE_TYPE = ? OR ARTI.RESOURCE_TYPE IS NULL) AND RES.FIELD2_FUTURE_USE = ? "+
                                                                                   "GROUP BY RES.CODE, RES.NAME,RES.VERSION,RES.PERSISTED_STATE,RES.MODEL_TYPE,RES.DESCRIPTION, "+
                                                                                   "RES.CREATEDBY,RES.CREATED_DATETIME,RES.UPDATEDBY,RES.UPDATED_DATETIME,RES.INTEGRATION_ROLE");
    ps.setString(1, resType);
    ps.setString(2, resType + "_Reference");
    ps.setString(3, "false");
    return ps;
  }

  /**
   * Maps each adapter model type to the number of integrations that use at least one connection of
   * that type.
   */
  @Override
  public Map<String, Integer> getIntegrationsCountByAdapterType() {
    HashMap<String,Integer> countByAdapters = new HashMap<String, Integer>();
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    try {
      con = ICSJDBCUtils.getDBConnection();
      // The inner query groups connection references by model type and ARTS.NAME, the referencing
      // integration, so an integration counts once per model type however many such connections it
      // uses. The outer query then counts those rows. Example: integration A uses two connections
      // of type T and B uses one, giving inner rows (T, A) and (T, B) and the entry T -> 2.
      ps = con.prepareStatement("SELECT MODEL_TYPE ,COUNT(MODEL_TYPE) AS INTEGRATION_COUNT "+
          "FROM (SELECT RES.MODEL_TYPE,ARTS.NAME, COUNT( RES.ICS_RESOURCE_ID) AS PROJECTCOUNT "+
          "FROM ICS_ARTIFACTS ARTS LEFT OUTER JOIN ICS_RESOURCE RES ON ARTS.ICS_RESOURCE_ID = "+
          "RES.ICS_RESOURCE_ID WHERE ARTS.RESOURCE_TYPE = ? GROUP BY RES.MODEL_TYPE, ARTS.NAME) "+
          "GROUP BY MODEL_TYPE");
      ps.setString(1, ICSQueryInput.Types.ICS_AppInstance + "_Reference");
      rs = ps.executeQuery();
      while(rs.next()) {
        countByAdapters.put(rs.getString("MODEL_TYPE"), rs.getInt("INTEGRATION_COUNT"));
      }
    } catch(Exception e) {
      // Failures are logged and the entries read so far are returned, so callers get a possibly
      // empty map rather than an exception.
      Diag.ABSTRACTION_API.severe("Exception occured while fetching Integration count by "+
                                  "Adapters - ", e);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
    }
    return countByAdapters;
  }

  /**
   * Get the count of connections used in activated integrations.
   */
  @Override
  public long getConnectionsCountUsedInActivatedIntegrations() {
    // Counts the distinct connections referenced by at least one activated integration.
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    long connectionCount = 0L;
    try {
      con = ICSJDBCUtils.getDBConnection();
      // The inner select joins ACTIVATED ICS_ProjectV2 resources to their connection-reference
      // artifacts and keeps DISTINCT referenced ids, so a connection used by five activated
      // integrations counts once. The outer join back to ICS_RESOURCE applies the same
      // FIELD2_FUTURE_USE = 'false' filter used for connection metadata.
      ps = con.prepareStatement("SELECT COUNT(RES1.ICS_RESOURCE_ID) AS ACTIVECONCOUNT FROM "+ 
      "(SELECT DISTINCT ARTI.ICS_RESOURCE_ID AS RESOURCE_ID FROM ICS_RESOURCE RES JOIN ICS_ARTIFACTS ARTI ON "+ 
      "RES.ICS_RESOURCE_ID = ARTI.NAME WHERE RES.RESOURCE_TYPE = ? AND "+
      "RES.PERSISTED_STATE = ? AND ARTI.RESOURCE_TYPE = ? ) " +
      " RESULTSET JOIN ICS_RESOURCE RES1 ON RES1.ICS_RESOURCE_ID = RESULTSET.RESOURCE_ID WHERE RES1.FIELD2_FUTURE_USE = ? ");
      ps.setString(1, ICSQueryInput.Types.ICS_ProjectV2.toString());
      ps.setString(2, ICSQueryInput.persistedStates.ACTIVATED.toString());
      ps.setString(3, ICSQueryInput.Types.ICS_AppInstance + "_Reference");
      ps.setString(4, "false");
      rs = ps.executeQuery();
      // The aggregate yields a single row and the loop keeps its value. If the query fails, 0 is
      // returned.
      while(rs.next()) {
        connectionCount = rs.getLong("ACTIVECONCOUNT");
      }
    } catch(Exception e) {
      Diag.ABSTRACTION_API.severe("Exception occured while fecting connections count - " + e);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
    }
    return connectionCount;
  }

  /**
   * This method may be used to fetch integrations that depend on a resource and are in the specified persisted state.
   *
   * @param code
   * @param resourceType
   * @param persistedState
   */
  @Override
  public List<ICSResource> getIntegrationsForResourceByPersistedType(String code, String resourceType, String persistedState) {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    List<ICSResource> integrationList = new ArrayList<ICSResource>();
    try {
      con = ICSJDBCUtils.getDBConnection();
      // The integration type is fixed in the SQL text, so only ICS_ProjectV2 resources are
      // returned, with the most recently updated first.
      ps =
          con.prepareStatement("SELECT RES.NAME,RES.CODE,RES.VERSION,RES.PERSISTED_STATE FROM ICS_RESOURCE RES JOIN "+
          "ICS_ARTIFACTS ART ON RES.ICS_RESOURCE_ID=ART.NAME WHERE RES.RESOURCE_TYPE='ICS_ProjectV2' "+
          "AND ART.RESOURCE_TYPE=? AND ART.ICS_RESOURCE_ID=? AND RES.PERSISTED_STATE=? ORDER BY RES.UPDATED_DATETIME DESC");
      ps.setString(1, resourceType + "_Reference");
      // The referenced resource's id is built with a null version, so the match depends on the id
      // getResourceID produces for a code without a version.
      ps.setString(2, ICSJDBCHelperUtils.getResourceID(code, null, resourceType));
      ps.setString(3, persistedState);
      rs = ps.executeQuery();
      while (rs.next()) {
        // Only name, code, version and persisted state are set on each returned ICSProject. The
        // other fields are not filled here.
        ICSResource icsResource = new ICSProject();
        icsResource.setName(rs.getString("NAME"));
        icsResource.setCode(rs.getString("CODE"));
        icsResource.setVersion(rs.getString("VERSION"));
        icsResource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));
        integrationList.add(icsResource);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception occured while fetching connections count - " + e);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
    }
    return integrationList;
  }

  @Override
  public Map<String, String> getScheduleParams(String flowCode, String flowVersion,
                                               String scheduleName) throws ICSAbstractionException {
    return ICSJDBCUtils.getScheduleParameter(flowCode, flowVersion, scheduleName);
  }

  /**
   * Counts user-modified resources updated strictly inside the window given in epoch milliseconds.
   * Both bounds are exclusive.
   */
  @Override
  public int getNumberOfUserResourceModified(long startTimeWindow, long endTimeWindow) {
    int count = 0;
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      con = ICSJDBCUtils.getDBConnection();
      StringBuilder sqlBuilder = 
        new StringBuilder("SELECT  COUNT(1) FROM ICS_RESOURCE "+
                          "where  UPDATED_DATETIME < ? "+
                          "AND UPDATED_DATETIME > ? "+
                          "AND RESOURCE_TYPE in ( ");
      // The loop adds size minus one "?, " and the closing "? )" adds the last one, giving one
      // placeholder per type. With three types the clause reads "in ( ?, ?, ? )". The list must
      // hold at least one entry, since the template always ends with one placeholder.
      for (int counter = 1; counter < ResourceTypes.USER_MODIFIED_RESOURCE_TYPES_STRING.size();
           counter++) {
        sqlBuilder.append("?, ");
      }
      sqlBuilder.append("? )");
      ps = con.prepareStatement(sqlBuilder.toString());
      // The end time binds to the upper bound "UPDATED_DATETIME < ?" at index 1 and the start time
      // to index 2. The type names therefore begin at index 3, hence counter + 3.
      ps.setTimestamp(1, new Timestamp(endTimeWindow));
      ps.setTimestamp(2, new Timestamp(startTimeWindow));
      for (int counter = 0; counter < ResourceTypes.USER_MODIFIED_RESOURCE_TYPES_STRING.size();
           counter++) {
        ps.setString(counter + 3, ResourceTypes.USER_MODIFIED_RESOURCE_TYPES_STRING.get(counter));
      }
      rs = ps.executeQuery();
      while (rs.next()) {
        count = rs.getInt(1);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception occured while retrieving number of modified resources - " +
                               e);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
    }
    return count;
  }

  /**
   * Update the schedule parameters values with new values for specified process id and
   * version.
   *
   * @param user
   * @param flowCode
   * @param flowVersion
   * @param scheduleName
   * @param nameValueMap
   */
  @Override
  public void updateScheduleParams(String user, String flowCode, String flowVersion, String scheduleName, 
                                   Map<String, String> nameValueMap) {
    // Each entry is updated and then audited before the next one, so the audit records one entry
    // per parameter with its new value. An empty map changes nothing.
    for (Map.Entry<String, String> entry : nameValueMap.entrySet()) {            
      ICSJDBCUtils.updateScheduleParameter(flowCode, flowVersion, scheduleName,
                                  entry.getKey(), entry.getValue());
      
      ICSAuditingUtil.addScheduleParameterRecord(user, flowCode, flowVersion, scheduleName, 
                                                                                entry.getKey(), entry.getValue());
    }      
  }
  
  /**
   * Get the deployment's error details.
   * 
   * @param flowCode
   * @param flowVersion
   */
  @Override
  public String getDeploymentFailureErrorDetails(String flowCode, String flowVersion) {
    // Same lookup as getShortSummaryOfActivationFailureDetails; the two differ only in the boolean
    // flag, which is false here and true there.
    return ICSJDBCHelperUtils.getDeploymentError(flowCode, flowVersion, false);
  }


  /**
   * Gets the short summary of activation failure for the integration
   * 
   * @param flowCode Flow Code
   * @param flowVersion Flow Version
   * @return the short summary of activation failure
   */
  @Override
  public String getShortSummaryOfActivationFailureDetails(String flowCode, String flowVersion) {
    return ICSJDBCHelperUtils.getDeploymentError(flowCode, flowVersion, true);
  }

  @Override
  public String getDBSchemaVersion() {
    return ICSJDBCHelperUtils.getDBSchemaVersion();
  }

  /**
   * Counts all resources whose type is in the user-modified type list, with no time window.
   */
  @Override
  public int getNumberOfUserResources() {
    int count = 0;
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      con = ICSJDBCUtils.getDBConnection();
      StringBuilder sqlBuilder = 
        new StringBuilder("SELECT  COUNT(1) FROM ICS_RESOURCE"+
                          " WHERE  RESOURCE_TYPE in ( ");
      for (int counter = 1; counter < ResourceTypes.USER_MODIFIED_RESOURCE_TYPES_STRING.size();
           counter++) {
        sqlBuilder.append("?, ");
      }
      sqlBuilder.append("? )");
      ps = con.prepareStatement(sqlBuilder.toString());      
      for (int counter = 0; counter < ResourceTypes.USER_MODIFIED_RESOURCE_TYPES_STRING.size();
           counter++) {
        // There are no timestamp parameters, so the type names bind from index 1, hence counter +
        // 1. The placeholder list is built the same way as in getNumberOfUserResourceModified.
        ps.setString(counter + 1, ResourceTypes.USER_MODIFIED_RESOURCE_TYPES_STRING.get(counter));
      }
      rs = ps.executeQuery();
      while (rs.next()) {
        count = rs.getInt(1);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception occured while retrieving number of user resources - " +
                               e);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
    }
    return count;
  }

  /**
   * Get Integrations that dependent on Schedule
   *
   * @param input
   * @throws ICSAbstractionException
   */
  @Override
  public List<ICSResource> getIntegrationsBySchedule(ICSQueryInput input) throws ICSAbstractionException {
    // Starts with the integrations that reference the schedule, with lock data included.
    List<ICSResource> integrationList = getIntegrationsByResource(input);
    // In multiple-schedule mode, for a schedule whose model version is not V2, the ICS_ProjectV2
    // with the same code and version as the schedule is also read. It is appended when it exists.
    if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
      if (input.getTypes() == ICSQueryInput.Types.ICS_Schedule) {
        ICSSchedule icsSchedule =
          (ICSSchedule)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_Schedule.toString()).read(input.getSearchCode(),
                                                                                                                              input.getVersion(),
                                                                                                                              "icsDeveloper",
                                                                                                                              Boolean.FALSE);
        if (icsSchedule != null) {
          if (icsSchedule.getModelVersion() != ICSSchedule.ScheduleType.V2) {
            ICSProject icsProject =
              (ICSProject)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_ProjectV2.toString()).read(input.getSearchCode(),
                                                                                                                                   input.getVersion(),
                                                                                                                                   "icsDeveloper",
                                                                                                                                   Boolean.FALSE);
            if (icsProject != null) {
              integrationList.add(icsProject);
            }
          }
        }
      }
    }
    return integrationList;
  }

  @Override
  public boolean isIntegrationUsingLocalOptimizedCall(String code, String version) throws ICSAbstractionException {
    return ICSJDBCResourceUtils.isIntegrationUsingLocalOptimizedCall(code, version);
  }

  /**
   * Retrieve non-user defined optimized calls(keywords) that matches the input string. If no input string is provided then this method will return all of non-user defined optimized calls(keywords).
   *
   * NOTE: only ResourceName (optimized call/keyword) is returned as value instead of ICSResource Object.
   *
   * @param searchName input string used to filter non-user defined optimized calls(keywords)
   * @return list of resource name matches the input string
   *
   * */
  @Override
  public List<String> getICSKeywords(String searchName) {
    // A HashSet drops duplicate names, so the returned list has no fixed order.
    Set<String> icsKeyword = new HashSet<String>();
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      con = ICSJDBCUtils.getDBConnection();
      //Prepare the filter criteria for SQL
      StringBuilder condition = new StringBuilder();
      // The keyword type is written into the SQL as a quoted literal rather than bound as a
      // parameter.
      String equalCondtion = createEqualsCondition("ICS_RESOURCE.RESOURCE_TYPE", "'ICS_KEYWORD'");
      condition.append(equalCondtion);

      if (searchName != null && !searchName.isEmpty()) {
        // The search text is upper-cased and its wildcards are turned into a regular expression,
        // which createRegexCondition applies to the NAME column. A null or empty search leaves
        // only the type condition, so every keyword name is returned.
        String regex = ICSCommonUtils.convertWildcardToRegex(searchName.toUpperCase());
        String searchColumn = "NAME";
        // quotes are doubled so the search text stays inside the SQL literal
        String likeCondtion = ICSCommonUtils.createRegexCondition("ICS_RESOURCE." + searchColumn, (new StringBuilder().append("'").append(regex.replace("'", "''")).append( "'").toString()));
        condition.append(" AND ").append(likeCondtion);
      }
     
      String query = "SELECT DISTINCT NAME FROM ICS_RESOURCE ICS_RESOURCE WHERE (?) ";
      // The "?" here is a text slot, not a bind parameter. replace swaps in the built condition,
      // so the prepared statement has no parameters to set. Example: with no search it becomes
      // "... WHERE (ICS_RESOURCE.RESOURCE_TYPE = 'ICS_KEYWORD') ".
      query = query.replace("?", condition);
      ps = con.prepareStatement(query);

      rs = ps.executeQuery();

      while (rs.next()) {
        icsKeyword.add(rs.getString(1));
      }

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception occurred while trying to get filtered keyword : " + e);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(rs, ps, con);
    }

    return new ArrayList<String>(icsKeyword);
  }

  @Override
  public void createIntegrationProperties(List<ICSScheduleParameters> integrationPropertiesList) {
       // Passes the whole list to ICSJDBCUtils in one call.
       ICSJDBCUtils.createIntegrationProps(integrationPropertiesList);
  }

  /**
   * Joins both sides with " = " as plain text, so rhs must already be a complete SQL literal such
   * as a quoted string.
   */
  private String createEqualsCondition(String lhs, String rhs){
    StringBuilder condition = new StringBuilder();
    condition.append(lhs).append(" = ").append(rhs);
    return condition.toString();
  }
}
