package com.oracle.ics.abstraction.api.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.bc.BcKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;

/**
 * Reads PGP keys (binary or ASCII armoured key rings) for the PGP key store.
 */
public class ICSPGPUtil
{
  /**
   * Returns the first encryption key of the first public key ring that has one.
   */
  public static PGPPublicKey readPublicKey(InputStream in) throws IOException, PGPException
  {
    PGPPublicKeyRingCollection rings = new PGPPublicKeyRingCollection(PGPUtil.getDecoderStream(in), new BcKeyFingerprintCalculator());
    Iterator<PGPPublicKeyRing> ringIt = rings.getKeyRings();
    while (ringIt.hasNext())
    {
      Iterator<PGPPublicKey> keyIt = ringIt.next().getPublicKeys();
      while (keyIt.hasNext())
      {
        PGPPublicKey key = keyIt.next();
        if (key.isEncryptionKey())
        {
          return key;
        }
      }
    }
    throw new IllegalArgumentException("Can't find encryption key in key ring.");
  }

  /**
   * Returns the first signing key of the first secret key ring that has one.
   */
  public static PGPSecretKey readSecretKey(InputStream in) throws IOException, PGPException
  {
    PGPSecretKeyRingCollection rings = new PGPSecretKeyRingCollection(PGPUtil.getDecoderStream(in), new BcKeyFingerprintCalculator());
    Iterator<PGPSecretKeyRing> ringIt = rings.getKeyRings();
    while (ringIt.hasNext())
    {
      Iterator<PGPSecretKey> keyIt = ringIt.next().getSecretKeys();
      while (keyIt.hasNext())
      {
        PGPSecretKey key = keyIt.next();
        if (key.isSigningKey())
        {
          return key;
        }
      }
    }
    throw new IllegalArgumentException("Can't find signing key in key ring.");
  }

  /**
   * Unlocks the secret key with the passphrase; null when the passphrase does not fit.
   */
  public static PGPPrivateKey getPrivateKey(PGPSecretKey secretKey, String passPhrase)
  {
    try
    {
      return secretKey.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(passPhrase.toCharArray()));
    }
    catch (PGPException e)
    {
      return null;
    }
  }
}
