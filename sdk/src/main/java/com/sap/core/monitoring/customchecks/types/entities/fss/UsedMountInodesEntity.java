/*
 * Holds one used-mount-inodes check target on the Java runtime: a partition id, a display name and
 * warning and critical limits, added to the name, landscape context and initial parameters of the
 * base class. The own fields are final and set once in the constructor. Equals, hashCode and
 * toString extend the inherited versions with all four.
 */
package com.sap.core.monitoring.customchecks.types.entities.fss;

import com.sap.core.monitoring.commons.LandscapeContext;
import com.sap.core.monitoring.customchecks.types.Checks;
import com.sap.core.monitoring.customchecks.types.entities.AbstractEntity;
import com.sap.core.monitoring.customchecks.types.entities.Entity;

import java.util.Map;
import java.util.Objects;

public class UsedMountInodesEntity extends AbstractEntity {
	
	private final String partitionId;
	
	/**
	 * Whole-number warning limit, stored as given; nothing here orders it against critical.
	 */
	private final long warning;
	
	private final long critical;
	
	private final String displayName;

	public UsedMountInodesEntity(String name, LandscapeContext landscapeContext, String partitionId, String displayName, long warning, long critical,
			Map<String, ?> initialParameters) {
		super(name, Checks.USED_MOUNT_INODES_CHECK, landscapeContext, Entity.Runtime.RUNTIME_JAVA, initialParameters);
		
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
		// Objects.hash boxes the two longs and includes every field that equals compares; argument
		// order changes the value but not that agreement.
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
		UsedMountInodesEntity other = (UsedMountInodesEntity) obj;
		// Longs compare with ==, strings with Objects.equals, so two null display names count as
		// equal.
		return critical == other.critical && Objects.equals(displayName, other.displayName)
				&& Objects.equals(partitionId, other.partitionId) && warning == other.warning;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Own fields come first in the text, then the inherited ones.
		builder.append("UsedMountInodesEntity [partitionId=").append(partitionId).append(", warning=").append(warning)
				.append(", critical=").append(critical).append(", displayName=").append(displayName).append(", name=")
				.append(getName()).append(", checkType=").append(getType()).append(", landscapeContext=")
				.append(getLandscapeContext()).append(", runtime=").append(getRuntime()).append(", initialParameters=")
				.append(getInitialParameters()).append("]");
		return builder.toString();
	}
}
