/*
 * Sends mail through the notification paths and checks what arrives. The factory's mail notifier
 * and group notifier deliver to an in-process GreenMail SMTP server, the notification-service
 * implementation posts the raw MIME message to a local HTTP outbox, and ICSMailSender runs in a
 * child JVM against the same SMTP server. One SMTP server serves the whole class, so received()
 * searches everything delivered so far by subject, and each test uses its own subject.
 */
package com.oracle.ics.abstraction.api.runtime.notification;

import static com.oracle.ics.abstraction.api.runtime.notification.fromaddress.NotificationServiceSendersTest.restore;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.runtime.ICSSendNotificationFactory;
import com.oracle.ics.abstraction.api.runtime.notification.impl.ICSCNSSendNotificationMailImpl;
import com.oracle.ics.abstraction.api.runtime.notification.impl.ICSMailSender;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfig;
import com.oracle.ics.abstraction.api.runtime.notification.settings.config.ICSNotificationConfigMap;
import com.oracle.ics.abstraction.api.runtime.notification.settings.group.ICSNotificationGroupMap;

import com.sun.net.httpserver.HttpServer;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Mails sent by the notifier, the group notifier and the stand-alone sender, read from a local SMTP server. */
class NotificationMailTest {
    /**
     * Started once in start() and shared by every test; mails from earlier tests stay in it.
     */
    static GreenMail smtp;

