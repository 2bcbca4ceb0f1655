/*
 * Holds one mount-present check target on the Java runtime. It is identified by a partition id and
 * a display name, on top of the name, landscape context and initial parameters kept by the base
 * class. Equality and hashing extend the inherited versions with these two fields.
 */
package com.sap.core.monitoring.customchecks.types.entities.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.AbstractEntity;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Map;
import java.util.Objects;

public class MountPresentEntity extends AbstractEntity {
	
	/**
	 * Partition the check refers to; equals compares it and hashCode includes it.
	 */
	private final String partitionId;
	
	private final String displayName;

	public MountPresentEntity(String name, LandscapeContext landscapeContext, String partitionId, String displayName, Map<String, ?> initialParameters) {
		super(name, Checks.MOUNT_PRESENT_CHECK, landscapeContext, Entity.Runtime.RUNTIME_JAVA, initialParameters);
		
		this.partitionId = partitionId;
		this.displayName = displayName;
	}

	public String getPartitionId() {
		return partitionId;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashes the same two own fields that equals compares, so equal entities keep equal hash
		// codes.
		result = prime * result + Objects.hash(displayName, partitionId);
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
		// Reached only after super.equals succeeds, so the parent fields already match; the exact
		// class check keeps subclasses unequal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MountPresentEntity other = (MountPresentEntity) obj;
		return Objects.equals(displayName, other.displayName) && Objects.equals(partitionId, other.partitionId);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MountPresentEntity [partitionId=").append(partitionId).append(", displayName=")
				.append(displayName).append(", name=").append(getName()).append(", checkType=").append(getType())
				.append(", landscapeContext=").append(getLandscapeContext()).append(", runtime=").append(getRuntime())
				.append(", initialParameters=").append(getInitialParameters()).append("]");
		return builder.toString();
	}
}
