/*
 * Maps a certificate type name to a shared handler instance and fills the map on the first call.
 * The X509 and SAML names share one X.509 handler, and PGP gets the PGP key handler.
 */
package com.oracle.ics.abstraction.api.certificate;

import com.oracle.ics.abstraction.api.common.resources.ICSCertificate;

import java.util.HashMap;
import java.util.Map;

public class ICSCertificateHandlerFactory
{

  private static Map<String,ICSCertificateHandler> handlersMap = new HashMap<String, ICSCertificateHandler>();

  public static synchronized ICSCertificateHandler getCertificateHandler(String certificateType)
  {
    if(handlersMap.size() == 0)
    {
      synchronized (ICSCertificateHandlerFactory.class)
      {
        if(handlersMap.size() == 0)
        {
          populateProcessorsMap();
        }
      }
    }
    // Lookup uses the enum's toString form; a name missing from the map yields null.
    return handlersMap.get(certificateType);
  }

  private static void populateProcessorsMap()
  {
    ICSX509CertificateHandler icsX509CertificateHandler = new ICSX509CertificateHandler();
    handlersMap.put(ICSCertificate.CertificateType.X509.toString(), icsX509CertificateHandler);
    handlersMap.put(ICSCertificate.CertificateType.SAML.toString(), icsX509CertificateHandler);
    handlersMap.put(ICSCertificate.CertificateType.PGP.toString(),new ICSPGPKeyHandler());
  }
}
