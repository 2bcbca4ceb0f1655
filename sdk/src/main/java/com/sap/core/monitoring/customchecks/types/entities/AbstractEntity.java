/*
 * Holds the identity of a monitoring check as immutable state shared by the concrete entity
 * subclasses: its name, check type, landscape context, runtime and initial parameters. The
 * subclasses add their own fields and extend equals, hashCode and toString. They call super first
 * in those methods, so these five fields always take part in comparisons.
 */
package com.sap.core.monitoring.customchecks.types.entities;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractEntity implements Entity {

	private final String name;
	private final Checks checkType;
	private final LandscapeContext landscapeContext;
	private final Runtime runtime;
	private final Map<String, ?> initialParameters;

	public AbstractEntity(String name, Checks checkType, LandscapeContext landscapeContext, Runtime runtime,
			Map<String, ?> initialParameters) {
		super();
		this.name = name;
		this.checkType = checkType;
		this.landscapeContext = landscapeContext;
		// A null runtime falls back to RUNTIME_JAVA, so getRuntime never returns null and getId
		// can safely call getName on it.
		this.runtime = runtime == null ? Entity.Runtime.RUNTIME_JAVA : runtime;
		// The map is copied so that later changes by the caller don't alter this entity or its
		// hash. A null map stays null rather than becoming empty.
		this.initialParameters = initialParameters == null ? null : new HashMap<>(initialParameters);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Checks getType() {
		return checkType;
	}

	@Override
	public LandscapeContext getLandscapeContext() {
		return landscapeContext;
	}

	@Override
	public Runtime getRuntime() {
		return runtime;
	}

	@Override
	public Map<String, ?> getInitialParameters() {
		// Returns a fresh copy on each call, so callers can't change the stored parameters through
		// the result.
		return initialParameters == null ? null : new HashMap<>(initialParameters);
	}

	@Override
	public String getId() {
		// Needs a non-null landscape context and check type, or the calls below throw
		// NullPointerException. The result reads like monitor [account=<space>,
		// application=<appliance>, component=<component>, typeDesctiption=<type description>,
		// name=<name>, runtime=JAVA].
		LandscapeContext landscape = getLandscapeContext();
		return new StringBuilder().append("monitor [").append("account=").append(landscape.getSpace())
				.append(", application=").append(landscape.getAppliance()).append(", component=")
				.append(landscape.getComponent()).append(", typeDesctiption=").append(getType().getDescription())
				.append(", name=").append(getName()).append(", runtime=").append(getRuntime().getName()).append("]")
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hash(checkType, initialParameters, landscapeContext, name, runtime);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so entities of two different subclasses are never equal,
		// even when all their base fields match.
		if (getClass() != obj.getClass())
			return false;
		AbstractEntity other = (AbstractEntity) obj;
		return checkType == other.checkType && Objects.equals(initialParameters, other.initialParameters)
				&& Objects.equals(landscapeContext, other.landscapeContext) && Objects.equals(name, other.name)
				&& runtime == other.runtime;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[name=" + name + ", checkType=" + checkType + ", landscapeContext="
				+ landscapeContext + ", runtime=" + runtime + ", initialParameters=" + initialParameters + "]";
	}

}
