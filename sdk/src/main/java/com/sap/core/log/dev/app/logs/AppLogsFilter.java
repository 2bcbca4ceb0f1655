/*
 * Accepts a directory entry unless its name, compared case-insensitively, starts with one of the
 * listed prefixes or ends with one of the listed suffixes; the directory argument is not used.
 */
package com.sap.core.log.dev.app.logs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppLogsFilter implements FilenameFilter {
	
	// Default filter configuration
	private static final List<String> BLACKLIST_PREFIXES = Arrays.asList("jpaas_audit_log", "agent_trace", "agent_daemon", "apparmor", "ngplog", "connectivity_agent", "p2_install", "ngjprovisioning");
	private static final List<String> BLACKLIST_SUFFIXES = Arrays.asList(".part", ".zip.sent");
	
	/**
	 * Depending on the filter configuration, determine if a visitable file is to be accepted or filtered.
	 * Returns true if the file is to be accepted.
	 */
	@Override
	public boolean accept(File dir, String name) {
		// A null name is rejected; otherwise e.g. Agent_Trace_1.log fails on its prefix,
		// app.log.part on its suffix, and ljs_trace.log passes.
		if (name == null) {
			return false;
		}
		
		if (!isBlacklistedPrefix(name, BLACKLIST_PREFIXES) && !isBlacklistedSuffix(name, BLACKLIST_SUFFIXES)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Both checks lower-case name and list entry with the English locale, so results do not depend
	 * on the default locale.
	 */
	protected static final boolean isBlacklistedPrefix(String name, List<String> prefixes) {
		String lowercaseName = name.toLowerCase(Locale.ENGLISH);
		for (String prefix : prefixes) {
			if (lowercaseName.startsWith(prefix.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}
	
	protected static final boolean isBlacklistedSuffix(String name, List<String> suffixes) {
		String lowercaseName = name.toLowerCase(Locale.ENGLISH);
		for (String suffix : suffixes) {
			if (lowercaseName.endsWith(suffix.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}
	
}
