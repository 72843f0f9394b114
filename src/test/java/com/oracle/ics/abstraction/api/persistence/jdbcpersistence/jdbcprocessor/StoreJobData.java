/*
 * Shared fixtures for the store tests. The helpers build the store, seed adapter types,
 * connections, integrations and lookups under a code prefix, and reach the same database straight
 * through JDBC for cleanup and for checks the store's API does not offer. Database URL, user and
 * password come from the system properties ics.jdbc.url, ics.jdbc.user and ics.jdbc.password, and
 * each database helper opens and closes its own connection. A test class usually calls
 * clean(prefix), then seedConnections(prefix), then project(...); the project.xml names the
 * PREFIXREST and PREFIXSOAP connections and the PREFIXCURRENCY lookup. unzip and zip read and
 * write archives as ordered name-to-bytes maps.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Data the store jobs of these tests run on: adapter types, two connections and integrations made
 * from the sample project.xml of the model tests (or a one-connection project.xml), each test class
 * under its own code prefix or a code no earlier run used; and reads and writes of the database.
 */
public final class StoreJobData {

    /**
     * Acting user passed to every store call and recorded as creator.
     */
    public static final String USER = "weblogic";
    /**
     * Version of every seeded integration; exported archives name each integration CODE_VERSION,
     * as in I9P_ECHO_01.00.0000.iar.
     */
    public static final String VERSION = "01.00.0000";

    private StoreJobData() {
    }

    /** The store in the service bus's server role, the only one in which it stores lookups. */
    public static ICSPersistenceManager store() {
        // Set on every call, just before the factory is asked, so the property is in place
        // whichever test class runs first.
        System.setProperty("sb.server.jvm", "true");
        return ICSPersistenceManagerFactory.getPersistenceManagerV2();
    }

    /** A code no earlier run used. */
    public static String code(String prefix) {
        // System.nanoTime in base 36, upper-cased so that clean's UPPER(CODE) match finds it; a
        // nanoTime of 1295 with prefix X_ would give X_ZZ.
        return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    public static Connection db() throws Exception {
        return DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                System.getProperty("ics.jdbc.password"));
    }

