/*
 * Reads error messages from one JMS queue and pulls an error code out of their XML.
 * createConnection looks up a connection factory and a queue through JNDI at a fixed provider,
 * opens a non-transacted session and returns a consumer. The connection, session and consumer live
 * in static fields shared by all callers. The caller passes that consumer to getNextErrorXmlString
 * to poll for message text, gives the text to getNextErrorMessage to extract an ErrorCode value,
 * and calls closeConnection at the end.
 */
package com.oracle.ics.abstraction.api.common;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class JMSFacade {

	private static String JNDI_FACTORY = "weblogic.jndi.WLInitialContextFactory";
	private static String CONNECTION_FACTORY = "jms/TestConnectionFactory";
	private static String CONNECTION_QUEUE = "jms/TestJMSQueue";

	private static ConnectionFactory connectionFactory;
	private static Connection connection;
	private static MessageConsumer consumer;
	private static Session session;

	/**
	 * Each call closes the stored connection, session and consumer before replacing them. On a
	 * naming or JMS failure the error is logged, whatever was opened is closed and null is
	 * returned.
	 */
	public static MessageConsumer createConnection()
	{
		ConnectionFactory connectionFactory = null;
		InitialContext jndiContext = null;
		closeConnection();
		try {
			jndiContext = getInitialContext();
			connectionFactory =
					(ConnectionFactory) jndiContext.lookup(CONNECTION_FACTORY);
			connection = connectionFactory.createConnection();
			// Non-transacted with AUTO_ACKNOWLEDGE, so each message is acknowledged on receipt and
			// is not redelivered once it has been read.
			session = connection.createSession(false, 
					Session.AUTO_ACKNOWLEDGE);
			// JMS delivers nothing to consumers until the connection is started; without this
			// call, every receiveNoWait would return null.
			connection.start();
			consumer = createConsumer(jndiContext, session);
		} catch (NamingException | JMSException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
			closeConnection();
			consumer = null;
		} finally {
			// The context is only needed for the two lookups, so it is closed whether setup worked
			// or not.
			if (jndiContext != null) {
				try {
					jndiContext.close();
				} catch (NamingException e) {
					Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
				}
			}
		}
		return consumer;
	}

	/**
	 * Returns null when no message is waiting. If a JMS error occurs, it is logged and null is
	 * returned.
	 */
	public static String getNextErrorXmlString(MessageConsumer consumer) {
		TextMessage message = null;
		try {
			// The call returns at once instead of waiting. A non-text message causes a
			// ClassCastException that is not caught here. A null consumer, which createConnection
			// returns after a failure, causes a NullPointerException.
			message = (TextMessage) consumer.receiveNoWait();
			if(message == null)
			{
				return null;
			}
			return message.getText();
		} catch (JMSException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
			return null;
		}
	}

	/**
	 * Any failure, including a null source, is rethrown to the caller.
	 */
	public static String getNextErrorMessage(String xmlSource) throws SAXException,
	ParserConfigurationException, IOException {
		try {
			String nodeValue = null;
			DocumentBuilderFactory factory =
					XMLUtils.getInstance().getJXDocumentBuilderFactory();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlSource)));
			// Each loop pass overwrites nodeValue, so the result is the text of the last ErrorCode
			// element in document order. For elements "A" then "B", the result is "B"; with no
			// such element, it is null.
			NodeList nodeList = doc.getElementsByTagName("ErrorCode");
			for(int i=0; i < nodeList.getLength();i++)
			{
				Node node = nodeList.item(i);
				nodeValue = node.getTextContent();	
				
				if(node.hasAttributes()) {
					Attr attr = (Attr) node.getAttributes().getNamedItem("type");
					if(attr!=null) {
						attr.getValue();
					}
					
				}
			}
			return nodeValue;
		} catch (Exception e) {
			// Java's precise rethrow keeps the thrown types limited to the checked exceptions
			// declared above.
			throw e;
		}

	}
	
	public static void closeConnection()
	{
		// A single try covers all three closes, so a JMSException from an earlier close skips the
		// later ones. It is logged, not thrown.
		try {
			if( consumer != null )
			{
				consumer.close();
			}

			if(session != null)
			{
				session.close();
			}

			if (connection != null) {
				connection.close();
			}
		} catch (JMSException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
		}
	}

	private static InitialContext getInitialContext() throws NamingException {
		Hashtable env = new Hashtable();
		env.put(InitialContext.INITIAL_CONTEXT_FACTORY, JNDI_FACTORY);
		env.put(InitialContext.PROVIDER_URL,"t3://jms-host.example:7001"); //Ex: t3://<hostname>:<port>
		return new InitialContext(env);
	}

	/**
	 * The queue is found by its fixed JNDI name, and the consumer belongs to the given session.
	 */
	private static MessageConsumer createConsumer(Context jndiContext, Session session) throws NamingException, JMSException {
		Queue queue = (Queue) jndiContext.lookup(CONNECTION_QUEUE);
		MessageConsumer msgConsumer = session.createConsumer(queue);
		return msgConsumer;
	}
}
