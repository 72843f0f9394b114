// Stand-in for the process engine's diagnostic dump soa.composite (application soa-infra): writes
// what the engine holds of a composite, the archive deployed for <partition>/<compositeName>!<revision>
// ("*": any partition), as sca_<name>_rev<revision>.jar, one per partition holding it.
package oracle.soa.tracking.api.integration;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import oracle.dfw.common.ArgumentType;
import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.ComponentDiagnosticDump;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;

class CompositeDump extends ComponentDiagnosticDump {

    CompositeDump() {
        defineArgument("partition", ArgumentType.STRING, true, "Partition, * for any");
        defineArgument("compositeName", ArgumentType.STRING, true, "Composite name");
        defineArgument("revision", ArgumentType.STRING, true, "Composite revision");
    }

    public String getOwner() {
        return "soa";
    }

    public String getName() {
        return "composite";
    }

    public EnumSet<DiagnosticsCategory> getDumpCategories() {
        return EnumSet.of(DiagnosticsCategory.OTHER);
    }

    public String getDumpDescription() {
        return "The deployed archive of a composite";
    }

    public DumpResult executeDump(DumpContext context) throws DumpExecutionException {
        String partition = context.getArguments().getString("partition");
        String name = context.getArguments().getString("compositeName");
        String revision = context.getArguments().getString("revision");
        String[] partitions = "*".equals(partition) ? ClientCompositeDeployer.compositesFolder().list() : new String[] { partition };
        List<String> files = new ArrayList<>();
        try {
            for (String p : partitions == null ? new String[0] : partitions) {
                File archive = ClientCompositeDeployer.getDeployedArchive(p + "/" + name + "!" + revision);
                if (archive != null) {
                    File file = context.generateUniqueFile("sca_" + name + "_rev" + revision + ".jar");
                    Files.copy(archive.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    files.add(file.getName());
                }
            }
        } catch (IOException e) {
            throw new DumpExecutionException("Cannot write composite " + name + "!" + revision + ": " + e);
        }
        if (files.isEmpty()) {
            throw new DumpExecutionException("Composite " + partition + "/" + name + "!" + revision + " is not deployed");
        }
        return new DumpResult(context, files.toArray(new String[0]));
    }
}
