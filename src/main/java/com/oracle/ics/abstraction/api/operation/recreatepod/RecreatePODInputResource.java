/*
 * Carries the inputs of a recreate request as a mutable bean: archive and config file names,
 * activate and import flags, a custom adapter file name and a StorageInfo, plus location, status
 * and job id fields that only setters fill. Callers build it with one of the three constructors,
 * then read or change fields through the paired getters and setters. Nothing here checks, converts
 * or copies values.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import oracle.suite.common.storage.StorageInfo;

public class RecreatePODInputResource {
  /**
   * Every field starts as null, so any field not passed to a constructor or set later reads back
   * as null.
   */
  private String archiveFilename = null;
  private String configFilename = null;
  private String location = null;
  private String status = null;
  private String jobID = null;
  private String activate = null;
  private String importFlag = null;
  private String customAdapterFilename = null;  
  private StorageInfo storageInfo = null;

  /**
   * Leaves all fields null so callers can fill them one at a time through the setters.
   */
  public RecreatePODInputResource(){
      
  }
  /**
   * The activate and importFlag values are kept as strings, not booleans, so any text, including
   * null, is stored unchanged. Location, status and jobID stay null here.
   */
  public RecreatePODInputResource(String archiveFilename, String configFilename, 
                                  String activate, String importFlag,StorageInfo storageInfo,String customAdapterFilename){            
    this.archiveFilename = archiveFilename;
    this.configFilename = configFilename;
    this.activate = activate;
    this.importFlag = importFlag;
    this.storageInfo = storageInfo;
    this.customAdapterFilename = customAdapterFilename;
  }
  
  /**
   * Sets only the two file names and the storage info, leaving activate, importFlag and
   * customAdapterFilename null.
   */
  public RecreatePODInputResource(String archiveFilename, String configFilename, 
                                  StorageInfo storageInfo){
    this.archiveFilename = archiveFilename;
    this.configFilename = configFilename;
    this.storageInfo = storageInfo;
  }

  public void setArchiveFilename(String archiveFilename) {
      this.archiveFilename = archiveFilename;
  }

  public String getArchiveFilename() {
      return archiveFilename;
  }

  public void setConfigFilename(String configFilename) {
      this.configFilename = configFilename;
  }

  public String getConfigFilename() {
      return configFilename;
  }

  public void setLocation(String location) {
      this.location = location;
  }

  public String getLocation() {
      return location;
  }

  public void setStatus(String status) {
      this.status = status;
  }

  public String getStatus() {
      return status;
  }

  public void setJobID(String jobID) {
      this.jobID = jobID;
  }

  public String getJobID() {
      return jobID;
  }

  public void setStorageInfo(StorageInfo storageInfo) {
      this.storageInfo = storageInfo;
  }

  public StorageInfo getStorageInfo() {
      return storageInfo;
  }

  public void setActivate(String activate) {
      this.activate = activate;
  }
  public String getActivate() {
      return activate;
  }

  public void setImportFlag(String importFlag) {
      this.importFlag = importFlag;
  }

  public String getImportFlag() {
      return importFlag;
  }

  public void setCustomAdapterFilename(String customAdapterFilename) {
      this.customAdapterFilename = customAdapterFilename;
  }

  public String getCustomAdapterFilename() {
      return customAdapterFilename;
  }
}
