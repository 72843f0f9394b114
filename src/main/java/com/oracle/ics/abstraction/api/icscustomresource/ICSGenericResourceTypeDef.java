package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSGenericResource;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  Implementation of Stateless ResourceTypeDef for ICSGenericResource resource. 
 */
public class ICSGenericResourceTypeDef extends ResourceTypeDef {

    public static final String TYPE_ID = "ICS_GENERICRESOURCE";
    public static final String KEY_NAME = "name";

    public ICSGenericResourceTypeDef( ) {
        super(TYPE_ID, new String[] { KEY_NAME }, ".file");
    }

    /**
     * Used for extracting keys. For each key of this resource type, the framework will call getKeyValue().
     */
    public Object getKeyValue( Ref ref, Object resource, String keyName) {
        ICSGenericResource myResource = (ICSGenericResource) resource;
        switch (keyName) {
            case KEY_NAME :
                return myResource.getName();
        }
        return null;
    }

    /**
     * No identity change is applied to this resource.
     */
    @Override
    public Object changeIdentity( Ref thisRef, Ref newRef, Object toModify) {
        return null;
    }

    /**
     * No structural checks are performed on ICSGenericResource instances.
     */
    @Override
    public void checkWellFormed( Ref ref, Object object, Diagnostics diagnostics, ValidationContext validationContext) {}

    @Override
    public Set computeExternalReferences( Ref ref, Object object) {
        Set references = new HashSet();
        return references;
    }

    @Override
    public Object getCopyOf( Ref ref, Object resource) {
        ICSGenericResource myResource = (ICSGenericResource) resource;
        return myResource;
    }

    /**
     * Gets parameterized values declared in the resource. We return null since no parameterizable constructs are 
     * used.
     */
    @Override
    public Collection getEnvValues( Ref ref, Object object) {
        return null;
    }

    @Override
    public ValueRepresentation getExportedValueRepresentation() {
        return new ICSGenericResourceValueRepresentation();
    }

    /**
     * The persisted and exported representations are the same for the ICSGenericResource resource and therefore
     * correspond to ICSGenericResourceValueRepresentation.
     */
    @Override
    public ValueRepresentation getPersistedValueRepresentation() {
        return new ICSGenericResourceValueRepresentation();
    }

    /**
     * No sensitive information in the custom resource.
     */
    @Override
    public boolean hasSensitiveInformation( Ref ref, Object object) {
        return false;
    }

    /**
     * ICSGenericResource knows nothing about internal referencing, so no references are modified.
     */
    @Override
    public Object modifyReferences( Ref ref, Object object, Map map) throws Exception {
        return null;
    }

    /**
     * Sets Materialized values into the resource. We return null since no parameterizable constructs are used. No 
     * values are materialized into the resource.
     */
    @Override
    public Object setEnvValues( Ref ref, Object object, Collection collection) {
        return null;
    }

    // No validation checks are performed on the resource.
    @Override
    public void validate( Ref ref, Object object, Diagnostics diagnostics, ValidationContext validationContext) 
    {

    }
}
