// Stand-in for the process engine's test API: one test case of a deployed composite, the file
// testsuites/<suite>/tests/<name>.xml of its archive.
package oracle.soa.management.facade.tst;

public class TestCase {

    private final String name;
    private final String suiteName;
    private final String path;

    public TestCase(String name, String suiteName, String path) {
        this.name = name;
        this.suiteName = suiteName;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getSuiteName() {
        return suiteName;
    }

    /** The path of the test file inside the composite's archive. */
    public String getPath() {
        return path;
    }
}
