/*
 * Drives the remote Operations API over HTTP. Each create method POSTs an optional Gson-serialized
 * request bean to the URI for its operation name and parses the new operation id from the Location
 * header. The matching get method fetches that operation by id and deserializes it into a typed
 * Operation. Register-tiles and import-roles follow creation with a second POST that uploads a
 * local file as multipart to the operation's resource URI. Every response passes one status check,
 * which maps 401/403, 400 and unexpected codes to exceptions, and its body is consumed so the
 * connection can be reused.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationAccess;
import com.sap.core.extensions.service.cmd.client.operation.BadOperationRequestException;
import com.sap.core.extensions.service.cmd.client.operation.Connection;
import com.sap.core.extensions.service.cmd.client.operation.ConnectionParams;
import com.sap.core.extensions.service.cmd.client.operation.DeleteConnectionParams;
import com.sap.core.extensions.service.cmd.client.operation.DeletedArtifactsData;
import com.sap.core.extensions.service.cmd.client.operation.EnableRoleProviderParams;
import com.sap.core.extensions.service.cmd.client.operation.ErrorResponseBean;
import com.sap.core.extensions.service.cmd.client.operation.ImportRolesResult;
import com.sap.core.extensions.service.cmd.client.operation.ListTilesResultDTO;
import com.sap.core.extensions.service.cmd.client.operation.OAuthDestination;
import com.sap.core.extensions.service.cmd.client.operation.Operation;
import com.sap.core.extensions.service.cmd.client.operation.OperationClientException;
import com.sap.core.extensions.service.cmd.client.operation.OperationServiceClient;
import com.sap.core.extensions.service.cmd.client.operation.RegisterTilesResultDTO;
import com.sap.core.extensions.service.cmd.client.operation.SubscriptionParams;
import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;
import com.sap.core.extensions.service.cmd.client.operation.UnauthorizedException;
import com.sap.core.extensions.service.cmd.client.operation.UnregisterTilesResultDTO;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

/**
 * Keeps no per-call state. A create and its later get only have to agree on the account and the
 * operation name, because both build their URIs from these.
 */
public class OperationServiceClientImpl implements OperationServiceClient {
    /**
     * Separates the operation id from the rest of the Location URI in extractOperationId.
     */
    private static final char PATH_DELIMITER = '/';

    private static final String NO_LOCATION_HEADER_ERR_MSG = "No location header returned from Operations API";
    private static final String TOO_MANY_LOCATION_HEADERS_ERR_MSG = "Too many location headers returned from the Operations API.";
    private static final String UNAUTHORIZED_ERROR_MSG = "User is unauthorized to perform operation";

    private static final String OPERATION_CREATION_FAILED_GENERIC_ERROR_MSG = "Failed to create operation in the Operations API.";
    private static final String OPERATION_RETRIEVAL_ERROR_MSG = "Could not obtain operation.";
    private static final String OPERATION_RESOURCE_UPLOAD_FAILURE_ERROR_MSG_PATTERN = "Failed to upload resource '%s'.";
    private static final String OPERATION_RESOURCE_UPLOAD_FAILURE_GENERIC_ERROR_MSG = "Failed to upload an operation resource.";

    /**
     * Operation names are path segments of the API URIs. A create and its get must use the same
     * name to reach the same operation.
     */
    private static final String CREATE_CONNECTION_OPERATION_NAME = "hcmcloud-create-connection";

    private static final String LIST_CONNECTIONS_OPERATION_NAME = "hcmcloud-list-connections";

    private static final String DISPLAY_ACCESS_OPERATION_NAME = "hcmcloud-display-application-access-status";

    private static final String REGISTER_HOME_PAGE_TILE_CMD_NAME = "hcmcloud-register-home-page-tiles";

    private static final String ENABLE_APP_ACCESS_OPERATION_NAME = "hcmcloud-enable-application-access";
    private static final String DISABLE_APP_ACCESS_OPERATION_NAME = "hcmcloud-disable-application-access";

    private static final String DELETE_CONNECTION_OPERATION_NAME = "hcmcloud-delete-connection";

    private static final String LIST_TILES_OPERATION_NAME = "hcmcloud-get-registered-home-page-tiles";

    private static final String ENABLE_ROLE_RPOVIDER_OPERATION_NAME = "hcmcloud-enable-role-provider";

    private static final String UNREGISTER_TILES_OPERATION_NAME = "hcmcloud-unregister-home-page-tiles";

