/*
 * Creates and deletes uniform distributed queues in the JMS system module "jmsResources" and
 * reports how many messages a queue holds. Module edits go through a JNDI context, and runtime
 * lookups go through a JMX connection to the domain runtime MBean server. A single lazily built
 * instance holds credentials and endpoint settings read from a credential store and from
 * properties; these are read at construction and read again before each create or delete. Each
 * public call opens its own JMX connector, works only on JMS servers whose names start with
 * "wlsbJMSServer", and closes the connector in a finally block.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.jms.JMSException;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.jrf.Port;

import weblogic.j2ee.descriptor.wl.JMSBean;
import weblogic.j2ee.descriptor.wl.QueueBean;
import weblogic.jms.extensions.JMSModuleHelper;
import weblogic.management.configuration.JMSSystemResourceMBean;

/**
 * Reached only through getInstance, since the constructor is private.
 */
public class ICSJMSQueueCreatorImpl {

    /**
     * User name from the credential store, used as the security principal for both JNDI and JMX
     * and also written to the logs.
     */
    private String jmsServerUserId;

    /**
     * Password from the credential store, sent as the security credential for both JNDI and JMX.
     */
    private String jmsServerAuthenticator;

    /**
     * Protocol scheme shared by the JNDI provider URL and the JMX service URL; it defaults to
     * "t3".
     */
    private String protocol;

    /**
     * Host for the JMX service URL, and for the JNDI provider URL on internal compute only.
     */
    private String hostname;

    /**
     * Parsed from the "port" property; a non-numeric value makes Integer.valueOf throw
     * NumberFormatException, which passes out without being wrapped.
     */
    private int port;

    /**
     * Prefix for the JMX URL path, so the default gives
     * "/jndi/weblogic.management.mbeanservers.domainruntime".
     */
    private String jndiroot;

    /**
     * Name of the domain runtime service MBean, built on the first getService call and cached
     * after that.
     */
    private ObjectName service;

    /**
     * JNDI context that JMSModuleHelper uses for module edits; each initializeContext call
     * replaces it.
     */
    private Context context = null;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ICSJMSQueueCreatorImpl jmsQueueCreaterImpl;

    private String jmsUrl;

    /**
     * Selects which branch handleQueueOperation takes.
     */
    private enum Operation {
        CREATE,
        DELETE
    }

    /**
     * Data must be read first because initializeContext puts the credentials into the JNDI
     * environment; a failure in either step propagates, and no instance is created.
     */
    private ICSJMSQueueCreatorImpl() throws ICSAbstractionException {
        initializeData();
        initializeContext();
    }

    /**
     * Returns the Singleton instance of ICSJMSQueueCreatorImpl.
     */
    public static ICSJMSQueueCreatorImpl getInstance() throws ICSAbstractionException {
        // This unlocked check avoids taking the class lock once the instance exists.
        if (jmsQueueCreaterImpl == null) {
            synchronized (ICSJMSQueueCreatorImpl.class) {
                // The second check, made under the lock, stops two threads that both passed the
                // first check from each building an instance; if the constructor throws, the field
                // stays null and a later call tries again.
                if (jmsQueueCreaterImpl == null) {
                    jmsQueueCreaterImpl = new ICSJMSQueueCreatorImpl();
                }
            }
        }
        return jmsQueueCreaterImpl;
    }

