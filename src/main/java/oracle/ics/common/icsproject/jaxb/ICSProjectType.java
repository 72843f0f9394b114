package oracle.ics.common.icsproject.jaxb;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Root of project.xml (element icsproject): the project header and its flow. The model type is an
 * attribute of the root: the store and the importers look for modelType="freeform" in the content.
 */
public class ICSProjectType {

    protected String projectName;

    protected String projectCode;

    protected String projectVersion;

    protected String projectDescription;

    protected String cversion;

    protected BigDecimal percentComplete;

    @XmlAttribute
    protected ModelEnumType modelType;

    protected ICSFlowDefType icsflow;

    public String getProjectName() {
        return projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public String getCversion() {
        return cversion;
    }

    public BigDecimal getPercentComplete() {
        return percentComplete;
    }

    public ModelEnumType getModelType() {
        return modelType;
    }

    public ICSFlowDefType getIcsflow() {
        return icsflow;
    }
}
