package com.oracle.email.manager;

import com.oracle.email.exception.ICSEmailServiceException;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The mail service: sends mails through the SMTP server that the settings name (system property
 * ics.smtp.host / ics.smtp.port, then environment variable ICS_SMTP_HOST / ICS_SMTP_PORT;
 * localhost:25 by default). Address lists are comma-separated.
 */
public class EmailManager {
    private static final EmailManager INSTANCE = new EmailManager();

    private EmailManager() {
    }

    public static EmailManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends one mail.
     *
     * @param mimeType the body's type, e.g. "text/html"; text bodies are sent as UTF-8
     * @param from     the sender; when empty, the mail session's default sender
     * @throws ICSEmailServiceException when there are no recipients, an address is invalid or the
     *                                  server does not accept the mail
     */
    public void sendEmail(String subject, String body, String mimeType, String to, String from, String cc,
                          String bcc) throws ICSEmailServiceException {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", setting("ics.smtp.host", "ICS_SMTP_HOST", "localhost"));
        props.setProperty("mail.smtp.port", setting("ics.smtp.port", "ICS_SMTP_PORT", "25"));
        props.setProperty("mail.smtp.connectiontimeout", "30000");
        props.setProperty("mail.smtp.timeout", "30000");
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            if (from == null || from.trim().isEmpty()) {
                message.setFrom();
            } else {
                message.setFrom(new InternetAddress(from, true));
            }
            message.setRecipients(Message.RecipientType.TO, addresses(to));
            message.setRecipients(Message.RecipientType.CC, addresses(cc));
            message.setRecipients(Message.RecipientType.BCC, addresses(bcc));
            if (message.getAllRecipients() == null) {
                throw new ICSEmailServiceException("The mail \"" + subject + "\" has no recipients", null);
            }
            message.setSubject(subject, "UTF-8");
            if (mimeType == null || mimeType.isEmpty()) {
                message.setText(body == null ? "" : body, "UTF-8");
            } else {
                boolean text = mimeType.startsWith("text/") && !mimeType.contains("charset");
                message.setContent(body == null ? "" : body, text ? mimeType + "; charset=UTF-8" : mimeType);
            }
            Transport.send(message);
        } catch (MessagingException e) {
            throw new ICSEmailServiceException("The mail \"" + subject + "\" could not be sent: " + e.getMessage(), e);
        }
    }

    /**
     * Adds a recipient to a comma-separated list, after checking its address.
     *
     * @return the list with the recipient added
     */
    public String addRecipents(String recipients, String recipient) throws ICSEmailServiceException {
        if (recipient == null || recipient.trim().isEmpty()) {
            throw new ICSEmailServiceException("No mail address to add", null);
        }
        try {
            new InternetAddress(recipient, true);
        } catch (AddressException e) {
            throw new ICSEmailServiceException("Invalid mail address: " + recipient, e);
        }
        return recipients == null || recipients.isEmpty() ? recipient : recipients + "," + recipient;
    }

    private static InternetAddress[] addresses(String list) throws AddressException {
        return list == null || list.trim().isEmpty() ? null : InternetAddress.parse(list, true);
    }

    private static String setting(String property, String variable, String defaultValue) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(variable);
        }
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
