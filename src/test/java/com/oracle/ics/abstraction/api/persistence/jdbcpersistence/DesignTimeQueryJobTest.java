/*
 * Runs three database-backed checks on design-time data. The first covers counts and dependency
 * queries for integrations that share a connection. The second covers the dependency rows written
 * for an integration whose adapter names a B2B document on the translator connection. The third
 * covers trace flags for one integration and for the whole system. Counts are taken before any
 * resources are created and compared as differences, since other rows may already be stored. Each
 * test deletes the integrations it creates through the shared store field, and the global flag is
 * flipped and then flipped back.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManager;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;

import java.util.List;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.Test;

/** Dependency queries, counts and trace flags, each from its factory, against the database. */
public class DesignTimeQueryJobTest {

    /**
     * Under JUnit's default lifecycle each test method runs on a new instance, so each test
     * obtains this field afresh.
     */
    private final ICSPersistenceManager store = StoreJobData.store();

    @Test
    public void dependencyQueriesAndCounts() throws Exception {
        ICSDesignTimeResourceManager manager = ICSDesignTimeResourceManagerFactory.getDesignTimeResourceManager();
        String code = StoreJobData.code("I8D");
        String conn = code + "C";
        // Baseline counts. Only their growth is asserted, since the store may already hold other
        // integrations and packages.
        int integrations = store.getIntegrationCount().getTotalIntegCount();
        int projects = store.getResourceCount("ICS_ProjectV2");
        int packages = packages();
        store.create(StoreJobData.project(code, conn), "alice");
        ICSProject packaged = StoreJobData.project(code + "B", conn);
        // Only the second project gets a package name, so integrations and projects each rise by 2
        // while packages rise by 1.
        packaged.setPackageName(code.toLowerCase());
        store.create(packaged, "alice");
        assertEquals(integrations + 2, store.getIntegrationCount().getTotalIntegCount());
        assertEquals(projects + 2, store.getResourceCount("ICS_ProjectV2").intValue());
        assertEquals(packages + 1, packages());

        ICSQueryInput byConnection = new ICSQueryInput();
        byConnection.setSearchCode(conn);
        // With the ICS_AppInstance type, the search code names a connection, and the query returns
        // the integrations that depend on it.
        byConnection.setTypes(ICSQueryInput.Types.ICS_AppInstance);
        List<ICSResource> users = manager.getIntegrationsByResource(byConnection);
        assertEquals(2, users.size());
        assertEquals(2, manager.getIntegrationsCountByResource(byConnection));
        assertTrue(users.get(0).getCode().startsWith(code));
        // Both projects depend on conn, but NAME LIKE "%"+code matches only the first id. The
        // second id ends in code+"B", so it does not end in code.
        assertEquals(List.of("ICS_PROJECTV2" + VERSION + code), StoreJobData.rows(
                "SELECT NAME FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID = ? AND NAME LIKE ?", "ICS_APPINSTANCE" + VERSION + conn, "%" + code));
        // The schema version reported must equal the GUID in the first row of the VERSION table.
        assertEquals(StoreJobData.rows("SELECT GUID FROM VERSION").get(0), manager.getDBSchemaVersion());

        store.delete(code, VERSION, "alice");
        store.delete(code + "B", VERSION, "alice");
        // After both deletes no integration depends on conn, so deleting removes the dependency
        // rows as well.
        assertEquals(0, manager.getIntegrationsCountByResource(byConnection));
    }

