/*
 * Turns an HTTP response from the compute and block-storage REST calls into either a normal return
 * or a thrown exception. Each public check reads the status code and treats 200 and the listed
 * accepted codes as success. Otherwise it runs an ordered chain of handlers, and the first handler
 * whose status code matches (sometimes only if the JSON "description" text also matches) throws a
 * CommandException with a console message. When no handler fires, handleError throws
 * IllegalStateException with the code and the server's error id. The body is parsed with Gson into
 * a flat string map at most once per check, because EntityUtils.toString consumes the entity.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.admin.server.commons.utils.ComputeConstants;
import com.sap.core.admin.server.domain.web.blockstorage.entity.request.VolumeSnapshotRequest;
import com.sap.core.admin.server.domain.web.compute.entity.request.ServerRequest;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * Class responsible for verifying that response status matches expected one.
 * If an unaccepted code is returned information about unexpected state is extracted from response and an exception is thrown.
 * 
 * The class is a singleton.
 * You can obtain its instance by calling static method {@link ExceptionHandler#getInstance()}.
 */
public class ExceptionHandler {
	
	/**
	 * Both fragments must appear together in a 400 description for handleNoKeyFound to report a
	 * missing key pair.
	 */
	static final String KEY_PAIR = "The KeyPair [";
	static final String DOES_NOT_EXISTS = "] does not exists!";
	
	static final String AUTHORIZATION_ERROR = "Authorization failed. Please check your user name and password";
	/**
	 * One %s, filled with the status code in handleError; 500 gives "Unexpected response code from
	 * server! Code: 500".
	 */
	static final String UNEXPECTED_RESPONSE_CODE = "Unexpected response code from server! Code: %s";
	/**
	 * Keys read from the parsed JSON error body: "code" becomes the internal error id and
	 * "description" the server's own message.
	 */
	static final String ERROR_CODE_KEY = "code";
	static final String ERROR_DESCRIPTION_KEY = "description";
	
	/**
	 * Eagerly created and shared by every caller; the class holds no mutable state, so one
	 * instance serves all checks.
	 */
	private static final ExceptionHandler INSTANCE = new ExceptionHandler(); 
	
	private ExceptionHandler() {
		//it is a singleton
	}
	
	 /**
	 * Get handler instance.
	 * @return exception handler
	 */
	public static ExceptionHandler getInstance() {
		return INSTANCE;
	}
	
