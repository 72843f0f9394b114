/*
 * Schedule resource whose type is always reported as ICS_Schedule, with a path derived from its
 * name when none is held. It has two models gated by the multiple-schedule feature mode. The ESS
 * request id accessors work only while that mode is off. The V2 model version and the integration
 * lookup work only while it is on. Each side throws RuntimeException otherwise.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSDesignTimeResourceManagerImpl;

import java.util.List;

import oracle.ics.common.utils.ICSCommonUtils;

/**
 * <p>ICSSchedule</p> class extends ICSResource
 * <p>All the properties of ICSSchedule are same as ICSResource</p>
 */

public class ICSSchedule extends ICSResource {
	
    private static final long serialVersionUID = 6029037921429852631L;

    private ScheduleType modelVersion;
    private String essRequestID;
    private String path;
    
    /**
     * Model versions for a schedule; V2 is the only value.
     */
    public enum ScheduleType {
    	V2;
    } 
	
    public ICSSchedule() {
        super(ResourceTypes.ICS_Schedule.toString());
    }

    public ICSSchedule(Ref ref, ResourceMetadata rmd) {
        super(ref, rmd);
    }

	@Override
	public void setPath(String path) throws ICSAbstractionException {
		// A path cannot be set on a schedule; every call throws ICSAbstractionException.
		throw new ICSAbstractionException("Not Supported");
	}

	@Override
	public String getPath() {
		if(path == null) {
			// Falls back to a name-based path, e.g. a schedule named Nightly gives
			// tenant/resources/schedule/Nightly.
			return "tenant/resources/schedule/"+getName();
		}
		return path;
	}

    @Deprecated
    public void setESSRequestID(final String requestID) {
		if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
			throw new RuntimeException("Unsupported operation. ICSSchedule model has been updated, please use the new model");
		}
		essRequestID = requestID;
    }

    @Deprecated
    public String getESSRequestID() {
		if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
			throw new RuntimeException("Unsupported operation. ICSSchedule model has been updated, please use the new model");
		}
    	return essRequestID;
    }
    
    /**
     * Returns the enum name rather than a stored field, so instances built from a Ref report
     * ICS_Schedule as well.
     */
    public String getRtype() {
    	return ResourceTypes.ICS_Schedule.toString();
    }
    
	/**
	 * This method returns the integrations that use this schedule
	 * @return
	 * @throws ICSAbstractionException	 */
	public List<ICSResource> getIntegrations()throws ICSAbstractionException{
		if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
			ICSDesignTimeResourceManagerImpl designTimeRM = new ICSDesignTimeResourceManagerImpl();
			ICSQueryInput input = new ICSQueryInput();
			input.setSearchCode(this.getCode());
			// A schedule with no version is looked up as version 01.00.0000.
			input.setVersion((this.getVersion() != null ? this.getVersion() : "01.00.0000"));
			input.setTypes(ICSQueryInput.Types.ICS_Schedule);
			// Asks the design-time manager for the integrations matching this schedule's code and
			// version.
			List<ICSResource> resources = designTimeRM.getIntegrationsBySchedule(input);
			return resources;
		} 
		throw new RuntimeException("Unsupported operation. Not yet available in production mode");
	}
	
	/**
	 * This method sets schedule model version V2
	 * @param modelVersion
	 */
	public void setModelVersion(ScheduleType modelVersion){
		if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
			this.modelVersion = modelVersion;
			return;
		}
		throw new RuntimeException("Unsupported operation. Not yet available in production mode");
	}
	
	/**
	 * This method returns schedule model version
	 * @return
	 */
	public ScheduleType getModelVersion(){
		if(ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {
			return this.modelVersion;
		}
		throw new RuntimeException("Unsupported operation. Not yet available in production mode");
	}
}
