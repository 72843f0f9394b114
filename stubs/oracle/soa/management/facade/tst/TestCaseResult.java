// Stand-in for the process engine's test API: the outcome of one test case of a run.
package oracle.soa.management.facade.tst;

public class TestCaseResult {

    /** Passed: every assert held; failed: an assert did not; errored: the test could not be run. */
    public enum Status {
        PASSED("Passed"),
        FAILED("Failed"),
        ERRORED("Errored");

        private final String label;

        Status(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final String testName;
    private final Status status;

    public TestCaseResult(String testName, Status status) {
        this.testName = testName;
        this.status = status;
    }

    public String getTestName() {
        return testName;
    }

    public Status getStatus() {
        return status;
    }
}
