/*
 * Holds one recording test case as a serializable resource: its names, version, deployment and
 * result status, test file names and a tracking value, plus payloads kept in a map and a list.
 * Both payload holders are transient, so Java serialization leaves them out and they come back
 * null after deserialization. The map getter recreates its map on demand, while the list stays
 * null until it is set. The tracking getter hides one marker value from callers.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ICSLitmusRecord extends ICSResource {

  private static final long serialVersionUID = 1L;

  /**
   * Read through getRecordingsMap, which creates it lazily, so callers get an empty map rather
   * than null, including after deserialization.
   */
  private transient Map<String, ICSLitmusPayload> recordingsMap = null;

  private String testCaseName = null;

  /**
   * Also transient but has no lazy getter, so getLitmusPayloadList returns null until a list is
   * set, including after deserialization.
   */
  private transient List<ICSLitmusPayload> litmusPayloadList;

  private String oldTestCaseName = null;

  private String displayTestName;

  private String icsVersion = null;
  
  private String deploymentState = null;

  private String compositeTestFile = null;
  
  private String bpelTestFile = null;

  private String testCaseResultStatus = null;
  
  private String trackingField = null;

  public ICSLitmusRecord() {
    super();
  }

  /**
   * Once created, the same HashMap instance is returned on every call, so entries put by one
   * caller are seen by the next.
   */
  public Map<String, ICSLitmusPayload> getRecordingsMap() {
    if (null == this.recordingsMap) {
      this.recordingsMap = new HashMap<String, ICSLitmusPayload>();
    }

    return this.recordingsMap;
  }

  public void setTestCaseName(String name) {
    this.testCaseName = name;
  }

  public String getTestCaseName() {
    return this.testCaseName;
  }
  
  public void setLitmusPayloadList(List<ICSLitmusPayload> litmusPayloadList){
    this.litmusPayloadList = litmusPayloadList;
  }
  
  public List<ICSLitmusPayload> getLitmusPayloadList(){
    return litmusPayloadList;
  }

  public void setOldTestCaseName(String oldName) {
    this.oldTestCaseName = oldName;
  }

  public String getOldTestCaseName() {
    return this.oldTestCaseName;
  }
  
  public void setIcsVersion(String icsVersion) {
    this.icsVersion = icsVersion;
  }

  public String getIcsVersion() {
    return this.icsVersion;
  }

  public void setDeploymentState(String ds) {
    this.deploymentState = ds;
  }
  
  public String getDeploymentState() {
    return this.deploymentState;
  }
  
  public void setCompositeTestFile(String ctf) {
    this.compositeTestFile = ctf;
  }
  
  public String getCompositeTestFile() {
    return this.compositeTestFile;
  }
  
  public void setBpelTestFile(String btf) {
    this.bpelTestFile = btf;
  }
  
  public String getBpelTestFile() {
    return this.bpelTestFile;
  }
  
  public void setTestCaseResultStatus(String trs) {
    this.testCaseResultStatus = trs;
  }
  
  public String getTestCaseResultStatus() {
    return this.testCaseResultStatus;
  }
  
  public void setDisplayTestName(String dtn) {
    this.displayTestName = dtn;
  }

  public String getDisplayTestName() {
    return this.displayTestName;
  }
  
  public void setTrackingField(String trackingField) {
    this.trackingField = trackingField;
  }

  /**
   * The marker is matched ignoring case, so a stored "litmus_record" or "LITMUS_RECORD" reads back
   * as an empty string; null and every other value are returned unchanged.
   */
  public String getTrackingField() {
    if( trackingField != null && "LITMUS_RECORD".equalsIgnoreCase(trackingField)) {
      return "";
    }
    return this.trackingField;
  }

}
