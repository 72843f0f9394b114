/*
 * Creates, reads, updates and deletes certificate resources by keeping two places in step: a
 * database row written through the certificate JDBC repository, and an entry in a certificate
 * store reached through a handler chosen by certificate type. Each write opens a connection, turns
 * off auto-commit, runs the SQL, then calls the store handler before committing, so a store
 * failure rolls the SQL back. Creation first runs validateAndConstructResource to fill in the
 * code, store alias, audit fields and persisted state, then persists; identity certificates become
 * one row per comma-separated alias. Reads fetch the row and, unless the certificate is still
 * INPROGRESS, add details taken from the store.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandler;
import com.oracle.ics.abstraction.api.certificate.ICSCertificateHandlerFactory;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCHelperUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;
import com.oracle.ics.abstraction.api.util.ICSValidationUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Implements the generic resource processor contract for certificates. Only read with a boolean
 * token, delete without a group id and the two-argument validateAndConstructResource lead to
 * certificate logic; the other contract methods return null or false.
 */
public class ICSJDBCCertificateProcessor implements ICSJDBCResourceProcessor {
	
	/**
	 * Service to add certificate resource
	 * @param ICSResource icsResource
	 * @param String userName
	 * @return ICSResource
	 * @throws ICSAbstractionException
	 */ 
    public ICSResource addCertificateToDBAndStore(ICSResource icsResource, byte[] certBytes, String userName) throws ICSAbstractionException {

    	//Step-1 : Validate the ICSResource object, and construct it
    	//To get the instance of resource to be added
        try{
            // Validation returns the same object it was given, so the cast to ICSCertificate below
            // matches its own cast. For non-identity categories it also sets the code that the
            // trace and the persistence step use.
            icsResource = validateAndConstructResource(icsResource, certBytes,userName);            
            Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.CERTINSTANCE_CREATION_START,icsResource.getName());

            //Step-2 : Persist the resource instance (ICSCertificate) in to DB and Store         
            persistICSCertificateToDBAndStore(userName,(ICSCertificate)icsResource, certBytes);
            return icsResource;

        } catch(ICSAbstractionException abstractionException){
            // An ICSAbstractionException from either step is logged and rewrapped with its
            // exception type kept, so VALIDATION errors reach the caller as VALIDATION; any other
            // exception becomes SYSTEM.
            Diag.ABSTRACTION_API.severe(abstractionException);
			throw new ICSAbstractionException(abstractionException).classify(abstractionException.getExceptionType());

		} catch(Exception e){
			 Diag.ABSTRACTION_API.severe(e);
			 throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);			
		}
    }

	/**
	 * Service to persist the certificate resource in the DB and store
	 * @param String userName
	 * @param ICSCertificate
	 * @return void
	 * @throws ICSAbstractionException
	 */   
    private void persistICSCertificateToDBAndStore(String userName,ICSCertificate icsCertificate, byte[] certBytes) throws ICSAbstractionException{
		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_START,icsCertificate.getCode());					
		Connection connection = null;
		PreparedStatement insertCertificatePS = null;
		// Holds the connection's earlier auto-commit mode so the finally block can put it back
		// before the connection is closed.
		boolean original_commit = Boolean.FALSE;				
		try{
			connection = ICSJDBCUtils.getDBConnection();	
			original_commit = connection.getAutoCommit();
			// Auto-commit is off so the row inserts and the store call below form one unit:
			// nothing is committed until the store call has returned without error.
			connection.setAutoCommit(false);

			// The handler is chosen by the string form of the certificate type and is used both to
			// parse expiry from the raw bytes and to write to the store.
			ICSCertificateHandler icsCertificateHandler = ICSCertificateHandlerFactory.getCertificateHandler(icsCertificate.getCertificateType().toString());

			// for Identity certificates the name holds comma separated aliases,
			// so each alias gets its own unique code and is parsed separately
			if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.IDENTITY)) {
				// get certificate aliases for comma separated string
				List<String> aliasesTOInsert = new ArrayList<String>(Arrays.asList(icsCertificate.getName().split("\\s*,\\s*")));
				// iterate over list of aliases and insert each one of them
				for (String alias : aliasesTOInsert) {
					// Each alias works on its own copy of the submitted certificate, so name,
					// code, store alias and expiry are set per alias. For the name "alpha, beta"
					// the split regex drops the spaces around the comma and yields "alpha" then
					// "beta", giving two rows with distinct codes.
					ICSCertificate indvICSCertificate = new ICSCertificate(icsCertificate);
					indvICSCertificate.setName(alias);
					String uniqueCode = ICSCertificateUtils.getCertificateCode(indvICSCertificate.getCertificateInstallType(),indvICSCertificate.getCertificateType(),indvICSCertificate.getCertificateCategory(), alias);
					indvICSCertificate.setCode(uniqueCode);
					indvICSCertificate.setStoreAlias(alias);
					indvICSCertificate.setPersistedState(ICSResource.PersistedState.CONFIGURED);
					// Expiry is parsed from the same byte array for every alias, and the alias is
					// passed so the handler knows which entry it is reading.
					icsCertificateHandler.parseAndSetExpiryDate(certBytes, indvICSCertificate, alias);
					// The statement returned for the previous alias is handed back in, and the
					// returned one replaces it; on the first alias it is still null. The last
					// returned statement is the one executeBatch runs and the finally block
					// closes.
					insertCertificatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString()).createBatchResource(insertCertificatePS, connection, userName, indvICSCertificate);
				}
				// The batch runs once, after every alias row has been added.
				insertCertificatePS.executeBatch();
			} else {
				// Parse the given cert file and set the expiry date for the certificate;
				// this is handled by the store certificate handler as implementation differs with different stores used
				icsCertificateHandler.parseAndSetExpiryDate(certBytes, icsCertificate);
				// Non-identity certificates keep the single code set during validation and are
				// inserted with one statement.
				insertCertificatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString()).createResource(connection, userName, icsCertificate);
				insertCertificatePS.executeUpdate();
			}

			// The store receives the original certificate, not the per-alias copies, together with
			// the raw bytes. This runs after the SQL but before commit, so an error thrown here
			// reaches the catch and rolls the inserted rows back.
			icsCertificateHandler.addUserCertificateToStore(icsCertificate,certBytes,userName);
			connection.commit();
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_INSERT_DB_END,icsCertificate.getCode());														

		} catch(Exception e){
			// Rollback failures are logged and swallowed, so the original exception e is the one
			// that gets wrapped and thrown.
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (SQLException rollBackException){
				Diag.ABSTRACTION_API.severe(rollBackException);
			}	
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, ICSUtils.getStackTrace(e));
			throw new ICSAbstractionException(e);

		} finally {
			// Auto-commit is restored before the connection is closed, so it goes back in its
			// earlier mode; null is passed for the result set because none was opened.
			try {
				if (connection != null) {
					connection.setAutoCommit(original_commit);
				}
			} catch (SQLException e) {
				Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, insertCertificatePS, connection);			
		}    	    	
    }	
    
    /**
   	 * Service to delete certificate resource
   	 * @param String codeAlias
   	 * @param String userName
   	 * @return ICSResource
   	 * @throws ICSAbstractionException
   	 */     
    public ICSResource deleteCertificateInDBAndStore(String codeAlias, String userName)throws ICSAbstractionException{    	
    	ICSCertificate icsCertificate = null;    	
		Connection connection = null;		
		boolean original_commit = Boolean.FALSE;
    	try{
    		// A null code is rejected before any connection is opened.
    		if(codeAlias == null)	{	
        		Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ICSCERT_CODE_EMPTY_NULL);
        		throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CODE_EMPTY_NULL"), AbstractionAPIMessageKeys.ICSCERT_CODE_EMPTY_NULL.toString());    			
    		}

        	// The connection is opened before the lookup, but readCertificateFromDB is not given
        	// it; the connection carries only the delete transaction below.
        	connection = ICSJDBCUtils.getDBConnection();

        	icsCertificate = readCertificateFromDB(codeAlias);

			// The missing and pre-installed cases throw VALIDATION exceptions inside this try. The
			// catch below therefore rolls back, wraps them and reclassifies them as SYSTEM.
			if(icsCertificate == null){
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST,codeAlias);
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString()).classify(ICSExceptionType.VALIDATION);
    		}
			// Step-1.1 : Check if certificate is pre-installed. In that case throw ICSAbstractionException
			if (ICSCertificate.CertificateInstallType.PRE_INSTALLED.equals(icsCertificate.getCertificateInstallType())) {
				Diag.ABSTRACTION_API.severe("Cannot Delete Pre-Installed Certificate", codeAlias);
				throw new ICSAbstractionException("Cannot Delete Pre-Installed Certificate", AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString()).classify(ICSExceptionType.VALIDATION);
			}
			
			// Runs before auto-commit is turned off. For a configured PGP certificate that
			// integrations still reference it throws, and nothing is deleted.
			validateReferencesForConfiguredCertificatesDuringDelete(icsCertificate);
			
			original_commit = connection.getAutoCommit();            
			connection.setAutoCommit(false);
			// The row is deleted first, inside the transaction, so if the store deletion below
			// fails the row delete is rolled back.
			ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString()).deleteResource(connection, codeAlias, ResourceTypes.ICS_CERTIFICATE.toString(), null);

			//If the certificate is in configured state, only then delete it from the store
			if(!icsCertificate.getPersistedState().equals(ICSResource.PersistedState.INPROGRESS.toString())) {

				// Delete from the Certificate Store Dependent on the type of the Certificate
				ICSCertificateHandler icsCertificateHandler = ICSCertificateHandlerFactory.getCertificateHandler(icsCertificate.getCertificateType().toString());
				// The store entry is removed only when the persisted state is not INPROGRESS. It
				// is addressed by the saved store alias and the category, not by the code.
				icsCertificateHandler.deleteUserCertificateFromStore(icsCertificate.getStoreAlias(), icsCertificate.getCertificateCategory(), userName);
			}
			
			connection.commit();

        } catch(Exception e){
            try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (SQLException rollBackException) {
			      Diag.ABSTRACTION_API.severe(rollBackException);
			}	

            Diag.ABSTRACTION_API.severe("Exception while deleting Certificate Resource : ",codeAlias,e);
        	
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				if (connection != null) {
					connection.setAutoCommit(original_commit);
				}
			} catch (SQLException e) {
			      Diag.ABSTRACTION_API.severe(e);
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, null, connection);
		}
		// Returns the certificate as it was read before deletion, so callers still see its code,
		// alias and state.
		return icsCertificate;
    }

	/**
   	 * Service to read certificate resource
   	 * @param String codeAlias
   	 * @return ICSCertificate
   	 * @throws ICSAbstractionException
   	 */	    	
    public ICSCertificate readCertificateFromDB(String codeAlias)throws ICSAbstractionException{
    	Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_START,codeAlias);
    	ICSCertificate icsCertificate = null;
    	// The repository is called with a null version. When no row matches the code this method
    	// returns null rather than throwing, and callers check for null themselves.
    	ICSResource icsResource = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(ResourceTypes.ICS_CERTIFICATE.toString()).readResourceObjectData(codeAlias, ResourceTypes.ICS_CERTIFICATE.toString(),null);
		
		if(null != icsResource){
			icsCertificate = (ICSCertificate)icsResource;
    	}
		
    	Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_FETCH_DB_END,codeAlias);
    	return icsCertificate;
    }

	/**
   	 * Service to read certificate resource
   	 * @param String codeAlias
   	 * @return ICSCertificate
   	 * @throws ICSAbstractionException
   	 */   
	public ICSCertificate readCertificateFromDBAndStore(String codeAlias)throws ICSAbstractionException{
		// Unlike readCertificateFromDB, this read treats a null code and a missing row as errors,
		// so its result is never null.
		if(codeAlias == null) {
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ICSCERT_CODE_EMPTY_NULL);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("ICSCERT_CODE_EMPTY_NULL"), AbstractionAPIMessageKeys.ICSCERT_CODE_EMPTY_NULL.toString());
		}	
		ICSCertificate icsCertificate = this.readCertificateFromDB(codeAlias);		
		
		if(icsCertificate == null){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.RESOURCE_NOTEXIST,codeAlias);
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("RESOURCE_NOTEXIST"),AbstractionAPIMessageKeys.RESOURCE_NOTEXIST.toString()).classify(ICSExceptionType.VALIDATION);
		}
		
		// Store details are fetched only when the state is not INPROGRESS. A store failure is
		// logged and swallowed, so the database view is still returned, just without the store
		// data.
		if(!icsCertificate.getPersistedState().equals(ICSResource.PersistedState.INPROGRESS.toString())) {
			try {
				// get the certificate from store and add the expiry date information
				ICSCertificateHandler icsCertificateHandler = ICSCertificateHandlerFactory.getCertificateHandler(icsCertificate.getCertificateType().toString());
				icsCertificateHandler.getCertificateDetailsFromStore(icsCertificate);
			} catch (ICSAbstractionException icse) {
				Diag.ABSTRACTION_API.severe("Encountered error while trying to get certificate details from store: ", new Object[]{icse});
			}
		}
		return icsCertificate;
	}

	@Override
	public ICSResource create(ICSResource icsResource, String username) throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource read(String code, String version, String userName,
						 boolean token) throws ICSAbstractionException {
		// Version, user name and token are ignored; the read goes by code alone.
		return readCertificateFromDBAndStore(code);
	}

	@Override
	public ICSResource read(String code, String version, String userName,
							String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
						   boolean skipUpdatedInfo) throws ICSAbstractionException {
		return null;
	}

    public ICSResource updateCertificate(ICSResource icsResource, String userName, byte[] certBytes, boolean isNewCertUploaded) throws ICSAbstractionException {
		// The cast expects an ICSCertificate. The incoming object and raw bytes are validated
		// before the database read, and that read throws if the code has no row.
		ICSCertificate icsCertificate = (ICSCertificate)icsResource;
		ICSValidationUtil.validateICSUpdateCertificate(icsCertificate, certBytes, "CERTINSTANCE_UPDATE_VALIDATION_ERROR", isNewCertUploaded);
		ICSCertificate icsCertificateDB = readCertificateFromDBAndStore(icsCertificate.getCode());
		// Blocks updates to a configured PGP certificate that activated integrations use.
		validateReferencesForConfiguredCertificatesDuringUpdate(icsCertificateDB);
		
		// Only Name, Description, AsciiArmoured, EncryptionAlgorithm, CertificatePassword Information should be allowed to updated. So updating the DB Instance obtained from Database!
		icsCertificateDB.setName(icsCertificate.getName());
		icsCertificateDB.setDescription(icsCertificate.getDescription());
		icsCertificateDB.setAsciiArmoured(icsCertificate.isAsciiArmoured());
		icsCertificateDB.setEncryptionAlgorithm(icsCertificate.getEncryptionAlgorithm());
		icsCertificateDB.setPrivatePGPKeyPassword(icsCertificate.getPrivatePGPKeyPassword());
		// Every other field, including code, type, category and store alias, is kept from the
		// stored row; the update timestamp comes from the current clock.
		icsCertificateDB.setUpdatedDate(new Timestamp(System.currentTimeMillis()));
		icsCertificateDB.setUpdatedBy(userName);

		// A certificate stored as INPROGRESS becomes CONFIGURED only when new bytes come with this
		// update. For example, a PGP key first created with no bytes moves to CONFIGURED when its
		// key file is uploaded here.
		if(isNewCertUploaded && ICSResource.PersistedState.INPROGRESS.toString().equals(icsCertificateDB.getPersistedState())) {
			icsCertificateDB.setPersistedState(ICSResource.PersistedState.CONFIGURED);
		}

		// Parse the given cert file and set the expiry date for the certificate;
		// this is handled by the store certificate handler as implementation differs with different stores used
		ICSCertificateHandler icsCertificateHandler = ICSCertificateHandlerFactory.getCertificateHandler(icsCertificateDB.getCertificateType().toString());
		// Expiry is parsed before any connection is opened, so a parse failure leaves the database
		// untouched.
		icsCertificateHandler.parseAndSetExpiryDate(certBytes, icsCertificateDB);

		Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_START,icsCertificateDB.getCode());
		Connection connection = null;
		PreparedStatement updatePS = null;
		boolean original_commit = false;
		try{
			connection = ICSJDBCUtils.getDBConnection();
			original_commit = connection.getAutoCommit();
            connection.setAutoCommit(false);
			updatePS = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
                    ResourceTypes.ICS_CERTIFICATE.toString()).updateResourceByCode(connection, userName, icsCertificateDB);
			// Zero updated rows means no row matched the code. The exception thrown for that is
			// caught below and, after the rollback, reclassified as SYSTEM.
			int updatedRecordCount = updatePS.executeUpdate();
			if(updatedRecordCount == 0) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CERTINSTANCE_UPDATE_NOTEXIST_INDENTFRS, icsCertificateDB.getName());
				throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("CERTINSTANCE_UPDATE_NOTEXIST_INDENTFRS") + icsCertificateDB.getName(), AbstractionAPIMessageKeys.CERTINSTANCE_UPDATE_NOTEXIST_INDENTFRS.toString()).classify(ICSExceptionType.VALIDATION);
			}

			// The store update runs after the SQL update and before commit, and isNewCertUploaded
			// is passed through to the handler.
			icsCertificateHandler.updateCertificateInStore(icsCertificateDB, certBytes, userName, isNewCertUploaded);

			connection.commit();
			Diag.ABSTRACTION_API.trace(AbstractionAPIMessageKeys.RESOURCE_UPDATE_DB_END);			
		} catch(Exception e){				
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (SQLException rollBackException) {
				  Diag.ABSTRACTION_API.severe(rollBackException);
			}
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.CERTINSTANCE_UPDATE_ERROR,icsCertificateDB.getName());
			Diag.ABSTRACTION_API.severe(ICSUtils.getStackTrace(e));
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		} finally {
			try {
				if (connection != null) {
					connection.setAutoCommit(original_commit);
				}
			} catch (SQLException e) {
				  Diag.ABSTRACTION_API.severe(e);				
			}
			ICSJDBCUtils.closeResultSetStatementAndConnection(null, updatePS, connection);	
		}
    	return icsCertificateDB;
    }

	@Override
	public ICSResource update(ICSResource icsResource, String userName,
					   String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public ICSResource delete(String code, String version, String userName
			) throws ICSAbstractionException {
		// Version is ignored; deletion goes by code, and the user name is passed on for the store
		// call.
		return deleteCertificateInDBAndStore(code, userName);
	}

	@Override
	public ICSResource delete(String code, String version, String userName,
					   String groupId) throws ICSAbstractionException {
		return null;
	}

    public ICSResource validateAndConstructResource(ICSResource icsResource, byte[] certBytes, String userName) throws ICSAbstractionException {
		try{
			// Callers with the user name ICSCloneAdmin keep whatever persisted state the incoming
			// object carries; for all other users the state is set from the type further down.
			boolean isCloneAdmin = "ICSCloneAdmin".equals(userName);
			
            ICSCertificate icsCertificate = (ICSCertificate)icsResource;
            
			ICSValidationUtil.validateICSCertificate(icsCertificate, certBytes, userName, "CERTINSTANCE_CREATE_ERROR");
			String uniqueCode = null;
			// identity certificates get a unique code per alias when they are persisted
			if(!icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.IDENTITY)) {
				uniqueCode = ICSCertificateUtils.getCertificateCode(icsCertificate.getCertificateInstallType(),icsCertificate.getCertificateType(),icsCertificate.getCertificateCategory(), icsCertificate.getName());
				icsCertificate.setCode(uniqueCode);
			}
			if(icsCertificate.getCertificateType().equals(ICSCertificate.CertificateType.PGP)){
				// For PGP Key, store the same and the key password (if any) against the base 64 encoded unique code
				String encodedCSFKeyAlias = DatatypeConverter.printBase64Binary(uniqueCode.getBytes());
				icsCertificate.setStoreAlias(encodedCSFKeyAlias);
			}else if(icsCertificate.getCertificateCategory().equals(ICSCertificate.CertificateCategory.IDENTITY)) {
				// Identity certificates use the name, which may be a comma-separated alias list,
				// as the store alias. Other certificates get the name with a fixed prefix, so the
				// name partnerCert becomes icsuser_||_partnerCert.
				icsCertificate.setStoreAlias(icsCertificate.getName());
			}else{
				icsCertificate.setStoreAlias("icsuser_||_"
						+ icsCertificate.getName());
			}

			// An existing created date is kept; otherwise the current time is used. Either way the
			// updated date is set equal to the created date.
			Date date = icsCertificate.getCreatedDate();
			if(null == date){
				date = new Date();
				icsCertificate.setCreatedDate(date);
			}
			icsCertificate.setUpdatedDate(date);
			icsCertificate.setCreatedBy(userName);
			icsCertificate.setUpdatedBy(userName);

			
			if(!isCloneAdmin) {
				// X509 and SAML always get CONFIGURED. PGP gets CONFIGURED only with non-empty
				// bytes, and null or zero-length bytes give INPROGRESS. Any other type gets
				// INPROGRESS.
				if(ICSCertificate.CertificateType.X509.equals(icsCertificate.getCertificateType())) {
					icsCertificate.setPersistedState(ICSResource.PersistedState.CONFIGURED);
				} else if(ICSCertificate.CertificateType.SAML.equals(icsCertificate.getCertificateType())) {
					icsCertificate.setPersistedState(ICSResource.PersistedState.CONFIGURED);
				} else if(ICSCertificate.CertificateType.PGP.equals(icsCertificate.getCertificateType())) {
					if(certBytes != null && certBytes.length > 0) {
						icsCertificate.setPersistedState(ICSResource.PersistedState.CONFIGURED);
					} else {
						icsCertificate.setPersistedState(ICSResource.PersistedState.INPROGRESS);
					}
				} else {
					icsCertificate.setPersistedState(ICSResource.PersistedState.INPROGRESS);
				}
			}
			
			// Returns the same object it was given, now changed. Validation errors keep their type
			// when rewrapped; anything else becomes SYSTEM.
			return icsResource;
		}catch(ICSAbstractionException abstractException){
			throw new ICSAbstractionException(abstractException).classify(abstractException.getExceptionType());
		}catch(Exception e){
			throw new ICSAbstractionException(e).classify(ICSExceptionType.SYSTEM);
		}
       
    }

	private void validateReferencesForConfiguredCertificatesDuringDelete(ICSCertificate icsCertificate) throws ICSAbstractionException {
		// Only configured PGP certificates are checked for references; any other type or state
		// returns at once and lets the delete go ahead.
		if(!(ICSCertificate.CertificateType.PGP.equals(icsCertificate.getCertificateType())
				&& ICSResource.PersistedState.CONFIGURED.toString().equals(icsCertificate.getPersistedState()))) {
			return;
		}
		// References are counted by the certificate's derived primary key under the certificate
		// resource type name with _Reference appended; any count above zero blocks the delete.
		String resourceID = ICSJDBCHelperUtils.derivePrimaryKeyForICSResourceID(icsCertificate);
		String resourceType = ResourceTypes.ICS_CERTIFICATE.toString() + "_Reference";
		int referringIntegrations = ICSJDBCUtils.fetchProjectCountForResource(resourceID, resourceType);
		if(referringIntegrations > 0) {
			Diag.ABSTRACTION_API.severe("cannot perform delete. certificate with code " + icsCertificate.getCode() + " is being used by " + referringIntegrations + " integrations");
			throw new ICSAbstractionException("cannot perform delete.  certificate with code " + icsCertificate.getCode() + " is being used by " + referringIntegrations + " integrations").classify(ICSExceptionType.VALIDATION);
		} else {
			Diag.ABSTRACTION_API.trace("certificate with code " + icsCertificate.getCode() + " is not used by any integrations");
		}
	}

	private void validateReferencesForConfiguredCertificatesDuringUpdate(ICSCertificate icsCertificate) throws ICSAbstractionException {
		if(!(ICSCertificate.CertificateType.PGP.equals(icsCertificate.getCertificateType())
				&& ICSResource.PersistedState.CONFIGURED.toString().equals(icsCertificate.getPersistedState()))) {
			return;
		}
		// Applies the same gate as the delete check, but asks the design-time resource manager for
		// the integrations that match the code, this resource type and the persisted state. A null
		// or empty list lets the update go ahead.
		String resourceType = ResourceTypes.ICS_CERTIFICATE.toString() + "_Reference";
		List<ICSResource> integrationList = ICSDesignTimeResourceManagerFactory.getDesignTimeResourceManager().getIntegrationsForResourceByPersistedType(icsCertificate.getCode(), resourceType, icsCertificate.getPersistedState());
		if(integrationList != null && !integrationList.isEmpty()) {
			int size = integrationList.size();
			Diag.ABSTRACTION_API.severe("cannot perform update. certificate with code " + icsCertificate.getCode() + " is being used by " + size + " activated integrations");
			throw new ICSAbstractionException("cannot perform update. certificate with code " + icsCertificate.getCode() + " is being used by " + size + " activated integrations").classify(ICSExceptionType.VALIDATION);
		} else {
			Diag.ABSTRACTION_API.trace("certificate with code " + icsCertificate.getCode() + " is not used by any activated integrations");
		}
	}

	@Override
	public ICSResource validateAndConstructResource(ICSResource icsResource, String userName)
			throws ICSAbstractionException {
		// Passes null bytes, so the state rule gives a PGP certificate INPROGRESS, unless the user
		// is ICSCloneAdmin.
		return validateAndConstructResource(icsResource, null, userName);
	}

	@Override
	public ICSResource createTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
		return null;
	}

	@Override
	public boolean deleteTempCopy(String code, String version, String userName, String uniqueId) throws ICSAbstractionException {
		return false;
	}

	@Override
	public ICSResource promote(String code, String version, String userName,
							   String uniqueId) throws ICSAbstractionException {
		return null;
	}
}
