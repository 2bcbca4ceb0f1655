package com.sap.core.deploy.client.standalone;

/**
 * This interface should be implemented by consumers of the deploy client
 * interface, in case the progress of synchronous methods of the latter should
 * be reported
 */
public interface DeployFeedbackListener {

	/**
	 * Should be invoked once the deployment operation has started
	 * 
	 * @param totalSuboperations
	 *            represents the total number of suboperations (if any) involved
	 *            in the deployment operation
	 */
	public void deployStarted(final int totalSuboperations);

	/**
	 * Should be invoked once a suboperation is started
	 * 
	 * @param operationId
	 *            identifies the global operation
	 * @param subOperationId
	 *            identifies the subOperation that started
	 */
	public void suboperationStarted(final String operationId,
			final String subOperationId);

	/**
	 * Should be invoked once a suboperation has received a progress feedback
	 * (finished a percentage out of the total)
	 * 
	 * @param operationId
	 *            identifies the global operation
	 * @param subOperationId
	 *            identifies the subOperation that started
	 * @param progress
	 *            represents a number between 0 and 100 of steps finished by the
	 *            given suboperation
	 */
	public void suboperationProgressed(final String operationId,
			final String subOperationId, final int progress);

	/**
	 * Should be invoked after a suboperation is completed
	 * 
	 * @param operationId
	 *            identifies the global operation
	 * @param subOperationId
	 *            identifies the subOperation that completed
	 */
	public void suboperationCompleted(final String operationId,
			final String subOperationId);

	/**
	 * Should be invoked once the deployment operation is finished
	 * 
	 * @param success
	 *            true if the deployment process is successful completed
	 * @param finalResult
	 *            A free text representing a final message
	 */
	public void deployFinished(boolean success, String finalResult);

}
