/*
 * Runs one IP check against the local decision service inside a Hystrix command with semaphore
 * isolation, a timeout and a circuit breaker, all configured from system properties read at class
 * load. Status codes 429 and 500 are turned into failures. With fallback disabled, any failure,
 * timeout, rejection or open circuit surfaces as an exception from execute.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.HystrixCommandProperties;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;

public class HystrixGBaaSDecisionCommand extends HystrixCommand<GBaaSDecisionResult> {
	private static final int HTTP_TOO_MANY_REQUESTS = 429;
	private static final String IPCHECK_COMMAND_KEY = "IPCheckCommand";
	private static final String IPCHECK_COMMAND_GROUP_KEY = "IPCheckGroup";
	/**
	 * These property names differ from the central command's, so the two commands are tuned
	 * independently even though their defaults match.
	 */
	private static final boolean IS_CIRCUIT_BREAKER_DISABLED = 
			Boolean.getBoolean("com.sap.cloud.security.gbaas.ipcheck.hystrix.circuit.breaker.disabled");
	/**
	 * Integer.getInteger returns the default when the property is absent or not an integer. With
	 * the defaults, 3 requests in the rolling window of which 2 fail give 66 percent, which is
	 * above 50, so the circuit opens and execute fails at once without calling run for 5000 ms.
	 */
	private static final int CIRCUIT_BREAKER_MINIMUM_REQUESTS_THRESHOLD = 
			Integer.getInteger("com.sap.cloud.security.gbaas.ipcheck.hystrix.request.threshold", 3);
	private static final int CIRCUIT_BREAKER_ERROR_PERCENTAGE_THRESHOLD = 
			Integer.getInteger("com.sap.cloud.security.gbaas.ipcheck.hystrix.error.percentage", 50);
	private static final int CIRCUIT_BREAKER_HEALTH_SNAPSHOT_INTERVAL_IN_MILLIS = 
			Integer.getInteger("com.sap.cloud.security.gbaas.ipcheck.hystrix.snapshot.interval.ms", 1000);
	private static final int CIRCUIT_BREAKER_SLEEP_WINDOW = 
			Integer.getInteger("com.sap.cloud.security.gbaas.ipcheck.hystrix.sleep.window.ms", 5000);
	private static final int COMMAND_EXECUTION_TIMEOUT = 
			Integer.getInteger("com.sap.cloud.security.gbaas.ipcheck.hystrix.execution.timeout.ms", 5000);
	/**
	 * Because of semaphore isolation, run executes on the calling thread; the 61st concurrent call
	 * is rejected instead of queued.
	 */
	private static final int MAX_COMMAND_EXECUTIONS_IN_PARALLEL = 
			Integer.getInteger("com.sap.cloud.security.gbaas.ipcheck.hystrix.max.concurrent.executions", 60);
	
	private static final Setter setter = Setter
		    .withGroupKey(HystrixCommandGroupKey.Factory.asKey(IPCHECK_COMMAND_GROUP_KEY))
		    .andCommandKey(HystrixCommandKey.Factory.asKey(IPCHECK_COMMAND_KEY))
            .andCommandPropertiesDefaults(HystrixCommandProperties.Setter()
            		.withExecutionIsolationStrategy(HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE)
            		// Fallback is disabled; on a failed check the calling service returns a default decision result.
            		.withFallbackEnabled(false)
            		.withRequestCacheEnabled(false)
            		.withExecutionIsolationSemaphoreMaxConcurrentRequests(MAX_COMMAND_EXECUTIONS_IN_PARALLEL)
           	        .withCircuitBreakerEnabled(!IS_CIRCUIT_BREAKER_DISABLED)
                    .withCircuitBreakerErrorThresholdPercentage(CIRCUIT_BREAKER_ERROR_PERCENTAGE_THRESHOLD)
                    .withCircuitBreakerSleepWindowInMilliseconds(CIRCUIT_BREAKER_SLEEP_WINDOW)
                    .withExecutionTimeoutInMilliseconds(COMMAND_EXECUTION_TIMEOUT)
                    .withCircuitBreakerRequestVolumeThreshold(CIRCUIT_BREAKER_MINIMUM_REQUESTS_THRESHOLD)
                    .withExecutionTimeoutEnabled(true)
                    .withMetricsHealthSnapshotIntervalInMilliseconds(CIRCUIT_BREAKER_HEALTH_SNAPSHOT_INTERVAL_IN_MILLIS));

	private GBaaSDecisionDetails decisionDetails;
	
	public HystrixGBaaSDecisionCommand(GBaaSDecisionDetails decisionDetails) {
		super(setter);
		this.decisionDetails = decisionDetails;
	}
	
	@Override
    protected GBaaSDecisionResult run() throws Exception {
		// Created directly, so unlike in the central command the service cannot be swapped by
		// overriding a factory method.
		GBaaSDecisionService decisionService = new GBaaSDecisionServiceImpl();
		GBaaSDecisionResult result = decisionService.performIPCheck(decisionDetails);
		// Only 429 and 500 count as failures here; a 401 or any other status is returned as a
		// result and does not affect the circuit breaker.
		if(result.getStatusCode() == HTTP_TOO_MANY_REQUESTS) {
			throw new GBaaSException("Local GBaaS service is overloaded.");
		}
		if(result.getStatusCode() == 500) {
			throw new GBaaSException("Local GBaaS service has internal errors.");
		}
		return result;
    }
	
	@Override
	protected GBaaSDecisionResult getFallback() {
		throw new RuntimeException();
	}
}
