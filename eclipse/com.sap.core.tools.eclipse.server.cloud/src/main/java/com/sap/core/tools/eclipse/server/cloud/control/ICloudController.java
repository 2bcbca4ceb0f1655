/*
 * Declares the operations the cloud server tooling uses to authenticate against a cloud landscape
 * and to deploy, start, stop, undeploy and query an application. Every call takes a login data map
 * whose keys are the PROPERTY_ and RUNTIME_ constants declared here, so one map carries the
 * account, application, component, host and credentials for that call. ILoginListener instances
 * can also be added and removed.
 */
package com.sap.core.tools.eclipse.server.cloud.control;

import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudOperationImpl;

import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * <p>
 * Instance of this object is used to login to JPaaS server and deploy applications into it.
 * </p>
 */
public interface ICloudController {

    /**
     * Version string that CloudOperationImpl passes on every start, stop and deploy call, so
     * components are always addressed under this one version.
     */
    static final String DEFAULT_COMPONENT_VERSION = "0.0.0";
    /**
     * The string values, not the constant names, are the actual map keys, and some of them differ
     * from their names; always read and write the login data map through these constants.
     */
    static final String PROPERTY_JPACCOUNT = "PROPERTY_JPSPACE";
    static final String PROPERTY_JPAPPLICATION = "PROPERTY_JPAPPLIANCE";
    static final String PROPERTY_COMPONENT_NAME = "PROPERTY_JPACOMPONENT";
    static final String PROPERTY_LANDSCAPE_HOST = "PROPERTY_LANDSCAPE_HOST";
    static final String PROPERTY_USER = "PROPERTY_USER";
    static final String PROPERTY_PASSWORD = "PROPERTY_PASSWORD";
    static final String PROPERTY_SAVE_PASSWORD = "PROPERTY_SAVE_PASSWORD";
    static final String PROPERTY_SHORT_URL = "PROPERTY_SHORT_URL";
    static final String DEFAULT_COMPONENT_NAME = "web";
    static final String JVM_VERSION_PROP = "jvmVersion";
    static final String RUNTIME_ID = "RUNTIME_TYPE";
    static final String RUNTIME_VERSION = "RUNTIME_VERSION";
    static final String PROPERTY_DELTA_DEPLOY = "USE_DELTA_DEPLOY";

    Result deployWithoutDescriptor(Map<String, String> jpaasLoginData, Set<String> libs, IProgressMonitor monitor) throws Exception;

    Result start(Map<String, String> jpaasLoginData, IProgressMonitor monitor) throws Exception;

    Result stop(Map<String, String> jpaasLoginData, IProgressMonitor monitor) throws Exception;

    Result undeploy(Map<String, String> jpaasLoginData, IProgressMonitor monitor) throws Exception;

    StatusResult getStatusAndApplicationData(Map<String, String> jpaasLoginData) throws Exception;

    StatusResult getStatus(Map<String, String> jpaasLoginData) throws Exception;

    /**
     * Takes the operation kind, which selects between a plain deploy and the two hot update
     * variants handled in CloudOperationImpl.execute.
     */
    Result deployWithDescriptor(Map<String, String> jpaasLoginData, String appPath, String war, Set<String> libs, CloudOperationImpl.OperationKind opKind,
            IProgressMonitor monitor) throws Exception;

    Result deployWar(Map<String, String> jpaasLoginData, String appPath, Set<String> libPaths, CloudOperationImpl.OperationKind hotDeployFull, boolean isDeltaDeploy,
            IProgressMonitor monitor) throws Exception;

    StatusResult testCloudConnection(Map<String, String> jpaasLoginData) throws CoreException;

    HttpClient getHttpClient(Map<String, String> jpaasLoginData) throws CoreException;

    IConfigurationManager getConfigurationManager(Map<String, String> jpaasLoginData) throws CoreException;

    Result setShortURL(Map<String, String> jpaasLoginData) throws Exception;

    void addLoginListener(ILoginListener listener);

    void removeLoginListener(ILoginListener listener);

    boolean performInitialAuthentication(Map<String, String> jpaasLoginData) throws CoreException;
}
