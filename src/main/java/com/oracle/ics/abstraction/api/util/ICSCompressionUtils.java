package com.oracle.ics.abstraction.api.util;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSCompressionUtils {
	private static boolean compressionEnabled = true;

	//	Method to calculate the sleep used in the compression workflow
	public static int getSleepForCompression(){
		String sleep = ICSCommonUtils.getPropertyValue("oracle.ics.compression.sleep.ms", "100"); 	//Default is 100 ms
		int sleepRetVal = 100; //Default 100 ms

		try{
			if(sleep != null){
				// A value that does not parse as an int is logged and the 100 ms default is
				// returned; a negative number passes through unchanged.
				sleepRetVal = Integer.parseInt(sleep);
			}
		}
		catch(Exception ex){
			Diag.ABSTRACTION_API.severe("Caught exception while calculating sleep during compression ", ex);
		}
		return sleepRetVal;
	}

	public static boolean isCompressionOptimizationEnabled(){
		return compressionEnabled;
	}

}
