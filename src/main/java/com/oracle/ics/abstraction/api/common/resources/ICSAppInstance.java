/*
 * Represents an application instance resource whose content may be stored compressed. setContent
 * and setCompressedContent compress when ICSCompressionUtils reports the optimization enabled, and
 * getContent decompresses on read. compressContent, decompressContent and returnCompressedContent
 * convert the stored form in place. Each of them keeps the compressed flag in step with what is
 * stored. Compression failures are logged and leave the text uncompressed. The class also holds
 * app type names, an integration role, and flags for package import, token removal, an attached
 * WSDL and system applications.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.util.ICSCompressionUtils;

import oracle.ics.common.diagnostics.Diag;

public class ICSAppInstance
  extends ICSResource
{
  private static final long serialVersionUID = 6029037921429852631L;
  private String path;
  private String appTypeName;
  private boolean newInstanceForPackageImport = false;
  /**
   * Boolean.FALSE unboxes to false, so these flags start false.
   */
  private boolean isTokensRemoved = Boolean.FALSE;
  private boolean isWSDLAttached = Boolean.FALSE;
  /**
   * Transient, so the role is dropped on serialization and comes back null.
   */
  private transient String integrationRole;
  private boolean isSystemApplication = Boolean.FALSE;
  private byte[] sourceArtifacts = null;
  private String appTypeDisplayName;
  
  
  public ICSAppInstance()
  {
    super(ResourceTypes.ICS_AppInst.toString());
  }
  
  public void setIntegrationRole(String role)
  {
    this.integrationRole = role;
  }
  public String getIntegrationRole() {
      return integrationRole;
  }
  @Override
  public void setPath(String path)
    throws ICSAbstractionException
  {
    // Always throws; the path is derived in getPath.
    throw new ICSAbstractionException("Not Supported");
  }
  
  public String getPath()
  {
    if (this.path == null) {
      return "Resources/ApplicationInstance/" + getName();
    }
    return this.path;
  }
  public void setContent(String content) {
    String contentToSet = content;
    // The flag is cleared first so that when compression is off or fails, the raw text that gets
    // stored is not treated as compressed on a later read.
    setContentCompressed(false);
    if (content != null && ICSCompressionUtils.isCompressionOptimizationEnabled()) {
          try {
          Diag.ABSTRACTION_API.trace("Calling compressContent(String) in ICSAppInstance", new Object[0]);
          contentToSet = compressContent(content);
          setContentCompressed(true);
          
          } catch (Exception e) {
            Diag.ABSTRACTION_API.severe("Exception while compression in ICSAppInstance", new Object[] { e });
          }
      }
      super.setContent(contentToSet);
    }

  public String getContent() {
      String content = super.getContent();
      // Only the returned copy is decompressed, and the stored form stays compressed. If
      // decompression fails, the compressed text is returned unchanged.
      if(isContentCompressed()){
        try{
            Diag.ABSTRACTION_API.trace("Calling decompressContent(String) in ICSAppInstance",
                                           new Object[] {});
            content = decompressContent(content);
        
        } catch (Exception e) {
          Diag.ABSTRACTION_API.severe("Exception while decompression in ICSAppInstance",
                                            new Object[] { e });
        }
      }
      return content;
 }
  
 @Override
 public boolean compressContent() {
  boolean contentCompressed = false;
  // Returns false and changes nothing when the content is empty, already compressed or the
  // optimization is disabled, so repeated calls never compress twice.
  if (isEmpty()
      || isContentCompressed()
      ||   !ICSCompressionUtils.isCompressionOptimizationEnabled())
      return contentCompressed;
  Diag.ABSTRACTION_API.trace("Calling compressContent() in ICSAppInstance", new Object[] {});
  try {
    String content = super.getContent();
    content = compressContent(content);
    super.setContent(content);
    // The flag is set only after the compressed text is stored. If compression throws, neither the
    // content nor the flag changes.
    setContentCompressed(true);
    contentCompressed = true;
  } catch (Exception ex) {
    Diag.ABSTRACTION_API.severe("Exception while compression in ICSAppInstance", new Object[] { ex });
  }
  return contentCompressed;
}

