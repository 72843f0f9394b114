// Stand-in for the service bus's Wsdl configuration MBean; the project only looks it up by type.
package com.bea.wli.sb.management.configuration;

public interface WsdlConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.WsdlConfigurationMBean";
}
