/*
 * Tests the two service-bus stores that ICSStoreFactory returns. RUNTIME writes lookups (DVMs)
 * into the bus's configuration, some calls through facade sessions the caller activates.
 * DESIGNTIME keeps connections, adapter types, lookups and integrations together with their
 * resource-info records. host plays the bus's boot once for the class, and bus() reads the live
 * configuration so a test can see what a store call left there. All tests share one running bus,
 * so each uses its own names and removes what it creates; the restart test swaps the bus's config
 * service by reflection and puts the running one back in finally.
 */
package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wli.config.Ref;
import com.bea.wli.config.impl.ConfigServiceImpl;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.ALSBLifecycleAdapter;
import com.bea.wli.sb.resources.config.DvmEntryDocument;
import com.bea.wli.sb.util.Refs;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResourceInfo;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.icscustomresource.ICSApplicationInstInitializer;
import com.oracle.ics.abstraction.api.icscustomresource.ICSApplicationTypeInitializer;
import com.oracle.ics.abstraction.api.icscustomresource.ICSDVMInstInitializer;
import com.oracle.ics.abstraction.api.icscustomresource.ICSProjectInitializerV2;
import com.oracle.ics.abstraction.api.icscustomresource.ICSResourceInfoInitializer;
import com.oracle.ics.abstraction.api.persistence.ICSOfflineOSB;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreV2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The service-bus stores: lookups pushed into the running bus, and the design-time store. */
class ICSOSBStoreTest {
    /**
     * Acting user, also written as createdBy on every resource-info record built by info.
     */
    static final String USER = "admin";

    @BeforeAll
    static void host() throws Exception {
        // Set before the initializers start, so the server role is already in place.
        System.setProperty("sb.server.jvm", "true");
        // What the service bus does at boot: start the custom resource types.
        for (ALSBLifecycleAdapter type : new ALSBLifecycleAdapter[] { new ICSProjectInitializerV2(),
                new ICSApplicationInstInitializer(), new ICSApplicationTypeInitializer(), new ICSDVMInstInitializer(),
                new ICSResourceInfoInitializer() }) {
            type.init();
        }
    }

    /**
     * Looked up again on every call, so after restart swaps the config service it reads the new
     * one.
     */
    static ConfigMBean bus() {
        return ALSBConfigService.get().getConfigService().getConfigContext(null).getConfigMBean();
    }

    /**
     * A lookup with two columns, A and B, and one row holding value and x; tests find the value
     * again by a contains check on the content.
     */
    static ICSDvm dvm(String name, String value) {
        ICSDvm dvm = new ICSDvm();
        dvm.setName(name);
        dvm.setContent("<dvm name=\"" + name + "\" xmlns=\"http://xmlns.oracle.com/dvm\"><columns><column name=\"A\"/>"
                + "<column name=\"B\"/></columns><rows><row><cell>" + value + "</cell><cell>x</cell></row></rows></dvm>");
        return dvm;
    }

    /**
     * A record keyed by name and resource type; integration records use CODE_VERSION as the name,
     * as DTFLOW_01.00.0000 shows further down.
     */
    static ICSResourceInfo info(String name, String type) {
        ICSResourceInfo info = new ICSResourceInfo();
        info.setName(name);
        info.setResourceType(type);
        info.setCreatedBy(USER);
        return info;
    }

