/*
 * Performs the IP check through a new central-decision Hystrix command on each call and turns any
 * exception from it into a default decision result, so callers get a result instead of an
 * exception.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HystrixGBaaSCentralDecisionService implements GBaaSDecisionService {
	private static final Logger logger = LoggerFactory.getLogger(HystrixGBaaSCentralDecisionService.class);
	
	private GBaaSConfiguration configuration;
	
	public HystrixGBaaSCentralDecisionService(GBaaSConfiguration configuration) {
		this.configuration = configuration;
	}
	
	@Override
	public GBaaSDecisionResult performIPCheck(GBaaSDecisionDetails decisionDetails) {
		// A HystrixCommand instance can run only once, so each call builds a fresh one.
		try {
			HystrixGBaaSCentralDecisionCommand command = createHystrixCommand(decisionDetails);
			logger.debug("Executing principal origin check against central decision service.");
			return command.execute();
		} catch (Exception exception) {
			// Reached when both the central and the failover check fail, for example when each URL
			// answers 500.
			logger.error("Failed to check principal origin.", exception);
			// On a failed check a default decision result is returned.
			return new GBaaSDecisionResult();
		}
	}

	HystrixGBaaSCentralDecisionCommand createHystrixCommand(GBaaSDecisionDetails decisionDetails) {
		return new HystrixGBaaSCentralDecisionCommand(decisionDetails, configuration);
	}
}
