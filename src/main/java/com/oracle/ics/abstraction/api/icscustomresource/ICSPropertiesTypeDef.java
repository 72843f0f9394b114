/*
 * Describes the "ICS_PROPERTIES" resource type to the configuration framework. Its single key is
 * "name", read from the value, and its file extension is ".prop". The same value representation
 * serves for both persisting and exporting. The reference, environment-value and validation hooks
 * report nothing, and the value is never flagged as sensitive.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ICSPropertiesTypeDef
  extends ResourceTypeDef
{
  public static final String TYPE_ID = "ICS_PROPERTIES";
  public static final String KEY_NAME = "name";
  
  public ICSPropertiesTypeDef()
  {
    // The key-name array must list exactly the names that getKeyValue answers.
    super("ICS_PROPERTIES", new String[] { "name" }, ".prop");
  }
  
  public Object changeIdentity(Ref ref, Ref newRef, Object value)
  {
    return null;
  }
  
  public void checkWellFormed(Ref ref, Object value, Diagnostics diagnostics, ValidationContext context) {}
  
  public Set computeExternalReferences(Ref ref, Object value)
  {
    Set references = new HashSet();
    return references;
  }
  
  public Object getCopyOf(Ref ref, Object value)
  {
    ICSProperties properties = (ICSProperties)value;
    // Hands back the same instance rather than a copy, so callers share one object.
    return properties;
  }
  
  public Collection getEnvValues(Ref ref, Object value)
  {
    return null;
  }
  
  public ValueRepresentation getExportedValueRepresentation()
  {
    // Each call builds a new, stateless representation; getPersistedValueRepresentation does the
    // same.
    return new ICSPropertiesValueRepresentation();
  }
  
  public Object getKeyValue(Ref ref, Object value, String keyName)
  {
    ICSProperties properties = (ICSProperties)value;
    // Only "name" is recognised and any other key yields null; a null keyName makes the string
    // switch throw NullPointerException.
    switch (keyName)
    {
    case "name": 
      return properties.getName();
    }
    return null;
  }
  
  public ValueRepresentation getPersistedValueRepresentation()
  {
    return new ICSPropertiesValueRepresentation();
  }
  
  public boolean hasSensitiveInformation(Ref ref, Object value)
  {
    return false;
  }
  
  public Object modifyReferences(Ref ref, Object value, Map referenceMap)
    throws Exception
  {
    return null;
  }
  
  public Object setEnvValues(Ref ref, Object value, Collection envValues)
  {
    return null;
  }
  
  public void validate(Ref ref, Object value, Diagnostics diagnostics, ValidationContext context) {}
}
