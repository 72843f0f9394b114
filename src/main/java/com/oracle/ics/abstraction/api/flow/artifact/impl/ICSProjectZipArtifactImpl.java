/*
 * Reads a zip file from a local path completely into an in-memory byte array and prepares a table
 * mapping lowercase file extensions to artifact type labels. File-open and read failures are
 * logged through the abstraction API diagnostics and rethrown as SYSTEM-classified
 * ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.config.importexport.BulkImportResult;
import com.bea.wli.sb.management.configuration.ALSBConfigurationMBean;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * A default implementation class for ICSProjectArtifact 
 *
 */
public class ICSProjectZipArtifactImpl implements ICSProjectArtifact {

	public ICSProjectZipArtifactImpl() {
		super();
	}

	@Override
	public void create(ICSFlowDef icsFlowDef, String zipLocation, ICSCommonFacade icsConectionManagerFacade) throws ICSAbstractionException {		
		FileInputStream fis = null;
		BulkImportResult bulkresult = null;
		ALSBConfigurationMBean alsbSession = null;
		
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int readNum;
		
		try {
			File zipFile = new File(zipLocation);
			// A missing or unreadable path fails here, before any stream exists, so the finally
			// block below never sees a null stream.
			fis = new FileInputStream(zipFile);
		}catch(FileNotFoundException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
			throw new ICSAbstractionException (e).classify(ICSExceptionType.SYSTEM);
		}
		
		try{
			// read returns -1 only at end of stream, and each chunk is written with its actual
			// length, so a 2500-byte file is copied as 1024, 1024 and 452 bytes.
			while((readNum = fis.read(buf)) != -1) {
				bos.write(buf, 0, readNum);
			}
		}catch (IOException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
			throw new ICSAbstractionException (e).classify(ICSExceptionType.SYSTEM);
		}finally {
			try {
				// Closing in finally releases the file even after a read error; a close failure is
				// only logged, so it neither replaces a read exception nor stops a successful
				// read.
				fis.close();
			}catch (IOException e) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[]{e.toString()});
			}
		}
		byte[] bytes = bos.toByteArray();
		
		// Keys are matched exactly, so an upper-case extension such as WSDL has no entry.
		Map <String, String> fileExt = new HashMap <String, String>();
		fileExt.put("jca", "JCA");
		fileExt.put("wsdl", "WSDL");
		fileExt.put("xsd", "XMLSchema");
	}

	@Override
	public void update() {		
	}

	@Override
	public void delete() {		
	}

	@Override
	public void read() {		
	}
}
