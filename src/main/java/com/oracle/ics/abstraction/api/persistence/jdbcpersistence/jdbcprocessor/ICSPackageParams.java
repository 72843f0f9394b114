/*
 * Carries the options for a package operation as a plain mutable bean: a no-argument constructor
 * and one getter/setter pair per field, with no validation or derived values. Booleans that are
 * never set read as false, and the string and enum fields read as null.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.resources.ICSPackage;

public class ICSPackageParams {
  private String packageName;
  private boolean isPreBuilt;
  private boolean withRecordings;
  private boolean isBarta;
  private String bartaBuiltBy;
  private String userName;
  private ICSPackage.BARTA bartaType;
  private boolean openable;
  private boolean cloneable;


  public ICSPackageParams() {
    super();
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getPackageName() {
    return packageName;
  }

  /**
   * Accessor names add "is" to fields that already start with it, giving isIsPreBuilt and
   * isIsBarta, so JavaBeans introspection reports properties named isPreBuilt and isBarta.
   */
  public void setIsPreBuilt(boolean isPreBuilt) {
    this.isPreBuilt = isPreBuilt;
  }

  public boolean isIsPreBuilt() {
    return isPreBuilt;
  }

  public void setWithRecordings(boolean withRecordings) {
    this.withRecordings = withRecordings;
  }

  public boolean isWithRecordings() {
    return withRecordings;
  }

  public void setIsBarta(boolean isBarta) {
    this.isBarta = isBarta;
  }

  public boolean isIsBarta() {
    return isBarta;
  }

  public void setBartaBuiltBy(String bartaBuiltBy) {
    this.bartaBuiltBy = bartaBuiltBy;
  }

  public String getBartaBuiltBy() {
    return bartaBuiltBy;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserName() {
    return userName;
  }

  public void setBartaType(ICSPackage.BARTA bartaType) {
    this.bartaType = bartaType;
  }

  public ICSPackage.BARTA getBartaType() {
    return bartaType;
  }

  public void setOpenable(boolean openable) {
    this.openable = openable;
  }

  public boolean isOpenable() {
    return openable;
  }

  /**
   * cloneable is only a stored flag; this class does not implement Cloneable.
   */
  public void setCloneable(boolean cloneable) {
    this.cloneable = cloneable;
  }

  public boolean isCloneable() {
    return cloneable;
  }
}
