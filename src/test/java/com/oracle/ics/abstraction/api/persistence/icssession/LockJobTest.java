/*
 * Checks leases on resources through the session manager and the distributed lock. The first test
 * takes and queries a lock, checks that another user can neither update nor delete while it is
 * held, and releases it in three ways: unlock by the owner, forceUnlock by another user, and
 * unLockAllResources. The second test checks the error codes for a null user or resource. The
 * third checks that commitAndRelease runs its callback and then frees a lease taken directly
 * through IDistributedLock. The project and lock rows these tests create are deleted at their end.
 */
package com.oracle.ics.abstraction.api.persistence.icssession;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManager;
import com.oracle.ics.abstraction.api.persistence.ICSSessionManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** Leases in ICS_DISTRIBUTED_LOCK, through the session manager's factory and the lock's factory. */
public class LockJobTest {

    private static final ResourceTypes PROJECT = ResourceTypes.ICS_ProjectV2;

    @Test
    public void lockUnlockForceUnlockAndUnlockAll() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        ICSSessionManager sessions = ICSSessionManagerFactory.getICSSessionManagerV2();
        String code = StoreJobData.code("I8LOCK");
        ICSProject project = (ICSProject) store.create(StoreJobData.project(code, "I8CONN"), "alice");
        // A newly created project starts unlocked.
        assertFalse(sessions.isLocked(code, VERSION, PROJECT));

        sessions.lock(code, VERSION, PROJECT, "alice", null);
        assertTrue(sessions.isLocked(code, VERSION, PROJECT));
        assertEquals("alice", sessions.retrieveLock(code, VERSION, PROJECT).getLockOwner());
        // Another user may neither update nor delete what alice holds.
        ICSProject read = (ICSProject) store.read(code, VERSION, "bob");
        // The refusal message names the lock owner after the colon, and update and delete give the
        // same text.
        String locked = "Integration delete update locked: alice";
        assertEquals(locked, assertThrows(ICSAbstractionException.class, () -> store.update(read, "bob")).getMessage());
        assertEquals(locked, assertThrows(ICSAbstractionException.class, () -> store.delete(code, VERSION, "bob")).getMessage());
        sessions.unlock(project, "alice");
        assertFalse(sessions.isLocked(code, VERSION, PROJECT));

        sessions.lock(code, VERSION, PROJECT, "alice", null);
        // forceUnlock succeeds for a user other than the owner, unlike the update and delete
        // attempts above.
        sessions.forceUnlock(project, "bob");
        assertFalse(sessions.isLocked(code, VERSION, PROJECT));

        sessions.lock(code, VERSION, PROJECT, "alice", null);
        // unLockAllResources takes no user and clears this lease along with any others held.
        sessions.unLockAllResources();
        assertFalse(sessions.isLocked(code, VERSION, PROJECT));
        // With no lease left, the second user's delete goes through.
        store.delete(code, VERSION, "bob");
    }

    @Test
    public void aMissingUserOrResourceIsReportedAsSuch() throws Exception {
        ICSSessionManager sessions = ICSSessionManagerFactory.getICSSessionManagerV2();
        // The project is built but never stored, since these calls are expected to fail on their
        // null argument.
        ICSProject project = StoreJobData.project(StoreJobData.code("I8NULL"), "I8CONN");
        assertEquals("USER_NULL_LOCKED",
                     assertThrows(ICSAbstractionException.class, () -> sessions.lock(project, null)).getErrorCode());
        // The cast selects the overload that takes an ICSResource.
        assertEquals("RESOURCE_NULL_LOCKED",
                     assertThrows(ICSAbstractionException.class, () -> sessions.lock((ICSResource) null, "alice")).getErrorCode());
        assertEquals("RESOURCE_NULL_UNLOCKED",
                     assertThrows(ICSAbstractionException.class, () -> sessions.unlock((ICSResource) null, "alice")).getErrorCode());
    }

    @Test
    public void commitAndReleaseRunsTheCommitThenFreesTheLease() throws Exception {
        IDistributedLock lock = DistributedLockFactory.getLock();
        String code = StoreJobData.code("I8LEASE");
        // lock returns true when the lease is taken, and lockStatus then reports it held.
        assertTrue(lock.lock("alice", "alice", code, VERSION, "ICS_ProjectV2", 60000L, new Date()));
        assertTrue(lock.lockStatus(code, VERSION, "ICS_ProjectV2"));
        // A one-element array lets the lambda record that it ran, since a captured local variable
        // must be effectively final.
        boolean[] committed = { false };
        ICSSessionManagerFactory.getICSSessionManagerV2().commitAndRelease("alice", "alice", code, VERSION, "ICS_ProjectV2", () -> committed[0] = true);
        assertTrue(committed[0]);
        // The callback ran and the lease is gone, so commitAndRelease did both.
        assertFalse(lock.lockStatus(code, VERSION, "ICS_ProjectV2"));
        // Removes whatever row the lease left in ICS_DISTRIBUTED_LOCK for this code.
        StoreJobData.sql("DELETE FROM ICS_DISTRIBUTED_LOCK WHERE FLOW_CODE = '" + code + "'");
    }
}
