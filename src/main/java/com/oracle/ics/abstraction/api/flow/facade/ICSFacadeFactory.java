/*
 * Picks a connection facade for where the code runs: the local facade inside a server JVM,
 * otherwise the remote facade when in offline mode.
 */
package com.oracle.ics.abstraction.api.flow.facade;

import com.bea.wli.sb.ALSBConfigService;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public class ICSFacadeFactory {

  public static ICSCommonFacade getConnectionManager() throws ICSAbstractionException {
    ICSCommonFacade connectionManager = null;
    if (ALSBConfigService.isServerJVM()) {
      connectionManager = new ICSLocalOSBConnectionManagerFacade();
    } else if (ALSBConfigService.isOfflineMode()) {
      connectionManager = new ICSRemoteOSBConnectionManagerFacade();
    }
    // Null when neither check holds.
    return connectionManager;
  }
}
