package com.oracle.ics.abstraction.api.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCDVMProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCProjectProcessor;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsIndividualManager;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDTMetricsManagerFactory;
import com.oracle.ics.abstraction.api.persistence.metrics.ICSDesignTimeMetricsIndividual;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Design-time metrics calculation service
 * Computes the "Metrics" for the individual resource
 */
public class ICSDTMetricsCalculateRunnable implements Runnable {
    /**
     * A single processor instance per runnable, reused for every pending resource.
     */
    public ICSJDBCDVMProcessor dvmProcessor = new ICSJDBCDVMProcessor();
    public ICSJDBCProjectProcessor projectProcessor = new ICSJDBCProjectProcessor();


    /**
     * Computes the "Metrics" for the individual resource
     */
    @Override
    public void run()  {
        // Any exception ends the whole batch; resources after the failing one are not processed in
        // this run.
        try {
            List<ICSResource> resources = getPendingResources();
            // Registrations are read once per run; clients that register later are only seen on
            // the next run.
            List<ICSDTMetricsClientRegistrationInfo> registrations = ICSDTMetricsManager.getRegistrations();

            for (ICSResource resource : resources)  {
                JSONObject resourceMetrics = new JSONObject();

                // Only ProjectV2 and DVM resources are evaluated. Any other type still gets an
                // empty metrics object persisted below.
                if (resource.getTypeId().equals(ResourceTypes.ICS_ProjectV2.toString()))  {
                    // The project, flow def and code|version are built once per resource and
                    // shared by all project clients.
                    Map<ICSDTMetricsResourceParameterType, Object> map = processIntegrationResource(resource.getCode(), resource.getVersion());
                    for (ICSDTMetricsClientRegistrationInfo registrationInfo : registrations)  {
                        // Every registered parameter type must map to a resource type here; a null
                        // mapping would throw and end the batch.
                        if(getResourceTypeFromParameterType(registrationInfo).toString().equals(ResourceTypes.ICS_ProjectV2.toString())) {
                            JSONArray content = registrationInfo.listener.onResourceMetricsCalculationRequest(map.get(registrationInfo.parameterType));
                            // Results are keyed by metricName, so two clients with the same name
                            // overwrite each other.
                            resourceMetrics.put(registrationInfo.metricName, content);
                        }
                    }
                } else if (resource.getTypeId().equals(ResourceTypes.ICS_DVM.toString()))  {
                    Object dvmObject = processDVMObject(resource.getCode(), resource.getVersion());
                    for (ICSDTMetricsClientRegistrationInfo registrationInfo : registrations)  {
                        if (getResourceTypeFromParameterType(registrationInfo).toString().equals(ResourceTypes.ICS_DVM.toString())) {
                            JSONArray content = registrationInfo.listener.onResourceMetricsCalculationRequest(dvmObject);
                            resourceMetrics.put(registrationInfo.metricName, content);
                        }
                    }
                }

                // Runs for every pending resource, so one with no matching clients still gets a
                // row, with empty content.
                updateMetricsInDatabase(resourceMetrics, resource);
            }
        } catch (Exception ex){
            Diag.ABSTRACTION_API.severe("Failed to calculate metrics " + ex.getMessage(), new Object[]{ex});
        }
    }

    /**
     * Persists metrics for individual resource
     * @param content, metrics content
     * @param resource, Object of resource.
     */
    private void updateMetricsInDatabase(JSONObject content, ICSResource resource) throws ICSAbstractionException {
        ICSDesignTimeMetricsIndividual metric = new ICSDesignTimeMetricsIndividual();
        metric.setCode(resource.getCode());
        metric.setVersion(resource.getVersion());
        metric.setContent(content.toString());
        // Counts the top-level keys, meaning clients that reported, not the individual metric
        // values inside them.
        metric.setMetricsCount(getJSONKeysCount(content));
        metric.setMetricResourceType(resource.getTypeId());

        ICSDTMetricsIndividualManager individualMetricsManager = ICSDTMetricsManagerFactory.getIndividualMetricsManager();
        individualMetricsManager.upsertIndividualMetric(metric);
    }

    /**
     * Return the count of metrics present in the JSONObject
     * @param object, JSONObject metrics content
     * @return int Count of metrics
     */
    private int getJSONKeysCount(JSONObject object)
    {
        int count = 0;
        Iterator keys = object.keys();
        while (keys.hasNext())  {
            count++;
            keys.next();
        }
        return count;
    }

