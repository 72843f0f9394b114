/*
 * Stores, looks up, removes and checks X.509 certificates in three platform keystores, chosen by
 * certificate category: the domain trust store, the "owsm" keystore and the "ics" identity
 * keystore, all reached through the JPS KeyStoreService. Non-identity uploads are parsed as a
 * single X.509 certificate and written as trusted entries. Identity uploads are whole keystore
 * files that are passed to the importKeyStore operation of a remote JpsKeyStore MBean. Add, delete
 * and import take one static lock shared by every instance, and the add and delete paths pass
 * their inputs to a nested privileged action through static fields. Each write that completes adds
 * an audit record labelled with the resolved keystore type. The validation and expiry methods work
 * only on the uploaded bytes and never touch the platform stores.
 */
package com.oracle.ics.abstraction.api.certificate;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate.CertificateCategory;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;
import com.oracle.ics.abstraction.api.util.ICSMBeanRemoteConnection;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.ObjectName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.keystore.KeyStoreService;

/**
 * This is the class handling certificate management.
 */
public class ICSX509CertificateHandler implements ICSCertificateHandler
{
    /**
     * The stripe and keystore names sent to the import operation; they match the stripe and name
     * in the kss URI that getIdentityKeyStore reads.
     */
    private final static String ICS_KEYSTORE_STRIPE_NAME = "ics";
    private final static String ICS_KEYSTORE_NAME = "keystore";
    /**
     * Sent as the file-format argument of the MBean import call.
     */
    private final static String SUPPORTED_IMPORT_KEYSTORE = "JKS";
    /**
     * The MBean operation invoked by importPrivateKeyStore; the argument and signature arrays
     * there must match what this operation accepts.
     */
    private final static String KEYSTORE_IMPORT_METHOD_NAME = "importKeyStore";

    /**
     * The lock guards check-then-modify sequences made through any handler instance. Read-only
     * lookups do not take it.
     */
    private static final ReentrantLock lock = new ReentrantLock();

    /**
     * This method adds a certificate to the keystore if the alias name is not
     * already present. Identity certificates are imported as a keystore.
     * 
     * @param icsCertificate
     *            The certificate resource holding the alias and category
     * @param certBytes
     *            A certificate to add to the keystore
     * @param Username
     *            : The user name to be used
     * @throws ICSAbstractionException
     */
    @Override
    public void addUserCertificateToStore(ICSCertificate icsCertificate,
            byte[] certBytes, String Username) throws ICSAbstractionException
    {
        /* Check for null or empty certificate data */
        if (certBytes == null || certBytes.length == 0)
        {
            // The empty upload is logged at info level and then rejected as a VALIDATION error
            // before any keystore is looked up.
            Diag.ABSTRACTION_API
                    .info("certificate content is not provided. cannot add certificate to keystore");
            throw new ICSAbstractionException(
                    "certificate content is not provided. cannot add certificate to keystore")
                    .classify(ICSExceptionType.VALIDATION);
        }
        /*
         * For adding of non-identity certs, 'password', 'private key password'
         * and 'overwrite' parameters dont' have any relevance
         */
        if (!icsCertificate.getCertificateCategory().toString()
                .equals(ICSCertificate.CertificateCategory.IDENTITY.toString()))
        {
            // Every category other than IDENTITY goes through X.509 parsing with overwrite false,
            // so an alias that already exists is refused rather than replaced.
            addUserCertificate(icsCertificate, certBytes, false, Username);
        }
        else
        {
            // Identity data is a complete keystore file, not one certificate, so it goes to the
            // MBean import, which uses the keystore password, alias and key password held by the
            // ICSCertificate.
            importPrivateKeyStore(icsCertificate, certBytes, Username);
        }
    }

