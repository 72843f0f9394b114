package com.oracle.ics.abstraction.api.persistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;

import java.util.List;

/**
 * This class is intended to have all the db CRUD operations for B2B Resources.
 */
public interface ICSB2BPersistenceManager 
{
   /**
    * @param icsResource
    * @param projectid
    * @return Returns versioned ICSResource.
    * @throws ICSAbstractionException
    */
   public ICSResource create(ICSResource icsResource, String projectid) throws
           ICSAbstractionException;
   
   /**
    * @param icsResource
    * @param cloneVersion
    * @return Returns versioned cloned ICSResource.
    * @throws ICSAbstractionException
    */
   ICSResource clone(ICSResource icsResource, String cloneVersion) throws ICSAbstractionException;
   
   /**
    * @param icsResource
    * @param user
    * @return Returns versioned ICSResource.
    * @throws ICSAbstractionException
    */
   public ICSResource update(ICSResource icsResource, String user) throws ICSAbstractionException;

   /**
    * 
    * @param queryInput
    * @return Returns List of ICS B2B documents based on query input
    * @throws ICSAbstractionException
    */
   List<ICSB2BDocument> searchDocuments(ICSQueryInput queryInput, String user) throws
           ICSAbstractionException;
   
   /**
    * @param queryInput
    * @return Returns List of ICS B2B schemas based on query input
    * @throws ICSAbstractionException
    */
   List<ICSB2BSchema> searchSchemas(ICSQueryInput queryInput, String user) throws
           ICSAbstractionException;
   
   /**
    * @param queryInput
    * @return Returns integer count of ICS Resources of type B2B Document or B2B Schema  based on query input
    * @throws ICSAbstractionException
    */
   Integer getResourceCount(ICSQueryInput queryInput, String user) throws
          ICSAbstractionException;

   /**
    * @param version - version of ICS Resource
    * @param name - name of the given ICS Resource
    * @return the sole resource for the given name and version
    * @throws ICSAbstractionException
    */
   ICSResource read(String version, String name, String user) throws
           ICSAbstractionException;


   /**
    *
    * @param resourceName
    * @param user
    * @throws ICSAbstractionException
    */
   public void delete(String resourceName, String user, String project) throws ICSAbstractionException;

   /**
    *
    * @param resource
    * @param user
    * @throws ICSAbstractionException
    */
   public void delete(ICSResource resource, String user, String sessionId) throws ICSAbstractionException;

   /**
    *
    * @param resourceName
    * @param resourceType
    * @param sessionId
    * @return
    * @throws ICSAbstractionException
    */
   public ICSResource deleteResource(String version, String resourceName, ResourceTypes resourceType, String user, String sessionId) throws ICSAbstractionException;

   /**
    *
    * @param queryInput
    * @return
    */
   public Integer getCountByResource(ICSQueryInput queryInput, String user) throws ICSAbstractionException;

   /**
    * Returns the list of Integrations that are currently referencing the given versioned
    * B2B Document. User can search based on a range of fields.
    * @param queryInput
    * @return List<ICSResource>
    * @throws ICSAbstractionException
    */
   public List<ICSResource> getIntegrationReferencesForB2BDocument(ICSQueryInput queryInput, String user) throws ICSAbstractionException;

   /**
    * Returns the list of B2B Documents that are currently referencing the given versioned
    * B2B Schema. User can search based on a range of fields.
    * @param queryInput
    * @return List<B2B Documents>
    * @throws ICSAbstractionException
    */
   public List<ICSB2BDocument> getB2BDocumentReferencesForB2BSchema (ICSQueryInput queryInput, String user) throws ICSAbstractionException;

   /**
    *
    * @param queryInput
    * @return
    * @throws ICSAbstractionException
    */
   public List<ICSResource> getAllResourceMetaData(ICSQueryInput queryInput, String user) throws ICSAbstractionException;

   /**
    * Persistence type.
    */
   enum PersistenceType {

      /**
       * DataBase.
       */
      DATABASE,
      /**
       * Java Database Connectivity.
       */
      JDBC
   }

}
