// Stand-in for the process engine's tracking metrics DAO: the hourly stats bean.
package oracle.soa.tracking.business.persistence.dao;

public class HourlyMetricsStatsImpl extends MetricsStatsImpl implements HourlyMetricsStats {
}