    /**
     * This method adds a certificate to the keystore if the alias name is not
     * already present.
     * 
     * @param icsCertificate
     *            The certificate resource holding the alias and category
     * @param certBytes
     *            A certificate to add to the keystore
     * @param overwrite
     *            a flag to check if certificate needs to be overwritten
     * @param username
     *            : The user name to be used
     * @throws ICSAbstractionException
     */
    public void addUserCertificate(final ICSCertificate icsCertificate,
            final byte[] certBytes, final boolean overwrite,
            final String username) throws ICSAbstractionException
    {
        // Any failure inside the privileged action, including the VALIDATION errors raised there,
        // is wrapped again here, so the classification set inside is reachable only through the
        // cause chain.
        try
        {
            final String alias = icsCertificate.getStoreAlias();
            final CertificateCategory certificateCategory = icsCertificate
                    .getCertificateCategory();
            // The audit label is resolved before the privileged action runs. For example, TRUST
            // maps to the message id DEFAULT_KEYSTORE_LABEL, which getICSResourceMessage then
            // turns into display text.
            final String keyStoreTypeValue = ICSUtils
                    .getICSResourceMessage(getKeyStoreTypeAsString(icsCertificate
                            .getCertificateCategory()));

            AccessController
                    .doPrivileged(new PrivilegedExceptionAction<String>()
                    {

                        @Override
                        public String run() throws Exception
                        {
                            try
                            {
                                // Only TRUST and OWSM select a store here;
                                // addUserCertificateToStore sends IDENTITY to
                                // importPrivateKeyStore instead. The store is fetched before the
                                // lock is taken, so the lookup itself is not serialized.
                                KeyStore ks = null;
                                if (certificateCategory
                                        .equals(CertificateCategory.TRUST))
                                {
                                    ks = getKeyStore();
                                }
                                else if (certificateCategory
                                        .equals(CertificateCategory.OWSM))
                                {
                                    ks = getOWSMKeyStore();
                                }

                                // The existence check and the insert run under the same lock, so
                                // two uploads of one alias through this class cannot both pass the
                                // check. The lock also keeps callers from using the static
                                // hand-off fields of addCertificate at the same time.
                                lock.lock();
                                try
                                {
                                    // When overwrite is true, which is the case from
                                    // updateCertificateInStore, the check is skipped.
                                    // KeyStore.setCertificateEntry then replaces an existing
                                    // trusted-certificate entry under that alias.
                                    if ((ks.getCertificate(alias) != null)
                                            && (overwrite == false))
                                    {
                                        throw new ICSAbstractionException(
                                                "A certificate cannot be added when the alias name already exists"
                                                        + alias);
                                    }
                                    // Parsing happens only after the alias check passes. A
                                    // malformed or non-certificate byte array raises
                                    // CertificateException, which the catch below turns into a
                                    // VALIDATION error.
                                    Certificate cert = (X509Certificate) CertificateFactory
                                            .getInstance("X.509")
                                            .generateCertificate(
                                                    new ByteArrayInputStream(
                                                            certBytes));
                                    // Failures other than CertificateException, for example a
                                    // KeyStoreException from setCertificateEntry, skip the catch
                                    // below, release the lock in finally and reach the outer
                                    // catch-all.
                                    addCertificate(ks, alias, cert);
                                }
                                catch (CertificateException ex)
                                {
                                    throw new ICSAbstractionException(
                                            "An invalid certificate cannot be added"
                                                    + alias, ex)
                                            .classify(ICSExceptionType.VALIDATION);
                                }
                                finally
                                {
                                    // Unlocking in finally releases the lock after a successful
                                    // insert, after the alias-exists error and after a parse
                                    // failure alike.
                                    lock.unlock();
                                }
                                /* add an audit record */
                                ICSAuditingUtil.addUploadCertificateRecord(
                                        username, keyStoreTypeValue, alias);
                                // This line is reached, and the audit record above is written,
                                // only when the insert did not throw.
                                return "done";

                            }
                            catch (Throwable ex)
                            {
                                // Every Throwable from store lookup, parsing or insertion is
                                // rewrapped here, including the ICSAbstractionExceptions raised
                                // above.
                                throw new ICSAbstractionException(
                                        "An invalid certificate cannot be added"
                                                + alias, ex);
                            }

                        }

                    });

        }
        catch (Exception ex)
        {
            // Exceptions escaping the privileged action end up here; checked ones arrive wrapped
            // in PrivilegedActionException.
            throw new ICSAbstractionException(
                    "An invalid certificate cannot be added", ex);
        }
    }

    /**
     * Resolves the JPS context and KeyStoreService on every call and opens the OWSM store by its
     * kss URI with a null password; nothing is cached between calls.
     */
    static private KeyStore getOWSMKeyStore() throws JpsException
    {

        JpsContext ctx = JpsContextFactory.getContextFactory().getContext();
        KeyStoreService kss = ctx.getServiceInstance(KeyStoreService.class);
        return kss.getKeyStore("kss://owsm/keystore", null);
    }

    /**
     * Returns the domain trust store. It is used for TRUST and, in the lookup and delete methods,
     * for any category that is neither OWSM nor IDENTITY.
     */
    static private KeyStore getKeyStore() throws JpsException
    {

        JpsContext ctx = JpsContextFactory.getContextFactory().getContext();
        KeyStoreService kss = ctx.getServiceInstance(KeyStoreService.class);
        return kss.getDomainTrustStore();
    }

    /**
     * These four static fields carry the inputs into, and any failure out of, the nested
     * privileged actions in addCertificate and deleteCertificate. They are shared by all instances
     * and threads. Both callers invoke those methods only while holding the static lock.
     */
    private static KeyStore staticKeyStore;
    private static String staticAlias;
    private static Certificate staticCertificate;
    private static Throwable staticException;

