/*
 * Turns DVM resource values into stored bytes and back. fromCanonical stores the value's runtime
 * class name in the metadata map under "_special_data_class". It then writes pretty-printed XML
 * for XmlBeans objects and Java serialization bytes for anything else. toCanonical reads that key
 * to choose the decoder, so the map saved with the bytes has to come back with them on load.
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
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * DVM resource value representation implementation.
 */
public class ICSDVMValueRepresentation implements ValueRepresentation<ICSDvm> {

    @Override
    public ICSDvm toCanonical(Ref ref, byte[] bytes, Map map, PBE_DecryptionService pbe_decryptionService) throws Exception {
        // Written by fromCanonical; if the key is missing, Class.forName receives null and throws
        // NullPointerException before any bytes are read.
        String className = (String) map.get("_special_data_class");
        Class clazz = Class.forName(className);

        Object data = null;
        if (clazz == String.class) {
            data = new String(bytes);
        } else if (XmlObject.class.isAssignableFrom(clazz)) {
            InputStream in = new ByteArrayInputStream(bytes);
            XmlObject xml = XmlObject.Factory.parse(in);
            SchemaType type = XmlBeans.typeForClass(clazz);

            // Parsing gives an untyped XmlObject; changeType re-types it to the schema type of the
            // recorded class so it matches the XmlBeans type that was saved.
            xml = xml.changeType(type);
            data = xml;
        } else {
            // Any other recorded class means the bytes came from the ObjectOutputStream branch of
            // fromCanonical, and readObject rebuilds that object graph.
            ObjectInputStream in = new ConfigObjectInputStream(new ByteArrayInputStream(bytes));

            data = in.readObject();
        }

        return (ICSDvm) data;
    }

    @Override
    public byte[] fromCanonical(Ref ref, ICSDvm object, Map<String, String> map, PBE_EncryptionService pbe_encryptionService) throws Exception {
        map.put("_special_data_class", object.getClass().getName());

       if (object instanceof XmlObject) {
            XmlOptions xmlOptions = (new XmlOptions()).setSavePrettyPrint().setSaveAggressiveNamespaces();
            return IOUtils.getBytes(((XmlObject) object).newInputStream(xmlOptions), true);
        } else {
            ObjectOutputStream out = null;
            try {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                out = new ObjectOutputStream(byteStream);
                out.writeObject(object);
                out.close();
                return byteStream.toByteArray();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public long getSerializationVersion()
    {
        return 1L;
    }
}
