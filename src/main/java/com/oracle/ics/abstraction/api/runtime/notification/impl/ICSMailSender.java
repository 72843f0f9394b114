/*
 * Sends one SMTP message from a standalone process. main reads positional arguments, setup turns
 * the server, login, SSL, proxy and timeout values into a JavaMail Session, and send builds a
 * MimeMessage on that session and passes it to Transport. setup must run before send, because send
 * takes its host, login and timeouts from the session's properties and authenticator. send reports
 * failures on standard error and as a boolean, which main turns into the process exit status.
 */
package com.oracle.ics.abstraction.api.runtime.notification.impl;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Provides utilities to send notifications via an isolated process
 */
public class ICSMailSender {

	
	/**
	 * Sets up session for SMTP
	 */
    public static Session setup(final String host, final String port,
			final String user, final String pass, boolean isSSL, boolean isProxy, 
			String proxyHost, String proxyPort, String timeout) {
		// One timeout string is used for the read, connect and write timeouts, so "30000" limits
		// each phase to 30000 ms.
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.timeout", timeout);
		props.put("mail.smtp.connectiontimeout", timeout); 
		props.put("mail.smtp.writetimeout", timeout);
		
		if(isSSL)
			props.setProperty("mail.smtp.ssl.enable", "true");

		if (isProxy) {
			props.put("mail.smtp.socks.host", proxyHost);
			props.put("mail.smtp.socks.port", proxyPort);
		}
		
		// getInstance builds a new session instead of the shared default one, so each call keeps
		// its own properties. Because mail.smtp.auth is true, the transport logs in with the user
		// and pass this authenticator returns.
		Session session = Session.getInstance(props,
			new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, pass);
				}
			});
		
		return session;
	}

	/**
	 * Sends an SMTP email notification
	 */    
	public static boolean send(Session session, String from, String subject, String body, 
			String type, String toAdds, String ccAdds, String bccAdds) {
		try	{
			MimeMessage message = new MimeMessage(session);
			InternetAddress[] adds = parseContactIDs(from);
			// The from string may hold a list; only the first parsed address becomes the sender,
			// and an empty result fails like a parse error.
			if(adds == null || adds.length < 1) {
				System.err.println("Mailer from address parsing failed");
				return false;
			}
			message.setFrom(adds[0]);

			adds = parseContactIDs(toAdds);
			// Unlike the from check, an empty to list is not rejected here; only a parse failure
			// is.
			if(adds == null) {
				System.err.println("Mailer to address parsing failed");
				return false;
			}
			
			// Add the recipient list
			message.setRecipients(Message.RecipientType.
				TO, adds);

			// cc and bcc are optional: a null or empty string skips them, while a non-empty
			// malformed list aborts the whole send.
			if(ccAdds != null && !ccAdds.isEmpty()) {
				adds = parseContactIDs(ccAdds);
				if(adds == null) {
					System.err.println("Mailer cc address parsing failed");
					return false;
				}
			   	message.addRecipients(Message.RecipientType.
					CC, adds);				
			}
			
			if(bccAdds != null && !bccAdds.isEmpty()) {
				adds = parseContactIDs(bccAdds);
				if(adds == null) {
					System.err.println("Mailer bcc address parsing failed");
					return false;
				}
			    message.addRecipients(Message.RecipientType.
					BCC, adds);				
			}


		    message.setSubject(subject);
			message.setSentDate(new Date());
			message.setContent(body, type);

			message.saveChanges();

			Transport.send(message);
		}
		catch(Exception e) {
			System.err.println("Couldnt send the notification : " + e);
			return false;
		}

		return true;
	}
    
    private static InternetAddress[] parseContactIDs(String contactAdds) {
    	try {
			return InternetAddress.parse(contactAdds);
    	}
		catch (AddressException e) {
				return null;
		}
    }

    /**
	 * The main function
	 */	
    public static void main(String[] args) {

    	// Fewer than 14 arguments end the process at once with status 0, the same status a failed
    	// send yields.
    	if (args.length < 14)
    		System.exit(0);
    	
        String host = args[0];
        String port = args[1];
        String user = args[2];
        String pass = args[3];
        boolean isSSL = Boolean.parseBoolean(args[4]);
        boolean isProxy = Boolean.parseBoolean(args[5]);
        String proxyHost = args[6];
        String proxyPort = args[7];
        String timeout = args[8];
        String from = args[9];
        String subject = args[10];
        String body = args[11];
        String type = args[12];
        String toAdds = args[13];
        
        String ccAdds = null, bccAdds = null;
        // Arguments 15 and 16 are optional cc and bcc lists; the literal text null in any case,
        // for example "NULL", leaves them unset.
        if (args.length >= 15) {
        	if (!args[14].equalsIgnoreCase("null"))
        		ccAdds = args[14];
        }
        if (args.length >= 16) {
        	if (!args[15].equalsIgnoreCase("null"))
        		bccAdds = args[15];
        }

        Session session = setup(host, port, user, pass, isSSL, isProxy,
    			proxyHost, proxyPort, timeout);
        
        // Status 1 means send returned true and status 0 means it returned false.
        System.exit(send(session, from, subject, body, type, toAdds, 
        	ccAdds, bccAdds) ? 1 : 0);        
    }
    
}
