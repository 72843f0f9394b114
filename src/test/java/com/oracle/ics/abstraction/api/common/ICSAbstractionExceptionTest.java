/*
 * Checks that a message key formats its text with the argument, gives its own name as the error
 * code, and that classify sets the type and returns the exception.
 */
package com.oracle.ics.abstraction.api.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.junit.jupiter.api.Test;

class ICSAbstractionExceptionTest {

  @Test
  void keyGivesItsFormattedTextCodeAndClassification() {
    ICSAbstractionException e = new ICSAbstractionException(AbstractionAPIMessageKeys.GETTING_INCIDENT_FAILED,
        "server1-7").classify(ICSExceptionType.VALIDATION);
    assertEquals("Getting incident failed: server1-7", e.getMessage());
    assertEquals("GETTING_INCIDENT_FAILED", e.getErrorCode());
    assertEquals(ICSExceptionType.VALIDATION, e.getExceptionType());
    // classify(null) keeps the classification set earlier.
    assertEquals(ICSExceptionType.VALIDATION, e.classify(null).getExceptionType());
  }
}