    private static final String IMPORT_ROLES_OPERATION_NAME = "hcmcloud-import-roles";

    /**
     * Resource names appended to an operation's URI for the file uploads of import-roles and
     * register-tiles.
     */
    private static final String ROLES_RESOURCE = "roles";

    private static final String TILES_RESOURCE = "tiles";

    /**
     * Multipart part name under which the uploaded file is sent.
     */
    private static final String OPERATION_RESOURCE_NAME = "operationResource";

    /**
     * Shared by all requests. Each response body is consumed after use so this client's connection
     * can serve the next call.
     */
    private final HttpClient client;

    private final Gson gson;
    /**
     * Builds every URI from the landscape host given to the constructor.
     */
    private final OperationsURICreator operationsURICreator;


    public OperationServiceClientImpl(HttpClient client, String landscapeHost) {
        this.client = client;
        this.gson = new Gson();
        this.operationsURICreator = new OperationsURICreator(landscapeHost);
    }

    @Override
    public long createConfigureConnectionOperation(String accountId, ConnectionParams connectionParams) {
        // The params are copied into a package-private bean so that exactly these five fields are
        // serialized.
        ConnectionRequest request = new ConnectionRequest(connectionParams.getApplication(), connectionParams.getProviderAccount(),
            connectionParams.getTechnicalUser(), connectionParams.isOverwrite(), connectionParams.getConnectionName());
        return createOperation(accountId, CREATE_CONNECTION_OPERATION_NAME, request);
    }

    @Override
    public Operation<OAuthDestination> getConfigureConnectionOperation(String accountId, long operationId) {
        // The anonymous TypeToken subclass keeps the generic type Operation<OAuthDestination> at
        // runtime, so Gson can build the result as that class.
        return getOperation(accountId, CREATE_CONNECTION_OPERATION_NAME, operationId,
            new TypeToken<Operation<OAuthDestination>>() {});
    }

    @Override
    public long createListConnectionsOperation(String account, SubscriptionParams subscriptionParams) {
        SubscriptionParamsRequest request =
            new SubscriptionParamsRequest(subscriptionParams.getApplication(), subscriptionParams.getProviderAccount());
        return createOperation(account, LIST_CONNECTIONS_OPERATION_NAME, request);
    }

    @Override
    public Operation<List<Connection>> getListConnectionsOperation(String account, long operationId) {
        // With List<Connection> in the token, the list elements come back as Connection objects
        // rather than untyped maps.
        return getOperation(account, LIST_CONNECTIONS_OPERATION_NAME, operationId,
            new TypeToken<Operation<List<Connection>>>() {});
    }

    @Override
    public long createDeleteConnectionOperation(String accountId, DeleteConnectionParams operationParams) {
        DeleteConnectionParamsRequest request = new DeleteConnectionParamsRequest(operationParams.getApplication(),
            operationParams.getProviderAccount(), operationParams.getConnectionName());

        return createOperation(accountId, DELETE_CONNECTION_OPERATION_NAME, request);
    }

    @Override
    public Operation<DeletedArtifactsData> getDeleteConnectionOperation(String accountId, long operationId) {
        return getOperation(accountId, DELETE_CONNECTION_OPERATION_NAME, operationId,
            new TypeToken<Operation<DeletedArtifactsData>>() {
            });
    }

    @Override
    public long createDisplayAccessOperation(String accountId, TypeApplicationParams params) {
        // The same three-field bean serves display, enable, disable, list-tiles and
        // unregister-tiles; only the operation name differs.
        TypeApplicationParamsRequest request =
            new TypeApplicationParamsRequest(params.getApplication(), params.getProviderAccount(), params.getApplicationType());
        return createOperation(accountId, DISPLAY_ACCESS_OPERATION_NAME, request);
    }

    @Override
    public Operation<List<ApplicationAccess>> getDisplayAccessOperation(String accountId, long operationId) {
        return getOperation(accountId, DISPLAY_ACCESS_OPERATION_NAME, operationId,
            new TypeToken<Operation<List<ApplicationAccess>>>() {});
    }

    @Override
    public long createEnableAccessOperation(String accountId, TypeApplicationParams params) {
        TypeApplicationParamsRequest request =
            new TypeApplicationParamsRequest(params.getApplication(), params.getProviderAccount(), params.getApplicationType());
        return createOperation(accountId, ENABLE_APP_ACCESS_OPERATION_NAME, request);
    }

