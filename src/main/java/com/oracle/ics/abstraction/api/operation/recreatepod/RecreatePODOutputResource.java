/*
 * Holds the result of a recreate request: a job id, the archive and config file names, a location,
 * a status and a message, all as nullable strings. It is either built empty and filled through
 * setters, or built in one call with the six-argument constructor. It keeps no reference to the
 * input resource, so any values shared with it must be set explicitly.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

public class RecreatePODOutputResource {
  
  private String jobID = null;
  private String archiveFilename = null;
  private String configFilename = null;
  private String location = null;
  private String status = null;
  private String message = null;
  
  public RecreatePODOutputResource(){
      
  }
  /**
   * Arguments are stored in the order given, so swapping two of the string parameters still
   * compiles but puts values in the wrong fields.
   */
  public RecreatePODOutputResource(String jobID, String archiveFilename, String configFilename, 
                                   String location,
                                   String status, String message) {
    this.jobID = jobID;
    this.archiveFilename = archiveFilename;
    this.configFilename = configFilename;
    this.location = location;
    this.status = status;
    this.message = message;
  }

  public void setJobID(String jobID) {
      this.jobID = jobID;
  }

  public String getJobID() {
      return jobID;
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

  public void setMessage(String message) {
      this.message = message;
  }

  public String getMessage() {
      return message;
  }
}
