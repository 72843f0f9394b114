/*
 * Persists ICSProperties resources with the whole properties object serialized into a binary
 * column of the base resource row. Create and update call the base repository for the statement,
 * then serialize the object through ICSJDBCUtils and bind the bytes to one extra parameter. Errors
 * are logged; ICSAbstractionException keeps its classification and anything else is classified as
 * SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSJDBCPropertiesRepository extends ICSJDBCResourceRepository {
    public ICSJDBCPropertiesRepository() {
        super();
    }

    @Override
    public PreparedStatement createResource(Connection conn, String userId, ICSResource resource)
            throws ICSAbstractionException {
        
        PreparedStatement createPS = null;
        try {
            // The cast runs first, so a non-properties resource fails before any statement exists.
            ICSProperties icsProperties = (ICSProperties) resource;
            createPS = super.createResource(conn,userId,(ICSResource)icsProperties);    
            // The full object is serialized; a serialization error is rethrown as a SYSTEM
            // exception.
            byte[] jaxsWrapper = ICSJDBCUtils.convertObjectToByteArray(icsProperties); 
            // Parameter 26 of the base INSERT receives the serialized bytes.
            createPS.setBytes(26,jaxsWrapper);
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
    public PreparedStatement updateResource(Connection conn, String userId, ICSResource resource)
            throws ICSAbstractionException {
        
        PreparedStatement ps = null;
        try {
            ICSProperties icsProperties = (ICSProperties) resource;
            ps = super.updateResource(conn,userId,(ICSResource)icsProperties);
            byte[] byteArray = ICSJDBCUtils.convertObjectToByteArray(icsProperties); 
            // The base UPDATE places the binary value at position 13, so the index differs from
            // the insert path.
            ps.setBytes(13,byteArray);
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
    
}