    public static void sql(String... statements) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            for (String statement : statements) {
                // Statements run in order on one connection, and the first failure throws and
                // skips the rest. JDBC connections auto-commit by default, so the statements that
                // already ran stay applied.
                s.executeUpdate(statement);
            }
        }
    }

    public static String one(String query) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
            // First column of the first row, or null when the query returns no rows.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The rows of a query, each as its columns joined by '|'. */
    public static List<String> rows(String query, String... args) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(query)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameter indexes are one-based, so args[0] fills the first ? and so on,
                // each bound as a string.
                ps.setString(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        // A SQL NULL comes back from getString as null and is appended as the text
                        // null, so a row (A, NULL) reads A|null.
                        row.append(i > 1 ? "|" : "").append(rs.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }

    /** Removes what an earlier run left under the prefix (codes upper case, packages lower case). */
    public static void clean(String prefix) throws Exception {
        // Packages are matched on the lower-case prefix, resource codes on the upper-case one.
        String pkg = prefix.toLowerCase();
        // Artifacts, mappings and recordings are matched on the prefix anywhere in the id. Locks
        // and resources are matched on a leading prefix, and resources on UPPER(CODE), so a code
        // in any case is removed.
        sql("DELETE FROM ICS_ARTIFACTS WHERE NAME LIKE '%" + prefix + "%' OR ICS_RESOURCE_ID LIKE '%" + prefix + "%'",
            "DELETE FROM ICS_RESOURCE_MAPPING WHERE ICS_RESOURCE_ID LIKE '%" + prefix + "%'",
            "DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID LIKE '%" + prefix + "%'",
            "DELETE FROM ICS_DISTRIBUTED_LOCK WHERE FLOW_CODE LIKE '" + prefix + "%'",
            "DELETE FROM ICS_RESOURCE WHERE UPPER(CODE) LIKE '" + prefix + "%' OR PACKAGE_NAME LIKE '" + pkg + "%'");
    }

    /** The map-flow project.xml of the model tests under the given code, its adapters renamed. */
    public static String projectXml(String prefix, String code) throws Exception {
        // The path is relative to the working directory, so these tests must run from the module
        // root.
        String xml = new String(Files.readAllBytes(Paths.get(
                "src/test/java/com/oracle/ics/abstraction/api/common/resources/map-flow-project.xml")), StandardCharsets.UTF_8);
        // Puts code in place of ECHO_ORDERS and the prefixed connection codes in place of the two
        // adapters. It also adds a dependent-dvms property naming PREFIXCURRENCY right after the
        // request-map's opening tag, so the integration depends on the lookup that lookup(prefix)
        // builds.
        return xml.replace("ECHO_ORDERS", code).replace("ORDERS_REST", prefix + "REST").replace("ORDERS_SOAP", prefix + "SOAP")
                .replace("role=\"transformer:request-map\">",
                         "role=\"transformer:request-map\">\n      <property name=\"dependent-dvms\" value=\"" + prefix + "CURRENCY\"/>");
    }

    /**
     * A DEVELOPED integration at VERSION in the given package, built from projectXml.
     */
    public static ICSProject project(String prefix, String code, String name, String packageName) throws Exception {
        ICSProject project = new ICSProject();
        String xml = projectXml(prefix, code);
        project.setCode(code);
        project.setVersion(VERSION);
        project.setName(name);
        project.setContent(xml);
        project.setIcsProjectType(xml);
        project.setPackageName(packageName);
        project.setDescription("Orders from a REST trigger to a SOAP service");
        project.setProjectType(ICSProject.ProjectType.DEVELOPED);
        return project;
    }

    /** A small integration whose trigger uses the connection connCode. */
    public static ICSProject project(String code, String connCode) {
        String xml = "<icsproject modelType=\"template\"><projectName>Orders " + code + "</projectName><projectCode>" + code
                + "</projectCode><projectVersion>" + VERSION + "</projectVersion><percentComplete>100</percentComplete>"
                + "<icsflow><application name=\"T\" role=\"source\" mep=\"push-sync\">"
                + "<adapter><code>" + connCode + "</code><name>c</name><type>rest</type></adapter></application></icsflow></icsproject>";
        ICSProject project = new ICSProject();
        project.setCode(code);
        project.setVersion(VERSION);
        project.setName("Orders " + code);
        project.setContent(xml);
        project.setIcsProjectType(xml);
        return project;
    }

    /**
     * A CONFIGURED connection with one connectionUrl property. Tests splice extra XML after its
     * closing </connectionProperties> tag.
     */
    public static String connectionXml(String type, String name, String url) {
        return "<ApplicationInstance xmlns=\"http://xmlns.oracle.com/adapters/cloud\"><displayName>" + name
               + "</displayName><applicationTypeRef>" + type + "</applicationTypeRef><percentageComplete>100</percentageComplete>"
               + "<status>CONFIGURED</status><connectionProperties><connectionProperty><name>connectionUrl</name><value>" + url
               + "</value></connectionProperty></connectionProperties></ApplicationInstance>";
    }

    public static ICSAppInstance connection(String code, String type, String name, String url) {
        ICSAppInstance connection = new ICSAppInstance();
        connection.setCode(code);
        connection.setName(name);
        connection.setAppTypeName(type);
        connection.setContent(connectionXml(type, name, url));
        return connection;
    }

    /** Adapter types PREFIXrest and PREFIXsoap, connections PREFIXREST and PREFIXSOAP. */
    public static void seedConnections(String prefix) throws Exception {
        ICSPersistenceManager store = store();
        for (String kind : new String[] { "rest", "soap" }) {
            ICSAppType type = new ICSAppType();
            // Code and name are the lower-case prefix plus the kind, for example i9p_rest, which
            // the connections below name as their app type.
            type.setCode(prefix.toLowerCase() + kind);
            type.setName(prefix.toLowerCase() + kind);
            type.setContent("<applicationType><displayName>" + kind.toUpperCase() + "</displayName></applicationType>");
            store.create(type, USER);
        }
        store.create(connection(prefix + "REST", prefix.toLowerCase() + "rest", "Orders REST", "http://localhost:7001/orders"), USER);
        store.create(connection(prefix + "SOAP", prefix.toLowerCase() + "soap", "Orders SOAP", "http://localhost:7001/soap"), USER);
    }

    /** A lookup (DVM) as the project.xml names it: PREFIXCURRENCY. */
    public static ICSDvm lookup(String prefix) {
        ICSDvm dvm = new ICSDvm();
        // Name and code both equal the dependent-dvms value that projectXml inserts.
        dvm.setName(prefix + "CURRENCY");
        dvm.setCode(prefix + "CURRENCY");
        dvm.setContent("<dvm name=\"" + prefix + "CURRENCY\" xmlns=\"http://xmlns.oracle.com/dvm\"><description>currencies</description>"
                + "<columns><column name=\"ISO\"/><column name=\"SIGN\"/></columns><rows><row><cell>USD</cell><cell>$</cell></row></rows></dvm>");
        return dvm;
    }

    /** The entries of a zip by name, in their order. */
    public static Map<String, byte[]> unzip(byte[] archive) throws Exception {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // readAllBytes stops at the end of the current entry. A repeated entry name
                // overwrites the earlier bytes but keeps its first position, since LinkedHashMap
                // keeps insertion order on re-put.
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    public static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream at the end of the try writes the zip's central directory, so
        // toByteArray must come after the block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
