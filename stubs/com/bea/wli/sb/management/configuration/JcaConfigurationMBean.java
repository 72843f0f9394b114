// Stand-in for the service bus's Jca configuration MBean; the project only looks it up by type.
package com.bea.wli.sb.management.configuration;

public interface JcaConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.JcaConfigurationMBean";
}
