// Stand-in for the process engine's purge settings: the unit of a retention period.
package oracle.soa.tracking.business.resiliency.model;

public enum RetentionUnit {
    HOURS,
    DAYS
}
