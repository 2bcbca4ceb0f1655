/*
 * Reads one component's deployment settings out of a JSON response and keeps them as typed, mostly
 * string-valued fields. The JSON constructor reads the top-level "attributes" object for runtime,
 * sizing, elasticity, service and distribution settings, then walks "cData" down to ngp.ljs.cfg
 * for JVM, gzip, connector and environment settings. The two code-and-message constructors leave
 * every attribute field null, including the lists. Each field has a setter, so a caller can
 * replace parsed values afterwards.
 */
package com.sap.core.deploy.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sap.core.deploy.client.impl.JSONParser;
import com.sap.core.deploy.commons.AzDistributionMode;
import com.sap.core.deploy.commons.InfraDistributionMode;
import com.sap.core.deploy.commons.util.VmArgumentsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Holds a representation of the attributes of a given component deployment
 *
 */
public class ComponentAttributesResult extends Result {
	
	private static final Logger LOGGER = Logger.getLogger(ComponentAttributesResult.class);
	
	/**
	 * Kept so getOriginalJsonResponse can hand back the raw response; it stays null for the two
	 * constructors that take no JSON.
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
	
	/**
	 * For results without a parsed body: runtime, sizing and list fields all stay null, so callers
	 * must null-check getVmArgs and getEnvironmentVariables.
	 */
	public ComponentAttributesResult(int code, String message) {
		super(code, message);
		jsonResponse = null;
	}
	
	public ComponentAttributesResult(int resultCode, String message, String responseString) {
		super(resultCode, message, responseString);
		jsonResponse = null;
	}
	
