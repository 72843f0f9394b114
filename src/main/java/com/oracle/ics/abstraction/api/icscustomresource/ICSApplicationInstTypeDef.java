/*
 * Defines the ICS_AppInstance resource type for the configuration framework: its key names, its
 * file extension, how keys are read from an ICSAppInstance, and which value representation stores
 * and exports it. Validation and well-formedness checks add no diagnostics, no external references
 * are reported, and identity, reference and environment-value changes return null.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ICSApplicationInstTypeDef extends ResourceTypeDef
{
  public static final String TYPE_ID = "ICS_AppInstance";
  public static final String KEY_PERSISTEDSTATE = "persistedState";
  public static final String KEY_NAME = "name";
  public static final String KEY_CODE = "code";
  public static final String KEY_VERSION = "version";
  public static final String KEY_UUID = "uuid";
  public static final String KEY_AppType = "apptypename";

  public ICSApplicationInstTypeDef()
  {
    // Declares five keys and the .instance extension; apptypename is answered by getKeyValue but
    // is not among the declared keys.
    super("ICS_AppInstance", new String[] { "persistedState", "name", "code", "version", "uuid" }, ".instance");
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
    ICSAppInstance cr = (ICSAppInstance)resource;
    // Returns the same instance it was given; the cast above throws ClassCastException for any
    // other class.
    return resource;
  }
  
  public Object getKeyValue(Ref ref, Object resource, String key)
  {
    ICSAppInstance cr = (ICSAppInstance)resource;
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
      // Throws NullPointerException when the instance has no UUID.
      return cr.getUUID().toString();
    case "apptypename": 
    	return cr.getAppTypeName();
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
    return new ICSAppInstanceValueRepresentation();
  }
  
  public ValueRepresentation getPersistedValueRepresentation()
  {
    return new ICSAppInstanceValueRepresentation();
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
