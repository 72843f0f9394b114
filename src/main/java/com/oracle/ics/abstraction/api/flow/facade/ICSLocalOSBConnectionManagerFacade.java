/*
 * Facade the factory selects inside a server JVM; constructing it does no setup, and both
 * overrides return null instead of project bytes or a configuration MBean.
 */
package com.oracle.ics.abstraction.api.flow.facade;

import com.bea.wli.sb.management.configuration.ALSBConfigurationMBean;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public class ICSLocalOSBConnectionManagerFacade extends ICSCommonFacade {

  public ICSLocalOSBConnectionManagerFacade() throws ICSAbstractionException {
  }

  @Override
  public byte[] deployProject(String prjName) throws ICSAbstractionException {
    return null;
  }

  @Override
  public ALSBConfigurationMBean getALSBMbean() throws ICSAbstractionException {
    return null;
  }

}
