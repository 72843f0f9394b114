/*
 * Manages topics and durable subscriptions on a cloud messaging service for integration flows. The
 * service endpoint URL is read once from a JSON association file and cached in a static field. The
 * flow-definition constructor then reads a username and password from a credential store and
 * builds the MessagingService handle that every instance method uses. Topic create, delete and
 * lookup go through the service's admin calls, while durable subscriptions are made and removed
 * over a short-lived JMS connection from the service's connection factory. Topic names have their
 * periods stripped before use so that names match across calls, and most failures are wrapped in
 * ICSAbstractionException with a resource message key.
 */
package com.oracle.ics.abstraction.api.flow.app.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Session;
import javax.jms.Topic;

import oracle.cloud.messaging.MessagingException;
import oracle.cloud.messaging.client.DurableSubscription;
import oracle.cloud.messaging.client.MessagingService;
import oracle.cloud.messaging.client.MessagingServiceCredentials;
import oracle.cloud.messaging.client.MessagingServiceFactory;
import oracle.cloud.messaging.client.MessagingServiceNamespace;
import oracle.cloud.messaging.client.admin.properties.TopicProperties;
import oracle.cloud.messaging.common.Credentials;
import oracle.cloud.messaging.common.DestinationExistsException;
import oracle.cloud.messaging.common.DestinationNotFoundException;
import oracle.cloud.messaging.common.Namespace;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ICSOMSTopicCreatorImpl {
    /**
     * Handle to the messaging service; stays null with the no-argument constructor, so the
     * operation methods that check it throw OMS_SERVICE_UNAVAILABLE in that case.
     */
    private MessagingService service = null;
    /**
     * JSON field whose array value holds the endpoint objects in the association file.
     */
    private static final String ENDPOINTS = "endpoints";
    /**
     * JSON field inside the endpoints data whose value is taken as the service URL.
     */
    private static final String REST_URI = "uri";
    /**
     * Shared by all instances for the life of the class; filled by readOmsUrl on first need and
     * reused afterwards without touching the disk.
     */
    private static String omsUrl = null;

    public ICSOMSTopicCreatorImpl() {

    }

    /**
     * Returns the cached URL, reading the association files only on the first call; throws
     * ICSAbstractionException when no URL can be found.
     */
    public static String getInternalOmsUrl() throws ICSAbstractionException {
        if (omsUrl == null) {
            readOmsUrl();
        }
        return omsUrl;
    }

    /**
     * The URL must be known before the namespace can be built, so it is read first when not yet
     * cached. Any failure, including one from readOmsUrl or the credential store, is logged and
     * rewrapped as INTERNAL_OMS_EXECUTION_FAILED, so no half-built instance is returned.
     */
    public ICSOMSTopicCreatorImpl(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
        try {
            if (omsUrl == null) {
                readOmsUrl();
            }

            //Read the CSF key (INTEGRATIONSERVICE_APPID by default) which
            //holds the OMS username and password.
            String csfkey = ICSCommonUtils.getPropertyValue("oracle.ics.internal.oms.csf.key",
                                                            "INTEGRATIONSERVICE_APPID");
            // The credential store is read under the configured key, and the username and password
            // it holds are then fetched from it.
            ICSCredentialStore csfReader = new ICSCredentialStore();
            csfReader.readCSFData(csfkey);
            String userName = csfReader.getUserName();
            String password = csfReader.getPassword();

            // Get the factory and service handle
            MessagingServiceFactory factory = MessagingServiceFactory.getInstance();
            // The namespace wraps the endpoint URL and the credentials wrap the stored login;
            // together they select the service instance the factory returns.
            Namespace namespace = new MessagingServiceNamespace(omsUrl);
            Credentials credentials = new MessagingServiceCredentials(userName, password);
            service = factory.getMessagingService(namespace, credentials);


        } catch (Exception exception) {
            Diag.ABSTRACTION_API.severe(exception.getMessage(), new Object[] { });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                              exception,
                                              AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
    }

    /**
     * Creates the topic only when no topic of that name is listed. If one is listed and any entry
     * is in MARK_FOR_DELETION, it fails; otherwise it logs and returns without change, so repeated
     * calls are harmless. For example, "order.created" is handled as "ordercreated".
     */
    public void createTopic(String topicName) throws ICSAbstractionException {
        if (service == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_SERVICE_UNAVAILABLE"),
                                              AbstractionAPIMessageKeys.OMS_SERVICE_UNAVAILABLE.toString());
        }
        try {
            if (topicName == null) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_TOPIC_UNAVAILABLE"),
                                                  AbstractionAPIMessageKeys.OMS_TOPIC_UNAVAILABLE.toString());
            }

            //Remove periods from the topic name
            topicName = topicName.replace(".", "");
            // An empty collection is taken to mean the topic does not exist; a non-empty one may
            // hold entries in several states, which the loop below inspects.
            Collection<TopicProperties> topicProp = service.listTopicProperties(topicName);
            if (topicProp.size() == 0) {
                service.createTopic(topicName);
                TopicProperties topicPro = service.getTopicProperties(topicName);
                // Creation may finish asynchronously, so when the status is not yet PROVISIONED
                // this call blocks until it is, or fails after about 101 seconds.
                if (!(topicPro.getStatus().equalsIgnoreCase("PROVISIONED"))) {
                    waitForTopicCreation(service, topicName);
                }
                Diag.ABSTRACTION_API.info(topicName + " topic created in OMS", new Object[] { });
            } else {
                // A topic still being removed cannot be reused, so the call fails with a plain
                // "MARK_FOR_DELETION" message rather than treating the topic as present.
                for (TopicProperties prop : topicProp) {
                                if (prop.getStatus().equalsIgnoreCase("MARK_FOR_DELETION"))
                                {
                                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TIMEDOUT_TRYING_TO_CREATE_DESTINATION, new Object[]{});
                                    throw new ICSAbstractionException("MARK_FOR_DELETION");
                                }
                            }
                Diag.ABSTRACTION_API.info(topicName + " topic already exists, so, bypassing the topic creation",
                                          new Object[] { });
            }

        } catch (DestinationExistsException e) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_DESTINATION_UNAVAILABLE"),
                                              e, AbstractionAPIMessageKeys.OMS_DESTINATION_UNAVAILABLE.toString());
        } catch (DestinationNotFoundException destException) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_MARKEDFORDELETION_UNAVAILABLE"),
                                              destException,
                                              AbstractionAPIMessageKeys.OMS_MARKEDFORDELETION_UNAVAILABLE.toString());
        } catch (MessagingException e) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_INTERNAL_EXCEPTION"),
                                              e, AbstractionAPIMessageKeys.OMS_INTERNAL_EXCEPTION.toString());
        }
    }

    /**
     * Deletes the topic when the listing returns at least one entry and only logs when it returns
     * none, so deleting a missing topic is not an error.
     */
    public void deleteTopic(String topicName) throws ICSAbstractionException {
        if (service == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_SERVICE_UNAVAILABLE"));
        }
        try {
            if (topicName == null) {
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_TOPIC_UNAVAILABLE"),
                                                  AbstractionAPIMessageKeys.OMS_TOPIC_UNAVAILABLE.toString());
            }

            //Remove periods from the topic name
            topicName = topicName.replace(".", "");
            Collection<TopicProperties> topicProp = service.listTopicProperties(topicName);
            if (topicProp.size() >= 1) {
                service.deleteTopic(topicName);
                Diag.ABSTRACTION_API.info(topicName + " topic deleted in OMS", new Object[] { });
            } else {
                Diag.ABSTRACTION_API.info(topicName +
                                          " topic is already deleted or no topics to delete, so, bypassing the topic deletion",
                                          new Object[] { });
            }

        } catch (DestinationNotFoundException e) {
            Diag.ABSTRACTION_API.severe("Unable to get the Destination details while deleting the OMS Queue",
                                        new Object[] { });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_DESTINATION_UNAVAILABLE"),
                                              e, AbstractionAPIMessageKeys.OMS_DESTINATION_UNAVAILABLE.toString());
        } catch (MessagingException e) {
            Diag.ABSTRACTION_API.severe("Unable to list Queue Properties while deleting the queue",
                                        new Object[] { });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_INTERNAL_EXCEPTION"),
                                              e, AbstractionAPIMessageKeys.OMS_INTERNAL_EXCEPTION.toString());
        }
    }

    /**
     * Opens a JMS connection only long enough to register the durable subscription. Under JMS, a
     * durable subscription outlives the connection that created it, so closing the connection in
     * the finally block keeps the subscription.
     */
    public void createDurableSubscription(String topicName,
                                          String subscriptionName) throws ICSAbstractionException,
                                                                          javax.jms.JMSException {
        Connection conn = null;

        if (service == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_SERVICE_UNAVAILABLE"),
                                              AbstractionAPIMessageKeys.OMS_SERVICE_UNAVAILABLE.toString());
        }
        if (topicName == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_TOPIC_UNAVAILABLE"),
                                              AbstractionAPIMessageKeys.OMS_TOPIC_UNAVAILABLE.toString());
        }


        //Remove periods from the topic name
        topicName = topicName.replace(".", "");
        try {
            // Get a JMS ConnectionFactory
            ConnectionFactory cf = service.getConnectionFactory();

            // Create a JMS connection and login
            conn = cf.createConnection();

            // Set a client ID, this has to be unique for each durable subscriber
            conn.setClientID(subscriptionName);

            // Create a non-transacted session
            Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);


            // Create the topic destination
            Topic topic = session.createTopic(topicName);

            // Set up a durable subscriber
            session.createDurableSubscriber(topic, subscriptionName);
        } catch (MessagingException e) {
            Diag.ABSTRACTION_API.severe("Unable to create the subscription" + " for the topic " + topicName +" with subscriptionName" + subscriptionName, new Object[] { });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_DESTINATION_UNAVAILABLE"),
                                              e, AbstractionAPIMessageKeys.OMS_DESTINATION_UNAVAILABLE.toString());
        } catch (javax.jms.JMSException e) {
            Diag.ABSTRACTION_API.severe("Unable to create the subscription" + " for the topic " + topicName +" with subscriptionName" + subscriptionName, new Object[] { });
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e,e.toString()});
            throw e;
        } finally {
            // A failing close here throws JMSException out of the method, and by Java rules it
            // replaces any exception already leaving the try block.
            if (conn != null) {
                conn.close();
            }
        }
    }
    /**
     * Returns how many durable subscriptions the service lists for the topic. Any
     * MessagingException is wrapped without a resource message key.
     */
    public int checkDurableSubscription(String topicName) throws ICSAbstractionException {

        List<DurableSubscription> listSub = null;
        if (service == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_SERVICE_UNAVAILABLE"),
                    AbstractionAPIMessageKeys.OMS_SERVICE_UNAVAILABLE.toString());
        }
        if (topicName == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_TOPIC_UNAVAILABLE"),
                    AbstractionAPIMessageKeys.OMS_TOPIC_UNAVAILABLE.toString());
        }
        try {
            // Periods are removed from the name, as when the topic was created. Returns 0 when the
            // topic has no durable subscriptions.
            listSub = service.getDurableSubscriptionsByTopic(topicName.replace(".", ""));
        } catch (MessagingException e) {
            Diag.ABSTRACTION_API.severe("Failed to get the durable subscriptions for Topic " + topicName
                                      , new Object[] {e});
            throw new ICSAbstractionException("checkDurableSubscription Exception", e);
        }
        return listSub.size();
    }
    /**
     * Mirrors createDurableSubscription: it connects with the subscription name as client ID and
     * unsubscribes by that name. Every JMS or messaging failure, including one from close, is
     * wrapped as ICSAbstractionException.
     */
    public void deleteDurableSubscription(String topicName,
                                          String subscriptionName) throws ICSAbstractionException {
        Connection conn = null;
        if (service == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_SERVICE_UNAVAILABLE"),
                                              AbstractionAPIMessageKeys.OMS_SERVICE_UNAVAILABLE.toString());
        }
        if (topicName == null) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_TOPIC_UNAVAILABLE"),
                                              AbstractionAPIMessageKeys.OMS_TOPIC_UNAVAILABLE.toString());
        }

        //Remove periods from the topic name
        topicName = topicName.replace(".", "");
        try {
            // Get a JMS ConnectionFactory
            ConnectionFactory cf = service.getConnectionFactory();

            // Create a JMS connection and login
            conn = cf.createConnection();

            // Set a client ID, this has to be unique for each durable subscriber
            conn.setClientID(subscriptionName);

            // Create a non-transacted session
            Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);

            // Delete Durable Subscription
            session.unsubscribe(subscriptionName);
        } catch (MessagingException e) {
            throw new ICSAbstractionException("deleteDurableSubscription Exception", e);
        } catch (javax.jms.JMSException e) {
            throw new ICSAbstractionException("deleteDurableSubscription Exception", e);
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (javax.jms.JMSException e) {
                    throw new ICSAbstractionException("deleteDurableSubscription Exception", e);
                }
            }
        }
    }

    /**
     * Fills the static omsUrl from the JSON files in "sdi/associations", a path resolved against
     * the process working directory. Only files whose names start with "Messaging" are parsed. For
     * example, {"endpoints":[{"name":"rest","uri":"U"}]} yields "U". A missing directory, an empty
     * directory, a parse error or finding no URL each throws INTERNAL_OMS_EXECUTION_FAILED.
     */
    public static void readOmsUrl() throws ICSAbstractionException {

        File associationDir = new File("sdi/associations");
        File[] fileArray = null;
        if (associationDir.exists() && associationDir.isDirectory()) {

            fileArray = associationDir.listFiles();
            // listFiles returns null when the directory cannot be read, so that case is treated
            // the same as an empty directory.
            if (fileArray == null || fileArray.length == 0) {
                Diag.ABSTRACTION_API.severe("No json files exist in the directory domain_home/sdi/associations",
                                            new Object[] { });
                throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                                  AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
            } else {
                for (File jsonFile : fileArray) {
                    if (jsonFile.getName().startsWith("Messaging")) {
                        JsonParser parser = null;
                        try {
                            JsonFactory factory = new JsonFactory();
                            parser = factory.createJsonParser(jsonFile);

                            while (!(parser.isClosed())) {

                                JsonToken token = parser.nextToken();
                                // A null token means the end of input, which ends the scan of this
                                // file.
                                if (token == null) {
                                    break;
                                }
                                if (JsonToken.FIELD_NAME.equals(token) &&
                                    ENDPOINTS.equals(parser.getCurrentName())) {
                                    token = parser.nextToken();
                                    // When the endpoints value is not an array, this break leaves
                                    // the outer token loop, so the rest of the file is skipped.
                                    if (!JsonToken.START_ARRAY.equals(token)) {
                                        break;
                                    }

                                    // Take the first "uri" field that follows the endpoints array start
                                    boolean found = false;
                                    // The scan is not bounded by the array's end: it takes the
                                    // first "uri" field at any depth after the array starts, even
                                    // one that follows the array, or runs to the end of the input.
                                    while (!found && ((token = parser.nextToken()) != null)) {

                                        if (JsonToken.FIELD_NAME.equals(token) &&
                                            (REST_URI.equals(parser.getCurrentName()))) {
                                            // Moves from the field name to its value token so that
                                            // getText returns the value rather than the name.
                                            token = parser.nextToken();
                                            omsUrl = parser.getText();
                                            found = true;
                                        }
                                    }
                                }
                                // Stops parsing once a non-empty URL is held. Because omsUrl is
                                // static, any later "Messaging" file also stops after its first
                                // token, so the first file that yields a URL decides the value.
                                if (omsUrl != null && !omsUrl.isEmpty()) {
                                    break;
                                }
                            }
                        } catch (JsonParseException jsonException) {
                            Diag.ABSTRACTION_API.severe(jsonException.getMessage(), new Object[] { });
                            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                                              jsonException,
                                                              AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
                        } catch (IOException ioException) {
                            Diag.ABSTRACTION_API.severe(ioException.getMessage(), new Object[] { });
                            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                                              ioException,
                                                              AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
                        } catch (Exception exception) {
                            Diag.ABSTRACTION_API.severe("Unable to get the OMS URL from the JSON File.Make sure the OMS URL exists and retry the activation",
                                                        new Object[] { });
                            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                                              exception,
                                                              AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
                        } finally {
                            if (parser != null) {
                                try {
                                    // A failure while closing is only logged, so it cannot hide
                                    // the URL already read or an exception already thrown.
                                    parser.close();
                                } catch (IOException closeException) {
                                    Diag.ABSTRACTION_API.severe(closeException.getMessage(), new Object[] { });
                                }
                            }
                        }

                    }
                }
                // Reached when no "Messaging" file held an endpoints array with a "uri" field.
                if (omsUrl == null) {
                    Diag.ABSTRACTION_API.severe("Unable to get the OMS URL from the JSON File.Make sure the OMS URL exists and retry the activation",
                                                new Object[] { });
                    throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                                      AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
                }

            }
        } else {
            Diag.ABSTRACTION_API.severe("The directory domain_home/sdi/associations doesn't exist. So, unable to parse the json file to get the OMS Url",
                                        new Object[] { });
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED"),
                                              AbstractionAPIMessageKeys.INTERNAL_OMS_EXECUTION_FAILED.toString());
        }
    }

    /**
     * Returns true when the listing has any entry at all, whatever its status. A topic in
     * MARK_FOR_DELETION therefore counts as existing here, although createTopic rejects it.
     */
    public boolean checkTopicExists(String topicName) throws ICSAbstractionException {
        boolean topicExists = false;
        Collection<TopicProperties> topicProp = null;
        try {
            // Periods are removed from the name, as when the topic was created, and service is
            // not checked for null first.
            topicProp = service.listTopicProperties(topicName == null ? null : topicName.replace(".", ""));
            if (topicProp.size() > 0) {
                topicExists = true;
            } else {
                topicExists = false;
            }
        } catch (DestinationExistsException e) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_DESTINATION_UNAVAILABLE"),
                                              e, AbstractionAPIMessageKeys.OMS_DESTINATION_UNAVAILABLE.toString());
        } catch (MessagingException e) {
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_INTERNAL_EXCEPTION"),
                                              e, AbstractionAPIMessageKeys.OMS_INTERNAL_EXCEPTION.toString());
        }
        return topicExists;
    }
    
    /**
     * Polls the given service rather than the field, and lets MessagingException from the status
     * call pass up to the caller.
     */
    public void waitForTopicCreation(MessagingService service,String topicName) throws MessagingException,ICSAbstractionException {
        TopicProperties prop = null;
        try
        {
            // Polls 101 times (i = 0 to 100) with a 1000 ms sleep between polls. That is roughly
            // 101 seconds before OMS_CREATE_TOPIC_FAILED, plus the time spent on each status call.
            // An interrupt ends the wait with OMS_CREATE_TOPIC_FAILED.
            for (int i = 0; i <= 100; i++)
            {
                prop = service.getTopicProperties(topicName);
                if (prop.getStatus().equalsIgnoreCase("PROVISIONED"))
                {
                   return;
                }
                Thread.sleep(1000);
            }
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_CREATE_TOPIC_FAILED"),
                                              AbstractionAPIMessageKeys.OMS_CREATE_TOPIC_FAILED.toString());
        } catch (InterruptedException ex)
        {
            Diag.ABSTRACTION_API.severe("Thread interupted in WaitForTopicCreation " + ex, new Object[] { });
            // Restores the interrupt flag cleared by the caught exception, so code further up the
            // stack can still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("OMS_CREATE_TOPIC_FAILED"), ex,
                                              AbstractionAPIMessageKeys.OMS_CREATE_TOPIC_FAILED.toString());
        }
    }

}
