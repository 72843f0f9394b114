/*
 * Defines the ICS_AppType resource type for the configuration framework: its key names, its file
 * extension, how keys are read from an ICSAppType, and which value representation stores and
 * exports it. Validation and well-formedness checks add no diagnostics, no external references are
 * reported, and identity, reference and environment-value changes return null.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ICSApplicationTypeTypeDef extends ResourceTypeDef
{
  public static final String TYPE_ID = "ICS_AppType";
  public static final String KEY_PERSISTEDSTATE = "persistedState";
  public static final String KEY_NAME = "name";
  public static final String KEY_CODE = "code";
  public static final String KEY_VERSION = "version";
  public static final String KEY_UUID = "uuid";

  public ICSApplicationTypeTypeDef()
  {
    // Declares the same five keys that getKeyValue answers, plus the .type extension.
    super("ICS_AppType", new String[] { "persistedState", "name", "code", "version", "uuid" }, ".type");
  }
  
  public Object changeIdentity(Ref oldRef, Ref newRef, Object resource)
  {
    return null;
  }
  
  public void checkWellFormed(Ref ref, Object resource, Diagnostics diag, ValidationContext validationCtx) {}
  
  public Set computeExternalReferences(Ref ref, Object resource)
  {
    Set refs = new HashSet();
    return refs;
  }
  
  public Object getCopyOf(Ref ref, Object resource)
  {
	ICSAppType cr = (ICSAppType)resource;
    // Returns the same instance it was given; the cast above throws ClassCastException for any
    // other class.
    return resource;
  }
  
  public Object getKeyValue(Ref ref, Object resource, String key)
  {
	ICSAppType cr = (ICSAppType)resource;
    // Keys match the strings exactly and case-sensitively; a null key makes the switch throw
    // NullPointerException.
    switch (key)
    {
    case "name": 
      return cr.getName();
    case "persistedState": 
      return cr.getPersistedState();
    case "code": 
      return cr.getCode();
    case "version": 
      return cr.getVersion();
    case "uuid": 
      // Throws NullPointerException when the type has no UUID.
      return cr.getUUID().toString();
     
    }
    // Unrecognised keys give null.
    return null;
  }
  
  public Collection getEnvValues(Ref ref, Object resource)
  {
    return null;
  }
  
  public ValueRepresentation getExportedValueRepresentation()
  {
    // Export and persistence share one byte format, with a fresh converter built on each call.
    return new ICSAppTypeValueRepresentation();
  }
  
  public ValueRepresentation getPersistedValueRepresentation()
  {
    return new ICSAppTypeValueRepresentation();
  }
  
  public boolean hasSensitiveInformation(Ref ref, Object resource)
  {
    return false;
  }
  
  public Object modifyReferences(Ref oldRef, Object resource, Map refChanges)
    throws Exception
  {
    return null;
  }
  
  public Object setEnvValues(Ref ref, Object resource, Collection envValues)
  {
    return null;
  }
  
  public void validate(Ref ref, Object resource, Diagnostics diag, ValidationContext validationContext) {}
}
