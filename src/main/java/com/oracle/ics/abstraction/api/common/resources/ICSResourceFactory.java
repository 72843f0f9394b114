/*
 * Builds the ICSResource subclass that matches a type id. The result can be bound to a config Ref
 * and ResourceMetadata and, when a ConfigMBean is given, replaced by the stored object it returns
 * for that Ref. The id is compared case-insensitively against the ResourceTypes names for DVM, app
 * type, app instance, agent definition, agent instance, schedule, project and API library. An
 * unknown, null or empty id yields null. Any exception other than NotFoundException is logged as
 * severe and also yields null, so callers must handle a null result.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.component.NotFoundException;
import com.bea.wli.config.mbeans.ConfigMBean;
import com.bea.wli.config.project.ResourceMetadata;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * This class is a utility for returning a particular ICSResource based on the resource type
 */
public class ICSResourceFactory {
    /**
     * This method returns an actual ICSResource implementation given the type of resource passed
     * and the ref of the resource and its ResourceMetadata element. The Resource Type is one of
     * the types in ResourceTypes.
     * @param typeid
     * @param ref -Ref object
     * @param rmd -ResourceMetadata object
     * @param configMbeanV2 -ConfigMBean used to load the stored resource data, may be null
     * @return ICSResource object or null
     */
    public static ICSResource getICSResourceV2(final String typeid, final Ref ref, final ResourceMetadata rmd, ConfigMBean configMbeanV2) {
        // Stays null when no block below matches the type id, and that null is what the method
        // returns for an unknown type.
        ICSResource icsresource = null;
        if (typeid == null) {
            return null;
        }
        try {
            // Zero code points means an empty string, which is treated the same as a null id.
            if (typeid.codePointCount(0, typeid.length()) == 0) {
                return null;
            }
            // The type checks are separate ifs rather than an else chain, so every block is
            // tested; if two ResourceTypes names matched the same id, the object from the later
            // block would be returned.
            if (typeid.equalsIgnoreCase(ResourceTypes.ICS_DVM.toString())) {
                // With neither ref nor rmd, this no-argument instance is the result.
                icsresource = new ICSDvm();
                if (ref != null || rmd != null) {
                    icsresource = new ICSDvm(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                            // The stored object replaces the ref-built one. If getResourceData
                            // returns null, the result becomes null. If the stored object is
                            // another class, the ClassCastException reaches the outer catch and
                            // the method returns null. On NotFoundException the ref-built ICSDvm
                            // is kept.
                            icsresource = (ICSDvm) configMbeanV2.getResourceData(ref);
                        } catch(NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get DVM resource", nfe);
                        }
                    }
                }
            }
            // Each later type block repeats the DVM steps with its own class, and the cast inside
            // needs the stored object to be exactly that class.
            if (typeid.equalsIgnoreCase(ResourceTypes.ICS_AppType.toString())) {
                icsresource = new ICSAppType();
                if (ref != null || rmd != null) {
                    icsresource = new ICSAppType(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                            icsresource = (ICSAppType) configMbeanV2.getResourceData(ref);
                        } catch(NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get AppType resource", nfe);
                        }
                    }
                }
            }
            if (typeid.equalsIgnoreCase(ResourceTypes.ICS_AppInstance.toString())) {
                icsresource = new ICSAppInstance();
                if (ref != null || rmd != null) {
                    icsresource = new ICSAppInstance(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                            icsresource = (ICSAppInstance) configMbeanV2.getResourceData(ref);
                        } catch(NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get AppInstance resource", nfe);
                        }
                    }
                }
            }
            if (typeid.equalsIgnoreCase(ResourceTypes.ICS_AgentDefinition.toString())) {
                icsresource = new ICSAgentDefinition();
                if (ref != null || rmd != null) {
                    icsresource = new ICSAgentDefinition(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                            icsresource = (ICSAgentDefinition) configMbeanV2.getResourceData(ref);
                        } catch(NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get agent definition resource", nfe);
                        }
                    }
                }
            }
            if (typeid.equalsIgnoreCase(ResourceTypes.ICS_AgentInstance.toString())) {
                icsresource = new ICSAgentInstance();
                if (ref != null || rmd != null) {
                    icsresource = new ICSAgentInstance(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                            icsresource = (ICSAgentInstance) configMbeanV2.getResourceData(ref);
                        } catch (NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get agentinstance resource", nfe);
                        }
                    }
                }
            }
            // Schedules follow the same steps, so a NotFoundException leaves an ICSSchedule that
            // is built only from ref and rmd.
            if (typeid.equalsIgnoreCase(ResourceTypes.ICS_Schedule.toString())) {
                icsresource = new ICSSchedule();
                if (ref != null || rmd != null) {
                    icsresource = new ICSSchedule(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                            icsresource = (ICSSchedule) configMbeanV2.getResourceData(ref);
                        } catch (NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get schedule resource", nfe);
                        }
                    }
                }
            }
            if (typeid.equalsIgnoreCase(ResourceTypes.ICS_ProjectV2.toString())) {
                Object icsProjectObj = null;
                icsresource = new ICSProject();
                if (ref != null || rmd != null) {
                    icsresource = new ICSProject(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                          icsProjectObj=configMbeanV2.getResourceData(ref);
                          // Unlike the earlier types, a null from getResourceData keeps the
                          // ref-built ICSProject instead of making the result null.
                          if(icsProjectObj!=null)
                          {
                              icsresource=(ICSProject)icsProjectObj;
                              // The project type is derived from the loaded content and is set
                              // only when content exists.
                              if(icsresource.getContent()!=null){
                                  ((ICSProject)icsresource).setIcsProjectType(icsresource.getContent());
                              }
                          }
                        } catch (NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get project resource", nfe);
                        }
                    }
                }
            }
            if(typeid.equalsIgnoreCase(ResourceTypes.API_LIBRARY.toString())) {
                Object apiLibraryObj = null;
                icsresource = new APILibrary();
                if (ref != null || rmd != null) {
                    icsresource = new APILibrary(ref, rmd);
                    if (configMbeanV2 != null) {
                        try {
                          apiLibraryObj = configMbeanV2.getResourceData(ref);
                          if (apiLibraryObj != null) {
                              icsresource = (APILibrary)apiLibraryObj;
                              if (icsresource.getContent() != null) {
                                  // Passes the loaded content back through setContent so that
                                  // setter's handling is applied to it; the null check keeps a
                                  // missing content from being passed in.
                                  icsresource.setContent(icsresource.getContent());
                              }
                          }
                        } catch (NotFoundException nfe) {
                            Diag.ABSTRACTION_API.warning("could not get api library resource", nfe);
                        }
                    }
                }
                
            }
        } catch (final NullPointerException npe) {
            // Logged with the same message key as other failures; any partly built object is
            // dropped and null is returned.
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, npe);
            icsresource = null;
        } catch (final Exception e) {
            Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE, e);
            icsresource = null;
        }
        return icsresource;
    }
}
