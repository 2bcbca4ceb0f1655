/*
 * Prepares the list of Identity Providers for manual IdP selection and hands it to the login page
 * as HTTP request attributes. Lists come from enabled trusted IdPs in the SAML2 configuration,
 * plus previously visited providers read from the `_saml_idp` cookie or, when the request
 * parameter `saml2idpselected` is `cdc`, from `ConfigurationManager.getIdPListFromURL()`.
 * `setManualIdPSelectionAttributes` drives the flow: it checks the cached selection mode, builds
 * the trusted and visited maps, picks a default IdP and writes the attributes through the shared
 * `CallbackHandler`. Displayed maps pair an IdP name with its description, which falls back to the
 * name when empty.
 */
package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.enums.SAML2IdPSelectionMode;
import com.sap.security.saml2.cfg.interfaces.SAML2Config;
import com.sap.security.saml2.cfg.interfaces.SAML2LocalProvidersConfig;
import com.sap.security.saml2.cfg.interfaces.SAML2TrustedIdPsConfig;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.lib.common.SAML2ServicesManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.security.auth.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProviderSelectionService {
   private static final Logger logger = LoggerFactory.getLogger(ProviderSelectionService.class);

   /**
    * Source of the local IdP, trusted IdP lookups and the externally supplied IdP list.
    */
   private ConfigurationManager configManager;
   /**
    * Fetched once in the constructor and reused by every method that reads provider settings.
    */
   private SAML2Config saml2Config;
   /**
    * Channel to the current HTTP request, used to read parameters and cookies and to set request
    * attributes.
    */
   private CallbackHandler callbackHandler;

   /**
    * Null means not yet computed; `isManualIdPSelectionMode` fills it on first call and returns
    * the cached value afterwards.
    */
   private Boolean isManualIdPSelectionMode;

   ProviderSelectionService(ConfigurationManager configManager, CallbackHandler callbackHandler) {
      this.configManager = configManager;
      this.saml2Config = configManager.getSAML2Config();
      this.callbackHandler = callbackHandler;
   }

   /**
    * Returns false when the mode is automatic or no trusted IdP is enabled. Otherwise it returns
    * true, even if setting an attribute throws, because that exception is only logged.
    */
   boolean setManualIdPSelectionAttributes() {
      if (isManualIdPSelectionMode()) {
         Map<String, String> trustedIdPList = buildTrustedIdPList();

         if (trustedIdPList.isEmpty()) {
            return false;
         }

         // With a single trusted IdP, only the list is published; no default or visited attributes
         // are set.
         if (trustedIdPList.size() == 1) {
            SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, "sap.com/idp_discovery", trustedIdPList);
         } else {
            // Because this is a `TreeMap`, the visited IdPs are held in ascending name order
            // whatever order they had in the cookie.
            Map<String, String> visitedIdPList = new TreeMap<>();

            String visitedSelected = buildVisitedIdPList(visitedIdPList);

            try {
               String localIdPName;

               // The default is chosen in this order: the local IdP known to the configuration
               // manager, then the local IdP enabled in the local providers configuration, then
               // the configured default trusted IdP. Only the first two are also added to the
               // list, with the name as the description.
               if (configManager.isLocalIdP()) {
                  SAML2LocalIdP localIdP = configManager.getLocalIdP();

                  localIdPName = localIdP.getName();

                  SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, "sap.com/idp_discovery_default", localIdPName);

                  // `trustedIdPList` is the value-sorted `LinkedHashMap`, so a new local IdP key
                  // is appended after the sorted trusted entries.
                  trustedIdPList.put(localIdPName, localIdPName);
               } else if (saml2Config.getLocalProvidersConfiguration().isIdentityProviderEnabled()) {
                  localIdPName = saml2Config.getLocalProvidersConfiguration().getLocalIdP().getName();

                  SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, "sap.com/idp_discovery_default", localIdPName);

                  trustedIdPList.put(localIdPName, localIdPName);
               } else {
                  String defaultIdPName = saml2Config.getTrustedIdPsConfiguration().getDefaultTrustedIdPName();

                  SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, "sap.com/idp_discovery_default", defaultIdPName);
               }

               SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, "sap.com/idp_discovery", trustedIdPList);
               if (logger.isDebugEnabled()) {
                  logger.debug("List of trusted Identity Providers set as [{}] HTTP request attribute: {}.", "sap.com/idp_discovery", trustedIdPList);
               }

               // Both visited attributes are set together; `visitedSelected` may still be null if
               // no visited name matched.
               if (!visitedIdPList.isEmpty()) {
                  SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, "sap.com/idp_discovery_visited", visitedIdPList);
                  SAML2LoginModuleUtil.setRequestAttribute(callbackHandler, "sap.com/idp_discovery_visited_selected", visitedSelected);
                  if (logger.isDebugEnabled()) {
                     logger.debug("List of visited Identity Providers set as [{}] HTTP request attribute: {}.", "sap.com/idp_discovery_visited", visitedIdPList);
                  }
               }
            } catch (Exception e) {
               logger.error("Error setting request attribute for IdP Discovery.", e);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Manual mode needs both an enabled local Service Provider and a selection mode of `MANUAL`;
    * any other case caches false.
    */
   boolean isManualIdPSelectionMode() {
      if (this.isManualIdPSelectionMode == null) {
         SAML2LocalProvidersConfig localProvidersConfig = saml2Config.getLocalProvidersConfiguration();

         if (localProvidersConfig.isServiceProviderEnabled()) {
            SAML2LocalProvidersConfig localProviders = saml2Config.getLocalProvidersConfiguration();
            SAML2LocalSP localSP = localProviders.getLocalSP();

            if (localSP.getIdPSelectionMode() == SAML2IdPSelectionMode.MANUAL) {
              logger.debug("Manual IdP Selection mode configured for the Service Provider.");
               this.isManualIdPSelectionMode = true;
            } else {
                logger.debug("Automatic IdP Selection mode configured for the Service Provider.");
                this.isManualIdPSelectionMode = false;
            }
         } else {
            this.isManualIdPSelectionMode = false;
         }
      }

      return this.isManualIdPSelectionMode;
   }

   /**
    * Returns the externally supplied list only when the local SP is enabled, the external read
    * service is on and the request carries `saml2idpselected=cdc`. Every other path returns null.
    */
   private String[] externalGetVisitedProviderNames()  {
        SAML2LocalProvidersConfig localProvidersConfig = saml2Config.getLocalProvidersConfiguration();

        if (localProvidersConfig.isServiceProviderEnabled()) {
            SAML2LocalProvidersConfig localProviders = saml2Config.getLocalProvidersConfiguration();
            SAML2LocalSP localSP = localProviders.getLocalSP();

            if (localSP.isToUseExternalIdPDiscoveryReadService()) {
                if (isRequestFromExternalIdPDiscoveryService()) {
                    return configManager.getIdPListFromURL();
                }else{
                    return null;
                }
            } else {
                logger.debug("External IdP Discovery Service is disabled.");
            }
        }

        return null;
 }

   // returns a list of visited providers
   String[] internalGetVisitedProviderNames() {
      SAML2LocalProvidersConfig localProvidersConfig = saml2Config.getLocalProvidersConfiguration();

      if (localProvidersConfig.isServiceProviderEnabled()) {
         SAML2LocalProvidersConfig localProviders = saml2Config.getLocalProvidersConfiguration();
         SAML2LocalSP localSP = localProviders.getLocalSP();

         if (localSP.isToUseInternalIdPDiscoveryReadService()) {
            String cookieValue = SAML2LoginModuleUtil.getCookie(callbackHandler, "_saml_idp");
            if (cookieValue != null && cookieValue.length() != 0) {
               List<String> providers = SAML2ServicesManager.getInstance().createCDCReader().extractVisitedProviders(cookieValue);

               if (logger.isDebugEnabled()) {
                  logger.debug("CDC cookie contains IdP list: {}", providers);
               }

               String[] idpList = new String[providers.size()];
               providers.toArray(idpList);
               return idpList;
            }

            if (logger.isDebugEnabled()) {
               logger.debug("CDC cookie not received in HTTP request.");
            }
         } else {
            logger.debug("Internal IdP Discovery Service is disabled.");
         }
      }

      return null;
   }

   /**
    * True only when `saml2idpselected` equals `logonapp`, ignoring case. A missing parameter or a
    * read failure gives false.
    */
   boolean hasUserSelectedIdP() {
       String selected;
       try {
          selected = SAML2LoginModuleUtil.getRequestParameterAsString(callbackHandler, "saml2idpselected");
       } catch (Exception e) {
          logger.error("Could not obtain HTTP request parameter: saml2idpselected", e);
          return false;
       }
       return "logonapp".equalsIgnoreCase(selected);
   }

   /**
    * Same parameter as `hasUserSelectedIdP`, but matched against `cdc`. The external visited list
    * is consulted only when this returns true.
    */
   boolean isRequestFromExternalIdPDiscoveryService() {
       String selected;

       try {
           selected = SAML2LoginModuleUtil.getRequestParameterAsString(callbackHandler, "saml2idpselected");
       } catch (Exception e) {
           logger.error("Could not obtain HTTP request parameter: saml2idpselected", e);
           return false;
       }

       return "cdc".equalsIgnoreCase(selected);
   }

   /**
    * Disabled IdPs are skipped. For example, `idp1` described as "Corporate" and `idp2` with an
    * empty description give entries "Corporate" and "idp2". The map is returned ordered by
    * description, then by name for equal descriptions.
    */
   private Map<String, String> buildTrustedIdPList() {
      SAML2TrustedIdPsConfig trustedIdPsConfig = saml2Config.getTrustedIdPsConfiguration();

      Collection<SAML2TrustedIdP> trustedIdPs = trustedIdPsConfig.getAllTrustedIdPs();

      Map<String, String> idpList = new TreeMap<>();

      for (SAML2TrustedIdP trustedIdP : trustedIdPs) {
         if (!trustedIdP.isEnabled()) {
            if (logger.isDebugEnabled()) {
               logger.debug("Trusted Identity Provider: [{}] is disabled and will not be added to the manual IdP selection list", trustedIdP.getName());
            }
         } else {
            String name = trustedIdP.getName();
            String description = trustedIdP.getDescription();

            if (description == null || description.length() == 0) {
               description = name;
            }

            idpList.put(name, description);
         }
      }

      return sortByValue(idpList);
   }

   /**
    * Concatenates the internal list followed by the external list, keeping duplicates. For
    * example, internal `[A, B]` and external `[C]` give `[A, B, C]`. A null side counts as empty;
    * null is returned only when both are null.
    */
   private String[] getMergedVisitedProviders() {
       String[] internalVisitedProviders = internalGetVisitedProviderNames();
       String[] externalVisitedProviders = externalGetVisitedProviderNames();

       if (internalVisitedProviders == null && externalVisitedProviders == null) {
          return null;
       }else{


           int intenalSize = ((internalVisitedProviders != null) ? internalVisitedProviders.length : 0);
           int externalSize = ((externalVisitedProviders != null) ? externalVisitedProviders.length : 0);

           String[] visitedProviders = new String[intenalSize+externalSize];
           if(internalVisitedProviders != null)  System.arraycopy(internalVisitedProviders,0, visitedProviders, 0, intenalSize);
           if(externalVisitedProviders != null) System.arraycopy(externalVisitedProviders,0, visitedProviders, intenalSize, externalSize);

           return visitedProviders;

       }

    }

    // adds the trusted, enabled visited providers to the passed-in map
    // and returns the first visited provider contained in it
    private String buildVisitedIdPList(Map<String, String> idpList) {
        // Names already present in the map are skipped, so a provider listed twice in the merged
        // array is looked up once.
        String[] visitedProviders = getMergedVisitedProviders();

        if (visitedProviders != null) {
         String[] providerNames = visitedProviders;
         int providerCount = visitedProviders.length;

         for (int i = 0; i < providerCount; ++i) {
            String idpName = providerNames[i];
            if (!idpList.containsKey(idpName)) {
               // Each visited name must resolve to a trusted IdP that is enabled; otherwise it is
               // only logged and left out of the map.
               SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP(idpName);
               if (trustedIdP == null) {
                  logger.info("ASJ.saml20_sp.000132#Service Provider has received IdP list [{}] as {} that contains IdP [{}] which is not trusted.", new Object[]{visitedProviders, "common domain cookie", idpName});
               } else if (!trustedIdP.isEnabled()) {
                  logger.warn("ASJ.saml20_sp.000133#Service Provider has received IdP list [{}] as {} that contains trusted IdP [{}] which is not enabled.", new Object[]{visitedProviders, "common domain cookie", idpName});
               } else {
                  String name = trustedIdP.getName();
                  String description = trustedIdP.getDescription();
                  if (description == null || description.length() == 0) {
                     description = name;
                  }

                  idpList.put(name, description);
               }
            }
         }

            if (!idpList.isEmpty()) {
                sortByValue(idpList);
                String[] candidates = visitedProviders;
                int candidateCount = visitedProviders.length;

                // The selection follows the merged array's order, not the map's. For example, with
                // visited `[X, Y]` where X is untrusted, Y is returned.
                for (int j = 0; j < candidateCount; ++j) {
                    String toSelect = candidates[j];
                    if (idpList.containsKey(toSelect)) {
                        return toSelect;
                    }
                }

                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Inverts the map into a TreeMap keyed by value, so the returned LinkedHashMap iterates in
     * ascending value order. Entries sharing the same value are all kept, in the order of the
     * input map.
     */
    private <K, V> Map<K, V> sortByValue(Map<K, V> in) {
        // The `TreeMap` orders the distinct values using their natural ordering. For example,
        // `{a=Zeta, b=Alpha, c=Zeta}` becomes `{Alpha=[b], Zeta=[a, c]}`.
        Map<V, List<K>> swapped = new TreeMap<>();
        Iterator iterator = in.entrySet().iterator();

        Entry entry;
        while (iterator.hasNext()) {
            entry = (Entry) iterator.next();
            // Gathering keys in a list keeps every entry when several keys share one value,
            // instead of the later one overwriting the earlier.
            List<K> keys = swapped.get((V) entry.getValue());
            if (keys == null) {
                keys = new ArrayList<>();
                swapped.put((V) entry.getValue(), keys);
            }
            keys.add((K) entry.getKey());
        }

        // Insertion order of the `LinkedHashMap` preserves the sorted order. The example above
        // yields `b=Alpha, a=Zeta, c=Zeta`.
        LinkedHashMap<K, V> result = new LinkedHashMap<>();
        iterator = swapped.entrySet().iterator();

        while (iterator.hasNext()) {
            entry = (Entry) iterator.next();
            for (K key : (List<K>) entry.getValue()) {
                result.put(key, (V) entry.getKey());
            }
        }

        return result;
    }
}