    /**
     * Returns the metrics parameters for integration_id | version using ParameterType
     * @param  code, integration id
     * @param  version, integration version
     * @return Map of ParameterType(Objects) with value return the parameter fetched.
     * @see ICSDTMetricsResourceParameterType
     */
    private Map<ICSDTMetricsResourceParameterType, Object> processIntegrationResource(String code, String version) throws ICSAbstractionException {
        Map<ICSDTMetricsResourceParameterType, Object> map = new HashMap<ICSDTMetricsResourceParameterType, Object>();
        // this is to have access to the Integration code and version
        map.put(ICSDTMetricsResourceParameterType.INTEGRATION_CODE_AND_VERSION, code + "|" + version);

        // add the Project resource
        ICSProject icsProject = (ICSProject)projectProcessor.read(code, version, "null", false);
        map.put(ICSDTMetricsResourceParameterType.INTEGRATION_ICS_PROJECT_OBJECT, icsProject);

        // add the flowdef
        String projectName = icsProject.getCode() + "|" + ICSUtils.getMajorVersion(icsProject.getVersion());
        ICSFlowDef icsFlowDef = new ICSFlowDef(icsProject, icsProject.getResourceMap(), projectName);
        map.put(ICSDTMetricsResourceParameterType.INTEGRATION_FLOW_DEF_OBJECT, icsFlowDef);

        return map;
    }

    /**
     * Returns the DVM object for code | version
     * @param  code, DVM ID
     * @param  version, DVM version
     * @return ICSDvm Object
     * @see ICSDvm
     */
    private Object processDVMObject(String code, String version) throws ICSAbstractionException {
        ICSDvm icsDVM = (ICSDvm)dvmProcessor.read(code, version, "weblogic", false, true);
        return icsDVM;

    }

    /**
     * Generates mapping for resource type and count.
     * ResourceTypes, the type of resources whose metrics has to be computed on
     * @return Map, Resources with its Count
     */
    private Map<ResourceTypes, Integer> createResourceTypeToCountMap() {
        // Counts registered clients per resource type for getPendingResources. Three project
        // clients and one Lookup client give {ICS_ProjectV2=3, ICS_DVM=1}. Unmapped types are
        // counted under a null key.
        Map<ResourceTypes, Integer> map = new HashMap<ResourceTypes, Integer>();
        List<ICSDTMetricsClientRegistrationInfo> clients = ICSDTMetricsManager.getRegistrations();
        // all the clients
        for (ICSDTMetricsClientRegistrationInfo client : clients)  {
            ResourceTypes type = getResourceTypeFromParameterType(client);
            Integer count = 1;
            if (map.containsKey(type))  {
                count = map.get(type) + 1;
            }
            map.put(type, count);
        }
        return map;
    }

    /**
     * Maps the parameter type of a registration to the resource type it is computed on
     *
     * @param registrationInfo
     * @return the resource type, or null if the parameter type is unknown
     * @see ICSDTMetricsClientRegistrationInfo
     */
    private ResourceTypes getResourceTypeFromParameterType(ICSDTMetricsClientRegistrationInfo registrationInfo) {
        if (registrationInfo.parameterType.equals(ICSDTMetricsResourceParameterType.INTEGRATION_CODE_AND_VERSION) ||
                registrationInfo.parameterType.equals(ICSDTMetricsResourceParameterType.INTEGRATION_FLOW_DEF_OBJECT) ||
                registrationInfo.parameterType.equals(ICSDTMetricsResourceParameterType.INTEGRATION_ICS_PROJECT_OBJECT)) {
            return ResourceTypes.ICS_ProjectV2;
        }
        else if (registrationInfo.parameterType.equals(ICSDTMetricsResourceParameterType.ICS_DVM_OBJECT)){
            return ResourceTypes.ICS_DVM;
        }
        // Any other parameter type gives null, and callers must handle that.
        return null;

    }

    /**
     * Returns the list of resources with version whose metrics has to be calculated
     *
     * @return List<ICSResource> list of resources.
     * @see ICSResource
     */
    private List<ICSResource> getPendingResources() throws ICSAbstractionException  {
        ICSDTMetricsIndividualManager individualMetricsManager = ICSDTMetricsManagerFactory.getIndividualMetricsManager();
        return individualMetricsManager.getPendingResources(createResourceTypeToCountMap());
    }
}
