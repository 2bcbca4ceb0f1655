/*
 * Prints a timestamped "deployment started" line and then runs a dot spinner on the console while
 * a deployment is in progress. startDeployMonitor creates the ProgressMonitor and stores the
 * spinner task. stopDeployMonitor cancels that task and shuts the monitor down. Both fields start
 * null, so stopDeployMonitor needs startDeployMonitor to have run first.
 */
package com.sap.core.deploy.client.cmd.timeout;

import com.sap.jpaas.infrastructure.console.progress.ProgressMonitor;
import com.sap.jpaas.infrastructure.console.progress.Spinner;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DeployProgressMonitor {

    private static final String START_MESSAGE = "%n[%s] Deployment started...";

    String account;
    String application;
    String component;
    ProgressMonitor monitor;   
    ScheduledFuture progressHandler;


    public DeployProgressMonitor(String account, String application, String component) {
        this.account = account;
        this.application = application;
        this.component = component;
    }
    
    public void startDeployMonitor() throws Exception {
        monitor = new ProgressMonitor();
        System.out.print(String.format(START_MESSAGE,new Date(monitor.getStartTime())));
        // The first dot appears after 3000 ms and further dots follow every 3000 ms, so a
        // deployment shorter than that prints no dots.
        progressHandler = monitor.scheduleWithFixedDelay(new Spinner(new char[]{'.'}, false), 3000L, 3000L, TimeUnit.MILLISECONDS);       
    }
    
    public void stopDeployMonitor() throws TimeoutException {
        progressHandler.cancel(true);
        monitor.shutdown();
    }

}
