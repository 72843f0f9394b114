package com.oracle.ics.abstraction.api.persistence.osbconfigfmwk;

import java.util.UUID;

/**
 * ICSOSBPersistenceCommon class consists common methods to be used in
 * interacting with OSB ConfigFramework.
 */
public class ICSOSBPersistenceCommon {

        /**
         * Returns a bare random UUID string with no user prefix.
         */
        protected String uniqueSessionName() {
        	UUID uniqueID = UUID.randomUUID();
        	return uniqueID.toString();
        }
        
        protected UUID generateUUID() {
      	  return UUID.randomUUID();
      	}
}
