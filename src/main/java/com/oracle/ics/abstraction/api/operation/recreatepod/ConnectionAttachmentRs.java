package com.oracle.ics.abstraction.api.operation.recreatepod;

import oracle.cloud.connectivity.Attachment;

/**
 * Represents <code>Attachment</code> details. A wrapper class for <code>oracle.cloud.connectivity.Attachment<code> class. 
 * In addition add the <code>propertyName</code> so that the <code>Attachment</code> can be identified with <code>ConnectionPropertyRs</code>
 * 
 */
public class ConnectionAttachmentRs {

    private Attachment attachment;

    /**
     * propertyName is what ties this attachment to the ConnectionPropertyRs with the same name.
     */
    private String propertyName;
    private String attachmentName;
    private String signature;
    
    /**
     * Dummy constructor
     */
    public ConnectionAttachmentRs() {
    }

    /**
     * Create ConnectionAttachmentRs from Attachment
     * 
     * @param attachment
     */
    public ConnectionAttachmentRs(Attachment attachment) {
        // The name, property name and signature are copied out once here, and a null attachment
        // throws NullPointerException. The setters below change only these copies, never the
        // wrapped Attachment.
        this.attachment = attachment;
        this.attachmentName = attachment.getAttachmentName();
        this.propertyName = attachment.getAttachmentPropertyName();
        this.signature = attachment.getSignature();
    }
    
    /**
     * 
     * @return byte[]
     */
    public byte[] getDecodedContentBytes() {
        // Delegates to the wrapped Attachment. After the no-argument constructor that field is
        // null, so this call throws NullPointerException.
        return attachment.getDecodedContentBytes();
    }
    
    /**
     * Set the property name
     * 
     * @param propertyName
     */
    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Get the property name
     * @return property name
     */
    public String getPropertyName() {
        return propertyName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }
}
