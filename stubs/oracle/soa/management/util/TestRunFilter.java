// Stand-in for the process engine's test API: which test runs to list (by flow id and composite
// DN; an unset one matches all).
package oracle.soa.management.util;

public class TestRunFilter {

    private Long flowId;
    private String compositeDN;

    public Long getFlowId() {
        return flowId;
    }

    public void setFlowId(Long flowId) {
        this.flowId = flowId;
    }

    public String getCompositeDN() {
        return compositeDN;
    }

    public void setCompositeDN(String compositeDN) {
        this.compositeDN = compositeDN;
    }
}
