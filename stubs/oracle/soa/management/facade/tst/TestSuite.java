// Stand-in for the process engine's test API: one test suite of a deployed composite, the folder
// testsuites/<name>/ of its archive.
package oracle.soa.management.facade.tst;

import java.util.List;

public class TestSuite {

    private final String name;
    private final List<TestCase> testCases;

    public TestSuite(String name, List<TestCase> testCases) {
        this.name = name;
        this.testCases = testCases;
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }
}