    /**
     * Checks its inputs, publishes them to the static fields, runs setCertificateEntry as a
     * privileged action, clears the fields and rethrows any captured failure unchanged. For
     * example, a KeyStoreException from the store is caught in the action, stored, and thrown
     * again from this method.
     */
    private void addCertificate(KeyStore ks, String alias, Certificate cert)
            throws Throwable
    {
        // A null keystore, alias or certificate is rejected as a VALIDATION error before any
        // static field is written.
        if ((ks == null) || (alias == null) || (cert == null))
        {
            throw new ICSAbstractionException(
                    "one of the keystore/alias/certificate is null")
                    .classify(ICSExceptionType.VALIDATION);
        }
        // staticException is reset so that a failure left over from an earlier call cannot be
        // rethrown for this one.
        staticKeyStore = ks;
        staticAlias = alias;
        staticCertificate = cert;
        staticException = null;

        // PrivilegedAction.run cannot throw checked exceptions, so the action records the failure
        // in staticException and returns a status string instead. The returned string is not read.
        AccessController.doPrivileged(new PrivilegedAction<Object>()
        {

            @Override
            public String run()
            {
                try
                {
                    staticKeyStore.setCertificateEntry(staticAlias,
                            staticCertificate);
                    return "done";
                }
                catch (Throwable exks)
                {
                    staticException = exks;
                    return "failed";

                }

            }
        });
        // The keystore and certificate references are dropped before any rethrow, so the static
        // fields do not keep them alive after this call.
        staticKeyStore = null;
        staticAlias = null;
        staticCertificate = null;

        if (staticException != null)
        {
            // The captured throwable is copied to a local and the field cleared before throwing,
            // so the next call starts with a clean field.
            Throwable exceptionToThrow = staticException;
            staticException = null;
            throw exceptionToThrow;
        }

    }

    /**
     * Maps a category to a resource message id rather than to display text; callers resolve it
     * with ICSUtils.getICSResourceMessage. A null category returns DEFAULT_KEYSTORE_LABEL, and
     * OWSM returns OWSM_KEYSTORE_LABEL.
     */
    public static String getKeyStoreTypeAsString(
            CertificateCategory certificateCategory)
    {
        String messageId = "DEFAULT_KEYSTORE_LABEL";
        if (certificateCategory != null)
        {
            switch (certificateCategory)
            {
            case OWSM:
                messageId = "OWSM_KEYSTORE_LABEL";
                break;
            case IDENTITY:
                messageId = "IDENTITY_KEYSTORE_LABEL";
                break;
            // TRUST and any other category not listed fall through to the default label.
            default:
                // Do nothing, use default label
                messageId = "DEFAULT_KEYSTORE_LABEL";
            }

        }

        return messageId;

    }

    /**
     * This method imports a PrivateKey keystore file (JKS format) into the ics
     * keystore through the JPS keystore MBean. Note that only JKS keystore
     * file type is supported for import.
     * 
     * @param icsCertificate
     *            : holds the aliases, keystore password and key passwords
     * @param certBytes
     *            : keystore data
     * @param Username
     *            : The user name to be used
     * @throws ICSAbstractionException
     */
    public void importPrivateKeyStore(final ICSCertificate icsCertificate, final byte[] certBytes,final String Username)
            throws ICSAbstractionException
    {
        // These type names form the MBean operation signature and must line up position by
        // position with the argument array below. Class.getName gives "[C" for char[], "[B" for
        // byte[] and "boolean" for the primitive.
        final String STR_NAME = String.class.getName();
        final String BYTE_ARRAY_NAME = byte[].class.getName();
        final String BOOLEAN_NAME = boolean.class.getName();
        final String CHAR_ARRAY_NAME = char[].class.getName();

        // This is the same static lock the trust and OWSM writes use, so an identity import never
        // runs at the same time as those writes or deletes in this class.
        lock.lock();

        // A null keystore password becomes the empty string, so toCharArray yields an empty array
        // instead of failing.
        final String keyStorePassword = (icsCertificate
                .getKeyStorePassword() == null) ? "" : icsCertificate
                .getKeyStorePassword();
        // The alias and key-password strings are passed through unsplit, in the same form that
        // isValidCertificateFile splits on commas.
        final String alias = icsCertificate.getName();
        final String keyPassword = icsCertificate.getIdentityCertPasswords();

        try
        {

            // The remote connection is fetched from ICSMBeanRemoteConnection on each call. The
            // argument order is stripe, keystore name, keystore password, alias, key password,
            // file format, file bytes and a trailing boolean.
            ObjectName configName = new ObjectName(
                    "com.oracle.jps:type=JpsKeyStore");

            // invoke the desired MBean operation
            ICSMBeanRemoteConnection.getConnectionForRemoteMBean().invoke(
                    configName,
                    KEYSTORE_IMPORT_METHOD_NAME,
                    new Object[] { ICS_KEYSTORE_STRIPE_NAME, ICS_KEYSTORE_NAME,
                            keyStorePassword.toCharArray(),
                            alias,
                                           keyPassword, SUPPORTED_IMPORT_KEYSTORE,
                                           certBytes, false },
                    new String[] { STR_NAME, STR_NAME, CHAR_ARRAY_NAME,
                            STR_NAME, STR_NAME, STR_NAME, BYTE_ARRAY_NAME,
                                   BOOLEAN_NAME });

        }
        catch (Throwable ex)
        {
            // Every failure here, including errors raised by the MBean for bad input, is
            // classified as SYSTEM. Malformed files therefore show up as validation errors only if
            // they were checked earlier with isValidCertificateFile.
            throw new ICSAbstractionException(
                    "Exception while trying to import identity certificate "
                            + alias, ex).classify(ICSExceptionType.SYSTEM);
        }
        finally
        {
            // The lock is released before the audit record is written, so auditing runs outside
            // the locked section.
            lock.unlock();
        }

        /* add an audit record */
        final String keyStoreTypeValue = ICSUtils
                .getICSResourceMessage(getKeyStoreTypeAsString(icsCertificate
                        .getCertificateCategory()));
        // Reached only when the MBean call returned normally. From addUserCertificateToStore the
        // category is IDENTITY, so the label resolves from IDENTITY_KEYSTORE_LABEL.
        ICSAuditingUtil.addUploadCertificateRecord(Username,
                keyStoreTypeValue, alias);
    }

