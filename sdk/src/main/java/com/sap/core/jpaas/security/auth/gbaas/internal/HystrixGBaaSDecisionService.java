/*
 * Performs the IP check through a new local-decision Hystrix command on each call and catches any
 * exception from it, returning a default decision result instead.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionResult;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HystrixGBaaSDecisionService implements GBaaSDecisionService {
	private static final Logger logger = LoggerFactory.getLogger(HystrixGBaaSDecisionService.class);
	
	@Override
	public GBaaSDecisionResult performIPCheck(GBaaSDecisionDetails decisionDetails) {
		try {
			// A fresh command on each call, since a HystrixCommand instance can execute only once;
			// package-private so a subclass can replace it.
			HystrixGBaaSDecisionCommand command = createHystrixCommand(decisionDetails);
			logger.debug("Executing principal origin check against local decision service.");
			return command.execute();
		} catch (Exception exception) {
			// Since the command has no fallback, every failed, timed-out, rejected or
			// short-circuited check ends here.
			logger.error("Failed to check principal origin.", exception);
			// On a failed check a default decision result is returned.
			return new GBaaSDecisionResult();
		}
	}

	HystrixGBaaSDecisionCommand createHystrixCommand(GBaaSDecisionDetails decisionDetails) {
		return new HystrixGBaaSDecisionCommand(decisionDetails);
	}
}