    /**
     * Initialize the JMX data related to Internal JMS queue.
     */
    private void initializeData() throws ICSAbstractionException {
        try {
            // readCSFData must fill the reader before the user name and password getters are
            // called.
            String csfkey = ICSUtils.getCsfKeyForInternalJMS();
            ICSCredentialStore csfReader = new ICSCredentialStore();
            csfReader.readCSFData(csfkey);
            jmsServerUserId = csfReader.getUserName();
            jmsServerAuthenticator = csfReader.getPassword();

            // Each property falls back to its default when unset, so with no properties set the
            // endpoint is t3, localhost and 7001.
            protocol = ICSCommonUtils.getPropertyValue("protocol", "t3");
            hostname = ICSCommonUtils.getPropertyValue("hostname", "localhost");
            String portString = ICSCommonUtils.getPropertyValue("port", "7001");
            port = Integer.valueOf(portString);
            jndiroot = ICSCommonUtils.getPropertyValue("jndiRoot", "/jndi/");
        } catch (ICSAbstractionException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    exception, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
    }

    /**
     * Initialize the JMS context.
     * @throws ICSAbstractionException
     */
    private void initializeContext() throws ICSAbstractionException {
        String providerURL = null;

        // Provide the URL to JMS based on internal or external compute.
        if (ICSCommonUtils.isInternalCompute()) {
            providerURL = protocol + "://" + hostname + ":" + port;
        } else {
            // Off internal compute, host and port come from the admin server details, but the
            // protocol still comes from the properties.
            UrlUtil envDetails = new UrlUtil();
            Port details = envDetails.getAdminServerDetails();
            String adminHost = details.getHost();
            int adminPort = details.getPort();
            providerURL = protocol + "://" + adminHost + ":" + String.valueOf(adminPort);
        }

        Hashtable<String, String> env = new Hashtable<>();
        // The WebLogic initial context factory authenticates with the same credentials that the
        // JMX connector uses.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
        env.put(Context.PROVIDER_URL, providerURL);
        env.put(Context.SECURITY_PRINCIPAL, jmsServerUserId);
        env.put(Context.SECURITY_CREDENTIALS, jmsServerAuthenticator);

        try {
            // The new context is built before the old one is closed, so if creation throws, the
            // field still holds the previous context.
            Context previous = context;
            context = new InitialContext(env);
            if (previous != null) {
                try {
                    // A failure to close the old context is only logged, because the new context
                    // is already in place.
                    previous.close();
                } catch (NamingException closeException) {
                    Diag.ABSTRACTION_API.severe(closeException.getMessage());
                }
            }
        } catch (NamingException namingException) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    namingException);
        }
    }

    /**
     * Creates the named uniform distributed queue, targeted at every matching JMS server, unless a
     * queue of that name already exists. The connector is obtained before the try, so a connection
     * failure is thrown without reaching the finally block.
     */
    public void createQueue(String queueName) throws ICSAbstractionException {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;
        connector = getConnection();
        try {
            connection = connector.getMBeanServerConnection();
            // The comma-joined server list is built on this same connection and becomes the
            // creation target.
            String jmsServers = getJMSServers(connection);
            handleQueueOperation(connection, jmsServers, queueName, Operation.CREATE);
        } catch (IOException ioException) {
            Diag.ABSTRACTION_API.severe(ioException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    ioException, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        } finally {
            if (connector != null) {
                try {
                    // Closing in finally releases the connector after success or after any
                    // exception; close errors are only logged, so they cannot replace the
                    // exception already in flight.
                    connector.close();
                } catch (IOException e) {
                    Diag.ABSTRACTION_API.severe(e.getMessage());
                }
            }
        }
    }

    /**
     * Deletes the Internal JMS queue.
     */
    public void deleteQueue(String queueName) throws ICSAbstractionException {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;

        // Check if there are any messages on that queue; if yes bypass the queue deletion.
        long count = -1;
        try {
            // If the lookup fails, the exception is only logged and count keeps its starting value
            // of -1.
            count = getMessageCount(queueName);
        } catch (ICSAbstractionException ex) {
            Diag.ABSTRACTION_API.severe(ex);
        }

        // Any nonzero count skips deletion, including -1 from a failed lookup; only an exact 0
        // lets it proceed. For example, 3 current plus 2 pending gives 5, and the queue is kept.
        if (count != 0) {
            Diag.ABSTRACTION_API.info("Bypassing the queue " + queueName + " deletion as there are " + count
                    + " messages in the queue.");
            return;
        }

        // getMessageCount used and closed its own connector, so this is a second, separate
        // connection.
        connector = getConnection();
        try {
            connection = connector.getMBeanServerConnection();
            String jmsServers = getJMSServers(connection);
            handleQueueOperation(connection, jmsServers, queueName, Operation.DELETE);
        } catch (IOException ioException) {
            Diag.ABSTRACTION_API.severe(ioException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    ioException, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        } finally {
            if (connector != null) {
                try {
                    connector.close();
                } catch (IOException e) {
                    Diag.ABSTRACTION_API.severe(e.getMessage());
                }
            }
        }
    }

    /**
     * It performs JMS queue operations namely create and delete.
     * @param connection    -   JMX connection
     * @param jmsServers    -   List of JMS servers
     * @param queueName     -   Name of the queue
     * @param oper          -   Operation type create/delete
     */
    private synchronized void handleQueueOperation(MBeanServerConnection connection, String jmsServers, String queueName,
                                      Operation oper) throws ICSAbstractionException {
        // The method is synchronized on the instance, so concurrent create and delete calls run
        // one at a time, each against freshly read credentials and a rebuilt JNDI context.
        Diag.ABSTRACTION_API.info("Start Initializing the JMS context.");
        // Re-reading here picks up credential changes made after the singleton was built, but the
        // JMX connection passed in was opened with the values held before this call.
        initializeData();
        initializeContext();
        Diag.ABSTRACTION_API.info("End Initializing the JMS context.");

        Diag.ABSTRACTION_API.info("JMS user name = " + jmsServerUserId);
        Diag.ABSTRACTION_API.info("JMS Queue name = " + queueName);
        Diag.ABSTRACTION_API.info("JMS Servers = " + jmsServers);

        try {
            // The module name is fixed, so queues are created in and deleted from this module
            // only.
            String resourceName = "jmsResources";
            // Finds the module through the fresh JNDI context and takes its resource bean for the
            // existence checks that follow.
            JMSSystemResourceMBean jmsSR = JMSModuleHelper.findJMSSystemResource(context, resourceName);
            JMSBean jmsBean = jmsSR.getJMSResource();

            if (oper == Operation.CREATE) {
                handleQueueCreation(jmsBean, jmsServers, queueName, resourceName);
            } else if (oper == Operation.DELETE) {
                handleQueuedDeletion(jmsBean, jmsServers, queueName, resourceName);
            }
            Diag.ABSTRACTION_API.info("QUEUE operation successful = " + oper);
        } catch (JMSException exception) {
            // Only JMSException is wrapped here; exceptions from initializeData or
            // initializeContext pass out unchanged.
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            Diag.ABSTRACTION_API.severe("JMS user name = " + jmsServerUserId);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    exception, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
    }

    /**
     * Creates the JMS queue with a given name.
     */
    private void handleQueueCreation(JMSBean jmsBean, String jmsServerName, String queueName, String resourceName)
            throws JMSException {
        // Check for queue name existence
        if (jmsBean.lookupUniformDistributedQueue(queueName) == null) {
            // The queue name is passed in two argument positions, and the comma-joined server list
            // from getJMSServers is passed as the last argument.
            JMSModuleHelper.createUniformDistributedQueue(context, resourceName, queueName,
                    queueName, jmsServerName);
        } else {
            Diag.ABSTRACTION_API.info("The queue " + queueName + " already exists. So, the creation of queue is bypassed");
        }
    }

    /**
     * Deletes the JMS queue with a given name.
     */
    private void handleQueuedDeletion(JMSBean jmsBean, String jmsServerName, String queueName, String resourceName)
            throws JMSException {
        // A uniform distributed queue with this name is deleted first; a plain queue with the name
        // is looked up only when no distributed one exists, so a name that matches both loses only
        // the distributed queue on each call.
        if (jmsBean.lookupUniformDistributedQueue(queueName) != null) {
            JMSModuleHelper.deleteUniformDistributedQueue(context, resourceName, queueName);
        } else {
            QueueBean queue = jmsBean.lookupQueue(queueName);
            if (queue != null) {
                JMSModuleHelper.deleteQueue(context, resourceName, queueName);
            } else {
                Diag.ABSTRACTION_API.info("The queue " + queueName + " does not exist. So, the deletion of queue is bypassed");
            }
        }
    }

    /**
     * Creates the JMX connector required to queue management.
     */
    protected JMXConnector getConnection() throws ICSAbstractionException {
        JMXConnector connector = null;
        // This domain runtime MBean server name becomes the URL path after jndiroot.
        String mserver = "weblogic.management.mbeanservers.domainruntime";

        JMXServiceURL serviceURL = null;
        try {
            // Always uses the hostname and port fields, even off internal compute where the JNDI
            // context points at the admin server.
            serviceURL = new JMXServiceURL(protocol, hostname, port, jndiroot + mserver);
        } catch (MalformedURLException malformedException) {
            Diag.ABSTRACTION_API.severe(malformedException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    malformedException, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }

        Hashtable<String, String> h = new Hashtable<>();
        h.put(Context.SECURITY_PRINCIPAL, jmsServerUserId);
        h.put(Context.SECURITY_CREDENTIALS, jmsServerAuthenticator);
        // Tells JMXConnectorFactory which package to search for the protocol provider matching the
        // URL's protocol.
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");

        try {
            // The caller owns the returned connector and must close it, as each public method does
            // in its finally block.
            connector = JMXConnectorFactory.connect(serviceURL, h);
        } catch (IOException ioException) {
            Diag.ABSTRACTION_API.severe(ioException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    ioException, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
        return connector;
    }

    /**
     * Returns the JMS servers in the current env.
     */
    private String getJMSServers(MBeanServerConnection connection) throws ICSAbstractionException {
        ObjectName[] jmsServers = null;
        List<String> jmsServerNames = new ArrayList<>();
        int length;

        try {
            // The domain runtime service lists one runtime per server, and every JMS server under
            // each runtime is checked.
            ObjectName[] serverRuntime = (ObjectName[]) connection.getAttribute(getService(), "ServerRuntimes");

            for (int serverIndex = 0; serverIndex < serverRuntime.length; serverIndex++) {
                ObjectName jmsRuntime = (ObjectName) connection.getAttribute(serverRuntime[serverIndex], "JMSRuntime");
                jmsServers = (ObjectName[]) connection.getAttribute(jmsRuntime, "JMSServers");
                length = jmsServers.length;
                for (int i = 0; i < length; i++) {
                    String jmsServerName = (String) connection.getAttribute(jmsServers[i], "Name");
                    // Only JMS servers with this prefix become queue targets; all others are
                    // ignored.
                    if (jmsServerName.startsWith("wlsbJMSServer")) {
                        jmsServerNames.add(jmsServerName);
                    }

                }
            }
        } catch (AttributeNotFoundException | InstanceNotFoundException | MBeanException | ReflectionException
                | IOException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    exception, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }

        // Joins names with commas and no spaces, so servers named "wlsbJMSServer_a" and
        // "wlsbJMSServer_b" give "wlsbJMSServer_a,wlsbJMSServer_b"; a name that appears under
        // several runtimes is kept each time.
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (String jmsServername : jmsServerNames) {
            if (!isFirst) {
                sb.append(',');
            } else {
                isFirst = false;
            }
            sb.append(jmsServername);
        }
        // An empty result throws instead of returning "", so create and delete never run without a
        // target.
        if (sb.length() == 0) {
            Diag.ABSTRACTION_API.severe("Internal JMS queue could not be created as no JMS Server exists.");
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
        return sb.toString();
    }

    /**
     * Returns the Service runtime mbean of weblogic server.
     */
    private ObjectName getService() throws ICSAbstractionException {
        // Built on the first call and returned from the field afterwards.
        if (service == null) {
            try {
                service =
                    new ObjectName(
                        "com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean");
            } catch (MalformedObjectNameException e) {
                throw new ICSAbstractionException(e);
            }
        }
        return service;
    }

    /**
     * Returns the count of messages in the Internal JMS queue.
     */
    public long getMessageCount(String queueName) throws ICSAbstractionException {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;
        // Starts at zero, so a queue found on no server yields 0, which lets deleteQueue go ahead.
        long retVal = 0l;

        connector = getConnection();
        try {
            connection = connector.getMBeanServerConnection();
            // getJMSServersRT has already kept only the prefixed servers.
            ObjectName[] serverRT = getJMSServersRT(connection);
            for (ObjectName server : serverRT) {
                // Each server is searched on its own, so a queue present on several servers is
                // counted on all of them instead of stopping at the first match.
                ObjectName destMBean = getDestinationRuntimeMBean(connection, new ObjectName[] {server}, queueName);

                if (destMBean != null) {
                    // Adds current and pending counts on every server. For example, current 4 and
                    // pending 1 on one server plus current 0 and pending 2 on another gives 7.
                    retVal += (Long) connection.getAttribute(destMBean, "MessagesCurrentCount");
                    retVal += (Long) connection.getAttribute(destMBean, "MessagesPendingCount");
                }
            }
        } catch (IOException | ReflectionException | InstanceNotFoundException | AttributeNotFoundException
                | MBeanException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    exception, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        } finally {
            if (connector != null) {
                try {
                    connector.close();
                } catch (IOException e) {
                    Diag.ABSTRACTION_API.severe(e.getMessage());
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the Destination Run Time Bean for accessing JMS Queues
     * @param connection - JMS Bean Server connection
     * @param serverRT   -   JMS Bean server
     * @param queueName - JMS Queue name
     */
    private ObjectName getDestinationRuntimeMBean(MBeanServerConnection connection, ObjectName[] serverRT,
                                                  String queueName) throws ICSAbstractionException {
        // Returns the first matching destination in array order.
        int length = serverRT.length;
        try {
            for (int i = 0; i < length; i++) {
                String jmsServerName = ((String) connection.getAttribute(serverRT[i], "Name"));
                // Only servers whose names start with wlsbJMSServer are searched, as in
                // getJMSServers.
                if (jmsServerName.startsWith("wlsbJMSServer")) {
                    ObjectName[] queues = (ObjectName[]) connection.getAttribute(serverRT[i], "Destinations");
                    int queueCount = queues.length;

                    for (int k = 0; k < queueCount; k++) {
                        String destinationName = ((String) connection.getAttribute(queues[k], "Name"));
                        // Strips an "@" prefix, then a "!" prefix: "mod@srv!Q1" becomes "srv!Q1"
                        // and then "Q1". A name with two "@" splits into three parts and is left
                        // as is, and a trailing "@" leaves one part because split drops trailing
                        // empty strings.
                        if (destinationName.split("@").length == 2) {
                            destinationName = destinationName.split("@")[1];
                        }
                        if (destinationName.split("!").length == 2) {
                            destinationName = destinationName.split("!")[1];
                        }
                        // The comparison ignores case, so "q1" matches a destination named "Q1".
                        if (destinationName.equalsIgnoreCase(queueName)) {
                            return queues[k];
                        }
                    }
                }
            }
        } catch (IOException | ReflectionException | InstanceNotFoundException | AttributeNotFoundException
                | MBeanException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            Diag.ABSTRACTION_API.severe("JMS user name = " + jmsServerUserId);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    exception, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
        // Null means no destination matched; getMessageCount then adds nothing for this server.
        return null;
    }

    /**
     * Returns the JMS Server run-time beans.
     */
    private ObjectName[] getJMSServersRT(MBeanServerConnection connection) throws ICSAbstractionException {
        ObjectName[] jmsServers = null;
        List<ObjectName> matchingServers = new ArrayList<>();
        int length;

        try {
            // Walks the runtimes the same way getJMSServers does, but keeps the ObjectNames
            // instead of joining the names.
            ObjectName[] serverRuntime = (ObjectName[]) connection.getAttribute(getService(), "ServerRuntimes");

            for (int serverIndex = 0; serverIndex < serverRuntime.length; serverIndex++) {
                ObjectName jmsRuntime = (ObjectName) connection.getAttribute(serverRuntime[serverIndex], "JMSRuntime");
                jmsServers = (ObjectName[]) connection.getAttribute(jmsRuntime, "JMSServers");
                length = jmsServers.length;
                for (int i = 0; i < length; i++) {
                    String jmsServerName = (String) connection.getAttribute(jmsServers[i], "Name");
                    if (jmsServerName.startsWith("wlsbJMSServer")) {
                        // Every wlsbJMSServer-prefixed server of every server runtime is kept.
                        matchingServers.add(jmsServers[i]);
                    }

                }
            }
        } catch (AttributeNotFoundException | InstanceNotFoundException | MBeanException | ReflectionException
                | IOException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                    exception, AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }

        // Returns an empty array when nothing matches, so the loop in getMessageCount does no work
        // and the count stays 0.
        return matchingServers.toArray(new ObjectName[0]);
    }
}
