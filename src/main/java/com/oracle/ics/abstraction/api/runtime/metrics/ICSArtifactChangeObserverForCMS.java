/*
 * Mirrors design-time changes to integrations and connections into CMS subjects of type
 * integrationFlow and integrationConnection, plus oicServiceInstance for single property reports.
 * Each public entry point first checks canOperate and catches every exception as a logged warning;
 * the stack trace is included only when trace logging is on. artifactChanged routes projects and
 * app instances to per-operation handlers, which build property lists through newSubjectProperty
 * and call the create, update or delete helpers. reconcileICSArtifacts creates subjects that are
 * missing for activated integrations and for connections. Integration subjects are keyed by code
 * plus major version, so every version sharing a major version maps to one subject.
 */
package com.oracle.ics.abstraction.api.runtime.metrics;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManager;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.runtime.ICSArtifactChangeObserver;
import com.oracle.ics.abstraction.api.runtime.ICSArtifactChangeObserverFactory;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.util.ArrayList;
import java.util.List;

import oracle.cloud.integration.monitoring.api.cms.CMSSubject;
import oracle.cloud.integration.monitoring.api.cms.CMSSubjectProperties;
import oracle.cloud.integration.monitoring.util.CMSQueryHelper;
import oracle.cloud.integration.monitoring.util.CMSSubjectOperationsHelper;
import oracle.cloud.integration.monitoring.util.MonitoringCommonUtil;
import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.icsproject.IntegrationStyleEnum;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * This is the entry point for sending the metrics or the information to CMS
 */

public class ICSArtifactChangeObserverForCMS implements ICSArtifactChangeObserver{

