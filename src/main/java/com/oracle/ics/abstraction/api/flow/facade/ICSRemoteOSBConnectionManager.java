/*
 * Connects over JMX to a server's domain runtime service and hands out configuration MBean proxies
 * scoped to a named change session. The constructor opens the MBean server connection from the
 * environment's JMX connector, proxies the domain runtime service and looks up session management,
 * and every instance method relies on the fields it sets. The session getters find their MBean
 * through a name built from the session name, so that session must exist before they are called.
 * Activating or discarding the session ends that sequence. The two static methods skip the remote
 * connection and resolve MBeans through the in-process resource lookup.
 */
package com.oracle.ics.abstraction.api.flow.facade;

import com.bea.wli.sb.management.configuration.ALSBConfigurationMBean;
import com.bea.wli.sb.management.configuration.AlertRuleConfigurationMBean;
import com.bea.wli.sb.management.configuration.JcaConfigurationMBean;
import com.bea.wli.sb.management.configuration.PipelineConfigurationMBean;
import com.bea.wli.sb.management.configuration.ProxyServerConfigurationMBean;
import com.bea.wli.sb.management.configuration.SchemaConfigurationMBean;
import com.bea.wli.sb.management.configuration.ServiceAccountConfiguration;
import com.bea.wli.sb.management.configuration.ServiceAccountConfigurationMBean;
import com.bea.wli.sb.management.configuration.ServiceConfigurationMBean;
import com.bea.wli.sb.management.configuration.SessionManagementMBean;
import com.bea.wli.sb.management.configuration.WsdlConfigurationMBean;
import com.bea.wli.sb.management.configuration.XmlConfigurationMBean;
import com.bea.wli.sb.management.configuration.XsltConfigurationMBean;
import com.bea.wli.sb.resources.management.ResourceMBean;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSEnvironmentUtil;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import weblogic.management.jmx.MBeanServerInvocationHandler;
import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;

public class ICSRemoteOSBConnectionManager {

  /**
   * Proxy to the domain runtime service, used to find session management and the ALSB
   * configuration MBean by name.
   */
  private DomainRuntimeServiceMBean domainService = null;
  /**
   * Connection shared by every ObjectName query and typed proxy that the getters create.
   */
  private MBeanServerConnection mbconn = null;
  /**
   * Session management MBean through which sessions are created, activated and discarded.
   */
  private SessionManagementMBean sm = null;

  /**
   * Each step needs the previous one: the connection feeds the domain service proxy, which then
   * finds session management. An IOException or a malformed object name is rethrown as
   * ICSAbstractionException, so a half-built instance is never returned.
   */
  public ICSRemoteOSBConnectionManager(ICSEnvironmentUtil envUtil) throws ICSAbstractionException {
    JMXConnector conn = envUtil.getJMXConnector();

    try {
      mbconn = conn.getMBeanServerConnection();
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }

    try {
      domainService = (DomainRuntimeServiceMBean)
        MBeanServerInvocationHandler.newProxyInstance(mbconn, new ObjectName(
          DomainRuntimeServiceMBean.OBJECT_NAME));
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }

    // Looked up outside any session; the session-specific MBeans come later from the getters.
    sm = (SessionManagementMBean)domainService.findService("SessionManagement",
      SessionManagementMBean.TYPE, null);
  }

  /**
   * Always uses the fixed name ICSSession, so the getters and the activate and discard calls must
   * be given that same name to act on this session. Any failure is wrapped as
   * ICSAbstractionException.
   */
  public void createSession() throws ICSAbstractionException {
    try {
      sm.createSession("ICSSession");
    }
    catch (Exception e) {
      throw new ICSAbstractionException(e);
    }
  }

  public ServiceConfigurationMBean getACServiceConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName objName = null;
    ServiceConfigurationMBean servConfMBean = null;
    try {
      // The name pairs a session-qualified Name key with the MBean type; for example, session
      // ICSSession gives Name=ServiceConfiguration.ICSSession.
      objName =
new ObjectName("com.bea:Name=ServiceConfiguration." + sessionName + ",Type=com.bea.wli.sb.management.configuration.ServiceConfigurationMBean");
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }

