// Stand-in for the monitoring service's queries over the subjects held by CMSSubjectOperationsHelper.
package oracle.cloud.integration.monitoring.util;

import java.util.List;

import oracle.cloud.integration.monitoring.api.cms.CMSSubject;

public class CMSQueryHelper {
    public static List<CMSSubject> getAllSubjectForType(String subjectType) {
        return CMSSubjectOperationsHelper.subjectsOfType(subjectType);
    }
}
