package com.sap.core.js.conf.agent;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ConfigurationAdmin;

/**
 * The listener which listen for the Configuration Admin OSGi services.
 * 
 */
public class CMListener implements ServiceListener {

    // bundle context of the bundle
    private final BundleContext bundleContext;
    // resetable to be reseted
    private final Resetable resetable;
    // the filter by which the service is tracked
    private final String filter;
    // logger
    private static final Logger logger = Logger.getLogger(CMListener.class);

    /**
     * Constructor
     * 
     * @param resetable to be reseted when event acquired
     * @param bundleContext
     */
    public CMListener(Resetable resetable, BundleContext bundleContext) {
        this.bundleContext = bundleContext;
        this.resetable = resetable;
        // LDAP filter matching only services registered under the ConfigurationAdmin class name.
        filter = "(objectclass=" + ConfigurationAdmin.class.getName() + ")";
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.ServiceListener#serviceChanged(org.osgi.framework.ServiceEvent)
     */
    public void serviceChanged(ServiceEvent event) {

        // Only new registrations reset the agent; modification and unregistration are ignored.
        // Exceptions are logged so none reach the framework's event delivery.
        if (ServiceEvent.REGISTERED == event.getType()) {
            try {
                init(event.getServiceReference());
            }

            catch (Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * cmListner is started
     */
    public void start() {
        if (logger.isInfoEnabled()) {
            logger.info("Service listener starting...");
        }

        // Registering before the lookup means a registration between the two is not missed; such a
        // registration may then cause a reset twice.
        registerListener();

        ServiceReference serviceReference;

        try {
            // if the service is not started do not throw an exception
            serviceReference = bundleContext
                    .getServiceReference(ConfigurationAdmin.class.getName());

            if (serviceReference != null) {
                init(serviceReference);
                if (logger.isInfoEnabled()) {
                    logger.info("The service is available: " + filter);
                }
            } else {
                if (logger.isInfoEnabled()) {
                    logger.info("The service is not available: " + filter + " currently");
                }
            }
        }

        catch (IllegalStateException ise) {
            // The context throws this once the bundle is no longer active.
            logger.info("The service is not available: " + filter
                    + " currently. Bundle context is not valid");
        }
    }

    /**
     * Cmlistener is stoped
     */
    public void stop() {
    try {
      bundleContext.removeServiceListener(this);
    }

    catch (IllegalStateException ise) {
      logger.error("Cannot remove Service Listener", ise);
    }
    if (logger.isInfoEnabled()) {
      logger.info("Service listener stoped");
    }
    }

    /**
     * adds the listener
     */
    private void registerListener() {
        try {
            bundleContext.addServiceListener(this, filter);
        }

        catch (InvalidSyntaxException ise) {
            // Failure is only logged: start() still handles a service already present, but later
            // registrations go unnoticed.
            logger.error("Cannot add Service Listener", ise);
        }

        catch (IllegalStateException ise) {
            logger.error("Cannot add Service Listener", ise);
        }
    }

    /**
     * Call resetable's reset method
     * 
     * @param serviceReference
     */
    private void init(ServiceReference serviceReference) {
        // The reference is not used; every call resets, whichever service it came from.
        resetable.reset();
    }
}
