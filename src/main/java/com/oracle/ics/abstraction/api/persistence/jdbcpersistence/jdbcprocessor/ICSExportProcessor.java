/*
 * Builds in-memory ICSPackage export bundles from stored integration projects, either for one
 * project (exportProjectV2 then exportProject) or for a whole named package (processExportPackage
 * then exportPackage then processICSPackage). Both paths parse the project's XML content with a
 * DOM builder that rejects DOCTYPE declarations. They collect the DVM names, adapter connection
 * codes, certificates and API library references found in it, read each referenced resource from
 * the persistence manager, and add those beside the project, its schedules and, when the litmus
 * feature and flag allow, its recordings. The single-project path adds every resource flat to the
 * package. The package path groups each project with its own dependencies into one list per
 * project.
 */
package com.oracle.ics.abstraction.api.persistence.jdbcpersistence.jdbcprocessor;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.APILibrary;
import com.oracle.ics.abstraction.api.common.resources.ICSAppInstance;
import com.oracle.ics.abstraction.api.common.resources.ICSB2BDocument;
import com.oracle.ics.abstraction.api.common.resources.ICSDvm;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDependentXPathAPI;
import com.oracle.ics.abstraction.api.common.resources.ICSPackage;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSQueryInput;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;
import com.oracle.ics.abstraction.api.common.resources.ICSSchedule;
import com.oracle.ics.abstraction.api.common.resources.ResourceTypes;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.DependentXpathAPIUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManager;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManagerImpl;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.persistence.ICSDesignTimeResourceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.ICSPersistenceManagerFactory;
import com.oracle.ics.abstraction.api.persistence.jdbcpersistence.ICSJDBCRepositoryFactory;
import com.oracle.ics.abstraction.api.persistence.osbconfigfmwk.ICSOSBDesignTimeStoreHelper;
import com.oracle.ics.abstraction.api.util.ICSB2BUtils;
import com.oracle.ics.abstraction.api.util.ICSCertificateUtils;
import com.oracle.ics.abstraction.api.util.ICSDvmUtils;
import com.oracle.ics.abstraction.api.util.ICSJDBCUtils;
import com.oracle.ics.abstraction.api.util.ICSUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.exception.ICSExceptionType;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ICSExportProcessor {

	/**
	 * Passed as the UUID argument to every connection read in both export paths. This private
	 * field is never assigned in this class, so each read receives null.
	 */
	private static UUID appInstanceUUIID = null;

	/**
	 * Exports without litmus recordings. The package overload below defaults the other way and
	 * includes them.
	 */
	public static ICSPackage exportProjectV2(String projectCode,
			String projectVersion, String userName,
			boolean withTokens) throws ICSAbstractionException {
		return exportProjectV2(projectCode, projectVersion, userName,
				withTokens, Boolean.FALSE);
	}

	public static ICSPackage exportProjectV2(String projectCode,
			String projectVersion, String userName,
			boolean withTokens, boolean withRecordings)
			throws ICSAbstractionException {
		Diag.ABSTRACTION_API.trace("Exporting the project, code: " + projectCode
				+ "version:" + projectVersion);

		// Runs before the trim calls below, because trimming a null argument would throw a
		// NullPointerException. A whitespace-only code or version passes this check and becomes an
		// empty string after trimming.
		validateParameters(projectCode, projectVersion, userName);

		userName = userName.trim();
		projectCode = projectCode.trim();
		projectVersion = projectVersion.trim();
		ICSProject icsProject = null;
		// Reads the stored project by code, type and version. A null result leaves icsProject
		// null, and exportProject then throws its "Project is nll" error instead of returning an
		// empty package.
		Object object = ICSJDBCRepositoryFactory.getICSJDBCResourceRepository(
				ResourceTypes.ICS_ProjectV2.toString())
				.readResourceObjectData(projectCode,
						ResourceTypes.ICS_ProjectV2.toString(), projectVersion);

		if (null != object)
			icsProject = (ICSProject) object;

		return exportProject(icsProject, userName,
				withTokens, withRecordings);
	}

	/**
	 * Checks run in the order user, code, version, and only the first failure is reported.
	 * userName is checked only for null, so an empty user name is accepted. Each message appends
	 * userName, so a null user yields a message ending in "null".
	 */
	private static void validateParameters(String projectCode,
			String projectVersion, String userName)
			throws ICSAbstractionException {

		if (userName == null) {
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.USER_NULL_INEXPORT);
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("USER_NULL_INEXPORT")
							+ userName,
					AbstractionAPIMessageKeys.USER_NULL_INEXPORT.toString())
					.classify(ICSExceptionType.VALIDATION);
		}

		if (projectCode == null || projectCode.isEmpty()) {
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.CODE_NULL_EXPORTING);
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("CODE_NULL_EXPORTING")
							+ userName,
					AbstractionAPIMessageKeys.CODE_NULL_EXPORTING.toString())
					.classify(ICSExceptionType.VALIDATION);
		}

		if (projectVersion == null || projectVersion.isEmpty()) {
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.VERSION_NULL_EXPORTING);
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("VERSION_NULL_EXPORTING")
							+ userName,
					AbstractionAPIMessageKeys.VERSION_NULL_EXPORTING.toString())
					.classify(ICSExceptionType.VALIDATION);
		}
	}

	/**
	 * Wraps an already-read project alone, without parsing its content or pulling in any dependent
	 * resources.
	 */
	public static ICSPackage exportReadProjectV2(ICSProject icsProject)
			throws ICSAbstractionException {

		if (null != icsProject) {
			ICSPackage icsPackage = new ICSPackage();
			icsPackage.addIcsProject(icsProject);
			return icsPackage;
		} else {
			throw new ICSAbstractionException("icsProject is empty")
					.classify(ICSExceptionType.VALIDATION);
		}
	}

	/**
	 * 
	 * Export all projects and orchestrations from the Repository.
	 * Export done based on the Package Name.
	 * 
	 * @param packageName
	 * @param userName
	 * @param isPreBuilt
	 * @return ICSPackage
	 * @throws ICSAbstractionException
	 */
	public static ICSPackage processExportPackage(String packageName,
			String userName, boolean isPreBuilt)
			throws ICSAbstractionException {
		// Defaults withRecordings to TRUE. The single-project overload defaults it to false.
		return processExportPackage(packageName, userName, isPreBuilt,
				Boolean.TRUE);
	}

	/**
	 * Only the four listed parameters are set. The Barta-related fields of ICSPackageParams keep
	 * their defaults, so exportPackage skips its Barta block unless those defaults say otherwise.
	 */
	public static ICSPackage processExportPackage(String packageName,
			String userName, boolean isPreBuilt, boolean withRecordings)
			throws ICSAbstractionException {
		ICSPackageParams packageParams = new ICSPackageParams();
		packageParams.setPackageName(packageName);
		packageParams.setUserName(userName);
		packageParams.setIsPreBuilt(isPreBuilt);
		packageParams.setWithRecordings(withRecordings);
		return exportPackage(packageParams);
	}

	public static ICSPackage exportPackage(ICSPackageParams packageParams)
			throws ICSAbstractionException {
		ICSPackage icsPackage = null;
		String packageName = packageParams.getPackageName();
		String userName = packageParams.getUserName();
		boolean isApplyRecording = packageParams.isWithRecordings();
		boolean isApplyFiltering = packageParams.isIsPreBuilt();
		// Validates before trimming, for the same null-safety reason as validateParameters, so
		// whitespace-only names pass and are trimmed to empty.
		validatePackageExport(packageName, userName);
		packageName = packageName.trim();
		userName = userName.trim();
		// The package read here is used only as a source of projects. processICSPackage returns a
		// fresh ICSPackage, so none of this object's own fields reach the result.
		icsPackage = ICSJDBCUtils.readPackageResources(packageName);
		// Drops prebuilt projects, projects with no type, and non-project resources before the
		// dependency lookup.
		List<ICSResource> icsResourceList = getIcsProjectsWithOutPreBuilt(icsPackage);
		icsPackage = processICSPackage(userName, isApplyRecording,
				icsResourceList);
		// isPreBuilt only marks the resulting package. The prebuilt projects were already excluded
		// above whatever this flag says.
		if (isApplyFiltering)
			icsPackage.setPreBuilt(true);
		// These values overwrite the Barta, openable and cloneable values that processICSPackage
		// copied from the last project it processed, and setBartaCloned(null) clears the copied
		// clone marker.
		if (packageParams.isIsBarta()) {
			icsPackage.setBartaBuiltBy(packageParams.getBartaBuiltBy());
			icsPackage.setIsBarta(packageParams.isIsBarta());
			icsPackage
					.setBartaType((packageParams.getBartaType() == null) ? null
							: packageParams.getBartaType().toString());
			icsPackage.setOpenable(packageParams.isOpenable());
			icsPackage.setCloneable(packageParams.isCloneable());
			icsPackage.setBartaCloned(null);
		}
		// The fresh package may carry no name, so the trimmed request name is used as a fallback.
		// The code is then set equal to the name in either case.
		if (icsPackage.getName() == null)
			icsPackage.setName(packageName);
		icsPackage.setCode(icsPackage.getName());
		return icsPackage;
	}

	/**
	 * getElementsByTagName searches all descendants, so every "code" element at any depth under
	 * any "adapter" element is collected. Duplicates are kept: two adapters using the same
	 * connection add its code twice, and each caller then reads and adds that connection twice.
	 */
	public static void fetchAppInstanceList(List<String> appInstanceValuesList,
			Document doc) {
		// Fetch all the connection names
		NodeList nodeList = doc.getElementsByTagName("adapter");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element el = (Element) nodeList.item(i);
			NodeList appCodeList = el.getElementsByTagName("code");
			for (int j = 0; j < appCodeList.getLength(); j++) {

				Element e2 = (Element) appCodeList.item(j);
				appInstanceValuesList.add(e2.getTextContent());
			}
		}
	}

	/**
	 * Both checks test isEmpty on the untrimmed value. For example, a package name of "  " passes
	 * and is trimmed to "" by the caller.
	 */
	private static void validatePackageExport(String packageName,
			String userName) throws ICSAbstractionException {

		if (packageName == null || packageName.isEmpty()) {
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL);
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("PKGNAME_EMPTY_NULL"),
					AbstractionAPIMessageKeys.PKGNAME_EMPTY_NULL.toString())
					.classify(ICSExceptionType.VALIDATION);
		}
		if (userName == null || userName.isEmpty()) {
			Diag.ABSTRACTION_API
					.severe(AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL);
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("USERNAME_EMPTY_NULL"),
					AbstractionAPIMessageKeys.USERNAME_EMPTY_NULL.toString())
					.classify(ICSExceptionType.VALIDATION);
		}

	}

	/**
	 * Returns an empty list when the package has no projects. Only ICSProject entries are kept,
	 * and a project type matching PREBUILT in any letter case is excluded.
	 */
	private static List<ICSResource> getIcsProjectsWithOutPreBuilt(
			ICSPackage icsPackage) {
		List<ICSResource> icsResourceList = new ArrayList<ICSResource>();
		if (icsPackage.getIcsProjects() != null
				&& icsPackage.getIcsProjects().size() > 0) {

			for (ICSResource icsResource : icsPackage.getIcsProjects()) {
				if (icsResource instanceof ICSProject) {
					ICSProject icsProject = (ICSProject) icsResource;
					String projectType = icsProject.getProjectType();
					if (projectType == null
							|| projectType
									.equalsIgnoreCase(ICSProject.ProjectType.PREBUILT
											.toString()))
						continue;
					else
						icsResourceList.add(icsResource);
				}
			}
		}
		return icsResourceList;
	}

	/**
	 * Get the API Libraries
	 * 
	 * @param userName
	 * @param doc
	 * @return
	 * @throws ICSAbstractionException
	 */

	public static ArrayList<APILibrary> getAPILibrary(String userName,
			Document doc) throws ICSAbstractionException {
		ArrayList<APILibrary> apiLib = new ArrayList<APILibrary>();

		NodeList nodeList = doc.getElementsByTagName("type");

		for (int i = 0; i < nodeList.getLength(); i++) {

			Element e1 = (Element) nodeList.item(i);
			if ("callout".equals(e1.getTextContent())) {
				Node sbiling = e1.getNextSibling();
				while (sbiling != null) {
					if (sbiling.getNodeType() == Node.ELEMENT_NODE
							&& ((Element) sbiling).hasAttribute("name")
							&& ((Element) sbiling).getAttribute("name")
									.equals("operation")) {
						String[] value = ((Element) sbiling).getAttribute(
								"value").split("/");
						if (value != null && value.length >= 2) {
							String apiLIbaryar = value[0];
							apiLib.add((APILibrary) ICSPersistenceManagerFactory
									.getPersistenceManagerV2().readAPILibrary(
											apiLIbaryar, value[1], userName));
							// Stops at the first usable operation sibling, so each callout
							// contributes at most one library.
							break;
						}

					}
					sbiling = sbiling.getNextSibling();
				}
			}
		}
		List<ICSFlowDependentXPathAPI> dependentXpathApisList = DependentXpathAPIUtils
				.returnDependentXPathAPIsinDoc(doc);
		for (ICSFlowDependentXPathAPI dependentXpathApis : dependentXpathApisList) {
			apiLib.add((APILibrary) ICSPersistenceManagerFactory
					.getPersistenceManagerV2().readAPILibrary(
							dependentXpathApis.getApiLibraryCode(),
							dependentXpathApis.getApiLibraryVersion(), userName));

		}

		return apiLib;
	}

	/**
	 * 
	 * Export project with dependencies as an ICSPackage Object in Memory
	 * 
	 * @param userName
	 * @param withRecordings
	 * @param icsResourceList
	 * @return ICSPackage
	 * @throws ICSAbstractionException
	 */
	public static ICSPackage processICSPackage(String userName,
			boolean withRecordings, List<ICSResource> icsResourceList)
			throws ICSAbstractionException {

		ICSPackage icsPackage = new ICSPackage();
		try {

			DocumentBuilderFactory factory = XMLUtils.getInstance()
					.getDocumentBuilderFactory();
			// This feature makes parse fail with a SAXException on any XML carrying a DOCTYPE, and
			// that failure is reported as a SYSTEM error. It is set on the factory returned by
			// XMLUtils before each builder is created.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			ICSSchedule icsSchedule = new ICSSchedule();
			ICSProject icsProject = null;

			// An empty resource list yields an empty package rather than an error.
			if (icsResourceList.size() > 0) {
				// export each project with its resource dependency
				for (ICSResource icsResource : icsResourceList) {
					if (icsResource instanceof ICSProject) {
						List<ICSResource> oneProjectWithResourcesList = new ArrayList<ICSResource>();
						icsProject = (ICSProject) icsResource;

						if (null != icsProject
								&& icsProject.getContent() != null) {

							// Token replacement always runs here, before the content is read, so
							// the XML parsed below is the tokenized content. There is no
							// withTokens switch on this path.
							ICSOSBDesignTimeStoreHelper
									.replaceProjectJcaWithTokens(icsProject);
							String icsProjectContentXML = icsProject
									.getContent();
							Set<String> dvmValues = new HashSet<String>();
							List<String> appInstanceValuesList = new ArrayList<String>();

							try {
								Document doc = builder
										.parse(new InputSource(
												new StringReader(
														icsProjectContentXML)));

								dvmValues = ICSDvmUtils.returnDVMsInDoc(doc);
								fetchAppInstanceList(appInstanceValuesList, doc);

								// Fetch all the dvms
								for (String dvmName : dvmValues) {
									ICSDvm icsDvm = (ICSDvm) ICSPersistenceManagerFactory
											.getPersistenceManagerV2().read(
													dvmName, userName);
									if (icsDvm != null) {
										oneProjectWithResourcesList
												.add(icsDvm);
									}
								}

								// Fetch all the appInstances
								for (String appInstanceCode : appInstanceValuesList) {
									// The two excluded codes are never read as stored connections.
									// Unlike exportProject, a connection that cannot be read is
									// skipped silently instead of failing the export.
									if (null != appInstanceCode
											&& !appInstanceCode
													.equalsIgnoreCase("Generic Web Service (SOAP)")
											&& !appInstanceCode
													.equalsIgnoreCase("ICS_Messaging_Service")) {

										ICSAppInstance icsAppInstance = (ICSAppInstance) ICSPersistenceManagerFactory
												.getPersistenceManagerV2()
												.read(appInstanceCode,
														appInstanceUUIID,
														userName);
										if (icsAppInstance != null) {
											// Both transformations are applied to every connection
											// on this path. exportProject removes credentials
											// always but swaps in connection codes only when
											// withTokens is set.
											icsAppInstance = ICSUtils
													.replaceConnectionswithAppInstanceCode(icsAppInstance);
											icsAppInstance = ICSUtils
													.removeCredentialsAtttachments(icsAppInstance);
											oneProjectWithResourcesList
													.add(icsAppInstance);
										}
									}

								}

								List<ICSResource> certificateList = ICSCertificateUtils
										.getCertificatesFromDoc(doc);
								if (certificateList != null
										&& !certificateList.isEmpty()) {
									oneProjectWithResourcesList
											.addAll(certificateList);
								}

								// fech all the Schedules
								icsSchedule = (ICSSchedule) ICSPersistenceManagerFactory
										.getPersistenceManagerV2()
										.readSchedule(icsProject.getCode(),
												icsProject.getVersion(),
												userName);
								// Only the single schedule keyed by the project's code and version
								// is read; the multiple-schedule lookup used in exportProject is
								// not done here.
								if (icsSchedule != null)
									oneProjectWithResourcesList
											.add(icsSchedule);

								oneProjectWithResourcesList.add(icsProject);
								// Export api libraries dependent on Project.
								oneProjectWithResourcesList
										.addAll(getAPILibrary(userName, doc));

								if (ICSCommonUtils
										.isOracleLitmusFeatureEnabled()
										&& withRecordings) {
									ICSLitmusManager litmusMgr = new ICSLitmusManagerImpl();
									oneProjectWithResourcesList
											.addAll(litmusMgr
													.getAllRecordings(
															icsProject
																	.getCode(),
															icsProject
																	.getVersion()));
								}

							} catch (ICSAbstractionException e) {
								throw new ICSAbstractionException(e)
										.classify(e.getExceptionType());
							} catch (IOException | SAXException e) {
								throw new ICSAbstractionException(e)
										.classify(ICSExceptionType.SYSTEM);
							} catch (Exception e) {
								throw new ICSAbstractionException(e)
										.classify(ICSExceptionType.SYSTEM);
							}
						}
						// A project with null content still adds an empty list and still copies
						// its Barta settings.
						icsPackage
								.addToMultipleProjectsList(oneProjectWithResourcesList);
						// These package-level values are overwritten for each project, so after
						// the loop they reflect the last project in the list.
						icsPackage.setBartaBuiltBy(icsProject.getBartaBuiltBy());
						icsPackage.setOpenable(icsProject.isOpeanable());
						icsPackage.setCloneable(icsProject.isCloneable());
						icsPackage.setOriginalBartaType((icsProject
								.getOriginalBartaType()));
						icsPackage.setBartaCloned(icsProject.getBartaCloned());
					}
				}
			}
			return icsPackage;
		} catch (ICSAbstractionException e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED, e);
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("EXPORT_ICSPACKAGE_FAILED")
							+ e,
					AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED
							.toString()).classify(e.getExceptionType());
		} catch (Exception e) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED, e);
			throw new ICSAbstractionException(
					ICSUtils.getICSResourceMessage("EXPORT_ICSPACKAGE_FAILED")
							+ e,
					AbstractionAPIMessageKeys.EXPORT_ICSPACKAGE_FAILED
							.toString()).classify(ICSExceptionType.SYSTEM);
		}
	}

	/**
	 * 
	 * Export a project with its dependencies as an ICSPackage.
	 * 
	 * @param icsProject
	 * @param userName
	 * @param withTokens
	 * @param withRecordings
	 * @return ICSPackage
	 * @throws ICSAbstractionException
	 */

	public static ICSPackage exportProject(ICSProject icsProject,
			String userName, boolean withTokens, boolean withRecordings)
			throws ICSAbstractionException {
		if (icsProject != null) {
			// Disables tracing and the activity stream on the caller's project object itself,
			// before it is added to the package.
			icsProject.setTracingEnabled(Boolean.FALSE);
			icsProject.setActivityStreamEnabled(Boolean.FALSE);
			String projectCode = icsProject.getCode();
			String projectVersion = icsProject.getVersion();
			ICSPackage icsPackage = new ICSPackage();
			if (null != icsProject && icsProject.getContent() != null) {
				String icsProjectContentXML = icsProject.getContent();
				Set<String> dvmValues = new HashSet<String>();
				List<String> appInstanceValuesList = new ArrayList<String>();
				ICSSchedule icsSchedule = new ICSSchedule();
				try {

					DocumentBuilderFactory factory = XMLUtils.getInstance()
							.getDocumentBuilderFactory();
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
					DocumentBuilder builder = factory.newDocumentBuilder();

					Document doc = builder.parse(new InputSource(
							new StringReader(icsProjectContentXML)));
					dvmValues = ICSDvmUtils.returnDVMsInDoc(doc);
					fetchAppInstanceList(appInstanceValuesList, doc);
					for (String dvmName : dvmValues) {

						ICSDvm icsDvm = (ICSDvm) ICSPersistenceManagerFactory
								.getPersistenceManagerV2().read(dvmName,
										userName);
						if (null != icsDvm) {
							icsPackage.addIcsProject(icsDvm);
						} else {
							// A missing DVM is logged but does not stop the export, unlike a
							// missing connection or B2B document.
							Diag.ABSTRACTION_API.severe("The dvm: " + dvmName
									+ " which is used in Integration is missing from the DB");
						}
					}

					// B2B documents are collected only when that feature is enabled, and the call
					// throws if the project references codes none of which can be found.
					if (ICSCommonUtils.isB2BCustomizationFeatureEnabled()) {
						populateICSB2BDocuments(doc, icsPackage, userName);

					}

					for (String appInstanceCode : appInstanceValuesList) {

						Diag.ABSTRACTION_API
								.trace("The Exporting Connection name: "
										+ appInstanceCode);
						if (null != appInstanceCode
								&& !appInstanceCode
										.equalsIgnoreCase("Generic Web Service (SOAP)")
								&& !appInstanceCode
										.equalsIgnoreCase("ICS_Messaging_Service")) {

							ICSAppInstance icsAppInstance = (ICSAppInstance) ICSPersistenceManagerFactory
									.getPersistenceManagerV2().read(
											appInstanceCode, appInstanceUUIID,
											userName);
							if (icsAppInstance == null) {
								Diag.ABSTRACTION_API
										.severe("Unable to read the connection in export, with code : "
												+ appInstanceCode);
								throw new ICSAbstractionException(
										"Unable to export the connection resource used in Integration.");
							}
							icsAppInstance = ICSUtils
									.removeCredentialsAtttachments(icsAppInstance);
							if (withTokens) {
								icsAppInstance = ICSUtils
										.replaceConnectionswithAppInstanceCode(icsAppInstance);
							}
							icsPackage.addIcsProject(icsAppInstance);
						}

					}

					List<ICSResource> certificateList = ICSCertificateUtils
							.getCertificatesFromDoc(doc);
					if (certificateList != null && !certificateList.isEmpty()) {
						for (ICSResource icsCertificate : certificateList) {
							icsPackage.addIcsProject(icsCertificate);
						}
					}

					// The project is added to the package before the token replacement call, and
					// the local variable is then reassigned to the value that call returns.
					icsPackage.addIcsProject(icsProject);
					if (withTokens) {
						icsProject = ICSOSBDesignTimeStoreHelper
								.replaceProjectJcaWithTokens(icsProject);
					}

					// fetch Schedules; with multiple schedules enabled, the
					// schedules associated to the Integration are looked up too
					icsSchedule = (ICSSchedule) ICSPersistenceManagerFactory
							.getPersistenceManagerV2().readSchedule(
									projectCode, projectVersion, userName);
					// With multiple schedules enabled, the directly keyed schedule is kept only
					// when its model version is not V2. Every schedule linked to the integration
					// by the query is then re-read by its own code and version and added.
					if (ICSCommonUtils.isMultipleScheduleFeatureModeEnabled()) {

						if ((icsSchedule != null)
								&& (icsSchedule.getModelVersion() != ICSSchedule.ScheduleType.V2)) {
							icsPackage.addIcsProject(icsSchedule);
						}

						ICSQueryInput inputQuery = new ICSQueryInput();
						inputQuery.setSearchCode(projectCode);
						inputQuery.setVersion(projectVersion);
						inputQuery.setTypes(ICSQueryInput.Types.ICS_Schedule);
						List<ICSResource> scheduleList = ICSDesignTimeResourceManagerFactory
								.getDesignTimeResourceManager()
								.getResourcesByIntegration(inputQuery);
						for (ICSResource res : scheduleList) {
							icsSchedule = (ICSSchedule) ICSPersistenceManagerFactory
									.getPersistenceManagerV2().readSchedule(
											res.getCode(), res.getVersion(),
											userName);
							icsPackage.addIcsProject(icsSchedule);
						}

					} else {
						// fech all the Schedules
						if (icsSchedule != null)
							icsPackage.addIcsProject(icsSchedule);
					}
					// Export api libraries dependent on Project.
					ArrayList<APILibrary> apiLibList = getAPILibrary(userName,
							doc);
					for (APILibrary apiLib : apiLibList) {
						icsPackage.addIcsProject(apiLib);
					}

					if (ICSCommonUtils.isOracleLitmusFeatureEnabled()
							&& withRecordings) {
						ICSLitmusManager litmusMgr = new ICSLitmusManagerImpl();
						List<ICSLitmusRecord> recordList = litmusMgr
								.getAllRecordings(projectCode, projectVersion);
						for (ICSLitmusRecord record : recordList) {
							icsPackage.addIcsProject(record);
						}
					}

					// Takes the trimmed package name recorded on the project, but only when the
					// package has no name yet and the project has one.
					if (icsPackage.getName() == null
							&& icsProject.getPackageName() != null) {
						icsPackage.setName(icsProject.getPackageName().trim());
					}
					return icsPackage;
				} catch (ICSAbstractionException e) {
					// Keeps the original exception type. Parser setup and parse failures below
					// become SYSTEM errors.
					throw new ICSAbstractionException(e).classify(e
							.getExceptionType());
				} catch (ParserConfigurationException | IOException
						| SAXException e) {
					throw new ICSAbstractionException(e)
							.classify(ICSExceptionType.SYSTEM);
				}
			} else {
				// Reached when the project exists but has no XML content, so there is nothing to
				// parse for dependencies.
				throw new ICSAbstractionException(
						"ICSProject is null or does not exist for the code:"
								+ projectCode + ", and the version:"
								+ projectVersion);
			}
		} else {
			throw new ICSAbstractionException("Project is nll and can't be exported");
		}
	}
	
	/**
	 * fetches b2b documents referenced in the project and adds them to the package.
	 * 
	 * @param doc
	 * @param icsPackage
	 * @param userName
	 * @throws ICSAbstractionException 
	 */
	private static void populateICSB2BDocuments(Document doc,
			ICSPackage icsPackage, String userName) throws ICSAbstractionException {
		
		if (doc == null) {
			return;
		}
		
		Set<String> b2bDocumentCodes = ICSB2BUtils.parseB2BDocumentCodesInProject(doc);
		
		if (b2bDocumentCodes == null || b2bDocumentCodes.isEmpty()) {
			return;
		}
		
		List<ICSB2BDocument> b2bDocuments = ICSB2BUtils.getB2BDocumentsByCodes(b2bDocumentCodes, userName);
		
		if (b2bDocuments == null || b2bDocuments.isEmpty()) {
			// The message lists every referenced code, since none of them could be resolved.
			throw new ICSAbstractionException(
					"ICSProject has b2b document reference which does not exist. Missing B2B document reference:"
							+ b2bDocumentCodes);
			
		} else {
			for (ICSB2BDocument b2bDocument : b2bDocuments) {
				icsPackage.addIcsProject(b2bDocument);
			}
		}
	}
}
