/*
 * Keeps one shared global and one shared local incident manager, each created on first request
 * inside the synchronized getInstance. It also publishes the local manager as a JMX MBean on the
 * local runtime MBean server. registerMBean gets that manager through getInstance(LOCAL), so
 * registering creates it if needed. unregisterMBean removes it under the same object name. Neither
 * method throws; failures are logged as severe. The object name string appears in both methods and
 * their log messages, so any change must be made in all of them.
 */
package com.oracle.ics.abstraction.api.util.diagnostics;

import com.oracle.ics.abstraction.api.util.diagnostics.dfw.ICSDfwIncidentManagerGlobalImpl;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.ICSDfwIncidentManagerLocalImpl;

import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import oracle.ics.common.diagnostics.Diag;
import oracle.soa.jmx.federation.JMXFederationHelper;

/**
 * Factory for the global and local incident managers, which make the JMX calls to DFW.
 * Also registers and unregisters the local incident manager MBean.
 *
 */
public class ICSIncidentManagerFactory {
	
	/**
	 * Read and written only inside the synchronized getInstance, so callers never see a half-set
	 * field.
	 */
	private static ICSDfwIncidentManagerGlobalImpl globalIncidentManager;
	private static ICSDfwIncidentManagerLocalImpl localIncidentManager;
	public enum IncidentManagerType { GLOBAL, LOCAL };
	
	private ICSIncidentManagerFactory(){
		
	}
	
	public static synchronized ICSIncidentManager getInstance(IncidentManagerType managerType){
		if(IncidentManagerType.GLOBAL.equals(managerType)){
			if(globalIncidentManager == null){
				globalIncidentManager  = new ICSDfwIncidentManagerGlobalImpl();
			}
			return globalIncidentManager;
		}else if(IncidentManagerType.LOCAL.equals(managerType)){
			// If the constructor throws NotCompliantMBeanException, the error is logged and null
			// is returned. The field stays null, so the next call tries again.
			if(localIncidentManager==null)
				try {
					localIncidentManager = new ICSDfwIncidentManagerLocalImpl();
				} catch (NotCompliantMBeanException e) {
					Diag.ABSTRACTION_API.severe(e);
					
				}
			return localIncidentManager;	
		}else{
			// Only a null managerType reaches this branch, since GLOBAL and LOCAL are the only
			// enum values.
			return null;
		}
	} 
	
	
	
public static void registerMBean(){
		
		try {
			ObjectName dfwIncidentManagerMbean = new ObjectName("oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean");
			MBeanServer server = JMXFederationHelper.getLocalRuntimeMBeanServer();
			// The cast holds because the LOCAL branch stores only ICSDfwIncidentManagerLocalImpl
			// instances.
			ICSDfwIncidentManagerLocalImpl mbean = (ICSDfwIncidentManagerLocalImpl) getInstance(IncidentManagerType.LOCAL);
			// Registering a name that is already registered makes JMX throw
			// InstanceAlreadyExistsException, which is logged below and not passed on.
			server.registerMBean(mbean,dfwIncidentManagerMbean);
			Diag.ABSTRACTION_API.trace(
					"Registering of 'oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean' succeeded");
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					"Registering of 'oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean' failed",e);
		}
	}
	
	public static void unregisterMBean(){
		
		try {
			ObjectName dfwIncidentManagerMbean = new ObjectName("oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean");
			MBeanServer server = JMXFederationHelper.getLocalRuntimeMBeanServer();
			// Unregistering a name that is not registered throws InstanceNotFoundException, which
			// is logged. The local manager field is left set, so a later registerMBean reuses the
			// same object.
			server.unregisterMBean(dfwIncidentManagerMbean);
			Diag.ABSTRACTION_API.trace(
					"Unregistering of 'oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean' succeeded");
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					"Unregistering of 'oracle.ics:Name=DFWIncidentManager,Type=IncidentManagerMBean' failed",e);
		}
	}

}
