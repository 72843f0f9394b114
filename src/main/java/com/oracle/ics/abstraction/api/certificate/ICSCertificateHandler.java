/*
 * Defines what a certificate or key handler must do with a credential store, where entries are
 * keyed by alias and category: add, update, read back into an ICSCertificate, delete, check for an
 * alias, validate uploaded bytes and parse an expiry date into the certificate. Every operation
 * reports failure as ICSAbstractionException.
 */
package com.oracle.ics.abstraction.api.certificate;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;

public interface ICSCertificateHandler
{
  public void addUserCertificateToStore(ICSCertificate icsCertificate, byte[] certBytes, String Username) throws ICSAbstractionException;
  public void deleteUserCertificateFromStore(String csfKeyAlias,ICSCertificate.CertificateCategory certificateCategory, String userName) throws ICSAbstractionException;
  public void getCertificateDetailsFromStore(ICSCertificate icsCertificate) throws ICSAbstractionException;
  public boolean ifAliasExist(ICSCertificate.CertificateCategory certificateCategory, String alias) throws ICSAbstractionException;
  /**
   * The boolean says whether new bytes came with the update; the PGP handler uses it to decide
   * whether a draft needs writing at all.
   */
  public void updateCertificateInStore(ICSCertificate icsCertificate, byte[] certBytes, String Username, boolean certEdited) throws ICSAbstractionException;
  public boolean isValidCertificateFile(ICSCertificate.CertificateCategory certificateCategory, byte[] certBytes,ICSCertificate icsCertificate) throws ICSAbstractionException;
  public void parseAndSetExpiryDate(byte[] certBytes,ICSCertificate icsCertificate) throws ICSAbstractionException;
  public void parseAndSetExpiryDate(byte[] certBytes,ICSCertificate icsCertificate,String userName) throws ICSAbstractionException;
  
}
