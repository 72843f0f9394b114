/*
 * Exercises the persistence manager's create, read, update and delete for lookups, adapter types,
 * connections, agent groups and agents, schedules and their integration links, notification
 * settings, property sets, generic resources, API libraries and certificate metadata. Each test
 * builds a resource in memory, creates it under one user string, reads it back through the
 * matching read call and compares a field. Several tests then delete it and check that a later
 * read gives null or false, or, for a certificate, throws. Codes come from StoreJobData.code with
 * a per-test prefix. The static library helper is also used by IntegrationArchiveJobTest.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.code;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.rows;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentDefinition;
import com.oracle.ics.abstraction.api.common.resources.ICSAgentInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;
import com.oracle.ics.abstraction.api.common.resources.ICSIntegrationSchedule;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.JarFile;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.runtime.notification.settings.ICSNotificationSettings;
import com.oracle.ics.abstraction.api.runtime.notification.settings.properties.ICSNotificationProperties;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.Test;

/** The store's CRUD of each other resource kind, from its factory, against the database. */
public class ResourceStoreJobTest {

    /**
     * JUnit Jupiter makes a new instance of the class for each test method by default, so this
     * field is fetched again from StoreJobData.store() for every test.
     */
    private final ICSPersistenceManager store = StoreJobData.store();

    @Test
    public void lookup() throws Exception {
        // The same value serves as the lookup's name and code, and every later read, update and
        // delete finds the lookup by it.
        String name = code("I8LK");
        // Two columns and one row whose cells are 1 and 2; the update below changes only the
        // second cell, so the reread can tell the new content from the old.
        String dvm = "<dvm name=\"" + name + "\" xmlns=\"http://xmlns.oracle.com/dvm\"><columns><column name=\"a\"/><column name=\"b\"/>"
                + "</columns><rows><row><cell>1</cell><cell>2</cell></row></rows></dvm>";
        ICSDvm lookup = new ICSDvm();
        lookup.setName(name);
        lookup.setCode(name);
        lookup.setVersion(VERSION);
        lookup.setContent(dvm);
        store.create(lookup, "alice");
        // Lookups are read by name alone, with no version argument, and the content must come back
        // character for character.
        ICSDvm read = (ICSDvm) store.read(name, "alice");
        assertEquals(dvm, read.getContent());
        // Only the first "<cell>2" is in the content, so the replacement turns exactly that cell
        // into 3 and the reread containing "<cell>3" proves the update was written.
        read.setContent(dvm.replace("<cell>2", "<cell>3"));
        store.update(read, name, "alice");
        assertTrue(((ICSDvm) store.read(name, "alice")).getContent().contains("<cell>3"));
        store.delete(name, "alice");
        // After the delete, read returns null rather than throwing.
        assertNull(store.read(name, "alice"));
    }

    @Test
    public void adapterTypeAndConnection() throws Exception {
        // Lowercased because this one value is the type's code and name and is also what the
        // connection names as its type, both through setAppTypeName and inside its XML.
        String type = code("i8rest").toLowerCase();
        String conn = code("I8C");
        ICSAppType appType = new ICSAppType();
        appType.setCode(type);
        appType.setName(type);
        appType.setContent("<applicationType><displayName>REST</displayName></applicationType>");
        // The adapter type is created before the connection that refers to it and deleted only
        // after that connection, in reverse order.
        store.create(appType, "alice");
        // The type is created with no version set, yet it is read and later deleted with the
        // shared VERSION.
        assertEquals(type, store.readAppType(type, VERSION, "alice").getName());

        ICSAppInstance connection = new ICSAppInstance();
        connection.setCode(conn);
        connection.setName("Orders");
        connection.setAppTypeName(type);
        // The content names the type in applicationTypeRef and carries the URL as the
        // connectionUrl property, which the update below changes.
        connection.setContent(connectionXml(type, "http://localhost/a"));
        store.create(connection, "alice");
        // The (UUID) null cast selects the read overload that takes a UUID, so the connection is
        // found by code alone.
        ICSAppInstance read = (ICSAppInstance) store.read(conn, (UUID) null, "alice");
        // Joining the two values with a bar checks both in one assertion; the test never sets a
        // state, so CONFIGURED is what the store gives on create.
        assertEquals(type + "|CONFIGURED", read.getAppTypeName() + "|" + read.getPersistedState());
        read.setContent(connectionXml(type, "http://localhost/b"));
        // Unlike the lookup update, this update takes only the resource and the user.
        store.update(read, "alice");
        assertTrue(((ICSAppInstance) store.read(conn, (UUID) null, "alice")).getContent().contains("localhost/b"));
        store.delete(conn, (UUID) null, "alice");
        assertNull(store.read(conn, (UUID) null, "alice"));
        store.deleteAppType(type, VERSION, "alice");
        assertNull(store.readAppType(type, VERSION, "alice"));
    }

