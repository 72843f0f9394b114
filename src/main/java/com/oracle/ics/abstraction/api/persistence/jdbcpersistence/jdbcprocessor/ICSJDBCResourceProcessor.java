/*
 * Declares the contract that each resource-type JDBC processor fulfils: create, read, update and
 * delete of a resource, plus a temporary-copy workflow keyed by a unique id (createTempCopy, read
 * and update by uniqueId, deleteTempCopy, promote). The read and update overloads are told apart
 * only by the type of their last parameter, boolean versus String. Every method is abstract except
 * createTempCopy(ICSResource, String), whose default throws UnsupportedOperationException.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

public interface ICSJDBCResourceProcessor {

  public ICSResource create(ICSResource resource, String userName) throws ICSAbstractionException;

  public ICSResource read(String code, String version, String userName, boolean token) throws ICSAbstractionException;

  public ICSResource update(ICSResource resource, String userName, boolean skipUpdatedInfo) throws ICSAbstractionException;

  public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException;

  /**
   * This overload is separate from the three-argument delete; an implementation may simply
   * delegate to it, as ICSJDBCPropertiesProcessor does.
   */
  public ICSResource delete(String code, String version, String userName, String groupId) throws ICSAbstractionException;

  public ICSResource validateAndConstructResource(ICSResource resource, String userName) throws ICSAbstractionException;

  public ICSResource createTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException;

  /**
   * Temp copy made from a resource object. Only the newer processors (trading partners, user
   * preferences, design-time metrics) declare it; the others do not support it.
   */
  default ICSResource createTempCopy(ICSResource resource, String userName) throws ICSAbstractionException {
    throw new UnsupportedOperationException();
  }

  public ICSResource update(ICSResource resource, String userName, String uniqueId) throws ICSAbstractionException;

  public ICSResource read(String code, String version, String userName, String uniqueId) throws ICSAbstractionException;

  public boolean deleteTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException;

  public ICSResource promote(String code, String version, String userName, String uniqueId) throws ICSAbstractionException;

}
