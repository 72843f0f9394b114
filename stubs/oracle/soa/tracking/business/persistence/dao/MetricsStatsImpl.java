// Stand-in for the process engine's tracking metrics DAO: the fields shared by the daily and hourly
// stats; toString gives one line "domain|start|end|total|successful|failed" (times in ms).
package oracle.soa.tracking.business.persistence.dao;

import java.util.Date;

abstract class MetricsStatsImpl implements CoreMetricsStats {

    private String domain;
    private Date startTime;
    private Date endTime;
    private long totalMessages;
    private long successfulMessages;
    private long failedMessages;

    @Override
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public long getTotalMessages() {
        return totalMessages;
    }

    @Override
    public void setTotalMessages(long totalMessages) {
        this.totalMessages = totalMessages;
    }

    @Override
    public long getSuccessfulMessages() {
        return successfulMessages;
    }

    @Override
    public void setSuccessfulMessages(long successfulMessages) {
        this.successfulMessages = successfulMessages;
    }

    @Override
    public long getFailedMessages() {
        return failedMessages;
    }

    @Override
    public void setFailedMessages(long failedMessages) {
        this.failedMessages = failedMessages;
    }

    @Override
    public String toString() {
        return domain + "|" + (startTime == null ? "" : startTime.getTime()) + "|" + (endTime == null ? "" : endTime.getTime())
            + "|" + totalMessages + "|" + successfulMessages + "|" + failedMessages;
    }
}