	/**
	 * The objects cData, cData.ngp, ngp.ljs and ljs.cfg are dereferenced directly, so each must be
	 * present as an object or this constructor fails with a NullPointerException. The status
	 * passed to the superclass is Status.UNKNOWN.
	 */
	public ComponentAttributesResult(int code, JsonObject jsonResponse) throws JsonParseException, SAXException {
		super(code, Status.UNKNOWN);
		this.jsonResponse = jsonResponse;
		final JsonObject attributes = jsonResponse.getAsJsonObject("attributes");
		runtimeId = JSONParser.getStringValue(attributes, "runtimeId");
		runtimeVersion = JSONParser.getStringValue(attributes, "runtimeVersion");
		isVersionPinned = JSONParser.getBooleanValue(attributes, "isVersionPinned");
		// An unpinned version keeps only the text before its first dot, so "2.15.3" becomes "2"; a
		// pinned one stays "2.15.3". The check against index greater than zero leaves a value such
		// as ".5" untouched, because its dot is at index 0.
		if (!Boolean.TRUE.equals(isVersionPinned) && (runtimeVersion != null) && ((runtimeVersion.indexOf('.')) > 0)) {
			runtimeVersion = runtimeVersion.substring(0, runtimeVersion.indexOf('.'));
		}
		vmSize = JSONParser.getStringValue(attributes, "vmSize");
		
		this.updateRuntime = JSONParser.getStringValue(attributes, "update_runtime");
		
		this.size = JSONParser.getStringValue(attributes, "size");
		
		// jpaas_services holds JSON text inside a string. Only a parsed array fills the field, one
		// entry per element via getAsString, so "[\"a\",\"b\"]" gives {"a","b"}; an empty, missing
		// or non-array value leaves the field null.
		final String jpaasServicesString = JSONParser.getStringValue(attributes, "jpaas_services");
		if ((jpaasServicesString != null) && !"".equals(jpaasServicesString)) {
			JsonElement jpaasServicesObject = JSONParser.parseStringToJson(jpaasServicesString);
			if (jpaasServicesObject.isJsonArray()) {
				JsonArray jpaasServicesArray = jpaasServicesObject.getAsJsonArray();
				if (jpaasServicesArray != null) {
					this.jpaasServices = new String[jpaasServicesArray.size()];
					int i = 0;
					for (JsonElement jpaasService : jpaasServicesArray) {
						this.jpaasServices[i++] = jpaasService.getAsString();
					}
				}
			}
		}
		JsonObject elasticityData = null;
		// elasticity.data is also JSON text nested in a string and is parsed a second time. When
		// it is missing or empty, minVmCount and maxVmCount stay null.
		final String elasticityString = JSONParser.getStringValue(attributes, "elasticity.data");
		// This is logged even when the value is missing, and then appears as [null].
		logInfo("Elasticity string for parsing from deployment descriptor is: [%s]", elasticityString);
		if ((elasticityString != null) && !"".equals(elasticityString)) {
			elasticityData = JSONParser.parseJsonResponse(elasticityString);
		}
		if (elasticityData != null) {
			this.minVmCount = JSONParser.getIntegerValue(elasticityData, "minVmCount");
			this.maxVmCount = JSONParser.getIntegerValue(elasticityData, "maxVmCount");
			// String.format renders a null Integer under %d as "null", so a descriptor missing
			// either count still logs without failing.
			logInfo("Parsed elasticity parameters - minVmCount: %d, maxVmCount: %d", this.minVmCount, this.maxVmCount);
		}
		
		final JsonObject cloudControllerData = jsonResponse.getAsJsonObject("cData");
		// The Java version comes from the cData section, not from the attributes section.
		this.javaVersion = JSONParser.getStringValue(cloudControllerData, "sapjvm_version");
		final JsonObject ngp = cloudControllerData.getAsJsonObject("ngp");
		// Notice the nested structure of the 'ngp' tag. It contains an 'ljs' object which in turn, wraps the desired 'cfg' object.
		final JsonObject cfg = ngp.getAsJsonObject("ljs").getAsJsonObject("cfg");
		
		final JsonObject jvmCfg =  (cfg.getAsJsonObject("jvm"));
		
		final VmArgumentsUtil vmArgumentsUtil = new VmArgumentsUtil();
		
		// The list is always created here, so a JSON-built result never returns null from
		// getVmArgs. Entries go in a fixed order: MaxPermSize, Xmx, PermSize, Xms, then the
		// additional values.
		this.vmArgs = new ArrayList<String>();
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("MaxPermSize", JSONParser.getStringValue(jvmCfg, "MaxPermSize")));
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("Xmx", JSONParser.getStringValue(jvmCfg, "Xmx")));
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("PermSize", JSONParser.getStringValue(jvmCfg, "PermSize")));
		addVmArgument(vmArgumentsUtil.getVmArgRawValue("Xms", JSONParser.getStringValue(jvmCfg, "Xms")));
		// The additional values are appended directly and do not pass through the null-or-empty
		// filter applied to the four named options above.
		this.vmArgs.addAll(vmArgumentsUtil.getAdditionalVmArgValues(JSONParser.getStringValue(jvmCfg, "additional")));
		
		// The gzip settings are kept as raw strings with no conversion or validation.
		final JsonObject gzipCompressionProperties = cfg.getAsJsonObject("gzip");
		this.compressionEnabled = JSONParser.getStringValue(gzipCompressionProperties, "compression");
		this.compressionMimeType = JSONParser.getStringValue(gzipCompressionProperties, "compressable_mime_type");
		this.compressionMinSize = JSONParser.getStringValue(gzipCompressionProperties, "compression_min_size");

		// Environment variables are read from ngp, one level above cfg, unlike the other connector
		// settings.
		this.environmentVariables = getEnvironmentVariablesFromJson(ngp);
		
		this.uriEncoding = JSONParser.getStringValue(cfg, "uriEncoding");
		this.maxThreads = JSONParser.getStringValue(cfg, "max_threads");
		this.connectionTimeout = JSONParser.getStringValue(cfg, "connection_timeout");
		
		// The field is set only when the flag is true; false or a missing flag leaves
		// getAzSpecificUrls returning null rather than FALSE.
		final Boolean azSpecificUrlsExist = JSONParser.getBooleanValue(attributes, "az_specific_urls");
		if (azSpecificUrlsExist != null && azSpecificUrlsExist) {			
			setAzSpecificUrls(azSpecificUrlsExist);
		}
		
		// The raw value is run through AzDistributionMode and the mode's own configuration value
		// is stored. If the lookup yields null, the field stays null.
		final String azDistributionValue = JSONParser.getStringValue(attributes, "az_distribution");
		if (azDistributionValue != null) {
			final AzDistributionMode azDistributionMode =  AzDistributionMode.fromConfigurationValue(azDistributionValue);
			if (azDistributionMode != null) {
				this.azDistribution = azDistributionMode.getConfigurationValue();
			}
		}
		
		// Same normalization as the AZ distribution above, this time through
		// InfraDistributionMode.
		final String infraDistributionValue = JSONParser.getStringValue(attributes, "infra_distribution");
		if (infraDistributionValue != null) {
			final InfraDistributionMode infraDistributionMode = InfraDistributionMode.fromConfigurationValue(infraDistributionValue);
			if (infraDistributionMode != null) {
				this.infraDistribution = infraDistributionMode.getConfigurationValue();
			}
		}
		
		// Both domain flags are stored exactly as read and may be null when absent.
		this.registerDomainGbaas = JSONParser.getBooleanValue(attributes, "register_domain_gbaas");
		this.unRegisterDomainGbaas = JSONParser.getBooleanValue(attributes, "unregister_domain_gbaas");
		
	}
	
	/**
	 * Drops null or empty results, so an option with no configured value adds no entry.
	 */
	private void addVmArgument(final String vmArgument){
		if (vmArgument != null && !vmArgument.isEmpty()){
			vmArgs.add(vmArgument);
		}
	}
	
	/**
	 * Builds "KEY=value" strings in the entry-set order of env_variables; {"A":"1"} yields
	 * ["A=1"]. It returns null when the object is absent and an empty list when it has no entries.
	 * Each value must be a JSON primitive, because getAsString is called on it.
	 */
	private List<String> getEnvironmentVariablesFromJson(JsonObject ngp) {
		List<String> environmentVariablesList = null;
		if(ngp.getAsJsonObject("env_variables") != null) {
			environmentVariablesList = new ArrayList<>();
			JsonObject environmentVariablesJsonObject = ngp.getAsJsonObject("env_variables");	
			Set<Map.Entry<String, JsonElement>> entrySet = environmentVariablesJsonObject.entrySet();
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				environmentVariablesList.add(entry.getKey() + "=" + entry.getValue().getAsString());
			}
			return environmentVariablesList;
		}
		return environmentVariablesList;
	}

	/**
	 * The message is formatted with String.format before it is logged at info level.
	 */
	private void logInfo(String template, final Object... args) {
		final String message = String.format(template, args);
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
	 * Returns the internal list itself, so changes the caller makes are seen by this object.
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
	 * Returns the same object given to the constructor.
	 */
	public JsonObject getOriginalJsonResponse() {
		return jsonResponse;
	}

	/**
	 * This is a Boolean and returns null when isVersionPinned was absent or the object was not
	 * built from JSON.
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
	
	/**
	 * The list is copied, so later changes to the caller's list do not reach this object. A null
	 * argument throws NullPointerException from the ArrayList constructor.
	 */
	public void setEnvironmentVariables(List<String> enviormentVariables) {
		this.environmentVariables = new ArrayList<String>(enviormentVariables);
	}

	/**
	 * Returns null unless the flag was true in the response or was set through setAzSpecificUrls.
	 */
	public Boolean getAzSpecificUrls() {
		return azSpecificUrls;
	}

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
