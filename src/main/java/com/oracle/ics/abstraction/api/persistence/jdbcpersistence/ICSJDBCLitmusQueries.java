/*
 * Column names and SQL for the ICS_RECORDING table and for some flags kept on ICS_RESOURCE. Rows
 * whose FIELD3_FUTURE_USE is 'Submission' are kept apart from ordinary recordings:
 * insertNewSubmission writes that literal, getSubmissionsCountForIntegration counts those rows,
 * and fetchAllRecordingsForLitmus leaves them out. hasRecordings, updateRecordingState,
 * deleteRecordingsOfFlow and rotateRecordings do not filter, so they include submissions.
 * rotateRecordings binds the resource id twice and keeps the rows with rownum < 12, that is at
 * most the 11 newest: a flow with 15 rows loses its 4 oldest, submissions included.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

/**
 * This class is to maintain the constant for jdbc queries,
 */
public class ICSJDBCLitmusQueries
{
  /**
   * These column names are also concatenated into the query strings below, so changing one changes
   * those queries.
   */
  public static final String RECORD_UNIQUE_ID                = "RECORD_UNIQUE_ID";
  public static final String RECORDING_PAYLOAD               = "PAYLOAD";
  public static final String RECORDING_TYPE                  = "RECORD_TYPE";
  public static final String RECORDING_CREATED_DATETIME      = "CREATED_DATETIME";
  public static final String RECORDING_REFERENCE_NAME        = "REFERENCE_NAME";
  public static final String RECORDING_OPERATION             = "OPERATION";
  public static final String RECORDING_PART_NAME             = "PART_NAME";
  public static final String RECORDING_FIELD1_FUTURE_USE     = "FIELD1_FUTURE_USE";
  public static final String RECORDING_FIELD2_FUTURE_USE     = "FIELD2_FUTURE_USE";
  public static final String RECORDING_FIELD5_FUTURE_USE     = "FIELD5_FUTURE_USE";
  public static final String RECORDING_FIELD3_FUTURE_USE     = "FIELD3_FUTURE_USE";

  /**
   * Seven placeholders; the eighth value is the fixed 'Submission' marker that separates these
   * rows from recordings.
   */
  public static final String insertNewSubmission             = "INSERT INTO ICS_RECORDING (ICS_RESOURCE_ID, RECORD_UNIQUE_ID, REFERENCE_NAME, CREATED_DATETIME, PART_NAME, RECORD_TYPE, OPERATION, FIELD3_FUTURE_USE) VALUES (?, ?, ?, ?, ?, ?, ?,'Submission')";

  /**
   * Counts only the submission rows of the resource.
   */
  public static final String getSubmissionsCountForIntegration = "select count(1) from ICS_RECORDING where ICS_RESOURCE_ID = ? AND FIELD3_FUTURE_USE = 'Submission'";

  /**
   * Returns eleven columns with PAYLOAD at positions 2 and 9, so positional reads must match this
   * order. The IS NULL test is needed because != alone drops rows whose FIELD3_FUTURE_USE is NULL.
   */
  public static final String fetchAllRecordingsForLitmus     = "SELECT "
                                                             + RECORD_UNIQUE_ID + "," + RECORDING_PAYLOAD + ", "
                                                             + RECORDING_REFERENCE_NAME + "," + RECORDING_OPERATION
                                                             + ", " + RECORDING_PART_NAME + ","
                                                             + RECORDING_TYPE + ","
                                                             + RECORDING_CREATED_DATETIME + ", "
                                                             + RECORDING_FIELD1_FUTURE_USE
                                                             + ", " + RECORDING_PAYLOAD + ", "
                                                             + RECORDING_FIELD5_FUTURE_USE
                                                             + ", " + RECORDING_FIELD2_FUTURE_USE
                                                             + " "
                                                             +
                                                             "FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND"
                                                             +
                                                             " (FIELD3_FUTURE_USE IS NULL OR FIELD3_FUTURE_USE != 'Submission')"
                                                             + "ORDER BY " + RECORDING_CREATED_DATETIME + " DESC";

  /**
   * Counts every row of the resource, submissions included.
   */
  public static final String hasRecordings                   = "SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ?";

  /**
   * Counts rows whose OPERATION differs from the bound value; rows with a NULL OPERATION are not
   * counted by !=.
   */
  public static final String hasNewRecordings                = "SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND OPERATION != ?";

  /**
   * Sets OPERATION on every row of the resource, submissions included.
   */
  public static final String updateRecordingState            = "UPDATE ICS_RECORDING SET OPERATION = ? WHERE ICS_RESOURCE_ID = ? ";

