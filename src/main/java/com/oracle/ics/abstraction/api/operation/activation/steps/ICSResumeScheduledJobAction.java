/*
 * Resumes a held scheduled job when an activated integration of the MEP07 exchange pattern goes
 * through activation. execute checks the project and its persisted state, reads the stored
 * schedule job id from the database, and passes it to resumeJob. resumeJob invokes a
 * releaseRequest operation on a scheduler runtime MBean under the kernel identity. The stored id
 * is reset only when that call succeeds or the id turns out to be non-numeric. Every failure is
 * logged rather than thrown, so activation goes on either way.
 */
package com.oracle.ics.abstraction.api.operation.activation.steps;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationResourceContext;
import com.oracle.ics.abstraction.api.operation.activation.framework.ICSActivationSyncAction;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.ics.common.diagnostics.Diag;
import oracle.soa.jmx.federation.JMXFederationHelper;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

public class ICSResumeScheduledJobAction implements ICSActivationSyncAction {

    @Override
    public Object execute(ICSActivationResourceContext context) throws ICSAbstractionException {

        // The MEP type comparison ignores case, so "mep07" also matches; a null project or null
        // MEP type skips the whole step.
        if ((null != context.getICSProject()) && (null != context.getICSProject().getMepType())
                && (context.getICSProject().getMepType().equalsIgnoreCase(ICSProject.MEPType.MEP07.toString()))
                && (ICSResource.PersistedState.ACTIVATED.equals (context.getPersistedState()))) {
            // The lookup is keyed by project code, version and the ICS_Schedule resource type; a
            // null result means no job is stored, and resumeJob then returns at once.
            String activeJobId = ICSJDBCHelperUtils.getUniqueIdDetails(context.getProjectCode(), context.getProjectVersion(), ResourceTypes.ICS_Schedule.toString());
            resumeJob(activeJobId, context);
        }
        // Returns null on every path, including when the job was not resumed, so callers cannot
        // tell from the result whether a release happened.
        return null;
    }

    private void resumeJob(String activeJobId, ICSActivationResourceContext context) {
      
        if (null == activeJobId) {
            return;
        }
        try {
            // The kernel subject is fetched inside doPrivileged and is later used both as the
            // running subject and as the doAs target.
            AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
            PrivilegedExceptionAction<Object> action = new PrivilegedExceptionAction<Object>() {
                @Override
                public Object run() throws Exception {
                    try {
                        // The MBean name embeds the local server name, so the release reaches only
                        // the scheduler runtime on this server.
                        ObjectName runtimeServersObjectName = new ObjectName("ESSAPP:type=Scheduler,Name=RuntimeService,Application=ESSAPP,Location=" + UrlUtil.getLocalServerName());
                        MBeanServer mbeanServer = JMXFederationHelper.getFederatedMBeanServer();
                        // Long.valueOf runs before invoke, so a non-numeric id fails here with
                        // NumberFormatException and no MBean call is made; the operation signature
                        // declares a single primitive long.
                        mbeanServer.invoke(runtimeServersObjectName, "releaseRequest", new Object[] { Long.valueOf(activeJobId) },
                                               new String[] { "long" });
                        Diag.ABSTRACTION_API.info("Resume of the Job with Job  id :" + activeJobId + " for project code: " +
                                context.getProjectCode(), new Object[0]);
                        return Boolean.TRUE;
                    } catch (NumberFormatException ne) {
                        // A non-numeric id can never be released, so it is not kept for a retry.
                        Diag.ABSTRACTION_API.severe("Failed to resume the Job with Job  id :" + activeJobId, new Object[] { ne });
                        return Boolean.FALSE;
                    } catch (Exception re) {
                        Diag.ABSTRACTION_API.severe("Failed to resume the Job with Job  id :" + activeJobId, new Object[] { re });
                    }
                    // Reached only after a failure other than NumberFormatException; the null
                    // result tells the caller to keep the stored id.
                    return null;
                }
            };
            Object released = kernelId.doAs(kernelId, action);
            // This runs when run() reports a successful release or a non-numeric id, so a failed
            // release keeps the stored id for a later attempt.
            if (released != null) {
                ICSJDBCHelperUtils.resetScheduleJobId(context.getProjectCode(), context.getProjectVersion(), ResourceTypes.ICS_Schedule.toString());
            }
        } catch (Exception e) {
            // Failures in getting the kernel identity, in doAs itself or in resetting the stored
            // id land here; they are logged and not rethrown.
            Diag.ABSTRACTION_API.severe("Failed to resume the Job with Job  id:" + activeJobId, new Object[] { e });
        }

    }
}
