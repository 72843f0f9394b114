/*
 * Declares the callbacks an artifact change listener receives, plus string keys for subject types
 * and properties it reports. ICSArtifactChangeObserverFactory calls artifactChanged for an
 * operation on a resource, reportArtifactPropertyChange for one named property of an artifact
 * identified by code and version, and reconcileICSArtifacts with no arguments.
 */
package com.oracle.ics.abstraction.api.runtime;

import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;

public interface ICSArtifactChangeObserver {

    //subject type constants
    public static final String INTEGRATION_FLOW_SUBJECT_TYPE = "integrationFlow";
    public static final String CONNECTION_SUBJECT_TYPE = "integrationConnection";

    //common attributes
    public static final String OIC_SERVICE_INSTANCE_PROPERTY = "oicServiceInstance";
    public static final String STATE_PROPERTY = "state";
    public static final String CREATION_TIME_PROPERTY = "createdTime";
    public static final String MODIFIED_TIME_PROPERTY = "modifiedTime";

    // connection specific attributes
    public static final String CONNECTION_ID_PROPERTY = "connectionId";
    public static final String CONNECTION_ADAPTER_USED_PROPERTY = "adapterUsed";

    //Integration specific attributes
    public static final String FLOW_CODE_PROPERTY = "flowCode";
    public static final String FLOW_VERSION_PROPERTY = "flowVersion";
    public static final String FLOW_MAJOR_VERSION_PROPERTY = "flowMajorVersion";
    public static final String INTEGRATION_ENDPOINT_URL_PROPERTY = "endpointURL";
    public static final String INTEGRATION_PACKAGE_NAME_PROPERTY = "packageName";
    public static final String TRACING_ENABLED_PROPERTY = "tracingEnabled";
    public static final String INTEGRATION_STYLE_PROPERTY = "style";
    public static final String INTEGRATION_PATTERN_PROPERTY = "pattern";

    /**
     * The factory calls this from a scheduled work item, not on the thread that made the change.
     */
    public void artifactChanged(ICSAuditingUtil.OperationName operation, ICSResource resource);

    /**
     * Reports one property value of one artifact; propertyValue is an Object, so its runtime type
     * depends on which property is reported.
     */
    public void reportArtifactPropertyChange(ICSArtifactChangeObserverFactory.ICSArtifactType artifactType,
            String artifactCode,
            String artifactVersion,
            String propertyName,
            Object propertyValue);

    /**
     * Receives no arguments, so an implementation has to determine by itself which artifacts to
     * reconcile.
     */
    public void reconcileICSArtifacts();

}
