/*
 * Maps an OperationKind to one IDeployer call for a single application component on a given host
 * and keeps the backend Result for later reading. execute returns an OK status whenever the
 * deployer call returns, so callers read the real outcome from getBackendResult, and failures
 * surface only as exceptions from the deployer. For the two hot update kinds, execute first writes
 * a hot-update strategy into the descriptor before deploying.
 */
package com.sap.core.tools.eclipse.server.cloud.control.operation;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.commons.hotupdate.Strategy;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CloudOperationImpl implements ICloudOperation<Result> {

    /**
     * Descriptor key that receives one of the two strategy indexes below before a hot update or
     * clean publish deploy.
     */
    private static final String HOT_UPDATE_DESCRIPTOR = "hot-update";
    private static final String RESTART_RUNTIME = Strategy.RESTART_RUNTIME.getIndex();
    private static final String REPLACE_BINARIES = Strategy.REPLACE_BINARIES.getIndex();
    
    protected final IDeployer deployer;
    protected final String jpApplianceName;
    protected final String jpApplianceComponentName;
    protected final Descriptor descriptor;
    protected final String host;
    protected Result resultStatus;
    private final OperationKind kind;

    public CloudOperationImpl(IDeployer deployer, String jpApplianceName, String jpApplianceComponentName, Descriptor descriptor, String host, OperationKind kind) {
        this.deployer = deployer;
        this.jpApplianceName = jpApplianceName;
        this.jpApplianceComponentName = jpApplianceComponentName;
        this.descriptor = descriptor;
        this.host = host;
        this.kind = kind;
    }

    /**
     * Reads application, component and host from the login data map and leaves the descriptor
     * null; of the kinds handled in execute, only START, STOP and UNDEPLOY never read the
     * descriptor.
     */
    public CloudOperationImpl(IDeployer deployer, Map<String, String> jpaasLoginData, OperationKind kind) {
        this(deployer, jpaasLoginData.get(ICloudController.PROPERTY_JPAPPLICATION), jpaasLoginData.get(ICloudController.PROPERTY_COMPONENT_NAME),
                null, jpaasLoginData.get(ICloudController.PROPERTY_LANDSCAPE_HOST), kind);
    }

    @Override
    public Result getBackendResult() {
        return resultStatus;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor) throws Exception {
        // Each case stores the deployer's Result in resultStatus, replacing the result of any
        // earlier execute on this instance.
        switch (kind) {
            case START:
                resultStatus = deployer.start(jpApplianceName, jpApplianceComponentName, ICloudController.DEFAULT_COMPONENT_VERSION, host);
                break;
            case STOP:
                resultStatus = deployer.stop(jpApplianceName, jpApplianceComponentName, ICloudController.DEFAULT_COMPONENT_VERSION, host);
                break;
            case DEPLOY:
                resultStatus = deployer.deploy(jpApplianceName, jpApplianceComponentName, ICloudController.DEFAULT_COMPONENT_VERSION,
                        descriptor, host);
                break;
            case HOT_UPDATE:
                // Mutates the descriptor given to the constructor: HOT_UPDATE sets hot-update to
                // the REPLACE_BINARIES index, and PUBLISH_CLEAN below sets it to the
                // RESTART_RUNTIME index.
                descriptor.set(HOT_UPDATE_DESCRIPTOR, REPLACE_BINARIES);
                resultStatus = deployer.deploy(jpApplianceName, jpApplianceComponentName, ICloudController.DEFAULT_COMPONENT_VERSION,
                        descriptor, host);
                break;
            case PUBLISH_CLEAN:
                descriptor.set(HOT_UPDATE_DESCRIPTOR, RESTART_RUNTIME);
                resultStatus = deployer.deploy(jpApplianceName, jpApplianceComponentName, ICloudController.DEFAULT_COMPONENT_VERSION,
                        descriptor, host);
                break;
            case UNDEPLOY:
                // Undeploy addresses the whole application on the host; the component name is not
                // passed.
                resultStatus = deployer.undeploy(jpApplianceName, host);
                break;
        }
        return Status.OK_STATUS;
    }

    public static enum OperationKind {
        START, STOP, DEPLOY, HOT_UPDATE, PUBLISH_CLEAN, UNDEPLOY;

        /**
         * Convenience method to check if a deploy operation is a hot update deploy
         * @param kind
         * @return True if deploy options has kind == hot update deploy
         */
        public static boolean isHotUpdate(OperationKind kind) {
            // True for both kinds that deploy with a hot-update strategy, so PUBLISH_CLEAN counts
            // as a hot update here too.
            if (kind == HOT_UPDATE || kind == PUBLISH_CLEAN) {
                return true;
            }
            return false;
        }
    }
}
