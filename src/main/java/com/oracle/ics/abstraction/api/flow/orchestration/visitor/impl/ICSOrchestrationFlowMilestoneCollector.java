/*
 * Collects milestone ids from an orchestration into the flow definition's orchestration map while
 * the visitor walks the actions. Invoke and receive actions are stored under their application's
 * type name, and a reply is stored under a fixed callback key only when it answers a push-async
 * source through a response- or fault-callback endpoint. Each visit reads the flow definition from
 * the custom parameter, so its ICSFlowDef must be set before traversal starts; other action types
 * get the base visitor's behaviour.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.visitor.impl;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.orchestration.InvokeAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReceiveAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ReplyAction;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.visitor.ICSOrchestrationAbstractVisitor;

public class ICSOrchestrationFlowMilestoneCollector extends ICSOrchestrationAbstractVisitor<ICSFlowMilestoneCollectorCustomParameter> {

	@Override
	public void visit(InvokeAction invokeAction, ICSFlowMilestoneCollectorCustomParameter customParam) throws ICSAbstractionException {
		ICSFlowDef icsFlowDef= customParam.getIcsFlowDef();
		String applicationName = invokeAction.getApplication().getAppTypeName();
        String milestoneId = invokeAction.getId();
        icsFlowDef.getOrchestrationMap().put(applicationName, milestoneId);
	}
	
	@Override
	public void visit(ReceiveAction receiveAction, ICSFlowMilestoneCollectorCustomParameter customParam)	throws ICSAbstractionException {
		ICSFlowDef icsFlowDef= customParam.getIcsFlowDef();
		
		String applicationName = receiveAction.getApplication().getAppTypeName();
        String milestoneId = receiveAction.getId();
        icsFlowDef.getOrchestrationMap().put(applicationName,  milestoneId);
		
	}
	
	/**
	 * Replies are skipped unless the application is push-async with at least one inbound endpoint,
	 * and also when the resolved endpoint has a role other than the two callback roles.
	 */
	@Override
	public void visit(ReplyAction replyAction, ICSFlowMilestoneCollectorCustomParameter customParam) throws ICSAbstractionException {
		ICSFlowApplicationType application = replyAction.getApplication();
        if("push-async".equalsIgnoreCase(application.getMep()) && application.getIcsInboundList().size()>0){
            // the second segment of the reference URI names the inbound endpoint
            String refName[] = replyAction.getRefUri().split("/");
            // With a ref URI of "/cb/op" the split gives "", "cb", "op", so the lookup uses "cb";
            // a URI with no slash gives one segment and falls back to "invoke".
            ICSFlowEndPoint inbound = ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(application,refName.length>1 && refName[1]!=null ? refName[1] : "invoke");
            if(inbound!=null){
            	ICSFlowDef icsFlowDef= customParam.getIcsFlowDef();
            	String milestoneId = replyAction.getId();
                if("response-callback".equalsIgnoreCase(inbound.getRole())){
                	icsFlowDef.getOrchestrationMap().put("sourceResponseCallback",  milestoneId);
                }else if("fault-callback".equalsIgnoreCase(inbound.getRole())){
                	icsFlowDef.getOrchestrationMap().put("sourceFaultCallback",  milestoneId);
                }
            }
        }
		
	}

	
}
