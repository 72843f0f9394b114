package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.StoreTestData.V;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.StoreTestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Integration CRUD with the temp-copy workflow, through the store's factory, against the database. */
public class IntegrationStoreJobTest {

    private final ICSPersistenceManager store = StoreTestData.store();

    @Test
    public void integrationCrudAndTempCopyThroughPromote() throws Exception {
        String code = StoreTestData.code("I8P");
        String id = "ICS_PROJECTV2" + V + code;
        assertEquals("CONFIGURED", store.create(StoreTestData.project(code, "I8CONN"), "alice").getPersistedState());
        // The connection the trigger uses is a dependency row of the integration.
        assertEquals(List.of("ICS_APPINSTANCE" + V + "I8CONN|ICS_AppInstance_Reference"),
                rows("SELECT ICS_RESOURCE_ID, RESOURCE_TYPE FROM ICS_ARTIFACTS WHERE NAME = ?", id));

        ICSProject read = (ICSProject) store.read(code, V, "alice");
        assertEquals("Orders " + code, read.getName());
        assertTrue(read.getContent().contains("<projectCode>" + code + "</projectCode>"));
        read.setDescription("first");
        store.update(read, "alice");
        assertEquals("first", ((ICSProject) store.read(code, V, "alice")).getDescription());

        // A temp copy that is dropped leaves the integration as it was.
        store.createTempCopy(code, V, ResourceTypes.ICS_ProjectV2, "alice", "s1");
        assertTrue(store.deleteTempCopy(code, V, ResourceTypes.ICS_ProjectV2, "alice", "s1"));
        assertNull(store.read(code, V, ResourceTypes.ICS_ProjectV2, "alice", "s1"));

        // The temp copy is edited apart from the integration; promote makes it the current one.
        assertEquals(code + "_s2", store.createTempCopy(code, V, ResourceTypes.ICS_ProjectV2, "alice", "s2").getCode());
        ICSProject temp = (ICSProject) store.read(code, V, ResourceTypes.ICS_ProjectV2, "alice", "s2");
        assertEquals("first", temp.getDescription());
        temp.setCode(code);
        temp.setDescription("from temp");
        store.update(temp, ResourceTypes.ICS_ProjectV2, "alice", "s2");
        assertEquals("first", ((ICSProject) store.read(code, V, "alice")).getDescription());
        store.promote(code, V, ResourceTypes.ICS_ProjectV2, "alice", "s2");
        assertEquals("from temp", ((ICSProject) store.read(code, V, "alice")).getDescription());
        assertNull(store.read(code, V, ResourceTypes.ICS_ProjectV2, "alice", "s2"));
        assertEquals(List.of(id), rows("SELECT ICS_RESOURCE_ID FROM ICS_RESOURCE WHERE CODE LIKE ?", code + "%"));

        store.delete(code, V, "alice");
        assertNull(store.read(code, V, "alice"));
        assertTrue(rows("SELECT NAME FROM ICS_ARTIFACTS WHERE NAME = ?", id).isEmpty());
    }

    @Test
    public void missingCodeOrVersionIsRefusedWithItsMessage() {
        ICSProject noCode = StoreTestData.project("I8NOCODE", "I8CONN");
        noCode.setCode(null);
        assertEquals("Code is null.", assertThrows(ICSAbstractionException.class, () -> store.create(noCode, "alice")).getMessage());
        ICSProject noVersion = StoreTestData.project("I8NOVERSION", "I8CONN");
        noVersion.setVersion(null);
        assertEquals("Version is null.", assertThrows(ICSAbstractionException.class, () -> store.create(noVersion, "alice")).getMessage());
    }
}
