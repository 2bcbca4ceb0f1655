package com.sap.core.connectivity.tunnel.client.reconnect;

/**
 * Reconnect configuration container.
 */
public class ReconnectConfiguration {
	
	private int clientMaxReconnectAttempts;
	private int clientInitialReconnectDelay;
	private int clientReconnectDelayThreshold;
	
	/**
	 * Copies the builder's values, so later changes to the builder do not affect an instance that
	 * was already built.
	 */
	private ReconnectConfiguration(Builder builder) {
		this.clientMaxReconnectAttempts = builder.clientMaxReconnectAttempts;
		this.clientInitialReconnectDelay = builder.clientInitialReconnectDelay;
		this.clientReconnectDelayThreshold = builder.clientReconnectDelayThreshold;
	}
	
	/**
	 * Get the maximum number of reconnect attempts.
	 *
	 * @return the maximum number of reconnect attempts.
	 */
	public int getClientMaxReconnectAttempts() {
		return this.clientMaxReconnectAttempts;
	}
	
	/**
	 * Get the initial reconnect delay.
	 *
	 * @return the initial reconnect delay.
	 */
	public int getClientInitialReconnectDelay() {
		return this.clientInitialReconnectDelay;
	}
	
	/**
	 * Get the threshold to apply when increasing reconnect delay time.
	 *
	 * @return the threshold to apply when increasing reconnect delay time.
	 */
	public int getClientReconnectDelayThreshold() {
		return this.clientReconnectDelayThreshold;
	}

	/**
	 * {@link ReconnectConfiguration} builder class.
	 */
	public static class Builder {
		
		private int clientMaxReconnectAttempts;
		private int clientInitialReconnectDelay;
		private int clientReconnectDelayThreshold;
		
		/**
		 * Private so that instances are only created through builder().
		 */
		private Builder() {
		}
		
		/**
		 * Create a new {@link Builder} instance.
		 *
		 * @return the {@link Builder} instance.
		 */
		public static Builder builder() {
			// Each call returns a fresh builder whose values are all zero until set.
			return new Builder();
		}
		
		/**
		 * Set the maximum number of reconnect attempts.
		 *
		 * @param clientMaxReconnectAttempts
		 *            the maximum number of reconnect attempts.
		 * @return the {@link Builder} instance.
		 */
		public Builder clientMaxReconnectAttempts(int clientMaxReconnectAttempts) {
			this.clientMaxReconnectAttempts = clientMaxReconnectAttempts;
			return this;
		}
		
		/**
		 * Set the initial reconnect delay.
		 *
		 * @param clientInitialReconnectDelay
		 *            the initial reconnect delay.
		 * @return the {@link Builder} instance.
		 */
		public Builder clientInitialReconnectDelay(int clientInitialReconnectDelay) {
			this.clientInitialReconnectDelay = clientInitialReconnectDelay;
			return this;
		}
		
		/**
		 * Set the threshold to apply when increasing reconnect delay time.
		 *
		 * @param clientReconnectDelayThreshold
		 *            the threshold to apply.
		 * @return the {@link Builder} instance.
		 */
		public Builder clientReconnectDelayThreshold(int clientReconnectDelayThreshold) {
			this.clientReconnectDelayThreshold = clientReconnectDelayThreshold;
			return this;
		}
		
		/**
		 * Build new {@link ReconnectConfiguration} instance based on the current
		 * builder parameters.
		 *
		 * @return new {@link ReconnectConfiguration} instance.
		 */
		public ReconnectConfiguration build() {
			// Setters accept any value; validation happens only here, and any failure throws
			// IllegalArgumentException.
			checkPositive(this.clientMaxReconnectAttempts, "max reconnect attempts");
			checkPositive(this.clientInitialReconnectDelay, "initial reconnect delay");
			checkPositive(this.clientReconnectDelayThreshold, "reconnect delay threshold");
			
			// The delay starts at the initial value and the threshold applies as it grows, so the
			// initial delay must not exceed the threshold.
			if (this.clientInitialReconnectDelay > this.clientReconnectDelayThreshold) {
				throw new IllegalArgumentException("initial reconnect delay should be less than reconnect delay threshold");
			}
			
			return new ReconnectConfiguration(this);
		}
		
		private void checkPositive(int value, String name) {
			if (value <= 0) {
				throw new IllegalArgumentException("Value of " + name + " should be positive: " + value);
			}
		}
	}
}
