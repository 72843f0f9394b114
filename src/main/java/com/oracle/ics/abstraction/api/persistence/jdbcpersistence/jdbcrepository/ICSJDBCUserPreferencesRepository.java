/*
 * Creates, reads, updates and deletes user-preference resources as ICS_RESOURCE rows whose content
 * is a CLOB. create and update locate the row through
 * ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID. read and delete build the id from the code,
 * the version passed through ICSJDBCUtils.getFlowVersion and the ICS_USER_PREFERENCES type. Every
 * public method except create(Connection, prefs) opens its own connection and closes it in a
 * finally block. That overload runs the insert on the caller's connection and leaves it open.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSUserPreferences;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;

public class ICSJDBCUserPreferencesRepository extends ICSJDBCResourceRepository
{

  public ICSUserPreferences create(ICSUserPreferences prefs) throws ICSAbstractionException
  {
    // Passing null makes createPrefs open and close a connection of its own.
    createPrefs(prefs,null);
    return prefs;
  }
  
  public ICSUserPreferences update(ICSUserPreferences prefs) throws ICSAbstractionException
  {
    
    Connection connection = null;              
    PreparedStatement updatePS = null;
              
    try
    {
      connection = ICSJDBCUtils.getDBConnection();
      //Update CONTENT and update audit columns of the user preferences resource
      updatePS = connection.prepareStatement("UPDATE ICS_RESOURCE SET CONTENT = ?, UPDATEDBY = ?, UPDATED_DATETIME = ? WHERE ICS_RESOURCE_ID = ?");      
      updatePS.setClob(1, new StringReader(prefs.getContent()));
      updatePS.setString(2, prefs.getUpdatedBy());
      // getUpdatedDate must be non-null, or getTime throws and the catch wraps the failure.
      updatePS.setTimestamp(3,new Timestamp(prefs.getUpdatedDate().getTime()));      
      updatePS.setString(4,ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(prefs));      
      // The affected-row count is ignored, so an id with no row updates nothing and prefs is still
      // returned without error.
      updatePS.executeUpdate();
    } 
    catch (Exception e)
    {
      throw new ICSAbstractionException("Exception while updating user preferences:"+prefs.getCode(), e);
    }    
    finally
    {
      ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
    }
    
    return prefs;
  }
  
 
  /**
   * Returns null when no row has the derived id. Failures are logged and rethrown as SYSTEM
   * errors.
   */
  public ICSUserPreferences read(String code, String version) throws ICSAbstractionException
  {
    ICSUserPreferences prefs = null;
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    try
    {
      connection = ICSJDBCUtils.getDBConnection();
      // The id is built inside the try, so a failure while deriving it is logged and classified
      // just like a query failure.
      String resourceId = ICSJDBCHelperUtils.getResourceID(code, ICSJDBCUtils.getFlowVersion(version), ResourceTypes.ICS_USER_PREFERENCES.toString());
      preparedStatement = connection.prepareStatement("SELECT ICS_RESOURCE_ID, NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ?");
      preparedStatement.setString(1, resourceId);

      resultSet = preparedStatement.executeQuery();
      // The last matching row wins.
      while (resultSet.next())
      {
        prefs = new ICSUserPreferences();
        prefs.setName(resultSet.getString("NAME"));
        prefs.setCode(resultSet.getString("CODE"));
        prefs.setVersion(resultSet.getString("VERSION"));
    
        prefs.setContent(ICSJDBCResourceUtils.convertClobToString(resultSet.getClob("CONTENT")));
        prefs.setCreatedBy(resultSet.getString("CREATEDBY"));
        prefs.setCreatedDate(resultSet.getTimestamp("CREATED_DATETIME"));
        prefs.setUpdatedBy(resultSet.getString("UPDATEDBY"));
        prefs.setUpdatedDate(resultSet.getTimestamp("UPDATED_DATETIME"));
      }
    }
    catch (Exception e)
    {
      Diag.ABSTRACTION_API.severe("Exception while reading user preferences:" + code, e);
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }
    finally
    {
      ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
    }
    return prefs;
  }
  
  public boolean delete(String code, String version) throws ICSAbstractionException
  {
    Connection connection = null;
    PreparedStatement deletePS = null;
    try
    {
      connection = ICSJDBCUtils.getDBConnection();
      deletePS = connection.prepareStatement("DELETE FROM ICS_RESOURCE WHERE ICS_RESOURCE_ID = ?");
      String resourceId = ICSJDBCHelperUtils.getResourceID(code, ICSJDBCUtils.getFlowVersion(version), ResourceTypes.ICS_USER_PREFERENCES.toString());
      deletePS.setString(1, resourceId);
      int count = deletePS.executeUpdate();
      // Zero deleted rows give false. The return inside the try still runs the finally block, so
      // the statement and connection are closed.
      if (count <= 0)
      {
        return false;
      }
    }
    catch (Exception e)
    {
      Diag.ABSTRACTION_API.severe("Exception while deleting user preferences:" + code, e);
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }
    finally
    {
      ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, connection);
    }
    return true;
  }
  
  /**
   * Inserts one row, and con decides who owns the connection. Both branches prepare the same
   * INSERT.
   */
  private void createPrefs(ICSUserPreferences prefs, Connection con) throws ICSAbstractionException
  {
    Connection connection = null;
    PreparedStatement createPs = null;
    
    try {
    	
      if (null == con)
      {
        connection = ICSJDBCUtils.getDBConnection();
        createPs = connection.prepareStatement("INSERT INTO ICS_RESOURCE(ICS_RESOURCE_ID, NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");      
      }
      else
      {
        createPs = con.prepareStatement("INSERT INTO ICS_RESOURCE(ICS_RESOURCE_ID, NAME,CODE,VERSION,RESOURCE_TYPE,CONTENT,CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");  
      }
      
      createPs.setString(1, ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(prefs));
      createPs.setString(2, prefs.getName());
      createPs.setString(3, prefs.getCode());
      // The version goes through the same getFlowVersion call that read and delete apply when they
      // build the id.
      createPs.setString(4, ICSJDBCUtils.getFlowVersion(prefs.getVersion()));
      createPs.setString(5, prefs.getTypeId());
      // Content, created date and updated date must be non-null. A null makes StringReader or
      // getTime throw, and the catch wraps it.
      createPs.setClob(6, new StringReader(prefs.getContent()));
      createPs.setString(7, prefs.getCreatedBy());
      createPs.setTimestamp(8, new java.sql.Timestamp(prefs.getCreatedDate().getTime()));
      createPs.setString(9, prefs.getUpdatedBy());
      createPs.setTimestamp(10,new java.sql.Timestamp(prefs.getUpdatedDate().getTime()));
      createPs.executeUpdate();
    }
    catch (Exception e)
    {
      throw new ICSAbstractionException("Exception while creating user preferences:" + prefs.getCode(), e);
    }
    finally
    {
    	// Only a connection this method opened is closed here. A caller's connection is replaced
    	// by null in the call, so it stays open.
    	if(con == null){
    		ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPs, connection);
    	} else{
    		ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPs, null);
    	}
    	
    }
  }
  
	/**
	 * The caller owns the connection and must close it; only the statement is closed here.
	 */
	public void create(Connection connection, ICSUserPreferences icsUserPrefs) throws ICSAbstractionException 
	{
	    createPrefs(icsUserPrefs,connection);
	}  

}
