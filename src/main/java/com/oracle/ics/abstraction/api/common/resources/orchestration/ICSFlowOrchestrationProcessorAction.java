package com.oracle.ics.abstraction.api.common.resources.orchestration;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;

/**
 * Implemented by actions bound to an ICSFlowProcessor looked up for the resource.
 */
public interface ICSFlowOrchestrationProcessorAction {
 /**
    * Returns the well-typed Processor (Tracker, Error Hospital, Custom Processor) relevant to the resource
    *
    * @return ICSFlowProcessor
    */

   public ICSFlowProcessor getProcessor();

/**
* Returns the name of the processor relevant to the action, or null if there is none
*
* @return String
*/

 public default String getActionName(){
     ICSFlowProcessor processor = getProcessor();
          // A missing processor gives a null name instead of throwing.
          return processor == null? null : processor.getProcessorName();
    }
}
