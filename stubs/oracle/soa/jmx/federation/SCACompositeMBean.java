// Stand-in for the process engine's composite configuration MBean
// ("oracle.soa.config:j2eeType=SCAComposite,Application=soa-infra,name="<name>",revision=<revision>,partition=<partition>"):
// a deployed composite's properties, set one by one and kept by save.
package oracle.soa.jmx.federation;

public interface SCACompositeMBean {

    void setProperty(String name, String value);

    String getProperty(String name);

    void save() throws java.io.IOException;
}
