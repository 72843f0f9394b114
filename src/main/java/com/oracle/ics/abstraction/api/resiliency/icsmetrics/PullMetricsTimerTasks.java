/*
 * Runs a list of callbacks in insertion order each time the timer fires, so one TimerTask drives
 * several metric pulls. Callbacks are added and removed by reference.
 */
package com.oracle.ics.abstraction.api.resiliency.icsmetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

public class PullMetricsTimerTasks extends TimerTask{

    List<Runnable> metricPullRunnables = new ArrayList<>();

    public PullMetricsTimerTasks(){
    }

    public void addRunnable(Runnable metricPullRunnable){
        metricPullRunnables.add(metricPullRunnable);
    }

    public void removeRunnable(Runnable metricPullRunnable){
        metricPullRunnables.remove(metricPullRunnable);
    }

    @Override
    public void run() {

        // Exceptions are caught per callback, so one failing pull is logged and the remaining
        // callbacks still run in the same tick.
        for (Runnable runnable : metricPullRunnables) {
            try
            {
                // addRunnable accepts null, so null entries are skipped here.
                if(runnable != null){
                    runnable.run();
                }
            }
            catch(Exception e){
                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE +
                        "in "+runnable.getClass(), new Object[] { e });
            }
        }
    }

}
