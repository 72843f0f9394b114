/*
 * Sends email notifications by posting a hand-built RFC 822 message to a REST outbox endpoint with
 * a Jersey client. The constructor reads the outbox URL, the tenant name and a two-entry
 * credential list from ICSCNSUtil once. Any failure there leaves all four values null, which
 * isNotifierSet reports as false and sendEmail rejects. Every sendNotification overload goes
 * through sendEmail, which builds the payload, creates a fresh client with basic authentication
 * and 30-second timeouts, posts the message and accepts only HTTP 202. The address helpers rely on
 * JavaMail's InternetAddress for parsing and checking.
 */
package com.oracle.ics.abstraction.api.runtime.notification.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.notification.ICSNotificationType;
import com.oracle.ics.abstraction.api.runtime.notification.ICSSendNotification;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;
import com.oracle.ics.abstraction.api.util.ICSCNSUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;
import javax.ws.rs.core.MediaType;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

/**
 * <p>Email notification implementation.</p>
 */
public class ICSCNSSendNotificationMailImpl implements ICSSendNotification {

    private static final ICSNotificationType notifType = ICSNotificationType.MAIL;

    private ICSNotificationConfig notifConfig = null;
    private Date notifConfigLastModified = null;

    //Timeout in milliseconds for connecting to or reading CNS data
    private static final int TIMEOUT = 30000;

    //From Address for outgoing emails
    private String FROM = "no-reply@notifications.example";

    //Account Name for Sender's Email
    private String FROM_ACCOUNT_NAME = "ICS Mail Service";

    //New line character to be used in building email payload
    private String NEW_LINE = "\n";

    /**
     * Filled once by the constructor and never refreshed afterwards.
     */
    private String REST_EMAIL_OUTBOX_URL = null;
    private String TENANT_NAME = null;
    private String USER_NAME = null;
    private String PASSWORD = null;

    /**
     * The credential list is read as user name at index 0 and password at index 1; a list with
     * fewer entries throws, and the catch then clears all four values so no partial setup is kept.
     */
    public ICSCNSSendNotificationMailImpl() {
        try {
            REST_EMAIL_OUTBOX_URL = ICSCNSUtil.getCNSEmailOutboxURL();
            TENANT_NAME = ICSCNSUtil.getCNSRestTenantName();

            List<String> credentials = ICSCNSUtil.getCNSCredentials();
            USER_NAME = credentials.get(0);
            PASSWORD = credentials.get(1);

        } catch (Exception ex) {
            REST_EMAIL_OUTBOX_URL = null;
            TENANT_NAME = null;
            USER_NAME = null;
            PASSWORD = null;
        }
    }

    /**
     * The argument is ignored, and this behaves exactly like the no-argument constructor.
     */
    public ICSCNSSendNotificationMailImpl(ICSNotificationConfig notifConfigArg) {
        this();
    }

    /**
     * Messages always use the fixed FROM value, whatever is passed here.
     */
    @Override
    public void setFrom(String fromAdd) {
        //Not supported.
        return;
    }
    
