package com.oracle.ics.abstraction.api.common.resources;

import java.util.List;
import java.util.Map;

/**
 * Outcome of importing the sample packages: the result text per outcome, and the resources
 * imported per package.
 */
public class ICSSample {

    private Map<String, String> resultMap;
    private Map<String, List<ICSResource>> packageMap;

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }

    public Map<String, List<ICSResource>> getPackageMap() {
        return packageMap;
    }

    public void setPackageMap(Map<String, List<ICSResource>> packageMap) {
        this.packageMap = packageMap;
    }
}
