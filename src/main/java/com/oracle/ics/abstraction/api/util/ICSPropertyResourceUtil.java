package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProperties;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;

import java.util.Properties;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.utils.AbstractICSPropertyResourceUtils;

/**
 * ICSPropertyResource Load Utility class to check the existence and update the
 * property object.
 */
public class ICSPropertyResourceUtil extends AbstractICSPropertyResourceUtils {
	
	private Boolean isPMV3Enabled = null;
	
	/** 
	 * Gets the property.
	 *
	 * @param propertyFileName the property file name
	 * @param propertyName the property name
	 * @return the property
	 * @throws ICSAbstractionException the ICS abstraction exception
	 */
	public String getProperty(String propertyFileName, String propertyName) throws ICSAbstractionException {		
		// "" is returned when the resource is absent or when any step fails. If the resource
		// exists but lacks the property, whatever ICSProperties.getProperty returns is passed
		// through unchanged.
		String retVal = "";
		ICSResource icsResource = null;
		try {			
			// Each persistence call in this class is given a fresh random UUID string.
			icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFileName,UUID.randomUUID().toString());
			if(null != icsResource) {
				Diag.ABSTRACTION_API.trace(" ICS Property file is present in DB: {0}",new Object[] {propertyFileName});
				ICSProperties  icsProperties = (ICSProperties)icsResource;
				retVal =icsProperties.getProperty(propertyName);
				Diag.ABSTRACTION_API.trace(" ICS Property {0} value from DB {1}",
						new Object[] {propertyName,retVal});
				
			}			
		}catch(Exception ex) {
			// The exception is logged and swallowed, so callers cannot tell a read failure from a
			// missing file or property.
			Diag.ABSTRACTION_API.severe(
					"Error in Reading of ICS  property  {0} from DB", new Object[] {propertyFileName,
							ex});				
		}				
		return retVal;
	}
	
	/** 
	 * Sets the property.
	 *
	 * @param propertyFileName the property file name
	 * @param propertyName the property name
	 * @param propertyValue the property value
	 * @throws ICSAbstractionException the ICS abstraction exception
	 */
	public  void setProperty(String propertyFileName, String propertyName,
			String propertyValue) throws ICSAbstractionException{
		ICSResource icsResource = null;
		try {			
			icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFileName,UUID.randomUUID().toString());
			if(null != icsResource) {
				Diag.ABSTRACTION_API.trace(" ICS Property file is present in DB {0}",new Object[] {propertyFileName});
				ICSProperties  icsProperties = (ICSProperties)icsResource;				
				icsProperties.setProperty(propertyName, propertyValue);
				icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, UUID.randomUUID().toString());
				Diag.ABSTRACTION_API.trace(" ICS Property {0} updated in DB with value {1}",
						new Object[] {propertyName,propertyValue});
				
			} else {
				Diag.ABSTRACTION_API.trace(" ICS Property file is not present in DB {0}. Creating it",
						new Object[] {propertyFileName});				
				// The new resource is read back after creation so the update below works on the
				// stored ICSProperties object.
				ICSUtils.createPropertiesResource(propertyFileName);
				Diag.ABSTRACTION_API.trace(" ICS Property file is created in DB {0}. Updating property value",
						new Object[] {propertyFileName});
				icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().readICSResource(propertyFileName,UUID.randomUUID().toString());
				ICSProperties  icsProperties = (ICSProperties)icsResource;				
				icsProperties.setProperty(propertyName, propertyValue);
				icsResource = ICSPersistenceManagerFactory.getPersistenceManagerV2().updateICSResource(icsProperties, UUID.randomUUID().toString());
				Diag.ABSTRACTION_API.trace(" ICS Property {0} updated in DB with value {1}",
						new Object[] {propertyName,propertyValue});
			}			
		}catch(Exception ex) {
			// Failures, including a failed create or read-back, are logged and rethrown so the
			// caller knows the value was not stored.
			Diag.ABSTRACTION_API.severe(
					"Error in loading of ICS  property {0} from DB", new Object[] {propertyFileName,
							ex});				
			if (ex instanceof ICSAbstractionException) {
				throw (ICSAbstractionException) ex;
			}
			throw new ICSAbstractionException(ex);
		}		
	}
	
	/**
	 * Gets the properties file.
	 * 
	 * @param propertyFileName
	 *            the property file name
	 * @return the properties file
	 * @throws Exception
	 *             the exception
	 */

	public Properties getPropertiesFile(String propertyFileName)
			throws Exception {
		// Unlike getProperty, exceptions here propagate to the caller. Only a missing resource is
		// turned into an empty Properties.
		ICSResource icsResource = ICSPersistenceManagerFactory
				.getPersistenceManagerV2().readICSResource(propertyFileName,
						UUID.randomUUID().toString());
		if (null != icsResource) {
			ICSProperties icsProperties = (ICSProperties) icsResource;
			return icsProperties.getProperties();
		}
		return new Properties();
	}
}
