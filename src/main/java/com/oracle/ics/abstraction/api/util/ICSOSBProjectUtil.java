/*
 * Opens an edit session named "ICSSession" on a server reached over JMX, then hands out proxies to
 * that session's configuration MBeans. The constructor gets a JMX connector from the environment
 * helper, builds a domain runtime proxy, finds the session management service and creates the
 * session. Only after all of that succeeds are the connection, domain proxy and session manager
 * stored in fields. Each getter finds one session-scoped configuration MBean and wraps it in a
 * typed proxy; callers make their edits through those proxies and finish with either
 * ICSActivateSession or ICSDiscardSession. Failures are logged through Diag and mostly rethrown
 * wrapped in ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.util;

import com.bea.wli.sb.management.configuration.ALSBConfigurationMBean;
import com.bea.wli.sb.management.configuration.AlertRuleConfigurationMBean;
import com.bea.wli.sb.management.configuration.JcaConfigurationMBean;
import com.bea.wli.sb.management.configuration.PipelineConfigurationMBean;
import com.bea.wli.sb.management.configuration.SchemaConfigurationMBean;
import com.bea.wli.sb.management.configuration.ServiceAccountConfiguration;
import com.bea.wli.sb.management.configuration.ServiceAccountConfigurationMBean;
import com.bea.wli.sb.management.configuration.ServiceConfigurationMBean;
import com.bea.wli.sb.management.configuration.SessionManagementMBean;
import com.bea.wli.sb.management.configuration.WsdlConfigurationMBean;
import com.bea.wli.sb.management.configuration.XmlConfigurationMBean;
import com.bea.wli.sb.management.configuration.XsltConfigurationMBean;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.io.IOException;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import weblogic.management.jmx.MBeanServerInvocationHandler;
import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;

public class ICSOSBProjectUtil {

	/**
	 * Domain runtime proxy set by the constructor; getALSBConfigurationMBean looks its MBean up
	 * through this rather than by querying names.
	 */
	DomainRuntimeServiceMBean domainService = null;
	/**
	 * Connection shared by every query-based getter, both to find the MBean's name and to back the
	 * proxy it returns.
	 */
	MBeanServerConnection mbconn = null;
	/**
	 * Session manager used to create, activate and discard the one session, always named
	 * "ICSSession".
	 */
	SessionManagementMBean sm = null;
	Map envValues = null;

	public ICSOSBProjectUtil(ICSEnvironmentUtil envUtil)
			throws ICSAbstractionException {

		JMXConnector conn = envUtil.getJMXConnector();
		// These locals shadow the fields of the same names; the fields are written only at the
		// end, once the session exists.
		MBeanServerConnection mbconn=null;
		try {
			// An IOException from opening the connection is logged and wrapped, so the constructor
			// fails before any lookup is tried.
			mbconn = conn.getMBeanServerConnection();
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {
							e.toString()});
			throw new ICSAbstractionException(e);
		}
		DomainRuntimeServiceMBean domainService;
		try {
			// The two-argument proxy call leaves the interface to the cast; the name comes from
			// the interface's own OBJECT_NAME constant.
			domainService = (DomainRuntimeServiceMBean) MBeanServerInvocationHandler.newProxyInstance(mbconn, new ObjectName(
					DomainRuntimeServiceMBean.OBJECT_NAME));
		} catch (MalformedObjectNameException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {
							e.toString()});
			throw new ICSAbstractionException(e);
		}

		// Looks up the session management service by name and type with a null location; the
		// result is cast without a null check.
		Object obj = domainService.findService(
				"SessionManagement", SessionManagementMBean.TYPE, null);
		SessionManagementMBean sm = (SessionManagementMBean) obj;
		// Create a session
		try {
			// If findService returned null, this call throws NullPointerException, which the broad
			// catch logs and wraps like any other session-creation failure. The name here must
			// match the "ICSSession" used in every getter's ObjectName and in the activate and
			// discard calls.
			sm.createSession("ICSSession");
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {
							e.toString()});
			throw new ICSAbstractionException(e);
		}	
		// Reached only when connection, proxy and session creation have all succeeded, so a
		// constructed object always holds all three.
		this.sm = sm;
		this.mbconn = mbconn;
		this.domainService = domainService;
	}

	// To get the Service Configuration MBean of the ICSSession
	public ServiceConfigurationMBean getACServiceConfigurationMBean()
			throws ICSAbstractionException {

		ObjectName objName = null;
		ServiceConfigurationMBean servConfMBean = null;
		try {
			// Full name of this session's service configuration MBean, with the interface type
			// written out as a literal.
			objName = new ObjectName(
					"com.bea:Name=ServiceConfiguration.ICSSession,Type=com.bea.wli.sb.management.configuration.ServiceConfigurationMBean");
		} catch (MalformedObjectNameException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {
							e.toString()});
			throw new ICSAbstractionException(e);		

		}
		try {
			// queryNames with a null query returns the names matching objName, and the first one
			// backs the proxy. If nothing matches, next() throws NoSuchElementException, which is
			// unchecked, is not caught here and reaches the caller unwrapped; the same holds for
			// every query-based getter below.
			servConfMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
					.queryNames(objName, null).iterator().next(),
					ServiceConfigurationMBean.class, false);
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {
							e.toString()});
			throw new ICSAbstractionException(e);
		}
		return servConfMBean;
	}

	// To get the ALSB Configuration MBean of the ICSSession
	public ALSBConfigurationMBean getALSBConfigurationMBean() {
		// Unlike the other getters, this asks the domain runtime service by name and type, so no
		// ObjectName is built and no checked exception is declared.
		ALSBConfigurationMBean alsbConfMBean = (ALSBConfigurationMBean) domainService
				.findService("ALSBConfiguration.ICSSession",
						ALSBConfigurationMBean.TYPE,
						null);
		return alsbConfMBean;
	}

	// To get the PipeLine Configuration MBean of the ICSSession
	public PipelineConfigurationMBean getPipelineConfigurationMBean()
			throws ICSAbstractionException {
		ObjectName pipeobjName = null;
		PipelineConfigurationMBean pipeLineConfMbean = null;
		try {
			// Same lookup as the service configuration getter, with the pipeline name and type in
			// place.
			pipeobjName = new ObjectName(
					"com.bea:Name=PipelineConfiguration.ICSSession,Type=com.bea.wli.sb.management.configuration.PipelineConfigurationMBean");
		} catch (MalformedObjectNameException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {
							e.toString()});
			throw new ICSAbstractionException(e);
            
		}
		try {
			pipeLineConfMbean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
					.queryNames(pipeobjName, null).iterator().next(),
					PipelineConfigurationMBean.class, false);
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {
							e.toString()});
			throw new ICSAbstractionException(e);
		}
		return pipeLineConfMbean;
	}

	// fetches the AlertRuleConfigurationMBean from ICSSession MBeanServer
		public AlertRuleConfigurationMBean getAlertRuleConfigurationMBean()
				throws ICSAbstractionException {
			ObjectName alertRuleObj = null;
			AlertRuleConfigurationMBean alertRuleConfigMBean = null;
			try {
				// From here on the Type key is taken from each interface's TYPE constant instead
				// of a literal string.
				alertRuleObj = new ObjectName(
						"com.bea:Name=AlertRuleConfiguration.ICSSession,Type="
								+ AlertRuleConfigurationMBean.TYPE);
			} catch (MalformedObjectNameException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
			try {
				alertRuleConfigMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
						.queryNames(alertRuleObj, null).iterator().next(),
						AlertRuleConfigurationMBean.class, false);
			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
			return alertRuleConfigMBean;

		}
		
		
		// fetches the XmlConfiguration MBean from ICSSession MBeanServer
		public XmlConfigurationMBean getXmlConfigurationMBean()
				throws ICSAbstractionException {

			ObjectName xmlObj = null;
			try {
				xmlObj = new ObjectName(
						"com.bea:Name=XmlConfiguration.ICSSession,Type="
								+ XmlConfigurationMBean.TYPE);
			} catch (MalformedObjectNameException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
			try {
				// The proxy is returned from inside the try, so no local outlives the lookup.
				XmlConfigurationMBean xmlConfigMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn,
						mbconn.queryNames(xmlObj, null).iterator()
								.next(), XmlConfigurationMBean.class, false);
				return xmlConfigMBean;

			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}

		}
		
		// fetches the SchemaConfiguration MBean from ICSSession MBeanServer
		public SchemaConfigurationMBean getSchemaConfigurationMBean()
				throws ICSAbstractionException {
			ObjectName schemaObj = null;
			SchemaConfigurationMBean schemaConfigMBean = null;
			try {
				schemaObj = new ObjectName(
						"com.bea:Name=SchemaConfiguration.ICSSession,Type="
								+ SchemaConfigurationMBean.TYPE);
			} catch (MalformedObjectNameException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
			try {
				// Schema configuration proxy for the session, found by the same
				// query-and-first-match steps as the others.
				schemaConfigMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
						.queryNames(schemaObj, null).iterator().next(),
						SchemaConfigurationMBean.class, false);
				return schemaConfigMBean;
			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
		}
		
		// fetches the WsdlConfiguration MBean from ICSSession MBeanServer
		public WsdlConfigurationMBean getWsdlConfigurationMBean()
				throws ICSAbstractionException {
			ObjectName wsdlObj = null;
			WsdlConfigurationMBean wsdlConfigMBean = null;
			try {
				wsdlObj = new ObjectName(
						"com.bea:Name=WsdlConfiguration.ICSSession,Type="
								+ WsdlConfigurationMBean.TYPE);
			} catch (MalformedObjectNameException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
			try {
				// WSDL configuration proxy, located the same way; only an IOException from the
				// query is wrapped.
				wsdlConfigMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
						.queryNames(wsdlObj, null).iterator().next(),
						WsdlConfigurationMBean.class, false);
				return wsdlConfigMBean;
			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] {e.toString()});
				throw new ICSAbstractionException(e);

			}
		}
		
		// fetches the JcaConfiguration MBean from ICSSession MBeanServer
		public JcaConfigurationMBean getJcaConfigurationMBean()
				throws ICSAbstractionException {
			ObjectName jcaObj = null;
			JcaConfigurationMBean jcaConfigMBean = null;
			try {
				jcaObj = new ObjectName(
						"com.bea:Name=JcaConfiguration.ICSSession,Type="
								+ JcaConfigurationMBean.TYPE);
			} catch (MalformedObjectNameException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
			try {
				// JCA configuration proxy, located the same way and returned from inside the try.
				jcaConfigMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
						.queryNames(jcaObj, null).iterator().next(),
						JcaConfigurationMBean.class, false);
				return jcaConfigMBean;
			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
		}
		
		// fetches the XsltConfiguration MBean from ICSSession MBeanServer
		public XsltConfigurationMBean getXsltConfigurationMBean()
				throws ICSAbstractionException {
			ObjectName xslObj = null;
			XsltConfigurationMBean xslConfigMBean = null;
			try {
				xslObj = new ObjectName(
						"com.bea:Name=XsltConfiguration.ICSSession,Type="
								+ XsltConfigurationMBean.TYPE);
			} catch (MalformedObjectNameException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
			try {
				// XSLT configuration proxy, located the same way and returned from inside the try.
				xslConfigMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
						.queryNames(xslObj, null).iterator().next(),
						XsltConfigurationMBean.class, false);
				return xslConfigMBean;
			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
		}

		// fetches the ServiceAccountConfiguration MBean from ICSSession MBeanServer
				public ServiceAccountConfigurationMBean getServiceAccountConfigurationMBean()
						throws ICSAbstractionException {
					ObjectName saObj = null;
					ServiceAccountConfigurationMBean saMBean = null;
					try {
						// The Type key comes from ServiceAccountConfiguration.TYPE while the proxy
						// below is typed as ServiceAccountConfigurationMBean.
						saObj = new ObjectName(
								"com.bea:Name=ServiceAccountConfiguration.ICSSession,Type="
										+ ServiceAccountConfiguration.TYPE);
					} catch (MalformedObjectNameException e) {
						Diag.ABSTRACTION_API.severe(
								AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
								new Object[] { e.toString() });
						throw new ICSAbstractionException(e);
					}
					try {
						saMBean = MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn
								.queryNames(saObj, null).iterator().next(),
								ServiceAccountConfigurationMBean.class, false);
						return saMBean;
					} catch (IOException e) {
						Diag.ABSTRACTION_API.severe(
								AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
								new Object[] { e.toString() });
						throw new ICSAbstractionException(e);
					}

				}

		public void ICSActivateSession() throws ICSAbstractionException {
			try {
				// Activates the constructor's session under the description "ACProjectDesc"; call
				// it after all edits through the getters' proxies. Any exception, checked or not,
				// is logged and wrapped.
				sm.activateSession("ICSSession", "ACProjectDesc");
			} catch (Exception e) {
				Diag.ABSTRACTION_API.severe(
						AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
						new Object[] { e.toString() });
				throw new ICSAbstractionException(e);
			}
		}

		/**
		 * Drops the session without logging; any exception from the session manager reaches the
		 * caller unwrapped, so the method declares Exception.
		 */
		public void ICSDiscardSession() throws Exception {
			sm.discardSession("ICSSession");
		}

}
