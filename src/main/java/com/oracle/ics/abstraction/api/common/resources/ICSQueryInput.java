/*
 * Carries the criteria for a resource search: name and code filters, resource type, sort key and
 * direction, paging bounds, creator and updater with date ranges, and filters for adapters,
 * agents, API libraries, certificates and documents. Enum-typed setters store the constant's
 * string form and ignore null, so a null never clears a value already set. Plain String setters
 * store whatever they get, null included. The nested enums supply the allowed values, and their
 * toString overrides return the plain constant name. Document searches reuse the mep, modelType
 * and soType slots, so a document setter and the matching general setter overwrite each other.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.Date;
import java.util.List;

import oracle.ics.common.icsproject.jaxb.ModelEnumType;

public class ICSQueryInput {
    private String searchName;
    private ICSQueryInput.Sort sort;
    private SortOrder sortOrder;
    private ICSQueryInput.Types types;
    private String persistedState;
    private String appInstancesByType;
    private String appInstancesByCode;
    private String agentDefinitionByCode;
    private String agentInstanceByCode;
    /**
     * Holds either a meps constant name from setMep or, for document queries, the document version
     * from setDocumentVersion; whichever setter runs last wins.
     */
    private String mep;
    private String flowType;
    private String searchCode;
    /**
     * Holds either a ModelEnumType string from setModelType or a document standard from
     * setDocumentStandard; the later call overwrites the earlier one.
     */
    private String modelType;
    /**
     * Written only by setDocumentType and read only by getDocumentType; no other accessor in this
     * class touches it.
     */
    private String soType;
    private String apiLibraryType;
    private String appInstanceRole;
    private List<String> methodClassificationTypes;
    private String lastUpdatedICSVersion;
    private String certificteType;
    private String certificateCategory;
    private String certificateInstallType;

    /**
     * Defaults to true, so a fresh query filters by non-system adapters unless the caller turns it
     * off.
     */
    private boolean filterByNonSystemAdapters = true;

    private boolean metaDataOnly = false;

    /**
     * Both paging values start at -1 and keep it until the caller sets them; the setters accept
     * any int without range checks.
     */
    private int pageStartIndex = -1;
    private int pageRange = -1;
    private String filterQuery;
    private String version;
    private boolean loadProjectType;

    /**
     * Held as the caller's list reference, since setDependentTypes assigns it directly.
     */
    private List<Types> dependentTypes;
    private boolean isProjectContentNotRequired = false;
    private Boolean searchIncludekeyword = false;
    private String createdBy;
    private String updatedBy;
    private Date createdStartDate;
    private Date createdEndDate;
    private Date updatedStartDate;
    private Date updatedEndDate;

    public ICSQueryInput() {
    }

    /**
     * The role must not be null, because calling toString on a null role throws
     * NullPointerException; for a String, toString returns the same value.
     */
    public void setAppInstanceRole(String role) {
        this.appInstanceRole = role.toString();
    }

    public String getAppInstanceRole() {
        return this.appInstanceRole;
    }

    /**
     * Stores the string as given, null included, unlike the enum overload, which ignores null.
     */
    public void setPersistedState(String persistedState) {
        this.persistedState = persistedState;
    }

    /**
     * A null modelType is ignored, leaving any earlier value in place, including one written by
     * setDocumentStandard.
     */
    public void setModelType(ModelEnumType modelType) {
        if (modelType != null) {
            this.modelType = modelType.toString();
        }
    }

    public String getModelType() {
        return this.modelType;
    }

    public void setAppInstancesByType(String appInstancesByType) {
        this.appInstancesByType = appInstancesByType;
    }

    public String getAppInstancesByType() {
        return this.appInstancesByType;
    }

    /**
     * Returns the enum itself, unlike the enum-backed fields such as mep that are kept as strings.
     */
    public ICSQueryInput.Types getTypes() {
        return this.types;
    }

    public void setTypes(ICSQueryInput.Types type) {
        this.types = type;
    }

    public String getSearchName() {
        return this.searchName;
    }

    public void setSearchName(String searchname) {
        this.searchName = searchname;
    }

    public ICSQueryInput.Sort getSort() {
        return this.sort;
    }

    public void setSort(ICSQueryInput.Sort sort) {
        this.sort = sort;
    }

    /**
     * Stores the constant name, so ACTIVATION_INPROGRESS becomes "ACTIVATION_INPROGRESS"; null
     * leaves the previous state untouched.
     */
    public void setPersistedState(ICSQueryInput.persistedStates persistedState) {
        if (persistedState != null) {
            this.persistedState = persistedState.toString();
        }
    }

    public void setAppInstancesByCode(String appInstancesByCode) {
        this.appInstancesByCode = appInstancesByCode;
    }

    public String getAppInstancesByCode() {
        return this.appInstancesByCode;
    }

    public String getPersistedState() {
        return this.persistedState;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public String getSearchCode() {
        return this.searchCode;
    }

    /**
     * Null is ignored, so a value written earlier by setDocumentVersion survives a null call; a
     * non-null constant replaces it.
     */
    public void setMep(ICSQueryInput.meps mep) {
        if (mep != null) {
            this.mep = mep.toString();
        }
    }

    public String getMep() {
        return this.mep;
    }

    /**
     * Stored as the enum, and unlike the string-backed enum setters a null here does clear the
     * previous sort order.
     */
    public void setSortOrder(ICSQueryInput.SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ICSQueryInput.SortOrder getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Shares its name with the flowType field; setFlowType spells the type as
     * ICSQueryInput.flowType to keep the two apart.
     */
    public static enum flowType {
        PREBUILT,
        CUSTOM,
        DEVELOPED,
        BA,
        TA,
        R,
        BARTA;

        private flowType() {
        }

        public String toString() {
            String type = super.toString();
            return type;
        }
    }

    /**
     * Null is ignored; otherwise the stored value is the constant name, such as "BARTA".
     */
    public void setFlowType(ICSQueryInput.flowType flowType) {
        if (flowType != null) {
            this.flowType = flowType.toString();
        }
    }

    public String getFlowType() {
        return this.flowType;
    }

    public static enum Sort {
        Name,
        PackageName,
        Time,
        ConnectionType,
        ExpiryDate;

        private Sort() {
        }

        public String toString() {
            String sortString = super.toString();
            return sortString;
        }
    }

    public static enum SortOrder {
        ASC,
        DESC;

        private SortOrder() {
        }

        public String toString() {
            String sortOrderString = super.toString();
            return sortOrderString;
        }
    }

    public static enum persistedStates {
        ACTIVATED,
        CONFIGURED,
        FAILEDACTIVATION,
        INPROGRESS,
        ACTIVATION_INPROGRESS;

        private persistedStates() {
        }

        public String toString() {
            String persistedState = super.toString();
            return persistedState;
        }
    }

    public static enum meps {
        MEP00,
        MEP02,
        MEP03,
        MEP04,
        MEP06,
        MEP07,
        MEP07_FILEA,
        MEP07_FILEB,
        MEP07_FILEC,
        MEP07_DATAPULL,
        MEP08,
        ORCHESTRATION,
        UNDEFINED;

        private meps() {
        }

        public String toString() {
            String mep = super.toString();
            return mep;
        }
    }

    /**
     * Used both for the single types filter and, as a list, for dependentTypes.
     */
    public static enum Types {
        WSDL,
        DVM,
        XMLSchema,
        XML,
        ICS_AppType,
        ICS_AppInst,
        BusinessService,
        ProxyService,
        Pipeline,
        JCA,
        ICS_Project,
        XSLT,
        ICS_DVM,
        ICS_AppInstance,
        ICS_ProjectV2,
        ICS_RESINFO,
        ICS_AgentDefinition,
        ICS_AgentInstance,
        ICS_Schedule,
        API_LIBRARY,
        ICS_PROPERTIES,
        ICS_GENERICRESOURCE,
        ICS_Package,
        ICS_B2BDocument,
        ICS_B2BSchema,
        ICS_CERTIFICATE;

        private Types() {
        }

        public String toString() {
            String typeString = super.toString();
            return typeString;
        }
    }

    /**
     * The stored string is whatever APILibrary.Type's toString returns; null keeps the previous
     * value.
     */
    public void setApiLibraryType(APILibrary.Type libraryType) {
        if (libraryType != null) {
            this.apiLibraryType = libraryType.toString();
        }
    }

    public String getApiLibraryType() {
        return this.apiLibraryType;
    }

    public void setAgentDefinitionByCode(String agentDefinitionByCode) {
        this.agentDefinitionByCode = agentDefinitionByCode;
    }

    public String getAgentDefinitionByCode() {
        return this.agentDefinitionByCode;
    }

    public void setAgentInstanceByCode(String agentInstanceByCode) {
        this.agentInstanceByCode = agentInstanceByCode;
    }

    public String getAgentInstanceByCode() {
        return this.agentInstanceByCode;
    }

    /**
     * Stored by reference, so later changes to the caller's list change what getMethodTypes
     * computes.
     */
    public void setMethodClassificationTypes(List<String> methodClassificationTypes) {
        this.methodClassificationTypes = methodClassificationTypes;
    }

    public List<String> getMethodClassificationTypes() {
        return this.methodClassificationTypes;
    }

    // Combines the classification bits of all requested method classifications
    public int getMethodTypes() {
        // Starts at 0, so a null or empty list yields 0; each entry's bit from
        // Method.getClassificationBit is ORed in, so bits 1 and 4 give 5, and a repeated
        // classification changes nothing.
        int classificationBit = 0;
        if (getMethodClassificationTypes() != null) {
            for (String classification : getMethodClassificationTypes()) {
                classificationBit |= Method.getClassificationBit(classification);
            }
        }
        return classificationBit;
    }

    public int getPageStartIndex() {
        return this.pageStartIndex;
    }

    public void setPageStartIndex(int pageStartIndex) {
        this.pageStartIndex = pageStartIndex;
    }

    public int getPageRange() {
        return this.pageRange;
    }

    public void setPageRange(int pageRange) {
        this.pageRange = pageRange;
    }

    // Document queries reuse the mep, modelType and soType fields
    public void setDocumentVersion(String docVer) {
        // Overwrites mep, so getMep afterwards returns the document version rather than a meps
        // name.
        this.mep = docVer;
    }

    public void setDocumentStandard(String docStd) {
        // Overwrites modelType, the same slot setModelType writes.
        this.modelType = docStd;
    }

    public void setDocumentType(String docType) {
        this.soType = docType;
    }

    public String getDocumentType() {
        return this.soType;
    }

    /**
     * Kept as an opaque string; this class neither parses nor validates it.
     */
    public void setFilterQuery(String filterQuery) {
        this.filterQuery = filterQuery;
    }

    public String getFilterQuery() {
        return this.filterQuery;
    }

    public void setFilterByNonSystemAdapters(boolean filterByNonSystemAdapters) {
        this.filterByNonSystemAdapters = filterByNonSystemAdapters;
    }

    public boolean isFilterByNonSystemAdapters() {
        return this.filterByNonSystemAdapters;
    }

    public void setMetaDataOnly(boolean metaDataOnly) {
        this.metaDataOnly = metaDataOnly;
    }

    public boolean isMetaDataOnly() {
        return this.metaDataOnly;
    }

    public void setLastUpdatedICSVersion(String lastUpdatedICSVersion) {
        this.lastUpdatedICSVersion = lastUpdatedICSVersion;
    }

    public String getLastUpdatedICSVersion() {
        return this.lastUpdatedICSVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Defaults to false until set.
     */
    public void setLoadProjectType(boolean loadProjectType) {
        this.loadProjectType = loadProjectType;
    }

    public boolean isLoadProjectType() {
        return this.loadProjectType;
    }

    public void setDependentTypes(List<ICSQueryInput.Types> dependentTypes) {
        this.dependentTypes = dependentTypes;
    }

    public List<ICSQueryInput.Types> getDependentTypes() {
        return this.dependentTypes;
    }

    public void setIsProjectContentNotRequired(boolean isProjectContentNotRequired) {
        this.isProjectContentNotRequired = isProjectContentNotRequired;
    }

    public boolean isIsProjectContentNotRequired() {
        return this.isProjectContentNotRequired;
    }

    public void setSearchIncludekeyword(Boolean searchIncludekeyword) {
        this.searchIncludekeyword = searchIncludekeyword;
    }

    /**
     * Unboxes the Boolean field, so after setSearchIncludekeyword(null) this getter throws
     * NullPointerException.
     */
    public boolean isSearchIncludekeyword() {
        return this.searchIncludekeyword;
    }

    public String getCertificteType() {
        return this.certificteType;
    }

    /**
     * Null is ignored here and in the two certificate setters that follow; otherwise the enum's
     * toString result is stored.
     */
    public void setCertificteType(ICSCertificate.CertificateType certificteType) {
        if (certificteType != null) {
            this.certificteType = certificteType.toString();
        }
    }

    public void setCertificateCategory(ICSCertificate.CertificateCategory certificateCategory) {
        if (certificateCategory != null) {
            this.certificateCategory = certificateCategory.toString();
        }
    }

    public String getCertificateCategory() {
        return this.certificateCategory;
    }

    public void setCertificateInstallType(ICSCertificate.CertificateInstallType certificateInstallType) {
        if (certificateInstallType != null) {
            this.certificateInstallType = certificateInstallType.toString();
        }
    }

    public String getCertificateInstallType() {
        return this.certificateInstallType;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdatedBy() {
        return this.updatedBy;
    }

    /**
     * The four date bounds are stored by reference, and nothing here checks that a start date
     * precedes its end date.
     */
    public void setCreatedStartDate(Date createdStartDate) {
        this.createdStartDate = createdStartDate;
    }

    public Date getCreatedStartDate() {
        return this.createdStartDate;
    }

    public void setCreatedEndDate(Date createdEndDate) {
        this.createdEndDate = createdEndDate;
    }

    public Date getCreatedEndDate() {
        return this.createdEndDate;
    }

    public void setUpdatedStartDate(Date updatedStartDate) {
        this.updatedStartDate = updatedStartDate;
    }

    public Date getUpdatedStartDate() {
        return this.updatedStartDate;
    }

    public void setUpdatedEndDate(Date updatedEndDate) {
        this.updatedEndDate = updatedEndDate;
    }

    public Date getUpdatedEndDate() {
        return this.updatedEndDate;
    }

}
