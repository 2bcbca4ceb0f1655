/*
 * Turns a service response into a flat, editable set of application settings. The JSON constructor
 * reads plain values from the "attributes" object. It also parses attribute values that themselves
 * hold JSON text: the services list and the elasticity data. From the "cData" object's ngp.ljs.cfg
 * branch it takes the Java version, JVM arguments, gzip, thread and encoding settings, and
 * environment variables. The two error constructors parse nothing, so every getter on such a
 * result returns null. Setters change only the fields and leave the kept response untouched.
 */
package com.sap.core.deploy.client.standalone;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.standalone.commons.AzDistributionMode;
import com.sap.core.deploy.client.standalone.commons.InfraDistributionMode;
import com.sap.core.deploy.client.standalone.commons.util.VmArgumentsUtil;
import com.sap.core.deploy.client.standalone.impl.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This class keeps the attributes for the application with given application
 * name that are maintained in Java Services runtime, as well as other result
 * attributes
 * 
 */
public class ComponentAttributesResult extends Result {

	private static final Logger LOGGER = Logger
			.getLogger(ComponentAttributesResult.class);

	/**
	 * Holds the whole response for the parsing constructor and stays null for the error
	 * constructors.
	 */
	private final JsonObject jsonResponse;

	private String runtimeId;
	private String runtimeVersion;
	private Boolean isVersionPinned;
	private String[] jpaasServices;
	private Integer minVmCount;
	private Integer maxVmCount;
	private List<String> vmArgs;
	private String javaVersion;
	private String compressionEnabled;
	private String compressionMimeType;
	private String compressionMinSize;
	private String vmSize;
	private String uriEncoding;
	private String maxThreads;
	private String connectionTimeout;
	private List<String> environmentVariables;
	private Boolean azSpecificUrls;
	private String azDistribution;
	private String infraDistribution;
	private Boolean registerDomainGbaas;
	private Boolean unRegisterDomainGbaas;
	private String updateRuntime;
	private String size;

	public ComponentAttributesResult(int code, String message) {
		super(code, message);
		this.jsonResponse = null;
	}

	public ComponentAttributesResult(int resultError, String message,
			String stackTrace) {
		super(resultError, message, stackTrace);
		this.jsonResponse = null;
	}

