/*
 * Creates, reads, updates and deletes agent definition resources through JDBC, and checks whether
 * other resources reference a definition through the AGENT_GROUP_CODE column. Create and update
 * stamp the audit fields and hand the resource to static helpers. Each helper asks the repository
 * factory for a prepared statement on its own connection, runs it, and closes it in a finally
 * block. Update and delete read the lock row through the shared distributed-lock field into a
 * fresh Lock and reject the request when another owner holds it. Errors are rewrapped as
 * ICSAbstractionException, keeping the type of an existing one and classifying anything else as
 * SYSTEM.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.icssession.DistributedLockFactory;
import com.oracle.ics.abstraction.api.persistence.icssession.IDistributedLock;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * Processes CRUD requests for an Agent Definition resource of type {@link ICSAgentDefinition}
 */

public class ICSJDBCAgentDefinitionProcessor implements ICSJDBCResourceProcessor {
    /**
     * Obtained once per processor instance when it is constructed and shared by update and delete.
     * It is only used to read lock details into a caller-supplied Lock; nothing in this class
     * acquires or releases a lock through it.
     */
    IDistributedLock dLock = DistributedLockFactory.getLock();

    @Override
    public ICSResource validateAndConstructResource(ICSResource icsResource, String userName) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource create(ICSResource icsResource, String userName) throws ICSAbstractionException {
        // The cast runs before the try block, so a resource of another class surfaces as a
        // ClassCastException rather than a classified ICSAbstractionException.
        ICSAgentDefinition agentDefinition = (ICSAgentDefinition) icsResource;
        try {
            // Validation runs before any audit field is touched or any row is written, so a
            // rejected definition leaves the database unchanged; the error key selects the message
            // used for create failures.
            ICSValidationUtil.validateAgentDefinition(agentDefinition, userName, "AGENTDEFINITION_CREATE_ERROR");
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.CREATE_OF_AGENTDEFINITION, new Object[]{agentDefinition.getCode()});

            // A caller-supplied creation date is kept; only a missing one is replaced by the
            // current time. Example: with no date, created and updated dates both become the same
            // new Date and both user fields become userName, so a fresh record shows identical
            // created and updated stamps.
            Date createdDate = agentDefinition.getCreatedDate();
            if (null == createdDate) {
                createdDate = new Date();
            }
            agentDefinition.setCreatedDate(createdDate);
            agentDefinition.setCreatedBy(userName);
            agentDefinition.setUpdatedBy(userName);
            agentDefinition.setUpdatedDate(createdDate);

            // The insert uses its own connection; an SQLException there arrives here already
            // classified as SYSTEM.
            createAgentDefinition(agentDefinition,userName);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE, new Object[0]);

            return agentDefinition;

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE_ERROR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch(Exception e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_CREATE_ERROR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
    }

