// Stand-in for the process engine's test API: the outcomes of the test cases of one suite in a run.
package oracle.soa.management.facade.tst;

import java.util.List;

public class TestSuiteResult {

    private final String suiteName;
    private final List<TestCaseResult> testResults;

    public TestSuiteResult(String suiteName, List<TestCaseResult> testResults) {
        this.suiteName = suiteName;
        this.testResults = testResults;
    }

    public List<TestCaseResult> getTestResults() {
        return testResults;
    }
}
