package com.oracle.ics.abstraction.api.operation.recreatepod;

/**
 * One line of the recreate-POD import report: either a plain message, or the resource
 * (name, version, type) that failed and why.
 */
public class ImportReport {

    private String name;
    private String version;
    private String message;
    private String resourceType;

    public ImportReport(String message) {
        this.message = message;
    }

    public ImportReport(String name, String version, String message, String resourceType) {
        this.name = name;
        this.version = version;
        this.message = message;
        this.resourceType = resourceType;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    public String getResourceType() {
        return resourceType;
    }
}
