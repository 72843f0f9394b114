/*
 * Exercises the certificate handlers for X509, SAML and PGP against the key and credential stores.
 * It also covers the migration manager that copies store entries into the database, and export of
 * a project that refers to stored certificates. Certificates are made on the fly: X509 ones by
 * running the JDK's keytool in a temp folder, PGP key rings with Bouncy Castle. Handlers come from
 * ICSCertificateHandlerFactory by type name. Most tests remove their store entries at the end, and
 * syncCertificatesWithDBAndStore drops the database copies once the store entry is gone.
 */
package com.oracle.ics.abstraction.api.certificate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.certificate.migration.ICSCertificateMigrationManagerFactory;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate.CertificateCategory;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate.CertificateType;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.jupiter.api.Test;

/** X509 and PGP entries in the key and credential stores, and their copy into the database. */
class CertificateStoreTest {

    /** A self-signed certificate made by the JDK's keytool, as PEM. */
    static byte[] selfSigned(String alias) throws Exception {
        // Each call uses a fresh temporary folder, so repeated calls with the same alias never
        // meet in one keystore.
        Path dir = Files.createTempDirectory("ks");
        // keytool is found under the running JDK's java.home, so no tool on the PATH is needed.
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String store = dir.resolve("k.p12").toString();
        // Generates an RSA key pair with a self-signed certificate, subject CN=<alias> and 30 days
        // of validity, in a PKCS12 store.
        run(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-validity", "30",
                "-keystore", store, "-storepass", "changeit", "-storetype", "PKCS12");
        // -rfc exports the certificate as PEM text, which is the form the handlers are given.
        run(keytool, "-exportcert", "-rfc", "-alias", alias, "-keystore", store, "-storepass", "changeit",
                "-file", dir.resolve("c.pem").toString());
        return Files.readAllBytes(dir.resolve("c.pem"));
    }

    static void run(String... command) throws Exception {
        // Error output is merged into standard output and drained before waitFor, so the child
        // cannot stall on a full pipe; a non-zero exit fails the test.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    /**
     * Alias and name are the same, and the code is the upper-cased alias; for example "ics-test"
     * gives code "ICS-TEST".
     */
    static ICSCertificate certificate(CertificateType type, CertificateCategory category, String alias) {
        ICSCertificate certificate = new ICSCertificate();
        certificate.setCertificateType(type);
        certificate.setCertificateCategory(category);
        certificate.setStoreAlias(alias);
        certificate.setName(alias);
        certificate.setCode(alias.toUpperCase());
        return certificate;
    }

    @Test
    void x509CertificateIsAddedReadUpdatedAndDeleted() throws Exception {
        byte[] pem = selfSigned("ics-test");
        // The expected expiry is read from the PEM with the JDK's X.509 factory, independently of
        // the handler.
        Date notAfter = ((X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem))).getNotAfter();
        // The same PEM goes through the X509 handler and then the SAML handler. Each round deletes
        // the alias at its end, so the second round can add it again.
        for (String type : new String[] {"X509", "SAML"}) {
            ICSCertificateHandler handler = ICSCertificateHandlerFactory.getCertificateHandler(type);
            ICSCertificate added = certificate(CertificateType.valueOf(type), CertificateCategory.TRUST, "ics-test");
            // Validation, expiry parsing, add, read, update and delete run in that order. The read
            // uses a fresh descriptor, so the subject must come from the store and not from the
            // added object.
            assertTrue(handler.isValidCertificateFile(CertificateCategory.TRUST, pem, added));
            handler.parseAndSetExpiryDate(pem, added);
            assertEquals(notAfter, added.getExpiryDate());
            handler.addUserCertificateToStore(added, pem, "admin");
            ICSCertificate read = certificate(CertificateType.valueOf(type), CertificateCategory.TRUST, "ics-test");
            handler.getCertificateDetailsFromStore(read);
            assertEquals("CN=ics-test", read.getCertMetaData().get("SubjectDN"));
            handler.updateCertificateInStore(added, pem, "admin", true);
            assertTrue(handler.ifAliasExist(CertificateCategory.TRUST, "ics-test"));
            handler.deleteUserCertificateFromStore("ics-test", CertificateCategory.TRUST, "admin");
            assertFalse(handler.ifAliasExist(CertificateCategory.TRUST, "ics-test"));
        }
    }

