/*
 * Describes the ICS_AppType resource type and binds that type id to a new
 * ICSApplicationTypeTypeDef.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSAppTypeDescriptor extends DefaultResourceDescriptor {
  public ICSAppTypeDescriptor()
  {
    super("ICS_AppType");
    setTypeDef(new ICSApplicationTypeTypeDef());
  }
}
