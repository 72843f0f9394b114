/*
 * XSD resource with the same in-memory compression scheme as the WSDL resource. Content is
 * compressed on write and decompressed on read when the compression optimization option is on, a
 * flag records the stored form, and the in-place methods go through the superclass setter.
 * Failures are logged and never thrown to the caller.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.oracle.ics.abstraction.api.util.ICSCompressionUtils;

import oracle.ics.common.diagnostics.Diag;

/**
 * <p>ICSXsd</p> class extends ICSResource and defines the XSD resource.
 * <p>All the properties of  ICSXsd  are same as ICSResource</p>
 */

public class ICSXsd extends ICSResource {

    private static final long serialVersionUID = -3928264811985081290L;

    public ICSXsd() {
        super("XMLSchema");

    }

	@Override
	public void setContent(final String content) {
		String contentToSet = content;
    	// Reset before compressing so that plain text stored after a failed or disabled
    	// compression is not decompressed by getContent.
    	setContentCompressed(false);
		if((content != null) && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			try {
				Diag.ABSTRACTION_API.trace("Calling compressContent(String) in ICSXsd");
				contentToSet = compressContent(content);
				setContentCompressed(true);
			} catch(Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSXsd", e);
			}
		}
		super.setContent(contentToSet);
	}
	
	@Override
	public String getContent() {
		String content = super.getContent();
		if(this.isContentCompressed()) {
			try {
				Diag.ABSTRACTION_API.trace("Calling decompressContent(String) in ICSXsd");
				// A failed decompression returns the compressed text unchanged.
				content = decompressContent(content);
			} catch(Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while decompression in ICSXsd", e);
			}
		}
		return content;
	}
	
	@Override
	public boolean compressContent() {
		boolean contentCompressed = false;
		// Returns true only when content was non-empty, not yet compressed, the option was on and
		// compression succeeded.
		if(!isEmpty() && (!isContentCompressed()) && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			Diag.ABSTRACTION_API.trace("Calling compressContent() in ICSXsd");
			try {
				String content = super.getContent();
				content = compressContent(content);
				// Bypasses this class's setContent, which would compress again and reset the flag.
				super.setContent(content);
				contentCompressed = true;
				setContentCompressed(true);
			} catch(Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSXsd", ex);
			}
		}
		return contentCompressed;
	}
	
	@Override
	public boolean decompressContent() {
		boolean contentDecompressed = false;
		if(this.isContentCompressed()) {
			Diag.ABSTRACTION_API.trace("Calling decompressContent() in ICSXsd");			
			try {
				String content = super.getContent();
				content  = decompressContent(content);
				super.setContent(content);
				// The flag is cleared only after the plain text is stored.
				setContentCompressed(false);
				contentDecompressed = true;
			} catch(Exception e) {
				Diag.ABSTRACTION_API.severe("Exception while decompression in ICSXsd", e);
			}
		}
		return contentDecompressed;
	}

	@Override
	public String returnCompressedContent() {
		if(!this.isEmpty() && (!this.isContentCompressed()) && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			Diag.ABSTRACTION_API.trace("Calling returncompressedContent() in ICSXSD");
			try {
				String content = super.getContent();
				// Side effect: the stored content stays compressed after this call.
				content = compressContent(content);
				super.setContent(content);
				this.setContentCompressed(true);

			} catch(Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSXSD", ex);
			}
		}
		return  super.getContent();
	}
	
	@Override
	public void setCompressedContent(String compressedContent) {
		// When the flag is already true the value is stored untouched, so callers must pass
		// compressed text in that case.
		if(!this.isContentCompressed() && (ICSCompressionUtils.isCompressionOptimizationEnabled())) {
			Diag.ABSTRACTION_API.trace("Calling compressContent() in ICSXSD");
			try {
				compressedContent = compressContent(compressedContent);
				this.setContentCompressed(true);

			} catch(Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while compression in ICSXSD", ex);
			}
		}
		super.setContent(compressedContent);
	}

}
