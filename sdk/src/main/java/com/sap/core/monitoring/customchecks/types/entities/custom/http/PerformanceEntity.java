/*
 * Models an HTTP performance check with check type PERFORMANCE_CHECK and an extra unit string.
 * equals, hashCode and toString add the unit on top of the inherited fields.
 */
package com.sap.core.monitoring.customchecks.types.entities.custom.http;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Map;
import java.util.Objects;

public class PerformanceEntity extends AbstractHttpEntity {

	private final String unit;

	public PerformanceEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String url, double warning, double critical, String username,
			char[] password, String unit) {
		super(name, Checks.PERFORMANCE_CHECK, landscapeContext, runtime, initialParameters, url, warning, critical,
				username, password);
		// The unit is not validated and may be null; Objects.equals and Objects.hash both handle a
		// null unit.
		this.unit = unit;
	}

	public PerformanceEntity(String name, LandscapeContext landscapeContext, Entity.Runtime runtime,
			Map<String, ?> initialParameters, String url, Double warning, Double critical, String unit) {
		// The thresholds are unboxed into the double constructor, so a null warning or critical
		// throws NullPointerException. The credentials are left null.
		this(name, landscapeContext, runtime, initialParameters, url, warning, critical, null, null, unit);
	}

	public String getUnit() {
		return unit;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Combines the inherited hash with the unit, so entities that differ only in unit usually
		// hash apart.
		result = prime * result + Objects.hash(unit);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// This class check makes the cast below safe. Only the unit is compared here; every other
		// field is left to super.equals.
		if (getClass() != obj.getClass())
			return false;
		PerformanceEntity other = (PerformanceEntity) obj;
		return Objects.equals(unit, other.unit);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PerformanceEntity [unit=").append(unit).append(", warning=").append(getWarning())
				.append(", critical=").append(getCritical()).append(", username=").append(getUsername())
				.append(", url=").append(url).append(", name=").append(getName()).append(", checkType=")
				.append(getType()).append(", landscapeContext=").append(getLandscapeContext()).append(", runtime=")
				.append(getRuntime()).append(", initialParameters=").append(getInitialParameters()).append("]");
		return builder.toString();
	}

}
