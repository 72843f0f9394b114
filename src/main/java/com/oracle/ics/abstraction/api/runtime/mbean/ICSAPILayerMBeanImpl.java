/*
 * Exposes the tail of the node manager log through a standard JMX MBean. The no-argument getter
 * delegates with a count of 10000. The counted getter reads the log backwards from its end, then
 * reverses the collected lines so they come back in file order.
 */
package com.oracle.ics.abstraction.api.runtime.mbean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.commons.io.input.ReversedLinesFileReader;

/**
 * Manageable bean that gives access to the Node manager log files.
 */
public class ICSAPILayerMBeanImpl extends StandardMBean implements
		ICSAPILayerMBean {

    /**
     * Constructor for the MBean implementation
     * @throws NotCompliantMBeanException
     */
	public ICSAPILayerMBeanImpl() throws NotCompliantMBeanException {
		super(ICSAPILayerMBean.class);
	}

    /**
     * {@inheritDoc}
     *
     */
	@Override
	public String[] getNodeManagerLogs() {
		return getNodeManagerLogs(10000);
	}

    /**
     * {@inheritDoc}
     *
     */
	@Override
	public String[] getNodeManagerLogs(int noOfEntries) {
		String [] result = new String[0];
		ArrayList<String> logEntries = new ArrayList<String>();
		try {
			String nodeManagerLog = ICSCommonUtils.getDomainHome() + "/nodemanager/nodemanager.log";
			File nodeManagerLogFile = new File(nodeManagerLog);
			try (ReversedLinesFileReader fileReader = new ReversedLinesFileReader(nodeManagerLogFile)) {
				int counter = noOfEntries;
				while(counter != 0) {
					String logEntry = fileReader.readLine();
					if (logEntry == null) {
						break;
					}
					logEntries.add(logEntry);
					counter--;
				}
			}
		} catch (IOException e) {
			Diag.ABSTRACTION_API.severe("Unable to copy the nodemanager.log file." + e.getMessage());
		}
		// After an IOException, the lines already read are still returned, possibly none.
		Collections.reverse(logEntries);
		return logEntries.toArray(result);
	}
}
