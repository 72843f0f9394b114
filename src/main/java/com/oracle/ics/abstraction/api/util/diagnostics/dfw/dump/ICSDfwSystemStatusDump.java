/*
 * Produces the ics "systemstatus" diagnostic dump by fetching a status resource over REST and
 * saving it as a JSON file in the dump context. The Jersey client and base resource come from the
 * inherited helpers getHttpUri, getRestClient and getWebResource. The file gets either the
 * response body or a fixed error line. The returned DumpResult names that file; if no file could
 * be created, it carries a failure message written through a DumpWriter.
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
 * Dumps the system status in json format
 */
public class ICSDfwSystemStatusDump extends ICSDfwAbstractRestDataDump {
	private final String DESCRIPTION = "Dumps the system status in json format";
	private static final String STATUS_URI="icsapis/v2/status";

	@Override
	public String getOwner() {
		return "ics";
	}

	@Override
	public String getName() {
		return "systemstatus";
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
		File systemStatusFile=null;
		try {
	    	// The file is made before any network call, so once this succeeds the result below
	    	// names it even if the REST call later throws; if this call throws, the variable stays
	    	// null.
	    	systemStatusFile = dumpContext.generateUniqueFile("json");

			String httpUri = getHttpUri();
	        Client client = getRestClient();
	       	WebResource resource = getWebResource(client, httpUri);
	    	// The relative status path is appended to the inherited base resource. Only status 200
	    	// copies the body; any other status writes the error text instead.
	    	ClientResponse response = resource.path(STATUS_URI).get(ClientResponse.class);
	    	try {
	    	if (response.getStatus()==200) {
	        	InputStream is = response.getEntity(InputStream.class);
	        	Files.copy(is,systemStatusFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	    	}
	    	else {
	    		String error="unable to get the health status via the REST API";
	    		Files.write(systemStatusFile.toPath(),error.getBytes());
	    	}
	    	}
	    	finally {
	    		// Closing in finally releases the response on both branches, and also when the
	    		// copy or write throws.
	    		response.close();
	    	}
		}
		catch (Exception e) {
			// Every exception is logged and swallowed here, so the method returns a DumpResult
			// instead of propagating the failure.
			ICSIncidentUtil.logSeverMessage("Exception while collecting system health status. Message : "+ e.getMessage());
		}
		// This is null only when generateUniqueFile did not return, since it is the first
		// statement in the try block.
		if (systemStatusFile==null) {
			DumpWriter dw = new DumpWriter(dumpContext);
			dw.dump("Failed to execute the health status data dump");
			return dw.getDumpResult();
		}
		else
			return new DumpResult(dumpContext,new String[]{systemStatusFile.getName()});
	}
}
