// Stand-in for the app server's JMS module helper: creates and deletes the destinations of the
// domain's JMS system modules, kept in memory. The modules the domain has are named by the setting
// ics.jms.modules (env ICS_JMS_MODULES, comma-separated, default jmsResources). A destination is
// deployed on the JMS servers it targets: each gets a destination runtime MBean in the platform MBean
// server ("com.bea:Name=<module>!<name>,Type=JMSDestinationRuntime,JMSServerRuntime=<server>"),
// removed again with the destination.
package weblogic.jms.extensions;

import java.lang.management.ManagementFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.JMSException;
import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.naming.Context;

import weblogic.j2ee.descriptor.wl.JMSBean;
import weblogic.j2ee.descriptor.wl.QueueBean;
import weblogic.j2ee.descriptor.wl.TopicBean;
import weblogic.j2ee.descriptor.wl.UniformDistributedQueueBean;
import weblogic.j2ee.descriptor.wl.UniformDistributedTopicBean;
import weblogic.management.configuration.JMSSystemResourceMBean;
import weblogic.management.runtime.JMSDestinationRuntimeMBean;

public class JMSModuleHelper {

    private static final Map<String, Module> MODULES = new ConcurrentHashMap<>();

    /**
     * The context argument is ignored and nothing is asked of a server: a listed module is made in
     * memory on first use, unlike WebLogic's helper, which finds the module in the domain through
     * that context.
     */
    public static JMSSystemResourceMBean findJMSSystemResource(Context context, String moduleName) throws JMSException {
        String names = System.getProperty("ics.jms.modules");
        if (names == null || names.isEmpty()) {
            names = System.getenv("ICS_JMS_MODULES");
        }
        for (String name : (names == null || names.isEmpty() ? "jmsResources" : names).split(",")) {
            if (name.trim().equals(moduleName)) {
                return MODULES.computeIfAbsent(moduleName, Module::new);
            }
        }
        throw new JMSException("JMS system module " + moduleName + " not found");
    }

    public static void createUniformDistributedQueue(Context context, String moduleName, String name, String jndiName,
                                                     String targets) throws JMSException {
        // The JNDI name is kept on the entity, but nothing is bound under it in this stub, unlike
        // WebLogic, where a deployed destination is bound in JNDI under its JNDI name.
        module(context, moduleName).create(new Entity(Kind.UNIFORM_DISTRIBUTED_QUEUE, name, jndiName, targets));
    }

    public static void createUniformDistributedTopic(Context context, String moduleName, String name, String jndiName,
                                                     String targets, JMSNamedEntityModifier modifier) throws JMSException {
        Entity topic = new Entity(Kind.UNIFORM_DISTRIBUTED_TOPIC, name, jndiName, targets);
        try {
            modifier.modify(topic);
        } catch (Exception e) {
            JMSException failure = new JMSException("Cannot create topic " + name + ": " + e.getMessage());
            failure.setLinkedException(e);
            throw failure;
        }
        module(context, moduleName).create(topic);
    }

    public static void deleteUniformDistributedQueue(Context context, String moduleName, String name) throws JMSException {
        module(context, moduleName).delete(Kind.UNIFORM_DISTRIBUTED_QUEUE, name);
    }

    public static void deleteQueue(Context context, String moduleName, String name) throws JMSException {
        module(context, moduleName).delete(Kind.QUEUE, name);
    }

    public static void deleteUniformDistributedTopic(Context context, String moduleName, String name) throws JMSException {
        module(context, moduleName).delete(Kind.UNIFORM_DISTRIBUTED_TOPIC, name);
    }

    public static void deleteTopic(Context context, String moduleName, String name) throws JMSException {
        module(context, moduleName).delete(Kind.TOPIC, name);
    }

    private static Module module(Context context, String moduleName) throws JMSException {
        return (Module) findJMSSystemResource(context, moduleName);
    }

    private enum Kind {
        QUEUE, TOPIC, UNIFORM_DISTRIBUTED_QUEUE, UNIFORM_DISTRIBUTED_TOPIC
    }

    /** One destination of a module. */
    private static final class Entity implements QueueBean, TopicBean, UniformDistributedQueueBean, UniformDistributedTopicBean {

