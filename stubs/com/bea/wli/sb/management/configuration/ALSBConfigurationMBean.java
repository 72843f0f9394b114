// Stand-in for the service bus's configuration MBean: lists projects, exports resources as a jar and
// imports an uploaded jar, in one session.
package com.bea.wli.sb.management.configuration;

import com.bea.wli.config.Ref;
import com.bea.wli.config.importexport.ImportResult;
import com.bea.wli.sb.management.importexport.ALSBImportPlan;
import com.bea.wli.sb.management.importexport.ALSBJarInfo;

import java.util.Collection;
import java.util.Set;

public interface ALSBConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.ALSBConfigurationMBean";

    Set<Ref> getProjects();

    byte[] exportReferences(Collection<Ref> refs, boolean includeDependencies, String passphrase) throws Exception;

    void uploadJarFile(byte[] jar) throws Exception;

    ALSBJarInfo getImportJarInfo() throws Exception;

    ImportResult importUploaded(ALSBImportPlan plan) throws Exception;
}
