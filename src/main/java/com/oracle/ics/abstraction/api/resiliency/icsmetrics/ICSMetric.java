/*
 * Generic container for one kind of metric: a list of per-server data items plus cluster-wide
 * summary values (maximum disk usage, read-only flag and two thresholds) that the disk-space
 * runnable fills and publishes. Equality and hashing depend only on the metric type, so instances
 * of the same type compare equal whatever data they hold. The static helpers each look up the
 * domain and/or /tmp disk-space manager MBeans across the federation and read the live warning or
 * read-only threshold. When no proxy is found they fall back to the compiled constants, and on an
 * exception to whatever value they had reached; the combined variants return the smaller of the
 * /tmp and domain values.
 */
package com.oracle.ics.abstraction.api.resiliency.icsmetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import oracle.soa.jmx.federation.JMXFederationHelper;
import oracle.soa.tracking.business.resiliency.diskspace.DiskSpaceMetricResiliencyManager;
import oracle.soa.tracking.business.resiliency.diskspace.DiskSpaceMetricResiliencyManagerMBean;
import oracle.soa.tracking.business.resiliency.diskspace.TmpDiskSpaceMetricResiliencyManager;
import oracle.soa.tracking.business.resiliency.diskspace.TmpDiskSpaceMetricResiliencyManagerMBean;

public class ICSMetric<MetricType> {
	

	/**
	 * Both defaults come from the domain manager's constants; the /tmp constants are used only
	 * inside the helpers below.
	 */
	public static final double DISK_SPACE_WARNING_THRESHOLD = oracle.soa.tracking.business.resiliency.diskspace.DiskSpaceMetricResiliencyManager.
            DISKSPACE_WARNING_THRESHOLD;  
	public static final double DISK_SPACE_READONLY_THRESHOLD = oracle.soa.tracking.business.resiliency.diskspace.DiskSpaceMetricResiliencyManager.
            DISKSPACE_QUIECING_THRESHOLD;
    /**
     * These summary fields start at false and 0 and are set by the runnable before it publishes
     * the instance.
     */
    private boolean isReadOnly;
    private double maxDiskSpaceUsed;
    private double diskSpaceReadOnlyThreshold;
    private double diskSpaceWarningThreshold;
    
    public void setMaxDiskSpaceUsed(double maxDiskSpaceUsed) {
        this.maxDiskSpaceUsed = maxDiskSpaceUsed;
    }

