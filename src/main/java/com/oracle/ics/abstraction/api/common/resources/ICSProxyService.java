package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;

/**
 * ICSProxyService is subclass of ICSResource.
 * It represents OSB Proxy Service.
 * 
 */
public class ICSProxyService extends ICSResource {

  /**
   * This customize the serialization ID to maintain
   * compatibility across different iterations of the SDK.
   */
  private static final long serialVersionUID = 7450879854068848169L;

  /**
   * Instantiates a new ICS proxy service.
   */
  public ICSProxyService() {
    // The no-argument constructor fixes the resource type to "ProxyService". The Ref constructor
    // instead takes everything from ref and rmd.
    super("ProxyService");

  }

  /**
   * Instantiates a new ICS proxy service from the given reference and metadata.
   * 
   */
  public ICSProxyService(Ref ref, ResourceMetadata rmd) {
    super(ref, rmd);

  }
}
