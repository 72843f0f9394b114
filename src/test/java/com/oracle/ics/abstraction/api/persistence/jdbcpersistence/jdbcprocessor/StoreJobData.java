package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSAppType;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Data the store jobs of these tests run on: adapter types, two connections and integrations made
 * from the sample project.xml of the model tests, each test class under its own code prefix.
 */
public final class StoreJobData {

    public static final String USER = "weblogic";
    public static final String VERSION = "01.00.0000";

    private StoreJobData() {
    }

    public static ICSPersistenceManager store() {
        return ICSPersistenceManagerFactory.getPersistenceManagerV2();
    }

    public static Connection db() throws Exception {
        return DriverManager.getConnection(System.getProperty("ics.jdbc.url"), System.getProperty("ics.jdbc.user"),
                System.getProperty("ics.jdbc.password"));
    }

    public static void sql(String... statements) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            for (String statement : statements) {
                s.executeUpdate(statement);
            }
        }
    }

    public static String one(String query) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Removes what an earlier run left under the prefix (codes upper case, packages lower case). */
    public static void clean(String prefix) throws Exception {
        String pkg = prefix.toLowerCase();
        sql("DELETE FROM ICS_ARTIFACTS WHERE NAME LIKE '%" + prefix + "%' OR ICS_RESOURCE_ID LIKE '%" + prefix + "%'",
            "DELETE FROM ICS_RESOURCE_MAPPING WHERE ICS_RESOURCE_ID LIKE '%" + prefix + "%'",
            "DELETE FROM ICS_RECORDING WHERE ICS_RESOURCE_ID LIKE '%" + prefix + "%'",
            "DELETE FROM ICS_DISTRIBUTED_LOCK WHERE FLOW_CODE LIKE '" + prefix + "%'",
            "DELETE FROM ICS_RESOURCE WHERE UPPER(CODE) LIKE '" + prefix + "%' OR PACKAGE_NAME LIKE '" + pkg + "%'");
    }

    /** The map-flow project.xml of the model tests under the given code, its adapters renamed. */
    public static String projectXml(String prefix, String code) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get(
                "src/test/java/com/oracle/ics/abstraction/api/common/resources/map-flow-project.xml")), StandardCharsets.UTF_8);
        return xml.replace("ECHO_ORDERS", code).replace("ORDERS_REST", prefix + "REST").replace("ORDERS_SOAP", prefix + "SOAP")
                .replace("role=\"transformer:request-map\">",
                         "role=\"transformer:request-map\">\n      <property name=\"dependent-dvms\" value=\"" + prefix + "CURRENCY\"/>");
    }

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
        dvm.setName(prefix + "CURRENCY");
        dvm.setCode(prefix + "CURRENCY");
        dvm.setContent("<dvm name=\"" + prefix + "CURRENCY\" xmlns=\"http://xmlns.oracle.com/dvm\"><description>currencies</description>"
                + "<columns><column name=\"ISO\"/><column name=\"SIGN\"/></columns><rows><row><cell>USD</cell><cell>$</cell></row></rows></dvm>");
        return dvm;
    }

    public static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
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
