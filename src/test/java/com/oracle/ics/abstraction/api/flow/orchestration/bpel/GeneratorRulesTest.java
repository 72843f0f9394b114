/*
 * Three independent checks of code the BPEL generator relies on. A process is built through
 * ICSBpelCreationUtils and written to a file, and the text is matched for the join-failure
 * attribute, the assign's extension attribute and its copy. Schema versions are read from a flow's
 * resource map by relative location. The in-memory compiler either returns class bytes or throws
 * with the failing class name.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSXsd;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact.ICSBpelArtifactGenerationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator.ICSBpelCreationUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TAssign;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TBoolean;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TProcess;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.util.InMemoryCompiler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Rules the activities rest on: the process file written through MOXy, the schema version that
 * shapes a schedule, and the in-memory compiler of XPath executors.
 */
public class GeneratorRulesTest {

    @Test
    public void processFileCarriesUnwrappedActivitiesAndExtensionAttributes() throws Exception {
        TProcess process = ICSBpelCreationUtils.getProcessUtils().createProcess("P");
        process.setSuppressJoinFailure(TBoolean.YES);
        TSequence main = ICSBpelCreationUtils.getBasicActivitiesUtils().createTSequence("main", null);
        TAssign assign = ICSBpelCreationUtils.getBasicActivitiesUtils().createAssign("SetTotal", "$a + 1", "total", null, null);
        // The prefix is part of the QName's local part, which is why the output is matched for the
        // literal name bpelx:skipCondition.
        assign.getOtherAttributes().put(new javax.xml.namespace.QName("bpelx:skipCondition"), "false()");
        main.getActivity().add(assign);
        process.setSequence(main);
        Path file = Files.createTempFile("process", ".bpel");
        ICSBpelCreationUtils.getProcessUtils().createBpelFile(process, file.toString());
        String bpel = new String(Files.readAllBytes(file), "UTF-8");
        assertTrue(bpel.contains("suppressJoinFailure=\"yes\""), bpel);
        // (?s) lets the dot cross newlines, and the captured prefix is whatever the writer chose
        // for the BPEL namespace: the backreference requires that same prefix on copy, from and
        // to.
        assertTrue(bpel.matches("(?s).*<(\\w+):assign name=\"SetTotal\" bpelx:skipCondition=\"false\\(\\)\">\\s*<\\1:copy>\\s*"
                                + "<\\1:from expression=\"\\$a \\+ 1\"/>\\s*<\\1:to variable=\"total\"/>.*"), bpel);
    }

    @Test
    public void scheduleSchemaVersionIsTheLeadingNumberOfItsVersion() throws Exception {
        Map<String, ICSResource> resources = new HashMap<String, ICSResource>();
        // One schema declares version="2.0" and the other declares none.
        for (String[] xsd : new String[][] { { "v2", " version=\"2.0\"" }, { "none", "" } }) {
            ICSXsd resource = new ICSXsd();
            resource.setPath("resources/s/" + xsd[0] + ".xsd");
            resource.setContent("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" + xsd[1] + "/>");
            resources.put(resource.getPath(), resource);
        }
        ICSFlowDef flow = new ICSFlowDef();
        flow.setResourceMap(resources);
        // A location with a leading "../" finds the resource stored under "resources/s/...". "2.0"
        // yields 2, while a schema without a version and a location not in the map both yield 1.
        assertEquals(2, ICSBpelArtifactGenerationUtils.getXSDResourceUtils().getXSDVersion(flow, "../resources/s/v2.xsd"));
        assertEquals(1, ICSBpelArtifactGenerationUtils.getXSDResourceUtils().getXSDVersion(flow, "../resources/s/none.xsd"));
        assertEquals(1, ICSBpelArtifactGenerationUtils.getXSDResourceUtils().getXSDVersion(flow, "../resources/s/missing.xsd"));
    }

    @Test
    public void compilerReturnsTheClassOrTheDiagnostics() throws Exception {
        // The option list is passed to the compiler, here "-g" for debug information.
        byte[] bytes = InMemoryCompiler.getByteCode("a.b.Exec", "package a.b; public class Exec { public int run() { return 42; } }", List.of("-g"));
        // Every class file starts with the magic 0xCAFEBABE, read as one big-endian int; the
        // literal is the same negative int.
        assertEquals(0xCAFEBABE, java.nio.ByteBuffer.wrap(bytes).getInt());
        ICSAbstractionException e = assertThrows(ICSAbstractionException.class,
            () -> InMemoryCompiler.getByteCode("a.b.Bad", "package a.b; public class Bad { int x = ; }", List.of()));
        assertTrue(e.getMessage().contains("a.b.Bad"), e.getMessage());
    }
}
