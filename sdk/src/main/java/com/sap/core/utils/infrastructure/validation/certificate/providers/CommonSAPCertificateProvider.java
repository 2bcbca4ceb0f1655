package com.sap.core.utils.infrastructure.validation.certificate.providers;

import java.util.logging.Logger;

/**
 * Accepts certificates whose subject organization holds the word "SAP", ignoring case, and logs
 * under its own class name.
 */
public class CommonSAPCertificateProvider extends CertificateProvider
{
   private final static String ORGANIZATION = "SAP";

   public CommonSAPCertificateProvider()
   {
      logger = Logger.getLogger(CommonSAPCertificateProvider.class.getCanonicalName());
   }

   @Override
   protected String getSubjectOrganization()
   {
      return ORGANIZATION;
   }
}
