/*
 * Reads adapter settings from a JCA resource held in the flow's resource map. The content is
 * parsed as an adapter config document. The name/value properties of the first interaction spec or
 * the first activation spec, as spec_name selects, are copied into the caller's map. If loading or
 * parsing fails, the map is left untouched.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.artifact;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.Map;

import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

public class ICSBpelArtifactGenerationJCAResourceUtils {

    ICSBpelArtifactGenerationJCAResourceUtils() {
    }

    public void getPropertiesFromJCA(ICSFlowDef icsFlowDef, String jcaLocation, Map<String, String> properties, String spec_name) {
        AdapterConfigDocument adapterConfig = null;
        try {
            String jcaContent = ICSUtils.getICSResourceContent(jcaLocation, icsFlowDef.getResourceMap());
            // Any exception from loading or parsing is caught here and leaves adapterConfig null,
            // so the method returns without changing the map.
            adapterConfig = AdapterConfigDocument.Factory.parse(jcaContent);
        } catch (Exception e) {

        }
        if (adapterConfig != null) {
            PropertyType[] propertyList = new PropertyType[0];
            // spec_name is matched ignoring case; any value other than "interaction" or
            // "activation" keeps the empty array, so nothing is added.
            if ("interaction".equalsIgnoreCase(spec_name)) {
                EndpointInteractionType[] endpointAct = adapterConfig.getAdapterConfig().getEndpointInteractionArray();
                if (endpointAct.length > 0) {
                    // Only the first endpoint's spec is read; any further endpoints are ignored.
                    propertyList = endpointAct[0].getInteractionSpec().getPropertyArray();
                }
            } else if ("activation".equalsIgnoreCase(spec_name)) {
                EndpointActivationType[] endpointAct = adapterConfig.getAdapterConfig().getEndpointActivationArray();
                if (endpointAct.length > 0) {
                    propertyList = endpointAct[0].getActivationSpec().getPropertyArray();
                }
            }
            if (propertyList.length > 0) {
                for (PropertyType property : propertyList) {
                    // put overwrites, so a name already in the map, or repeated in the spec, ends
                    // with the last value read.
                    properties.put(property.getName(), property.getValue());
                }
            }
        }
    }

}
