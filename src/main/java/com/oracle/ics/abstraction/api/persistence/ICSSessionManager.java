package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.ICSLockedException;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.icssession.ICommit;
import com.oracle.ics.abstraction.api.persistence.icssession.Lock;

import java.util.Date;

/**
 * Locks and unlocks come in two keyings: by ICSResource, or by resource id, ResourceTypes and
 * project id. The unlock results differ by overload: the ICSResource form returns a Lock, while
 * the id forms return a boolean. The lock that takes a session id, increment and expiry does not
 * declare ICSLockedException. It reports a refused lock only by returning false.
 */
public interface ICSSessionManager {
    /**
     * Locks the specified resource
     *
     * @param parResource
     * @param parUser
     * @return lock
     * @throws ICSAbstractionException
     */
    Lock lock(final ICSResource parResource, final String parUser) throws
            ICSLockedException, ICSAbstractionException;

    /**
     * Locks the specified resource
     * @param resourceId
     * @param user
     * @param resourceType
     * @param prjId
     * @param intgId
     * @return lock
     * @throws ICSLockedException
     * @throws ICSAbstractionException
     */
    Lock lock(final String resourceId, final String user, final ResourceTypes resourceType,
              final String prjId, final String intgId) throws
            ICSLockedException, ICSAbstractionException;

    /**
     * Unlocks the specified resource
     *
     * @param parResource
     * @param parUser
     * @return lock
     * @throws ICSAbstractionException
     */
    Lock unlock(final ICSResource parResource, final String parUser) throws
            ICSLockedException, ICSAbstractionException;

    /**
     * Unlocks the specified resource
     * @param resourceId
     * @param user
     * @param resourceType
     * @param prjId
     * @return
     * @throws ICSLockedException
     * @throws ICSAbstractionException
     */
    boolean unlock(final String resourceId, final String user, final ResourceTypes resourceType,
                final String prjId) throws
            ICSLockedException, ICSAbstractionException;

    /**
     * Unlocks the specified resource
     *
     * @param resourceId
     * @param user
     * @return boolean
     * @throws ICSLockedException
     * @throws ICSAbstractionException
     */
    boolean unlock(final String resourceId, final String user) throws
            ICSLockedException, ICSAbstractionException;

    /**
     * Unlocks the specified resource
     *
     * @param parResourceId
     * @param parUser
     * @param parResourceType
     * @param parPrjId
     * @param parRevision
     * @return boolean
     * @throws ICSLockedException
     * @throws ICSAbstractionException
     */
    boolean unlock(final String parResourceId,
            final String parUser,
            final ResourceTypes parResourceType, final String parPrjId,
            final String parRevision) throws ICSLockedException,
            ICSAbstractionException;

    /**
     * Forces an unlock of the specified resource
     *
     * @param parResource
     * @param parUser
     * @return lock
     * @throws ICSAbstractionException
     */
    Lock forceUnlock(final ICSResource parResource, final String parUser) throws
            ICSLockedException, ICSAbstractionException;

    /**
     * Gets Resource lock status
     *
     * @param parResource
     * @return lock
     * @throws ICSAbstractionException
     */
    Lock getLock(final ICSResource parResource) throws
            ICSAbstractionException;

    /**
     * Removes all locks acquired by all users
     *
     * @throws ICSAbstractionException
     */
    void unLockAllResources() throws ICSAbstractionException;

    void resetAll() throws ICSAbstractionException;

    /**
     * Checks if the given resource id is locked
     *
     * @param parResourceName
     * @param parUser
     * @param parResourceType
     * @throws ICSAbstractionException
     * @throws ICSLockedException
     * @return boolean
     */
    boolean isLocked(final String parResourceName, final String parUser,
            final ResourceTypes parResourceType) throws
            ICSLockedException, ICSAbstractionException;

    /**
     * Gets latest lock from the parResourceId, parUser and parResourceType
     * @param parResourceId
     * @param parUser
     * @param parResourceType
     * @return Lock
     * @throws ICSAbstractionException
     */
    public Lock retrieveLock(final String parResourceId, final String parUser,
                             final ResourceTypes parResourceType) throws ICSAbstractionException;

    /**
     * Locks the resource.
     * @param parIntegrationName
     * @param parProjectId
     * @param parVersion
     * @param parUser
     * @param parSessionId
     * @param parIncrement
     * @param parLockExpiry
     * @return boolean, true if the resources can acquire lock else false
     * @throws ICSAbstractionException
     */
    public boolean lock(final String parIntegrationName, final String parProjectId,
                        final String parVersion, final String parUser,
                        final String parSessionId, final long parIncrement,
                        final Date parLockExpiry) throws ICSAbstractionException;

    /**
     * Commit changes and release.
     * @param parResourceId
     * @param parProjectId
     * @param parVersion
     * @param parUser
     * @param parSessionId
     * @param parCommit
     * @throws ICSAbstractionException
     */
    public void commitAndRelease(final String parResourceId, final String parProjectId, final String parVersion, final String parUser, final String parSessionId, final ICommit parCommit) throws ICSAbstractionException;

    /**
     * This getLock is keyed by resource id, project id and user, unlike the ICSResource form
     * above. retrieveLock uses the resource type in place of the project id.
     */
    public Lock getLock(final String parResourceId, final String parProjectId, final String parUser) throws ICSAbstractionException;
}
