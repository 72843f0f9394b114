package com.oracle.ics.abstraction.api.common.resources;

/**
 * A resource of any other kind (properties, data, json, sql, jar, class files ...), known by its
 * path. It holds either text content or binary content.
 */
public class ICSGenericResource extends ICSResource {

    private static final long serialVersionUID = 1L;

    private byte[] binaryContent;

    /**
     * The type id stays null: readers tell a generic resource by a null type id.
     */
    public ICSGenericResource() {
        super();
    }

    public void setBinaryContent(byte[] binaryContent) {
        this.binaryContent = binaryContent;
    }

    /**
     * The bytes given to setBinaryContent, for whoever writes the resource out.
     */
    public byte[] getBinaryContent() {
        return binaryContent;
    }

    @Override
    public String getRtype() {
        return ResourceTypes.ICS_GENERICRESOURCE.toString();
    }
}
