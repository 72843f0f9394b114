/*
 * Static helpers for the JDBC processor: they report whether a project has a pull reference
 * application, list MEP03 projects that are ready to use, read projects by code and type after
 * checking the inputs, migrate JDBC-stored DVMs to MDS, and update many schedules in one JDBC
 * batch. The methods share no state. The DVM migration runs only while a global property flag is
 * unset, and it writes that flag only after the DVMs and the properties resource are in place, so
 * a failed run leaves the flag unset and a later call tries again.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSDvmCommon;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * 
 * Jdbc ProcessorHelper Class that supports the JDBCProcessor
 * 
 * 
 */
public class ICSJDBCProcessorHelper {

    /**
     * This method takes ICSProject as input and return true if it has a pull referenced flow
     * @param icsproj - ICSProject
     * @return boolean - true/false
     */
    public final static boolean isPullScheduledOrchestrationFlow(final ICSProject icsproj)
    {
        // Starts false, and an ICSAbstractionException from the lookup also leaves it false, so a
        // failed lookup reads the same as "no pull reference".
        boolean result = false;
        try
        {
            String pullReferenceAppName = ICSProjectModelUtils.getApplicationUtils().getPullReferenceApplicationName(icsproj);
            // Only null counts as absent, so any non-null application name, even an empty one,
            // makes the result true.
            if (pullReferenceAppName != null) {
                result = true;
            }
        }
        catch (ICSAbstractionException e)
        {
            result = false;
        }
        return result;
    }

    /**
     * Get all the MEP03 Flows that are not in progress, not locked and have their connections configured
     * 
     * @return List - allFlows
     * @throws ICSAbstractionException
     */
    public final static List<ICSResource> getMep03Flows() throws ICSAbstractionException
    {
        List<ICSResource> list = new ArrayList<ICSResource>();
        List<ICSResource> filteredList = new ArrayList<ICSResource>();

        // Search based on MEP Type
        ICSQueryInput icsQueryInputMEP03 = new ICSQueryInput();
        // The query asks for MEP03 resources of type ICS_ProjectV2 sorted by name; the filter
        // below keeps that order.
        icsQueryInputMEP03.setMep(ICSQueryInput.meps.MEP03);
        icsQueryInputMEP03.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
        icsQueryInputMEP03.setSort(ICSQueryInput.Sort.Name);

        // The search always runs as the fixed user name "ICSUser", not as a caller-supplied user.
        list = ICSPersistenceManagerFactory.getPersistenceManagerV2().searchResources(
                icsQueryInputMEP03, "ICSUser");
        for (ICSResource resource : list)
        {
            // Results that are not ICSProject instances are dropped without a check.
            if (resource instanceof ICSProject)
            {
                // The persisted state is compared to INPROGRESS without regard to case, while the
                // transient state is a case-sensitive substring test, so any transient state text
                // containing "LOCKED" excludes the project.
                if ((!resource.getPersistedState().equalsIgnoreCase(
                        ICSQueryInput.persistedStates.INPROGRESS.toString()))
                        && (!resource.getTransientState().contains("LOCKED")))
                {
                    boolean connectionsConfigured = false;
                    // Only projects whose connections pass this check reach the returned list; an
                    // empty list means nothing qualified.
                    connectionsConfigured = ICSUtils.checkConnectionsConfigured((ICSProject) resource);
                    if(connectionsConfigured)
                    {
                        filteredList.add(resource);
                    }
                }
            }
        }

        return filteredList;
    }

    /**
     * Get the ICS projects based on search criteria
     * 
     * @param projectCode
     * @param projectType
     * @param userName
     * @param token
     * @return the matching ICS projects
     * @throws ICSAbstractionException
     */
    public final static List<ICSResource> read(String projectCode, ICSProject.ProjectType projectType,
            String userName, boolean token) throws ICSAbstractionException
    {

        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_START);

        List<ICSResource> icsProjectList = null;
        // Validation runs outside the try, so its VALIDATION exceptions reach the caller directly,
        // without the PROJ_READ_ERROR log.
        validateProjectRead(projectCode, projectType, userName);

