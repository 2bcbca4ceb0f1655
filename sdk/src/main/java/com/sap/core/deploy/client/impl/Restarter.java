package com.sap.core.deploy.client.impl;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.IRestartStrategy;
import com.sap.core.deploy.client.IRestartStrategy.RestartStrategy;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.progress.IProgressListener;

/**
 * A restarter is used as a context for instances of a {@link IRestartStrategy}. It can be switched based on the
 * configured {@link RestartStrategy}.
 */
public class Restarter {
	/**
	 * The restart strategy.
	 */
	final IRestartStrategy restartStrategy;

	/**
	 * Constructor.
	 * 
	 * @param deployer
	 *            The client to be used for the {@link IRestartStrategy}.
	 */
	public Restarter(IDeployer deployer) {
		this.restartStrategy = getDefaultStrategyInterface(deployer);
	}

	/**
	 * Constructor.
	 * 
	 * @param strategy
	 *            The restart strategy.
	 * @param deployer
	 *            The client to be used for the {@link IRestartStrategy}.
	 */
	public Restarter(RestartStrategy strategy, IDeployer deployer) {
		// Every strategy value currently yields OneByOneRestartStrategy. A null strategy throws
		// NullPointerException here, from the switch itself.
		switch (strategy) {
		case ONE_BY_ONE:
			restartStrategy = new OneByOneRestartStrategy(deployer);
			break;
		default:
			restartStrategy = getDefaultStrategyInterface(deployer);
			break;
		}
	}

	/**
	 * Executes the {@link IRestartStrategy}.
	 */
	public LifecycleResult restart(String application, String component, String componentVersion, String host,
			String tenant, long waitTime, IProgressListener listener) throws Exception {
		// All arguments are passed to the strategy unchanged. Exceptions from the strategy reach
		// the caller.
		return this.restartStrategy.execute(application, component, componentVersion, host, tenant, waitTime, listener);
	}

	/**
	 * Gets the default restart strategy.
	 */
	public static RestartStrategy getDefaultRestartStrategy() {
		// Keep this in line with getDefaultStrategyInterface, which builds the same strategy.
		return RestartStrategy.ONE_BY_ONE;
	}

	/**
	 * @return The default {@link IRestartStrategy}.
	 */
	private static IRestartStrategy getDefaultStrategyInterface(IDeployer deployer) {
		return new OneByOneRestartStrategy(deployer);
	}

}
