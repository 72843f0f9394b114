package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSDesignTimeResourceManagerImpl;

import oracle.ics.common.diagnostics.Diag;

/**
 * This factory class must be used to get the ICSDesignTimeResourceManager class.
 */
public class ICSDesignTimeResourceManagerFactory
{
   /**
    * Handle to the design time resource manager.
    */
   private static volatile ICSDesignTimeResourceManager icsDesignTimeRM = null;

   /**
    * Private constructor to make it non-instantiatable.
    */
   private ICSDesignTimeResourceManagerFactory()
   {

   }

   /**
    *
    * @return design time resource manager handle implementing the
    *        {@code ICSDesignTimeResourceManager}.
    */
   public static ICSDesignTimeResourceManager getDesignTimeResourceManager ()
   {
      try
      {
         // Once the manager exists, it is returned without locking.
         if (icsDesignTimeRM == null)
         {
            synchronized (ICSDesignTimeResourceManagerFactory.class)
            {
               if (icsDesignTimeRM == null)
               {
                  icsDesignTimeRM = new ICSDesignTimeResourceManagerImpl();
               }
            }
            Diag.ABSTRACTION_API.trace("ICSDesignTimeResourceManager initialization is successfull");
         }
      }
      catch (Exception exc)
      {
         // The exception is logged, not rethrown, and the field stays null, so a later call
         // retries construction.
         Diag.ABSTRACTION_API.severe("Unable to initialize the ICSDesignTimeResourceManager object" + exc);
      }
      // Null when construction has failed and no earlier instance exists; callers must check.
      return icsDesignTimeRM;
   }
}
