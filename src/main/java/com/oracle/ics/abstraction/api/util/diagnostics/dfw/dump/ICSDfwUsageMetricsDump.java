/*
 * Produces the ics "usagemetrics" diagnostic dump: it requests the usage resource through the
 * inherited REST helpers and stores the result in a unique JSON file from the dump context. A 200
 * response is streamed into the file; any other status writes a fixed error line. Failures are
 * logged rather than thrown, and the result names the file, or carries a DumpWriter failure
 * message when no file exists.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump;

import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;

import oracle.dfw.common.DiagnosticsCategory;
import oracle.dfw.dump.DumpContext;
import oracle.dfw.dump.DumpExecutionException;
import oracle.dfw.dump.DumpResult;
import oracle.dfw.dump.DumpWriter;
import oracle.dfw.dump.DumpWriterException;

/**
 * Dumps the designtime usage metrics in json format
 */
public class ICSDfwUsageMetricsDump extends ICSDfwAbstractRestDataDump {
	private final String DESCRIPTION = "Dumps the designtime usage metrics in json format";
	private static final String USAGE_URI="icsapis/v2/usage";

	@Override
	public String getOwner() {
		return "ics";
	}

	@Override
	public String getName() {
		return "usagemetrics";
	}

	@Override
	public EnumSet<DiagnosticsCategory> getDumpCategories() {
		return EnumSet.of(DiagnosticsCategory.OTHER);
	}

	@Override
	public String getDumpDescription() {
		return DESCRIPTION;
	}

	@Override
	public DumpResult executeDump(DumpContext dumpContext) throws DumpExecutionException, DumpWriterException {
		File usageFile=null;
		try {
	    	// Created before the request, so the returned result can name this file even when a
	    	// later step throws.
	    	usageFile = dumpContext.generateUniqueFile("json");

			String httpUri = getHttpUri();
	        Client client = getRestClient();
	       	WebResource resource = getWebResource(client, httpUri);
	    	// USAGE_URI is relative and is resolved against the resource built from getHttpUri.
	    	ClientResponse response = resource.path(USAGE_URI).get(ClientResponse.class);
	    	try {
	    	if (response.getStatus()==200) {
	        	InputStream is = response.getEntity(InputStream.class);
	        	// REPLACE_EXISTING lets the copy succeed when the freshly generated file already
	        	// exists on disk.
	        	Files.copy(is, usageFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	    	}
	    	else {
	    		String error="unable to get the usage metrics via the REST API";
	    		Files.write(usageFile.toPath(),error.getBytes());
	    	}
	    	} finally {
	    		// The finally block closes the response whether the body was copied, the error
	    		// text was written, or either write threw.
	    		response.close();
	    	}
		}
		catch (Exception e) {
			ICSIncidentUtil.logSeverMessage("Exception while collecting system usage metrics. Message : "+ e.getMessage());
		}
		// This is null only when generating the file failed; in that case the DumpWriter output
		// replaces the JSON file.
		if (usageFile==null) {
			DumpWriter dw = new DumpWriter(dumpContext);
			dw.dump("Failed to execute the Usage metrics data dump");
			return dw.getDumpResult();
		}
		else
			return new DumpResult(dumpContext,new String[]{usageFile.getName()});
	}
}
