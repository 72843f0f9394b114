/*
 * Base class for tracing-parameter managers: subclasses persist the design-time setting, and this
 * class then pushes the same setting to the runtime trace manager. A global update also marks the
 * global-flag migration done, and an integration update first runs that migration if it is still
 * pending. ICSAbstractionException passes through unchanged, and any other exception is wrapped in
 * one.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.operation.activation.steps.ICSMigrateGlobalTraceFlagAction;
import com.oracle.ics.abstraction.api.runtime.trace.RuntimeTraceManager;
import com.oracle.ics.abstraction.api.runtime.trace.RuntimeTraceManagerFactory;

public abstract class ICSTracingParamAbstractManager implements ICSTracingParamManager
{
	/**
	 * Volatile, so the double-checked lazy initialisation lets other threads see a fully published
	 * reference.
	 */
	private static volatile RuntimeTraceManager runtimeTraceManager;

	private RuntimeTraceManager getRuntimeTraceManager()
	{

		if (runtimeTraceManager == null)
		{
			synchronized (ICSTracingParamAbstractManager.class)
			{
				if (runtimeTraceManager == null)
				{
					runtimeTraceManager = RuntimeTraceManagerFactory.getTraceManager();
				}
			}
		}
		return runtimeTraceManager;
	}

	protected abstract void migrateGlobalTraceDesignTime();

	@Override
	public void migrateGlobalTraceFlag()
	{
		migrateGlobalTraceDesignTime();
	}

	protected abstract void updateGlobalTraceDesignTime(ICSTracingParamTypes icsTracingParamTypes,
			String lastUpdatedBy) throws ICSAbstractionException;

	@Override
	public void updateGlobalTraceFlag(ICSTracingParamTypes icsTracingParamTypes, String lastUpdatedBy)
			throws ICSAbstractionException
	{
		try
		{
			updateGlobalTraceDesignTime(icsTracingParamTypes, lastUpdatedBy);
			// The runtime update is reached only after the design-time write succeeds; if that
			// write throws, neither the runtime state nor the migration flag changes.
			getRuntimeTraceManager().updateGlobalTraceFlag(
					ICSTracingParamUtils.getRuntimeTraceType(icsTracingParamTypes));
			ICSMigrateGlobalTraceFlagAction.setMigrationDone();
		}
		catch (ICSAbstractionException e)
		{
			// Rethrown as is, so it is not wrapped a second time by the generic catch below.
			throw e;
		}
		catch (Exception e)
		{
			throw new ICSAbstractionException(e);
		}
	}

	protected abstract void updateIntegrationTraceDesignTime(ICSTracingParamTypes icsTracingParamTypes,
			String lastUpdatedBy) throws ICSAbstractionException;

	@Override
	public void updateIntegrationTraceFlag(ICSTracingParamTypes icsTracingParamTypes, String lastUpdatedBy)
			throws ICSAbstractionException
	{
		try
		{
			// The migration runs before the per-integration change so that the global flag is
			// carried over first; execute is passed null.
			if (!ICSMigrateGlobalTraceFlagAction.isMigrationDone())
			{
				ICSMigrateGlobalTraceFlagAction migrate = new ICSMigrateGlobalTraceFlagAction();
				migrate.execute(null);
			}
			updateIntegrationTraceDesignTime(icsTracingParamTypes, lastUpdatedBy);
			getRuntimeTraceManager().updateIntegrationTraceFlag(icsTracingParamTypes.getCode(),
					icsTracingParamTypes.getVersion(), icsTracingParamTypes.isTraceActivitystreamEnabled(),
					icsTracingParamTypes.isTracePayloadEnable());
		}
		catch (ICSAbstractionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ICSAbstractionException(e);
		}

	}
}