@Override
public boolean decompressContent() {
   boolean contentDecompressed = false;
  // Does not check the optimization switch, so content compressed earlier can still be restored
  // after the switch is turned off.
  if (!isContentCompressed()) return contentDecompressed;
  Diag.ABSTRACTION_API.trace("Calling decompressContent() in ICSAppInstance", new Object[] {});
  try {
    String content = super.getContent();
    content = decompressContent(content);
    super.setContent(content);
    setContentCompressed(false);
    contentDecompressed = true;
  } catch (Exception e) {
    Diag.ABSTRACTION_API.severe("Exception while decompression in ICSAppInstance", new Object[] { e });
  }
  return contentDecompressed;
}
  
  public void setAppTypeName(String appTypeName)
  {
    this.appTypeName = appTypeName;
  }
  
  public String getAppTypeName()
  {
    return this.appTypeName;
  }
  
  public void setNewInstanceForPackageImport(boolean newInstanceForPackageImport) {
    this.newInstanceForPackageImport = newInstanceForPackageImport;
  }

  public boolean isNewInstanceForPackageImport() {
    return newInstanceForPackageImport;
  }

  public ICSAppInstance(Ref ref, ResourceMetadata rmd)
  {
    super(ref, rmd);
  }

  public void setIsTokensRemoved(boolean isTokensRemoved) {
    this.isTokensRemoved = isTokensRemoved;
  }

  public boolean isTokensRemoved() {
    return isTokensRemoved;
  }

  @Override
  public String returnCompressedContent() {
    // As a side effect, compresses the stored content in place before returning it. Later reads
    // through the parent then see the compressed form, while getContent still decompresses.
    if (!isEmpty() && !isContentCompressed() && ICSCompressionUtils.isCompressionOptimizationEnabled()) {
      Diag.ABSTRACTION_API.trace("Calling returncompressedContent() in ICSAppInstance", new Object[] {});
      try {
        String content = super.getContent();
        content = compressContent(content);
        super.setContent(content);
        setContentCompressed(true);
      } catch (Exception ex) {
        Diag.ABSTRACTION_API.severe("Exception while compression in ICSAppInstance", new Object[] { ex });
  }
    }
    return super.getContent();
  }
  @Override
  public void setCompressedContent(String compressedContent) {
      // The argument is compressed here unless the flag is already set or the switch is off. In
      // those cases it is stored as given.
      if (!isContentCompressed() && ICSCompressionUtils.isCompressionOptimizationEnabled()){
        Diag.ABSTRACTION_API.trace("Calling compressContent() in ICSAppInstance", new Object[] {});
        try{
          compressedContent = compressContent(compressedContent);
          setContentCompressed(true);
          }catch(Exception ex){
            Diag.ABSTRACTION_API.severe("Exception while compression in ICSAppInstance", new Object[] { ex });
        }
      }
      super.setContent(compressedContent);
  }
    public String getRtype()
    {
     return ResourceTypes.ICS_AppInstance.toString();
    }

  public void setAppTypeDisplayName(String appTypeDisplayName) {
    this.appTypeDisplayName = appTypeDisplayName;
  }

  public String getAppTypeDisplayName() {
    return appTypeDisplayName;
  }

  public void setIsWSDLAttached(boolean isWSDLAttached) {
    this.isWSDLAttached = isWSDLAttached;
  }

  public boolean isWSDLAttached() {
    return isWSDLAttached;
  }

  public void setIsSystemApplication(boolean isSystemApplication) {
    this.isSystemApplication = isSystemApplication;
  }

  public boolean isSystemApplication() {
    return isSystemApplication;
  }

  /**
   * Stored and returned by reference with no copy, so the caller and this object share the same
   * array.
   */
  public void setSourceArtifacts(byte[] sourceArtifacts) {
    this.sourceArtifacts = sourceArtifacts;
  }

  public byte[] getSourceArtifacts() {
    return sourceArtifacts;
  }
}
