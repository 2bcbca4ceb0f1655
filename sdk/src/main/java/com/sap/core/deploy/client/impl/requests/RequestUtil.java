/*
 * Builds the ApplicationRequest for a deployment from the key/value Descriptor, through one shared
 * instance. getApplicationRequest calls a helper for each group of settings; each helper reads
 * fixed descriptor keys and copies them onto the request, and the binaries list from
 * getFileRequest comes last. JSON-valued keys that fail to parse are rethrown as unchecked
 * IllegalStateException. Plain keys are copied as Descriptor.get returns them, except in the
 * permanent-storage group.
 */
package com.sap.core.deploy.client.impl.requests;

import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.ElasticityData;
import com.sap.core.deploy.client.MalformedJsonElementException;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.commons.rest.entity.PermStorage;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.commons.rest.entity.request.BinariesRequest;
import com.sap.core.deploy.commons.rest.entity.request.FileRequest;
import com.sap.core.deploy.commons.util.FileRequestFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Utility class for REST requests.
 */
public class RequestUtil {

	/**
	 * Eager singleton; because the constructor is private, getInstance is the only way to obtain
	 * it.
	 */
	private static final RequestUtil INSTANCE = new RequestUtil();

	public static RequestUtil getInstance() {
		return INSTANCE;
	}

	private RequestUtil() {
	}

