/*
 * Declares the custom-check operations for an application identified by account, HANA instance and
 * application name. The operations come in get, create, update and delete groups. Each group has
 * generic methods that take a Checks constant, plus shortcuts that fix the type to availability,
 * status or performance. Every method can throw HttpClientException.
 */
package com.sap.core.monitoring.customchecks.client;

import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AvailabilityEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.PerformanceEntity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.StatusEntity;
import com.sap.core.monitoring.distribution.exceptions.HttpClientException;

import java.util.List;

/**
 * Differs from the Java client in taking the three landscape strings directly instead of a
 * LandscapeContext.
 */
public interface XsChecksClient {

    /*
     * Get operations
     */

    <T extends Entity> T get(String account, String hanaInstance,
            String application, Checks checkType, String checkName)
            throws HttpClientException;

    /**
     * Takes no check name: the implementation reads the application's availability type collection
     * and reduces it to a single entity.
     */
    AvailabilityEntity getAvailabilityCheck(String account, String hanaInstance, String application)
            throws HttpClientException;

    /**
     * Takes only an account and searches recursively below it.
     */
    List<AvailabilityEntity> getAllAvailabilityChecksRecursively(String account)
            throws HttpClientException;

    /**
     * Fixes the type to STATUS_CHECK, so the named check is read as a StatusEntity.
     */
    StatusEntity getStatusCheck(String account, String hanaInstance, String application, String checkName)
            throws HttpClientException;

    PerformanceEntity getPerformanceCheck(String account, String hanaInstance,
            String application, String checkName)
            throws HttpClientException;

    <T extends Entity> List<T> getAll(String account, String hanaInstance, String application)
            throws HttpClientException;

    <T extends Entity> List<T> getAll(String account, String hanaInstance,
            String application, Checks checkType)
            throws HttpClientException;

    /**
     * Returns every status check of a single application.
     */
    List<StatusEntity> getAllStatusChecks(String account, String hanaInstance, String application)
            throws HttpClientException;

    List<PerformanceEntity> getAllPerformanceChecks(
            String account, String hanaInstance, String application)
            throws HttpClientException;

    /*
     * Create operations
     */

    void create(String account, String hanaInstance, String application, Checks checkType, Entity check)
            throws HttpClientException;

    /**
     * Creates the availability check, which has no caller-supplied name, of the given application.
     */
    void createAvailabilityCheck(String account, String hanaInstance, String application, AvailabilityEntity check)
            throws HttpClientException;

    void createStatusCheck(String account, String hanaInstance, String application,
            StatusEntity check)
            throws HttpClientException;

    void createPerformanceCheck(
            String account, String hanaInstance, String application, PerformanceEntity check)
            throws HttpClientException;

    /*
     * Update operations
     */

    void update(String account, String hanaInstance, String application, Checks checkType, Entity check)
            throws HttpClientException;

    /**
     * Unlike delete, takes the entity to send rather than a check name.
     */
    void updateAvailabilityCheck(String account, String hanaInstance, String application, AvailabilityEntity check)
            throws HttpClientException;

    void updateStatusCheck(String account, String hanaInstance, String application,
            StatusEntity check)
            throws HttpClientException;

    void updatePerformanceCheck(
            String account, String hanaInstance, String application, PerformanceEntity check)
            throws HttpClientException;

    /*
     * Delete operations
     */

    void delete(String account, String hanaInstance, String application, Checks checkType, String checkName)
            throws HttpClientException;

    /**
     * Takes no check name: the implementation uses the availability constant's description as the
     * name.
     */
    void deleteAvailabilityCheck(String account, String hanaInstance,
            String application)
            throws HttpClientException;

    /**
     * Deletes only the status check with the given name.
     */
    void deleteStatusCheck(String account, String hanaInstance, String application, String checkName)
            throws HttpClientException;

    void deletePerformanceCheck(
            String account, String hanaInstance, String application, String checkName)
            throws HttpClientException;
}
