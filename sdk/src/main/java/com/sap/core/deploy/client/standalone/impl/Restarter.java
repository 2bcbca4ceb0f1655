package com.sap.core.deploy.client.standalone.impl;

import com.sap.core.deploy.client.standalone.IDeployer;
import com.sap.core.deploy.client.standalone.IRestartStrategy;
import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.progress.IProgressListener;

/**
 * Base class for application instances restarts.
 * Strategy for concrete restart of processes is applied through implementation of {@link IRestartStrategy}
 */
public class Restarter {

	/**
	 * Fixed at construction. Every restart through this instance uses the same strategy.
	 */
	final IRestartStrategy restartStrategy;

	public Restarter(IDeployer deployer) {
		this.restartStrategy = getDefaultStrategyInterface(deployer);
	}

	public Restarter(IRestartStrategy.RestartStrategy strategy, IDeployer deployer) {
		// A null strategy throws NullPointerException here. Any value other than ONE_BY_ONE falls
		// through to the default strategy.
		switch (strategy) {
		case ONE_BY_ONE:
			this.restartStrategy = new OneByOneRestartStrategy(deployer);
			break;
		default:
			this.restartStrategy = getDefaultStrategyInterface(deployer);
			break;
		}
	}

	/**
	 * 
	 * @param application
	 * @param component
	 * @param componentVersion
	 * @param host
	 * @param tenant
	 * @param waitTime
	 * @param listener
	 * @return LifecycleResult
	 * @throws Exception
	 */
	public LifecycleResult restart(String application, String component, String componentVersion, String host,
			String tenant, long waitTime, IProgressListener listener) throws Exception {

		// Delegates unchanged. The meaning of waitTime and of the listener is up to the strategy.
		return this.restartStrategy.execute(application, component, componentVersion, host, tenant,
				waitTime, listener);
	}

	/**
	 * Keep this in step with getDefaultStrategyInterface, which builds the matching
	 * OneByOneRestartStrategy.
	 */
	public static IRestartStrategy.RestartStrategy getDefaultRestartStrategy() {
		return IRestartStrategy.RestartStrategy.ONE_BY_ONE;
	}

	/**
	 * Provides {@link OneByOneRestartStrategy} by default. Main implementation of {@link IRestartStrategy}
	 * 
	 * @param deployer
	 * @return
	 */
	private static IRestartStrategy getDefaultStrategyInterface(IDeployer deployer) {
		return new OneByOneRestartStrategy(deployer);
	}

}
