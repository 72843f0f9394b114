/*
 * Stores agent instances over JDBC by reusing the generic resource statements and adding one
 * field, the agent definition code. On create it is bound to parameter 17 of the parent's insert;
 * on read it comes from the AGENT_GROUP_CODE column, so both must refer to the same column for a
 * saved value to read back.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSJDBCAgentInstanceRepository extends ICSJDBCResourceRepository {

    @Override
    public PreparedStatement createResource(final Connection connection, final String userName,
                                            final ICSResource icsResource) throws ICSAbstractionException {

        ICSAgentInstance icsAgentInstance;
        PreparedStatement createPS = null;
        try {
            icsAgentInstance = (ICSAgentInstance) icsResource;
            // Parameter 17 is overwritten after the parent binds the common columns; a resource of
            // the wrong type fails the cast and is reported as SYSTEM.
            createPS = super.createResource(connection,userName,icsAgentInstance);
            createPS.setString(17, icsAgentInstance.getAgentDefinitionCode());
            return createPS;
        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch ( Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public void setResourceSpecificAttributes(final ICSResource icsResource, final ResultSet resultSet,
                                              final Connection con) throws ICSAbstractionException {
        try {
            // Only SQLException is caught here, so a failed cast escapes as an unchecked
            // ClassCastException instead of an ICSAbstractionException.
            ICSAgentInstance icsAgentInstance = (ICSAgentInstance)icsResource;
            icsAgentInstance.setAgentDefinitionCode(resultSet.getString("AGENT_GROUP_CODE"));
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }
}
