package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** The store from its factory, integrations made from a small project.xml, and reads through the project's data source. */
public final class StoreTestData {

    public static final String V = "01.00.0000";

    private StoreTestData() {
    }

    /** A code no earlier run used. */
    public static String code(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    public static ICSPersistenceManager store() {
        System.setProperty("sb.server.jvm", "true");
        return ICSPersistenceManagerFactory.getPersistenceManagerV2();
    }

    /** An integration whose trigger uses the connection connCode. */
    public static ICSProject project(String code, String connCode) {
        String xml = "<icsproject modelType=\"template\"><projectName>Orders " + code + "</projectName><projectCode>" + code
                + "</projectCode><projectVersion>" + V + "</projectVersion><percentComplete>100</percentComplete>"
                + "<icsflow><application name=\"T\" role=\"source\" mep=\"push-sync\">"
                + "<adapter><code>" + connCode + "</code><name>c</name><type>rest</type></adapter></application></icsflow></icsproject>";
        ICSProject project = new ICSProject();
        project.setCode(code);
        project.setVersion(V);
        project.setName("Orders " + code);
        project.setContent(xml);
        project.setIcsProjectType(xml);
        return project;
    }

    /** The rows of a query, each as its columns joined by '|'. */
    public static List<String> rows(String sql, String... args) throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Connection c = ICSJDBCUtils.getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setString(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.append(i > 1 ? "|" : "").append(rs.getString(i));
                    }
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }

    public static void update(String sql, String... args) throws Exception {
        try (Connection c = ICSJDBCUtils.getDBConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setString(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }
}
