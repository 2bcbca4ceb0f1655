/*
 * Describes a JMX check whose base identity is fixed to check type JMX_CHECK and the Java runtime.
 * The object name, attribute, application, key, operation, unit, warning and critical thresholds
 * and the overwrite flag are stored as given, without validation, and the thresholds stay strings.
 * equals and hashCode first defer to the base class and then fold in these nine fields. Two
 * entities are therefore equal only when their shared identity and every JMX field match.
 */
package com.sap.core.monitoring.customchecks.types.entities;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;

import java.util.Map;
import java.util.Objects;

public class JMXCheckEntity extends AbstractEntity {

	private final String objectName;
	private final String attribute;
	private final String application;
	private final String key;
	private final String operation;
	private final String unit;
	private final String warning;
	private final String critical;
	private final boolean overwrite;

	public JMXCheckEntity(String name, LandscapeContext landscapeContext, String objectName, String attribute,
			String application, String key, String operation, String unit, String warning, String critical,
			boolean overwrite, Map<String, ?> initialParameters) {
		// The constructor takes no check type or runtime argument, so a JMX entity can't be
		// created for any other type or runtime.
		super(name, Checks.JMX_CHECK, landscapeContext, Runtime.RUNTIME_JAVA, initialParameters);
		this.objectName = objectName;
		this.attribute = attribute;
		this.application = application;
		this.key = key;
		this.operation = operation;
		this.unit = unit;
		this.warning = warning;
		this.critical = critical;
		this.overwrite = overwrite;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getApplication() {
		return application;
	}

	public String getKey() {
		return key;
	}

	public String getOperation() {
		return operation;
	}

	public String getUnit() {
		return unit;
	}

	public String getWarning() {
		return warning;
	}

	public String getCritical() {
		return critical;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Mixes the base hash with a hash of the nine JMX fields using the usual multiplier of 31.
		// It covers the same fields that equals compares.
		result = prime * result + Objects.hash(application, attribute, critical, key, objectName, operation, overwrite,
				unit, warning);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals already rejects null and objects of a different class, so the cast below
		// can't fail.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		JMXCheckEntity other = (JMXCheckEntity) obj;
		return Objects.equals(application, other.application) && Objects.equals(attribute, other.attribute)
				&& Objects.equals(critical, other.critical) && Objects.equals(key, other.key)
				&& Objects.equals(objectName, other.objectName) && Objects.equals(operation, other.operation)
				&& overwrite == other.overwrite && Objects.equals(unit, other.unit)
				&& Objects.equals(warning, other.warning);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// getInitialParameters hands back a copy, so each call to toString allocates a new map
		// just for printing.
		builder.append("JMXCheckEntity [objectName=").append(objectName).append(", attribute=").append(attribute)
				.append(", application=").append(application).append(", key=").append(key).append(", operation=")
				.append(operation).append(", unit=").append(unit).append(", warning=").append(warning)
				.append(", critical=").append(critical).append(", overwrite=").append(overwrite).append(", name=")
				.append(getName()).append(", checkType=").append(getType()).append(", landscapeContext=")
				.append(getLandscapeContext()).append(", runtime=").append(getRuntime()).append(", initialParameters=")
				.append(getInitialParameters()).append("]");
		return builder.toString();
	}

}