    try {
      // queryNames returns the matching registered names and only the first one is proxied. If
      // nothing matches, next() throws NoSuchElementException, which is not caught here and
      // reaches the caller unwrapped.
      servConfMBean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                               mbconn.queryNames(objName,
                                                                                                                        null).iterator().next(),
                                                                               ServiceConfigurationMBean.class,
                                                                               false);
      return servConfMBean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  /**
   * Unlike the other session getters, this one finds the MBean through the domain service by name
   * instead of an ObjectName query, and it declares no checked exception.
   */
  public ALSBConfigurationMBean getALSBConfigurationMBean(String sessionName) {
    ALSBConfigurationMBean alsbConfMBean =
      (ALSBConfigurationMBean)domainService.findService("ALSBConfiguration." + sessionName,
                                                        ALSBConfigurationMBean.TYPE, null);
    return alsbConfMBean;
  }

  public PipelineConfigurationMBean getPipelineConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName pipeobjName = null;
    PipelineConfigurationMBean pipeLineConfMbean = null;

    try {
      // Same query-and-proxy pattern as the service getter, with the Name key
      // PipelineConfiguration plus the session name.
      pipeobjName =
new ObjectName("com.bea:Name=PipelineConfiguration." + sessionName + ",Type=com.bea.wli.sb.management.configuration.PipelineConfigurationMBean");
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }
    try {
      pipeLineConfMbean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                               mbconn.queryNames(pipeobjName,
                                                                                                                        null).iterator().next(),
                                                                               PipelineConfigurationMBean.class,
                                                                               false);
      return pipeLineConfMbean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  public AlertRuleConfigurationMBean getAlertRuleConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName alertRuleObj = null;
    AlertRuleConfigurationMBean alertRuleConfigMBean = null;

    try {
      // Takes the Type key from the interface's TYPE constant rather than a literal class name;
      // the lookup otherwise matches the other getters.
      alertRuleObj =
new ObjectName("com.bea:Name=AlertRuleConfiguration." + sessionName + ",Type=" + AlertRuleConfigurationMBean.TYPE);
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }

    try {
      alertRuleConfigMBean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                               mbconn.queryNames(alertRuleObj,
                                                                                                                        null).iterator().next(),
                                                                               AlertRuleConfigurationMBean.class,
                                                                               false);
      return alertRuleConfigMBean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  public XmlConfigurationMBean getXmlConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName xmlObj = null;

    try {
      // Name key is XmlConfiguration plus the session name, for example
      // XmlConfiguration.ICSSession.
      xmlObj =
new ObjectName("com.bea:Name=XmlConfiguration." + sessionName + ",Type=" + XmlConfigurationMBean.TYPE);
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }

