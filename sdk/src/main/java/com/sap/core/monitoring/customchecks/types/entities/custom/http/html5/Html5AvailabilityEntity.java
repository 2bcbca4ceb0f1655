/*
 * Holds one HTML5 availability check target. The constructor fixes the check type and the HTML5
 * runtime, and passes the URL, thresholds and credentials to the HTTP base class. This class adds
 * only a display name, which equality, hashing and the text form include alongside the inherited
 * state.
 */
package com.sap.core.monitoring.customchecks.types.entities.custom.http.html5;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;
import com.sap.core.monitoring.customchecks.types.entities.custom.http.AbstractHttpEntity;

import java.util.Map;
import java.util.Objects;

public class Html5AvailabilityEntity extends AbstractHttpEntity {

	/**
	 * Label kept beside the inherited HTTP settings; equals and hashCode include it, so two
	 * entities that differ only here are not equal.
	 */
	private final String displayName;

	public Html5AvailabilityEntity(String name, LandscapeContext landscapeContext, Map<String, ?> initialParameters,
			String url, String displayName, Double warning, Double critical, String username, char[] password) {
		super(name, Checks.HTML5_AVAILABILITY_CHECK, landscapeContext, Entity.Runtime.RUNTIME_HTML5, initialParameters, url, warning,
				critical, username, password);

		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int hashCode() {

		final int prime = 31;
		int result = super.hashCode();
		// Folds the name into the parent hash; with a parent hash of 7 and a null name,
		// Objects.hash gives 31 and the result is 7 * 31 + 31 = 248.
		result = prime * result + Objects.hash(displayName);
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Exact class match, so a subclass instance never equals this one even when every compared
		// field agrees.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Html5AvailabilityEntity other = (Html5AvailabilityEntity) obj;
		return Objects.equals(displayName, other.displayName);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		// The username is appended but the password is not.
		builder.append("Html5AvailabilityEntity [displayName=").append(displayName).append(", warning=").append(getWarning())
				.append(", critical=").append(getCritical()).append(", username=").append(getUsername()).append(", url=").append(url)
				.append(", name=").append(getName()).append(", checkType=").append(getType()).append(", landscapeContext=")
				.append(getLandscapeContext()).append(", runtime=").append(getRuntime()).append(", initialParameters=")
				.append(getInitialParameters()).append("]");
		return builder.toString();
	}
}
