// Stand-in for the service bus's statistics retrieval query: which services, statistics and servers
// to read, over which interval, for whom, and with which predicates.
package com.bea.wli.monitoring.statistics.retrieval;

import com.bea.wli.config.Ref;

import java.util.List;
import java.util.Set;

public class RetrievalQuery {
    private final List<Ref> refs;
    private final List<String> statistics;
    private final Set<String> servers;
    private final long aggregationInterval;
    private final String referencer;
    private final List<String> predicates;

    public RetrievalQuery(List<Ref> refs, List<String> statistics, Set<String> servers, long aggregationInterval,
                          String referencer, List<String> predicates) {
        this.refs = refs;
        this.statistics = statistics;
        this.servers = servers;
        this.aggregationInterval = aggregationInterval;
        this.referencer = referencer;
        this.predicates = predicates;
    }
}
