// Stand-in for the process engine's tracking metrics DAO: the message counts of one hour.
package oracle.soa.tracking.business.persistence.dao;

public interface HourlyMetricsStats extends CoreMetricsStats {
}