    @BeforeAll
    static void start() {
        // Port 0 lets the OS pick a free port; the real port is read back after start and
        // published through ics.smtp.port.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
        smtp.start();
        // The account the child-JVM sender logs in with; mailSender passes the same user and
        // password.
        smtp.setUser("mailer", "secret");
        System.setProperty("ics.smtp.host", "127.0.0.1");
        System.setProperty("ics.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    @AfterAll
    static void stop() {
        smtp.stop();
    }

    /**
     * Returns the first delivered mail whose subject matches exactly, or fails the test. It does
     * not wait, so the send must already have been delivered when it is called.
     */
    static MimeMessage received(String subject) throws Exception {
        for (MimeMessage message : smtp.getReceivedMessages()) {
            if (subject.equals(subject(message))) {
                return message;
            }
        }
        throw new AssertionError("No mail " + subject);
    }

    @Test
    void notifierSendsToToAndCc() throws Exception {
        ICSSendNotification notifier = ICSSendNotificationFactory.getNotifier(ICSNotificationType.MAIL);
        notifier.setFrom("ics@example.com");
        // Arguments are subject, body, to, cc and content type, as the assertions below read them
        // back.
        notifier.sendNotification("Run done", "<b>3 passed</b>", "ann@example.com", "bob@example.com", "text/html");
        MimeMessage mail = received("Run done");
        assertEquals("ics@example.com", mail.getFrom()[0].toString());
        assertEquals("ann@example.com", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("bob@example.com", mail.getRecipients(Message.RecipientType.CC)[0].toString());
        assertTrue(mail.getContentType().startsWith("text/html"));
    }

    @Test
    void notificationServiceMailCarriesCcAndBcc() throws Exception {
        // The notification service's outbox: takes the posted message and answers 202.
        BlockingQueue<byte[]> posted = new ArrayBlockingQueue<>(1);
        // Port 0 again. The queue of capacity one hands the single posted body to the test thread,
        // where take() blocks until it arrives.
        HttpServer outbox = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        outbox.createContext("/v1/emailOutbox", exchange -> {
            posted.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(202, -1);
            exchange.close();
        });
        outbox.start();
        // Previous values are kept so restore() can put them back, or clear them if they were
        // unset.
        String url = System.getProperty("oic.cns.url");
        String tenant = System.getProperty("TenantId");
        // Creates the OIC_SERVICE_OAUTH_CLIENT credential before the call that reaches the
        // service.
        new ICSCredentialStore().createCSFData("OIC_SERVICE_OAUTH_CLIENT", "cns-client", "cns-secret");
        System.setProperty("oic.cns.url", "http://127.0.0.1:" + outbox.getAddress().getPort());
        System.setProperty("TenantId", "cns-tenant");
        try {
            new ICSCNSSendNotificationMailImpl().sendNotification("Run failed", "1 failed", "ann@example.com", "bob@example.com",
                    "carl@example.com", "text/plain");
            // Parses the posted body as a MIME message with no session. Bcc can be checked here
            // because the test reads the message as posted, not as delivered over SMTP.
            MimeMessage mail = new MimeMessage(null, new ByteArrayInputStream(posted.take()));
            assertEquals("ann@example.com", mail.getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("[bob@example.com]", Arrays.toString(mail.getRecipients(Message.RecipientType.CC)));
            assertEquals("[carl@example.com]", Arrays.toString(mail.getRecipients(Message.RecipientType.BCC)));
        } finally {
            outbox.stop(0);
            restore("oic.cns.url", url);
            restore("TenantId", tenant);
        }
    }

    @Test
    void groupNotifierSendsOneMailToTheGroup() throws Exception {
        // MAIL config whose from entry is expected as the sender of the group mail.
        ICSNotificationConfig config = new ICSNotificationConfig();
        config.setNotificationType(ICSNotificationType.MAIL);
        config.put("from", "alerts@example.com");
        ICSNotificationConfigMap configs = new ICSNotificationConfigMap();
        configs.addConfig(ICSNotificationType.MAIL, config);
        ICSNotificationGroupMap groups = new ICSNotificationGroupMap();
        groups.addContactToGroup("ops", "ops1@example.com", ICSNotificationType.MAIL);
        groups.addContactToGroup("ops", "ops2@example.com", ICSNotificationType.MAIL);
        // Both contacts of group ops go into a single mail: the call must return true, and the
        // mail must carry two To recipients.
        assertTrue(ICSSendNotificationFactory.getGroupNotifier().sendGroupNotification(configs, groups, "Disk low", "95% used", "text/plain", "ops"));
        MimeMessage mail = received("Disk low");
        assertEquals("alerts@example.com", mail.getFrom()[0].toString());
        assertEquals(2, mail.getRecipients(Message.RecipientType.TO).length);
    }

    /**
     * Wraps the checked exception of getSubject so the method can be used inside the stream filter
     * below.
     */
    static String subject(MimeMessage message) {
        try {
            return message.getSubject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs ICSMailSender's main in a child JVM with the current classpath and returns its exit
     * code. Arguments are positional: host, port, user, password, two false flags, two empty
     * strings, 10000, sender, subject, body, content type, the to list, then any extra slots.
     * Output is drained before waitFor so a full pipe cannot stall the child.
     */
    static int mailSender(String to, String... more) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ICSMailSender.class.getName(), "127.0.0.1",
                String.valueOf(smtp.getSmtp().getPort()), "mailer", "secret", "false", "false", "", "", "10000",
                "sender@example.com", "Nightly report", "all green", "text/plain", to));
        command.addAll(Arrays.asList(more));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        return process.waitFor();
    }

    @Test
    void standAloneSenderExitsOneWhenSent() throws Exception {
        // Extra slots are cc and bcc; an exit code of 1 is what the test expects after a
        // successful send.
        assertEquals(1, mailSender("carl@example.com", "null", "dora@example.com"));
        MimeMessage mail = received("Nightly report");
        assertEquals("carl@example.com", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        // The bcc slot's recipient gets a copy too (the cc slot says "null": none).
        assertEquals(2, Arrays.stream(smtp.getReceivedMessages()).filter(m -> subject(m).equals("Nightly report")).count());
        // An empty recipient list sends nothing and exits 0.
        int before = smtp.getReceivedMessages().length;
        // An empty to list.
        assertEquals(0, mailSender(""));
        assertEquals(before, smtp.getReceivedMessages().length);
    }
}
