// Stand-in for the service bus's Pipeline configuration MBean; the project only looks it up by type.
package com.bea.wli.sb.management.configuration;

public interface PipelineConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.PipelineConfigurationMBean";
}
