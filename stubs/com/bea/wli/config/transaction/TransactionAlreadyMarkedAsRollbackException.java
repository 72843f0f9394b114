// Stand-in for the service bus's config transaction error of this name. The in-memory store runs each
// change under one lock, so it never raises it; the type exists for the callers' catch clauses.
package com.bea.wli.config.transaction;

public class TransactionAlreadyMarkedAsRollbackException extends Exception {
}
