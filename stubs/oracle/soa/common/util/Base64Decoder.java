// Stand-in for the process engine's Base64 decoder: hands on to java.util.Base64 (MIME decoder, so
// that line breaks in stored text are skipped).
package oracle.soa.common.util;

import java.util.Base64;

public class Base64Decoder {

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
