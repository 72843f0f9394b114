/*
 * Lazily builds one shared instance that, on first use, loads connection settings from
 * ICSEnvironment.properties and opens a JMX connection to the WebLogic domain runtime MBean
 * server. The constructor copies the settings into a map keyed by ConnectionData and appends it to
 * a list. It then reads the map back to build the service URL and credentials, and connects
 * straight away. Callers get the open connector from getJMXConnector and the raw settings from
 * getEnvironmentValues.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSEnvironmentParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This is Utility class that builds the JMX connection from the ICS environment properties
 *
 */
public class ICSEnvironmentUtil {

	/**
	 * Each instance runs constructenvironment once, so this list holds a single map, and get(0)
	 * below always reads the map just added.
	 */
	List<Map> list = new ArrayList<Map>();

	private JMXConnector jmxConn;

	public enum ConnectionData {
		PLUG_TYPE,PROROCOL,HOSTNAME,PORT,JNDIROOT,USERNAME,PASSWORD,SERVERNAME,MANAGEDSERVERNAME,INITIAL_CONTEXT_FACTORY
	}

	private static ICSEnvironmentUtil envUtil= null;

	private ICSEnvironmentUtil() throws ICSAbstractionException
	{
		constructenvironment();
	}

	/**
	 * Synchronized so concurrent first callers cannot build two connections; if the constructor
	 * throws, envUtil stays null and the next call tries again.
	 */
	public static synchronized ICSEnvironmentUtil getInstance() throws ICSAbstractionException
	{
		if (envUtil == null)
		{
			envUtil = new ICSEnvironmentUtil();
		}
		return envUtil;
	}

	private void constructenvironment() throws ICSAbstractionException {

		Map<ConnectionData,String> jndiProps = new HashMap<ConnectionData,String>();

		try{

		ICSEnvironmentParams envParamns = ICSUtils.fetchEnvironmentValues("ICSEnvironment.properties");

		jndiProps.put(ConnectionData.PLUG_TYPE, envParamns.getPlugType());
		jndiProps.put(ConnectionData.HOSTNAME, envParamns.getHostname());
		jndiProps.put(ConnectionData.INITIAL_CONTEXT_FACTORY, envParamns.getInitialcontextfactory());
		jndiProps.put(ConnectionData.JNDIROOT, envParamns.getJndiRoot());
		jndiProps.put(ConnectionData.USERNAME, envParamns.getUsername());
		jndiProps.put(ConnectionData.PASSWORD, envParamns.getPassword());
		jndiProps.put(ConnectionData.PORT, envParamns.getPort());
		jndiProps.put(ConnectionData.PROROCOL, envParamns.getProtocol());
		jndiProps.put(ConnectionData.SERVERNAME, envParamns.getServerName());
		// MANAGEDSERVERNAME is filled from the same getServerName value as SERVERNAME.
		jndiProps.put(ConnectionData.MANAGEDSERVERNAME, envParamns.getServerName());

		list.add(jndiProps);

		// A missing or non-numeric port ends up in the catch below and is rethrown as an
		// ICSAbstractionException.
		int port = Integer.parseInt(list.get(0).get(ConnectionData.PORT).toString());
		// The URL path is the JNDI root joined directly to the MBean server name with no separator
		// added. For example, a root of "/jndi/" gives
		// "/jndi/weblogic.management.mbeanservers.domainruntime".
		JMXServiceURL serviceURL = new JMXServiceURL(
				list.get(0).get(ConnectionData.PROROCOL).toString(),
				list.get(0).get(ConnectionData.HOSTNAME).toString(), port,
				list.get(0).get(ConnectionData.JNDIROOT).toString()
						+ "weblogic.management.mbeanservers.domainruntime");
		Hashtable<String, String> h=new Hashtable<String, String>();
		 h.put("java.naming.security.principal", list.get(0).get(ConnectionData.USERNAME).toString());
		 h.put("java.naming.security.credentials",list.get(0).get(ConnectionData.PASSWORD).toString());
		 // Tells the JMX connector factory which package provides the protocol handler for the
		 // WebLogic protocols.
		 h.put("jmx.remote.protocol.provider.pkgs","weblogic.management.remote");

		jmxConn = JMXConnectorFactory
				.connect(serviceURL,h);
		}catch (Exception e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
			throw new ICSAbstractionException(e);
		}
	}

	public JMXConnector getJMXConnector() {
		return jmxConn;
	}

	/**
	 * Returns the list field itself, so changes made by callers are visible to this shared
	 * instance.
	 */
	public List<Map> getEnvironmentValues() {
		return list;
	}
}
