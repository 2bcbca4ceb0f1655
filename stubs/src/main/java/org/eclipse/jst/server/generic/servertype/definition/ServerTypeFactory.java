/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.servertype.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the parts of a server definition.
 */
public interface ServerTypeFactory {

	/**
	 * These are plain objects that keep their values, unlike the real EMF-generated factory, whose
	 * eINSTANCE makes model objects that send change notifications.
	 */
	ServerTypeFactory eINSTANCE = new ServerTypeFactory() {
		public ServerRuntime createServerRuntime() {
			return new ServerRuntime() {
				private LaunchConfiguration start;

				public LaunchConfiguration getStart() {
					return start;
				}

				public void setStart(LaunchConfiguration start) {
					this.start = start;
				}
			};
		}

		public LaunchConfiguration createLaunchConfiguration() {
			return new LaunchConfiguration() {
				private final List<External> externals = new ArrayList<External>();
				private String workingDirectory;
				private String debugPort;

				public String getWorkingDirectory() {
					return workingDirectory;
				}

				public void setWorkingDirectory(String workingDirectory) {
					this.workingDirectory = workingDirectory;
				}

				public List<External> getExternal() {
					return externals;
				}

				public String getDebugPort() {
					return debugPort;
				}

				public void setDebugPort(String debugPort) {
					this.debugPort = debugPort;
				}
			};
		}

		public External createExternal() {
			return new External() {
				private String value;
				private String os;

				public String getValue() {
					return value;
				}

				public void setValue(String value) {
					this.value = value;
				}

				public String getOs() {
					return os;
				}

				public void setOs(String os) {
					this.os = os;
				}
			};
		}
	};

	ServerRuntime createServerRuntime();

	LaunchConfiguration createLaunchConfiguration();

	External createExternal();
}
