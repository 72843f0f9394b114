/*
 * Drives the internal messaging helpers of a hosted integration runtime and checks their results.
 * The JMS and OMS queue and topic creators are taken through create, count, check and delete
 * cycles. The credential store and the project proxy server are exercised, and a publisher and
 * subscriber pair is built to confirm that the subscriber consumes over OMS. A one-time setup
 * writes a messaging association file whose REST endpoint URI the OMS creator must report, and the
 * teardown removes it. One test registers runtime MBeans on the JVM-wide platform MBean server, so
 * it unregisters them and deletes its destinations in a finally block.
 */
package com.oracle.ics.abstraction.api.flow.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.activation.handler.ICSOSBMSProjectHandler;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSJMSQueueCreatorImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSJMSTopicCreatorImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSOMSQueueCreatorImpl;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSOMSTopicCreatorImpl;
import com.oracle.ics.abstraction.api.flow.artifact.impl.ICSProjectProxyServerImpl;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSFacadeFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import weblogic.jms.extensions.JMSModuleHelper;
import weblogic.management.runtime.JMSDestinationRuntimeMBean;
import weblogic.management.runtime.JMSRuntimeMBean;
import weblogic.management.runtime.JMSServerRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

/** Queues and topics of the internal messaging, the integrations' proxy server and the credential store. */
class InternalMessagingTest {

    /** The messaging association of the domain, read from sdi/associations under the working folder. */
    static final Path ASSOCIATION = Paths.get("sdi/associations/Messaging-i11.json");

    @BeforeAll
    static void host() throws Exception {
        // Runs once before any test. The association file below is written relative to the working
        // folder, just as ASSOCIATION is resolved.
        Integration.host();
        // createDirectories does nothing when the folders already exist, so running the class
        // again does not fail here.
        Files.createDirectories(ASSOCIATION.getParent());
        // The single endpoint named rest carries the URI that omsQueueAndTopic expects
        // getInternalOmsUrl to return. Files.write with no options creates the file or truncates
        // an existing one.
        Files.write(ASSOCIATION, "{\"endpoints\":[{\"name\":\"rest\",\"uri\":\"http://localhost:7101/oms\"}]}".getBytes("UTF-8"));
    }

    @AfterAll
    static void leave() throws Exception {
        // Files.delete throws if the file is already gone. The folders go child first because a
        // non-empty directory cannot be deleted, and deleteIfExists still fails if other files
        // remain in them.
        Files.delete(ASSOCIATION);
        Files.deleteIfExists(Paths.get("sdi/associations"));
        Files.deleteIfExists(Paths.get("sdi"));
    }

    @Test
    void jmsQueueAndTopic() throws Exception {
        ICSJMSQueueCreatorImpl queues = ICSJMSQueueCreatorImpl.getInstance();
        // A freshly created queue holds no messages, so its count is 0 before it is deleted.
        queues.createQueue("icsJMSQueueI11Q01");
        assertEquals(0, queues.getMessageCount("icsJMSQueueI11Q01"));
        queues.deleteQueue("icsJMSQueueI11Q01");
        ICSJMSTopicCreatorImpl topics = ICSJMSTopicCreatorImpl.getInstance();
        topics.createTopic("icsJMSTopicI11T01");
        // Existence is checked on both sides of deleteTopic, so it must flip from true to false,
        // and a new topic reports 0 durable subscriptions.
        assertTrue(topics.checkTopicExists("icsJMSTopicI11T01"));
        assertEquals(0, topics.checkDurableSubscription("icsJMSTopicI11T01"));
        topics.deleteTopic("icsJMSTopicI11T01");
        assertFalse(topics.checkTopicExists("icsJMSTopicI11T01"));
    }

    /** Registers the runtime MBean of a destination member on a JMS server, holding the given messages and consumers. */
    static ObjectName member(MBeanServer server, String jmsServer, String destination, long messages, long consumers) throws Exception {
        // The runtime name joins the module, the JMS server and the destination, so
        // "wlsbJMSServer_auto_3" and "icsJMSQueueI28Q01" give
        // "jmsResources!wlsbJMSServer_auto_3@icsJMSQueueI28Q01".
        String runtimeName = "jmsResources!" + jmsServer + "@" + destination;
        // The ! and @ in the Name value are legal unquoted in an ObjectName, and the
        // JMSServerRuntime key ties the member to its JMS server.
        ObjectName name = new ObjectName("com.bea:Name=" + runtimeName + ",Type=JMSDestinationRuntime,JMSServerRuntime=" + jmsServer);
        // StandardMBean exposes the anonymous object through the given interface, so JMX attribute
        // reads return the fixed counts. The pending count is always 0.
        server.registerMBean(new StandardMBean(new JMSDestinationRuntimeMBean() {
            public String getName() { return runtimeName; }
            public long getMessagesCurrentCount() { return messages; }
            public long getMessagesPendingCount() { return 0; }
            public long getConsumersCurrentCount() { return consumers; }
        }, JMSDestinationRuntimeMBean.class), name);
        // The name is returned so the caller can unregister the member afterwards.
        return name;
    }