  /**
   * Placeholders in order: description, part name, resource id, record id.
   */
  public static final String updateRecordingDesc             = "UPDATE ICS_RECORDING SET FIELD1_FUTURE_USE = ?, " + RECORDING_PART_NAME + " = ? WHERE ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID = ?";

  /**
   * Counts other recordings of the same resource that already use a part name; the third
   * placeholder excludes the record being renamed, so zero means the name is free.
   */
  public static final String hasDisplayTestCaseName          = "SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE "
                                                             + RECORDING_PART_NAME + " = ? and ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID != ?";

  public static final String deleteRecording                 = "DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID = ?";

  public static final String deleteRecordingsOfFlow          = "DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ?";

  /**
   * Eight placeholders; FIELD columns are left unset.
   */
  public static final String insertRecordPS                  = "INSERT INTO ICS_RECORDING(ICS_RESOURCE_ID,RECORD_UNIQUE_ID,PAYLOAD, REFERENCE_NAME,RECORD_TYPE,CREATED_DATETIME, OPERATION, PART_NAME) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Eleven placeholders in the column order listed, which differs from insertRecordPS.
   */
  public static final String insertLitmusRecordWithComposites = "INSERT INTO ICS_RECORDING (ICS_RESOURCE_ID, RECORD_UNIQUE_ID, REFERENCE_NAME, CREATED_DATETIME, OPERATION, FIELD1_FUTURE_USE, PAYLOAD, FIELD5_FUTURE_USE, RECORD_TYPE, FIELD2_FUTURE_USE, PART_NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Writes FIELD2_FUTURE_USE, which both fetch queries return as their last column.
   */
  public static final String updatePlaybackStatus             = "UPDATE ICS_RECORDING SET " + RECORDING_FIELD2_FUTURE_USE
                                                             + " = ? WHERE ICS_RESOURCE_ID = ? AND RECORD_UNIQUE_ID = ?";

  // keeps only the most recent recordings of a flow
  public static final String rotateRecordings                = "DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? and ROWID not in (SELECT ROWID FROM ( "
                                                             + "SELECT ROWID FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? order by "
                                                             + "created_datetime DESC) WHERE rownum < 12 )";

  /**
   * Pairs with selectLitmusFlag below, which reads the same FIELD7_FUTURE_USE column.
   */
  public static final String updateLitmusFlag                = "UPDATE ICS_RESOURCE SET FIELD7_FUTURE_USE"
                                                             + " = ? WHERE "
                                                             + "ICS_RESOURCE_ID = ? ";

  public static final String selectLitmusFlag                = "SELECT FIELD7_FUTURE_USE"
                                                             + " from ICS_RESOURCE WHERE "
                                                             + "ICS_RESOURCE_ID = ? ";

  /**
   * Returns ten columns with PAYLOAD at positions 1 and 8; it has no Submission filter, so a
   * submission's record id also matches.
   */
  public static final String fetchRecordingForLitmus         = "SELECT "
                                                             +

                                                             RECORDING_PAYLOAD + ", " + RECORDING_REFERENCE_NAME + ","
                                                             + RECORDING_OPERATION + ", " + RECORDING_PART_NAME + ","
                                                             + RECORDING_TYPE + "," + RECORDING_CREATED_DATETIME
                                                             + ", "
                                                             + RECORDING_FIELD1_FUTURE_USE + ", " + RECORDING_PAYLOAD
                                                             + ", "
                                                             + RECORDING_FIELD5_FUTURE_USE + ", "
                                                             + RECORDING_FIELD2_FUTURE_USE + " " +
                                                             "FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? AND " +
                                                             RECORD_UNIQUE_ID + " = ? ";

  /**
   * A count above zero means the record id already exists for that resource.
   */
  public static final String hasRecordingsWithRecordId       = "SELECT COUNT(1) AS ROWCOUNT FROM ICS_RECORDING WHERE ICS_RESOURCE_ID = ? and "
                                                             + RECORD_UNIQUE_ID + " = ?";

  /**
   * Unlike the other queries, this one and updateRunningLitmusTest are not final, so code can
   * reassign them at runtime; both use FIELD9_FUTURE_USE.
   */
  public static String       readRunningLitmusTest           = "SELECT FIELD9_FUTURE_USE"
                                                             + " FROM ICS_RESOURCE WHERE "
                                                             + "ICS_RESOURCE_ID = ? ";
  public static String       updateRunningLitmusTest         = "UPDATE ICS_RESOURCE SET "
                                                             + "FIELD9_FUTURE_USE"
                                                             + " = ? WHERE "
                                                             + "ICS_RESOURCE_ID = ? ";
}
