// Stand-in for the connectivity service's application (adapter) type, as saved in its types service.
package oracle.cloud.connectivity;

public class ApplicationType {
    private final String name;
    private final String displayName;
    private final IntegrationRole integrationRole;
    private final boolean systemApplication;

    public ApplicationType(String name, String displayName, IntegrationRole integrationRole, boolean systemApplication) {
        this.name = name;
        this.displayName = displayName;
        this.integrationRole = integrationRole;
        this.systemApplication = systemApplication;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public IntegrationRole getIntegrationRole() {
        return integrationRole;
    }

    public boolean isSystemApplication() {
        return systemApplication;
    }
}
