/*
 * Builds the SCA composite model for an integration flow from the shared orchestration variables
 * and hands it to the SOA archive generator. generateComposite creates the composite with a
 * timestamp label, then processComposite adds one BPEL component per entry in the BPEL variables
 * map and wires the services and references that component lists, marking each of their detail
 * maps "isUsed". Only after that does addServicesAndReferences emit top-level direct-binding
 * services and references, and it emits only entries marked used, so the component pass must run
 * first. Composite properties and WSDL imports are added next, and any exception is logged and
 * rethrown as ICSAbstractionException. addBpelProperties tunes each component from its async,
 * scheduled, dehydration and stage-read flags.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.composite.generator;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSBpelGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.ICSVariable;
import com.oracle.ics.abstraction.api.flow.orchestration.bpel.generator.designtime.ICSBpelDesignTimeUtils;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Component;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.ComponentType;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.Composite;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.ImportType;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.SCAMode;
import com.oracle.ics.abstraction.api.flow.orchestration.composite.jaxb.SCAState;
import com.oracle.ics.abstraction.api.flow.orchestration.deployment.ICSSoaArchiveGenerator;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSOrchestrationGenerationVariables;
import com.oracle.ics.abstraction.api.flow.orchestration.utils.ICSScheduledOrchestrationOSBUtils;
import com.oracle.ics.abstraction.api.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;
import oracle.ics.common.utils.InstallerPropertiesReader;

public class ICSCompositeGenerator
{
  /**
   * One static helper shared by every instance and by all methods here to build the JAXB
   * composite, component, property, import and wire objects.
   */
  private static ICSCompositeUtils    compositeUtils           = new ICSCompositeUtils();

  /**
   * Source of project data, BPEL variables and the service/reference detail maps;
   * makeBpelComponent writes "isUsed" into those detail maps, so they are shared, mutable state
   * for the later pass.
   */
  private ICSOrchestrationGenerationVariables        orchCommonVars = null;
  private ICSSoaArchiveGenerator            soaArchiveGenerator = null;  

  /**
   * Both arguments are stored without checks; generateComposite dereferences both, so neither may
   * be null.
   */
  public ICSCompositeGenerator(ICSOrchestrationGenerationVariables orchCommonVars,
      ICSSoaArchiveGenerator soaArchiveGenerator)
  {
    this.orchCommonVars = orchCommonVars;
    this.soaArchiveGenerator = soaArchiveGenerator;
  }

  /**
   * The composite is passed to the archive generator only after every step succeeds; any failure
   * along the way becomes an ICSAbstractionException.
   */
  public void generateComposite() throws ICSAbstractionException
  {
    try
    {
      // Create composite
      Composite composite = compositeUtils.createComposite(orchCommonVars.getProjectName(), orchCommonVars.getProjectVersion(),
          getLabel(), SCAMode.ACTIVE, SCAState.ON);
      // Components and wires are added before services and references, because processComposite
      // relies on the "isUsed" marks set while building components.
      processComposite(composite);

      // Composite properties
      composite.getProperty().add(compositeUtils.getProperty("compositeID", UUID.randomUUID().toString(), "xs:string"));

      // When schema validation is switched off, two extra properties relax how complex types are
      // handled and detected.
      if (ICSCommonUtils.isNoSchemaValidationEnabled())
      {
        composite.getProperty().add(
            compositeUtils.getProperty("sca.schema.complexTypes", "drop", "xs:string"));
        composite.getProperty().add(
            compositeUtils.getProperty("sca.schema.detection", "useBest", "xs:string"));
      }
      String projectCode = orchCommonVars.getIcsFlowDef().getProjectCode();
      // A project code ending in "_ORCL_LTPB" marks a litmus flow; a null or empty code is treated
      // as not litmus.
      boolean isLitmusAvailable = (projectCode != null && !projectCode.isEmpty() && projectCode.endsWith("_ORCL_LTPB")) 
                                   ? true : false;
      if (isLitmusAvailable)
      {
        // Cuts the code at the first "_ORCL_LTPB", e.g. "ORDERS_ORCL_LTPB" becomes "ORDERS", which
        // is recorded as the main flow code beside the flow version.
        projectCode = projectCode.substring(0, projectCode.indexOf("_ORCL_LTPB"));
        composite.getProperty().add(
            compositeUtils.getProperty("ics.main.flow.code", projectCode, "xs:string"));
        composite.getProperty().add(
            compositeUtils.getProperty("ics.main.flow.version", orchCommonVars.getIcsFlowDef()
                .getProjectVersion(), "xs:string"));
      }

      // product version
      composite.getProperty().add(
          compositeUtils.getProperty("productVersion",
              InstallerPropertiesReader.getProperty("ics.version"), "xs:string"));
      
      // standard properties
      composite.getProperty().add(compositeUtils.getProperty("ics.artifact", "true", "xs:boolean"));
      
      // Auditing is turned off for every generated composite.
      composite.getProperty().add(compositeUtils.getProperty("auditLevel", "Off", "xs:string"));

      // scheduled orchestration requires the ESS system
      if (ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(orchCommonVars.getIcsFlowDef()))
      {
        // Scheduled flows declare a dependency on ESS and record the version of the static
        // scheduled process flow artifact.
        composite.getProperty().add(compositeUtils.getProperty("ics.required.systems", "ESS", "xs:string"));
        // to add dependency of sca_ScheduledProcessFlow 2.0 composite
        composite.getProperty().add(
          compositeUtils.getProperty("scheduledProcessFlowVersion",
          ICSScheduledOrchestrationOSBUtils.getStaticArtifactPropertyValue("sca_ScheduledProcessFlow_rev2.0"), "xs:string"));
      }

      // Both flow flags are turned into "on" or "off" strings for the policy properties.
      composite.getProperty().add(
          compositeUtils.getProperty("activityStreamPolicy",
        orchCommonVars.getIcsFlowDef().getActivityStreamEnabled() ? "on" : "off", "xs:string"));
      composite.getProperty().add(
        compositeUtils.getProperty("payloadTracePolicy", 
        orchCommonVars.getIcsFlowDef().getTracingEnabled() ? "on" : "off", "xs:string"));

      // wsdl imports
      for (Map.Entry<String, String> resource : orchCommonVars.getImportList().entrySet())
      {
        // Only import-list keys ending in "wsdl" become WSDL imports; every other resource is
        // skipped. Key and value are passed to addImport as they are.
        if (resource.getKey().endsWith("wsdl"))
        {
          composite.getImport().add(
              compositeUtils.addImport(ImportType.WSDL, resource.getKey(), resource.getValue()));
        }
      }
      // This hand-off is the last step, so a failed run leaves the archive generator without a
      // composite from this call.
      soaArchiveGenerator.setComposite(composite);
    }
    catch (Exception ex)
    {
      // Catches every Exception, runtime ones included. It logs the message, then wraps the
      // exception with the localized text and key of the same message.
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED,
          new Object[] { ex.getMessage() });
      throw new ICSAbstractionException(AbstractionAPIMessageResourceBundle
          .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle").getString(
              AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED.toString()), ex,
          AbstractionAPIMessageKeys.ARTIFACT_GENERATION_FAILED.toString());
    }
  }

  /**
   * Builds the composite label from the current time. The month is not zero-padded, and "hh" is a
   * 12-hour clock with no AM/PM marker, so a morning time and the matching afternoon time on the
   * same day give the same label apart from milliseconds.
   */
  private String getLabel()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy-hh-mm-ss_SSS");
    Date date = new Date();
    return sdf.format(date);
  }

  private void processComposite(Composite composite)
      throws ICSAbstractionException
  {
    UrlUtil urlutil = new UrlUtil();
    String managedPort = Integer.toString(urlutil.getManagedServerHttpPort());
    String providerURL = "t3://localhost:" + managedPort;

    // bpel composites
    String bpelProcessName = null;
    ICSBpelGenerationVariables bpelCommonVars = null;

    for (Map.Entry<String, ICSBpelGenerationVariables> entry : orchCommonVars.getBpelCommonVarsMap()
        .entrySet())
    {
      bpelProcessName = entry.getKey();
      bpelCommonVars = entry.getValue();

      // Besides returning the component, this call adds wires straight to the composite and marks
      // each adapter it uses.
      Component bpelComponent = makeBpelComponent(composite, bpelCommonVars);
      addBpelProperties(bpelComponent, bpelCommonVars);
      composite.getComponent().add(bpelComponent);
    }

    // services and references
    addServicesAndReferences(composite, providerURL);
  }

  /**
   * Walks every service or reference detail map, but only those marked "isUsed" by a component
   * pass produce composite entries; adapters listed by no BPEL component are left out.
   */
  private void addServicesAndReferences(Composite composite, String providerURL)
  {
    /* Process Services and References defined */
    String wsdlLocation = null;
    String wsdlNameSpace = null;
    String wsdlInterface = null;
    String callbackInterface = null;
    String targetURI = null;
    String adapterName = null;
    Map<String, String> details = null;

    for (Map.Entry<String, Map<String, String>> service : orchCommonVars
        .getServiceOrReferenceDetailsMap().entrySet())
    {
      adapterName = service.getKey();
      details = service.getValue();

      // Boolean.parseBoolean returns false for a missing or non-"true" value, so an unmarked
      // adapter is skipped.
      boolean isUsed = Boolean.parseBoolean(details.get("isUsed"));

      if (isUsed)
      {
        // could be a service or a reference
        wsdlLocation = details.get("wsdlLocation");
        // Strips one leading "../" only, e.g. "../wsdl/A.wsdl" becomes "wsdl/A.wsdl"; the location
        // and interface must be present, or the NullPointerException ends up in
        // generateComposite's catch.
        if (wsdlLocation.startsWith("../"))
          wsdlLocation = wsdlLocation.substring(3);
        wsdlNameSpace = details.get("wsdlNameSpace");
        wsdlInterface = details.get("wsdlInterface");
        callbackInterface = details.get("callbackInterface");

        // Entries flagged "isService" become direct-binding services; all others become
        // references.
        if (Boolean.parseBoolean(details.get("isService")))
        {
          // A callback interface equal to the main interface, compared without case, is passed as
          // null, so no separate callback is declared.
          composite.getService().add(
              compositeUtils.getDirectBindingService(adapterName, wsdlLocation, wsdlInterface,
                  wsdlInterface.equalsIgnoreCase(callbackInterface) ? null : callbackInterface));
        }
        else
        {
          targetURI = details.get("targetURI");
          String connectionFactoy = "";
          boolean useLocalJNDIprovider = false;

          // A target URI starting with "sb:/" uses the OSB direct connection factory without the
          // local JNDI provider. Any other value, including null, uses the JNDI factory with the
          // local provider URL.
          if (targetURI != null && targetURI.startsWith("sb:/"))
          {
            connectionFactoy = "com.bea.wli.sb.transports.direct.OSBDirectConnectionFactory";
          }
          else
          {
            connectionFactoy = "oracle.soa.api.JNDIDirectConnectionFactory";
            useLocalJNDIprovider = true;
          }

          // The throw-on-error flag is "true" only when "AsyncInvoke" is "true" in any case;
          // otherwise null is passed.
          String throwOnErrorFlag = "true".equalsIgnoreCase(orchCommonVars.getServiceOrReferenceDetails(adapterName)
              .get("AsyncInvoke")) ? "true" : null;
          composite.getReference().add(
              compositeUtils.getDirectBindingReference(adapterName, wsdlLocation, wsdlInterface,
                  (wsdlInterface.equalsIgnoreCase(callbackInterface) ? null : callbackInterface),
                  targetURI, connectionFactoy, useLocalJNDIprovider, providerURL,
                  throwOnErrorFlag));
        }
      }
    }
  }

  /**
   * For each adapter the BPEL process lists, adds a WSDL-binding service or reference to the
   * component type, plus a wire: for a service it runs from the adapter to "process/adapter", for
   * a reference the other way. With process "MainFlow" and service "Src", the wire goes from "Src"
   * to "MainFlow/Src". Each adapter's details are then marked "isUsed", and the component is built
   * as version "1.1" from "<process>.bpel".
   */
  private Component makeBpelComponent(Composite composite,
      ICSBpelGenerationVariables bpelCommonVars)
  {

    // bpel process path
    String bpelProcessName = bpelCommonVars.getBpelProcessname();

    String wsdlLocation = null;
    String wsdlNameSpace = null;
    String wsdlInterface = null;
    String callbackInterface = null;

    Map<String, String> details = null;
    ComponentType compType = compositeUtils.getComponentType();

    // for each bpel component identify the services/references it needs
    for (String adapterName : bpelCommonVars.getServiceOrReferenceList())
    {
      // Every listed adapter must have a details map with a location and an interface; a missing
      // one raises a NullPointerException.
      details = orchCommonVars.getServiceOrReferenceDetails(adapterName);
      wsdlLocation = details.get("wsdlLocation");
      if (wsdlLocation.startsWith("../"))
        wsdlLocation = wsdlLocation.substring(3);
      wsdlNameSpace = details.get("wsdlNameSpace");
      wsdlInterface = details.get("wsdlInterface");
      callbackInterface = details.get("callbackInterface");

      if (Boolean.parseBoolean(details.get("isService")))
      {
        compType.getService().add(
            compositeUtils.getWSDLBindingService(adapterName, wsdlLocation, wsdlInterface,
                (wsdlInterface.equalsIgnoreCase(callbackInterface)) ? null : callbackInterface));
        // The service wire starts at the composite-level service and ends at the component's own
        // service.
        composite.getWire().add(
            compositeUtils.getWire(adapterName, bpelProcessName + "/" + adapterName));
      }
      else
      {
        compType.getReference().add(
            compositeUtils.getWSDLBindingReference(adapterName, wsdlLocation, wsdlInterface,
                (wsdlInterface.equalsIgnoreCase(callbackInterface)) ? null : callbackInterface));
        // The reference wire starts at the component's reference and ends at the composite-level
        // reference of the same name.
        composite.getWire().add(
            compositeUtils.getWire(bpelProcessName + "/" + adapterName, adapterName));
      }
      // mark this service as used
      details.put("isUsed", "true");
    }

    // add the component under the composite
    Component bpelComponent = compositeUtils.getBpelComponent(bpelProcessName, "1.1",
        bpelProcessName + ".bpel", compType);
    return bpelComponent;
  }

  /**
   * Adds the BPEL engine settings in a fixed order: transaction, completion persistence (except
   * for litmus codes), the variable map, in-memory optimization unless the flow dehydrates, then
   * one branch. The stage-read branch takes precedence, so a stage-read flow that is also async or
   * scheduled gets none of the async-branch settings.
   */
  private void addBpelProperties(Component bpelComponent, ICSBpelGenerationVariables bpelCommonVars)
  {
    // setting transaction to not supported. intentionally adding in the
    // beginning
    boolean isAsyncFlow = bpelCommonVars.isIsAsyncFlow();
    boolean isScheduledOrchFlow = ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledOrchestration(orchCommonVars.getIcsFlowDef());
    // Pull mode counts only when the flow is also scheduled.
    boolean isScheduledPullOrchFlow = (isScheduledOrchFlow && 
        ICSBpelDesignTimeUtils.getScheduledOrchestrationUtils().isScheduledPullOrchestration(orchCommonVars.getIcsFlowDef()));
    boolean isDehydrationFlow = bpelCommonVars.isDehydrationFlow();

    // The component is the default BPEL when its name matches the default process name without
    // regard to case; a null default name matches nothing.
    boolean isDefaultBpel = (orchCommonVars.getDefaultBpelProcessName() != null &&
        orchCommonVars.getDefaultBpelProcessName().equalsIgnoreCase(bpelComponent.getName()));
    
    bpelComponent.getProperty().add(
        compositeUtils.getProperty("bpel.config.transaction", "notSupported", "xs:string"));

    // completion persist policy is off, except for litmus flows
    if (!orchCommonVars.getIcsFlowDef().getProjectCode().endsWith("_ORCL_LTPB"))
    {
      // Flows whose project code ends in "_ORCL_LTPB", the litmus suffix checked in
      // generateComposite, keep the engine's default completion persist policy.
      bpelComponent.getProperty().add(
              compositeUtils.getProperty("bpel.config.completionPersistPolicy", "off", "xs:string"));
    }

    // send the entire variable list
    bpelComponent.getProperty().add(
        compositeUtils.getProperty("insight.variable.map",
            formatVariableMaptoString(orchCommonVars.getBpelCommonVars(bpelComponent.getName()).getVarList()), "xs:string"));

    // in-memory optimization unless the flow dehydrates
    if (!isDehydrationFlow)
        bpelComponent.getProperty().add(
                compositeUtils.getProperty("configuration.inMemoryOptimization", "true", "xs:string"));

    // Stage-read components are never recovered (0 attempts) and have variables purged early.
    // One-way delivery is "async.persist" only when the flow is async, otherwise "sync".
    if (bpelCommonVars.isIsStageReadForEachBPEL())
    {
      // stage read flows are not recovered
      bpelComponent.getProperty().add(
          compositeUtils.getProperty("bpel.config.maxRecoverAttempt", "0", "xs:string"));

      // one-way delivery is sync unless the flow is async
      bpelComponent.getProperty().add(
          compositeUtils.getProperty("bpel.config.oneWayDeliveryPolicy", isAsyncFlow ? "async.persist" : "sync",
              "xs:string"));

      // Delete all variable values after completion of BPEL
      bpelComponent.getProperty().add(
          compositeUtils.getProperty("bpel.config.earlyPurgeVariables", "true", "xs:string"));
    }
    else if (isAsyncFlow || isScheduledOrchFlow)
    {
      // configure Async flows
      if (isDefaultBpel)   
      { 
        // In case of scheduled orchestration pull mode, the SCA can be recovered 10 times
        if (isScheduledPullOrchFlow)
        {
          // Only the default BPEL gets a recovery limit and delete-on-success: 10 attempts in
          // scheduled pull mode, otherwise "-1". Other components in an async or scheduled flow
          // get only the delivery, purge and delete-instance settings below.
          bpelComponent.getProperty().add(compositeUtils.getProperty("bpel.config.maxRecoverAttempt", "10", "xs:string"));
        }
        else
        {
          // For scheduled orchestration push mode and Async flows max Recover should be "-1"
          bpelComponent.getProperty().add(
            compositeUtils.getProperty("bpel.config.maxRecoverAttempt", "-1", "xs:string"));
        }
        // delete the message in case of success
        bpelComponent.getProperty().add(compositeUtils.getProperty("bpel.config.deleteMessageOnSuccess", "true", "xs:string"));
      }

      // one-way messages are persisted before delivery
      bpelComponent.getProperty().add(
          compositeUtils.getProperty("bpel.config.oneWayDeliveryPolicy", "async.persist", "xs:string"));

      // Delete all variable values after completion of BPEL
      bpelComponent.getProperty().add(
          compositeUtils.getProperty("bpel.config.earlyPurgeVariables", "true", "xs:string"));

      // Do not persist instance details in case of success
      bpelComponent.getProperty().add(compositeUtils.getProperty("bpel.config.deleteInstanceOnSuccess", "true", "xs:string"));
    }
  }

  /**
   * Joins the variable map into "key=varName|partName" entries separated by "$", in the map's
   * iteration order. Two entries a→(v1,p1) and b→(v2,p2) give "a=v1|p1$b=v2|p2", and an empty map
   * gives "".
   */
  private String formatVariableMaptoString(Map<String, ICSVariable> varMap)
  {
    StringBuffer formattedMap = new StringBuffer();

    for (String key : varMap.keySet())
    {
      ICSVariable value = varMap.get(key);

      // The separator goes in only before the second and later entries, so the result never starts
      // or ends with "$".
      if (formattedMap.length() != 0)
      {
        formattedMap.append("$");
      }
      formattedMap.append(key + "=" + value.getVarName() + "|" + value.getPartName());
    }
    return formattedMap.toString();
  }

}
