/*
 * Persists notification settings as ordinary resources with the whole settings object serialized
 * into a binary column. Create and update delegate statement building to the base repository, then
 * serialize the object with ICSJDBCUtils and bind the bytes to one extra parameter. Failures are
 * logged and rethrown, keeping the classification of ICSAbstractionException and marking others as
 * SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSJDBCNotificationSettingsRepository extends ICSJDBCResourceRepository {
    
    public ICSJDBCNotificationSettingsRepository() {
        super();
    }

    @Override
    public PreparedStatement createResource(Connection conn, String userId, ICSResource resource)
            throws ICSAbstractionException {
        PreparedStatement createPS = null;
        try {
            // A resource of another type fails this cast before any statement is built and
            // surfaces as SYSTEM.
            ICSNotificationSettings icsNotification = (ICSNotificationSettings) resource;
            createPS = super.createResource(conn,userId,(ICSResource)icsNotification);    
            // The full settings object is serialized, not selected fields, so any serialization
            // failure becomes a SYSTEM exception.
            byte[] jaxsWrapper = ICSJDBCUtils.convertObjectToByteArray(icsNotification); 
            // The bytes go to parameter 26 of the base INSERT, after the base class has bound its
            // own values.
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
            ICSNotificationSettings icsNotification = (ICSNotificationSettings) resource;
            ps = super.updateResource(conn,userId,(ICSResource)icsNotification);
            // Serialized afresh on each update, so the stored bytes reflect the object's current
            // state.
            byte[] byteArray = ICSJDBCUtils.convertObjectToByteArray(icsNotification); 
            // In the base UPDATE statement the binary value sits at position 13, not 26 as on
            // insert.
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
