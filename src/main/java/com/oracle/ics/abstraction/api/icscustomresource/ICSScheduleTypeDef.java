/*
 * Describes the "ICS_Schedule" resource type, whose identity is built from three keys read from
 * the value: "name", "code" and "version". Its file extension is ".schedule", and persisting and
 * exporting share the same value representation. The reference and environment-value hooks report
 * nothing, validation adds no diagnostics, and the value is never flagged as sensitive.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ICSScheduleTypeDef
  extends ResourceTypeDef
{
  public static final String TYPE_ID = "ICS_Schedule";
  public static final String KEY_NAME = "name";
  public static final String KEY_CODE = "code";
  public static final String KEY_VERSION = "version";
  
  public ICSScheduleTypeDef()
  {
    // The order and names here must match the cases in getKeyValue.
    super("ICS_Schedule", new String[] { "name", "code", "version" }, ".schedule");
  }
  
  public boolean hasSensitiveInformation(Ref ref, Object value)
  {
    return false;
  }
  
  public ValueRepresentation getPersistedValueRepresentation()
  {
    return new ICSScheduleValueRepresentation();
  }
  
  public Object getCopyOf(Ref ref, Object value)
  {
    ICSSchedule icsSchedule = (ICSSchedule)value;
    // Returns the same instance, so no copy is made.
    return icsSchedule;
  }
  
  public ValueRepresentation getExportedValueRepresentation()
  {
    return new ICSScheduleValueRepresentation();
  }
  
  public void validate(Ref ref, Object value, Diagnostics diagnostics, ValidationContext context) {}
  
  public Object getKeyValue(Ref ref, Object value, String keyName)
  {
    ICSSchedule icsSchedule = (ICSSchedule)value;
    // For example, keyName "code" returns icsSchedule.getCode(). Unknown names give null, and a
    // null keyName throws NullPointerException.
    switch (keyName)
    {
    case "name": 
      return icsSchedule.getName();
    case "code": 
      return icsSchedule.getCode();
    case "version": 
      return icsSchedule.getVersion();
    }
    return null;
  }
  
  public Object changeIdentity(Ref ref, Ref newRef, Object value)
  {
    return null;
  }
  
  public Object setEnvValues(Ref ref, Object value, Collection envValues)
  {
    return null;
  }
  
  public void checkWellFormed(Ref ref, Object value, Diagnostics diagnostics, ValidationContext context) {}
  
  public Object modifyReferences(Ref ref, Object value, Map referenceMap)
    throws Exception
  {
    return null;
  }
  
  public Set computeExternalReferences(Ref ref, Object value)
  {
    // The cast still throws ClassCastException for a non-ICSSchedule value, even though the result
    // is always empty.
    ICSSchedule icsSchedule = (ICSSchedule)value;
    return Collections.emptySet();
  }
  
  public Collection getEnvValues(Ref ref, Object value)
  {
    return Collections.emptySet();
  }
}
