// Stand-in for the service bus's bulk import result; the project only declares a variable of it.
package com.bea.wli.config.importexport;

public class BulkImportResult {
}