    @Test
    public void translatorConnectionKeepsItsReference() throws Exception {
        String code = StoreJobData.code("I8D");
        ICSProject project = StoreJobData.project(code, "PRESEEDED_B2B_TRANSLATOR_CONN_1851");
        // The replace assumes that the generated content contains "</type></adapter>". It inserts
        // a b2bdocument property just before the closing adapter tag, and the project type is set
        // to the same XML.
        String xml = project.getContent().replace("</type></adapter>",
                "</type><property name=\"b2bdocument\" value=\"" + code + "DOC\"/></adapter>");
        project.setContent(xml);
        project.setIcsProjectType(xml);
        // The B2B feature is on only around create and is set to false in finally, not to any
        // earlier value.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.b2b-customization", "true");
        try {
            store.create(project, "alice");
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.feature.b2b-customization", "false");
        }
        // Ordered by RESOURCE_TYPE, the connection reference comes before the B2B document
        // reference. Each row comes back as its columns joined by "|".
        assertEquals(List.of("ICS_APPINSTANCE" + VERSION + "PRESEEDED_B2B_TRANSLATOR_CONN_1851|ICS_AppInstance_Reference",
                "ICS_B2BDOCUMENT" + VERSION + code + "DOC|ICS_B2BDocument_Reference"), StoreJobData.rows(
                "SELECT ICS_RESOURCE_ID, RESOURCE_TYPE FROM ICS_ARTIFACTS WHERE NAME = ? ORDER BY RESOURCE_TYPE", "ICS_PROJECTV2" + VERSION + code));
        store.delete(code, VERSION, "alice");
    }

    /** The count of packages; the store gives none when there are no packages. */
    private int packages() throws Exception {
        return store.getPackageCount() == null ? 0 : store.getPackageCount().getTotalPackageCount();
    }

    @Test
    public void globalAndIntegrationTraceFlags() throws Exception {
        ICSTracingParamManager trace = ICSTracingParamFactory.getICSTracingParamManager();
        String code = StoreJobData.code("I8T");
        ICSProject project = (ICSProject) store.create(StoreJobData.project(code, "I8CONN"), "alice");
        ICSTracingParamTypes flags = new ICSTracingParamTypes();
        flags.setCode(project.getCode());
        flags.setVersion(VERSION);
        flags.setTypes(ICSTracingParamTypes.Types.ICS_ProjectV2);
        // Payload and activity-stream tracing are both switched on for this one integration.
        flags.setTracePayloadEnable(true);
        flags.setTraceActivitystreamEnabled(true);
        trace.updateIntegrationTraceFlag(flags, "alice");
        // readGlobalTraceFlag is given the integration code and its type, so it also reads the
        // flags of a single integration.
        ICSTracingParamTypes read = trace.readGlobalTraceFlag(code, "ICS_ProjectV2", "alice");
        // The flags are read back joined as activity stream, then payload.
        assertEquals("true|true", read.isTraceActivitystreamEnabled() + "|" + read.isTracePayloadEnable());
        store.delete(code, VERSION, "alice");

        String global = ICSTracingParamTypes.Code.GlobalTraceEnable.toString();
        ICSTracingParamTypes before = trace.readGlobalTraceFlag(global, "ICS_GLOBAL_TRACE_FLAG", "alice");
        ICSTracingParamTypes globalFlags = new ICSTracingParamTypes();
        globalFlags.setCode(global);
        globalFlags.setName(global);
        globalFlags.setTypes(ICSTracingParamTypes.Types.ICS_GLOBAL_TRACE_FLAG);
        // The new value is the opposite of the current one, or true when no flag is stored, so the
        // assertion that follows shows that a change was written.
        globalFlags.setTraceActivitystreamEnabled(before == null || !before.isTraceActivitystreamEnabled());
        trace.updateGlobalTraceFlag(globalFlags, "alice");
        assertEquals(globalFlags.isTraceActivitystreamEnabled(),
                trace.readGlobalTraceFlag(global, "ICS_GLOBAL_TRACE_FLAG", "alice").isTraceActivitystreamEnabled());
        // Flips the flag back. When no flag was stored before, this leaves false stored rather
        // than no flag.
        globalFlags.setTraceActivitystreamEnabled(!globalFlags.isTraceActivitystreamEnabled());
        trace.updateGlobalTraceFlag(globalFlags, "alice");
    }
}
