/*
 * Models a certificate resource as a bean that adds certificate settings to ICSResource's base
 * fields: type, category, install kind, encryption algorithm, ASCII armour flag, key store and
 * identity credentials, store alias, expiry date and a string metadata map. The no-arg constructor
 * tags the resource with the certificate resource type and creates an empty metadata map. The copy
 * constructor builds a separate instance from another certificate's getters. Metadata is copied on
 * every read, so changes to it must go through setCertMetaData.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * ICS Certificate Resource API class
 * 
 * Use this class to represent certificate resource
 *
 */
public class ICSCertificate extends ICSResource  {
    
    
    private static final long serialVersionUID = 2000752219112247360L;

    /**
     * Kinds of certificate, printed by their plain constant names.
     */
    public enum CertificateType {
        X509,
        SAML,
        PGP;

        /**
         * Returns the default constant name, so SAML gives "SAML" and the result round-trips
         * through valueOf.
         */
        public String toString() {
            String typeString = super.toString();
            return typeString;
        }
   
    }
    
    
    /**
     * Certificate category; like the other enums here, its toString gives the plain name, so OWSM
     * gives "OWSM".
     */
    public enum CertificateCategory {
        PUBLIC,     
        PRIVATE,
        TRUST,
        IDENTITY,
        OWSM;

        public String toString() {
            String typeString = super.toString();
            return typeString;
        }
   
    }    
    
    /**
     * Install origin, either PRE_INSTALLED or USER; toString gives the plain name.
     */
    public enum CertificateInstallType {
        PRE_INSTALLED,
        USER;

        public String toString() {
            String typeString = super.toString();
            return typeString;
        }
   
    }   

    
    /**
     * Symmetric cipher choices stored with the certificate; toString gives the plain name, so TDES
     * gives "TDES".
     */
    public enum EncryptionAlgorithm {
        AES128,
        AES192,
        AES256,
        CAST5,
        TDES;

        public String toString() {
            String typeString = super.toString();
            return typeString;
        }
   
    }      
    
    
    /**
     * Passes the certificate resource type to ICSResource and starts with an empty metadata map,
     * so getCertMetaData can copy it without a null check.
     */
    public ICSCertificate() {
        super(ResourceTypes.ICS_CERTIFICATE.toString());
        certMetaData = new HashMap<String,String>();
        
    }
    
    /**
     * Copies the base fields and each certificate field from the source, which must not be null.
     * The metadata map is copied again, so the two instances share no map, while strings, enums
     * and the Date are shared by reference.
     */
    public ICSCertificate(ICSCertificate icsCertificate) {
        
        this.setName(icsCertificate.getName());
        this.setDescription(icsCertificate.getDescription());
        this.setCode(icsCertificate.getCode());
        this.setUpdatedBy(icsCertificate.getUpdatedBy());
        this.setUpdatedDate(icsCertificate.getUpdatedDate());
        this.setCreatedBy(icsCertificate.getCreatedBy());
        this.setCreatedDate(icsCertificate.getCreatedDate());
        
        this.setAsciiArmoured(icsCertificate.isAsciiArmoured());
        this.setCertificateCategory(icsCertificate.getCertificateCategory());
        this.setCertificateType(icsCertificate.getCertificateType());         
        this.setCertificateInstallType(icsCertificate.getCertificateInstallType());
        this.setEncryptionAlgorithm(icsCertificate.getEncryptionAlgorithm());
        this.setKeyStorePassword(icsCertificate.getKeyStorePassword());
        this.setPrivatePGPKeyPassword(icsCertificate.getPrivatePGPKeyPassword());
        this.setIdentityCertAliases(icsCertificate.getIdentityCertAliases());
        this.setIdentityCertPasswords(icsCertificate.getIdentityCertPasswords());
        this.setStoreAlias(icsCertificate.getStoreAlias());
        this.setExpiryDate(icsCertificate.getExpiryDate());
        this.setCertMetaData(new HashMap<String,String>(icsCertificate.getCertMetaData()));  
        
    }

    /**
     * Stores the map by reference, so later changes to the caller's map show through. Passing null
     * makes getCertMetaData and the copy constructor throw NullPointerException, because both copy
     * the map.
     */
    public void setCertMetaData(Map<String, String> certMetaData) {
        this.certMetaData = certMetaData;
    }
    
    /**
     * Returns a fresh HashMap on each call, so edits to the result never reach this certificate;
     * write changes back with setCertMetaData.
     */
    public Map<String, String> getCertMetaData() {
        return new HashMap<String,String>(certMetaData);
    }


    public void setCertificateType(CertificateType CertificateType) {
        this.certificateType = CertificateType;
    }

    public CertificateType getCertificateType() {
        return certificateType;
    }

    public void setCertificateCategory(CertificateCategory CertificateCategory) {
        this.certificateCategory = CertificateCategory;
    }

    public CertificateCategory getCertificateCategory() {
        return certificateCategory;
    }


    public void setCertificateInstallType(CertificateInstallType CertificateInstallType) {
        this.certificateInstallType = CertificateInstallType;
    }

    public CertificateInstallType getCertificateInstallType() {
        return certificateInstallType;
    }


    public void setIdentityCertAliases(String identityCertAliases) {
        this.identityCertAliases = identityCertAliases;
    }

    public String getIdentityCertAliases() {
        return identityCertAliases;
    }


    public void setIdentityCertPasswords(String identityCertPasswords) {
        this.identityCertPasswords = identityCertPasswords;
    }

    public String getIdentityCertPasswords() {
        return identityCertPasswords;
    }


    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setAsciiArmoured(boolean asciiArmoured) {
        this.asciiArmoured = asciiArmoured;
    }

    public boolean isAsciiArmoured() {
        return asciiArmoured;
    }

    public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setPrivatePGPKeyPassword(String privatePGPKeyPassword) {
        this.privatePGPKeyPassword = privatePGPKeyPassword;
    }

    public String getPrivatePGPKeyPassword() {
        return privatePGPKeyPassword;
    }


    private Map<String,String> certMetaData;
    private CertificateType certificateType;
    private CertificateCategory certificateCategory;
    private CertificateInstallType certificateInstallType;
    private String identityCertAliases;
    private String identityCertPasswords;
    private String keyStorePassword;
    private String privatePGPKeyPassword;
    /**
     * Starts true; the copy constructor overwrites it with the source's value.
     */
    private boolean asciiArmoured = true; //default to true
    private EncryptionAlgorithm encryptionAlgorithm;
    private String storeAlias;
    private Date expiryDate;
    
    public void setStoreAlias(String storeAlias) {
        this.storeAlias = storeAlias;
    }

    public String getStoreAlias() {
        return storeAlias;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
    
    /**
     * True only when an expiry date is set and its millisecond time equals the fixed constant
     * below exactly. No date gives false, and any other instant, even one millisecond off, also
     * gives false.
     */
    public boolean isUnlimitedExpiry(){
    
       Date expDate = getExpiryDate();
       if(expDate == null)
         return false;
       if(expDate.getTime() == 4102444800000l)
        return true;
       else
       return false;
    }

    /**
     * Returns the same type string that the no-arg constructor hands to ICSResource.
     */
    @Override
    public String getRtype() {
        return ResourceTypes.ICS_CERTIFICATE.toString();
    }


}
