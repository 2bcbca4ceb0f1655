/*
 * Callback through which progress notifications for operations are delivered to a listener.
 */
package com.sap.core.deploy.client.standalone.progress;

public interface IProgressListener
{
	public void onOperationNotification(IOperationNotification notification);
}
