/*
 * WSDL resource whose content can be kept compressed in memory when the compression optimization
 * option is on, with a flag recording whether the stored text is compressed. setContent and
 * getContent compress on write and decompress on read. compressContent, decompressContent,
 * returnCompressedContent and setCompressedContent change the stored form through the superclass
 * setter, so this class's own setContent does not compress again or reset the flag. Compression
 * and decompression failures are logged and are not thrown to the caller.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.oracle.ics.abstraction.api.util.ICSCompressionUtils;

import oracle.ics.common.diagnostics.Diag;

/**
 * <p>ICSWsdl</p> class extends ICSResource and defines the WSDL resource.
 * <p>All the properties of ICSWsdl are same as a ICSResource</p>
 */

public class ICSWsdl extends ICSResource {
    private static final long serialVersionUID = -6106061010202495657L;

	private boolean isBindingInformationAdded = false;
    public ICSWsdl() {
        super("WSDL");
    }

	@Override
	public void setContent(final String content) {
		String contentToSet = content;
    	// Cleared first so that text stored uncompressed, because the option is off or compression
    	// failed, is never decompressed on read.
    	setContentCompressed(false);
		if((content != null) && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			try {
				Diag.ABSTRACTION_API.trace("Calling compressContent(String) in ICSWsdl");
				contentToSet = compressContent(content);
				// The flag is set only after compression succeeds.
				setContentCompressed(true);
			} catch(Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSWsdl", e);
			}
		}
		super.setContent(contentToSet);
	}
	
	@Override
	public String getContent() {
		String content = super.getContent();
		if(this.isContentCompressed()) {
			try {
				Diag.ABSTRACTION_API.trace("Calling decompressContent(String) in ICSWsdl");
				// On failure the stored compressed text is returned as it is.
				content = decompressContent(content);
			} catch(Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while decompression in ICSWsdl", e);
			}
		}
		return content;
	}
	
	@Override
	public boolean compressContent() {
		boolean contentCompressed = false;
		// Skips empty content, content that is already compressed, and the case where the option
		// is off; returns true only when it actually compressed.
		if(!isEmpty() && (!isContentCompressed()) && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			Diag.ABSTRACTION_API.trace("Calling compressContent() in ICSWsdl");
			try {
				String content = super.getContent();
				content = compressContent(content);
				// Uses the superclass setter because this class's setContent would reset the flag
				// and compress a second time.
				super.setContent(content);
				contentCompressed = true;
				setContentCompressed(true);
			} catch(Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSWsdl", ex);
			}
		}
		return contentCompressed;
	}
	
	@Override
	public boolean decompressContent() {
		boolean contentDecompressed = false;
		if(this.isContentCompressed()) {
			Diag.ABSTRACTION_API.trace("Calling decompressContent() in ICSWsdl");
			try {
				String content = super.getContent();
				content  = decompressContent(content);
				// Stores the plain text through the superclass setter so it is not compressed
				// again.
				super.setContent(content);
				contentDecompressed = true;
				setContentCompressed(false);
			} catch(Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while decompression in ICSWsdl", e);
			}
		}
		return contentDecompressed;
	}
	
	/**
	 * @param isBindingInformationAdded the isBindingInformationAdded to set
	 */
	public void setIsBindingInformationAdded(final boolean isBindingInformationAdded) {
		this.isBindingInformationAdded = isBindingInformationAdded;
	}

	/**
	 * @return the isBindingInformationAdded
	 */
	public boolean isIsBindingInformationAdded() {
		return isBindingInformationAdded;
	}

	@Override
	public String returnCompressedContent() {
		// Compresses the stored content in place as a side effect before returning it; if the
		// option is off or compression fails, plain text comes back.
		if(!this.isEmpty() && (!this.isContentCompressed()) && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			Diag.ABSTRACTION_API.trace("Calling returncompressedContent() in ICSWSDL");
			try {
				String content = super.getContent();
				content = compressContent(content);
				super.setContent(content);
				this.setContentCompressed(true);

			} catch(Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSWSDL", ex);
			}
		}
		return  super.getContent();
	}
	
	@Override
	public void setCompressedContent(String compressedContent) {
		// The input is compressed only when the flag is false and the option is on; if the flag is
		// already true, the value is stored as given, so it must already be compressed.
		if(!this.isContentCompressed() && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			Diag.ABSTRACTION_API.trace("Calling compressContent() in ICSWSDL");
			try {
				compressedContent = compressContent(compressedContent);
				this.setContentCompressed(true);

			} catch(Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSWSDL", ex);
			}
		}
		super.setContent(compressedContent);
	}


}
