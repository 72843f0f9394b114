package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Persistence manager implementation. The create, read, update and delete
 * operations for agent definitions, agent instances and schedules, plus
 * integration cloning, are delegated to the design-time store.
 */
public class ICSPersistenceManagerImpV2 implements ICSPersistenceManager {


  @Override
  public ICSResource createAgentDefinition(ICSAgentDefinition icsAgentDefinition, String userName)
      throws ICSAbstractionException {
    ICSResource persistedICSAgentDefResrc = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE_START);
    try {
      // Agent Definition Validation
      ICSValidationUtil.validateAgentDefinition(icsAgentDefinition, userName,
          "AGENTDEFINITION_CREATE_ERROR");
      // The code is upper-cased on the caller's object before it is persisted, so the caller sees
      // the changed code even if the create fails. Validation runs first, on the code as given.
      icsAgentDefinition.setCode(icsAgentDefinition.getCode().toUpperCase());
      // The lock is taken on the argument object. It only serializes threads that pass this same
      // instance, not separate objects that carry the same code.
      synchronized (icsAgentDefinition) {
        persistedICSAgentDefResrc =
            (ICSAgentDefinition) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
                .create(icsAgentDefinition, userName);
      }
    } catch (Exception e) {
      // Every failure, including one raised by validation, comes out wrapped in a new
      // ICSAbstractionException. Callers never get the original exception type directly.
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE_END);
    return persistedICSAgentDefResrc;
  }


  @Override
  public ICSResource readAgentDefinition(String icsAgentDefinitionCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_START);
    ICSAgentDefinition icsAgentDefinition = null;
    // userName should not be null or empty
    if (userName == null || userName.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
    }

    // The user name is checked before the code, so when both are missing only the user name error
    // is reported. The code is passed to the store as given, without trimming or upper-casing.
    if (icsAgentDefinitionCode == null || icsAgentDefinitionCode.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES);
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
          "AGENTDEFINITION_READ_NULL_IDENTIFIRES"),
          AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES.toString());
    }
    icsAgentDefinition = (ICSAgentDefinition) ICSStoreFactory
        .getICSStoreV2("DESIGNTIME")
        .readAgentDefinition(icsAgentDefinitionCode, userName.trim());
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_END);
    return icsAgentDefinition;
  }


  @Override
  public ICSResource updateAgentDefinition(ICSAgentDefinition icsAgentDefinition, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_STRT);
    // Validation runs outside the try. Its exceptions propagate as thrown and skip the update
    // error log below.
    ICSValidationUtil.validateAgentDefinition(icsAgentDefinition, userName,
        "AGENTDEFINITION_UPDATE_ERROR");
    try {
      synchronized (icsAgentDefinition) {
        // The variable is reassigned only when the store returns. If the update throws, the catch
        // still logs the code of the object that was passed in. The lock stays on that original
        // object even after reassignment.
        icsAgentDefinition = (ICSAgentDefinition) ICSStoreFactory
            .getICSStoreV2("DESIGNTIME")
            .update(icsAgentDefinition, userName.trim());
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_CODE_ERROR,
          icsAgentDefinition.getCode());
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_END);
    return icsAgentDefinition;
  }


  @Override
  public void deleteAgentDefinition(String icsAgentDefinitionCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_START);
    ICSResource icsAgentDefinition = null;
    try {
      // Unlike the read methods, these checks use isEmpty without trim, so a user name of spaces
      // reaches the store. The user name is passed untrimmed.
      if (userName == null || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        // This exception is thrown inside the try, so it is logged as a delete error and rethrown
        // wrapped in another ICSAbstractionException.
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
      } else if (icsAgentDefinitionCode == null || icsAgentDefinitionCode.isEmpty()) {
        Diag.ABSTRACTION_API
            .severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES);
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
            "AGENTDEFINITION_READ_NULL_IDENTIFIRES"),
            AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES.toString());
      } else {
        ICSStoreFactory.getICSStoreV2("DESIGNTIME")
            .deleteAgentDefinition(icsAgentDefinitionCode, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_ERR,
          icsAgentDefinitionCode);
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_END);
  }

  @Override
  public ICSResource createAgentInstance(ICSAgentInstance icsAgentInstance, String userName)
      throws ICSAbstractionException {
    ICSResource persistedICSAgentInstResrc = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_START);
    try {
      // Run Agent Instance validation
      ICSValidationUtil.validateAgentInstance(icsAgentInstance, userName,
          "AGENTINSTANCE_CREATE_ERROR");
      // The code is upper-cased on the caller's object before create, after validation has seen
      // the original value.
      icsAgentInstance.setCode(icsAgentInstance.getCode().toUpperCase());
      // This locks only the passed instance. Threads creating different objects with the same code
      // are not serialized here.
      synchronized (icsAgentInstance) {
        persistedICSAgentInstResrc =
            (ICSAgentInstance) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
                .create(icsAgentInstance, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_CREATE_END);
    return persistedICSAgentInstResrc;
  }

  @Override
  public ICSResource readAgentInstance(String icsAgentInstanceCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_START);
    ICSAgentInstance icsAgentInstance = null;
    // userName should not be null or empty
    if (userName == null || userName.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
    }

    // The user name is checked first. The instance code goes to the store untrimmed, and only the
    // user name is trimmed.
    if (icsAgentInstanceCode == null || icsAgentInstanceCode.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES);
      throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
          "AGENTINSTANCE_READ_NULL_IDENTIFIRES"),
          AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES.toString());
    }
    icsAgentInstance = (ICSAgentInstance) ICSStoreFactory
        .getICSStoreV2("DESIGNTIME")
        .readAgentInstance(icsAgentInstanceCode, userName.trim());
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_END);
    return icsAgentInstance;
  }

  @Override
  public ICSResource updateAgentInstance(ICSAgentInstance icsAgentInstance, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_STRT);

    // Validation sits outside the try, so its failures are neither logged as update errors nor
    // re-wrapped.
    ICSValidationUtil.validateAgentInstance(icsAgentInstance, userName,
        "AGENTINSTANCE_UPDATE_ERROR");

    try {
      synchronized (icsAgentInstance) {
        // If the store throws, the variable still refers to the argument, so the catch logs the
        // code that was requested.
        icsAgentInstance = (ICSAgentInstance) ICSStoreFactory
            .getICSStoreV2("DESIGNTIME")
            .update(icsAgentInstance, userName.trim());
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_CODE_ERROR,
          icsAgentInstance.getCode());
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_UPDATE_END);
    return icsAgentInstance;
  }

  @Override
  public void deleteAgentInstance(String icsAgentInstanceCode, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_START);

    try {
      // There is no trim here, so whitespace-only values pass to the store. Exceptions thrown in
      // these branches are caught below and wrapped again.
      if (userName == null || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
      } else if (icsAgentInstanceCode == null || icsAgentInstanceCode.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES);
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
            "AGENTINSTANCE_READ_NULL_IDENTIFIRES"),
            AbstractionAPIMessageKeys.AGENTINSTANCE_READ_NULL_IDENTIFIRES.toString());
      } else {
        ICSStoreFactory.getICSStoreV2("DESIGNTIME")
            .deleteAgentInstance(icsAgentInstanceCode, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_ERR,
          icsAgentInstanceCode);
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.AGENTINSTANCE_DELETE_END);
  }

  @Override
  public ICSResource createSchedule(ICSSchedule icsSchedule, String userName)
      throws ICSAbstractionException {
    ICSResource persistedICSScheduleResrc = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE_START);

    try {
      // ics schedule Validation
      ICSValidationUtil.validateSchedule(icsSchedule, userName, "SCHEDULE_CREATE_ERROR");
      // Validation sees the code as supplied. The upper-cased code is written back to the caller's
      // object before create.
      icsSchedule.setCode(icsSchedule.getCode().toUpperCase());
      synchronized (icsSchedule) {
        persistedICSScheduleResrc = (ICSSchedule) ICSStoreFactory
            .getICSStoreV2("DESIGNTIME").create(icsSchedule, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }

    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE_END);

    return persistedICSScheduleResrc;
  }

  @Override
  public ICSResource readSchedule(String icsScheduleCode, String icsScheduleVersion,
      String userName) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_READ_START);

    ICSSchedule icsSchedule = null;
    // userName should not be null or empty

    if (userName == null || userName.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
          AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
    }

    // The checks run in the order user name, code, version. Only the first failure is reported,
    // and these are thrown without wrapping.
    if (icsScheduleCode == null || icsScheduleCode.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_READ_CODE_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("SCHEDULE_READ_CODE_EMPTY_NULL"),
          AbstractionAPIMessageKeys.SCHEDULE_READ_CODE_EMPTY_NULL.toString());
    }

    if (icsScheduleVersion == null || icsScheduleVersion.trim().isEmpty()) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_READ_VERSION_EMPTY_NULL);
      throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("SCHEDULE_READ_VERSION_EMPTY_NULL"),
          AbstractionAPIMessageKeys.SCHEDULE_READ_VERSION_EMPTY_NULL.toString());
    }

    icsSchedule = (ICSSchedule) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
        .readSchedule(icsScheduleCode, icsScheduleVersion, userName.trim());
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_READ_END);

    return icsSchedule;
  }

  @Override
  public ICSResource updateSchedule(ICSSchedule icsSchedule, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_STRT);
    // Validation failures propagate unwrapped because they occur before the try.
    ICSValidationUtil.validateSchedule(icsSchedule, userName, "SCHEDULE_UPDATE_ERROR");
    try {
      synchronized (icsSchedule) {
        // On failure the catch logs the code of the argument, because the reassignment never
        // happened.
        icsSchedule = (ICSSchedule) ICSStoreFactory.getICSStoreV2("DESIGNTIME")
            .update(icsSchedule, userName.trim());
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_CODE_ERROR,
          icsSchedule.getCode());
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_END);
    return icsSchedule;
  }

  @Override
  public ICSResource updateSchedule(ICSSchedule icsSchedule, ScheduleUpdateType updateType,
      String userName) throws ICSAbstractionException {
    // Every update type follows the same path as the two-argument update.
    return updateSchedule(icsSchedule, userName);
  }

  @Override
  public void deleteSchedule(String icsScheduleCode, String icsScheduleVersion, String userName)
      throws ICSAbstractionException {
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_DELETE_START);

    ICSResource icsSchedule = null;

    try {
      // These checks trim, but the user name is still passed to the store untrimmed.
      if (userName == null || userName.trim().isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
      } else if (icsScheduleCode == null || icsScheduleCode.trim().isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DELETE_CODE_EMPTY_NULL);
        // Thrown inside the try, so this is logged as a delete error and wrapped again by the
        // catch.
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("SCHEDULE_DELETE_CODE_EMPTY_NULL"),
            AbstractionAPIMessageKeys.SCHEDULE_DELETE_CODE_EMPTY_NULL.toString());
      } else if (icsScheduleVersion == null || icsScheduleVersion.trim().isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DELETE_VERSION_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("SCHEDULE_DELETE_VERSION_EMPTY_NULL"),
            AbstractionAPIMessageKeys.SCHEDULE_DELETE_VERSION_EMPTY_NULL.toString());
      } else {

        ICSStoreFactory.getICSStoreV2("DESIGNTIME").deleteSchedule(icsScheduleCode,
            icsScheduleVersion, userName);
      }
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_DELETE_ERR, icsScheduleCode);
      Diag.ABSTRACTION_API.severe(e.getMessage());

      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_DELETE_END);

  }

  @Override
  public ICSResource cloneIntegration(String originalCode, String originalVersion,
      ICSProject clonedProject, String userName) throws ICSAbstractionException {
    ICSProject icsClonedProject = null;
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CLONE_INTEGRATION_START);

    try {
      // These checks use isEmpty without trim, so a code or version made only of spaces passes.
      // Every exception thrown in this try, including these, reaches the store-independent catch
      // and is wrapped again.
      if (originalCode == null || originalCode.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_CODE_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("PROJ_CODE_NULL"),
            AbstractionAPIMessageKeys.PROJ_CODE_NULL.toString());
      }
      if (originalVersion == null || originalVersion.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PROJ_VERSN_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("PROJ_VERSN_NULL"),
            AbstractionAPIMessageKeys.PROJ_VERSN_NULL.toString());
      }

      // The project is validated with the untrimmed user name before the user name's own null or
      // empty check runs. The trimmed value is only what reaches the store.
      ICSValidationUtil.validateProject(clonedProject, userName, "PROJ_CREATE_FAILED");
      if (userName == null || userName.isEmpty()) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
            AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());

      } else {
        // Only the trimmed user name is handed to the store for the clone.
        userName = userName.trim();
      }

      // The clone is refused only when both code and version match the source, ignoring case. For
      // example, source "ORDERS"/"01.00" with target "orders"/"01.00" is rejected, while target
      // "ORDERS"/"02.00" is cloned.
      if (!(originalCode.equalsIgnoreCase(clonedProject.getCode())
          && originalVersion.equalsIgnoreCase(clonedProject.getVersion()))) {
        icsClonedProject =
            (ICSProject) ICSStoreFactory.getICSStoreV2("DESIGNTIME").cloneIntegration(
                originalCode, originalVersion, clonedProject, userName);
      } else {
        // This exception is caught below and rethrown wrapped, so callers see it as the cause of
        // another ICSAbstractionException.
        throw new ICSAbstractionException(
            ICSUtils.getICSResourceMessage("CLONED_INTEGRATION_ALREADY_EXISTS"),
            AbstractionAPIMessageKeys.CLONED_INTEGRATION_ALREADY_EXISTS.toString());
      }

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.CLONE_INTEGRATION_END);
    return icsClonedProject;
  }

}
