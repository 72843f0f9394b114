// Stand-in for the service bus's Schema configuration MBean; the project only looks it up by type.
package com.bea.wli.sb.management.configuration;

public interface SchemaConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.SchemaConfigurationMBean";
}
