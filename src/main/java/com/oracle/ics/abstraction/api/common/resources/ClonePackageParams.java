/*
 * Holds the inputs for cloning a package: the source package name, the new name and version, and
 * the names of the projects to import. It is a plain holder with no checks, and every field stays
 * null until it is set.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.List;

public class ClonePackageParams {

    private String packageName;
    private String newPackageName;
    private String newVersion;
    private List<String> projectListToImport;

    public ClonePackageParams()
    {
        
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setNewPackageName(String newPackageName) {
        this.newPackageName = newPackageName;
    }

    public String getNewPackageName() {
        return newPackageName;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }


    public void setProjectListToImport(List<String> projectListToImport) {
        this.projectListToImport = projectListToImport;
    }

    public List<String> getProjectListToImport() {
        return projectListToImport;
    }
}
