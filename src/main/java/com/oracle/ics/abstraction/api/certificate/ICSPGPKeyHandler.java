/*
 * Keeps PGP public and private keys in a credential store map as Base64 strings inside a
 * Properties entry per alias, and reads them back to fill an ICSCertificate's metadata. Writes
 * enter through addUserCertificateToStore or updateCertificateInStore, which both reach the
 * four-argument add; isUpdate picks between building a fresh property set and merging into the
 * stored one. Uploads are checked by parsing them with ICSPGPUtil, and expiry is derived from the
 * key's creation time plus its validity seconds. Each store call obtains its own
 * CredentialStoreService. Store failures are rethrown as SYSTEM exceptions and parse failures of
 * uploaded bytes as VALIDATION exceptions.
 */
package com.oracle.ics.abstraction.api.certificate;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;
import com.oracle.ics.abstraction.api.util.ICSPGPUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.DatatypeConverter;

import oracle.cloud.connectivity.ConnectivityServiceContext;
import oracle.cloud.connectivity.ConnectivityServiceContextHolder;
import oracle.cloud.connectivity.SecurityPolicy;
import oracle.cloud.connectivity.services.ConnectivityServiceFactory;
import oracle.cloud.connectivity.services.CredentialStoreService;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;

public class ICSPGPKeyHandler implements ICSCertificateHandler
{
 /**
  * Map holding every PGP entry; the certificate's store alias selects the entry within it.
  */
 private static final String pgpCSFMapName="oracle.cloud.adapter";
 /**
  * Property keys inside one entry: public entries use PublicKey, AsciiArmor and CipherAlgo,
  * private entries use PrivateKey and PrivateKeyPassphrase, and both carry CryptoType set to PGP.
  */
 private static final String pgpPublicKeyCSFPropName="PublicKey";
 private static final String pgpPrivateKeyCSFPropName="PrivateKey";
 private static final String pgpPrivateKeyPasswordCSFPropName="PrivateKeyPassphrase";
 private static final String pgpPublicKeyAsciiArmouredPropName="AsciiArmor";
 private static final String pgpPublicKeyEncryptionAlgoPropName="CipherAlgo";
 private static final String pgpCryptoType="CryptoType";
 private static final String pgpString="PGP";
 /**
  * Fixed epoch-millisecond value used as the expiry of any key whose validity period is zero,
  * meaning the key never expires.
  */
 private static final long unLimitedExpiry = 4102444800000L;

 
  
  /**
   * Null or empty content is logged and skipped, so no store entry is created for an alias added
   * without key bytes.
   */
  @Override
  public void addUserCertificateToStore(ICSCertificate icsCertificate,
                                        byte[] certBytes, String Username) throws ICSAbstractionException
  {
    if(certBytes == null || certBytes.length==0)
    {
      Diag.ABSTRACTION_API.info("pgp key content is not provided. cannot add key details in csf store");
      return;
      
    }
    addUserCertificateToStore(icsCertificate, certBytes, Username,false);

  }
  
