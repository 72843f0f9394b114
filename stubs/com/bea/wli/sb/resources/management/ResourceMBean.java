// Stand-in for the service bus's local MBean lookup: hands out the service, configuration,
// proxy-server and session-management MBeans of a session (null: the activated state), each working
// on the config service's store.
package com.bea.wli.sb.resources.management;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.UpdateException;
import com.bea.wli.config.component.ValidationException;
import com.bea.wli.config.impl.ConfigServiceImpl;
import com.bea.wli.config.importexport.ImportResult;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.management.configuration.ALSBConfigurationMBean;
import com.bea.wli.sb.management.configuration.ProxyServerConfigurationMBean;
import com.bea.wli.sb.management.configuration.ServiceConfigurationMBean;
import com.bea.wli.sb.management.configuration.SessionManagementMBean;
import com.bea.wli.sb.management.importexport.ALSBImportPlan;
import com.bea.wli.sb.management.importexport.ALSBJarInfo;
import com.bea.wli.sb.resources.proxyserver.ProxyServerConfig;
import com.bea.wli.sb.util.Refs;

import java.util.Collection;
import java.util.Set;

import org.apache.xmlbeans.XmlObject;

public final class ResourceMBean {
    private ResourceMBean() {
    }

    /** The MBean of the given type for the session; name is the MBean's name, not needed locally. */
    public static Object getResourceMBean(String name, String type, String sessionName) throws Exception {
        ConfigMBean config = ALSBConfigService.get().getConfigService().getConfigContext(sessionName).getConfigMBean();
        switch (type) {
            case ServiceConfigurationMBean.TYPE:
                return new ServiceConfiguration(config);
            case ALSBConfigurationMBean.TYPE:
                return new ALSBConfiguration(config);
            case ProxyServerConfigurationMBean.TYPE:
                return new ProxyServerConfiguration(config);
            case SessionManagementMBean.TYPE:
                return ((ConfigServiceImpl) ALSBConfigService.get().getConfigService()).getSessionManager();
            default:
                throw new NotFoundException("No MBean of type " + type);
        }
    }

    private static final class ServiceConfiguration implements ServiceConfigurationMBean {
        private final ConfigMBean config;

        ServiceConfiguration(ConfigMBean config) {
            this.config = config;
        }

        @Override
        public XmlObject getBusinessDefinition(Ref ref) throws NotFoundException {
            return (XmlObject) config.getResourceData(ref);
        }

        @Override
        public XmlObject getProxyDefinition(Ref ref) throws NotFoundException {
            return (XmlObject) config.getResourceData(ref);
        }
    }

    private static final class ALSBConfiguration implements ALSBConfigurationMBean {
        private final ConfigMBean config;

        ALSBConfiguration(ConfigMBean config) {
            this.config = config;
        }

        @Override
        public Set<Ref> getProjects() {
            return config.getProjects();
        }

        @Override
        public byte[] exportReferences(Collection<Ref> refs, boolean includeDependencies, String passphrase)
                throws Exception {
            // The includeDependencies flag is ignored in this stub, so the jar holds only what
            // exportProjects gives for the refs and passphrase; the service bus's configuration
            // MBean also exports the resources the refs depend on when the flag is true.
            return config.exportProjects(refs, passphrase);
        }

        @Override
        public void uploadJarFile(byte[] jar) throws Exception {
            config.uploadJarFile(jar);
        }

        @Override
        public ALSBJarInfo getImportJarInfo() throws Exception {
            return new ALSBJarInfo(config.getUploadedJarInfo().getRefs());
        }

        @Override
        public ImportResult importUploaded(ALSBImportPlan plan) throws Exception {
            return config.importUploaded(plan);
        }
    }

    /** Proxy servers are stored as resources of type ProxyServer in Refs.SYSTEM_PROXY_SERVER_FOLDER. */
    private static final class ProxyServerConfiguration implements ProxyServerConfigurationMBean {
        private final ConfigMBean config;

        ProxyServerConfiguration(ConfigMBean config) {
            this.config = config;
        }

        @Override
        public boolean proxyServerExists(Ref ref) {
            return config.exists(ref);
        }

        @Override
        public ProxyServerConfig makeNewProxyServerHandle(String name, String description) {
            return new ProxyServerConfig(Ref.makeResourceRef("ProxyServer", Refs.SYSTEM_PROXY_SERVER_FOLDER, name),
                    description);
        }

        @Override
        public void saveProxyServer(ProxyServerConfig proxyServer)
                throws CreateException, UpdateException, NotFoundException, ValidationException {
            Ref folder = Refs.SYSTEM_PROXY_SERVER_FOLDER;
            if (!config.exists(folder.getParentRef())) {
                config.createProject(folder.getProjectName(), null);
            }
            if (!config.exists(folder)) {
                config.createFolder(folder.getParentRef(), folder.getLocalName(), null);
            }
            if (config.exists(proxyServer.getRef())) {
                config.updateResource(proxyServer.getRef(), proxyServer);
            } else {
                config.createResource(proxyServer.getRef(), proxyServer);
            }
        }
    }
}
