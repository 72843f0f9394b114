package com.oracle.ics.abstraction.api.flow.processor;

/**
 * The ICS Processor Factory
 * <p>
 * The factory returns appropriate processors.
 */
public class ICSProcessorFactory {

	private static ICSFlowDefProcessor icsFlowProcessor = null;
	
	/**
	 * Default constructor
	 *
	 */
	public ICSProcessorFactory() {

	}

	/**
	 * This methods sets up and returns the icsflow definition ICS resource
	 * processor
	 * 
	 * @return object of ICSFlowDefProcessor class
	 */
	public static ICSFlowDefProcessor getICSFlowProcessor() {
	  // The instance is created on the first call and shared by every later caller.
	  if (icsFlowProcessor == null)
	    {
	      icsFlowProcessor = new ICSFlowDefProcessor();
	    }

	  return icsFlowProcessor;  
	}

	/**
	 * This method returns a ICS resource processor
	 * 
	 * @param appType
	 *            - the application type (source, target, enrichment or pick)
	 * @return the matching processor, or null if the type is unknown
	 */
	public static ICSProcessor getICSProcessor(String appType) {

		ICSProcessor icsProc = null;
		// appType must not be null. "source" is tested first. Any other type containing "target"
		// gets the target processor, and unknown types give null.
		if (appType.equals("source")) {
			icsProc = new ICSSourceProcessorImpl();
		} else if (appType.contains("target")) {
			icsProc = new ICSTargetProcessorImpl();
		} else if (appType.equals("enrichment")) {
			icsProc = new ICSEnrichmentProcessorImpl();
		} else if (appType.equals("pick")) {
			icsProc = new ICSSourcePickProcessorImpl();
		}
		return icsProc;
	}

	public static ICSSourceFaultProcessor getICSFaultProcessor(String sourceType) {
		ICSSourceFaultProcessor faultProcessor = null;

		// Only push-sync and push-async are mapped; any other value returns null.
		if (sourceType.equals("push-sync")) {
			faultProcessor = new ICSSyncSourceFaultProcessorImpl();
		}
		if(sourceType.equals("push-async")){
			faultProcessor = new ICSAsyncSourceFaultProcessorImpl();
		}
		return faultProcessor;  
	}
	
}
