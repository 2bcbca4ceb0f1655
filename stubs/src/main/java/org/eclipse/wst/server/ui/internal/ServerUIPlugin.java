/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.ResourceManager;
import org.eclipse.wst.server.ui.internal.view.servers.PublishAction;
import org.eclipse.wst.server.ui.wizard.ServerCreationWizardPageExtension;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

/**
 * The server framework's UI: its settings and the contributions to its extension points.
 */
public final class ServerUIPlugin {

	private static final ServerUIPreferences PREFERENCES = new ServerUIPreferences();

	private ServerUIPlugin() {
	}

	public static ServerUIPreferences getPreferences() {
		return PREFERENCES;
	}

	/**
	 * The contributions to org.eclipse.wst.server.ui.serverCreationWizardPageExtension.
	 */
	public static List<ServerCreationWizardPageExtension> getServerCreationWizardPageExtensions() {
		List<ServerCreationWizardPageExtension> result = new ArrayList<ServerCreationWizardPageExtension>();
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.ui",
				"serverCreationWizardPageExtension")) {
			try {
				result.add((ServerCreationWizardPageExtension) element.createExecutableExtension("class"));
			} catch (CoreException e) {
				Trace.trace("/severe", "Cannot make " + element.getAttribute("class"), e);
			}
		}
		return result;
	}

	/**
	 * The wizard fragment contributed to org.eclipse.wst.server.ui.wizardFragments for the type id
	 * (a server or runtime type), null when there is none.
	 */
	public static WizardFragment getWizardFragment(String typeId) {
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.ui",
				"wizardFragments")) {
			if (typeId.equals(element.getAttribute("typeIds"))) {
				try {
					return (WizardFragment) element.createExecutableExtension("class");
				} catch (CoreException e) {
					Trace.trace("/severe", "Cannot make " + element.getAttribute("class"), e);
				}
			}
		}
		return null;
	}

	/**
	 * Runs the project on the default server of its module: publishes it there.
	 */
	public static void runOnServer(Object object, String launchMode) {
		if (object instanceof IProject) {
			IModule module = ServerUtil.getModule((IProject) object);
			IServer server = module == null ? null : ResourceManager.getInstance().getDefaultServer(module);
			if (server != null) {
				PublishAction.publish(server, null);
			}
		}
	}
}
