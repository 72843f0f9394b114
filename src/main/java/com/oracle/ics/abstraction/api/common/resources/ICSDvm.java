package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * DVM Resource API class
 * 
 * Use this class to represent existence of a DVM within ICS
 */
public class ICSDvm extends ICSResource {

    private static final long serialVersionUID = 1L;

    private String path;
    private boolean isDeployedInMDS = Boolean.FALSE;
    
    public ICSDvm(){
        super("DVM");
    }

    /**
     * Always throws. The path is therefore never set through this class, and getPath builds it
     * from the name.
     */
    public void setPath(String path) throws ICSAbstractionException {
        throw new ICSAbstractionException("Not Supported");
    }

    public String getPath() {
        // For example, the name "Orders" gives "tenant/resources/dvms/Orders".
        if (path == null)
            return "tenant/resources/dvms/"+getName();
        return path;
    }
    
    public ICSDvm(Ref ref, ResourceMetadata rmd) {
        super(ref, rmd);
    }

    public boolean getIsDeployedInMDS() {
        return isDeployedInMDS;
    }

    public void setIsDeployedInMDS(boolean isDeployedInMDS) {
        this.isDeployedInMDS = isDeployedInMDS;
    }

    /**
     * For example, "Orders" gives "oramds:/apps/ICS/DVM/Orders.dvm". A null or empty name gives
     * the folder alone.
     */
    public String getOraMDSPath() {
        if(getName() != null && !getName().isEmpty())
            return "oramds:/apps/ICS/DVM/" + getName() + ".dvm";
        else
            return "oramds:/apps/ICS/DVM/";
    }

    @Override
    public String getRtype() {
        return ResourceTypes.ICS_DVM.toString();
    }

    /**
     * Number of columns of the lookup: the column elements of its DVM content.
     */
    public int getColumnCount() {
        return getMetadata().getColumnCount();
    }

    /**
     * Number of rows of the lookup: the row elements of its DVM content.
     */
    public int getRowCount() {
        return getMetadata().getRowCount();
    }

    /**
     * Size of the lookup's content in UTF-8 bytes.
     */
    public long getSizeInBytes() {
        return getMetadata().getSizeInBytes();
    }

    /**
     * Size metadata read from the content. No content gives zeros; content that does not parse
     * gives its size with zero rows and columns.
     */
    private ICSDVMMetadataJson getMetadata() {
        ICSDVMMetadataJson metadata = new ICSDVMMetadataJson();
        String content = getContent();
        if (content != null && !content.isEmpty()) {
            metadata.setSizeInBytes(content.getBytes(StandardCharsets.UTF_8).length);
            try {
                Document doc = XMLUtils.getInstance().getDocumentBuilderFactory().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(content)));
                metadata.setColumnCount(doc.getElementsByTagNameNS("*", "column").getLength());
                metadata.setRowCount(doc.getElementsByTagNameNS("*", "row").getLength());
            } catch (Exception e) {
                Diag.ABSTRACTION_API.warning("Unable to read the rows and columns of lookup " + getName(), e);
            }
        }
        return metadata;
    }
}
