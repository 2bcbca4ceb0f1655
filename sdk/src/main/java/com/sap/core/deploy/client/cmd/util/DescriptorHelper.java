/*
 * Builds a deploy Descriptor from command-line values and fills in app domains, runtime id and
 * runtime version. Each optional value is written under its string key only when given, and VM
 * memory arguments are rewritten into one combined "vmArguments" entry. setAppRuntimeVersion reads
 * the "runtimeId" already on the descriptor, so setAppRuntimeId must run first for defaulting to
 * see it. getSDKMajorVersion supplies the SDK major version, or -1, and versionCouldBeDefaulted
 * decides whether that number becomes the runtime version.
 */
package com.sap.core.deploy.client.cmd.util;

import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.ElasticityData;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.jpaas.infrastructure.console.version.VersionUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides utility methods for working with descriptors.
 */
public class DescriptorHelper {
	/** Maps the accepted memory related VM argument prefixes to their names in the descriptor. */ 
	private final static Map<String, String> ACCEPTED_VM_ARGUMENTS = new HashMap<String, String>();
	/**
	 * Joins the parts of the vmArguments value; the one left trailing after the last part is cut
	 * off before storing.
	 */
	private static final String SEPARATOR = ", ";
	/**
	 * Written once, before the first quoted non-memory argument.
	 */
	private static final String ADDITIONAL = "additional=";
	
	static {
		// No key is a prefix of another or of an argument starting with another key, so each
		// argument matches at most one key and HashMap iteration order cannot change the result.
		ACCEPTED_VM_ARGUMENTS.put("-Xms", "Xms");
		ACCEPTED_VM_ARGUMENTS.put("-Xmx", "Xmx");
		ACCEPTED_VM_ARGUMENTS.put("-XX:PermSize=", "PermSize");
		ACCEPTED_VM_ARGUMENTS.put("-XX:MaxPermSize=", "MaxPermSize");
	}

	/**
	 * Creates the descriptor from the command line deploy parameters.
	 * 
	 * @return the descriptor
	 */
	public static Descriptor createDescriptor(String updateSite, String iuName, String iuVersion,
			String componentURL, String[] jpaasServices, String severity,
			int min, int max, List<String> vmArguments, String serviceInstancesCfg, String jvmVersion,
			VmSize vmSize, String uploadConnections, String compression, String compressableMimeTypes,
			String compressionMinSize, String permStorageMode, int permStorageSize, String permStorageLocalPath, String uriEncoding) {
		Descriptor descriptor = Descriptor.createDescriptor((byte) 3);

		// Unlike the optional values below, update_sites is set with no null check.
		descriptor.set("update_sites", updateSite);
		if (iuName != null) {
			descriptor.set("iu_name", iuName);
		}
		if (iuVersion != null) {
			descriptor.set("iu_version", iuVersion);
		}
		if (componentURL != null) {
			descriptor.set("url", componentURL);
		}
		if (jpaasServices != null) {
			// Duplicate service names collapse into one entry, and array order is not kept.
			Set<String> services = new HashSet<String>();
			Collections.addAll(services, jpaasServices);
			descriptor.setAs("jpaas_services", services);
		}
		if (severity != null) {
			descriptor.set("logSeverity", severity);
		}
		// Elasticity data is always stored, even when min and max are zero.
		descriptor.setAs("elasticity.data", new ElasticityData(min, max));
		if (vmSize != null) {
			descriptor.set("vmSize", vmSize.name());
		}
		if (compression != null) {
			descriptor.set("compression", compression);
		}
		if (compressableMimeTypes != null) {
			descriptor.set("compressable_mime_type", compressableMimeTypes);
		}
		if (compressionMinSize != null) {
			descriptor.set("compression_min_size", compressionMinSize);
		}
		if (uriEncoding != null) {
			descriptor.set("URIEncoding", uriEncoding);
		}
		if (permStorageMode != null) {
			descriptor.set("perm_storage_mode", permStorageMode);
		}
		// Zero means no size was given; otherwise the size is stored as a decimal string.
		if (permStorageSize != 0) {
			descriptor.set("perm_storage_size", Integer.toString(permStorageSize));
		}
		if (permStorageLocalPath != null) {
			descriptor.set("perm_storage_local_path", permStorageLocalPath);
		}

		// Example: ["-Xmx1024m", "-Dfoo=bar"] gives memory ["Xmx=1024m"] and additional
		// ["-Dfoo=bar"], which build "Xmx=1024m, additional=\"-Dfoo=bar\", " and are stored
		// without the final separator.
		if (vmArguments != null) {
			List<String> memory = new ArrayList<String>();
			List<String> additional = new ArrayList<String>();
			for (String argument : vmArguments) {
				boolean memoryArgumentFound = false;
				for (String acceptedArg : ACCEPTED_VM_ARGUMENTS.keySet()) {
					if (argument.startsWith(acceptedArg)) {
						//it is a memory argument
						memoryArgumentFound = true;
						// The value after the prefix is kept as given, so "-XX:MaxPermSize=256m"
						// becomes "MaxPermSize=256m".
						memory.add(ACCEPTED_VM_ARGUMENTS.get(acceptedArg) + "=" + argument.substring(acceptedArg.length()));
						break;
					}
				}
				if (!memoryArgumentFound) {
					additional.add(argument);
				}
			}
			StringBuilder arguments = new StringBuilder();
			for (String memoryArgument : memory) {
				arguments.append(memoryArgument);
				arguments.append(SEPARATOR);
			}
			if (!additional.isEmpty()) {
				arguments.append(ADDITIONAL);
				for (String additionalArgument : additional) {
					arguments.append("\"");
					arguments.append(additionalArgument);
					arguments.append("\"");
					arguments.append(SEPARATOR);
				}
			}
			String argumentsString = arguments.toString();
			// An empty list leaves the string empty, and it is stored only if
			// CheckHelper.isValueSpecified accepts it.
			if (CheckHelper.isValueSpecified(argumentsString)) {
				if (argumentsString.endsWith(SEPARATOR)) {
					argumentsString = argumentsString.substring(0, argumentsString.length() - SEPARATOR.length());
				}

				descriptor.set("vmArguments", argumentsString);
			}
		}

		if (CheckHelper.isValueSpecified(jvmVersion)) {
			// Only the JVM version is trimmed; the other values are stored as given.
			descriptor.set("jvmVersion", jvmVersion.trim());
		}

		if (CheckHelper.isValueSpecified(serviceInstancesCfg)) {
			descriptor.set("services_instances_cfg", serviceInstancesCfg);
		}

		if (CheckHelper.isValueSpecified(uploadConnections)) {
			descriptor.set("connections", uploadConnections);
		}

		return descriptor;
	}

