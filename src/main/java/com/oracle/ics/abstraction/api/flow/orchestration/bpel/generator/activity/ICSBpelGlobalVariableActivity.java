/*
 * Handles a global variable action during BPEL generation by looking up its processor's first
 * output message context in the shared variable list; the shown method appends no activities.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.activity;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.orchestration.GlobalVariableAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationCustomParameter;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;

public class ICSBpelGlobalVariableActivity {

    /**
       * activity feeder
       */
      private ICSBpelActivity addActivities = null;

      /**
       * Constructor
       * @param addActivities
       */
      ICSBpelGlobalVariableActivity(ICSBpelActivity addActivities) {
          this.addActivities = addActivities;
      }

      /**
       * Requires a processor with at least one output that has a message context reference,
       * otherwise the first get or the reference lookup throws.
       */
      public void addGlobalVariableActivity(GlobalVariableAction globalVariableAction,  ICSBpelGenerationCustomParameter customParam) throws ICSAbstractionException{

          ICSFlowProcessor  icsProcessor = globalVariableAction.getProcessor();
          ICSBpelGenerationVariables bpelCommonVars = customParam.getBpelCommonVars();

          String outputMessageContextName = icsProcessor.getOutput().get(0).getMessageContextRef().getRefUri();
          // The variable registered under that message context name is looked up, but its value is
          // not kept.
          bpelCommonVars.getFromVarList(outputMessageContextName);

      }
}
