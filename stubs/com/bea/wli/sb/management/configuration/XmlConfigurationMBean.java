// Stand-in for the service bus's Xml configuration MBean; the project only looks it up by type.
package com.bea.wli.sb.management.configuration;

public interface XmlConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.XmlConfigurationMBean";
}
