package com.sap.core.deploy.client.progress;

/**
 * Event Listener, which help monitor progress of provided operations 
 *
 */
public interface IProgressListener {
	
	/**
	 * Callback method to notify about progress on defined operation 
	 * @param notification
	 */
	void onOperationNotification(IOperationNotification notification);
	
}
