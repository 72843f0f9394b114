/*
 * Exercises the diagnostics layer. The class setup sets the diagnostics folder, stores the admin
 * credential, and registers the custom dumps, the diagnostics rules and the incident-manager
 * MBean, all shared by every test. Two tests create an activation incident and a deactivation
 * incident and look for their data inside the zip the global incident manager returns. A third
 * runs each custom dump into a temporary folder and checks its output. That test parses the JSON
 * dumps and compares their counts with direct queries of ICS_RESOURCE.
 */
package com.oracle.ics.abstraction.api.util.diagnostics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSOADeployUndeployUtil;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;
import com.oracle.ics.abstraction.api.util.ServerHost;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSActivationIncidentMetaData;
import com.oracle.ics.abstraction.api.util.diagnostics.creator.ICSDeactivationIncidentMetadata;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.ICSDfwFramework;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import oracle.dfw.framework.DiagnosticsFramework;
import oracle.soa.jmx.federation.JMXFederationHelper;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Incidents of a failed activation, the custom dumps and the DMS context parameter, on the diagnostics stand-in. */
class IncidentAndDumpTest {

    @BeforeAll
    static void host() throws Exception {
        // The folder property is set before any registration or incident creation.
        System.setProperty("ics.diagnostics.dir", Files.createTempDirectory("adr").toString());
        // The same admin credential ServerHost.start stores.
        new ICSCredentialStore().createCSFData("OIC_SERVICE_INSTANCE_ADMIN_APPID", "admin", "welcome1");
        new ICSDfwFramework().registerICSCustomDumps();
        new ICSDfwFramework().registerDiagnosticsRules();
        ICSIncidentManagerFactory.registerMBean();
    }