	/**
	 * Prepares an object containing the data required for preparing a file (such as an application
	 * war or bundle) for deploying.
	 * 
	 * @throws IOException
	 *             is thrown in case of errors while reading properties
	 * @return prepared list of {@link FileRequest}s described properly
	 */
	public List<FileRequest> getFileRequest(Descriptor descriptor) throws IOException {
		// "update_sites" is split on commas and the parts are trimmed; each location is searched
		// for local war files and bundles, and each file found yields one FileRequest.
		String[] deploymentLocations = DeployClientUtils.getInstance().splitStringWithTrimNonStatic(
				descriptor.get("update_sites"), ",");
		List<FileRequest> listFiles = new LinkedList<FileRequest>();
		
		for (File file : DeployClientUtils.getInstance().detectLocalWarFilesAndBundlesNonStatic(
				deploymentLocations)) {

			// Delta is on only when "delta" equals "true" in any case: "TRUE" builds a full
			// request through FileRequestFactory, while a missing key, "false" or "yes" sends only
			// the file name.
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

	public ApplicationRequest getApplicationRequest(String applicationName, Descriptor descriptor) throws IOException {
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
		// Binaries are resolved last, so an IOException while scanning the update sites stops the
		// method after all other settings were copied, and no request is returned.
		BinariesRequest binariesRequest = new BinariesRequest(getFileRequest(descriptor));
		applicationRequest.setBinaries(binariesRequest);
		return applicationRequest;
	}

	void setCustomProperties(Descriptor descriptor, ApplicationRequest applicationRequest) {
		Map<String, String> customProperties = null;
		try {
			// "customProperties" is parsed as a string-to-string map; malformed JSON is wrapped in
			// IllegalStateException, so callers get an unchecked exception instead of
			// MalformedJsonElementException.
			customProperties = descriptor.getAs("customProperties",
					new TypeToken<Map<String, String>>() {
					}.getType());
		} catch (MalformedJsonElementException exception) {
			throw new IllegalStateException(exception);
		}
		applicationRequest.setCustomProperties(customProperties);
	}

	private void setMetadata(Descriptor descriptor, ApplicationRequest applicationRequest) {
		Map<String, String> metadataMap = null;
		try {
			// Same parsing and wrapping rule as for the custom properties, applied to the
			// "metadata" key.
			metadataMap = descriptor.getAs("metadata", new TypeToken<Map<String, String>>() {
			}.getType());
		} catch (MalformedJsonElementException e) {
			throw new IllegalStateException(e);
		}
		applicationRequest.setMetadata(metadataMap);
	}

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
	
	protected void setMDCProperties(Descriptor descriptor, ApplicationRequest applicationRequest) {
		// Boolean.valueOf gives true only for "true" in any case; a missing key or any other text
		// gives false.
		applicationRequest.setAzSpecificUrls(Boolean.valueOf(descriptor.get("az_specific_urls")));
		applicationRequest.setAzDistribution(descriptor.get("az_distribution"));
		applicationRequest.setInfraDistribution(descriptor.get("infra_distribution"));
	}
	
	protected void setRegisterDomainGbaasroperties(Descriptor descriptor, ApplicationRequest applicationRequest) {
		// Both flags follow the same Boolean.valueOf rule, so each one is false when its key is
		// absent.
		applicationRequest.setRegisterDomainGbaas(Boolean.valueOf(descriptor.get("register_domain_gbaas")));
		applicationRequest.setUnRegisterDomainGbaas(Boolean.valueOf(descriptor.get("unregister_domain_gbaas")));
	}

	private void setUpdateRuntime(Descriptor descriptor, ApplicationRequest applicationRequest) {
		applicationRequest.setUpdateRuntime(descriptor.get("update_runtime"));
	}

	private void setElasticityData(Descriptor descriptor, ApplicationRequest applicationRequest) {

		try {
			// Minimum and maximum process counts are set only when "elasticity.data" yields an
			// object; when it returns null, both stay unset on the request.
			ElasticityData elasticityData = descriptor.getAs("elasticity.data", ElasticityData.class);
			if (elasticityData != null) {
				applicationRequest.setMinProcesses(elasticityData.getMinVmCount());
				applicationRequest.setMaxProcesses(elasticityData.getMaxVmCount());
			} 
		} catch (MalformedJsonElementException e) {
			throw new IllegalStateException(e);
		}

	}

	private void setPermStorage(Descriptor descriptor, ApplicationRequest applicationRequest) {

		String permStorageMode = descriptor.get("perm_storage_mode");
		String permStorageSize = descriptor.get("perm_storage_size");
		String permStorageLocalPath = descriptor.get("perm_storage_local_path");

		// Permanent storage is attached only when both mode and local path are present, while size
		// may be null; for example, mode and size without a path attach nothing.
		if (permStorageMode == null || permStorageLocalPath == null) {
			return;
		}

		PermStorage permStorage = new PermStorage();
		permStorage.setMode(permStorageMode);
		permStorage.setLocalPath(permStorageLocalPath);
		permStorage.setSize(permStorageSize);

		applicationRequest.setPermStorage(permStorage);

	}

	private void setRuntimeArguments(Descriptor descriptor, ApplicationRequest applicationRequest) {

		List<RuntimeArgument> runtimeArguments = new ArrayList<RuntimeArgument>();

		// All eight arguments are always added, even when a value is null. Several names differ
		// from their descriptor keys: "URIEncoding" becomes "uriEncoding", and
		// "compressable_mime_type" becomes "compressibleMimeTypes".
		runtimeArguments.add(new RuntimeArgument("jvmVersion", descriptor.get("jvmVersion")));
		runtimeArguments.add(new RuntimeArgument("vmArguments", descriptor.get("vmArguments")));
		runtimeArguments.add(new RuntimeArgument("uriEncoding", descriptor.get("URIEncoding")));
		runtimeArguments.add(new RuntimeArgument("maxThreads", descriptor.get("max_threads")));
		runtimeArguments.add(new RuntimeArgument("connectionTimeout", descriptor.get("connection_timeout")));
		runtimeArguments.add(new RuntimeArgument("compression", descriptor.get("compression")));
		runtimeArguments.add(new RuntimeArgument("compressibleMimeTypes", descriptor.get("compressable_mime_type")));
		runtimeArguments.add(new RuntimeArgument("compressionMinSize", descriptor.get("compression_min_size")));

		applicationRequest.setRuntimeArguments(runtimeArguments);

	}

}
