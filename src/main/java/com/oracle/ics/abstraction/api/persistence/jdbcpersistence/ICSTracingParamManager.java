/*
 * Contract for reading and changing the global and per-integration trace settings.
 * ICSTracingParamAbstractManager supplies the update and migration calls on top of design-time
 * hooks and leaves reading and default insertion to its subclasses.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

public interface ICSTracingParamManager
{

	public void migrateGlobalTraceFlag();

	public void updateGlobalTraceFlag(ICSTracingParamTypes icsTracingParamTypes, String lastUpatedBy)
			throws ICSAbstractionException;

	public void updateIntegrationTraceFlag(ICSTracingParamTypes icsTracingParamTypes, String lastUpatedBy)
			throws ICSAbstractionException;

	public ICSTracingParamTypes readGlobalTraceFlag(String projectName, String projectVersion, String endpoint)
			throws ICSAbstractionException;

	public void insertDefaultGlobalTraceFlag() throws ICSAbstractionException;
}
