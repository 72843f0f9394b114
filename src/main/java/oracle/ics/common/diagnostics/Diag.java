package oracle.ics.common.diagnostics;

/**
 * The diagnostic loggers of the product, one per area, each over the java.util.logging logger of
 * the same name.
 */
public final class Diag {

  public static final SmartDiagLogger ABSTRACTION_API = new SmartDiagLogger("oracle.ics.abstraction.api");

  public static final SmartDiagLogger INTEGRATION_ACTIVATION =
      new SmartDiagLogger("oracle.ics.integration.activation");

  public static final SmartDiagLogger EMAIL_SERVICE = new SmartDiagLogger("oracle.ics.email.service");

  private Diag() {
  }

  /** The logger of the abstraction API, for classes that keep it in a field. */
  public static SmartDiagLogger getSmartDiagLoggerInstance() {
    return ABSTRACTION_API;
  }
}
