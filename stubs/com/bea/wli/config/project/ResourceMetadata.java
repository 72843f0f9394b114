// Stand-in for the service bus's resource metadata; the project only passes it along and keeps it.
package com.bea.wli.config.project;

public class ResourceMetadata {
}