    @Test
    public void connectionContentIsReadBackWithItsLineBreaks() throws Exception {
        String type = code("i8lb").toLowerCase();
        String conn = code("I8LB");
        ICSAppType appType = new ICSAppType();
        appType.setCode(type);
        appType.setName(type);
        appType.setContent("<applicationType><displayName>REST</displayName></applicationType>");
        store.create(appType, "alice");
        ICSAppInstance connection = new ICSAppInstance();
        connection.setCode(conn);
        connection.setName("Orders");
        connection.setAppTypeName(type);
        // Replacing each "><" with a newline and two spaces puts every tag on its own indented
        // line, so full equality on read shows the stored text keeps those breaks and spaces.
        String content = connectionXml(type, "http://localhost/a").replace("><", ">\n  <");
        connection.setContent(content);
        store.create(connection, "alice");
        // The whole string is compared, not a fragment, so any trimmed or normalized whitespace
        // fails the test.
        assertEquals(content, ((ICSAppInstance) store.read(conn, (UUID) null, "alice")).getContent());
        store.delete(conn, (UUID) null, "alice");
        store.deleteAppType(type, VERSION, "alice");
    }

    @Test
    public void lookupContentIsReadBackWithItsLineBreaks() throws Exception {
        String name = code("I8LL");
        // Line breaks sit between the root tag, the columns, the rows and the closing tag, and
        // equality on read must keep them.
        String dvm = "<dvm name=\"" + name + "\" xmlns=\"http://xmlns.oracle.com/dvm\">\n  <columns><column name=\"a\"/></columns>\n"
                + "  <rows><row><cell>1</cell></row></rows>\n</dvm>";
        ICSDvm lookup = new ICSDvm();
        lookup.setName(name);
        lookup.setCode(name);
        lookup.setVersion(VERSION);
        lookup.setContent(dvm);
        store.create(lookup, "alice");
        assertEquals(dvm, ((ICSDvm) store.read(name, "alice")).getContent());
        store.delete(name, "alice");
    }

    /**
     * Builds connection XML with the type code put into applicationTypeRef and the URL into the
     * connectionUrl property; the other values are fixed.
     */
    static String connectionXml(String type, String url) {
        return "<ApplicationInstance xmlns=\"http://xmlns.oracle.com/adapters/cloud\"><displayName>Orders</displayName><applicationTypeRef>"
                + type + "</applicationTypeRef><percentageComplete>100</percentageComplete><connectionProperties><connectionProperty>"
                + "<name>connectionUrl</name><value>" + url + "</value></connectionProperty></connectionProperties></ApplicationInstance>";
    }

    @Test
    public void agentGroupAndAgent() throws Exception {
        String group = code("I8AG");
        ICSAgentDefinition definition = new ICSAgentDefinition();
        definition.setCode(group);
        definition.setName(group);
        definition.setVersion(VERSION);
        // The group is created first because the agent names it through setAgentDefinitionCode.
        store.createAgentDefinition(definition, "alice");
        ICSAgentInstance agent = new ICSAgentInstance();
        // The agent's code and name are the group code with "_1" added, e.g. prefix code X gives
        // X_1.
        agent.setCode(group + "_1");
        agent.setName(group + "_1");
        agent.setVersion(VERSION);
        agent.setAgentDefinitionCode(group);
        store.createAgentInstance(agent, "alice");
        assertEquals(group, ((ICSAgentInstance) store.readAgentInstance(group + "_1", "alice")).getAgentDefinitionCode());
        assertEquals(group, store.readAgentDefinition(group, "alice").getName());
        // The agent goes before its group; the group is then read back as null.
        store.deleteAgentInstance(group + "_1", "alice");
        store.deleteAgentDefinition(group, "alice");
        assertNull(store.readAgentDefinition(group, "alice"));
    }

