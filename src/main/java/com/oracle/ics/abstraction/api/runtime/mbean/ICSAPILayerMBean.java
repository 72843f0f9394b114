package com.oracle.ics.abstraction.api.runtime.mbean;

/**
 * Manageable bean that gives access to the Node manager log files.
 */
public interface ICSAPILayerMBean {
    /**
     * Fetch the node manager log files and returns the last 10000 entries from the log files.
     * @return String[]
     */
    public String[] getNodeManagerLogs();

    /**
     * Fetch the node manager log files and returns the last <noOfEntries> from the log files.
     * @return String[]
     */
    public String[] getNodeManagerLogs(int noOfEntries);
}
