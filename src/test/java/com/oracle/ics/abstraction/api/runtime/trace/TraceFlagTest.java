/*
 * Deploys a one-entry composite archive named TRACED, then changes the global and then the
 * per-integration trace flags through the trace manager. After each change it reads the resulting
 * policies back from the federated MBean server. The global checks read attributes of the
 * soa-infra config MBean. The per-integration checks find the composite's MBean by query and call
 * its getProperty operation through the property helper. The deploy comes first because the query
 * at the end takes the first match, and iterator().next() throws NoSuchElementException if nothing
 * matches.
 */
package com.oracle.ics.abstraction.api.runtime.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.soa.jmx.federation.JMXFederationHelper;
import oracle.soa.tracking.api.integration.ClientCompositeDeployer;

import org.junit.jupiter.api.Test;

/** Trace flags set through the process engine's MBeans and read back from them. */
class TraceFlagTest {

    /**
     * The signature array names the parameter type so the server can resolve the getProperty
     * operation; the value comes back untyped as Object.
     */
    static Object property(MBeanServer server, ObjectName composite, String name) throws Exception {
        return server.invoke(composite, "getProperty", new Object[] {name}, new String[] {"java.lang.String"});
    }

    @Test
    void globalAndIntegrationFlagsReachTheEngine() throws Exception {
        // A fresh temporary folder for ics.soa.dir, set before the deploy below runs.
        System.setProperty("ics.soa.dir", Files.createTempDirectory("soa").toString());
        Path sar = Files.createTempFile("sca_TRACED", ".jar");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(sar.toFile()))) {
            zip.putNextEntry(new ZipEntry("composite.xml"));
            // The composite's name and revision here (TRACED, 1.0) are the ones the integration
            // flag call and the MBean query use below.
            zip.write("<composite xmlns=\"http://xmlns.oracle.com/sca/1.0\" name=\"TRACED\" revision=\"1.0\"/>".getBytes());
        }
        new ClientCompositeDeployer().uploadAndDeployComposite(sar.toString());

        RuntimeTraceManager traces = RuntimeTraceManagerFactory.getTraceManager();
        MBeanServer server = JMXFederationHelper.getFederatedMBeanServer();
        ObjectName infra = new ObjectName("oracle.as.soainfra.config:name=soa-infra,type=SoaInfraConfig,Application=soa-infra");
        // GLOBAL_TRACING_ON turns the activity stream on while payload tracing stays off.
        traces.updateGlobalTraceFlag(RuntimeTraceManager.TraceType.GLOBAL_TRACING_ON);
        assertEquals("on", server.getAttribute(infra, "ActivityStreamPolicy"));
        assertEquals("off", server.getAttribute(infra, "PayloadTracePolicy"));
        // INTEGRATION_LEVEL changes only the payload policy, to composite.
        traces.updateGlobalTraceFlag(RuntimeTraceManager.TraceType.INTEGRATION_LEVEL);
        assertEquals("composite", server.getAttribute(infra, "PayloadTracePolicy"));

        // With true then false, the composite reads activityStreamPolicy on and payloadTracePolicy
        // off, as the last two checks expect.
        traces.updateIntegrationTraceFlag("TRACED", "1.0", true, false);
        // The trailing ,* lets the other key properties of the name vary, so only the type and the
        // quoted name must match.
        ObjectName composite = server.queryNames(new ObjectName("oracle.soa.config:j2eeType=SCAComposite,name=\"TRACED\",*"), null)
                .iterator().next();
        assertEquals("on", property(server, composite, "activityStreamPolicy"));
        assertEquals("off", property(server, composite, "payloadTracePolicy"));
    }
}
