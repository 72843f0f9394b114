// Stand-in for the app server's diagnostics framework: a named dump that writes diagnostic data
// into a dump folder when an incident (or a caller) executes it.
package oracle.dfw.dump;

import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;

public interface DiagnosticDump {

    enum DumpRunMode {
        SYNCHRONOUS_ASYNCHRONOUS
    }

    String getOwner();

    String getName();

    EnumSet<DiagnosticsCategory> getDumpCategories();

    String getDumpDescription();

    DumpResult executeDump(DumpContext dumpContext) throws DumpExecutionException, DumpWriterException;

    DumpRunMode getRunMode();
}
