/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.generator.bpel;

public class ICSBpelTestGenerator { 
}
