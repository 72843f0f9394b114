/*
 * Represents a B2B document resource that may point to a custom ICSB2BSchema and keeps a reference
 * count. The count is stored exactly as given; nothing here increments it or checks its range.
 */
package com.oracle.ics.abstraction.api.common.resources;

public class ICSB2BDocument extends ICSB2BResource {
  private static final long serialVersionUID = -3599781574837543867L;
  private ICSB2BSchema customSchema;
  private String content;
  private int refCount;

  public ICSB2BDocument()
  {
    super(ResourceTypes.ICS_B2BDocument.toString());
  }

  public String getRtype()  {
    return ResourceTypes.ICS_B2BDocument.toString();
  }
  
  public void setB2BCustomSchema(ICSB2BSchema customSch) {
    this.customSchema = customSch;
  }
  public ICSB2BSchema getB2BCustomSchema() {
    return this.customSchema;
  }
  public void setRefcount(int intCount) {
    this.refCount = intCount;
  }
  public int getRefcount() {
    return this.refCount;
  }
}
