// Stand-in for the service bus's service-account configuration MBean; the project only looks it up.
package com.bea.wli.sb.management.configuration;

public interface ServiceAccountConfigurationMBean {
}
