package com.oracle.ics.abstraction.api.flow.app.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.flow.app.ICSApplicationType;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;

/**
 * Application type implementation for JCA applications.<br>
 * Loading proxy and business services does nothing for this type.
 */
public class ICSJcaApplicationImpl implements ICSApplicationType {

    /**
     * Does nothing for JCA applications.
     *
     *
     * @param icsFlowDef
     *            - {@link ICSFlowDef}
     * @param icsFlowEndPoint
     *            - {@link ICSFlowEndPoint}
     * @param icsConectionManagerFacade
     *            - {@link ICSCommonFacade}
     * @param ApplicationType
     *            - application type
     * @param name
     *            - name
     * @throws ICSAbstractionException
     *             - ICS common exception
     */
    @Override
    public void loadProxyService(final ICSFlowDef icsFlowDef,
            final ICSFlowEndPoint icsFlowEndPoint,
            final ICSCommonFacade icsConectionManagerFacade,
            final String ApplicationType,
            final String name)
            throws ICSAbstractionException {

    }

    /**
     * Does nothing for JCA applications.
     *
     *
     * @param icsFlowDef
     *            - {@link ICSFlowDef}
     * @param icsFlowEndPoint
     *            - {@link ICSFlowEndPoint}
     * @param icsConectionManagerFacade
     *            - {@link ICSCommonFacade}
     * @param ApplicationType
     *            - application type
     * @param name
     *            - name
     * @param application
     *            - application
     * @throws ICSAbstractionException
     *             - ICS common exception
     */
    @Override
    public void loadBusinessService(final ICSFlowDef icsFlowDef,
            final ICSFlowEndPoint icsFlowEndPoint,
            final ICSCommonFacade icsConectionManagerFacade,
            final String ApplicationType, final String name,
            final String application) throws ICSAbstractionException {
    }
}
