/*
 * Runs one IP check against the central decision service inside a Hystrix command and treats
 * status codes 401, 429 and 500 as failures. On any failure it retries the check once against the
 * failover URL from the configuration. The central and failover commands share properties read
 * from system properties at class load but use different command keys. The failover command
 * carries no configuration, so its own fallback throws and the chain stops there.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixCommandKey;
import com.netflix.hystrix.HystrixCommandProperties;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HystrixGBaaSCentralDecisionCommand extends HystrixCommand<GBaaSDecisionResult>  {
	private static final Logger logger = LoggerFactory.getLogger(HystrixGBaaSCentralDecisionCommand.class);
	
	private static final int HTTP_TOO_MANY_REQUESTS = 429;
	private static final String IPCHECK_COMMAND_KEY = "CentralIPCheckCommand";
	private static final String IPCHECK_FAILOVER_COMMAND_KEY = "FailoverIPCheckCommand";
	private static final String IPCHECK_COMMAND_GROUP_KEY = "CentralIPCheckGroup";
	/**
	 * True only when the property is set to true, ignoring case; otherwise the circuit breaker
	 * stays on.
	 */
	private static final boolean IS_CIRCUIT_BREAKER_DISABLED = 
			Boolean.getBoolean("com.sap.cloud.security.central.gbaas.ipcheck.hystrix.circuit.breaker.disabled");
	/**
	 * Integer.getInteger falls back to the default when the property is absent or not an integer.
	 * With the defaults, 3 requests in the rolling window of which 2 fail give 66 percent, which
	 * is above 50, so the circuit opens and calls go straight to getFallback for the 5000 ms sleep
	 * window.
	 */
	private static final int CIRCUIT_BREAKER_MINIMUM_REQUESTS_THRESHOLD = 
			Integer.getInteger("com.sap.cloud.security.central.gbaas.ipcheck.hystrix.request.threshold", 3);
	private static final int CIRCUIT_BREAKER_ERROR_PERCENTAGE_THRESHOLD = 
			Integer.getInteger("com.sap.cloud.security.central.gbaas.ipcheck.hystrix.error.percentage", 50);
	private static final int CIRCUIT_BREAKER_HEALTH_SNAPSHOT_INTERVAL_IN_MILLIS = 
			Integer.getInteger("com.sap.cloud.security.central.gbaas.ipcheck.hystrix.snapshot.interval.ms", 1000);
	private static final int CIRCUIT_BREAKER_SLEEP_WINDOW = 
			Integer.getInteger("com.sap.cloud.security.central.gbaas.ipcheck.hystrix.sleep.window.ms", 5000);
	private static final int COMMAND_EXECUTION_TIMEOUT = 
			Integer.getInteger("com.sap.cloud.security.central.gbaas.ipcheck.hystrix.execution.timeout.ms", 5000);
	/**
	 * Semaphore isolation executes run on the calling thread; the 61st concurrent call is rejected
	 * and handed to the fallback.
	 */
	private static final int MAX_COMMAND_EXECUTIONS_IN_PARALLEL = 
			Integer.getInteger("com.sap.cloud.security.central.gbaas.ipcheck.hystrix.max.concurrent.executions", 60);
	
	private static final HystrixCommandProperties.Setter commandProperties = HystrixCommandProperties.Setter()
            		.withExecutionIsolationStrategy(HystrixCommandProperties.ExecutionIsolationStrategy.SEMAPHORE)
            		// The fallback repeats the check against the failover decision service.
            		.withFallbackEnabled(true)
            		.withRequestCacheEnabled(false)
            		.withExecutionIsolationSemaphoreMaxConcurrentRequests(MAX_COMMAND_EXECUTIONS_IN_PARALLEL)
           	        .withCircuitBreakerEnabled(!IS_CIRCUIT_BREAKER_DISABLED)
                    .withCircuitBreakerErrorThresholdPercentage(CIRCUIT_BREAKER_ERROR_PERCENTAGE_THRESHOLD)
                    .withCircuitBreakerSleepWindowInMilliseconds(CIRCUIT_BREAKER_SLEEP_WINDOW)
                    .withExecutionTimeoutInMilliseconds(COMMAND_EXECUTION_TIMEOUT)
                    .withCircuitBreakerRequestVolumeThreshold(CIRCUIT_BREAKER_MINIMUM_REQUESTS_THRESHOLD)
                    .withExecutionTimeoutEnabled(true)
                    .withMetricsHealthSnapshotIntervalInMilliseconds(CIRCUIT_BREAKER_HEALTH_SNAPSHOT_INTERVAL_IN_MILLIS);

	private static final Setter setter = Setter
		    .withGroupKey(HystrixCommandGroupKey.Factory.asKey(IPCHECK_COMMAND_GROUP_KEY))
		    .andCommandKey(HystrixCommandKey.Factory.asKey(IPCHECK_COMMAND_KEY))
            .andCommandPropertiesDefaults(commandProperties);

	/**
	 * Same group but its own command key, so failures of the failover URL feed a circuit breaker
	 * separate from the central one.
	 */
	private static final Setter failoverSetter = Setter
		    .withGroupKey(HystrixCommandGroupKey.Factory.asKey(IPCHECK_COMMAND_GROUP_KEY))
		    .andCommandKey(HystrixCommandKey.Factory.asKey(IPCHECK_FAILOVER_COMMAND_KEY))
            .andCommandPropertiesDefaults(commandProperties);

	private GBaaSDecisionDetails decisionDetails;
	private GBaaSConfiguration configuration;
	private String url;
	
	public HystrixGBaaSCentralDecisionCommand(GBaaSDecisionDetails decisionDetails, GBaaSConfiguration configuration) {
		this(decisionDetails, configuration.getCentralDecisionServiceURL());
		this.configuration = configuration;
	}

	/**
	 * Leaves configuration null, so getFallback of a command built this way throws.
	 */
	HystrixGBaaSCentralDecisionCommand(GBaaSDecisionDetails decisionDetails, String url) {
		super(setter);
		this.decisionDetails = decisionDetails;
		this.url = url;
	}

	private HystrixGBaaSCentralDecisionCommand(GBaaSDecisionDetails decisionDetails, String url, Setter commandSetter) {
		super(commandSetter);
		this.decisionDetails = decisionDetails;
		this.url = url;
	}
	
	@Override
    protected GBaaSDecisionResult run() throws Exception {
		GBaaSDecisionService decisionService = createGBaaSDecisionService();
		GBaaSDecisionResult result = decisionService.performIPCheck(decisionDetails);
		// A 401 becomes a failure so the check is repeated against the failover URL; any other
		// status, for example 403, is returned as the result.
		if(result.getStatusCode() == 401) {
			throw new GBaaSException("Token used for the communication with central GBaaS service was expired.");
		}
		if(result.getStatusCode() == HTTP_TOO_MANY_REQUESTS) {
			throw new GBaaSException("Central GBaaS service is overloaded.");
		}
		if(result.getStatusCode() == 500) {
			throw new GBaaSException("Central GBaaS service has internal errors.");
		}
		return result;
    }
	
	/**
	 * Package-private so a subclass in this package can supply another decision service.
	 */
	GBaaSDecisionService createGBaaSDecisionService() {
		return new GBaaSCentralDecisionService(url);
	}
	
	/**
	 * Hystrix also calls this on timeout, on semaphore rejection and on an open circuit, not only
	 * when run throws.
	 */
	@Override
	protected GBaaSDecisionResult getFallback() {
		if(configuration == null) {
			throw new GBaaSException("No more fallbacks are defined.");
		}
		logger.debug("Executing IP check fallback.");
		// Executes synchronously inside this fallback; if the failover command fails, its
		// exception escapes getFallback and the outer execute fails too.
		HystrixGBaaSCentralDecisionCommand command = createHystrixCommand();
		return command.execute();
	}
	
	HystrixGBaaSCentralDecisionCommand createHystrixCommand() {
		return new HystrixGBaaSCentralDecisionCommand(decisionDetails, configuration.getFailoverDecisionServiceURL(), failoverSetter);
	}
}
