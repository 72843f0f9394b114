package com.oracle.ics.abstraction.api.resiliency;

import com.oracle.ics.abstraction.api.resiliency.icsmetrics.ICSDiskSpaceMetricsRunnable;
import com.oracle.ics.abstraction.api.resiliency.icsmetrics.PullMetricsTimerTasks;

import java.util.Timer;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Singleton for getting the {@link ICSResiliencyManager} implementation.
 * <p/>
 *
 */
public class ICSResiliencyManagerFactory {


    /**
     * The manager is created lazily on the first call and then cached. The timer is started only
     * together with that first creation.
     */
    private static ICSResiliencyManager icsResiliencyManager = null; 
    private static Timer timer;
    private static final long TIMER_INTERVAL = 5 * 60 * 1000; // 5 minutes


    private ICSResiliencyManagerFactory() {
        super();
    }

    public static synchronized ICSResiliencyManager getICSResiliencyManager() {
        try{
            if (icsResiliencyManager == null)
            {
                icsResiliencyManager = new ICSResiliencyManagerImpl();
    
                // Start the Timer to pull metrics at regular intervals
                startPullMetricsTimer();
    
            }
    
            return icsResiliencyManager;
        }
        catch(Exception e){
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
            // Any failure during creation or timer start is logged and null is returned, so
            // callers must handle null.
            return null;
        }
    }

    private static void startPullMetricsTimer() {

        // The timer runs on a daemon thread, so a pending task does not keep the JVM from exiting.
        timer = new Timer(true);

        PullMetricsTimerTasks pullMetricsTimerTask = new PullMetricsTimerTasks();
        // Add Running the Disk Metrics Runnable
        pullMetricsTimerTask.addRunnable(new ICSDiskSpaceMetricsRunnable());

        // The first run happens immediately, then one every 300000 ms. With a fixed rate, delayed
        // runs are followed by catch-up runs.
        timer.scheduleAtFixedRate(pullMetricsTimerTask, 0,TIMER_INTERVAL); // Start immediately and run every 5 minutes
    }


    /**
     * This method is used to cancel the metrics update timer.
     */
    public void cancelMetricsUpdateTimer() {
        // A cancelled timer is not restarted, because the cached manager keeps
        // getICSResiliencyManager from calling startPullMetricsTimer again.
        if (timer != null)
            timer.cancel();
    }
    


    public static final String ICS_UNQUIESCE_ALL_EVENT_TYPE = "ics.unquiesce.all";
    public static final String ICS_QUIESCE_ALL_EVENT_TYPE = "ics.quiesce.all";
    
}