    @Test
    void activationIncidentIsCreatedListedAndZipped() throws Exception {
        // The first argument is the error code the zip check below looks for; the last two name
        // the integration and its version.
        ICSActivationIncidentMetaData data = new ICSActivationIncidentMetaData("ICS-20001", "ics", "activation", "ORDERS", "01.00.0000");
        data.setCause(new IllegalStateException("deploy failed"));
        // The creator is picked by incident type, and the id it returns is used for every lookup
        // below.
        String id = ICSIncidentCreatorFactory.getInstance().get(ICSIncidentCreator.IncidentType.ACTIVATION_DEPLOYMENT).createIncident(data);
        ICSIncidentManager global = ICSIncidentManagerFactory.getInstance(ICSIncidentManagerFactory.IncidentManagerType.GLOBAL);
        assertTrue(global.isValidIncident(id));
        assertTrue(global.listIncidents().stream().anyMatch(incident -> id.equals(incident.getIncidentId())));
        // All entries are read and joined as text, so the check need not know which entry holds
        // the cause or the code.
        String text = "";
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(global.getIncidentZip(id)))) {
            while (zip.getNextEntry() != null) {
                text += new String(zip.readAllBytes());
            }
        }
        // Both the cause's message and the error code must appear somewhere in the zip.
        assertTrue(text.contains("deploy failed") && text.contains("ICS-20001"));
    }

    @Test
    void deactivationIncidentHoldsTheDeployedComposite() throws Exception {
        Path project = Files.createTempDirectory("orchestration");
        // The name follows sca_<name>_rev<version>.jar, the suffix the zip check below searches
        // for.
        Path sar = project.resolve("sca_DEACTORCH_rev01.00.0000.jar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(sar))) {
            zip.putNextEntry(new ZipEntry("composite.xml"));
            zip.write("<composite xmlns=\"http://xmlns.oracle.com/sca/1.0\" name=\"DEACTORCH\" revision=\"01.00.0000\"/>".getBytes());
            zip.putNextEntry(new ZipEntry("DEACTORCH.bpel"));
            zip.write("<process/>".getBytes());
        }
        // Deployed before the incident is created and undeployed only after, so the composite is
        // in place while the incident is built.
        ICSSOADeployUndeployUtil.deploySoaArtifact(sar.toString(), project.toString(), "DEACTORCH", null);
        ICSDeactivationIncidentMetadata data = new ICSDeactivationIncidentMetadata("ICS-20002", "ics", "deactivation", "DEACTORCH", "01.00.0000");
        data.setCause(new IllegalStateException("undeploy failed"));
        String id = ICSIncidentCreatorFactory.getInstance().get(ICSIncidentCreator.IncidentType.DEACTIVATION).createIncident(data);
        // The id is built as default/<name>!<revision>. The zip is read only after this undeploy,
        // so the archive found in it must have been captured when the incident was created.
        ICSSOADeployUndeployUtil.undeploySoaArtifact("default/DEACTORCH!01.00.0000");
        String composite = "";
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(ICSIncidentManagerFactory
                .getInstance(ICSIncidentManagerFactory.IncidentManagerType.GLOBAL).getIncidentZip(id)))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Matched by suffix, so any folder path in front of the nested jar inside the zip
                // is accepted.
                if (entry.getName().endsWith("sca_DEACTORCH_rev01.00.0000.jar")) {
                    // readAllBytes reads only the current entry of the outer stream, and those
                    // bytes are then opened as a zip of their own to list its files.
                    ZipInputStream jar = new ZipInputStream(new ByteArrayInputStream(zip.readAllBytes()));
                    for (ZipEntry file = jar.getNextEntry(); file != null; file = jar.getNextEntry()) {
                        composite += file.getName() + " ";
                    }
                }
            }
        }
        // Names are joined in archive order with a trailing space. Both files must be there, in
        // the order they were written.
        assertEquals("composite.xml DEACTORCH.bpel ", composite);
    }

    @Test
    void eachRegisteredDumpWritesItsFile() throws Exception {
        // Some dumps call the server's own REST endpoints, so those endpoints are started on a
        // free port first.
        ServerHost.start();
        File folder = Files.createTempDirectory("dumps").toFile();
        // The integration code and version the integration-specific dumps work on.
        Map<String, Serializable> args = new HashMap<>();
        args.put("integrationCode", "ORDERS");
        args.put("integrationVersion", "01.00.0000");
        Map<String, String> written = new HashMap<>();
        for (String dump : new String[] {"ics.iar", "ics.usagemetrics", "ics.systemstatus", "ics.connection",
                "ics.diagnosticslog", "ics.generatedartifacts"}) {
            // Each dump writes into the shared folder; only the first file it reports is read,
            // keyed by dump name.
            String file = new DiagnosticsFramework().getDumpManager().executeDump(dump, args, folder, null).getFiles().get(0);
            written.put(dump, new String(Files.readAllBytes(new File(folder, file).toPath())));
        }
        // The server's own status and its counts of what the store holds.
        JSONObject status = new JSONObject(written.get("ics.systemstatus"));
        assertEquals("HEALTHY", status.getString("status"));
        assertEquals(JMXFederationHelper.getLocalServerName(), status.getString("serverName"));
        JSONObject usage = new JSONObject(written.get("ics.usagemetrics"));
        // Counts are compared with live queries of the same table, so the test does not depend on
        // how many rows other tests left.
        assertEquals(Integer.parseInt(StoreJobData.one("SELECT COUNT(*) FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_ProjectV2'")),
                usage.getJSONObject("integrations").getInt("total"));
        assertEquals(Integer.parseInt(StoreJobData.one("SELECT COUNT(*) FROM ICS_RESOURCE WHERE RESOURCE_TYPE = 'ICS_DVM'")),
                usage.getJSONObject("lookups").getInt("total"));
        // Nothing of ORDERS is stored, so the store-backed dumps write their failure text.
        assertTrue(written.get("ics.iar").contains("Failed to execute the Integration archive dump"));
        assertTrue(written.get("ics.connection").contains("Failed to execute the Connection dump"));
    }
}
