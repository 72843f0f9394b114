package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

/**
 * Factory class for creating sample integrations updating the sample integration provided OOB(Out Of Box)
 *
 */
 public class ICSCreateSamplesFactory {
     private static ICSCreateSampleIntegrations createSamples = null;

     /**
      * Lazily creates a single instance on the first call; later calls return that same object.
      */
     public static ICSCreateSampleIntegrations getCreateSamples(){
         if(createSamples == null){
             createSamples = new ICSCreateSampleIntegrationsImpl();
         }
         return createSamples;
     }
 }
