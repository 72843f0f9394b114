// Stand-in for the clone service's interceptor: the job status each callback reports is kept, as
// JSON, per job id, to be read back.
package oracle.suite.clone.component.rest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.codehaus.jackson.map.ObjectMapper;

public class InterceptorFacade {
    private static final Map<String, List<String>> CALLBACKS = new ConcurrentHashMap<String, List<String>>();

    public static InterceptorFacade get(String userName, char[] password) {
        return new InterceptorFacade();
    }

    public void callback(ComponentExportRequest request, ComponentStatusResponse status) throws IOException {
        record(request.getJobId(), status);
    }

    public void callback(ComponentImportRequest request, ComponentStatusResponse status) throws IOException {
        record(request.getJobId(), status);
    }

    /** The statuses reported for the job, oldest first. */
    public static List<String> getCallbacks(String jobId) {
        List<String> reported = CALLBACKS.get(String.valueOf(jobId));
        return reported == null ? new ArrayList<String>() : new ArrayList<String>(reported);
    }

    private static void record(String jobId, ComponentStatusResponse status) throws IOException {
        String json = new ObjectMapper().writeValueAsString(status);
        CALLBACKS.computeIfAbsent(String.valueOf(jobId), id -> new CopyOnWriteArrayList<String>()).add(json);
    }
}
