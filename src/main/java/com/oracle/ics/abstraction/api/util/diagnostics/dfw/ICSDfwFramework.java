/*
 * Registers custom dumps and a diagnostics rule file with the diagnostics framework, and turns the
 * framework's sampling on or off. Each method creates its own DiagnosticsFramework handle. Each
 * method catches any Exception, logs it as a severe message and returns normally, so failures are
 * not reported to the caller. The static dump fields are shared by every instance and record which
 * dumps have already been created.
 */
package com.oracle.ics.abstraction.api.util.diagnostics.dfw;

import com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump.ICSDfwAppInstanceDump;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump.ICSDfwAuditDataDump;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump.ICSDfwDiagnosticsLogDump;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump.ICSDfwGeneratedArtifactsDump;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump.ICSDfwIntegrationArchiveDump;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump.ICSDfwSystemStatusDump;
import com.oracle.ics.abstraction.api.util.diagnostics.dfw.dump.ICSDfwUsageMetricsDump;
import com.oracle.ics.abstraction.api.util.diagnostics.util.ICSIncidentUtil;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import oracle.dfw.config.DiagnosticsConfiguration;
import oracle.dfw.framework.DiagnosticsFramework;
import oracle.dfw.incident.DiagnosticsDataExtractor;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.ICSCommonUtils;

public class ICSDfwFramework {
	
	/**
	 * Static, so the null check in registerICSCustomDumps applies across all instances. A field
	 * stays null until its dump object has been created.
	 */
	private static ICSDfwIntegrationArchiveDump iarDump;
	private static ICSDfwAuditDataDump auditDataDump;
	private static ICSDfwUsageMetricsDump usageMetricsDump;
	private static ICSDfwSystemStatusDump systemStatusDump;
	private static ICSDfwAppInstanceDump appInstanceDump;
	private static ICSDfwDiagnosticsLogDump diagnosticsLogDump;
	private static ICSDfwGeneratedArtifactsDump generatedArtifactsDump;

	public ICSDfwFramework() {
	}

	public void registerICSCustomDumps() {
		try {
			DiagnosticsFramework df = new DiagnosticsFramework();
			
			// A dump is created and registered only while its field is null, so repeated calls
			// skip dumps already handled. The field is assigned before registerDump runs. If
			// registration throws, the field is still set, so later calls skip that dump, and the
			// catch also skips every dump after it in this method.
			if(null==iarDump){
				iarDump=new ICSDfwIntegrationArchiveDump();
				df.getDumpManager().registerDump(iarDump, true, null);
			}
			
			if(null==usageMetricsDump){
				usageMetricsDump=new ICSDfwUsageMetricsDump();
				df.getDumpManager().registerDump(usageMetricsDump, true, null);
			}
			
			if(null==systemStatusDump){
				systemStatusDump=new ICSDfwSystemStatusDump();
				df.getDumpManager().registerDump(systemStatusDump, true, null);
			}

			if(null==appInstanceDump){
				appInstanceDump=new ICSDfwAppInstanceDump();
				df.getDumpManager().registerDump(appInstanceDump, true, null);
			}
			
			if(null==diagnosticsLogDump){
				diagnosticsLogDump=new ICSDfwDiagnosticsLogDump();
				df.getDumpManager().registerDump(diagnosticsLogDump, true, null);
			}
			
			if(null==generatedArtifactsDump){
				generatedArtifactsDump=new ICSDfwGeneratedArtifactsDump();
				df.getDumpManager().registerDump(generatedArtifactsDump, true, null);
			}
			
		} catch (Exception e) {
			ICSIncidentUtil.logSeverMessage("Exception while registering the custom dumps into DFW. Message : " +e.getMessage());
		}
	}
	
	public void registerDiagnosticsRules() {
		try {
			
			DiagnosticsFramework df = new DiagnosticsFramework();
			DiagnosticsDataExtractor dde = df.getDDE();
			
			// When the framework has no data extractor, nothing is registered and nothing is
			// logged.
			if (null != dde) {
				String mwHomeLocation = ICSCommonUtils.getMWHome();
				
				// The rule file path is fixed relative to the middleware home. If the file is
				// missing, FileReader throws and control goes to the catch below, so the success
				// message is logged only after registerRules has returned.
				String dmsRulesFile = mwHomeLocation + "/osb/ics/resources/diagnostics/diagnostics_rules.xml";
			
				// The try-with-resources closes the reader once the rules have been read, whether
				// registration succeeds or fails.
				try (FileReader fr = new FileReader(dmsRulesFile)) {
				
					dde.registerRules(fr, "ics-dms-rules", true, null);
				}
				
				Diag.ABSTRACTION_API.info("Registration of diagnostics rule file is successful");
			}
		} catch (Exception e) {
			ICSIncidentUtil.logSeverMessage("Exception while registering the diagnostics rules into DFW. Message : " +e.getMessage());
		}
	}
	
	public void toggleSamplingDump(boolean enable){
		try {
			
			DiagnosticsFramework df = new DiagnosticsFramework();
			DiagnosticsConfiguration dfConfig = df.getConfiguration();

			// Only the "enabled" attribute is changed. The same flag value both switches sampling
			// on and switches it off.
			Map<String, Object> attrMap = new HashMap<String, Object>();
			attrMap.put("enabled", enable ? Boolean.TRUE : Boolean.FALSE);
			dfConfig.setAttributes(attrMap, true);
			
		} catch (Exception e) {
			ICSIncidentUtil.logSeverMessage("Exception while toggling the DFW sample dump. Message : " +e.getMessage());
		}
	}

}
