/*
 * Migrates keystore certificates into database resource rows and keeps the two in line.
 * cloneCertificatesFromStoreToDB reads trust, OWSM and identity certificates through the X509
 * handler and converts each into an ICSCertificate. It batch-inserts those whose code is not
 * already stored, on one non-autocommit connection, together with an upgrade marker row.
 * checkAndPerformUpgradeLazyLoading copies the shared cache entry into a static field; when its
 * flag is not true, it runs the clone in the background under a class lock, and that clone sets
 * the flag to true. syncCertificatesWithDBAndStore deletes database rows whose alias the store no
 * longer has.
 */
package com.oracle.ics.abstraction.api.certificate.migration;

import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandler;
import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandlerFactory;
import com.oracle.ics.abstraction.api.certificate.ICSX509CertificateHandler;
import com.oracle.ics.abstraction.api.certificate.cache.ICSCertificateUpgradeCache;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate.CertificateCategory;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate.CertificateInstallType;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate.CertificateType;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSResource.PersistedState;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSCertificateMigrationManagerImpl implements ICSCertificateMigrationManager {
    /**
     * This field is static, so all instances share it. It is set by the lazy-load path and then
     * read and updated by the clone when isLazyLoadCase is true, so that path needs it assigned
     * first.
     */
    private static ICSCertificateUpgradeCache.UpgradeCacheEntry s_upgradeCache = null;
    /**
     * In the trust category only, aliases beginning with either of these prefixes are left out of
     * the migration.
     */
    private static final String pcsTestPrefix = "pcs.test";
    private static final String pcsDevPrefix = "pcs.dev";

    /**
     *  Starts the certificate upgrade migration in the background if it has not been completed yet.
     * @param userName name of the user
     */
    public void checkAndPerformUpgradeLazyLoading(final String userName) {

        // The cache is fetched only while this field is null. If fetching fails, the field stays
        // null and the next call asks the cache again.
        if (s_upgradeCache == null) {
            try {
                s_upgradeCache = ICSCertificateUpgradeCache.getInstance().getUpgradeCacheEntry();
            }
            catch (Throwable e) {
                Diag.ABSTRACTION_API.severe("checkAndPerformUpgradeLazyLoading: Error while trying to initialize the upgrade cache. ", new Object[]{e});
                Diag.ABSTRACTION_API.severe("checkAndPerformUpgradeLazyLoading: Lazy loading of certificate resource cannot be performed.", new Object[]{});
                return;
            }
        }

        Boolean isUpgradeCompleted = s_upgradeCache.getIsUpgradeCompleted();
        Diag.ABSTRACTION_API.trace("checkAndPerformUpgradeLazyLoading: upgradeCache set to " + isUpgradeCompleted, new Object[0]);
        // A null flag means the marker lookup never completed, and it is treated as "not
        // upgraded", so the migration is attempted.
        if (isUpgradeCompleted == null || !isUpgradeCompleted) {
            Diag.ABSTRACTION_API.info("checkAndPerformUpgradeLazyLoading: performing certificates upgrade migration for the first time.", new Object[0]);
            // Each call creates its own single-thread executor. Calling shutdown right after
            // submitting still lets the queued task run to completion.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Thread upgradeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class lock makes concurrent background migrations run one after
                        // another. A second run then finds the marker, which the first run
                        // committed, and because it is a lazy load it only sets the flag and
                        // returns.
                        synchronized (ICSCertificateMigrationManagerImpl.class) {
                            cloneCertificatesFromStoreToDB(userName, false, true);
                        }
                    } catch (ICSAbstractionException e) {
                        // Failures are only logged. The cached flag is not set to true, so a later
                        // call starts another attempt.
                        Diag.ABSTRACTION_API.severe("checkAndPerformUpgradeLazyLoading: Error while trying to migrate certificates during upgrade lazy loading. ", new Object[]{e});
                     }
                }

            });
            upgradeThread.setName("certificateUpgradeThread-" + new Date().toString());
            executor.execute(upgradeThread);
            executor.shutdown();
        }
    }

    /**
     * This is the non-lazy path: an existing marker does not stop the copy, and the shared cache
     * flag is never touched.
     */
    public void cloneCertificatesFromStoreToDB(String userName, boolean resetAndUpgrade) throws ICSAbstractionException {
        cloneCertificatesFromStoreToDB(userName, resetAndUpgrade, false);
    }

    public void cloneCertificatesFromStoreToDB(String userName, boolean resetAndUpgrade, boolean isLazyLoadCase) throws ICSAbstractionException {
        Connection connection = null;
        // Holds the connection's auto-commit mode so that finally can put it back before the
        // connection is closed.
        boolean original_commit = Boolean.FALSE;
        try {

            connection = ICSJDBCUtils.getDBConnection();
            original_commit = connection.getAutoCommit();
            // With auto-commit off, the marker insert, the optional bulk delete and the batch
            // insert commit or roll back as one unit.
            connection.setAutoCommit(false);

            //check if the certificate table has the upgrade entry to see if
            //it has been upgraded already.
            boolean upgradeEntryExists = ICSCertificateUtils.checkIfCertUpgradeEntryExists();
            if (!upgradeEntryExists) {
                //create and add the entry that marks the upgrade
                ICSCertificateUtils.createCertUpgradeEntry(connection, userName);
                Diag.ABSTRACTION_API.trace("certificate upgrade entry added in db. connection yet to be committed.", new Object[0]);
            }
            else {
                // On a lazy load with the marker already present, an earlier run has already
                // migrated, so only the cached flag is set. The return still passes through
                // finally, which restores auto-commit and closes the connection without
                // committing.
                if(isLazyLoadCase) {
                    s_upgradeCache.setIsUpgradeCompleted(Boolean.TRUE);
                    Diag.ABSTRACTION_API.trace("certificate upgrade entry already exists in db. resetting the cache to true.", new Object[0]);
                    return;
                }
                Diag.ABSTRACTION_API.trace("certificate upgrade entry already exists in db. skipping creation.", new Object[0]);
            }

            //get all certificates from keystore
            List<ICSCertificate> allCerts = getAllCertificatesFromKeystore(userName);
            Diag.ABSTRACTION_API.info("upgrade: Total certs found in all keystore: " + allCerts.size(), new Object[0]);

            // This list stays empty when resetting, so after the delete every keystore certificate
            // is inserted again.
            List<String> existingCerts = new ArrayList<String>();
            // The reset deletes every ICS certificate resource inside this same transaction. If a
            // later step fails, the rollback restores the deleted rows.
            if (resetAndUpgrade) {
                int deleted = ICSCertificateUtils.deleteAllCertificates(connection, ResourceTypes.ICS_CERTIFICATE.toString());
                Diag.ABSTRACTION_API.info("resetAndUpgrade: Total ics certificate resources that will be deleted in db: " + deleted, new Object[0]);
            }
            else {
                //get all certs that already exist in db
                existingCerts = ICSJDBCUtils.getAllCodesByResourceType(ResourceTypes.ICS_CERTIFICATE.toString());
                Diag.ABSTRACTION_API.info("upgrade: Total already existing ics certificate resources with same codes : " + existingCerts.size(), new Object[0]);
            }
            //batch insert all certs into the db which do not exist in db already
            batchInsertNonExistingCertificates(userName, connection, allCerts, existingCerts);
            // Nothing is visible in the database until this commit.
            connection.commit();
            Diag.ABSTRACTION_API.trace("Commit complete for for all upgrade queries", new Object[0]);

            // The flag is set only after a successful commit, so a failed migration never marks
            // the upgrade as done.
            if (isLazyLoadCase && !Boolean.TRUE.equals(s_upgradeCache.getIsUpgradeCompleted())) {
                s_upgradeCache.setIsUpgradeCompleted(Boolean.TRUE);
            }
        }catch (Exception e) {
            // Any failure lands here, including one from opening the connection, in which case
            // connection is null and no rollback happens. A failed rollback is only logged, and
            // the original exception is still wrapped and rethrown.
            try {
                if (connection != null) connection.rollback();
            } catch (SQLException rollBackException) {
                Diag.ABSTRACTION_API.severe(rollBackException);
            }
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { ICSUtils.getStackTrace(e)});
            throw new ICSAbstractionException(e);
        }
        finally {
            try {
                // Puts back the auto-commit mode read at the start, then closes only the
                // connection.
                if (connection != null) connection.setAutoCommit(original_commit);
            } catch (SQLException e) {
                Diag.ABSTRACTION_API.severe(e);
            }
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }
    }

    /**
     * method to make sure that all certificate resources that exist in DB exist in store also. If not, just delete them.
     * @param username
     * @throws ICSAbstractionException
     */
    public void syncCertificatesWithDBAndStore(String username) throws ICSAbstractionException {
        /* 1. get all the certificates from the db
           2. for each certificate, check with the handler for its type if the alias is present
              in the store. If not, mark the current cert for delete.
           3. pgp certificates still in progress are skipped.
         */

        List<ICSResource> resourceList = ICSCertificateUtils.readAllCertificates();
        // Codes to delete are collected during the loop and removed in a single batch afterwards.
        List<String> deleteCodeList = new ArrayList<String>();
        if (resourceList != null && !resourceList.isEmpty()) {
            for (ICSResource icsResource : resourceList) {
                // The cast assumes that readAllCertificates returns only certificate resources.
                ICSCertificate icsCertificate = (ICSCertificate) icsResource;
                CertificateType certificateType = icsCertificate.getCertificateType();
                // Without a type, no handler can be chosen to check the store, so the row is
                // queued for deletion.
                if(certificateType == null) {
                    Diag.ABSTRACTION_API.severe("certificate with code " + icsCertificate.getCode() + " has null certificateType", new Object[0]);
                    deleteCodeList.add(icsCertificate.getCode());
                    continue;
                }
                ICSCertificateHandler icsCertificateHandler = ICSCertificateHandlerFactory.getCertificateHandler(certificateType.toString());
                // The handler checks the store for this category to see whether the alias is
                // present.
                boolean isCertExistInStore = icsCertificateHandler.ifAliasExist(icsCertificate.getCertificateCategory(), icsCertificate.getStoreAlias());
                    if (!isCertExistInStore) {

                        //PGP certificates in the in-progress (draft) state are not synced
                        if( CertificateType.PGP.equals(icsCertificate.getCertificateType())
                                && PersistedState.INPROGRESS.toString().equals(icsCertificate.getPersistedState())) {
                            Diag.ABSTRACTION_API.trace("skipping pgp draft certificate with code: " +
                                    icsCertificate.getCode() , new Object[0]);
                            continue;
                        }

                        Diag.ABSTRACTION_API.trace("certificate with code " + icsCertificate.getCode() + " does not exist in store. It will be deleted from the db", new Object[0]);
                        deleteCodeList.add(icsCertificate.getCode());
                    }
                    else {
                        Diag.ABSTRACTION_API.trace("certificate with code " + icsCertificate.getCode() + " exists in store.", new Object[0]);
                    }
            }
            // deleteCodeList is created non-null above, so only the emptiness test decides which
            // branch runs.
            if (deleteCodeList != null && !deleteCodeList.isEmpty()) {
                ICSCertificateUtils.deleteBatchCertificate(deleteCodeList);
                Diag.ABSTRACTION_API.info("Deleted " + deleteCodeList.size() + " certificates from db by user " + username, new Object[0]);
            }
            else {
                Diag.ABSTRACTION_API.info("All certificate resources are in sync. No deletion required", new Object[0]);
            }
        }
        else {
            // This branch is reached when the read returns null as well as when it returns an
            // empty list.
            Diag.ABSTRACTION_API.info("No certificate resource present present in db.", new Object[0]);
        }
    }

    private List<ICSCertificate> getAllCertificatesFromKeystore(String userName) throws ICSAbstractionException {
        // All three categories are read through the X509 handler. OWSM entries are still typed
        // SAML when they are converted.
        ICSX509CertificateHandler icsx509CertificateHandler = (ICSX509CertificateHandler) ICSCertificateHandlerFactory.getCertificateHandler(CertificateType.X509.toString());
        List<ICSCertificate> allCerts = new ArrayList<ICSCertificate>();

        // get all trust certificates
        allCerts.addAll(getAllCertificatesFromKeystoreByType(icsx509CertificateHandler,
                CertificateCategory.TRUST,
                CertificateType.X509,
                userName));
       // get all owsm certificates
        allCerts.addAll(getAllCertificatesFromKeystoreByType(icsx509CertificateHandler,
                CertificateCategory.OWSM,
                CertificateType.SAML,
                userName));

        // get all identity certificates
        allCerts.addAll(getAllCertificatesFromKeystoreByType(icsx509CertificateHandler,
                CertificateCategory.IDENTITY,
                CertificateType.X509,
                userName));

        return allCerts;
    }

    private List<ICSCertificate> getAllCertificatesFromKeystoreByType(ICSX509CertificateHandler icsx509CertificateHandler,
                                                                      CertificateCategory certificateCategory,
                                                                      CertificateType certificateType,
                                                                      String userName) throws ICSAbstractionException {
        // The result keeps the map's iteration order and holds only the entries that survive the
        // filters below.
        List<ICSCertificate> allCerts = new ArrayList<ICSCertificate>();
        // get all certificates of the given category
        Map<String, X509Certificate> trustCerts = icsx509CertificateHandler.getAllCertificatesByKeystoreType(certificateCategory);

        for (Map.Entry<String, X509Certificate> entry : trustCerts.entrySet()){
            String alias = entry.getKey();
            // An entry with a null alias cannot be named or coded, so it is skipped.
            if (alias == null)
                continue;
            // Only the trust category is filtered: an alias "pcs.test.ca" is dropped under TRUST
            // but would be kept under IDENTITY.
            if (certificateCategory.equals(CertificateCategory.TRUST) && (alias.startsWith(pcsTestPrefix) || alias.startsWith(pcsDevPrefix)))
                continue;
            X509Certificate cert = entry.getValue();
            ICSCertificate icsCertificate = convertCertificateToICSCertificate(cert, alias,certificateCategory,certificateType,userName);
            if (icsCertificate != null) {
                allCerts.add(icsCertificate);
            }
        }
        Diag.ABSTRACTION_API.info(allCerts.size() + " " + certificateCategory.toString() + " category certificates found", new Object[0]);
        return allCerts;
    }

    private ICSCertificate convertCertificateToICSCertificate(X509Certificate cert,
                                                              String aliasName,
                                                              CertificateCategory certificateCategory,
                                                              CertificateType certificateType,
                                                              String userName) {
        ICSCertificate icsCertificate = new ICSCertificate();
        // The display name comes from the alias, and the code is built from install type, type,
        // category and that name. So two aliases that give the same name in the same category
        // produce the same code.
        String name = ICSCertificateUtils.getDisplayNameFromAliasName(aliasName);
        icsCertificate.setName(name);
        CertificateInstallType certificateInstallType =
                ICSCertificateUtils.getCertificateInstallType(certificateType,
                        certificateCategory, aliasName);
        icsCertificate.setCertificateInstallType(certificateInstallType);
        icsCertificate.setCertificateType(certificateType);
        icsCertificate.setCertificateCategory(certificateCategory);
        icsCertificate.setCode(ICSCertificateUtils.getCertificateCode(certificateInstallType, certificateType, certificateCategory, name));
        // The expiry date is taken from the certificate's notAfter field.
        icsCertificate.setExpiryDate(cert.getNotAfter());
        icsCertificate.setStoreAlias(aliasName);
        // Imported entries are marked CONFIGURED, so the sync never treats them as in-progress PGP
        // drafts.
        icsCertificate.setPersistedState(PersistedState.CONFIGURED);
        // A single Date is used for both created and updated, so the two timestamps are equal on
        // import.
        Date date = new Date();
        icsCertificate.setCreatedDate(date);
        icsCertificate.setUpdatedDate(date);
        icsCertificate.setCreatedBy(userName);
        icsCertificate.setUpdatedBy(userName);
        return icsCertificate;
    }

    /**
     * Adds to one batch every certificate whose code is not in existingCerts. It executes the
     * batch on the caller's connection and leaves the commit to the caller.
     */
    private void batchInsertNonExistingCertificates(String userName, Connection connection, List<ICSCertificate> allCerts, List<String> existingCerts) throws ICSAbstractionException {
        PreparedStatement createPS = null;
        int batchCount = 0;
        try {
            for (ICSCertificate icsCertificate : allCerts) {
                //if resource exists with same code, skip insertion
                if (existingCerts.contains(icsCertificate.getCode())) {
                    Diag.ABSTRACTION_API.trace("Resource already exists with code: '" + icsCertificate.getCode() + "' skipping db import", new Object[0]);
                }
                else {
                    // The statement from the previous iteration is passed in and replaced by the
                    // return value, so every addition goes to the same statement.
                    createPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString()).createBatchResource(createPS, connection, userName, icsCertificate);
                    batchCount++;
                }
            }
            // createPS is still null when every certificate was skipped or the list was empty, so
            // no batch runs.
            if (createPS != null) {
                createPS.executeBatch();
                Diag.ABSTRACTION_API.trace("batch addition of certificate in db is done. connection yet to be committed.", new Object[0]);
                Diag.ABSTRACTION_API.info("Total certs that will be added in db: " + batchCount, new Object[0]);
            }
        }catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] { ICSUtils.getStackTrace(e)});
            // Failures are classified as SYSTEM here; the caller then rolls back and wraps them
            // again.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        finally {
            // Only the statement is closed here; the connection belongs to the caller, which
            // commits and closes it.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPS, null);
        }
    }
}
