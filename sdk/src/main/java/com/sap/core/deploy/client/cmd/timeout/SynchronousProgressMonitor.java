/*
 * Logs a caller-supplied message stamped with its start time, then prints a dot every 3000 ms
 * until stopped. startMonitor creates the ProgressMonitor and keeps the spinner task. stopMonitor
 * cancels that task with interruption and shuts the monitor down. Both fields start null, so
 * stopMonitor needs startMonitor to have run first.
 */
package com.sap.core.deploy.client.cmd.timeout;

import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.progress.ProgressMonitor;
import com.sap.jpaas.infrastructure.console.progress.Spinner;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SynchronousProgressMonitor {

    String message;
    ProgressMonitor monitor;   
    ScheduledFuture progressHandler;


    
    public SynchronousProgressMonitor (String message) {
        this.message = message;
    }
    
    public void startMonitor() throws Exception {
        monitor = new ProgressMonitor();
        DeployDumpHelper.dumpWithDate(message,new Date(monitor.getStartTime()));
        progressHandler = monitor.scheduleWithFixedDelay(new Spinner(new char[]{'.'}, false), 3000L, 3000L, TimeUnit.MILLISECONDS);       
    }
    
    public void stopMonitor(){
        progressHandler.cancel(true);
        monitor.shutdown();
    }

}