    @Test
    public void scheduleAndItsIntegrationLink() throws Exception {
        // The local variable shares the name of the statically imported method; Java keeps method
        // and variable names apart, so code(...) on this line still calls the helper.
        String code = code("I8S");
        ICSSchedule schedule = new ICSSchedule();
        schedule.setCode(code);
        schedule.setName(code);
        schedule.setVersion(VERSION);
        schedule.setContent("<schedule>hourly</schedule>");
        store.createSchedule(schedule, "alice");
        // Schedules are read by code and version.
        assertEquals("<schedule>hourly</schedule>", store.readSchedule(code, VERSION, "alice").getContent());
        // The link is written with MERGE, which MariaDB lacks; the row is made here as that statement would.
        StoreJobData.sql("INSERT INTO ICS_ARTIFACTS (ICS_RESOURCE_ID, NAME, RESOURCE_TYPE, FIELD1_FUTURE_USE) VALUES ('ICS_SCHEDULE"
                + VERSION + code + "', 'ICS_PROJECTV2" + VERSION + code + "', 'ICS_Schedule_Reference', 'ess-42')");
        // The association read below returns the inserted row: its resource id is ICS_SCHEDULE
        // plus version plus code, its name ICS_PROJECTV2 plus version plus code, and its
        // FIELD1_FUTURE_USE value comes back as the ESS request id. The multiple-schedule property
        // is on only for these calls, and the finally block sets it to false even when an
        // assertion fails.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.multiple-schedule", "true");
        try {
            // The same code is passed for both the integration and the schedule, matching the two
            // ids in the inserted row.
            assertEquals("ess-42", store.readIntegrationAndScheduleAssociation(code, code, VERSION).getEssRequestID());
            // Removes every association of the schedule; the reread then gives null.
            store.deleteAllIntegrationAssociationForSchedule(code);
            assertNull(store.readIntegrationAndScheduleAssociation(code, code, VERSION));
        } finally {
            ICSCommonUtils.setPropertyValue("oic.ics.feature.multiple-schedule", "false");
        }
        // The schedule itself is deleted only after its integration links.
        store.deleteSchedule(code, VERSION, "alice");
        assertNull(store.readSchedule(code, VERSION, "alice"));
    }

    @Test
    public void notificationSettings() throws Exception {
        ICSNotificationSettings settings = new ICSNotificationSettings();
        ICSNotificationProperties properties = new ICSNotificationProperties();
        properties.put("sender", "ops@localhost");
        settings.setPropertiesMap(properties);
        // No code or name is set; the settings are created, read and deleted by the user string
        // alone.
        store.create(settings, "alice");
        assertEquals("ops@localhost", ((ICSNotificationSettings) store.readNotificationSettings("alice", null, false)).getProperty("sender"));
        store.deleteNotificationSettings("alice");
        assertNull(store.readNotificationSettings("alice", null, false));
    }

    @Test
    public void propertySetAndGenericResource() throws Exception {
        String name = code("I8PR");
        ICSProperties properties = new ICSProperties();
        properties.setName(name);
        properties.setProperty("k", "v");
        // The property set is stored by its name through the generic ICS resource calls.
        store.createICSResource(properties, "alice");
        ICSProperties read = (ICSProperties) store.readICSResource(name, "alice");
        // The key k goes from v to w on the read copy, and the reread must show w.
        read.setProperty("k", "w");
        store.updateICSResource(read, "alice");
        assertEquals("w", ((ICSProperties) store.readICSResource(name, "alice")).getProperty("k"));
        store.deleteICSResource(name, "alice");
        // Existence is checked by name plus the resource type string ICS_PROPERTIES and must now
        // be false.
        assertFalse(store.resourceExists(name, "ICS_PROPERTIES", "alice"));

        // The generic resource reuses the name just freed by deleting the property set.
        ICSGenericResource generic = new ICSGenericResource();
        generic.setName(name);
        generic.setCode(name);
        generic.setContent("hello");
        store.createICSGenericResource(generic, "alice");
        assertEquals("hello", store.readICSGenericResource(name, "alice").getContent());
        store.deleteICSGenericResource(name, "alice");
        assertNull(store.readICSGenericResource(name, "alice"));
    }

