// Stand-in for the service bus's value representation SPI: turns a resource type's data into the
// bytes the store keeps (with properties the store keeps beside them) and back.
package com.bea.wli.config.spi;

import com.bea.wli.config.Ref;
import com.bea.wli.security.encryption.PBE_DecryptionService;
import com.bea.wli.security.encryption.PBE_EncryptionService;

import java.util.Map;

public interface ValueRepresentation<T> {
    T toCanonical(Ref ref, byte[] bytes, Map<String, String> props, PBE_DecryptionService decryption)
            throws Exception;

    byte[] fromCanonical(Ref ref, T value, Map<String, String> props, PBE_EncryptionService encryption)
            throws Exception;

    long getSerializationVersion();
}
