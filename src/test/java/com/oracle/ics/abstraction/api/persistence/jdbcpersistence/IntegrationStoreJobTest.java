/*
 * Walks one integration through its stored life. Create returns it CONFIGURED with its connection
 * recorded as a dependency row. It is then read and updated, taken through the temp-copy workflow
 * keyed by user and session string, and deleted, which also removes its dependency rows. Temp
 * copies are read and updated through overloads that take the resource type, user and session,
 * while plain read sees only the integration until promote. A second test checks the messages
 * create gives for a null code or a null version.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.VERSION;
import static com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.StoreJobData;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Integration CRUD with the temp-copy workflow, through the store's factory, against the database. */
public class IntegrationStoreJobTest {

    private final ICSPersistenceManager store = StoreJobData.store();

    @Test
    public void integrationCrudAndTempCopyThroughPromote() throws Exception {
        String code = StoreJobData.code("I8P");
        // Stored id of the integration: the upper-cased type, the version and the code.
        String id = "ICS_PROJECTV2" + VERSION + code;
        assertEquals("CONFIGURED", store.create(StoreJobData.project(code, "I8CONN"), "alice").getPersistedState());
        // The connection the trigger uses is a dependency row of the integration.
        assertEquals(List.of("ICS_APPINSTANCE" + VERSION + "I8CONN|ICS_AppInstance_Reference"),
                rows("SELECT ICS_RESOURCE_ID, RESOURCE_TYPE FROM ICS_ARTIFACTS WHERE NAME = ?", id));

        ICSProject read = (ICSProject) store.read(code, VERSION, "alice");
        assertEquals("Orders " + code, read.getName());
        assertTrue(read.getContent().contains("<projectCode>" + code + "</projectCode>"));
        read.setDescription("first");
        store.update(read, "alice");
        assertEquals("first", ((ICSProject) store.read(code, VERSION, "alice")).getDescription());

        // A temp copy that is dropped leaves the integration as it was.
        store.createTempCopy(code, VERSION, ResourceTypes.ICS_ProjectV2, "alice", "s1");
        // deleteTempCopy returns true when it removed the copy, and a session read then finds
        // nothing.
        assertTrue(store.deleteTempCopy(code, VERSION, ResourceTypes.ICS_ProjectV2, "alice", "s1"));
        assertNull(store.read(code, VERSION, ResourceTypes.ICS_ProjectV2, "alice", "s1"));

        // The temp copy is edited apart from the integration; promote makes it the current one.
        assertEquals(code + "_s2", store.createTempCopy(code, VERSION, ResourceTypes.ICS_ProjectV2, "alice", "s2").getCode());
        ICSProject temp = (ICSProject) store.read(code, VERSION, ResourceTypes.ICS_ProjectV2, "alice", "s2");
        assertEquals("first", temp.getDescription());
        // The session update is given the integration's own code, not the suffixed one the copy
        // was created under.
        temp.setCode(code);
        temp.setDescription("from temp");
        store.update(temp, ResourceTypes.ICS_ProjectV2, "alice", "s2");
        // Before promote, a plain read still shows the description set on the integration itself.
        assertEquals("first", ((ICSProject) store.read(code, VERSION, "alice")).getDescription());
        store.promote(code, VERSION, ResourceTypes.ICS_ProjectV2, "alice", "s2");
        assertEquals("from temp", ((ICSProject) store.read(code, VERSION, "alice")).getDescription());
        assertNull(store.read(code, VERSION, ResourceTypes.ICS_ProjectV2, "alice", "s2"));
        // Only the integration's own row remains under its code prefix, so promote left no row for
        // the temp copy behind.
        assertEquals(List.of(id), rows("SELECT ICS_RESOURCE_ID FROM ICS_RESOURCE WHERE CODE LIKE ?", code + "%"));

        store.delete(code, VERSION, "alice");
        assertNull(store.read(code, VERSION, "alice"));
        // Delete also removes the integration's dependency rows.
        assertTrue(rows("SELECT NAME FROM ICS_ARTIFACTS WHERE NAME = ?", id).isEmpty());
    }

    @Test
    public void missingCodeOrVersionIsRefusedWithItsMessage() {
        ICSProject noCode = StoreJobData.project("I8NOCODE", "I8CONN");
        noCode.setCode(null);
        // A null code and a null version are each refused on create, with a message naming the
        // missing field.
        assertEquals("Code is null.", assertThrows(ICSAbstractionException.class, () -> store.create(noCode, "alice")).getMessage());
        ICSProject noVersion = StoreJobData.project("I8NOVERSION", "I8CONN");
        noVersion.setVersion(null);
        assertEquals("Version is null.", assertThrows(ICSAbstractionException.class, () -> store.create(noVersion, "alice")).getMessage());
    }
}
