package com.oracle.ics.abstraction.api.util;

import com.bea.wli.config.ConfigService;
import com.bea.wli.config.Ref;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.resource.ResourceQuery;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSStoreFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSDvmCommon;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class provides utility methods to support Persistence operations on DVM objects
 */
public class ICSDvmUtils {

	/**
	 * Method to return the doc object to parse the config resource project xml file
	 * @param  projectXMLContent  the content of the project xml file to be parsed as Document object
	 * @return contentXML DOM object of the XML content 
	 * @throws Exception  thrown when the inputstream object cannnot be converted to document object
	 */
	public static Document getDocObject(String projectXMLContent) throws Exception {
		Diag.ABSTRACTION_API.info("Entering the method getDocObject", new Object[0]);
		DocumentBuilderFactory dbFactory =  XMLUtils.getInstance().getJXDocumentBuilderFactory();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();		
		Document xmlDoc = dBuilder.parse(new InputSource(new StringReader(projectXMLContent)));
		// Merging adjacent text nodes here means later reads of the tree see one text node per run
		// of text.
		xmlDoc.getDocumentElement().normalize();
		Diag.ABSTRACTION_API.info("Exiting the method getDocObject", new Object[0]);
		return xmlDoc;
	}
	
	/**
	 * This method will return all the DVM names that needs to be archived before exporting the integration.
	 * @param doc - Document object of the XML content
	 * @return dvmValues - Set of dvm names
	 */
	public static Set<String> returnDVMsInDoc(Document doc) {
		Diag.ABSTRACTION_API.info("Entering the method returnDVMsInDoc", new Object[0]);
		String dvmName = null;
		Set<String> dvmValues = new HashSet<String>();
		NodeList nodeList = doc.getElementsByTagName("property");
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Element el = (Element)nodeList.item(i);
			// "Name".toLowerCase() is "name", so the attribute name must be lower case, while the
			// attribute value "dependent-dvms" is matched ignoring case.
			if (el.hasAttribute("Name".toLowerCase())){
				if (el.getAttribute("Name".toLowerCase()).equalsIgnoreCase("dependent-dvms")){
					// The value is a comma list, e.g. "A, ,B" splits into "A", " ", "B"; the blank
					// entry is skipped and the others go to getDVMNameFromPath untrimmed.
					String[] dvmArray = el.getAttribute("value").split(",");
					for(String dvmNameRef : dvmArray){
						if (dvmNameRef != null && !dvmNameRef.trim().isEmpty()){
							Diag.ABSTRACTION_API.trace("DVMName while exporting integration: "+dvmNameRef, new Object[0]);
							dvmName = ICSCommonUtils.getDVMNameFromPath(dvmNameRef);
							if(dvmName == null || dvmName.isEmpty()){
								continue;
							}
							// The result is a set, so a DVM listed by several properties appears
							// once.
							dvmValues.add(dvmName);
						}
					}
				}
			}
		}
		Diag.ABSTRACTION_API.info("Exiting the method returnDVMsInDoc", new Object[0]);
		return dvmValues;
	}// end of returnDVMsInDoc
	
	/**
	 * This method will deploy a list of DVM's to MDS service and also updates the dvm flag isDeployedInMDS in DesignTimeStore
	 * @param dvmValuesList - arrays of DVM names to deploy
	 * @param userName - current user name
	 * @throws ICSAbstractionException - exception is thrown if any error occurred while deploying the DVM's
	 */
	public static void deployDVMsToMDS(List<String[]> dvmValuesList, String userName) throws ICSAbstractionException{
		Diag.ABSTRACTION_API.info("Entering the method deployDVMList", new Object[0]);
		List<ICSDvm> dvmList = new ArrayList<ICSDvm>();
		ICSDvm icsDvm = null;
		ICSDvmCommon dvmCommon;
		// Every name in every array is read before anything is deployed, so one failed read aborts
		// the call with nothing deployed and no flag changed.
		for(String[] dvmValues : dvmValuesList){
			for(String dvmName : dvmValues){
				try{
					Diag.ABSTRACTION_API.info("Reading the DVM", new Object[0]);
					icsDvm = (ICSDvm)ICSPersistenceManagerFactory.getPersistenceManagerV2().read(dvmName, userName);
					// Only DVMs whose flag is still false are collected; names already in MDS are
					// read but skipped.
					if(!icsDvm.getIsDeployedInMDS()){
						Diag.ABSTRACTION_API.info("DVM which needs to be deployed to MDS- "+icsDvm.getName(), new Object[0]);
						dvmList.add(icsDvm);
					}
				}
				catch(ICSAbstractionException e){
					Diag.ABSTRACTION_API.severe("Exception happened whle deploying the DVM to MDS Repo and the Reason is :"+e, new Object[0]);
					throw new ICSAbstractionException(e);
				}
			}
		}
		if(dvmList.size() > 0){
			dvmCommon = new ICSDvmCommon();
			// Flags are set and stored only when the batch deploy reports success; on false the
			// method returns normally with the store unchanged.
			if(dvmCommon.deployDVMListToMDS(dvmList)){
				for(ICSDvm dvm : dvmList){
					dvm.setIsDeployedInMDS(true);
					// Each DVM is updated separately, so if one update throws, the ones before it
					// stay marked as deployed.
					ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(dvm, null, userName);
				}
			}
		}
		Diag.ABSTRACTION_API.info("Exiting the method deployDVMList", new Object[0]);
	}
	
	/**
	 * This method will get all the dvm's from DesignTimeStore which are not in MDS and deploy them to MDS
	 * @param userName - current user name
	 * @throws ICSAbstractionException - exception is thrown if any error occurred while migration
	 */
	private static void migrateDVMsToMDS(String userName) throws ICSAbstractionException{
		Diag.ABSTRACTION_API.info("Entering the method migrateDVMToMDS", new Object[0]);
		try {
			
			// An empty list leaves this method with no deploy call and no store update.
			List<ICSDvm> dvmtoMDSList = ICSStoreFactory.getICSStoreV2("DESIGNTIME").getDVMsNotInMDSFromDesignTimeStore();

			Diag.ABSTRACTION_API.info("NO of DVM's going to be migrated is - "+dvmtoMDSList.size(), new Object[0]);
			if(dvmtoMDSList.size() > 0){
				ICSDvmCommon	dvmCommon = new ICSDvmCommon();
				// A false result is not treated as an error; the DVMs keep their flag and are
				// picked up again by a later migration.
				if(dvmCommon.deployDVMListToMDS(dvmtoMDSList))
				{
					for(ICSDvm dvm : dvmtoMDSList)
					{
						Diag.ABSTRACTION_API.info(dvm.getName()+"is Successfully deployed to MDS", new Object[0]);
						dvm.setIsDeployedInMDS(true);
						ICSStoreFactory.getICSStoreV2("DESIGNTIME").update(dvm, null, userName);
						Diag.ABSTRACTION_API.info(dvm.getName()+"'s IsDeployedInMDS flag is updated successfully in DesignTimeStore", new Object[0]);
					} // End of for loop

				} //End of if condition dvmCommon.deployDVMListToMDS
			} //End of if(dvmtoMDSList.size() > 0)

		} catch (Exception e) {
			// Every failure, including runtime exceptions, is rethrown under the
			// MIGRATION_DMV_TO_MDS_FAILED key.
			Diag.ABSTRACTION_API.severe("Migration of DVM to MDS failed due to the exception : " + e,  new Object[0]);
			throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
					.getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString()),
					e, AbstractionAPIMessageKeys.MIGRATION_DMV_TO_MDS_FAILED.toString());
		} //End of catch
		Diag.ABSTRACTION_API.info("Exiting the method migrateDVMToMDS", new Object[0]);
	}
	

	/**
	 * This method will get all the dvm's from DesignTimeStore which is not deployed to MDS. 
	 * @param configServiceV2 - ConfigServiceV2 for the getting DVM resource
	 * @return dvmListNotinMDS - It will return the list of resources which is not deployed to MDS 
	 * @throws ICSAbstractionException - It will throw an exception if any error it occurs while reading the DVM configrsources
	 */
	public static List<ICSDvm> getDVMsNotInMDSFromDesignTimeStore(ConfigService configServiceV2) throws ICSAbstractionException {
		Diag.ABSTRACTION_API.info("Entering the method getDVMsNotInMDSFromDesignTimeStore", new Object[0]);
		List<ICSDvm> dvmListNotinMDS = new ArrayList<ICSDvm>();
		Iterator<Ref> it;
		ICSDvm tempICSDvm = null ;
		
		try{
			
			ResourceQuery dvmResourceQuery = new ResourceQuery("ICS_DVM");
			ConfigMBean configMBean = configServiceV2.getConfigContext(null).getConfigMBean();
			Set<Ref> dvmResourceRefSet = configMBean.getResources(dvmResourceQuery);
			it = dvmResourceRefSet.iterator();
			while(it.hasNext()) {
				Ref ref = it.next();
				// tempICSDvm keeps the last DVM read, so the error below names the DVM read before
				// the failing reference, or null if the first read fails.
				tempICSDvm = (ICSDvm)configMBean.getResourceData(ref);
				if(!tempICSDvm.getIsDeployedInMDS()){
					Diag.ABSTRACTION_API.info("Adding the DVM - "+tempICSDvm.getName()+"to the List since the dvm is not available in the MDS", new Object[0]);
					dvmListNotinMDS.add(tempICSDvm);
				}
			}
			
		} catch(NotFoundException e) {
		    // Only NotFoundException is wrapped here; other exceptions from the config service
		    // propagate unchanged.
		    Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.DVM_READ_ERROR, tempICSDvm );
			throw new ICSAbstractionException(ICSUtils.getICSResourceMessage("DVM_READ_ERROR") + tempICSDvm, e, AbstractionAPIMessageKeys.DVM_READ_ERROR.toString());
		}
		
		Diag.ABSTRACTION_API.info("No of DVM's which is going to be Migrated is - "+dvmListNotinMDS.size(), new Object[0]);
		Diag.ABSTRACTION_API.info("Exiting the method getDVMsNotInMDSFromDesignTimeStore", new Object[0]);
		return dvmListNotinMDS;
	}//end of getDVMsNotInMDSFromDesignTimeStore
	
	
	/**
	 * This method migrates the dvm's from DesignTimeStore which are not deployed to MDS
	 * Condition - dvm's are migrated only once - using properties flag - migration.dvm.mds.key 
	 * @param username - userName is the current logged in user
	 * @throws ICSAbstractionException - It will throw an exception if any error it occurs while reading the property or migrating the DVMs
	 */
	public static void processDVMsMigrationToMDS(String username) throws ICSAbstractionException
	{
		String value = null;
		Diag.ABSTRACTION_API.info("Entering the method processDVMsMigrationToMDS", new Object[0]);
		try
		{
			value = ICSUtils.readFromConfig("migration.dvm.mds.key","ICS_API_Global.properties");
			Diag.ABSTRACTION_API.info("The value of the property migration.dvm.mds.key = "+value, new Object[0]);
			// Migration runs unless the property is exactly "true" (case-sensitive), so a missing
			// file, a missing key or "TRUE" all trigger it.
			if(value == null || !value.equals("true")) 
			{
				migrateDVMsToMDS(username);
				Diag.ABSTRACTION_API.info("Migration of DVM to MDS is successful", new Object[0]);
				ICSUtils.createPropertiesResource("ICS_API_Global.properties");
				Diag.ABSTRACTION_API.info("Creation of the Propery file ICS_API_Global.properties is successful", new Object[0]);
				// The flag is written only after migration succeeds, so a failed migration, or a
				// failure before this write, makes the next call run the migration again.
				ICSUtils.writeIntoConfig("migration.dvm.mds.key", "true","ICS_API_Global.properties");
				Diag.ABSTRACTION_API.info("Creation of the Propery migration.dvm.mds.key is successful", new Object[0]);
			}
		}
		catch (Exception e) {
			Diag.ABSTRACTION_API.severe("Migration of DVM or Propery creation failed due to : " + e,  new Object[0]);
			throw new ICSAbstractionException(e);
		}
		Diag.ABSTRACTION_API.info("Exiting the method processDVMsMigrationToMDS", new Object[0]);
	}
	
	/**
	 * This method generates the jar of the DVM before uploading it into MDS
	 * @param dvmresource - ICS Resource
	 * @param archiveFolder - archive folder on the server besides which the DVM artifact will be zipped into
	 * @return dvmLocation - location of the zip file
	 */
	public static  String generateDVMArchive(ICSResource dvmresource, String archiveFolder)
	{
		Diag.ABSTRACTION_API.info("Entering the method generateDVMArchive", new Object[0]);
		String dvmLocation = "";
		File projectFolder = null;
		try 
		{
				// The folder is not emptied first, so whatever it already holds is passed to
				// getAllFiles along with the new DVM file.
				projectFolder = new File(archiveFolder);
				if(!projectFolder.exists())
				{
					projectFolder.mkdirs();
				}
				ICSDvm icsDvm = (ICSDvm)dvmresource;
				Diag.ABSTRACTION_API.info("Before persisting the DVM resource to the tmp folder", new Object[0]);
				// For DVM "Cust" in folder "/tmp/a" the file path becomes
				// "/tmp/a/ICS/DVM/Cust.dvm/".
				persistDVMResource(dvmresource, archiveFolder, "ICS/DVM/"+icsDvm.getName()+".dvm"+"/");
				List<File> fileList = new ArrayList<File>();
				ICSSoaArchiveGenerator.getAllFiles(projectFolder, fileList);
				dvmLocation = ICSSoaArchiveGenerator.writeZipFile(projectFolder, fileList);
				Diag.ABSTRACTION_API.info("The location of the jar is "+dvmLocation, new Object[0]);
				return dvmLocation;
		}
		catch(Exception ex)
		{
			Diag.ABSTRACTION_API.severe("Couldnt generate the DVM archive file due to the following exception : ", ex);
			Diag.ABSTRACTION_API.info("Exiting the method generateDVMArchive", new Object[0]);
			// Any failure returns the empty string instead of throwing, so callers must treat ""
			// as no archive.
			return dvmLocation;
		}
	} // end of generateDVMArchive

	/**
	 * Method to generate archive for the list of DVMs
	 * @param dvmList - List of DVMs
	 * @param archiveFolder - folder in which the DVM artifacts are zipped
	 * @return string - returns the path of the dvm archive
	 */
	public static String generateDVMListArchive(List<ICSDvm> dvmList, String archiveFolder)
	{
		Diag.ABSTRACTION_API.info("Entering the method generateDVMListArchive", new Object[0]);
		String dvmLocation = "";
		File projectFolder = null;
		try 
		{
				projectFolder = new File(archiveFolder);
				if(!projectFolder.exists())
				{
					projectFolder.mkdirs();
				}
				// All DVMs go into one zip; a failure on any of them returns "" and no archive
				// location for the rest.
				for(ICSDvm icsDvm : dvmList) {
					Diag.ABSTRACTION_API.info("Before persisting the DVM resource to the tmp folder", new Object[0]);
					persistDVMResource(icsDvm, archiveFolder, "ICS/DVM/"+icsDvm.getName()+".dvm"+"/");
				}
				List<File> fileList = new ArrayList<File>();
				ICSSoaArchiveGenerator.getAllFiles(projectFolder, fileList);
				dvmLocation = ICSSoaArchiveGenerator.writeZipFile(projectFolder, fileList);
				Diag.ABSTRACTION_API.info("The location of the jar is "+dvmLocation, new Object[0]);
				return dvmLocation;
		}
		catch(Exception ex)
		{
			Diag.ABSTRACTION_API.severe("Couldnt generate the DVM archive file due to the following exception : ", ex);
			Diag.ABSTRACTION_API.info("Exiting the method generateDVMListArchive", new Object[0]);
			// As in generateDVMArchive, failure is reported only by the empty return value.
			return dvmLocation;
		}
	} // end of generateDVMListArchive


	
	/**
	 * method to perist the DVM resource content to the project folder
	 * @param icsResource - ICSResource object populated with  CL,name and content
	 * @param projectFolderPath - path of the project folder
	 * @param customPath - path for the icsResource
	 * @throws Exception when there occurs an error in file persistence
	 */
	
	public static void persistDVMResource(ICSResource icsResource, String projectFolderPath, String customPath) throws Exception
	{
		
		Diag.ABSTRACTION_API.info("Entering the method persistDVMResource with projectFolderPath = "+projectFolderPath+"and customPath = "+customPath, new Object[0]);
		String content = icsResource.getContent();
		// A null content or path skips the write silently; no exception signals that nothing was
		// written.
		if (content != null && customPath != null)
			{
				ICSSoaArchiveGenerator.writeToFileAndSave(content, projectFolderPath + "/" + customPath);
				Diag.ABSTRACTION_API.info("File persistence is completed", new Object[0]);
			}
		Diag.ABSTRACTION_API.info("Exiting the method persistDVMResource", new Object[0]);
	}	
	
	public static String transformToOSBDVMDeploymentPath(String path){
		// The given path is not used; DVMs always go to the fixed deployment path
		return "tenant/resources/dvms";
	}
}
