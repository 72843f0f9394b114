/*
 * Stores and reads Litmus recordings of an integration flow in the ICS_RECORDING table through
 * JDBC, along with the flow's recording-mode flag and running test file, which live in
 * ICS_RESOURCE. Each method that touches the database turns the flow code and version into a
 * resource ID with ICSJDBCHelperUtils.getResourceID and binds that ID into its statements. Most
 * methods take their own connection from ICSJDBCUtils and close it in a finally block;
 * importRecordings instead works on a connection the caller passes in and leaves that connection
 * open. Generic columns carry the recording fields: FIELD1_FUTURE_USE holds the description,
 * PAYLOAD the composite test file, FIELD5_FUTURE_USE the BPEL test file, FIELD2_FUTURE_USE the
 * last playback status, PART_NAME the display name and OPERATION the recording state. Failures
 * surface as ICSAbstractionException, and a few methods rethrow such errors unchanged, logging
 * them as severe only when they are not validation errors.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManager;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.soa.management.facade.tst.TestCaseResult;
import oracle.soa.management.facade.tst.TestRunResults;
import oracle.soa.management.facade.tst.TestSuiteResult;

import org.codehaus.jettison.json.JSONObject;

/**
 * Helper Methods for JDBC Litmus Operations
 */
public class ICSJDBCLitmusHelper {

    /**
     * Get all recordings of an Integration Flow
     * @param flowCode
     * @param flowVersion
     * @return List<ICSLitmusRecord>
     * @throws ICSAbstractionException
     */
    public static List<ICSLitmusRecord> getAllRecordings(String flowCode, String flowVersion) throws ICSAbstractionException {
        
        List<ICSLitmusRecord> litmusRecordList = new ArrayList<ICSLitmusRecord>();
        ICSLitmusRecord litmusRecord = null;
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        try{
            
            connection = ICSJDBCUtils.getDBConnection();
            // Rows whose FIELD3_FUTURE_USE is 'Submission' are left out. The IS NULL branch is
            // needed because in SQL a NULL compared with != is unknown, so without it every row
            // with no value there would be dropped. Newest rows come first.
            preparedStatement = connection.prepareStatement("SELECT RECORD_UNIQUE_ID,PAYLOAD, REFERENCE_NAME,OPERATION, PART_NAME,RECORD_TYPE,CREATED_DATETIME, FIELD1_FUTURE_USE, PAYLOAD, FIELD5_FUTURE_USE, FIELD2_FUTURE_USE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND (FIELD3_FUTURE_USE IS NULL OR FIELD3_FUTURE_USE != 'Submission')ORDER BY CREATED_DATETIME DESC");
            
            // The resource ID is built for the ICS_ProjectV2 type, the same type every method here
            // passes, so rows written by one method are found by the others.
            preparedStatement.setString(1, ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString()));
            resultSet = preparedStatement.executeQuery();
            
            while(resultSet.next()){
                
                // A new record is built for each row, so the list holds one separate object per
                // matching recording.
                litmusRecord = new ICSLitmusRecord();
                litmusRecord.setTestCaseName(resultSet.getString("RECORD_UNIQUE_ID"));
                litmusRecord.setIcsVersion(resultSet.getString("REFERENCE_NAME"));
                litmusRecord.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
                litmusRecord.setDeploymentState(resultSet.getString("OPERATION"));
                litmusRecord.setDescription(resultSet.getString("FIELD1_FUTURE_USE"));
                litmusRecord.setCompositeTestFile(resultSet.getString("PAYLOAD"));
                litmusRecord.setBpelTestFile(resultSet.getString("FIELD5_FUTURE_USE"));
                // Code and version are copied from the arguments rather than read from the row,
                // since the row keeps only the resource ID derived from them.
                litmusRecord.setCode(flowCode);
                litmusRecord.setVersion(flowVersion);
                litmusRecord.setTestCaseResultStatus(resultSet.getString("FIELD2_FUTURE_USE"));
                litmusRecord.setDisplayTestName(resultSet.getString("PART_NAME"));
                litmusRecord.setTrackingField(resultSet.getString("RECORD_TYPE"));
                litmusRecordList.add(litmusRecord);
            }
        }catch (Exception e) {
            // Any failure, including one from getResourceID or getDBConnection, is logged and
            // wrapped, so no partial list is ever returned.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            throw new ICSAbstractionException(e);
        }finally{
            // Runs on success and on failure, so the connection is handed back even when the query
            // throws.
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        
        // With no matching rows the result is an empty list, not null.
        return litmusRecordList;
    }
    
    /**
     * Get Particular recording of an Integration Flow by Recording Id
     * @param flowCode
     * @param flowVersion
     * @param testCaseName
     * @return ICSLitmusRecord
     * @throws ICSAbstractionException
     */
    public static ICSLitmusRecord getRecording(String flowCode, String flowVersion, String testCaseName) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ICSLitmusRecord litmusRecord = null;