    @Override
    public ICSResource update(ICSResource icsResource, String userName, boolean skipUpdatedInfo) throws ICSAbstractionException {
        ICSAgentDefinition agentDefinition = (ICSAgentDefinition) icsResource;
        // Empty holder that getLockDetails fills with the lock row for this code, version and
        // type; its fields are read only after that call.
        Lock icsLock = new Lock();
        try {
            ICSValidationUtil.validateAgentDefinition(agentDefinition, userName, "AGENTDEFINITION_UPDATE_ERROR");

            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_STRT, new Object[]{agentDefinition.getCode()});
            // The audit fields are set on the caller's object before the lock check, so they stay
            // changed even when the update is then rejected as locked.
            agentDefinition.setUpdatedBy(userName);
            agentDefinition.setUpdatedDate(new Date());


            // get the lock status from lock table
            dLock.getLockDetails(icsResource.getCode(), icsResource.getVersion(),
                    ResourceTypes.ICS_AgentDefinition.toString(), icsLock);
            // Without a group ID the check is user-based: a null owner means no lock row applies
            // and the update proceeds, and an owner matching userName ignoring case also passes
            // (owner "ADMIN", user "admin" is allowed). This branch does not consult isLocked.
            if (icsResource.getGroupId() == null) {
                String owner = icsLock.getLockOwner();
                if (null != owner) {
                    if (!owner.equalsIgnoreCase(userName)) {
                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_LOCKED, new Object[]{owner});
                        // The log entry names the lock owner, while the user-facing message is
                        // formatted with the lock's user name as its single parameter.
                        String[] params = {icsLock.getUserName()};
                        throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                                "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").
                                getString(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_LOCKED.toString())).
                                format(params), AbstractionAPIMessageKeys.AGENTDEFINITION_UPDATE_LOCKED.toString()).
                                classify(ICSExceptionType.VALIDATION);

                    }
                }
            } else {
                // With a group ID, rejection needs all three conditions: the lock is active, it
                // has an owner, and that owner differs from the group ID ignoring case. An active
                // lock owned by the same group lets the update through.
                if (icsLock.isLocked() && (null != icsLock.getLockOwner()) && !icsLock.getLockOwner().equalsIgnoreCase(icsResource.getGroupId())) {
                    Diag.ABSTRACTION_API.warning("The AgentDefinition: " + icsResource.getCode() + " is locked by different by : "
                            + icsLock.getLockOwner() + ". please retry update after the lock is released", new Object[0]);
                    // The message takes three parameters in this order: resource type, locking
                    // user, and lock owner.
                    String[] params = {ResourceTypes.ICS_AgentDefinition.toString(), icsLock.getUserName(), icsLock.getLockOwner()};
                    throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString())).
                            format(params), AbstractionAPIMessageKeys.RESOURCE_UPDATE_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
                }

            }

            // The row is written only after validation and the lock check both pass; the lock was
            // read, not taken, so the check and the write are separate steps.
            updateAgentDefinition(agentDefinition, userName);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDTE, new Object[]{agentDefinition.getCode()});

            return agentDefinition;

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDTE_ERROR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_UPDTE_ERROR, new Object[]{e});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }

    }

    /**
     * Builds the insert through the repository registered for the agent-definition type, which
     * binds userName and the resource to a statement on the connection opened here. Only
     * SQLException is converted to SYSTEM; other exceptions propagate unchanged to the caller.
     */
    public static void createAgentDefinition(ICSResource icsResource, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START, new Object[]{icsResource.getCode()});
        Connection connection = null;
        PreparedStatement insertPS = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            insertPS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AgentDefinition.toString())
                    .createResource(connection,userName,icsResource);
            insertPS.executeUpdate();


            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END, new Object[]{icsResource.getCode()});
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_INSERT_ERROR,
                    new Object[]{ICSUtils.getStackTrace(e)});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            // Runs on success and failure alike so the statement and connection are always
            // released; no result set exists here, hence the null.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertPS, connection);
        }

    }

    /**
     * The lookup is delegated entirely to the repository by code and type, with no connection
     * opened in this method. Returns null when the repository finds nothing, so callers must test
     * for null rather than expect an exception.
     */
    public static final ICSAgentDefinition readAgentDefinition(String agentDefinitionCode, String userName)
            throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START, new Object[]{agentDefinitionCode});
        ICSAgentDefinition icsAgentDefinition = null;

        Object object = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                ResourceTypes.ICS_AgentDefinition.toString()
        ).readResourceObjectData(agentDefinitionCode,ResourceTypes.ICS_AgentDefinition.toString(),null);


        if (object != null) {
            // Any non-null object the repository returns for this type is cast to an agent
            // definition.
            icsAgentDefinition = (ICSAgentDefinition) object;
        }


        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END, new Object[]{agentDefinitionCode});
        return icsAgentDefinition;
    }


    /**
     * Same pattern as the insert helper: the repository prepares an update statement for the
     * resource on a new connection, it is executed once, and both are closed in finally.
     */
    public static void updateAgentDefinition(ICSResource icsResource, String userName) throws ICSAbstractionException {
        Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START, new Object[]{icsResource.getCode()});
        Connection connection = null;
        PreparedStatement updatePS = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AgentDefinition.toString())
                    .updateResource(connection, userName, icsResource);
            updatePS.executeUpdate();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END, new Object[0]);
        } catch (SQLException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_DB_UPDATE_ERROR,
                    new Object[]{ICSUtils.getStackTrace(e)});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);
        }
    }

    /**
     * Answers whether any resource names this definition as its agent group. Only the first row
     * returned is examined, and it counts when its RESOURCE_TYPE equals the agent-instance type
     * ignoring case. No rows gives false.
     */
    public static boolean isAgentInstancePresent(String agentDefinitionCode) throws ICSAbstractionException {
        boolean agentInstance = false;
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;
        try {
            connection = ICSJDBCUtils.getDBConnection();
            // The definition code is bound as a parameter rather than concatenated into the SQL
            // text.
            String query = "SELECT RESOURCE_TYPE FROM ICS_RESOURCE WHERE AGENT_GROUP_CODE= ?";
            fetchPS = connection.prepareStatement(query);
            fetchPS.setString(1, agentDefinitionCode);
            rs = fetchPS.executeQuery();
            if (rs.next()) {
                String resourceType = rs.getString("RESOURCE_TYPE");
                if (resourceType.equalsIgnoreCase(ResourceTypes.ICS_AgentInstance.toString())){
                    agentInstance = true;
                }
            }
        } catch (SQLException e) {
            // Query failures become SYSTEM errors; delete relies on this to stop before removing
            // anything.
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        } finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, fetchPS, connection);
        }

        return agentInstance;
    }

    /**
     * Returns the CODE of the first resource whose AGENT_GROUP_CODE equals the given definition
     * code. When several resources match, which one comes first depends on the row order the
     * database returns.
     */
    public static String getAgentCodeFromAgentGroup(String agentDefinitionCode) throws ICSAbstractionException {
        Connection connection = null;
        PreparedStatement fetchPS = null;
        ResultSet rs = null;
        // Starts as empty so that finding no row yields "" instead of null.
        String agentCode = "";
        try {
            connection = ICSJDBCUtils.getDBConnection();
            String sqlQuery= "SELECT CODE FROM ICS_RESOURCE WHERE AGENT_GROUP_CODE = ?";
            fetchPS = connection.prepareStatement(sqlQuery);
            fetchPS.setString(1,agentDefinitionCode);
            rs = fetchPS.executeQuery();
            if (rs.next()) {
                agentCode = rs.getString("CODE");
            }
        } catch (SQLException e) {
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }
        finally {
            ICSJDBCUtils.closeResultSetStatementAndConnection(rs, fetchPS, connection);
        }
        // A SQL NULL in CODE makes getString return null, which is normalised here, so callers
        // always get a non-null string.
        return agentCode == null || agentCode.isEmpty() ? "" : agentCode;

    }

    /**
     * Only userName and code are validated; a missing definition is not an error here and yields a
     * null return.
     */
    @Override
    public ICSResource read(String code, String version, String userName, boolean token)
            throws ICSAbstractionException {
        ICSAgentDefinition icsAgentDefinition = null;
        try {

            agentDefinitionValidation(code, version, userName);

            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_START, new Object[]{code});
            icsAgentDefinition = readAgentDefinition(code, userName);


            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_RESULT, new Object[]{code});

            return icsAgentDefinition;

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_ERROR_WITH_IDENTFRS, new Object[]{e});
            // Keeps the classification of validation and repository errors while logging them
            // under the read error key.
            throw new ICSAbstractionException(e).classify(e.getExceptionType());
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_ERROR_WITH_IDENTFRS, new Object[]{e});
            throw new ICSAbstractionException(e);
        }

    }

    @Override
    public ICSResource delete(String code, String version, String userName) throws ICSAbstractionException {
        // A null group ID selects the user-based lock check in the shared delete logic.
        return deleteAgentDefinition(code,version,userName,null);
    }

    /**
     * Interanl method to validate the code,version and userName values for ICSAgentDefinition Resource
     * @param code
     * @param version
     * @param userName
     * @throws ICSAbstractionException
     */
    private void agentDefinitionValidation(String code, String version, String userName) throws ICSAbstractionException {

        // The user name is checked first, so a request missing both values reports the user-name
        // error. Strings of only whitespace are rejected because of the trim. The version argument
        // is accepted as given.
        if (null == userName || userName.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"), AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString()).
                    classify(ICSExceptionType.VALIDATION);
        }
        if (null == code || code.trim().isEmpty()) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES, new Object[0]);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_READ_NULL_IDENTIFIRES"), AbstractionAPIMessageKeys.AGENTDEFINITION_READ_NULL_IDENTIFIRES.toString()).classify(ICSExceptionType.VALIDATION);
        }

    }


    @Override
    public ICSResource read(String code, String version, String userName, String uniqueId)
            throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource update(ICSResource icsResource, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public ICSResource delete(String code, String version, String userName, String groupId) throws ICSAbstractionException {
        // A non-null group ID switches the lock check to compare the lock owner against the group
        // instead of the user.
        return deleteAgentDefinition(code,version,userName,groupId);
    }
    /**
     * Steps run in a fixed order: validate, open a connection, read the definition, load lock
     * details, confirm the definition exists with the exact code, refuse when an agent instance
     * references it, check the lock, then delete. Every refusal is thrown before the delete call,
     * so a rejected request removes nothing.
     */
    private ICSResource deleteAgentDefinition(String code, String version, String userName, String groupID) throws ICSAbstractionException {
        ICSResource icsResource = null;
        Connection connection = null;
        Lock icsLock = new Lock();
        try {

            agentDefinitionValidation(code, version, userName);
            // This connection is used only for the final delete and is closed in the finally
            // block; the read and the reference check each open their own.
            connection = ICSJDBCUtils.getDBConnection();
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_START, new Object[]{code});

            // Repeats the validation and wraps its own errors; null here means no definition with
            // this code exists.
            icsResource = this.read(code, version, userName, false);

            // get the lock status from lock table
            dLock.getLockDetails(code, version, ResourceTypes.ICS_AgentDefinition.toString(), icsLock);


            if (null == icsResource) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_DELETE, new Object[0]);
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_NOTEXIST_DELETE", new String[]{code}), AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_DELETE.toString()).classify(ICSExceptionType.VALIDATION);
            }
            // Validation has already ruled out a null code, so this is an exact, case-sensitive
            // comparison between the requested code and the stored one.
            if ((code != null) && (!icsResource.getCode().equals(code))) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_WITH_CODE, new Object[]{code});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_NOTEXIST_WITH_CODE", new String[]{code}), AbstractionAPIMessageKeys.AGENTDEFINITION_NOTEXIST_WITH_CODE.toString()).
                        classify(ICSExceptionType.VALIDATION);
            }

            // check AgentDefinition is having agent instance pointed to it
            boolean agentInstance = isAgentInstancePresent(code);
            // Any referencing agent instance blocks deletion as a VALIDATION error, so dependents
            // must be removed first.
            if (agentInstance) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_HAS_AGENTINSTANCE, new Object[]{code});
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("AGENTDEFINITION_HAS_AGENTINSTANCE", new String[]{code}), AbstractionAPIMessageKeys.AGENTDEFINITION_HAS_AGENTINSTANCE.toString()).
                        classify(ICSExceptionType.VALIDATION);

            }

            // The same owner rules as update apply, using the delete message keys: with no group,
            // only a different user than the owner blocks it; with a group, an active lock owned
            // by someone other than that group blocks it.
            if (groupID == null) {
                String owner = icsLock.getLockOwner();

                if (null != owner) {
                    if (!owner.equalsIgnoreCase(userName)) {

                        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_LOCKED, new Object[]{owner});
                        String[] params = {icsLock.getUserName()};
                        throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle(
                                "oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").
                                getString(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_LOCKED.toString())).
                                format(params), AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE_LOCKED.toString()).
                                classify(ICSExceptionType.VALIDATION);

                    }
                }

            } else {
                if (icsLock.isLocked() && (null != icsLock.getLockOwner()) && !icsLock.getLockOwner().equalsIgnoreCase(groupID)) {
                    Diag.ABSTRACTION_API.warning("The AgentDefinition: " + code + " is locked by different by : "
                            + icsLock.getLockOwner() + " .please retry delete after releasing the lock.", new Object[0]);
                    // Message parameters are resource type, locking user and lock owner, matching
                    // the update variant.
                    String[] params = {ResourceTypes.ICS_AgentDefinition.toString(), icsLock.getUserName(), icsLock.getLockOwner()};
                    throw new ICSAbstractionException(new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString())).format(params), AbstractionAPIMessageKeys.RESOURCE_DEL_LOCKED.toString()).classify(ICSExceptionType.VALIDATION);
                }

            }

            // The delete runs on the connection opened above, addressed by code and type; the
            // final argument is passed as null.
            ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_AgentDefinition.toString())
                    .deleteResource(connection,code,ResourceTypes.ICS_AgentDefinition.toString(),null);
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.AGENTDEFINITION_DELETE, new Object[]{code});

        } catch (ICSAbstractionException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_ERROR_DELETE, new Object[]{e});
            throw new ICSAbstractionException(e).classify(e.getExceptionType());

        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.AGENTDEFINITION_ERROR_DELETE, new Object[]{e});
            throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
        }finally {
            // Only the connection needs closing here because no statement or result set is created
            // directly in this method.
            ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
        }

        // Returns the definition as it was read before deletion, so the caller receives the
        // content of the removed record.
        return icsResource;
    }
    @Override
    public ICSResource createTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

    @Override
    public boolean deleteTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return false;
    }

    @Override
    public ICSResource promote(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
        return null;
    }

}