    /**
     * Reads the same ics stripe and keystore that importPrivateKeyStore writes through the MBean,
     * opened with a null password.
     */
    static private KeyStore getIdentityKeyStore() throws JpsException
    {

        JpsContext ctx = JpsContextFactory.getContextFactory().getContext();
        KeyStoreService kss = ctx.getServiceInstance(KeyStoreService.class);
        return kss.getKeyStore("kss://ics/keystore", null);
    }

    /**
     * This method deletes a certificate from the keystore if the alias name is
     * already present. A valid alias needs to be passed to the delete
     * operation.
     * 
     * @param aliasName
     *            The name of the alias to delete from the keystore.
     * @param certificateCategory
     *            : trust/owsm/identity keystore
     * @param userName
     *            : The user name to be used
     * @throws ICSAbstractionException
     */
    @Override
    public void deleteUserCertificateFromStore(final String aliasName,
            final CertificateCategory certificateCategory, final String userName)
            throws ICSAbstractionException
    {
        // The outer catch receives whatever escapes the privileged action and reclassifies it as
        // SYSTEM with the alias in the message.
        try
        {
            AccessController
                    .doPrivileged(new PrivilegedExceptionAction<String>()
                    {

                        @Override
                        public String run() throws Exception
                        {
                            try
                            {
                                // Store selection matches the read methods: OWSM, then IDENTITY,
                                // and otherwise the domain trust store.
                                KeyStore ks = null;
                                if (certificateCategory
                                        .equals(CertificateCategory.OWSM))
                                {
                                    ks = getOWSMKeyStore();
                                }
                                else if (certificateCategory
                                        .equals(CertificateCategory.IDENTITY))
                                {
                                    ks = getIdentityKeyStore();
                                }
                                else
                                {

                                    ks = getKeyStore();
                                }
                                // The lock covers both the existence check and the delete, so the
                                // delete acts on the state the check saw, as far as writes through
                                // this class go.
                                lock.lock();
                                try
                                {

                                    // A missing alias is logged and returns "failed" without
                                    // throwing or auditing, so the public method returns normally.
                                    // A null store skips this check and fails in deleteCertificate
                                    // instead.
                                    if (ks != null && ks.getCertificate(aliasName) == null)
                                    {
                                        Diag.ABSTRACTION_API
                                                .severe("the certificate with alias name "
                                                        + aliasName
                                                        + " not found in store.Unable to delete");
                                        // Returning inside the try still runs the finally block,
                                        // so the lock is released on this path too.
                                        return "failed";
                                    }
                                    // A KeyStoreException from deleteEntry is rethrown by
                                    // deleteCertificate, bypasses the CertificateException catch
                                    // and reaches the catch-all below.
                                    deleteCertificate(ks, aliasName);
                                }
                                catch (CertificateException ex)
                                {
                                    throw new ICSAbstractionException(
                                            "Error while trying to delete the certificate with alias name "
                                                    + aliasName)
                                            .classify(ICSExceptionType.SYSTEM);
                                }
                                finally
                                {
                                    lock.unlock();
                                }

                                /* add an audit record */
                                String keyStoreTypeValue = ICSUtils
                                        .getICSResourceMessage(getKeyStoreTypeAsString(certificateCategory));
                                // Auditing happens after the lock is released and only when
                                // deleteCertificate returned without throwing.
                                ICSAuditingUtil.addDeleteCertificateRecord(
                                        userName, keyStoreTypeValue, aliasName);

                                return "done";
                            }
                            catch (Throwable ex)
                            {
                                // Every failure in the action, including validation errors from
                                // deleteCertificate, is rethrown here as a SYSTEM error built from
                                // the alias alone.
                                throw new ICSAbstractionException(
                                        "Error while trying to delete the certificate with alias name "
                                                + aliasName)
                                        .classify(ICSExceptionType.SYSTEM);
                            }
                        }
                    });
        }
        catch (Exception ex)
        {
            throw new ICSAbstractionException(
                    "Error while trying to delete the certificate "
                            + aliasName + " from the store", ex)
                    .classify(ICSExceptionType.SYSTEM);
        }

    }

