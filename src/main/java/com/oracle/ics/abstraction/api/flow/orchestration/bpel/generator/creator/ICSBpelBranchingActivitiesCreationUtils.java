/*
 * Builds the JAXB nodes for branching and looping in the BPEL model (switch, switch case, while,
 * and the activity container that wraps a sequence) by taking a fresh object from the shared
 * factory in ICSBpelCreationUtils and setting the given name, condition or sequence on it; each
 * call returns a new, unattached node that the caller must place into its parent itself.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.creator;

import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TActivityContainer;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSequence;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TSwitch;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.jaxb.TWhile;

public class ICSBpelBranchingActivitiesCreationUtils {

    /**
     * Package-private, so callers outside this package get the single instance through
     * ICSBpelCreationUtils.getBranchingActivitiesUtils().
     */
    ICSBpelBranchingActivitiesCreationUtils() {

    }

    /**
     * Wraps an existing sequence, for example an otherwise branch, in a container; the sequence
     * object is stored as given, not copied.
     */
    public TActivityContainer createActivityContainer(TSequence otherwiseSequence) {
        TActivityContainer activityContainer = ICSBpelCreationUtils.factory.createTActivityContainer();
        activityContainer.setSequence(otherwiseSequence);
        return activityContainer;
    }

    public TSwitch.Case createSwitchCase(String condition) {
        TSwitch.Case switchCase = ICSBpelCreationUtils.factory.createTSwitchCase();
        switchCase.setCondition(condition);
        return switchCase;
    }

    public TSwitch createSwitch(String name) {
        TSwitch switchObj = ICSBpelCreationUtils.factory.createTSwitch();
        switchObj.setName(name);
        return switchObj;
    }

    /**
     * Name and condition are both set even when null, so a null argument leaves that field unset
     * on the new loop.
     */
    public TWhile createWhile(String name, String condition) {
        TWhile whileObj = ICSBpelCreationUtils.factory.createTWhile();
        whileObj.setName(name);
        whileObj.setCondition(condition);
        return whileObj;
    }

}