	/**
	 * Set the application domains to the descriptor.
	 * 
	 * @param appDomains
	 *            The application domains.
	 * @param descriptor
	 *            The descriptor.
	 */
	public static void setAppDomains(String[] appDomains, Descriptor descriptor) {
		if (appDomains != null) {
			// Duplicate domains collapse into one entry.
			Set<String> domains = new HashSet<String>();
			Collections.addAll(domains, appDomains);
			descriptor.setAs("network.visibility", domains);
		}
	}

	/**
	 * Sets the application runtime environment id to the descriptor.
	 * 
	 * @param runtimeId
	 *            The runtime environment id.
	 * @param descriptor
	 *            The descriptor.
	 */
	public static void setAppRuntimeId(String runtimeId, Descriptor descriptor) {
		// With no id given, the SDK's own runtime is used, but a reported "unknown" leaves
		// runtimeId unset.
		if (runtimeId == null) {
			String sdkRuntimeId = VersionUtilities.getRuntime();
			if (!sdkRuntimeId.equals("unknown")) {
				descriptor.set("runtimeId", sdkRuntimeId);
			}
		} else {
			descriptor.set("runtimeId", runtimeId);
		}
	}

	/**
	 * An explicit version always wins; otherwise the SDK major version is stored only when
	 * versionCouldBeDefaulted accepts it for the runtimeId already on the descriptor.
	 */
	public static void setAppRuntimeVersion(String runtimeVersion, Descriptor descriptor) {
		if (runtimeVersion != null) {
			descriptor.set("runtimeVersion", runtimeVersion);
		} else {
			final String runtimeId = descriptor.get("runtimeId");
			final int sdkMajorVersion = getSDKMajorVersion();
			final String sdkRuntimeId = VersionUtilities.getRuntime();

			if (versionCouldBeDefaulted(runtimeId, sdkRuntimeId, sdkMajorVersion)) {
				descriptor.set("runtimeVersion", String.valueOf(sdkMajorVersion));
			}
		}
	}

	/**
	 * Example: runtimeId "ljs" with SDK runtime "neo-javaee6-wp" and major 2 returns true, but
	 * with major 1 it falls through to the case-insensitive comparison and returns false.
	 */
	static boolean versionCouldBeDefaulted(final String runtimeId, final String sdkRuntimeId, final int sdkMajorVersion) {
		if (sdkMajorVersion < 0) {
			return false;
		}

		if (runtimeId == null) {
			return true;
		}

		if ("ljs".equals(runtimeId) && isSDKForLJS(sdkRuntimeId, sdkMajorVersion)) {
			return true;
		}

		return runtimeId.equalsIgnoreCase(sdkRuntimeId);
	}

	private static boolean isSDKForLJS(final String sdkRuntimeId, final int sdkMajorVersion) {
		// Because && binds tighter than ||, this checks three alternatives: "unknown" at any
		// version, "neo-java-web" at 1, or "neo-javaee6-wp" at 2.
		return "unknown".equals(sdkRuntimeId) || "neo-java-web".equals(sdkRuntimeId) && sdkMajorVersion == 1
				|| "neo-javaee6-wp".equals(sdkRuntimeId) && sdkMajorVersion == 2;
	}

	/**
	 * "2.40.5" splits to "2" and returns 2. "abc.1" throws NumberFormatException and returns -1.
	 * "." splits to an empty array and returns -1. A null, empty or "unknown" version also returns
	 * -1.
	 */
	public static int getSDKMajorVersion() {
		int res = -1;
		final String sdkVersion = VersionUtilities.getRuntimeVersion();
		if (sdkVersion != null && !sdkVersion.isEmpty() && !sdkVersion.equals("unknown")) {
			try {
				res = Integer.parseInt(sdkVersion.split("\\.")[0]);
			} catch (ArrayIndexOutOfBoundsException ex) {
				return -1;
			} catch (NumberFormatException ex) {
				return -1;
			}
		}
		return res;
	}
}
