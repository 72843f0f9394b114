// Stand-in for the process engine's tracking metrics DAO: the message counts of one day.
package oracle.soa.tracking.business.persistence.dao;

public interface DailyMetricsStats extends CoreMetricsStats {
}
