// Stand-in for the service bus's password-based decryption service: reverses PBE_EncryptionService
// with the JDK's PBE cipher.
package com.bea.wli.security.encryption;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PBE_DecryptionService {
    private final char[] password;

    public PBE_DecryptionService(char[] password) {
        this.password = password.clone();
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        String algorithm = PBE_EncryptionService.ALGORITHM;
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(password)),
                new PBEParameterSpec(Arrays.copyOf(data, 16), PBE_EncryptionService.ITERATIONS,
                        new IvParameterSpec(data, 16, 16)));
        return cipher.doFinal(data, 32, data.length - 32);
    }
}
