/*
 * Decides whether a TLS peer presents a certificate that one of the registered certificate
 * providers accepts for a given host, and remembers the domain name that matched.
 * validateCertificate tries every peer certificate against every provider and stops at the first
 * acceptance, storing that provider's domain name. getDomainName reads the stored value, so it
 * gives a result only after a successful validation and throws until then.
 */
package com.sap.core.utils.infrastructure.validation.certificate;

import com.sap.core.utils.infrastructure.validation.NoSAPCertificateFoundException;
import com.sap.core.utils.infrastructure.validation.certificate.providers.CertificateProvider;

import java.security.cert.Certificate;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class CertificateValidator
{
   private static final Logger LOGGER = Logger.getLogger(CertificateValidator.class.getCanonicalName());

   public final static String COMMON_NAME_WILD_CARD = "*.";

   private static final String LOG_CERTIFICATE_MSG = "Certificate: {0}";
   private static final String LOG_CERTIFICATE_PROVIDER_MSG = "Certificate Provider: {0}";
   private static final String LOG_DOMAIN_NAME_MSG = "Domain name: {0}";

   private String host;
   private boolean matchWildCard;
   /**
    * Set only by a successful validateCertificate call; a later failing call leaves the earlier
    * value in place.
    */
   private String domainName;

   public CertificateValidator(final String host, final boolean matchWildCard)
   {
      this.host = host;
      this.matchWildCard = matchWildCard;
   }

   public String getHost()
   {
      return host;
   }

   public boolean isMatchWildCard()
   {
      return matchWildCard;
   }

   /**
    * Example: a stored "*.example.com" is returned as "example.com"; a null or blank value raises
    * the exception naming the host.
    */
   public String getDomainName() throws NoSAPCertificateFoundException {
      if (domainName == null || domainName.trim().isEmpty())
      {
        throw new NoSAPCertificateFoundException(getHost());
      }

      if (domainName.startsWith(CertificateValidator.COMMON_NAME_WILD_CARD))
      {
        return domainName.substring(2); // Jump *.
      }
      return domainName;
   }

   public boolean validateCertificate(final SSLSession sslsession) throws SSLPeerUnverifiedException
   {
      // getPeerCertificates throws SSLPeerUnverifiedException when the peer was not verified, and
      // that exception passes to the caller.
      final Certificate[] certificates = sslsession.getPeerCertificates();
      if (certificates != null)
      {

         final List<CertificateProvider> certificateProviders = CertificateProvider.getAllCertificateProviders();
         for (Certificate certificate : certificates)
         {
            fineLog(LOG_CERTIFICATE_MSG, certificate);
            for (CertificateProvider certificateProvider : certificateProviders)
            {
               fineLog(LOG_CERTIFICATE_PROVIDER_MSG, certificateProvider);
               if (certificateProvider != null && certificateProvider.isValidSapCloudCertificate(certificate, getHost(), isMatchWildCard()))
               {
                  domainName = certificateProvider.getDomainName();
                  fineLog(LOG_DOMAIN_NAME_MSG, domainName);
                  return true;
               }
            }
         }
      }
      return false;
   }

   private void fineLog(String msg, Object params) {
      // Logs only when this logger's own level is set to exactly FINE; an inherited null level, or
      // FINER, skips the message.
      if (LOGGER.getLevel() != null && Level.FINE.equals(LOGGER.getLevel()))
      {
         LOGGER.log(Level.FINE, msg, params);
      }
   }
}
