/*
 * Wraps the block storage REST API for one account. Each method formats a URL from the API root,
 * the prepared host and the account, and executes an HTTP request through the base client. It then
 * hands the response and the status it expects to the exception handler, and parses the JSON body
 * with Gson when a result is returned.
 */
package com.sap.core.admin.server.domain.cmd.blockstorage;

import com.google.gson.reflect.TypeToken;
import com.sap.core.admin.server.domain.cmd.rest.BaseRestClient;
import com.sap.core.admin.server.domain.web.blockstorage.entity.request.VolumeSnapshotRequest;
import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeResponse;
import com.sap.core.admin.server.domain.web.blockstorage.entity.response.VolumeSnapshotResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public class BlockStorageRestClient extends BaseRestClient {

    /**
     * The %s here receives prepare(host), and each path constant adds a second %s for the account,
     * so one String.format call fills both.
     */
    public static final String BLOCKSTORAGE_API_URL = "%s/infra/blockstorage/v1";
    public static final String VOLUME_SNAPSHOT_REST_PATH = "/accounts/%s/snapshots";
    public static final String VOLUME_REST_PATH = "/accounts/%s/volumes";
    public static final String VOLUME_ID_QUERY_PARAM = "?volumeId=";
    public static final String NOT_ATTACHED_ONLY_QUERY_PARAM = "?isNotAttached=true";

    public BlockStorageRestClient(HttpClient httpClient) {
        super(httpClient);
    }

    public VolumeSnapshotResponse createVolumeSnaphost(String host, String account, VolumeSnapshotRequest request) throws IOException {
        // Example: for account "acc" the URL is the prepared host followed by
        // "/infra/blockstorage/v1/accounts/acc/snapshots", and the body is the request serialized
        // to JSON.
        String url = String.format(BLOCKSTORAGE_API_URL + VOLUME_SNAPSHOT_REST_PATH, prepare(host), account);

        HttpResponse response = execute(new HttpPost(url), toJson(request));
        // The expected status is 202 Accepted, not 200, and the body is parsed only after this
        // check.
        exceptionHandler.checkCreateVolumeSnapshotForError(response, account, request, HttpStatus.SC_ACCEPTED);

        VolumeSnapshotResponse volumeSnapshot
        = fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<VolumeSnapshotResponse>() {
        }.getType());

        return volumeSnapshot;
    }

    public VolumeSnapshotResponse getVolumeSnapshot(String host, String account, String snapshotId) throws IOException {
        // The snapshot id is appended before formatting, so id "s1" gives a path ending in
        // "/accounts/acc/snapshots/s1".
        String url = String.format(BLOCKSTORAGE_API_URL + VOLUME_SNAPSHOT_REST_PATH + "/" + snapshotId, prepare(host), account);

        HttpResponse response = execute(new HttpGet(url));
        exceptionHandler.checkDisplayVolumeSnapshotForError(response, account, snapshotId, HttpStatus.SC_OK);

        String responseEntity = EntityUtils.toString(response.getEntity());
        return fromJson(responseEntity, VolumeSnapshotResponse.class);
    }

    public void deleteVolumeSnapshot(String host, String account, String snapshotId) throws IOException {
        String url = String.format(BLOCKSTORAGE_API_URL + VOLUME_SNAPSHOT_REST_PATH + "/" + snapshotId, prepare(host), account);

        HttpResponse response = execute(new HttpDelete(url));
        // Deletion also expects 202 Accepted, and no body is read.
        exceptionHandler.checkDeleteVolumeSnapshotForError(response, account, snapshotId, HttpStatus.SC_ACCEPTED);
    }

    public List<VolumeSnapshotResponse> listVolumeSnaphosts(String host, String account, String volumeId) throws IOException {
        String url = String.format(BLOCKSTORAGE_API_URL + VOLUME_SNAPSHOT_REST_PATH, prepare(host), account);
        // A null or empty volumeId lists every snapshot in the account; otherwise "vol1" appends
        // "?volumeId=vol1" as the only query parameter.
        if (volumeId != null && !"".equals(volumeId)) {
            url += VOLUME_ID_QUERY_PARAM + volumeId;
        }

        HttpResponse response = execute(new HttpGet(url));
        exceptionHandler.checkListVolumeSnapshotsForError(response, account, volumeId, HttpStatus.SC_OK);

        // The TypeToken keeps the List element type, which a Class literal would lose to erasure,
        // so Gson builds VolumeSnapshotResponse objects rather than maps.
        Type type = new TypeToken<List<VolumeSnapshotResponse>>() {
        }.getType();
        return fromJson(EntityUtils.toString(response.getEntity()), type);
    }

    public List<VolumeResponse> listVolumes(String host, String account, boolean notAttachedOnly) throws IOException {
        // With notAttachedOnly true the path ends in "/volumes?isNotAttached=true"; with false no
        // query string is added.
        String url = String.format(BLOCKSTORAGE_API_URL + VOLUME_REST_PATH + (notAttachedOnly ? NOT_ATTACHED_ONLY_QUERY_PARAM : ""), prepare(host), account);

        HttpResponse response = execute(new HttpGet(url));
        exceptionHandler.checkListVolumesForError(response, account, HttpStatus.SC_OK);

        Type type = new TypeToken<List<VolumeResponse>>() {
        }.getType();
        return fromJson(EntityUtils.toString(response.getEntity()), type);
    }

    public void deleteVolume(String host, String account, String volumeId) throws IOException {
        // volumeId is appended as given; DeleteVolumeCommand rejects null and empty ids before
        // this call.
        String url = String.format(BLOCKSTORAGE_API_URL + VOLUME_REST_PATH + "/" + volumeId, prepare(host), account);

        HttpResponse response = execute(new HttpDelete(url));
        exceptionHandler.checkDeleteVolumeForError(response, account, volumeId, HttpStatus.SC_ACCEPTED);
    }

    /**
     * Package-private, and used by initialPasswordCheck. It hands 400 to checkCallRestAPI instead of
     * a success code.
     */
    HttpResponse callRestAPI(String host) throws ClientProtocolException, IOException {
        // Only the API root is requested, with no account in the path, so this probe depends on
        // the host alone.
        String url = String.format(BLOCKSTORAGE_API_URL, prepare(host));

        HttpResponse response = execute(new HttpGet(url));
        exceptionHandler.checkCallRestAPI(response, HttpStatus.SC_BAD_REQUEST);
        // The response is returned unread, and initialPasswordCheck ignores it.
        return response;
    }
}