    try {
      XmlConfigurationMBean xmlConfigMBean =
        MBeanServerInvocationHandler.newProxyInstance(mbconn, mbconn.queryNames(xmlObj,
                                                                                                                            null).iterator().next(),
                                                                                   XmlConfigurationMBean.class,
                                                                                   false);
      return xmlConfigMBean;
    }
    catch (IOException e) {
      // Logs the exception text before wrapping it, which the other query failures in this class
      // do not do.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                  new Object[] { e.toString() });
      throw new ICSAbstractionException(e);
    }
  }

  public SchemaConfigurationMBean getSchemaConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName schemaObj = null;
    SchemaConfigurationMBean schemaConfigMBean = null;

    try {
      schemaObj =
new ObjectName("com.bea:Name=SchemaConfiguration." + sessionName + ",Type=" + SchemaConfigurationMBean.TYPE);
    }
    catch (MalformedObjectNameException e) {
      // A malformed name is logged before being rethrown, while a failed query below is wrapped
      // without logging.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                  new Object[] { e.toString() });
      throw new ICSAbstractionException(e);
    }

    try {
      schemaConfigMBean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                             mbconn.queryNames(schemaObj,
                                                                                                                      null).iterator().next(),
                                                                             SchemaConfigurationMBean.class,
                                                                             false);
      return schemaConfigMBean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  public WsdlConfigurationMBean getWsdlConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName wsdlObj = null;
    WsdlConfigurationMBean wsdlConfigMBean = null;

    try {
      // Name key is WsdlConfiguration plus the session name; as in the other getters, a missing
      // match surfaces as NoSuchElementException.
      wsdlObj =
new ObjectName("com.bea:Name=WsdlConfiguration." + sessionName + ",Type=" + WsdlConfigurationMBean.TYPE);
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }

    try {
      wsdlConfigMBean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                           mbconn.queryNames(wsdlObj,
                                                                                                                    null).iterator().next(),
                                                                           WsdlConfigurationMBean.class,
                                                                           false);
      return wsdlConfigMBean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  public JcaConfigurationMBean getJcaConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName jcaObj = null;
    JcaConfigurationMBean jcaConfigMBean = null;

    try {
      // Name key is JcaConfiguration plus the session name, with the Type taken from
      // JcaConfigurationMBean.
      jcaObj =
new ObjectName("com.bea:Name=JcaConfiguration." + sessionName + ",Type=" + JcaConfigurationMBean.TYPE);
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }

    try {
      jcaConfigMBean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                           mbconn.queryNames(jcaObj,
                                                                                                                    null).iterator().next(),
                                                                           JcaConfigurationMBean.class,
                                                                           false);
      return jcaConfigMBean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  public XsltConfigurationMBean getXsltConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName xslObj = null;
    XsltConfigurationMBean xslConfigMBean = null;

    try {
      // Name key is XsltConfiguration plus the session name, with the Type taken from
      // XsltConfigurationMBean.
      xslObj =
new ObjectName("com.bea:Name=XsltConfiguration." + sessionName + ",Type=" + XsltConfigurationMBean.TYPE);
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }

    try {
      xslConfigMBean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                           mbconn.queryNames(xslObj,
                                                                                                                    null).iterator().next(),
                                                                           XsltConfigurationMBean.class,
                                                                           false);
      return xslConfigMBean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  public ServiceAccountConfigurationMBean getServiceAccountConfigurationMBean(String sessionName) throws ICSAbstractionException {
    ObjectName saObj = null;
    ServiceAccountConfigurationMBean saMBean = null;

    try {
      // Name key is ServiceAccountConfiguration plus the session name; the Type key comes from
      // ServiceAccountConfiguration.TYPE, while the proxy uses the
      // ServiceAccountConfigurationMBean interface.
      saObj =
new ObjectName("com.bea:Name=ServiceAccountConfiguration." + sessionName + ",Type=" + ServiceAccountConfiguration.TYPE);
    }
    catch (MalformedObjectNameException e) {
      throw new ICSAbstractionException(e);
    }
    try {
      saMBean =
MBeanServerInvocationHandler.newProxyInstance(mbconn,
                                                                                      mbconn.queryNames(saObj,
                                                                                                                               null).iterator().next(),
                                                                                      ServiceAccountConfigurationMBean.class,
                                                                                      false);
      return saMBean;
    }
    catch (IOException e) {
      throw new ICSAbstractionException(e);
    }
  }

  /**
   * Activates the named session with the fixed description ACProjectDesc; any failure is wrapped
   * as ICSAbstractionException.
   */
  public void ICSActivateSession(String sessionName) throws ICSAbstractionException {
    try {
      sm.activateSession(sessionName, "ACProjectDesc");
    }
    catch (Exception e) {
      throw new ICSAbstractionException(e);
    }
  }

  /**
   * Errors from discarding propagate unwrapped, unlike activation and creation.
   */
  public void ICSDiscardSession(String sessionName) throws Exception {
    sm.discardSession(sessionName);
  }

  /**
   * Static, so it uses none of the remote fields and looks up the proxy server configuration for
   * the given session in process. A lookup failure is logged and null is returned, so callers must
   * check for null before casting.
   */
  public static Object getLocalProxyServerConfigurationMBean(String session) {

    Object obj = null;
    try {
      obj =
ResourceMBean.getResourceMBean("ProxyServerConfiguration",
                               ProxyServerConfigurationMBean.TYPE,
                               session);

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                  new Object[] { e });
    }
    return obj;
  }

  /**
   * Same pattern as the proxy server lookup, but for ALSB configuration. It returns Object, which
   * callers must cast, and returns null after a logged failure.
   */
  public static Object getLocalALSBConfigurationMBean(String session) {
    Object obj = null;
    try {
      obj =
ResourceMBean.getResourceMBean("ALSBConfiguration",
                               ALSBConfigurationMBean.TYPE, session);

    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
                                  new Object[] { e });
    }
    return obj;
  }

}
