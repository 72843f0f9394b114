/*
 * Adjusts two max-threads constraints of the application server's work managers to fit the number
 * of active agents, through a JMX edit session. Both public entry points clamp the agent count to
 * 0–5 and skip all changes in trial mode. Otherwise they map the count to two thread limits and
 * pick a connection path. If the admin credential can be read from the credential store, a remote
 * JMX connector is opened; if not, the local edit MBean server is looked up through JNDI. Both
 * paths follow the same order: start an edit, set the Count attributes, save, activate, and cancel
 * the edit if a step fails.
 */
package com.oracle.ics.abstraction.api.operation.osb;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.app.impl.ICSCredentialStore;
import com.oracle.ics.abstraction.api.operation.ICSWorkManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSWorkManagerHandler implements ICSWorkManager {
    /**
     * Name of the edit service MBean that every edit session starts from, built once in the static
     * block below.
     */
    private static final ObjectName service;
    /**
     * Set by initConnectionForLocalMBean and read only on the local path; it is static, so all
     * instances share the last lookup.
     */
    private static MBeanServer server ;
    /**
     * Set by initConnectionForRemoteMBean and closed in the remote path's finally block. It is
     * static and shared by all instances, like connection below.
     */
    private static JMXConnector connector;
    private static MBeanServerConnection connection ;
    private static final String asynchMaxThreadConstraintName = "MaxThreadsConstraint-ICS_ASYNC_MEP_WM";
    private static final String dequeueMaxThreadConstraintName = "MaxThreadsConstraint-ICS_OMCS_INTERNAL_DEQUEUE_WM";
    private static final String MAXTHREAD_CONSTRAINTS = "MaxThreadsConstraints";
    private static final String CONFIGURATION_MANAGER = "ConfigurationManager";
    private static final String SELFTUNING_MBEAN = "SelfTuning";
    private static final String CONFIGROOT_STARTEDIT = "startEdit";
    private static final int asynchMaxThreadCount = 9;
    private static final int dequeueMaxThreadCount = 29;
    /**
     * Absolute Count values written to the constraints. updateCountValuesByNumberOfAgents sets
     * both before any connection is opened, and the MBean loops read them.
     */
    private int updatedAsynchCount = 0;
    private int updatedDequeueCount = 0;
        
    
    static {
        try {
            // A malformed name becomes an AssertionError, so initializing the class fails rather
            // than leaving service null.
            service = new ObjectName("com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean");
        } catch (MalformedObjectNameException e) {
            throw new AssertionError(e.getMessage());
        }
    }
    
    /**
     * Fills the static server field from the JNDI entry java:comp/env/jmx/edit. A naming failure
     * is logged and rethrown as ICSAbstractionException.
     */
    private static void initConnectionForLocalMBean() throws ICSAbstractionException {
        try {
            InitialContext ctx = new InitialContext();  
            server = (javax.management.MBeanServer)
                ctx.lookup("java:comp/env/jmx/edit");
        } catch (NamingException exception) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED, exception.getMessage());
            throw new ICSAbstractionException(exception.getMessage(), exception, AbstractionAPIMessageKeys.EXCEPTION_MESSAGE.toString());
        }  
    }
    
    /**
     * Builds the JMX service URL from properties with defaults and authenticates with the admin
     * credential read from the credential store. It then stores the connector and its
     * MBeanServerConnection in the static fields.
     */
    private static void initConnectionForRemoteMBean() throws ICSAbstractionException {
        try {
            String protocol = ICSCommonUtils.getPropertyValue("protocol", "t3");
            String jndiroot = ICSCommonUtils.getPropertyValue("jndiRoot", "/jndi/");
            String mserver = "weblogic.management.mbeanservers.edit";
            String hostname = ICSCommonUtils.getPropertyValue("hostname", "localhost");
            String portString = ICSCommonUtils.getPropertyValue("port", "7001");
            // A port property that is not numeric throws NumberFormatException here, which the
            // IOException catch below does not handle.
            int port = Integer.valueOf(portString);
            // With all defaults this gives protocol t3, host localhost, port 7001 and the path
            // /jndi/weblogic.management.mbeanservers.edit.
            JMXServiceURL serviceURL = new JMXServiceURL(protocol, hostname, port, jndiroot + mserver);
            ICSCredentialStore csfReader = new ICSCredentialStore();
            csfReader.readCSFData("OIC_SERVICE_ADMIN_APPID");
            String userName = csfReader.getUserName();
            String password = csfReader.getPassword();
            Hashtable<String, String> credentialsTable = new Hashtable<String, String>();
            credentialsTable.put(Context.SECURITY_PRINCIPAL, userName);
            credentialsTable.put(Context.SECURITY_CREDENTIALS, password);
            // Tells JMXConnectorFactory which package holds the client provider for the chosen
            // protocol.
            credentialsTable.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, "weblogic.management.remote");
            connector = JMXConnectorFactory.connect(serviceURL, credentialsTable);
            connection = connector.getMBeanServerConnection();
        } catch (IOException exception) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED, exception.getMessage());
            throw new ICSAbstractionException(exception.getMessage(), exception, AbstractionAPIMessageKeys.EXCEPTION_MESSAGE.toString());
        } 
    }
    
    /**
     * Counts the active agents from persistence first and then applies the limits for that count.
     */
    @Override
    public void tuneWorkManagers() throws ICSAbstractionException {
        updateMaxThreadConstraints(getNumberOfActiveAgents());
    }

    /**
     * Uses the caller's count as given, without a persistence lookup.
     */
    @Override
    public void tuneWorkManagers(int numberOfActiveAgents) throws ICSAbstractionException {
        updateMaxThreadConstraints(numberOfActiveAgents);        
    }

    /**
     * Clamps the count before anything else, so a count of 7 becomes 5 and -2 becomes 0. In trial
     * mode only the clamped count is logged and no constraint changes.
     */
    private void updateMaxThreadConstraints(int activeAgentsCount) throws ICSAbstractionException {
        boolean isTrialMode =  false;      
        isTrialMode = ICSCommonUtils.isTrialVersion();
        
        if(activeAgentsCount < 0) {
            activeAgentsCount = 0;
        }
        else if(activeAgentsCount > 5) {
               activeAgentsCount = 5;
               }
        if(!isTrialMode) {
            // The remote path is taken only if the admin credential entry can be read; any read
            // failure falls back to the local MBean server.
            boolean isKeyAvailable =  checkForWorkManagerAppIdInKeyStore();
            if(isKeyAvailable) {
                tuneWorkManagersUsingRemoteMBean(activeAgentsCount);
            }
            else {
                tuneWorkManagersUsingLocalMBean(activeAgentsCount);
            }
        }
        else {
            Diag.ABSTRACTION_API.info("In trial mode: no changes are applied. Active Agents Count:" + activeAgentsCount);
        }
    }
    
    /**
     * Runs one edit session over the remote connection. startEdit returns the editable domain
     * root, from which the SelfTuning MBean and its max-threads constraints are read.
     */
    private void tuneWorkManagersUsingRemoteMBean(int activeAgentsCount) throws ICSAbstractionException {
        ObjectName cfgMgr = null;
        boolean editPending = false;
        try {
            // Computed before connecting, so the values exist even if connecting fails.
            updateCountValuesByNumberOfAgents(activeAgentsCount);
            initConnectionForRemoteMBean();
            cfgMgr = (ObjectName) connection.getAttribute(service, CONFIGURATION_MANAGER);
            ObjectName domainConfigRoot = (ObjectName) connection.invoke(cfgMgr, CONFIGROOT_STARTEDIT,
                    new Object[] { new Integer(60000), new Integer(120000) }, new String[] {
                    "java.lang.Integer", "java.lang.Integer" });  
            // Set only after startEdit succeeds, so the finally block cancels an edit only when
            // one was opened and not yet activated; cfgMgr is then non-null.
            editPending = true;
            ObjectName selfTuningMBean = (ObjectName) connection.getAttribute(domainConfigRoot, SELFTUNING_MBEAN);
            ObjectName[] maxThreadConstraints = (ObjectName[]) connection.getAttribute(selfTuningMBean, MAXTHREAD_CONSTRAINTS);
            // Names are compared case-insensitively, and constraints with other names are left
            // untouched. If neither name matches, the session is still saved and activated with no
            // changes.
            for (ObjectName objectName : maxThreadConstraints) {
                String name = (String) connection.getAttribute(objectName, "Name");
                if (name.equalsIgnoreCase(asynchMaxThreadConstraintName)) { 
                    Attribute countAttribute = new Attribute("Count", updatedAsynchCount);
                    connection.setAttribute(objectName, countAttribute);
                    Diag.ABSTRACTION_API.info("Updated Asynch work managers count by:" + updatedAsynchCount);
                } else if (name.equalsIgnoreCase(dequeueMaxThreadConstraintName)) {
                    Attribute countAttribute = new Attribute("Count", updatedDequeueCount);
                    connection.setAttribute(objectName, countAttribute);
                    Diag.ABSTRACTION_API.info("Updated dequeue work managers count by:" + updatedDequeueCount);
                }               
            }
            // Changes must be saved before activate applies them; activation receives a Long
            // argument.
            connection.invoke(cfgMgr, "save", null, null);
            ObjectName task = (ObjectName) connection.invoke(cfgMgr, "activate", new Object[] { new Long(120000) }, new String[] { "java.lang.Long" });
            // Cleared only after activate returns, so a failure in save or activate still leads to
            // cancelEdit.
            editPending = false;
            Diag.ABSTRACTION_API.info("Work Manager Max Thread constraint changes are applied successfully");
        } catch (InvalidAttributeValueException|MBeanException|ReflectionException|AttributeNotFoundException|InstanceNotFoundException|IOException exception) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED, exception.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("TUNING_WEBLOGIC_WORKMANAGERS_FAILED"), exception, AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED.toString());
        }
        finally {
            // Failures while cancelling are only logged, so the original exception from the try
            // block is the one that propagates.
            if (editPending) {
                try {
                    connection.invoke(cfgMgr, "cancelEdit", null, null);
                } catch (Exception cancelException) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED, cancelException.getMessage());
                }
            }
            // The connector is closed after every remote attempt, successful or not, if one was
            // created.
            if(null != connector) {
                try {
                    connector.close();                    
                }
                catch(IOException ioe) {
                    Diag.ABSTRACTION_API.severe(ioe);       
                }
            }
        }
    }
    
    /**
     * Same edit sequence as the remote path, but on the local MBean server. IOException is not
     * caught here, since the MBeanServer calls do not declare it.
     */
    private void tuneWorkManagersUsingLocalMBean (int activeAgentsCount) throws ICSAbstractionException {
        ObjectName cfgMgr = null;
        boolean editPending = false;
        try {
            updateCountValuesByNumberOfAgents(activeAgentsCount);
            initConnectionForLocalMBean();
            cfgMgr = (ObjectName) server.getAttribute(service, CONFIGURATION_MANAGER);
            ObjectName domainConfigRoot = (ObjectName) server.invoke(cfgMgr, CONFIGROOT_STARTEDIT,
                    new Object[] { new Integer(60000), new Integer(120000) }, new String[] {
                    "java.lang.Integer", "java.lang.Integer" });
            editPending = true;
            ObjectName selfTuningMBean = (ObjectName) server.getAttribute(domainConfigRoot, SELFTUNING_MBEAN);
            ObjectName[] maxThreadConstraints = (ObjectName[]) server.getAttribute(selfTuningMBean, MAXTHREAD_CONSTRAINTS);
            for (ObjectName objectName : maxThreadConstraints) {
                String name = (String) server.getAttribute(objectName, "Name");
                if (name.equalsIgnoreCase(asynchMaxThreadConstraintName)) { 
                    Attribute countAttribute = new Attribute("Count", updatedAsynchCount);
                    server.setAttribute(objectName, countAttribute);
                    Diag.ABSTRACTION_API.info("Updated Asynch work managers count by:" + updatedAsynchCount);
                } else if (name.equalsIgnoreCase(dequeueMaxThreadConstraintName)) {
                    Attribute countAttribute = new Attribute("Count", updatedDequeueCount);
                    server.setAttribute(objectName, countAttribute);
                    Diag.ABSTRACTION_API.info("Updated dequeue work managers count by:" + updatedDequeueCount);
                }               
            }
            server.invoke(cfgMgr, "save", null, null);
            ObjectName task = (ObjectName) server.invoke(cfgMgr, "activate", new Object[] { new Long(120000) }, new String[] { "java.lang.Long" });
            editPending = false;
            Diag.ABSTRACTION_API.info("Work Manager Max Thread constraint changes are applied successfully");        
        }catch (InvalidAttributeValueException|MBeanException|ReflectionException|AttributeNotFoundException|InstanceNotFoundException exception) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED, exception.getMessage());
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("TUNING_WEBLOGIC_WORKMANAGERS_FAILED"), exception, AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED.toString());
        }
        finally {
            if (editPending) {
                try {
                    server.invoke(cfgMgr, "cancelEdit", null, null);
                } catch (Exception cancelException) {
                    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.TUNING_WEBLOGIC_WORKMANAGERS_FAILED, cancelException.getMessage());
                }
            }
        }
    }
    
    // More active agents leave fewer threads for the async and dequeue work managers.
    private void updateCountValuesByNumberOfAgents(int activeAgentsCount) {
        // Worked examples: 0 agents gives 9 and 29; 1 agent gives 8 and 26; 3 agents give 7 and
        // 25. The default case covers 5 after clamping and gives 6 and 24.
        switch(activeAgentsCount){
            case 0:
                     updatedAsynchCount = asynchMaxThreadCount;
                     updatedDequeueCount = dequeueMaxThreadCount;
                     break;
            case 1:
                     updatedAsynchCount = asynchMaxThreadCount -1;
                     updatedDequeueCount = dequeueMaxThreadCount -3;
                     break;                   
            case 2:
                     updatedAsynchCount = asynchMaxThreadCount -2;
                     updatedDequeueCount = dequeueMaxThreadCount -3;    
                     break;
            case 3:
                     updatedAsynchCount = asynchMaxThreadCount -2;
                     updatedDequeueCount = dequeueMaxThreadCount -4;    
                     break;
            case 4:
                     updatedAsynchCount = asynchMaxThreadCount -3;
                     updatedDequeueCount = dequeueMaxThreadCount -4;    
                     break;
            default:
                     updatedAsynchCount = asynchMaxThreadCount -3;
                     updatedDequeueCount = dequeueMaxThreadCount -5;    
                     break;
        }        
    }    
    
   /**
    * Returns true whenever reading the entry throws no ICSAbstractionException; the user name and
    * password read here are not checked.
    */
   private boolean checkForWorkManagerAppIdInKeyStore() {
       try {
       ICSCredentialStore csfReader = new ICSCredentialStore();
       csfReader.readCSFData("OIC_SERVICE_ADMIN_APPID");
       } catch(ICSAbstractionException icsae) {
           Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CREDENTIALS_EXCEPTION.toString(), new Object[] { icsae });
           return false;
       }
       return true;
   }
   
   /**
    * Counts agent instance resources found by a persistence search typed ICS_AgentInstance. A null
    * result counts as zero agents.
    */
   private int getNumberOfActiveAgents() throws ICSAbstractionException {
        ICSQueryInput icsQueryInput = null;
        int numberOfActiveAgents = 0;
        try {
            icsQueryInput = new ICSQueryInput();
            icsQueryInput.setTypes(ICSQueryInput.Types.ICS_AgentInstance);
            List<ICSResource> resourceList =
                ICSPersistenceManagerFactory.getPersistenceManagerV2().searchResources(icsQueryInput, "weblogic");
            if (null != resourceList) {
                numberOfActiveAgents = resourceList.size();
            }
            return numberOfActiveAgents;
        } catch (ICSAbstractionException exception) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.GET_ACTIVE_AGENTSCOUNT_FAILED, exception.getMessage());
            // Search failures are logged and rethrown with the resource message for this key, so
            // the tuning in tuneWorkManagers never runs.
            throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("GET_ACTIVE_AGENTSCOUNT_FAILED"), exception,
                AbstractionAPIMessageKeys.GET_ACTIVE_AGENTSCOUNT_FAILED.toString());
        }
    }    
}
