/*
 * Registers the "ICS_PROPERTIES" resource type together with its type definition.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSPropertiesDescriptor
  extends DefaultResourceDescriptor
{
  public ICSPropertiesDescriptor()
  {
    super("ICS_PROPERTIES");
    setTypeDef(new ICSPropertiesTypeDef());
  }
}
