package com.sap.core.deploy.client.standalone.commons.runtime.map;

/**
 * The class describes an external runtime and the internal runtime it is
 * mapped to.
 */
public class ExternalRuntimeMetadata {

    /**
     * The full name of the external runtime.
     */
    private String name;

    /**
     * The short name of the external runtime.
     */
    private String displayName;

    /**
     * The version of the external runtime.
     */
    private String version;

    /**
     * The mapped internal runtime.
     */
    private InternalRuntimeMetadata mapped_runtime;

    /**
     * Default constructor.
     */
    public ExternalRuntimeMetadata() {

    }

    /**
     * Display name and mapped runtime stay null until set.
     */
    public ExternalRuntimeMetadata(String name, String version) {
        super();
        this.name = name;
        this.version = version;
    }

    /**
     * Sets the name of the runtime.
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the name of the runtime.
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the version of the runtime.
     *
     * @param version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gets the version of the runtime.
     *
     * @return
     */
    public String getVersion() {
        return version;
    }

    /**
     * Gets the display name of the runtime.
     *
     * @return
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the display name of the runtime.
     *
     * @param displayName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Sets the mapped internal runtime.
     *
     * @param mapped_runtime
     *            the mapped internal runtime.
     */
    public void setMapped_runtime(InternalRuntimeMetadata mapped_runtime) {
        this.mapped_runtime = mapped_runtime;
    }

    /**
     * Gets the mapped internal runtime.
     *
     * @return the mapped internal runtime.
     */
    public InternalRuntimeMetadata getMapped_runtime() {
        return mapped_runtime;
    }

    /**
     * Compares name, version and mapped runtime only. Two objects that differ only in display name
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ExternalRuntimeMetadata) {
            ExternalRuntimeMetadata other = (ExternalRuntimeMetadata) o;
            result = InternalRuntimeMetadata.compare(name, other.name) && InternalRuntimeMetadata.compare(version, other.version)
                    && InternalRuntimeMetadata.compare(mapped_runtime, other.mapped_runtime);

        }
        return result;
    }

    /**
     * Uses the same three fields as equals, so equal objects hash alike. Do not change them while
     * the object is a key in a hashed collection.
     */
    @Override
    public int hashCode() {
        int nameIndex = 23;
        int versionIndex = 11;
        int internalIndex = 101;
        if (name != null) {
            nameIndex = name.hashCode();
        }
        if (version != null) {
            versionIndex = version.hashCode();
        }
        if (mapped_runtime != null) {
            internalIndex = mapped_runtime.hashCode();
        }
        // Integer overflow simply wraps, which is harmless for a hash.
        return 5 * nameIndex + 79 * versionIndex + 29 * internalIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Display name is left out, matching equals.
        sb.append("class=").append(this.getClass().getName());
        sb.append(" name=").append(name);
        sb.append(" version=").append(version);
        sb.append(" internalRuntimeMetadata={").append(mapped_runtime).append("}");
        return sb.toString();
    }

}