    /**
     * {@inheritDoc}
     */
    @Override
    public void reportArtifactPropertyChange(
            ICSArtifactChangeObserverFactory.ICSArtifactType artifactType, String artifactCode,
            String artifactVersion, String propertyName, Object propertyValue) {
    	
    	try {
			if(!canOperate()) {
				return;
			}
			
	        // Both values stay null for an artifact type the switch does not name, and
	        // subjectIdentifier stays null for SERVICE_INSTANCE; the update below is still sent
	        // with those nulls.
	        String subjectType = null;
	        String subjectIdentifier = null;
	        
	        switch (artifactType) {
	            case CONNECTION:
	    	    		subjectType = "integrationConnection";
	    	            // Connections are keyed by their code alone, with no version part.
	    	            subjectIdentifier = artifactCode;
	                break;
	            case INTEGRATION:
	            	    subjectType = "integrationFlow";
	            	   // artifact version in the unique-name would be only the major-version 
	            	   subjectIdentifier = getIntegrationSubjectIdentifier(artifactCode,ICSUtils.getMajorVersion(artifactVersion));
	                break;
	            case SERVICE_INSTANCE: 
	            	    subjectType = "oicServiceInstance";
	                break;
	            default:
	                break;
	        }
	        
	        // The value is wrapped as a one-element property list and sent as an update.
	        updateSubjectPropertyInCMS(subjectType, subjectIdentifier, propertyName, propertyValue);
		} catch (Exception ex) {
			if( Diag.ABSTRACTION_API.isTraceLoggable() ) {
				Diag.ABSTRACTION_API.warning("Error in ICSArtifactChangeObserverForCMS:[reportArtifactPropertyChange] with {0}", ex.getMessage(),ex);
    	    } else {
    	    		Diag.ABSTRACTION_API.warning("Error in ICSArtifactChangeObserverForCMS:[reportArtifactPropertyChange] with {0}", ex.getMessage());
    	    }
		}
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void artifactChanged(ICSAuditingUtil.OperationName operation,
            ICSResource resource) {
    	
    	try {
    	
    		if(!canOperate()) {
    			return;
    		}
	    
	    	Diag.ABSTRACTION_API.trace("Artifact changed with operation {0} for {1}",operation,resource.getRtype());
	        // Types are matched on the rtype string rather than with instanceof, so a resource
	        // whose class does not fit its rtype throws ClassCastException on the cast, which the
	        // catch below logs; any other rtype is ignored.
	        if (ResourceTypes.ICS_ProjectV2.toString().equals(resource.getRtype())) {
	        		ICSProject icsProject = ICSProject.class.cast(resource);
	            
	            integrationOperations(operation,icsProject);
	        } else if (ResourceTypes.ICS_AppInstance.toString().equals(resource.getRtype())) {
	        		ICSAppInstance icsApp = ICSAppInstance.class.cast(resource);
	          
	            connectionOperations(operation,icsApp);
	        } 
	        
    	} catch (Exception ex) {
    		if( Diag.ABSTRACTION_API.isTraceLoggable() ) {
    	    		Diag.ABSTRACTION_API.warning("Error in ICSArtifactChangeObserverForCMS:[artifactChanged] with {0}", ex.getMessage(),ex);
    	    } else {
    	    		Diag.ABSTRACTION_API.warning("Error in ICSArtifactChangeObserverForCMS:[artifactChanged] with {0}", ex.getMessage());
    	    }
    	}
    }

    /**
     * Handles different Connection Operations(Create,Update,Delete) in the CMS
     */
    private void connectionOperations(ICSAuditingUtil.OperationName operation, ICSAppInstance connection) {
        
         // CREATE, CLONE and IMPORT fall through to one create call. UPDATE resends the full
         // property list, and DELETE needs only the code. Other operations send nothing.
         switch (operation) {
	          case CREATE :
	          case CLONE  :
	          case IMPORT :
	        	  	List<CMSSubjectProperties> connectioncreateProperties = createConnectionSubjectProperties(connection);
	        	  	CMSSubjectOperationsHelper.createSubjectInCMS( "integrationConnection", connection.getCode(), 
	        	  			connection.getName(), connectioncreateProperties);
		          break;
	          case UPDATE  :
	        		List<CMSSubjectProperties> connectionUpdateProperties = createConnectionSubjectProperties(connection);
	        		CMSSubjectOperationsHelper.updateSubjectInCMS( "integrationConnection", connection.getCode(), 
	        	  			connection.getName(), connectionUpdateProperties);
	              break;
	          case DELETE  :
	        	  	CMSSubjectOperationsHelper.deleteSubjectInCMS( "integrationConnection", connection.getCode());
	              break;
	          default:
	              break;
         } 
    }
    
    /**
     * Returns the connection properties to add in the CMS.
     */
    private List<CMSSubjectProperties> createConnectionSubjectProperties( ICSAppInstance connection) {
    	
    	    // Four properties are sent in a fixed order. getTime is called directly on the updated
    	    // date, so a null date throws; when called from reconcileICSArtifacts, that ends the
    	    // whole reconcile pass.
    	    List<CMSSubjectProperties> props = new ArrayList<CMSSubjectProperties>();
	  		props.add( newSubjectProperty("state",connection.getPersistedState()) );
	  		props.add( newSubjectProperty("modifiedTime",connection.getUpdatedDate().getTime()) );
	  		props.add( newSubjectProperty("connectionId",connection.getCode()));
	  		props.add( newSubjectProperty("adapterUsed",connection.getAppTypeDisplayName()));
	  		
	  		return props;
  }
    
    /**
     * Handles different Integration Operations(Update,Delete,Activate,Deactivate) in the CMS
     */
    private void integrationOperations(ICSAuditingUtil.OperationName operation, ICSProject integration) {
    	 // CREATE, CLONE and IMPORT are not handled for integrations, so an integration subject is
    	 // first created on ACTIVATE or by reconcileICSArtifacts.
    	 switch (operation) {
	          case UPDATE :
	        	  	// only a failed activation is sent, as a subject-property-update
	        	  	if( integration.getPersistedState() != null && 
	        	  			ICSResource.PersistedState.FAILEDACTIVATION.toString().equals(integration.getPersistedState())) {
	        	  		    updateSubjectPropertyInCMS("integrationFlow", getIntegrationSubjectIdentifier(integration), 
	        	  		    		"state",integration.getPersistedState());
	        	  	}
		        break;
	          case DELETE  :
	        		intergrationDeleteAction(integration);
	             break;
	          case ACTIVATE:
	        		intergrationActivationAction(integration);
	        		break;
	          case DEACTIVATE:
	        		intergrationDeactivationAction(integration);
	              break;
	          default:
	              break;
    	 }
    }
 
    /**
     * Returns the integration properties to add in the CMS.
     */
    private List<CMSSubjectProperties> getIntegrationProperties(ICSProject integration , boolean activationAction) {
    		// Nine base properties are always added. On activation, one extra connectionId entry
    		// is appended per connection found, so that property name can occur several times in
    		// the list.
    		List<CMSSubjectProperties> props = new ArrayList<CMSSubjectProperties>();
	  		props.add( newSubjectProperty("flowCode",integration.getCode()));
	  		props.add( newSubjectProperty("flowVersion",integration.getVersion()));
	  		props.add( newSubjectProperty("flowMajorVersion",ICSUtils.getMajorVersion(integration.getVersion())));
	  		props.add( newSubjectProperty("endpointURL",integration.getProxyEndPointURL()));
	  		props.add( newSubjectProperty("packageName",integration.getPackageName()));
	  		props.add( newSubjectProperty("tracingEnabled",integration.isTracingEnabled()));
	  		props.add( newSubjectProperty("style",convertToStyle(integration.getModelType(),integration.getMepType())));
	  		props.add( newSubjectProperty("state",integration.getPersistedState()) );
	  		props.add( newSubjectProperty("modifiedTime",integration.getUpdatedDate().getTime()) );
	  		
	  		// setting the connections attached to the integration during activation of the integration.
	  		if(activationAction) {
	  			// If the lookup fails, the error is logged and the base properties are still
	  			// returned, so activation goes ahead without any connection entries.
	  			try {
	  				ICSDesignTimeResourceManager dtManager =
	  						ICSDesignTimeResourceManagerFactory.getDesignTimeResourceManager();
	  							
	  				ICSQueryInput icsQueryInput = new ICSQueryInput();
	  				icsQueryInput.setTypes(ICSQueryInput.Types.ICS_AppInstance);
	  				icsQueryInput.setSort(ICSQueryInput.Sort.Time);  		
	  				// The connection query is scoped to this integration's code and exact version,
	  				// with results sorted by time.
	  				icsQueryInput.setSearchCode(integration.getCode());
	  				icsQueryInput.setVersion(integration.getVersion());
	  				
	  				List<ICSResource> connections = dtManager.getResourcesByIntegration(icsQueryInput);
	  				if(connections != null ) {
	  					for( ICSResource connection : connections) {
	  						if(connection != null && connection instanceof ICSAppInstance ) {
	  							 ICSAppInstance appInst = ICSAppInstance.class.cast(connection);
	  							 // setting the connection using property name as connectionId
	  							 props.add( newSubjectProperty("connectionId", appInst.getCode()));
	  						}
	  					}
	  				}
	  			}
	  			catch(ICSAbstractionException e) {
	  				Diag.ABSTRACTION_API.warning("Error while fetching connection for integration ", new Object[]{ e } );
	  			}
	  		}
	  		
	  		return props;
	  		
    }
    
    /**
     * Performs the operation when delete action is performed on the integration.
     */
    private void intergrationDeleteAction(ICSProject integration) {
    		// The subject is shared by every version with the same major version. Example: if
    		// getMajorVersion maps both the deleted version and another stored version to "2", the
    		// CODE_v2 subject is kept; it is removed only when no such other version is found.
    		try {
    			// the subject is deleted only if no other version with the same major version remains
        		boolean minorVersionExists = false;
        		String integrationMajorVersion = ICSUtils.getMajorVersion(integration.getVersion());
	    		// If integration version is deleted, then check if any other integration exist with the same major version
    			ICSPersistenceManager persistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
    		
    			ICSQueryInput icsQueryInput = new ICSQueryInput();
	            icsQueryInput.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
	            icsQueryInput.setSearchCode(integration.getCode());
	            List<ICSResource> integrations = persistenceManager.searchResources(icsQueryInput, null);
    			for( ICSResource resource : integrations) {
    				// The exact-version comparison skips the version being deleted, in case the
    				// search still returns it; resources with a null version are ignored.
    				if(resource != null && resource.getVersion() != null && 
    						integrationMajorVersion.equals(ICSUtils.getMajorVersion(resource.getVersion())) &&
    						! integration.getVersion().equals(resource.getVersion())  ) {
    					minorVersionExists = true;
    					break;	
    				}
    			}
    			if(!minorVersionExists) {
    				CMSSubjectOperationsHelper.deleteSubjectInCMS( "integrationFlow", getIntegrationSubjectIdentifier(integration));
    			}
    		}
        	catch(ICSAbstractionException e) {
				Diag.ABSTRACTION_API.warning("Error while intergrationDeleteAction ", new Object[]{ e } );
			}
	  		
  }
    
    /**
     * Performs the operation when deactivation action is performed on the integration.
     */
    private void intergrationDeactivationAction(ICSProject integration) {
    		// Deactivation updates the subject rather than deleting it. It resends the base
    		// properties, including the current state, without connection entries.
    		List<CMSSubjectProperties> integrationProperties = getIntegrationProperties(integration,false);
    		CMSSubjectOperationsHelper.updateSubjectInCMS("integrationFlow", 
    				getIntegrationSubjectIdentifier(integration), 
    				integration.getName(), integrationProperties); 
    }
    
    /**
     * Performs the operation when activation action is performed on the integration.
     */
    private void intergrationActivationAction(ICSProject integration) {
    		// Activation sends a create with the full list, including connection ids;
    		// reconcileICSArtifacts reuses this method to add missing integration subjects.
    		List<CMSSubjectProperties> inetgrationProperties = getIntegrationProperties(integration,true);
    		CMSSubjectOperationsHelper.createSubjectInCMS("integrationFlow", 
    				getIntegrationSubjectIdentifier(integration), 
    				integration.getName(), inetgrationProperties); 
    }

    /**
     * update the property for the subject in CMS
     */
    private void updateSubjectPropertyInCMS( String subjectType , String subjectIdentifier, 
    				String propertyName,Object propertyValue) {
          // Shared by reportArtifactPropertyChange and the failed-activation branch of
          // integrationOperations; each call sends exactly one property.
          CMSSubjectProperties prop = newSubjectProperty(propertyName,propertyValue);

          List<CMSSubjectProperties> props = new ArrayList<CMSSubjectProperties>();
          props.add(prop);
          CMSSubjectOperationsHelper.updateSubjectInCMS(subjectType, subjectIdentifier, null,props);
    }

    /**
     * covert the integration mep and modal type to pattern.
     */
    private String convertToStyle(String modelTypeVal,String mepType) {
        IntegrationStyleEnum style = IntegrationStyleEnum
                .fromMepAndModelType(mepType, modelTypeVal);
        // When no style matches the pair, null is returned, and that null is still sent as the
        // style property value.
        return (style != null ) ? style.getDefaultName() : null ;
    }

    /**
     * create new subject property to be sent to the CMS.
     */
    private CMSSubjectProperties newSubjectProperty(String name, Object value) {
        CMSSubjectProperties prop = new CMSSubjectProperties();
        prop.setName(name);
        prop.setValue(value);
        return prop;
    }

    /**
     * returns the Integration Subject Identifier
     */
    private String getIntegrationSubjectIdentifier(ICSProject integration){
  	    return getIntegrationSubjectIdentifier(integration.getCode(),
  	    		ICSUtils.getMajorVersion(integration.getVersion()));
    }
    
    
    /**
     * returns the Integration Subject Identifier
     */
    private String getIntegrationSubjectIdentifier(String flowCode , String flowMajorVersion){
  	  // Example: flow code ORDERS with major version "2" gives ORDERS_v2. The same key is used for
  	  // create, update, delete and reconcile matching, so changing this format would orphan
  	  // existing subjects.
  	  return   flowCode + "_v" + flowMajorVersion;
    }
    
    /**
     * @return true if CMS external metrics are enabled and the environment is set up for CMS
     */
    private boolean canOperate() {
    	// The check runs on every entry-point call, so its result is never cached.
    	return (ICSCommonUtils.isCMSExternalMetricsEnabled() && MonitoringCommonUtil.isEnvSetupforCMS());
    }

    /**
     * Reconcile Observer for ICS artifacts with CMS.
     * This would mainly take care of adding the subject if not already available.
     */
	@Override
	public void reconcileICSArtifacts() {
		
		try {
			
	    	if(!canOperate()) {
	    		return;
	    	}
			
	        ICSPersistenceManager persistenceManager = ICSPersistenceManagerFactory.getPersistenceManagerV2();
	        
			ICSQueryInput icsQueryInput = new ICSQueryInput();
            icsQueryInput.setTypes(ICSQueryInput.Types.ICS_ProjectV2);
            // Only ACTIVATED integrations are queried, which matches integration subjects being
            // created on activation.
            icsQueryInput.setPersistedState(ICSQueryInput.persistedStates.ACTIVATED);
            
            List<ICSResource >  activeIntegrations = persistenceManager.searchResources(icsQueryInput, null);
	        List<CMSSubject> integrationSubjects = 
	        		CMSQueryHelper.getAllSubjectForType("integrationFlow");   
	        
	        // Every active integration is checked against the subjects. A null subject list
	        // skips this pass. CMS subjects with no matching integration are left in place.
	        if(activeIntegrations != null && activeIntegrations.size() > 0 && integrationSubjects != null) {
	        	// create missing entries in CMS
	        	for( ICSResource resource : activeIntegrations ) {
	        		boolean foundInCMS = false;
	            		if(resource instanceof ICSProject) {
	            			ICSProject integration = ICSProject.class.cast(resource);
	            			// A subject counts as present when its external id equals the id the
	            			// helper returns for this type and identifier. Each resource scans the
	            			// full subject list, so the cost grows with the product of the two
	            			// list sizes.
	            			String intgSubjectExternalId = CMSSubjectOperationsHelper.getSubjectExternalId(
	            					"integrationFlow", getIntegrationSubjectIdentifier(integration));
	            			for( CMSSubject integrationSub : integrationSubjects ) {
	            					if(integrationSub != null && 
	            						intgSubjectExternalId.equals(integrationSub.getExternalId()) ) {
	            						foundInCMS = true; // object exists
	            						break;
	            					}
	            			}
	            			if(!foundInCMS) {
	            				 // Add this object to CMS
	            				intergrationActivationAction(integration);
	            			}
	            		}
	        	}
	        }
		        
	        // Connections are queried with no state filter, so every stored connection is checked.
	        icsQueryInput = new ICSQueryInput();
            icsQueryInput.setTypes(ICSQueryInput.Types.ICS_AppInstance);
            
            List<ICSResource >  connections = persistenceManager.searchResources(icsQueryInput, null);
	        List<CMSSubject> connectionsSubjects = 
	        		CMSQueryHelper.getAllSubjectForType("integrationConnection");   
	        // As with integrations, every connection is checked against the subjects, and a
	        // null subject list skips the pass.
	        if(connections != null && connections.size() > 0 &&
	        				connectionsSubjects != null ) {
				// create missing entries in CMS
			    for( ICSResource resource : connections ) {
			    		boolean foundInCMS = false;
			        if(resource instanceof ICSAppInstance){
			          ICSAppInstance connection = ICSAppInstance.class.cast(resource);
			          String connSubjectExternalId = CMSSubjectOperationsHelper.getSubjectExternalId(
	        					"integrationConnection", connection.getCode());
			          for( CMSSubject connectionSub : connectionsSubjects ) {
	        					if(connectionSub != null && 
	        						connSubjectExternalId.equals(connectionSub.getExternalId())  ) {
	        						foundInCMS = true; // object exists
	        						break;
	        					}
			          }
			          
			          if(!foundInCMS) {
	        					// Add this object to CMS
			        	  		List<CMSSubjectProperties> connectioncreateProperties = createConnectionSubjectProperties(connection);
			        	  		// The subject is created directly rather than through
			        	  		// connectionOperations, with the same properties a CREATE would
			        	  		// send.
			        	  		CMSSubjectOperationsHelper.createSubjectInCMS( "integrationConnection", connection.getCode(), 
			        	  			connection.getName(), connectioncreateProperties);
	        				}
				     }
			    }
	        } 
        
		}catch(Exception ex) {
			// An exception anywhere ends the whole method, so a failure during the integration
			// pass also skips the connection pass.
			if( Diag.ABSTRACTION_API.isTraceLoggable() ) {
				Diag.ABSTRACTION_API.warning("Error in ICSArtifactChangeObserverForCMS:[reconcileICSArtifacts] with {0}", ex.getMessage(),ex);
    	    } else {
    	    		Diag.ABSTRACTION_API.warning("Error in ICSArtifactChangeObserverForCMS:[reconcileICSArtifacts] with {0}", ex.getMessage());
    	    }
		}
	}
}
