/*
 * Adds the settings shared by URL-calling checks on top of the name, type, context and runtime
 * that AbstractEntity holds. Equality and hashing are extended to these settings. equals and
 * hashCode both cover the URL, the two thresholds, the username and the password contents. Two
 * entities whose password arrays hold the same characters therefore match, even if the arrays are
 * different objects.
 */
package com.sap.core.monitoring.customchecks.types.entities.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.AbstractEntity;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the checks that call a URL: the URL, the warning and critical thresholds and the
 * credentials sent with the call.
 */
public abstract class AbstractHttpEntity extends AbstractEntity {

	protected String url;

	private final Double warning;

	private final Double critical;

	private final String username;

	private final char[] password;

	protected AbstractHttpEntity(String name, Checks checkType, LandscapeContext landscapeContext,
			Entity.Runtime runtime, Map<String, ?> initialParameters, String url, Double warning, Double critical,
			String username, char[] password) {
		super(name, checkType, landscapeContext, runtime, initialParameters);
		this.url = url;
		this.warning = warning;
		this.critical = critical;
		this.username = username;
		this.password = password;
	}

	public Double getWarning() {
		return warning;
	}

	public Double getCritical() {
		return critical;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The superclass hash is mixed in first. Arrays.hashCode hashes the password by content,
		// which matches Arrays.equals in equals.
		result = prime * result + Objects.hash(url, warning, critical, username) + Arrays.hashCode(password);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The cast assumes super.equals returns true only for an AbstractHttpEntity. Any other
		// type that got here would throw ClassCastException.
		AbstractHttpEntity other = (AbstractHttpEntity) obj;
		return Objects.equals(url, other.url) && Objects.equals(warning, other.warning)
				&& Objects.equals(critical, other.critical) && Objects.equals(username, other.username)
				&& Arrays.equals(password, other.password);
	}
}
