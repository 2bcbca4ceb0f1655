/*
 * Looks up a CallbackHandlerService in the OSGi service registry for a given authentication
 * method. If no service for that method is found, it falls back to a default service registered
 * without an authMethod property. The instance methods activate and deactivate set and clear one
 * static BundleContext, and the static lookup reads it. Lookups made before activate or after
 * deactivate therefore return null.
 */
package com.sap.security.auth.service.webcontainer.internal.osgi;

import com.sap.core.jpaas.security.auth.service.lib.CallbackHandlerService;

import java.util.Arrays;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallbackHandlerServiceAccessorDS {

    private static final Logger LOG = LoggerFactory.getLogger(CallbackHandlerServiceAccessorDS.class);
    
    /**
     * This field is static so the static lookup can see the context that an instance stores in
     * activate; null means the class is not active.
     */
    private static BundleContext bundleContext = null;
    
    public static CallbackHandlerService getCallbackHandlerService(String authenticationMethod) {
        LOG.debug("Searching for callback handler service in registered osgi services");
        if(bundleContext == null){
            LOG.info("CallbackHandlerServiceAccessorDS is not initialized yet");
            return null;
        }
        ServiceReference[] serviceRefs = null;
        CallbackHandlerService service = null;
        // For the method "SAML2" this builds the LDAP filter "(authMethod=SAML2)", which is
        // matched against service properties.
        final String filter = new StringBuilder("(authMethod=").append(authenticationMethod).append(")").toString();
        try {
            serviceRefs = bundleContext.getServiceReferences(CallbackHandlerService.class.getName(), filter);
            if(serviceRefs == null || serviceRefs.length <= 0){
                LOG.info("No CallbackHandlerService is registered for authentication method [{}].", authenticationMethod);
                // A null filter returns every registered CallbackHandlerService, so the defaults
                // can be picked out from the full set.
                serviceRefs = bundleContext.getServiceReferences(CallbackHandlerService.class.getName(), null);
                if(serviceRefs == null || serviceRefs.length <= 0){
                    return service;
                } else {
                    ServiceReference serviceReference = null;
                    String[] keys = null;
                    int countDefaultCBH = 0;
                    for (int i = 0; i < serviceRefs.length; i++) {
                        serviceReference = serviceRefs[i];
                        keys = serviceReference.getPropertyKeys();
                        // A service counts as a default only when it has no authMethod property at
                        // all. Only the first default found is fetched, and any further ones are
                        // just counted.
                        if(!Arrays.asList(keys).contains("authMethod")){
                            if(countDefaultCBH == 0){
                                service = (CallbackHandlerService)bundleContext.getService(serviceReference);
                                LOG.info("CallbackHandlerService [{}] has been registered without authMethod property and will be used as default service.", service.getClass().getName());
                            }
                            countDefaultCBH++;
                        }
                    }
                    if(countDefaultCBH > 1){
                        LOG.warn("More than one default callback handler service is registered. This can lead to unpredictable behaviour.");
                    }
                    // This is null when every registered service has an authMethod property.
                    return service;
                }
            }
            if(serviceRefs.length > 1){
                LOG.warn("More than one CallbackHandlerService is registered for authentication method [{}]. This can lead to unpredictable behaviour.", authenticationMethod);
            }
            
            // When several services match, the first reference returned by the registry is the one
            // used.
            service = (CallbackHandlerService)bundleContext.getService(serviceRefs[0]);
            LOG.info("CallbackHandlerService [{}] has been registered for authMethod [{}] and will be used to construct CallbackHandler.", service.getClass().getName(), authenticationMethod);
        } catch (InvalidSyntaxException e) {
            LOG.info("Cannot get CallbackHandlerService from bundle context.");
        }
        return service;
    }

    public void activate(BundleContext ctx) {
        bundleContext = ctx;
    }
    
    public void deactivate() {
        bundleContext = null;
    }

}
