// Stand-in for the process engine's Base64 encoder: hands on to java.util.Base64.
package oracle.soa.common.util;

import java.util.Base64;

public class Base64Encoder {

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }
}