        // Trim the UserName String
        userName = userName.trim();
        try
        {
            // The project type is passed as its string form, and the resource type is fixed to
            // ICS_ProjectV2.
            icsProjectList = ICSJDBCUtils.readProjectWithProjectType(projectCode, projectType.toString(),
                    ResourceTypes.ICS_ProjectV2.toString());
            // If no ICS Project resource found, log a warning saying, no project exists for the given
            // inputs
            if (icsProjectList.size() == 0)
            {
                // No match is not an error: a warning naming the code and type is logged, and the
                // empty list is returned.
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.PROJ_RESRCE_DOESNT_EXIST,
                        projectCode + ", " + projectType.toString());
            }

        }
        catch (Exception e)
        {
         
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_READ_ERROR,
                    ICSUtils.getStackTrace(e));
            // An ICSAbstractionException is rethrown unchanged so that its own classification
            // survives; any other exception is wrapped and classified as SYSTEM.
            if (e instanceof ICSAbstractionException)
            {
                throw (ICSAbstractionException) e;
            }
            else
            {
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
        }
        // The end message is logged only on the success path.
        Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PROJECT_READ_END);
        return icsProjectList;
    }
    

    /**
     * Checks run in a fixed order (user name, project code, then project type), and the first
     * failure logs and throws a VALIDATION exception. A whitespace-only user name such as "  "
     * passes, because isEmpty is tested before any trim.
     */
    private final static void validateProjectRead(String projectCode, ICSProject.ProjectType projectType,
            String userName) throws ICSAbstractionException
    {
        // Validate Input Parameters , User Name should not be empty or null
        if (userName == null || userName.isEmpty())
        {

            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
                    .classify(ICSExceptionType.VALIDATION);
        }

        // Validate the Input Parameters , projectCode should not be null
        if (projectCode == null || projectCode.isEmpty())

        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL);
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
                    AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString())
                    .classify(ICSExceptionType.VALIDATION);

        }
           
        // Validate the Input Parameters , projectType should not be null 
        if(projectType == null || projectType.toString().isEmpty())
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_TYPE_NULL);
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage("PROJ_TYPE_NULL"),
                    AbstractionAPIMessageKeys.PROJ_TYPE_NULL.toString())
                    .classify(ICSExceptionType.VALIDATION);
        }
        
    }


    /**
     * Migrate ICS Config JDBC based DVM's to ICS-MDS, unless the migration flag in the global properties
     * is already set to true.
     */
    public static void processJDBCDVMsMigrationToMDS(String username) throws ICSAbstractionException
    {
        try
        {
            // Reads the migration flag from the global properties resource; a missing key comes
            // back as null here and starts the migration.
            String value = ICSUtils.readFromConfig("migration.dvm.mds.key",
                    "ICS_API_Global.properties");
            Diag.ABSTRACTION_API.info(
                    "The value of the property migration.dvm.mds.key = " + value);
            // Only the exact text "true" skips the work: null, "false" or "TRUE" all start a
            // migration.
            if ((value == null) || (!value.equals("true")))
            {
                // migrate JDBC based DVM to MDS
                migrateJDBCDVMsToMDS(username);
                Diag.ABSTRACTION_API.info("Migration of DVM to MDS is successful");

                // The properties resource is created before the flag is written into it. Both
                // steps run only after migrateJDBCDVMsToMDS returned without throwing.
                ICSUtils.createPropertiesResource("ICS_API_Global.properties");
                Diag.ABSTRACTION_API.info(
                        "Creation of the Propery file ICS_API_Global.properties is successful");

                ICSUtils.writeIntoConfig("migration.dvm.mds.key",
                        "true", "ICS_API_Global.properties");
                Diag.ABSTRACTION_API.info("Creation of the Propery migration.dvm.mds.key is successful");
            }
        }
        catch (ICSAbstractionException e)
        {
            Diag.ABSTRACTION_API
                    .severe("Migration of DVM or Propery creation failed due to : " + e);
            // Rewraps the exception but keeps its original exception type.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
        catch (Exception e)
        {
            Diag.ABSTRACTION_API
                    .severe("Migration of DVM or Propery creation failed due to : " + e);
            // Any other failure, such as a runtime exception from the config calls, is reported as
            // SYSTEM.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

    }

    /**
     * 
     * Migrate JDBC based DVM's to MDS.
     * 
     * @throws ICSAbstractionException
     */
    private static void migrateJDBCDVMsToMDS(String userName) throws ICSAbstractionException
    {
        List<ICSDvm> dvmtoMDSList = null;
        try
        {
            // fetch the list of JDBC based DVM objects to migrate
            dvmtoMDSList = ICSJDBCHelperUtils.fetchDVMMDSList();
            // Calls size() on the fetched list without a null check.
            Diag.ABSTRACTION_API
                    .info("NO of DVM's going to be migrated is - " + dvmtoMDSList.size());
            // With nothing to migrate, no deployment is tried and the per-DVM flag is not updated.
            // The method returns normally, so the caller still records the migration key.
            if (dvmtoMDSList.size() > 0)
            {
                ICSDvmCommon dvmCommon = new ICSDvmCommon();
                // All DVMs are deployed in one call, and a single boolean covers the whole list.
                boolean result = dvmCommon.deployDVMListToMDS(dvmtoMDSList);
                // The DVM flag is updated only when deployment reports success. A false result
                // throws, so the caller does not record the migration key.
                if (result)
                {
                    ICSJDBCHelperUtils.updateDVMMDSFlag();
                }
                else
                {
                    throw new ICSAbstractionException(
                            AbstractionAPIMessageResourceBundle.getBundle(
                                    AbstractionAPIMessageResourceBundle.class.getName()).getString(
                                    AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString()),
                            AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString())
                            .classify(ICSExceptionType.SYSTEM);
                }
            }
        }
        catch (ICSAbstractionException e)
        {
            // The failure thrown just above is also caught here. It is rewrapped under
            // MIGRATION_DMV_TO_MDS_FAILED with the cause attached and keeps its SYSTEM type, so
            // every failure of this method reaches the caller under the same key.
            Diag.ABSTRACTION_API
                    .severe("Migration of DVM to MDS failed due to the exception : " + e);
            throw new ICSAbstractionException(
                    AbstractionAPIMessageResourceBundle.getBundle(
                            AbstractionAPIMessageResourceBundle.class.getName()).getString(
                            AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString()), e,
                    AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString())
                    .classify(e.getExceptionType());
        }
        catch (Exception e)
        {
            Diag.ABSTRACTION_API
                    .severe("Migration of DVM to MDS failed due to the exception : " + e);
            // Non-ICS exceptions, for example from the fetch, are wrapped under the same key as
            // SYSTEM.
            throw new ICSAbstractionException(
                    AbstractionAPIMessageResourceBundle.getBundle(
                            AbstractionAPIMessageResourceBundle.class.getName()).getString(
                            AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString()), e,
                    AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString())
                    .classify(ICSExceptionType.SYSTEM);
        }
    }
    
    /**
     * This method is used to update the given list of Schedules in a single batch
     * 
     * @param schedulesList
     * @param userName
     * @return the given list of Schedules
     * @throws ICSAbstractionException
     */
    public static List<ICSSchedule> updateSchedules(List<ICSSchedule> schedulesList, String userName) throws ICSAbstractionException
    {
    	// A null list skips all database work and is returned as null.
    	if (schedulesList != null)
    	{
    		// The connection is taken before the try, and the finally block closes it together
    		// with the statement.
    		Connection con = ICSJDBCUtils.getDBConnection();
    		PreparedStatement schedulePS = null;
    		try
    		{
    			Diag.ABSTRACTION_API.trace("The size of the Schedule list which is going to be updated is - " + schedulesList.size());
    			if(con!=null)
    			{	
    				// One statement serves every schedule. It has 29 SET placeholders and 3 WHERE
    				// placeholders (CODE, VERSION, RESOURCE_TYPE), 32 in all, so each row is
    				// matched by code, version and resource type.
    				schedulePS = con
    						.prepareStatement("UPDATE ICS_RESOURCE SET CONTENT= ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, ENDPOINTURL=?, NAME=?,PROXYENDPOINTURL =?, BINDING_NAME=?, SECURITY_POLICY=?, SO_TYPE=?, TRACKING_INSTANCE_NAME=?, TRACING_ENABLED=?, RESOURCE_OBJECT = ?,DESCRIPTION = ?, PACKAGE_NAME = ?, FIELD1_FUTURE_USE = ?, FIELD2_FUTURE_USE = ?, MEP_TYPE = ?, RESOURCE_SUB_TYPE = ?, FIELD3_FUTURE_USE = ?, FIELD5_FUTURE_USE = ?, FIELD6_FUTURE_USE = ?, FIELD7_FUTURE_USE = ?, DOCUMENT_LINK = ?,FIELD13_FUTURE_USE = ?, FIELD14_FUTURE_USE = ?, IMPORT_DATETIME = ?, FIELD15_FUTURE_USE = ?, FIELD17_FUTURE_USE = ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
    			}
    			for(ICSSchedule schedule : schedulesList)
    			{
    				Diag.ABSTRACTION_API.trace("The Schedule code which is going to be updated is - ", schedule.getCode());
    				// Each pass hands the shared statement to the schedule repository's
    				// updateResource together with the user name and the schedule.
    				ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_Schedule.toString()).updateResource(userName,schedule, schedulePS);
    				// addBatch records the parameter values currently set on the statement as one
    				// batch entry, so it must follow updateResource on every pass.
    				schedulePS.addBatch();
    			}
    			// All queued updates are sent in one batch. A SQLException here, or from preparing
    			// or adding to the batch, becomes an ICS_SCHEDULE_BULK_UPDATE_ERROR classified as
    			// SYSTEM.
    			schedulePS.executeBatch();
    		}
    		catch(SQLException e)
    		{
    			Diag.ABSTRACTION_API.severe("Exception during bulk update of schedule :" + e);
    			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).
    					getString(AbstractionAPIMessageKeys.ICS_SCHEDULE_BULK_UPDATE_ERROR.toString()),e,
     					AbstractionAPIMessageKeys.ICS_SCHEDULE_BULK_UPDATE_ERROR.toString()).classify(ICSExceptionType.SYSTEM);
    		}
    		finally
    		{
    			// There is no result set, so null is passed in its place.
    			ICSJDBCUtils.closeResultSetStatementAndConnection(null, schedulePS, con);
    		}
    	}
    	// The caller gets back the same list object it passed in.
    	return schedulesList;
    }
}
