// Stand-in for the process engine's management API: a deployed composite, known by its DN.
package oracle.soa.management.facade;

public class Composite {

    private final String compositeDN;

    Composite(String compositeDN) {
        this.compositeDN = compositeDN;
    }

    @Override
    public String toString() {
        return compositeDN;
    }
}
