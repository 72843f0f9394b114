/*
 * Base type for stored integration resources, holding identity (UUID, name, path, type id, code,
 * version), audit data (creator, updater, their dates, lock owner), the content string, a
 * persisted state and a set of transient state tags. A resource is built either fresh, which gives
 * it a random UUID and the current time as creation date, or from a Ref and ResourceMetadata,
 * which supply name, parent path and type id. Subclasses supporting compression override the
 * no-argument compressContent and decompressContent, and can use the protected helpers that gzip
 * content to Base64 text and back. Equality and hashing use type id, code, name and version.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;
import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oracle.ics.common.diagnostics.Diag;
import oracle.soa.common.util.Base64Decoder;
import oracle.soa.common.util.Base64Encoder;

public abstract class ICSResource implements Serializable {
    /**
     * Changing this value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3929063954368968503L;
    private UUID uuid;
    private String objName;
    private String path;
    private String typeid;
    private String rtype;
    private String content;
    private String description;
    private List<ICSResource> objList;
    private String updatedBy;
    /**
     * Package-private and separate from objName: getName and setName use objName, while equals and
     * hashCode use this field.
     */
    String name = null;
    private Ref _ref;
    private ResourceMetadata _rmd;
    private String persistedState;
    /**
     * Every constructor creates this set, so setTransientState and unsetTransientState never see
     * null.
     */
    private Set<String> transientState;
    private String createdBy;
    private Date createdDate;
    private String code;
    private String version;
    private Date updatedDate;
    private Date importDate;
    private String packageName = null;
    private String userName;
    /**
     * Only a flag: setContentCompressed does not alter the content, and the base compression
     * methods leave the flag unchanged.
     */
    private boolean isCompressed = false;
    private int dependencyIntegrationsCount;
    private boolean unusedResource = false;
    private String lockedBy;
    private Date lockedDate;
    private String groupId;
    private String documentLink;
    private Set<String> keywords;
    private boolean isTempCopy = false;
    private String tmpCopyUniqueId;
    private Set<String> smartTags;

    public static enum PersistedState {

        /**
         * setPersistedState stores the constant name, so ICS_SCHEDULE_HOLD is kept as
         * "ICS_SCHEDULE_HOLD".
         */
        ACTIVATED, CONFIGURED, FAILEDACTIVATION, INPROGRESS, ACTIVATION_INPROGRESS, DEACTIVATION_INPROGRESS,
        // schedule states
        ICS_SCHEDULE_ACTIVE, ICS_SCHEDULE_HOLD, ICS_SCHEDULE_CANCELLED;
    }

    public ICSResource() {
        // A random UUID per instance, so two fresh resources differ in uuid, which equals does not
        // compare.
        this.uuid = UUID.randomUUID();
        this.transientState = new HashSet<String>();
        // Creation time is taken at construction; setCreatedDate can replace it.
        this.createdDate = new Date(System.currentTimeMillis());
    }

    /**
     * The argument is stored as the type id; the rtype field is not set here.
     */
    public ICSResource(String rtype) {
        this();
        this.typeid = rtype;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTypeId() {

        return this.typeid;
    }

    public void setTypeId(String typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return this.objName;
    }

    public void setName(String obName) {
        this.objName = obName;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Declares ICSAbstractionException, though this body only assigns the path.
     */
    public void setPath(String path) throws ICSAbstractionException {
        this.path = path;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isContentCompressed() {
        return this.isCompressed;
    }

    public void setContentCompressed(boolean isCompressed) {
        this.isCompressed = isCompressed;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * A null state throws NullPointerException from toString, so this method cannot clear the
     * persisted state.
     */
    public void setPersistedState(ICSResource.PersistedState persistState) {
        this.persistedState = persistState.toString();
    }

    public String getPersistedState() {
        return this.persistedState;
    }

    /**
     * Adds a tag to the set; adding a tag already present has no effect.
     */
    public void setTransientState(String tranState) {
        this.transientState.add(tranState);
    }

    /**
     * Removes a tag that is present; asking to remove an absent tag throws ICSAbstractionException
     * instead of doing nothing.
     */
    public void unsetTransientState(String tranState) throws ICSAbstractionException {
        if (this.transientState.contains(tranState)) {
            this.transientState.remove(tranState);
            return;
        }
        throw new ICSAbstractionException("Unable to unSetTransientState because it not set first");
    }

    /**
     * Returns the live set, so changes made by a caller affect this resource.
     */
    public Set<String> getTransientState() {
        return this.transientState;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getUpdatedBy() {
        return this.updatedBy;
    }

    /**
     * Does not chain to this(), so uuid and createdDate stay null until set; ref and its parent
     * ref must be non-null or the lookups below throw NullPointerException.
     */
    public ICSResource(Ref ref, ResourceMetadata rmd) {
        this._ref = ref;
        this._rmd = rmd;
        this.objName = this._ref.getLocalName();
        // The path is the full name of the parent ref, not of the resource itself.
        this.path = this._ref.getParentRef().getFullName();
        this.typeid = this._ref.getTypeId();
        this.transientState = new HashSet<String>();
    }

    public Ref getRef() {
        return this._ref;
    }

    public ResourceMetadata getResourceMetadata() {
        return this._rmd;
    }

    /**
     * Same value as getUpdatedDate, null until setUpdatedDate is called.
     */
    public Date getDate() {

        return getUpdatedDate();
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Date getUpdatedDate() {
        return this.updatedDate;
    }

    public Date getImportDate() {
        return this.importDate;
    }

    public void setImportDate(Date importDate) {
        this.importDate = importDate;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public void setDocumentLink(String documentLink) {
        this.documentLink = documentLink;
    }

    public String getDocumentLink() {
        return documentLink;
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }

    public Set<String> getKeywords() {
        return this.keywords;
    }

    public void setSmartTags(Set<String> smartTags) {
        this.smartTags = smartTags;
    }

    public Set<String> getSmartTags() {
        return this.smartTags;
    }

    public boolean compressContent() {
        // Default for types without compression: it logs a trace message and returns false without
        // touching content or the compressed flag.
        Diag.ABSTRACTION_API.trace("Compression Not supported for this type." + this, new Object[] {});
        return false;
    }

    public boolean decompressContent() {

        Diag.ABSTRACTION_API.trace("Decompression Not supported for this type." + this, new Object[] {});
        return false;
    }

    // Gzips the UTF-8 content and returns it Base64 encoded
    protected String compressContent(String uncompressedContent) throws Exception {
        String compressedPayload = null;
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(byteArray);
        // Encodes with UTF-8 explicitly, matching the UTF-8 reader in decompressContent so
        // non-ASCII text survives the round trip.
        gzip.write(uncompressedContent.getBytes("UTF-8"));
        gzip.flush();
        // close must run before toByteArray, because it finishes the gzip stream and writes its
        // trailer; without it the bytes would form a truncated gzip stream.
        gzip.close();
        byteArray.close();
        // Base64 output is ASCII, so building the String with the default charset does not alter
        // it.
        compressedPayload = new String(Base64Encoder.encode(byteArray.toByteArray()));
        return compressedPayload;
    }

    /**
     * Input must be the Base64 gzip text from compressContent(String). Line breaks are kept,
     * so "a\nb" comes back as "a\nb".
     */
    protected String decompressContent(String compressedContent) throws Exception {
        String readed = null;
        StringBuilder strbuilder = new StringBuilder();

        ByteArrayInputStream bin = null;
        GZIPInputStream uncompressStream = null;
        InputStreamReader reader = null;
        BufferedReader in = null;

        try {
            // getBytes uses the default charset, which leaves ASCII Base64 text unchanged; if the
            // decoded bytes are not gzip data the GZIPInputStream constructor throws a
            // ZipException, which propagates to the caller.
            bin =
                    new ByteArrayInputStream(Base64Decoder.decode(compressedContent.getBytes()));
            uncompressStream = new GZIPInputStream(bin);
            reader = new InputStreamReader(uncompressStream, "UTF-8");
            in = new BufferedReader(reader);

            int ch;
            // Reads one char at a time instead of by line, which is why line breaks pass through
            // unchanged.
            while ((ch = in.read()) != -1) {
                strbuilder.append((char) ch);
            }
        } finally {
            if (bin != null) {
                bin.close();
            }
            if (uncompressStream != null) {
                uncompressStream.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (in != null) {
                in.close();
            }
        }
        return strbuilder.toString();
    }

    public boolean isEmpty() {
        // Only null content counts as empty; an empty string "" returns false.
        if (this.content == null)
            return true;
        return false;
    }

    public String returnCompressedContent() {
        // Returns the stored content as is; whether it is compressed is recorded by
        // isContentCompressed, not decided by this call.
        return getContent();
    }

    public void setCompressedContent(String compressedContent) {
        // Stores the string as content without compressing it or setting the compressed flag.
        this.setContent(compressedContent);
    }

    public String getRtype() {
        return rtype;
    }
    
    /**
     * Defaults to 0 until set.
     */
    public void setDependencyIntegrationsCount(int dependencyIntegrationsCount){
        this.dependencyIntegrationsCount = dependencyIntegrationsCount;
    }
    
    public int getDependencyIntegrationsCount(){
        return this.dependencyIntegrationsCount;
    }
    
    public void setUnusedResource(boolean unusedResource){
        this.unusedResource = unusedResource;
    }
    
    public boolean isUnusedResource(){
        return unusedResource;
    }
    
    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }
    
    public String getLockedBy(){
        return this.lockedBy;
    }
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public void setLockedDate(Date lockedDate) {
        this.lockedDate = lockedDate;
    }
    
    public Date getLockedDate() {
        return this.lockedDate;
    }
    
    public String getGroupId() {
        return groupId;
    }
    
    public void setIsTempCopy(boolean isTempCopy) {
        this.isTempCopy = isTempCopy;
    }
    
    public boolean isTempCopy() {
        return isTempCopy;
    }
    
    public void setTmpCopyUniqueId(String tmpCopyUniqueId) {
        this.tmpCopyUniqueId = tmpCopyUniqueId;
    }
    
    public String getTmpCopyUniqueId() {
        return tmpCopyUniqueId;
    }

    /**
     * Any two ICSResource instances, whatever their subclass, are equal when typeid, code, the
     * name field and version each match, with two nulls counting as a match; uuid, objName and
     * content are ignored.
     */
    public boolean equals(Object object) {
        if (null == object)
            return false;
        if (this == object)
            return true;
        if (!(object instanceof ICSResource)) {
            return false;
        } else {
            final ICSResource other = (ICSResource) object;
            if (this.typeid == null ? other.typeid != null : !this.typeid.equals(other.typeid))
                return false;
            if (this.code == null ? other.code != null : !this.code.equals(other.code))
                return false;
            if (this.name == null ? other.name != null : !this.name.equals(other.name))
                return false;
            if (this.version == null ? other.version != null : !this.version.equals(other.version))
                return false;
            return true;
        }
    }

    public int hashCode() {
        // Uses the same four fields as equals, so equal resources hash alike; with all four null
        // the result is 37 to the fourth power, 1874161.
        final int PRIME = 37;
        int result = 1;
        result = PRIME * result + ((this.typeid == null) ? 0 : this.typeid.hashCode());
        result = PRIME * result + ((this.code == null) ? 0 : this.code.hashCode());
        result = PRIME * result + ((this.version == null) ? 0 : this.version.hashCode());
        result = PRIME * result + ((this.name == null) ? 0 : this.name.hashCode());
        return result;
    }

}
