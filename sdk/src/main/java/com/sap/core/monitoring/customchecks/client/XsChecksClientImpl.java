/*
 * Reads, creates, updates and deletes custom checks for one application, addressed by explicit
 * account, HANA instance and application path segments. Each generic operation validates its
 * strings first, then builds the whole request path with buildPath; buildUri is never used. It
 * makes one call through the shared client, expecting 200, or 201 on create. For reads, a
 * LandscapeContext is built from the same three strings so that CheckEntityMapper can attach it to
 * the entities it produces. The availability, status and performance methods only fix the Checks
 * constant and delegate. Recursive availability reads are filtered to the HANA XS runtime.
 */
package com.sap.core.monitoring.customchecks.client;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.PerformanceEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.StatusEntity;
import com.sap.core.monitoring.distribution.client.ParametrizedHttpClientWrapper;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getAvailabilityCheckEntity;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getAvailabilityCheckEntityList;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getCheckEntity;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getCheckEntityList;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getChecksByRuntime;
import static com.sap.core.monitoring.customchecks.client.CheckEntityMapper.getXsChecksList;
import static com.sap.core.monitoring.distribution.utils.ClientBuilderUtils.buildPath;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateCheckName;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateLandscapeElements;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateNotNull;
import static com.sap.core.monitoring.distribution.utils.ClientValidationUtils.validateNotNullOrEmpty;

class XsChecksClientImpl implements XsChecksClient {
    /**
     * Label passed to validateNotNull together with the entity being checked.
     */
    private static final String CHECK_ENTITY_NAME = "Check entity";
    /**
     * The only state, set once in the constructor and used for every request.
     */
    private final ParametrizedHttpClientWrapper<Map<String, Object>, Map<String, Object>> client;

    public XsChecksClientImpl(ParametrizedHttpClientWrapper<Map<String, Object>, Map<String, Object>> client) {
        this.client = client;
    }
    /*
     * Get operations
     */

    @Override
    public <T extends Entity> T get(String account, String hanaInstance, String application, Checks checkType,
            String checkName)
            throws HttpClientException {
        // All four strings go through validateNotNullOrEmpty, but only account and hanaInstance go
        // to validateLandscapeElements, and only checkName to validateCheckName.
        validateNotNullOrEmpty(account, hanaInstance, application, checkName);
        validateLandscapeElements(account, hanaInstance);
        validateCheckName(checkName);
        // For account a, instance h, application app, type T and check c, the path is
        // /accounts/a/instances/h/apps/app/types/T/checks/c; it is passed to the client as built.
        String uri = buildPath("/accounts/%s/instances/%s/apps/%s/types/%s/checks/%s", account, hanaInstance,
                application, checkType.getName(), checkName);
        // A fresh LandscapeContext made from the three strings is given to the mapper; the
        // unchecked cast means T must match the entity class for checkType.
        return (T) getCheckEntity(new LandscapeContext(account, hanaInstance, application),
                client.get(uri, HttpURLConnection.HTTP_OK), checkType);
    }

    @Override
    public AvailabilityEntity getAvailabilityCheck(String account, String hanaInstance, String application)
            throws HttpClientException {
        validateNotNullOrEmpty(account, hanaInstance, application);
        validateLandscapeElements(account, hanaInstance);
        // The path ends at the availability type collection, with no check name, so the response
        // is a list.
        String uri = buildPath("/accounts/%s/instances/%s/apps/%s/types/%s", account, hanaInstance, application,
                Checks.AVAILABILITY_CHECK.getName());
        // getAvailabilityCheckEntity reduces the returned list to one AvailabilityEntity for this
        // context.
        return getAvailabilityCheckEntity(new LandscapeContext(account, hanaInstance, application),
                client.getAll(uri, HttpURLConnection.HTTP_OK));
    }

