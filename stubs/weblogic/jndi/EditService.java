// Stand-in for the app server's edit service MBean (com.bea:Name=EditService,Type=weblogic.management.
// mbeanservers.edit.EditServiceMBean) and what the work-manager tuning reaches through it: the
// ConfigurationManager (startEdit, save, activate), the domain (setting ics.domain.name) and its
// SelfTuning with one MaxThreadsConstraint (Name, Count) per work manager the server has served
// (java:global/wm/<name>: constraint MaxThreadsConstraint-<name>, registered at its first lookup). A
// constraint's Count is the size of its work manager's thread pool, set as it is given: edits are not
// staged, so save and activate have nothing left to apply.
package weblogic.jndi;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

public final class EditService {

    public interface EditServiceMBean {
        ObjectName getConfigurationManager();
    }

    public interface ConfigurationManagerMBean {
        ObjectName startEdit(Integer waitTimeMillis, Integer timeoutMillis);

        void save();

        ObjectName activate(Long timeoutMillis);
    }

    public interface DomainMBean {
        ObjectName getSelfTuning();
    }

    public interface SelfTuningMBean {
        ObjectName[] getMaxThreadsConstraints() throws JMException;
    }

    public interface MaxThreadsConstraintMBean {
        String getName();

        int getCount();

        void setCount(int count);
    }

    private EditService() {
    }

    /** Registers the edit service and the domain's configuration MBeans unless they are there already. */
    public static synchronized void register(MBeanServer server) {
        try {
            ObjectName service = new ObjectName("com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean");
            if (server.isRegistered(service)) {
                return;
            }
            String domain = ObjectName.quote(WLInitialContextFactory.setting("ics.domain.name", "ICS_DOMAIN_NAME", "ics_domain"));
            ObjectName manager = new ObjectName("com.bea:Name=ConfigurationManager,Type=weblogic.management.mbeanservers.edit.ConfigurationManagerMBean");
            ObjectName root = new ObjectName("com.bea:Type=Domain,Name=" + domain);
            ObjectName selfTuning = new ObjectName("com.bea:Type=SelfTuning,Name=" + domain);
            server.registerMBean(new StandardMBean(() -> selfTuning, DomainMBean.class), root);
            server.registerMBean(new StandardMBean(() -> server.queryNames(new ObjectName("com.bea:Type=MaxThreadsConstraint,*"), null)
                    .toArray(new ObjectName[0]), SelfTuningMBean.class), selfTuning);
            server.registerMBean(new StandardMBean(new ConfigurationManagerMBean() {
                public ObjectName startEdit(Integer waitTimeMillis, Integer timeoutMillis) {
                    return root;
                }

                public void save() {
                }

                /** No activation task is kept: the edits are in force already. */
                public ObjectName activate(Long timeoutMillis) {
                    return null;
                }
            }, ConfigurationManagerMBean.class), manager);
            server.registerMBean(new StandardMBean(() -> manager, EditServiceMBean.class), service);
        } catch (JMException e) {
            throw new IllegalStateException("Cannot register the edit service", e);
        }
    }

    /** Registers the max-threads constraint of a work manager the server serves under jndiName. */
    static synchronized void serve(String jndiName, ThreadPoolWorkManager workManager) {
        String constraint = "MaxThreadsConstraint-" + jndiName.substring("java:global/wm/".length());
        try {
            ObjectName name = new ObjectName("com.bea:Type=MaxThreadsConstraint,Name=" + ObjectName.quote(constraint));
            if (!ManagementFactory.getPlatformMBeanServer().isRegistered(name)) {
                ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(new MaxThreadsConstraintMBean() {
                    public String getName() {
                        return constraint;
                    }

                    public int getCount() {
                        return workManager.getThreads();
                    }

                    public void setCount(int count) {
                        workManager.setThreads(count);
                    }
                }, MaxThreadsConstraintMBean.class), name);
            }
        } catch (JMException e) {
            throw new IllegalStateException("Cannot register " + constraint, e);
        }
    }
}