  /**
   * With isUpdate false a new property set is built from the bytes, which must be present; with
   * isUpdate true the stored entry is the starting point and the bytes are optional.
   */
  public void addUserCertificateToStore(ICSCertificate icsCertificate,
                                        byte[] certBytes, String Username, boolean isUpdate) throws ICSAbstractionException
  {
    try
    {
      CredentialStoreService credentialStoreService = getCredentialStoreService();
     
      Properties properties = new Properties();
     // Merging into the stored properties keeps values that this call does not resend; for a
     // certificate in the INPROGRESS state the set starts empty instead.
     if(isUpdate)
     {
      if (!icsCertificate.getPersistedState().equals(ICSResource.PersistedState.INPROGRESS))
      {
         properties = credentialStoreService.getCredentials(pgpCSFMapName, icsCertificate.getStoreAlias(), SecurityPolicy.NONE);
      }
      String encodedCertString = null;
      // Without new bytes the stored key value stays as it was, while the other fields below are
      // still rewritten.
      if (certBytes != null && certBytes.length > 0)
      {
        encodedCertString = DatatypeConverter.printBase64Binary(certBytes);
      }
      if (icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PUBLIC))
      {
        if (encodedCertString != null)
        {
          properties.put(pgpPublicKeyCSFPropName, encodedCertString);
        }
        properties.put(pgpPublicKeyAsciiArmouredPropName, String.valueOf(icsCertificate.isAsciiArmoured()));
        // A null encryption algorithm throws here, and the catch below turns that into a SYSTEM
        // exception.
        properties.put(pgpPublicKeyEncryptionAlgoPropName, icsCertificate.getEncryptionAlgorithm().toString());

      }
      else
        if (icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PRIVATE))
        {
          if (encodedCertString != null)
          {
            properties.put(pgpPrivateKeyCSFPropName, encodedCertString);
          }
          // A null passphrase is stored as an empty string because Properties, being a Hashtable,
          // rejects null values.
          String privateKeyPassPhrase = icsCertificate.getPrivatePGPKeyPassword() == null ? "" : icsCertificate.getPrivatePGPKeyPassword();
          properties.put(pgpPrivateKeyPasswordCSFPropName, privateKeyPassPhrase);
        }
      // Written for every category, so a category that is neither PUBLIC nor PRIVATE yields an
      // entry holding only CryptoType.
      properties.put(pgpCryptoType,pgpString);
    }
    else
    {
      // Create path: the three-argument entry point has already ensured the bytes are non-empty.
      if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PUBLIC))
      {
        String encodedCertString = DatatypeConverter.printBase64Binary(certBytes);
        properties.put(pgpPublicKeyCSFPropName,encodedCertString);
        properties.put(pgpPublicKeyAsciiArmouredPropName,String.valueOf(icsCertificate.isAsciiArmoured()));
        properties.put(pgpPublicKeyEncryptionAlgoPropName,icsCertificate.getEncryptionAlgorithm().toString());
       
      }
      else if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PRIVATE))
      {

        String encodedCertString = DatatypeConverter.printBase64Binary(certBytes);
        properties.put(pgpPrivateKeyCSFPropName,encodedCertString);
        String privateKeyPassPhrase = icsCertificate.getPrivatePGPKeyPassword() == null ? "" : icsCertificate.getPrivatePGPKeyPassword();
        properties.put(pgpPrivateKeyPasswordCSFPropName,privateKeyPassPhrase);
      }
      properties.put(pgpCryptoType,pgpString);
    }
      // The whole property set is written under the alias. Any exception from the steps above,
      // including the getters, is logged with its stack trace and rethrown as SYSTEM.
      credentialStoreService.setCredentials(pgpCSFMapName,icsCertificate.getStoreAlias(),properties,SecurityPolicy.NONE);
    }
    catch(Exception e)
    {

      Diag.ABSTRACTION_API.severe("Error while storing credential in csf store: " + ICSUtils.getStackTrace(e));
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }
  }

  /**
   * Category and user name are not used; the entire alias entry is removed from the map.
   */
  @Override
  public void deleteUserCertificateFromStore(String csfKeyAlias, ICSCertificate.CertificateCategory certificateCategory,String userName) throws ICSAbstractionException
  {
    try
    {
      CredentialStoreService credentialStoreService = getCredentialStoreService();
      credentialStoreService.deleteCredentials(pgpCSFMapName,csfKeyAlias);
    }
    catch(Exception e)
    {
      Diag.ABSTRACTION_API.severe("Error while deleting credential from csf store: " + ICSUtils.getStackTrace(e));
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }
  }

  /**
   * Fills the certificate from its stored entry. The category decides whether the stored value is
   * read as a public key or as a secret key.
   */
  @Override
  public void getCertificateDetailsFromStore(ICSCertificate icsCertificate) throws ICSAbstractionException
  {
    try
    {
      CredentialStoreService credentialStoreService = getCredentialStoreService();
      Properties properties = credentialStoreService.getCredentials(pgpCSFMapName,icsCertificate.getStoreAlias(),SecurityPolicy.NONE);

      if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PUBLIC))
      {
        String encodedString = properties.getProperty(pgpPublicKeyCSFPropName);
        // When no key value is stored, the metadata is left untouched, but the algorithm and
        // armour flag are still read.
        if(encodedString!= null)
        {
          byte [] certBytes = DatatypeConverter.parseBase64Binary(encodedString);
          InputStream inputStream =new ByteArrayInputStream(certBytes);
          PGPPublicKey pgpPublicKey = ICSPGPUtil.readPublicKey(inputStream);
          populateCertMetadata(pgpPublicKey,icsCertificate);
        }
        
        String encryptionAlgorithm = properties.getProperty(pgpPublicKeyEncryptionAlgoPropName);
        if(encryptionAlgorithm!=null)
        {
          // A stored name that is not an EncryptionAlgorithm constant makes valueOf throw, which
          // surfaces as a SYSTEM exception.
          icsCertificate.setEncryptionAlgorithm(ICSCertificate.EncryptionAlgorithm.valueOf(encryptionAlgorithm));
        }
        String asciiArmour =  properties.getProperty(pgpPublicKeyAsciiArmouredPropName);
        if(asciiArmour!=null)
        {
          // Any value other than "true", ignoring case, reads as false.
          icsCertificate.setAsciiArmoured(Boolean.valueOf(asciiArmour));
        }
      }
      else if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PRIVATE))
      {
        String encodedString = properties.getProperty(pgpPrivateKeyCSFPropName);
        if(encodedString!=null)
        {
          byte [] certBytes = DatatypeConverter.parseBase64Binary(encodedString);
          InputStream inputStream =new ByteArrayInputStream(certBytes);
          PGPSecretKey pgpSecretKey = ICSPGPUtil.readSecretKey(inputStream);
          // Private key metadata comes from the public half embedded in the secret key, so no
          // passphrase is needed here.
          PGPPublicKey pgpPublicKey =  pgpSecretKey.getPublicKey();
          populateCertMetadata(pgpPublicKey,icsCertificate);
        }
      }
     
    }
    catch(IOException | PGPException ex)
    {
      Diag.ABSTRACTION_API.severe("Error while reading pgp key: " + ICSUtils.getStackTrace(ex));
      throw new ICSAbstractionException(ex).classify(ICSExceptionType.SYSTEM);
    }
    catch(Exception  e)
    {
      Diag.ABSTRACTION_API.severe("Error while retrieving getting pgp key from csf store : " + ICSUtils.getStackTrace(e));
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }

  }

  /**
   * Writes userID, keyID, IssuedDate and ExpiryDate into the certificate's existing metadata map
   * and sets that map back on the certificate.
   */
  public void populateCertMetadata(PGPPublicKey pgpPublicKey, ICSCertificate icsCertificate)
  {
    Map<String,String> certMetadata = icsCertificate.getCertMetaData();
    String userID = "";
    Iterator iterator = pgpPublicKey.getUserIDs();
    // Only the first user ID is kept; a key without user IDs gets an empty string.
    if(iterator.hasNext())
    {
      userID =(String)iterator.next();
    }
    certMetadata.put("userID",userID);
    // The key ID is written as a signed decimal long, so it can appear negative.
    String keyID = String.valueOf(pgpPublicKey.getKeyID());
    certMetadata.put("keyID",keyID);
    Date creationDate = pgpPublicKey.getCreationTime();
    Date expiryDate =new Date();
    if(pgpPublicKey.getValidSeconds() == 0)
    {
      expiryDate.setTime(unLimitedExpiry);
    }
    else
    {
      // Example: creation at 1,000,000 ms with 86,400 valid seconds gives 1,000,000 + 86,400,000 =
      // 87,400,000 ms, one day later. Both operands are long, so the product is computed in long
      // arithmetic.
      expiryDate.setTime(creationDate.getTime()+pgpPublicKey.getValidSeconds()*1000);
    }
    certMetadata.put("IssuedDate",ICSCertificateUtils.getJsonFormatedDateString(creationDate));
    certMetadata.put("ExpiryDate",ICSCertificateUtils.getJsonFormatedDateString(expiryDate));
    icsCertificate.setCertMetaData(certMetadata);
  }

  /**
   * Category is not used. The alias counts as existing only when its entry is non-null and
   * non-empty, and store errors are thrown as SYSTEM rather than reported as false.
   */
  @Override
  public boolean ifAliasExist(ICSCertificate.CertificateCategory certificateCategory, String alias) throws ICSAbstractionException
  {
    boolean aliasExists = false;
    try
    {
      CredentialStoreService credentialStoreService = getCredentialStoreService();
      Properties properties = credentialStoreService.getCredentials(pgpCSFMapName,alias,SecurityPolicy.NONE);
      if(properties!=null && !properties.isEmpty())
        aliasExists = true;
    }
    catch(Exception  e)
    {
      Diag.ABSTRACTION_API.severe("Error while getting credential from csf store: " + ICSUtils.getStackTrace(e));
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }
    return aliasExists;
  }

  @Override
  public void updateCertificateInStore(ICSCertificate icsCertificate, byte[] certBytes, String Username, boolean isNewCertUploaded) throws ICSAbstractionException
  {
    // Returns without writing when no new key was uploaded and the INPROGRESS check, which
    // compares the enum's string form, matches. Otherwise the update merges through the isUpdate
    // path.
    if(!isNewCertUploaded && (ICSResource.PersistedState.INPROGRESS.toString().equals(icsCertificate.getPersistedState())))
    {
      Diag.ABSTRACTION_API.info("key is draft status and no new key provided. nothing to update in csf store");
      return;
    }

    addUserCertificateToStore(icsCertificate, certBytes, Username,true);


  }

  /**
   * Builds a new factory on each call, using the holder's context, or a new empty context when the
   * holder has none.
   */
  private CredentialStoreService getCredentialStoreService() throws ICSAbstractionException
  {
    CredentialStoreService credentialStoreService;
    try
    {
      ConnectivityServiceContext context = ConnectivityServiceContextHolder.getContext();
      if(context == null)
      {
        context = new ConnectivityServiceContext();
      }
      ConnectivityServiceFactory factory = new ConnectivityServiceFactory(context);
      credentialStoreService = ((CredentialStoreService) factory.getCredentialStoreService());
    }
    catch(Exception e)
    {
      Diag.ABSTRACTION_API.severe("Error while getting credentialStoreService" + e.getMessage());
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    }
    return credentialStoreService;
  }

  /**
   * Reports problems by throwing VALIDATION exceptions instead of returning false; false is
   * returned only for a category other than PUBLIC or PRIVATE. The certificate argument is read
   * only for the private key passphrase.
   */
  @Override
  public boolean isValidCertificateFile(ICSCertificate.CertificateCategory certificateCategory,byte[] certBytes,ICSCertificate icsCertificate) throws ICSAbstractionException
  {
    if (certBytes==null || certBytes.length==0)
    {
      Diag.ABSTRACTION_API.info("pgp key content is null or empty.");
      // Empty content is an error here, whereas the add and parse methods just log it and return.
      throw new ICSAbstractionException("pgp key content is null or empty.").classify(ICSExceptionType.VALIDATION);
    }
    InputStream inputStream=null;
     if(certificateCategory.equals(ICSCertificate.CertificateCategory.PUBLIC))
     {
       try
       {
         inputStream =new ByteArrayInputStream(certBytes);
         ICSPGPUtil.readPublicKey(inputStream);
       }
       catch(Exception e)
       {
         // Any parse failure, whatever its cause, becomes this fixed VALIDATION message.
         throw new ICSAbstractionException("Invalid Public Key file - no encryption key found").classify(ICSExceptionType.VALIDATION);
       }
       finally
       {
         if(inputStream!=null)
         {
           try
           {
             inputStream.close();
           }
           catch(IOException e)
           {
             e.printStackTrace();
           }
         }
       }

     }
    else if(certificateCategory.equals(ICSCertificate.CertificateCategory.PRIVATE))
     {
       PGPSecretKey pgpSecretKey = null;
       try
       {
         inputStream = new ByteArrayInputStream(certBytes);
         pgpSecretKey = ICSPGPUtil.readSecretKey(inputStream);
       }
       catch (Exception e)
       {
         throw new ICSAbstractionException("Invalid Private Key file - no signing key found").classify(ICSExceptionType.VALIDATION);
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
       if(pgpSecretKey!=null)
       {
         // A missing passphrase is tried as an empty string, matching how the add path stores it.
         String privateKeyPassPhrase = icsCertificate.getPrivatePGPKeyPassword() == null ? "" : icsCertificate.getPrivatePGPKeyPassword();
         PGPPrivateKey pgpPrivateKey = ICSPGPUtil.getPrivateKey(pgpSecretKey,privateKeyPassPhrase);
         // A null result from ICSPGPUtil.getPrivateKey is taken as a wrong key or passphrase.
         if(pgpPrivateKey==null)
         {
           Diag.ABSTRACTION_API.info("Private key or Private key passphrase is incorrect");
           throw new ICSAbstractionException("Private key or Private key passphrase is incorrect").classify(ICSExceptionType.VALIDATION);
         }
       }

     }
    else
    {
      // An unknown category is reported as invalid rather than as an error.
      return false;
    }
    return true;
  }

  /**
   * Sets only the certificate's expiry date, not its metadata. Empty content is logged and the
   * expiry is left unchanged; a category other than PUBLIC or PRIVATE also leaves it unchanged.
   */
  @Override
  public void parseAndSetExpiryDate(byte[] certBytes, ICSCertificate icsCertificate) throws ICSAbstractionException
  {
    if(certBytes == null || certBytes.length==0)
    {
      Diag.ABSTRACTION_API.info("pgp key content is null or empty. cannot parse expiry data");
      return;

    }
        InputStream inputStream = null;
        if (icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PUBLIC))
        {
          try
          {
            inputStream = new ByteArrayInputStream(certBytes);
            PGPPublicKey pgpPublicKey = ICSPGPUtil.readPublicKey(inputStream);
            Date creationDate = pgpPublicKey.getCreationTime();
            Date expiryDate = new Date();
            if(pgpPublicKey.getValidSeconds() == 0)
            {
              expiryDate.setTime(unLimitedExpiry);
            }
            else
            {
              // Same derivation as in populateCertMetadata: creation time plus validity seconds
              // times 1000, or the fixed value when the validity is zero.
              expiryDate.setTime(creationDate.getTime() + pgpPublicKey.getValidSeconds() * 1000);
            }

            icsCertificate.setExpiryDate(expiryDate);
          }
          catch (Exception e)
          {
            // The caught cause is dropped and replaced by a fixed VALIDATION message.
            throw new ICSAbstractionException("Invalid Public Key file - no encryption key found").classify(ICSExceptionType.VALIDATION);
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
        else if (icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.PRIVATE))
        {
          try
          {
            inputStream = new ByteArrayInputStream(certBytes);
            PGPSecretKey pgpSecretKey = ICSPGPUtil.readSecretKey(inputStream);
            // A private key's expiry comes from the public key embedded in it.
            PGPPublicKey  pgpPublicKey = pgpSecretKey.getPublicKey();
            Date creationDate = pgpPublicKey.getCreationTime();
            Date expiryDate = new Date();
            if(pgpPublicKey.getValidSeconds() == 0)
            {
              expiryDate.setTime(unLimitedExpiry);
            }
            else
            {
              expiryDate.setTime(creationDate.getTime() + pgpPublicKey.getValidSeconds() * 1000);
            }
            icsCertificate.setExpiryDate(expiryDate);
          }
          catch (Exception e)
          {
            // Unlike the public branch, the original exception is wrapped as the cause of the
            // VALIDATION error.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.VALIDATION);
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
       
    }

  /**
   * Does nothing for PGP keys; the expiry is set only through the two-argument overload.
   */
  @Override
  public void parseAndSetExpiryDate(byte[] certBytes, ICSCertificate icsCertificate, String identityAliases) throws ICSAbstractionException
  {
  }
}
