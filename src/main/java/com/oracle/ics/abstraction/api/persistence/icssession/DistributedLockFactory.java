/*
 * Returns one shared IDistributedLock, a DistributedLockImpl created when the class is
 * initialized.
 */
package com.oracle.ics.abstraction.api.persistence.icssession;

public final class DistributedLockFactory {
    private static IDistributedLock SINGLETON_INSTANCE = new DistributedLockImpl();

    public static IDistributedLock getLock() {
        return SINGLETON_INSTANCE;
    }
}
