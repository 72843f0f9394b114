package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.runtime.osb.ICSDeployedProjectsData;
import com.oracle.ics.abstraction.api.util.ICSCompressionUtils;

import java.io.File;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.icsproject.jaxb.ICSProjectType;
import oracle.ics.common.icsproject.jaxb.ObjectFactory;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;
import oracle.ics.common.resource.AbstractionAPIMessageResourceBundle;
import oracle.ics.common.utils.ICSCommonUtils;

/**
 * ICSProject is subclass of ICSResource.
 * It represents ICS Project.
 * 
 * <p><b>Note:</b>it implements the {@link Iterable} interface so
 * its resources can be iterated over using a foreach loop.
 * It also implements the {@link Cloneable} (by overriding Object.clone).
 * 
 */
public class ICSProject extends ICSResource implements
    Iterable<ICSResource>,
    Cloneable
{

  /**
   * This customize the serialization ID to maintain
   * compatibility across different iterations of the SDK.
   */
  private static final long serialVersionUID = 1451807278191969374L;
  String sourceProtocol;
  String targetProtocol;
  String source;
  String target;
  String sourceURI;
  String targetURI;
  String uniqueID;
  String pattern;
  String businessObject;
  byte[] flowXML;
  String sourceXSD;
  String targetXSD;
  byte[] inputXSLT;
  String targetUri;
  String operation;
  String sourceXSL;
  String sourceWSDL;
  String modelType;
  String sourceInWSDL;
  String sourceInXSD;
  String sourceInXSL;
  //sourceIn* in context of B2B PIP and source* in Generic Flow
  String sourceOutWSDL;
  String sourceOutXSD;
  String sourceOutXSL;
  //sourceOut* in context of B2B PIP and source* in Generic Flow
  String targetWSDL;
  String targetXSL;
  String sourceLocation;
  String targetLocation;


  /**
   * resourceMap local variable which is collection of ICSResources
   */
  private Map<String, ICSResource> resourceMap =
    new HashMap<String, ICSResource>();

  /**
   * designTimeOnlyResourceMap local variable which is collection of ICSResources for Design Time Process
   */
  private Map<String, ICSResource> designTimeOnlyResourceMap =
    new HashMap<String, ICSResource>();

  /**
   * designTimeOnlyApplicationIDFromJCA local variable which is collection of Application IDs taken from JCA
   */
  private Map<String, String> designTimeOnlyApplicationIDFromJCA =
    new HashMap<String, String>();

  /**
   * currentIndex local variable
   */
  private int currentIndex = 0;

  /**
   * icsFlow member which hold ICSFlow Object
   */
  private ICSFlow icsFlow;

  private String so_type;

  private String path;

  private ICSDeployedProjectsData deployedProjectData = null;

  private String proxyEndPointURL = null;

  private String proxyWSDLEndPointURL = null;

  private String majorVersion = null;

  private String minorVersion = null;

  private String mepType = null;

  private boolean tracingEnabled = false;

  private String projectType;

  private String trackingInstanceName = null;

  private ICSProjectType icsProjectType = null;

  private static final JAXBContext jaxbContext = initJAXBContext();

  private File stageDir = null;

  private String securityPolicy = null;

  private String bindingName = null;

  private String sourceApplicationName = null;

  private String applicationID = null;

  private String originalICSVersion = null;

  private String lastUpdatedICSVersion = null;

  private boolean activityStreamEnabled = false;

  private Map<String, String> integrationPublisher =
    new HashMap<String, String>();

  private boolean isLitmusActivate = false;

  private boolean litmusEnabled = false;

  private String activationStartTimeStamp = null;

  private boolean recreatePODActivate = false;

  private boolean recreatePODSchActivate = false;

  private String activationUniqueId = null;

  private String bartaBuiltBy;

  private String bartaCloned;

  private boolean opeanable = false;
  
  private boolean cloneable = false;

  private boolean bartaChangeProjectType = false;
  
  private String originalBartaType;

  /**
   * Instantiates a new ICS project.
   */
  public ICSProject()
  {
    super(ResourceTypes.ICS_ProjectV2.toString());

  }

  /**
   * Sets the binding name.
   *
   * @param bindingName
   */
  public void setBindingName(String bindingName)
  {
    this.bindingName = bindingName;
  }

  /**
   * Gets the binding name.
   * 
   * @return bindingName 
   */
  public String getBindingName()
  {
    return bindingName;
  }

  /**
   * Sets the security policy.
   *
   * @param securityPolicy 
   */
  public void setSecurityPolicy(String securityPolicy)
  {
    this.securityPolicy = securityPolicy;
  }

  /**
   * Gets the security policy.
   * @return securityPolicy
   */
  public String getSecurityPolicy()
  {
    return securityPolicy;
  }

  /**
   * It returns true if the project is activated else it return false.
   */
  public boolean isProjectActivated()
  {

    // PersistedState.valueOf throws IllegalArgumentException for a name that is not a constant of
    // the enum, and NullPointerException when the persisted state is null.
    return PersistedState.valueOf(this.getPersistedState()) == 
      ICSResource.PersistedState.ACTIVATED;
  }

  /**
   * It sets the Stage Directory where project artifacts are exploded.
   * @param stageDir
   */
  public void setStageDir(File stageDir)
  {
    this.stageDir = stageDir;
  }

  
    /**
     * Returns the Stage directory where project artifacts are exploded.
     * @return stageDir
     */
  public File getStageDir()
  {
    return stageDir;
  }

  /**
   * Instantiates a new ICS project from the given reference and metadata.
   */
  public ICSProject(Ref ref, ResourceMetadata rmd)
  {
    super(ref, rmd);
  }

  /**
   * Initialize JAXBContext
   * @return the JAXBContext, or null if it could not be created
   */
  private static JAXBContext initJAXBContext()
  {
    // Note on performance: According the reference pages for JAXBContext,
    // instances of this class are expensive to initialize.
    JAXBContext jaxbContext = null;
    try
    {

      // Built once when the class loads and shared by every parse in this class. It stays null if
      // creation fails, and that failure is only logged.
      jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
    }
    catch (Exception e)
    {
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        new Object[] { e });
    }
    return jaxbContext;
  }
  
  
  /**
   * Returns icsProjectType by unmarshalling projectContent passed
   * @param projectContent
   * @return icsProjectType
   */
  
  public static ICSProjectType getIcsProjectTypeFromContent(String projectContent)
  {
    // Returns null on any parse failure, so callers get no exception. isValidProjectXML relies on
    // this null result.
    ICSProjectType icsProjectType = null;
    //Only way to find if a project xml is valid, Unmarshal it into ICSProjectType object.
    try
    {
      // A new Unmarshaller is made on each call because JAXB unmarshallers are not thread-safe,
      // while the shared JAXBContext is.
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      XMLInputFactory xif = ICSCommonUtils.getXMLInputFactory();
      unmarshaller.setEventHandler(new ValidationEventHandler()
      {
        @Override
        public boolean handleEvent(ValidationEvent validationEvent)
        {
          // Returning false from a JAXB event handler aborts the unmarshal with an
          // UnmarshalException. Errors and fatal errors therefore end in the catch below, and
          // warnings let parsing continue.
          if (validationEvent.getSeverity() != ValidationEvent.WARNING)
          {
            // Errors and fatal errors are reported as an exception i.e., stop 
            // parse.

            Diag.ABSTRACTION_API.info(validationEvent.getMessage(),
              new Object[] {});
            return false;
            //throwing exception to stop the parsing when there is some exception
          }
          else
          {
            // Warnings are ignore, they shouldn't effect the model level
            // representation of the data in the XML document.
            return true;
          }
        }
      });

      XMLStreamReader xsr =
        xif.createXMLStreamReader(new StringReader(projectContent));
      // The unmarshalled result is expected to be a JAXBElement wrapping the ICSProjectType root.
      JAXBElement<ICSProjectType> projectType =
        (JAXBElement<ICSProjectType>)unmarshaller.unmarshal(xsr);
      icsProjectType = projectType.getValue();

    }
    catch (UnmarshalException e)
    {
      Diag.ABSTRACTION_API.severe("Constrction of ICSProjectType "
        + "failed due to UnmarshalException", new Object[] {});
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        new Object[] { e });
    }
    catch (JAXBException | XMLStreamException e)
    {
      Diag.ABSTRACTION_API.severe("Constrction of ICSProjectType "
        + "failed due to JAXBException or XMLStreamException", new Object[] {});
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        new Object[] { e });
    }

    return icsProjectType;
  }
  
  /**
   * Types of ICS Project
   *
   */
  public enum ProjectType {
    PREBUILT, CUSTOM, DEVELOPED, BA, TA, R
  }

  /**
   * Types of MEP pattern used across ICSProjects
   *
   */
  public enum MEPType {
    MEP00, MEP02, MEP03, MEP04, MEP06, MEP07, MEP07_FILEA, MEP07_FILEB, 
    MEP07_FILEC, MEP07_DATAPULL, MEP08, ORCHESTRATION, UNDEFINED
  }

  /**
   * It defines the integration points of project
   */
  public enum IntegrationPublisher {
    APIP
  }

  /**
   * Sets the ICSProjectType.
   * @param icsProjectType
   */
  public void setIcsProjectType(ICSProjectType icsProjectType)
  {
    this.icsProjectType = icsProjectType;
  }

  /**
   * This returns boolean value, representing whether given string is in 
   * correct project xml format or not.
   * @param projectContent
   * @return true for valid xml
   */
  public static boolean isValidProjectXML(String projectContent)
  {
    // Valid means the content unmarshalled with no error or fatal event. Warnings do not make it
    // invalid.
    ICSProjectType icsProjectType = getIcsProjectTypeFromContent(projectContent);
    if (null != icsProjectType)
    {
      return true;
    }
    return false;
  }

  /**
   * This constructs ICSProjectType object by unmarshalling projectContent and 
   * sets it in ICSProject.
   * @param projectContent
   */
  public void setIcsProjectType(String projectContent)
  {
    // Same parse as getIcsProjectTypeFromContent. The difference is that the failure log names
    // this project's code and version.
    ICSProjectType icsProjectType = null;
    try
    {
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      XMLInputFactory xif = ICSCommonUtils.getXMLInputFactory();
      unmarshaller.setEventHandler(new ValidationEventHandler()
      {
        @Override
        public boolean handleEvent(ValidationEvent validationEvent)
        {
          if (validationEvent.getSeverity() != ValidationEvent.WARNING)
          {
            // Errors and fatal errors are reported as an exception i.e., stop 
            // parse.

            Diag.ABSTRACTION_API.info(validationEvent.getMessage(),
              new Object[] {});
            return false;
            //throwing exception to stop the parsing when there is some exception

          }
          else
          {
            // Warnings are ignore, they shouldn't effect the model level
            // representation of the data in the XML document.
            return true;
          }
        }
      });

      XMLStreamReader xsr =
        xif.createXMLStreamReader(new StringReader(projectContent));
      JAXBElement<ICSProjectType> projectType =
        (JAXBElement<ICSProjectType>)unmarshaller.unmarshal(xsr);
      icsProjectType = projectType.getValue();

      // Reached only on a successful parse. On any failure the previously set icsProjectType is
      // kept unchanged.
      setIcsProjectType(icsProjectType);
    }
    catch (UnmarshalException e)
    {
      // These values fill the placeholders of the SEARCH_UNMARSHALL_EXCEPTION message, in this
      // order: code, then version.
      String[] params = { getCode(), getVersion() };
      Diag.ABSTRACTION_API.severe(new MessageFormat(
              AbstractionAPIMessageResourceBundle
                .getBundle("oracle.ics.common.resource.AbstractionAPIMessageResourceBundle")
                .getString(
                  AbstractionAPIMessageKeys.SEARCH_UNMARSHALL_EXCEPTION.toString())).format(params), 
        new Object[] {});
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        new Object[] { e });
    }
    catch (JAXBException | XMLStreamException e)
    {
      Diag.ABSTRACTION_API.severe("Constrction of ICSProjectType "
        + "failed due to JAXBException or XMLStreamException", new Object[] {});
      Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,
        new Object[] { e });
    }
  }

  /**
   * This picks up the ICSProjectType from ICSProject and returns it.
   * @return icsProjectType
   */
  public ICSProjectType getIcsProjectType()
  {
    return icsProjectType;
  }

  /**
   * Sets the project type.
   * 
   * @param projectType One of the following values:
   * <ul>
   * <li>PREBUILT ，CUSTOM ，DEVELOPED ,BA ,TA  ,R 
   * </ul>
   */
  public void setProjectType(ProjectType projectType)
  {
    // A null argument is ignored and the previous project type is kept. The type is stored as the
    // enum constant's name, e.g. CUSTOM becomes "CUSTOM".
    if (projectType != null)
    {
      this.projectType = projectType.toString();
    }
  }

  /**
   * Gets the project type.
   * 
   * @return projectType 
   */
  public String getProjectType()
  {
    return this.projectType;
  }

  /**
   * Sets the source application name.
   * @param sourceApplicationName
   */
  public void setSourceApplicationName(String sourceApplicationName)
  {
    this.sourceApplicationName = sourceApplicationName;
  }

  /**
   * Returns the source application name.
   * @return sourceApplicationName
   */
  public String getSourceApplicationName()
  {
    return this.sourceApplicationName;
  }

  /**
   * Sets the appliationID corresponding to the sourceApplicationName.
   * @param applicationID
   */
  public void setApplicationID(String applicationID)
  {
    this.applicationID = applicationID;
  }

  /**
   * Returns the applicationID.
   * @return applicationID
   */
  public String getApplicationID()
  {
    return this.applicationID;
  }

  /**
   * Setting the project directory path is not supported.
   * 
   * @param path
   * @throws ICSAbstractionException always
   */
  public void setPath(String path) throws ICSAbstractionException
  {

    // Always throws. The path field is never assigned in this class, so getPath always derives the
    // value.
    throw new ICSAbstractionException("Not Supported");
  }

  /**
   * Return the project directory path.
   * It is <code><b>project Name_UUID</b></code> unless a path is set.
   * 
   * @return the path
   */
  public String getPath()
  {
    // Derived from name and UUID. For example, name "Orders" and UUID "a1b2" give "Orders_a1b2".
    if (this.path == null)
      return getName() + "_" + getUUID();
    else
      return this.path;
  }

  /**
   * Sets the service type.
   * 
   * @param so_type
   */
  public void setSo_type(String so_type)
  {
    this.so_type = so_type;
  }

  /**
   * Gets the service type.
   * 
   * @return the so_type
   */
  public String getSo_type()
  {
    return so_type;
  }

  /**
   * Sets the resourceMap local variable
   * @param resourceMap The resourceMap to set
   */
  public void setResourceMap(Map<String, ICSResource> resourceMap)
  {
    // Keeps the given map itself, not a copy. Later changes by the caller show up in this project,
    // and addResource writes into the caller's map.
    this.resourceMap = resourceMap;
  }

  /**
   * Returns the resourceMap local variable
   * @return the resourceMap
   */
  public Map<String, ICSResource> getResourceMap()
  {
    return resourceMap;
  }

  /**
   * This takes a resource name and returns that resource object.
   * @param resourceName
   * @return ICSResource
   */
  public ICSResource getResource(String resourceName)
  {
    // The key is the resource's path as stored by addResource, not its name. Returns null when no
    // resource has that path.
    return resourceMap.get(resourceName);
  }

  /**
   * Sets the designTimeOnlyResourceMap local variable
   * @param designTimeOnlyResourceMap The designTimeOnlyResourceMap to set
   */
  public void setDesignTimeOnlyResourceMap(Map<String, ICSResource> designTimeOnlyResourceMap)
  {
    // Keeps the given map itself, not a copy.
    this.designTimeOnlyResourceMap = designTimeOnlyResourceMap;
  }

  /**
   * Returns the designTimeOnlyResourceMap local variable
   * @return the designTimeOnlyResourceMap
   */
  public Map<String, ICSResource> getDesignTimeOnlyResourceMap()
  {
    return designTimeOnlyResourceMap;
  }
  
  /**
   * This takes a design time only resource name and returns that resource object.
   * @param designTimeOnlyResourceName
   * @return ICSResource
   */
  public ICSResource getDesignTimeOnlyResource(String designTimeOnlyResourceName)
  {
    // The key is the resource's path as stored by addDesignTimeOnlyResource.
    return designTimeOnlyResourceMap.get(designTimeOnlyResourceName);
  }

  /**
   * Sets the designTimeOnlyApplicationIDFromJCA local variable  
   * @param designTimeOnlyApplicationIDFromJCA The designTimeOnlyApplicationIDFromJCA to set
   */
  public void setDesignTimeOnlyApplicationIDFromJCA(Map<String, String> designTimeOnlyApplicationIDFromJCA)
  {
    // Keeps the given map itself, not a copy.
    this.designTimeOnlyApplicationIDFromJCA = designTimeOnlyApplicationIDFromJCA;
  }

  /**
   * Returns the designTimeOnlyApplicationIDFromJCA member variable
   * @return the designTimeOnlyApplicationIDFromJCA
   */
  public Map<String, String> getDesignTimeOnlyApplicationIDFromJCA()
  {
    return designTimeOnlyApplicationIDFromJCA;
  }

  /**
   * Sets the proxy end point url for ICSProxyService type.
   * @param proxyEndPointURL
   */
  public void setProxyEndPointURL(String proxyEndPointURL)
  {
    this.proxyEndPointURL = proxyEndPointURL;
  }

  /**
   * Returns the proxy end point url for ICSProxyService.
   * @return proxyEndPointURL
   */
  public String getProxyEndPointURL()
  {
    return proxyEndPointURL;
  }
  
  /**
   * Sets the proxy wsdl end point url for ICSProxyService type.
   * @param proxyWSDLEndPointURL
   */
  public void setProxyWSDLEndPointURL(String proxyWSDLEndPointURL)
  {
    this.proxyWSDLEndPointURL = proxyWSDLEndPointURL;
  }

  /**
   * Returns the proxy wsdl end point url for ICSProxyService.
   * @return proxyWSDLEndPointURL
   */
  public String getProxyWSDLEndPointURL()
  {
    return proxyWSDLEndPointURL;
  }

  /**
   * Sets the ICSDeployedProjectsData.
   * @param deployedProjectData
   */
  public void setDeployedProjectData(ICSDeployedProjectsData deployedProjectData)
  {
    this.deployedProjectData = deployedProjectData;
  }

  /**
   * Returns the deployedProjectData.
   * @return the deployedProjectData
   */
  public ICSDeployedProjectsData getDeployedProjectData()
  {
    return this.deployedProjectData;
  }

  /**
   * Sets majorVersion of project.
   * @param majorVersion
   */
  public void setMajorVersion(String majorVersion)
  {
    this.majorVersion = majorVersion;
  }
  
  /**
   * Returns majorVersion of project.
   * @return majorVersion
   */
  public String getMajorVersion()
  {
    return this.majorVersion;
  }
  
  /**
   * Adds resource.
   * @param icsResource  
   */
  public void addResource(ICSResource icsResource)
  {
    // A null resource or a resource with a null path is silently ignored. A resource whose path is
    // already present replaces the earlier entry.
    if(icsResource != null && icsResource.getPath() != null)
      this.resourceMap.put(icsResource.getPath(), icsResource);
  }

  /**
   * Returns the iterator 
   * @return Iterator<ICSResource>
   * {@inheritDoc}
   */
  @Override
  public Iterator<ICSResource> iterator()
  {
    // each new iterator starts from the first resource
    currentIndex = 0;

    // Walks a copy of the map's values taken when the iterator is created, so later puts and
    // removes on resourceMap are not seen. The order follows HashMap and is unspecified. Each
    // iterator keeps its own position, so several iterators may be in use at a time.
    Iterator<ICSResource> it = new Iterator<ICSResource>()
    {
      List<ICSResource> icsResourceList =
        new ArrayList<ICSResource>(resourceMap.values());

      int currentIndex = 0;

      @Override
      public boolean hasNext()
      {
        // Iteration ends at the first null value even if more entries follow. Null values can only
        // come from a map given to setResourceMap or changed through getResourceMap.
        return (currentIndex < icsResourceList.size())
          && (icsResourceList.get(currentIndex) != null);

      }

      @Override
      public ICSResource next()
      {
        ICSResource icsObj = icsResourceList.get(currentIndex);
        currentIndex++;
        return icsObj;

      }

      @Override
      public void remove()
      {
        // Changes only the copied list, never resourceMap.
        icsResourceList.remove(--currentIndex);
      }

    };
    return it;
  }

  /**
   * Adds Design Time Only resource
   * 
   * @param icsDesignTimeOnlyResource
   */
  public void addDesignTimeOnlyResource(ICSResource icsDesignTimeOnlyResource)
  {
    // Null resources and null paths are ignored. An equal path replaces the earlier entry.
    if (icsDesignTimeOnlyResource != null && icsDesignTimeOnlyResource.getPath() != null)
    {
      this.designTimeOnlyResourceMap.put(icsDesignTimeOnlyResource.getPath(), icsDesignTimeOnlyResource);
    }
  }

  /**
   * Removes Design Time Only resource for given path     
   * @param icsDesignTimeOnlyResource
   */
  public void removeDesignTimeOnlyResource(ICSResource icsDesignTimeOnlyResource)
  {
    // Removal is by path, so any resource with the same path is removed, not only this instance.
    if (icsDesignTimeOnlyResource != null && icsDesignTimeOnlyResource.getPath() != null)
    {
      this.designTimeOnlyResourceMap.remove(icsDesignTimeOnlyResource.getPath());
    }
  }
  
  /**
   * Design Time Iterator 
   * @return Iterator<ICSResource>
   */
  public Iterator<ICSResource> designTimeOnlyResourceIterator()
  {
    // each new iterator starts from the first resource
    currentIndex = 0;

    // Keeps its own position, independent of other iterators. It works on a copy of
    // designTimeOnlyResourceMap's values taken at creation time.
    Iterator<ICSResource> designTimeOnlyIterator = new Iterator<ICSResource>()
    {
      List<ICSResource> icsDesignTimeOnlyResourceList =
        new ArrayList<ICSResource>(designTimeOnlyResourceMap.values());

      int currentIndex = 0;

      @Override
      public boolean hasNext()
      {
        // Stops at the first null value, as in iterator().
        return (currentIndex < icsDesignTimeOnlyResourceList.size())
          && (icsDesignTimeOnlyResourceList.get(currentIndex) != null);
      }

      @Override
      public ICSResource next()
      {
        ICSResource icsObj = icsDesignTimeOnlyResourceList.get(currentIndex);
        currentIndex++;
        return icsObj;
      }

      @Override
      public void remove()
      {
        // Changes only the copied list, never designTimeOnlyResourceMap.
        icsDesignTimeOnlyResourceList.remove(--currentIndex);
      }
    };
    return designTimeOnlyIterator;
  }

  /**
   * Clones current ICSProject and returns the cloned object.
   * @return  Cloned ICSProject
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {

    // Copies only what super.clone copies. This method itself does not duplicate the resource maps
    // or any other field declared here.
    return super.clone();
  }

  /**
   * Sets the mep type.
   * 
   * @param mepType a value of MEPType
   */
  public void setMepType(MEPType mepType)
  {

    // A null mepType throws NullPointerException, unlike setProjectType, which ignores null. The
    // constant's name is stored, e.g. MEP07_FILEA becomes "MEP07_FILEA".
    this.mepType = mepType.toString();
  }

  /**
   * Gets the mep type.
   * 
   * @return mepType 
   */
  public String getMepType()
  {

    return this.mepType;
  }

  /**
   * Enable or disable tracing for the ICS Project.
   *
   * @param tracingEnabled true or false
   */
  public void setTracingEnabled(boolean tracingEnabled)
  {
    this.tracingEnabled = tracingEnabled;
  }

  /**
   * Checks if is tracing enabled.
   * 
   * @return true, if is tracing enabled
   */
  public boolean isTracingEnabled()
  {

    return this.tracingEnabled;
  }

  /**
   * Sets the tracking instance name.
   * @param trackingInstanceName
   */
  public void setTrackingInstanceName(String trackingInstanceName)
  {

    this.trackingInstanceName = trackingInstanceName;
  }

  /**
   * Gets the tracking instance name.
   * 
   * @return trackingInstanceName
   */
  public String getTrackingInstanceName()
  {

    return this.trackingInstanceName;
  }

  /**
   * Sets the Project UID.
   * 
   * @param uniqueID 
   */
  public void setUniqueID(String uniqueID)
  {

    this.uniqueID = uniqueID;
  }

  /**
   * Gets the project UID.
   * 
   * @return uniqueID
   */
  public String getUniqueID()
  {
    return this.uniqueID;
  }

  /**
   * Sets the model type.
   * 
   * @param modelType
   */
  public void setModelType(String modelType)
  {

    this.modelType = modelType;
  }

  /**
   * Gets the model type.
   * 
   * @return modelType
   */
  public String getModelType()
  {
    return this.modelType;
  }

  /**
   *This compresses the project's resources content if compression 
   *   optimization is enabled. 
   *   @return true if project is compressed having atleast one resource compressed, false otherwise.
   */
  public boolean compressProject()
  {
    boolean projectCompressed = false;

    // When compression optimization is disabled, no resource is touched and false is returned.
    if (ICSCompressionUtils.isCompressionOptimizationEnabled())
    {
      Diag.ABSTRACTION_API.trace("Calling compressProject()" + this,
        new Object[] {});
      for (Map.Entry<String, ICSResource> entry : this.resourceMap.entrySet())
      {
        // compressContent is called before the OR on purpose. Writing projectCompressed ||
        // compressContent() would short-circuit and skip every resource after the first one that
        // compressed.
        boolean compressed = entry.getValue().compressContent();
        // True if at least one resource reported compression. For example, results false, true,
        // false give true.
        projectCompressed = projectCompressed || compressed;
      }
    }
    return projectCompressed;
  }

  /**
   *This decompresses the project's resources content if compression 
   *   optimization is enabled.
   *   @return true if at-least one resource is decompressed, else false
   *   
   */
  public boolean decompressProject()
  {
    boolean projectDecompressed = false;

    // When compression optimization is disabled, no resource is touched and false is returned.
    if (ICSCompressionUtils.isCompressionOptimizationEnabled())
    {
      Diag.ABSTRACTION_API.trace("Calling decompressProject()" + this,
        new Object[] {});

      for (Map.Entry<String, ICSResource> entry : this.resourceMap.entrySet())
      {
        // Called before the OR so that every resource is decompressed, not just those up to the
        // first success.
        boolean decompressed = entry.getValue().decompressContent();
        projectDecompressed = projectDecompressed || decompressed;
      }
    }
    return projectDecompressed;
  }

  /**
   * Returns ResourceTypes.ICS_ProjectV2.toString();  && {@inheritDoc}
   */
  @Override
  public String getRtype()
  {
    // Constant no matter which constructor was used. It matches the type passed by the no-argument
    // constructor.
    return ResourceTypes.ICS_ProjectV2.toString();
  }

  /**
   * Sets ICS version with which project was originally built.
   * @param originalICSVersion
   */
  public void setOriginalICSVersion(String originalICSVersion)
  {
    this.originalICSVersion = originalICSVersion;
  }

  /**
   * Gets ICS version with which project was originally built.
   * @return originalICSVersion
   */
  public String getOriginalICSVersion()
  {
    return this.originalICSVersion;
  }

  /**
   * Sets ICS version with which project was updated last time.
   * @param lastUpdatedICSVersion
   */
  public void setLastUpdatedICSVersion(String lastUpdatedICSVersion)
  {
    this.lastUpdatedICSVersion = lastUpdatedICSVersion;
  }

  /**
   * Gets ICS version with which project was updated last time.
   * @return lastUpdatedICSVersion
   */
  public String getLastUpdatedICSVersion()
  {
    return this.lastUpdatedICSVersion;
  }

  /**
   * Sets whether activity stream is enabled.
   * @param activityStreamEnabled true or false
   */
  public void setActivityStreamEnabled(boolean activityStreamEnabled)
  {
    this.activityStreamEnabled = activityStreamEnabled;
  }

  /**
   * Returns true only if activity stream is enabled.
   * @return activityStreamEnabled
   */
  public boolean isActivityStreamEnabled()
  {
    return this.activityStreamEnabled;
  }

  /**
   * Sets the Integration Point
   * @param integrationPublisher
   */
  public void setIntegrationPublisher(Map<String, String> integrationPublisher)
  {
    // Keeps the given map itself, not a copy.
    this.integrationPublisher = integrationPublisher;
  }

  /**
   * Gets the Integration Point
   * @return integrationPublisher
   */
  public Map<String, String> getIntegrationPublisher()
  {
    return this.integrationPublisher;
  }

  /**
   * @param isLitmusActivate the isLitmusActivate to set
   */
  public void setIsLitmusActivate(boolean isLitmusActivate)
  {
    this.isLitmusActivate = isLitmusActivate;
  }

  /**
   * @return the isLitmusActivate
   */
  public boolean isIsLitmusActivate()
  {
    return isLitmusActivate;
  }

  /**
   * @param litmusEnabled the litmusEnabled to set
   */
  public void setLitmusEnabled(boolean litmusEnabled)
  {
    this.litmusEnabled = litmusEnabled;
  }

  /**
   * @return the litmusEnabled
   */
  public boolean isLitmusEnabled()
  {
    return litmusEnabled;
  }

  /**
   * @param activationStartTimeStamp the activationStartTimeStamp to set
   */
  public void setActivationStartTimeStamp(String activationStartTimeStamp)
  {
    this.activationStartTimeStamp = activationStartTimeStamp;
  }

  /**
   * @return the activationStartTimeStamp
   */
  public String getActivationStartTimeStamp()
  {
    return activationStartTimeStamp;
  }

  /**
   * @param recreatePODActivate the recreatePODActivate to set
   */
  public void setRecreatePODActivate(boolean recreatePODActivate)
  {
    this.recreatePODActivate = recreatePODActivate;
  }

  /**
   * @return the recreatePODActivate
   */
  public boolean isRecreatePODActivate()
  {
    return recreatePODActivate;
  }

  /**
   * @param recreatePODSchActivate the recreatePODSchActivate to set
   */
  public void setRecreatePODSchActivate(boolean recreatePODSchActivate)
  {
    this.recreatePODSchActivate = recreatePODSchActivate;
  }

  /**
   * @return the recreatePODSchActivate
   */
  public boolean isRecreatePODSchActivate()
  {
    return recreatePODSchActivate;
  }

  /**
   * @param activationUniqueId the activationUniqueId to set
   */
  public void setActivationUniqueId(String activationUniqueId)
  {
    this.activationUniqueId = activationUniqueId;
  }

  /**
   * @return the activationUniqueId
   */
  public String getActivationUniqueId()
  {
    return activationUniqueId;
  }

  public void setBartaBuiltBy(String bartaBuiltBy)
  {
    this.bartaBuiltBy = bartaBuiltBy;
  }

  public String getBartaBuiltBy()
  {
    return bartaBuiltBy;
  }

  public void setBartaCloned(String bartaCloned)
  {
    this.bartaCloned = bartaCloned;
  }

  public String getBartaCloned()
  {
    return bartaCloned;
  }

  public void setOpeanable(boolean opeanable)
  {
    this.opeanable = opeanable;
  }

  public boolean isOpeanable()
  {
    return opeanable;
  }

  public void setCloneable(boolean cloneable)
  {
    this.cloneable = cloneable;
  }

  public boolean isCloneable()
  {
    return cloneable;
  }

  public boolean isBartaChangeProjectType()
  {
    return bartaChangeProjectType;
  }

  public void setBartaChangeProjectType(boolean bartaChangeProjectType)
  {
    this.bartaChangeProjectType = bartaChangeProjectType;
  }

  public void setOriginalBartaType(String originalBartaType)
  {
    this.originalBartaType = originalBartaType;
  }

  public String getOriginalBartaType()
  {
    return originalBartaType;
  }
  
}
