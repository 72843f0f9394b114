/*
 * Reads and writes named ICS environment properties through the ICSUtils property-store calls,
 * always against the ICSEnvironment.properties resource. It also works out whether designtime
 * persistence runs on JDBC and keeps that answer on the instance.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManager;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import oracle.ics.common.utils.AbstractICSEnvironmentPropertiesUtils;

/**
 * Implementation for retrieving and storing ICS environment properties 
 *
 */
public class ICSEnvironmentPropertiesUtil extends AbstractICSEnvironmentPropertiesUtils {

    // Property File
    private final String ICS_ENVIRONMENT_PROPERTIES = "ICSEnvironment.properties";
    
    /**
     * Null means the persistence mode has not been checked yet; after the first check the cached
     * value is reused, so this instance does not see later mode changes.
     */
    private Boolean isPMV3Enabled = null;
    
    public String getICSEnvProperty(String propertyName) throws ICSAbstractionException {
    	return ICSUtils.readICSPropertyDB(propertyName,ICS_ENVIRONMENT_PROPERTIES, null);
    }
    
    public void setICSEnvProperty(String propertyName, String propertyValue) throws ICSAbstractionException {
    	 ICSUtils.writeICSPropertyDB(propertyName,propertyValue,ICS_ENVIRONMENT_PROPERTIES);
    }

    /**
     * This method will check the persistence manager version and returns true when JDBC enabled 
     */
    public boolean isPersistenceManagerV3Enabled() throws ICSAbstractionException {
    	// The persistence manager is queried only on the first call; later calls return the cached
    	// flag.
    	if (null == isPMV3Enabled) {
	    	if(ICSPersistenceManagerFactory.getPersistenceManagerV2().getDesigntimePersistenceMode().equals(ICSPersistenceManager.PersistenceType.JDBC)){
	    		isPMV3Enabled=true;
	    	}else{
	    		isPMV3Enabled=false;
	    	}
    	}
    	return isPMV3Enabled;
    }
}
