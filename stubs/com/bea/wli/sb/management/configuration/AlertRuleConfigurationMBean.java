// Stand-in for the service bus's AlertRule configuration MBean; the project only looks it up by type.
package com.bea.wli.sb.management.configuration;

public interface AlertRuleConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.AlertRuleConfigurationMBean";
}
