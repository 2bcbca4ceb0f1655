/*
 * Describes an application to create or update, and checks it before use. Callers fill the fields
 * through setters and then call validate. That call first checks applicationName on its own. It
 * then walks the declared fields by reflection through RequestEntity.validateField, so String
 * values are checked and nested request entities such as binaries validate themselves. Last, it
 * applies the process-count and runtime-argument rules. The checks written in this class throw
 * IllegalArgumentException on the first rule broken.
 */
package com.sap.core.deploy.commons.rest.entity.request;

import com.sap.core.deploy.commons.rest.entity.PermStorage;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.util.FieldValidator;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class ApplicationRequest extends RequestEntity {

	protected String applicationName;
	protected String runtimeName;
	protected String runtimeVersion;
	protected String applicationUrl;
	
	protected String maintenanceApplication;
	protected String downtimeApplication;

	/**
	 * These are boxed so an absent value stays null; validateProcesses skips the min/max
	 * comparison whenever either bound is null.
	 */
	protected Integer minProcesses;
	protected Integer maxProcesses;

	protected List<RuntimeArgument> runtimeArguments;
	protected String computeUnitSize;

	protected PermStorage permStorage;

	protected BinariesRequest binaries;
	
	protected Map<String, String> metadata;
	protected Map<String, String> customProperties;
	
	/**
	 * The fields from here on are private rather than protected, so subclasses reach them only
	 * through the accessors.
	 */
	private boolean azSpecificUrls;
	private String azDistribution;
	private String infraDistribution;
	private boolean registerDomainGbaas;
	
	private boolean unRegisterDomainGbaas;
	private String updateRuntime;

    public ApplicationRequest() {
		// default constructor
	}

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
	 * The parameter has a different name, but the value is stored in registerDomainGbaas.
	 */
	public void setRegisterDomainGbaas(boolean gbaasDomainHandling) {
		this.registerDomainGbaas = gbaasDomainHandling;
	}

	@Override
	public void validate() {
		// The required field is checked first, so a missing applicationName is reported before any
		// per-field or cross-field check runs.
		validateRequiredFields();
		validateAllFields();
	}
	
	public void validateAllFields() {
		// getDeclaredFields lists only the fields declared on the runtime class, not inherited
		// ones. The Map fields and booleans are passed over by validateField because they are
		// neither String nor RequestEntity. runtimeArguments, as a List, reaches validateField as
		// its rendered text.
		for (Field field : this.getClass().getDeclaredFields()) {
			validateField(field);
		}
		// The cross-field checks run after the per-field ones, so a malformed string field is
		// reported before a process-count conflict.
		validateProcesses();
		validateRuntimeArguments();
	}

	/**
	 * @throws IllegalArgumentException
	 * if one of the following conditions are true:<br>
	 *  - applicationName is null<br>
	 *  - applicationName is empty<br>
	 *  - applicationName contains non allowed characters<br>
	 */
	private void validateRequiredFields() {
		FieldValidator.getInstance().validate("applicationName", applicationName, false);
	}

	/**
	 * @throws IllegalArgumentException
	 * if one of the following conditions are true:<br>
	 *  - minProcesses is negative<br>
	 *  - maxProcesses is negative<br>
	 *  - minProcesses is greater than maxProcesses<br>
	 */
	private void validateProcesses() {
		FieldValidator.getInstance().validatePositive("minProcesses", minProcesses);
		FieldValidator.getInstance().validatePositive("maxProcesses", maxProcesses);
		// The null checks guard the Integer unboxing in the comparison. With minProcesses 3 and
		// maxProcesses 2 the message reads "minProcesses <3> should not be greater than
		// maxProcesses <2>", while 2 and 2 pass.
		if (minProcesses != null && maxProcesses != null
				&& minProcesses > maxProcesses) {
			String errorMessage = String.format("minProcesses <%d> should not be greater than maxProcesses <%d>", 
					minProcesses, maxProcesses);
			throw new IllegalArgumentException(errorMessage);
		}

	}

	/**
	 * @throws IllegalArgumentException
	 * if one of the following conditions are true:<br>
	 *  - any argument key is null<br>
	 *  - any argument value is null<br>
	 *  - any argument key contains non allowed characters<br>
	 *  - any argument value contains non allowed characters<br>
	 */
	private void validateRuntimeArguments() {
		// Having no runtime arguments is allowed and skips the loop.
		if (runtimeArguments == null) {
			return;
		}
		for (RuntimeArgument runtimeArgument : runtimeArguments) {
			// Each argument's key goes in the name position and its value in the value position of
			// the same two-argument validate call that validateField uses for String fields.
			FieldValidator.getInstance().validate(
					runtimeArgument.getKey(), runtimeArgument.getValue());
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
