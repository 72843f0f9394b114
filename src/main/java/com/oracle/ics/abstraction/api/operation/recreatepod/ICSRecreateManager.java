/*
 * Exposes export and import of integration artifacts to the clone framework through a JMX MBean
 * registered under a fixed ObjectName. Exports go through RecreateExportEngine: exportAll runs it
 * on its own single-thread executor and returns at once, while exportAllSync runs it on the
 * caller's thread and returns the filled response as JSON. Both first take the class lock, refuse
 * to start while RecreateExportEngine.exportStatus reads RUNNING, and then set a fresh identifier
 * and mark the export RUNNING. Imports post the request JSON to the local server's importArtifacts
 * REST endpoint and then poll the static importStatus until it leaves RUNNING. With the sync-flow
 * feature flag on, status is pushed back through InterceptorFacade callbacks whose failures are
 * only logged.
 */
package com.oracle.ics.abstraction.api.operation.recreatepod;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSRestUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.ws.rs.core.MediaType;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.soa.jmx.federation.JMXFederationHelper;
import oracle.suite.clone.component.rest.ComponentExportRequest;
import oracle.suite.clone.component.rest.ComponentImportRequest;
import oracle.suite.clone.component.rest.ComponentResponse;
import oracle.suite.clone.component.rest.ComponentStatusResponse;
import oracle.suite.clone.component.rest.InterceptorFacade;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class ICSRecreateManager extends StandardMBean implements
		ICSRecreatePODManagerMXBean {

	/**
	 * Passing the MXBean interface to StandardMBean makes that interface the management view of
	 * this object; JMX throws NotCompliantMBeanException if the interface does not follow the
	 * MBean rules.
	 */
	public ICSRecreateManager() throws NotCompliantMBeanException {
		super(ICSRecreatePODManagerMXBean.class);
	}

	/**
	 * Per-instance REST target, rebuilt by createWebResource on each importAllResourcesFromREST
	 * call; if a rebuild fails, the previous value (null at first) is kept.
	 */
	private WebResource resource = null;

	/**
	 * Total wait in milliseconds for importAllSync's polling loop: 18,000,000 ms is 5 hours, or
	 * 600 sleeps of POLL_SLEEP_TIME.
	 */
	private static final int POLLING_TIMEOUT = 18000000;

	/**
	 * Sleep between import status checks, in milliseconds (30 seconds); the loop counter advances
	 * by this amount per pass.
	 */
	private static final int POLL_SLEEP_TIME = 30000;

	/**
	 * The export lifecycle as read by getStatus; toString returns the constant name, and those
	 * names are what RecreateExportEngine.exportStatus is compared against, ignoring case.
	 */
	public enum states {
		NOT_STARTED, RUNNING, COMPLETED, FAILED;
		public String toString() {
			return super.toString();
		};
	}

	/**
	 * Replaced with a new random UUID string each time an export is allowed to start, inside the
	 * class lock.
	 */
	public static String identifier = null;
	
	
	/**
	 * Import lifecycle string, read by importAllSync's polling loop and by the import
	 * updateMigrationJobStatus; this class never assigns it, so its changes come from code outside
	 * this class.
	 */
	public static String importStatus = "NOT_STARTED"; 
	
	
	
	public static final String ICSCLONEADMIN = "ICSCloneAdmin";

	/**
	 * Starts an export in the background and returns without waiting for it; the returned response
	 * carries the request's file names, storage URL, job id and callback URL, plus status
	 * "Starting". Throws only when an export is already RUNNING.
	 */
	public static ComponentStatusResponse exportAll(
			ComponentExportRequest componentExportRequest, String userName, String userPassword)
			throws ICSAbstractionException {
		// Run a check to see if already running?
		Diag.ABSTRACTION_API.info("Starting Export All", new Object[0]);
		ComponentStatusResponse componentStatusResponse = new ComponentStatusResponse();
		componentStatusResponse.setArchiveFilename(componentExportRequest
				.getArchiveFilename());
		componentStatusResponse.setConfigFilename(componentExportRequest
				.getConfigFilename());
		componentStatusResponse.setLocation(componentExportRequest
				.getStorageInfo().getStorageUrl());
		componentStatusResponse.setJobId(componentExportRequest.getJobId());
		componentStatusResponse
				.setInterceptorCallbackUrl(componentExportRequest
						.getInterceptorCallbackUrl());
		
		// The running check, the new identifier and marking the export as running are under the
		// class lock. The engine starts after the lock is released.
		synchronized (ICSRecreateManager.class) {
			states status = getStatus();
			if (status == states.RUNNING) {
				throw new ICSAbstractionException("Export is already running");
			}
			identifier = UUID.randomUUID().toString();
			RecreateExportEngine.exportStatus = states.RUNNING.toString();
		}

		// The engine receives the status response and the caller's credentials (not a
		// ComponentResponse), so it can report progress through the callback path rather than a
		// returned result.
		RecreateExportEngine engine = new RecreateExportEngine(
				componentExportRequest, componentStatusResponse,null,userName,userPassword);
		// A fresh single-thread executor per call, so each export gets its own worker thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		
		// Under the sync-flow flag, the interceptor is told that the export is RUNNING and not
		// completed before the worker starts; a failed callback is logged and the export still
		// proceeds.
		if (ICSCommonUtils
				.isFeatureEnabled("oic.common.clone_service.sync_flow")) {
			Diag.ABSTRACTION_API.info(
					"Feature Flag is enable so send response back to ESS: "
							+ "oic.common.clone_service.sync_flow".toString(),
					new Object[0]);
			componentStatusResponse.setStatus(RecreateExportEngine.exportStatus);
			componentStatusResponse.setStatus(componentStatusResponse
					.getStatus());
			componentStatusResponse.setCompleted(false);
			componentStatusResponse.setCompleted(false);
			try {
				InterceptorFacade.get(userName,
						userPassword.toCharArray()).callback(
						componentExportRequest, componentStatusResponse);
			} catch (Exception E) {
				Diag.ABSTRACTION_API.info(
						"Interceptor callback failed: " + E.getMessage(),
						new Object[0]);
			}
		}
		
		
		try {
			executor.execute(engine);
			Diag.ABSTRACTION_API.info("New thread started for Export.",
					new Object[0]);
			// shutdown lets the already submitted export run to the end but accepts no further
			// tasks, so the executor's thread ends once the export finishes.
			executor.shutdown();
			// The returned status is "Starting" regardless of how far the worker has got; the
			// message is whatever RecreateExportEngine.message holds at this moment.
			componentStatusResponse.setStatus("Starting");
			componentStatusResponse.setStatus(componentStatusResponse
					.getStatus());
			componentStatusResponse.setMessage(RecreateExportEngine.message);
			componentStatusResponse.setMessage(componentStatusResponse
					.getMessage());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Failed to start new thread for Export.",
					new Object[] { e });
			// If the task could not be submitted, the RUNNING mark set under the lock is replaced
			// with FAILED, so later calls are not refused as already running.
			RecreateExportEngine.exportStatus = states.FAILED.toString();
		}
		return componentStatusResponse;
	}

	
	/**
	 * 
	 * Operations for the synchronous clone flow.
	 * 
	 * 
	 */

	@Override
	public String exportAllSync(String inputString)
			throws ICSAbstractionException {
		// Runs a whole export on the calling thread and returns the ComponentResponse as indented
		// JSON; an unparsable request throws, while failures inside the engine are only logged and
		// the partly filled response is still returned.
		Diag.ABSTRACTION_API.info("Starting Export All", new Object[0]);

		ComponentExportRequest cloneComponentExportRequest = getCloneComponentExportRequest(inputString);
		if (cloneComponentExportRequest == null) {
			throw new ICSAbstractionException("Invalid export request");
		}
		Diag.ABSTRACTION_API.info("ComponentExportRequest Received: "
				+ cloneComponentExportRequest.toString(), new Object[0]);

		ComponentResponse componentResponse = new ComponentResponse();

		componentResponse.setArchiveFilename(cloneComponentExportRequest
				.getArchiveFilename());
		componentResponse.setConfigFilename(cloneComponentExportRequest
				.getConfigFilename());
		componentResponse.setLocation(cloneComponentExportRequest
				.getStorageInfo().getStorageUrl());
		componentResponse.setJobId(cloneComponentExportRequest.getJobId());

		// The running check, the new identifier and marking the export as running are under the
		// class lock, as in exportAll.
		synchronized (ICSRecreateManager.class) {
			states status = getStatus();
			if (status == states.RUNNING) {
				throw new ICSAbstractionException("Export is already running");
			}
			identifier = UUID.randomUUID().toString();
			RecreateExportEngine.exportStatus = states.RUNNING.toString();
		}

		// Here the engine gets only the ComponentResponse to fill, and empty credentials, so no
		// interceptor callback path is available to it.
		RecreateExportEngine engine = new RecreateExportEngine(
				cloneComponentExportRequest, null, componentResponse,"","");

		String response = null;

		try {
			// run is called directly, not through an executor, so this method blocks until the
			// export ends.
			engine.run();
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Failed to start Export.",
					new Object[] { e });
		}

		// toJSON returns null if serialization fails, so the caller may receive null.
		response = toJSON(componentResponse);
		Diag.ABSTRACTION_API.info("outputRes sent to clone framework:",
				new Object[0]);
		Diag.ABSTRACTION_API.info(response, new Object[0]);
		
		return response;

	}

	@Override
	public String importAllSync(String input) throws ICSAbstractionException {
		// Starts an import over REST, then blocks until importStatus is no longer RUNNING or 5
		// hours have passed, and returns a ComponentResponse with that status as JSON. A request
		// that does not parse as ComponentImportRequest is only logged, and the raw input is still
		// posted.
		Diag.ABSTRACTION_API.info("Starting Import All Mbean", new Object[0]);

		String outputRes = "";
		int counter = 0;

		ComponentImportRequest componentImportRequest = fromJSONComponentImportRequestString(input);
		
		Diag.ABSTRACTION_API.info("ComponentImportRequest Received: "
				+ componentImportRequest, new Object[0]);


		try {

			// The REST reply body is not used: outputRes is overwritten below with the serialized
			// ComponentResponse.
			outputRes = importAllResourcesFromREST(input);

			// The loop exits at once unless importStatus already reads RUNNING; otherwise it waits
			// in 30 s steps, e.g. after 600 passes counter is 18,000,000 and waiting stops even if
			// the import is still running.
			while (counter < POLLING_TIMEOUT && importStatus.equals("RUNNING")) {
				Thread.sleep(POLL_SLEEP_TIME);
				counter += POLL_SLEEP_TIME;
			}

		} catch (Exception e) {
			// REST failures and an interrupted sleep both end up here and are rethrown wrapped as
			// ICSAbstractionException.
			Diag.ABSTRACTION_API.severe("importAllSync", new Object[] { e });
			throw new ICSAbstractionException(e);
		}
		//out of while loop

		ComponentResponse componentResponse = new ComponentResponse();
		
		// On timeout this can still be "RUNNING"; the status is reported as found, with no timeout
		// marker.
		componentResponse.setStatus(importStatus);

		// The file names and job id are copied only when the input parsed, so after a parse
		// failure only the status is set.
		if (componentImportRequest != null) {
			componentResponse.setArchiveFilename(componentImportRequest
					.getArchiveFilename());
			componentResponse.setConfigFilename(componentImportRequest
					.getConfigFilename());
			componentResponse.setJobId(componentImportRequest.getJobId());
		}

		outputRes = toJSONComponentResponse(componentResponse);
		
		Diag.ABSTRACTION_API.info("ComponentResponse sent: "
				+ componentResponse.toString(), new Object[0]);
		
		return outputRes;

	}

	// Register the MBean
	public static void registerMBean() {
		// Registers a new instance with the local runtime MBean server under the fixed name; any
		// failure, including an already registered name, is logged and not thrown.
		try {
			ObjectName recreatePODManagerMbean = new ObjectName(
					"oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean");
			MBeanServer server = JMXFederationHelper
					.getLocalRuntimeMBeanServer();
			ICSRecreateManager mbean = new ICSRecreateManager();
			server.registerMBean(mbean, recreatePODManagerMbean);
			Diag.ABSTRACTION_API
					.trace("Registering of 'oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean' succeeded",
							new Object[0]);
		} catch (Exception e) {
			Diag.ABSTRACTION_API
					.severe("Registering of 'oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean' failed",
							new Object[] { e });
		}
	}

	public static void unregisterMBean() {
		// Removes the MBean registered under the same fixed name; failures, such as the name not
		// being registered, are only logged.
		try {
			ObjectName recreatePODManagerMbean = new ObjectName(
					"oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean");
			MBeanServer server = JMXFederationHelper
					.getLocalRuntimeMBeanServer();
			server.unregisterMBean(recreatePODManagerMbean);
			Diag.ABSTRACTION_API
					.trace("Unregistering of 'oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean' succeeded",
							new Object[0]);
		} catch (Exception e) {
			Diag.ABSTRACTION_API
					.severe("Unregistering of 'oracle.ics:Name=RecreatePODManager,Type=RecreatePODManagerMBean' failed",
							new Object[] { e });
		}
	}

	/**
	 * Parses the export request JSON; returns null rather than throwing when parsing fails, so
	 * callers must check for null.
	 */
	public static ComponentExportRequest fromJSON(String json) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(json, ComponentExportRequest.class);
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("fromJSON failed",
					new Object[] { e });
			return null;
		}
	}

	/**
	 * Serializes with indented output; returns null on IOException instead of throwing.
	 */
	public static String toJSON(ComponentStatusResponse componentStatusResponse) {
		try {
			ObjectMapper mapperObj = new ObjectMapper().configure(
					SerializationConfig.Feature.INDENT_OUTPUT, true);
			return mapperObj.writeValueAsString(componentStatusResponse);
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe("toJSON failed",
					new Object[] { e });
			return null;
		}
	}

	public static String toJSON(ComponentResponse componentResponse) {
		try {
			ObjectMapper mapperObj = new ObjectMapper().configure(
					SerializationConfig.Feature.INDENT_OUTPUT, true);
			return mapperObj.writeValueAsString(componentResponse);
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe("toJSON failed",
					new Object[] { e });
			return null;
		}
	}

	/**
	 * Maps RecreateExportEngine.exportStatus to an enum constant ignoring case; any other text
	 * maps to NOT_STARTED. It calls equalsIgnoreCase on that field, so it expects a non-null
	 * value.
	 */
	public static states getStatus() throws ICSAbstractionException {
		String status = RecreateExportEngine.exportStatus;
		if (status.equalsIgnoreCase(states.COMPLETED.toString()))
			return states.COMPLETED;
		if (status.equalsIgnoreCase(states.FAILED.toString()))
			return states.FAILED;
		if (status.equalsIgnoreCase(states.RUNNING.toString()))
			return states.RUNNING;
		return states.NOT_STARTED;
	}

	/**
	 * Posts the input unchanged as JSON to the local server's importArtifacts endpoint and returns
	 * the reply body as a string. Only HTTP 202 counts as success; every failure, including the
	 * RuntimeExceptions thrown inside, leaves as ICSAbstractionException.
	 */
	public String importAllResourcesFromREST(String input) throws Exception {
		String output = "";
		ClientResponse response = null;

		try {
			// createWebResource only logs its own failures, so if it fails, resource may still be
			// null here and the NullPointerException is wrapped by the catch below.
			createWebResource();

			response = resource.path("ic/api/integration/v1/importArtifacts")
					.type(MediaType.APPLICATION_JSON_TYPE)
					.post(ClientResponse.class, input);

			if (response == null) {
				Diag.ABSTRACTION_API.severe("Not able to generate Client Response", new Object[0]);
				throw new RuntimeException("Not able to generate Client Response");
			}
			
			if (response.getStatus() != 202) {
				String error = "Failed : HTTP error code : "
						+ response.getStatus()
						+ " ic/api/integration/v1/importArtifacts "
						+ response.toString();
				// The rejected response is closed before throwing, since its entity is never read.
				response.close();
				throw new RuntimeException(error);
			}
			
			output = response.getEntity(String.class);
			return output;

		} catch (Exception exc) {
			Diag.ABSTRACTION_API.severe("", new Object[] { exc });
			throw new ICSAbstractionException(exc);
		}
		
	}
	
	/**
	 * Points resource at the URL that UrlUtil gives for this server's own name, using the shared
	 * client from ICSRestUtils; failures are logged and leave resource unchanged.
	 */
	private void createWebResource() {
		try {
			Client client = ICSRestUtils.getClient();
			UrlUtil ulu = new UrlUtil();
			String localServerName = UrlUtil.getLocalServerName();
			String serverUrl = ulu.getServerUrl(localServerName);
			Diag.ABSTRACTION_API.info("******************Migration - LocalServerName : "
					+ localServerName, new Object[0]);
			Diag.ABSTRACTION_API
					.info("*********************Migration - ServerUrl : "
							+ serverUrl, new Object[0]);
			resource = client.resource(serverUrl);
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Exception while creating Web resource for REST client: ", new Object[]{e});
		}
	}

	// parsing json
	public static ComponentExportRequest getCloneComponentExportRequest(
			String json) {
		// Same parsing as fromJSON: returns null instead of throwing when the JSON does not map to
		// ComponentExportRequest.
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(json, ComponentExportRequest.class);
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("fromJSON failed",
					new Object[] { e });
			return null;
		}
	}

	// Update job status if sync flow design
	public static void updateMigrationJobStatus(
			ComponentImportRequest cloneComponentImportRequest, ComponentStatusResponse componentStatusResponse,
			String userName, String userPassword, Boolean isCompleted) {

		// Import variant: does nothing unless the sync-flow flag is on or when there is no status
		// response; otherwise it stamps importStatus and the completed flag onto the response and
		// sends it with the import request through InterceptorFacade. Callback failures are
		// logged, not thrown.
		if (ICSCommonUtils
				.isFeatureEnabled("oic.common.clone_service.sync_flow")) {
			if(null == componentStatusResponse)
			{
			    Diag.ABSTRACTION_API.info(
	                    "componentStatusResponse is null, not hitting InterceptorFacade in updateMigrationJobStatus" ,
	                    new Object[0]);
			    return;
			}
			
			Diag.ABSTRACTION_API.info(
					"Feature Flag is enable so send response back to ESS: "
							+ "oic.common.clone_service.sync_flow".toString() + " Completed Status: " + isCompleted, 
					new Object[0]);
			
			// The status response is changed in place, so the caller's object shows the new status
			// and completed flag afterwards.
			componentStatusResponse.setStatus(importStatus);
			componentStatusResponse.setCompleted(isCompleted);
			try {

				Diag.ABSTRACTION_API.info(
						"ComponentStatusResponse sent via callback: "
								+ componentStatusResponse.toString(),
						new Object[0]);
				Diag.ABSTRACTION_API.info("ComponentImportRequest sent via callback: "
						+ cloneComponentImportRequest.toString(),
						new Object[0]);

				InterceptorFacade.get(userName,
						userPassword.toCharArray()).callback(cloneComponentImportRequest,
						componentStatusResponse);
			} catch (Exception E) {
				Diag.ABSTRACTION_API.info(
						"Interceptor callback failed: " + E.getMessage(),
						new Object[0]);
			}
		}

	}
	
	public static void updateMigrationJobStatus(
			ComponentExportRequest cloneComponentExportRequest, ComponentStatusResponse componentStatusResponse,
			String userName, String userPassword, Boolean isCompleted) {

		// Export variant of the same callback: takes its status and message from
		// RecreateExportEngine's static fields rather than importStatus, and likewise only logs
		// callback failures.
		if (ICSCommonUtils
				.isFeatureEnabled("oic.common.clone_service.sync_flow")) {
			if(null == componentStatusResponse)
			{
			    Diag.ABSTRACTION_API.info(
	                    "componentStatusResponse is null, not hitting InterceptorFacade in updateMigrationJobStatus" ,
	                    new Object[0]);
			    return;
			}
			
			Diag.ABSTRACTION_API.info(
					"Feature Flag is enable so send response back to ESS: "
							+ "oic.common.clone_service.sync_flow".toString() + " Completed Status: " + isCompleted, 
					new Object[0]);
			
			componentStatusResponse.setStatus(RecreateExportEngine.exportStatus);
			componentStatusResponse.setCompleted(isCompleted);
			componentStatusResponse.setMessage(RecreateExportEngine.message);
			
			try {

				Diag.ABSTRACTION_API.info(
						"ComponentStatusResponse sent via callback: "
								+ componentStatusResponse.toString(),
						new Object[0]);
				Diag.ABSTRACTION_API.info("ComponentExportRequest sent via callback: "
						+ cloneComponentExportRequest.toString(),
						new Object[0]);

				InterceptorFacade.get(userName,
						userPassword.toCharArray()).callback(cloneComponentExportRequest,
						componentStatusResponse);
			} catch (Exception E) {
				Diag.ABSTRACTION_API.info(
						"Interceptor callback failed: " + E.getMessage(),
						new Object[0]);
			}
		}

	}
	
	/**
	 * Same indented serialization as toJSON(ComponentResponse); returns null on IOException.
	 */
	public static String toJSONComponentResponse(ComponentResponse componentResponse){
		try {
			ObjectMapper mapperObj = new ObjectMapper().configure(
					SerializationConfig.Feature.INDENT_OUTPUT, true);
			return mapperObj.writeValueAsString(componentResponse);
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe("toJSONComponentResponse failed",
					new Object[] { e });
			return null;
		}
	}
	
	/**
	 * Parses a ComponentResponse from JSON; returns null on any parsing failure.
	 */
	public static ComponentResponse fromJSONComponentResponseString(String json) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(json, ComponentResponse.class);
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("fromJSONComponentResponse failed",
					new Object[] { e });
			return null;
		}
	}
	
	/**
	 * Parses an import request; returns null on any failure, which importAllSync tolerates by
	 * skipping the copied fields.
	 */
	public static ComponentImportRequest fromJSONComponentImportRequestString(String json){
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(json, ComponentImportRequest.class);
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe("fromJSONComponentResponse failed",
					new Object[] { e });
			return null;
		}
	}

}
