package com.oracle.ics.abstraction.api.icscustomresource;

import com.bea.wli.config.Ref;
import com.bea.wli.config.resource.Diagnostics;
import com.bea.wli.config.spi.ResourceTypeDef;
import com.bea.wli.config.spi.ValidationContext;
import com.bea.wli.config.spi.ValueRepresentation;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ICSProjectTypeDefV2 extends ResourceTypeDef {
	
	 // type id and keys name for ICS Project resource type
	public static final String TYPE_ID = "ICS_ProjectV2";

    public static final String KEY_PERSISTEDSTATE = "persistedState";

    public static final String KEY_NAME = "name";

    public static final String KEY_CODE = "code";

    public static final String KEY_VERSION = "version";

    public static final String KEY_MAJORVERSION = "majorversion";

    public static final String KEY_PACKAGENAME = "packageName";

    public static final String KEY_PROJECTTYPE = "projectType";

    public static final String KEY_MEPTYPE = "mepType";

    public static final String KEY_MODELTYPE = "modelType";
    

	public ICSProjectTypeDefV2() {
	     super(TYPE_ID, new String[]{KEY_PERSISTEDSTATE, KEY_NAME, KEY_CODE,
				KEY_VERSION, KEY_MAJORVERSION, KEY_PACKAGENAME,KEY_PROJECTTYPE, KEY_MEPTYPE, KEY_MODELTYPE}, ".project");
	}

	@Override
	public void checkWellFormed(Ref ref, Object object,
			Diagnostics diagnostics, ValidationContext validationContext) {
		
	}

	@Override
	public Set computeExternalReferences(Ref ref, Object object) {
        ICSProject icsProject = (ICSProject) object;
		 return Collections.emptySet();

	}

	/**
     * When we are modifying internal references, based on a previous nameMap created by some External Entity.
     * Examples of internal references: For proxy service A wrapping business service X, now our Proxy Service A 
     * must declare/update the new name for business services that it references. ICS Project knows nothing about 
     * other internal referencing.
     */
	@Override
	public Object modifyReferences(Ref ref, Object object, Map map)
			throws Exception {
		
        return null;
	}
	 /**
     * Gets parameterized values declared in the resource. We return the empty 
     * set since no parameterizable constructs are used.
     */
	@Override
	public Collection getEnvValues(Ref ref, Object object) {
	     return Collections.emptySet();

	}
	    /**
     * Sets Materialized values into the resource. We return null since no parameterization is used.
     */
	@Override
	public Object setEnvValues(Ref ref, Object object, Collection collection) {
        return null;
	}

	@Override
	public Object getKeyValue(Ref ref, Object object, String key) {
		 ICSProject icsProject = (ICSProject) object;
	        switch (key) {
	            case KEY_NAME:
	                return icsProject.getName();
	                
	            case KEY_PERSISTEDSTATE:
	                return icsProject.getPersistedState();
	                
	            case KEY_CODE:
	                return icsProject.getCode();
	                
	            case KEY_VERSION:
	                return icsProject.getVersion();
	                
	            case KEY_MAJORVERSION: 
	                return icsProject.getMajorVersion();

	            case KEY_PACKAGENAME: 
	                return icsProject.getPackageName();

	            case KEY_PROJECTTYPE: 
	                return icsProject.getProjectType();

	            case KEY_MEPTYPE: 
	                return icsProject.getMepType();

	            case KEY_MODELTYPE: 
	                return icsProject.getModelType();	            		            	          
	        }
			return null;
	}
	/**
	 * no validations to perform for project 
	*/
	   @Override
	    public void validate( Ref ref, Object obj, Diagnostics diagnostics, ValidationContext vc) {
	   }

	@Override
	public Object changeIdentity(Ref ref, Ref ref2, Object object) {
		return null;
	}

	@Override
	public Object getCopyOf(Ref ref, Object object) {
        ICSResource icsProject = (ICSProject) object;
        return icsProject;
	}

	@Override
	public ValueRepresentation getPersistedValueRepresentation() {
        return new ICSProjectValueRepresentationV2();

	}

	@Override
	public ValueRepresentation getExportedValueRepresentation() {
        return new ICSProjectValueRepresentationV2();
    }
	
	@Override
	public boolean hasSensitiveInformation(Ref ref, Object object) {
		 return false;
	}
	

}
