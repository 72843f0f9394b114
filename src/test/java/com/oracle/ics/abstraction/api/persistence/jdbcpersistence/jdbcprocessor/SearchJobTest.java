/*
 * Checks the search and count queries of the store over four integrations seeded once for the
 * whole class under prefix I9S_. Three of them, named i9s alpha, i9s Beta and i9s gamma, sit in
 * package i9s.pkg; the fourth, i9sXpkg dot, sits in package i9sxpkg. Both tests read the same
 * rows, so the activation test changes BETA's row straight in SQL and sets it back in a finally
 * block. projects builds the name query the paging test starts from, and names turns results into
 * plain names for list comparison.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Search over the stored integrations: name and code patterns, sort, pages, counts, packages, and
 * the activated counts by message exchange pattern and model.
 */
public class SearchJobTest {

    /**
     * clean matches packages on i9s_, where the LIKE _ matches any character, so both i9s.pkg and
     * i9sxpkg are removed.
     */
    static final String P = "I9S_";

    @BeforeAll
    public static void seed() throws Exception {
        StoreJobData.clean(P);
        StoreJobData.seedConnections(P);
        ICSPersistenceManager store = StoreJobData.store();
        for (String name : new String[] { "alpha", "Beta", "gamma" }) {
            // Codes are upper case, for example I9S_BETA, while names keep the given case, for
            // example i9s Beta.
            store.create(StoreJobData.project(P, P + name.toUpperCase(), "i9s " + name, "i9s.pkg"), USER);
        }
        // Its package name differs from i9s.pkg only where the dot stands, which the package
        // search below uses.
        store.create(StoreJobData.project(P, P + "DOT", "i9sXpkg dot", "i9sxpkg"), USER);
    }

    /**
     * An integration query by name pattern, sorted by name; the caller sets sort order and paging.
     */
    static ICSQueryInput projects(String namePattern) {
        ICSQueryInput query = new ICSQueryInput();
        query.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
        query.setSearchName(namePattern);
        query.setSort(ICSQueryInput.Sort.Name);
        return query;
    }

    static List<String> names(List<ICSResource> resources) {
        List<String> names = new ArrayList<String>();
        for (ICSResource resource : resources) {
            names.add(resource.getName());
        }
        return names;
    }

    @Test
    public void searchFiltersSortsAndPages() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        // I9S * matches the three lower-case i9s names, so name patterns ignore case and * is a
        // wildcard; i9sXpkg dot has no space after i9s and stays out.
        ICSQueryInput query = projects("I9S *");
        query.setSortOrder(ICSQueryInput.SortOrder.DESC);
        // Descending order gives gamma, Beta, alpha, and ascending gives alpha, Beta, gamma, so
        // the sort ignores case; by raw character codes Beta would come before alpha.
        assertEquals(List.of("i9s gamma", "i9s Beta", "i9s alpha"), names(store.searchResources(query, USER)));
        assertEquals(3, store.getResourceCount(query, USER).intValue());

        query.setSortOrder(ICSQueryInput.SortOrder.ASC);
        // pageStartIndex is the zero-based offset of the first row and pageRange the page size:
        // start 0, range 2 gives two names, and start 2 gives the third.
        query.setPageStartIndex(0);
        query.setPageRange(2);
        assertEquals(List.of("i9s alpha", "i9s Beta"), names(store.searchResources(query, USER)));
        query.setPageStartIndex(2);
        assertEquals(List.of("i9s gamma"), names(store.searchResources(query, USER)));

        ICSQueryInput byCode = new ICSQueryInput();
        byCode.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
        // i9s_g* matches code I9S_GAMMA, so code patterns ignore case as well.
        byCode.setSearchCode("i9s_g*");
        assertEquals(List.of("i9s gamma"), names(store.searchResources(byCode, USER)));

        ICSQueryInput connections = new ICSQueryInput();
        connections.setTypes(ICSQueryInput.Types.ICS_AppInstance);
        // True because seedConnections created two connections; this call takes no user.
        assertTrue(store.hasResourceOfType(connections));

        // A dot in a pattern is a dot, not any character.
        ICSQueryInput packages = new ICSQueryInput();
        // i9s.pkg* matches i9s.pkg but not i9sxpkg. This query sets no type and asks
        // readAllPackages for packages.
        packages.setSearchName("i9s.pkg*");
        List<String> packageNames = new ArrayList<String>();
        for (ICSPackage pkg : store.readAllPackages(packages, USER)) {
            packageNames.add(pkg.getName());
        }
        assertEquals(List.of("i9s.pkg"), packageNames);
    }

    @Test
    public void activatedCountsByPatternAndModel() throws Exception {
        ICSPersistenceManager store = StoreJobData.store();
        // Other integrations in the database may already be activated, so the test reads the
        // counts first and checks a rise of one.
        int mep = store.getActivatedIntegrationCountByMEP("MEP02");
        // The row below gets TEMPLATE while the count is asked for template, and it still rises,
        // so the model type is matched without regard to case.
        int model = store.getActivatedIntegrationCountByModelType("template");
        // What activation records on the row.
        StoreJobData.sql("UPDATE ICS_RESOURCE SET PERSISTED_STATE='ACTIVATED', MEP_TYPE='MEP02', MODEL_TYPE='TEMPLATE' WHERE CODE='" + P + "BETA'");
        try {
            assertEquals(mep + 1, store.getActivatedIntegrationCountByMEP("MEP02"));
            assertEquals(model + 1, store.getActivatedIntegrationCountByModelType("template"));
            // MEP02 flows include the activated Beta and leave out alpha.
            assertTrue(names(store.getMepActivatedFlows(ICSQueryInput.meps.MEP02, ICSQueryInput.Types.ICS_ProjectV2)).contains("i9s Beta"));
            assertFalse(names(store.getMepActivatedFlows(ICSQueryInput.meps.MEP02, ICSQueryInput.Types.ICS_ProjectV2)).contains("i9s alpha"));
        } finally {
            // Runs even when an assertion fails, so the shared BETA row goes back to CONFIGURED.
            StoreJobData.sql("UPDATE ICS_RESOURCE SET PERSISTED_STATE='CONFIGURED' WHERE CODE='" + P + "BETA'");
        }
    }
}
