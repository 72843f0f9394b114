package oracle.ics.common.icsproject.vcontrol;

/**
 * Knows the newest project model version (the cversion of project.xml) that this build reads.
 * A project written with a newer cversion is not compatible.
 */
public final class CVersionCheckManager {

    /** The cversion of the project model in oracle.ics.common.icsproject.jaxb. */
    private static final int LATEST_CVERSION = 1;

    private static final CVersionCheckManager INSTANCE = new CVersionCheckManager();

    private CVersionCheckManager() {
    }

    public static CVersionCheckManager getInstance() {
        return INSTANCE;
    }

    public int getLatestCVersion() {
        return LATEST_CVERSION;
    }
}
