/*
 * Each run queries the domain and /tmp disk-space manager MBeans on every server through federated
 * JMX proxies, turns each server's readings into an ICSDiskSpaceMetric, and decides whether the
 * system is in read-only mode. The /tmp proxies are read first only for their thresholds; the
 * domain proxies then supply both thresholds and per-mount usage for every mount, /tmp included.
 * The cluster-wide maximum usage, the read-only flag and the smaller of each threshold pair go
 * into one ICSMetric published to ICSMetricsWrapper. A static flag carries the previous run's
 * read-only result so a later run can log the return to normal mode.
 */
package com.oracle.ics.abstraction.api.resiliency.icsmetrics;

import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.ICSDfwFramework;

import java.util.HashMap;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.soa.jmx.federation.JMXFederationHelper;
import oracle.soa.tracking.business.resiliency.diskspace.DiskSpaceMetricResiliencyManager;
import oracle.soa.tracking.business.resiliency.diskspace.DiskSpaceMetricResiliencyManagerMBean;
import oracle.soa.tracking.business.resiliency.diskspace.TmpDiskSpaceMetricResiliencyManager;
import oracle.soa.tracking.business.resiliency.diskspace.TmpDiskSpaceMetricResiliencyManagerMBean;

public class ICSDiskSpaceMetricsRunnable implements Runnable{
	/**
	 * Maps mount keys reported by the domain bean to the names shown in the metric; a key not in
	 * this map gives a null mount name.
	 */
	private static HashMap < String, String> userDefinedDomainNames = new HashMap<String,String>();

	/**
	 * Shared by every instance and run; volatile so a run on another thread sees the read-only
	 * state stored by the last run.
	 */
	private static volatile boolean previousReadOnly = false;
	  
	static {
	    userDefinedDomainNames.put("ALSB_HOME","ICS_App");
	    userDefinedDomainNames.put("DOMAIN_HOME","ICS_Data");
	    userDefinedDomainNames.put("/tmp","ICS_Tmp");
	}
	
