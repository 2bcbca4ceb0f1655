/*
 * Holds one external runtime's name, display name and version plus the internal runtime it maps
 * to, as read by Mapping for lookups in both directions. Equality and hashing cover name, version
 * and the mapped runtime but not the display name, so two entries that differ only in display name
 * are equal.
 */
package com.sap.core.deploy.commons.runtime.map;

/**
 * Model class for external runtime metadata
 */
public class ExternalRuntimeMetadata {
    private String name;
    private String displayName;
    private String version;
    /**
     * Internal runtime this external one maps to; Mapping reads its name and version without a
     * null check, so entries held there need it set.
     */
    private InternalRuntimeMetadata mapped_runtime;

    public ExternalRuntimeMetadata() {
    }

    public ExternalRuntimeMetadata(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
    
    public String getDisplayName() {
		return displayName;
	}
    
    public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

    public void setMapped_runtime(InternalRuntimeMetadata mapped_runtime) {
        this.mapped_runtime = mapped_runtime;
    }

    public InternalRuntimeMetadata getMapped_runtime() {
        return mapped_runtime;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ExternalRuntimeMetadata) {
            ExternalRuntimeMetadata other = (ExternalRuntimeMetadata) o;

            result = InternalRuntimeMetadata.compare(name, other.name) &&
                    InternalRuntimeMetadata.compare(version, other.version) &&
                    InternalRuntimeMetadata.compare(mapped_runtime, other.mapped_runtime);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Fixed fallbacks stand in for null fields, so an instance with all three fields null
        // hashes to 5*23 + 79*11 + 29*101 = 3913; the same three fields as equals are used, which
        // keeps the two consistent.
        int nameIndex = 23;
        int versionIndex = 11;
        int internalIndex = 101;

        if (null != name) {
            nameIndex = name.hashCode();
        }

        if (null != version) {
            versionIndex = version.hashCode();
        }

        if (null != mapped_runtime) {
            internalIndex = mapped_runtime.hashCode();
        }

        return (5 * nameIndex + 79 * versionIndex + 29 * internalIndex);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class=").append(this.getClass().getName());
        sb.append(" name=").append(name);
        sb.append(" version=").append(version);
        sb.append(" internalRuntimeMetadata={").append(mapped_runtime).append("}");
        return sb.toString();
    }

}
