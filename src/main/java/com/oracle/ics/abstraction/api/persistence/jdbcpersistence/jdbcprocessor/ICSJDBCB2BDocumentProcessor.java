/*
 * Creates, reads, updates and deletes B2B documents through JDBC, checking distributed lock
 * ownership before a document is changed or removed. Create first validates the document and fills
 * in its code, state, dates and user fields, then inserts the document row and an optional
 * schema-reference row in ICS_ARTIFACTS within one transaction. Update checks the lock owner
 * against the user name, or against the group id when one is set, stamps the document, then
 * updates the row and replaces its artifact rows in one transaction. Read and delete look the
 * document up by code; delete also checks the lock before removing the row and its artifacts. The
 * shared dLock field serves both lock checks, and several interface methods only return null or
 * false.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Processor executes Create, Read, Update and Delete operation specific to ICSB2BDocument.
 * 
 */
public class ICSJDBCB2BDocumentProcessor implements ICSJDBCResourceProcessor {

    private static final String INTEGRATION_ROLE = "integrationRole";
    private static final String PERCENTAGE_COMPLETE = "percentageComplete";

    /**
     * Lock service obtained once per processor instance; update and delete ask it for the lock
     * owner of a code, version and resource type before any write.
     */
    IDistributedLock dLock = DistributedLockFactory.getLock();

    /*
     * Create a B2b Document
     */
    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {
        // Validation and normalization run before the insert, so the uppercased code and the
        // stamped dates and users are what gets persisted; nothing is written if validation fails.
        try {
            this.validateAndConstructResource(icsResource, userName);
            Diag.ABSTRACTION_API.trace("B2B Document Create", new Object[] { icsResource
                    .getName() });
            this.persistB2BDocumentToDB(userName, (ICSB2BDocument) icsResource);
            // The transient state becomes NEW only after persistB2BDocumentToDB has committed; a
            // failed insert leaves it unchanged.
            icsResource.setTransientState("NEW");
            Diag.ABSTRACTION_API
                    .trace("B2B Document Create Success", new Object[] { icsResource
                            .getName() });
        } catch (ICSAbstractionException abstractionException) {
            Diag.ABSTRACTION_API.severe(abstractionException);
            // An abstraction exception is rewrapped with its own classification, so a VALIDATION
            // failure from the validator stays VALIDATION for the caller, while any other
            // exception goes to the SYSTEM branch below.
            throw new ICSAbstractionException(abstractionException).classify(abstractionException.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(e);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return icsResource;
    }

    /*
     * Read B2b Document
     */
    @Override
    public ICSResource read(String code, String version, String userName, boolean token) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace("Entering the method read of B2BDocument" + code,
                new Object[] {});
        ICSB2BDocument icsB2BDocument = null;
        try {
            // A null user name or code makes validateB2BDocument throw, but the catch below turns
            // that into a warning, so the caller simply receives null.
            validateB2BDocument(code, userName);
            Diag.ABSTRACTION_API.trace("B2B Document Read Start", new Object[] { code });
            // The lookup uses the code alone; the version and token parameters play no part in
            // what is returned.
            icsB2BDocument = readB2BDocumentFromDB(code);
            Diag.ABSTRACTION_API.trace("B2B Document read result", new Object[] { code });
            if (null != icsB2BDocument) {
                Diag.ABSTRACTION_API.info("Persisted state of connection after read:" + code
                        + icsB2BDocument.getPersistedState(), new Object[] {});
            }
        } catch (Exception e) {
            // Validation and database failures in this block are logged with the code and not
            // rethrown, so a null result can mean either a missing document or a failed read.
            Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.B2BDOC_READ_ERROR_WITH_IDENTFRS, new Object[] { code });
        }

        Diag.ABSTRACTION_API.info("Exiting the method read of B2BDocument " + code, new Object[] {});
        return icsB2BDocument;
    }