    /**
     * A second managed server of the cluster (ics_server2) hosts JMS servers wlsbJMSServer_auto_2
     * and _auto_3 with members of a queue and a topic: the queue's messages and the topic's
     * consumers there are counted, so the queue with messages is not deleted.
     */
    @Test
    void jmsMembersOnAnotherServerAreCounted() throws Exception {
        ICSJMSQueueCreatorImpl queues = ICSJMSQueueCreatorImpl.getInstance();
        ICSJMSTopicCreatorImpl topics = ICSJMSTopicCreatorImpl.getInstance();
        queues.createQueue("icsJMSQueueI28Q01");
        topics.createTopic("icsJMSTopicI28T01");
        // Registrations on the platform MBean server outlive this method and would be visible to
        // other tests, which is why the finally block removes each one.
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // These names form a chain: the server runtime points to its JMS runtime, which lists two
        // JMS server runtimes, each of which lists its destination members.
        ObjectName runtime = new ObjectName("com.bea:Name=ics_server2,Type=ServerRuntime");
        ObjectName jms = new ObjectName("com.bea:Name=ics_server2,Type=JMSRuntime");
        ObjectName auto2 = new ObjectName("com.bea:Name=wlsbJMSServer_auto_2,Type=JMSServerRuntime");
        ObjectName auto3 = new ObjectName("com.bea:Name=wlsbJMSServer_auto_3,Type=JMSServerRuntime");
        // auto_2 holds an idle topic member; auto_3 holds the queue with 3 messages and the topic
        // with 1 consumer.
        ObjectName[] on2 = { member(server, "wlsbJMSServer_auto_2", "icsJMSTopicI28T01", 0, 0) };
        ObjectName[] on3 = { member(server, "wlsbJMSServer_auto_3", "icsJMSQueueI28Q01", 3, 0),
            member(server, "wlsbJMSServer_auto_3", "icsJMSTopicI28T01", 0, 1) };
        server.registerMBean(new StandardMBean(new ServerRuntimeMBean() {
            // The server reports that it is not the admin server and gives the admin host and
            // port.
            public boolean isAdminServer() { return false; }
            public String getAdminServerHost() { return "localhost"; }
            public int getAdminServerListenPort() { return 7001; }
            public ObjectName getJMSRuntime() { return jms; }
        }, ServerRuntimeMBean.class), runtime);
        // JMSRuntimeMBean is implemented with a lambda, so its one implemented getter returns both
        // JMS server names.
        server.registerMBean(new StandardMBean((JMSRuntimeMBean) () -> new ObjectName[] { auto2, auto3 }, JMSRuntimeMBean.class), jms);
        for (ObjectName jmsServer : new ObjectName[] { auto2, auto3 }) {
            String name = jmsServer.getKeyProperty("Name");
            server.registerMBean(new StandardMBean(new JMSServerRuntimeMBean() {
                public String getName() { return name; }
                // The identity comparison holds because the loop variable is the very ObjectName
                // instance stored in auto2.
                public ObjectName[] getDestinations() { return jmsServer == auto2 ? on2 : on3; }
            }, JMSServerRuntimeMBean.class), jmsServer);
        }
        try {
            // The only source of 3 messages is the member registered on auto_3 of ics_server2.
            assertEquals(3, queues.getMessageCount("icsJMSQueueI28Q01"));
            // The queue still holds messages, so after deleteQueue it must still be found in the
            // jmsResources module.
            queues.deleteQueue("icsJMSQueueI28Q01");
            assertNotNull(JMSModuleHelper.findJMSSystemResource(null, "jmsResources").getJMSResource()
                    .lookupUniformDistributedQueue("icsJMSQueueI28Q01"));
            // The 1 comes from the topic member on auto_3 that has one consumer.
            assertEquals(1, topics.checkDurableSubscription("icsJMSTopicI28T01"));
        } finally {
            // All seven registered names are removed, even when an assertion above fails.
            for (ObjectName name : new ObjectName[] { on2[0], on3[0], on3[1], auto2, auto3, jms, runtime }) {
                server.unregisterMBean(name);
            }
            // With the members gone, both destinations are deleted again so that later runs start
            // from scratch.
            queues.deleteQueue("icsJMSQueueI28Q01");
            topics.deleteTopic("icsJMSTopicI28T01");
        }
    }