    @Test
    void updateWithANewUploadReturnsTheStoredCertificateWithItsNewExpiry() throws Exception {
        String alias = StoreJobData.code("upd-");
        ICSCertificate added = certificate(CertificateType.X509, CertificateCategory.TRUST, alias);
        added.setCertificateInstallType(ICSCertificate.CertificateInstallType.USER);
        // create returns the stored resource, and the update must carry its code, not the
        // upper-cased alias that the descriptor starts with.
        String code = StoreJobData.store().create(added, StoreJobData.USER, selfSigned(alias)).getCode();
        // A second selfSigned call with the same alias makes a new key and certificate, so the
        // expected expiry is taken from this renewed PEM.
        byte[] renewed = selfSigned(alias);
        ICSCertificate changed = certificate(CertificateType.X509, CertificateCategory.TRUST, alias);
        changed.setCode(code);
        changed.setCertificateInstallType(ICSCertificate.CertificateInstallType.USER);
        // update returns the stored resource, which must have the renewed upload's expiry and
        // state CONFIGURED.
        ICSCertificate updated = (ICSCertificate) StoreJobData.store().update(changed, StoreJobData.USER, renewed, true);
        assertEquals(((X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(renewed))).getNotAfter(), updated.getExpiryDate());
        assertEquals("CONFIGURED", updated.getPersistedState());
        StoreJobData.store().deleteCertificateResource(code, StoreJobData.USER);
    }

    @Test
    void identityKeyStoreIsImportedWithBothKeys() throws Exception {
        Path dir = Files.createTempDirectory("ks");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String store = dir.resolve("identity.jks").toString();
        // Two key pairs go into one JKS store under one store password, each with its own key
        // password of the form alias-pw.
        for (String alias : new String[] {"id-one", "id-two"}) {
            run(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-validity", "30",
                    "-keystore", store, "-storepass", "storepw", "-keypass", alias + "-pw", "-storetype", "JKS");
        }
        byte[] jks = Files.readAllBytes(Path.of(store));
        ICSCertificateHandler handler = ICSCertificateHandlerFactory.getCertificateHandler("X509");
        // An identity descriptor lists several aliases separated by commas;
        // setIdentityCertPasswords gives their key passwords in the same order.
        ICSCertificate identity = certificate(CertificateType.X509, CertificateCategory.IDENTITY, "id-one,id-two");
        identity.setKeyStorePassword("storepw");
        identity.setIdentityCertPasswords("id-one-pw,id-two-pw");
        assertTrue(handler.isValidCertificateFile(CertificateCategory.IDENTITY, jks, identity));
        handler.addUserCertificateToStore(identity, jks, "admin");
        // After the import each alias can be found on its own, and id-two's subject can be read
        // separately.
        assertTrue(handler.ifAliasExist(CertificateCategory.IDENTITY, "id-one"));
        ICSCertificate read = certificate(CertificateType.X509, CertificateCategory.IDENTITY, "id-two");
        handler.getCertificateDetailsFromStore(read);
        assertEquals("CN=id-two", read.getCertMetaData().get("SubjectDN"));
    }

