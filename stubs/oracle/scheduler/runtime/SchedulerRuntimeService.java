// Stand-in for the scheduler's runtime service: keeps in memory each held request it is told to
// release, in the order released. The JMX federation stand-in registers it for this server.
package oracle.scheduler.runtime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SchedulerRuntimeService implements SchedulerRuntimeServiceMBean {

    private final List<Long> released = new CopyOnWriteArrayList<>();

    @Override
    public void releaseRequest(long requestId) {
        released.add(requestId);
    }

    @Override
    public List<Long> getReleasedRequests() {
        return new ArrayList<>(released);
    }
}
