/*
 * Describes the ICS_AppInstance resource type and binds that type id to a new
 * ICSApplicationInstTypeDef.
 */
package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.sb.resources.DefaultResourceDescriptor;

public class ICSAppInstanceDescriptor extends DefaultResourceDescriptor {
  public ICSAppInstanceDescriptor()
  {
    super("ICS_AppInstance");
    setTypeDef(new ICSApplicationInstTypeDef());
  }
}
