/*
 * Validates an audit resource and forwards its fields to ICSAuditingUtil.logRecord, which writes
 * the record. The template message always comes from the CUSTOM_AUDIT_ENTRY operation, while the
 * operation name passed next to it is the one the caller supplied.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.resources.ICSAuditResource;
import com.oracle.ics.abstraction.api.persistence.ICSAuditPersistenceManager;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;

/**
 * Utility class to write audit logs for given ICSResource
 */
public class ICSAuditPersistenceManagerImpl implements ICSAuditPersistenceManager {

    /** Write an audit log for given ICSResource.
     * @param auditResource An ICSAuditResource .
     */
    @Override
    public void writeAuditLog(final ICSAuditResource auditResource) throws IllegalArgumentException  {
        
        ICSAuditingUtil.OperationName opName = null;
        String rawMessage = null;
        
        
        // This null check must come before the getter calls below, which would otherwise throw
        // NullPointerException.
        if (auditResource == null) {
            throw new IllegalArgumentException("ICSAuditResource can not be null");
        }
        
        String userName = auditResource.getUserName();
        String operationName = auditResource.getOperationName();
        String resourceCode = auditResource.getResourceCode();
        String resourceName = auditResource.getResourceName() ;
        // A null version becomes "" so the record never carries a null version; resource name has
        // no such default and is not validated.
        String resourceVersion = auditResource.getResourceVersion() == null? "": auditResource.getResourceVersion();
        String resourceType = auditResource.getResourceType();
        
        // Raw message will always be from CUSTOM_AUDIT_ENTRY
         opName = ICSAuditingUtil.OperationName.CUSTOM_AUDIT_ENTRY;
         rawMessage = opName.getAuditMessage();
        
            // The checks run in a fixed order, so only the first missing field is reported: with
            // userName "" and operationName null, the exception names userName. A value made only
            // of spaces passes these checks.
            if (isEmpty(userName)) {
                throw new IllegalArgumentException("userName can not be null"); 
            }
            
            if(isEmpty(operationName)) {
                throw new IllegalArgumentException("operationName can not be null");
            }
              
            if(isEmpty(resourceType)) {
                    throw new IllegalArgumentException("resourceType can not be null");
             }
              
            if (isEmpty(resourceCode)) {
                    throw new IllegalArgumentException("resourceCode can not be null");
             }
              
        ICSAuditingUtil.logRecord(operationName, userName, resourceCode, resourceName, resourceType, resourceVersion, rawMessage, auditResource.getAuditMessage());
       
    }
    
    
    /**
     * Checks if the argument is null or empty
     * @param fieldValue
     * @return true if value is null or empty else false
     */
    private boolean isEmpty(String fieldValue) {
        
        if (fieldValue == null || "".equals(fieldValue)) {
            return true;
        } else {
            return false;
        }
    }
}
