/*
 * Supplies a runtime statistics implementation only inside the service bus server JVM. Elsewhere
 * it returns null. Each call inside the server builds a new ICSOSBRuntimestatisticsV2, so callers
 * must check for null.
 */
package com.oracle.ics.abstraction.api.runtime;

import com.bea.wli.sb.ALSBConfigService;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.osb.ICSOSBRuntimestatisticsV2;

import java.io.Serializable;

/**
* Runtime Factory for Integration.
*/

public class ICSIntegrationRuntimeFactory implements Serializable {

private static final long serialVersionUID = 1L;

public static ICSRuntimeStatistics getRuntimeStatisticsV2() throws ICSAbstractionException{
    ICSRuntimeStatistics runtimeStatsImplV2 = null;

    if (ALSBConfigService.isServerJVM()) {
        runtimeStatsImplV2 = new ICSOSBRuntimestatisticsV2();
    }

    return runtimeStatsImplV2;

}

}
