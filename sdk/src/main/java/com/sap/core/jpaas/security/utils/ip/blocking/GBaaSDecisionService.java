package com.sap.core.jpaas.security.utils.ip.blocking;

/**
 * A result whose isDecisionTaken is false still reports isAccessRejected as true, because
 * accessAllowed defaults to false.
 */
public interface GBaaSDecisionService {

	/**
	 * Performs an IP check to verify if logon is allowed for the provided data.
	 * 
	 * @param decisionDetails the data, which includes, but is not limited to the IP address.
	 * @return an instance of {@link GBaaSDecisionResult}, which states whether the logon should be allowed or not.
	 */
	GBaaSDecisionResult performIPCheck(GBaaSDecisionDetails decisionDetails);

}
