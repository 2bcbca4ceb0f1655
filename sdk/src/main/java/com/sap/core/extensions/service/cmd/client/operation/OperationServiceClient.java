package com.sap.core.extensions.service.cmd.client.operation;

import java.util.List;

/**
 * A client interface for all possible operations performed by the Operation service.
 *
 */
public interface OperationServiceClient {

	/**
	 * Operations come in pairs. A create method returns the operation id, and the matching get
	 * method takes that id to read the operation and its result.
	 */
	long createConfigureConnectionOperation(String accountId, ConnectionParams connectionParams);

	Operation<OAuthDestination> getConfigureConnectionOperation(String accountId, long operationId);

	long createListConnectionsOperation(String accountId, SubscriptionParams params);

	Operation<List<Connection>> getListConnectionsOperation(String accountId, long operationId);

	long createDisplayAccessOperation(String accountId, TypeApplicationParams params);

	Operation<List<ApplicationAccess>> getDisplayAccessOperation(String accountId, long operationId);

	/**
	 * The tiles are passed as the path of a local JSON file, which is uploaded as a resource of the
	 * operation.
	 */
	long createRegisterTilesOperation(String accountId, TypeApplicationParams params, String tilesFilePath);

	Operation<RegisterTilesResultDTO> getRegisterTilesOperation(String accountId, long operationId);

	long createEnableAccessOperation(String accountId, TypeApplicationParams params);

	Operation<ApplicationAccess> getEnableAccessOperation(String accountId, long operationId);

	long createDisableApplicationAccessOperation(String accountId, TypeApplicationParams params);

	Operation<List<ApplicationAccess>> getDisableApplicationAccessOperation(String accountId, long operationId);

	long createDeleteConnectionOperation(String accountId, DeleteConnectionParams params);

	Operation<DeletedArtifactsData> getDeleteConnectionOperation(String accountId, long operationId);

  long createListTilesOperation(String accountId, TypeApplicationParams params);

	Operation<ListTilesResultDTO> getListTilesOperation(String accountId, long operationId);

	long createEnableRoleProviderOperation(String accountId, SubscriptionParams params);

	/**
	 * Enabling the role provider carries no result payload, hence Void.
	 */
	Operation<Void> getEnableRoleProviderOperation(String accountId, long operationId);

	long createUnregisterTilesOperation(String accountId, TypeApplicationParams params);

	Operation<UnregisterTilesResultDTO> getUnregisterTilesOperation(String accountId, long operationId);
	
	/**
	 * Unlike the other operations, this one takes no subscription parameters. The roles are passed
	 * as the path of a local JSON file, which is uploaded as a resource of the operation.
	 */
	long createImportRolesOperation(String accountId, String rolesFilePath);

	Operation<ImportRolesResult> getImportRolesOperation(String accountId, long operationId);

}
