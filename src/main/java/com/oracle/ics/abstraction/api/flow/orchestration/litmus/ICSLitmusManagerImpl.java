/*
 * Manages Litmus recording and playback for integration flows. recordPayloadToFileSystem appends
 * one JSON object per captured message to a per-test-case file under the temp Litmus folder.
 * generateCompositeTestArtifacts reads that file back into an ICSLitmusRecord, generates composite
 * and BPEL test files, stores them through ICSJDBCLitmusHelper and deletes the directory.
 * invokeLitmusTest redeploys the Litmus composite when new recordings exist, then runs its test
 * cases through the SOA management Locator. A running-test marker kept in the database allows one
 * playback per flow version, and it is cleared to empty when a run ends. Most remaining methods
 * delegate directly to the JDBC helper.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.generator.composite.ICSCompositeTestGenerator;
import com.oracle.ics.abstraction.api.operation.ActivationParameters;
import com.oracle.ics.abstraction.api.operation.ICSOperationManager;
import com.oracle.ics.abstraction.api.operation.ICSOperationManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCLitmusHelper;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.icsproject.jaxb.ModelEnumType;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.ICSStorageHandler;
import oracle.soa.management.facade.Locator;
import oracle.soa.management.facade.LocatorFactory;
import oracle.soa.management.facade.tst.TestCase;
import oracle.soa.management.facade.tst.TestRunResults;
import oracle.soa.management.facade.tst.TestSuite;
import oracle.soa.management.util.TestRunFilter;
import oracle.soa.management.util.TestRunOptions;
import oracle.soa.management.util.TestSuiteFilter;

import org.codehaus.jettison.json.JSONObject;

public class ICSLitmusManagerImpl implements ICSLitmusManager {

  /**
   * 1024 * 1024 * 256 = 268,435,456 bytes (256 MB). The limit is checked against a recording
   * file's length before appending a message and again before reading the file back.
   */
  private static final long MAXIMUM_PAYLOAD_FILE_SIZE = 1024 * 1024 * 256;

  public ICSLitmusManagerImpl() {

  }

  /**
   * Only the first entry of testCaseNames is used for the running-test marker and for the
   * recording-ID check, so an empty list fails at get(0). The marker is set only when the adapter
   * feature is enabled, but it is cleared on the later exit paths either way.
   */
  @Override
  public TestRunResults invokeLitmusTest(String flowCode, String flowVersion,
                                         List<String> testCaseNames, boolean isRunAllRecordings)
    throws ICSAbstractionException {

    // A non-null running-test file means a playback for this flow version is already in progress.
    // Otherwise the marker is written as "test" plus the first name, e.g. "test12.xml", to block
    // concurrent runs.
    if (ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled()) {
      String runningTestFile = ICSJDBCLitmusHelper.getRunningTestFile(flowCode, flowVersion);
      if (runningTestFile != null) {
        throw new ICSAbstractionException("Only one playback is allowed at a time. Please try later.");
      } else {
        ICSJDBCLitmusHelper.updateRunningTestFile(flowCode, flowVersion, "test"
          + testCaseNames.get(0) + ".xml");
      }
    }

    // The composite is redeployed first so that it contains test cases for the new recordings. On
    // failure the marker is cleared before rethrowing, so later playbacks are not blocked.
    try {
      if (hasNewRecordings(flowCode, flowVersion)) {
        //Redeploy the composite
        activateLitmusProject(flowCode, flowVersion);
      }
    } catch (ICSAbstractionException | RuntimeException e) {
      ICSJDBCLitmusHelper.updateRunningTestFile(flowCode, flowVersion, "");
      throw e;
    }

    // For flow "ABC" at version "01.00.0000" this gives "<partition>/ABC_ORCL_LTPB!01.00.0000", in
    // the partition activation deploys to. The suffix must match the code set on the generated
    // record in createLitmusRecordFromJson.
    String compositeDN =
      ICSUtils.getPartition() + flowCode + "_ORCL_LTPB" + "!" + flowVersion;

    // The run name embeds the composite DN, e.g. "LitmusRun_<partition>/ABC_ORCL_LTPB!01.00.0000".
    TestRunOptions to = new TestRunOptions();
    to.setTimeout(300);
    to.setTestRunName("LitmusRun_" + compositeDN);

    // create a test suite filter
    TestSuiteFilter testFilter = new TestSuiteFilter();
    // Only suites named "Litmus" are fetched, and the first one returned is the one that runs.
    testFilter.addSuiteName("Litmus");

    // setup access to soa infra for locator
    Hashtable jndiProp = new Hashtable();
    UrlUtil urlUtil = new UrlUtil();
    // The locator reaches soa-infra over t3 on the managed server's host and HTTP port, using the
    // WebLogic initial context factory.
    jndiProp.put("java.naming.provider.url", "t3://"
                 + urlUtil.getManagedServerHostName() + ":"
                 + urlUtil.getManagedServerHttpPort()
                 + "/soa-infra");
    jndiProp.put("java.naming.factory.initial",
                 "weblogic.jndi.WLInitialContextFactory");

    // This check runs after any redeploy, so an unknown recording ID can still trigger a redeploy.
    // The marker is cleared and the error is classified as VALIDATION.
    if(!ICSJDBCLitmusHelper.hasRecordingWithRecordingId(flowCode, flowVersion, testCaseNames.get(0))){
      String errorMessage = "No recordings with Record ID " +testCaseNames.get(0)+" is available for : "+flowCode +"|"+flowVersion;
      Diag.ABSTRACTION_API.warning(errorMessage,new Object[0]);
      ICSJDBCLitmusHelper.updateRunningTestFile(flowCode, flowVersion, "");
      throw new ICSAbstractionException(errorMessage).classify(ICSExceptionType.VALIDATION);
    }

    TestRunResults result = null;
    Locator locator = null;
    try {

      // create the locator
      locator = LocatorFactory.createLocator(jndiProp);

      // If no "Litmus" suite exists, get(0) throws. The catch below handles it: it records a
      // failed playback and wraps the exception.
      List<oracle.soa.management.facade.tst.TestSuite> testSuites =
        locator.getTestSuites(compositeDN, testFilter);
      oracle.soa.management.facade.tst.TestSuite testSuite =
        testSuites.get(0);

      List<TestCase> testcases = (List<TestCase>)testSuite.getTestCases();

      // With isRunAllRecordings, every test case in the suite runs and testCaseNames is ignored
      // for selection.
      if (isRunAllRecordings) {
        result = locator.executeTestCases(compositeDN, to, testcases);
      } else {
        List<TestCase> selectedTestCases = new ArrayList<TestCase>();

        // A recording's test is named "test" + its name, so "12" selects "test12" but not
        // "test123". A test case matched by several names is added once per matching name.
        for (TestCase tc : testcases) {
          for (String tcName : testCaseNames) {
            if (tc.getName().equals("test" + tcName)) {
              selectedTestCases.add(tc);
            }
          }
        }

        result = locator.executeTestCases(compositeDN, to, selectedTestCases);
      }


      // Playback status is stored with the run result, and the marker is cleared so that the next
      // playback may start.
      ICSJDBCLitmusHelper.updatePlayBackStatus(flowCode, flowVersion,
                                               testCaseNames, result);
      ICSJDBCLitmusHelper.updateRunningTestFile(flowCode, flowVersion, "");

    } catch (Exception e) {
      // Any failure stores the playback status with a null result, clears the marker, logs the
      // failure and wraps it.
      ICSJDBCLitmusHelper.updatePlayBackStatus(flowCode, flowVersion, testCaseNames,
                                               null);
      ICSJDBCLitmusHelper.updateRunningTestFile(flowCode, flowVersion, "");
      Diag.ABSTRACTION_API.severe("Exception Occured While executing the composite tests\n" +
                                  e.getMessage(), new Object[0]);
      throw new ICSAbstractionException("Exception Occured While executing the composite tests", e);
    } finally {
      // The locator is closed whether the run succeeded or failed.
      if (locator != null) {
        locator.close();
      }
    }

    return result;
  }


  @Override
  public List<ICSLitmusRecord> getAllRecordings(String flowCode, String flowVersion) throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.getAllRecordings(flowCode, flowVersion);
  }

  @Override
  public ICSLitmusRecord getRecording(String flowCode, String flowVersion, String testCaseName) throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.getRecording(flowCode, flowVersion, testCaseName);
  }

  @Override
  public boolean hasRecordings(String flowCode, String flowVersion) throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.hasRecordings(flowCode, flowVersion);
  }

  @Override
  public boolean hasNewRecordings(String flowCode, String flowVersion) throws ICSAbstractionException {
    // invokeLitmusTest uses this to decide whether the Litmus composite must be redeployed before
    // playback.
    return ICSJDBCLitmusHelper.hasNewRecordings(flowCode, flowVersion);
  }

  @Override
  public boolean updateRecordingState(String flowCode, String flowVersion,
                                      RecordingStates recordingState) throws ICSAbstractionException {

    return ICSJDBCLitmusHelper.updateRecordingState(flowCode, flowVersion, recordingState);
  }

  @Override
  public boolean updateLitmusRecordingsOfFlow(ICSLitmusRecord litmusRecord) throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.updateLitmusRecordingsOfFlow(litmusRecord);
  }


  @Override
  public boolean deleteLitmusRecording(String flowCode, String flowVersion, Set<String> testCasesToBeDeleted) throws ICSAbstractionException {
   
    return ICSJDBCLitmusHelper.deleteLitmusRecording(flowCode, flowVersion, testCasesToBeDeleted);
  }
  
  /**
   * The composite DN here has no "_ORCL_LTPB" suffix, e.g. "<partition>/ABC!01.00.0000". The query
   * therefore targets the flow's own composite, narrowed by flowId. Any failure is wrapped, and
   * the locator is always closed.
   */
  @Override
  public List<TestRunResults> getInstanceResults(Long flowId, String flowCode, String flowVersion) throws ICSAbstractionException{
      List<TestRunResults> testResultList = null;
      TestRunOptions testRunOptions = new TestRunOptions();
      TestRunFilter testRunFilter = new TestRunFilter();
      testRunFilter.setFlowId(flowId);
      String compositeDN = ICSUtils.getPartition()+flowCode+"!"+flowVersion;
      testRunFilter.setCompositeDN(compositeDN);
      // setup access to soa infra for locator
      Hashtable jndiProp = new Hashtable();
      UrlUtil urlUtil = new UrlUtil();
      jndiProp.put("java.naming.provider.url", "t3://"
                   + urlUtil.getManagedServerHostName() + ":"
                   + urlUtil.getManagedServerHttpPort()
                   + "/soa-infra");
      jndiProp.put("java.naming.factory.initial",
                   "weblogic.jndi.WLInitialContextFactory");
      Locator locator = null;
      try{
        locator = LocatorFactory.createLocator(jndiProp);
        testResultList = (List<TestRunResults>) locator.getTestRuns(testRunFilter,testRunOptions);
        } catch(Exception ex){
          throw new ICSAbstractionException(ex);
          } finally {
            if (locator != null) {
              locator.close();
            }
          }
        return testResultList;
      }

  @Override
  public void recordPayload(String flowCode, String flowVersion, Map<String, String> msgDataMap
  ) throws ICSAbstractionException {

    recordPayloadToFileSystem(flowCode, flowVersion, msgDataMap);

  }

  /**
   * Failures are logged, not thrown. It returns without generating anything when there is no JSON
   * file or the file is over the size limit. The test-case directory is deleted in the finally
   * block in all cases once its path has passed the folder check.
   */
  public void generateCompositeTestArtifacts(String flowCode, String flowVersion, String testCaseName) {

    String litmusDir = null;
    try {
      String testCaseDir = ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER) +
        "/Litmus/" + flowCode + "_" + flowVersion + "/" + testCaseName;
      // litmusDir is assigned only after the check passes, so the finally block never deletes a
      // path outside the Litmus folder.
      checkInsideLitmusFolder(testCaseDir);
      litmusDir = testCaseDir;
      ICSLitmusRecord litmusRecord = createLitmusRecordFromJson(flowCode, flowVersion, testCaseName);
      if (null == litmusRecord) {
        return;
      }

      String compositeFilePath =
        ICSCompositeTestGenerator.generateCompositeTest(litmusDir, litmusRecord);
      String bpelFilePath =
        ICSCompositeTestGenerator.generateBpelTest(litmusDir, litmusRecord);

      // Artifacts are persisted only when both generators returned a non-empty path.
      if (ICSCommonUtils.isValidString(compositeFilePath) &&
          ICSCommonUtils.isValidString(bpelFilePath)) {
        ICSJDBCLitmusHelper.persistCompositeTestArtifactsOfRecording(flowCode,
                                                                     flowVersion,
                                                                     litmusRecord.getTestCaseName(),
                                                                     compositeFilePath,
                                                                     bpelFilePath,
                                                                     litmusRecord.getTrackingField());
      }

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception Occured While generating test artifacts:" +
                                  flowCode + testCaseName, e);

    } finally {
      if (null != litmusDir) {
        File file = new File(litmusDir);
        Diag.ABSTRACTION_API.info("File Path :" + file.getAbsolutePath(), new Object[0]);
        try {
          ICSUtils.delete(file);
        } catch (IOException e) {
          Diag.ABSTRACTION_API.severe("Exception while deleting Litmus directory : " + litmusDir,
                                      new Object[0]);
        }
      }
    }
  }

  /**
   * Parses the recording file, one JSON object per line, into an ICSLitmusRecord with one payload
   * per line. It returns null when the file is missing or larger than 256 MB. A line missing any
   * of the read keys makes getString throw, and that is wrapped as ICSAbstractionException.
   */
  private ICSLitmusRecord createLitmusRecordFromJson(String flowCode,
                                                     String flowVersion,
                                                     String testCaseName) throws Exception {
    ICSLitmusRecord litmusRecord = null;
    String litmusDir =
      ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER) + "/Litmus/" +
      flowCode + "_" + flowVersion + "/" + testCaseName;
    String jsonFileName = litmusDir + "/" + testCaseName + ".json";
    // Both the directory and the file name are checked, because testCaseName comes from the caller
    // and could hold segments such as "..".
    checkInsideLitmusFolder(litmusDir);
    checkInsideLitmusFolder(jsonFileName);
    File jsonFile = new File(jsonFileName);
    String trackingField = null;
    if (jsonFile.exists()) {

      if (jsonFile.length() > MAXIMUM_PAYLOAD_FILE_SIZE) {
        Diag.ABSTRACTION_API.severe("Litmus recording skipped because the JSON file is larger than 256 MB",
                                    new Object[0]);
        return null;
      }

      // Read the Json File
      try (FileReader fileReader = new FileReader(jsonFileName);
           BufferedReader breader = new BufferedReader(fileReader)) {
        String lines;
        litmusRecord = new ICSLitmusRecord();
        List<ICSLitmusPayload> litmusPaylopadList = new ArrayList<ICSLitmusPayload>();
        while ((lines = breader.readLine()) != null) {
          lines = new String(lines.getBytes(), "utf-8");
          JSONObject jsonObject = new JSONObject(lines.toString());
          ICSLitmusPayload payload = new ICSLitmusPayload();
          payload.setContent(jsonObject.getString("payload"));
          payload.setServiceOrReferenceName(jsonObject.getString("referenceName"));
          payload.setOperation(jsonObject.getString("operation"));
          payload.setPartName(jsonObject.getString("partName"));
          payload.setRecordType(jsonObject.getString("type"));
          payload.setNamespace(jsonObject.getString("nameSpace"));
          payload.setMsgContextName(jsonObject.getString("msgContextName"));
          payload.setElementName(jsonObject.getString("elementName"));
          payload.setActionId(jsonObject.getString("actionId"));
          payload.setVariableName(jsonObject.getString("varName"));
          payload.setActivityName(jsonObject.getString("activityName"));
          // A later line with a non-empty tracking field overwrites an earlier one, so the last
          // non-empty value is kept.
          if (ICSCommonUtils.isValidString(jsonObject.getString("primaryTrackingField"))) {
            trackingField = jsonObject.getString("primaryTrackingField");
          }
          // Boolean.valueOf gives true only for "true" in any letter case; any other value gives
          // false.
          payload.setIsAsyncFlow(Boolean.valueOf(jsonObject.getString("isAsyncFlow")));
          payload.setCreatedDate(new Date());
          payload.setTestCaseName(testCaseName);

          payload.setLocation(jsonObject.getString("location"));
          litmusPaylopadList.add(payload);
        }
        litmusRecord.setTestCaseName(testCaseName);
        // This suffix matches the composite DN that invokeLitmusTest builds, so the generated test
        // lands in the composite it runs.
        litmusRecord.setCode(flowCode + "_ORCL_LTPB");
        litmusRecord.setVersion(flowVersion);
        litmusRecord.setLitmusPayloadList(litmusPaylopadList);
        litmusRecord.setTrackingField(trackingField);
      } catch (Exception e) {
        throw new ICSAbstractionException(e);
      }
    } else {
      Diag.ABSTRACTION_API.info("Json file doen't exist for generation:" + flowCode + testCaseName,
                                new Object[0]);
    }

    return litmusRecord;
  }

  /**
   * The instance ID comes from the "testCaseName" map entry and names both the directory and the
   * file, e.g. ".../Litmus/ABC_01.00.0000/12/12.json". The JSON keys written here must match the
   * keys that createLitmusRecordFromJson reads; for example, "serviceOrReferenceName" is stored as
   * "referenceName".
   */
  private void recordPayloadToFileSystem(String flowCode, String flowVersion,
                                         Map<String, String> msgDataMap) throws ICSAbstractionException {

    try {

      String instanceId = msgDataMap.get("testCaseName");
      String litmusDir =
        ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER) + "/Litmus/" +
        flowCode + "_" + flowVersion + "/" + instanceId;
      String jsonFileName = litmusDir + "/" + instanceId + ".json";
      checkInsideLitmusFolder(litmusDir);
      checkInsideLitmusFolder(jsonFileName);
      File litmusFile = new File(litmusDir);
      if (!litmusFile.exists()) {
        litmusFile.mkdirs();
      }
      File jsonFile = new File(jsonFileName);
      // A missing file has length 0, so the first message is always written. Once the file exceeds
      // 256 MB, further messages are dropped silently.
      if (jsonFile.length() > MAXIMUM_PAYLOAD_FILE_SIZE) {
        return;
      }

      JSONObject json = new JSONObject();
      json.put("flowCode", flowCode);
      json.put("flowVersion", flowVersion);
      json.put("referenceName", msgDataMap.get("serviceOrReferenceName"));
      json.put("testCaseName", instanceId);
      json.put("payload", msgDataMap.get("payload"));
      json.put("type", msgDataMap.get("type"));
      json.put("operation", msgDataMap.get("operation"));
      json.put("partName", msgDataMap.get("partName"));
      json.put("nameSpace", msgDataMap.get("nameSpace"));
      json.put("msgContextName", msgDataMap.get("msgContextName"));
      json.put("elementName", msgDataMap.get("elementName"));
      json.put("actionId", msgDataMap.get("actionId"));
      json.put("varName", msgDataMap.get("varName"));
      json.put("activityName", msgDataMap.get("activityName"));
      json.put("isAsyncFlow", msgDataMap.get("isAsyncFlow"));
      json.put("primaryTrackingField", msgDataMap.get("primaryTrackingField"));

      // Messages without a location are tagged "API".
      if (msgDataMap.get("location") == null) {
        json.put("location", "API");
      } else {
        json.put("location", msgDataMap.get("location"));
      }

      // The trailing newline keeps one object per line, which the line-by-line reader relies on.
      String jsonString = json.toString() + "\n";

      // CREATE with APPEND creates the file for the first message and appends every later one.
      Files.write(Paths.get(jsonFile.toURI()), jsonString.getBytes("utf-8"), StandardOpenOption.CREATE,
                  StandardOpenOption.APPEND);

    } catch (Exception e) {
      // Unlike artifact generation, recording failures are rethrown to the caller after logging.
      Diag.ABSTRACTION_API.severe("Exception Occured While recording payload to file system:" +
                                  flowCode + msgDataMap.get("testCaseName"), e);
      throw new ICSAbstractionException(e);
    }

  }


  /**
   * Canonical paths resolve ".." and symbolic links before the comparison. For example,
   * "<tmp>/Litmus/../x" becomes "<tmp>/x" and is rejected. Appending the separator rejects the
   * Litmus folder itself and siblings such as "<tmp>/LitmusOld".
   */
  private static void checkInsideLitmusFolder(String path) throws Exception {
    String basePath =
      new File(ICSCommonUtils.getICSTmpFolder(ICSStorageHandler.Component.API_LAYER) + "/Litmus").getCanonicalPath();
    String targetPath = new File(path).getCanonicalPath();
    if (!targetPath.startsWith(basePath + File.separator)) {
      throw new IOException("Path is outside the Litmus folder: " + path);
    }
  }

  /**
   * A FREEFORM model type selects the BPEL operation manager; any other or null type selects OSB.
   * The activation carries the project's activity-stream and tracing flags and is marked as a
   * Litmus activation. The fixed 10-second sleep is the only wait for the deployment, with no
   * completion check.
   */
  private void activateLitmusProject(String code,
                                     String version) throws ICSAbstractionException {

    try {

      ICSPersistenceManager persistenceManager =
        ICSPersistenceManagerFactory.getPersistenceManagerV2();
      ICSProject icsProject =
        (ICSProject)persistenceManager.read(code, version, "ICSUserTest");

      ICSOperationManager icsOpsMgr = null;
      if (null != icsProject.getModelType() &&
          icsProject.getModelType().equals(ModelEnumType.FREEFORM.toString())) {
        icsOpsMgr = ICSOperationManagerFactory.getOperationManager("BPEL");
      } else {
        icsOpsMgr = ICSOperationManagerFactory.getOperationManager("OSB");
      }
      ActivationParameters activationParameters = new ActivationParameters();
      activationParameters.setActivityStreamEnabled(icsProject.isActivityStreamEnabled());
      activationParameters.setTracingEnabled(icsProject.isTracingEnabled());
      activationParameters.setIsLitmusActivation(true);
      //Deploy the Litmus composite
      icsOpsMgr.activate(code, version, "user", activationParameters);

      //Wait for some time for composite to deploy
      Thread.sleep(10000); // Milliseconds

      Diag.INTEGRATION_ACTIVATION.trace("Completed deploying Litmus composite for code:" +
                                        code + " and version:" + version, new Object[0]);
    } catch (Exception e) {
      throw new ICSAbstractionException(e);
    }finally{
      Diag.INTEGRATION_ACTIVATION.trace("Return from activateLitmusProject method",new Object[0]);
    }
  }

  @Override
  public ICSAssertion getAssertionDetails(String description)
    throws ICSAbstractionException {

    return new ICSAssertion(description);
  }

  @Override
  public boolean updateLitmusFlag(String flowCode, String flowVersion, boolean litmusFlag)
    throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.updateLitmusFlag(flowCode, flowVersion, litmusFlag);
  }

  @Override
  public boolean hasRecordingWithRecordingId(String flowCode, String flowVersion,String recordId) throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.hasRecordingWithRecordingId(flowCode, flowVersion,recordId);
  }

  @Override
  public boolean readLitmusFlag(String flowCode, String flowVersion)
    throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.readLitmusFlag(flowCode, flowVersion);
  }

  /**
   * Returns the reference number produced by ICSLitmusSubmission.
   */
  @Override
  public String submitRecordings(String flowCode, String flowVersion,
                                 String userName, String emailId, String description)
    throws ICSAbstractionException {
    String referenceNumber =
      ICSLitmusSubmission.submitToOracle(flowCode, flowVersion, userName,
                                         emailId, description);
    return referenceNumber;
  }

  @Override
  public String readRunningTest(String flowCode, String flowVersion) throws ICSAbstractionException {
    return ICSJDBCLitmusHelper.getRunningTestFile(flowCode,
                                                flowVersion);
  }


  @Override
  public int getSubmissionCountForTheIntegrationMajorVersion(String flowCode, String flowVersion) throws ICSAbstractionException {
    return ICSLitmusSubmission.getSubmissionCountForTheIntegrationMajorVersion(flowCode, flowVersion);
  }


}
