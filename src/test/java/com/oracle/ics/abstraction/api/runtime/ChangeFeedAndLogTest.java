/*
 * Checks two runtime paths: artifact change notifications for a connection becoming
 * integrationConnection subjects in the monitoring service, and the node manager log tail read
 * from under DOMAIN_HOME. The feed test turns the external-metrics flag on for its duration and
 * reads subjects back by polling, because they are not there the moment the notification returns.
 * The log test points DOMAIN_HOME at a temporary domain and puts the old value back afterwards.
 */
package com.oracle.ics.abstraction.api.runtime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.runtime.mbean.ICSAPILayerMBeanImpl;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;

import oracle.cloud.integration.monitoring.api.cms.CMSSubject;
import oracle.cloud.integration.monitoring.util.CMSQueryHelper;
import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.Test;

/** The change feed to the monitoring service, and the node manager log tail. */
class ChangeFeedAndLogTest {

    /**
     * Polls the integrationConnection subjects up to 50 times, 100 ms apart (about five seconds),
     * and returns the properties of the one whose external id matches, or null if none shows up in
     * time.
     */
    static Map<String, Object> subject(String externalId) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            for (CMSSubject subject : CMSQueryHelper.getAllSubjectForType("integrationConnection")) {
                if (subject.getExternalId().equals(externalId)) {
                    return subject.getProperties();
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void connectionChangesReachTheMonitoringService() throws Exception {
        // The finally block sets the flag to false rather than to any earlier value.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.cms-external-metrics", "true");
        try {
            ICSAppInstance connection = new ICSAppInstance();
            connection.setCode("FEED_CONN");
            connection.setName("Feed connection");
            connection.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            connection.setUpdatedDate(new Date(1000));
            connection.setAppTypeDisplayName("REST");
            ICSArtifactChangeObserverFactory.notifyObservers(ICSAuditingUtil.OperationName.CREATE, connection);
            // The external id is the subject type and the connection code joined by a colon, and
            // adapterUsed is expected to hold the app type display name set above.
            assertEquals("REST", subject("integrationConnection:FEED_CONN").get("adapterUsed"));
            ICSArtifactChangeObserverFactory.notifyArtifactPropertyChange(ICSArtifactChangeObserverFactory.ICSArtifactType.CONNECTION,
                    "FEED_CONN", null, "state", "INPROGRESS");
            // The property change can land after the create, so the state is polled up to 50 more
            // times; each round calls subject(), which can itself wait up to five seconds.
            for (int i = 0; i < 50 && !"INPROGRESS".equals(subject("integrationConnection:FEED_CONN").get("state")); i++) {
                Thread.sleep(100);
            }
            assertEquals("INPROGRESS", subject("integrationConnection:FEED_CONN").get("state"));
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.feature.cms-external-metrics", "false");
        }
    }

    @Test
    void nodeManagerLogTailIsReturnedOldestFirst() throws Exception {
        Path domain = Files.createTempDirectory("domain");
        Files.createDirectories(domain.resolve("nodemanager"));
        // Three lines, so a tail of two should be the last two in file order.
        Files.write(domain.resolve("nodemanager/nodemanager.log"), "one\ntwo\nthree\n".getBytes());
        // Saved so the finally block can either clear the property or restore it; leaving the
        // temporary path set would affect later tests that read DOMAIN_HOME.
        String before = System.getProperty("DOMAIN_HOME");
        System.setProperty("DOMAIN_HOME", domain.toString());
        try {
            assertArrayEquals(new String[] {"two", "three"}, new ICSAPILayerMBeanImpl().getNodeManagerLogs(2));
        } finally {
            if (before == null) {
                System.clearProperty("DOMAIN_HOME");
            } else {
                System.setProperty("DOMAIN_HOME", before);
            }
        }
    }
}
