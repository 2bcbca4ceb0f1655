package com.sap.core.connectivity.tunnel.api.management;

import com.sap.core.connectivity.tunnel.api.management.vm.VMInformation;

/**
 * An available VM endpoint, as the cloud systems reply lists it.
 */
public class HCPVMInformation extends VMInformation {

}
