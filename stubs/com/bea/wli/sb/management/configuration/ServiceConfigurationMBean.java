// Stand-in for the service bus's service configuration MBean: reads the stored proxy and business
// service documents.
package com.bea.wli.sb.management.configuration;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.NotFoundException;

import org.apache.xmlbeans.XmlObject;

public interface ServiceConfigurationMBean {
    String TYPE = "com.bea.wli.sb.management.configuration.ServiceConfigurationMBean";

    XmlObject getBusinessDefinition(Ref ref) throws NotFoundException;

    XmlObject getProxyDefinition(Ref ref) throws NotFoundException;
}