        private final Kind kind;
        private final String name;
        private final String jndiName;
        private final String targets;
        private String forwardingPolicy;

        Entity(Kind kind, String name, String jndiName, String targets) {
            this.kind = kind;
            this.name = name;
            this.jndiName = jndiName;
            this.targets = targets;
        }

        @Override
        public void setForwardingPolicy(String forwardingPolicy) {
            this.forwardingPolicy = forwardingPolicy;
        }
    }

    /** The runtime of a deployed destination, named "<module>!<destination>" as the server names it. */
    private static final class Runtime implements JMSDestinationRuntimeMBean {

        private final String name;

        Runtime(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        // Messages are not kept: a destination of the stand-in holds none and has no consumers.
        @Override
        public long getMessagesCurrentCount() {
            return 0;
        }

        @Override
        public long getMessagesPendingCount() {
            return 0;
        }

        @Override
        public long getConsumersCurrentCount() {
            return 0;
        }
    }

    /** A JMS system module and its destinations, by name (one name for all kinds, as in a module). */
    private static final class Module implements JMSSystemResourceMBean, JMSBean {

        private final String moduleName;
        private final Map<String, Entity> entities = new ConcurrentHashMap<>();

        Module(String moduleName) {
            this.moduleName = moduleName;
        }

        @Override
        public JMSBean getJMSResource() {
            return this;
        }

        void create(Entity entity) throws JMSException {
            if (entities.putIfAbsent(entity.name, entity) != null) {
                throw new JMSException("JMS module entity " + entity.name + " already exists");
            }
            for (ObjectName runtime : runtimes(entity)) {
                try {
                    ManagementFactory.getPlatformMBeanServer().registerMBean(
                            new StandardMBean(new Runtime(moduleName + "!" + entity.name), JMSDestinationRuntimeMBean.class), runtime);
                } catch (JMException e) {
                    throw new JMSException("Cannot deploy " + entity.name + ": " + e.getMessage());
                }
            }
        }

        /** The runtime MBean names of the entity on each JMS server it targets. */
        private ObjectName[] runtimes(Entity entity) throws JMSException {
            String[] servers = entity.targets == null || entity.targets.isEmpty() ? new String[0] : entity.targets.split(",");
            ObjectName[] names = new ObjectName[servers.length];
            try {
                for (int i = 0; i < servers.length; i++) {
                    names[i] = new ObjectName("com.bea:Name=" + ObjectName.quote(moduleName + "!" + entity.name)
                            + ",Type=JMSDestinationRuntime,JMSServerRuntime=" + ObjectName.quote(servers[i].trim()));
                }
            } catch (JMException e) {
                throw new JMSException(e.getMessage());
            }
            return names;
        }

        void delete(Kind kind, String name) throws JMSException {
            Entity entity = entities.get(name);
            if (entity == null || entity.kind != kind || !entities.remove(name, entity)) {
                throw new JMSException("No " + kind + " named " + name + " in the JMS module");
            }
            for (ObjectName runtime : runtimes(entity)) {
                try {
                    if (ManagementFactory.getPlatformMBeanServer().isRegistered(runtime)) {
                        ManagementFactory.getPlatformMBeanServer().unregisterMBean(runtime);
                    }
                } catch (JMException e) {
                    throw new JMSException("Cannot undeploy " + name + ": " + e.getMessage());
                }
            }
        }

        private Entity lookup(Kind kind, String name) {
            Entity entity = entities.get(name);
            return entity != null && entity.kind == kind ? entity : null;
        }

        @Override
        public UniformDistributedQueueBean lookupUniformDistributedQueue(String name) {
            return lookup(Kind.UNIFORM_DISTRIBUTED_QUEUE, name);
        }

        @Override
        public QueueBean lookupQueue(String name) {
            return lookup(Kind.QUEUE, name);
        }

        @Override
        public UniformDistributedTopicBean lookupUniformDistributedTopic(String name) {
            return lookup(Kind.UNIFORM_DISTRIBUTED_TOPIC, name);
        }

        @Override
        public TopicBean lookupTopic(String name) {
            return lookup(Kind.TOPIC, name);
        }
    }
}
