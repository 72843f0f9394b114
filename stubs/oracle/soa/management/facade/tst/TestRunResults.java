// Stand-in for the process engine's test API: the results of one test run, by suite.
package oracle.soa.management.facade.tst;

import java.util.List;

public class TestRunResults {

    private final List<TestSuiteResult> testSuiteResults;

    public TestRunResults(List<TestSuiteResult> testSuiteResults) {
        this.testSuiteResults = testSuiteResults;
    }

    public List<TestSuiteResult> getTestSuiteResults() {
        return testSuiteResults;
    }
}
