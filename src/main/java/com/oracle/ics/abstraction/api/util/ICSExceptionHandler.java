/*
 * Turns exceptions into user-facing messages looked up through ICSUtils.getICSResourceMessage.
 * Activation failures are mapped by exception type. OMCS failures are handled by cutting the
 * <error>…</error> XML fragment out of the exception message and parsing it. The first errorCode
 * child is located, and the text after its last colon is mapped to a resource key. Every path that
 * finds nothing usable, or that throws, ends in the INTERNAL_OMS_EXECUTION_FAILED message.
 */
package com.oracle.ics.abstraction.api.util;

import com.bea.wli.config.session.SessionConflictException;
import com.bea.wli.sb.transports.TransportException;

import java.io.IOException;
import java.io.StringReader;

import javax.resource.ResourceException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ICSExceptionHandler {
	/**
	 * Compared case-sensitively with the part of errorCode after its last colon.
	 */
	private static final String MAX_QUEUES_REACHED = "maxQueuesReached";
	private static final String AUTHORIZATOIN_ROLE = "adminRequired";
	private static final String NO_ROLE                          = "noRoles";
	
	public static String getActivationSessionConflictMessage(Exception e){
		
		String errMsg = null;
		
		// A null e fails every instanceof and gets the default message.
		if (e instanceof SessionConflictException) {
			errMsg = ICSUtils.getICSResourceMessage("ACTIVATION_SESSION_CONFLICT_ERROR_MESSAGE");
		} else if (e instanceof TransportException ) {
			Throwable parent = e.getCause();
			if(parent != null && !(parent instanceof ResourceException)){
				parent = e.getCause();
			}
			// When a cause exists, its raw message is returned, and that message may itself be
			// null. Only a TransportException with no cause gets the transport resource message.
			if(parent != null){
				errMsg = parent.getMessage();
			}else{
				errMsg = ICSUtils.getICSResourceMessage("ACTIVATION_TRANSPORT_ERROR_MESSAGE");
			}
		}
		else{
			errMsg = ICSUtils.getICSResourceMessage("ACTIVATION_SESSION_DEFAULT_ERROR_MESSAGE");
		}
		return errMsg;
		
	}
	
	public static String getOMCSErrorMessage(final Exception e){
		String userErrMsg = null;
		try {
			String exMsg = e.getMessage();
			// A null exception message throws here, and the catch below then returns the default
			// message.
			if(!exMsg.contains("<error>")) { //No XML error payload in the message, return the generic message for errors at OMCS 
				userErrMsg = getDefaultMessage();
				return userErrMsg;
			}	 
			// For "HTTP 500 <error><errorCode>a:noRoles</errorCode></error>", substring(f, l)
			// stops just before the last "</error>", so the closing tag is appended again. If
			// "</error>" is absent, l is -1, substring throws, and the default is used.
			int f = exMsg.indexOf("<error>");
			int l = exMsg.lastIndexOf("</error>");
		
			exMsg = "<?xml version='1.0' encoding='UTF-8'?>" +  exMsg.substring(f, l) + "</error>";
			// Null means the parse failed or no errorCode child was found.
			userErrMsg = getErrorMsg(exMsg);
			
			if(userErrMsg != null)
				return userErrMsg;
			else 
				return getDefaultMessage();
		} catch(Exception e1) {
			return getDefaultMessage();
		}
	}
	
	/**
	 * Returns null on parser setup or parse failure, or when the root has no direct child named
	 * errorCode in any letter case.
	 */
	private static String getErrorMsg(String msg) {
		String errorCode=null;
		DocumentBuilderFactory docFactory;
		docFactory= XMLUtils.getInstance()
				.getJXDocumentBuilderFactory();
		DocumentBuilder domBuilder=null;
		Document doc;
		try {
			domBuilder = docFactory.newDocumentBuilder();
			doc=null;
		} catch (ParserConfigurationException e) {
			return null;
		}
		// Never resolve external entities from the remote error payload
		domBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		try {
			doc = domBuilder.parse(new InputSource(new StringReader(msg)));
		} catch(SAXException | IOException e) {
			return null;
		}
		Element rootElem = doc.getDocumentElement();
		
		NodeList nl = rootElem.getChildNodes();
		
		// Only direct children of the root are scanned, and the first match wins.
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
		
			if(node.getNodeName().equalsIgnoreCase("errorCode")) {
				errorCode = getUserMessage(node.getTextContent());
				break;
			}
		}
		return errorCode;
	}
	
	private static String getUserMessage(String msg) {
		if(msg == null) {
			return getDefaultMessage();
		}
		
		// "OMCS:auth:noRoles" splits to three parts, and the last is "noRoles". A code of just ":"
		// splits to an empty array, so the index -1 throws, and getOMCSErrorMessage falls back to
		// the default.
		String[] sarr = msg.split(":");
		msg = sarr[sarr.length - 1];
		
		String errMsg = null;
		switch(msg) {
			case MAX_QUEUES_REACHED :
				errMsg = ICSUtils.getICSResourceMessage("MAX_QUEUES_REACHED");
				break;
			case AUTHORIZATOIN_ROLE :
				errMsg = ICSUtils.getICSResourceMessage("AUTHORIZATOIN_ROLE");
				break;
			case NO_ROLE :
				errMsg = ICSUtils.getICSResourceMessage("NO_ROLE");
				break;
			default:
				errMsg = getDefaultMessage();
				break;
		}
		
		return errMsg;
	}

	private static String getDefaultMessage() {
		return ICSUtils.getICSResourceMessage("INTERNAL_OMS_EXECUTION_FAILED");
	}
}