	public void run() {
		ICSMetric<ICSDiskSpaceMetric> icsMetric = new ICSMetric<ICSDiskSpaceMetric>(ICSMetric.METRIC_TYPE.DISKSPACE);
		// Each threshold starts at the compiled constant and keeps it when no proxy is found, so
		// an empty federation still yields usable thresholds.
		double tmpWarningThreshold = TmpDiskSpaceMetricResiliencyManager.DISKSPACE_WARNING_THRESHOLD;
		double domainWarningThreshold = DiskSpaceMetricResiliencyManager.DISKSPACE_WARNING_THRESHOLD;
		double finalWarningThreshold = 0;

		double tmpReadOnlyThreshold  = TmpDiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
		double domainReadOnlyThreshold = DiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
		double finalReadOnlyThreshold = 0;
		try{
			Diag.ABSTRACTION_API.trace("ICSDiskSpaceMetricsRunnable called. Will fetch DiskSpace metric details from bean",new Object[0]);
		    ObjectName domainDiskSpaceMetricResiliencyManagerObjectName = new ObjectName("oracle.ics:type=MetricsManager,name=DiskSpaceMetricResiliencyManager");
			ObjectName tmpDiskSpaceMetricResiliencyManagerObjectName = new ObjectName("oracle.ics:type=MetricsManager,name=TmpDiskSpaceMetricResiliencyManager");
			Map<String, DiskSpaceMetricResiliencyManagerMBean> federatedProxies;
			federatedProxies = JMXFederationHelper.getFederatedProxyMBeans(domainDiskSpaceMetricResiliencyManagerObjectName, DiskSpaceMetricResiliencyManagerMBean.class);
			Map<String, TmpDiskSpaceMetricResiliencyManagerMBean> tmpfederatedProxies;
			tmpfederatedProxies = JMXFederationHelper.getFederatedProxyMBeans(tmpDiskSpaceMetricResiliencyManagerObjectName,TmpDiskSpaceMetricResiliencyManagerMBean.class);
			double maxDomainDiskSpaceUsed = 0, maxTmpDiskSpaceUsed = 0;
			double tmpThreshold = TmpDiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
			double domainThreshold  = DiskSpaceMetricResiliencyManager.DISKSPACE_QUIECING_THRESHOLD;
			// With several /tmp proxies the values from the last entry iterated win, and the /tmp
			// mounts of every server are judged against them.
			for(Map.Entry<String, TmpDiskSpaceMetricResiliencyManagerMBean> entry: tmpfederatedProxies.entrySet()){
				tmpThreshold = entry.getValue().getQuiescingThreshold();
				tmpWarningThreshold = entry.getValue().getWarningThreshold();
				tmpReadOnlyThreshold = entry.getValue().getQuiescingThreshold();
			}

			// Starts false on each run, so read-only mode is derived again from current usage
			// rather than carried over.
			icsMetric.setIsReadOnly(false);
			for(Map.Entry<String, DiskSpaceMetricResiliencyManagerMBean> entry: federatedProxies.entrySet()){
				domainWarningThreshold = entry.getValue().getWarningThreshold();
				domainReadOnlyThreshold = entry.getValue().getQuiescingThreshold();
				ICSDiskSpaceMetric diskSpaceMetric = new ICSDiskSpaceMetric();
				Map<String, Double>
				metrics = entry.getValue().getDiskSpaceMetricData();

				// ALSB_HOME readings are skipped, so only the other keys, such as DOMAIN_HOME and
				// /tmp, become mount records.
				for(Map.Entry<String,Double> mountEntry:metrics.entrySet()) {
					if(! mountEntry.getKey().equals("ALSB_HOME")){
						ICSDiskSpaceMetric.MountDetails
						mountDetails = diskSpaceMetric. new MountDetails();
						mountDetails.setMountName(userDefinedDomainNames.get(mountEntry.getKey()));
						mountDetails.setUsedPercent((double)mountEntry.getValue());
						// These flags use the domain bean's thresholds for every mount; the /tmp
						// branch below overwrites them with the /tmp thresholds, while keys other
						// than DOMAIN_HOME and /tmp keep them and leave both stored thresholds at
						// 0.
						mountDetails.setQuiescMode((double)mountEntry.getValue() >= (double)entry.getValue().getQuiescingThreshold());
						mountDetails.setWarningMode((double)mountEntry.getValue() >= (double)entry.getValue().getWarningThreshold());

						diskSpaceMetric.addMountDetails(mountDetails);
						if(mountEntry.getKey().equals("DOMAIN_HOME")){
							mountDetails.setReadOnlyThreshold(domainReadOnlyThreshold);
							mountDetails.setWarningThreshold(domainWarningThreshold);
							domainThreshold = entry.getValue().getQuiescingThreshold();
							// The maximum is taken across all servers, so the read-only decision
							// below follows the fullest domain mount in the cluster.
							if (maxDomainDiskSpaceUsed < (double)mountEntry.getValue())
								maxDomainDiskSpaceUsed = (double)mountEntry.getValue();
							if ((double)mountEntry.getValue() >= (double)entry.getValue().getQuiescingThreshold()){
								Diag.ABSTRACTION_API.severe("Domain DiskSpace usage of" + mountDetails.getMountName()+ "partition in" + entry.getKey()+" is "+mountEntry.getValue()+ "% which is above DISKSPACE_QUIECING_THRESHOLD :"+entry.getValue().getQuiescingThreshold()+"%",new Object[0]);
							}
						}
						else if(mountEntry.getKey().equals("/tmp")){
							mountDetails.setReadOnlyThreshold(tmpReadOnlyThreshold);
							mountDetails.setWarningThreshold(tmpWarningThreshold);
							mountDetails.setQuiescMode((double)mountEntry.getValue() >= tmpReadOnlyThreshold);
							mountDetails.setWarningMode((double)mountEntry.getValue() >= tmpWarningThreshold);
							if (maxTmpDiskSpaceUsed < (double)mountEntry.getValue())
								maxTmpDiskSpaceUsed = (double)mountEntry.getValue();
							if ((double)mountEntry.getValue() >= tmpThreshold){
								Diag.ABSTRACTION_API.severe("Tmp DiskSpace usage of" + mountDetails.getMountName()+ "partition in" + entry.getKey()+" is "+mountEntry.getValue()+ "% which is above DISKSPACE_QUIECING_THRESHOLD :"+tmpThreshold+"%",new Object[0]);
							}
						}
					}
				}
				// One ICSDiskSpaceMetric per server is appended to the shared ICSMetric.
				diskSpaceMetric.setServerName(entry.getKey());
				icsMetric.setMetricData(diskSpaceMetric);
			}

			// The reported usage defaults to the larger of the two maxima and is overwritten below
			// when a threshold is reached.
			icsMetric.setMaxDiskSpaceUsed(maxDomainDiskSpaceUsed > maxTmpDiskSpaceUsed ? maxDomainDiskSpaceUsed :maxTmpDiskSpaceUsed);

			// Must run before previousReadOnly is updated: it compares the last run's state with
			// this run's maxima to log the transition back to normal.
			if(previousReadOnly && !(maxTmpDiskSpaceUsed >= tmpThreshold) && !(maxDomainDiskSpaceUsed >= domainThreshold))
				Diag.ABSTRACTION_API.severe("ICS Server changed from READ-ONLY mode to NORMAL mode",new Object[0]);
			double tempDiskSpaceWarningDeviation = maxTmpDiskSpaceUsed - tmpWarningThreshold;
			double domainDiskSpaceWarningDeviation = maxDomainDiskSpaceUsed - domainWarningThreshold;
			// When a warning threshold is reached, the mount furthest past its own threshold is
			// reported, not the fuller one: /tmp at 70 against 60 (deviation 10) beats domain at
			// 80 against 75 (deviation 5), so 70 is reported.
			if(tempDiskSpaceWarningDeviation >= 0 || domainDiskSpaceWarningDeviation >= 0){
				double maxDiskSpaceUsed = (tempDiskSpaceWarningDeviation > domainDiskSpaceWarningDeviation) ? maxTmpDiskSpaceUsed : maxDomainDiskSpaceUsed;
				icsMetric.setMaxDiskSpaceUsed(maxDiskSpaceUsed);
			} 
			double tempDiskSpaceDeviation = maxTmpDiskSpaceUsed - tmpThreshold;
			double domainDiskSpaceDeviation = maxDomainDiskSpaceUsed - domainThreshold;

			// Same choice against the read-only thresholds; reaching either one sets read-only,
			// logs it and writes an audit record on each run that stays at or above it.
			if(tempDiskSpaceDeviation >= 0 || domainDiskSpaceDeviation >= 0){
				double maxDiskSpaceUsed = (tempDiskSpaceDeviation > domainDiskSpaceDeviation) ? maxTmpDiskSpaceUsed : maxDomainDiskSpaceUsed;
				icsMetric.setMaxDiskSpaceUsed(maxDiskSpaceUsed);
				icsMetric.setIsReadOnly(true);
				Diag.ABSTRACTION_API.severe("ICS Server is now in READ-ONLY mode",new Object[0]);
				ICSAuditingUtil.addReadOnlyModeRecord("System");
			} else {
				Diag.ABSTRACTION_API.trace("Max DiskSpace usage is :"+ (maxDomainDiskSpaceUsed > maxTmpDiskSpaceUsed ? maxDomainDiskSpaceUsed :maxTmpDiskSpaceUsed)+"%. ICS is in normal mode",new Object[0]);	
			}
			previousReadOnly = icsMetric.isIsReadOnly();
			ICSDfwFramework icsDfw = new ICSDfwFramework();
			// Only the domain mount reaching its read-only threshold passes false here; /tmp usage
			// has no effect on this call.
			if(maxDomainDiskSpaceUsed >= domainThreshold){
				icsDfw.toggleSamplingDump(false);
			} else {
				icsDfw.toggleSamplingDump(true);
			}	
			// The published thresholds are the lower of the /tmp and domain values, e.g. /tmp 70
			// and domain 80 publish 70.
			finalWarningThreshold = (tmpWarningThreshold < domainWarningThreshold) ? tmpWarningThreshold : domainWarningThreshold;
			finalReadOnlyThreshold = (tmpReadOnlyThreshold < domainReadOnlyThreshold) ? tmpReadOnlyThreshold : domainReadOnlyThreshold;
			icsMetric.setDiskSpaceWarningThreshold(finalWarningThreshold);
			icsMetric.setDiskSpaceReadOnlyThreshold(finalReadOnlyThreshold);
			// Reached only when every earlier step succeeds; just a malformed object name is
			// caught below, and any other exception from the proxies propagates out of run with
			// nothing published.
			ICSMetricsWrapper.getInstance().setMetrics(icsMetric);
			
		} catch (MalformedObjectNameException e) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e});
		}
	}
	
}