    /*
     * Update the B2B Document
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo)
            throws ICSAbstractionException {
        ICSB2BDocument icsB2BDoc = null;
        Lock icsLock = new Lock();
        try {
            // The resource is validated before the cast and before the lock lookup, with the
            // create-error key passed to the validator.
            ICSValidationUtil.validateB2BDocument(icsResource, "B2BDOC_CREATE_ERROR");
            icsB2BDoc = (ICSB2BDocument) icsResource;
            Diag.ABSTRACTION_API.trace("B2BDocument Update Start", new Object[] { icsB2BDoc
                    .getCode() });
            // get the lock details for this resource
            dLock.getLockDetails(icsResource.getCode(), icsResource.getVersion(), ResourceTypes.ICS_B2BDocument.toString(), icsLock);
            // Without a group id, the lock owner is compared with the user name; with one, it is
            // compared with the group id. Example: a lock owned by USER1 lets user1 update because
            // the match ignores case, while user2 gets a VALIDATION exception.
            if (null == icsResource.getGroupId()) {
                // if B2BDocument is locked by another user, throw exception
                String owner = icsLock.getLockOwner();
                // A null owner means no lock is recorded, so the update goes ahead; this branch
                // looks at the owner only, not at isLocked().
                if (null != owner && !owner.equalsIgnoreCase(userName)) {
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.B2BDOC_UPDAT_LOCKED, new Object[] { owner });
                    // The message argument is the lock's user name, while the check above uses the
                    // lock owner.
                    String[] params = { icsLock.getUserName() };
                    throw new ICSAbstractionException(
                            new MessageFormat(
                                    AbstractionAPIMessageResourceBundle
                                            .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                                            .getString(AbstractionAPIMessageKeys.B2BDOC_UPDAT_LOCKED.toString()))
                                    .format(params), AbstractionAPIMessageKeys.B2BDOC_UPDAT_LOCKED.toString())
                            .classify(ICSExceptionType.VALIDATION);
                }
            } else {
                // if B2BDocument is locked by different group Id, throw exception
                if (icsLock.isLocked() && (null != icsLock.getLockOwner())
                        && (!icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId()))) {
                    // Reached only when the lock is held, has an owner, and that owner differs
                    // from the group id ignoring case; a lock that reports itself unlocked never
                    // blocks a group update.
                    Diag.ABSTRACTION_API.warning("b2b document is locked by by different group Id: "
                            + icsLock.getLockOwner(), new Object[] {});
                    // Three message arguments: the resource kind, the lock's user name and the
                    // owning group id.
                    String[] params = { "B2BDocument", icsLock.getUserName(), icsLock.getLockOwner() };
                    throw new ICSAbstractionException(
                            new MessageFormat(
                                    AbstractionAPIMessageResourceBundle
                                            .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                                            .getString(AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString()))
                                    .format(params), AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())
                            .classify(ICSExceptionType.VALIDATION);
                }
            }

            // The state is set to CONFIGURED whatever the caller sent, and only the updated date
            // and updated-by are stamped here, so the created fields stay as the caller supplied
            // them.
            icsB2BDoc.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            Diag.ABSTRACTION_API.info("Persisted state of B2BDocument before update call to DB:" + icsB2BDoc.getCode(),
                    new Object[] {});
            icsB2BDoc.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
            icsB2BDoc.setUpdatedBy(userName);
            // The row update and the artifact replacement commit or roll back together inside
            // updateB2BDocumentInDB; if it throws, the stamps set above remain on the caller's
            // object.
            updateB2BDocumentInDB(userName, icsB2BDoc);
            Diag.ABSTRACTION_API.info("Persisted state of B2BDocument after update call to DB:" + icsB2BDoc.getCode()
                    + icsB2BDoc.getPersistedState(), new Object[] {});
            // NEW is set only after the database update has committed.
            icsB2BDoc.setTransientState("NEW");
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.B2BDOC_UPDAT_SUCC, new Object[] { icsB2BDoc.getCode() });
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_UPDATE_ERROR, new Object[] { icsResource.getCode() });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e), new Object[] {});
            // Both catches log the code and stack trace; an abstraction exception keeps its
            // classification, and any other exception is reported as SYSTEM.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_UPDATE_ERROR, new Object[] { icsResource.getCode() });
            Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e), new Object[] {});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return icsResource;
    }

    /*
     * Delete the B2b Document
     */
    @Override
    public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {
        // Delete without a group id, so the lock owner is compared with the user name.
        ICSResource icsResource = deleteB2BDocument(code, version, userName, null);
        return icsResource;
    }

