// Stand-in for the process engine's tracking metrics DAO: the message counts of one time range.
package oracle.soa.tracking.business.persistence.dao;

import java.util.Date;

public interface CoreMetricsStats {

    void setDomain(String domain);

    Date getStartTime();

    void setStartTime(Date startTime);

    Date getEndTime();

    void setEndTime(Date endTime);

    long getTotalMessages();

    void setTotalMessages(long totalMessages);

    long getSuccessfulMessages();

    void setSuccessfulMessages(long successfulMessages);

    long getFailedMessages();

    void setFailedMessages(long failedMessages);
}
