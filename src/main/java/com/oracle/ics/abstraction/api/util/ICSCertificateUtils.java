/*
 * Static helpers for certificate resources kept in the ICS_RESOURCE table. They derive certificate
 * codes, install types and display names from keystore aliases, convert between ICSCertificate and
 * its CertificateKeyRs JSON form, and read, delete and insert certificate rows over JDBC. During
 * an import, importCertificateAndCreateDependency calls addICSCertificate_PS, which inserts a
 * certificate only when neither the database nor the package being built already holds its code.
 * It then records a project dependency once per code, using a set the caller passes across calls.
 * getCertificatesFromDoc collects the comma-separated dependent-pgp-key property values of a
 * project document and loads each named key from the database.
 */
package com.oracle.ics.abstraction.api.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.CertificateKeyRs;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCResourceProcessorFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor.ICSJDBCCertificateProcessor;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcrepository.ICSJDBCCertificateRepository;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ICSCertificateUtils {

  /**
   * Pattern shared by getICSCertFromCertificateKeyRS and getCertificateKeyRSJsonString for the
   * expiry date. It has no zone or milliseconds, so both directions use the JVM default time zone
   * and a round trip drops sub-second precision.
   */
  public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  public static String getCertificateCode(
      ICSCertificate.CertificateInstallType certificateInstallType,
      ICSCertificate.CertificateType certificateType, ICSCertificate.CertificateCategory certificateCategory,
      String name) {
    // The four parts are joined by "|" in a fixed order. If each enum's toString returns its
    // constant name, USER, PGP, IDENTITY and name k give "USER|PGP|IDENTITY|k".
    return certificateInstallType.toString() + "|" + certificateType.toString() + "|" + certificateCategory.toString() + "|" + name;
  }
  
  /**
   * Any PGP key is USER. For an IDENTITY certificate, only the alias "ics" (in any case) stays
   * PRE_INSTALLED. Any other certificate becomes USER only with the "icsuser_||_" prefix, so
   * "icsuser_||_abc" gives USER and "pcs.prod.abc" stays PRE_INSTALLED. The alias must be non-null
   * for non-PGP types.
   */
  public static ICSCertificate.CertificateInstallType getCertificateInstallType(
      ICSCertificate.CertificateType certificateType,
      ICSCertificate.CertificateCategory certificateCategory,
      String alias) {
    ICSCertificate.CertificateInstallType cif = ICSCertificate.CertificateInstallType.PRE_INSTALLED;
    if (ICSCertificate.CertificateType.PGP.equals(certificateType)) {
      cif = ICSCertificate.CertificateInstallType.USER;
    } else if (ICSCertificate.CertificateCategory.IDENTITY.equals(certificateCategory)) {
        if (alias.equalsIgnoreCase("ics"))
        cif = ICSCertificate.CertificateInstallType.PRE_INSTALLED;        
        else 
        cif = ICSCertificate.CertificateInstallType.USER;              
    } else {
        if (!alias.startsWith("pcs.prod") && alias.startsWith("icsuser_||_"))
        cif = ICSCertificate.CertificateInstallType.USER;
    }
    return cif;    
  }
  
  /**
   * Gets the readable name from the keystore alias name
   * @param aliasName
   * @return display name
   */
  public static String getDisplayNameFromAliasName(String aliasName) {
    String displayName = aliasName;
    String userTrustPrefixString = "icsuser_||_";
    String preProdPrefixString = "pcs.prod";
    // Strips the same two prefixes that getCertificateInstallType tests. The pcs.prod branch also
    // drops one separator character after the prefix, so "pcs.prod.abc" and "icsuser_||_abc" both
    // give "abc". Any other alias is returned unchanged.
    if (aliasName.startsWith(userTrustPrefixString))
      displayName = new String(aliasName.substring(userTrustPrefixString.length()));
    else if (aliasName.startsWith(preProdPrefixString))
      displayName = new String(aliasName.substring(preProdPrefixString.length() + 1));
    return displayName;
  }
  
  /**
   * Inserts the certificate upgrade marker entry into the ICS_RESOURCE table.
   * If another managed server has already inserted the entry, the insert fails
   * and the failure is reported as a system exception.
   */
  public static boolean createCertUpgradeEntry(Connection con, String userName)
      throws ICSAbstractionException {
    //insert a resource entry for certUpgradeEntry in ICS_RESOURCE table
    boolean resourceCreated = false;
    PreparedStatement ps = null;
    String resourceCode = "certUpgradeEntry";
    String resourceType = "ICS_CERTUPGRADE_ENTRY";
    // The NAME and CODE columns both hold the code. ICS_RESOURCE_ID is derived from the same code,
    // version and type that are stored in the row.
    String version = ICSJDBCUtils.getFlowVersion(null);

    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START, new Object[] { resourceCode });
    
    try {
      ps = con.prepareStatement("INSERT INTO ICS_RESOURCE(NAME,CODE,VERSION,RESOURCE_TYPE,ICS_RESOURCE_ID,CREATEDBY,CREATED_DATETIME)VALUES(?,?,?,?,?,?,?)");
      ps.setString(1, resourceCode);
      ps.setString(2, resourceCode);
      ps.setString(3, version);
      ps.setString(4, resourceType);
      ps.setString(5, ICSJDBCHelperUtils.getResourceID(resourceCode, version, resourceType));
      ps.setString(6, userName);
      ps.setTimestamp(7, new Timestamp((new Date()).getTime()));        
      int count = ps.executeUpdate();
      // True only when exactly one row was inserted. Any failure, including an insert refused
      // because the marker already exists, surfaces as a SYSTEM-classified exception rather than
      // as false.
      if (count == 1) {
        resourceCreated = true;
      }

      Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END, new Object[] { resourceCode });
    } catch (Exception e) {
      Diag.ABSTRACTION_API.severe("Exception occured while inserting certUpgradeEntry resource - " + e);
      Diag.ABSTRACTION_API.severe("Other managed server could have already picked up the certificate upgrade task");
      // classify ICSExceptionType.SYSTEM
      throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      // Only the statement is handed to the close helper; con belongs to the caller.
      ICSJDBCUtils.closeResultSetStatementAndConnection(null, ps, null);
    }
    return resourceCreated;
  }
  
  /**
   * This method reads all certificate keys from DB.
   * 
   * @return
   * @throws ICSAbstractionException
   */
  public static List<ICSResource> readAllCertificates() throws ICSAbstractionException {
    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START);
    // The repository returned for ICS_CERTIFICATE is cast to ICSJDBCCertificateRepository to reach
    // readAllCertificateObjectData. Any other repository class there would throw
    // ClassCastException.
    List<ICSResource> resourceList = ((ICSJDBCCertificateRepository)
        ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString()))
            .readAllCertificateObjectData(ResourceTypes.ICS_CERTIFICATE.toString());    
    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END);
    return resourceList;
  }
  
  /**
   * Deletes every row of the given type on the caller's connection and returns the row count. SQL
   * failures are only logged, so the method then returns 0 instead of throwing.
   */
  public static int deleteAllCertificates(Connection connection, String resourceType) throws ICSAbstractionException {
    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_DELETE_DB_START);
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    int deleted = 0;
    try {
        preparedStatement = connection.prepareStatement("DELETE FROM ICS_RESOURCE WHERE RESOURCE_TYPE= ?");
        preparedStatement.setString(1, resourceType);
        deleted = preparedStatement.executeUpdate();
    } catch (Exception e) {
        Diag.ABSTRACTION_API.severe("error deleting certificate resource in db: ", e);
        //Ignore
    }finally {
       // resultSet is never assigned and stays null; only the statement is closed, and the
       // connection is left to the caller.
       ICSJDBCUtils.closeResultSetStatementAndConnection(resultSet, preparedStatement, null);
    }
    Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_DELETE_DB_END);
    return deleted;    
  }  
  
  /**
   * This method deletes the given certificate keys from DB by batch.
   *
   * @throws ICSAbstractionException
   */
  public static void deleteBatchCertificate(List<String> codeList) throws ICSAbstractionException {
    // Returns before any connection is opened, so an empty call costs nothing.
    if (codeList == null || codeList.isEmpty()) {
      Diag.ABSTRACTION_API.info("deleteBatchCertificate: codeList is null or empty. Nothing to delete");
      return;
    }
    Connection connection = null;
    PreparedStatement deletePS = null;
    try {    
      // Unlike deleteAllCertificates, this method opens its own connection and closes it in the
      // finally block.
      connection = ICSJDBCUtils.getDBConnection();
      deletePS = connection.prepareStatement("DELETE FROM ICS_RESOURCE WHERE CODE = ? AND RESOURCE_TYPE= ? ");
      // delete for each code in batch
      for (String code : codeList) {
        deletePS.setString(1, code);
        deletePS.setString(2, ResourceTypes.ICS_CERTIFICATE.toString());
        // Each code adds one batch entry limited to the ICS_CERTIFICATE type. All entries run in
        // the single executeBatch call below, and duplicate codes simply repeat a delete.
        deletePS.addBatch();
      }
      deletePS.executeBatch();
    } catch (ICSAbstractionException e) {
      // Rewrapping keeps the original classification; every other exception becomes SYSTEM.
      throw new ICSAbstractionException(e).classify(e.getExceptionType());
    } catch (Exception e) {
        throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
    } finally {
      ICSJDBCUtils.closeResultSetStatementAndConnection(null, deletePS, connection);
    }
  }

  /**
   * Looks for the same code and type that createCertUpgradeEntry inserts.
   */
  public static boolean checkIfCertUpgradeEntryExists() {
    String resourceCode = "certUpgradeEntry";
    String resourceType = "ICS_CERTUPGRADE_ENTRY";
    
    return ICSJDBCUtils.isResourceExists(resourceCode, resourceType);
  }
  
  /**
   * This api provide list of certificates codes which are used by project.
   * @param doc
   * @return
   */
  private static Set<String> returnPGPCodesInDoc(Document doc) {
    // Stays null when no matching property exists, so callers receive null rather than an empty
    // set.
    Set<String> pgpKeyValues = null;
    
    NodeList nodeList = doc.getElementsByTagName("property");
    for (int i = 0; i < nodeList.getLength(); i++) {
      Element el = (Element) nodeList.item(i);
      // The attribute looked up is the literal lowercase "name"; only its value is compared
      // ignoring case.
      if ((el.hasAttribute("Name".toLowerCase())) && (el.getAttribute("Name".toLowerCase()).equalsIgnoreCase("dependent-pgp-key"))) {
        // For a value of "k1, k2,,", split drops the trailing empty strings and yields "k1" and "
        // k2". The leading space is kept, because trim is used only for the emptiness test.
        String[] pgpKeyArray = el.getAttribute("value").split(",");
        if (pgpKeyArray != null && pgpKeyArray.length > 0) {
          // The set is created at the first matching property element.
          if (pgpKeyValues == null) {
            pgpKeyValues = new HashSet<String>();
          }
          for (String pgpKey : pgpKeyArray) {
            if ((pgpKey != null) && (!pgpKey.trim().isEmpty())) {
              Diag.ABSTRACTION_API.trace("PGPKey Name: " + pgpKey);
              // The set merges duplicate key names across all matching property elements.
              pgpKeyValues.add(pgpKey);
            }
          } 
        }
      }  
    }  
    return pgpKeyValues;
  }

  
  public static ICSCertificate getICSCertFromCertificateKeyRS(CertificateKeyRs certificateKeyRs, String userName) throws ParseException {
    // Only the user name ICSCloneAdmin takes install type, certificate type, status and expiry
    // from the request. Every other caller gets USER and PGP defaults with no status or expiry
    // set.
    boolean isCloneAdmin = "ICSCloneAdmin".equals(userName);
    
    ICSCertificate icsCertificate = new ICSCertificate();
    icsCertificate.setCode(certificateKeyRs.getId());
    icsCertificate.setDescription(certificateKeyRs.getDescription());            
    icsCertificate.setName(certificateKeyRs.getName());
    // valueOf throws IllegalArgumentException when the category text matches no constant.
    icsCertificate.setCertificateCategory(ICSCertificate.CertificateCategory.valueOf(certificateKeyRs.getCategory()));
    //create cert, by default set empty valid values
    icsCertificate.setCertificateInstallType(ICSCertificate.CertificateInstallType.USER);
    icsCertificate.setCertificateType(ICSCertificate.CertificateType.PGP);
                  
    //Only for clone run, set the values from request
    if (isCloneAdmin) {
      //Value of To be Captured Attributes will be send only when isMigration is true
      icsCertificate.setCertificateInstallType(ICSCertificate.CertificateInstallType.valueOf(certificateKeyRs.getInstallType()));
      icsCertificate.setCertificateType(ICSCertificate.CertificateType.valueOf(certificateKeyRs.getCertType()));
      icsCertificate.setPersistedState(ICSResource.PersistedState.valueOf(certificateKeyRs.getStatus()));
      
      // the expiry date is only sent when the certificate has one
      if (certificateKeyRs.getExpiryDate() != null) {
        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
        // Parsed with DATE_FORMAT in the default zone; text that does not fit the pattern throws
        // ParseException.
        icsCertificate.setExpiryDate(df.parse(certificateKeyRs.getExpiryDate()));
      }
    }
    return icsCertificate;
  }
  
  public static String getCertificateKeyRSJsonString(ICSCertificate icsCertificate) throws JsonProcessingException {
    // The non-migration form, which serializes only id, name, description and category.
    return getCertificateKeyRSJsonString(icsCertificate, false);
  }
  
  public static String getCertificateKeyRSJsonString(ICSCertificate icsCertificate, boolean isMigration) throws JsonProcessingException {
    CertificateKeyRs certificateKeyRs = new CertificateKeyRs();
    certificateKeyRs.setId(icsCertificate.getCode());
    certificateKeyRs.setName(icsCertificate.getName());
    certificateKeyRs.setDescription(icsCertificate.getDescription());
    certificateKeyRs.setCategory(icsCertificate.getCertificateCategory().toString());
    
    /**
     * These are the ToBeCaptured Attributes in CertificateKeyRs and will be set only during Clone Run (isMigration is true) 
     */
    if (isMigration) {
      // Migration output reads install type, certificate type and persisted state unconditionally,
      // so each must be set on the certificate.
      certificateKeyRs.setInstallType(icsCertificate.getCertificateInstallType().toString());
      certificateKeyRs.setCertType(icsCertificate.getCertificateType().toString());
      certificateKeyRs.setStatus(icsCertificate.getPersistedState().toString());
      
      Date exDate = icsCertificate.getExpiryDate();
      if (exDate != null) {
        DateFormat df = new SimpleDateFormat(DATE_FORMAT);
        certificateKeyRs.setExpiryDate(df.format(exDate));
      }        
    }
    
    ObjectMapper mapper = new ObjectMapper();
    // A new ObjectMapper is built on each call; fields never set on certificateKeyRs are
    // serialized by Jackson's defaults.
    return mapper.writeValueAsString(certificateKeyRs);
  }
  
  /**
   * ICSCertificate can be null in case of PGPKey is not imported successfully 
   * @param userName
   * @param icsCreatedPackage
   * @param connection
   * @param icsResource
   * @throws SQLException
   * @throws ICSAbstractionException
   */
  private static boolean addICSCertificate_PS(String userName, ICSPackage icsCreatedPackage, 
      Connection connection, ICSResource icsResource) throws SQLException, ICSAbstractionException {
    // True once the certificate is known to exist in the database or in the package; the method
    // returns its negation.
    boolean certificateKeyExistsInIcsPackage = false; 
    
    ICSCertificate icsCertificate = (ICSCertificate)icsResource;          
    PreparedStatement insertResourcePS = null;
   
    try {
     // A null code means the key was not imported, and the method aborts before any database
     // lookup.
     if (icsCertificate.getCode() == null) {
        Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.UNABLE_IMPORTCERTIFICATE);
        throw new ICSAbstractionException(
          ICSUtils.getICSResourceMessage("UNABLE_IMPORTCERTIFICATE"), 
          AbstractionAPIMessageKeys.UNABLE_IMPORTCERTIFICATE.toString());
      }
      boolean certificateExists = ICSJDBCUtils.isResourceExists(icsCertificate.getCode(), ResourceTypes.ICS_CERTIFICATE.toString());
      if (!certificateExists) {
        //check to ensure that certificate is not there in ICSPackage also          
        if (null != icsCreatedPackage && icsCreatedPackage.getIcsProjects().size() > 0) {
          for (ICSResource icsResourceFromCreatedPackage : icsCreatedPackage.getIcsProjects()) {
            if (icsResourceFromCreatedPackage instanceof ICSCertificate) {
              if (icsResourceFromCreatedPackage.getCode().equals(icsCertificate.getCode())) {
                certificateKeyExistsInIcsPackage = true;
                break;
              }
            }
          }    
        }

        if (!certificateKeyExistsInIcsPackage) {
                  
          // Validation runs before createResource builds the insert statement. The statement is
          // executed here on the caller's connection.
          ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_CERTIFICATE.toString()).
          validateAndConstructResource(icsCertificate, userName);   
          
          insertResourcePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString())
                  .createResource(connection, userName, icsCertificate);             

          insertResourcePS.executeUpdate();
        }
      } else {
        Diag.ABSTRACTION_API.info("certificate key with code " + icsCertificate.getCode() + " already exists in db");
        // A row already in the database also makes the method report that nothing was added.
        certificateKeyExistsInIcsPackage = true;
      }                    
      
    } finally {            
        // Only the insert statement is closed; the connection stays open for the caller.
        if(insertResourcePS!=null){
          insertResourcePS.close();
        }    
    }
    // Returns true only when the insert above was executed.
    return !certificateKeyExistsInIcsPackage;
  }  
  
  public static List<ICSResource> getCertificatesFromDoc(Document doc) throws ICSAbstractionException {
    
    Set<String> pgpKeyCodeSet = returnPGPCodesInDoc(doc);
      // Remains null when the document names no keys, so callers must handle null as well as a
      // list.
      List<ICSResource> resourceList = null;
      if(pgpKeyCodeSet!=null && !pgpKeyCodeSet.isEmpty()) {
        resourceList = new ArrayList<ICSResource>();
        for(String pgpKeyName:pgpKeyCodeSet) {
          // Each name is looked up with readCertificateFromDB. Names with no stored certificate
          // are logged and skipped, so the list can be shorter than the set.
          ICSCertificate icsCertificate = ((ICSJDBCCertificateProcessor)ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(ResourceTypes.ICS_CERTIFICATE.toString()))
            .readCertificateFromDB(pgpKeyName); 
          if(null!=icsCertificate) {
            resourceList.add(icsCertificate);
          } else {
            Diag.ABSTRACTION_API.severe("The pgpKey: "+pgpKeyName+" which is used in Integration is missing from the DB");
          }
        }    
        
      }
      return resourceList;       
  }
  
  /**
   * This method decides whether certificate has to be imported again or not. it also creates the dependency.
   * @param userName
   * @param icsCreatedPackage
   * @param uCertificate
   * @param projectExistsV2
   * @param connection
   * @param projectID
   * @param icsResourcesList
   * @param icsResource
   * @throws SQLException
   * @throws ICSAbstractionException
   */
  public static void importCertificateAndCreateDependency(String userName, ICSPackage icsCreatedPackage, Set<String> uCertificate, 
      boolean projectExistsV2, Connection connection, String projectID,  
      List<ICSResource> icsResourcesList, ICSResource icsResource) throws SQLException, ICSAbstractionException { 
     // Certificates that were not inserted, because they already exist in the database or the
     // package, are removed from the caller's list. This mutates icsResourcesList in place.
     boolean added = addICSCertificate_PS(userName, icsCreatedPackage,connection, icsResource);
     //remove key from list, if it was not added.
     if(!added) {
       icsResourcesList.remove(icsResource);
     }
    // create dependency also
    if (projectID != null && !projectExistsV2) {
      if (!uCertificate.contains(icsResource.getCode())) {
        ICSJDBCUtils.createArtifactsDependency(connection, icsResource, projectID, ResourceTypes.ICS_CERTIFICATE.toString());
        uCertificate.add(icsResource.getCode());
      }
    }
  }
  
  /**
   * ISO 8601 date format in UTC (YYYY-MM-DD'T'HH:MM:SS.SSS+/-HHMM)
   * @param date
   * @return date string in format  yyyy-MM-dd'T'HH:mm:ss.SSSZ
   */
  public static String getJsonFormatedDateString(Date date) {
    // A fresh formatter is built per call, and the zone is forced to UTC, so the Z field always
    // prints +0000.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    return dateFormat.format(date);    
  }
  
}
