/*
 * Builds Litmus test files for an integration flow out of the payloads captured in an
 * ICSLitmusRecord. A composite test turns the trigger request into the initiate step and the
 * invoke responses, requests and faults into wire emulations. A BPEL component test asserts on the
 * last trigger response, or else on the last invoke request or simple assignment. Files go under
 * <folder>/testsuites/Litmus/tests and componenttests, and generateCompositeTestArtifacts also
 * writes the fileList.xml indexes and marks the recordings DEPLOYED. Static methods share the
 * static litmusUtils, and the two fields are used only by the no-argument generateCompositeTest.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.litmus.generator.composite;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManager;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusManagerFactory;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusPayload;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.ICSLitmusRecord;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.generator.ICSLitmusUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Assert;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.BpelTest;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.ComparisonMethod;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.CompositeTest;
import com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Properties;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.utils.ICSCommonUtils;

import org.apache.xmlbeans.XmlException;

public class ICSCompositeTestGenerator {
	/**
	 * Shared by the static and instance methods to build the JAXB test objects and write them to
	 * disk.
	 */
	private static ICSLitmusUtils litmusUtils = new ICSLitmusUtils();
	private ICSOrchestrationGenerationVariables orchCommonVars;
	private ICSSoaArchiveGenerator soaArchiveGenerator;

	public ICSCompositeTestGenerator(
			ICSOrchestrationGenerationVariables orchCommonVars,
			ICSSoaArchiveGenerator soaArchiveGenerator) {
		this.orchCommonVars = orchCommonVars;
		this.soaArchiveGenerator = soaArchiveGenerator;
	}

	/**
	 * Uses the flow definition's project code and version rather than the record's. Any exception
	 * is logged as ARTIFACT_GENERATION_FAILED and not rethrown, so callers see a normal return.
	 */
	public void generateCompositeTest(ICSFlowDef icsFlowDef,
			String folderToArchive, ICSLitmusRecord litmusRecord) throws ICSAbstractionException {
		try {
			// Composite DN is code!version, e.g. code FLOW and version 1 give "FLOW!1".
			String compositeDN = icsFlowDef.getProjectCode() + "!"
					+ icsFlowDef.getProjectVersion();
			CompositeTest.Initiate initiate = null;
			List<CompositeTest.WireActions> wireActionList = new ArrayList<CompositeTest.WireActions>();
			CompositeTest.ComponentTest componentTest = null;
			List<ICSLitmusPayload> payloadList = litmusRecord.getLitmusPayloadList();
				for (ICSLitmusPayload payload : payloadList) {
					// Record types are compared case-insensitively and unknown types are ignored.
					// A later trigger_request replaces an earlier initiate.
					if (payload.getRecordType().equalsIgnoreCase("trigger_request")) {
						initiate = litmusUtils.createInitiate(payload.getServiceOrReferenceName(), payload.getOperation(), false, null, payload.getPartName(), payload.getContent());

					} else if (payload.getRecordType().equalsIgnoreCase("invoke_response")) {
						// Wire source is the upper-cased project code plus the reference name,
						// e.g. "flow" and "Db" give "FLOW/Db".
						String wireSource = icsFlowDef.getProjectCode().toUpperCase() + "/" + payload.getServiceOrReferenceName();
						CompositeTest.WireActions wireAction = litmusUtils.createWireAction(wireSource, payload.getOperation(), payload.getPartName(), payload.getContent()); 
						wireActionList.add(wireAction);
					} else if (payload.getRecordType().equalsIgnoreCase("trigger_response")) {
						// componentTest stays null when the record holds no trigger_response.
						componentTest = litmusUtils.createComponentTest(icsFlowDef.getProjectCode().toUpperCase(), litmusRecord.getTestCaseName()+".xml");
					}
				}
				
				CompositeTest compositeTest = litmusUtils
						.createCompositeTest(compositeDN, initiate,
								wireActionList, componentTest);
				
				// The written path is not used by this variant.
				processCompositeTest(compositeTest, folderToArchive, litmusRecord);
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED,
					new Object[] { ex.getMessage() });
		}

	}
	
	/**
	 * Returns the written file path, or "" when there is no trigger_request or when any exception
	 * is logged and swallowed.
	 */
	public static String generateCompositeTest(
			String folderToArchive, ICSLitmusRecord litmusRecord) throws ICSAbstractionException {
		String filePath = "";
		try {
			String compositeDN = litmusRecord.getCode() + "!"
					+ litmusRecord.getVersion();
			CompositeTest.Initiate initiate = null;
			List<CompositeTest.WireActions> wireActionList = new ArrayList<CompositeTest.WireActions>();
			CompositeTest.ComponentTest componentTest = null;
			List<ICSLitmusPayload> payloadList = litmusRecord.getLitmusPayloadList();
			CompositeTest.WireActions wireAction = null;
			String wireSource = null; 
			// Keyed by wire source, so a later invoke_request for the same source replaces the
			// earlier emulation.
			Map<String, CompositeTest.WireActions> dummyEmulations = new HashMap<String, CompositeTest.WireActions>();
			// Wire sources that already have a fault emulation; responses and request emulations
			// for them are skipped afterwards.
			List<String> partnerLinkList = new ArrayList<String>();
			// Last invoke reference and operation seen, which an invoke_fault uses because the
			// fault payload itself is not read for them.
			String prevOperation = null;
			String prevReferenceName = null;
			boolean hasTriggerRequest = false;
				for (ICSLitmusPayload payload : payloadList) {
					if (payload.getRecordType().equalsIgnoreCase("trigger_request")) {
						hasTriggerRequest = true;
						initiate = litmusUtils.createInitiate(payload.getServiceOrReferenceName(), payload.getOperation(), payload.isAsyncFlow(), null, payload.getPartName(), payload.getContent());

					} else if (payload.getRecordType().equalsIgnoreCase("invoke_request")) {
						// With the adapters feature off every invoke record is used; with it on,
						// only records whose location is "adapter".
						if (!ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled() || 
								"adapter".equalsIgnoreCase(payload.getLocation())) {
							prevOperation = payload.getOperation();
							prevReferenceName = payload.getServiceOrReferenceName();
							wireSource = litmusRecord.getCode().toUpperCase() + "/" + payload.getServiceOrReferenceName();
							wireAction = litmusUtils.createWireAction(wireSource, payload.getOperation(), payload.getPartName(), payload.getContent()); 
							dummyEmulations.put(wireSource, wireAction);
						}
				} else if (payload.getRecordType().equalsIgnoreCase("invoke_response")) {
						if (!ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled() ||
								"adapter".equalsIgnoreCase(payload.getLocation())) {
						wireSource = litmusRecord.getCode().toUpperCase() + "/" + payload.getServiceOrReferenceName();
						// Each new response for a source without a fault emulation appends another
						// wire action, so repeated responses give repeated entries.
						if (!partnerLinkList.contains(wireSource)) {
							wireAction = litmusUtils.createWireAction(wireSource, payload.getOperation(), payload.getPartName(), payload.getContent()); 
							wireActionList.add(wireAction);
						}
						prevOperation = payload.getOperation();
						prevReferenceName = payload.getServiceOrReferenceName();
					}
				} else if (payload.getRecordType().equalsIgnoreCase("invoke_fault")) {
					//No similar api support in chaining, hence check adapter explicitly
					if (!ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled()
							|| "adapter".equalsIgnoreCase(payload.getLocation())) {
						// Attaches the fault to the reference and operation of the preceding
						// invoke request or response.
						processWireActionsAndPartnerLinks(litmusRecord,
								wireActionList, partnerLinkList, prevOperation,
								prevReferenceName, payload);
					}
				}
			}
			
			// Request emulations are appended after the responses in HashMap order, not recording
			// order. A source that also had a response still gets its request entry, since only
			// fault sources are excluded.
			for (Map.Entry<String,CompositeTest.WireActions> wire : dummyEmulations.entrySet()) {
			    if (!partnerLinkList.contains(wire.getKey())) {
			    	wireActionList.add(wire.getValue());
			    }
			}
				
			// Without a trigger request no file is written.
			if (!hasTriggerRequest) {
				return "";
			} else {
				// The component test points at "test<name>.xml", the name generateFile uses and
				// the fileList.xml entries list.
				componentTest = litmusUtils.createComponentTest(litmusRecord.getCode().toUpperCase(), "test" + litmusRecord.getTestCaseName() + ".xml");
			}
				
			CompositeTest compositeTest = litmusUtils
						.createCompositeTest(compositeDN, initiate,
								wireActionList, componentTest);
				
			filePath = processCompositeTest(compositeTest, folderToArchive, litmusRecord);
		} catch (Exception ex) {
			Diag.ABSTRACTION_API.severe(
					AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED,
					new Object[] { ex.getMessage() });
		}
		return filePath;

	}

	/**
	 * Creates the tests folder if absent, writes <folder>/testsuites/Litmus/tests/<name>.xml and
	 * returns that path.
	 */
	private static String processCompositeTest(CompositeTest compositeTest,
			String folderToArchive, ICSLitmusRecord litmusRecord) {
		String testCaseName = litmusRecord.getTestCaseName();
		File projectFolder = new File(folderToArchive + "/testsuites/Litmus/tests/");
		if (!projectFolder.exists()) {
			projectFolder.mkdirs();
		}
		String path = folderToArchive + "/testsuites/Litmus/tests/" + testCaseName +".xml";
		litmusUtils.createCompositeTestFile(compositeTest, path);
		return path;
	}

	/**
	 * Every "_ORCL_LTPB" in the project code is removed before lookup, e.g. "FLOW_ORCL_LTPB"
	 * becomes "FLOW". The recordings are handed to the archive generator, not written here.
	 */
	public void generateCompositeTest() throws ICSAbstractionException {
		List<ICSLitmusRecord> allRecordings = ICSLitmusManagerFactory
				.getLitmusManager().getAllRecordings(
						orchCommonVars.getIcsFlowDef().getProjectCode().replace("_ORCL_LTPB", ""),
						orchCommonVars.getIcsFlowDef().getProjectVersion());
		soaArchiveGenerator.addLitmusRecordings(allRecordings);
	}
	
	/**
	 * Writes each record's stored composite and BPEL content as test<name>.xml, then the index
	 * files. With an empty list only generateXML writes, and it creates no folders, so they must
	 * already exist.
	 */
	public static void generateCompositeTestArtifacts(List<ICSLitmusRecord> allRecordings, 
			String projectFolder, ICSOrchestrationGenerationVariables orchCommonVars) throws ICSAbstractionException {
		com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Properties prop;
		prop = new com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Properties();
		List<Properties.Entry> list = prop.getEntry();
		if (allRecordings.size() > 0) {
			for (ICSLitmusRecord record : allRecordings) {
				com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Properties.Entry entry = new com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Properties.Entry();
				String testCaseName = record.getTestCaseName(); 
				String compositeTestFilePath = projectFolder + "/testsuites/Litmus/tests/";
				String bpelTestFilePath = projectFolder + "/testsuites/Litmus/componenttests/";
		
				generateFile(compositeTestFilePath, testCaseName, record.getCompositeTestFile());
				generateFile(bpelTestFilePath, testCaseName, record.getBpelTestFile());
	
				// Only the key is set; the entry carries no value.
				entry.setKey("test" + record.getTestCaseName() + ".xml");
				list.add(entry);
			}
		}
		//Generate the test FileList
		generateXML(projectFolder + "/testsuites/Litmus/tests/fileList.xml",prop);
		generateXML(projectFolder + "/testsuites/Litmus/componenttests/fileList.xml",prop);
		// The top-level index has the single entry "Litmus", naming the suite folder.
		Properties propTestsuite = new Properties();
		List<Properties.Entry> listTestsuite = propTestsuite.getEntry();
		Properties.Entry entryTestsuite = new Properties.Entry();
		entryTestsuite.setKey("Litmus");
		listTestsuite.add(entryTestsuite);
		generateXML(projectFolder + "/testsuites/fileList.xml",propTestsuite);
		
			// Strips from the last "_ORCL_LTPB" on, e.g. "FLOW_ORCL_LTPB" gives "FLOW". If the
			// suffix is absent, lastIndexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException after all files are written.
			ICSLitmusManagerFactory.getLitmusManager().updateRecordingState(
					orchCommonVars.getIcsFlowDef().getProjectCode().substring(0,orchCommonVars.getIcsFlowDef().getProjectCode().lastIndexOf("_ORCL_LTPB")),
					orchCommonVars.getIcsFlowDef().getProjectVersion(),
					ICSLitmusManager.RecordingStates.DEPLOYED);
		
	}
	
	/**
	 * Builds a new JAXBContext on every call and writes indented XML. JAXBException is rethrown
	 * unchecked as RuntimeException.
	 */
	private static void generateXML(String filePath, com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Properties prop) {
		  // save the object to file
		  try {
				  File file = new File(filePath);
				  JAXBContext jaxbContext = JAXBContext.newInstance(com.oracle.ics.abstraction.api.flow.orchestration.litmus.jaxb.Properties.class);
			 
				  Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
		 
				  // output pretty printed
				  jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);	 
				  jaxbMarshaller.marshal(prop, file);
				  
		  } catch (JAXBException e) {
				throw new RuntimeException(e);
		  }
	}

	/**
	 * Asserts on the last trigger_response when there is one, otherwise on the last invoke request
	 * or simple assignment. Writes componenttests/<name>.xml and returns its path.
	 */
	public static String generateBpelTest(String projectFolder, ICSLitmusRecord litmusRecord) throws ICSAbstractionException {
		List<ICSLitmusPayload> payloadList = litmusRecord.getLitmusPayloadList();
		String partName = "";
		String xpath = "";
		String activityName = "";
		String messageContextName = "";
		String filePath = "";
		String bpelVariable = "";
		String description = "";
		BpelTest.ActivityActions activity = null;
		String prevActivityName = null;
		List<BpelTest.ActivityActions> actionsList = new ArrayList<BpelTest.ActivityActions>();
		List<String> activityList = new ArrayList<String>();
		ICSLitmusPayload triggerResponsePayload = getTriggerResponseRecord(payloadList);
		// activityList is new and empty here, so the null check alone decides this branch.
		if (triggerResponsePayload != null && !activityList.contains(triggerResponsePayload.getActivityName())) {
			activityList.add(triggerResponsePayload.getActivityName());
			activityName = triggerResponsePayload.getActivityName();
			bpelVariable = triggerResponsePayload.getVariableName();
			partName = triggerResponsePayload.getPartName();
			messageContextName = triggerResponsePayload.getMsgContextName();
			xpath = "/*[namespace-uri()='"
					+ triggerResponsePayload.getNamespace()
					+ "' and local-name()='"
					+ triggerResponsePayload.getElementName()
					+ "']";
			description = litmusUtils.getAssertDescription(triggerResponsePayload);

			Assert testAssert = litmusUtils.createAssert(ComparisonMethod.XML_SIMILAR, bpelVariable, partName, xpath, triggerResponsePayload.getContent(), true, description);
			activity = litmusUtils.createActivityActions(activityName, testAssert);
			actionsList.add(activity);
		}else{
			// activity is null here; the callee's reassignment does not reach this method, and
			// results come back only through actionsList.
			addAssertionForAsyncAndFault(payloadList, activity, actionsList, activityList);
		}

		// When no record qualifies, actionsList is empty and the test carries no activity actions.
		BpelTest bpelTest = litmusUtils.createBpelTest(litmusRecord.getCode()
				.toUpperCase(), actionsList);

		filePath = processBpelTest(bpelTest, projectFolder, litmusRecord);
		return filePath;
	}
	
	/**
	 * Adds an assertion for the last async invoke request or simple assignment
	 * 
	 */
	private static void addAssertionForAsyncAndFault(
			List<ICSLitmusPayload> payloadList, BpelTest.ActivityActions activity,
			List<BpelTest.ActivityActions> actionsList, List<String> activityList)
			throws ICSAbstractionException {
		// Only the latest qualifying record is asserted; earlier ones are ignored.
		ICSLitmusPayload lastInvokeOrAssign = getAsyncRecord(payloadList);
		String activityName = "";
		String bpelVariable = "";
		String description = "";
		String partName = "";
		String xpath = "";
		
		if (lastInvokeOrAssign != null) {
				if (lastInvokeOrAssign.getRecordType().equalsIgnoreCase("simple_assignment")) {
					if(!activityList.contains(lastInvokeOrAssign.getActivityName())) {
						activityName = lastInvokeOrAssign.getActivityName();
						bpelVariable = lastInvokeOrAssign.getVariableName();
						description = litmusUtils.getAssertDescription(lastInvokeOrAssign);
						activityList.add(activityName);
						// Simple assignments are compared as plain strings with no part or XPath,
						// unlike invoke requests.
						Assert testAssert = litmusUtils.createAssert(ComparisonMethod.STRING, bpelVariable, null, null, lastInvokeOrAssign.getContent(), false, description);
						activity = litmusUtils.createActivityActions(activityName, testAssert);
						actionsList.add(activity);
					}
				} else if (lastInvokeOrAssign.getRecordType().equalsIgnoreCase("invoke_request")) {
					if(!activityList.contains(lastInvokeOrAssign.getActivityName())) {
						activityName = lastInvokeOrAssign.getActivityName();
						bpelVariable = lastInvokeOrAssign.getVariableName();
						partName = lastInvokeOrAssign.getPartName();
						String messageContextName = lastInvokeOrAssign.getMsgContextName();
						activityList.add(activityName);
						// Same namespace and local-name XPath form as the trigger response
						// assertion.
						xpath = "/*[namespace-uri()='"+ lastInvokeOrAssign.getNamespace() + "' and local-name()='" + lastInvokeOrAssign.getElementName() + "']";
						description = litmusUtils.getAssertDescription(lastInvokeOrAssign);
						Assert testAssert = litmusUtils.createAssert(ComparisonMethod.XML_SIMILAR, bpelVariable, partName, xpath, lastInvokeOrAssign.getContent(), true, description);
						activity = litmusUtils.createActivityActions(activityName, testAssert);
						actionsList.add(activity);
					}
				}				
		}			
	}

	/**
	 * Creates the componenttests folder if absent, writes
	 * <folder>/testsuites/Litmus/componenttests/<name>.xml and returns that path.
	 */
	private static String processBpelTest(BpelTest bpelTest,
			String folderToArchive, ICSLitmusRecord litmusRecord) {
		String testCaseName = litmusRecord.getTestCaseName();
		File projectFolder = new File(folderToArchive + "/testsuites/Litmus/componenttests/");
		if (!projectFolder.exists()) {
			projectFolder.mkdirs();
		}
		String path = folderToArchive + "/testsuites/Litmus/componenttests/" + testCaseName +".xml";
		litmusUtils.createBpelTestFile(bpelTest, path);
		return path;
	}
	//Generate test case xml
	private static void generateFile(String testFilePath, String testCaseName, String content) throws ICSAbstractionException {
		File projectFolder = new File(testFilePath);
		if (!projectFolder.exists()) {
			projectFolder.mkdirs();
		}
		String filePath = testFilePath +"test" + testCaseName +".xml";
		 
		  try {
			  // CREATE with TRUNCATE_EXISTING overwrites an existing file. getBytes uses the
			  // platform default charset, and a null content throws inside the try and is wrapped.
			  Files.write(Paths.get(filePath), content.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
		  } catch (Exception ex) {
			  throw new ICSAbstractionException(ex);
		  }
	}

	/**
	 * Walks the list backwards so the last matching record wins. Returns null for a null list or
	 * when nothing matches.
	 */
	private static ICSLitmusPayload getAsyncRecord(
			List<ICSLitmusPayload> payloadList) {
		if (payloadList != null) {
			for (ListIterator<ICSLitmusPayload> iterator = payloadList.listIterator(payloadList.size()); iterator
					.hasPrevious();) {
				ICSLitmusPayload payload = iterator.previous();
				// With the adapters feature on, only records located at "API" count, and a null
				// location is skipped.
				if (ICSCommonUtils.isOracleLitmusFeatureWithAdaptersEnabled()) {
					if(payload.getLocation()!=null) {
						if(payload.getLocation().equalsIgnoreCase("API")) {
							if (payload.getRecordType().equalsIgnoreCase("simple_assignment")
									|| payload.getRecordType()
											.equalsIgnoreCase("invoke_request")) {
								return payload;
							}
						}
					}
				}else {
					if (payload.getRecordType().equalsIgnoreCase("simple_assignment")
							|| payload.getRecordType()
									.equalsIgnoreCase("invoke_request")) {
						return payload;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks backwards and returns the last trigger_response, or null when there is none.
	 */
	private static ICSLitmusPayload getTriggerResponseRecord(
			List<ICSLitmusPayload> payloadList) {
		if (payloadList != null) {
			for (ListIterator<ICSLitmusPayload> iterator = payloadList.listIterator(payloadList.size()); iterator
					.hasPrevious();) {
				ICSLitmusPayload payload = iterator.previous();
					if (payload.getRecordType().equalsIgnoreCase("trigger_response")) {
						return payload;
					}
			}
		}
		return null;
	}
	/**
	 * Builds one fault emulation per wire source for the invoke preceding the fault. When there
	 * was no earlier invoke, the source ends in "/null".
	 */
	private static void processWireActionsAndPartnerLinks(
			ICSLitmusRecord litmusRecord, List<CompositeTest.WireActions> wireActionList,
			List<String> partnerLinkList, String prevOperation,
			String prevReferenceName, ICSLitmusPayload payload)
			throws XmlException, Exception {
		CompositeTest.WireActions wireAction;
		String wireSource = litmusRecord.getCode().toUpperCase() + "/" + prevReferenceName;
		String content = payload.getContent();
		String faultNamespace = null, faultName = null, faultContent = null;
		try {
			// faultName lies between the first and second "}", e.g. "{{urn:x}remoteFault}" gives
			// "remoteFault" and "urn:x".
			int index = content.indexOf("}");
			faultName = content.substring(index + 1, content.indexOf("}", index + 1));
			if ("remoteFault".equalsIgnoreCase(faultName)){
				faultName = "remoteFault";
				faultNamespace = "http://schemas.oracle.com/bpel/extension";
				// Each part runs from after its "KEY=" marker through its closing tag, e.g.
				// "</code>" adds 7 characters so the tag is kept.
				String codeContent = content.substring(content.indexOf("CODE=") + 5, content.indexOf("</code>") + 7);
				String summaryContent = content.substring(content.indexOf("SUMMARY=") + 8, content.indexOf("</summary>") + 10);
				String detailContent = content.substring(content.indexOf("DETAIL=") + 7, content.indexOf("</DETAIL>") + 9);
				HashMap <String, String> partMap = new HashMap <String, String>();
				partMap.put("CODE", codeContent);
				partMap.put("SUMMARY", summaryContent);
				partMap.put("DETAIL", detailContent);
				if (!partnerLinkList.contains(wireSource)) {
					wireAction = litmusUtils.createFaultWireAction(wireSource, prevOperation, partMap, faultNamespace, faultName); 
					wireActionList.add(wireAction);
					partnerLinkList.add(wireSource);
				}
				
			} else {
				// "</soap-env:Fault" is 16 characters, so adding 17 also keeps its closing ">".
				faultContent =  content.substring(content.indexOf("<soap-env:Fault"), content.indexOf("</soap-env:Fault") + 17);
				// The marker is 47 characters long, so the namespace runs from just after "{{" up
				// to the first "}".
				faultNamespace = content.substring(content.indexOf("com.oracle.bpel.client.BPELFault: faultName: {{") + 47, 
										index);
				if (!partnerLinkList.contains(wireSource)) {
					wireAction = litmusUtils.createFaultWireAction(wireSource, prevOperation, null, faultContent, faultNamespace, faultName); 
					wireActionList.add(wireAction);
					partnerLinkList.add(wireSource);
				}
			}
		} catch (Exception ex) {
			// Any parse failure, such as a missing marker making substring throw, is only traced,
			// and the fallback below still emulates the fault.
			Diag.ABSTRACTION_API.trace("Fault emulation generation detected remoteFault for invoke " + prevReferenceName);
		}
		// Fallback for when parsing failed, using whatever name, namespace and content were set,
		// possibly null. It is skipped when the try already added this source.
		if (!partnerLinkList.contains(wireSource)) {
			wireAction = litmusUtils.createFaultWireAction(wireSource, prevOperation, null, faultContent, faultNamespace, faultName); 
			wireActionList.add(wireAction);
			partnerLinkList.add(wireSource);
		}
	}

}
