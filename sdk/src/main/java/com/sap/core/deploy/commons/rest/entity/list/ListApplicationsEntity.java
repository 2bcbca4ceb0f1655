/*
 * Carries the description of one deployed application as it appears in a listing: account, names
 * and identifiers, runtime, process bounds, runtime arguments, compute unit size, and nested gzip,
 * storage, state, process and binaries objects. Callers fill it only through setters, and the
 * class itself offers no getter or other method that reads the values back. Every setter stores
 * its argument exactly as given, with no checks, copies or rules linking one field to another.
 */
package com.sap.core.deploy.commons.rest.entity.list;

import com.sap.core.deploy.commons.rest.entity.Gzip;
import com.sap.core.deploy.commons.rest.entity.PermStorage;
import com.sap.core.deploy.commons.rest.entity.Processes;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.State;
import com.sap.core.deploy.commons.rest.entity.request.BinariesRequest;

import java.util.List;

public class ListApplicationsEntity {
    private String accountName;
    private String applicationName;
    private String applicationGuid;
    private String applicationUrl;
    private String runtimeName;
    private String runtimeVersion;
    
    /**
     * Both process bounds start at 1, so a listing built without calling setMinProcesses or
     * setMaxProcesses reports one process rather than zero. Unlike the boxed bounds in
     * ApplicationRequest, these are primitives and can never be null.
     */
    private int minProcesses = 1;
    private int maxProcesses = 1;
    
    /**
     * The list reference is stored as passed, so later changes the caller makes to that list show
     * through here.
     */
    private List<RuntimeArgument> runtimeArguments;
    private String computeUnitSize;
    
    private Gzip gzip;
    
    private PermStorage permStorage;
    
    private State state;
    
    private Processes processes;
    
    private BinariesRequest binaries;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setApplicationGuid(String applicationGuid) {
        this.applicationGuid = applicationGuid;
    }

    public void setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    public void setRuntimeName(String runtimeName) {
        this.runtimeName = runtimeName;
    }

    public void setRuntimeVersion(String runtimeVersion) {
        this.runtimeVersion = runtimeVersion;
    }

    /**
     * Nothing here ties the minimum to the maximum: calling setMinProcesses(5) after
     * setMaxProcesses(2) is accepted as is.
     */
    public void setMinProcesses(int minProcesses) {
        this.minProcesses = minProcesses;
    }

    public void setMaxProcesses(int maxProcesses) {
        this.maxProcesses = maxProcesses;
    }

    public void setRuntimeArguments(List<RuntimeArgument> runtimeArguments) {
        this.runtimeArguments = runtimeArguments;
    }

    public void setComputeUnitSize(String computeUnitSize) {
        this.computeUnitSize = computeUnitSize;
    }

    public void setGzip(Gzip gzip) {
        this.gzip = gzip;
    }

    public void setPermStorage(PermStorage permStorage) {
        this.permStorage = permStorage;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setProcesses(Processes processes) {
        this.processes = processes;
    }
    
    public void setBinaries(BinariesRequest binaries) {
        this.binaries = binaries;
    }
    
}
