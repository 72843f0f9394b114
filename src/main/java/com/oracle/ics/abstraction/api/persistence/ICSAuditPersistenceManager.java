package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.resources.ICSAuditResource;

/**
 * Utility class to write audit logs for given ICSAuditResource
 */
public interface ICSAuditPersistenceManager {

   /**Write an audit log for given ICSAuditResource
    * 
    * @param auditResource
    */
    void writeAuditLog(ICSAuditResource auditResource);
}
