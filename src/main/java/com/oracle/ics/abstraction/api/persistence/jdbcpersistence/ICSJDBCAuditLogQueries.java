/*
 * SQL text for the ICS_AUDIT_LOG table, plus one insert into ICS_RESOURCE. Some strings are
 * incomplete on purpose and the caller must finish them: FETCH_QUERY and SEARCH_DEFAULT_QUERY end
 * in "rownum <= " and need a row limit appended, while SEARCH_QUERY and SEARCH_COUNT_QUERY end
 * after the table name so a WHERE or ORDER BY clause can follow.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

/**
 * This class is to maintain the constant for jdbc queries,
 */
public class ICSJDBCAuditLogQueries
{

  /**
   * The sort sits in the subquery because Oracle assigns rownum before an outer ORDER BY would
   * run; appending 10 yields the ten newest rows, not ten arbitrary rows.
   */
  public static final String FETCH_QUERY = "select NAME," + "CODE," + "VERSION," + "RESOURCE_TYPE," + "EVENT_TYPE,"
      + "USER_NAME," + "CREATED_DATETIME," + "LOG, " + "SERVER_NAME from (select NAME," + "CODE," + "VERSION,"
      + "RESOURCE_TYPE," + "EVENT_TYPE," + "USER_NAME," + "CREATED_DATETIME," + "LOG, " + "SERVER_NAME"
      + " from ICS_AUDIT_LOG " + "order by CREATED_DATETIME DESC " + ") where rownum <= ";

  /**
   * The two placeholders are the start and end of the range, and BETWEEN includes both ends.
   */
  public static final String FETCH_QUERY_DATE = "select NAME," + "CODE," + "VERSION," + "RESOURCE_TYPE," + "EVENT_TYPE,"
      + "USER_NAME," + "CREATED_DATETIME," + "LOG, " + "SERVER_NAME from ICS_AUDIT_LOG"
      + " where CREATED_DATETIME between ? and ?"
      + " order by CREATED_DATETIME DESC";

  /**
   * Ten placeholders, bound in the column order listed; LOG and SUMMARY are not written.
   */
  public static final String INSERT_QUERY = "Insert into ICS_AUDIT_LOG (NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,"
      + "FIELD3_FUTURE_USE,USER_NAME,CREATED_DATETIME,COMPONENT,SERVER_NAME) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  /**
   * Same text as INSERT_QUERY, so both bind identically.
   */
  public static final String MIGRATION_INSERT_QUERY = "Insert into ICS_AUDIT_LOG (NAME,CODE,VERSION,RESOURCE_TYPE,EVENT_TYPE,"
	      + "FIELD3_FUTURE_USE,USER_NAME,CREATED_DATETIME,COMPONENT,SERVER_NAME) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  /**
   * Eleven placeholders in a different column order from INSERT_QUERY, starting with
   * FIELD2_FUTURE_USE, so binding code must follow this list.
   */
  public static final String INSERT_QUERY_CLONEPOD = "Insert into ICS_AUDIT_LOG (FIELD2_FUTURE_USE,CODE,FIELD1_FUTURE_USE,NAME,"
      + "EVENT_TYPE,USER_NAME,CREATED_DATETIME,LOG,SUMMARY,COMPONENT,SERVER_NAME) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  
  /**
   * Eight placeholders for ICS_RESOURCE columns; the literal ends right before VALUES with no
   * space, which Oracle still parses after the closing parenthesis.
   */
  public static final String insertMigrateAuditLogFlag = "INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE," 
    										+ "ICS_RESOURCE_ID,DESCRIPTION,CREATEDBY,CREATED_DATETIME)"
    										+"VALUES(?,?,?,?,?,?,?,?)";
  
  /**
   * Returns twelve columns, including the three FIELD columns that FETCH_QUERY omits.
   */
  public static final String SEARCH_QUERY = "select NAME," + "CODE," + "VERSION," + "RESOURCE_TYPE," + "EVENT_TYPE,"
      + "USER_NAME," + "CREATED_DATETIME," + "LOG, FIELD1_FUTURE_USE," + " FIELD2_FUTURE_USE, FIELD3_FUTURE_USE, "
      + "SERVER_NAME from ICS_AUDIT_LOG ";

  /**
   * Counts over the same table as SEARCH_QUERY, so appending the same WHERE clause gives the total
   * for a paged search.
   */
  public static final String SEARCH_COUNT_QUERY = "select COUNT(*) from ICS_AUDIT_LOG ";

  public static final String SEARCH_DEFAULT_QUERY = "select NAME,"
      + "CODE," + "VERSION," + "RESOURCE_TYPE," + "EVENT_TYPE," + "USER_NAME," + "CREATED_DATETIME,"
      + "LOG, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, FIELD3_FUTURE_USE,"
      + " SERVER_NAME from (select NAME," + "CODE," + "VERSION," + "RESOURCE_TYPE," + "EVENT_TYPE," + "USER_NAME,"
      + "CREATED_DATETIME," + "LOG, FIELD1_FUTURE_USE, FIELD2_FUTURE_USE, " + "FIELD3_FUTURE_USE,"
      + " SERVER_NAME from ICS_AUDIT_LOG" + " order by created_datetime desc) where rownum <= ";
  
  
  /**
   * Writes EVENT_TYPE, FIELD1_FUTURE_USE and SUMMARY, the three columns fetchDetailedSummary
   * filters on.
   */
  public static final String insertDetailedSummary = "Insert into ICS_AUDIT_LOG (FIELD1_FUTURE_USE,"
      + "CODE,FIELD2_FUTURE_USE,RESOURCE_TYPE,EVENT_TYPE,USER_NAME,CREATED_DATETIME,LOG,COMPONENT,SERVER_NAME,SUMMARY"
      + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

  /**
   * Returns matching summaries oldest first.
   */
  public static final String fetchDetailedSummary = "select NAME, SUMMARY from ICS_AUDIT_LOG where "
      + "SUMMARY is not null and " + "EVENT_TYPE = ? and FIELD1_FUTURE_USE = ? order by created_datetime";
  
}
