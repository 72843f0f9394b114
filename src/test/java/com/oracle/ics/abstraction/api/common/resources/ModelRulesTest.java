/*
 * Checks rules the project model rests on: how ICSFlowDef reads applications and processors from a
 * flow, and when a project's model version counts as compatible. It also fixes the entry layout of
 * a package archive and how the integration style follows from MEP and model type. The helper
 * project wraps a flow fragment and a cversion in a minimal template icsproject document with code
 * P and version 01.00.0000.
 */
package com.oracle.ics.abstraction.api.common.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import oracle.ics.common.icsproject.IntegrationStyleEnum;

import org.junit.jupiter.api.Test;

/**
 * The rules the project model rests on.
 */
public class ModelRulesTest {

    /**
     * Only the content is set; a test that needs the resource's code and version sets them itself,
     * as the archive test does.
     */
    private static ICSProject project(String flow, String cversion) {
        ICSProject project = new ICSProject();
        project.setContent("<icsproject modelType=\"template\"><projectCode>P</projectCode><projectVersion>01.00.0000</projectVersion>"
                           + "<cversion>" + cversion + "</cversion><icsflow>" + flow
                           + "</icsflow></icsproject>");
        return project;
    }

    @Test
    public void applicationsAreKeyedByRoleAndProcessorsFiltered() throws Exception {
        // One application: name, role, mep and adapter code fill the four %s in that order.
        String app = "<application name=\"%s\" role=\"%s\" mep=\"%s\"><adapter><code>%s</code><type>rest</type></adapter></application>";
        String flow = String.format(app, "S", "source", "fire-and-forget", "A")
            + String.format(app, "T1", "target", "push-sync", "B") + String.format(app, "T2", "target", "push-sync", "C")
            + "<processor name=\"retry\"><type>autoResubmission</type></processor>"
            + "<processor name=\"router\"><type>contentBasedRouter</type></processor>";
        ICSFlowDef def = new ICSFlowDef(project(flow, "1"), new HashMap<String, ICSResource>(), "P");
        // A fire-and-forget source of a map-style flow is recorded as push-async.
        assertEquals("push-async", def.getICSAppType().get("source").getMep());
        // The second application with the same role gets the count of those before it.
        assertEquals("B", def.getICSAppType().get("target").getIcsAdapterType().getCode());
        assertEquals("C", def.getICSAppType().get("target1").getIcsAdapterType().getCode());
        // autoResubmission processors are dropped; a content-based router turns routing on.
        assertEquals(1, def.getIcsProcessor().size());
        assertTrue(def.isRoutingEnabled());
        // A content-based router alone turns routing on but leaves sync routing off.
        assertFalse(def.isSyncRouting());
    }

    @Test
    public void anApplicationThatCannotBeReadFailsTheFlow() {
        // The source's inbound endpoint names no binding; the target read after it is not dropped unnoticed.
        String flow = "<application name=\"S\" role=\"source\" mep=\"push-sync\"><adapter><code>A</code><type>rest</type></adapter>"
            + "<inbound name=\"inbound_1\" operation=\"get\"/></application>"
            + "<application name=\"T\" role=\"target\" mep=\"push-sync\"><adapter><code>B</code><type>rest</type></adapter></application>";
        assertThrows(ICSAbstractionException.class, () -> new ICSFlowDef(project(flow, "1"), new HashMap<String, ICSResource>(), "P"));
    }

    @Test
    public void aNewerProjectModelVersionIsNotCompatible() {
        // cversion 1 is compatible, while a higher number and a non-numeric value are both
        // reported as incompatible rather than throwing.
        assertTrue(ICSUtils.isICSProjectCompatibleV2(project("", "1")));
        assertFalse(ICSUtils.isICSProjectCompatibleV2(project("", "2")));
        assertFalse(ICSUtils.isICSProjectCompatibleV2(project("", "one")));
    }

    @Test
    public void packageArchiveHasTheLayoutTheImporterReads() throws Exception {
        ICSProject project = project("", "1");
        project.setCode("ORDERS");
        project.setVersion("01.00.0000");
        ICSXsd xsd = new ICSXsd();
        xsd.setContent("<schema/>");
        // The xsd keeps a path under the project folder, while the DVM is placed by name in a
        // separate dvms folder with a .dvm suffix.
        xsd.setPath("resources/application_1/order.xsd");
        project.addResource(xsd);
        ICSDvm dvm = new ICSDvm();
        dvm.setName("Codes");
        dvm.setContent("<dvm/>");
        ICSPackage pkg = new ICSPackage();
        pkg.addIcsProject(project);
        pkg.addIcsProject(dvm);
        List<String> entries = new ArrayList<String>();
        // Collects the entry names in written order; the expected string fixes both the names and
        // their order.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(pkg.getPackage()))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        // The project attributes file comes first, then PROJECT-INF/project.xml, then the
        // project's resources, and the DVM last.
        assertEquals("[icspackage/project/ORDERS_01.00.0000/ics_project_attributes.properties, "
                     + "icspackage/project/ORDERS_01.00.0000/PROJECT-INF/project.xml, "
                     + "icspackage/project/ORDERS_01.00.0000/resources/application_1/order.xsd, icspackage/dvms/Codes.dvm]",
                     entries.toString());
        // The count matches the three resources added (project, xsd and DVM), not the four archive
        // entries.
        assertEquals(3, pkg.getTotalResourcesExportedCount());
    }

    @Test
    public void styleFollowsModelAndMep() {
        // The MEP may be a code such as MEP07 or a name such as ORCHESTRATION, and the model type
        // is passed in either case.
        assertEquals(IntegrationStyleEnum.SCHEDULED_ORCHESTRATION, IntegrationStyleEnum.fromMepAndModelType("MEP07", "FREEFORM"));
        assertEquals(IntegrationStyleEnum.ORCHESTRATION, IntegrationStyleEnum.fromMepAndModelType("ORCHESTRATION", "freeform"));
        assertEquals(IntegrationStyleEnum.PUBLISH, IntegrationStyleEnum.fromMepAndModelType("MEP03", "TEMPLATE"));
        // A null MEP gives null instead of an exception.
        assertNull(IntegrationStyleEnum.fromMepAndModelType(null, "TEMPLATE"));
    }
}
