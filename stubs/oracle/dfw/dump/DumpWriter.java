// Stand-in for the app server's diagnostics framework: writes a dump's text into one new file of
// the dump folder.
package oracle.dfw.dump;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class DumpWriter {

    private final DumpContext context;
    private File file;

    public DumpWriter(DumpContext context) {
        this.context = context;
    }

    public void dump(String text) throws DumpWriterException {
        try {
            if (file == null) {
                file = context.generateUniqueFile("txt");
            }
            Files.write(file.toPath(), (text + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new DumpWriterException("Cannot write dump " + context.getDumpName(), e);
        }
    }

    public DumpResult getDumpResult() {
        return new DumpResult(context, file == null ? new String[0] : new String[] { file.getName() });
    }
}