    /*
     * Validate the B2B document and fill in its code, state, dates and user fields
     */
    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource, String username)
            throws ICSAbstractionException {
        try {
            /*
             * Validate the resource and create ICSResource( update/create)
             */
            ICSValidationUtil.validateB2BDocument(icsResource, "B2BDOC_CREATE_ERROR");
            ICSB2BDocument b2bDocument = (ICSB2BDocument) icsResource;
            // The code is uppercased in place, e.g. order_850 becomes ORDER_850; a null code would
            // throw NullPointerException here, which the catch below reports as SYSTEM.
            String b2bCode = b2bDocument.getCode().toUpperCase();
            b2bDocument.setCode(b2bCode);
            ICSResource.PersistedState persistedState = ICSResource.PersistedState.CONFIGURED;
            b2bDocument.setPersistedState(persistedState);
            // An existing created date is kept and also copied into the updated date, so a new
            // document starts with both equal; only a missing created date is replaced with the
            // current time.
            Date date = b2bDocument.getCreatedDate();
            if (null == date) {
                date = new Date();// time is set to current time
                b2bDocument.setCreatedDate(date);
            }
            b2bDocument.setUpdatedDate(date);
            // Created-by and updated-by are both overwritten with the caller's user name, whatever
            // the resource carried before.
            b2bDocument.setCreatedBy(username);
            b2bDocument.setUpdatedBy(username);
        } catch (ICSAbstractionException abstractException) {
            // Validator failures keep their classification; anything else, such as a failed cast
            // to ICSB2BDocument, is classified as SYSTEM.
            throw new ICSAbstractionException(abstractException).classify(abstractException.getExceptionType());
        } catch (Exception e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        return icsResource;
    }

    /**
     * get the persisted state of the resource from its completion percentage
     * 
     * @param percentage
     * @throws ICSAbstractionException
     */
    private ICSResource.PersistedState getPersistedState(String percentage) throws ICSAbstractionException {
        // Delegates to isResourceConfigured: "100" or "150.5" gives CONFIGURED, while "99.9", null
        // or "abc" gives INPROGRESS.
        boolean configStatus = Boolean.FALSE;
        configStatus = isResourceConfigured(percentage);

        if (configStatus) {
            return ICSResource.PersistedState.CONFIGURED;
        }
        return ICSResource.PersistedState.INPROGRESS;
    }

    /**
     * Persist the b2b document and its custom schema reference
     * 
     * @param userName
     * @param b2bDocument
     * @throws ICSAbstractionException
     */
    private void persistB2BDocumentToDB(String userName, ICSB2BDocument b2bDocument) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,
                new Object[] { b2bDocument.getCode() });

        Connection connection = null;
        PreparedStatement insertb2bDocumentPS = null;
        // Holds the connection's own auto-commit flag so the finally block can put it back before
        // the connection is closed.
        boolean original_commit = Boolean.FALSE;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            original_commit = connection.getAutoCommit();
            // Auto-commit is turned off so the document row and the optional schema-reference row
            // are committed or rolled back as one unit.
            connection.setAutoCommit(Boolean.FALSE);
            // The repository builds the insert statement on this same connection; that statement
            // is closed in the finally block together with the connection.
            insertb2bDocumentPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                    ResourceTypes.ICS_B2BDocument.toString()).createResource(connection, userName, b2bDocument);
            insertb2bDocumentPS.executeUpdate();
            // A reference row is written only when a custom schema is attached and its code is not
            // null; otherwise only the document row is inserted.
            if (b2bDocument.getB2BCustomSchema() != null) {
                String b2bSchId = b2bDocument.getB2BCustomSchema().getCode();
                if (b2bSchId != null) {

                    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,
                            new Object[] { b2bSchId });
                    // The artifact row is keyed by the document's derived primary key, and points
                    // to a schema resource id built from the schema code, the document's version
                    // and the schema type.
                    String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(b2bDocument);
                    b2bSchId = ICSJDBCHelperUtils
                            .getResourceID(b2bSchId, b2bDocument.getVersion(), ResourceTypes.ICS_B2BSchema.toString());
                    // This statement has its own finally block, so it is closed even if populating
                    // or executing it fails, before the outer rollback runs.
                    PreparedStatement createPreparedStatement = connection
                            .prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");
                    try {
                        ICSB2BUtils.populatePSForB2BReferenceArtifacts(createPreparedStatement, resourceID, b2bSchId,
                                ResourceTypes.ICS_B2BSchema.toString() + "_Reference");
                        createPreparedStatement.executeUpdate();
                    } finally {
                        createPreparedStatement.close();
                    }
                }
            }
            // Commit happens only after both inserts succeed, so a failed reference insert never
            // leaves a lone document row committed.
            connection.commit();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END,
                    new Object[] { b2bDocument.getCode() });
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                    new Object[] { ICSUtils.getStackTrace(e) });
            if (null != connection) {
                try {
                    // Rollback undoes the document row if a later step failed; a rollback failure
                    // is only logged, so the original exception is the one that propagates.
                    connection.rollback();
                } catch (SQLException rollbackException) {
                    Diag.ABSTRACTION_API.severe(rollbackException);
                }
            }
            // The wrapper is thrown without a classification; create's first catch passes along
            // whatever type this wrapper reports.
            throw new ICSAbstractionException(e);
        } finally {
            try {
                if (null != connection) {
                    // Auto-commit is restored to the value saved on entry, so the connection is
                    // left in the mode it arrived in, even after a failure.
                    connection.setAutoCommit(original_commit);
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertb2bDocumentPS, connection);
        }
    }

    /**
     * Lists documents through the B2B document repository on a fresh connection, passing null as
     * the third argument; failures are logged and rethrown wrapped without a classification.
     */
    public List<ICSResource> getAllDocuments(String userName, String resourceType) throws ICSAbstractionException {
        Connection connection = null;
        List<ICSResource> icsResourcesList = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            icsResourcesList = new ArrayList<ICSResource>();
            icsResourcesList = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                    ResourceTypes.ICS_B2BDocument.toString()).getAllDocuments(connection, userName, null);
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                    new Object[] { ICSUtils.getStackTrace(e) });
            throw new ICSAbstractionException(e);
        } finally {
            // The connection is closed on both success and failure.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
        return icsResourcesList;

    }

    /**
     * Read the b2b document from DB
     * 
     * @param code
     * @return the document, or null if none is found
     * @throws ICSAbstractionException
     */
    private ICSB2BDocument readB2BDocumentFromDB(String code) throws ICSAbstractionException {

        // The lookup is by code and document type with a null third argument; no connection is
        // opened in this method.
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START, new Object[] { code });
        ICSB2BDocument icsB2BDocument = null;
        ICSResource icsResource = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_B2BDocument.toString()).readResourceObjectData(code,
                ResourceTypes.ICS_B2BDocument.toString(), null);
        // A null result from the repository stays null, which read passes to its caller and delete
        // treats as not found.
        if (null != icsResource) {
            icsB2BDocument = (ICSB2BDocument) icsResource;
        }
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END, new Object[] { code });
        return icsB2BDocument;
    }

    /**
     * Validate the B2BDocument
     * 
     * @param code
     * @param userName
     * @throws ICSAbstractionException
     */
    private void validateB2BDocument(String code, String userName) throws ICSAbstractionException {
        // Only null is rejected here; an empty user name or an empty code passes this check.
        if (userName == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
                    AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString());
        }
        if (code == null) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_READ_NULL_IDENTIFIRES, new Object[] {});
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BDOC_READ_NULL_IDENTIFIRES"),
                    AbstractionAPIMessageKeys.B2BDOC_READ_NULL_IDENTIFIRES.toString());
        }
    }

    /**
     * Update B2B Document in DB
     * 
     * @param userName
     * @param icsB2BDoc
     * @throws ICSAbstractionException
     */
    private void updateB2BDocumentInDB(String userName, ICSB2BDocument icsB2BDoc) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,
                new Object[] { icsB2BDoc.getCode() });

        Connection connection = null;
        PreparedStatement updatePS = null;
        boolean original_commit = Boolean.FALSE;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            // The saved auto-commit flag is restored in the finally block on both success and
            // failure.
            original_commit = connection.getAutoCommit();// remember the original auto-commit setting
            connection.setAutoCommit(Boolean.FALSE); // set autocommit to false for whole operation
            updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                    ResourceTypes.ICS_B2BDocument.toString()).updateResource(connection, userName, icsB2BDoc);
            // Zero affected rows means no stored row matched the document, and this is turned into
            // an exception so the rollback below runs instead of the commit.
            int updatedRecordCount = updatePS.executeUpdate();
            if (updatedRecordCount == 0) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_UPDTE_WITH_IDENTIFIERS,
                        new Object[] { icsB2BDoc.getCode() });
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BDOC_UPDTE_WITH_IDENTIFIERS")
                        + icsB2BDoc.getCode(), AbstractionAPIMessageKeys.B2BDOC_UPDTE_WITH_IDENTIFIERS.toString());
            }
            // With a schema whose code is set, existing artifact rows for the document are deleted
            // and a fresh reference row is inserted, which replaces the old rows; with no schema,
            // the artifacts are only deleted; with a schema but a null code, the artifacts are
            // left as they were.
            if (icsB2BDoc.getB2BCustomSchema() != null) {
                String b2bSchId = icsB2BDoc.getB2BCustomSchema().getCode();
                Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,
                        new Object[] { b2bSchId });
                if (b2bSchId != null) {
                    // Artifact deletion uses the resource id built from the document code, version
                    // and type, while the new row uses the document's derived primary key.
                    String b2bDocId = ICSJDBCHelperUtils.getResourceID(icsB2BDoc.getCode(), icsB2BDoc.getVersion(),
                            ResourceTypes.ICS_B2BDocument.toString());
                    ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BDocument.toString())
                            .deleteArtifacts(connection, b2bDocId);
                    PreparedStatement createPreparedStatement = connection
                            .prepareStatement("INSERT INTO ICS_ARTIFACTS(ICS_RESOURCE_ID,NAME,CONTENT,RESOURCE_PATH,RESOURCE_TYPE,MAP_TYPE,FIELD1_FUTURE_USE) VALUES (?,?,?,?,?,?,?)");

                    // The schema code becomes a full schema resource id that uses the document's
                    // version, as in persistB2BDocumentToDB.
                    b2bSchId = ICSJDBCHelperUtils.getResourceID(b2bSchId, icsB2BDoc.getVersion(),
                            ResourceTypes.ICS_B2BSchema.toString());
                    String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsB2BDoc);
                    try {
                        ICSB2BUtils.populatePSForB2BReferenceArtifacts(createPreparedStatement, resourceID, b2bSchId,
                                ResourceTypes.ICS_B2BSchema.toString() + "_Reference");
                        createPreparedStatement.executeUpdate();
                    } finally {
                        // The insert statement is closed here even when populating or executing it
                        // fails, before the outer catch rolls back.
                        createPreparedStatement.close();
                    }
                }
            } else {
                String b2bDocId = ICSJDBCHelperUtils.getResourceID(icsB2BDoc.getCode(), icsB2BDoc.getVersion(),
                        ResourceTypes.ICS_B2BDocument.toString());
                ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BDocument.toString())
                        .deleteArtifacts(connection, b2bDocId);
            }
            connection.commit(); // commit the changes for Resource and ICS_ARTIFACTS
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END, new Object[] {});
        } catch (Exception updateB2BDocumentException) {
            // Every failure, including the zero-row case, is logged with its stack trace, rolled
            // back and rethrown wrapped without a classification.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_UPDTE_ERROR,
                    new Object[] { ICSUtils.getStackTrace(updateB2BDocumentException) });
            if (null != connection) {
                try {
                    connection.rollback();
                } catch (SQLException rollbackException) {
                    Diag.ABSTRACTION_API.severe(rollbackException);
                }
            }
            throw new ICSAbstractionException(updateB2BDocumentException);
        } finally {
            try {
                if (null != connection) {
                    connection.setAutoCommit(original_commit);// restore the original auto-commit setting
                }
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            // Only the repository's update statement is closed here; the per-branch insert
            // statements were already closed in their own finally blocks.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
    }

    /**
     * Is the resource configuration completed(Configured / In Progress) Based on the percentageComplete
     * 
     * @param percentComplete
     * @return boolean
     * @throws ICSAbstractionException
     */
    private boolean isResourceConfigured(String percentComplete) throws ICSAbstractionException {
        // The parsed value is truncated by longValue before the comparison, so "99.99" counts as
        // below 100 and logs a not-fully-configured warning, while "100.0" is configured; a null
        // input returns false without any log.
        boolean configStatus = false;
        if (percentComplete != null) {
            try {
                Double pc = Double.parseDouble(percentComplete);
                if (pc.longValue() < 100) {
                    Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.CONNECTION_IS_NOT_FULLY_CONFIGURED,
                            new Object[] {});
                } else {
                    configStatus = true;
                }
            } catch (NumberFormatException e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.PERCENTAGE_COMPLETE_PARSING_EXCEPTION,
                        new Object[] { e });
            }
        }
        return configStatus;
    }

    /**
     * Returns the connection properties of the b2b Document content; currently always an empty map.
     * 
     * @param contentxml
     * @param userName
     * @return Map<String, String> : empty map
     * @throws ICSAbstractionException
     */
    private Map<String, String> readConnectionPropertiesFromContent(String contentxml, String userName) throws ICSAbstractionException {
        // Returns a new, empty map on every call.
        Map<String, String> conPropertiesMap = new HashMap<String, String>();
        return conPropertiesMap;
    }

    /*
     * Promote the b2b document (not supported)
     */
    @Override
    public ICSResource promote(String code, String version, String userName, String uniqueId)
            throws ICSAbstractionException {
        // Promotion does no work and returns null.
        return null;
    }

    /*
     * Read (not supported)
     */
    @Override
    public ICSResource read(String code, String version, String userName, String uniqueId)
            throws ICSAbstractionException {
        // This read variant does no work and returns null, unlike the boolean-token read above.
        return null;
    }

    /*
     * update (not supported)
     */
    @Override
    public ICSResource update(ICSResource icsResource, String userName, String uniqueId) throws ICSAbstractionException {
        // This update variant does no work and returns null, so no lock check or write happens.
        return null;
    }

    /*
     * delete
     */
    @Override
    public ICSResource delete(String code, String version, String userName, String groupId)
            throws ICSAbstractionException {
        // Delete with a group id, so the lock owner is compared with the group id instead of the
        // user name.
        ICSResource icsResource = deleteB2BDocument(code, version, userName, groupId);
        return icsResource;
    }

    private ICSResource deleteB2BDocument(String code, String version, String userName, String groupId)
            throws ICSAbstractionException {
        Connection connection = null;
        ICSResource icsResource = null;
        try {
            // A null code or user name fails before any connection is opened.
            validateB2BDocument(code, userName);
            connection = ICSJDBCUtils.getDBConnection();
            Diag.ABSTRACTION_API.trace("B2BDocument delete Start", new Object[] { code });
            // Before Delete, check if B2BDocument exists into the database
            icsResource = readB2BDocumentFromDB(code);
            // fetch the lock details for this resource
            Lock icsLock = new Lock();
            // Lock details are fetched before the existence check, so they are looked up even for
            // a document that turns out to be missing.
            dLock.getLockDetails(code, version, ResourceTypes.ICS_B2BDocument.toString(), icsLock);

            // A missing document is a VALIDATION error, and its message has the code appended.
            if (null == icsResource) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_NOTEXIST_DELETE, new Object[] {});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("B2BDOC_NOTEXIST_DELETE") + code,
                        AbstractionAPIMessageKeys.B2BDOC_NOTEXIST_DELETE.toString())
                        .classify(ICSExceptionType.VALIDATION);
            }
            if (null == groupId) {
                // if B2BDocument is locked by another user, throw exception
                String owner = icsLock.getLockOwner();
                // A null owner means no lock is recorded and the delete goes ahead; otherwise the
                // owner must match the user name ignoring case.
                if (null != owner && !owner.equalsIgnoreCase(userName)) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_DEL_LOCKED, new Object[] { owner });
                    String[] params = { icsLock.getUserName() };
                    throw new ICSAbstractionException(
                            new MessageFormat(
                                    AbstractionAPIMessageResourceBundle
                                            .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                                            .getString(AbstractionAPIMessageKeys.B2BDOC_DEL_LOCKED.toString()))
                                    .format(params), AbstractionAPIMessageKeys.B2BDOC_DEL_LOCKED.toString())
                            .classify(ICSExceptionType.VALIDATION);
                }
            } else { // if B2BDocument is locked by different group Id, throw exception
                // As in update, a group-id delete is blocked only when the lock is held, has an
                // owner, and that owner differs from the group id ignoring case.
                if (icsLock.isLocked() && (null != icsLock.getLockOwner())
                        && (!icsLock.getLockOwner().equalsIgnoreCase(groupId))) {
                    Diag.ABSTRACTION_API.warning(
                            "B2BDocument is locked by by different group Id: " + icsLock.getLockOwner(),
                            new Object[] {});
                    String[] params = { "B2BDocument", icsLock.getUserName(), icsLock.getLockOwner() };
                    throw new ICSAbstractionException(
                            new MessageFormat(
                                    AbstractionAPIMessageResourceBundle
                                            .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                                            .getString(AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString()))
                                    .format(params), AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())
                            .classify(ICSExceptionType.VALIDATION);
                }
            }
            // The resource row is deleted by code and type, then the artifacts by the resource id
            // built from code, version and type; both calls share this method's connection, and no
            // commit or rollback is issued here.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BDocument.toString())
                    .deleteResource(connection, code, ResourceTypes.ICS_B2BDocument.toString(), null);
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_B2BDocument.toString())
                    .deleteArtifacts(
                            connection,
                            ICSJDBCHelperUtils.getResourceID(code, version,
                                    ResourceTypes.ICS_B2BDocument.toString()));

            Diag.ABSTRACTION_API.trace("B2BDocument delete Completed", new Object[] { code });
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_DELETE_ERR, new Object[] { e });
            // An abstraction exception keeps its classification, e.g. the missing-document and
            // lock errors stay VALIDATION, and other exceptions become SYSTEM.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.B2BDOC_DELETE_ERR, new Object[] { e });
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // The connection is closed on every path, including lock and existence failures raised
            // after it was opened.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
        // Returns the document as it was read before the deletion, not a fresh read.
        return icsResource;
    }

    /*
     * createTempCopy (not supported)
     */
    @Override
    public ICSResource createTempCopy(String code, String version, String userName, String uniqueId)
            throws ICSAbstractionException {
        // No temporary copy is made; the method returns null.
        return null;
    }

    /*
     * deleteTempCopy (not supported)
     */
    @Override
    public boolean deleteTempCopy(String code, String version, String userName, String uniqueId)
            throws ICSAbstractionException {
        // No temporary copy is removed; the method returns false.
        return false;
    }

}
