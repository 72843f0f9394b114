package oracle.ics.common.icsproject;

/**
 * Style of an integration, as shown to users, derived from its model type (FREEFORM for an
 * orchestration, TEMPLATE for a map-style flow) and its message exchange pattern (the MEP type of
 * the project: MEP07... for a scheduled flow, MEP03 for a flow that publishes to the messaging
 * service, MEP08 for one that subscribes to it).
 */
public enum IntegrationStyleEnum {

    ORCHESTRATION("Orchestration"),
    SCHEDULED_ORCHESTRATION("Scheduled Orchestration"),
    MAP_MY_DATA("Map My Data"),
    PUBLISH("Publish"),
    SUBSCRIBE("Subscribe");

    private final String defaultName;

    private IntegrationStyleEnum(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getDefaultName() {
        return defaultName;
    }

    /**
     * Both values are compared ignoring case. Returns null when either is null, or for a
     * scheduled MEP in a map-style flow, which has no style of its own here.
     */
    public static IntegrationStyleEnum fromMepAndModelType(String mepType, String modelType) {
        if (mepType == null || modelType == null) {
            return null;
        }
        String mep = mepType.toUpperCase();
        if ("FREEFORM".equalsIgnoreCase(modelType)) {
            return mep.startsWith("MEP07") ? SCHEDULED_ORCHESTRATION : ORCHESTRATION;
        }
        if (mep.startsWith("MEP07")) {
            return null;
        }
        if ("MEP03".equals(mep)) {
            return PUBLISH;
        }
        if ("MEP08".equals(mep)) {
            return SUBSCRIBE;
        }
        return MAP_MY_DATA;
    }
}
