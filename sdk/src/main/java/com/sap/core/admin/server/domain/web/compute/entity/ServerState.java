/*
 * Bundles a server's lifecycle State, its load balancer state and an update time. Two factories
 * create fresh instances stamped with System.currentTimeMillis and with the load balancer
 * DISABLED. Callers may then adjust any field through the setters.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

public class ServerState {

	private State state;
	private LBState loadBalancerState;
	private long updatedAt;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public LBState getLoadBalancerState() {
		return loadBalancerState;
	}

	public void setLoadBalancerState(LBState loadBalancerState) {
		this.loadBalancerState = loadBalancerState;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Sets STARTING directly instead of looking up a code, so the state here is never null.
	 */
	public static ServerState getStartingState() {
		ServerState state = new ServerState();
		long updatedAt = System.currentTimeMillis();
		state.setUpdatedAt(updatedAt);
		state.setState(State.STARTING);
		state.setLoadBalancerState(LBState.DISABLED);
		return state;
	}

	/**
	 * Maps the code through State.valueOf, so 2 gives STARTED and 5 gives SUSPENDED; a code that
	 * no constant has, such as 6, leaves the state null.
	 */
	public static ServerState getStateByCode(int code) {
		ServerState state = new ServerState();
		long updatedAt = System.currentTimeMillis();
		state.setUpdatedAt(updatedAt);
		state.setState(State.valueOf(code));
		state.setLoadBalancerState(LBState.DISABLED);
		return state;
	}
}