    /** An API library of one jar, lib.jar. */
    public static APILibrary library(String code) {
        // A new library is built on each call, so a caller can change one, as the lower-case
        // update test renames its jar, without touching another; the code is used as code and
        // name.
        APILibrary library = new APILibrary();
        library.setCode(code);
        library.setName(code);
        library.setVersion(VERSION);
        library.setType(APILibrary.Type.PRIVATE);
        // The first constant of LibraryType is used; no assertion depends on which one it is.
        library.setLibraryType(APILibrary.LibraryType.values()[0]);
        JarFile jar = new JarFile();
        jar.setName("lib.jar");
        // These four bytes are compared back byte for byte after the library is read.
        jar.setContent(new byte[] { 'P', 'K', 3, 4 });
        // Arrays.asList gives a fixed-size list whose elements can still be changed in place,
        // which the update test does with setName.
        library.setJarFiles(Arrays.asList(jar));
        return library;
    }

    @Test
    public void apiLibraryWithItsJars() throws Exception {
        String code = code("I8AL");
        store.createAPILibrary(library(code), "alice");
        // API libraries are read by code and version, and their jar files come back with names and
        // bytes.
        List<JarFile> jars = ((APILibrary) store.readAPILibrary(code, VERSION, "alice")).getJarFiles();
        assertEquals("lib.jar", jars.get(0).getName());
        assertArrayEquals(new byte[] { 'P', 'K', 3, 4 }, jars.get(0).getContent());
        store.deleteAPILibrary(code, VERSION, "alice");
        assertNull(store.readAPILibrary(code, VERSION, "alice"));
        // The LIKE pattern matches every artifact id ending in the library code; an empty result
        // shows the delete also removed the library's artifact rows.
        assertTrue(rows("SELECT NAME FROM ICS_ARTIFACTS WHERE ICS_RESOURCE_ID LIKE ?", "%" + code).isEmpty());
    }

    @Test
    public void apiLibraryUpdatedByItsCodeInLowerCase() throws Exception {
        // The library is created and updated under a lowercased code, and the update must still
        // find the stored one.
        String code = code("I8AU").toLowerCase();
        store.createAPILibrary(library(code), "alice");
        // A second library from the same code differs only in its jar name, so the reread jar name
        // shows whether the update replaced the jars.
        APILibrary changed = library(code);
        changed.getJarFiles().get(0).setName("lib2.jar");
        store.updateAPILibrary(changed, "alice");
        assertEquals("lib2.jar", ((APILibrary) store.readAPILibrary(code, VERSION, "alice")).getJarFiles().get(0).getName());
        store.deleteAPILibrary(code, VERSION, "alice");
    }

    @Test
    public void certificateMetadata() throws Exception {
        String name = code("I8K");
        ICSCertificate key = new ICSCertificate();
        key.setName(name);
        key.setCode(name);
        key.setDescription("partner key");
        // Type, category and install type together make up the code that create returns.
        key.setCertificateType(ICSCertificate.CertificateType.PGP);
        key.setCertificateCategory(ICSCertificate.CertificateCategory.PUBLIC);
        key.setCertificateInstallType(ICSCertificate.CertificateInstallType.USER);
        // A PGP key may be registered before its bytes are uploaded.
        String code = store.create(key, "alice", null).getCode();
        // The returned code is the install type, type, category and name joined with bars, e.g.
        // USER|PGP|PUBLIC|name, not the code set on the key, and every later call uses this
        // returned code.
        assertEquals("USER|PGP|PUBLIC|" + name, code);
        ICSCertificate read = (ICSCertificate) store.readICSCertificate(code, "alice");
        // Name, description and persisted state are joined with bars; the state is INPROGRESS for
        // a key stored with no bytes.
        assertEquals(name + "|partner key|INPROGRESS", read.getName() + "|" + read.getDescription() + "|" + read.getPersistedState());
        store.deleteCertificateResource(code, "alice");
        // Unlike the other resources here, reading a deleted certificate throws instead of
        // returning null.
        assertThrows(ICSAbstractionException.class, () -> store.readICSCertificate(code, "alice"));
    }
}
