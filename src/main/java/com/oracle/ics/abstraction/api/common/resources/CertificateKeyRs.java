/*
 * Holds a certificate's eight descriptive values as plain strings, with no validation or
 * conversion; each setter stores its argument as given, null included, and each getter returns it
 * unchanged.
 */
package com.oracle.ics.abstraction.api.common.resources;

/**
 * JSON form of a certificate in an export archive (keys folder), read and written with Jackson
 * through these getters and setters.
 */
public class CertificateKeyRs {

    /**
     * Every field starts null, so a property absent from the JSON stays null after reading.
     */
    private String id;
    private String name;
    private String description;
    private String category;
    private String certType;
    private String installType;
    private String status;
    /**
     * The expiry date is kept as text, so any date format passes through unparsed and any
     * comparison or ordering is up to the caller.
     */
    private String expiryDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getInstallType() {
        return installType;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}
