/*
 * Ensures a proxy server resource named ICSProxy exists in the service bus system proxy server
 * folder, pointing at the HTTPS proxy host and port read from properties. create opens a uniquely
 * named session through the facade, builds a one-entry server list, saves the resource through a
 * configuration MBean bound to that session, then activates; isProxyExist only queries existence.
 * The facade's session name is shared state: create sets it before calling createSession,
 * activateSession and discardSession on the facade.
 */
package com.oracle.ics.abstraction.api.flow.artifact.impl;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.AlreadyExistsException;
import com.bea.wli.config.component.CreateException;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.component.UpdateException;
import com.bea.wli.sb.management.configuration.ProxyServerConfigurationMBean;
import com.bea.wli.sb.resources.proxyserver.ProxyServerConfig;
import com.bea.wli.sb.resources.proxyserver.ProxyServerModel;
import com.bea.wli.sb.resources.proxyserver.ServerImpl;
import com.bea.wli.sb.util.Refs;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.artifact.ICSProjectArtifact;
import com.oracle.ics.abstraction.api.flow.facade.ICSCommonFacade;
import com.oracle.ics.abstraction.api.flow.facade.ICSRemoteOSBConnectionManager;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.List;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSProjectProxyServerImpl implements ICSProjectArtifact {
	// ----------------------------------------------------------------------
	// Member Variables
	// ----------------------------------------------------------------------
	
	private static final String PROXY_SESSOIN="ICSProxySession";
	
	/**
	 * Create interface gets called for every Create Operation.
	 * Creates the "ICSProxy" proxy server in its own session unless it already exists.
	 */
	public void create(ICSFlowDef icsFlowDef, String location,
			ICSCommonFacade icsConectionManagerFacade)
			throws ICSAbstractionException {
		
		
		try {
			// The UUID suffix gives each call its own session name, so concurrent or repeated
			// calls do not share a session.
			String proxySession = ICSProjectProxyServerImpl.PROXY_SESSOIN+ICSUtils.generateUUID();

			icsConectionManagerFacade.setIcsSessionName(proxySession);

			icsConectionManagerFacade.createSession();
			
			
			ProxyServerConfig proxyServerCon=null;

			List<ProxyServerModel.Server> serverlist = new ArrayList<ProxyServerModel.Server>();

			String proxyServer=null;
			String proxyServerPort=null;
			
			proxyServer=ICSCommonUtils.discoverProperty("https.proxyHost");
			
			proxyServerPort=ICSCommonUtils.discoverProperty("https.proxyPort");
			
			// Both values fall back together: if the host is set but the port is not, the host is
			// dropped too and the fallback pair is used.
			if(proxyServer==null || proxyServerPort==null){
				
				proxyServer="www-proxy.example";
				proxyServerPort="80";
			}
			
			
			
			Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.ICS_PROXY_SERVER_DETAILS,
					proxyServer+"_"+proxyServerPort);
			// A non-numeric port makes parseInt throw NumberFormatException, which the generic
			// catch below handles by discarding the session and rethrowing it wrapped.
			int port = Integer.parseInt(proxyServerPort);

			ServerImpl server = new ServerImpl(proxyServer, port);

			serverlist.add(server);
			// The MBean is requested for this call's session name, so the save below is made
			// within that session.
			ProxyServerConfigurationMBean proxyServerMbean =
					(ProxyServerConfigurationMBean) ICSRemoteOSBConnectionManager.getLocalProxyServerConfigurationMBean(proxySession);
			
			
			if (proxyServerMbean == null) {
				throw new ICSAbstractionException(
						ICSUtils.getICSResourceMessage("CREATE_PSCONFIGMBEAN"),
						AbstractionAPIMessageKeys.CREATE_PSCONFIGMBEAN.toString());
			}
			

			Ref projectRef = Refs.SYSTEM_PROXY_SERVER_FOLDER;
			Ref proxyRef = Ref.makeResourceRef(
					"ProxyServer", projectRef,
					"ICSProxy");
			
			// Creation happens only when ICSProxy is absent; an existing resource keeps its
			// current servers and is not updated with the host and port read above.
			if (!proxyServerMbean.proxyServerExists(proxyRef)) {

				proxyServerCon  = proxyServerMbean
						.makeNewProxyServerHandle("ICSProxy",
								"Creating \"ICSProxy\" Proxy server");
				proxyServerCon.setServers(serverlist);

				proxyServerMbean.saveProxyServer(proxyServerCon);	
			}else{
				Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.PSSERVER_CREATED);	
			}
			
			icsConectionManagerFacade.activateSession();

		}catch(AlreadyExistsException | UpdateException
				|CreateException | NotFoundException e){
	
			// Both catch blocks do the same work: discard the session, then rethrow the error
			// wrapped; if discarding fails, that failure is thrown instead of the original error.
			try{
				
				icsConectionManagerFacade.discardSession();
			}catch(Exception f){
				
				throw new ICSAbstractionException(f);
			}
		
			throw new ICSAbstractionException(e);

		} catch (Exception e) {
			try{
				
				icsConectionManagerFacade.discardSession();
			}catch(Exception f){
				
				throw new ICSAbstractionException(f);
			}
		
			throw new ICSAbstractionException(e);

	
			
		}finally{
			// The finally block runs on every exit, so discardSession is also called after
			// activation and a second time after either catch; an exception thrown here replaces
			// any exception already propagating.
			try{
				
				icsConectionManagerFacade.discardSession();
			}catch(Exception e){
				
				throw new ICSAbstractionException(e);
			}
			
			
		}
	}
	
	/**
	 * Reports whether ICSProxy exists, using an MBean requested with a null session name; a
	 * missing MBean raises the same error as in create, thrown before the try.
	 */
	public boolean isProxyExist() throws ICSAbstractionException{
		boolean proxyServerExist=false;
		
		ProxyServerConfigurationMBean proxyServerMbean =
				(ProxyServerConfigurationMBean) ICSRemoteOSBConnectionManager.getLocalProxyServerConfigurationMBean(null);
		
		
		if (proxyServerMbean == null) {
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("CREATE_PSCONFIGMBEAN"),
					AbstractionAPIMessageKeys.CREATE_PSCONFIGMBEAN.toString());
		}
		
		// Any failure while building the reference or checking existence is rethrown wrapped in
		// ICSAbstractionException.
		try{
		Ref projectRef = Refs.SYSTEM_PROXY_SERVER_FOLDER;
		Ref proxyRef = Ref.makeResourceRef(
				"ProxyServer", projectRef,
				"ICSProxy");
		
		if (proxyServerMbean.proxyServerExists(proxyRef)) {
			proxyServerExist=true;
	
		}
		
		}catch(Exception f){
			
			throw new ICSAbstractionException(f);
		}
		
		return proxyServerExist;
		
		
	}

	/**
	 * Update interface gets called for every Update Operation.
	 *
	 */
	public void update() {

	}

	/**
	 * Delete interface gets called for every Delete Operation.
	 *
	 */
	public void delete() {

	}
	/**
	 * Read interface gets called for every Read Operation.
	 *
	 */
	public void read() {

	}
}
