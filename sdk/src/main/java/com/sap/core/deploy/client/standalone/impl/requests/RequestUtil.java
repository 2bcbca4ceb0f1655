/*
 * Turns a deployment Descriptor into the request objects sent to the lifecycle API.
 * getApplicationRequest fills an ApplicationRequest through a fixed series of setters, each
 * reading its own descriptor keys. It finishes by attaching a BinariesRequest built from local
 * files found under the update sites. For each file, getFileRequest chooses between a full
 * FileRequest and a name-only one, depending on the delta flag. One shared instance is exposed
 * through getInstance.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.Descriptor;
import com.sap.core.deploy.client.standalone.ElasticityData;
import com.sap.core.deploy.client.standalone.MalformedJsonElementException;
import com.sap.core.deploy.client.standalone.commons.rest.entity.PermStorage;
import com.sap.core.deploy.client.standalone.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.BinariesRequest;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.FileRequest;
import com.sap.core.deploy.client.standalone.commons.util.FileRequestFactory;
import com.sap.core.deploy.client.standalone.utils.DeployClientUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestUtil {

    /**
     * Single eagerly created instance; the private constructor prevents others from being made.
     */
    private static final RequestUtil INSTANCE = new RequestUtil();

    public static RequestUtil getInstance() {
        return INSTANCE;
    }

    private RequestUtil() {}

    /**
     * Splits update_sites on commas, trims each part and scans those locations for local WAR files
     * and bundles. With delta set to "true" in any letter case, each file gets a FileRequest built
     * by FileRequestFactory. Otherwise, including when delta is missing, only the file name is
     * sent. For example, update_sites "a, b" yields the locations a and b, and the results keep
     * the detection order.
     */
    public List<FileRequest> getFileRequest(Descriptor descriptor) throws IOException {
        String[] deploymentLocations = DeployClientUtils.getInstance().splitStringWithTrimNonStatic(
                descriptor.get("update_sites"), ",");
        List<FileRequest> listFiles = new LinkedList<FileRequest>();
        for (File file : DeployClientUtils.getInstance().detectLocalWarFilesAndBundlesNonStatic(
                deploymentLocations)) {
            if (Boolean.TRUE.toString().equalsIgnoreCase(descriptor.get("delta"))) {
                listFiles.add(createFileRequest(file));
            } else {
                listFiles.add(new FileRequest(file.getName()));
            }
        }
        return listFiles;
    }

    private FileRequest createFileRequest(File file) throws IOException {
        return FileRequestFactory.createFileRequest(file);
    }

    /**
     * Each setter writes its own fields, and the binaries list is attached last. An IOException
     * from scanning local files or building file requests propagates to the caller. A malformed
     * JSON value in the descriptor surfaces as an IllegalStateException.
     */
    public ApplicationRequest getApplicationRequest(String applicationName, Descriptor descriptor)
            throws IOException {
        ApplicationRequest applicationRequest = new ApplicationRequest();
        applicationRequest.setApplicationName(applicationName);
        setRuntimeInfo(descriptor, applicationRequest);
        setShortUrl(descriptor, applicationRequest);
        setComputeUnitSize(descriptor, applicationRequest);
        setElasticityData(descriptor, applicationRequest);
        setPermStorage(descriptor, applicationRequest);
        setRuntimeArguments(descriptor, applicationRequest);
        setMetadata(descriptor, applicationRequest);
        setCustomProperties(descriptor, applicationRequest);
        setMDCProperties(descriptor, applicationRequest);
        setRegisterDomainGbaasroperties(descriptor, applicationRequest);
        setUpdateRuntime(descriptor, applicationRequest);
        BinariesRequest binariesRequest = new BinariesRequest(getFileRequest(descriptor));
        applicationRequest.setBinaries(binariesRequest);
        return applicationRequest;
    }

    /**
     * Reads customProperties as a string-to-string map and passes it on without checks. A
     * MalformedJsonElementException is rethrown as an unchecked IllegalStateException, so a bad
     * descriptor stops the request from being built.
     */
    void setCustomProperties(Descriptor descriptor, ApplicationRequest applicationRequest) {
        Map<String, String> customProperties = null;
        try {
            customProperties = descriptor.getAs("customProperties", new TypeToken<Map<String, String>>() {}.getType());
        } catch (MalformedJsonElementException exception) {
            throw new IllegalStateException(exception);
        }
        applicationRequest.setCustomProperties(customProperties);
    }

    /**
     * Same pattern as setCustomProperties, applied to the metadata key.
     */
    private void setMetadata(Descriptor descriptor, ApplicationRequest applicationRequest) {
        Map<String, String> metadataMap = null;
        try {
            metadataMap = descriptor.getAs("metadata", new TypeToken<Map<String, String>>() {}.getType());
        } catch (MalformedJsonElementException e) {
            throw new IllegalStateException(e);
        }
        applicationRequest.setMetadata(metadataMap);
    }

    /**
     * Copies runtimeId into the runtime name and runtimeVersion into the runtime version, both
     * unchanged.
     */
    private void setRuntimeInfo(Descriptor descriptor, ApplicationRequest applicationRequest) {
        String runtimeName = descriptor.get("runtimeId");
        applicationRequest.setRuntimeName(runtimeName);
        String runtimeVersion = descriptor.get("runtimeVersion");
        applicationRequest.setRuntimeVersion(runtimeVersion);
    }

    protected void setShortUrl(Descriptor descriptor, ApplicationRequest applicationRequest) {
        applicationRequest.setApplicationUrl(descriptor.get("url"));
    }

    protected void setComputeUnitSize(Descriptor descriptor, ApplicationRequest applicationRequest) {
        applicationRequest.setComputeUnitSize(descriptor.get("vmSize"));
    }

    /**
     * Boolean.valueOf gives true only for "true" in any case, so a missing az_specific_urls key
     * gives false. The two distribution values are passed on as strings.
     */
    protected void setMDCProperties(Descriptor descriptor, ApplicationRequest applicationRequest) {
        applicationRequest.setAzSpecificUrls(Boolean.valueOf(descriptor.get("az_specific_urls")));
        applicationRequest.setAzDistribution((descriptor.get("az_distribution")));
        applicationRequest.setInfraDistribution((descriptor.get("infra_distribution")));
    }

    /**
     * Both flags default to false when their keys are absent or hold anything other than "true".
     */
    protected void setRegisterDomainGbaasroperties(Descriptor descriptor,
            ApplicationRequest applicationRequest) {
        applicationRequest.setRegisterDomainGbaas(Boolean.valueOf(descriptor
                .get("register_domain_gbaas")));
        applicationRequest.setUnRegisterDomainGbaas(Boolean.valueOf(descriptor
                .get("unregister_domain_gbaas")));
    }

    private void setUpdateRuntime(Descriptor descriptor, ApplicationRequest applicationRequest) {
        applicationRequest.setUpdateRuntime(descriptor.get("update_runtime"));
    }

    /**
     * Parses elasticity.data into ElasticityData. When the result is null the process counts are
     * left unset; otherwise the min and max VM counts become the min and max processes.
     */
    private void setElasticityData(Descriptor descriptor, ApplicationRequest applicationRequest) {
        try {
            ElasticityData elasticityData = descriptor.getAs("elasticity.data",
                    ElasticityData.class);
            if (elasticityData != null) {
                applicationRequest.setMinProcesses(elasticityData.getMinVmCount());
                applicationRequest.setMaxProcesses(elasticityData.getMaxVmCount());
            }
        } catch (MalformedJsonElementException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A PermStorage block is attached only when both mode and local path are present; size is
     * optional and may be null. For example, mode and size without a local path set nothing.
     */
    private void setPermStorage(Descriptor descriptor, ApplicationRequest applicationRequest) {
        String permStorageMode = descriptor.get("perm_storage_mode");
        String permStorageSize = descriptor.get("perm_storage_size");
        String permStorageLocalPath = descriptor.get("perm_storage_local_path");
        if (permStorageMode != null && permStorageLocalPath != null) {
            PermStorage permStorage = new PermStorage();
            permStorage.setMode(permStorageMode);
            permStorage.setLocalPath(permStorageLocalPath);
            permStorage.setSize(permStorageSize);
            applicationRequest.setPermStorage(permStorage);
        }
    }

    /**
     * Always sends eight runtime arguments in a fixed order, each mapping a descriptor key to an
     * API name, even when the descriptor value is null. Some names differ from their keys:
     * URIEncoding becomes uriEncoding, max_threads becomes maxThreads and compressable_mime_type
     * becomes compressibleMimeTypes.
     */
    private void setRuntimeArguments(Descriptor descriptor, ApplicationRequest applicationRequest) {
        List<RuntimeArgument> runtimeArguments = new ArrayList<RuntimeArgument>();
        runtimeArguments.add(new RuntimeArgument("jvmVersion", descriptor.get("jvmVersion")));
        runtimeArguments.add(new RuntimeArgument("vmArguments", descriptor.get("vmArguments")));
        runtimeArguments.add(new RuntimeArgument("uriEncoding", descriptor.get("URIEncoding")));
        runtimeArguments.add(new RuntimeArgument("maxThreads", descriptor.get("max_threads")));
        runtimeArguments.add(new RuntimeArgument("connectionTimeout", descriptor
                .get("connection_timeout")));
        runtimeArguments.add(new RuntimeArgument("compression", descriptor.get("compression")));
        runtimeArguments.add(new RuntimeArgument("compressibleMimeTypes", descriptor
                .get("compressable_mime_type")));
        runtimeArguments.add(new RuntimeArgument("compressionMinSize", descriptor
                .get("compression_min_size")));
        applicationRequest.setRuntimeArguments(runtimeArguments);
    }
}
