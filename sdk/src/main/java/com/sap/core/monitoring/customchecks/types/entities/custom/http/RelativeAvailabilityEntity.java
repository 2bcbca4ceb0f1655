/*
 * Models an availability check addressed by a relative uri. It is created with a null url and
 * keeps the uri in a separate field. setUrl later assigns the url field inherited from
 * AbstractHttpEntity. equals, hashCode and toString add the uri on top of the inherited state.
 */
package com.sap.core.monitoring.customchecks.types.entities.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Map;
import java.util.Objects;

public class RelativeAvailabilityEntity extends AvailabilityEntity {

	private final String uri;

	public RelativeAvailabilityEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String uri, double warning, double critical, String username,
			char[] password) {
		// Passes null for the url and keeps the uri in its own field instead.
		super(name, Checks.AVAILABILITY_CHECK, landscapeContext, runtime, initialParameters, null, warning, critical,
				username, password);

		this.uri = uri;
	}

	public RelativeAvailabilityEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String uri, Double warning, Double critical) {
		// Null Double thresholds throw NullPointerException when unboxed into the double
		// constructor. The credentials are left null.
		this(name, landscapeContext, runtime, initialParameters, uri, warning, critical, null, null);
	}

	public String getUri() {
		return uri;
	}

	public void setUrl(String url) {
		// This is the only mutator among these entities. It writes the inherited url field
		// directly, so an entity's url can change after construction.
		this.url = url;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(uri);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelativeAvailabilityEntity other = (RelativeAvailabilityEntity) obj;
		// Only the uri is compared here; all other fields are left to super.equals.
		return Objects.equals(uri, other.uri);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RelativeAvailabilityEntity [uri=").append(uri).append(", warning=").append(getWarning())
				.append(", critical=").append(getCritical()).append(", username=").append(getUsername())
				.append(", url=").append(url).append(", name=").append(getName()).append(", checkType=")
				.append(getType()).append(", landscapeContext=").append(getLandscapeContext()).append(", runtime=")
				.append(getRuntime()).append(", initialParameters=").append(getInitialParameters()).append("]");
		return builder.toString();
	}

}