    @Override
    public Operation<ApplicationAccess> getEnableAccessOperation(String accountId, long operationId) {
        return getOperation(accountId, ENABLE_APP_ACCESS_OPERATION_NAME, operationId,
            new TypeToken<Operation<ApplicationAccess>>() {});
    }


    @Override
    public long createDisableApplicationAccessOperation(String accountId, TypeApplicationParams params) {
        TypeApplicationParamsRequest request =
            new TypeApplicationParamsRequest(params.getApplication(), params.getProviderAccount(), params.getApplicationType());
        return createOperation(accountId, DISABLE_APP_ACCESS_OPERATION_NAME, request);
    }

    @Override
    public Operation<List<ApplicationAccess>> getDisableApplicationAccessOperation(String accountId, long operationId) {
        return getOperation(accountId, DISABLE_APP_ACCESS_OPERATION_NAME, operationId,
            new TypeToken<Operation<List<ApplicationAccess>>>() {});
    }

    @Override
    public long createRegisterTilesOperation(String account, TypeApplicationParams applicationParams, String location) {
        // Unlike the three-field bean used elsewhere, this one is built from the params object
        // itself.
        LocationApplicationRequest request = new LocationApplicationRequest(applicationParams);
        // The operation must exist before its tiles resource can be uploaded, because the resource
        // URI contains the new id.
        long createdOperationId = createOperation(account, REGISTER_HOME_PAGE_TILE_CMD_NAME, request);

        // Upload resource to operation
        String tilesURI = this.operationsURICreator.createOperationResourceURI(account, REGISTER_HOME_PAGE_TILE_CMD_NAME,
            createdOperationId, TILES_RESOURCE);
        // location is a local file path sent as multipart. If the upload fails, the exception
        // replaces the return value, so the caller never receives the id of the operation already
        // created.
        uploadOperationResource(tilesURI, location);

        return createdOperationId;
    }

    @Override
    public Operation<RegisterTilesResultDTO> getRegisterTilesOperation(String account, long operationId) {
        return getOperation(account, REGISTER_HOME_PAGE_TILE_CMD_NAME, operationId,
            new TypeToken<Operation<RegisterTilesResultDTO>>() {});
    }

    @Override
    public long createListTilesOperation(String accountId, TypeApplicationParams operationParams) {
        TypeApplicationParamsRequest request = new TypeApplicationParamsRequest(operationParams.getApplication(),
            operationParams.getProviderAccount(), operationParams.getApplicationType());
        return createOperation(accountId, LIST_TILES_OPERATION_NAME, request);
    }

    @Override
    public Operation<ListTilesResultDTO> getListTilesOperation(String accountId, long operationId) {
        return getOperation(accountId, LIST_TILES_OPERATION_NAME, operationId,
            new TypeToken<Operation<ListTilesResultDTO>>() {});
    }

    @Override
    public long createUnregisterTilesOperation(String accountId, TypeApplicationParams operationParams) {
        TypeApplicationParamsRequest request = new TypeApplicationParamsRequest(operationParams.getApplication(),
            operationParams.getProviderAccount(), operationParams.getApplicationType());
        return createOperation(accountId, UNREGISTER_TILES_OPERATION_NAME, request);
    }

    @Override
    public Operation<UnregisterTilesResultDTO> getUnregisterTilesOperation(String accountId, long operationId) {
        return getOperation(accountId, UNREGISTER_TILES_OPERATION_NAME, operationId,
            new TypeToken<Operation<UnregisterTilesResultDTO>>() {});
    }

    @Override
    public long createEnableRoleProviderOperation(String accountId, SubscriptionParams subscriptionParams) {
        // The connection name of EnableRoleProviderParams goes with the request.
        SubscriptionParamsRequest request = subscriptionParams instanceof EnableRoleProviderParams
            ? new EnableRoleProviderParamsRequest(subscriptionParams.getApplication(), subscriptionParams.getProviderAccount(),
                ((EnableRoleProviderParams) subscriptionParams).getConnectionName())
            : new SubscriptionParamsRequest(subscriptionParams.getApplication(), subscriptionParams.getProviderAccount());
        // toJson uses the object's runtime class, so the subclass bean's connection name is
        // written even though the variable's declared type is SubscriptionParamsRequest.
        return createOperation(accountId, ENABLE_ROLE_RPOVIDER_OPERATION_NAME, request);
    }

