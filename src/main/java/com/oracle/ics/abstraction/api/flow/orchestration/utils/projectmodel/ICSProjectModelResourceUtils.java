/*
 * Resolves resource locations, resource objects, resource types and resource groups inside a flow
 * definition's project model. Callers pass either model objects or a slash-separated reference
 * string, whose first segment chooses an application endpoint or a processor. That endpoint or
 * processor is looked up through ICSProjectModelUtils' application and processor utilities, and
 * the remaining segments name a group, a resource or a wirepoint. Names, types and roles are
 * compared case-insensitively, the first match wins, and null is returned when nothing matches.
 * Instances come from ICSProjectModelUtils.getResourceUtils(), since the constructor is
 * package-private.
 */
package com.oracle.ics.abstraction.api.flow.orchestration.utils.projectmodel;

import com.oracle.ics.abstraction.api.common.resources.ICSFlowApplicationType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowDef;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowEndPoint;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowProcessor;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResource;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowResourceGroupType;
import com.oracle.ics.abstraction.api.common.resources.ICSFlowWirepoint;

/**
 * A Class that has Utility methods for finding the details 
 * of the Application Resources
 */
public class ICSProjectModelResourceUtils {

    /**
     * Constructor
     * use ICSProjectModelUtils class 
     */
    ICSProjectModelResourceUtils() {
    }

