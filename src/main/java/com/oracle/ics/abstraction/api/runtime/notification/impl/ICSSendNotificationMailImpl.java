package com.oracle.ics.abstraction.api.runtime.notification.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.ICSSendNotification;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;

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

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/** This is the MAIL Notification implementation and will implement methods
 * for mail only specific functionality.   */
public class ICSSendNotificationMailImpl implements ICSSendNotification{
    /** Notification type for this implementation */
    private static final ICSNotificationType notifType = ICSNotificationType.MAIL;
    /** email id of the sender */
    private InternetAddress from = null;
    /** configuration used by this notifier implementation */
    private ICSNotificationConfig notifConfig = null;
    /** date on which the existing configuration was last modified
     * this information is used to check if the configuration is latest */
    private Date notifConfigLastModified = null;
    /** The properties for this mail implementation */
    private Properties properties = new Properties();
    /** The mail session for this mail implementation */
    private Session session = null;
    /** the default SMTP Timeout value in milliseconds (10 seconds) */
    private static final String SMTP_TIMEOUT = "10000";

    /** Constructor */
    public ICSSendNotificationMailImpl(){
        // This loads the stored MAIL configuration. A null result is handled by the other
        // constructor.
        this(ICSNotificationConfig.retrieveConfiguration(notifType));
    }

