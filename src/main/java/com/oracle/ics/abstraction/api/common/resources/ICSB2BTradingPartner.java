package com.oracle.ics.abstraction.api.common.resources;

import java.util.List;
import java.util.Properties;

/**
 * The ICS B2B trading partner abstraction resource
 *
 */
public class ICSB2BTradingPartner extends ICSResource
{
	/**
	 * Instances are serialized through ICSResource; keep this value across compatible field
	 * changes so stored instances still load.
	 */
	private static final long serialVersionUID = -359978157483759887L;
	private List<ICSB2BDocument> b2bDocument;
    /**
     * Stored exactly as given; negative counts are not rejected.
     */
    private int refCount;
    /**
     * The Properties and the document list are kept by reference, not copied, so later changes by
     * the caller show through.
     */
    private Properties tpProperties;
    private boolean host;

    public Properties getTpProperties() {
		return tpProperties;
	}

	public void setTpProperties(Properties tpProperties) {
		this.tpProperties = tpProperties;
	}
	
	public boolean isHost() {
		return host;
	}

	public void setHost(boolean host) {
		this.host = host;
	}
    
    /**
     * Default constructor
     */
    public ICSB2BTradingPartner()
    {
        // Must stay the same type string that getRtype returns; change both together.
        super(ResourceTypes.ICS_B2BTradingPartner.toString());
    }

    /**
     * Returns the resource Type
     * @return the resource type
     */
    @Override
    public String getRtype()
    {
        return ResourceTypes.ICS_B2BTradingPartner.toString();
    }
    
    /**
     * Set the list of documents
     * @param b2bDoc documents list for the trading partner
     */
    public void setB2BDocument(List<ICSB2BDocument> b2bDoc)
    {
        this.b2bDocument = b2bDoc;
    }
    
    /**
     * Returns the b2b documents list
     * @return the b2bdocuments list
     */
    public List<ICSB2BDocument> getB2BDocument()
    {
        return this.b2bDocument;
    }
   
    /**
     * Sets the ref count
     * @param intCount
     */
    public void setRefcount(int intCount)
    {
        this.refCount = intCount;
    }
    
    /**
     * Returns the refcount
     * @return refcount
     */
    public int getRefcount()
    {
        return this.refCount;
    }

}
