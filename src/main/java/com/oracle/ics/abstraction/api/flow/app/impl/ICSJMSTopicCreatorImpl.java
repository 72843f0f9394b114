/*
 * Creates, deletes and inspects topics in the WebLogic JMS system resource named "jmsResources".
 * Two channels to the server are used. A JNDI context built from credential-store data and
 * properties feeds JMSModuleHelper, which edits the module. A short-lived JMX connector to the
 * domain runtime MBean server finds JMS servers whose names start with "wlsbJMSServer" and reads
 * their destination runtime data. createTopic and deleteTopic open the connector, build a
 * comma-separated server list, then call handleTopicOperation, which reloads credentials and
 * rebuilds the context before changing the module; checkTopicExists needs only the context,
 * checkDurableSubscription only the connector.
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
import weblogic.j2ee.descriptor.wl.NamedEntityBean;
import weblogic.j2ee.descriptor.wl.TopicBean;
import weblogic.j2ee.descriptor.wl.UniformDistributedTopicBean;
import weblogic.j2ee.descriptor.wl.constants.JMSConstants;
import weblogic.jms.extensions.JMSModuleHelper;
import weblogic.jms.extensions.JMSNamedEntityModifier;
import weblogic.management.configuration.JMSSystemResourceMBean;

/**
 * This implementation class provide APIs to create/delete/check INTERNAL jms
 * topic destination.<br>
 */
public class ICSJMSTopicCreatorImpl {

    /***
     * Enum is used to qualify the operation type. Supported one are
     * Create/Delete.
     */
    private enum Operation {
        /** Enum representing Create Operation. */
        CREATE,
        /** Enum representing Delete Operation. */
        DELETE
    };

    /** JMS User to access JMS destination. */
    private String jmsServerUserId;

    /** Credential of the JMS user. */
    private String jmsServerAuthenticator;

    /** protocol used for jms connection URL connection. */
    private String protocol;

    /** jms server hostname. */
    private String hostname;

    /** jms server port. */
    private int port;

    /** JNDI root prefix of the JMX service URL. */
    private String jndiroot;

    /** Cached DomainRuntimeService object name. */
    private ObjectName service;

    /**
     * JNDI context that every JMSModuleHelper call here reads. initializeContext replaces it, so
     * the two synchronized methods rebuild it and then use it while holding the same instance
     * lock.
     */
    private Context context = null;

    /**
     * Shared instance for getInstance. It is volatile so that a thread seeing it non-null also
     * sees the fields written by the constructor under double-checked locking.
     */
    private static volatile ICSJMSTopicCreatorImpl jmsTopicCreaterImpl;

    /**
     * Constructor.
     *
     * @throws ICSAbstractionException
     *
     */
    public ICSJMSTopicCreatorImpl() throws ICSAbstractionException {
        // Order matters: initializeData fills the credentials, protocol, host and port that
        // initializeContext reads to build the provider URL and security entries.
        initializeData();
        initializeContext();
    }

    /**
     * Returns the shared instance, building it on first use. If construction throws, the exception
     * propagates and the field stays null, so a later call tries again.
     */
    public static ICSJMSTopicCreatorImpl getInstance()
            throws ICSAbstractionException {
        // The unlocked first check keeps later calls cheap once the instance exists.
        if (jmsTopicCreaterImpl == null) {
            synchronized (ICSJMSTopicCreatorImpl.class) {
                // The second check inside the class lock stops two threads that both saw null from
                // each building an instance.
                if (jmsTopicCreaterImpl == null) {
                    jmsTopicCreaterImpl = new ICSJMSTopicCreatorImpl();
                }
            }
        }
        return jmsTopicCreaterImpl;
    }