    @Override
    public boolean isNotifierSet() {
        // Requires all four values to be non-null and non-empty, which is stricter than sendEmail,
        // whose checks only test for null.
        if (REST_EMAIL_OUTBOX_URL != null && !REST_EMAIL_OUTBOX_URL.isEmpty()
                && TENANT_NAME != null && !TENANT_NAME.isEmpty()
                && USER_NAME != null && !USER_NAME.isEmpty()
                && PASSWORD != null && !PASSWORD.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNotifierLatest() {
        // Always true, because the settings are read only at construction.
        return true;
    }

    /**
     * This method parses a comma separated list of email addresses to create an InternetAddress array.
     *
     * @param contactAdds A comma separated list of contact email addresses
     * @return InternetAddress array of contact email addresses
     */
    private InternetAddress[] parseContactIDs(String contactAdds) {
        // InternetAddress.parse splits the comma-separated list; on a malformed address the error
        // is logged as severe and null is returned.
        try {
            return InternetAddress.parse(contactAdds);
        } catch (AddressException e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.NOTIFICATION_CONFIG_ERROR, e);
        }

        return null;
    }

    @Override
    public boolean validateContactID(String contactIDs) {
        // A contact list is valid exactly when parseContactIDs returns an array instead of null.
        if (parseContactIDs(contactIDs) == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void sendNotification(String subject, String body, String toAdds, String bodyMIMEType)
            throws ICSAbstractionException {
        // Passing null for Cc and Bcc makes the payload carry those headers with empty values.
        sendEmail(subject, body, bodyMIMEType, toAdds, null, null);
    }

    @Override
    public void sendNotification(String subject, String body, String toAdds, String ccAdds, String bodyMIMEType)
            throws ICSAbstractionException {
        sendEmail(subject, body, bodyMIMEType, toAdds, ccAdds, null);
    }

    @Override
    public void sendNotification(String subject, String body, String toAdds, String ccAdds, String bccAdds,
            String bodyMIMEType) throws ICSAbstractionException {
        sendEmail(subject, body, bodyMIMEType, toAdds, ccAdds, bccAdds);
    }

    private void sendEmail(String subject, String body, String type,
            String toAdds, String ccAdds, String bccAdds)
                    throws ICSAbstractionException
                    {
        try{
            // These checks run before any network work; the plain Exceptions they throw are
            // wrapped into ICSAbstractionException by the outer catch.
            if (REST_EMAIL_OUTBOX_URL == null) {
                throw new Exception("Couldn't send mail as CNS Rest URL is NULL.");
            }

            if (TENANT_NAME == null) {
                throw new Exception("Couldn't send mail as CNS Tenant Name is NULL.");
            }

            if (USER_NAME == null || PASSWORD == null) {
                throw new Exception("Couldn't send mail as CNS Credentials are NULL.");
            }

            // A new random id is sent as the request id header on each call.
            UUID uuid = UUID.randomUUID();
            String messageId = uuid.toString();

            // A client is created per send and destroyed in the finally block below, so no
            // connection state carries over between sends.
            Client client = createClient();
            ClientResponse response = null;
            try {

            String msg = buildEmailPayload(subject, body, type, toAdds, ccAdds, bccAdds);
            WebResource resource = client.resource(REST_EMAIL_OUTBOX_URL);
            response = resource.type(MediaType.valueOf("message/rfc822"))
                    .header("X-Oracle-HttpRequestId", messageId)
                    .header("X-Oracle-Default-From-Fallback", true)
                    .header("X-Oracle-Auto-Remove-Blacklisted-Email", true)
                    .header("x-id-tenant-name", TENANT_NAME)
                    .post(ClientResponse.class, msg);

            int responseCode = response.getStatus();
            // Only 202 counts as success; any other status, 200 included, is logged with the
            // response and reported as NOTIFICATION_COULDNT_SEND.
            if (responseCode == 202) {
                return;
            }

            Diag.ABSTRACTION_API.severe("Invalid CNS response received : Code=" + responseCode + " Response="
                    + response.toString());
            throw new ICSAbstractionException(
                    AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_SEND);
            } finally {
                // The response is null when post threw, so it is closed only when one was
                // received; the client is destroyed in either case.
                if (response != null) {
                    response.close();
                }
                client.destroy();
            }

        }catch(ICSAbstractionException e){
            // Rethrown unchanged so the NOTIFICATION_COULDNT_SEND key is kept instead of being
            // wrapped by the generic catch below.
            throw e;
        }catch (Exception e) {
            // Every other failure, including the null checks above and Jersey's runtime
            // exceptions, reaches the caller wrapped in ICSAbstractionException.
            throw new ICSAbstractionException(e);
        }
    }

    private Client createClient()
            throws Exception {
        ClientConfig cc = new DefaultClientConfig();
        // Both timeouts are in milliseconds, so 30000 gives 30 seconds to connect and 30 seconds
        // to read.
        cc.getProperties().put("com.sun.jersey.client.property.connectTimeout", TIMEOUT);
        cc.getProperties().put("com.sun.jersey.client.property.readTimeout", TIMEOUT);
        Client client = Client.create(cc);
        // The filter adds a Basic Authorization header built from the stored credentials to every
        // request this client sends.
        client.addFilter(new HTTPBasicAuthFilter(USER_NAME, PASSWORD));

        return client;
    }

    private String buildEmailPayload(String subject, String body,
            String type,
            String toAdds, String ccAdds, String bccAdds) {
        String fromAccountName = FROM_ACCOUNT_NAME;
        // Null Cc or Bcc becomes an empty string, and CR and LF are removed, so "x\r\ny" becomes
        // "xy".
        String bccAddress = bccAdds == null ? "" : bccAdds.replace("\n", "").replace("\r", "");
        String ccAddress = ccAdds == null ? "" : ccAdds.replace("\n", "").replace("\r", "");
        // Strip line breaks so the values cannot start new headers
        toAdds = toAdds.replace("\n", "").replace("\r", "");
        subject = subject.replace("\n", "").replace("\r", "");
        StringBuilder builder = new StringBuilder();
        // Headers are separated by "\n", and one empty line separates them from the body. Cc and
        // Bcc are written with empty values when none are given.
        builder.append("From: " + FROM).append(NEW_LINE).append("To: " + toAdds)
        .append(NEW_LINE).append("Cc: " + ccAddress)
        .append(NEW_LINE).append("Bcc: " + bccAddress)
        .append(NEW_LINE).append("Subject: ").append(getUTF8Encoded(subject))
        .append(NEW_LINE).append("Sender: ").append(fromAccountName)
        .append(NEW_LINE).append("Content-Type: ").append(type)
        .append("; charset=UTF-8")
        .append(NEW_LINE).append(NEW_LINE).append(body);
        return builder.toString();
    }

    /**
     * MimeUtility.encodeText with "B" produces a base64 encoded word for the Subject header when
     * the text needs encoding; if UTF-8 were reported unsupported, the raw input is returned.
     */
    private static String getUTF8Encoded(String input) {
        String retVal = input;
        try {
            retVal = MimeUtility.encodeText(input, "utf-8", "B");
        } catch (UnsupportedEncodingException e) {
        }
        return retVal;
    }

    @Override
    public String addRecipents(String toAdds, String toAdd) throws ICSAbstractionException {
        try {
            // Validates the address; throws AddressException if invalid
            new InternetAddress(toAdd);
        } catch (AddressException e) {
            throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle.getBundle(AbstractionAPIMessageResourceBundle.class.getName()).getString(
                    AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_ADD_RECIPIENT.toString()), e,
                    AbstractionAPIMessageKeys.NOTIFICATION_COULDNT_ADD_RECIPIENT.toString());
        }

        // Appends with a comma separator: a null or empty list plus "b" gives "b", and "a" plus
        // "b" gives "a,b".
        if (toAdds != null && !toAdds.isEmpty()) {
            toAdds =   toAdds + "," + toAdd ;
        }
        else {
            toAdds = toAdd;
        }

        return toAdds;
    }
}