    @Override
    public Operation<Void> getEnableRoleProviderOperation(String accountId, long operationId) {
        return getOperation(accountId, ENABLE_ROLE_RPOVIDER_OPERATION_NAME, operationId,
            new TypeToken<Operation<Void>>() {});
    }

    @Override
    public long createImportRolesOperation(String accountId, String rolesFilePath) {
        // Passing null sends the POST with no body; the roles file goes in a second request.
        long createdOperationId = createOperation(accountId, IMPORT_ROLES_OPERATION_NAME, null);
        // Upload resource to operation
        String rolesURI = this.operationsURICreator.createOperationResourceURI(accountId, IMPORT_ROLES_OPERATION_NAME,
            createdOperationId, ROLES_RESOURCE);
        // A failed roles upload throws here, so the caller never receives the id of the operation
        // just created.
        uploadOperationResource(rolesURI, rolesFilePath);
        return createdOperationId;
    }

    @Override
    public Operation<ImportRolesResult> getImportRolesOperation(String accountId, long operationId) {
        return getOperation(accountId, IMPORT_ROLES_OPERATION_NAME, operationId,
            new TypeToken<Operation<ImportRolesResult>>() {});
    }

    /**
     * Posts the bean to the operations URI and returns the id from the Location header. An
     * IOException from the transport or from status handling is wrapped in
     * OperationClientException, while the header checks throw IllegalStateException unwrapped.
     */
    private long createOperation(String accountId, String operationName, Object operationParamsBean)
        throws OperationClientException {
        String createOperationURI = this.operationsURICreator.createOperationsURI(accountId, operationName);
        HttpPost createOperationRequest = new HttpPost(createOperationURI);

        if (null != operationParamsBean) {
            String paramsJson = this.gson.toJson(operationParamsBean);
            // APPLICATION_JSON carries a UTF-8 charset, which StringEntity uses to encode the
            // JSON.
            createOperationRequest.setEntity(new StringEntity(paramsJson, ContentType.APPLICATION_JSON));
        }

        try {
            HttpResponse response = client.execute(createOperationRequest);
            return handleCreatedResponse(response);
        } catch (IOException e) {
            throw new OperationClientException(OPERATION_CREATION_FAILED_GENERIC_ERROR_MSG, e);
        }
    }

    /**
     * Expects 201 Created. The body is consumed whether or not the check passes, and only then is
     * the id read from the headers, which stay available after the body is discarded.
     */
    private long handleCreatedResponse(HttpResponse response) throws IOException, BadOperationRequestException {
        try {
            validateStatusCode(response, HttpStatus.SC_CREATED, OPERATION_CREATION_FAILED_GENERIC_ERROR_MSG);
        } finally {
            // Frees the connection for the next request, which the console's client needs.
            EntityUtils.consumeQuietly(response.getEntity());
        }
        return extractOperationId(response);
    }

    /**
     * Maps statuses in a fixed order. 401 and 403 become UnauthorizedException, and 400 becomes
     * BadOperationRequestException with the parsed error body. Any other code that differs from
     * expectedStatusCode becomes UnexpectedStatusCodeException with both codes; for example, a 500
     * on create gives the creation message with 500 and 201.
     */
    private void validateStatusCode(HttpResponse response, int expectedStatusCode, String genericErrorMessage)
        throws IOException {
        int returnedStatusCode = response.getStatusLine().getStatusCode();
        if (returnedStatusCode == HttpStatus.SC_UNAUTHORIZED || returnedStatusCode == HttpStatus.SC_FORBIDDEN) {
            throw new UnauthorizedException(UNAUTHORIZED_ERROR_MSG);
        }
        if (returnedStatusCode == HttpStatus.SC_BAD_REQUEST) {
            // Reads the body here, before the callers' finally blocks consume it.
            ErrorResponseBean responseBean = extractErrorResponse(response);
            throw new BadOperationRequestException(responseBean);
        }

        // The expected code differs per call: 201 for create, 204 for upload and 200 for get.
        if (returnedStatusCode != expectedStatusCode) {
            throw new UnexpectedStatusCodeException(genericErrorMessage, returnedStatusCode, expectedStatusCode);
        }
    }

    /**
     * When Gson parses the body to null, as for an empty string, an empty ErrorResponseBean is
     * returned, so the exception always carries a bean.
     */
    private ErrorResponseBean extractErrorResponse(HttpResponse response) throws IOException {
        try {
            final String responseJson = EntityUtils.toString(response.getEntity());
            final ErrorResponseBean responseBean = this.gson.fromJson(responseJson, ErrorResponseBean.class);
            return null == responseBean ? new ErrorResponseBean() : responseBean;
        } finally {
            EntityUtils.consumeQuietly(response.getEntity());
        }
    }

