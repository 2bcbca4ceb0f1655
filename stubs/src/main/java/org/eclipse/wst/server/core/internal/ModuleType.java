/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import org.eclipse.wst.server.core.IModuleType;

/**
 * A module type by id and version.
 */
public class ModuleType implements IModuleType {

	private final String id;
	private final String version;

	private ModuleType(String id, String version) {
		this.id = id;
		this.version = version;
	}

	public static ModuleType getModuleType(String id, String version) {
		return new ModuleType(id, version);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IModuleType && id.equals(((IModuleType) obj).getId())
				&& String.valueOf(version).equals(String.valueOf(((IModuleType) obj).getVersion()));
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