	/**
	 * Expects "cData" to contain ngp.ljs.cfg. The chained getAsJsonObject calls dereference each
	 * level directly, so a missing level ends construction with a NullPointerException.
	 */
	public ComponentAttributesResult(int code, JsonObject jsonResponse)
			throws JsonParseException, SAXException {
		super(code, Status.UNKNOWN);

		this.jsonResponse = jsonResponse;

		JsonObject attributes = jsonResponse.getAsJsonObject("attributes");

		runtimeId = JSONParser.getStringValue(attributes, "runtimeId");
		runtimeVersion = JSONParser.getStringValue(attributes,
				"runtimeVersion");
		isVersionPinned = JSONParser.getBooleanValue(attributes,
				"isVersionPinned");

		// unless the version is pinned, keep only the part before the first '.'
		if (!Boolean.TRUE.equals(isVersionPinned) && runtimeVersion != null
				&& runtimeVersion.indexOf('.') > 0) {
			// For example, "3.1.2" with isVersionPinned false or null becomes "3". A version with
			// no dot, or one whose first character is the dot, is kept whole because indexOf must
			// be above 0.
			runtimeVersion = runtimeVersion.substring(0,
					runtimeVersion.indexOf('.'));
		}

		vmSize = JSONParser.getStringValue(attributes, "vmSize");

		// The JSON key is "update_runtime", not the field's name.
		updateRuntime = JSONParser.getStringValue(attributes, "update_runtime");

		size = JSONParser.getStringValue(attributes, "size");

		// parse jpaas services
		String jpaasServicesString = JSONParser.getStringValue(attributes,
				"jpaas_services");

		// When the attribute is absent or empty, jpaasServices stays null rather than becoming an
		// empty array.
		if (jpaasServicesString != null && !"".equals(jpaasServicesString)) {
			JsonElement jpaasServicesObject = JSONParser
					.parseStringToJson(jpaasServicesString);

			// Text that parses to anything other than an array also leaves jpaasServices null.
			if (jpaasServicesObject.isJsonArray()) {

				JsonArray jpaasServicesArray = jpaasServicesObject
						.getAsJsonArray();

				if (jpaasServicesArray != null) {
					// The array is sized from the JSON array, and each element is read with
					// getAsString, so the text ["a","b"] yields {"a","b"}.
					jpaasServices = new String[jpaasServicesArray.size()];

					int i = 0;
					for (JsonElement jpaasService : jpaasServicesArray) {
						jpaasServices[i++] = jpaasService.getAsString();
					}
				}
			}
		}

		// parse elastic VM values
		String elasticityString = JSONParser.getStringValue(attributes,
				ElasticityData.ELASTICITY_DATA_KEY);

		// This runs even when no elasticity attribute exists; String.format then renders the value
		// as "null".
		logInfo("Elasticity string for parsing from deployment descriptor is: [%s]",
				new Object[] { elasticityString });

		JsonObject elasticityData = null;

		// For example, {"minVmCount":2,"maxVmCount":5} gives 2 and 5. Without this attribute both
		// counts stay null.
		if (elasticityString != null && !"".equals(elasticityString)) {
			elasticityData = JSONParser.parseJsonResponse(elasticityString);
		}

		if (elasticityData != null) {
			minVmCount = JSONParser.getIntegerValue(elasticityData,
					"minVmCount");
			maxVmCount = JSONParser.getIntegerValue(elasticityData,
					"maxVmCount");

			// When either count is missing from the elasticity JSON, %d prints "null" instead of
			// failing.
			logInfo("Parsed elasticity parameters - minVmCount: %d, maxVmCount: %d",
					new Object[] { minVmCount, maxVmCount });
		}

		// extract cloudController data
		JsonObject cloudControllerData = jsonResponse
				.getAsJsonObject("cData");

		// The Java version comes from "cData", not from "attributes".
		javaVersion = JSONParser.getStringValue(cloudControllerData,
				"sapjvm_version");

		JsonObject ngp = cloudControllerData.getAsJsonObject("ngp");

		JsonObject cfg = ngp.getAsJsonObject("ljs").getAsJsonObject(
				"cfg");

		JsonObject jvmCfg = cfg.getAsJsonObject("jvm");

		// parse jvm parameters
		VmArgumentsUtil vmArgumentsUtil = new VmArgumentsUtil();
		// The list must exist before the addVmArgument calls, because that helper appends to this
		// field.
		vmArgs = new ArrayList<String>();
		// Arguments are added in the order MaxPermSize, Xmx, PermSize, Xms. Null or empty raw
		// values are dropped by addVmArgument.
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("MaxPermSize",
				JSONParser.getStringValue(jvmCfg, "MaxPermSize")));
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("Xmx",
				JSONParser.getStringValue(jvmCfg, "Xmx")));
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("PermSize",
				JSONParser.getStringValue(jvmCfg, "PermSize")));
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("Xms",
				JSONParser.getStringValue(jvmCfg, "Xms")));
		// The additional values are appended as returned, without the null and empty filter used
		// for the four named settings.
		vmArgs.addAll(vmArgumentsUtil.getAdditionalVmArgValues(JSONParser
				.getStringValue(jvmCfg, "additional")));

		// parse compression parameters
		JsonObject gzipCompressionProperties = cfg.getAsJsonObject("gzip");

		// The gzip settings are kept as the strings stored in the configuration and are not
		// converted.
		compressionEnabled = JSONParser.getStringValue(
				gzipCompressionProperties, "compression");

		compressionMimeType = JSONParser.getStringValue(
				gzipCompressionProperties, "compressable_mime_type");

		compressionMinSize = JSONParser.getStringValue(
				gzipCompressionProperties, "compression_min_size");

		// get environment variables
		environmentVariables = getEnvironmentVariablesFromJson(ngp);

		// get other configurations
		uriEncoding = JSONParser.getStringValue(cfg, "uriEncoding");

		// The thread count and the timeout are kept as strings, not numbers.
		maxThreads = JSONParser.getStringValue(cfg, "max_threads");

		connectionTimeout = JSONParser.getStringValue(cfg,
				"connection_timeout");

		Boolean azSpecificUrlsExist = JSONParser.getBooleanValue(attributes, "az_specific_urls");
		// The field is set only when the flag is true, so false and absent both leave
		// azSpecificUrls null.
		if (azSpecificUrlsExist != null && azSpecificUrlsExist) {
			setAzSpecificUrls(azSpecificUrlsExist);
		}

		String azDistributionValue = JSONParser.getStringValue(attributes,
				"az_distribution");

		// A value that the enum lookup maps to null leaves azDistribution null. Otherwise the
		// stored value is the enum's own configuration value, not the raw input.
		if (azDistributionValue != null) {
			AzDistributionMode azDistributionMode = AzDistributionMode
					.fromConfigurationValue(azDistributionValue);

			if (azDistributionMode != null) {
				azDistribution = azDistributionMode.getConfigurationValue();
			}
		}

		String infraDistributionValue = JSONParser.getStringValue(attributes, "infra_distribution");

		// Follows the same rule as azDistribution: an unmapped value leaves infraDistribution
		// null.
		if (infraDistributionValue != null) {
			InfraDistributionMode infraDistributionMode = InfraDistributionMode.fromConfigurationValue(infraDistributionValue);

			if (infraDistributionMode != null) {
				infraDistribution = infraDistributionMode.getConfigurationValue();
			}
		}

		// Both domain flags are copied as Boolean objects straight from "attributes".
		registerDomainGbaas = JSONParser.getBooleanValue(attributes, "register_domain_gbaas");
		unRegisterDomainGbaas = JSONParser.getBooleanValue(attributes, "unregister_domain_gbaas");
	}

	/**
	 * Skipping null and empty strings keeps JVM settings that are not configured out of vmArgs.
	 */
	private void addVmArgument(String vmArgument) {
		if (vmArgument != null && !vmArgument.isEmpty()) {
			vmArgs.add(vmArgument);
		}
	}

	/**
	 * Returns null, not an empty list, when ngp has no "env_variables" object. Each entry becomes
	 * "KEY=value", so {"A":"1"} gives "A=1", in the entry set's iteration order.
	 */
	private List<String> getEnvironmentVariablesFromJson(JsonObject ngp) {

		List<String> environmentVariablesList = null;

		if (ngp.getAsJsonObject("env_variables") != null) {
			environmentVariablesList = new ArrayList<String>();

			JsonObject environmentVariablesJsonObject = ngp
					.getAsJsonObject("env_variables");

			Set<Map.Entry<String, JsonElement>> entrySet = environmentVariablesJsonObject
					.entrySet();

			for (Map.Entry<String, JsonElement> entry : entrySet) {
				environmentVariablesList.add(entry.getKey() + "="
						+ entry.getValue().getAsString());
			}
		}

		return environmentVariablesList;
	}

	/**
	 * Formats the template with String.format first and then logs the result at info level.
	 */
	private void logInfo(String template, Object[] content) {

		String message = String.format(template, content);
		LOGGER.info(message);

	}

	public String getRuntimeId() {
		return runtimeId;
	}

	public void setRuntimeId(String runtimeId) {
		this.runtimeId = runtimeId;
	}

	public String getRuntimeVersion() {
		return runtimeVersion;
	}

	public void setRuntimeVersion(String runtimeVersion) {
		this.runtimeVersion = runtimeVersion;
	}

	/**
	 * Returns the array itself, so changes by the caller show up in this object.
	 */
	public String[] getJpaasServices() {
		return jpaasServices;
	}

	public void setJpaasServices(String[] jpaasServices) {
		this.jpaasServices = jpaasServices;
	}

	public Integer getMinVmCount() {
		return minVmCount;
	}

	public void setMinVmCount(Integer minVmCount) {
		this.minVmCount = minVmCount;
	}

	public Integer getMaxVmCount() {
		return maxVmCount;
	}

	public void setMaxVmCount(Integer maxVmCount) {
		this.maxVmCount = maxVmCount;
	}

	/**
	 * Returns the internal list. Unlike setEnvironmentVariables, setVmArgs stores the caller's
	 * list without copying it.
	 */
	public List<String> getVmArgs() {
		return vmArgs;
	}

	public void setVmArgs(List<String> vmArgs) {
		this.vmArgs = vmArgs;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public String getCompressionEnabled() {
		return compressionEnabled;
	}

	public void setCompressionEnabled(String compressionEnabled) {
		this.compressionEnabled = compressionEnabled;
	}

	public String getCompressionMimeType() {
		return compressionMimeType;
	}

	public void setCompressionMimeType(String compressionMimeType) {
		this.compressionMimeType = compressionMimeType;
	}

	public String getCompressionMinSize() {
		return compressionMinSize;
	}

	public void setCompressionMinSize(String compressionMinSize) {
		this.compressionMinSize = compressionMinSize;
	}

	public String getVmSize() {
		return vmSize;
	}

	public void setVmSize(String vmSize) {
		this.vmSize = vmSize;
	}

	public String getUriEncoding() {
		return uriEncoding;
	}

	public void setUriEncoding(String uriEncoding) {
		this.uriEncoding = uriEncoding;
	}

	public String getMaxThreads() {
		return maxThreads;
	}

	public void setMaxThreads(String maxThreads) {
		this.maxThreads = maxThreads;
	}

	public String getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(String connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * Returns the same object that was parsed, or null for error results.
	 */
	public JsonObject getOriginalJsonResponse() {
		return jsonResponse;
	}

	/**
	 * The value can be null, and the constructor treats null the same as false when shortening
	 * runtimeVersion.
	 */
	public Boolean isVersionPinned() {
		return isVersionPinned;
	}

	public void setVersionPinned(Boolean isVersionPinned) {
		this.isVersionPinned = isVersionPinned;
	}

	public List<String> getEnvironmentVariables() {
		return environmentVariables;
	}

	public void setEnvironmentVariables(List<String> enviormentVariables) {
		// Copies the argument, so later changes to the caller's list do not reach this object. A
		// null argument throws NullPointerException from the ArrayList constructor.
		this.environmentVariables = new ArrayList<String>(enviormentVariables);
	}

	public Boolean getAzSpecificUrls() {
		return azSpecificUrls;
	}

	/**
	 * The constructor also calls this setter, but only with true.
	 */
	public void setAzSpecificUrls(Boolean azSpecificUrls) {
		this.azSpecificUrls = azSpecificUrls;
	}

	public String getAzDistribution() {
		return azDistribution;
	}

	public void setAzDistribution(String azDistribution) {
		this.azDistribution = azDistribution;
	}

	public String getInfraDistribution() {
		return infraDistribution;
	}

	public void setInfraDistribution(String infraDistribution) {
		this.infraDistribution = infraDistribution;
	}

	public Boolean getRegisterDomainGbaas() {
		return registerDomainGbaas;
	}

	public void setRegisterDomainGbaas(Boolean registerDomainGbaas) {
		this.registerDomainGbaas = registerDomainGbaas;
	}

	public Boolean getUnRegisterDomainGbaas() {
		return unRegisterDomainGbaas;
	}

	public void setUnRegisterDomainGbaas(Boolean unRegisterDomainGbaas) {
		this.unRegisterDomainGbaas = unRegisterDomainGbaas;
	}

	/**
	 * Holds the raw "update_runtime" string from the attributes.
	 */
	public String getUpdateRuntime() {
		return updateRuntime;
	}

	public void setUpdateRuntime(String updateRuntime) {
		this.updateRuntime = updateRuntime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
