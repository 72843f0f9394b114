/*
 * Wraps a lazily created list of common namespace maps: both the add method and the getter make an
 * empty ArrayList when none exists, so a list set to null is replaced on next use.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Common Namespace Maps utility class
 * 
 * Use this class to represent list of common namespace maps
 */
public class ICSFlowCommonNamespaceMaps {

    private List<ICSFlowCommonNamespaceMap> commonNamespaceMapList = null;
    
    public void addCommonNamespaceMap(ICSFlowCommonNamespaceMap commonNamespaceMap) {
        if(this.commonNamespaceMapList == null)
            this.commonNamespaceMapList = new ArrayList<ICSFlowCommonNamespaceMap>();
        
        this.commonNamespaceMapList.add(commonNamespaceMap);
    }
    
    /**
     * Returns the live list, so callers' additions land here.
     */
    public List<ICSFlowCommonNamespaceMap> getCommonNamespaceMap() {
        if(this.commonNamespaceMapList == null)
            this.commonNamespaceMapList = new ArrayList<ICSFlowCommonNamespaceMap>();
    	return this.commonNamespaceMapList;
    }
    
    public void setCommonNamespaceMapList(List<ICSFlowCommonNamespaceMap> commonNamespaceMapList) {
        this.commonNamespaceMapList = commonNamespaceMapList;
    }
}
