// Stand-in for the clone service's record of one artifact: what happened at create, import and activate.
package oracle.suite.clone.component.rest;

public class DetailRecord {
    private String artifactType;
    private String artifactId;
    private String name;
    private String create;
    private String createMessage;
    private String importType;
    private String importMessage;
    private String activate;
    private String activateMessage;

    public String getArtifactType() {
        return artifactType;
    }

    public void setArtifactType(String artifactType) {
        this.artifactType = artifactType;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public void setArtifactId(String artifactId) {
        this.artifactId = artifactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getCreateMessage() {
        return createMessage;
    }

    public void setCreateMessage(String createMessage) {
        this.createMessage = createMessage;
    }

    public String getImport() {
        return importType;
    }

    public void setImport(String importType) {
        this.importType = importType;
    }

    public String getImportMessage() {
        return importMessage;
    }

    public void setImportMessage(String importMessage) {
        this.importMessage = importMessage;
    }

    public String getActivate() {
        return activate;
    }

    public void setActivate(String activate) {
        this.activate = activate;
    }

    public String getActivateMessage() {
        return activateMessage;
    }

    public void setActivateMessage(String activateMessage) {
        this.activateMessage = activateMessage;
    }
}