    /**
     * Reads the internal JMS user and password from the credential store under the key ICSUtils
     * supplies, then the connection settings from properties with defaults t3, localhost, 7001 and
     * /jndi/. It runs again before each module operation, so changed settings apply without a new
     * instance.
     */
    private void initializeData() throws ICSAbstractionException {
        try {
            String csfkey = ICSUtils.getCsfKeyForInternalJMS();
            ICSCredentialStore csfReader = new ICSCredentialStore();
            csfReader.readCSFData(csfkey);
            jmsServerUserId = csfReader.getUserName();
            jmsServerAuthenticator = csfReader.getPassword();
            protocol = ICSCommonUtils.getPropertyValue("protocol", "t3");
            hostname = ICSCommonUtils.getPropertyValue("hostname", "localhost");
            final String portString = ICSCommonUtils.getPropertyValue("port",
                    "7001");
            // Integer.valueOf throws NumberFormatException for a non-numeric port setting; that
            // exception is unchecked, is not caught below, and reaches the caller unwrapped.
            port = Integer.valueOf(portString);
            // Prefix of the JMX service path; getConnection appends the domain runtime server
            // name, so the default gives /jndi/weblogic.management.mbeanservers.domainruntime.
            jndiroot = ICSCommonUtils.getPropertyValue("jndiRoot", "/jndi/");
        } catch (final ICSAbstractionException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            // The cause is kept and the INTERNAL_OMS_EXECUTION_FAILED key is attached, the same
            // wrapping used for most failures in this class.
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                    "INTERNAL_OMS_EXECUTION_FAILED"),
                    exception,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        }
    }

    private void initializeContext() throws ICSAbstractionException {
        String providerURL = null;
        if (ICSCommonUtils.isInternalCompute()) {
            providerURL = protocol + "://" + hostname + ":" + port;
        } else {
            final UrlUtil envDetails = new UrlUtil();
            final Port details = envDetails.getAdminServerDetails();
            String adminHost = details.getHost();
            int adminPort = details.getPort();
            providerURL = protocol + "://" + adminHost + ":"
                    + String.valueOf(adminPort);
        }
        // Environment for a WebLogic InitialContext: factory class, provider URL, and the internal
        // JMS user and password read by initializeData.
        final Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "weblogic.jndi.WLInitialContextFactory");
        env.put(Context.PROVIDER_URL, providerURL);
        env.put(Context.SECURITY_PRINCIPAL, jmsServerUserId);
        env.put(Context.SECURITY_CREDENTIALS, jmsServerAuthenticator);
        try {
            // The new context is created before the old one is closed, so if creation fails the
            // field keeps the previous context. A failure closing the old one is only logged.
            final Context previous = context;
            context = new InitialContext(env);
            if (previous != null) {
                try {
                    previous.close();
                } catch (final NamingException closeException) {
                    Diag.ABSTRACTION_API.severe(closeException.getMessage());
                }
            }
        } catch (final NamingException namingException) {
            Diag.ABSTRACTION_API.severe(
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED);
            // Wrapped with the resource message and cause but without a message key.
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage(
                            "INTERNAL_OMS_EXECUTION_FAILED"),
                    namingException);
        }
    }

    /**
     * Creates a Topic with specified name in embedded JMS server. It creates
     * Uniform distributed topic with forwarding policy of Partitioned.
     *
     * @param topicName
     *            - name of the topic
     *
     * @throws ICSAbstractionException
     *             - ICS runtime exception
     */
    public void createTopic(final String topicName)
            throws ICSAbstractionException {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;
        // getConnection runs outside the try, so a connect failure throws straight out and the
        // finally block is never entered.
        connector = getConnection();
        try {
            connection = connector.getMBeanServerConnection();
            // The JMX connection is used only to find the target servers; the topic itself is
            // created through the JNDI context inside handleTopicOperation. An empty server list
            // throws before any module change.
            final String jmsServers = getJMSServers(connection);
            handleTopicOperation(connection, jmsServers, topicName,
                    Operation.CREATE);
        } catch (final IOException ioException) {
            Diag.ABSTRACTION_API.severe(ioException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                    "INTERNAL_OMS_EXECUTION_FAILED"),
                    ioException,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        } finally {
            // Closing in finally releases the connector on success and on failure; a close error
            // is only logged, so it never replaces the exception already in flight.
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
     * Deletes a topic with specified name.
     *
     * @param queueName
     *            - name of the topic which needs to be deleted.
     * @throws ICSAbstractionException
     *             - ICS runtime exception
     */
    public void deleteTopic(final String queueName)
            throws ICSAbstractionException {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;
        // Same connect, discover and close sequence as createTopic. Because getJMSServers throws
        // when no wlsbJMSServer exists, no deletion is attempted in that case.
        connector = getConnection();
        try {
            connection = connector.getMBeanServerConnection();
            final String jmsServers = getJMSServers(connection);
            handleTopicOperation(connection, jmsServers, queueName,
                    Operation.DELETE);
        } catch (final IOException ioException) {
            Diag.ABSTRACTION_API.severe(ioException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                    "INTERNAL_OMS_EXECUTION_FAILED"),
                    ioException,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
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
     * Deletes/creates a topic with specified name.
     *
     *
     * @param connection
     *            - server connection
     * @param jmsServers
     *            - comma separated names of the jms servers
     * @param topicName
     *            - name of the topic
     * @param oper
     *            - Type of operation i.e create/delete
     * @throws ICSAbstractionException
     *             - ICS runtime exception
     */
    private synchronized void handleTopicOperation(
            final MBeanServerConnection connection, final String jmsServers,
            final String topicName, final Operation oper)
            throws ICSAbstractionException {

        // Credentials and context are reloaded on every call. The method is synchronized because
        // initializeContext replaces the shared context that the helper calls below read; it
        // shares this instance lock with checkTopicExists.
        Diag.ABSTRACTION_API.info("Start initializing the JMS context.");
        initializeData();
        initializeContext();
        Diag.ABSTRACTION_API.info("End initializing the JMS context.");

        Diag.ABSTRACTION_API.info("JMS user name = " + jmsServerUserId);
        Diag.ABSTRACTION_API.info("JMS Topic name = " + topicName);
        Diag.ABSTRACTION_API.info("JMS Server names = " + jmsServers);

        try {
            // All operations target this one system resource; its JMSBean is the module descriptor
            // that is searched for existing topics.
            String resourceName = "jmsResources";
            JMSSystemResourceMBean jmsSR = JMSModuleHelper
                    .findJMSSystemResource(context, resourceName);
            JMSBean jmsBean = jmsSR.getJMSResource();

            // Operation has only CREATE and DELETE, so exactly one branch runs.
            if (oper == Operation.CREATE) {
                handleTopicCreation(jmsBean, jmsServers, topicName,
                        resourceName);
            } else if (oper == Operation.DELETE) {
                handleTopicDeletion(jmsBean, jmsServers, topicName,
                        resourceName);
            }

            Diag.ABSTRACTION_API.info("TOPIC operation successful " + oper);

        } catch (final JMSException exception) {
            // Only JMSException from the helper calls is caught here; an ICSAbstractionException
            // from the reload above propagates unchanged.
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            Diag.ABSTRACTION_API.severe("JMS user name = " + jmsServerUserId);
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                    "INTERNAL_OMS_EXECUTION_FAILED"),
                    exception,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        }
    }

    /**
     * Creates the uniform distributed topic only when the module has none of that name, so a
     * repeated create with the same name only logs an info message.
     */
    private void handleTopicCreation(JMSBean jmsBean, String jmsServers,
            String topicName, String resourceName) throws JMSException {
        if (jmsBean.lookupUniformDistributedTopic(topicName) == null) {
            // The modifier is handed to the helper together with the new topic and sets the
            // Partitioned forwarding policy. The cast holds because the entity being created is a
            // uniform distributed topic.
            JMSNamedEntityModifier modifier = new JMSNamedEntityModifier() {
                public void modify(NamedEntityBean entityBean)
                        throws Exception {
                    UniformDistributedTopicBean topic = (UniformDistributedTopicBean) entityBean;
                    topic.setForwardingPolicy(
                            JMSConstants.FORWARDING_POLICY_PARTITIONED);
                }
            };
            // The topic name is passed twice and the comma-separated list from getJMSServers is
            // passed with it, so the topic spans every matching server found at call time.
            JMSModuleHelper.createUniformDistributedTopic(context,
                    resourceName, topicName, topicName, jmsServers, modifier);
        } else {
            Diag.ABSTRACTION_API.info("The topic " + topicName
                    + " already exists. So, the creation of topic is bypassed");
        }
    }

    private void handleTopicDeletion(JMSBean jmsBean, String jmsServerName,
            String topicName, String resourceName) throws JMSException {
        // Delete the uniform distributed topic if present, otherwise a plain topic
        if (jmsBean.lookupUniformDistributedTopic(topicName) != null) {
            JMSModuleHelper.deleteUniformDistributedTopic(context, resourceName,
                    topicName);
        } else {
            // Reached only when no uniform distributed topic has this name. If no plain topic
            // exists either, the delete is skipped with an info log rather than an error, so
            // deleting twice does not fail.
            TopicBean topic = jmsBean.lookupTopic(topicName);
            if (topic != null) {
                JMSModuleHelper.deleteTopic(context, resourceName, topicName);
            } else {
                Diag.ABSTRACTION_API.info("The topic " + topicName
                        + " already deleted. So, the deletion of topic is bypassed");
            }
        }
    }

    /**
     *
     * Opens a JMX connector to the domain runtime MBean server.
     *
     * @return JMXConnector
     * @throws ICSAbstractionException
     *             - ICS common exception
     */
    protected JMXConnector getConnection() throws ICSAbstractionException {
        // Opens a new connector on every call. The caller owns it and must close it; createTopic,
        // deleteTopic and checkDurableSubscription each do so in a finally block.
        JMXConnector connector = null;

        String mserver = "weblogic.management.mbeanservers.domainruntime";
        JMXServiceURL serviceURL = null;
        try {
            serviceURL = new JMXServiceURL(protocol, hostname, port,
                    jndiroot + mserver);
        } catch (final MalformedURLException malformedException) {
            Diag.ABSTRACTION_API.severe(malformedException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                    "INTERNAL_OMS_EXECUTION_FAILED"),
                    malformedException,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        }
        final Hashtable<String, String> h = new Hashtable<String, String>();
        h.put(javax.naming.Context.SECURITY_PRINCIPAL, jmsServerUserId);
        h.put(javax.naming.Context.SECURITY_CREDENTIALS,
                jmsServerAuthenticator);
        // Points JMXConnectorFactory at the WebLogic remote provider package so that it can find a
        // connector for the configured protocol.
        h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,
                "weblogic.management.remote");
        try {
            connector = JMXConnectorFactory.connect(serviceURL, h);
        } catch (final IOException ioException) {
            Diag.ABSTRACTION_API.severe(ioException.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage(
                    "INTERNAL_OMS_EXECUTION_FAILED"),
                    ioException,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        }
        return connector;
    }

    /**
     * Find all the servers with name starting with "wlsbJMSServer" i.e
     * wlsbJMSServer_0, wlsbJMSServer_1 etc and create a list of it.
     *
     * @param connection
     *            - MBeanServerConnection
     * @return - comma separated list of jms servers.
     * @throws ICSAbstractionException
     *             - ICS common exception
     */
    private String getJMSServers(final MBeanServerConnection connection)
            throws ICSAbstractionException {
        // Walks every server runtime in the domain, then each one's JMS runtime and its JMS
        // servers, keeping the names that begin with wlsbJMSServer. Any JMX failure aborts the
        // whole walk with a wrapped exception.
        ObjectName[] serverRuntime;
        ObjectName[] jmsServers = null;
        ObjectName jmsRuntime;
        String jmsServerName;
        List<String> jmsServerNames = new ArrayList<String>();
        try {
            serverRuntime = (ObjectName[]) connection.getAttribute(getService(),
                    "ServerRuntimes");
            for (int i1 = 0; i1 < serverRuntime.length; i1++) {
                jmsRuntime = (ObjectName) connection.getAttribute(
                        serverRuntime[i1], "JMSRuntime");
                // jmsServers is reassigned for each runtime, but matching names from all runtimes
                // accumulate in the one list.
                jmsServers = (ObjectName[]) connection.getAttribute(jmsRuntime,
                        "JMSServers");

                for (int i = 0, length = jmsServers.length; i < length; i++) {
                    jmsServerName = (String) connection
                            .getAttribute(jmsServers[i], "Name");
                    if (jmsServerName.startsWith("wlsbJMSServer")) {
                        jmsServerNames.add(jmsServerName);
                    }
                }
            }

        } catch (final AttributeNotFoundException | InstanceNotFoundException
                | MBeanException | ReflectionException | IOException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage(
                            "INTERNAL_OMS_EXECUTION_FAILED"),
                    exception,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        }

        // Joins the names with commas and no spaces; e.g. wlsbJMSServer_0 and wlsbJMSServer_1 give
        // "wlsbJMSServer_0,wlsbJMSServer_1". The isFirst flag puts a comma before every name
        // except the first.
        final StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (final String jmsServername : jmsServerNames) {
            if (!isFirst) {
                sb.append(',');
            } else {
                isFirst = false;
            }
            sb.append(jmsServername);
        }
        // With no matching server a topic has no target, so an empty list is reported as an
        // exception instead of returning an empty string.
        if (sb.length() == 0) {
            Diag.ABSTRACTION_API.severe(
                    "Internal JMS Topic could not be created as no JMS Server exists.");
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage(
                            "INTERNAL_OMS_EXECUTION_FAILED"),
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        }
        return sb.toString();
    }

    /**
     *
     * Get ObjectName.
     *
     * @return ObjectName.
     */
    private ObjectName getService() throws ICSAbstractionException {
        // The domain runtime service name is fixed, so it is built once and kept in the service
        // field for later JMX lookups.
        if (service == null) {
            try {
                service = new ObjectName("com.bea:Name="
                        + "DomainRuntimeService" + ","
                        + "Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean");
            } catch (MalformedObjectNameException e) {
                // Wrapped with only the cause, without the resource message or key used elsewhere.
                throw new ICSAbstractionException(e);
            }
        }
        return service;
    }

    /**
     *
     * checks if Topic with specified name already exists in embedded JMS server.
     *
     * @param topicName
     *            - name of the topic
     *
     * @throws ICSAbstractionException
     *             - ICS runtime exception
     */

    public synchronized boolean checkTopicExists(final String topicName)
            throws ICSAbstractionException {

        // Performs the same reload as handleTopicOperation, under the same instance lock, so the
        // other synchronized method cannot replace the context during this lookup.
        Diag.ABSTRACTION_API.info("Start initializing the JMS context.");
        initializeData();
        initializeContext();
        Diag.ABSTRACTION_API.info("End initializing the JMS context.");

        Diag.ABSTRACTION_API.info("JMS user name = " + jmsServerUserId);
        Diag.ABSTRACTION_API.info("JMS Topic name = " + topicName);
        try {
            String resourceName = "jmsResources";
            JMSSystemResourceMBean jmsSR = JMSModuleHelper
                    .findJMSSystemResource(context, resourceName);
            JMSBean jmsBean = jmsSR.getJMSResource();

            // A match of either kind, uniform distributed or plain, counts as existing.
            if ((jmsBean.lookupUniformDistributedTopic(topicName) != null)) {
                return true;
            } else {
                TopicBean topic = jmsBean.lookupTopic(topicName);
                if (topic == null) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (final JMSException exception) {
            // A JMSException is logged and falls through to return false, so a failed lookup
            // returns the same result as a missing topic. An ICSAbstractionException from the
            // reload still propagates.
            Diag.ABSTRACTION_API
                    .severe("Topic name which was not found  - " + topicName);
            Diag.ABSTRACTION_API.severe("JMS user name = " + jmsServerUserId);
            Diag.ABSTRACTION_API.severe(exception);

        }
        return false;
    }

    /**
     * Returns the current consumer count of the topic with specified name.
     *
     * @param topicName
     *            - name of the topic
     * @return current consumer count, or -1 if the topic is not found or the
     *         lookup fails
     * @throws ICSAbstractionException
     *             - ICS runtime exception
     */

    public int checkDurableSubscription(final String topicName)
            throws ICSAbstractionException {
        MBeanServerConnection connection = null;
        JMXConnector connector = null;
        // -1 means no matching destination was found or the JMX walk failed. The first match lifts
        // it to 0 or more through Math.max below.
        int consumers = -1;
        connector = getConnection();
        try {
            connection = connector.getMBeanServerConnection();
            // This holds every "wlsbJMSServer" server of every server runtime. The prefix is
            // checked again below.
            ObjectName[] serverRT = getJMSServersRT(connection);
            // Each server returned is asked for its name again and matched on the prefix before
            // its destinations are read.
            for (int serverIndex = 0, length = serverRT.length; serverIndex < length; serverIndex++) {
                String jmsServerName = (String) connection
                        .getAttribute(serverRT[serverIndex], "Name");
                Diag.ABSTRACTION_API
                        .info("JMS Server  Name = " + jmsServerName);
                if (jmsServerName.startsWith("wlsbJMSServer")) {
                    ObjectName[] topics = (ObjectName[]) connection
                            .getAttribute(serverRT[serverIndex], "Destinations");
                    for (int k = 0, topicCount = topics.length; k < topicCount; k++) {
                        String destinationName = (String) connection
                                .getAttribute(topics[k], "Name");
                        // Runtime destination names are cut to their last part. A name with
                        // exactly one @ keeps what follows it; then a name with exactly one !
                        // keeps what follows that. E.g. "A!B@Topic1" becomes "Topic1" and
                        // "M!Topic1" becomes "Topic1". A name with two @ signs is left whole.
                        if (destinationName.split("@").length == 2) {
                            destinationName = destinationName.split("@")[1];
                        }
                        if (destinationName.split("!").length == 2) {
                            destinationName = destinationName.split("!")[1];
                        }
                        // Matching ignores case, so Topic1 and TOPIC1 both match.
                        if (destinationName.equalsIgnoreCase(topicName)) {
                            long consumersCurrentCount = (Long) connection
                                    .getAttribute(topics[k],
                                            "ConsumersCurrentCount");
                            // The counts of the topic's members on all JMS servers are added. The
                            // runtime value is a Long and is narrowed to int.
                            consumers = Math.max(consumers, 0) + (int) consumersCurrentCount;
                            // Stops scanning this server's destinations after the first match and
                            // moves to the next server. E.g. counts 3 and 2 on two servers give
                            // max(-1,0)+3 = 3, then max(3,0)+2 = 5.
                            break;

                        }
                    }

                }
            }
        } catch (final IOException | ReflectionException
                | InstanceNotFoundException | AttributeNotFoundException
                | MBeanException exception) {
            // Any JMX failure discards a partial sum and reports -1. ICSAbstractionException from
            // getJMSServersRT is not in this catch list, so it propagates, and finally still
            // closes the connector.
            consumers = -1;
            Diag.ABSTRACTION_API.severe(
                    "Topic name which was found but durable subscriber not found  - "
                            + topicName);
            Diag.ABSTRACTION_API.severe("JMS user name = " + jmsServerUserId);
            Diag.ABSTRACTION_API.severe(exception);

        } finally {
            if (connector != null) {
                try {
                    connector.close();
                } catch (IOException e) {
                    Diag.ABSTRACTION_API.severe(e.getMessage());
                }
            }
        }
        return consumers;
    }
    
    /**
     * Walks the domain like getJMSServers, but keeps the ObjectName of each matching JMS server
     * runtime so that the caller can read its attributes directly. With no match it returns an
     * empty array instead of throwing.
     */
    private ObjectName[] getJMSServersRT(
            final MBeanServerConnection connection)
            throws ICSAbstractionException {
        ObjectName[] serverRuntime;
        ObjectName[] jmsServers = null;
        List<ObjectName> matchingServers = new ArrayList<ObjectName>();
        ObjectName jmsRuntime;
        String jmsServerName;
        try {
            serverRuntime = (ObjectName[]) connection.getAttribute(getService(),
                    "ServerRuntimes");
            for (int serverIndex = 0; serverIndex < serverRuntime.length; serverIndex++) {
                jmsRuntime = (ObjectName) connection.getAttribute(
                        serverRuntime[serverIndex], "JMSRuntime");
                jmsServers = (ObjectName[]) connection.getAttribute(jmsRuntime,
                        "JMSServers");
                for (int i = 0, length = jmsServers.length; i < length; i++) {
                    jmsServerName = (String) connection
                            .getAttribute(jmsServers[i], "Name");
                    if (jmsServerName.startsWith("wlsbJMSServer")) {
                        // Every wlsbJMSServer-prefixed server of every server runtime is kept.
                        matchingServers.add(jmsServers[i]);
                    }
                }
            }
        } catch (final AttributeNotFoundException | InstanceNotFoundException
                | MBeanException | ReflectionException | IOException exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage());
            throw new ICSAbstractionException(
                    ICSUtils.getICSResourceMessage(
                            "INTERNAL_OMS_EXECUTION_FAILED"),
                    exception,
                    AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED
                            .toString());
        }
        // The zero-length array only fixes the element type; toArray allocates an ObjectName array
        // sized to the list.
        return matchingServers.toArray(new ObjectName[0]);
    }

}