    /**
     * Works the same way as addCertificate: it publishes the keystore and alias to the static
     * fields, runs deleteEntry as a privileged action, clears the fields and rethrows any captured
     * failure.
     */
    private void deleteCertificate(KeyStore ks, String alias) throws Throwable
    {
        if ((ks == null) || (alias == null))
        {
            throw new ICSAbstractionException(
                    "one of the keystore/alias is null")
                    .classify(ICSExceptionType.VALIDATION);
        }
        staticKeyStore = ks;
        staticAlias = alias;
        staticException = null;

        AccessController.doPrivileged(new PrivilegedAction<Object>()
        {

            @Override
            public String run()
            {
                try
                {
                    staticKeyStore.deleteEntry(staticAlias);
                    return "done";
                }
                catch (Throwable exks)
                {
                    staticException = exks;
                    return "failed";
                }
            }
        });
        // All three hand-off fields are cleared, the same as in addCertificate, so no reference to
        // the store is left behind.
        staticKeyStore = null;
        staticAlias = null;
        staticCertificate = null;

        if (staticException != null)
        {
            Throwable exceptionToThrow = staticException;
            staticException = null;
            throw exceptionToThrow;
        }

    }

    /**
     * This method populates the certificate information present in the
     * keystore for the given alias name.
     * 
     * @param icsCertificate
     * @throws ICSAbstractionException
     *             Exception thrown if there is an problem while retrieving the
     *             certificate.
     */
    @Override
    public void getCertificateDetailsFromStore(
            final ICSCertificate icsCertificate) throws ICSAbstractionException
    {
        // A null alias is rejected as a VALIDATION error before any keystore is opened.
        final String alias = icsCertificate.getStoreAlias();
        if (alias == null)
        {
            throw new ICSAbstractionException("alias is null")
                    .classify(ICSExceptionType.VALIDATION);
        }

        final CertificateCategory certificateCategory = icsCertificate
                .getCertificateCategory();

        try
        {
            // This read takes no lock. It returns the certificate found, or null when the store is
            // null or the alias is absent.
            Certificate x509cert = AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Certificate>()
                    {

                        @Override
                        public Certificate run() throws Exception
                        {
                            Certificate cert = null;
                            KeyStore ks = null;

                            try
                            {

                                if (certificateCategory
                                        .equals(CertificateCategory.OWSM))
                                {
                                    ks = getOWSMKeyStore();
                                }
                                else if (certificateCategory
                                        .equals(CertificateCategory.IDENTITY))
                                {
                                    ks = getIdentityKeyStore();
                                }
                                else
                                {

                                    ks = getKeyStore();
                                }
                                if (ks != null)
                                {
                                    // For a private-key entry, KeyStore.getCertificate returns the
                                    // first certificate of its chain, so identity aliases also
                                    // produce details.
                                    cert = ks.getCertificate(alias);
                                }
                            }
                            catch (Throwable ex)
                            {
                                // Store lookup failures are thrown as SYSTEM, but the outer catch
                                // below rewraps them without a classification.
                                throw new ICSAbstractionException(
                                        "Exception while retrieving certificate from keystore")
                                        .classify(ICSExceptionType.SYSTEM);
                            }
                            return cert;

                        }
                    });
            // A null result is not an error: populateCertMetadata logs it and returns, leaving the
            // metadata unchanged.
            populateCertMetadata(x509cert, icsCertificate);
        }
        catch (Exception ex)
        {
            throw new ICSAbstractionException(
                    "Exception while retrieving certificate from keystore");
        }

    }

    /**
     * Gets the certificate details.
     * 
     * @param cert
     *            the certificate from keystore.
     * @param icsCertificate
     *            the certificate to populate.
     */
    public void populateCertMetadata(Certificate cert,
            ICSCertificate icsCertificate)
    {

        // With no certificate, the ICSCertificate keeps whatever metadata it already had; only a
        // severe log line records the miss.
        if (cert == null)
        {
            Diag.ABSTRACTION_API
                    .severe("Null Certificate from the store. No data to populate for ICS certificate with code "
                            + icsCertificate.getCode());
            return;
        }

        // The existing map is filled in place and then set back, so keys already present are kept
        // unless one of the four below replaces them.
        Map<String, String> certMetadata = icsCertificate.getCertMetaData();
        // The cast assumes every entry in these stores is X.509; any other certificate type raises
        // ClassCastException here.
        X509Certificate x509Cert = (X509Certificate) cert;

        // The subject and issuer are stored using Principal.getName on the DN objects.
        if (x509Cert.getSubjectDN() != null)
        {
            String subjectDN = x509Cert.getSubjectDN().getName();
            certMetadata.put("SubjectDN", subjectDN);
        }
        if (x509Cert.getIssuerDN() != null)
        {
            String issuerDN = x509Cert.getIssuerDN().getName();
            certMetadata.put("IssuerDN", issuerDN);
        }

        // NotBefore becomes IssuedDate and NotAfter becomes ExpiryDate, both as strings formatted
        // by ICSCertificateUtils.getJsonFormatedDateString. A certificate read here adds or
        // replaces up to four keys: SubjectDN, IssuerDN, IssuedDate and ExpiryDate.
        Date issued = x509Cert.getNotBefore();
        certMetadata.put("IssuedDate",
                ICSCertificateUtils.getJsonFormatedDateString(issued));
        Date expires = x509Cert.getNotAfter();
        certMetadata.put("ExpiryDate",
                ICSCertificateUtils.getJsonFormatedDateString(expires));
        icsCertificate.setCertMetaData(certMetadata);
    }

    /**
     * This method returns whether the certificate is present in the keystore
     * for the given alias name or not.
     * 
     * @param certificateCategory
     *            : trust/owsm/identity keystore
     * @param alias
     *            : unique id for the certificate
     * @return boolean: if certificate is present in the keystore for the
     *         given alias name
     * @throws ICSAbstractionException
     */
    @Override
    public boolean ifAliasExist(
            final CertificateCategory certificateCategory, final String alias)
            throws ICSAbstractionException
    {
        // The result is true only when a certificate is found. A null store or a missing alias
        // both give false, while lookup errors are thrown as SYSTEM.
        boolean aliasExist = false;
        try
        {
            Certificate x509cert = AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Certificate>()
                    {

                        @Override
                        public Certificate run() throws Exception
                        {
                            Certificate cert = null;
                            KeyStore ks = null;

                            try
                            {

                                if (certificateCategory
                                        .equals(CertificateCategory.OWSM))
                                {
                                    ks = getOWSMKeyStore();
                                }
                                else if (certificateCategory
                                        .equals(CertificateCategory.IDENTITY))
                                {
                                    ks = getIdentityKeyStore();
                                }
                                else
                                {

                                    ks = getKeyStore();
                                }
                                if (ks != null)
                                {
                                    // Key entries count as present, because getCertificate returns
                                    // the first certificate of their chain.
                                    cert = ks.getCertificate(alias);
                                }
                            }
                            catch (Throwable ex)
                            {
                                throw new ICSAbstractionException(
                                        "Exception while retrieving certificate from keystore")
                                        .classify(ICSExceptionType.SYSTEM);
                            }
                            return cert;
                        }
                    });
            if (x509cert != null)
            {
                aliasExist = true;
            }
        }
        catch (Exception ex)
        {
            // Any wrapped failure from the action is rethrown as a SYSTEM error without the
            // original cause.
            throw new ICSAbstractionException(
                    "Exception while retrieving certificate from keystore")
                    .classify(ICSExceptionType.SYSTEM);
        }
        return aliasExist;
    }
    
    /**
     * 
     * Adds/ updates the certificate for an alias if user has updated the certificate file
     * 
     * @param icsCertificate
     * @param certBytes
     * @param Username
     * @param isNewCertUploaded
     * @throws ICSAbstractionException
     */
    
    @Override
    public void updateCertificateInStore(ICSCertificate icsCertificate,
            byte[] certBytes, String Username, boolean isNewCertUploaded) throws ICSAbstractionException{
          
        // Nothing is written unless a new, non-empty file was uploaded. When one was,
        // addUserCertificate runs with overwrite true, so the existing alias is replaced instead
        // of rejected.
        if(isNewCertUploaded && certBytes!=null && certBytes.length>0){
            addUserCertificate(icsCertificate,
               certBytes, true, Username);
        }
    }


    /**
     * 
     * This takes certificate data for a resource and it's trust type
     * information and validates the certificate information with the appropriate keystore format and jce information.
     * 
     * @param certBytes
     * @throws ICSAbstractionException
     */
    @Override
    public boolean isValidCertificateFile(CertificateCategory certificateCategory,
            byte[] certBytes,ICSCertificate icsCertificate) throws ICSAbstractionException
    {
        /* Check for null or empty certificate data */
        if (certBytes == null || certBytes.length == 0)
        {
            // Empty input is a VALIDATION error here, whereas parseAndSetExpiryDate only logs and
            // returns for the same input.
            Diag.ABSTRACTION_API
                    .info("certificate content is null or empty");
            throw new ICSAbstractionException(
                    "certificate content is null or empty")
                    .classify(ICSExceptionType.VALIDATION);
        }
        
        // This method returns true or throws on every path; it never returns false.
        InputStream inputStream = null;

        // Identity data is checked as a keystore file that must contain every listed alias, each
        // with a usable key password. Other categories only need to parse as one X.509
        // certificate.
        if(certificateCategory.equals(CertificateCategory.IDENTITY))
        {
            
            try{

                
                // A null keystore password is treated as the empty string, the same as in
                // importPrivateKeyStore.
                String keyStorePassword =  (icsCertificate.getKeyStorePassword()==null) ?
                                "":icsCertificate.getKeyStorePassword();
                
                
                inputStream = new ByteArrayInputStream(certBytes);
                // The keystore type comes from KeyStore.getDefaultType, which follows the JVM's
                // keystore.type setting. A wrong store password or a corrupt file fails in load
                // and is reported through the multi-catch below.
                KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                keystore.load(inputStream,keyStorePassword.toCharArray());
                
                // Aliases and passwords are paired by position. For example, a name of "a,b" with
                // passwords "p1,p2" checks key a with p1 and key b with p2. String.split drops
                // trailing empty parts, so a password string of "p1," counts as one entry and
                // fails the count check against two aliases.
                String[] aliases = icsCertificate.getName().split(",");
                String[] passwords = icsCertificate.getIdentityCertPasswords().split(",");
                
                Diag.ABSTRACTION_API.trace("number of aliases provided: "+aliases.length);
                Diag.ABSTRACTION_API.trace("number of passwords provided: "+passwords.length);
                // The count check runs before any alias lookup, so a mismatch is reported even if
                // the aliases are valid.
                if(aliases.length!=passwords.length){
                    Diag.ABSTRACTION_API.severe("mismatch in number of key aliases and password.");
                    throw new ICSAbstractionException(
                            "mismatch in number of key aliases and password.")
                            .classify(ICSExceptionType.VALIDATION);
                }
                
                for(int counter=0;counter<aliases.length;counter++){
                    
                    String alias = aliases[counter];
                    Certificate cert = keystore.getCertificate(alias);
                    
                    // The first missing alias stops the loop. This ICSAbstractionException is not
                    // in the multi-catch below, so it reaches the caller unchanged as VALIDATION.
                    if(cert == null){
                        Diag.ABSTRACTION_API.severe("Certificate with alias "+alias+" does not exist in the keystore file");
                        throw new ICSAbstractionException(
                            "Certificate with alias "+alias+" does not exist in the keystore file")
                            .classify(ICSExceptionType.VALIDATION);
                    }
                    
                    String password = passwords[counter];
                    try
                    {
                        // getKey is called so that a wrong key password raises
                        // UnrecoverableKeyException; the key it returns is not needed for the
                        // check.
                        PrivateKey key = (PrivateKey)keystore.getKey(alias,password.toCharArray());
                    }
                    catch (UnrecoverableKeyException e)
                    {
                        Diag.ABSTRACTION_API.severe("Error validating key passwords - "+e.getMessage());
                        throw new ICSAbstractionException(
                                "Error validating key passwords - "+e.getMessage())
                                .classify(ICSExceptionType.VALIDATION);
                    }
                }
                
                // Reaching this line means every alias exists and every paired password recovered
                // its key.
                return true;

            }catch(KeyStoreException | IOException | CertificateException| NoSuchAlgorithmException ex){
                // The message comes from the cause when there is one, otherwise from the exception
                // itself, and is put into both the log line and the VALIDATION error.
                String reason = (ex.getCause() != null) ? ex.getCause().getMessage() : ex.getMessage();
                Diag.ABSTRACTION_API.severe("Invalid keystore file - "+reason);
                throw new ICSAbstractionException(
                            "Invalid keystore file - "+reason,ex)
                            .classify(ICSExceptionType.VALIDATION);
            }
            
        }
        else{
        
            /* Checks only for standard x509 certificates */
            try
            {
                // CertificateFactory accepts the first certificate in DER or PEM form. Only its
                // parsing matters, because the method returns true as soon as parsing succeeds.
                inputStream = new ByteArrayInputStream(certBytes);
                X509Certificate certificate = (X509Certificate) CertificateFactory
                        .getInstance("X.509").generateCertificate(inputStream);
            }
            catch (CertificateException ex)
            {
                throw new ICSAbstractionException(
                        "An invalid certificate file ", ex)
                        .classify(ICSExceptionType.VALIDATION);
            }finally{
                if(inputStream != null){
                    try
                    {
                        // Closing a ByteArrayInputStream releases nothing external, so a failure
                        // here is only printed and does not change the result.
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }
    }
    
    
    /**
     * Extracts the expiry date from the standard X.509 certificate and sets it
     * to the ICSCertificate
     * 
     * @param certBytes
     *            - Certificate content as bytes
     * @param icsCertificate
     *            -ICSCertificate
     * @throws ICSAbstractionException
     *             Exception while retrieving the certificate
     */
    @Override
    public void parseAndSetExpiryDate(byte[] certBytes,
            ICSCertificate icsCertificate) throws ICSAbstractionException
    {
        /* Check for null or empty certificate data */
        if (certBytes == null || certBytes.length == 0)
        {
            // Empty input is logged and skipped without touching the expiry date, so the caller
            // gets no error.
            Diag.ABSTRACTION_API
                    .severe("certificate content is null or empty. cannot parse expiry details");
            return;
        }

        InputStream inputStream = null;
        /* Checks only for standard x509 certificates */
        try
        {
            inputStream = new ByteArrayInputStream(certBytes);
            // Only the first certificate in the bytes is read, and its NotAfter date becomes the
            // expiry date.
            X509Certificate cert = (X509Certificate) CertificateFactory
                    .getInstance("X.509").generateCertificate(inputStream);

            Date expires = cert.getNotAfter();

            icsCertificate.setExpiryDate(expires);
        }
        catch (CertificateException ex)
        {
            // Unparseable bytes are reported as VALIDATION, the same as isValidCertificateFile
            // does for non-identity data.
            throw new ICSAbstractionException(
                    "parseAndSetExpiryDate: An invalid certificate file ", ex)
                    .classify(ICSExceptionType.VALIDATION);
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Used to get the keystore password, reference keystore content and then
     * retrieve the expiry date by analyzing the certificate entry.
     * 
     * Sets the expiry date after the analysis.
     * 
     * @param certBytes
     * @param icsCertificate
     * @param identityAlias
     * @throws ICSAbstractionException
     */
    @Override
    public void parseAndSetExpiryDate(byte[] certBytes, ICSCertificate icsCertificate, String identityAlias)
            throws ICSAbstractionException
    {
      
        /* Check for null or empty certificate data */
        if (certBytes==null || certBytes.length == 0)
        {
            // Empty keystore content is logged and skipped, the same as in the single-certificate
            // overload, and the expiry date is left unchanged.
            Diag.ABSTRACTION_API
                    .severe("identity keystore content is null or empty. cannot parse expiry details");
            return;
        }

        InputStream inputStream = null;
        try
        {

            // A null keystore password becomes the empty string, matching the other
            // keystore-loading paths.
            String keyStorePassword = (icsCertificate.getKeyStorePassword() == null) ? ""
                    : icsCertificate.getKeyStorePassword();
            

            inputStream = new ByteArrayInputStream(certBytes);
            // The file is loaded with the JVM default keystore type, as in isValidCertificateFile,
            // so the same files pass both checks.
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            keystore.load(inputStream, keyStorePassword.toCharArray());
            // identityAlias must name an entry in the file. Otherwise cert is null and a
            // validation error is thrown.
            X509Certificate cert = (X509Certificate)keystore.getCertificate(identityAlias);
            if (cert == null)
            {
                // This exception is not in the multi-catch below, so it reaches the caller
                // unchanged as VALIDATION, with the alias in the message.
                throw new ICSAbstractionException(
                        "parseAndSetExpiryDate: alias not found in keystore file " + identityAlias)
                        .classify(ICSExceptionType.VALIDATION);
            }
            
            // For a key entry this is the NotAfter of the first certificate in the chain returned
            // by getCertificate.
            Date expiryDate = cert.getNotAfter();
            icsCertificate.setExpiryDate(expiryDate);
            
        }
        catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException ex)
        {

            // Load failures and wrong passwords are all reported as an invalid keystore file and
            // classified as VALIDATION.
            throw new ICSAbstractionException(
                    "parseAndSetExpiryDate: An invalid keystore file", ex)
                    .classify(ICSExceptionType.VALIDATION);
        }
        finally
        {
            if(inputStream != null){
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * Builds a map from alias to certificate for every certificate entry in the selected store,
     * without locking. A null store or a store with no aliases gives an empty map, and HashMap
     * gives no particular order.
     */
    public Map<String, X509Certificate> getAllCertificatesByKeystoreType(
            final CertificateCategory certificateCategory)
                    throws ICSAbstractionException
    {

        Map<String, X509Certificate> allCerts = new HashMap<>();

        try
        {
            // The empty map created above is replaced by the map the action returns, so callers
            // always receive the inner map.
            allCerts = AccessController
                    .doPrivileged(new PrivilegedExceptionAction<Map<String, X509Certificate>>()
                    {

                        @Override
                        public Map<String, X509Certificate> run()
                                throws Exception
                        {
                            KeyStore ks = null;
                            Map<String, X509Certificate> allCerts = new HashMap<>();

                            try
                            {

                                if (certificateCategory
                                        .equals(CertificateCategory.OWSM))
                                {
                                    ks = getOWSMKeyStore();
                                }
                                else if (certificateCategory
                                        .equals(CertificateCategory.IDENTITY))
                                {
                                    ks = getIdentityKeyStore();
                                }
                                else
                                {

                                    ks = getKeyStore();
                                }
                                if (ks != null)
                                {
                                    Enumeration<String> aliases = ks.aliases();

                                    while (aliases != null
                                            && aliases.hasMoreElements())
                                    {

                                        String alias = aliases.nextElement();
                                        // The cast assumes X.509 entries; a certificate of another
                                        // type would fail here and be reported as a SYSTEM error.
                                        X509Certificate cert = (X509Certificate) ks
                                                .getCertificate(alias);

                                        // Aliases without a certificate, for which getCertificate
                                        // returns null, are left out of the map and only traced.
                                        if (cert != null)
                                        {
                                            Diag.ABSTRACTION_API
                                            .trace("certificate found by alias name "
                                                    + alias);
                                            allCerts.put(alias, cert);
                                        }
                                        else
                                        {
                                            Diag.ABSTRACTION_API
                                            .trace("certificate not found by alias name "
                                                    + alias);
                                        }

                                    }

                                }
                            }
                            catch (Throwable ex)
                            {
                                // Any failure while listing discards the partly built map and is
                                // thrown as a SYSTEM error.
                                throw new ICSAbstractionException(
                                        "Exception while retrieving certificate from keystore")
                                        .classify(ICSExceptionType.SYSTEM);
                            }
                            return allCerts;
                        }

                    });

        }
        catch (Exception ex)
        {
            // The error from the action is rethrown as a new SYSTEM error without its cause, so
            // callers see only this generic message.
            throw new ICSAbstractionException(
                    "Exception while retrieving certificate from keystore")
                    .classify(ICSExceptionType.SYSTEM);
        }

        return (allCerts);
    }
    
}
