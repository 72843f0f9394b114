// Stand-in for the service bus's schema-entry helper: builds the schema resource entry from the
// schema text and its dependencies.
package com.bea.wli.sb.resources.schema;

import com.bea.wli.config.Ref;
import com.bea.wli.sb.resources.config.SchemaDependenciesType;
import com.bea.wli.sb.resources.config.SchemaEntryDocument;

public final class SchemaEntryHelper {
    private SchemaEntryHelper() {
    }

    public static SchemaEntryDocument createEntry(Ref ref, String name, String schema, SchemaDependenciesType dependencies) {
        SchemaEntryDocument doc = SchemaEntryDocument.Factory.newInstance();
        SchemaEntryDocument.SchemaEntry entry = doc.addNewSchemaEntry();
        entry.setSchema(schema);
        if (dependencies != null) {
            entry.setDependencies(dependencies);
        }
        return doc;
    }
}
