package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.soa.management.facade.tst.TestRunResults;

/**
 * Manages litmus recordings and test runs. Most calls identify a flow by its id plus version, and
 * every operation reports failure as ICSAbstractionException.
 */
public interface ICSLitmusManager {

    /**
     * States passed to updateRecordingState. hasNewRecordings reports recordings against these
     * same two states.
     */
    enum RecordingStates {
        DEPLOYED, READY;

        @Override
        public String toString() {
            // Returns the constant name unchanged, so READY prints as "READY" and round-trips
            // through valueOf.
            String type = super.toString();
            return type;
        }
    }

    public static final String LITMUS_IDENTIFIER = "_ORCL_LTPB";

    public static final String TRIGGER_REQUEST = "trigger_request";
    public static final String INVOKE_REQUEST = "invoke_request";
    public static final String INVOKE_RESPONSE = "invoke_response";
    public static final String INVOKE_FAULT = "invoke_fault";
    public static final String TRIGGER_RESPONSE = "trigger_response";

    /**
     * Invokes a litmus test associated to a flow or flow version.
     * @param flowId
     * @param flowVersion
     * @param testDetails
     * @param retry
     * @throws ICSAbstractionException
     */
    public TestRunResults invokeLitmusTest(String flowId, String flowVersion,
                                List<String> testDetails, boolean retry)
        throws ICSAbstractionException;

    /**
     * Gets all recordings associated to a flow or flow version
     * @param flowId
     * @param flowVersion
     * @return List<ICSLitmusRecord>
     * @throws ICSAbstractionException
     */
    public List<ICSLitmusRecord> getAllRecordings(String flowId,
                                                            String flowVersion)
        throws ICSAbstractionException;

    /**
     * Gets a recording associated to a flow
     * @param flowId
     * @param flowVersion
     * @param recordingId
     * @return ICSLitmusRecord
     * @throws ICSAbstractionException
     */
    public ICSLitmusRecord getRecording(String flowId, String flowVersion,
                                           String recordingId) throws ICSAbstractionException;

    /**
     * Whether the flow has any recordings
     * @param flowId
     * @param flowVersion
     * @return
     * @throws ICSAbstractionException
     */
    public boolean hasRecordings(String flowId, String flowVersion) throws ICSAbstractionException;

    /**
     * Gets status of all recordings for a flow
     * as to whether they are in DEPLOYED or READY state
     * @param flowId
     * @param flowVersion
     * @return
     * @throws ICSAbstractionException
     */
    public boolean hasNewRecordings(String flowId, String flowVersion) throws ICSAbstractionException;

    /**
     * sets all the latest recordings to status
     * return true if at least one recording has a different
     * value than status
     * @param flowId
     * @param flowVersion
     * @param status
     * @return
     * @throws ICSAbstractionException
     */
    public boolean updateRecordingState(String flowId, String flowVersion,
                                      RecordingStates status) throws ICSAbstractionException;


    /**
     * Update the testName and comment for recordingName
     * @param recording
     * @return false if it was not able to update the recordings
     * @throws ICSAbstractionException
     */
    public boolean updateLitmusRecordingsOfFlow(ICSLitmusRecord recording) throws ICSAbstractionException;

    /**
     * to delete the recordings in bulk
     * @param flowId
     * @param flowVersion
     * @param delete
     * @return
     * @throws ICSAbstractionException
     */
    public boolean deleteLitmusRecording(String flowId, String flowVersion, Set<String> delete)
        throws ICSAbstractionException;

    /**
     * to get the instance results of the flow with specific instance id
     * @param instanceId
     * @param flowId
     * @param flowVersion
     * @return List<TestRunResults>
     * @throws ICSAbstractionException
     */
    public List<TestRunResults> getInstanceResults(Long instanceId, String flowId, String flowVersion) throws ICSAbstractionException;

    /**
     * to get the assertion details
     * @param assertionDetails
     * @return
     * @throws ICSAbstractionException
     */
    public ICSAssertion getAssertionDetails(String assertionDetails) throws ICSAbstractionException;

    /**
     * Update the litmus flag for the flow
     * @param flowId
     * @param flowVersion
     * @param litmusFlag
     * @return
     * @throws ICSAbstractionException
     */
    public boolean updateLitmusFlag(String flowId, String flowVersion, boolean litmusFlag) throws ICSAbstractionException;

    /**
     * Read the litmus flag for the flow
     * @param flowId
     * @param flowVersion
     * @return
     * @throws ICSAbstractionException
     */
    public boolean readLitmusFlag(String flowId, String flowVersion) throws ICSAbstractionException;

    /**
     * Check for recording presence by its recording ID
     * @param flowId
     * @param flowVersion
     * @param recordingId
     * @return
     * @throws ICSAbstractionException
     */
    public boolean hasRecordingWithRecordingId(String flowId, String flowVersion, String recordingId)
        throws ICSAbstractionException;

    /**
     * Submits the recordings of a flow
     * @param flowId
     * @param flowVersion
     * @param iapName
     * @param parkingLotServer
     * @param userName
     * @return
     * @throws ICSAbstractionException
     */
    public String submitRecordings(String flowId, String flowVersion, String iapName, String parkingLotServer,
                                   String userName)
        throws ICSAbstractionException;

    /**
     * Reads the test currently running for the flow version; the returned string's format is set
     * by the implementation.
     */
    public String readRunningTest(String flowId, String flowVersion) throws ICSAbstractionException;

    /**
     * Record the payloads for a Litmus test
     * @param flowId
     * @param flowVersion
     * @param trackingIdToLabelPayloadMap
     * @throws ICSAbstractionException
     */
    public void recordPayload(String flowId, String flowVersion, Map<String, String> trackingIdToLabelPayloadMap)
        throws ICSAbstractionException;

    /**
     * Takes an integration id and version id rather than flow id and flow version, and counts
     * submissions for that major version.
     */
    public int getSubmissionCountForTheIntegrationMajorVersion(String integrationId, String verId)
        throws ICSAbstractionException;

}
