/*
 * Carries the fields of an application request and checks them before use. validate runs a
 * required check on applicationName, then validateAllFields. That method walks the fields declared
 * by the runtime class through the reflective helpers inherited from RequestEntity, then checks
 * the process limits and each runtime argument. Any check that fails throws, and the rest are
 * skipped.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.request;

import com.sap.core.deploy.client.standalone.commons.rest.entity.PermStorage;
import com.sap.core.deploy.client.standalone.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.client.standalone.commons.rest.util.FieldValidator;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Application request entity.
 */
public class ApplicationRequest extends RequestEntity {

	protected String applicationName;
	protected String runtimeName;
	protected String runtimeVersion;
	protected String applicationUrl;
	protected String maintenanceApplication;
	protected String downtimeApplication;
	/**
	 * Integer rather than int so that a limit that was never set stays null, which
	 * validateProcesses treats as "no range check".
	 */
	protected Integer minProcesses;
	protected Integer maxProcesses;
	protected List<RuntimeArgument> runtimeArguments;
	protected String computeUnitSize;
	protected PermStorage permStorage;
	protected BinariesRequest binaries;
	/**
	 * Map fields are neither a String nor a RequestEntity, so validateField skips them.
	 */
	protected Map<String, String> metadata;
	protected Map<String, String> customProperties;

	/**
	 * These fields are private, unlike the protected ones above, so subclasses reach them only
	 * through their accessors. Booleans come back boxed from reflection, so validateField skips
	 * them too.
	 */
	private boolean azSpecificUrls;
	private String azDistribution;
	private String infraDistribution;
	private boolean registerDomainGbaas;
	private boolean unRegisterDomainGbaas;
	private String updateRuntime;

	// setters

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setRuntimeName(String runtimeName) {
		this.runtimeName = runtimeName;
	}

	public void setRuntimeVersion(String runtimeVersion) {
		this.runtimeVersion = runtimeVersion;
	}

	public void setApplicationUrl(String applicationUrl) {
		this.applicationUrl = applicationUrl;
	}

	public void setMaintenanceApplication(String maintenanceApplication) {
		this.maintenanceApplication = maintenanceApplication;
	}

	public void setDowntimeApplication(String downtimeApplication) {
		this.downtimeApplication = downtimeApplication;
	}

	public void setMinProcesses(Integer minProcesses) {
		this.minProcesses = minProcesses;
	}

	public void setMaxProcesses(Integer maxProcesses) {
		this.maxProcesses = maxProcesses;
	}

	public void setRuntimeArguments(List<RuntimeArgument> runtimeArguments) {
		this.runtimeArguments = runtimeArguments;
	}

	public void setComputeUnitSize(String computeUnitSize) {
		this.computeUnitSize = computeUnitSize;
	}

	public void setPermStorage(PermStorage permStorage) {
		this.permStorage = permStorage;
	}

	public void setBinaries(BinariesRequest binaries) {
		this.binaries = binaries;
	}

	// getters

	public String getApplicationName() {
		return applicationName;
	}

	public String getRuntimeName() {
		return runtimeName;
	}

	public String getRuntimeVersion() {
		return runtimeVersion;
	}

	public String getApplicationUrl() {
		return applicationUrl;
	}

	public Integer getMinProcesses() {
		return minProcesses;
	}

	public Integer getMaxProcesses() {
		return maxProcesses;
	}

	public List<RuntimeArgument> getRuntimeArguments() {
		return runtimeArguments;
	}

	public String getComputeUnitSize() {
		return computeUnitSize;
	}

	public PermStorage getPermStorage() {
		return permStorage;
	}

	public BinariesRequest getBinaries() {
		return binaries;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public Map<String, String> getCustomProperties() {
		return customProperties;
	}

	public void setCustomProperties(Map<String, String> customProperties) {
		this.customProperties = customProperties;
	}

	public boolean getAzSpecificUrls() {
		return azSpecificUrls;
	}

	public void setAzSpecificUrls(boolean azSpecificUrls) {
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

	public boolean getRegisterDomainGbaas() {
		return registerDomainGbaas;
	}

	/**
	 * The parameter name differs, but it sets registerDomainGbaas.
	 */
	public void setRegisterDomainGbaas(boolean gbaasDomainHandling) {
		this.registerDomainGbaas = gbaasDomainHandling;
	}

	@Override
	public void validate() {
		// The required check runs first, so a missing applicationName fails before any other field
		// is looked at.
		validateRequiredFields();
		validateAllFields();
	}

	public void validateAllFields() {
		// validates every field declared by the concrete (sub)class
		for (Field field : getClass().getDeclaredFields()) {
			// getDeclaredFields covers only the runtime class, not its superclasses. String fields
			// go to FieldValidator and RequestEntity fields such as binaries validate themselves.
			// List fields such as runtimeArguments arrive from getFieldValue as one bracketed
			// String, so they are checked as text.
			validateField(field);
		}
		validateProcesses();
		validateRuntimeArguments();
	}

	private void validateRequiredFields() {
		FieldValidator.getInstance().validate("applicationName", applicationName, false);
	}

	private void validateProcesses() {
		FieldValidator.getInstance().validatePositive("minProcesses", minProcesses);
		FieldValidator.getInstance().validatePositive("maxProcesses", maxProcesses);
		// Both null checks are needed because unboxing a null Integer in the comparison would
		// throw NullPointerException. For example, min 3 and max 2 throws "minProcesses <3> should
		// not be greater than maxProcesses <2>"; min 2 and max 2 passes.
		if (minProcesses != null && maxProcesses != null && minProcesses > maxProcesses) {
			String errorMessage = String.format("minProcesses <%d> should not be greater than maxProcesses <%d>",
					minProcesses, maxProcesses);
			throw new IllegalArgumentException(errorMessage);
		}
	}

	private void validateRuntimeArguments() {
		if (runtimeArguments != null) {
			for (RuntimeArgument runtimeArgument : runtimeArguments) {
				// Each argument's key is passed as the field name and its value as the value. A
				// null element in the list would throw at getKey().
				FieldValidator.getInstance().validate(runtimeArgument.getKey(), runtimeArgument.getValue());
			}
		}
	}

	public boolean getUnRegisterDomainGbaas() {
		return unRegisterDomainGbaas;
	}

	public void setUnRegisterDomainGbaas(boolean unRegisterDomainGbaas) {
		this.unRegisterDomainGbaas = unRegisterDomainGbaas;
	}

	public String getUpdateRuntime() {
		return updateRuntime;
	}

	public void setUpdateRuntime(String updateRuntime) {
		this.updateRuntime = updateRuntime;
	}
}
