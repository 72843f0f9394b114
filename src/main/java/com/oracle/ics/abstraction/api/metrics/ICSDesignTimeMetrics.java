/*
 * Computes and caches per-integration parallel-for-each metrics. From a flow definition, it finds
 * every for-each loop marked parallel and records one string map per loop, holding the loop id and
 * five flags. getParallelForEachMetricsFromIntegrationCodeAndVersion first looks for those maps in
 * the stored project analysis JSON under icsProject.metrics.actions.parallelForEach. When they are
 * absent, it loads the project, computes the maps, and writes them back through the update
 * methods, which wrap the list into that same JSON path.
 */
package com.oracle.ics.abstraction.api.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ForAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.ICSFlowOrchestrationAction;
import com.oracle.ics.abstraction.api.common.resources.orchestration.StageFileAction;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel.ICSProjectModelUtils;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCProjectProcessor;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.JsonException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class ICSDesignTimeMetrics {
	
	/**
	 * Null means the metrics were never stored, either because there is no content or because
	 * metrics, actions or parallelForEach is missing. An empty list means they were stored with no
	 * loops. A missing icsProject object throws and is wrapped.
	 */
	private List<Map<String, String>> getParallelForEachMetricsMapFromAnalysisJson(String jsonContent) throws ICSAbstractionException {
		if(jsonContent == null) {
			return null;
		}
		try {
			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
			JSONObject jObject = new JSONObject(jsonContent);
			JSONObject icsProjectObj = jObject.getJSONObject("icsProject");
			if(!icsProjectObj.has("metrics")) {
				return null;
			}
			JSONObject metricsObj = icsProjectObj.getJSONObject("metrics");
			if(!metricsObj.has("actions")) {
				return null;
			}
			JSONObject actionsObj = metricsObj.getJSONObject("actions");
			if(!actionsObj.has("parallelForEach")) {
				return null;
			}
			JSONArray pfeMetricsArray = actionsObj.getJSONArray("parallelForEach");
			for(int i=0; i < pfeMetricsArray.length(); i++) {
				JSONObject obj = pfeMetricsArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				Iterator keys = obj.keys();
				while(keys.hasNext()) {
					String key = keys.next().toString();
					// Values become strings, so a stored boolean true reads back as "true".
					map.put(key, obj.get(key).toString());
				}
				mapList.add(map);
			}
			return mapList;			
		} catch (Exception ex) {
			throw new ICSAbstractionException(ex);
		}
	}
	
	/**
	 * Null content starts from an empty object, giving
	 * {"icsProject":{"metrics":{"actions":{"parallelForEach":[...]}}}}.
	 */
	public String updateAnalysisJsonWithPFEMetrics(String content, List<Map<String, String>> mapList) throws ICSAbstractionException {
		try {
			JSONObject jObject;
			if(content == null) {
				jObject = new JSONObject();				
			} else {
				jObject = new JSONObject(content);
			}
			jObject = updateAnalysisJsonWithPFEMetrics(jObject, mapList);
			return jObject.toString();			
		} catch (JsonException ex) {
			return null;			
		} catch (Exception ex) {
			throw new ICSAbstractionException(ex);
		}
	}

	/**
	 * Other keys of icsProject are kept, and icsProject is created when absent. The object passed
	 * in is changed in place and returned.
	 */
	public JSONObject updateAnalysisJsonWithPFEMetrics(JSONObject jsonObject, List<Map<String, String>> mapList) throws ICSAbstractionException {
		try {
			JSONObject icsProjectObj;
			if(jsonObject.has("icsProject")) {
				icsProjectObj = jsonObject.getJSONObject("icsProject");
			} else {
				icsProjectObj = new JSONObject();
			}
			icsProjectObj = updateAnalysisJsonICSProjectWithPFEMetrics(icsProjectObj, mapList);
			jsonObject.put("icsProject", icsProjectObj);
			return jsonObject;			
		} catch (Exception ex) {
			throw new ICSAbstractionException(ex);
		}
	}

	/**
	 * Replaces the whole metrics object, so any other entries under metrics or metrics.actions are
	 * dropped. Each map becomes one JSON object in the array.
	 */
	public JSONObject updateAnalysisJsonICSProjectWithPFEMetrics(JSONObject icsProjectObj, List<Map<String, String>> mapList) throws ICSAbstractionException {
		try {
			JSONArray metricsArray = new JSONArray();
			for(Map<String, String> metric : mapList) {
				JSONObject content = new JSONObject();
				for(String key : metric.keySet()) {
					content.put(key, metric.get(key));
				}
				metricsArray.put(content);
			}
			JSONObject forEachMetrics = new JSONObject();
			forEachMetrics.put("parallelForEach", metricsArray);
			JSONObject actionMetrics = new JSONObject();
			actionMetrics.put("actions", forEachMetrics);
			icsProjectObj.put("metrics", actionMetrics);
			return icsProjectObj;			
		} catch (Exception ex) {
			throw new ICSAbstractionException(ex);
		}
	}

	/**
	 * Acts as a read-through cache: stored metrics are returned as they are, and otherwise they
	 * are computed and saved for the next call.
	 */
	public List<Map<String, String>> getParallelForEachMetricsFromIntegrationCodeAndVersion(String code, String version) throws ICSAbstractionException {
		// Recorded before analysis is overwritten, because it chooses between updating an existing
		// row and inserting a new one.
		boolean isAnalysisJsonPresent = false;
		String analysis = ICSJDBCResourceUtils.readProjectAnalysisJsonContent(code, version);
		if(analysis != null) {
			isAnalysisJsonPresent = true;
		}
		List<Map<String, String>> metricsMap = getParallelForEachMetricsMapFromAnalysisJson(analysis);
		if(metricsMap == null) {
			ICSProject icsProject = (ICSProject)new ICSJDBCProjectProcessor().read(code, version, "null", false);
			metricsMap = getParallelForEachMetricsFromICSProject(icsProject);
			//update the analysis json in the database
			analysis = updateAnalysisJsonWithPFEMetrics(analysis, metricsMap);
			// An empty result is still written, so the next call finds an empty list rather than
			// null and does not recompute.
			if(isAnalysisJsonPresent) {
				ICSJDBCResourceUtils.updateProjectAnalysisJson(code, version, analysis);
			} else {
				ICSJDBCResourceUtils.insertProjectAnalysisJson(code, version, analysis);
			}
		}
		return metricsMap;
	}
	
	public List<Map<String, String>> getParallelForEachMetricsFromICSProject(ICSProject icsProject) throws ICSAbstractionException {
		ICSFlowDef icsFlowDef = null;
		// The name is the code, an underscore, and the major version from
		// ICSUtils.getMajorVersion.
		String projectName = icsProject.getCode() + "_" + ICSUtils.getMajorVersion(icsProject.getVersion());
		icsFlowDef = new ICSFlowDef(icsProject, icsProject.getResourceMap(), projectName);		
		return getParallelForEachMetricsFromFlowDef(icsFlowDef);
	}
	
	public List<Map<String, String>> getParallelForEachMetricsFromFlowDef(ICSFlowDef icsFlowDef) throws ICSAbstractionException {
		// A fresh list is returned on every path, never null.
		List<Map<String, String>> metricsMapList = new ArrayList<Map<String, String>>();
		// Template flows, matched case-insensitively, report no metrics.
		if (icsFlowDef.getModelType() != null
				&& icsFlowDef.getModelType().toLowerCase().equals("template")) {
			return metricsMapList;
		}
		// Starts with the ids of all stage file actions found in the orchestration. The first pass
		// over the loops removes those that sit inside parallel for-each loops.
		List<StageFileAction> stageFileActions = ICSProjectModelUtils.getOrchestrationUtils()
				.returnContainingActions(icsFlowDef.getIcsFlowOrchestration().getChildActions(),
						StageFileAction.class);
		Set<String> stageActionsIds = new HashSet<String>();
		for (StageFileAction action : stageFileActions) {
			stageActionsIds.add(action.getId());
		}
		List<ForAction> forEachActions = ICSProjectModelUtils.getOrchestrationUtils()
				.returnContainingActions(icsFlowDef.getIcsFlowOrchestration().getChildActions(), ForAction.class);
		for (ForAction forAction : forEachActions) {
			ICSFlowProcessor processor = forAction.getProcessor();
			if (processor != null) {
				// Boolean.parseBoolean yields true only for "true" in any case. A missing property
				// gives false, so such a loop is treated as sequential.
				boolean isParallelForEach = Boolean.parseBoolean(ICSProjectModelUtils
						.getProcessorUtils().getPropertyOfProcessor(processor, "parallel"));
				if (isParallelForEach) {
					List<StageFileAction> stageFileActionsInsideParallelForEach = ICSProjectModelUtils
							.getOrchestrationUtils().returnContainingActions(forAction.getChildActions(),
									StageFileAction.class);
					for (StageFileAction action : stageFileActionsInsideParallelForEach) {
						stageActionsIds.remove(action.getId());
					}
				}
			}
		}
		// A flow-wide flag, identical in every map. Example: stage actions S1 at top level and S2
		// inside parallel loop F1 leave {S1}, so stageOutside is "true" for F1 and for every other
		// parallel loop.
		boolean hasStageFileActionOutside = stageActionsIds.size() > 0;
		// A second pass over the same loops, now that the outside flag is known. Loops with no
		// processor are skipped in both passes.
		for (ForAction forAction : forEachActions) {
			ICSFlowProcessor processor = forAction.getProcessor();
			if (processor != null) {
				boolean isParallelForEach = Boolean.parseBoolean(ICSProjectModelUtils.getProcessorUtils()
						.getPropertyOfProcessor(processor, "parallel"));
				if (isParallelForEach) {
					boolean downgradeDOP = Boolean.parseBoolean(ICSProjectModelUtils.getProcessorUtils()
							.getPropertyOfProcessor(processor, "dopDowngrade"));
					boolean isStitchPresentInside = ICSBpelDesignTimeUtils.getActivityUtils().isActionPresent(
							ICSFlowOrchestrationAction.Type.STITCH, forAction.getChildActions(), true);
					boolean isStageFilePresentInside = ICSBpelDesignTimeUtils.getActivityUtils().isActionPresent(
							ICSFlowOrchestrationAction.Type.STAGE_FILE, forAction.getChildActions(), true);
					boolean isStageReadWithMergePresent = ICSBpelDesignTimeUtils
							 .getActivityUtils().isStageReadWithMergePresent(forAction.getChildActions());
					// The five flag keys match those the PFE client sums. "milestone" holds the
					// loop id and is not counted.
					Map<String, String> metricMap = new HashMap<String, String>();
					metricMap.put("milestone", forAction.getId());
					metricMap.put("downgrade", String.valueOf(downgradeDOP));
					metricMap.put("stageOutside", String.valueOf(hasStageFileActionOutside));
					metricMap.put("stageReadWithMergeInside", String.valueOf(isStageReadWithMergePresent));
					metricMap.put("stageInside", String.valueOf(isStageFilePresentInside));
					metricMap.put("stitchInside", String.valueOf(isStitchPresentInside));
					metricsMapList.add(metricMap);
				}
			}
		}		
		return metricsMapList;
	}
	
}
