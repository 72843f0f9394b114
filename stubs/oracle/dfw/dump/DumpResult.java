// Stand-in for the app server's diagnostics framework: the files (names inside the dump folder)
// that one dump execution wrote.
package oracle.dfw.dump;

import java.util.Arrays;
import java.util.List;

public class DumpResult {

    private final List<String> files;

    public DumpResult(DumpContext context, String[] files) {
        this.files = Arrays.asList(files);
    }

    public List<String> getFiles() {
        return files;
    }
}
