// Stand-in for the service bus's Xslt configuration MBean; the project only looks it up by type.
package com.bea.wli.sb.management.configuration;

public interface XsltConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.XsltConfigurationMBean";
}
