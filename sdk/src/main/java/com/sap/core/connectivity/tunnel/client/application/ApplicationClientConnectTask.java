/*
 * Wraps one ApplicationClient.connect call as a Runnable so it can run on its own thread. Any
 * exception is logged with the tunnel id rather than escaping the thread.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.spi.util.AssertionUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplicationClientConnectTask<T extends ApplicationTunnelClientConnectAttributes> implements Runnable {
    
    private static final Logger log = LogManager.getLogger(ApplicationClientConnectTask.class);

    private final int count;
    private final T attributes;
    private final ApplicationClient<T> applicationClient;
    
    public ApplicationClientConnectTask(ApplicationClient<T> applicationClient, int count, T attributes) {
        this.count = count;
        this.attributes = attributes;
        this.applicationClient = applicationClient;
    }
    
    @Override
    public void run() {
        try {
            applicationClient.connect(count, attributes);
        } catch(Exception ex) {
            log.error("Unexpected exception while establishing application tunnel connection for tunnelId: {}", attributes.tunnelId(), ex);
            // propagateException is evaluated only when assertions are enabled (-ea); otherwise
            // the exception is just logged and run() returns normally.
            assert(AssertionUtil.propagateException(ex));
        }
    }

}
