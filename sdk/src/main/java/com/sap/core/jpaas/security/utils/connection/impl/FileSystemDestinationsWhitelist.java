/*
 * Checks a destination's name against a fixed, case-sensitive set of allowed names; only an exact
 * match counts.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemDestinationsWhitelist {

	private static final Logger logger = LoggerFactory.getLogger(FileSystemDestinationsWhitelist.class);

	// names of the whitelisted destinations
	private final static Set<String> destinationNames = new TreeSet<>(Arrays.asList("oauth",
	// services
			"geoipblockingservice", "domaindb", "ssoendpoints"));

	public boolean isWhitelisted(Destination destination) {
		logger.debug("Checking whether destination: [{}] is whitelisted.", destination);
		// A null name makes TreeSet.contains throw NullPointerException, because natural ordering
		// cannot compare null.
		return destinationNames.contains(destination.getName());
	}
}
