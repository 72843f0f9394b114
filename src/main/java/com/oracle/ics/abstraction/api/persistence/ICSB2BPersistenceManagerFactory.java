package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSB2BPersistenceManagerImpl;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Factory for creating the ICS B2B Persistence Manager.
 * 
 */
public class ICSB2BPersistenceManagerFactory 
{
   /**
    * Private constructor for preventing object creation.
    */
   private ICSB2BPersistenceManagerFactory() 
   {

   }
   /**
    * Created lazily by getPersistenceManager and shared by every caller afterwards.
    */
   private static volatile ICSB2BPersistenceManager b2b_persistManager;

   /**
    * Gets the ICS B2B Persistence Manager. The singleton instance is created
    * with double-checked locking.
    * 
    * @return the B2B Persistence Manager.
    */
   public static ICSB2BPersistenceManager getPersistenceManager() 
   {
      try 
      {
         // Once the manager exists, callers return it here without taking the lock.
         if (b2b_persistManager == null) 
         {
            // Persistence manager not yet created - create it.
            synchronized (ICSPersistenceManagerFactory.class) 
            {
               // Checked again under the lock so that two threads racing past the first check
               // build only one manager.
               if (b2b_persistManager == null) 
               {
                  b2b_persistManager = new ICSB2BPersistenceManagerImpl();
                  Diag.ABSTRACTION_API.info("ICS B2B PersistenceManager is availabe");
               }
            }
         }
         return b2b_persistManager;
      } 
      catch (Exception e) 
      {
         Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
         // Failures are logged and reported as null; the field stays null, so the next call tries
         // again.
         return null;
      }

   }
}
