/*
 * Runs an ICloudOperation in an inner system job while this outer system job polls every 500 ms
 * for it to finish, so the work can be abandoned from either this job's monitor or the monitor
 * given to the constructor. On completion the inner job's status is returned; if the operation
 * throws, the exception is stored for getException and an error status is returned instead.
 */
package com.sap.core.tools.eclipse.server.cloud.control.operation;

import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

public class CloudCommunicationJob extends Job {

    private final ICloudOperation operation;
    /**
     * Written by the inner job's thread only when execute throws and null otherwise, so read it
     * only after this job has finished.
     */
    private Exception exception;
    private final IProgressMonitor monitorMain;

    public CloudCommunicationJob(String name, ICloudOperation operation, IProgressMonitor monitor) {
        super(name);
        this.operation = operation;
        this.monitorMain = monitor;
        setSystem(true);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        InnerCommunicationJob communicationJob = new InnerCommunicationJob("Talking to server...", operation);
        InnerListener listener = new InnerListener();
        communicationJob.addJobChangeListener(listener);
        communicationJob.schedule();
        // Polls the listener's volatile flag; cancelling either monitor returns CANCEL_STATUS at
        // once, without waiting for the inner job to end.
        while (!listener.isDone()) {
            if (monitorMain.isCanceled() || monitor.isCanceled()) {
                return Status.CANCEL_STATUS;
            }
            try {
                // An interrupt is swallowed and the loop simply checks again, so only completion
                // or cancellation ends the wait.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // ignore, give a minimum a try
            }
        }
        return communicationJob.getResult();
    }

    public Exception getException() {
        return exception;
    }

    private class InnerCommunicationJob extends Job {

        private final ICloudOperation operation;

        public InnerCommunicationJob(String name, ICloudOperation operation) {
            super(name);
            this.operation = operation;
            setSystem(true);
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            try {
                return operation.execute(monitor);
            }
            catch (Exception e) {
                exception = e;
                return CloudServerPlugin.errorStatus(CloudMessages.CloudCommunicationJob_CLOUD_COMMUNICATION_FAILS, e);
            }
        }
    }

    private class InnerListener implements IJobChangeListener {

        /**
         * Volatile because the job framework sets it from the inner job's side while the outer run
         * loop reads it on another thread.
         */
        private volatile boolean done = false;

        @Override
        public void aboutToRun(IJobChangeEvent event) {
        }

        public boolean isDone() {
            return done;
        }

        @Override
        public void awake(IJobChangeEvent event) {
        }

        @Override
        public void done(IJobChangeEvent event) {
            done = true;
        }

        @Override
        public void running(IJobChangeEvent event) {
        }

        @Override
        public void scheduled(IJobChangeEvent event) {
        }

        @Override
        public void sleeping(IJobChangeEvent event) {
        }
    }
}
