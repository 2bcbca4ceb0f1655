package com.sap.core.utils.infrastructure.validation.certificate.providers;

import com.sap.core.utils.infrastructure.validation.certificate.CertificateValidator;

import java.io.IOException;
import java.io.StringReader;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Instances hold state: every check overwrites the domain name, setting it to null on failure.
 * Subclasses supply the organization text to look for.
 */
public abstract class CertificateProvider
{
   private final static String ATTRIBUTE_COMMON_NAME = "CN";
   private final static String ATTRIBUTE_ORGANIZATION = "O";
   private final static char DOT = '.';

   private static final Pattern COMMA_PATTERN = Pattern.compile("\\s*(?<!\\\\),(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)\\s*");

   protected Logger logger = null;

   private String domainName = null;

   protected boolean ignoreCase = false;

   protected abstract String getSubjectOrganization();

   public String getDomainName()
   {
      return domainName;
   }

   private Logger getLogger()
   {
      if (logger == null)
      {
         logger = Logger.getLogger(CertificateProvider.class.getCanonicalName());
      }
      return logger;
   }

   /**
    * New instances are made on every call, so the stored domain name is never shared between
    * validations.
    */
   public static List<CertificateProvider> getAllCertificateProviders()
   {
      final List<CertificateProvider> providers = new ArrayList<>();
      providers.add(new CommonSAPCertificateProvider());
      return providers;
   }

   /**
    * Null and non-X.509 certificates are never accepted.
    */
   public boolean isValidSapCloudCertificate(final Certificate certificate, final String host, final boolean matchWildCard)
   {
      if (certificate != null && certificate instanceof X509Certificate)
      {
         final X509Certificate x509Certificate = (X509Certificate) certificate;
         return hasMatchingHostName(x509Certificate, host, matchWildCard);
      }
      return false;
   }

   private boolean hasMatchingHostName(final X509Certificate x509Certificate, final String host, final boolean matchWildCard)
   {
      // Extract the certificate's domain name.
      domainName = extractDomainName(x509Certificate, host, matchWildCard);

      if (domainName != null)
      {
         return true;
      }
      return false;
   }

   /**
    * The organization check comes first. Then the common name is tried, and the subject
    * alternative DNS names only when the CN is missing or does not match.
    */
   private String extractDomainName(final X509Certificate x509Certificate, final String host, final boolean matchWildCard)
   {
      String extractedDomainName = null;
      final Properties subjectProperties = getSubjectProperties(x509Certificate);
      // 1st check the organization name of the certificate.
      if (containsProperty(subjectProperties, ATTRIBUTE_ORGANIZATION, getSubjectOrganization()))
      { // 2nd check the commonName of the certificate.
         final String commonName = subjectProperties.getProperty(ATTRIBUTE_COMMON_NAME);
         if (commonName != null)
         {
            // 3rd check if the certificate's domain name matches the host domain name for the given host.
            if (hostMatches(commonName, host, matchWildCard))
            {
               extractedDomainName = commonName;
            }
            else
            {
               extractedDomainName = extractAlternativeName(x509Certificate, host, matchWildCard);
            }
         }
         else
         {
            extractedDomainName = extractAlternativeName(x509Certificate, host, matchWildCard);
         }
      }
      return extractedDomainName;
   }

   private String extractAlternativeName(final X509Certificate x509Certificate, final String host, final boolean matchWildCard)
   {
      // Each entry is a list of the name type and the name; type 2 is a DNS name.
      String extractedName = null;
      Collection<List<?>> subjectAlternativeNames = null;
      try
      {
         subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
         if (subjectAlternativeNames != null)
         {
            // The loop does not stop at a match, so the last matching DNS entry wins.
            for (final List<?> objects : subjectAlternativeNames)
            {
               if (objects.size() == 2)
               {
                  String alternativeName = String.valueOf(objects.get(1));
                  if (((Integer) objects.get(0)) == 2 && hostMatches(alternativeName, host, matchWildCard))
                  {
                     extractedName = alternativeName;
                  }
               }
            }
         }
      }
      catch (CertificateParsingException e)
      {
         getLogger().log(Level.FINE, "Failed to get subjectAlternativeNames", e);
      }
      return extractedName;
   }

   private boolean containsProperty(final Properties properties, final String attributeName, final String value)
   {
      final String propertyValue = properties.getProperty(attributeName);
      // A case-insensitive whole-word test, so "O=SAP SE" passes for "SAP" and "O=Sapphire" does
      // not. The value must be non-null.
      if (propertyValue != null
            && Pattern.compile("\\b" + Pattern.quote(value) + "\\b", Pattern.CASE_INSENSITIVE).matcher(propertyValue).find())
      {
         return true;
      }
      return false;
   }

   /**
    * Without wildcard matching, or without a leading "*.", names compare exactly, ignoring case.
    * With it, "*.example.com" matches host "example.com" and "a.example.com" (text after the first
    * dot), but not "a.b.example.com". A host starting with a dot gets only the exact comparison.
    */
   private boolean hostMatches(final String name, final String host, final boolean matchWildCard)
   {
      boolean matches = false;
      if (matchWildCard && name.startsWith(CertificateValidator.COMMON_NAME_WILD_CARD)) // With wild card.
      {
         final int indexOfDot = host.indexOf(DOT); // Does the host have a subdomain?
         final String commonNameWithoutWildCard = name.substring(2); // Jump *. in the common name.

         if (commonNameWithoutWildCard.equalsIgnoreCase(host))
         {
            matches = true;
         }
         else if (indexOfDot > 0)
         {
            final String hostDomain = host.substring(indexOfDot + 1);
            return commonNameWithoutWildCard.equalsIgnoreCase(hostDomain);
         }
      }
      else
      {
         matches = name.equalsIgnoreCase(host);
      }
      return matches;
   }

   /**
    * A missing subject gives empty properties, so the organization check fails.
    */
   private Properties getSubjectProperties(final X509Certificate x509Certificate)
   {
      Properties properties = new Properties();
      final Principal subjectDN = x509Certificate.getSubjectDN();
      if (subjectDN != null)
      {
         // Get certificate subject and convert it to properties.
         // Example subject: CN=*.sub.host.example, OU=Some OU, O=Some Organization, C=DE
         properties = loadPropertiesFromStringWithCommas(subjectDN.getName());
      }
      return properties;
   }

   /**
    * Each comma-separated part becomes one properties line, so "CN=*.sub.host.example, O=Some
    * Organization" loads CN and O as keys. Escaped or quoted commas do not split. A repeated key
    * keeps its last value.
    */
   private Properties loadPropertiesFromStringWithCommas(final String string)
   {
      final Properties properties = new Properties();
      final StringBuilder sb = new StringBuilder();
      if (string != null)
      { // Replace comma with line breaks and reuse the properties file
        // load.
         for (final String next : Arrays.asList(COMMA_PATTERN.split(string.trim())))
         {
            sb.append(next).append("\n");
         }
         try
         {
            properties.load(new StringReader(sb.toString()));
         }
         catch (IOException e)
         {
            getLogger().log(Level.FINE, "Failed to load PropertiesFromStringWithCommas", e);
         }
      }
      return properties;
   }
}
