/*
 * Stores B2B trading partner resources in a JDBC store and checks distributed-lock ownership
 * before updates and deletes. Create validates and stamps the resource (upper-cased code,
 * CONFIGURED state, audit fields). It then inserts the partner row plus one ICS_ARTIFACTS
 * reference row per linked document, all in one transaction. Update checks the lock from the
 * shared lock service against the caller or the resource's group id, restamps the resource,
 * updates the row and rebuilds its reference rows in one transaction. Delete reads the partner,
 * applies the same lock rules, then removes the resource and its artifacts. Failures surface as
 * ICSAbstractionException, mostly classified VALIDATION or SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BTradingPartner;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSB2BUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Implements ICSJDBCResourceProcessor for the trading-partner type. Every repository lookup here
 * passes ResourceTypes.ICS_B2BTradingPartner, so rows written by one method are reached by the
 * others through the same type string.
 */
public class ICSJDBCB2BTradingPartnerProcessor implements ICSJDBCResourceProcessor {

    /**
     * Lock service obtained once when the processor is built and shared by update and delete. Here
     * it is only queried for lock details; nothing in this class takes or releases a lock through
     * it.
     */
    IDistributedLock dLock = DistributedLockFactory.getLock();

    /**
     * Mutates and returns the same object the caller passed in. After a successful create, the
     * caller sees the upper-cased code, the audit fields and transient state NEW on its own
     * reference.
     */
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {

        try {
            // Stamping runs before the insert, so the resource handed to the repository already
            // carries the upper-cased code, the CONFIGURED state and the audit fields.
            validateAndConstructResource(icsResource, userName);
            Diag.ABSTRACTION_API
                .trace("B2B Trading Partner Create", new Object[] { icsResource.getName() });

            persistB2BTradingPartnerToDB(userName, (ICSB2BTradingPartner) icsResource);
            // Transient state is set only after the insert has committed. If persisting throws,
            // the object keeps whatever transient state it had before.
            icsResource.setTransientState("NEW");
            Diag
                .ABSTRACTION_API
                .trace("B2B Trading Partner Create Success", new Object[] { icsResource.getName() });
        } catch (ICSAbstractionException abstractionException) {
            Diag.ABSTRACTION_API.severe(abstractionException);
            // Re-wraps an abstraction error but keeps its original classification, so a validation
            // failure is not reported as a system one.
            throw new ICSAbstractionException(abstractionException)
                .classify(abstractionException.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            // Any other exception type is logged and reported as a SYSTEM failure.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return icsResource;
    }

    /**
     * Looks the partner up by code; the version and token arguments are not used in the lookup.
     * Returns null when the repository finds no partner for the code.
     */
    public ICSResource read(String code, String version, String userName, boolean token) throws ICSAbstractionException {

        ICSB2BTradingPartner icsB2BTP = null;
        Diag.ABSTRACTION_API.trace("Entering the method read of B2BTradingParner"+code);
                    try {
                        // Rejects a null user name first, then a null code; empty strings pass
                        // both checks.
                        validateB2BTradingPartner(code, userName);
                        Diag.ABSTRACTION_API.trace("B2B TradingPartner  Read Start",
                            new Object[] { code });
                        icsB2BTP = readB2BTradingPartnerFromDB(code);
                        Diag.ABSTRACTION_API.trace("B2B TradingPartner read result",
                            new Object[] { code });
                        // The null check only guards the log line; a missing partner still reaches
                        // the return statement as null.
                        if(null!=icsB2BTP) {
                        Diag.ABSTRACTION_API.info("Persisted state of connection after read:"+code+icsB2BTP.getPersistedState());
                    }
                    } catch (Exception e) {
                        Diag.ABSTRACTION_API.warning(
                            AbstractionAPIMessageKeys.B2BTP_READ_ERROR_WITH_IDENTFRS,
                            new Object[] { code });
                        // Every failure, including the two validation errors above, is rethrown as
                        // a new exception built from the message text alone rather than wrapping
                        // the original.
                        throw new ICSAbstractionException(e.getMessage());
                    }
                    Diag.ABSTRACTION_API.info("Exiting the method read of B2BTradingPartner "+code);
                    return icsB2BTP;
    }

    /**
     * The resource must pass validation, and any current lock must not belong to someone else.
     * Without a group id, a non-null lock owner other than the caller, compared ignoring case,
     * blocks the update; owner USER1 with caller user1 is allowed. With a group id, the update is
     * blocked only when the lock is held and its owner differs from that group id.
     */
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo) throws ICSAbstractionException {

                     // Empty holder that getLockDetails fills in; its owner, user name and locked
                     // flag drive the checks below.
                     Lock icsLock = new Lock();

                     try {

                         ICSValidationUtil.validateB2BTradingPartner(icsResource, "B2BTP_CREATE_ERROR");

                         ICSB2BTradingPartner icsB2BTP = (ICSB2BTradingPartner)icsResource;
                         Diag.ABSTRACTION_API.trace("B2BTradingPartner Update Start", new Object[] { icsB2BTP.getCode() });

                         // fetch the current lock state of the trading partner
                         dLock.getLockDetails(icsResource.getCode(), icsResource.getVersion(), ResourceTypes.ICS_B2BTradingPartner.toString(), icsLock);

                         // no group id: only the lock owner may update
                         if (icsResource.getGroupId() == null) {
                             // In this branch only the owner is tested. A null owner lets anyone
                             // update, while a non-null owner must equal the caller, ignoring
                             // case.
                             String owner = icsLock.getLockOwner();
                             if (null != owner && !owner.equalsIgnoreCase(userName)) {
                                 Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.B2BTP_UPDAT_LOCKED,
                                             new Object[] { owner });

                                 // The lock's user name is the single parameter formatted into the
                                 // B2BTP_UPDAT_LOCKED message.
                                 String[] params = { icsLock.getUserName() };
                                 throw new ICSAbstractionException(
                                                         new MessageFormat(AbstractionAPIMessageResourceBundle
                                                                 .getBundle(AbstractionAPIMessageResourceBundle.class
                                                                         .getName())
                                                                 .getString(AbstractionAPIMessageKeys.B2BTP_UPDAT_LOCKED
                                                                         .toString())).format(params),
                                                         AbstractionAPIMessageKeys.B2BTP_UPDAT_LOCKED.toString())
                                                         .classify(ICSExceptionType.VALIDATION);
                             }
                         } else if (icsLock.isLocked() && (null != icsLock.getLockOwner()) &&
                             ((icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId()) == false))) {
                             // asset locked by different group Id
                             Diag.ABSTRACTION_API.warning("b2b Trading Partner is locked by by different group Id: " + icsLock.getLockOwner());
                             // Three message parameters: the resource kind, the lock's user name
                             // and the group that owns the lock.
                             String[] params = { "B2BTradingPartner", icsLock.getUserName(), icsLock.getLockOwner() };

                             throw new ICSAbstractionException(new MessageFormat(
                                 AbstractionAPIMessageResourceBundle.getBundle(
                                     AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())).format(params),
                                                         AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
                         }
                         // A successful update always leaves the partner CONFIGURED, whatever
                         // state the caller sent.
                         icsB2BTP.setPersistedState(ICSResource.PersistedState.CONFIGURED);
                         Diag.ABSTRACTION_API.info("Persisted state of B2BTradingPartner before update call to DB:"+icsB2BTP.getCode());
                         // Update time is the moment of this call; created date and created by
                         // stay as the caller supplied them.
                         icsB2BTP.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
                         icsB2BTP.setUpdatedBy(userName);
                         // The row update and the artifact rebuild share one transaction inside
                         // this call, so a failure there leaves both as they were.
                         updateB2BTradingPartnerInDB(userName, icsB2BTP);
                         Diag.ABSTRACTION_API.info("Persisted state of B2BTradingPartner after update call to DB:"+icsB2BTP.getCode()+icsB2BTP.getPersistedState());
                         // Set only after the database work succeeds, as in create.
                         icsB2BTP.setTransientState("NEW");

                         Diag
                         .ABSTRACTION_API
                         .trace(AbstractionAPIMessageKeys.B2BTP_UPDAT_SUCC, new Object[] { icsB2BTP.getCode() });
                         return icsResource;
                     }
                     catch (ICSAbstractionException e) {
                         Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_UPDATE_ERROR,
                                                     new Object[] { icsResource.getCode() });
                         Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
                         // Lock and validation errors are re-wrapped with their own
                         // classification, so a lock conflict stays VALIDATION.
                         throw new ICSAbstractionException(e).classify(e.getExceptionType());
                     }
                     catch (Exception e) {
                         Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_UPDATE_ERROR,
                                                     new Object[] { icsResource.getCode() });
                         Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
                         // Any other exception type becomes a SYSTEM failure.
                         throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
                     }
    }

    /**
     * Delete without a group id, so only the per-user owner rule applies to the lock.
     */
    public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {
        return deleteB2BTradingPartner(code, version, userName, null);
    }

    /**
     * Validates, then stamps in place: the code is upper-cased and the state set to CONFIGURED. A
     * present created date is kept, a missing one set to now. The updated date is set to the
     * created date, and created by and updated by both become the given user. Create calls this
     * before inserting.
     */
    public ICSResource validateAndConstructResource(ICSResource icsResource, String username) throws ICSAbstractionException {

        try {
            ICSValidationUtil.validateB2BTradingPartner(icsResource, "B2BTP_CREATE_ERROR");

            ICSB2BTradingPartner b2bTP = (ICSB2BTradingPartner) icsResource;
            // Codes are stored upper-case; for example tp_01 becomes TP_01.
            String b2bCode = b2bTP.getCode().toUpperCase();
            b2bTP.setCode(b2bCode);
            ICSResource.PersistedState persistedState = ICSResource.PersistedState.CONFIGURED;
            b2bTP.setPersistedState(persistedState);
            // A created date already on the resource is kept; only a missing one is replaced with
            // the current time.
            Date date = b2bTP.getCreatedDate();
            if (null == date) {
                date = new Date();
                b2bTP.setCreatedDate(date);
            }
            // The updated date is passed the same Date object as the created date, so a newly
            // created partner shows no later modification time.
            b2bTP.setUpdatedDate(date);
            // Created by is overwritten with the given user even when the resource already carried
            // a value.
            b2bTP.setCreatedBy(username);
            b2bTP.setUpdatedBy(username);

            return icsResource;
        } catch (ICSAbstractionException abstractException) {
            throw new ICSAbstractionException(abstractException)
                .classify(abstractException.getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    private ICSResource.PersistedState getPersistedState(String percentage) throws ICSAbstractionException {
                        boolean configStatus = Boolean.FALSE;

                        configStatus = isResourceConfigured(percentage);
                        if (configStatus) {
                              return ICSResource.PersistedState.CONFIGURED;
                        }
                        return ICSResource.PersistedState.INPROGRESS;
     }

     /**
      * Inserts the partner row, then one reference row in ICS_ARTIFACTS for each linked document
      * with a non-null code. All inserts run under one transaction with auto-commit off, so either
      * everything commits or the rollback removes what was inserted.
      */
     private void persistB2BTradingPartnerToDB(String userName, ICSB2BTradingPartner b2bTP) throws ICSAbstractionException {
                         Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,
                                                    new Object[] { b2bTP.getCode() });
                         Connection connection = null;
                         PreparedStatement insertb2bTPPS = null;
                         // Holds the connection's auto-commit setting so the finally block can
                         // restore it before the connection is closed.
                         boolean original_commit = Boolean.FALSE;
                         try {
                             connection = ICSJDBCUtils.getDBConnection();
                             original_commit = connection.getAutoCommit();
                             connection.setAutoCommit(Boolean.FALSE);
                             insertb2bTPPS =
                                 ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                                     ResourceTypes.ICS_B2BTradingPartner.toString())
                                             .createResource(connection, userName, b2bTP);
                             // The partner row is written first, before any of its reference rows.
                             insertb2bTPPS.executeUpdate();
                             // A null or empty document list means only the partner row is
                             // written.
                             if (b2bTP.getB2BDocument() != null && b2bTP.getB2BDocument().size() > 0) {
                                 for (ICSB2BDocument b2bDoc : b2bTP.getB2BDocument()) {
                                     String b2bDocId = b2bDoc.getCode();
                                     // Documents without a code are skipped without failing the
                                     // insert.
                                     if (b2bDocId != null) {
                                         Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,
                                                                    new Object[] { b2bDocId });
                                         // Key derived from the partner, passed with the document
                                         // id to the statement filler for each reference row.
                                         String resourceID =
                                             ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(b2bTP);
                                         // The document code becomes a resource id using the
                                         // partner's version and the trading-partner type, not a
                                         // document type.
                                         b2bDocId =
                                                 ICSJDBCHelperUtils.getResourceID(b2bDocId, b2bTP.getVersion(),
                                                                                  ResourceTypes.ICS_B2BTradingPartner.toString());
                                         // Seven placeholders, filled by ICSB2BUtils from the
                                         // partner key, the document id and the reference type
                                         // string.
                                         PreparedStatement createPreparedStatement =
                                             connection.prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");

                                         // The type string is the trading-partner type with
                                         // _Reference appended.
                                         ICSB2BUtils.populatePSForB2BReferenceArtifacts(createPreparedStatement,
                                                                                        resourceID,
                                                                                        b2bDocId,
                                                                                        ResourceTypes.ICS_B2BTradingPartner.toString()+"_Reference");
                                         createPreparedStatement.executeUpdate();
                                     }
                                 }
                             }
                             // Single commit point: the partner row and all its reference rows
                             // become visible together.
                             connection.commit();
                             Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END,
                                                        new Object[] { b2bTP.getCode() });
                         } catch (Exception e) {
                             Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                                         new Object[] { ICSUtils.getStackTrace(e) });
                             try {
                                 // Rollback undoes the partner row and any reference rows
                                 // inserted so far on this connection.
                                 connection.rollback();
                             } catch (SQLException rollbackException) {
                                 Diag.ABSTRACTION_API.severe(rollbackException);
                             }
                             // Rethrown after the rollback attempt; create then re-wraps it and
                             // logs it at severe level.
                             throw new ICSAbstractionException(e);
                         } finally {
                             try {
                                 // Restores the saved auto-commit mode before the connection goes
                                 // to the close helper.
                                 connection.setAutoCommit(original_commit);
                             } catch (SQLException e) {
                                 Diag.ABSTRACTION_API.severe(e);
                             }
                             // Closes the partner insert statement and the connection; no result
                             // set is involved.
                             ICSJDBCUtils.closeResultSetStatementAndConnection(null,
                                                                               insertb2bTPPS, connection);
                         }
     }

     /**
      * Fetches by code through the trading-partner repository and narrows the result to
      * ICSB2BTradingPartner. Returns null when the repository returns null.
      */
     private ICSB2BTradingPartner readB2BTradingPartnerFromDB(String code) throws ICSAbstractionException {

        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START,
                                    new Object[] { code });
        ICSB2BTradingPartner icsB2BTP = null;
        ICSResource icsResource =
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BTradingPartner.toString())
                        .readResourceObjectData(code,
                ResourceTypes.ICS_B2BTradingPartner.toString(), null);

            if (null != icsResource)
                icsB2BTP = (ICSB2BTradingPartner) icsResource;

            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END,
                                        new Object[] { code });

        return icsB2BTP;
     }


     /**
      * Input guards shared by read and delete. Each failure is logged at severe level and thrown
      * with its message key but no classification.
      */
     private void validateB2BTradingPartner(String code, String userName) throws ICSAbstractionException {
                          if (userName == null) {
                              Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
                              throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                                      AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
                          }
                          if (code == null) {
                              Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_READ_NULL_IDENTIFIRES, new Object[0]);
                              throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BTP_READ_NULL_IDENTIFIRES"),
                                      AbstractionAPIMessageKeys.B2BTP_READ_NULL_IDENTIFIRES.toString());
                          }
    }

    /**
     * Updates the partner row and rewrites its reference artifacts in one transaction. What
     * happens to the documents depends on the list. A null list leaves existing artifacts alone
     * and an empty list deletes them all. A non-empty list deletes them, then inserts one row per
     * document with a non-null code.
     */
    private void updateB2BTradingPartnerInDB(String userName, ICSB2BTradingPartner icsB2BTP) throws ICSAbstractionException {

                         Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,
                                         new Object[] { icsB2BTP.getCode() });
                         Connection connection = null;
                         PreparedStatement updatePS = null;
                         boolean original_commit = Boolean.FALSE;
                         try {
                             connection = ICSJDBCUtils.getDBConnection();
                             original_commit = connection.getAutoCommit();
                             connection.setAutoCommit(Boolean.FALSE);
                             updatePS =
                                     ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BTradingPartner.toString())
                                             .updateResource(connection, userName, icsB2BTP);
                             // The count is checked before any artifact work, so a partner with no
                             // matching row never has its artifacts rewritten.
                             int updatedRecordCount = updatePS.executeUpdate();
                             // Zero rows updated means no stored row matched. The error names the
                             // code, and the catch below rolls back.
                             if (updatedRecordCount == 0) {
                                 Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_UPDTE_WITH_IDENTIFIERS,
                                                             new Object[] { icsB2BTP.getCode() });
                                 throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BTP_UPDTE_WITH_IDENTIFIERS")
                                                                           + icsB2BTP.getCode(),
                                                                   AbstractionAPIMessageKeys.B2BTP_UPDTE_WITH_IDENTIFIERS.toString());
                             }

                             // A null list skips all artifact work, leaving the stored references
                             // as they are.
                             if (icsB2BTP.getB2BDocument() != null) {
                                 if (icsB2BTP.getB2BDocument().size() > 0) {
                                     // delete the existing artifacts and insert fresh entries
                                     String b2bTPId =
                                             ICSJDBCHelperUtils.getResourceID(icsB2BTP.getCode(), icsB2BTP.getVersion(),
                                                                              ResourceTypes.ICS_B2BTradingPartner.toString());

                                     ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BTradingPartner.toString())
                                                                                 .deleteArtifacts(connection, b2bTPId);

                                     // For example, documents with codes D1, null and D2 leave two
                                     // reference rows after the delete; the document with the null
                                     // code is skipped.
                                     for (ICSB2BDocument b2bDoc : icsB2BTP.getB2BDocument()) {

                                         String b2bDocumentId = b2bDoc.getCode();
                                         Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,
                                                                    new Object[] { b2bDocumentId });

                                         if (b2bDocumentId != null) {

                                             PreparedStatement createPreparedStatement =
                                                     connection.prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");

                                             // Same id scheme as create: the document code with
                                             // the partner's version and the trading-partner type.
                                             b2bDocumentId =
                                                     ICSJDBCHelperUtils.getResourceID(b2bDocumentId,
                                                                                      icsB2BTP.getVersion(),
                                                                                      ResourceTypes.ICS_B2BTradingPartner.toString());
                                             // The partner key is recomputed for each document,
                                             // though its inputs do not change inside the loop.
                                             String resourceID =
                                                 ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsB2BTP);


                                             ICSB2BUtils.populatePSForB2BReferenceArtifacts(createPreparedStatement,
                                                                                            resourceID,
                                                                                            b2bDocumentId,
                                                                                            ResourceTypes.ICS_B2BTradingPartner.toString() + "_Reference");

                                             createPreparedStatement.executeUpdate();
                                         }
                                     }
                                 } else {
                                     // all documents have been unlinked, so delete the existing artifacts
                                     String b2bDocId =
                                         ICSJDBCHelperUtils.getResourceID(icsB2BTP.getCode(), icsB2BTP.getVersion(),
                                                                          ResourceTypes.ICS_B2BTradingPartner.toString());
                                     ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BTradingPartner.toString())
                                                             .deleteArtifacts(connection,
                                                                              b2bDocId);
                                 }
                             }
                             // This commit covers the row update, the artifact delete and every
                             // reinsert.
                             connection.commit();
                             Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END);

                         } catch (Exception updateB2BTPException) {
                             try {
                                 // Rollback undoes the row update and any artifact changes made so
                                 // far on this connection, including after a zero-count update.
                                 connection.rollback();
                             } catch (SQLException e) {
                                 Diag.ABSTRACTION_API.severe(e);
                             }
                             throw new ICSAbstractionException(updateB2BTPException);
                         } finally {
                             try {
                                 // Puts back the auto-commit mode saved before the transaction
                                 // began.
                                 connection.setAutoCommit(original_commit);
                             } catch (SQLException e) {
                                 Diag.ABSTRACTION_API.severe(e);
                             }
                             ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS,
                                                                               connection);
                         }
    }

    private boolean isResourceConfigured(String percentComplete) throws ICSAbstractionException {

             if (percentComplete != null) {
                 try {
                     Double pc = Double.parseDouble(percentComplete);
                         if (pc.longValue() < 100) {
                             Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.CONNECTION_IS_NOT_FULLY_CONFIGURED);
                             return false;
                         }
                     return true;
                 }  catch (NumberFormatException e) {
                     Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PERCENTAGE_COMPLETE_PARSING_EXCEPTION, new Object[] { e });
                     return false;
                 }
             } else {
                 return false;
             }
     }

    /**
     * Group-aware delete. When groupId is set, the lock blocks deletion only if it is held by a
     * different group.
     */
    public ICSResource delete(String code, String version, String userName, String groupId) throws ICSAbstractionException {
        return deleteB2BTradingPartner(code, version, userName, groupId);
    }


    /**
     * Runs in order: validate inputs, read the partner by code, load lock details, reject a
     * missing partner, apply the lock rules, then delete the resource row and its artifacts.
     * Returns the partner as read before deletion.
     */
    private ICSResource deleteB2BTradingPartner(String code, String version, String userName, String groupId) throws ICSAbstractionException {
        Connection connection = null;
        ICSResource icsResource = null;
        try {
            // Same null checks as read: user name first, then code.
            validateB2BTradingPartner(code, userName);

            // The connection is opened before the existence and lock checks and is passed to both
            // repository deletes. The finally block closes it on every path.
            connection = ICSJDBCUtils.getDBConnection();
            Diag.ABSTRACTION_API.trace("B2BTradingPartner delete Start", new Object[] { code });

            // The partner is read by code only, while the artifact delete below also uses the
            // version.
            icsResource = readB2BTradingPartnerFromDB(code);

            Lock icsLock = new Lock();
            dLock.getLockDetails(code, version, ResourceTypes.ICS_B2BTradingPartner.toString(), icsLock);

            // A missing partner is a VALIDATION error, and its message has the code appended.
            if (icsResource == null) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_NOTEXIST_DELETE, new Object[0]);
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BTP_NOTEXIST_DELETE") + code,
                            AbstractionAPIMessageKeys.B2BTP_NOTEXIST_DELETE.toString()).classify(ICSExceptionType.VALIDATION);
                }


            if (groupId == null) {
                    // no group id: delete is allowed if unlocked or locked by the caller
                    String owner = icsLock.getLockOwner();
                    // Same owner rule as update: a null owner, or one equal to the caller ignoring
                    // case, lets the delete go ahead.
                    if (null != owner && !owner.equalsIgnoreCase(userName)) {
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_DEL_LOCKED,
                                    new Object[] { owner });

                        // The lock's user name is the single parameter of the B2BTP_DEL_LOCKED
                        // message.
                        String[] params = { icsLock.getUserName() };
                        throw new ICSAbstractionException(
                                                new MessageFormat(AbstractionAPIMessageResourceBundle
                                                        .getBundle(AbstractionAPIMessageResourceBundle.class
                                                                .getName())
                                                        .getString(AbstractionAPIMessageKeys.B2BTP_DEL_LOCKED
                                                                .toString())).format(params),
                                                AbstractionAPIMessageKeys.B2BTP_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
                    }

                } else if (icsLock.isLocked() && (null != icsLock.getLockOwner()) &&
                    ((icsLock.getLockOwner().equalsIgnoreCase(groupId) == false))) {

                    // asset is locked by a different group Id
                    Diag.ABSTRACTION_API.warning("B2BTradingPartner is locked by by different group Id: " + icsLock.getLockOwner());
                    // Parameters for RESOURCE_DEL_LOCKED: resource kind, the lock's user name and
                    // the owning group, the same as the update message.
                    String[] params = { "B2BTradingPartner", icsLock.getUserName(), icsLock.getLockOwner() };
                    throw new ICSAbstractionException(new MessageFormat(
                                AbstractionAPIMessageResourceBundle.getBundle(
                                    AbstractionAPIMessageResourceBundle.class.getName()).getString(AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params),
                                AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
                }

            // The resource row is removed by code and type before its artifacts.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BTradingPartner.toString())
                                    .deleteResource(connection, code, ResourceTypes.ICS_B2BTradingPartner.toString(), null);

            // Artifacts are addressed by the id built from code, version and type, the same form
            // update uses when it clears them.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BTradingPartner.toString())
                                    .deleteArtifacts(connection, ICSJDBCHelperUtils.getResourceID(code, version, ResourceTypes.ICS_B2BTradingPartner.toString()));
            Diag.ABSTRACTION_API.trace("B2BTradingPartner delete Completed", new Object[] { code });
        } catch(ICSAbstractionException e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_DELETE_ERR,
                                            new Object[] { e });
                // Keeps the classification of validation and lock errors when re-wrapping.
                throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BTP_DELETE_ERR,
                                        new Object[] { e });
            // Any other exception type is reported as a SYSTEM failure.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Only the connection needs closing here; this method holds no statement or result set
            // of its own.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
        // The object returned is the partner as read before deletion, so callers get the removed
        // content.
        return icsResource;
    }

    /**
     * uniqueId plays no part; delegates to the code-based read with token false.
     */
    public ICSResource read(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return read(code, version, userName, false);
    }


    /**
     * uniqueId plays no part; delegates to the main update with skipUpdatedInfo false.
     */
    public ICSResource update(ICSResource icsResource, String userName, String uniqueId) throws ICSAbstractionException {
        return update(icsResource, userName, false);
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
    public ICSResource promote(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    public ICSResource createTempCopy(ICSResource resource, String userName) throws ICSAbstractionException {
        return null;
    }


}
