package com.oracle.ics.abstraction.api.persistence;

import com.bea.alsb.offline.OfflineALSBStarter;
import com.bea.wli.config.CallContext;
import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.mbeans.SessionMBean;
import com.bea.wli.config.task.TaskDescription;
import com.bea.wli.config.task.impl.CreateResourceTask;
import com.bea.wli.config.task.impl.SessionedTask;
import com.bea.wli.sb.ALSBConfigService;
import com.bea.wli.sb.management.configuration.ServiceAccount;
import com.bea.wli.sb.management.configuration.ServiceAccountConfiguration;
import com.bea.wli.sb.management.configuration.ServiceAccountType;
import com.bea.wli.sb.management.configuration.StaticServiceAccount;
import com.bea.wli.sb.svcacct.ServiceAccountManagerImpl;
import com.bea.wli.sb.util.Refs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Utility to support the offline deployment of integrations.
 * 
 */
public class ICSOfflineOSB
{

   /**
    * ALSB installation directory.
    */
   public static final String ALSB_INSTALL_DIR = "./";

   /**
    * Offline configuration directory.
    */
   public static final String OFFLINE_CONFIG_DIR = "./ICSOfflineFWK";

   /**
    * File handle to ALSB installation dir. Currently set to current.
    */
   File alsbInstallDir = new File(ALSB_INSTALL_DIR);

   /**
    * File handle to offline configuration directory.
    */
   File configdir = new File(OFFLINE_CONFIG_DIR);

   /**
    * Instantiates the offline bootstrap and starts the same.
    * 
    * @param keepCoreListeners
    *           - specifies the list of core listeners to be kept at bootup.
    * @throws Exception
    *            - thrown when offline boot encounters an error.
    */
   public ICSOfflineOSB(final String... keepCoreListeners) throws Exception
   {
      // Store the listeners to be kept in a set.
      Set<String> keepCoreListenerSet = new HashSet<String>(Arrays.asList(keepCoreListeners));
      // Create the offline bootstrap.
      OfflineALSBStarter starter = new OfflineALSBStarter(alsbInstallDir, configdir, null);
      // Keep the listeners specified.
      starter.setKeepCoreListeners(keepCoreListenerSet);
      // Initialize the offline bootstrap.
      starter.init();
      // Start the offline bootstrap.
      starter.start();
   }

   /**
    * This method returns the instance of ConfigService so that we can store the
    * integration metadata into the SOA repository. Note that the instance of
    * ConfigService is obtained through ALSBConfigService.
    * 
    * @return ConfigService.
    */
   public static ConfigService getConfigService()
   {
      // main constructs ICSOfflineOSB before calling this, so the offline bootstrap has already
      // been initialised and started.
      return ALSBConfigService.get().getConfigService();
   }

   /**
    * Main function for testing.
    * 
    * @param args
    *           - The various arguments for testing.
    * @throws Exception
    *            - thrown when offline bootstrap encounters an error.
    */
   public static void main(String[] args) throws Exception
   {
      // Create the OSB Offline.
      new ICSOfflineOSB("com.bea.wli.sb.svcacct.ServiceAccountManagerImpl");
      // Get the config service.
      ConfigService configService = getConfigService();
      // Get a Session MBean.
      SessionMBean sessionMBean = configService.getSessionMBean();
      // Get a Session name.
      String sessionName = "mysession12";
      // Create a Session.
      sessionMBean.createSession(sessionName);
      // The session must exist before its config context is fetched and entered below. The same
      // session name is used for every later step through to the commit.
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CREATED, sessionName);
      // Get the ConfigService MBean.
      ConfigMBean configMBean = configService.getConfigContext(sessionName).getConfigMBean();
      // Create the Session Context.
      CallContext.enterSession(sessionName);
      // Create a Task.
      SessionedTask sessionedTask = null;
      // Create a list of Tasks.
      List<SessionedTask> sessList = new ArrayList<SessionedTask>();
      // A Service Account Configuration.
      ServiceAccountConfiguration sac = new ServiceAccountConfiguration(sessionName);
      // Get a Service Account Manager Implementation.
      ServiceAccountManagerImpl ssh = ServiceAccountManagerImpl.getInstance();

      // Config management check; nothing is done when it is disabled.
      if (!ALSBConfigService.get().getParams().isConfigManagementEnabled())
      {
         // Do Nothing. No Implementation.
      }

      // Logged after CallContext.enterSession, so this shows the session the following calls run
      // in.
      Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.SESSION_CONTXT, CallContext.getCurrentSession());

      // Initialize a Service Account.
      ServiceAccount newSSA = null;

      // Store the project information in the user-session.
      Ref projectRef = configMBean.createProject("test", "Desc");

      // The same name is passed to makeNewServiceAccountHandle and Refs.makeServiceAccountRef.
      // Both must match for the ref to point at the saved account.
      String serviceAccountName = "TestSA";

      // ssh comes from ServiceAccountManagerImpl, whose listener main asks the bootstrap to keep.
      // The type is STATIC so that the cast to StaticServiceAccount on the next line holds. Any
      // other type would make that cast throw ClassCastException.
      newSSA = ssh.makeNewServiceAccountHandle(projectRef, serviceAccountName, ServiceAccountType.STATIC,
            "SA Desc");

      ((StaticServiceAccount) newSSA).setStaticAccount("userName", "password");

      // Save the service account configuration.

      sac.saveServiceAccount(newSSA);
      // Build the reference to the service account.
      Ref serviceAccRef = Refs.makeServiceAccountRef(projectRef, serviceAccountName);
      // Display whether the service account exists.
      Diag.ABSTRACTION_API.info(" Service account exists " + sac.serviceAccountExists(serviceAccRef));

      // Create a new task for creating the resources for the given service
      // accounts. Get a new instance of create resource task.
      sessionedTask = new CreateResourceTask(serviceAccRef, ssh.getServiceAccount(serviceAccRef));
      // Add all the sessioned tasks to the modified sessList.
      sessList.add(sessionedTask);
      // Create a Task Description.
      TaskDescription td = new TaskDescription("ICS Resources");

      SessionedTask task = sessionedTask;
      // Execute the tasks.
      SessionedTask.doExecute(configService, sessionName, false, sessList, td);

      // Commit the changes.
      sessionMBean.commitSession(sessionName);
   }
}
