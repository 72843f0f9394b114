// Stand-in for the monitoring service's subject operations: subjects kept in memory by external id.
package oracle.cloud.integration.monitoring.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.integration.monitoring.api.cms.CMSSubject;
import oracle.cloud.integration.monitoring.api.cms.CMSSubjectProperties;

public class CMSSubjectOperationsHelper {
    /** External id to subject, in the order created. */
    static final Map<String, CMSSubject> SUBJECTS = new LinkedHashMap<String, CMSSubject>();

    /** e.g. type integrationFlow and identifier ORDERS_v1 give integrationFlow:ORDERS_v1. */
    public static String getSubjectExternalId(String subjectType, String identifier) {
        return subjectType + ":" + identifier;
    }

    /** Creates the subject, or replaces the one with the same external id. */
    public static void createSubjectInCMS(String subjectType, String identifier, String name,
            List<CMSSubjectProperties> properties) {
        String id = getSubjectExternalId(subjectType, identifier);
        synchronized (SUBJECTS) {
            SUBJECTS.put(id, new CMSSubject(id, name, toMap(new LinkedHashMap<String, Object>(), properties)));
        }
    }

    /** Merges the properties into an existing subject, and renames it unless name is null; a missing subject is left missing. */
    public static void updateSubjectInCMS(String subjectType, String identifier, String name,
            List<CMSSubjectProperties> properties) {
        String id = getSubjectExternalId(subjectType, identifier);
        synchronized (SUBJECTS) {
            CMSSubject subject = SUBJECTS.get(id);
            if (subject != null) {
                Map<String, Object> merged = toMap(new LinkedHashMap<String, Object>(subject.getProperties()), properties);
                SUBJECTS.put(id, new CMSSubject(id, name == null ? subject.getName() : name, merged));
            }
        }
    }

    public static void deleteSubjectInCMS(String subjectType, String identifier) {
        synchronized (SUBJECTS) {
            SUBJECTS.remove(getSubjectExternalId(subjectType, identifier));
        }
    }

    static List<CMSSubject> subjectsOfType(String subjectType) {
        List<CMSSubject> found = new ArrayList<CMSSubject>();
        synchronized (SUBJECTS) {
            for (CMSSubject subject : SUBJECTS.values()) {
                if (subject.getExternalId().startsWith(subjectType + ":")) {
                    found.add(subject);
                }
            }
        }
        return found;
    }

    private static Map<String, Object> toMap(Map<String, Object> map, List<CMSSubjectProperties> properties) {
        if (properties != null) {
            for (CMSSubjectProperties property : properties) {
                map.put(property.getName(), property.getValue());
            }
        }
        return map;
    }
}
