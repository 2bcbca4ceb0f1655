/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.util.WebResource;

/**
 * The server framework's helpers.
 */
public final class ServerPlugin {

	private ServerPlugin() {
	}

	/**
	 * Whether a server other than the given one has the name.
	 */
	public static boolean isNameInUse(Object element, String name) {
		for (IServer server : ServerCore.getServers()) {
			if (!server.equals(element) && !(element instanceof ServerWorkingCopy && server.equals(((ServerWorkingCopy) element).getOriginal()))
					&& server.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * What can be run of the object: for a project, the root of its module.
	 */
	public static IModuleArtifact[] getModuleArtifacts(Object obj) {
		List<IModuleArtifact> artifacts = new ArrayList<IModuleArtifact>();
		if (obj instanceof IProject) {
			IModule module = ServerUtil.getModule((IProject) obj);
			if (module != null) {
				artifacts.add(new WebResource(module, new Path("")));
			}
		}
		return artifacts.toArray(new IModuleArtifact[artifacts.size()]);
	}
}
