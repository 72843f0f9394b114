/*
 * Persists and retrieves properties resources through the JDBC repository that
 * ICSJDBCRepositoryFactory returns for the ICS_PROPERTIES type name. The create, read, update and
 * delete methods check their arguments and stamp the audit and state fields on the model. They
 * then pass the work to the static createICSProperties and updateICSProperties helpers, to
 * ICSJDBCUtils.readResourceBLOB, or to the repository's deleteResource. Each helper opens its own
 * connection, runs one statement and closes both in a finally block, so no connection is shared
 * between calls. Inside those four methods' try blocks, an ICSAbstractionException is logged and
 * rewrapped with its own exception type, and any other exception is rewrapped as SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Holds no fields; all state lives in the model passed in and in the database rows reached through
 * the repository.
 */
public class ICSJDBCPropertiesProcessor implements ICSJDBCResourceProcessor {

  /**
   * This function validates the UI export data and store the
   * Properties information into the Abstraction DB create the resource
   * entry.
   *
   * @param properties
   *          UI Export Data
   *
   * @param userName
   *          Represents the current user info.
   *
   * @return
   *        return the properties resource
   */

  @Override
  public ICSResource create(ICSResource properties, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info("Creating  ICSProperties", new Object[] {});
    // The cast sits outside the try block, so a resource that is not ICSProperties escapes as a
    // raw ClassCastException rather than a wrapped one; a null input casts without error and is
    // then rejected by the validation as RESOURCE_NULL.
    ICSProperties icsProperties = (ICSProperties) properties;
    try {
      // validates the input argument
      icsPropertiesValidation(icsProperties, userName);
      // Code is overwritten with the name, so any code the caller set is discarded and the name
      // becomes the code that read and delete take as their argument.
      icsProperties.setCode(icsProperties.getName());
      Date currentDate = null;

      // A creation date already on the model is kept; only a null date is replaced with the
      // current time.
      currentDate = icsProperties.getCreatedDate();
      if (null == currentDate) {
        currentDate = new Date();
      }
      icsProperties.setCreatedDate(currentDate);
      icsProperties.setTransientState("NEW");
      icsProperties.setPersistedState(ICSResource.PersistedState.CONFIGURED);
      icsProperties.setCreatedBy(userName);
      icsProperties.setUpdatedBy(userName);
      // Updated date reuses the same Date as the creation date, so a new record shows identical
      // created and updated timestamps.
      icsProperties.setUpdatedDate(currentDate);

      // Persistence runs only after every audit and state field is set, so the repository receives
      // the fully stamped model.
      createICSProperties(icsProperties, userName);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_ACTIVED, new Object[] { "" });
      return (icsProperties);
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
          new Object[] { e });
      // Rewrapping keeps the original classification, so a VALIDATION failure from the checks
      // above reaches the caller as VALIDATION, not SYSTEM.
      throw new ICSAbstractionException(e).classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
          new Object[] { e });
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }

  }

  /**
   * This function reads the Properties entry from DB and generates
   * the ICSproperties model and returns the output Properties Object.
   *
   * @param code
   *        Represents the resource name
   *
   * @param userName
   *          Represents the current user info
   *
   * @return
   *        return the Properties resource
   */

  @Override
  public ICSResource read(String code, String version, String userName, boolean isActive)
      throws ICSAbstractionException {
    ICSProperties properties = null;

    try {
      // Rejects a null or empty code or user name before any database access.
      propertiesValidation(code, version, userName);
      // The version string is converted by ICSJDBCUtils.getFlowVersion before the lookup, and the
      // stored BLOB is fetched by code, converted version and type name, arriving as an object
      // that is cast to ICSProperties.
      Object obj = ICSJDBCUtils.readResourceBLOB(code, ICSJDBCUtils.getFlowVersion(version),
          ResourceTypes.ICS_PROPERTIES.toString());

      if (obj != null) {
        properties = (ICSProperties) obj;
      }
      // A missing record is not an error here: it is logged as a warning and null is returned, and
      // delete relies on that null to raise RESOURCE_NOTEXIST.
      if (properties == null) {
        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
            new Object[] { "ICSProperties" });
      }
      return properties;
    } catch (ICSAbstractionException ex) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
          new Object[] { ex });
      throw new ICSAbstractionException(ex).classify(ex.getExceptionType());
    } catch (Exception ex) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_READ_ERROR,
          new Object[] { ex });
      throw new ICSAbstractionException(ex).classify(ICSExceptionType.SYSTEM);
    }
  }

  /**
   * This function validates the input ICSproperties model and update the
   * UI input data into the ICSproperties model and update into the DB.
   * return the output Properties Object.
   *
   * @param properties
   *          Represents the properties with UI values.
   *
   * @param userName
   *          Represents the current user info
   *
   * @return
   *        return the Properties resource
   */
  @Override
  public ICSResource update(ICSResource properties, String userName, boolean skipUpdatedInfo)
      throws ICSAbstractionException {
    ICSProperties icsProperties = null;
    Date date = null;
    try {
      // Validation runs before the cast, so unlike create a resource of the wrong type fails
      // inside the try and is rethrown classified as SYSTEM.
      icsPropertiesValidation(properties, userName);
      icsProperties = (ICSProperties) properties;
      icsProperties.setCode(icsProperties.getName());

      // Only the updated fields get a fresh timestamp; creator and created date are left as they
      // arrive on the passed model.
      date = new Date();
      icsProperties.setUpdatedBy(userName);
      icsProperties.setUpdatedDate(date);
      icsProperties.setTransientState("NEW");
      icsProperties.setPersistedState(ICSResource.PersistedState.CONFIGURED);
      updateICSProperties(icsProperties, userName);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.DVM_UPDATION_SUCESS_DSGNTME,
          new Object[] { icsProperties.getName() });
      return icsProperties;

    } catch (ICSAbstractionException exception) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
          new Object[] { exception });
      throw new ICSAbstractionException(exception).classify(exception.getExceptionType());
    } catch (Exception exception) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_PERSISTANCE_ERROR,
          new Object[] { exception });
      throw new ICSAbstractionException(exception).classify(ICSExceptionType.SYSTEM);
    }
  }

  /**
   * This function delete the Properties entry from DB and generates
   * the ICSProperties model and returns the output UI removable Object.
   *
   * @param code
   *        Represents the resource name
   *
   * @param userName
   *          Represents the current user info
   *
   * @return
   *        return the ICSProperties object to be deleted
   */
  @Override
  public ICSResource delete(String code, String version, String userName)
      throws ICSAbstractionException {
    ICSResource icsProperty = null;
    Connection connection = null;
    try {
      // The connection is opened before the existence check and is released in the finally block
      // even when that check throws.
      propertiesValidation(code, version, userName);
      connection = ICSJDBCUtils.getDBConnection();
      // The connection is not passed to read; it is used only for deleteResource.
      icsProperty = read(code, version, userName, false);
      // Nonexistence is thrown as VALIDATION; the first catch below logs it and rethrows it
      // keeping that type.
      if (icsProperty == null) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST,
            new Object[] { code });
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),
            AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString()).classify(ICSExceptionType.VALIDATION);
      }
      ICSJDBCRepositoryFactory
          .getICSJDBCResourceRepository(ResourceTypes.ICS_PROPERTIES.toString()).deleteResource(
              connection, code, ResourceTypes.ICS_PROPERTIES.toString(), null);
    } catch (ICSAbstractionException e) {
      Diag.ABSTRACTION_API.severe("Exception while deleting Properties Resource : ", new Object[] { code, e });
      throw new ICSAbstractionException(e).classify(e.getExceptionType());
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception while deleting Properties Resource : ", new Object[] { code, e });
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
    }

    // The returned object is the state read before the row was deleted, which gives the caller the
    // removed content.
    return icsProperty;

  }

  /**
   * This method post the ICSProperties data to DB level.
   *
   * @param properties
   *            represents model properties.
   *
   * @param userName
   *            represents the user Name.
   *
   */

  public static void createICSProperties(ICSResource properties, String userName)
      throws ICSAbstractionException {
    Connection connection = null;
    PreparedStatement insertPS = null;
    // Only SQLException is caught, logged with its stack trace and converted to SYSTEM; an
    // ICSAbstractionException from the connection or repository lookup propagates unchanged, and
    // the finally block closes the statement and connection in every case.
    try {
      connection = ICSJDBCUtils.getDBConnection();
      insertPS = ICSJDBCRepositoryFactory
          .getICSJDBCResourceRepository(ResourceTypes.ICS_PROPERTIES.toString())
          .createResource(connection, userName, properties);

      insertPS.executeUpdate();
    } catch (SQLException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR,
          new Object[] { ICSUtils.getStackTrace(e) });
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      // close the resources...
      ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertPS, connection);
    }

  }

  /**
   * This method Updates ICSProperties data to DB level.
   *
   * @param properties
   *            represents model properties.
   *
   * @param userName
   *            represents the user Name.
   *
   */

  public static void updateICSProperties(ICSResource properties, String userName)
      throws ICSAbstractionException {
    Connection connection = null;
    PreparedStatement updatePS = null;
    // Same pattern as createICSProperties, with the repository's updateResource supplying the
    // statement and only SQLException converted to SYSTEM.
    try {
      connection = ICSJDBCUtils.getDBConnection();
      updatePS = ICSJDBCRepositoryFactory
          .getICSJDBCResourceRepository(ResourceTypes.ICS_PROPERTIES.toString())
          .updateResource(connection, userName, properties);
      updatePS.executeUpdate();
    } catch (SQLException e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR,
          new Object[] { ICSUtils.getStackTrace(e) });
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      // close the resources...
      ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
    }

  }

  private void icsPropertiesValidation(ICSResource properties, String userName)
      throws ICSAbstractionException {
    // The message text comes from the resource bundle loaded by its class name and is keyed by
    // RESOURCE_NULL, and the same key is passed as the exception's code.
    if (properties == null) {
      throw new ICSAbstractionException(
          AbstractionAPIMessageResourceBundle
              .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
              .getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()),
          AbstractionAPIMessageKeys.RESOURCE_NULL.toString()).classify(ICSExceptionType.VALIDATION);
    }
    // This checks isEmpty, not blankness, so a whitespace-only name such as "  " passes.
    if (userName == null || userName.isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[] {});
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
          .classify(ICSExceptionType.VALIDATION);
    }
    userName = userName.trim();
  }

  private void propertiesValidation(String code, String version, String userName)
      throws ICSAbstractionException {
    // A missing code gets the same RESOURCE_NULL error that a null resource gets in
    // icsPropertiesValidation; version is not checked, so a null version goes on to
    // getFlowVersion.
    if (null == code || code.isEmpty()) {
      throw new ICSAbstractionException(
          AbstractionAPIMessageResourceBundle
              .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
              .getString(AbstractionAPIMessageKeys.RESOURCE_NULL.toString()),
          AbstractionAPIMessageKeys.RESOURCE_NULL.toString()).classify(ICSExceptionType.VALIDATION);
    }
    if (userName == null || userName.isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[] {});
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
          .classify(ICSExceptionType.VALIDATION);
    }
    userName = userName.trim();

  }

  @Override
  public ICSResource validateAndConstructResource(ICSResource properties, String userName)
      throws ICSAbstractionException {
    return null;
  }

  @Override
  public ICSResource delete(String code, String version, String userName, String groupId)
      throws ICSAbstractionException {
    // The groupId is ignored; this overload behaves exactly like the three-argument delete.
    return delete(code, version, userName);
  }

  @Override
  public ICSResource read(String code, String version, String userName, String uniqueId)
      throws ICSAbstractionException {
    return null;
  }

  @Override
  public ICSResource update(ICSResource properties, String userName, String uniqueId)
      throws ICSAbstractionException {
    return null;
  }

  @Override
  public ICSResource createTempCopy(String code, String version, String userName, String uniqueId)
      throws ICSAbstractionException {
    return null;
  }

  @Override
  public boolean deleteTempCopy(String code, String version, String userName, String uniqueId)
      throws ICSAbstractionException {
    return false;
  }

  @Override
  public ICSResource promote(String code, String version, String userName, String uniqueId)
      throws ICSAbstractionException {
    return null;
  }
}
