/*
 * Serializes ICSSchedule values for storage and restores them. fromCanonical records the concrete
 * class name under "_special_data_class" in the metadata map. It then writes XML text for
 * XmlObject values and a Java object stream otherwise. toCanonical reads that entry to choose the
 * matching decoding path, so it needs the same map.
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
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class ICSScheduleValueRepresentation
  implements ValueRepresentation<ICSSchedule>
{
  public byte[] fromCanonical(Ref ref, ICSSchedule value, Map<String, String> map, PBE_EncryptionService encryptionService)
    throws Exception
  {
    map.put("_special_data_class", value.getClass().getName());
    if ((value instanceof XmlObject))
    {
      // Pretty print with hoisted namespaces; toCanonical reads this back through
      // XmlObject.Factory.parse.
      XmlOptions xmlOptions = new XmlOptions().setSavePrettyPrint().setSaveAggressiveNamespaces();
      return IOUtils.getBytes(((XmlObject)value).newInputStream(xmlOptions), true);
    }
    ObjectOutputStream out = null;
    try
    {
      ByteArrayOutputStream ba = new ByteArrayOutputStream();
      out = new ObjectOutputStream(ba);
      out.writeObject(value);
      // Closing flushes buffered object data into ba before toByteArray reads it.
      out.close();
      return ba.toByteArray();
    }
    finally
    {
      // Closes after a writeObject failure and ignores close errors so the original exception
      // propagates.
      if (out != null) {
        try
        {
          out.close();
        }
        catch (Exception ignored) {}
      }
    }
  }
  
  public long getSerializationVersion()
  {
    return 1L;
  }
  
  public ICSSchedule toCanonical(Ref ref, byte[] bytes, Map<String, String> map, PBE_DecryptionService decryptionService)
    throws Exception
  {
    // A missing entry makes className null, and Class.forName then throws.
    String className = map.get("_special_data_class");
    Class clazz = Class.forName(className);
    Object data = null;
    if (clazz == String.class)
    {
      data = new String(bytes);
    }
    else if (XmlObject.class.isAssignableFrom(clazz))
    {
      InputStream in = new ByteArrayInputStream(bytes);
      XmlObject xml = XmlObject.Factory.parse(in);
      SchemaType type = XmlBeans.typeForClass(clazz);
      // The generic parse result is re-typed to the recorded class's schema type so the cast below
      // holds.
      xml = xml.changeType(type);
      data = xml;
    }
    else
    {
      ObjectInputStream in = new ConfigObjectInputStream(new ByteArrayInputStream(bytes));
      data = in.readObject();
    }
    // ClassCastException if the decoded object is not an ICSSchedule.
    return (ICSSchedule)data;
  }
}
