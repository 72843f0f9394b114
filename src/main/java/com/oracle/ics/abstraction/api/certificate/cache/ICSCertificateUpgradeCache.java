/*
 * Records once per process whether the certificate upgrade marker row exists in the database, and
 * hands every caller the same record. A double-checked lazy singleton supplies one instance. The
 * first caller of getUpgradeCacheEntry wins an atomic flag, builds the entry from
 * ICSCertificateUtils.checkIfCertUpgradeEntryExists and releases a latch. Every later caller waits
 * up to five minutes on that latch and then returns the same entry. Callers may change the entry's
 * flag afterwards.
 */
package com.oracle.ics.abstraction.api.certificate.cache;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;

public class ICSCertificateUpgradeCache {

    /**
     * Once this flag is set it is never cleared, so the lookup runs at most once, even if that
     * lookup failed.
     */
    private final AtomicBoolean firstTimeCachingDone = new AtomicBoolean(false);
    /**
     * This latch has a count of one and is released only by the thread that does the initial
     * lookup.
     */
    private final CountDownLatch firstTimeCompleted = new CountDownLatch(1);
    private UpgradeCacheEntry  upgradeCacheEntry = null;

    /**
     * The field is volatile so that double-checked locking never hands out a reference to an
     * instance that is only partly constructed.
     */
    private static volatile ICSCertificateUpgradeCache icsCertificateUpgradeCache = null;

    private ICSCertificateUpgradeCache() {
    }

    public static ICSCertificateUpgradeCache getInstance() {
        if (icsCertificateUpgradeCache == null) {
            synchronized (ICSCertificateUpgradeCache.class) {
                if (icsCertificateUpgradeCache == null) {
                    icsCertificateUpgradeCache = new ICSCertificateUpgradeCache();
                }
            }
        }
        return icsCertificateUpgradeCache;
    }
    public UpgradeCacheEntry getUpgradeCacheEntry() throws ICSAbstractionException {

        // Exactly one caller sees compareAndSet succeed; all other callers take the waiting
        // branch.
        if (firstTimeCachingDone.compareAndSet(false, true)) {
            try {
                upgradeCacheEntry = new ICSCertificateUpgradeCache.UpgradeCacheEntry();
                boolean  upgradeEntryExists = ICSCertificateUtils.checkIfCertUpgradeEntryExists();
                upgradeCacheEntry.setIsUpgradeCompleted(upgradeEntryExists);
            }  finally {
                // The latch is released in finally, so waiters do not hang if the lookup throws.
                // Because the entry was created before the lookup, they then receive an entry
                // whose flag is still null.
                firstTimeCompleted.countDown();
            }
        }

        else {
            try {
                // await returns false when five minutes pass before the count reaches zero.
                boolean isZeroReached = firstTimeCompleted.await(5, TimeUnit.MINUTES);
                if (!isZeroReached) {
                    throw new ICSAbstractionException("Timed out waiting for upgradeCacheEntry to be initialized").classify(ICSExceptionType.SYSTEM);
                }
            } catch (InterruptedException e) {
                Diag.ABSTRACTION_API.severe("getUpgradeCacheEntry: current thread interrupted while waiting for upgradeCacheEntry to be" +
                        "initialized.", new Object[0]);
                throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
            }
        }
        // For waiters, the latch's happens-before ordering makes the field written by the
        // initializing thread visible here.
        return upgradeCacheEntry;
    }

    public class UpgradeCacheEntry {
        private Boolean isUpgradeCompleted = null;

        public void setIsUpgradeCompleted(Boolean isUpgradeCompleted) {
            this.isUpgradeCompleted = isUpgradeCompleted;
        }

        public Boolean getIsUpgradeCompleted() {
            return isUpgradeCompleted;
        }
    }
}