    @Test
    void pgpKeyPairIsValidatedStoredAndRead() throws Exception {
        RSAKeyPairGenerator rsa = new RSAKeyPairGenerator();
        // 2048-bit RSA keys with public exponent 65537 and a prime certainty of 12.
        rsa.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), new SecureRandom(), 2048, 12));
        PGPKeyPair signing = new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, rsa.generateKeyPair(), new Date());
        // The master key certifies its user id with a SHA-256 signature, and the secret keys are
        // encrypted with AES-256 under passphrase pw1; the SHA-1 calculator serves as the
        // secret-key checksum.
        PGPKeyRingGenerator rings = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, signing, "ics <ics@example.com>",
                new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1), null, null,
                new BcPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256),
                new BcPBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_256).build("pw1".toCharArray()));
        // Adds a second RSA pair as a subkey of the master key.
        rings.addSubKey(new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, rsa.generateKeyPair(), new Date()));
        ByteArrayOutputStream publicKey = new ByteArrayOutputStream();
        // Closing the armoured stream writes the armour trailer, so the public key bytes are
        // complete only after this block.
        try (ArmoredOutputStream armoured = new ArmoredOutputStream(publicKey)) {
            rings.generatePublicKeyRing().encode(armoured);
        }
        // The secret ring is kept binary, not armoured.
        byte[] secretKey = rings.generateSecretKeyRing().getEncoded();

        ICSCertificateHandler handler = ICSCertificateHandlerFactory.getCertificateHandler("PGP");
        ICSCertificate pub = certificate(CertificateType.PGP, CertificateCategory.PUBLIC, "pgp-pub");
        // The descriptor marks the upload as armoured and asks for AES256, which the later read
        // must get back from the store.
        pub.setAsciiArmoured(true);
        pub.setEncryptionAlgorithm(ICSCertificate.EncryptionAlgorithm.AES256);
        assertTrue(handler.isValidCertificateFile(CertificateCategory.PUBLIC, publicKey.toByteArray(), pub));
        handler.addUserCertificateToStore(pub, publicKey.toByteArray(), "admin");
        ICSCertificate read = certificate(CertificateType.PGP, CertificateCategory.PUBLIC, "pgp-pub");
        handler.getCertificateDetailsFromStore(read);
        // The stored metadata carries the user id given to the key ring generator.
        assertEquals("ics <ics@example.com>", read.getCertMetaData().get("userID"));
        assertEquals(ICSCertificate.EncryptionAlgorithm.AES256, read.getEncryptionAlgorithm());
        handler.parseAndSetExpiryDate(publicKey.toByteArray(), read);
        // The generated keys carry no expiry, so the handler reports unlimited expiry.
        assertTrue(read.isUnlimitedExpiry());

        ICSCertificate secret = certificate(CertificateType.PGP, CertificateCategory.PRIVATE, "pgp-sec");
        secret.setPrivatePGPKeyPassword("pw1");
        // The private ring validates only with its passphrase pw1; with a wrong one validation
        // throws ICSAbstractionException. It is never added, so only the public entry is deleted.
        assertTrue(handler.isValidCertificateFile(CertificateCategory.PRIVATE, secretKey, secret));
        secret.setPrivatePGPKeyPassword("wrong");
        assertThrows(ICSAbstractionException.class, () -> handler.isValidCertificateFile(CertificateCategory.PRIVATE, secretKey, secret));
        handler.deleteUserCertificateFromStore("pgp-pub", CertificateCategory.PUBLIC, "admin");
        assertFalse(handler.ifAliasExist(CertificateCategory.PUBLIC, "pgp-pub"));
    }

    @Test
    void storeCertificatesAreCopiedToTheDatabaseAndSynced() throws Exception {
        ICSCertificateHandler handler = ICSCertificateHandlerFactory.getCertificateHandler("X509");
        // Puts an entry in the store first, then clones the store into the database, where the
        // code is expected as PRE_INSTALLED|X509|TRUST|mig-test.
        handler.addUserCertificateToStore(certificate(CertificateType.X509, CertificateCategory.TRUST, "mig-test"), selfSigned("mig-test"), "admin");
        ICSCertificateMigrationManagerFactory.getICSCertificateMigrationManager().cloneCertificatesFromStoreToDB("admin", true);
        assertTrue(ICSJDBCUtils.getAllCodesByResourceType("ICS_CERTIFICATE").contains("PRE_INSTALLED|X509|TRUST|mig-test"));
        handler.deleteUserCertificateFromStore("mig-test", CertificateCategory.TRUST, "admin");
        // After the store entry is deleted, syncing must drop its database copy as well.
        ICSCertificateMigrationManagerFactory.getICSCertificateMigrationManager().syncCertificatesWithDBAndStore("admin");
        assertFalse(ICSJDBCUtils.getAllCodesByResourceType("ICS_CERTIFICATE").contains("PRE_INSTALLED|X509|TRUST|mig-test"));
    }

    @Test
    void exportCarriesTheKeysOfEveryPgpKeyProperty() throws Exception {
        // Clears earlier I9C_ data and seeds connections before the project is built.
        StoreJobData.clean("I9C_");
        StoreJobData.seedConnections("I9C_");
        ICSCertificateHandler handler = ICSCertificateHandlerFactory.getCertificateHandler("X509");
        for (String alias : new String[] {"exp-one", "exp-two"}) {
            handler.addUserCertificateToStore(certificate(CertificateType.X509, CertificateCategory.TRUST, alias), selfSigned(alias), "admin");
        }
        ICSCertificateMigrationManagerFactory.getICSCertificateMigrationManager().cloneCertificatesFromStoreToDB("admin", true);
        ICSProject project = StoreJobData.project("I9C_", "I9C_PGP", "Signed orders", "i9c.orders");
        // Two existing property lines of the project content are rewritten into dependent-pgp-key
        // references to the two cloned certificates.
        project.setContent(project.getContent()
                .replace("\"mapVersion\" value=\"2\"", "\"dependent-pgp-key\" value=\"PRE_INSTALLED|X509|TRUST|exp-one\"")
                .replace("\"timeout\" value=\"30\"", "\"dependent-pgp-key\" value=\"PRE_INSTALLED|X509|TRUST|exp-two\""));
        StoreJobData.store().create(project, StoreJobData.USER);
        // The export must carry one certificate for each dependent-pgp-key property, so two.
        assertEquals(2, StoreJobData.store().exportProjectV2("I9C_PGP", StoreJobData.VERSION, StoreJobData.USER).getIcsProjects()
                .stream().filter(resource -> resource instanceof ICSCertificate).count());
        // Deleting both store entries and then syncing removes their database copies as well.
        handler.deleteUserCertificateFromStore("exp-one", CertificateCategory.TRUST, "admin");
        handler.deleteUserCertificateFromStore("exp-two", CertificateCategory.TRUST, "admin");
        ICSCertificateMigrationManagerFactory.getICSCertificateMigrationManager().syncCertificatesWithDBAndStore("admin");
    }
}