    @Override
    public List<AvailabilityEntity> getAllAvailabilityChecksRecursively(String account)
            throws HttpClientException {
        validateNotNullOrEmpty(account);
        // Only the account is checked here, because the path carries no instance or application.
        validateLandscapeElements(account);
        // A recursive account-level query, which can return checks from more than one runtime.
        String uri = buildPath("/accounts/%s/types/%s?recursive=true", account,
                Checks.AVAILABILITY_CHECK.getName());
        // This mapper overload gets no LandscapeContext, because the call names no single
        // application.
        List<AvailabilityEntity> availabilityChecks = getAvailabilityCheckEntityList(client.getAll(uri,
                HttpURLConnection.HTTP_OK));
        // Keeps only the entities whose runtime is RUNTIME_HANAXS.
        return getChecksByRuntime(availabilityChecks, Entity.Runtime.RUNTIME_HANAXS);
    }

    @Override
    public StatusEntity getStatusCheck(String account, String hanaInstance, String application, String checkName)
            throws HttpClientException {
        return get(account, hanaInstance, application, Checks.STATUS_CHECK, checkName);
    }

    @Override
    public PerformanceEntity getPerformanceCheck(String account, String hanaInstance,
            String application, String checkName)
            throws HttpClientException {
        return get(account, hanaInstance, application, Checks.PERFORMANCE_CHECK, checkName);
    }

    @Override
    public <T extends Entity> List<T> getAll(String account, String hanaInstance, String application)
            throws HttpClientException {
        validateNotNullOrEmpty(account, hanaInstance, application);
        validateLandscapeElements(account, hanaInstance);
        // The path has no type segment, so it covers checks of every type for the application;
        // getXsChecksList therefore gets no Checks constant.
        String uri = buildPath("/accounts/%s/instances/%s/apps/%s", account, hanaInstance, application);
        return getXsChecksList(new LandscapeContext(account, hanaInstance, application),
                client.getAll(uri, HttpURLConnection.HTTP_OK));
    }

    @Override
    public <T extends Entity> List<T> getAll(String account, String hanaInstance,
            String application, Checks checkType)
            throws HttpClientException {
        validateNotNullOrEmpty(account, hanaInstance, application);
        validateLandscapeElements(account, hanaInstance);
        // The same collection path that create and update use for this type.
        String uri = buildPath("/accounts/%s/instances/%s/apps/%s/types/%s", account, hanaInstance,
                application, checkType.getName());
        return getCheckEntityList(new LandscapeContext(account, hanaInstance, application),
                client.getAll(uri, HttpURLConnection.HTTP_OK), checkType);
    }

    @Override
    public List<StatusEntity> getAllStatusChecks(String account, String hanaInstance, String application)
            throws HttpClientException {
        return getAll(account, hanaInstance, application, Checks.STATUS_CHECK);
    }

    @Override
    public List<PerformanceEntity> getAllPerformanceChecks(
            String account, String hanaInstance, String application)
            throws HttpClientException {
        return getAll(account, hanaInstance, application, Checks.PERFORMANCE_CHECK);
    }

    /*
     * Create operations
     */

    @Override
    public void create(String account, String hanaInstance, String application, Checks checkType, Entity check)
            throws HttpClientException {
        // Validation order: the three strings, then the entity, then the landscape elements. No
        // request is made until every check has run, and no check name is validated because none
        // goes into the path.
        validateNotNullOrEmpty(account, hanaInstance, application);
        validateNotNull(check, CHECK_ENTITY_NAME);
        validateLandscapeElements(account, hanaInstance);
        String uri = buildPath("/accounts/%s/instances/%s/apps/%s/types/%s", account, hanaInstance,
                application, checkType.getName());
        // The bare parameter map is always sent, unlike the Java client's create, which wraps it
        // in a list for COMPONENT contexts.
        client.post(uri, getInitialParams(check), HttpURLConnection.HTTP_CREATED);
    }

