/*
 * Stores schedule resources over JDBC on top of the generic resource repository, adding one
 * schedule-specific value to the statements the parent builds for create and update. Which value,
 * and at which parameter index, depends on whether multiple-schedule feature mode is on: when on,
 * the type V2 is written and later read back from RESOURCE_SUB_TYPE as the model version; when
 * off, the ESS request ID is written and read back from FIELD2_FUTURE_USE. Each
 * schedule-to-integration association is its own ICS_ARTIFACTS row, keyed by schedule ID plus NAME
 * equal to the integration ID, with type ICS_Schedule plus "_Reference" and five FUTURE_USE
 * fields. These rows are read, merged and deleted here. Every method works on a connection
 * supplied by the caller and passes null in the connection slot of the close helper.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule.ScheduleType;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * Schedule repository; each create and update override defers to the parent first, then adds a
 * single parameter, so the parent must have bound all its own parameters by the time it returns.
 */
public class ICSJDBCScheduleRepository extends ICSJDBCResourceRepository
{
    /**
     * Returns a Schedule specific preparedStatement.
     * @param connection
     * @param userName
     * @param icsResource
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public PreparedStatement createResource(Connection connection, String userName, ICSResource icsResource) throws ICSAbstractionException
    {
        PreparedStatement createPS = null;
        try
        {
            // A resource that is not an ICSSchedule throws ClassCastException here, which the
            // generic catch below wraps as a SYSTEM error.
            ICSSchedule icsSchdedule = (ICSSchedule) icsResource;
            // The parent prepares the INSERT and binds its shared columns; this method only adds
            // one more parameter to that statement.
            createPS = super.createResource(connection, userName, icsSchdedule);

            // The indexes 10 and 28 must match the parent's INSERT, and
            // setResourceSpecificAttributes reads RESOURCE_SUB_TYPE and FIELD2_FUTURE_USE, so
            // those are the columns these indexes have to land in.
            if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled())
            {
                // V2 is written whatever model version the schedule object carries, so every
                // schedule created in this mode reads back as V2.
                createPS.setString(10, ScheduleType.V2.toString());
            }
            else
            {
                createPS.setString(28, icsSchdedule.getESSRequestID());
            }

            return createPS;
        }
        catch(ICSAbstractionException e)
        {
            // Abstraction exceptions are caught first so the rethrown wrapper keeps their original
            // classification; anything else falls to the next catch and becomes SYSTEM.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[]{});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
        catch(Exception e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[]{});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Returns an Schedule specific PreparedStatement.
     * @param connection
     * @param userName
     * @param icsResource
     * @return
     * @throws ICSAbstractionException
     */
    @Override
    public PreparedStatement updateResource(Connection connection, String userName, ICSResource icsResource) throws ICSAbstractionException
    {
        PreparedStatement ps = null;
        try
        {
            ICSSchedule icsSchdedule = (ICSSchedule) icsResource;
            // The parent's UPDATE orders its parameters differently from its INSERT, which is why
            // the indexes below are 19 and 17 rather than 10 and 28.
            ps = super.updateResource(connection, userName, icsResource);

            if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled())
            {
                ps.setString(19, ScheduleType.V2.toString());
            }
            else
            {
                // With the feature off, the ESS request ID is rewritten on every update, including
                // null if the schedule carries none.
                ps.setString(17, icsSchdedule.getESSRequestID());
            }

            return ps;
        }
        catch(ICSAbstractionException e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[]{});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
        catch(Exception e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[]{});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Fills an already prepared UPDATE instead of creating one; it uses the same indexes 19 and 17
     * as the overload above, so the two must change together.
     */
    @Override
    public void updateResource(String userName, ICSResource icsResource,PreparedStatement updatePS) throws ICSAbstractionException
    {
        try
        {
            ICSSchedule icsSchdedule = (ICSSchedule) icsResource;
            super.updateResource(userName, icsResource, updatePS);

            if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled())
            {
                updatePS.setString(19, ScheduleType.V2.toString());
            }
            else
            {
                updatePS.setString(17, icsSchdedule.getESSRequestID());
            }

        }
        catch(ICSAbstractionException e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[]{});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }
        catch(Exception e)
        {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                        new Object[]{});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    /**
     * Sets Schedule specific fields in the ICSResource.
     * @param icsResource
     * @param resultSet
     * @throws ICSAbstractionException
     */
    @Override
    public void setResourceSpecificAttributes(ICSResource icsResource, ResultSet resultSet, Connection con) throws ICSAbstractionException
    {
        try
        {
            ICSSchedule icsSchdedule = (ICSSchedule) icsResource;
            
            /*
             * if below property is enabled, the schedule type is stored in the RESOURCE_SUB_TYPE column;
             * otherwise the ESS request ID is stored in FIELD2_FUTURE_USE.
             */
            if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled())
            {
                // RESOURCE_SUB_TYPE must hold an exact ScheduleType constant name, such as the
                // "V2" written on create and update.
                String scheduleType = resultSet.getString("RESOURCE_SUB_TYPE");
                if(scheduleType != null){
                    // An unrecognised string makes valueOf throw IllegalArgumentException, which
                    // the catch below turns into a SYSTEM error.
                    icsSchdedule.setModelVersion(ScheduleType.valueOf(scheduleType));
                }
                else{
                    // A null column clears any model version the object already had, rather than
                    // leaving it as it was.
                    icsSchdedule.setModelVersion(null);
                }
            }
            else{
                icsSchdedule.setESSRequestID(resultSet.getString("FIELD2_FUTURE_USE"));
            }
        }
        catch(Exception e)
        {
            // Unlike the create and update methods, nothing is logged here before the exception is
            // wrapped.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }
    
    /**
     * When multiple schedule mode is enabled, deletes the ICS_ARTIFACTS entries of the schedule that were
     * created as integration associations (RESOURCE_TYPE ICS_Schedule_Reference).
     * Otherwise the parent implementation is used.
     */
    @Override
    public void deleteArtifacts(Connection connection, String resourceID) throws ICSAbstractionException
    {
    	// In feature mode only the association rows are removed; other ICS_ARTIFACTS rows for this
    	// schedule are left in place.
    	if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled())
    	{
	        PreparedStatement deletePS = null;
	        try
	        {
	            deletePS = connection.prepareStatement("DELETE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID= ? AND RESOURCE_TYPE = ?");
	            deletePS.setString(1, resourceID);
	            // This type string must equal the one the merge below writes on insert, or
	            // association rows would not be matched and deleted.
	            deletePS.setString(2, ResourceTypes.ICS_Schedule.toString() + "_Reference");
	            deletePS.executeUpdate();
	        }
	        catch(Exception e)
	        {
	            // Wrapped without a classification, unlike the SYSTEM classification used by the
	            // other JDBC methods in this class.
	            throw new ICSAbstractionException(e);
	        }
	        finally
	        {
	            // Closes only the statement prepared here; null is passed for the result set and
	            // connection.
	            ICSJDBCUtils.closeResultSetStatementAndConnection(null,deletePS,null);
	        }    		
    	}
    	else
    	{
    		super.deleteArtifacts(connection, resourceID);
    	}
    }

    /**
     * Reads Schedule Integration associations (ESS request ID, schedule state, schedule start time, schedule end time, associate state)
     * @param connection
     * @param scheduleResourceID
     * @param integrationResourceID
     */
    public ICSIntegrationSchedule readIntegrationAssociation(Connection connection, String scheduleResourceID, String integrationResourceID)
    {
        PreparedStatement readPS = null;
        ResultSet resultSet = null;
        ICSIntegrationSchedule icsScheduleIntegration = null;
        try
        {
            // The integration ID is matched against NAME, because the merge stores it in that
            // column.
            readPS = connection.prepareStatement("SELECT FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, FIELD4_FUTURE_USE, FIELD5_FUTURE_USE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ? AND NAME = ?");
            readPS.setString(1, scheduleResourceID);
            readPS.setString(2, integrationResourceID);
            resultSet = readPS.executeQuery();
            // A new object is built for each row, so when several rows match, the last row read is
            // the one returned; with no rows the result stays null.
            while(resultSet.next())
            {
                icsScheduleIntegration = new ICSIntegrationSchedule(); 
                icsScheduleIntegration.setEssRequestID(resultSet.getString("FIELD1_FUTURE_USE"));
                icsScheduleIntegration.setSchedulePersistedState(resultSet.getString("FIELD2_FUTURE_USE"));
                icsScheduleIntegration.setScheduleStartTime(resultSet.getString("FIELD3_FUTURE_USE"));
                icsScheduleIntegration.setScheduleEndTime(resultSet.getString("FIELD4_FUTURE_USE"));
                icsScheduleIntegration.setAssociateState(resultSet.getString("FIELD5_FUTURE_USE"));
            }
        }
        catch(Exception e)
        {
            // Errors are logged, not thrown, so a statement that cannot be prepared or executed
            // gives the caller null, the same result as a missing association.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, new Object[]{e});
        }
        finally
        {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, readPS, null);
        }
        return icsScheduleIntegration;
    }
    
    /**
     * Creates or updates Schedule Integration associations (ESS request ID, schedule state, schedule start time, schedule end time, associate state)
     * @param connection
     * @param scheduleResourceID
     * @param integrationResourceID
     * @param icsIntegration
     * @throws ICSAbstractionException
     */
    public void createOrUpdateIntegrationAssociation(Connection connection, String scheduleResourceID, String integrationResourceID, ICSIntegrationSchedule icsIntegration) throws ICSAbstractionException
    {
        PreparedStatement mergePS = null;
        try
        {
            // The MERGE updates the row for this schedule and integration pair if one exists,
            // otherwise inserts it. Parameters 1-2 form the source key, 3-7 the update values and
            // 8-15 the insert values, so each value is bound twice. SELECT FROM DUAL ties this SQL
            // to Oracle.
            mergePS = connection.prepareStatement("MERGE INTO ICS_ARTIFACTS D USING (SELECT ? ICS_RESOURCE_ID, ? NAME FROM DUAL) S ON (D.ICS_RESOURCE_ID = S.ICS_RESOURCE_ID AND D.NAME = S.NAME) WHEN MATCHED THEN UPDATE SET D.FIELD1_FUTURE_USE = ?, D.FIELD2_FUTURE_USE = ?, D.FIELD3_FUTURE_USE = ?, D.FIELD4_FUTURE_USE = ?, D.FIELD5_FUTURE_USE = ? WHEN NOT MATCHED THEN INSERT (D.ICS_RESOURCE_ID, D.NAME, D.RESOURCE_TYPE, D.FIELD1_FUTURE_USE, D.FIELD2_FUTURE_USE, D.FIELD3_FUTURE_USE, D.FIELD4_FUTURE_USE, D.FIELD5_FUTURE_USE) VALUES (?,?,?,?,?,?,?,?)");
            mergePS.setString(1, scheduleResourceID);
            mergePS.setString(2, integrationResourceID);
            mergePS.setString(3, icsIntegration.getEssRequestID());
            mergePS.setString(4, icsIntegration.getSchedulePersistedState());
            mergePS.setString(5, icsIntegration.getScheduleStartTime());
            mergePS.setString(6, icsIntegration.getScheduleEndTime());
            // A null associate state is stored as null; otherwise its toString() text is stored
            // and later read back as a string by readIntegrationAssociation.
            mergePS.setString(7, icsIntegration.getAssociateState() != null ? icsIntegration.getAssociateState().toString() : null);
            mergePS.setString(8, scheduleResourceID);
            mergePS.setString(9, integrationResourceID);
            // RESOURCE_TYPE is written only when the row is inserted; an update never changes the
            // type of an existing row.
            mergePS.setString(10, ResourceTypes.ICS_Schedule.toString() + "_Reference");
            mergePS.setString(11, icsIntegration.getEssRequestID());
            mergePS.setString(12, icsIntegration.getSchedulePersistedState());
            mergePS.setString(13, icsIntegration.getScheduleStartTime());
            mergePS.setString(14, icsIntegration.getScheduleEndTime());
            mergePS.setString(15, icsIntegration.getAssociateState() != null ? icsIntegration.getAssociateState().toString() : null);
            // The statement writes exactly one row for a given schedule and integration pair,
            // because the ON clause matches on both keys.
            mergePS.executeUpdate();
        }
        catch(SQLException e)
        {
            // Only SQLException is caught here; a null icsIntegration causes an unchecked
            // NullPointerException that leaves the method unwrapped.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        finally
        {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, mergePS, null);
        }
    }

    /**
     * Deletes Schedule Integration associations (ESS request ID, schedule state, schedule start time, schedule end time, associate state)
     * @param connection
     * @param scheduleResourceID
     * @param integrationResourceID
     * @throws ICSAbstractionException
     */
    public void deleteIntegrationAssociation(Connection connection, String scheduleResourceID, String integrationResourceID) throws ICSAbstractionException
    {
        PreparedStatement deletePS = null;
        try
        {
            // Matches on ID and NAME only, without a RESOURCE_TYPE filter, so any artifact row of
            // this schedule whose NAME equals the integration ID is removed.
            deletePS = connection.prepareStatement("DELETE FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID= ? AND NAME = ?");
            deletePS.setString(1, scheduleResourceID);
            deletePS.setString(2, integrationResourceID);
            deletePS.executeUpdate();
        }
        catch(SQLException e)
        {
            // A delete that matches no rows is not an error; executeUpdate simply returns zero and
            // the method completes normally.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        finally
        {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, null);
        }
    }
}
