// Stand-in for the service bus's password-based encryption service, over the JDK's PBE cipher
// (PBKDF2-HMAC-SHA256 key, AES). Output: 16 bytes salt, 16 bytes IV, then the cipher text.
package com.bea.wli.security.encryption;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBE_EncryptionService {
    static final String ALGORITHM = "PBEWithHmacSHA256AndAES_128";
    static final int ITERATIONS = 10000;

    private final char[] password;

    public PBE_EncryptionService(char[] password) {
        this.password = password.clone();
    }

    public byte[] encrypt(byte[] clear) throws GeneralSecurityException {
        byte[] out = new byte[32];
        new SecureRandom().nextBytes(out);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password)),
                new PBEParameterSpec(Arrays.copyOf(out, 16), ITERATIONS,
                        new IvParameterSpec(out, 16, 16)));
        byte[] text = cipher.doFinal(clear);
        byte[] all = Arrays.copyOf(out, 32 + text.length);
        System.arraycopy(text, 0, all, 32, text.length);
        return all;
    }
}
