/*
 * Creates, updates, reads and deletes schedule resources in the configuration framework, and pairs
 * each schedule with a separate resource-info record that holds its audit and lock fields. Both
 * entries are named code + "_" + version: the schedule sits under tenant/resources/schedules and
 * the info record under tenant/resourcesinfo/schedules, so the two must be written and removed
 * together. Each write opens its own session named by a UUID, changes both entries through that
 * session's config MBean, commits, and then discards the session in a finally block. Reads use a
 * context obtained with a null session name, and delete calls read first to confirm the schedule
 * exists. The DVM and UUID overloads throw METHOD_NOT_SUPPORTED.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.bea.wli.config.session.impl.SessionManager;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Handles only the code/version form of schedules, and the remaining overloads of the processor
 * contract reject their calls.
 */
public class ICSScheduleProcessor implements ICSResourceProcessor {

  /**
   * Joins code and version into the shared resource name, so code "DAILY" with version
   * "01.00.0000" becomes "DAILY_01.00.0000" for both the schedule and its info record.
   */
  private static final String separator = "_";

  public ICSScheduleProcessor() {
  }

  /**
   * Stores a new schedule and its info record in one session, stamps both with the caller as
   * creator and updater, and returns the same schedule object it was given.
   */
  @Override
  public ICSResource create(ICSResource icsResource,
                            final String userName,
                            SessionManager sessionManagerV2,
                            ConfigService configServiceV2) throws ICSAbstractionException {
    // The cast runs before the try, so a resource that is not an ICSSchedule throws
    // ClassCastException unwrapped and no session is opened.
    ICSSchedule schedule = (ICSSchedule)icsResource;
    String sessionName = null;

    try {
      // A fresh random name gives each call its own session to commit or discard.
      sessionName = UUID.randomUUID().toString();
      sessionManagerV2.createSession(sessionName, false);
      // This MBean is taken from the new session's context, so the writes below stay in that
      // session until it commits.
      ConfigMBean configMBeanV2 =
        configServiceV2.getConfigContext(sessionName).getConfigMBean();

      Ref tenantRef = Ref.makeProjectRef("tenant");
      Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      Ref scheduleRef = Ref.makeFolderRef(resourcesRef, "schedules");
      // Resource path tenant/resources/schedules/<code_version> with type ICS_Schedule; update and
      // delete rebuild this exact ref to find the entry.
      Ref scheduleCodeResourceRef = Ref.makeResourceRef(ResourceTypes.ICS_Schedule.toString(),
                                                        scheduleRef,
                                                        schedule.getCode() +
                                                        separator + schedule.getVersion());
      // The schedule is stored here, before its audit fields are set further down.
      configMBeanV2.createResource(scheduleCodeResourceRef,
                                   schedule);

      ICSResourceInfo scheduleResourceInfo = new ICSResourceInfo();
      Date createdDate = schedule.getCreatedDate();
      // A created date the caller supplies is kept; without one, the current time is used.
      if (null == createdDate) {
        createdDate = new Date();
      }
      // This name must equal the schedule's resource name, because update and delete find the info
      // record by rebuilding its ICS_RESINFO ref from code and version.
      scheduleResourceInfo.setName(schedule.getCode() + separator +
                                   schedule.getVersion());

      scheduleResourceInfo.setCreatedBy(userName);

      scheduleResourceInfo.setCreatedDate(createdDate);

      scheduleResourceInfo.setUpdatedBy(userName);

      // On a new record the updated date equals the created date, so no later edit shows yet.
      scheduleResourceInfo.setUpdatedDate(createdDate);

      scheduleResourceInfo.setResourceType(ResourceTypes.ICS_Schedule.toString());

      // These fields give the returned schedule the same audit values that were written to the
      // info record.
      schedule.setCreatedDate(createdDate);
      schedule.setCreatedBy(userName);
      schedule.setUpdatedBy(userName);
      schedule.setUpdatedDate(createdDate);

      ICSOSBDesignTimeStoreV2 designtimeStore =
        new ICSOSBDesignTimeStoreV2();
      // The info record goes through the same session MBean, so it commits or is discarded
      // together with the schedule.
      designtimeStore.createResourceInfo(scheduleResourceInfo,
                                         configMBeanV2);
      // The commit publishes both entries; update and delete pass the same arguments.
      sessionManagerV2.commitSession(sessionName,
                                     null, 660000L, null);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_CREATE);
    } catch (Exception e) {
      // Any failure, including a failed commit, is logged and wrapped, and the finally block then
      // discards the session with its uncommitted changes.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_CREATE_ERROR);
      throw new ICSAbstractionException(e);
    } finally {
      // This also runs after a successful commit, so no session outlives the call.
      ICSUtils.discardSession(sessionManagerV2, sessionName);
    }
    return schedule;
  }

  @Override
  public ICSResource create(ICSDvm icsDvm, String userName,
                            ConfigMBean configMBean) throws ICSAbstractionException {
    // Schedules have no DVM form, so this overload always throws, passing the message key as the
    // error code.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  /**
   * Replaces an existing schedule and rewrites its info record, keeping the stored lock and
   * created fields; it fails if either entry is missing or if another user holds the lock.
   */
  @Override
  public ICSResource update(ICSResource icsResource, String userName,
                            SessionManager sessionManagerV2,
                            ConfigService configServiceV2,
                            boolean token) throws ICSAbstractionException {
    String sessionName = null;
    // The session name is produced before the try, so an exception here escapes unwrapped and
    // reaches neither the catch nor the finally.
    sessionName = ICSUtils.generateUUID().toString();
    ICSSchedule icsSchedule = (ICSSchedule)icsResource;
    try {
      sessionManagerV2.createSession(sessionName, false);
      ConfigMBean configMBeanV2 =
        configServiceV2.getConfigContext(sessionName).getConfigMBean();

      Ref tenantRef = Ref.makeProjectRef("tenant");
      Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      Ref scheduleRef = Ref.makeFolderRef(resourcesRef, "schedules");
      Ref scheduleCodeResourceRef = Ref.makeResourceRef(ResourceTypes.ICS_Schedule.toString(),
                                                        scheduleRef,
                                                        icsSchedule.getCode() +
                                                        separator + icsSchedule.getVersion());


      // This record starts with only name and type set; lock and created fields are copied from
      // the stored record after the checks pass.
      ICSResourceInfo icsScheduleResourceInfo = new ICSResourceInfo();
      icsScheduleResourceInfo.setName(icsSchedule.getCode() +
                                      separator + icsSchedule.getVersion());
      icsScheduleResourceInfo.setResourceType(ResourceTypes.ICS_Schedule.toString());

      Ref resourceInfoRef =
        Ref.makeFolderRef(tenantRef, "resourcesinfo");
      Ref scheduleResourceInfoRef =
        Ref.makeFolderRef(resourceInfoRef, "schedules");
      // The info ref is tenant/resourcesinfo/schedules/<code_version> with type ICS_RESINFO,
      // matching the one built in delete.
      Ref scheduleCodeResourceInfoRef =
        Ref.makeResourceRef("ICS_RESINFO", scheduleResourceInfoRef,
                            icsScheduleResourceInfo.getName());

      // Update cannot create entries: if either the schedule or its info record is absent, the
      // call fails before anything is written.
      if (!configMBeanV2.exists(scheduleCodeResourceRef) ||
          !configMBeanV2.exists(scheduleCodeResourceInfoRef)) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDTE_WITH_IDENTIFIERS,icsSchedule.getCode(),
                                    icsSchedule.getVersion(),icsSchedule.getName());
            // The parameter order code, version, name fills the placeholders of the bundle message
            // used below.
            String[] params = { icsSchedule.getCode(), icsSchedule.getVersion(), 
          icsSchedule.getName() };
          // Because this exception is thrown inside the try, the catch below wraps it again, so
          // callers receive it as the cause of a new ICSAbstractionException.
          throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.SCHEDULE_UPDTE_WITH_IDENTIFIERS.toString())).format(params),
                                            AbstractionAPIMessageKeys.SCHEDULE_UPDTE_WITH_IDENTIFIERS.toString());
      }

        // The stored info record supplies the lock owner and the created fields that must survive
        // the update.
        ICSResourceInfo existingICSScheduleResourceInfo =
          (ICSResourceInfo)configMBeanV2.getResourceData(scheduleCodeResourceInfoRef);
        // Only a lock held by another user blocks the update; an unlocked record or the user's own
        // lock passes. A locked record with a null owner name throws NullPointerException here,
        // which the catch wraps.
        if (existingICSScheduleResourceInfo.isBLock() &&
            !existingICSScheduleResourceInfo.getLockedUserName().equals(userName)) {
          Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDATE_LOCKED,existingICSScheduleResourceInfo.getLockedUserName());
          // The error text is the resource message with the lock owner's name appended.
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_UPDATE_LOCKED") +
                                            existingICSScheduleResourceInfo.getLockedUserName(),
                                            AbstractionAPIMessageKeys.SCHEDULE_UPDATE_LOCKED.toString());
        }


      // The schedule is overwritten only after both the existence check and the lock check pass.
      configMBeanV2.updateResource(scheduleCodeResourceRef, icsSchedule);

        // Copying the lock fields means an update neither takes nor releases the lock.
        icsScheduleResourceInfo.setBLock(existingICSScheduleResourceInfo.isBLock());
        icsScheduleResourceInfo.setLockedUserName(existingICSScheduleResourceInfo.getLockedUserName());
        icsScheduleResourceInfo.setLockedDate(existingICSScheduleResourceInfo.getLockedDate());
        // The created fields are kept from the stored resource info, not from the incoming schedule.
        icsScheduleResourceInfo.setCreatedDate(existingICSScheduleResourceInfo.getCreatedDate());
        icsScheduleResourceInfo.setCreatedBy(existingICSScheduleResourceInfo.getCreatedBy());
      icsScheduleResourceInfo.setUpdatedBy(userName);

      // This timestamp and the one set on the schedule below come from separate new Date calls, so
      // they can differ by a few milliseconds.
      icsScheduleResourceInfo.setUpdatedDate(new Date());

      icsScheduleResourceInfo.setResourceType(ResourceTypes.ICS_Schedule.toString());

        // The stored info record is replaced with this rebuilt object inside the session.
        configMBeanV2.updateResource(scheduleCodeResourceInfoRef,
                                     icsScheduleResourceInfo);

      // Only the updated fields are refreshed on the returned schedule; its created fields stay as
      // the caller supplied them.
      icsSchedule.setUpdatedBy(userName);
      icsSchedule.setUpdatedDate(new Date());

      sessionManagerV2.commitSession(sessionName,
                                     null, 660000L, null);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_UPDTE,icsSchedule.getCode(),
                                icsSchedule.getVersion());
    } catch (Exception updateScheduleException) {
      // Every failure, including the existence and lock errors raised above, ends here and is
      // rewrapped.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_UPDTE_ERROR,icsSchedule.getCode(),
                                  icsSchedule.getVersion());
      throw new ICSAbstractionException(updateScheduleException);
    } finally {
      ICSUtils.discardSession(sessionManagerV2, sessionName);
    }
    return icsSchedule;
  }

  @Override
  public ICSResource update(ICSDvm icsdvm, String dvmName, String userName,
                            SessionManager sessionManagerV2,
                            ConfigService configServiceV2) throws ICSAbstractionException {
    // DVM updates are not supported for schedules.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  /**
   * Looks up schedules by type, filtered by code and version when a code is given, and returns one
   * schedule with audit fields taken from its info record, or null when nothing matches.
   */
  @Override
  public ICSResource read(String scheduleCode, String scheduleVersion,
                          final String userName,
                          ConfigService configServiceV2,
                          boolean token) throws ICSAbstractionException {
    ICSSchedule icsSchedule = null;

    try {
      // No session is created here, so read neither commits nor discards anything.
      ConfigMBean configMBeanV2 =
        configServiceV2.getConfigContext(null).getConfigMBean();
      ResourceQuery resourceQuery =
        new ResourceQuery(ResourceTypes.ICS_Schedule.toString());

      // With a null code no key filters are added and the query matches every schedule; when a
      // code is given, the version filter is added as passed, even if it is null.
      if (scheduleCode != null) {
        resourceQuery.addKeySearch("code", scheduleCode);
        resourceQuery.addKeySearch("version", scheduleVersion);
      }

      Set<Ref> refSet = configMBeanV2.getResources(resourceQuery);
      // An empty result only logs a warning, and the method returns null; delete relies on that
      // null to report a missing schedule.
      if (refSet.size() == 0) {
        Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.SCHEDULE_RESRCE_DOESNT_EXIST,scheduleCode,
                                     scheduleVersion);
      } else {
        Ref ref;
        // Each iteration overwrites icsSchedule, so when several refs match, such as with a null
        // code, the result is whichever comes last in the set's iteration order.
        for (Iterator<Ref> i = refSet.iterator(); i.hasNext();) {
          ref = i.next();
          icsSchedule = (ICSSchedule)configMBeanV2.getResourceData(ref);
        }

        ICSResourceInfo icsScheduleResourceInfo = new ICSResourceInfo();
        // Stored data that reads back as null leads to the warning branch and a null result.
        if (icsSchedule != null) {
          icsScheduleResourceInfo.setName(icsSchedule.getCode() +
                                          separator + icsSchedule.getVersion());
          icsScheduleResourceInfo.setResourceType(ResourceTypes.ICS_Schedule.toString());

          ICSOSBDesignTimeStoreV2 designtimeStore =
            new ICSOSBDesignTimeStoreV2();
          // The info record is located by name and type, and the returned object replaces the
          // local one.
          icsScheduleResourceInfo =
              designtimeStore.readResourceInfo(icsScheduleResourceInfo,
                                               userName);
          // These audit fields come from the info record, not from the stored schedule.
          icsSchedule.setCreatedBy(icsScheduleResourceInfo.getCreatedBy());
          icsSchedule.setCreatedDate(icsScheduleResourceInfo.getCreatedDate());
          icsSchedule.setUpdatedBy(icsScheduleResourceInfo.getUpdatedBy());
          icsSchedule.setUpdatedDate(icsScheduleResourceInfo.getUpdatedDate());

          Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_READ_RESULT,scheduleCode,
                                    scheduleVersion);
        } else {
          Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.SCHEDULE_UNABLE_READ_RESULT,scheduleCode,
                                       scheduleVersion);
        }
      }
    } catch (Exception e) {
      // Logs the identifiers and the message, then wraps the exception.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_READ_ERROR_WITH_IDENTFRS,
                                  scheduleCode, scheduleVersion);
      Diag.ABSTRACTION_API.severe(e.getMessage());
      throw new ICSAbstractionException(e);
    }
    return icsSchedule;
  }

  @Override
  public ICSResource read(String appInstanceCode, UUID uuid,
                          String userName,
                          ConfigService configServiceV2) throws ICSAbstractionException {
    // UUID-keyed reads are not supported for schedules.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  @Override
  public ICSResource read(UUID uuid, String appTypeName, String userName,
                          ConfigService configServiceV2) throws ICSAbstractionException {
    // Reads keyed by UUID and app type name are not supported.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  @Override
  public ICSResource read(String dvmName, String userName,
                          ConfigService configServiceV2) throws ICSAbstractionException {
    // DVM reads are not supported for schedules.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  /**
   * Deletes a schedule and its info record in one session after confirming through read that a
   * matching schedule exists.
   */
  @Override
  public void delete(String scheduleCode, String scheduleVersion,
                     String userName, SessionManager sessionManagerV2,
                     ConfigService configServiceV2) throws ICSAbstractionException {
    String sessionName = null;
    ICSSchedule icsSchedule = null;
    try {

        // The existence check uses the session-free read, so a missing schedule is reported before
        // any session is opened.
        icsSchedule =
            (ICSSchedule)read(scheduleCode, scheduleVersion,
                              userName,
                              configServiceV2,
                              false);

        if (icsSchedule == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_DELETE,
                                        scheduleCode, scheduleVersion);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_NOTEXIST_DELETE",
                                                                             new String[] { scheduleCode,
                                                                                            scheduleVersion }),
                                              AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_DELETE.toString());
        }
        // The found schedule must match the requested code; with a null code read matched every
        // schedule, so this check is skipped.
        if (scheduleCode != null && !icsSchedule.getCode().equals(scheduleCode)) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_WITH_CODE,
                                        scheduleCode);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_NOTEXIST_WITH_CODE",
                                                                             new String[] { scheduleCode }),
                                              AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_WITH_CODE.toString());
        }
        // The version is compared the same way, for example a request for "02" that finds a
        // schedule with version "01" is rejected.
        if (scheduleVersion != null &&
            !icsSchedule.getVersion().equals(scheduleVersion)) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_WITH_VERSION,
                                        scheduleVersion);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("SCHEDULE_NOTEXIST_WITH_VERSION",
                                                                             new String[] { scheduleVersion }),
                                              AbstractionAPIMessageKeys.SCHEDULE_NOTEXIST_WITH_VERSION.toString());
        }

        // The session is created only after the checks, so on an early failure sessionName is
        // still null when the finally block runs.
        sessionName = ICSUtils.generateUUID().toString();
      sessionManagerV2.createSession(sessionName, false);
      ConfigMBean configMBeanV2 =
        configServiceV2.getConfigContext(sessionName).getConfigMBean();

      Ref tenantRef = Ref.makeProjectRef("tenant");
      Ref resourcesRef = Ref.makeFolderRef(tenantRef, "resources");
      Ref scheduleRef = Ref.makeFolderRef(resourcesRef, "schedules");
      // The ref name comes from the parameters, not from the schedule read above, so a null code
      // yields the name "null_<version>".
      Ref scheduleCodeResourceRef = Ref.makeResourceRef(ResourceTypes.ICS_Schedule.toString(),
                                                        scheduleRef,
                                                        scheduleCode + separator +
                                                        scheduleVersion);
      // The schedule is deleted first, but only within the session; an error on the info record
      // stops the commit.
      configMBeanV2.deleteResource(scheduleCodeResourceRef);

      ICSResourceInfo icsScheduleResourceInfo = new ICSResourceInfo();
      icsScheduleResourceInfo.setName(scheduleCode + separator +
                                      scheduleVersion);
      icsScheduleResourceInfo.setResourceType(ResourceTypes.ICS_Schedule.toString());

      Ref resourceInfoRef =
        Ref.makeFolderRef(tenantRef, "resourcesinfo");
      Ref scheduleResourceInfoRef =
        Ref.makeFolderRef(resourceInfoRef, "schedules");
      Ref scheduleCoderesourceInfoRef =
        Ref.makeResourceRef("ICS_RESINFO", scheduleResourceInfoRef,
                            icsScheduleResourceInfo.getName());

      // A missing info record fails the whole delete, and the outer catch wraps this error.
      if (!configMBeanV2.exists(scheduleCoderesourceInfoRef)) {
        throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"),
                                          AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
      } else {
        try {
          configMBeanV2.deleteResource(scheduleCoderesourceInfoRef);
        } catch (NotFoundException e) {
          throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOT_EXIST"),
                                            AbstractionAPIMessageKeys.RESOURCE_NOT_EXIST.toString());
        }

      }

      // Committing removes both entries together.
      sessionManagerV2.commitSession(sessionName,
                                     null, 660000L, null);
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SCHEDULE_DELETE,scheduleCode,
                                scheduleVersion);
    } catch (Exception e) {
      // All failures, including the not-exist errors raised above, are logged with the identifiers
      // and rewrapped.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.SCHEDULE_ERROR_DELETE,scheduleCode,
                                  scheduleVersion);
      throw new ICSAbstractionException(e);
    } finally {

      // The session is discarded on every path, after the commit too.
      ICSUtils.discardSession(sessionManagerV2, sessionName);}
  }


  @Override
  public void delete(String appInstanceCode, UUID uuid, String userName,
                     SessionManager sessionManagerV2,
                     ConfigService configServiceV2) throws ICSAbstractionException {
    // UUID-keyed deletes are not supported for schedules.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  @Override
  public void delete(UUID uuid, String appTypeName, String userName,
                     SessionManager sessionManagerV2,
                     ConfigService configServiceV2) throws ICSAbstractionException {
    // Deletes keyed by UUID and app type name are not supported.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  @Override
  public void delete(String dvmName, String userName,
                     SessionManager sessionManagerV2,
                     ConfigService configServiceV2) throws ICSAbstractionException {
    // DVM deletes through a session are not supported.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }

  @Override
  public void delete(String dvmName, String userName,
                     ConfigMBean configMBean) throws ICSAbstractionException {
    // DVM deletes through a config MBean are not supported either.
    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("METHOD_NOT_SUPPORTED"),
                                      AbstractionAPIMessageKeys.METHOD_NOT_SUPPORTED.toString());
  }
}
