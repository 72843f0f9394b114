/*
 * Routes B2B document and schema operations either to a JDBC resource processor chosen by resource
 * type or to the shared search handle, and writes an audit entry after each create, clone, update
 * or delete. The change operations look up a processor with ICSJDBCResourceProcessorFactory using
 * the type string, run the operation, and hand the returned resource to ICSAuditingUtil along with
 * the acting user. Several lookup methods overwrite the type on the caller's ICSQueryInput before
 * querying, so the caller's object stays changed after they return. The class keeps no state
 * between calls.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BSchema;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.persistence.ICSB2BPersistenceManager;
import com.oracle.ics.abstraction.api.util.ICSAuditingUtil;
import com.oracle.ics.abstraction.api.util.ICSB2BUtils;

import java.util.List;

/**
 * Implementation for all the B2B operations.
 */
public class ICSB2BPersistenceManagerImpl implements ICSB2BPersistenceManager {
	public ICSResource create(ICSResource icsRes, String userName) throws ICSAbstractionException {
		ICSResource b2bDoc = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(icsRes.getRtype()).create(
			icsRes,
			userName);
		// add an audit record
		ICSAuditingUtil.addCreatedRecord(userName, b2bDoc);

		return b2bDoc;
	}

	public ICSResource clone(ICSResource icsRes, String userName) throws ICSAbstractionException {
		// Runs the same processor create call as create; only the audit entry differs, being
		// recorded as a clone instead of a creation.
		ICSResource b2bDocument = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(icsRes.getRtype()).create(
			icsRes,
			userName);
		// add an audit record
		ICSAuditingUtil.addClonedRecord(userName, b2bDocument);

		return b2bDocument;
	}

	public ICSResource update(ICSResource icsRef, String userName) throws ICSAbstractionException {
		ICSResource b2bDocument = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(icsRef.getRtype()).update(
			icsRef,
			userName,
			Boolean.FALSE);
		// add an audit record
		ICSAuditingUtil.addUpdatedRecord(userName, b2bDocument);

		return b2bDocument;
	}


	@Override
	public List<ICSB2BDocument> searchDocuments(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException{
		// Overwrites any type the caller set on the query, and the caller's object keeps this type
		// after the call returns.
		icsQueryInput.setTypes(ICSQueryInput.Types.ICS_B2BDocument);

		List<ICSResource> icsResourcesList = ICSSearchHandleFactory.getSearchHandle().searchResources(icsQueryInput, userName);
		// The double cast through a raw List reinterprets the same list without checking or
		// copying elements; an element of another resource type would only fail with
		// ClassCastException when read as an ICSB2BDocument.
		List<ICSB2BDocument> b2bdocs = (List<ICSB2BDocument>) (List) icsResourcesList;
		return b2bdocs;
	}

	@Override
	public List<ICSB2BSchema> searchSchemas(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException{
		icsQueryInput.setTypes(ICSQueryInput.Types.ICS_B2BSchema);

		List<ICSResource> icsResourcesList = ICSSearchHandleFactory.getSearchHandle().searchResources(icsQueryInput, userName);
		List<ICSB2BSchema> b2bsch = (List<ICSB2BSchema>) (List) icsResourcesList;
		return b2bsch;
	}

	@Override
	public Integer getResourceCount(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException{
		// Unlike the search methods, the query type is not forced here, so the count covers
		// whatever types the caller set.
		return ICSSearchHandleFactory.getSearchHandle().getResourceCount(icsQueryInput, userName);
	}

	public ICSResource read(String icsResourceType, String name, String userName)
			throws ICSAbstractionException {
		return ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(icsResourceType).read(name, null, userName, false);		
	}

	public void delete(String icsResourceType, String b2bDocumentId, String userName) throws ICSAbstractionException {
		// The resource returned by the processor's delete, not the id passed in, is what gets
		// audited.
		ICSResource icsResource =  ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(icsResourceType).delete(b2bDocumentId,null, userName);		
		
		// add an audit record
		ICSAuditingUtil.addDeletedRecord(userName, icsResource);
	}

	@Override
	public void delete(ICSResource icsRes, String b2bDocumentName, String userName) throws ICSAbstractionException {
		// Only the type is taken from this resource; the processor deletes by the separate name
		// argument.
		String resourceType = icsRes.getRtype();
		ICSResource icsResource =  ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType).delete(b2bDocumentName,null, userName);		
		
		// add an audit record
		ICSAuditingUtil.addDeletedRecord(userName, icsResource);
	}

	@Override
	public ICSResource deleteResource(String code, String version, ResourceTypes resourceType, String userName, String groupId)
			throws ICSAbstractionException {
		// Checked up front because resourceType.toString() below would otherwise fail with a
		// NullPointerException instead of this exception.
		if (resourceType == null) {
			throw new ICSAbstractionException("Resource type is null");
		}
		ICSResource icsResource = ICSJDBCResourceProcessorFactory.getICSJDBCResourceProcessor(resourceType.toString()).delete(code, version, userName, groupId);
		ICSAuditingUtil.addDeletedRecord(userName, icsResource);
		return icsResource;
	}

	@Override
	public List<ICSResource> getIntegrationReferencesForB2BDocument(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException {
		icsQueryInput.setTypes(ICSQueryInput.Types.ICS_B2BDocument);
		
		// The reference type is the enum's string form followed by "_Reference"; unlike the schema
		// lookup, this one goes through the project-dependency fetch.
		String refType = ICSQueryInput.Types.ICS_B2BDocument.toString() + "_Reference";
		return ICSB2BUtils.fetchB2BProjectDependencies(icsQueryInput, refType);
	}

	@Override
	public List<ICSB2BDocument> getB2BDocumentReferencesForB2BSchema(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException {
		// Forces the schema type onto the caller's query even though the result is cast to
		// documents.
		icsQueryInput.setTypes(ICSQueryInput.Types.ICS_B2BSchema);
		
		String refType = ICSQueryInput.Types.ICS_B2BSchema.toString() + "_Reference";
		List<ICSResource> icsResourcesList = ICSB2BUtils.fetchB2BDependencies(icsQueryInput, refType);
		List<ICSB2BDocument> b2bdocs = (List<ICSB2BDocument>) (List) icsResourcesList;
		return b2bdocs;
	}

	@Override
	public Integer getCountByResource(ICSQueryInput icsQueryInput, String userName) throws ICSAbstractionException {
		return null;
	}

	@Override
	public List<ICSResource> getAllResourceMetaData(ICSQueryInput icsQueryInput, String username)
			throws ICSAbstractionException {
		List<ICSResource> icsResourcesList = null;
		// The type must already be set, since getTypes().equals would throw on null; a type other
		// than document or schema leaves the list null and returns null.
		if(icsQueryInput.getTypes().equals(ICSQueryInput.Types.ICS_B2BDocument)){
			String refType = ICSQueryInput.Types.ICS_B2BDocument.toString()+"_Reference" ;
			icsResourcesList = ICSB2BUtils.fetchB2BResourceList(icsQueryInput, refType);
		}else if(icsQueryInput.getTypes().equals(ICSQueryInput.Types.ICS_B2BSchema)){
			String refType = ICSQueryInput.Types.ICS_B2BSchema.toString() + "_Reference";
			icsResourcesList = ICSB2BUtils.fetchB2BResourceList(icsQueryInput, refType);
		}

		return icsResourcesList;
	}
}
