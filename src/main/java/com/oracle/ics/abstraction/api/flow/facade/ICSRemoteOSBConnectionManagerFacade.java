/*
 * Exports one project, found by full name, from the configuration MBean of the current
 * call-context session. It then uploads and imports that jar through a remote configuration MBean
 * tied to the session named "ICSSession", and activates that session once the import succeeds.
 * getALSBMbean replaces the shared jmxMbeanconn field on every call, and importjar calls it first,
 * so the later discard and activate calls use the connection built for that import. Any failed
 * resource or exception during the import discards the session and is rethrown as
 * ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.flow.facade;

import com.bea.wli.config.CallContext;
import com.bea.wli.config.Ref;
import com.bea.wli.config.importexport.ImportResult;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.sb.management.configuration.ALSBConfigurationMBean;
import com.bea.wli.sb.management.importexport.ALSBImportPlan;
import com.bea.wli.sb.management.importexport.ALSBJarInfo;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSEnvironmentUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class ICSRemoteOSBConnectionManagerFacade extends ICSCommonFacade {
    public ICSRemoteOSBConnectionManagerFacade() throws ICSAbstractionException {
        
    }

    /**
     * Null until constructEnvironemtnutil runs; importjar reads it for discard and activate only
     * after getALSBMbean has set it.
     */
    public ICSRemoteOSBConnectionManager jmxMbeanconn = null;
    /**
     * Each call builds a new connection manager from the environment singleton and overwrites the
     * previous one.
     */
    public void constructEnvironemtnutil()    throws ICSAbstractionException {
         ICSEnvironmentUtil envUtil = ICSEnvironmentUtil.getInstance();
         jmxMbeanconn = new ICSRemoteOSBConnectionManager(envUtil);
    }
    
    @Override
    public ALSBConfigurationMBean getALSBMbean() throws ICSAbstractionException{
         constructEnvironemtnutil();
         ALSBConfigurationMBean alsbMbean = null;
         // The session name must match the one passed to ICSDiscardSession and ICSActivateSession
         // in importjar, or those calls act on a different session.
         alsbMbean = jmxMbeanconn.getALSBConfigurationMBean("ICSSession");
        return alsbMbean;
    }
    
    @Override
    public byte[] deployProject(String prjName) throws ICSAbstractionException {
        byte[] expPrjctBytes = null;
        ALSBConfigurationMBean alsbConfMbean = null;
        // Export reads from the caller's current session through the local MBean, while import
        // goes through the remote "ICSSession" MBean.
        alsbConfMbean = (ALSBConfigurationMBean) ICSRemoteOSBConnectionManager.getLocalALSBConfigurationMBean(CallContext.getCurrentSession());
        Set<Ref> refs = alsbConfMbean.getProjects();
        for (Ref prjRef : refs) {
            // Names are compared exactly with equals, so a prjName that differs only in case
            // matches nothing.
            if(!prjRef.getFullName().equals(prjName)){
                continue;
            }
            Collection<Ref> expRefs=new ArrayList<Ref>();
            expRefs.add(prjRef);
            try {
                // Exports only this project's reference, with dependencies included and no
                // passphrase, then imports the resulting bytes straight away.
                expPrjctBytes = alsbConfMbean.exportReferences(expRefs, true, null);
                importjar(expPrjctBytes);
            } catch (IOException e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {e.toString()});
                throw new ICSAbstractionException(e);
            } catch (Exception e) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {e.toString()});
                throw new ICSAbstractionException(e);
            }
            // Stops after the first project whose name matches.
            break;
        }
        
        // Null when no project name matched, in which case nothing was imported.
        return expPrjctBytes;
    }
    
    protected void importjar(byte[] expPrjctBytes) throws ICSAbstractionException  {
        // Also resets jmxMbeanconn, so the discard and activate calls below act on this import's
        // connection.
        ALSBConfigurationMBean alsbMbean = getALSBMbean();
        try {
            // Order matters: getImportJarInfo and importUploaded both work on the jar uploaded by
            // this call.
            alsbMbean.uploadJarFile(expPrjctBytes);
            ALSBJarInfo jarInfo = alsbMbean.getImportJarInfo();
            ALSBImportPlan importPlan = jarInfo.getDefaultImportPlan();

            ImportResult result = alsbMbean.importUploaded(importPlan);
            if (result.getImported().size() > 0) {
                Diag.ABSTRACTION_API.info(AbstractionAPIMessageKeys.IMPORT_RESOURCES_SUCCESS, new Object[] {});
                for (Iterator<Ref> it = result.getImported().iterator(); it.hasNext();) {
                    Ref ref = it.next();
                    Diag.ABSTRACTION_API.info(ref.getFullName(), new Object[] {});
                }
            }
            // A single failed resource discards the whole session and throws, so a partly imported
            // project is never activated.
            if (result.getFailed().size() > 0) {
                Diag.ABSTRACTION_API.warning(AbstractionAPIMessageKeys.IMPORT_RESOURCES_FAILED, new Object[] {});
                for (                     Iterator<Map.Entry<Ref,Diagnostics>> it = result.getFailed().entrySet().iterator();
                     it.hasNext();)
                {
                    Map.Entry<Ref,Diagnostics> e = it.next();
                    Ref ref = e.getKey();
                    Diagnostics d = e.getValue();
                    Diag.ABSTRACTION_API.info(ref.getFullName() + " reason: " + d, new Object[] {});
                }
                jmxMbeanconn.ICSDiscardSession("ICSSession");
                throw new ICSAbstractionException(new IllegalStateException("Import failed for: " + result.getFailed().keySet()));
            }
        } catch (ICSAbstractionException e) {
            throw e;
        } catch (Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {e});
            try {
                jmxMbeanconn.ICSDiscardSession("ICSSession");
            } catch (Exception de) {
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {de});
            }
            throw new ICSAbstractionException(e);
        }
        
         
        // Activation runs only when the block above completed without failed resources or an
        // exception.
        try {
                jmxMbeanconn.ICSActivateSession("ICSSession");
           } catch (ICSAbstractionException e) {
              Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, new Object[] {e});
              throw e;
        }
    }
}
