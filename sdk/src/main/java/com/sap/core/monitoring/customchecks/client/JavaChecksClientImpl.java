/*
 * Reads, creates, updates and deletes custom checks for a landscape context through one HTTP
 * client wrapper that exchanges maps. Each generic operation validates its arguments first, builds
 * a path under /types/<type name>, resolves it against the context with buildUri, and makes a
 * single call that must return a given status: 200 for get, put and delete, 201 for post. Response
 * maps become typed entities through CheckEntityMapper, and request bodies are copies of an
 * entity's initial parameters. The JMX and availability methods only fix the Checks constant, and
 * for availability the check name, then delegate to the generic methods.
 */
package com.sap.core.monitoring.customchecks.client;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.JMXCheckEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;
import com.sap.core.monitoring.distribution.client.ParametrizedHttpClientWrapper;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getCheckEntity;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getCheckEntityList;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getChecksByRuntime;
import static com.sap.core.monitoring.distribution.utils.ClientBuilderUtils.buildPath;
import static com.sap.core.monitoring.distribution.utils.ClientBuilderUtils.buildUri;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateCheckName;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateNotNull;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateNotNullOrEmpty;

class JavaChecksClientImpl implements JavaChecksClient {

    /**
     * The availability check has no caller-supplied name; it is addressed by its Checks constant's
     * description, so getAvailabilityCheck and deleteAvailabilityCheck both reach the same check
     * path.
     */
    private static final String AVAILABILITY_CHECK_NAME = Checks.AVAILABILITY_CHECK.getDescription();
    /**
     * Labels passed to validateNotNull together with the value being checked.
     */
    private static final String LANDSCAPE_CONTEXT_NAME = "Landscape context";
    private static final String CHECK_ENTITY_NAME = "Check entity";
    /**
     * The only state, set once in the constructor and shared by every call; the request and
     * response types are both String-to-Object maps.
     */
    private final ParametrizedHttpClientWrapper<Map<String, Object>, Map<String, Object>> client;

    public JavaChecksClientImpl(ParametrizedHttpClientWrapper<Map<String, Object>, Map<String, Object>> client) {
        this.client = client;
    }
    /*
     * Get operations
     */

    @Override
    public <T extends Entity> T get(LandscapeContext context, Checks type, String checkName)
            throws HttpClientException {
        validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
        validateNotNullOrEmpty(checkName);
        validateCheckName(checkName);
        // For a type named T and a check named c, the path is /types/T/checks/c; buildUri then
        // combines it with the context.
        String uri = buildUri(context, buildPath("/types/%s/checks/%s", type.getName(), checkName));
        // The cast is unchecked, so the caller's T must match the entity class the mapper builds
        // for this type.
        return (T) getCheckEntity(context, client.get(uri, HttpURLConnection.HTTP_OK), type);
    }

    @Override
    public <T extends Entity> List<T> getAll(LandscapeContext context, Checks type) throws HttpClientException {
        validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
        String uri = buildUri(context, buildPath("/types/%s", type.getName()));
        // The context is handed to the mapper here, while getAllRecursively uses the mapper
        // overload that takes no context.
        return getCheckEntityList(context, client.getAll(uri, HttpURLConnection.HTTP_OK), type);
    }

    @Override
    public <T extends Entity> List<T> getAllRecursively(LandscapeContext context, Checks type)
            throws HttpClientException {
        validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
        // The recursive query returns checks from every runtime, so the list is filtered on the
        // next lines.
        String uri = buildUri(context, buildPath("/types/%s?recursive=true", type.getName()));
        List<T> allChecks = getCheckEntityList(client.getAll(uri, HttpURLConnection.HTTP_OK), type);
        // Only entities with runtime RUNTIME_JAVA are returned; checks of any other runtime are
        // dropped.
        return getChecksByRuntime(allChecks, Entity.Runtime.RUNTIME_JAVA);
    }

    @Override
    public List<JMXCheckEntity> getAllJmxChecks(LandscapeContext context) throws HttpClientException {
        return getAll(context, Checks.JMX_CHECK);
    }

    @Override
    public List<JMXCheckEntity> getAllJmxChecksRecursively(LandscapeContext context) throws HttpClientException {
        return getAllRecursively(context, Checks.JMX_CHECK);
    }