    /** Constructor
     * @param notifConfigArg - configuration to be used */
    public ICSSendNotificationMailImpl(final ICSNotificationConfig notifConfigArg){
        super();

        try{
            this.notifConfig = notifConfigArg;

            // A missing configuration goes through the catch block below, like any other setup
            // error.
            if (notifConfig == null) throw new Exception("Mailer Configuration Error");

            this.from = new InternetAddress(notifConfig.get("from"));
            final boolean isSSL =
                    notifConfig.get("isSSL")==null?false:Boolean.parseBoolean(notifConfig.get("isSSL"));
            properties.setProperty("mail.transport.protocol", isSSL? "smtps":"smtp");
            // The key follows the protocol, for example "mail.smtps.host" when SSL is on and
            // "mail.smtp.host" when it is off.
            properties.setProperty("mail."+(isSSL? "smtps":"smtp")+".host", notifConfig.get("host"));
            properties.setProperty("mail."+(isSSL? "smtps":"smtp")+".port", notifConfig.get("port"));
            if (isSSL){
                properties.setProperty("mail.smtps.ssl.enable", "true");
            }

            //apply the configured SMTP timeout, or the default one,
            //so that a hung mail server does not block the caller
            properties.put("mail."+(isSSL? "smtps":"smtp")+".timeout", (notifConfig.contains("smtp_timeout")?notifConfig.get("smtp_timeout"):SMTP_TIMEOUT));
            // The same configured value, or the default of 10000 ms, also bounds the connect and
            // write phases.
            properties.put("mail."+(isSSL? "smtps":"smtp")+".connectiontimeout", (notifConfig.contains("smtp_timeout")?notifConfig.get("smtp_timeout"):SMTP_TIMEOUT));
            properties.put("mail."+(isSSL? "smtps":"smtp")+".writetimeout", (notifConfig.contains("smtp_timeout")?notifConfig.get("smtp_timeout"):SMTP_TIMEOUT));

            // This follows the same rule as isSSL: a missing value or anything other than "true"
            // turns authentication off.
            final boolean isAuthenticated =
                    notifConfig.get("isAuth")==null?false:Boolean.parseBoolean(notifConfig.get("isAuth"));
            properties.setProperty("mail."+(isSSL? "smtps":"smtp")+".auth", isAuthenticated? "true":"false");
            if (isAuthenticated){
                // The credentials are captured once here, and the authenticator returns them every
                // time the session asks.
                final String username = notifConfig.get("username");
                final String password = notifConfig.get("password");
                // Each instance builds its own session, so a later instance built with a
                // changed configuration uses that configuration.
                session = Session.getInstance(properties,
                                                     new Authenticator(){
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication(){
                            return new PasswordAuthentication(username,
                                                              password);
                        }
                    });
            }else{
                session = Session.getInstance(properties);
            }

            // This is set last, so it stays null when construction fails. isNotifierLatest
            // compares this date against the stored configuration.
            this.notifConfigLastModified = notifConfig.getUpdatedDate();
        }catch (Exception e){
            // Clearing these fields makes isNotifierSet return false, so every send fails with the
            // configuration error instead of using half-built settings.
            this.notifConfig = null;
            this.from = null;
            this.session = null;
            // A fresh Properties object drops any keys set before the failure.
            this.properties = new Properties();

            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR,
                                        new Object[] { e });
        }
    }

    /** set the from for emails sent out */
    @Override
    public void setFrom(String fromAdd){
        try{
            // An invalid address clears the sender, so later sends fail the isNotifierSet check.
            this.from = new InternetAddress(fromAdd);
        }catch (AddressException e){
            this.from = null;
        }
    }

    /** parse an email contact string into InternetAddress's
     * @param contactAdds - email address string
     * @return - InternetAddress parsed out from string or null
     */
    private InternetAddress[] parseContactIDs(final String contactAdds){
        try{
            // This accepts a comma-separated list. It returns null on a parse error, after logging
            // it.
            return InternetAddress.parse(contactAdds);
        }catch (AddressException e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR,
                                        new Object[] { e });
            return null;
        }
    }

    /** tests if the configuration used to send email has been setup
     * finally or not
     * @return - true if it is set, false if not */
    @Override
    public boolean isNotifierSet(){
        // The session is not checked here. A usable instance needs a sender plus a host and port
        // in the configuration.
        if (this.from != null && notifConfig != null && notifConfig.get("host") != null &&
            notifConfig.get("port") != null)
            return true;

        return false;
    }

    /** test if the configuration used by the sender is latest or not
     * @return - true if its latest, else false */
    @Override
    public boolean isNotifierLatest(){
        return ICSNotificationConfig.isConfigLatest(this.notifConfigLastModified,
                                                    notifType);
    }

    /** test if the contact ID provided is valid or not
     * @param contactIDs -  the contact ID to test
     * @return - true if it is valid, false if not */
    @Override
    public boolean validateContactID(final String contactIDs){
        // An invalid list also logs a severe entry from parseContactIDs.
        if (parseContactIDs(contactIDs) == null)
            return false;

        return true;
    }

    /**
     * This sends to the To list only, with no Cc or Bcc.
     */
    @Override
    public void sendNotification(final String subject, final String body,
                                 final String toAdds,
                                 final String bodyMIMEType) throws ICSAbstractionException{

        sendEmail(subject, body, bodyMIMEType, toAdds, null, null);
    }

    /** * @param subject - subject line of the msg
     * @param body - body of the msg as string
     * @param bodyMIMEType - MIME type of the body (text/html or text/plain)
     * @param toAdds - list of emailids of to address list
     * @param ccAdds - list of emailids of cc address list
     * @throws ICSAbstractionException
     */
    @Override
    public void sendNotification(final String subject, final String body,
                                 final String toAdds, final String ccAdds,
                                 final String bodyMIMEType) throws ICSAbstractionException{

        sendEmail(subject, body, bodyMIMEType, toAdds, ccAdds, null);
    }

    /**
     * @param subject - subject line of the msg
     * @param body - body of the msg as string
     * @param toAdds - list of emailids of to address list
     * @param ccAdds - list of emailids of cc address list
     * @param bccAdds - list of emailids of bcc address list
     * @param bodyMIMEType - MIME type of the body (text/html or text/plain)
     * @throws ICSAbstractionException
     */
    @Override
    public void sendNotification(final String subject, final String body,
                                 final String toAdds, final String ccAdds,
                                 final String bccAdds,
                                 final String bodyMIMEType) throws ICSAbstractionException{

        sendEmail(subject, body, bodyMIMEType, toAdds, ccAdds, bccAdds);
    }

    /** * @param subject - subject line of the msg
     * @param body - body of the msg as string
     * @param type - MIME type of the body (text/html or text/plain)
     * @param toAdds - list of emailids of to address list
     * @param ccAdds - list of emailids of cc address list
     * @param bccAdds - list of emailids of bcc address list
     * @throws ICSAbstractionException
     */
    private void sendEmail(final String subject, final String body,
                           final String type, final String toAdds,
                           final String ccAdds,
                           final String bccAdds) throws ICSAbstractionException{

        // A null or empty To list fails with the configuration error, the same as a missing
        // sender, host or port.
        if (isNotifierSet() && toAdds != null && !toAdds.isEmpty()){
            try{
                Diag.ABSTRACTION_API.info("Sending Notification");
                Message message = new MimeMessage(this.session);
                message.setFrom(this.from);

                InternetAddress[] adds;

                adds = parseContactIDs(toAdds);
                if (adds == null){
                    Diag.ABSTRACTION_API.warning("Mailer to address parsing failed");
                    throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.NOTIFICATION_CONTACTID_PARSING_FAILED.toString()),
                                                      AbstractionAPIMessageKeys.NOTIFICATION_CONTACTID_PARSING_FAILED.toString());
                }

                // To replaces any recipients already set, while Cc and Bcc below are added
                // alongside it.
                message.setRecipients(Message.RecipientType.TO, adds);

                if (ccAdds != null && !ccAdds.isEmpty()){
                    adds = parseContactIDs(ccAdds);
                    if (adds == null){
                        Diag.ABSTRACTION_API.warning("Mailer cc address parsing failed");
                        throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.NOTIFICATION_CONTACTID_PARSING_FAILED.toString()),
                                                          AbstractionAPIMessageKeys.NOTIFICATION_CONTACTID_PARSING_FAILED.toString());
                    }

                    message.addRecipients(Message.RecipientType.CC, adds);
                }

                if (bccAdds != null && !bccAdds.isEmpty()){
                    adds = parseContactIDs(bccAdds);
                    if (adds == null){
                        Diag.ABSTRACTION_API.warning("Mailer bcc address parsing failed");
                        throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.NOTIFICATION_CONTACTID_PARSING_FAILED.toString()),
                                                          AbstractionAPIMessageKeys.NOTIFICATION_CONTACTID_PARSING_FAILED.toString());
                    }

                    message.addRecipients(Message.RecipientType.BCC, adds);
                }

                message.setSubject(subject);
                message.setSentDate(new Date());
                // The body is sent with the caller's MIME type, for example "text/html" or
                // "text/plain".
                message.setContent(body, type);
                // This updates the derived headers before the message is handed to the transport.
                message.saveChanges();

                // This sends through the session attached to the message, including its
                // authenticator when auth is on.
                Transport.send(message);

                Diag.ABSTRACTION_API.info("Notification sent successfully");
                return;
            }catch (ICSAbstractionException e){
                throw e;
            }catch (Exception e){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_SEND,
                                            new Object[] { e });

                throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_SEND.toString()),
                                                  e,
                                                  AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_SEND.toString());
            }
        }else{
            Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR);
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR.toString()),
                                              AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR.toString());
        }
    }

    /** Add a new recepient to already existing list of recepients
     * @param toAdds - the current existing list of recepients
     * @param toAdd - the additional recepient to add
     * @return - original list + additional recipent added to the list
     * @throws ICSAbstractionException
     */
    @Override
    public String addRecipents(final String toAdds,
                               final String toAdd) throws ICSAbstractionException{
        try{
            String retToAdds = toAdds;

            // The parsed address is discarded; the constructor only checks that toAdd is one valid
            // address. The existing list is not checked.
            new InternetAddress(toAdd);

            if (retToAdds != null && !retToAdds.isEmpty())
                retToAdds += "," + toAdd;
            else
                retToAdds = toAdd;

            return retToAdds;
        }catch (AddressException e){
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_ADD_RECIPIENT.toString()),
                                              e,
                                              AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_ADD_RECIPIENT.toString());
        }
    }
}
