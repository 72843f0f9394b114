/*
 * Converts an ICSAppType to bytes and back. fromCanonical stores the object's runtime class name
 * in the metadata map under _special_data_class, then writes pretty-printed XML for XmlBeans
 * objects or Java serialization for anything else. toCanonical reads that same entry to choose the
 * matching decoder, so both methods must agree on the key and on the branches.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.persistence.ConfigObjectInputStream;
import com.bea.wli.config.persistence.IOUtils;
import com.bea.wli.config.spi.ValueRepresentation;
import com.bea.wli.security.encryption.PBE_DecryptionService;
import com.bea.wli.security.encryption.PBE_EncryptionService;
import com.bea.xml.SchemaType;
import com.bea.xml.XmlBeans;
import com.bea.xml.XmlObject;
import com.bea.xml.XmlOptions;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class ICSAppTypeValueRepresentation implements ValueRepresentation<ICSAppType>{
    @Override
    public byte[] fromCanonical(Ref ref, ICSAppType object, Map<String, String> map, PBE_EncryptionService pbe_encryptionService) throws Exception {
        // Recorded before encoding so toCanonical can reload the exact class; a different key here
        // would leave toCanonical unable to find it.
        map.put("_special_data_class", object.getClass().getName());
        if (object instanceof XmlObject) {
            // hand serialize
            XmlOptions xmlOptions =
                    (new XmlOptions()).setSavePrettyPrint().setSaveAggressiveNamespaces();
            return IOUtils.getBytes(((XmlObject) object).newInputStream(
                    xmlOptions), true);
        }
        else {
            ObjectOutputStream out = null;
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                out = new ObjectOutputStream(os);
                out.writeObject(object);
                // Closing flushes the stream's buffered block data into os; reading the array
                // before this would give truncated bytes.
                out.close();
                return os.toByteArray();
            }
            finally {
                if (out != null) {
                    try {
                        // A second close after the normal path does no harm, and any failure here
                        // is swallowed so it cannot replace an exception thrown above.
                        out.close();
                    }
                    catch (Exception ex) {
                    }
                }
            }
        }
    }

    @Override
    public long getSerializationVersion() {
        return 1;
    }

    @Override
    public ICSAppType toCanonical(Ref ref, byte[] bytes, Map<String, String> map, PBE_DecryptionService pbe_decryptionService) throws Exception {
        String className = map.get("_special_data_class");
        // A missing map entry passes null here, which Class.forName rejects with
        // NullPointerException.
        Class<?> clazz = Class.forName(className);
        Object object = null;
        if (clazz == String.class) {
            // Decodes with the platform default charset.
            object = new String(bytes);
        } else if (XmlObject.class.isAssignableFrom(clazz)) {
            InputStream in = new ByteArrayInputStream(bytes);
            XmlObject xml = XmlObject.Factory.parse(in);
            SchemaType type = XmlBeans.typeForClass(clazz);
            // Parsing alone yields a generic XmlObject; switching to the schema type of the
            // recorded class lets the final cast to the concrete XmlBeans interface succeed.
            xml = xml.changeType(type);
            object = xml;
        } else {
            ObjectInputStream in =
                    new ConfigObjectInputStream(new ByteArrayInputStream(bytes));
            object = in.readObject();
        }
        // Throws ClassCastException if the recorded class is not an ICSAppType.
        return (ICSAppType)object;
    }
}
