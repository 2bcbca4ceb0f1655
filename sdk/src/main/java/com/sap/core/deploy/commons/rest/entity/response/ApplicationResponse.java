/*
 * Holds the settings and status of one application as a mutable bean, read and written through one
 * getter and one setter per field. The three-argument constructor takes the account and
 * application names from its arguments and copies most other settings from an ApplicationRequest.
 * Warnings, the maintenance and downtime application names, size, binaries and state are not taken
 * from the request and must be set afterwards through setters. Process counts start at 1 only with
 * the no-argument constructor, since the copying constructor overwrites both with the request's
 * values.
 */
package com.sap.core.deploy.commons.rest.entity.response;

import com.sap.core.deploy.commons.rest.entity.PermStorage;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;

import java.util.List;
import java.util.Map;

/**
 * PMD's too-many-fields warning is suppressed here; the class carries 23 fields.
 */
@SuppressWarnings("PMD.TooManyFields")
public class ApplicationResponse {

    /**
     * Neither constructor fills warnings; callers attach it afterwards through setWarnings.
     */
    private String     warnings;
    private String     accountName;
    private String     applicationName;
    private String     applicationUrl;
    private String     maintenanceApplication;
    private String     downtimeApplication;
    private String     runtimeName;
    private String     runtimeVersion;
    /**
     * Both process counts default to 1 for a bean built empty, so a caller reads a minimum and
     * maximum of one process before setting them.
     */
    private Integer    minProcesses   = 1;
    private Integer    maxProcesses   = 1;
    /**
     * The boolean flags default to false when the no-argument constructor is used.
     */
    private boolean    azSpecificUrls;
    private String     updateRuntime;
    private String     size;
    private String     azDistribution;
    private String     infraDistribution;
    private boolean    registerDomainGbaas;
    private boolean    unRegisterDomainGbaas;
    private List<RuntimeArgument>   runtimeArguments;
    private String     computeUnitSize;
    private PermStorage permStorage;
    private BinariesResponse    binaries;
    private ApplicationStateEntity   state;
    private Map<String, String> metadata;

    public ApplicationResponse() {}
    
    /**
     * The request must not be null: the first getter call on it would throw a
     * NullPointerException, after the two names are already assigned. The list and map references
     * returned by the request's getters are stored as they come, with no copy made here.
     */
    public ApplicationResponse(String accountName, String applicationName,
            ApplicationRequest createApplicationRequest) {
        this.accountName = accountName;
        this.applicationName = applicationName;
        this.applicationUrl = createApplicationRequest.getApplicationUrl();
        this.runtimeName = createApplicationRequest.getRuntimeName();
        this.runtimeVersion = createApplicationRequest.getRuntimeVersion();
        // These replace the default of 1 with the request's values, so an object built this way
        // starts with whatever process limits the request carries.
        this.minProcesses = createApplicationRequest.getMinProcesses();
        this.maxProcesses = createApplicationRequest.getMaxProcesses();
        this.azSpecificUrls = createApplicationRequest.getAzSpecificUrls();
        this.infraDistribution = createApplicationRequest.getInfraDistribution();
        this.registerDomainGbaas = createApplicationRequest.getRegisterDomainGbaas();
        // Goes through the setter instead of assigning the field directly; the setter only
        // assigns, so the result is the same as the neighbouring lines.
        setUnRegisterDomainGbaas(createApplicationRequest.getUnRegisterDomainGbaas());
        this.azDistribution = createApplicationRequest.getAzDistribution();
        this.runtimeArguments = createApplicationRequest.getRuntimeArguments();
        this.computeUnitSize = createApplicationRequest.getComputeUnitSize();
        this.permStorage = createApplicationRequest.getPermStorage();
        this.metadata = createApplicationRequest.getMetadata();
        this.updateRuntime = createApplicationRequest.getUpdateRuntime();
    }

    /**
     * @return the warnings
     */
    public String getWarnings() {
        return warnings;
    }

    /**
     * @param warnings the warnings to set
     */
    public void setWarnings(String warnings) {
        this.warnings = warnings;
    }

    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationUrl() {
        return applicationUrl;
    }

    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    public String getMaintenanceApplication() {
        return maintenanceApplication;
    }

    public void setMaintenanceApplication(String maintenanceApplication) {
        this.maintenanceApplication = maintenanceApplication;
    }
    
    public String getDowntimeApplication() {
        return downtimeApplication;
    }

    public void setDowntimeApplication(String downtimeApplication) {
        this.downtimeApplication = downtimeApplication;
    }

    public String getRuntimeName() {
        return runtimeName;
    }

    public void setRuntimeName(String runtimeName) {
        this.runtimeName = runtimeName;
    }

    public String getRuntimeVersion() {
        return runtimeVersion;
    }

    public void setRuntimeVersion(String runtimeVersion) {
        this.runtimeVersion = runtimeVersion;
    }

    public Integer getMinProcesses() {
        return minProcesses;
    }

    public void setMinProcesses(Integer minProcesses) {
        this.minProcesses = minProcesses;
    }

    public Integer getMaxProcesses() {
        return maxProcesses;
    }

    public void setMaxProcesses(Integer maxProcesses) {
        this.maxProcesses = maxProcesses;
    }

    public boolean getAzSpecificUrls() {
        return this.azSpecificUrls;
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

    public List<RuntimeArgument> getRuntimeArguments() {
        return runtimeArguments;
    }

    public void setRuntimeArguments(List<RuntimeArgument> runtimeArguments) {
        this.runtimeArguments = runtimeArguments;
    }

    public String getComputeUnitSize() {
        return computeUnitSize;
    }

    public void setComputeUnitSize(String computeUnitSize) {
        this.computeUnitSize = computeUnitSize;
    }

    public PermStorage getPermStorage() {
        return permStorage;
    }

    public void setPermStorage(PermStorage permStorage) {
        this.permStorage = permStorage;
    }

    /**
     * Binaries and state can be set only through these setters; neither constructor assigns them.
     */
    public void setBinaries(BinariesResponse binaries) {
        this.binaries = binaries;
    }
    
    public BinariesResponse getBinaries() {
        return this.binaries;
    }
    
    public ApplicationStateEntity getState() {
        return state;
    }
    
    public void setState(ApplicationStateEntity applicationState) {
        this.state = applicationState;
    }
    
    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }
    
    /**
     * registerDomainGbaas and unRegisterDomainGbaas are independent fields; nothing here stops
     * both from being true.
     */
    public boolean getRegisterDomainGbaas() {
        return registerDomainGbaas;
    }

    public void setRegisterDomainGbaas(boolean registerDomainGbaas) {
        this.registerDomainGbaas = registerDomainGbaas;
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

    /**
     * size is a separate field from computeUnitSize; neither constructor sets it, so it reads null
     * until setSize is called.
     */
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
