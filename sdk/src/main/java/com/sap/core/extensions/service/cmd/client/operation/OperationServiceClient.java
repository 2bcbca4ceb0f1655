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
	long createConfigureConnectionOperation(String accessToken, ConnectionParams connectionParams);

	Operation<OAuthDestination> getConfigureConnectionOperation(String accessToken, long operationId);

	long createListConnectionsOperation(String accessToken, SubscriptionParams params);

	Operation<List<Connection>> getListConnectionsOperation(String accessToken, long operationId);

	long createDisplayAccessOperation(String accessToken, TypeApplicationParams params);

	Operation<List<ApplicationAccess>> getDisplayAccessOperation(String accessToken, long operationId);

	/**
	 * The tiles are passed as one string. SuccessFactorsTile is the type used to encode that data.
	 */
	long createRegisterTilesOperation(String accessToken, TypeApplicationParams params, String tiles);

	Operation<RegisterTilesResultDTO> getRegisterTilesOperation(String accessToken, long operationId);

	long createEnableAccessOperation(String accessToken, TypeApplicationParams params);

	Operation<ApplicationAccess> getEnableAccessOperation(String accessToken, long operationId);

	long createDisableApplicationAccessOperation(String accessToken, TypeApplicationParams params);

	Operation<List<ApplicationAccess>> getDisableApplicationAccessOperation(String accessToken, long operationId);

	long createDeleteConnectionOperation(String accessToken, DeleteConnectionParams params);

	Operation<DeletedArtifactsData> getDeleteConnectionOperation(String accessToken, long operationId);

  long createListTilesOperation(String accessToken, TypeApplicationParams params);

	Operation<ListTilesResultDTO> getListTilesOperation(String accessToken, long operationId);

	long createEnableRoleProviderOperation(String accessToken, SubscriptionParams params);

	/**
	 * Enabling the role provider carries no result payload, hence Void.
	 */
	Operation<Void> getEnableRoleProviderOperation(String accessToken, long operationId);

	long createUnregisterTilesOperation(String accessToken, TypeApplicationParams params);

	Operation<UnregisterTilesResultDTO> getUnregisterTilesOperation(String accessToken, long operationId);
	
	/**
	 * Unlike the other operations, this one takes no subscription parameters. The roles are passed
	 * as one string.
	 */
	long createImportRolesOperation(String accessToken, String rolesUnion);

	Operation<ImportRolesResult> getImportRolesOperation(String accessToken, long operationId);

}