    @Test
    void runtimeStorePushesLookupsIntoTheRunningServiceBus() throws Exception {
        // As the JDBC lookup processor calls it: a session of the store's facade, activated by the caller.
        ICSOSBRunTimeStoreV2 store = (ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2("RUNTIME");
        // tenant/resources/dvms/RtColors is where the runtime store puts a lookup named RtColors.
        Ref ref = Refs.makeDvmRef(Ref.makeFolderRef(Ref.makeFolderRef(Ref.makeProjectRef("tenant"), "resources"), "dvms"),
                "RtColors");
        ICSCommonFacade session = store.createCommonFacade();
        // A create within a session does not reach the bus until activateSession, which the two
        // assertions around the activation show.
        store.create(dvm("RtColors", "red"), USER, session);
        assertFalse(bus().exists(ref));
        session.activateSession();
        assertTrue(((DvmEntryDocument) bus().getResourceData(ref)).getDvmEntry().getDvm().contains("red"));
        // An update with a null session is visible in the bus at once, with no activation.
        store.update(dvm("RtColors", "blue"), null, USER);
        assertTrue(((DvmEntryDocument) bus().getResourceData(ref)).getDvmEntry().getDvm().contains("blue"));
        session = store.createCommonFacade();
        store.delete("RtColors", USER, session);
        session.activateSession();
        assertFalse(bus().exists(ref));
    }

    @Test
    void runtimeStoreReportsALookupItCannotDelete() throws Exception {
        ICSOSBRunTimeStoreV2 store = (ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2("RUNTIME");
        store.create(dvm("RtGone", "red"), USER);
        // This delete takes the only copy, so the second delete has nothing to remove and throws.
        store.delete("RtGone", USER);
        assertThrows(ICSAbstractionException.class, () -> store.delete("RtGone", USER));
    }

    @Test
    void lookupsOfTheBusOutliveARestart(@TempDir File folder) throws Exception {
        // The bus keeps its activated configuration in the folder of its setting; each restart starts a new one
        // over that folder, and the running one is put back after.
        Field service = ALSBConfigService.class.getDeclaredField("configService");
        service.setAccessible(true);
        Object running = service.get(ALSBConfigService.get());
        // Points new config services at the temp folder, so each one started by restart loads what
        // the one before it wrote.
        System.setProperty("sb.config.dir", folder.getPath());
        try {
            Ref ref = Refs.makeDvmRef(Ref.makeFolderRef(Ref.makeFolderRef(Ref.makeProjectRef("tenant"), "resources"), "dvms"),
                    "KeptColors");
            ICSOSBRunTimeStoreV2 store = (ICSOSBRunTimeStoreV2) ICSStoreFactory.getICSStoreV2("RUNTIME");
            // The first restart happens before any write, so the bus starts over the empty folder.
            restart(service);
            ICSCommonFacade session = store.createCommonFacade();
            store.create(dvm("KeptColors", "red"), USER, session);
            session.activateSession();
            restart(service);
            store.update(dvm("KeptColors", "blue"), null, USER);
            restart(service);
            // Blue survives the restart, so an update without a session is written to the folder
            // too.
            assertTrue(((DvmEntryDocument) bus().getResourceData(ref)).getDvmEntry().getDvm().contains("blue"));
            session = store.createCommonFacade();
            store.delete("KeptColors", USER, session);
            session.activateSession();
            restart(service);
            assertFalse(bus().exists(ref));
        } finally {
            System.clearProperty("sb.config.dir");
            // Puts back the original service so later tests see the bus they started with.
            service.set(ALSBConfigService.get(), running);
        }
    }

    static void restart(Field service) throws Exception {
        // A fresh service, with host run again so the custom resource types are registered on it.
        service.set(ALSBConfigService.get(), new ConfigServiceImpl());
        host();
    }

    @Test
    void designTimeStoreKeepsConnectionsLookupsAndIntegrationsWithTheirRecords() throws Exception {
        ICSStoreV2 store = ICSStoreFactory.getICSStoreV2("DESIGNTIME");

        ICSAppInstance connection = new ICSAppInstance();
        connection.setCode("DTCONN");
        connection.setName("Orders connection");
        // A resource and its record are stored by separate calls and removed by separate calls
        // below.
        store.create(connection, USER);
        store.create(info("DTCONN", "ICS_AppInstance"), USER);
        // After create, the UUID on the object matches the stored one.
        assertEquals(connection.getUUID(), store.read("DTCONN", (UUID) null, USER).getUUID());
        connection.setName("Renamed connection");
        store.update(connection, USER);
        assertEquals("Renamed connection", store.read("DTCONN", (UUID) null, USER).getName());
        assertEquals(USER, store.readResourceInfo(info("DTCONN", "ICS_AppInstance"), USER).getCreatedBy());
        store.delete("DTCONN", connection.getUUID(), USER);
        store.deleteResourceInfo(info("DTCONN", "ICS_AppInstance"), USER);
        assertNull(store.read("DTCONN", (UUID) null, USER));
        assertNull(store.readResourceInfo(info("DTCONN", "ICS_AppInstance"), USER));

        // A lookup goes to the running bus too, and its record is written with it.
        store.create(dvm("DtColors", "red"), USER);
        assertTrue(store.read("DtColors", USER).getContent().contains("red"));
        assertEquals(USER, store.readResourceInfo(info("DtColors", "ICS_DVM"), USER).getCreatedBy());
        // A second lookup with the same name is refused.
        assertThrows(ICSAbstractionException.class, () -> store.create(dvm("DtColors", "green"), USER));
        store.update(dvm("DtColors", "blue"), null, USER);
        assertTrue(store.read("DtColors", USER).getContent().contains("blue"));
        // Deleting a lookup also removes its record, unlike the connection above, which needed
        // deleteResourceInfo.
        store.delete("DtColors", USER);
        assertFalse(store.resourceExists("DtColors", "ICS_DVM", USER));
        assertNull(store.readResourceInfo(info("DtColors", "ICS_DVM"), USER));

        ICSProject integration = new ICSProject();
        integration.setCode("DTFLOW");
        integration.setVersion("01.00.0000");
        integration.setName("Orders flow");
        store.create(integration, USER);
        store.create(info("DTFLOW_01.00.0000", "ICS_ProjectV2"), USER);
        assertEquals("Orders flow", store.read("DTFLOW", "01.00.0000", USER).getName());
        integration.setName("Renamed flow");
        // Name changes are visible in the next read.
        store.update(integration, USER, false);
        assertEquals("Renamed flow", store.read("DTFLOW", "01.00.0000", USER).getName());
        assertEquals(1, store.searchProjectByCode("DTFLOW", USER).size());
        store.delete("DTFLOW", "01.00.0000", USER);
        store.deleteResourceInfo(info("DTFLOW_01.00.0000", "ICS_ProjectV2"), USER);
        assertNull(store.read("DTFLOW", "01.00.0000", USER));
        // Only checked to be non-null, as other tests' integrations may also be counted.
        assertNotNull(store.getIntegrationCount());
    }

    @Test
    void aLookupWhoseDeleteFailsStaysInTheMetadataStore(@TempDir File folder) throws Exception {
        ICSStoreV2 store = ICSStoreFactory.getICSStoreV2("DESIGNTIME");
        String mds = System.getProperty("ics.mds.dir");
        // Points the metadata store at a temp folder, where a lookup is kept as
        // apps/ICS/DVM/NAME.dvm.
        System.setProperty("ics.mds.dir", folder.getPath());
        try {
            store.create(dvm("DtKept", "red"), USER);
            // With the record gone the delete fails, and both the lookup and its file stay.
            store.deleteResourceInfo(info("DtKept", "ICS_DVM"), USER);
            assertThrows(ICSAbstractionException.class, () -> store.delete("DtKept", USER));
            assertTrue(store.resourceExists("DtKept", "ICS_DVM", USER));
            assertTrue(new File(folder, "apps/ICS/DVM/DtKept.dvm").exists());
            // With the record back the delete succeeds and removes the file.
            store.create(info("DtKept", "ICS_DVM"), USER);
            store.delete("DtKept", USER);
            assertFalse(new File(folder, "apps/ICS/DVM/DtKept.dvm").exists());
        } finally {
            // Restores the earlier value, or clears the property when none was set.
            if (mds == null) {
                System.clearProperty("ics.mds.dir");
            } else {
                System.setProperty("ics.mds.dir", mds);
            }
        }
    }

    @Test
    void anAdapterTypeIsReadByItsOwnId() throws Exception {
        ICSStoreV2 store = ICSStoreFactory.getICSStoreV2("DESIGNTIME");
        ICSAppType rest = new ICSAppType();
        rest.setName("DT REST");
        ICSAppType ftp = new ICSAppType();
        ftp.setName("DT FTP");
        store.create(rest, USER);
        store.create(ftp, USER);
        try {
            // The adapter types have names but no codes, and each is read back by the UUID that
            // create gave it.
            assertEquals("DT REST", store.read(rest.getUUID(), null, USER).getName());
            assertEquals("DT FTP", store.read(ftp.getUUID(), null, USER).getName());
        } finally {
            // Deleted by UUID and name in finally, so a failed read still cleans up.
            store.delete(rest.getUUID(), "DT REST", USER);
            store.delete(ftp.getUUID(), "DT FTP", USER);
        }
    }

    @Test
    void renamingARecordToATakenNameKeepsTheRecord() throws Exception {
        ICSStoreV2 store = ICSStoreFactory.getICSStoreV2("DESIGNTIME");
        store.create(info("DTOLD_01.00.0000", "ICS_ProjectV2"), USER);
        store.create(info("DTTAKEN_01.00.0000", "ICS_ProjectV2"), USER);
        try {
            // Renaming DTOLD's record to the existing DTTAKEN throws, and the record under DTOLD
            // is still there afterwards.
            assertThrows(ICSAbstractionException.class,
                    () -> store.updateResourceInfo(info("DTTAKEN_01.00.0000", "ICS_ProjectV2"), "DTOLD_01.00.0000", USER));
            assertEquals(USER, store.readResourceInfo(info("DTOLD_01.00.0000", "ICS_ProjectV2"), USER).getCreatedBy());
        } finally {
            store.deleteResourceInfo(info("DTOLD_01.00.0000", "ICS_ProjectV2"), USER);
            store.deleteResourceInfo(info("DTTAKEN_01.00.0000", "ICS_ProjectV2"), USER);
        }
    }

    @Test
    void agentAndScheduleRecordsCanBeRenamed() throws Exception {
        ICSStoreV2 store = ICSStoreFactory.getICSStoreV2("DESIGNTIME");
        // For each of the three types, updateResourceInfo takes the new record and the old name,
        // and the record then answers only to DTAGENT2.
        for (String type : new String[] { "ICS_AgentDefinition", "ICS_AgentInstance", "ICS_Schedule" }) {
            store.create(info("DTAGENT", type), USER);
            store.updateResourceInfo(info("DTAGENT2", type), "DTAGENT", USER);
            assertNull(store.readResourceInfo(info("DTAGENT", type), USER));
            assertEquals(USER, store.readResourceInfo(info("DTAGENT2", type), USER).getCreatedBy());
            store.deleteResourceInfo(info("DTAGENT2", type), USER);
            assertNull(store.readResourceInfo(info("DTAGENT2", type), USER));
        }
    }

    @Test
    void offlineBootstrapStoresAProjectAndItsServiceAccount() throws Exception {
        File configDir = new File(ICSOfflineOSB.OFFLINE_CONFIG_DIR);
        // Noted so that finally deletes the folder only when this test created it.
        boolean existed = configDir.exists();
        try {
            // With no arguments, main puts the bus in offline mode and stores project test with
            // service account TestSA.
            ICSOfflineOSB.main(new String[0]);
            assertTrue(ALSBConfigService.isOfflineMode());
            assertTrue(bus().exists(Refs.makeServiceAccountRef(Ref.makeProjectRef("test"), "TestSA")));
        } finally {
            // Cleared so later tests in the same JVM do not see offline mode.
            System.clearProperty("sb.offline.mode");
            if (!existed) {
                configDir.delete();
            }
        }
    }
}
