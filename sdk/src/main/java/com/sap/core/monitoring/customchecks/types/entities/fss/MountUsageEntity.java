/*
 * Holds one mount usage check target on the Java runtime: a partition id and display name plus
 * warning and critical thresholds, on top of the base name, landscape context and initial
 * parameters. The four own fields are final and set once in the constructor. Equals, hashCode and
 * toString each cover all of them together with the inherited state.
 */
package com.sap.core.monitoring.customchecks.types.entities.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.AbstractEntity;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Map;
import java.util.Objects;

public class MountUsageEntity extends AbstractEntity {
	
	private final String partitionId;
	
	/**
	 * Whole-number warning threshold; the constructor stores it without checking it against
	 * critical.
	 */
	private final long warning;
	
	private final long critical;
	
	private final String displayName;

	public MountUsageEntity(String name, LandscapeContext landscapeContext, String partitionId, String displayName,
			long warning, long critical, Map<String, ?> initialParameters) {
		super(name, Checks.MOUNT_USAGE_CHECK, landscapeContext, Entity.Runtime.RUNTIME_JAVA, initialParameters);
		
		this.partitionId = partitionId;
		this.displayName = displayName;
		this.warning = warning;
		this.critical = critical;
	}

	public String getPartitionId() {
		return partitionId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getWarning() {
		return warning;
	}

	public long getCritical() {
		return critical;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The long thresholds are boxed for Objects.hash; the hash includes every field that
		// equals compares, so equal entities hash alike.
		result = prime * result + Objects.hash(critical, displayName, partitionId, warning);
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		MountUsageEntity other = (MountUsageEntity) obj;
		// Primitive thresholds compare with ==, and the strings with Objects.equals, which treats
		// two nulls as equal.
		return critical == other.critical && Objects.equals(displayName, other.displayName)
				&& Objects.equals(partitionId, other.partitionId) && warning == other.warning;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Lists the own fields first, then the inherited ones.
		builder.append("MountUsageEntity [partitionId=").append(partitionId).append(", warning=").append(warning)
				.append(", critical=").append(critical).append(", displayName=").append(displayName).append(", name=")
				.append(getName()).append(", checkType=").append(getType()).append(", landscapeContext=")
				.append(getLandscapeContext()).append(", runtime=").append(getRuntime()).append(", initialParameters=")
				.append(getInitialParameters()).append("]");
		return builder.toString();
	}
}