	/**
	 * A generic check in which only 401 gets its own message. Any other rejected code ends in
	 * IllegalStateException carrying the server's "code" value.
	 */
	public void checkForError(HttpResponse response, int... acceptedStatusCodes) {
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCodes)){
			Map<String, String> responseEntity = getEntityMap(response);

			handleAuthorizationFailed(responseStatusCode);
			
			handleError(responseStatusCode, getErrorMessageId(responseEntity));

		}
	}

	/**
	 * Order matters. 409 is tried first, then 403 quota text. A 400 is tested for a missing key
	 * pair before the catch-all 400 message. A 404 must name the requested volume or snapshot to
	 * get a friendly message. A 403 without quota text, or an unmatched 404, falls through to the
	 * generic IllegalStateException.
	 */
	public void checkCreateServerForError(HttpResponse response, String account, ServerRequest request, int... acceptedStatusCodes){
		
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCodes)){
			Map<String, String> responseEntity = getEntityMap(response);

			handleAuthorizationFailed(responseStatusCode);
		
			handleConflict(responseStatusCode, responseEntity, request);
			
			handleQuotaExceededError(responseStatusCode, responseEntity);
			
			handleNoKeyFound(responseStatusCode, responseEntity);
			
			handleGenericBadRequestError(responseStatusCode, responseEntity);
			
			processErrorForNotFoundVolumeOrVolumeSnapshot(account, request,
					responseStatusCode, responseEntity);
			
			handleError(responseStatusCode, getErrorMessageId(responseEntity));

		}
		
	}

	/**
	 * Returns null instead of failing when the body is not a JSON object of strings;
	 * getDescription and getErrorMessageId map a null map to "".
	 */
	private Map<String, String> getEntityMap(HttpResponse response) {
		try {
			return fromJson(getResponseEntity(response),
					new TypeToken<Map<String, String>>() {
					}.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Catches every 400 that handleNoKeyFound let through, so it must stay after it in the chain.
	 */
	private void handleGenericBadRequestError(int responseStatusCode,
			Map<String, String> responseEntity) {
		if (responseStatusCode == 400){
			String description = getDescription(responseEntity);
			throw new CommandException(
					"Cannot create virtual machine. " + description);
		}
	}

	private void handleNoKeyFound(int responseStatusCode,
			Map<String, String> responseEntity) {
		String description = getDescription(responseEntity);
		// For example, a description of "The KeyPair [k1] does not exists!" matches, while any
		// other 400 passes on to handleGenericBadRequestError.
		if (responseStatusCode == 400 && description != null && description.contains(KEY_PAIR) && description.contains(DOES_NOT_EXISTS)){
			throw new CommandException("Key does not exist");
		}
	}

	/**
	 * A 404 is reported as a plain "Not found" before the body is read; the body is parsed only
	 * for the fallback error id.
	 */
	public void checkDeleteServerForError(HttpResponse response,
			int... acceptedStatusCodes) {
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCodes)){
			
			handleAuthorizationFailed(responseStatusCode);
			handleServerNotFound(responseStatusCode);
			
			Map<String, String> responseEntity = getEntityMap(response);
			
			handleError(responseStatusCode, getErrorMessageId(responseEntity));
		}
		
	}

	/**
	 * A 404 is reported as a missing VM in the account, any 400 shows the server's description as
	 * is, and everything else becomes the generic exception.
	 */
	public void checkUpdateForErrors(HttpResponse response, String account, String serverName, int... acceptedStatusCodes) {
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCodes)){
			Map<String, String> responseEntity = getEntityMap(response);
			
			handleAuthorizationFailed(responseStatusCode);
			handleServerNotFoundConflict(response, account, serverName);

			
			handleSourceIdNotInAccount(responseStatusCode, responseEntity);
	
		
			handleError(responseStatusCode, getErrorMessageId(responseEntity));
			
		}
		
	}
	
	/**
	 * The same as checkUpdateForErrors without the 400 case, so a 400 here ends in
	 * IllegalStateException.
	 */
	public void checkListForErrors(HttpResponse response, String account, String serverName, int... acceptedStatusCodes) {
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCodes)){
			
			handleAuthorizationFailed(responseStatusCode);
			
			handleServerNotFoundConflict(response, account, serverName);
			
			Map<String,String> responseEntity = getEntityMap(response);
			handleError(responseStatusCode, getErrorMessageId(responseEntity));
			
		}
		
	}
	
	private void handleNotFoundOrForbiddenError(String errorMessage, int responseStatusCode){
		if ((responseStatusCode == 404 || responseStatusCode == 403)){
			throw new CommandException(errorMessage);	
		}
	}
	
	private void handleNotFoundError(String errorMessage, int responseStatusCode){
		if (responseStatusCode == 404){
			throw new CommandException(errorMessage);	
		}
	}
	
	/**
	 * Only 401 throws; every other rejected code returns normally and is left to the caller.
	 */
	public void checkCallRestAPI(HttpResponse response,
			int... acceptedStatusCodes) {
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCodes)){
			
			handleAuthorizationFailed(responseStatusCode);
		}
	}

	private void handleAuthorizationFailed(
			final int responseStatusCode) {
		if (responseStatusCode == 401)
			throw new CommandException(AUTHORIZATION_ERROR);
	}

	/**
	 * Takes a single accepted code besides 200. Quota text at 403 is checked case-insensitively
	 * before 404 is read as a missing source volume.
	 */
	public void checkCreateVolumeSnapshotForError(HttpResponse response,
			String account, VolumeSnapshotRequest request,
			int acceptedStatusCode) {
		
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCode)){
			Map<String, String> responseEntity = getEntityMap(response);

			handleAuthorizationFailed(responseStatusCode);
			
			handleVolumeSnapshotsQuotaExceededError(responseStatusCode, responseEntity);
						
			handleNotFoundError(String.format("Volume '%s' does not exist in account '%s'. Provide ID of an existing volume; use 'list-volumes' to get the list of existing volumes.", request.getVolumeId(), account), responseStatusCode);
		
			handleError(responseStatusCode, getErrorMessageId(responseEntity));

		}
		
	}

	public void checkDisplayVolumeSnapshotForError(HttpResponse response,
			String account, String snapshotId, int acceptedStatusCode) {
		
		checkDisplayOrDeleteVolumeSnapshotForError(response, account, snapshotId, acceptedStatusCode, String.format("Cannot display information about volume snapshot '%s'. Try again later.", snapshotId));

	}

	public void checkDeleteVolumeSnapshotForError(HttpResponse response,
			String account, String snapshotId, int acceptedStatusCode) {
		
		checkDisplayOrDeleteVolumeSnapshotForError(response, account, snapshotId, acceptedStatusCode, String.format("Volume snapshot '%s' cannot be deleted. Try again later.", snapshotId));
	
	}

	/**
	 * The body is never parsed here. 404 means the snapshot is missing, and every other rejected
	 * code throws the caller's general message.
	 */
	private void checkDisplayOrDeleteVolumeSnapshotForError(
			HttpResponse response, String account, String snapshotId,
			int acceptedStatusCode, String generalErrorMessage) {
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCode)){

			handleAuthorizationFailed(responseStatusCode);
			
			handleNotFoundError(String.format("Volume snapshot '%s' does not exist in account '%s'. Provide ID of an existing volume snapshot. Use 'list-volume-snapshots' to get the list of existing volume snapshots.", snapshotId, account), responseStatusCode);
			
			handleError(generalErrorMessage);

		}
		
	}

	public void checkListVolumeSnapshotsForError(HttpResponse response,
			String account, String volumeId, int acceptedStatusCode) {
		
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCode)){
			Map<String, String> responseEntity = getEntityMap(response);

			handleAuthorizationFailed(responseStatusCode);

			handleNotFoundError(String.format("Volume with id '%s' does not exist in account '%s'. Skip parameter '--volume-id' in order to list all volume snapshots or provide ID of an existing volume.", volumeId, account), responseStatusCode);
			
			handleError(responseStatusCode, getErrorMessageId(responseEntity));

		}
		
	}

	public void checkListVolumesForError(HttpResponse response, String account,
			int acceptedStatusCode) {
		
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCode)){
			Map<String, String> responseEntity = getEntityMap(response);

			handleAuthorizationFailed(responseStatusCode);
						
			handleError(responseStatusCode, getErrorMessageId(responseEntity));

		}
		
	}

	/**
	 * A rejected code other than 401 or 404 throws IllegalStateException whose message is the
	 * server description.
	 */
	public void checkDeleteVolumeForError(HttpResponse response,
			String account, String volumeId, int acceptedStatusCode) {
	
		final int responseStatusCode = getResponseStatusCode(response);
		if(errorOccured(responseStatusCode, acceptedStatusCode)){

			handleAuthorizationFailed(responseStatusCode);

			handleNotFoundError(String.format("Volume '%s' does not exist in account '%s'. Provide ID of an existing volume; use 'list-volumes' to get the list of existing volumes.", volumeId, account), responseStatusCode);
			
			try{
				handleError(getDescription(getEntityMap(response)));
			}
			catch(ParseException e){
				handleError(e.getMessage());
			}
		}
		
	}

	private void handleErrorUsingServerSideMessage(int responseStatusCode,
			Map<String, String> responseEntity) {
		if (responseStatusCode == 403)
			throw new CommandException(getDescription(responseEntity));
	}	
	
	private void handleConflict(int responseStatusCode, Map<String, String> responseEntity, ServerRequest request) {
		// A 409 shows the server's description when it is non-empty. When it is empty or missing,
		// the fallback is formatted with the requested server name.
		if (responseStatusCode == 409){

				String description = getDescription(responseEntity);
				if (description != null && !"".equals(description)){
					throw new CommandException(description);
				}
				else{
					throw new CommandException(String.format("Cannot create virtual machine. " + ComputeConstants.VM_ALREADY_EXISTS_ERROR_MESSAGE, request.getServerName()));
				}
		}
	}	
		
	/**
	 * Handle the quota exceed error.
	 * @param responseStatusCode status code HTTP
	 * @param responseEntity entity HTTP
	 */
	private void handleQuotaExceededError(int responseStatusCode, Map<String, String> responseEntity) {
		
		if (responseStatusCode == 403){
			String responseEntityDescription = getDescription(responseEntity);
			// A missing description returns without throwing so later handlers still get the
			// response. An empty one ("" from a null map) matches neither phrase below and also
			// falls through.
			if (responseEntityDescription == null){
				return;
			}
			if (responseEntityDescription.contains("Cannot create virtual machine with size")){
				// Appends the server text, a line separator, "You can:", another separator and the
				// fixed quota steps.
				StringBuilder message = new StringBuilder(responseEntityDescription).
						append(com.sap.cloud.common.utils.ComputeConstants.LINE_SEPARATOR).
						append("You can:").
						append(com.sap.cloud.common.utils.ComputeConstants.LINE_SEPARATOR).append(ComputeConstants.QUOTA_EXCEEDED_STEPS_MESSAGE);
				throw new CommandException(message.toString());
			}
			else if (responseEntityDescription.contains("There is no quota")){
				throw new CommandException(responseEntityDescription);
			}
			
			
		}
	}
	
	private void handleVolumeSnapshotsQuotaExceededError(int responseStatusCode,
			Map<String, String> responseEntity) {
		
		if (responseStatusCode == 403){
			
			// Matching ignores case, unlike handleQuotaExceededError. A 403 with neither phrase
			// falls through to 404 handling and then handleError.
			if (responseContainsAllIgnoreCase(responseEntity, "Cannot create volume snapshot: quota exceeded")){
				
				String responseEntityDescription = getDescription(responseEntity);
				StringBuilder message = new StringBuilder(responseEntityDescription).append(" ").
						append("Use 'list-volume-snapshots' to see the existing volume snapshots. Use 'delete-volume-snapshot' to remove those you don't need.");
				throw new CommandException(message.toString());
			}
			else if (responseContainsAllIgnoreCase(responseEntity, "There is no quota")){
				String responseEntityDescription = getDescription(responseEntity);
				throw new CommandException(responseEntityDescription);
			}
			
		}
	}
	
	private void handleServerNotFoundConflict(HttpResponse response, String account, String serverName) {
		if (getResponseStatusCode(response) == 404){
			throw new CommandException(String.format(ComputeConstants.VM_DOES_NOT_EXIST_IN_ACCOUNT_ERROR_MESSAGE, serverName, account));
		}
	}
	
	private void handleServerNotFound(int responseStatusCode){
		if (responseStatusCode == 404){
			throw new CommandException("Not found");
		}
	}

	private void processErrorForNotFoundVolumeOrVolumeSnapshot(String account,
			ServerRequest request, int responseStatusCode, Map<String, String> responseEntity) {
		if (responseStatusCode == 404){
			
			// The snapshot test must come first, because a snapshot message also contains "volume"
			// and "does not exist". For example, "Volume snapshot abc does not exist" with
			// snapshot id abc matches here. Each test also needs the requested id inside the
			// description, so an unrelated 404 passes through.
			if (request.getVolumeSnapshotId() != null && responseContainsAllIgnoreCase(responseEntity, "volume snapshot", request.getVolumeSnapshotId(), "does not exist")){
				throw new CommandException(String.format("Volume snapshot '%s' does not exist in account '%s'. Provide ID of an existing volume snapshot. Use 'list-volume-snapshots' to get the list of existing volume snapshots.", request.getVolumeSnapshotId(), account));
			}
			
			if (request.getVolumeId() != null && responseContainsAllIgnoreCase(responseEntity, "volume", request.getVolumeId(), "does not exist")){
				
				throw new CommandException(String.format("Volume '%s' does not exist in account '%s'. Provide ID of an existing volume; use 'list-volumes' to get the list of existing volumes.", request.getVolumeId(), account));
			}
			
		}
	}

	private void handleSourceIdNotInAccount(int responseStatusCode, Map<String, String> responseEntity) {
		if (responseStatusCode == 400){
			throw new CommandException(getDescription(responseEntity));
		}
	}

	/**
	 * A 500 with code "E7" gives "...Code: 500, Internal error id: E7". A null map yields ""
	 * (non-null), so the suffix is added with an empty id. A map without "code" yields null, so no
	 * suffix is added.
	 */
	private void handleError(int responseStatusCode, String errorId){
		StringBuilder builder = new StringBuilder(String.format(UNEXPECTED_RESPONSE_CODE, responseStatusCode));
		if(errorId != null){
			builder.append(String.format(", Internal error id: %s", errorId));
		}
		throw new IllegalStateException(builder.toString());
	}
	
	private void handleError(String errorMessage){
		throw new IllegalStateException(errorMessage);
	}
	
	/**
	 * 200 is always accepted even if unlisted; a null or empty accepted list means only 200
	 * passes.
	 */
	private boolean errorOccured(final int responseStatusCode,
			int... acceptedStatusCodes) {
		if(responseStatusCode == 200){
			return false;
		} else{
			return !isCodeAccepted(responseStatusCode, acceptedStatusCodes);
		}
	}
	
	private boolean isCodeAccepted(final int statusCode, int... acceptedStatusCodes){
		if(acceptedStatusCodes != null){
			for(int code : acceptedStatusCodes){
				if(code == statusCode){
					return true;
				}
			}
		}
		return false;
	}

	private String getResponseEntity(final HttpResponse response) {
		String responseEntity;
		try {
			// IOException while reading the body is wrapped in an unchecked IllegalStateException
			// that keeps the cause.
			responseEntity = EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			throw new IllegalStateException("Error occurred while handling error!", e);
		}
		return responseEntity;
	}

	private int getResponseStatusCode(final HttpResponse response) {
		return response.getStatusLine().getStatusCode();
	}

	private String getErrorMessageId(Map<String, String> responseEntity){
		return responseEntity == null ? "" : responseEntity.get(ERROR_CODE_KEY);
	}
	
	/**
	 * Every fragment must occur in the description. Both sides are lower-cased with Locale.ENGLISH
	 * so the match does not depend on the default locale. A null or empty description returns
	 * false even when no fragments are given.
	 */
	private boolean responseContainsAllIgnoreCase(Map<String, String> responseEntity, String... strings){
		String description = getDescription(responseEntity);
		
		if (description == null || description.isEmpty()){
			return false;
		}
		
		boolean result = true;
		
		for (String string : strings){
			result &= description.toLowerCase(Locale.ENGLISH).contains(string.toLowerCase(Locale.ENGLISH));
		}
		
		return result;
	}
	
	private String getDescription(Map<String, String> responseEntity){
		// Returns "" for a null map but null when the key is absent, which is why callers test for
		// null.
		return responseEntity == null ? "" : responseEntity.get(ERROR_DESCRIPTION_KEY);
	}
	
	protected <T> T fromJson(String json, Type t) {
        // Builds a new Gson on every call through getGson.
        return getGson().fromJson(json, t);
    }
	
	private Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        // Reads a Date from a JSON primitive holding epoch milliseconds; "1000" becomes one second
        // after the epoch. A non-numeric string throws NumberFormatException, which the
        // JsonParseException catch does not cover.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                    throws JsonParseException {
                return new Date(Long.parseLong((json.getAsJsonPrimitive().getAsString())));
            }
        });
        return builder.create();
    }

}
