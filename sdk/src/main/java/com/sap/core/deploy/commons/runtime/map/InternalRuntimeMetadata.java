package com.sap.core.deploy.commons.runtime.map;

/**
 * Model class for the internal runtime an external runtime is mapped to
 */
public class InternalRuntimeMetadata {
	private String name;
	private String version;

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Null-safe equality: two nulls are equal, a null and a value are not.
	 */
	public static boolean compare(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InternalRuntimeMetadata)) {
			return false;
		}
		InternalRuntimeMetadata other = (InternalRuntimeMetadata) o;
		return compare(name, other.name) && compare(version, other.version);
	}

	@Override
	public int hashCode() {
		return 5 * (name == null ? 23 : name.hashCode()) + 79 * (version == null ? 11 : version.hashCode());
	}

	@Override
	public String toString() {
		return "name=" + name + " version=" + version;
	}
}
