// Stand-in for the connectivity service's connections (application instances). Given a connection's
// content it works out how complete the connection is, saves it under its code and returns it.
package oracle.cloud.connectivity.services;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oracle.cloud.connectivity.ApplicationInstance;
import oracle.cloud.connectivity.Attachment;
import oracle.cloud.connectivity.InstanceStatus;
import oracle.cloud.connectivity.NVPair;

public class ApplicationInstancesService {
    static final ApplicationInstancesService INSTANCE = new ApplicationInstancesService();

    private final Map<String, String> instances = new ConcurrentHashMap<String, String>();

    /**
     * A property counts as filled when it has a value that is not a %% token, a map value, or an
     * attachment under its name. The percentage is the filled share of all properties (100 with none), and
     * the status is CONFIGURED at 100, IN_PROGRESS below.
     */
    public ApplicationInstance updateApplicationInstancePercentCompletionAndStatus(String content) {
        ApplicationInstance instance = ApplicationInstance.fromContentString(content);
        if (instance == null) {
            throw new IllegalArgumentException("Not a connection content: " + content);
        }
        Set<String> attached = new HashSet<String>();
        for (Attachment attachment : instance.getAttachments()) {
            attached.add(attachment.getAttachmentPropertyName());
        }
        List<NVPair> properties = instance.getConnectionProperty();
        int filled = 0;
        for (NVPair property : properties) {
            String value = property.getStringValue();
            if ((value != null && !value.isEmpty() && !value.startsWith("%%")) || property.hasMapValue() || attached.contains(property.getName())) {
                filled++;
            }
        }
        int percentage = properties.isEmpty() ? 100 : filled * 100 / properties.size();
        instance.setPercentageComplete(BigDecimal.valueOf(percentage));
        instance.setStatus(percentage == 100 ? InstanceStatus.CONFIGURED : InstanceStatus.IN_PROGRESS);
        if (instance.getInstanceCode() != null) {
            instances.put(instance.getInstanceCode(), instance.toContentString());
        }
        return instance;
    }

    /** The connection last saved under that code, or null. */
    public ApplicationInstance findApplicationInstance(String code) {
        return code == null ? null : ApplicationInstance.fromContentString(instances.get(code));
    }
}
