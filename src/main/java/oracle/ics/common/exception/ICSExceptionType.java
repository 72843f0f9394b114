package oracle.ics.common.exception;

/**
 * How a failure is classified: a fault of the system, or input that did not validate.
 */
public enum ICSExceptionType {
  NOT_DEFINED,
  SYSTEM,
  VALIDATION
}