    @Test
    void omsQueueAndTopic() throws Exception {
        ICSOMSQueueCreatorImpl queues = ICSOMSQueueCreatorImpl.getInstance();
        queues.createQueue("icsOMSQueueI11Q01");
        assertEquals(0, queues.getMessageCount("icsOMSQueueI11Q01"));
        queues.deleteQueue("icsOMSQueueI11Q01");
        // The URL is the REST endpoint written to the association file in host().
        assertEquals("http://localhost:7101/oms", ICSOMSTopicCreatorImpl.getInternalOmsUrl());
        // Unlike the JMS creators, the OMS topic creator is constructed directly with a null
        // argument.
        ICSOMSTopicCreatorImpl topics = new ICSOMSTopicCreatorImpl(null);
        topics.createTopic("icsOMSTopicI11T01");
        assertTrue(topics.checkTopicExists("icsOMSTopicI11T01"));
        assertEquals(0, topics.checkDurableSubscription("icsOMSTopicI11T01"));
        topics.deleteTopic("icsOMSTopicI11T01");
        assertFalse(topics.checkTopicExists("icsOMSTopicI11T01"));
    }

    @Test
    void credentialsAndProxyServer() throws Exception {
        ICSCredentialStore store = new ICSCredentialStore();
        // A second write under the same key replaces the first one, so reading it back yields the
        // second password.
        store.createCSFData("I11_KEY", "alice", "first");
        store.createCSFData("I11_KEY", "alice", "second");
        // readCSFData loads the entry into the store, and the getters then return it.
        store.readCSFData("I11_KEY");
        assertEquals("alice/second", store.getUserName() + "/" + store.getPassword());
        // An unknown key must raise ICSAbstractionException rather than leave the earlier values
        // in place.
        assertThrows(ICSAbstractionException.class, () -> store.readCSFData("I11_NO_KEY"));

        ICSProjectProxyServerImpl proxy = new ICSProjectProxyServerImpl();
        // After creation with two null arguments and the connection-manager facade, the proxy must
        // report that it exists.
        proxy.create(null, null, ICSFacadeFactory.getConnectionManager());
        assertTrue(proxy.isProxyExist());
    }

    /** A subscriber of a publisher whose deployed service-bus project publishes over OMS subscribes over OMS too. */
    @Test
    void subscribeOverOms() throws Exception {
        ICSPersistenceManager store = ICSPersistenceManagerFactory.getPersistenceManagerV2();
        // The publisher is a push-async soap trigger that publishes, built as an MEP03 project and
        // saved under the user "tester".
        ICSProject publisher = new Integration("I11PO").trigger("soap", "push-async").publish().project(ICSProject.MEPType.MEP03);
        Integration.connections(publisher);
        store.create(publisher, "tester");
        try {
            // The project is read back so that the unique id assigned by the store is available
            // for the topic name below.
            publisher = (ICSProject) store.read("I11PO", "01.00.0000", "tester");
            publisher.setPersistedState(ICSResource.PersistedState.ACTIVATED);
            store.update(publisher, "tester");
            // The session steps run in this order: name, create, add project, add business service
            // from the omsProducer template, execute, activate. This deploys a publisher project
            // that publishes over OMS.
            ICSCommonFacade bus = ICSFacadeFactory.getConnectionManager();
            bus.setIcsSessionName("deploy-I11PO");
            bus.createSession();
            bus.createProject("I11PO_01", "the publisher as deployed");
            bus.createBusinessService("omsPublishBS", ICSOSBMSProjectHandler.getBStemplate(null, "omsProducer"));
            bus.doExecuteSessionTask();
            bus.activateSession();

            // The subscriber I11SO subscribes to I11PO at version 01.00.0000, invokes Audit
            // one-way, and is generated as MEP08.
            Map<String, String> jar = new Integration("I11SO").subscribe("I11PO", "01.00.0000").invoke("Audit", "soap", true)
                    .map("req", "transformer:request-map", "transformer").generate(ICSProject.MEPType.MEP08);
            // The publisher's topic by its code, major version and the unique id read back from the store, held by the OMS stand-in.
            String topic = "icsOMSTopicI11PO01" + publisher.getUniqueID();
            assertTrue(new ICSOMSTopicCreatorImpl(null).checkTopicExists(topic));
            // The consumer JCA must name that topic, mark it as a topic, subscribe durably as
            // I11SO01, and use the provider URL from the association file with a per-node
            // ClientID.
            ServiceBusProjectJarTest.has(Integration.entry(jar, "oms/oms_Consumer.JCA"), "\"DestinationName\" value=\"" + topic,
                    "\"IsTopic\" value=\"true\"", "\"DurableSubscriber\" value=\"I11SO01\"",
                    "java.naming.provider.url=http://localhost:7101/oms;ClientID=ics_I11SOv01_{node};");
            // The subscriber's messaging proxy must reference the consumer JCA and the
            // ICS_OMCS_INTERNAL_SUB_WM work manager.
            ServiceBusProjectJarTest.has(Integration.entry(jar, "ICS_Messaging_ServicePS.ProxyService"),
                    "I11SO_01/Resources/resources/oms/oms_Consumer", "ICS_OMCS_INTERNAL_SUB_WM");
        } finally {
            // Runs even when a check fails. The read-back publisher is saved as CONFIGURED, then
            // deleted from the store.
            publisher.setPersistedState(ICSResource.PersistedState.CONFIGURED);
            store.update(publisher, "tester");
            store.delete("I11PO", "01.00.0000", "tester");
        }
    }
}
