/*
 * Maps certificate resources to and from rows of the ICS_RESOURCE table over JDBC. The write
 * methods prepare INSERT or UPDATE statements on a connection the caller supplies, bind them
 * through setValuesToCreatePS or setValuesToUpdatePS, and return them unexecuted, so the caller
 * runs and closes them. The read methods open their own connection, query by code, version and
 * type or by type alone, and build each row through createResourceFromRS. That method fills the
 * shared columns and then calls setResourceSpecificAttributes for the certificate columns.
 * Certificate type, category and install source are stored as enum constant names and parsed back
 * with valueOf.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSResourceCreationFactory;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCResourceUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.xml.sax.SAXException;

public class ICSJDBCCertificateRepository extends  ICSJDBCResourceRepository {


    /**
     * Builds, but does not run, a single-row INSERT for a certificate. If conn is null, no
     * statement is prepared and null is returned.
     */
    @Override
    public PreparedStatement createResource(Connection conn,
                                    String userId,
                                    ICSResource resource) throws ICSAbstractionException {
       // Declared outside the try so the catch blocks can close a statement that was prepared
       // before binding failed.
       PreparedStatement createPS = null;
       try {
            if( conn != null ) {
                createPS = conn.prepareStatement("INSERT INTO ICS_RESOURCE(NAME, CODE, VERSION, RESOURCE_TYPE, DESCRIPTION, PERSISTED_STATE, MODEL_TYPE, RESOURCE_SUB_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME, ICS_RESOURCE_ID, INSTALL_SOURCE, ALIAS_NAME, EXPIRY_DATE)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                // A resource that is not an ICSCertificate fails this cast, and the
                // ClassCastException is rethrown classified as SYSTEM.
                setValuesToCreatePS((ICSCertificate) resource, createPS);
            } 
        } catch( ICSAbstractionException ns )  {
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                            // Only the statement is closed; null is passed for the connection
                            // because the caller owns it and may still be using it.
                            ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPS, null);
                            // Wrapping keeps the original classification instead of downgrading it
                            // to SYSTEM.
                            throw new ICSAbstractionException(ns).classify(ns.getExceptionType());
        } catch(Exception excp) {
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                            ICSJDBCUtils.closeResultSetStatementAndConnection(null, createPS, null);
                            throw new ICSAbstractionException(excp).classify( 
                                                        ICSExceptionType.SYSTEM); 
        } 
        // On success the caller must execute and close the returned statement.
        return createPS;
    }   
    
    /**
     * Adds one certificate row to a batch INSERT. Passing the statement returned by the previous
     * call reuses it, so many rows share one statement.
     */
    @Override
    public PreparedStatement createBatchResource(PreparedStatement createPS,Connection conn,
                                    String userId,
                                    ICSResource resource) throws ICSAbstractionException {
       try {
            if( conn != null ) {
                // A statement is prepared only on the first call of a batch, when none is passed
                // in.
                if(createPS == null){
                    createPS = conn.prepareStatement("INSERT INTO ICS_RESOURCE(NAME, CODE, VERSION, RESOURCE_TYPE, DESCRIPTION, PERSISTED_STATE, MODEL_TYPE, RESOURCE_SUB_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME, ICS_RESOURCE_ID, INSTALL_SOURCE, ALIAS_NAME, EXPIRY_DATE)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                }
                setValuesToCreatePS((ICSCertificate) resource, createPS);
            } 
           // addBatch snapshots the current parameter values, and the bind step sets all 16
           // placeholders on each call, so no value carries over from the previous row.
           createPS.addBatch();
        } catch( ICSAbstractionException ns )  {
                            // Unlike createResource, the statement is not closed here, since it
                            // may already hold earlier rows of the caller's batch.
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                            throw new ICSAbstractionException(ns).classify(ns.getExceptionType());
        } catch(Exception excp) {
                            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                            throw new ICSAbstractionException(excp).classify( 
                                                        ICSExceptionType.SYSTEM); 
        } 
        return createPS;
    } 
    /**
     * Opens its own connection and looks up one certificate by code, version and type. Null is
     * returned when no row matches or when any error occurs; errors are logged, not thrown.
     */
    @Override
    public ICSResource readResourceObjectData(String resourceCode, String resourceType, 
                                          String version) {
         
        Connection connection = null; 
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ICSResource resource = null;
        
        try {
            //create connection
            connection = ICSJDBCUtils.getDBConnection();  
            //create a statement object
            preparedStatement= connection.prepareStatement("SELECT ICSRES.NAME, ICSRES.CODE, ICSRES.VERSION ,ICSRES.RESOURCE_TYPE ,ICSRES.DESCRIPTION ,ICSRES.PERSISTED_STATE, ICSRES.MODEL_TYPE, ICSRES.RESOURCE_SUB_TYPE, ICSRES.CREATEDBY, ICSRES.CREATED_DATETIME, ICSRES.UPDATEDBY, ICSRES.UPDATED_DATETIME, ICSRES.INSTALL_SOURCE, ICSRES.ALIAS_NAME, ICSRES.EXPIRY_DATE FROM ICS_RESOURCE ICSRES WHERE CODE=? AND VERSION=? AND RESOURCE_TYPE= ?");
            preparedStatement.setString(1, resourceCode);
            // The version goes through the same getFlowVersion conversion used when writing, so
            // the lookup compares against the stored form.
            preparedStatement.setString(2, ICSJDBCUtils.getFlowVersion(version));
            preparedStatement.setString(3, resourceType);
            resultSet = preparedStatement.executeQuery();
            // If several rows match, each is built and the last one wins.
            while( resultSet.next() ) {
                resource = createResourceFromRS(resourceType, resultSet,connection);
            }
        } catch (Exception e){
             Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
        } finally {
           // Runs on success and on failure, releasing the result set, statement and connection
           // opened above.
           ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        return resource;          
    }
    /**
     * Returns all resources of the given type, each built through createResourceFromRS; no match
     * gives an empty list.
     */
    public List<ICSResource> readAllCertificateObjectData( 
                                          String resourceType) {
         
        Connection connection = null; 
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ICSResource resource = null;
        // Created before the try, so a failure partway through returns the rows already read
        // rather than null.
        List<ICSResource> resources = new ArrayList<>();
        
        try {
            //create connection
            connection = ICSJDBCUtils.getDBConnection();  
            //create a statement object
            preparedStatement= connection.prepareStatement("SELECT NAME, CODE, VERSION, RESOURCE_TYPE, DESCRIPTION, PERSISTED_STATE, MODEL_TYPE, RESOURCE_SUB_TYPE, CREATEDBY, CREATED_DATETIME, UPDATEDBY, UPDATED_DATETIME, INSTALL_SOURCE, ALIAS_NAME, EXPIRY_DATE FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?");
            preparedStatement.setString(1, resourceType);
            resultSet = preparedStatement.executeQuery();
            while( resultSet.next() ) {
                resource = createResourceFromRS(resourceType, resultSet,connection);
                resources.add(resource);
                
            }
        } catch (Exception e){
             Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_ERROR, e);
        } finally {
           ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, connection);
        }
        return resources;          
    } 
   
    /**
     * Fills the certificate-only fields from the current row; called from createResourceFromRS
     * after the shared columns are set.
     */
    @Override
    public void setResourceSpecificAttributes(ICSResource resource,
                                              ResultSet rs,
                                              Connection conn) throws ICSAbstractionException {
        ICSCertificate certificate = (ICSCertificate)resource;
        try {
             // Enum.valueOf needs the exact constant name. A NULL column throws
             // NullPointerException and an unknown name throws IllegalArgumentException; both are
             // rethrown as SYSTEM.
             certificate.setCertificateType
                   (ICSCertificate.CertificateType.valueOf(rs.getString("MODEL_TYPE")));
             certificate.setCertificateCategory
                   (ICSCertificate.CertificateCategory.valueOf(rs.getString("RESOURCE_SUB_TYPE")));
             certificate.setCertificateInstallType(
                   ICSCertificate.CertificateInstallType.valueOf(rs.getString("INSTALL_SOURCE")));
             certificate.setStoreAlias(rs.getString("ALIAS_NAME"));
             // A NULL EXPIRY_DATE yields a null timestamp, so a certificate without expiry reads
             // back with a null date.
             certificate.setExpiryDate(rs.getTimestamp("EXPIRY_DATE"));
                   
                   
        } catch(Exception e) {
                      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, 
                                      new Object[]  
                                          {e.getMessage()});      
                            throw new ICSAbstractionException(e).classify( 
                                               ICSExceptionType.SYSTEM); 
        }
    }
   
    /**
     * Turns the current result-set row into a resource. The factory supplies an empty object for
     * the given type, and the row's columns are copied onto it.
     */
    @Override
    public ICSResource createResourceFromRS(String resourceType, 
                   ResultSet rs, Connection con)
       throws ICSAbstractionException,SQLException, SAXException, IOException,
   ParserConfigurationException {
        ICSResourceCreationFactory resourceFactory = new ICSResourceCreationFactory();
        ICSResource resource = resourceFactory.getICSResource(resourceType);
        
        // For a type the factory does not know, null is returned and no column is read.
        if(resource != null) {
            resource.setCode(rs.getString("CODE")); 
            resource.setName(rs.getString("NAME"));                      
            resource.setVersion(rs.getString("VERSION"));              
            resource.setTypeId(rs.getString("RESOURCE_TYPE"));
            resource.setDescription(rs.getString("DESCRIPTION"));             
            resource.setPersistedState(ICSJDBCResourceUtils.convertPersistStatetoEnum(rs.getString("PERSISTED_STATE")));                 
            resource.setCreatedBy(rs.getString("CREATEDBY"));                 
            resource.setCreatedDate(rs.getTimestamp("CREATED_DATETIME")); 
            resource.setUpdatedBy(rs.getString("UPDATEDBY")); 
            resource.setUpdatedDate(rs.getTimestamp("UPDATED_DATETIME"));         
            // Dispatches to the override for the repository in use; here that is the certificate
            // mapping above.
            setResourceSpecificAttributes(resource, rs,con);             
        }
        return resource;                
    }  
    
    /**
     * Prepares an UPDATE keyed by code, version and type. If conn is null, null is returned; on
     * failure the statement is closed and the connection left to the caller.
     */
    @Override
      public PreparedStatement updateResourceByCode
                    (Connection conn, String userId, ICSResource resource) 
                                                   throws ICSAbstractionException {
            PreparedStatement updatePS = null;
            try {
                ICSCertificate newCertificateObject = (ICSCertificate)resource;
                if( conn != null ) {
                    // Only name, description, persisted state, updater, update time and expiry
                    // change. Creation fields, certificate type, category, install source and
                    // alias keep their inserted values.
                    updatePS = conn.prepareStatement("UPDATE ICS_RESOURCE SET NAME=?, DESCRIPTION = ?, PERSISTED_STATE=?, UPDATEDBY=?, UPDATED_DATETIME=?, EXPIRY_DATE = ? WHERE CODE = ? AND VERSION= ? AND RESOURCE_TYPE= ? ");
                    setValuesToUpdatePS(newCertificateObject, updatePS);
                }
            } catch( ICSAbstractionException ns )  {
                                Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                                ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, null);
                                throw new ICSAbstractionException(ns).classify(ns.getExceptionType());
            } catch(Exception excp) {
                                 Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE);
                                ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, null);
                                throw new ICSAbstractionException(excp).classify(
                                                                   ICSExceptionType.SYSTEM); 
            } 

            return updatePS;         
        
      }
    /**
     * Binds placeholders 1 to 16 in the order of the INSERT column list, so a change to that list
     * needs a matching change here.
     */
    private void setValuesToCreatePS(ICSCertificate resource,
                                   PreparedStatement createPS) throws ICSAbstractionException {
         try {
             createPS.setString(1, resource.getName());
             createPS.setString(2 , resource.getCode());
             // The version is stored in its getFlowVersion form, which the reads and the update
             // also apply when matching.
             createPS.setString(3, ICSJDBCUtils.getFlowVersion(resource.getVersion()));
             createPS.setString(4, resource.getRtype());
             createPS.setString(5, resource.getDescription());
             createPS.setString(6, resource.getPersistedState());
             // Stored as enum names, the form setResourceSpecificAttributes parses back with
             // valueOf; a null type here throws and is reported as SYSTEM.
             createPS.setString(7, resource.getCertificateType().toString());
             createPS.setString(8, resource.getCertificateCategory().toString());
             createPS.setString(9, resource.getCreatedBy());
             // The created and updated dates are required; a null date throws
             // NullPointerException, which is rethrown classified as SYSTEM.
             createPS.setTimestamp(10, new Timestamp(resource.getCreatedDate().getTime()));
             createPS.setString(11, resource.getUpdatedBy());
             createPS.setTimestamp(12, new Timestamp(resource.getUpdatedDate().getTime()));
             // The ICS_RESOURCE_ID key is derived from the resource by the helper rather than
             // taken from a field.
             createPS.setString(13, 
                                               ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(resource));
             createPS.setString(14, resource.getCertificateInstallType().toString());
             createPS.setString(15, resource.getStoreAlias());
             // The expiry date is optional: null is bound as a SQL NULL instead of being
             // converted.
             Date today = resource.getExpiryDate();
             Timestamp expiryTS = today == null ? null : new Timestamp(today.getTime());             
             createPS.setTimestamp(16, expiryTS);
      } catch( Exception excp) {
          throw new ICSAbstractionException(excp).classify(ICSExceptionType.SYSTEM);
      }
    }
    /**
     * Placeholders 1 to 6 fill the SET clause and 7 to 9 the WHERE clause, in the order of the
     * UPDATE text.
     */
    private void setValuesToUpdatePS(ICSCertificate resource,
                                    PreparedStatement updatePS) throws ICSAbstractionException 
    {
        try {
             updatePS.setString(1, resource.getName());
             updatePS.setString(2 , resource.getDescription());
             updatePS.setString(3, resource.getPersistedState());
             updatePS.setString(4, resource.getUpdatedBy());
             // As on insert, a missing update date throws and is reported as SYSTEM.
             updatePS.setTimestamp(5, new Timestamp(resource.getUpdatedDate().getTime()));             
             Date today = resource.getExpiryDate();
             Timestamp expiryTS = today == null ? null : new Timestamp(today.getTime());             
             updatePS.setTimestamp(6, expiryTS);
             updatePS.setString(7, resource.getCode());
             // The version is converted the same way as on insert; otherwise the WHERE clause
             // would not match the stored row.
             updatePS.setString(8, ICSJDBCUtils.getFlowVersion(resource.getVersion()));
             updatePS.setString(9, resource.getRtype());
            
        } catch( Exception excp) {
            throw new ICSAbstractionException(excp).classify(ICSExceptionType.SYSTEM);
        }
        
    }
}