    @Override
    public void createAvailabilityCheck(String account, String hanaInstance, String application,
            AvailabilityEntity check)
            throws HttpClientException {
        create(account, hanaInstance, application, Checks.AVAILABILITY_CHECK, check);
    }

    @Override
    public void createStatusCheck(String account, String hanaInstance, String application,
        StatusEntity check)
            throws HttpClientException {
        create(account, hanaInstance, application, Checks.STATUS_CHECK, check);
    }

    @Override
    public void createPerformanceCheck(
            String account, String hanaInstance, String application, PerformanceEntity check)
            throws HttpClientException {
        create(account, hanaInstance, application, Checks.PERFORMANCE_CHECK, check);
    }

    /*
     * Update operations
     */

    @Override
    public void update(String account, String hanaInstance, String application, Checks checkType, Entity check)
            throws HttpClientException {
        validateNotNullOrEmpty(account, hanaInstance, application);
        validateNotNull(check, CHECK_ENTITY_NAME);
        validateLandscapeElements(account, hanaInstance);
        // The path stops at the type, with no check name, exactly as in create; only the method
        // and the expected status differ.
        String uri = buildPath("/accounts/%s/instances/%s/apps/%s/types/%s", account, hanaInstance,
                application, checkType.getName());
        // Update uses PUT and must be answered with 200.
        client.put(uri, getInitialParams(check), HttpURLConnection.HTTP_OK);
    }

    @Override
    public void updateAvailabilityCheck(String account, String hanaInstance, String application,
            AvailabilityEntity check) throws HttpClientException {
        update(account, hanaInstance, application, Checks.AVAILABILITY_CHECK, check);
    }

    @Override
    public void updateStatusCheck(
            String account, String hanaInstance, String application, StatusEntity check)
            throws HttpClientException {
        update(account, hanaInstance, application, Checks.STATUS_CHECK, check);
    }

    @Override
    public void updatePerformanceCheck(
            String account, String hanaInstance, String application, PerformanceEntity check)
            throws HttpClientException {
        update(account, hanaInstance, application, Checks.PERFORMANCE_CHECK, check);
    }


    /*
     * Delete operations
     */

    @Override
    public void delete(String account, String hanaInstance, String application, Checks checkType, String checkName)
            throws HttpClientException {
        // As in get, all four strings must be non-empty, and the check name also goes through
        // validateCheckName before it is put into the path.
        validateNotNullOrEmpty(account, hanaInstance, application, checkName);
        validateLandscapeElements(account, hanaInstance);
        validateCheckName(checkName);
        String uri = buildPath("/accounts/%s/instances/%s/apps/%s/types/%s/checks/%s", account, hanaInstance,
                application, checkType.getName(), checkName);
        // The delete must be answered with 200.
        client.delete(uri, HttpURLConnection.HTTP_OK);
    }

    @Override
    public void deleteAvailabilityCheck(String account, String hanaInstance, String application)
            throws HttpClientException {
        // The availability check is deleted by the description of its Checks constant, the same
        // name the Java client uses for its availability check.
        delete(account, hanaInstance, application, Checks.AVAILABILITY_CHECK,
                Checks.AVAILABILITY_CHECK.getDescription());
    }

    @Override
    public void deleteStatusCheck(
            String account, String hanaInstance, String application, String checkName)
            throws HttpClientException {
        delete(account, hanaInstance, application, Checks.STATUS_CHECK, checkName);
    }

    @Override
    public void deletePerformanceCheck(
            String account, String hanaInstance, String application, String checkName)
            throws HttpClientException {
        delete(account, hanaInstance, application, Checks.PERFORMANCE_CHECK, checkName);
    }

    /*
     * private helper methods
     */

    private Map<String, Object> getInitialParams(Entity check) {
        // Sends a new HashMap copy of the entity's initial parameters; the copy is shallow, so the
        // values are shared with the entity's map.
        return new HashMap<>(check.getInitialParameters());
    }
}
