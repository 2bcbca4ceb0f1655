package com.sap.core.deploy.client;

/**
 * Interface for providing feedback on the deployment result 
 * during a deployable batch operation. 
 *
 *
 */
public interface DeployFeedbackListener {
	

	/**
	 * A callback used to acknowledge deployable operations. 
	 * It is called after the client begun a batch deploy operation. 
	 * 
	 * @param steps - amount of sub-operations to be executed
	 */
	void deployStarted(int steps);
	
	/**
	 * A callback used to acknowledge the beginning of sub-operations
	 * which take part in a deployable batch operation. It is called after the client begun a batch deploy operation with a  
	 * {@link #deployStarted(int)}.    
	 * 
	 * @param type repository file name, the real type of the sub-operation that started (upload, deploy)
	 * @param name component or collection name depending on the type 
	 */
	void suboperationStarted(String type, String name);
	
	/**
	 * A callback used to acknowledge the progress of sub-operations
	 * which take part in a deployable batch operation. It is called after the client finished a sub-operation.
	 * 
	 * @param type repository file name, the real type of the completed sub-operation (upload, deploy)
	 * @param name component or collection name depending on the type eg. where the repository type lives
	 * @param progress the number of sub-operations completed
	 */
	void suboperationProgressed(String type, String name, int progress);
	
	/**
	 * A callback used to acknowledge the completeness of sub-operations
	 * which take part in a deployable batch operation. It is called after the client finished a sub-operation.
	 * 
	 * @param type repository file name, the real type of the completed sub-operation (upload, deploy)
	 * @param name component or collection name depending on the type eg. where the repository type lives
	 */
	void suboperationCompleted(String type, String name);
	
	/**
	 * A callback used to acknowledge the end of a batch deployable operations.
	 * It is called when the client finished a batch operation. 
	 * 
	 * @param success - overall operation success
	 * @param message - operation result/error status message
	 */
	void deployFinished(boolean success, String message);

}
