// Stand-in for the process engine's test API: which test suites to list; with no name added, all.
package oracle.soa.management.util;

import java.util.ArrayList;
import java.util.List;

public class TestSuiteFilter {

    private final List<String> suiteNames = new ArrayList<>();

    public void addSuiteName(String suiteName) {
        suiteNames.add(suiteName);
    }

    public List<String> getSuiteNames() {
        return suiteNames;
    }
}