    /**
     * Requires exactly one non-empty Location header and takes the text after its last slash as
     * the id; for example, a value ending in /42 yields 42. A trailing slash leaves an empty tail,
     * and an empty or non-numeric tail makes Long.parseLong throw NumberFormatException, which is
     * not wrapped.
     */
    private long extractOperationId(HttpResponse response) {
        Header[] locationHeaders = response.getHeaders("Location");
        // Absent and empty headers are rejected before the count check, so zero headers give a
        // different message from several.
        if (locationHeaders == null || locationHeaders.length < 1 || locationHeaders[0].getValue() == null
            || locationHeaders[0].getValue().isEmpty()) {
            throw new IllegalStateException(NO_LOCATION_HEADER_ERR_MSG);
        }

        if (locationHeaders.length > 1) {
            throw new IllegalStateException(TOO_MANY_LOCATION_HEADERS_ERR_MSG);
        }

        String operationLocationURI = locationHeaders[0].getValue();
        // With no slash at all, lastIndexOf gives -1, the start index becomes 0 and the whole
        // value is parsed.
        String operationId = operationLocationURI.substring(operationLocationURI.lastIndexOf(PATH_DELIMITER) + 1);
        return Long.parseLong(operationId);
    }

    /**
     * Posts the file at resourceFilePath to the resource URI and expects 204 No Content.
     * IOExceptions from the transport or the status check are wrapped with a message naming the
     * file path.
     */
    private void uploadOperationResource(String resourceURI, String resourceFilePath) {
        HttpPost post = new HttpPost(resourceURI);
        // FileBody only keeps the File, so a missing file shows up as an IOException during
        // execute and is wrapped below.
        HttpEntity entity = createResourceEntity(resourceFilePath);
        post.setEntity(entity);

        try {
            HttpResponse response = client.execute(post);
            try {
                validateStatusCode(response, HttpStatus.SC_NO_CONTENT, OPERATION_RESOURCE_UPLOAD_FAILURE_GENERIC_ERROR_MSG);
            } finally {
                EntityUtils.consumeQuietly(response.getEntity());
            }
        } catch (IOException ex) {
            String errMessage = String.format(OPERATION_RESOURCE_UPLOAD_FAILURE_ERROR_MSG_PATTERN, resourceFilePath);
            throw new OperationClientException(errMessage, ex);
        }
    }

    /**
     * Wraps the file as the only multipart part, named by OPERATION_RESOURCE_NAME. The builder's
     * default mode and FileBody's binary content type apply, because neither is set here.
     */
    private HttpEntity createResourceEntity(String resourceFilePath) {
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        File resourceFile = new File(resourceFilePath);
        FileBody resourceFileBody = new FileBody(resourceFile);
        multipartEntityBuilder.addPart(OPERATION_RESOURCE_NAME, resourceFileBody);
        return multipartEntityBuilder.build();
    }

    /**
     * Fetches one operation by id and expects 200 OK. The body is deserialized while still open
     * and consumed in the finally block afterwards, so deserialization must stay inside the inner
     * try.
     */
    private <R> Operation<R> getOperation(String accountId, String operationName, long operationId,
        TypeToken<Operation<R>> responseType) {
        String operationURI = this.operationsURICreator.createOperationURI(accountId, operationName, operationId);
        HttpGet getOperation = new HttpGet(operationURI);
        try {
            HttpResponse response = this.client.execute(getOperation);
            try {
                validateStatusCode(response, HttpStatus.SC_OK, OPERATION_RETRIEVAL_ERROR_MSG);
                return deserializeOperationResponse(response, responseType);
            } finally {
                EntityUtils.consumeQuietly(response.getEntity());
            }
        } catch (IOException e) {
            throw new OperationClientException(OPERATION_RETRIEVAL_ERROR_MSG, e);
        }
    }

    /**
     * Gson uses the token's full generic type, so the result is built as R rather than as a
     * generic map; a body that parses to null yields a null Operation.
     */
    private <R> Operation<R> deserializeOperationResponse(HttpResponse response, TypeToken<Operation<R>> responseType)
        throws ParseException, IOException {
        String operationJson = EntityUtils.toString(response.getEntity());
        return this.gson.fromJson(operationJson, responseType.getType());
    }
}
