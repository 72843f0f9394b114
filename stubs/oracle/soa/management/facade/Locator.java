// Stand-in for the process engine's management API: finds the composites deployed through the
// composite deployer (see ClientCompositeDeployer), lists the test suites and test cases their
// archives hold (testsuites/fileList.xml names the suites, testsuites/<suite>/tests/fileList.xml
// the test files of a suite, each by the key of an entry), runs test cases (see TestReplay) and
// keeps the runs in memory, each under a new flow id, to be listed again.
package oracle.soa.management.facade;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import oracle.soa.management.facade.tst.TestCase;
import oracle.soa.management.facade.tst.TestCaseResult;
import oracle.soa.management.facade.tst.TestRunResults;
import oracle.soa.management.facade.tst.TestSuite;
import oracle.soa.management.facade.tst.TestSuiteResult;
import oracle.soa.management.util.TestRunFilter;
import oracle.soa.management.util.TestRunOptions;
import oracle.soa.management.util.TestSuiteFilter;
import oracle.soa.tracking.api.integration.ClientCompositeDeployer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Locator {

    private record Run(String compositeDN, long flowId, TestRunResults results) {
    }

    private static final List<Run> RUNS = new CopyOnWriteArrayList<>();
    private static final AtomicLong FLOW_IDS = new AtomicLong(System.currentTimeMillis());

    Locator() {
    }

    /** Nothing to release: the runs are kept in memory. */
    public void close() {
    }

    /** The deployed composite of this DN, or null when none is deployed. */
    public Composite lookupComposite(String compositeDN) {
        return ClientCompositeDeployer.getDeployedArchive(compositeDN) == null ? null : new Composite(compositeDN);
    }

    public List<TestSuite> getTestSuites(String compositeDN, TestSuiteFilter filter) throws Exception {
        List<TestSuite> suites = new ArrayList<>();
        try (ZipFile archive = new ZipFile(archive(compositeDN))) {
            for (String suite : fileList(archive, "testsuites/")) {
                if (filter == null || filter.getSuiteNames().isEmpty() || filter.getSuiteNames().contains(suite)) {
                    String folder = "testsuites/" + suite + "/tests/";
                    List<TestCase> testCases = new ArrayList<>();
                    for (String file : fileList(archive, folder)) {
                        testCases.add(new TestCase(file.endsWith(".xml") ? file.substring(0, file.length() - 4) : file, suite, folder + file));
                    }
                    suites.add(new TestSuite(suite, testCases));
                }
            }
        }
        return suites;
    }

    public TestRunResults executeTestCases(String compositeDN, TestRunOptions options, List<TestCase> testCases) throws Exception {
        Map<String, List<TestCaseResult>> bySuite = new LinkedHashMap<>();
        try (ZipFile archive = new ZipFile(archive(compositeDN))) {
            for (TestCase testCase : testCases) {
                bySuite.computeIfAbsent(testCase.getSuiteName(), s -> new ArrayList<>()).add(TestReplay.run(archive, testCase));
            }
        }
        List<TestSuiteResult> suiteResults = new ArrayList<>();
        bySuite.forEach((suite, results) -> suiteResults.add(new TestSuiteResult(suite, results)));
        TestRunResults results = new TestRunResults(suiteResults);
        RUNS.add(new Run(compositeDN, FLOW_IDS.incrementAndGet(), results));
        return results;
    }

    public List<TestRunResults> getTestRuns(TestRunFilter filter, TestRunOptions options) {
        List<TestRunResults> runs = new ArrayList<>();
        for (Run run : RUNS) {
            if ((filter.getFlowId() == null || filter.getFlowId() == run.flowId())
                && (filter.getCompositeDN() == null || filter.getCompositeDN().equals(run.compositeDN()))) {
                runs.add(run.results());
            }
        }
        return runs;
    }

    private static File archive(String compositeDN) throws FileNotFoundException {
        File archive = ClientCompositeDeployer.getDeployedArchive(compositeDN);
        if (archive == null) {
            throw new FileNotFoundException("Composite " + compositeDN + " is not deployed");
        }
        return archive;
    }

    /** The keys of the entries of <folder>fileList.xml; none when the archive has no such list. */
    private static List<String> fileList(ZipFile archive, String folder) throws Exception {
        List<String> keys = new ArrayList<>();
        ZipEntry list = archive.getEntry(folder + "fileList.xml");
        if (list != null) {
            try (InputStream in = archive.getInputStream(list)) {
                NodeList entries = TestReplay.parse(in).getElementsByTagNameNS("*", "entry");
                for (int i = 0; i < entries.getLength(); i++) {
                    Element entry = (Element) entries.item(i);
                    NodeList keyElements = entry.getElementsByTagNameNS("*", "key");
                    String key = entry.hasAttribute("key") || keyElements.getLength() == 0 ? entry.getAttribute("key")
                        : keyElements.item(0).getTextContent().trim();
                    if (!key.isEmpty()) {
                        keys.add(key);
                    }
                }
            }
        }
        return keys;
    }
}