    @Override
    public JMXCheckEntity getJmxCheck(LandscapeContext context, String checkName)
            throws HttpClientException {
        return get(context, Checks.JMX_CHECK, checkName);
    }

    @Override
    public AvailabilityEntity getAvailabilityCheck(LandscapeContext context) throws HttpClientException {
        return get(context, Checks.AVAILABILITY_CHECK, AVAILABILITY_CHECK_NAME);
    }

    @Override
    public List<AvailabilityEntity> getAllAvailabilityChecksRecursively(LandscapeContext context)
            throws HttpClientException {
        return getAllRecursively(context, Checks.AVAILABILITY_CHECK);
    }

    /*
     * Create operations
     */

    @Override
    public void create(LandscapeContext context, Checks checkType, Entity check) throws HttpClientException {
        validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
        validateNotNull(check, CHECK_ENTITY_NAME);
        String uri = buildUri(context, buildPath("/types/%s", checkType.getName()));
        // A COMPONENT context sends a one-element list that wraps the parameter map, while every
        // other context type sends the bare map; both must be answered with 201.
        if (context.getType() == LandscapeContext.Type.COMPONENT) {
            client.post(uri, Collections.singletonList(getInitialParams(check)), HttpURLConnection.HTTP_CREATED);
        } else {
            client.post(uri, getInitialParams(check), HttpURLConnection.HTTP_CREATED);
        }
    }

    @Override
    public void createJmxCheck(LandscapeContext context, JMXCheckEntity check) throws HttpClientException {
        create(context, Checks.JMX_CHECK, check);
    }

    @Override
    public void createAvailabilityCheck(LandscapeContext context, AvailabilityEntity check)
            throws HttpClientException {
        create(context, Checks.AVAILABILITY_CHECK, check);
    }

    /*
     * Update operations
     */

    @Override
    public void update(LandscapeContext context, Checks checkType, Entity check) throws HttpClientException {
        validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
        validateNotNull(check, CHECK_ENTITY_NAME);
        String uri = buildUri(context, buildPath("/types/%s", checkType.getName()));
        // Unlike create, the body is never wrapped in a list, and the path holds the type but no
        // check name.
        client.put(uri, getInitialParams(check), HttpURLConnection.HTTP_OK);
    }

    @Override
    public void updateJmxCheck(LandscapeContext context, JMXCheckEntity check) throws HttpClientException {
        update(context, Checks.JMX_CHECK, check);
    }

    @Override
    public void updateAvailabilityCheck(LandscapeContext context, AvailabilityEntity check)
            throws HttpClientException {
        update(context, Checks.AVAILABILITY_CHECK, check);
    }

    /*
     * Delete operations
     */

    @Override
    public void delete(LandscapeContext context, Checks checkType, String checkName) throws HttpClientException {
        validateNotNull(context, LANDSCAPE_CONTEXT_NAME);
        validateNotNullOrEmpty(checkName);
        validateCheckName(checkName);
        // Uses the same per-check path as get, and the name passes the same three checks before it
        // is built.
        String uri = buildUri(context, buildPath("/types/%s/checks/%s", checkType.getName(), checkName));
        client.delete(uri, HttpURLConnection.HTTP_OK);
    }

    @Override
    public void deleteJmxCheck(LandscapeContext context, String checkName) throws HttpClientException {
        delete(context, Checks.JMX_CHECK, checkName);
    }

    @Override
    public void deleteAvailabilityCheck(LandscapeContext context) throws HttpClientException {
        delete(context, Checks.AVAILABILITY_CHECK, AVAILABILITY_CHECK_NAME);
    }


    /*
     * private helpers
     */

    private Map<String, Object> getInitialParams(Entity check) {
        // Copies the entity's parameters into a new HashMap, so the request body is a separate
        // map; the copy is shallow, so the values themselves are shared.
        return new HashMap<>(check.getInitialParameters());
    }
    /**
     * Builds one copied parameter map per check, keeping the input order; an empty input gives an
     * empty list.
     */
    private <T extends Entity> List<Map<String, Object>> getInitialParamsList(List<T> checks) {
        List<Map<String, Object>> initialParamsList = new ArrayList<>();
        for (Entity check : checks) {
            Map<String, Object> initialParams = getInitialParams(check);
            initialParamsList.add(initialParams);
        }
        return initialParamsList;
    }
}
