/*
 * A checked exception that carries an error code, an incident ID and an exception type alongside
 * the usual message and cause. Each constructor fills a different subset of these fields. One
 * constructor builds its text from a resource-bundle template chosen by a message key and stores
 * that key as the error code. getMessage and toString both return the stored message field, and
 * classify lets a caller tag the type while it throws, in the same expression.
 */
package com.oracle.ics.abstraction.api.common;

import java.text.MessageFormat;

import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;

public class ICSAbstractionException extends Exception {

  /**
   * Both getMessage and toString return this field, so it stays null when the no-argument
   * constructor is used.
   */
  private String                    message       = null;

  private String                    errorCode     = null;

  private String                    incidentID    = null;

  /**
   * Stays NOT_DEFINED until classify is called with a non-null type.
   */
  private ICSExceptionType     exceptionType =
      ICSExceptionType.NOT_DEFINED;

  private static final long         serialVersionUID =
      4664456874499611218L;

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   */
  public ICSAbstractionException() {
    super();
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param message
   */
  public ICSAbstractionException(String message) {
    super(message);

    this.message = message;
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param excp
   */
  public ICSAbstractionException(Exception excp) {
    super(excp);

    // excp must not be null, because its message is read here and becomes this exception's own
    // message.
    this.message = excp.getMessage();
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param cause
   */
  public ICSAbstractionException(Throwable cause) {
    super(cause);

    this.message = cause.getMessage();
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param s
   * @param throwable
   */
  public ICSAbstractionException(String s, Throwable throwable) {
    super(s, throwable);

    this.message = s;
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param msg
   * @param throwable
   * @param strErrCode
   */
  public ICSAbstractionException(String msg, Throwable throwable,
                                 String strErrCode) {
    super(msg, throwable);

    this.errorCode = strErrCode;
    this.message = msg;
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param msg
   * @param throwable
   * @param strErrCode
   * @param incidentID
   */
  public ICSAbstractionException(String msg, Throwable throwable,
                                 String strErrCode, String incidentID) {
    super(msg, throwable);

    this.message = msg;
    this.errorCode = strErrCode;
    this.incidentID = incidentID;
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param msg
   * @param strErrCode
   */
  public ICSAbstractionException(String msg, String strErrCode) {
    super(msg);

    this.errorCode = strErrCode;
    this.message = msg;
  }

  /**
   * Creates an instance of <code>ICSAbstractionException</code>.
   * @param msg
   * @param strErrCode
   * @param incidentID
   */
  public ICSAbstractionException(String msg, String strErrCode,
                                 String incidentID) {
    super(msg);

    this.message = msg;
    this.errorCode = strErrCode;
    this.incidentID = incidentID;
  }

  public ICSAbstractionException(AbstractionAPIMessageKeys msgCode,
                                 Object... params) {
    // The text is looked up in the bundle using msgCode.toString(). When params is non-null, it is
    // formatted with MessageFormat, so a template such as "Missing {0}" with the single argument
    // "x" gives "Missing x". Calling with no varargs passes an empty array, not null, so
    // formatting still runs and single quotes in the template still act as MessageFormat quote
    // characters.
    super(params != null ? new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(msgCode.toString())).format(params) :
          AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(msgCode.toString()));
    // The same text is built again for the field because the super call has to come first and
    // getMessage reads only the field.
    this.message = params != null ? new MessageFormat(AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(msgCode.toString())).format(params) :
                   AbstractionAPIMessageResourceBundle.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(msgCode.toString());
    this.errorCode = msgCode.toString();
  }

  /**
   * A null type leaves the current classification in place. Returning this lets a caller write
   * throw new ICSAbstractionException(...).classify(type).
   */
  public ICSAbstractionException classify(ICSExceptionType exceptionType) {
    if (exceptionType != null) {
      this.exceptionType = exceptionType;
    }
    return this;
  }

  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }

  /**
   * Unlike the default Throwable.toString, the class name is not prefixed, and the result can be
   * null.
   */
  @Override
  public String toString() {
    return message;
  }

  @Override
  public String getMessage() {
    return message;
  }

  public String getIncidentID() {
    return this.incidentID;
  }

  public ICSExceptionType getExceptionType() {
    return exceptionType;
  }
}
