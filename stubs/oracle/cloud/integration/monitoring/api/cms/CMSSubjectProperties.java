// Stand-in for the monitoring service's named property of a subject.
package oracle.cloud.integration.monitoring.api.cms;

public class CMSSubjectProperties {
    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
