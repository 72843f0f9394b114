/*
 * Extends the base JDBC resource mapping for DVM resources with a single boolean deployed-in-MDS
 * flag. Create and update let the base class build the statement, then overwrite one extra
 * parameter with the flag as the text true or false. On read the flag is parsed back from the
 * FIELD2_FUTURE_USE column.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSJDBCDVMRepository extends ICSJDBCResourceRepository {
  

      @Override
      public PreparedStatement createResource(Connection conn, String userId, 
                                              ICSResource resource) 
                                                   throws ICSAbstractionException {
            PreparedStatement createPS = null;
          try {
                // The cast runs before the base statement is built, so a non-DVM resource fails at
                // once and is reported as SYSTEM.
                ICSDvm dvmResource = (ICSDvm)resource; 
                 createPS = super.createResource(conn, userId, dvmResource);
                 // String.valueOf writes "true" or "false", the text that Boolean.valueOf in
                 // setResourceSpecificAttributes parses back.
                 createPS.setString(28,String.valueOf(dvmResource.getIsDeployedInMDS())); // Setting DeployedInMDS                 
            } catch( ICSAbstractionException ns )  {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                                throw new ICSAbstractionException(ns).classify(ns.getExceptionType());
            } catch(Exception excp) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                                throw new ICSAbstractionException(excp).classify(
                                                                   ICSExceptionType.SYSTEM); 
            } 
            return createPS;     
        
      }

      @Override
      public PreparedStatement updateResource(Connection conn, String userId, 
                                              ICSResource resource) 
                                                   throws ICSAbstractionException {
            PreparedStatement ps = null;
          try {
                ICSDvm dvmResource = (ICSDvm)resource; 
                 // The base update is built first; only parameter 17 is then replaced, and the
                 // other bindings are left as the base class set them.
                 ps = super.updateResource(conn, userId, dvmResource);
                 ps.setString(17,String.valueOf(dvmResource.getIsDeployedInMDS())); // Setting DeployedInMDS  
            } catch( ICSAbstractionException ns )  {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                                throw new ICSAbstractionException(ns).classify(ns.getExceptionType());
            } catch(Exception excp) {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                                throw new ICSAbstractionException(excp).classify(
                                                                   ICSExceptionType.SYSTEM); 
            } 
            return ps;     
        
      }
      
       @Override
        public void setResourceSpecificAttributes(ICSResource resource, ResultSet rs, Connection con) 
                                                    throws ICSAbstractionException {
            try {
                ICSDvm dvmResource = (ICSDvm)resource;
                // Boolean.valueOf gives true only for "true" in any letter case, so a NULL column
                // or any other text reads back as false.
                dvmResource.setIsDeployedInMDS(Boolean.valueOf(rs.getString("FIELD2_FUTURE_USE"))); // Setting DeployedInMDS
            } catch( Exception excp) {
                throw new ICSAbstractionException(excp).classify(ICSExceptionType.SYSTEM);
            }
            
        } 
       
        
}
