/*
 * Describes the "ICS_RESINFO" resource type: its one key is "name", read from the value, and its
 * file extension is ".info". Persisting and exporting share the same value representation. The
 * external-reference and environment-value hooks return empty sets, the validation hooks add no
 * diagnostics, and the value is never marked sensitive.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ICSResourceInfoTypeDef
  extends ResourceTypeDef
{
  public static final String TYPE_ID = "ICS_RESINFO";
  public static final String KEY_NAME = "name";
  
  public ICSResourceInfoTypeDef()
  {
    // The key list must match the names handled in getKeyValue.
    super("ICS_RESINFO", new String[] { "name" }, ".info");
  }
  
  public boolean hasSensitiveInformation(Ref ref, Object value)
  {
    return false;
  }
  
  public Object changeIdentity(Ref ref, Ref newRef, Object value)
  {
    return null;
  }
  
  public void checkWellFormed(Ref ref, Object value, Diagnostics diagnostics, ValidationContext context) {}
  
  public Set computeExternalReferences(Ref ref, Object value)
  {
    return Collections.emptySet();
  }
  
  public Object modifyReferences(Ref ref, Object value, Map referenceMap)
    throws Exception
  {
    return null;
  }
  
  public Collection getEnvValues(Ref ref, Object value)
  {
    return Collections.emptySet();
  }
  
  public Object setEnvValues(Ref ref, Object value, Collection envValues)
  {
    return null;
  }
  
  public void validate(Ref ref, Object value, Diagnostics diagnostics, ValidationContext context) {}
  
  public Object getCopyOf(Ref ref, Object value)
  {
    ICSResourceInfo resourceInfo = (ICSResourceInfo)value;
    // The same object is returned, not a copy.
    return resourceInfo;
  }
  
  public ValueRepresentation getPersistedValueRepresentation()
  {
    // A fresh stateless representation on each call, identical to the exported one.
    return new ICSResourceInfoValueRepresentation();
  }
  
  public Object getKeyValue(Ref ref, Object value, String keyName)
  {
    ICSResourceInfo resourceInfo = (ICSResourceInfo)value;
    // Only "name" maps to a value and other keys give null; a null keyName throws
    // NullPointerException in the string switch.
    switch (keyName)
    {
    case "name": 
      return resourceInfo.getName();
    }
    return null;
  }
  
  public ValueRepresentation getExportedValueRepresentation()
  {
    return new ICSResourceInfoValueRepresentation();
  }
}
