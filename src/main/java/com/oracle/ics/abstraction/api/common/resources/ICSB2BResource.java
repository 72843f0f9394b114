/*
 * Base class for B2B resources. It passes the given resource type to the parent and holds the
 * document standard, version and type shared by documents and schemas. The integration role is
 * transient, so it is not kept through serialization.
 */
package com.oracle.ics.abstraction.api.common.resources;

public class ICSB2BResource extends ICSResource{

	private static final long serialVersionUID = 1L;
	private transient String integrationRole;
	/** Holds Documents Standard Value.      */
	private String documentStandard;
	
    /** Holds Documents version    */
	private String documentVersion;
    
    /** Holds Documents Type value*/
	private String documentType;
	
	public ICSB2BResource(String type) {
		super(type);
	}

	
	public void setIntegrationRole(String role)
	  {
	    this.integrationRole = role;
	  }
	  public String getIntegrationRole() {
	      return integrationRole;
	  }
  /**
   * Returns the document type by default; ICSB2BSchema and ICSB2BDocument each return their own
   * value.
   */
  public String getRtype()
    {
     return ResourceTypes.ICS_B2BDocument.toString();
    }

	public String getDocumentStandard() {
		return documentStandard;
	}

	public void setDocumentStandard(String documentStandard) {
		this.documentStandard = documentStandard;
	}

	public String getDocumentVersion() {
		return documentVersion;
	}

	public void setDocumentVersion(String documentVersion) {
		this.documentVersion = documentVersion;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

}
