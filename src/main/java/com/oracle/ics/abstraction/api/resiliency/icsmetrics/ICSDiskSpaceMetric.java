/*
 * Holds one server's disk usage snapshot: a server name plus a list of per-mount records, each
 * with its used percentage, the warning and read-only thresholds applied, and the flags computed
 * from them. The runnable builds one instance per server, fills its mounts through the inner
 * class, and hands it to the metric container.
 */
package com.oracle.ics.abstraction.api.resiliency.icsmetrics;

import java.util.ArrayList;
import java.util.List;

public class ICSDiskSpaceMetric {

	/**
	 * Class encapsulating the disk details
	 */
	public class MountDetails {
		/**
		 * Inner (non-static) class, so each record is created through an enclosing
		 * ICSDiskSpaceMetric, as in diskSpaceMetric.new MountDetails().
		 */
		private String mountName;
		private double usedPercent;
		/**
		 * Both flags are computed by the caller by comparing usedPercent with the thresholds; this
		 * class does not recheck them when a threshold setter is called later.
		 */
		private boolean isQuiescMode;
		private boolean isWarningMode;
		private double readOnlyThreshold;
		private double warningThreshold;	
		public MountDetails() {
			super();
		}


		public String getMountName() {
			return mountName;
		}
		public void setMountName(String mountName) {
			this.mountName = mountName;
		}
		public double getUsedPercent() {
			return usedPercent;
		}
		public void setUsedPercent(double usedPercent) {
			this.usedPercent = usedPercent;
		}
		public void setQuiescMode(boolean isQuiescMode) {
			this.isQuiescMode = isQuiescMode;
		}
		public boolean isQuiescMode() {
			return isQuiescMode;
		}
		public void setWarningMode(boolean isWarningMode) {
			this.isWarningMode = isWarningMode;
		}
		public boolean isWarningMode() {
			return isWarningMode;
		}


		public void setReadOnlyThreshold(double readOnlyThreshold) {
			this.readOnlyThreshold = readOnlyThreshold;
		}


		public double getReadOnlyThreshold() {
			return readOnlyThreshold;
		}


		public void setWarningThreshold(double warningThreshold) {
			this.warningThreshold = warningThreshold;
		}


		public double getWarningThreshold() {
			return warningThreshold;
		}
		
	}
	private String serverName;
	
	/**
	 * Created eagerly so addMountDetails never meets null; records are kept in insertion order and
	 * duplicates are not filtered.
	 */
	private List<MountDetails> mounts = new ArrayList<MountDetails>();

	public void addMountDetails(MountDetails mountDetails) {
		this.mounts.add(mountDetails);
	}
	
	/**
	 * Returns the backing list itself, so a caller that adds to it changes this object.
	 */
	public List<MountDetails> getMounts() {
		return mounts;
	}


	public String getServerName() {
		return serverName;
	}


	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
