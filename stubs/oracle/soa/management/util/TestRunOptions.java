// Stand-in for the process engine's test API: options of a test run (its name and timeout in
// seconds).
package oracle.soa.management.util;

public class TestRunOptions {

    private int timeout;
    private String testRunName;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTestRunName(String testRunName) {
        this.testRunName = testRunName;
    }
}
