/*
 * Adds an undeploy-applications checkbox to the delete-server dialog for cloud servers and, when
 * it is ticked, undeploys before the server is deleted. createControl builds the checkbox and ties
 * its enablement to the dialog's stop-server checkbox, which it finds by its label, while the
 * undeploy field records the user's choice. performPreDeleteAction reads that field, schedules a
 * user job that waits for server jobs and then undeploys, blocks until the job ends, and turns an
 * error result into a RuntimeException.
 */
package com.sap.core.tools.eclipse.server.cloud.ui.dialog;

import com.sap.core.deploy.client.Result;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.ui.wizard.CloudServerWizardFragment;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.ui.DeleteServerDialogExtension;
import org.eclipse.wst.server.ui.internal.Messages;

/**
 * Undeploys all applications that are deployed to the given server (if applicable) before the
 * server is deleted. 
 */
public class DeleteCloudServerDialogExtension extends DeleteServerDialogExtension {

	private final String defaultValue = "";
	private boolean undeploy = false;

	public void createControl(Composite parent) {

		// The children are captured before the new checkbox is added, so the loop below sees only
		// the dialog's existing controls, and the length check counts them without it.
		Control[] children = parent.getChildren();

    	final Button undeployApplications = new Button(parent, SWT.CHECK);
        undeployApplications.setText(CloudMessages.DeleteCloudServerDialogExtension_undeployApplicationButton);
        undeployApplications.setData("org.eclipse.swtbot.widget.key", "undeploy.applications"); //$NON-NLS-1$ //$NON-NLS-2$
        
        undeployApplications.setSelection(false);
        // Both handlers copy the checkbox state into undeploy, the only state
        // performPreDeleteAction reads.
        undeployApplications.addSelectionListener(new SelectionListener() {

			public void widgetSelected(
					SelectionEvent e) {
				undeploy = undeployApplications.getSelection();
			}

			public void widgetDefaultSelected(
					SelectionEvent e) {
				undeploy = undeployApplications.getSelection();
			}
        });
        
        for ( Control control:children ) {
        	if ( control instanceof Button ) {
        		Button button = (Button)control;
        		// The stop checkbox is recognised by its text; if no child matches, no listener is
        		// attached and the undeploy checkbox stays enabled and independent.
        		if ( button.getText().equals(Messages.deleteServerDialogRunningServerStop)) {
        			attachStopButtonListener(undeployApplications, button);
        			// The indent is applied only when the stop checkbox is the sole existing
        			// child.
        			if ( children.length == 1)
        				indentButton(undeployApplications);
        		}
        	}
        }	
	}
    
    private void attachStopButtonListener(final Button undeployApplications, final Button stopButton) {
    	
    	// If stop is unticked when the dialog opens, undeploy starts disabled.
    	undeployApplications.setEnabled(stopButton.getSelection());
    	
    	stopButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(
					SelectionEvent e) {
				undeployApplications.setEnabled(stopButton.getSelection());
				// Unticking stop also clears both the undeploy tick and the field, so undeploy is
				// never requested without stopping the server.
				if ( !stopButton.getSelection() ) {
					undeployApplications.setSelection(false);
					undeploy = false;
				}
			}

			public void widgetDefaultSelected(
					SelectionEvent e) {
				undeployApplications.setEnabled(stopButton.getSelection());
				if ( !stopButton.getSelection() ) {
					undeployApplications.setSelection(false);
					undeploy = false;
				}
			}
    	});
	}	
    
    private void indentButton(Button button) {
    	GridData data = new GridData();
    	data.horizontalIndent = 15;
    	button.setLayoutData(data);
    }

	public boolean isEnabled() {
		// Only the first entry of the inherited servers array is checked.
		return CloudServer.isCloudServer(servers[0]);
	}

	public void performPostDeleteAction(IProgressMonitor monitor) {
	}

	public void performPreDeleteAction(IProgressMonitor monitor) {
		 // When unticked, no job is created and the method returns at once.
		 if (!undeploy)
             return;
		 final IServer server = servers[0];
		 Job job = new Job(CloudMessages.JPaaSServerPrestartup_deleteServerJobTitle) {
			 protected IStatus run(IProgressMonitor monitor) { 
				 Result deployResult = null;
				
				 try {
					 // Blocks until jobs in the server job family finish, such as a pending stop,
					 // so the state check below sees their outcome.
					 getJobManager().join(ServerUtil.SERVER_JOB_FAMILY, new SubProgressMonitor(monitor, 100));

					 // Only a stopped or stopping server is undeployed. In any other state the job
					 // returns OK without undeploying.
					 if (server.getServerState() == IServer.STATE_STOPPED || server.getServerState() == IServer.STATE_STOPPING ){

						 // Progress is reported as 20 before and 40 after the undeploy call, out
						 // of 100.
						 monitor.beginTask(CloudMessages.JPaaSServerPrestartup_deleteServerMSG, 100);
						 monitor.worked(20);
						
						 // A missing adapter or login data raises an exception here, which the
						 // catch below turns into an error status.
						 CloudServerBehavior srvControl = servers[0].getAdapter(CloudServerBehavior.class);
						 CloudServer ljsServer= srvControl.getLjsServer();
						 final Map <String, String> loginData = ljsServer.getJPaaSLoginData(); 
						 ICloudController jpaasController = CloudServerPlugin.getCloudController();
						 String infoMessage = CloudServerWizardFragment.formatJPaaSString(
								 "Undeploying application ''{0}'' in subaccount ''{1}''. ", loginData);
						 CloudServerPlugin.logInfo(infoMessage);
						 deployResult = jpaasController.undeploy(loginData, monitor);
						 
						 monitor.worked(40);
						
						 // A result code other than RESULT_OK becomes an error status carrying the
						 // service's message.
						 if (deployResult.getCode() != Result.RESULT_OK)
							 return CloudServerPlugin.errorStatus(deployResult.getMessage()); 
					 }

				 } catch (Exception e) {
					 // Any exception thrown in the try block is returned as an error status with
					 // the undeploy-failed message.
					 return CloudServerPlugin.errorStatus(
							 CloudMessages.DeleteCloudServerDialogExtension_undeployFailedMsg, e);
				 } finally {
					 monitor.done();
				 }

				 return Status.OK_STATUS; 
			 }
		 };
		 				 
         // Marks the job as user-initiated, so its progress is shown to the user.
         job.setUser(true);
         job.schedule(); 
         try {
                 // join makes this method wait for the job's run to return, so the undeploy
                 // finishes first.
                 job.join();
                 // Only ERROR severity is rethrown, as a RuntimeException that leaves
                 // performPreDeleteAction with the job's message and exception.
                 if (job.getResult().getSeverity() == IStatus.ERROR)
                         throw new RuntimeException(job.getResult().getMessage(), job.getResult().getException());
         } catch (InterruptedException e) {
                 // Interruption while waiting is rethrown as a RuntimeException with the
                 // undeploy-canceled message.
                 throw new RuntimeException(CloudMessages.DeleteCloudServerDialogExtension_undeployCanceledMsg, e);
         } 
     
	}
}