        try{
            connection = ICSJDBCUtils.getDBConnection();
            // Unlike getAllRecordings, this lookup has no Submission filter, so a Submission row
            // with a matching RECORD_UNIQUE_ID is returned too.
            preparedStatement = connection.prepareStatement("SELECT PAYLOAD, REFERENCE_NAME,OPERATION, PART_NAME,RECORD_TYPE,CREATED_DATETIME, FIELD1_FUTURE_USE, PAYLOAD, FIELD5_FUTURE_USE, FIELD2_FUTURE_USE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID = ? ");
       
            preparedStatement.setString(1, ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString()));
            preparedStatement.setString(2, testCaseName);
            resultSet = preparedStatement.executeQuery();
            
            // The record is created before the loop, so callers always get an object. If no row
            // matches, every field stays null, the test case name included, and callers must test
            // a field rather than the reference.
            litmusRecord = new ICSLitmusRecord();
            // If several rows shared the ID, each pass overwrites the fields and the values of the
            // last row read remain.
            while(resultSet.next()){
                
                // The name comes from the argument, which by the WHERE clause equals the matched
                // row's RECORD_UNIQUE_ID.
                litmusRecord.setTestCaseName(testCaseName);
                litmusRecord.setIcsVersion(resultSet.getString("REFERENCE_NAME"));
                litmusRecord.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
                litmusRecord.setDeploymentState(resultSet.getString("OPERATION"));
                litmusRecord.setDescription(resultSet.getString("FIELD1_FUTURE_USE"));
                litmusRecord.setCompositeTestFile(resultSet.getString("PAYLOAD"));
                litmusRecord.setBpelTestFile(resultSet.getString("FIELD5_FUTURE_USE"));
                litmusRecord.setCode(flowCode);
                litmusRecord.setVersion(flowVersion);
                litmusRecord.setTestCaseResultStatus(resultSet.getString("FIELD2_FUTURE_USE"));
                litmusRecord.setDisplayTestName(resultSet.getString("PART_NAME"));
                litmusRecord.setTrackingField(resultSet.getString("RECORD_TYPE"));
            }
        }catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
            throw new ICSAbstractionException(e);
        }finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        
        return litmusRecord;
    }
    
    /**
     * To check for the existence of recordings
     * @param flowCode
     * @param flowVersion
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean hasRecordings(String flowCode, String flowVersion) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        try{
            
            // The resource ID is resolved before a connection is taken, so a failure here opens
            // nothing.
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();
            // Counts every row of the flow, Submission rows included. So this can return true
            // while getAllRecordings returns an empty list, when all rows are Submissions.
            preparedStatement = connection.prepareStatement("SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ?");
            
            preparedStatement.setString(1, resourceId);
            resultSet = preparedStatement.executeQuery();
            // COUNT yields one row, so the fallback false at the end is reached only if the driver
            // returns no row.
            if(resultSet.next()){
                
                int resourceCount = resultSet.getInt("ROWCOUNT");
                // The log joins code and version with no separator: code ORDERS and version
                // 01.00.0000 print as ORDERS01.00.0000.
                if(resourceCount <= 0) {
                    
                    Diag.ABSTRACTION_API.info("No recordings available for : " + flowCode + flowVersion);
                    return false;
                } 
                else {
                    return true;
                }
            }
        }catch (Exception e) {
            
            Diag.ABSTRACTION_API.severe("Exception while checking hasRecordings", e);
            throw new ICSAbstractionException(e);
        }finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        
        return false;
    }

    /**
     * To get the availability of any recording with Recording Id
     * @param flowCode
     * @param flowVersion
     * @param recordId
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean hasRecordingWithRecordingId(String flowCode, String flowVersion, String recordId) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        try {
            
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();
            // Matches on both the resource ID and the record ID, so an ID that exists only under
            // another flow or version counts as absent.
            preparedStatement = connection.prepareStatement("SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? and RECORD_UNIQUE_ID = ?");
            
            preparedStatement.setString(1, resourceId);
            preparedStatement.setString(2, recordId);
            resultSet = preparedStatement.executeQuery();
            
            if(resultSet.next()){
                
                int resourceCount = resultSet.getInt("ROWCOUNT");
                if(resourceCount <= 0){
                    
                    Diag.ABSTRACTION_API.info("No recordings with Record ID " + recordId + " is available for : " + flowCode + "|" + flowVersion);
                    return false;
                } 
                else{
                    
                    return true;
                }
            }
        }catch (Exception e) {
            
            Diag.ABSTRACTION_API.severe("Exception while checking has Recording With RecordingId", e);
            throw new ICSAbstractionException(e);
        }finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        
        return false;
    }
    
    /**
     * To get the availability of any new recordings
     * @param flowCode
     * @param flowVersion
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean hasNewRecordings(String flowCode, String flowVersion) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        try {
            
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();
            // A recording counts as new when its OPERATION differs from DEPLOYED. Rows whose
            // OPERATION is NULL are not counted, because NULL != ? is unknown in SQL rather than
            // true.
            preparedStatement = connection.prepareStatement("SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND OPERATION != ?");
            
            preparedStatement.setString(1, resourceId);
            // The enum's toString gives the text compared here, which is the same form
            // updateRecordingState writes.
            preparedStatement.setString(2, ICSLitmusManager.RecordingStates.DEPLOYED.toString());
            resultSet = preparedStatement.executeQuery();
            
            if(resultSet.next()){
                
                int resourceCount = resultSet.getInt("ROWCOUNT");
                if(resourceCount <= 0){
                    
                    Diag.ABSTRACTION_API.info("No new recordings available for : " + flowCode + flowVersion);
                    return false;
                }
                else {
                    return true;
                }
            }
        }catch (Exception e) {
            
            Diag.ABSTRACTION_API.severe("Exception while checking hasNewRecordings", e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        
        return false;
    }

    /**
     * Update the state of all recordings of a flow
     * @param flowCode
     * @param flowVersion
     * @param recordingState
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean updateRecordingState(String flowCode, String flowVersion, ICSLitmusManager.RecordingStates recordingState) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement updatePS = null;
        
        try {
            
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();
            // Sets the state of every row of the flow in one statement, Submission rows included;
            // there is no filter for a single recording.
            updatePS = connection.prepareStatement("UPDATE ICS_RECORDING SET OPERATION = ? WHERE ICS_RESOURCE_ID = ? ");
            
            // recordingState must not be null; a null value makes toString throw, and the catch
            // below wraps that.
            updatePS.setString(1, recordingState.toString());
            updatePS.setString(2, resourceId);
            
            // Returns true when at least one row changed. A flow with no recordings gives 0 and so
            // false, not an error.
            int rowCount = updatePS.executeUpdate();
            if(rowCount <= 0) {
                return false;
            }
            else {
                return true;
            }
        }catch (Exception e) {
            
            Diag.ABSTRACTION_API.severe("Exception while updating recording state", e);
            throw new ICSAbstractionException(e);
        }finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
    }
    
    /**
     * To update the recording name and recording description    
     * @param litmusRecord
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean updateLitmusRecordingsOfFlow(ICSLitmusRecord litmusRecord) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement updatePS = null;
        ResultSet resultSet = null;
        
        try {
            
            // A null record gives false rather than an exception.
            if(null == litmusRecord) {
                return false;
            }
            
            // Validation runs before any database access, so a bad name or description fails
            // without opening a connection.
            validateRecordingForUpdate(litmusRecord);
            
            // This existence check opens and closes its own connection, separate from the one
            // taken below. A missing recording ends in a VALIDATION-classified error.
            if(!hasRecordingWithRecordingId(litmusRecord.getCode(), litmusRecord.getVersion(), litmusRecord.getTestCaseName())){

                Diag.ABSTRACTION_API.warning("No recordings with Record ID " + litmusRecord.getTestCaseName() + " is available for : " + litmusRecord.getCode() + "|" + litmusRecord.getVersion());
                throw new ICSAbstractionException(AbstractionAPIMessageKeys.NO_RECORDING_ERRROR).classify(ICSExceptionType.VALIDATION);
            }
            
            connection = ICSJDBCUtils.getDBConnection();
            String resourceId = ICSJDBCHelperUtils.getResourceID(litmusRecord.getCode(), litmusRecord.getVersion(), ResourceTypes.ICS_ProjectV2.toString());
            // Looks for another recording of the same flow that already uses the requested display
            // name. The RECORD_UNIQUE_ID != ? term excludes the record itself, so saving a
            // recording under its current name finds 0 and goes ahead. Choosing a name held by a
            // different recording finds 1 and throws.
            updatePS = connection.prepareStatement("SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE PART_NAME = ? and ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID != ?");
            updatePS.setString(1, litmusRecord.getDisplayTestName());
            updatePS.setString(2, resourceId);
            updatePS.setString(3, litmusRecord.getTestCaseName());
            int count=0;
            resultSet = updatePS.executeQuery();
            if(resultSet.next()) {
                
                count = resultSet.getInt("ROWCOUNT");
                // This duplicate-name error is not classified as VALIDATION, unlike the
                // missing-recording error above.
                if(count > 0) {
                    
                    Diag.ABSTRACTION_API.severe("Record Name:"+litmusRecord.getDisplayTestName()+" is already present for this Integration Flow");
                    throw new ICSAbstractionException("Record Name:"+litmusRecord.getDisplayTestName()+" is already present for this Integration Flow");
                }
            }
            // Only the result set and the first statement are closed here; the connection stays
            // open for the update. Setting resultSet to null keeps the finally block from closing
            // it again, and that block closes the UPDATE statement that replaces updatePS.
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, updatePS, null);
            resultSet = null;
            updatePS =  connection.prepareStatement("UPDATE ICS_RECORDING SET FIELD1_FUTURE_USE = ?, PART_NAME = ? WHERE ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID = ?");
            
            // Description and display name are written together. A null description passes
            // validation and is bound as given.
            updatePS.setString(1, litmusRecord.getDescription());
            updatePS.setString(2,litmusRecord.getDisplayTestName());
            updatePS.setString(3, resourceId);
            updatePS.setString(4, litmusRecord.getTestCaseName());
            
            // count is reused for the number of updated rows. A recording removed between the
            // existence check and this update gives 0 and so false.
            count = updatePS.executeUpdate();
            if(count <= 0) {
                return false;
            }
            else {
                return true;
            }
        } catch(ICSAbstractionException e){
            // Errors raised by this method or its helpers are rethrown unchanged, keeping their
            // classification. Only those that ICSUtils.isValidationException rejects are logged as
            // severe.
            if(!ICSUtils.isValidationException(e))
              Diag.ABSTRACTION_API.severe("Exception while updating recording name and description:"+ICSUtils.getStackTrace(e));
            throw e;
        }catch (Exception e) {
            
            // Any other failure, such as an SQLException, is logged with its stack trace and
            // wrapped.
            Diag.ABSTRACTION_API.severe("Exception while updating recording name and description:"+ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        }finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, updatePS, connection);
        }
    }

    /**
     * To delete the recordings of a flow
     * @param flowCode
     * @param flowVersion
     * @param names
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean deleteLitmusRecording(String flowCode, String flowVersion, Set<String> names) throws ICSAbstractionException {
        
        PreparedStatement deletePS = null;
        Connection connection = null;
        
        try {
            // A null or empty set gives false before any connection is taken.
            if(null == names || names.size() <= 0) {
                return false;
            }
            
            connection = ICSJDBCUtils.getDBConnection();
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            // One prepared DELETE is reused for every name, with each name's parameters queued by
            // addBatch.
            deletePS = connection.prepareStatement("DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID = ?");
            
            for(String name : names){
                
                // Each name is checked on its own connection before it joins the batch. The batch
                // runs only after the loop, so for the set {A, B} with B unknown, the method
                // throws before executeBatch and nothing is deleted, A included.
                if(!hasRecordingWithRecordingId(flowCode, flowVersion, name)){

                    Diag.ABSTRACTION_API.warning("No recordings with Record ID " + name + " is available for : " + flowCode + "|" + flowVersion);
                    throw new ICSAbstractionException(AbstractionAPIMessageKeys.NO_RECORDING_ERRROR).classify(ICSExceptionType.VALIDATION);
                }
                // Both parameters are bound before addBatch, which queues the current values as
                // one DELETE.
                deletePS.setString(1, resourceId);
                deletePS.setString(2, name);
                deletePS.addBatch();
            }

            // The array has one entry per queued statement, so its length is the number of names,
            // not the number of rows removed. A non-empty set that passed every check therefore
            // yields true.
            int count[] = deletePS.executeBatch();
            if(count.length <= 0) {
                return false;
            } 
            else {
                return true;
            }
        } catch(ICSAbstractionException e){
            // As in updateLitmusRecordingsOfFlow, an ICSAbstractionException passes through
            // unchanged and is logged as severe only when it is not a validation error.
            if(!ICSUtils.isValidationException(e))
              Diag.ABSTRACTION_API.severe("Exception while deleting recording :"+ICSUtils.getStackTrace(e));
            throw e;
        } catch (Exception e) {
            
            Diag.ABSTRACTION_API.severe("Exception while deleting recording :",e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, connection);
        }
    }

    /**
     * To record payload in DB
     * @param flowCode
     * @param flowVersion
     * @param recordDataMap
     * @throws ICSAbstractionException
     */
    public static void recordPayloadToDB(String flowCode, String flowVersion, Map<String, String> recordDataMap) throws ICSAbstractionException {

        Connection connection = null;
        PreparedStatement createPreparedStatement = null;

        try {
            connection = ICSJDBCUtils.getDBConnection();
    
            // Writes one recording row from the map. This insert does not set the description,
            // BPEL file or status columns.
            createPreparedStatement = connection.prepareStatement("INSERT INTO ICS_RECORDING(ICS_RESOURCE_ID,RECORD_UNIQUE_ID,PAYLOAD, REFERENCE_NAME,RECORD_TYPE,CREATED_DATETIME, OPERATION, PART_NAME) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
            createPreparedStatement.setString(1, ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString()));
            // The map is read for the keys testCaseName, payload, serviceOrReferenceName, type and
            // operation. A missing key yields null, and a null payload makes the StringReader
            // constructor throw a NullPointerException, which is wrapped below.
            createPreparedStatement.setString(2, recordDataMap.get("testCaseName"));
            // The payload is streamed into the column through a Reader rather than bound as a
            // string.
            createPreparedStatement.setClob(3, new StringReader(recordDataMap.get("payload")));
            createPreparedStatement.setString(4, recordDataMap.get("serviceOrReferenceName"));
            createPreparedStatement.setString(5, recordDataMap.get("type"));
            // The creation time is the current clock of this process, and getAllRecordings sorts
            // by this column.
            createPreparedStatement.setTimestamp(6, new Timestamp(new Date().getTime()));
            createPreparedStatement.setString(7, recordDataMap.get("operation"));
            // The default display name follows the same RecordName_ pattern as the other inserts:
            // testCaseName T1 gives RecordName_T1, and a missing name gives RecordName_null.
            createPreparedStatement.setString(8, "RecordName_" + recordDataMap.get("testCaseName"));
            createPreparedStatement.executeUpdate();

        }  catch (Exception e) {
            // Unlike most methods here, failures are wrapped without being logged.
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPreparedStatement, connection);
        }
    }

    /**
     * To persist composite test artifacts of a particular recording
     * @param flowCode
     * @param flowVersion
     * @param testCaseName
     * @param compositeFilePath
     * @param bpelFilePath
     * @param trackingField
     * @throws ICSAbstractionException
     */
    public static void persistCompositeTestArtifactsOfRecording(String flowCode, String flowVersion, 
            String testCaseName, String compositeFilePath, String bpelFilePath, String trackingField) throws ICSAbstractionException {

        Connection connection = null;
        PreparedStatement createPreparedStatement = null;
        PreparedStatement deletePreparedStatement = null;

        try {
          
            connection = ICSJDBCUtils.getDBConnection();
            // Auto-commit is turned off so the pruning DELETE and the INSERT below are committed
            // together, or rolled back together on failure.
            connection.setAutoCommit(Boolean.FALSE);
            createPreparedStatement = connection.prepareStatement("INSERT INTO ICS_RECORDING (ICS_RESOURCE_ID, RECORD_UNIQUE_ID, REFERENCE_NAME, CREATED_DATETIME, OPERATION, FIELD1_FUTURE_USE, PAYLOAD, FIELD5_FUTURE_USE, RECORD_TYPE, FIELD2_FUTURE_USE, PART_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // Keeps the 11 newest rows of the flow and deletes the rest. The inner query orders by
            // CREATED_DATETIME descending, and ROWNUM < 12 then takes its first 11 rows. With 15
            // rows, the 4 oldest are deleted, and after the insert the flow holds 12. Submission
            // rows count toward the 11 and can be deleted like any other row.
            deletePreparedStatement = connection.prepareStatement("DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? and ROWID not in (SELECT ROWID FROM ( SELECT ROWID FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? order by created_datetime DESC) WHERE rownum < 12 )");
         
            // The same resource ID is bound twice, once for the outer DELETE and once for the
            // subquery.
            deletePreparedStatement.setString(1, ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString()));
            deletePreparedStatement.setString(2, ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString()));
            // Pruning runs before the insert, so the new row is never among the rows deleted.
            deletePreparedStatement.executeUpdate();

            createPreparedStatement.setString(1, ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString()));
            createPreparedStatement.setString(2, testCaseName);
            // REFERENCE_NAME receives the running ICS version, not a value from the caller, and
            // getAllRecordings reads it back as the record's ICS version.
            createPreparedStatement.setString(3, ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5));
            createPreparedStatement.setTimestamp(4, new Timestamp(new Date().getTime()));
            createPreparedStatement.setString(5, ICSLitmusManager.RecordingStates.READY.toString());
            // The description starts as NULL; updateLitmusRecordingsOfFlow can set it later.
            createPreparedStatement.setString(6, null);
            // Both files are read fully into memory at this point. If either path is missing, the
            // exception arises after the DELETE has already run, and the rollback below undoes the
            // pruning.
            createPreparedStatement.setClob(7, new StringReader(loadArtifactsFromFileSystem(compositeFilePath)));
            createPreparedStatement.setClob(8, new StringReader(loadArtifactsFromFileSystem(bpelFilePath)));
            createPreparedStatement.setString(9, trackingField);
            // The status reads as this placeholder text until updatePlayBackStatus writes a run
            // result into FIELD2_FUTURE_USE.
            createPreparedStatement.setString(10, "No Recent Run Available");
            //default name of recording is RecordName_<testCaseName>
            createPreparedStatement.setString(11, "RecordName_" + testCaseName);
            createPreparedStatement.executeUpdate();   
            // The commit happens only after both statements succeed. Auto-commit is then restored
            // on the connection before it is closed.
            connection.commit();
            connection.setAutoCommit(Boolean.TRUE);
        }catch (Exception e) {
            // Any failure rolls back the uncommitted DELETE and INSERT. A failed rollback is
            // logged, and the original exception is still wrapped and thrown.
            try {
                if (connection != null)
                    connection.rollback();
            } catch (SQLException f) {
                Diag.ABSTRACTION_API.severe("Exception while rollback connection  :", e);
            }
            
            throw new ICSAbstractionException(e);
        } finally {
            
            // The first close call passes a null connection, so only the DELETE statement closes.
            // The second call closes the INSERT statement and the connection.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePreparedStatement, null);
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPreparedStatement, connection);
        }
    }

    /**
     * To read composite test file to persist in DB
     * @param filePath
     * @return file data contents
     * @throws ICSAbstractionException
     */
    private static String loadArtifactsFromFileSystem(String filePath) throws ICSAbstractionException {

        // The whole file ends up in memory as one String.
        StringBuffer fileData = new StringBuffer();
        BufferedReader reader = null;
        // A missing file throws. A read error is logged and thrown as an
        // ICSAbstractionException.
        File compositeFile = new File(filePath);
        if(compositeFile.exists()) {
            
            try {
                
                // FileReader decodes with the platform default charset, so the stored text depends
                // on that setting.
                reader = new BufferedReader(new FileReader(filePath));
                // Reads up to 1024 characters per call and appends only the numRead characters
                // actually filled. So a final short read of 300 characters adds just those 300,
                // not stale data left from the previous pass.
                char[] buf = new char[1024];
                int numRead=0;

                while((numRead=reader.read(buf)) != -1){
                    String readData = String.valueOf(buf, 0, numRead);
                    fileData.append(readData);
                }
            } catch(Exception e) {
                
                Diag.ABSTRACTION_API.severe("Exception while reading the composite files to persist :", e);
                throw new ICSAbstractionException(e);
            }finally {
                
                try{
                    // Close failures are logged and swallowed, so they do not replace the read
                    // result or an earlier exception.
                    reader.close();
                }catch(Exception e) {
                    
                    Diag.ABSTRACTION_API.severe("Exception while clsoing a reader in loadArtifactsFromFileSystem :", e);
                }
            }
        }else {
            throw new ICSAbstractionException("Composite test file not found to persist");
        }
        
        // An existing but empty file gives an empty string, which callers store as it is.
        return fileData.toString();
    }

    /**
     * Builds a JSON summary of one recording from its fields, without reading any database state.
     * instanceId carries the test case name, and ICSVersion carries the value read from
     * REFERENCE_NAME.
     */
    public static JSONObject createMetaDataJson(ICSLitmusRecord litmusRecord) throws Exception {
        
        JSONObject metaDataJson = new JSONObject();
        metaDataJson.put("flowCode", litmusRecord.getCode());
        metaDataJson.put("flowVersion", litmusRecord.getVersion());
        metaDataJson.put("instanceId", litmusRecord.getTestCaseName());
        metaDataJson.put("createdDate", litmusRecord.getCreatedDate());
        metaDataJson.put("trackingField", litmusRecord.getTrackingField());
        // A null description becomes an empty string so the key always has a value. The other
        // fields get no such default and are put as they are.
        if (litmusRecord.getDescription() != null) {
            metaDataJson.put("description", litmusRecord.getDescription());
        } else {
            metaDataJson.put("description", "");
        }
        metaDataJson.put("ICSVersion", litmusRecord.getIcsVersion());

        return metaDataJson;
    }

    /**
     * Inserts one recording on the caller's connection, so the caller controls commit or rollback
     * and must close the connection; only the statement is closed here.
     */
    public static void importRecordings(ICSLitmusRecord record, Connection connection) throws ICSAbstractionException {

        PreparedStatement createPreparedStatement = null;
        
        try {
            
            String resourceId = ICSJDBCHelperUtils.getResourceID(record.getCode(), record.getVersion(), ResourceTypes.ICS_ProjectV2.toString());
            createPreparedStatement = connection.prepareStatement("INSERT INTO ICS_RECORDING (ICS_RESOURCE_ID, RECORD_UNIQUE_ID, REFERENCE_NAME, CREATED_DATETIME, OPERATION, FIELD1_FUTURE_USE, PAYLOAD, FIELD5_FUTURE_USE, RECORD_TYPE, FIELD2_FUTURE_USE, PART_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    
            createPreparedStatement.setString(1, resourceId);
            createPreparedStatement.setString(2, record.getTestCaseName());
            // As in persistCompositeTestArtifactsOfRecording, the stored version is the running
            // ICS version, not record.getIcsVersion().
            createPreparedStatement.setString(3, ICSCommonUtils.getICSVersion(ICSCommonUtils.ICSVersionFormat.WITH_PERIODS_5));
            // The created date must be set. A null date throws here and is wrapped, as does a null
            // composite or BPEL file in the StringReader constructors below.
            createPreparedStatement.setTimestamp(4, new Timestamp(record.getCreatedDate().getTime()));
            createPreparedStatement.setString(5, ICSLitmusManager.RecordingStates.READY.toString());
            // The description comes from the record. The state is reset to READY, the playback
            // status to the placeholder, and the display name to the RecordName_ default rather
            // than the record's own display name.
            createPreparedStatement.setString(6, record.getDescription());
            createPreparedStatement.setClob(7, new StringReader(record.getCompositeTestFile()));
            createPreparedStatement.setClob(8, new StringReader(record.getBpelTestFile()));
            createPreparedStatement.setString(9, record.getTrackingField());
            createPreparedStatement.setString(10, "No Recent Run Available");
            //default name of recording is RecordName_<testCaseName>
            createPreparedStatement.setString(11, "RecordName_" + record.getTestCaseName());
            createPreparedStatement.executeUpdate();   

        } catch (Exception e) {
            // Failures are wrapped without logging.
            throw new ICSAbstractionException(e); 
        }finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPreparedStatement, null);
        }
    }

    /**
     * Update the status of playback test configured recordings into ICS_RECORDING table
     * @param flowCode
     * @param flowVersion
     * @param testCaseNames
     * @param result
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean updatePlayBackStatus(String flowCode, String flowVersion, List<String> testCaseNames, TestRunResults result)
            throws ICSAbstractionException {

        Connection connection = null;
        PreparedStatement updatePS = null;

        try {
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion,
                    ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();

            // One UPDATE statement serves both branches below; each queued entry sets the status
            // of one recording of this flow.
            updatePS = connection
                    .prepareStatement("UPDATE ICS_RECORDING SET FIELD2_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID = ?");

            // update the status of the played back test scenarios from the run results
            if (null != result) {

                // Only the first suite of the run is read. An empty suite list makes get(0) throw,
                // which is logged and wrapped below.
                List<TestSuiteResult> list = result.getTestSuiteResults(); // internal testsuite

                List<TestCaseResult> testCaseResults = list.get(0).getTestResults();

                // For each name, all test results are scanned. Take names T1 and T2 with results
                // testT1 and testT3: only T1 gets a queued update, set to its result status's
                // toString, and T2 keeps its old status.
                for (String testCaseName : testCaseNames) {

                    for (TestCaseResult testCaseResult : testCaseResults) {

                        // A recording's test is named "test" + its name, as the test generator
                        // writes it, so "T1" matches "testT1" but not "testT10". Each match adds
                        // one batched update, and for the same recording the last batched status
                        // is the one that remains.
                        if (testCaseResult.getTestName().equals("test" + testCaseName)) {

                            updatePS.setString(1, testCaseResult.getStatus().toString());
                            updatePS.setString(2, resourceId);
                            updatePS.setString(3, testCaseName);
                            updatePS.addBatch();
                        }
                    }
                }
                // Returns true when at least one entry was queued, whatever the row counts. When
                // no result matches, the empty batch gives a zero-length array and so false.
                int count[] = updatePS.executeBatch();
                if (count.length > 0) {
                    return true;
                } else {
                    return false;
                }
            }

            // no run results: mark all scenarios as failed
            for (String testCaseName : testCaseNames) {

                updatePS.setString(1, "Failed");
                updatePS.setString(2, resourceId);
                updatePS.setString(3, testCaseName);
                updatePS.addBatch();
            }
            // An empty name list queues nothing, so the return is false. Otherwise it is true
            // whether or not the IDs exist, since the array length counts queued entries.
            int count[] = updatePS.executeBatch();
            if (count.length <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

            Diag.ABSTRACTION_API
                    .severe("Exception while updating Playback Status:" + ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
    }
    
    /**
     * Checks the fields updateLitmusRecordingsOfFlow needs before it touches the database. None of
     * these errors is classified as VALIDATION.
     */
    private static void validateRecordingForUpdate(ICSLitmusRecord litmusRecord) throws ICSAbstractionException {

        // The name must start with a letter or underscore and continue with letters, digits,
        // underscores or hyphens. So _rec-1 and Order2 pass, 1rec fails on its first character,
        // and rec name fails on the space.
        String disaplatTestCasePattern = "^[a-zA-Z\\_][a-zA-Z0-9\\_\\-]*$";
        
        if (litmusRecord == null || litmusRecord.getCode() == null || litmusRecord.getDisplayTestName() == null
                || litmusRecord.getVersion() == null || litmusRecord.getTestCaseName() == null) {
            throw new ICSAbstractionException("Flow code, version and testCase name is mandatory");
        }
        Pattern pattern = Pattern.compile(disaplatTestCasePattern);
        Matcher matcher = pattern.matcher(litmusRecord.getDisplayTestName());
        
        boolean validated = matcher.matches();
        // Length is checked along with the pattern, so a 51-character name of valid characters
        // still fails; one message covers both cases.
        if (!validated || (litmusRecord.getDisplayTestName().length() > 50)) {
            throw new ICSAbstractionException("Invalid Record Name. Enter a name using letters (A-Z a-z), numbers (0-9) and special characters ( _ - ). " +
            		"It must begin with a letter or underscore. It cannot be longer than 50 characters.");
        }
        
        // A null description is allowed. A non-null one may hold up to 100 characters of any kind,
        // since no pattern applies.
        if(litmusRecord.getDescription() != null && litmusRecord.getDescription().length() > 100){
            throw new ICSAbstractionException("Invalid Record Desciption. It cannot be longer than 100 characters.");
        }
    }
     /**
      * Enable or disable the Litmus recording mode of a flow
      * @param flowCode
      * @param flowVersion
      * @param litmusFlag
      * @return boolean
      * @throws ICSAbstractionException
      */
    public static boolean updateLitmusFlag(String flowCode, String flowVersion, boolean litmusFlag)
            throws ICSAbstractionException {

        Connection connection = null;
        PreparedStatement updatePS = null;
        ResultSet resultSet = null;
        boolean currentState=false;
        
        try {
            
            connection = ICSJDBCUtils.getDBConnection();
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion,
                    ResourceTypes.ICS_ProjectV2.toString());
            // The flag lives in FIELD7_FUTURE_USE of the flow's ICS_RESOURCE row, not in
            // ICS_RECORDING.
            updatePS = connection.prepareStatement("SELECT FIELD7_FUTURE_USE from ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ");
            updatePS.setString(1, resourceId);
            resultSet = updatePS.executeQuery();
            // If the resource row is missing, the check is skipped, the UPDATE below changes 0
            // rows, and the method returns false.
            if (resultSet.next())
            {
                // Boolean.valueOf returns true only for the text true in any case; NULL or any
                // other text reads as false. So disabling a flow whose column is still NULL throws
                // the already-disabled error.
                currentState=Boolean.valueOf(resultSet.getString(1));
                if(litmusFlag==currentState)
                {
                    Diag.ABSTRACTION_API.warning("Litmus Recording mode is already "+ (litmusFlag?"enabled ":"disabled ") + " for Integration "+flowCode+"|"+flowVersion);
                    throw new ICSAbstractionException("Litmus Recording mode is already "+ (litmusFlag?"enabled ":"disabled ") +
                            " for Integration "+flowCode+"|"+flowVersion).classify(ICSExceptionType.VALIDATION);
                }
            }
            
            // The SELECT's result set and statement are closed, but the connection is kept for the
            // UPDATE. Resetting resultSet stops the finally block from closing it again.
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, updatePS, null);
            resultSet = null;
            updatePS = connection.prepareStatement("UPDATE ICS_RESOURCE SET FIELD7_FUTURE_USE = ? WHERE ICS_RESOURCE_ID = ? ");
            // The flag is stored as the text true or false, the form Boolean.valueOf reads back.
            updatePS.setString(1, String.valueOf(litmusFlag));
            updatePS.setString(2, resourceId);
            int count = updatePS.executeUpdate();

            if (count <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (ICSAbstractionException e) {
            // Rethrown unchanged; only errors that ICSUtils.isValidationException rejects are
            // logged as severe.
            if(!ICSUtils.isValidationException(e))
            Diag.ABSTRACTION_API.severe("Exception while updating Recording mode :"+ ICSUtils.getStackTrace(e));
            throw e;

        } catch (Exception e) {

            Diag.ABSTRACTION_API.severe("Exception while updating Recording mode :"+ ICSUtils.getStackTrace(e));
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, updatePS, connection);
        }
    }
    
    /**
     * To get the availability of Litmus Flag
     * @param flowCode
     * @param flowVersion
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean readLitmusFlag(String flowCode, String flowVersion) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        try {
            
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();
            // Reads the same column that updateLitmusFlag writes.
            preparedStatement = connection.prepareStatement("SELECT FIELD7_FUTURE_USE from ICS_RESOURCE WHERE ICS_RESOURCE_ID = ? ");
            
            preparedStatement.setString(1, resourceId);
            resultSet = preparedStatement.executeQuery();
            if(resultSet.next()){
               
                // Returns false for a NULL or non-true value, and the fallback below also gives
                // false when the resource row is absent.
                return Boolean.valueOf(resultSet.getString(1));
            } 
        } catch (Exception e) {

            Diag.ABSTRACTION_API.severe("Exception while checking hasNewRecordings", e);
            throw new ICSAbstractionException(e);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }

        return Boolean.FALSE;
    }

    /**
     * Puts the two values, as given, under the keys emailId and description. Nothing is validated
     * or stored.
     */
    public static JSONObject createSubmissionJson(String emailId, String description) throws Exception {
        JSONObject metaDataJson = new JSONObject();
        metaDataJson.put("emailId", emailId);
        metaDataJson.put("description", description);
        return metaDataJson;
    }
    
    /**
     * To get the currently running test file
     * @param flowCode
     * @param flowVersion
     * @return name of the running test file, or null if none
     * @throws ICSAbstractionException
     */
    public static String getRunningTestFile(String flowCode, String flowVersion) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        try {
            
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();
            // The query text comes from ICSJDBCLitmusQueries. It must take the resource ID as its
            // only parameter and return the file name as its first column.
            preparedStatement = connection.prepareStatement(ICSJDBCLitmusQueries.readRunningLitmusTest);
            
            preparedStatement.setString(1, resourceId);
            resultSet = preparedStatement.executeQuery();
            // Only the first row is read.
            if(resultSet.next()){
                String testFileName = resultSet.getString(1);
                // A value counts only if it is non-empty and ends in .xml, matched
                // case-sensitively. So suite1.xml is returned, while suite1.XML or an empty value
                // gives null, the same result as no row at all.
                if(testFileName != null && testFileName.length() > 0 && testFileName.endsWith(".xml"))
                    return testFileName;
            }
        }catch (Exception e) {
            
            Diag.ABSTRACTION_API.severe("Exception while executing getRunningTestFile", e);
            throw new ICSAbstractionException(e);
        }finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        
        return null;
    }
    
    /**
     * Update the currently running test file of a flow
     * @param flowCode
     * @param flowVersion
     * @param testFileName
     * @return boolean
     * @throws ICSAbstractionException
     */
    public static boolean updateRunningTestFile(String flowCode, String flowVersion, String testFileName) throws ICSAbstractionException {
        
        Connection connection = null;
        PreparedStatement updatePS = null;
        
        try {
            
            String resourceId = ICSJDBCHelperUtils.getResourceID(flowCode, flowVersion, ResourceTypes.ICS_ProjectV2.toString());
            connection = ICSJDBCUtils.getDBConnection();
            // The query from ICSJDBCLitmusQueries must take the file name first and the resource
            // ID second, matching the binds below.
            updatePS = connection.prepareStatement(ICSJDBCLitmusQueries.updateRunningLitmusTest);
            
            // A null file name is bound as given; getRunningTestFile then reports no running test.
            updatePS.setString(1, testFileName);
            updatePS.setString(2, resourceId);
            
            // Returns true when at least one row changed. A flow with no matching row gives false,
            // not an error.
            int rowCount = updatePS.executeUpdate();
            
            if(rowCount <= 0) {
                return false;
            }
            else {
                return true;
            }
        }catch (Exception e) {
            
            Diag.ABSTRACTION_API.severe("Exception while updating recording state", e);
            throw new ICSAbstractionException(e);
        }finally{
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
    }

}
