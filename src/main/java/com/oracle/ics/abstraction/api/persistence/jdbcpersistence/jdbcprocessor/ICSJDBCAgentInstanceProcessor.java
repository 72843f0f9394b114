/*
 * Keeps agent instance records in a database through a JDBC repository that the repository factory
 * picks by the agent instance resource type. The create, read, update and delete entry points
 * first validate their input and trace the start. They then call the static create, read and
 * update helpers, or the repository's delete directly. Each helper opens its own connection and
 * closes it before returning. Failures are rethrown as ICSAbstractionException: an abstraction
 * error keeps its exception type, and any other exception is classified as SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSJDBCAgentInstanceProcessor implements ICSJDBCResourceProcessor{
    @Override
    public ICSResource create(ICSResource icsResource, String username) throws ICSAbstractionException {
        // The cast assumes the caller passes an ICSAgentInstance; any other resource throws
        // ClassCastException, which the generic catch below turns into a SYSTEM error.
        // agentInstance and icsResource are the same object, so every setter below is seen by
        // createAgentInstance.
        ICSAgentInstance agentInstance = (ICSAgentInstance) icsResource;
              
            try {
            // step1.parameter validation  
            ICSValidationUtil.validateAgentInstance(agentInstance,username,"AGENTINSTANCE_CREATE_ERROR");
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_START, new Object[]{agentInstance.getCode()});      
            
            //step2.set agent primary key
            agentInstance.setCode(agentInstance.getCode().toUpperCase());          
            // Every created instance gets this fixed version string, whatever the caller set.
            agentInstance.setVersion("01.00.0000");
            Date createdDate = agentInstance.getCreatedDate();
            // A creation date the caller supplied is kept; only a missing one is replaced by the
            // current time.
            if (null == createdDate)
                createdDate = new Date();
            agentInstance.setCreatedDate(createdDate);
            agentInstance.setCreatedBy(username);           
            agentInstance.setUpdatedBy(username);
            // On create, the updated date is the same value as the created date and the updater is
            // the creator.
            agentInstance.setUpdatedDate(createdDate);
            createAgentInstance(icsResource,username);             
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_SUCCESS,new Object[0]);
            
        }  catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_ERROR,new Object[]{e});
            // An abstraction error is wrapped again but keeps its original type, so a VALIDATION
            // failure from the checks above still reaches the caller as VALIDATION.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_ERROR,new Object[]{e});
            // Anything else, such as a runtime exception from the repository, reaches the caller
            // as a SYSTEM error.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }       
        return agentInstance;
    }
    


    @Override
    public ICSResource read(String code, String version, String userName, boolean token) throws ICSAbstractionException {
    
    ICSAgentInstance icsAgentInstance = null;
      try {
          //step1.parameter validation   
          agentInstanceValidation(code, userName);
          Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_START, new Object[]{code});
          // Returns null when no row matches, and read passes that null through instead of
          // throwing.
          icsAgentInstance = readAgentInstance(code, userName); 
          Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_RESULT, new Object[]{code});
          
        }catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_ERROR_WITH_IDENTFRS, new Object[]{e});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_ERROR_WITH_IDENTFRS,new Object[]{e});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }    
        return icsAgentInstance;
    
    }
  
    
  

    @Override
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo) throws ICSAbstractionException {
        ICSAgentInstance icsAgentInstance = (ICSAgentInstance) icsResource;
        try {
            //step1.parameter validation 
            ICSValidationUtil.validateAgentInstance(icsAgentInstance, userName,"AGENTINSTANCE_UPDATE_ERROR");
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_STRT, new Object[]{icsAgentInstance.getCode()});
            //step2.set version and update info
            icsAgentInstance.setVersion("01.00.0000");
            icsAgentInstance.setUpdatedBy(userName);
            icsAgentInstance.setUpdatedDate(new Date());
            updateAgentInstance(icsResource,userName);  
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDTE_SUCCESS,new Object[]{icsAgentInstance.getCode()});
           
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDTE_ERROR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDTE_ERROR,new Object[]{e});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        
        return icsAgentInstance;        
       
    }

    @Override
    public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {
    Connection connection = null;
    ICSResource icsResource = null;
        try{   
            //step1.parameter validation  
            agentInstanceValidation(code,userName);   
            // This connection is opened before the existence check but is used only by
            // deleteResource; readAgentInstance goes through the repository's own read path.
            connection =  ICSJDBCUtils.getDBConnection();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_START, new Object[]{code});
            //Step2 Read to get the Resource Data    
            icsResource = readAgentInstance(code, userName);
            // A missing instance is a VALIDATION error, not a silent no-op. The exception is
            // caught by the first catch below and rethrown with the same VALIDATION type.
            if(icsResource == null){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_NOTEXIST_WITH_CODE,new Object[]{});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_NOTEXIST_WITH_CODE"), code,AbstractionAPIMessageKeys.AGENTINSTANCE_NOTEXIST_WITH_CODE.toString()).classify(ICSExceptionType.VALIDATION);  
            }  
            //Step3 delete from DB    
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AgentInstance.toString()).deleteResource(connection, code, ResourceTypes.ICS_AgentInstance.toString(), null); 
            // The method returns the instance as it was read before deletion, so callers get the
            // deleted data back.
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_SUCCESS, new Object[]{code});
        }catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_ERROR_DELETE,new Object[]{e});
           throw new ICSAbstractionException(e).classify(e.getExceptionType());
        }catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_ERROR_DELETE,new Object[]{e});
           throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);  
        }finally{          
            // Closing DB connection if set
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);    
        }
    
        return icsResource;
    }
    
    
    
    
    /**
     * Public and static, so it can be called without a processor instance. It does no validation
     * or stamping of its own and relies on the caller having filled in the code, version and audit
     * fields.
     */
    public static void createAgentInstance(ICSResource icsResource,String userName) throws ICSAbstractionException{
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START, new Object[]{icsResource.getCode()});
        Connection connection = null;
        PreparedStatement insertPS = null;
        try{
            connection = ICSJDBCUtils.getDBConnection();
            // The repository builds and binds the insert statement on the given connection, and
            // this method executes it. Only SQLException is converted here; an
            // ICSAbstractionException from the repository passes through unchanged.
            insertPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AgentInstance.toString()).createResource(connection, userName, icsResource);
            insertPS.executeUpdate();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END, new Object[]{icsResource.getCode()});
        }catch(SQLException e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR,new Object[]{ICSUtils.getStackTrace(e)});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }finally{
            // Closes the statement and the connection even when the insert fails.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertPS, connection);
        }
    }
    
    
    /**
     * Returns null when the repository finds no data for the code. A non-null result that is not
     * an ICSAgentInstance would throw ClassCastException from the cast below.
     */
    public static final ICSAgentInstance readAgentInstance(String agentInstanceCode, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START, new Object[]{agentInstanceCode});
        ICSAgentInstance icsAgentInstance = null;
        Object object = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AgentInstance.toString()).readResourceObjectData(agentInstanceCode, ResourceTypes.ICS_AgentInstance.toString(), null);
        if (object != null) {
            icsAgentInstance = (ICSAgentInstance)object;
        }
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END,  new Object[]{agentInstanceCode});
        return icsAgentInstance;
        
    }
    
    
    /**
     * Like createAgentInstance, it runs the repository-built statement on a fresh connection and
     * closes both in the finally block. A SQLException becomes a SYSTEM error.
     */
    public static void updateAgentInstance(ICSResource icsResource,String userName) throws ICSAbstractionException{
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START, new Object[]{icsResource.getCode()});
        Connection connection = null;
        PreparedStatement updatePS = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            
            updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AgentInstance.toString()).updateResource(connection, userName, icsResource);
            updatePS.executeUpdate();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END, new Object[0]);
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR, new Object[]{ICSUtils.getStackTrace(e)});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }  
        
    }
    
    /**
     * Checks only that both values are present. A whitespace-only value such as "  " trims to ""
     * and is rejected as a VALIDATION error, just like null.
     */
    private void agentInstanceValidation(final String code, final String userName) throws ICSAbstractionException{
        // check user name
        if (userName == null || userName.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[]{});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).classify(ICSExceptionType.VALIDATION);
        }
        // The error key for a blank code is the read key, so delete reports a blank code with that
        // same read message.
        if (code == null || code.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES, new Object[]{});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTINSTANCE_READ_NULL_IDENTIFIRES"), AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES.toString()).classify(ICSExceptionType.VALIDATION);
        }
    
    }

	@Override
	public ICSResource validateAndConstructResource(ICSResource icsResource, String username)
			throws ICSAbstractionException {
		return null;
	}

	/**
	 * The group id is ignored; the call is handled exactly like the three-argument delete.
	 */
	@Override
	public ICSResource delete(String code, String version, String userName,
			String groupId) throws ICSAbstractionException {
		return this.delete(code, version, userName);
	}

	@Override
	public ICSResource read(String code, String version, String userName,
			String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
			String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource createTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public boolean deleteTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
		return false;
	}

	@Override
	public ICSResource promote(String code, String version,
			String userName, String uniqueId) throws ICSAbstractionException {
		return null;
	}

}
