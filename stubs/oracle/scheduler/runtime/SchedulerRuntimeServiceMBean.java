// Stand-in for the scheduler's runtime service MBean
// ("ESSAPP:type=Scheduler,Name=RuntimeService,Application=ESSAPP,Location=<server>"): releases a
// held request, and tells the requests it released.
package oracle.scheduler.runtime;

import java.util.List;

public interface SchedulerRuntimeServiceMBean {

    void releaseRequest(long requestId);

    List<Long> getReleasedRequests();
}
