// Stand-in for the process engine's tracking metrics DAO: the daily stats bean.
package oracle.soa.tracking.business.persistence.dao;

public class DailyMetricsStatsImpl extends MetricsStatsImpl implements DailyMetricsStats {
}