    public double getMaxDiskSpaceUsed() {
        return maxDiskSpaceUsed;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean isIsReadOnly() {
        return isReadOnly;
    }

    public void setDiskSpaceReadOnlyThreshold(double diskSpaceReadOnlyThreshold) {
        this.diskSpaceReadOnlyThreshold = diskSpaceReadOnlyThreshold;
    }

    public double getDiskSpaceReadOnlyThreshold() {
        return diskSpaceReadOnlyThreshold;
    }

    public void setDiskSpaceWarningThreshold(double diskSpaceWarningThreshold) {
        this.diskSpaceWarningThreshold = diskSpaceWarningThreshold;
    }

    public double getDiskSpaceWarningThreshold() {
        return diskSpaceWarningThreshold;
    }

	public static enum METRIC_TYPE  {
		DISKSPACE
	};
	
	/**
	 * One entry per server; setMetricData appends rather than replaces, so the list grows with
	 * each call and keeps call order.
	 */
	List<MetricType> metricData_cluster;
	
	METRIC_TYPE metricType;
	
	/**
	 * The list is created here so setMetricData can append right away.
	 */
	public ICSMetric(METRIC_TYPE type){
		metricData_cluster = new ArrayList<MetricType>();
		this.metricType = type;
	}
	
	@Override
	public boolean equals(Object  obj){
		// Only metricType is compared; generic arguments are erased at run time, so the cast
		// cannot check MetricType, and two metrics with different data but the same type are
		// equal.
		if(obj instanceof ICSMetric){
			ICSMetric<MetricType> o = (ICSMetric <MetricType>)obj;
			return this.metricType == o.metricType ;
		}
		return false;
		
	}
	
	@Override
	public int hashCode(){
		// Matches equals: instances equal by type share a hash code.
		return this.metricType.hashCode();
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<MetricType> getMetricData() {
		return metricData_cluster;
	}
	
	public void setMetricData(MetricType metricData ) {
		this.metricData_cluster.add(metricData);
	}

	 /**
	  * Package-private, so only classes in this package can read the type.
	  */
	 METRIC_TYPE getMetricType() {
		return metricType;
	}
	
	/**
	 * Worked case: a /tmp warning threshold of 70 and a domain one of 80 return 70; with no
	 * proxies of either kind, the smaller of the two constants is returned.
	 */
	public static double getWarningThreshold()
	{
		double tmpWarningThreshold = TmpDiskSpaceMetricResiliencyManager.DISKSPACE_WARNING_THRESHOLD;
		double domainWarningThreshold = DiskSpaceMetricResiliencyManager.DISKSPACE_WARNING_THRESHOLD;
		double returnValue = 0;
		try {
			ObjectName domainDiskSpaceMetricResiliencyManagerObjectName= new ObjectName("oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager");
			ObjectName tmpDiskSpaceMetricResiliencyManagerObjectName = new javax.management.ObjectName("oracle.ics:type=MetricsManager,name=TmpDiskSpaceMetricResiliencyManager");
			Map<String, DiskSpaceMetricResiliencyManagerMBean> federatedProxies;
			federatedProxies = JMXFederationHelper.getFederatedProxyMBeans(domainDiskSpaceMetricResiliencyManagerObjectName, DiskSpaceMetricResiliencyManagerMBean.class);
			Map<String, TmpDiskSpaceMetricResiliencyManagerMBean> tmpfederatedProxies;
			tmpfederatedProxies = JMXFederationHelper.getFederatedProxyMBeans(tmpDiskSpaceMetricResiliencyManagerObjectName,TmpDiskSpaceMetricResiliencyManagerMBean.class);
		
			// If several servers answer, the value from the last entry iterated is kept.
			for(Map.Entry<String, TmpDiskSpaceMetricResiliencyManagerMBean> entry: tmpfederatedProxies.entrySet()){
				tmpWarningThreshold = entry.getValue().getWarningThreshold();
			}
			for(Map.Entry<String, DiskSpaceMetricResiliencyManagerMBean> entry: federatedProxies.entrySet()){
				domainWarningThreshold = entry.getValue().getWarningThreshold();
			}
			
			returnValue = (tmpWarningThreshold < domainWarningThreshold) ? tmpWarningThreshold : domainWarningThreshold;
						
		} catch(Exception ex) {
			// The fallback is the smaller of the two values; each is the live value if its loop
			// already finished, otherwise the constant.
			returnValue = (tmpWarningThreshold < domainWarningThreshold) ? tmpWarningThreshold : domainWarningThreshold;
		}
		return returnValue;
	}
	
	/**
	 * Returns the live /tmp warning threshold, or the constant when no /tmp proxy exists; any
	 * Exception is swallowed and the value set before the failure is returned.
	 */
	public static double getWarningThresholdOfTmpMount()
	{
		double tmpWarningThreshold = TmpDiskSpaceMetricResiliencyManager.DISKSPACE_WARNING_THRESHOLD;
		double returnValue = 0;
		try {
			ObjectName tmpDiskSpaceMetricResiliencyManagerObjectName = new ObjectName("oracle.ics:type=MetricsManager,name=TmpDiskSpaceMetricResiliencyManager");
			Map<String, TmpDiskSpaceMetricResiliencyManagerMBean> tmpfederatedProxies;
			tmpfederatedProxies = JMXFederationHelper.getFederatedProxyMBeans(tmpDiskSpaceMetricResiliencyManagerObjectName,
                     TmpDiskSpaceMetricResiliencyManagerMBean.class);
			for(Map.Entry<String, TmpDiskSpaceMetricResiliencyManagerMBean> entry: tmpfederatedProxies.entrySet()){
				tmpWarningThreshold = entry.getValue().getWarningThreshold();
			}
			returnValue = tmpWarningThreshold;							
		} catch(Exception ex) {
			returnValue = tmpWarningThreshold;
		}
		return returnValue;
	}

	/**
	 * Same lookup as the /tmp variant but against the domain manager bean; an Exception yields the
	 * constant or the last value read.
	 */
	public static double getWarningThresholdOfDomainMount()
	{
		double domainWarningThreshold = DiskSpaceMetricResiliencyManager.DISKSPACE_WARNING_THRESHOLD;
		double returnValue = 0;
		try {
			ObjectName domainDiskSpaceMetricResiliencyManagerObjectName= new ObjectName("oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager");
			Map<String, DiskSpaceMetricResiliencyManagerMBean> federatedProxies;
			federatedProxies = JMXFederationHelper.getFederatedProxyMBeans(domainDiskSpaceMetricResiliencyManagerObjectName, DiskSpaceMetricResiliencyManagerMBean.class);
			for(Map.Entry<String, DiskSpaceMetricResiliencyManagerMBean> entry: federatedProxies.entrySet()){
				domainWarningThreshold = entry.getValue().getWarningThreshold();
			}
			returnValue = domainWarningThreshold;
			
						
		} catch(Exception ex) {
			returnValue = domainWarningThreshold;
		}
		return returnValue;
	}
	
	/**
	 * Reads the domain quiescing threshold, which the runnable treats as the read-only limit; with
	 * an empty federation the constant is returned unchanged.
	 */
	public static double getReadOnlyThresholdOfDomainMount()
	{
		double domainReadOnlyThreshold  = DiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
		double returnValue = 0;
		try {
			ObjectName domainDiskSpaceMetricResiliencyManagerObjectName= new ObjectName("oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager");
			Map<String, DiskSpaceMetricResiliencyManagerMBean> federatedProxies;
			federatedProxies = JMXFederationHelper.getFederatedProxyMBeans(domainDiskSpaceMetricResiliencyManagerObjectName, DiskSpaceMetricResiliencyManagerMBean.class);
			for(Map.Entry<String, DiskSpaceMetricResiliencyManagerMBean> entry: federatedProxies.entrySet()){
				domainReadOnlyThreshold = entry.getValue().getQuiescingThreshold();
			}
			returnValue = domainReadOnlyThreshold;
			
						
		} catch(Exception ex) {
			returnValue = domainReadOnlyThreshold;
		}
		return returnValue;
	}

	
	/**
	 * Lower of the /tmp and domain quiescing thresholds, e.g. /tmp 90 and domain 95 give 90; the
	 * runnable applies the same reduction before publishing.
	 */
	public static double getReadOnlyThreshold()
	{
	    double tmpReadOnlyThreshold  = TmpDiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
		double domainReadOnlyThreshold = DiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
		double returnValue = 0;
		try {
			ObjectName domainDiskSpaceMetricResiliencyManagerObjectName= new ObjectName("oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager");
			ObjectName tmpDiskSpaceMetricResiliencyManagerObjectName = new ObjectName("oracle.ics:type=MetricsManager,name=TmpDiskSpaceMetricResiliencyManager");
			Map<String, DiskSpaceMetricResiliencyManagerMBean> federatedProxies;
			federatedProxies = JMXFederationHelper.getFederatedProxyMBeans(domainDiskSpaceMetricResiliencyManagerObjectName, DiskSpaceMetricResiliencyManagerMBean.class);
			Map<String, TmpDiskSpaceMetricResiliencyManagerMBean> tmpfederatedProxies;
			tmpfederatedProxies = JMXFederationHelper.getFederatedProxyMBeans(tmpDiskSpaceMetricResiliencyManagerObjectName,TmpDiskSpaceMetricResiliencyManagerMBean.class);
			
			// The /tmp loop runs first, so an exception in the domain loop still leaves the live
			// /tmp value for the fallback comparison.
			for(Map.Entry<String, TmpDiskSpaceMetricResiliencyManagerMBean> entry: tmpfederatedProxies.entrySet()){
				tmpReadOnlyThreshold = entry.getValue().getQuiescingThreshold();
			}
			for(Map.Entry<String, DiskSpaceMetricResiliencyManagerMBean> entry: federatedProxies.entrySet()){
				domainReadOnlyThreshold = entry.getValue().getQuiescingThreshold();
			}
			
			returnValue = (tmpReadOnlyThreshold < domainReadOnlyThreshold) ? tmpReadOnlyThreshold : domainReadOnlyThreshold;
						
		} catch(Exception ex) {
			// On failure the smaller of the values obtained so far is returned.
			returnValue = (tmpReadOnlyThreshold < domainReadOnlyThreshold) ? tmpReadOnlyThreshold : domainReadOnlyThreshold;
		}
		return returnValue;
	}
	
	/**
	 * Reads the /tmp quiescing threshold; any Exception, a malformed name included, falls through
	 * to the constant or the last value read instead of reaching the caller.
	 */
	public static double getReadOnlyThresholdOfTmpMount()
	{
		double tmpReadOnlyThreshold  = TmpDiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
		
		double returnValue = 0;
		try {
		ObjectName tmpDiskSpaceMetricResiliencyManagerObjectName = new ObjectName("oracle.ics:type=MetricsManager,name=TmpDiskSpaceMetricResiliencyManager");
		Map<String, TmpDiskSpaceMetricResiliencyManagerMBean> tmpfederatedProxies;
		tmpfederatedProxies = JMXFederationHelper.getFederatedProxyMBeans(tmpDiskSpaceMetricResiliencyManagerObjectName,TmpDiskSpaceMetricResiliencyManagerMBean.class);
		for(Map.Entry<String, TmpDiskSpaceMetricResiliencyManagerMBean> entry: tmpfederatedProxies.entrySet()){
			tmpReadOnlyThreshold = entry.getValue().getQuiescingThreshold();
		}
		returnValue = tmpReadOnlyThreshold;
		}
		catch(Exception ex) {
			returnValue = tmpReadOnlyThreshold;
		}
	return returnValue;
	
	}
	
}