    /**
     * Method to retrieve Resource Location
     * @param icsFlowDef
     * @param reference
     * @return Resource Location
     */
    public String getResourceLocation(ICSFlowDef icsFlowDef, String reference) {

        // A reference such as "application1/app/grp/res" splits into four segments: segments 0 and
        // 1 locate the endpoint, 2 names the group and 3 the resource. A processor reference such
        // as "processor1/grp/res" needs three segments. A shorter reference throws
        // ArrayIndexOutOfBoundsException.
        String refName[] = reference.split("/");
        String resourceLoc = null;

        // The test uses contains, not a prefix match, and the application branch is tried first,
        // so a segment containing both words goes there. A segment containing neither word leaves
        // resourceLoc null.
        if (refName[0].contains("application")) {
            ICSFlowEndPoint icsFlowEndPoint =
                ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsFlowDef, refName[0], refName[1]);

            // Resolves through the endpoint overload, where groups without a name match any group
            // name.
            resourceLoc = getResourceLocation(icsFlowEndPoint, refName[2], refName[3]);
        } else if (refName[0].contains("processor")) {

            ICSFlowProcessor icsProcessor =
                ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refName[0]);
            // Resolves through the processor overload, where the group name must match exactly,
            // ignoring case.
            resourceLoc = getResourceLocation(icsProcessor, refName[1], refName[2]);

        }
        return resourceLoc;
    }

    /**
     * Method to retrieve the Location of the Processor Resource 
     * @param icsFlowDef
     * @param reference
     * @return Resoucre Location
     */
    public String getProcessorResourceLocation(ICSFlowDef icsFlowDef, String reference) {
        String refName[] = reference.split("/");
        ICSFlowProcessor icsProcessor =
            ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refName[0]);

        // String.split never yields null elements, so this branch runs only when the reference has
        // a single segment. It returns the location of the processor's first resource in its first
        // group, and an empty group or resource list throws IndexOutOfBoundsException.
        if (refName.length == 1 || refName[1] == null) {
            return icsProcessor.getResourceGroup().get(0).getResource().get(0).getLocation();

        } else if (refName.length > 1 && (refName[1] != null)) {

            // A second segment names a wirepoint of the processor. Its first group's first
            // resource gives the location, and an unknown wirepoint falls through to null.
            ICSFlowWirepoint wirePoint = ICSProjectModelUtils.getProcessorUtils().getWirePoint(icsProcessor, refName[1]);
            if (wirePoint != null) {
                return wirePoint.getResourceGroup().get(0).getResource().get(0).getLocation();
            }
        }
        return null;
    }
    
    /**
     * Same wirepoint rules as the overload above, but the processor is already resolved, so
     * segment 0 is not used. For "p/wp1" the location comes from wirepoint wp1.
     */
    public String getProcessorResourceLocation(ICSFlowProcessor icsProcessor, String reference) {
        String refName[] = reference.split("/");
        if (refName.length == 1) {
            return icsProcessor.getResourceGroup().get(0).getResource().get(0).getLocation();

        } else if (refName.length > 1 && (refName[1] != null)) {
            ICSFlowWirepoint wirePoint = ICSProjectModelUtils.getProcessorUtils().getWirePoint(icsProcessor, refName[1]);
            if (wirePoint != null) {
                return wirePoint.getResourceGroup().get(0).getResource().get(0).getLocation();
            }
        }
        return null;
    }

    /**
     * Method to retrieve Location of the Resource
     * @param icsFlowEndPoint
     * @param resouceGrpName
     * @param resourceName
     * @return Resource Location
     */
    public String getResourceLocation(ICSFlowEndPoint icsFlowEndPoint, String resouceGrpName, String resourceName) {
        if (icsFlowEndPoint != null) {

            for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
                // A group whose name is null is not filtered out, so its resources are searched
                // for any requested group name. Only groups with a different non-null name are
                // skipped.
                if (resourceGrp.getName() != null) {
                    if (!resouceGrpName.equalsIgnoreCase(resourceGrp.getName())) {
                        continue;
                    }
                }
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    // resourceName must be non-null or this throws NullPointerException, while a
                    // resource with a null name simply never matches.
                    if (resourceName.equalsIgnoreCase(resource.getName())) {
                        return resource.getLocation();
                    }
                }
            }
        }
        return null;
    }

    public String getResourceLocation(ICSFlowEndPoint icsFlowEndPoint, ICSFlowDef icsFlowDef,
                                      String appName, String resourceType) {

        if (icsFlowEndPoint != null) {
            // The role comes from the application named by appName in the flow definition and is
            // then matched by getResourceLocationWithRole.
            String role =
                ICSProjectModelUtils.getApplicationUtils().getRequiredRole(icsFlowDef, appName);

            return getResourceLocationWithRole(icsFlowEndPoint, resourceType, role);
        }

        return null;

    }

    /**
     * Method to retrieve Resource Location With Role
     * @param icsFlowEndPoint
     * @param icsAppType
     * @param resourceType
     * @return Resource Location
     */
    public String getResourceLocation(ICSFlowEndPoint icsFlowEndPoint,
                                      ICSFlowApplicationType icsAppType, String resourceType) {

        if (icsFlowEndPoint != null) {
            // Same as the overload above, except the role is derived from the application type
            // rather than looked up by name.
            String role =
                ICSProjectModelUtils.getApplicationUtils().getRequiredRole(icsAppType);

            return getResourceLocationWithRole(icsFlowEndPoint, resourceType, role);
        }

        return null;
    }

    /**
     * Method to retrieve Resource Location With Role 
     * @param icsFlowEndPoint
     * @param resourceType
     * @param role
     * @return Resource Location
     */
    public String getResourceLocationWithRole(ICSFlowEndPoint icsFlowEndPoint, String resourceType,
                                              String role) {

        if (icsFlowEndPoint != null) {

            for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    // The type is checked before the role. A resource whose type is null throws
                    // NullPointerException here.
                    if (resource.getType().equalsIgnoreCase(resourceType)) {
                        // The reference comparison lets a null role match only resources whose
                        // role is also null. A non-null role is compared ignoring case.
                        if (role == resource.getRole() ||
                            (role != null && role.equalsIgnoreCase(resource.getRole()))) {

                            return resource.getLocation();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Method to get Resource Location
     * @param icsProcessor
     * @param resourceType
     * @return Resource Location
     */
    public String getResourceLocation(ICSFlowProcessor icsProcessor, String resourceType) {

        if (icsProcessor != null) {

            // Returns the first resource of the given type in group order, regardless of group
            // name or role.
            for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    if (resource.getType().equalsIgnoreCase(resourceType)) {
                        return resource.getLocation();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Method to Get Resource Location
     * @param icsProcessor
     * @param resourceGroupName
     * @param resourceName
     * @return Resource Location
     */
    public String getResourceLocation(ICSFlowProcessor icsProcessor, String resourceGroupName,
                                      String resourceName) {
        if (icsProcessor != null) {

            for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
                // Unlike the endpoint lookup, a group with a null name never matches here, because
                // equalsIgnoreCase(null) is false.
                if (resourceGroupName.equalsIgnoreCase(resourceGrp.getName())) {

                    for (ICSFlowResource resource : resourceGrp.getResource()) {
                        if (resourceName.equalsIgnoreCase(resource.getName())) {
                            return resource.getLocation();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Method to get data by Resource Location based on the Role
     * @param icsProcessor
     * @param resourceGroupRole
     * @param resourceRole
     * @return Resource Location
     */
    public String getResourceLocationByRole(ICSFlowProcessor icsProcessor, String resourceGroupRole,
                                            String resourceRole) {
        if (icsProcessor != null) {

            for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
                // Null matches null for both the group role and the resource role. If a matching
                // group has no matching resource, the search goes on to later matching groups.
                if (resourceGroupRole == resourceGrp.getRole() ||
                    (resourceGroupRole != null &&
                     resourceGroupRole.equalsIgnoreCase(resourceGrp.getRole()))) {

                    for (ICSFlowResource resource : resourceGrp.getResource()) {
                        if (resourceRole == resource.getRole() ||
                            (resourceRole != null &&
                             resourceRole.equalsIgnoreCase(resource.getRole()))) {

                            return resource.getLocation();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Method to get Resource Details
     * @param icsFlowEndPoint
     * @param resourceGrpName
     * @param resourceName
     * @return Resource Details
     */
    public ICSFlowResource getResource(ICSFlowEndPoint icsFlowEndPoint, String resourceGrpName,
                                       String resourceName) {
        if (icsFlowEndPoint != null) {

            for (ICSFlowResourceGroupType resourceGrp : icsFlowEndPoint.getResourceGroup()) {
                // Same rules as the endpoint location lookup, but the resource object itself is
                // returned so callers can read more than its location.
                if (resourceGrp.getName() != null) {
                    if (!resourceGrpName.equalsIgnoreCase(resourceGrp.getName())) {
                        continue;
                    }
                }
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    if (resourceName.equalsIgnoreCase(resource.getName())) {
                        return resource;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Method to get Resource Details
     * @param icsProcessor
     * @param resourceGrpName
     * @param resourceName
     * @return Resource Details
     */
    public ICSFlowResource getResource(ICSFlowProcessor icsProcessor, String resourceGrpName,
                                       String resourceName) {
        if (icsProcessor != null) {

            for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
                // This processor lookup tolerates unnamed groups, unlike
                // getResourceLocation(ICSFlowProcessor, String, String), so the two can give
                // different results for the same names.
                if (resourceGrp.getName() != null) {
                    if (!resourceGrpName.equalsIgnoreCase(resourceGrp.getName())) {
                        continue;
                    }
                }
                for (ICSFlowResource resource : resourceGrp.getResource()) {
                    if (resourceName.equalsIgnoreCase(resource.getName())) {
                        return resource;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Method to get Resource GroupType based on the Role 
     * @param icsProcessor
     * @param resourceGrpRole
     * @return Resource GroupType
     */
    public ICSFlowResourceGroupType getResourceGroupByRole(ICSFlowProcessor icsProcessor,
                                                           String resourceGrpRole) {
        if (icsProcessor != null) {

            for (ICSFlowResourceGroupType resourceGrp : icsProcessor.getResourceGroup()) {
                // Returns the first group whose role matches; a null role selects the first group
                // with a null role.
                if (resourceGrpRole == resourceGrp.getRole() ||
                    (resourceGrpRole != null &&
                     resourceGrpRole.equalsIgnoreCase(resourceGrp.getRole()))) {

                    return resourceGrp;

                }
            }
        }
        return null;
    }


    /**
     * Gets the resource type for the resource identified by the given reference
     * from ICSProject model
     * 
     * @param icsFlowDef 
     * @param reference
     * @return resource type
     */
    public String getResourceType(ICSFlowDef icsFlowDef, String reference) {

        // Parses the reference with the same segment layout as getResourceLocation(ICSFlowDef,
        // String), but resolves the resource object so its type can be read.
        String refName[] = reference.split("/");
        ICSFlowResource resource = null;
        if (refName[0] != null && refName[0].contains("application")) {

            ICSFlowEndPoint icsFlowEndPoint =
                ICSProjectModelUtils.getApplicationUtils().getICSFlowEndPoint(icsFlowDef, refName[0], refName[1]);
            resource = getResource(icsFlowEndPoint, refName[2], refName[3]);
        } else if (refName[0] != null && refName[0].contains("processor")) {

            ICSFlowProcessor icsProcessor =
                ICSProjectModelUtils.getProcessorUtils().getProcessor(icsFlowDef, refName[0]);

            resource = getResource(icsProcessor, refName[1], refName[2]);
        }

        // Null is returned both when no resource matched and when segment 0 names neither an
        // application nor a processor.
        if (resource != null) {
            return resource.getType();
        }

        return null;
    }
}
