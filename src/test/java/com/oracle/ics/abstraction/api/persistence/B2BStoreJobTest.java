/*
 * Exercises the B2B persistence manager against the database. A schema is created and read back
 * with its SEF bytes. A document and a trading partner each go through create, update, read and
 * delete. Searches and a typed count are checked by name pattern. Every code carries the P prefix,
 * which the @BeforeAll step hands to StoreJobData.clean before it switches on the B2B
 * customization property that @AfterAll switches off again. The exact counts of one assume that no
 * other stored names match the patterns used.
 */
package com.oracle.ics.abstraction.api.persistence;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BTradingPartner;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import oracle.ics.common.utils.ICSCommonUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * B2B documents, schemas and trading partners through the B2B store.
 */
public class B2BStoreJobTest {

    /**
     * Prefix of every code this class creates, and the argument given to StoreJobData.clean, which
     * keeps this class's rows apart from those of other tests.
     */
    static final String P = "I9B_";

    @BeforeAll
    public static void clean() throws Exception {
        // Runs once before any test, so leftovers under the prefix from an earlier run cannot
        // collide with the creates or raise the counts below.
        StoreJobData.clean(P);
        // The feature stays on for the whole class. @AfterAll sets it to false, not back to
        // whatever value it held before.
        ICSCommonUtils.setPropertyValue("oic.ics.feature.b2b-customization", "true");
    }

    @AfterAll
    public static void flagOff() {
        ICSCommonUtils.setPropertyValue("oic.ics.feature.b2b-customization", "false");
    }

    /**
     * Builds a query whose only field set is the search name. The patterns given end in *, and the
     * tests expect them to match regardless of case: "I9B PURCHASE*" finds "i9b purchase order".
     */
    static ICSQueryInput named(String pattern) {
        ICSQueryInput query = new ICSQueryInput();
        query.setSearchName(pattern);
        return query;
    }

    @Test
    public void documentsSchemasAndPartners() throws Exception {
        ICSB2BPersistenceManager b2b = ICSB2BPersistenceManagerFactory.getPersistenceManager();
        ICSB2BSchema schema = new ICSB2BSchema();
        schema.setCode(P + "X12_850");
        schema.setName("i9b purchase order schema");
        schema.setVersion("01.00.0000");
        schema.setContent("{\"standard\":\"X12\",\"version\":\"4010\"}");
        // The SEF text is stored as UTF-8 bytes, and the read below goes through
        // getDecompressedSefFile, so the assertion checks that the round trip yields the same
        // text.
        schema.setSefFile("SEF 850".getBytes(StandardCharsets.UTF_8));
        b2b.create(schema, USER);
        ICSB2BSchema schemaBack = (ICSB2BSchema) b2b.read("ICS_B2BSchema", P + "X12_850", USER);
        assertEquals("SEF 850", new String(schemaBack.getDecompressedSefFile(), StandardCharsets.UTF_8));
        assertEquals(1, b2b.searchSchemas(named("i9b*"), USER).size());

        ICSB2BDocument document = new ICSB2BDocument();
        document.setCode(P + "PO");
        document.setName("i9b purchase order");
        document.setVersion("01.00.0000");
        document.setContent("{\"document\":\"850\"}");
        b2b.create(document, USER);
        // The update keeps the same code, so the read that follows must return the replaced
        // content, not the first one.
        document.setContent("{\"document\":\"855\"}");
        b2b.update(document, USER);
        assertEquals("{\"document\":\"855\"}", b2b.read("ICS_B2BDocument", P + "PO", USER).getContent());
        assertEquals(1, b2b.searchDocuments(named("I9B PURCHASE*"), USER).size());
        ICSQueryInput count = named("i9b*");
        // Without the type filter the count would also see the schema, whose name starts with i9b
        // too. With it, only the one document counts.
        count.setTypes(ICSQueryInput.Types.ICS_B2BDocument);
        assertEquals(1, b2b.getResourceCount(count, USER).intValue());
        b2b.delete("ICS_B2BDocument", P + "PO", USER);
        // A read after delete is expected to return null rather than throw.
        assertNull(b2b.read("ICS_B2BDocument", P + "PO", USER));

        ICSB2BTradingPartner partner = new ICSB2BTradingPartner();
        partner.setCode(P + "ACME");
        partner.setName("i9b acme");
        partner.setVersion("01.00.0000");
        partner.setContent("{\"partner\":\"acme\"}");
        Properties identifiers = new Properties();
        identifiers.setProperty("duns", "123456789");
        // The identifier properties travel with the partner on create, but no assertion reads them
        // back.
        partner.setTpProperties(identifiers);
        b2b.create(partner, USER);
        partner.setContent("{\"partner\":\"acme corp\"}");
        b2b.update(partner, USER);
        assertEquals("{\"partner\":\"acme corp\"}", b2b.read("ICS_B2BTradingPartner", P + "ACME", USER).getContent());
        b2b.delete("ICS_B2BTradingPartner", P + "ACME", USER);
        assertNull(b2b.read("ICS_B2BTradingPartner", P + "ACME", USER));
    }
}
