/*
 * Turns ICSAgentDefinition values into bytes and back for the config framework. fromCanonical
 * records the runtime class under _special_data_class in the property map. It writes XmlBeans
 * values as pretty-printed XML with aggressive namespaces and other values with Java
 * serialization. toCanonical reads that entry to choose among plain text, XML retyped to the
 * recorded class's schema type, or deserialization through ConfigObjectInputStream.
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
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class ICSAgentDefinitionValueRepresentation implements ValueRepresentation<ICSAgentDefinition> {

	@Override
	public byte[] fromCanonical(Ref ref, ICSAgentDefinition res, Map<String, String> map, PBE_EncryptionService pbe) throws Exception {
		map.put("_special_data_class",res.getClass().getName());
		if ( res instanceof XmlObject )
		{
			XmlOptions xmlOptions = (new XmlOptions()).setSavePrettyPrint().setSaveAggressiveNamespaces();
			return IOUtils.getBytes(((XmlObject)res).newInputStream(xmlOptions), true);
		}

		ObjectOutputStream out = null;
		try
		{
			ByteArrayOutputStream ba = new ByteArrayOutputStream();
			out = new ObjectOutputStream(ba);
			// Place the bean into the stream
			out.writeObject(res);
			// This close flushes buffered object data into ba before toByteArray reads it; the
			// finally close only releases the stream after a failed write and ignores its own
			// exception.
			out.close();

			return ba.toByteArray();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch(Exception ex)
				{
				}
			}
		}
	}

	@Override
	public long getSerializationVersion() {
		return 1;
	}

	@Override
	public ICSAgentDefinition toCanonical(Ref ref, byte[] bt, Map<String, String> map, PBE_DecryptionService pbd) throws Exception {
		String _class = map.get("_special_data_class");
		// A missing map entry or an unknown class name throws here, before the bytes are read.
		Class clazz = Class.forName(_class);
		Object data = null;
		if(clazz == String.class)
		{
			data = new String(bt);
		}
		else if(XmlObject.class.isAssignableFrom(clazz))
		{
			InputStream in = new ByteArrayInputStream(bt);
				XmlObject xml = XmlObject.Factory.parse(in);
				SchemaType type = XmlBeans.typeForClass(clazz);
				// changeType gives the parsed document the schema type of the recorded class,
				// which the final cast relies on.
				xml = xml.changeType(type);
				data = xml;
		}
		else
		{
			final ObjectInputStream in = new ConfigObjectInputStream(new ByteArrayInputStream(bt));
			data = in.readObject();
		}
		return (ICSAgentDefinition)data;
	}
}
