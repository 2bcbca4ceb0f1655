/*
 * Reads, merges and writes the props.ini launch file in a server folder, and reads JVM details
 * from Eclipse launch configurations. In props.ini, a line starting with "#" names a section, and
 * each later non-blank line is one entry of that section. readLaunchFile parses the file into a
 * map from section name to lines. writeLaunchFile first reads the map, then merges in or replaces
 * sections, then rewrites the file through writeConfiguration. The remaining methods keep
 * JAVA_HOME in a launch configuration's environment, classify a JVM folder by its buildinfo.txt
 * file, and open the launch properties dialog on its JRE tab.
 */
package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationPropertiesDialog;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchGroupExtension;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IServer;

public class LaunchUtil {

	private static final String SAPJVM = "sapjvm"; //$NON-NLS-1$

	private static final String VMTYPE = "vmtype"; //$NON-NLS-1$

	private static final String BUILDINFO_TXT = "buildinfo.txt"; //$NON-NLS-1$

	public static final String JAVA_HOME = "JAVA_HOME"; //$NON-NLS-1$

	private static final String EQUALS_SIGN = "="; //$NON-NLS-1$

	public static final String MAIN_SECTION = "main"; //$NON-NLS-1$

	public static final String PROGRAM_SECTION = "program"; //$NON-NLS-1$

	public static final String CLASSPATH_SECTION = "classpath"; //$NON-NLS-1$

	public static final String OPTIONS_SECTION = "options"; //$NON-NLS-1$

	public static final String JVM_SECTION = "jvm"; //$NON-NLS-1$

	private static final String PROPS_INI = "props.ini"; //$NON-NLS-1$

	private static final String IGNORE_LINE_SYMBOL = "#"; //$NON-NLS-1$

	/**
	 * SAP_SDK means buildinfo.txt sits in the given JVM folder itself; SAP_JRE_IN_SDK means it was
	 * found only in the parent folder.
	 */
	public enum SAP_JVM_TYPE {
		SAP_SDK, SAP_JRE_IN_SDK
	}

	/**
	 * Fixes which sections writeParameters writes and in what order; any other section in the map,
	 * such as classpath or options, is not written back to props.ini.
	 */
	private static final String[] PROPS_INI_PARAMS_NAMAES = { JVM_SECTION, MAIN_SECTION, PROGRAM_SECTION };

	private static final String JVM_BIN_FOLDER = "bin";

	/**
	 * Parses a list of arguments and builds a single string with all
	 * arguments concatenated with spaces.
	 * 
	 * @param args
	 *            the arguments to be concatenated
	 * @return the given list of arguments concatenated with spaces
	 */
	public static String getArgsAsString(List<String> args) {
		String ret = ""; //$NON-NLS-1$
		for (Object currArg : args) {
			ret += currArg + " "; //$NON-NLS-1$
		}
		// Drops the single trailing space added by the loop, so ["-a", "-b"] gives "-a -b"; an
		// empty list gives "".
		return ret.isEmpty() ? ret : ret.substring(0, ret.length() - 1);
	}

	/**
	 * Accepts a string containing all arguments and splits up all the arguments
	 * to individual ones using space characters.
	 * 
	 * @param args
	 *            the space separated arguments
	 * @return A list containing all single arguments that were contained within
	 *         the input string
	 */
	public static List<String> getArgsAsList(String args) {
		// Splits on each single space, so "a  b" yields ["a", "", "b"], and an empty input yields
		// one empty entry.
		String[] argsArr = args.split(" "); //$NON-NLS-1$
		List<String> ret = new ArrayList<String>();
		for (String currArg : argsArr) {
			ret.add(currArg);
		}
		return ret;
	}

	public static List<String> getVmArgs(Map<String, List<String>> args) {
		return getSection(args, JVM_SECTION);
	}

	/**
	 * When the section exists, the map's own list is returned, so adding to it changes the map;
	 * readLaunchFile relies on this. Otherwise a new empty list is returned that is not stored in
	 * the map.
	 */
	private static List<String> getSection(Map<String, List<String>> args, String sectionName) {
		List<String> list = new ArrayList<String>();
		if (args.get(sectionName) != null) {
			list = args.get(sectionName);
		}
		return list;
	}

	public static Map<String, List<String>> readLaunchFile(File file) throws CoreException {
		File confFile = new File(file, PROPS_INI);

		if (confFile.exists()) {
			BufferedReader in = null;
			try {
				Map<String, List<String>> result = new HashMap<String, List<String>>();
				in = new BufferedReader(new FileReader(confFile));

				String str;
				boolean hasLocalRmiHostSpecified = false;
				String section = ""; //$NON-NLS-1$
				List<String> propertiesInCurrentSection = new ArrayList<String>();
				// A header line closes the current section and starts a new one, named by the text
				// after "#" with spaces trimmed; "# jvm" gives "jvm". Lines before any header go
				// into the section "". A section with no entries is not stored, and a repeated
				// header replaces the earlier section's list.
				while ((str = in.readLine()) != null) {
					if (str.startsWith(IGNORE_LINE_SYMBOL)) {
						if (propertiesInCurrentSection.size() > 0) {
							result.put(section, propertiesInCurrentSection);
							propertiesInCurrentSection = new ArrayList<String>();
						}
						section = str.trim().substring(IGNORE_LINE_SYMBOL.length()).trim();
						continue;
					}

					if (str.trim().length() > 0) {
						// Only an untrimmed line starting with this prefix counts, and it counts
						// whichever section it is in.
						if (str.startsWith("-Djava.rmi.server.hostname")) { //$NON-NLS-1$
							hasLocalRmiHostSpecified = true;
						}
						propertiesInCurrentSection.add(str);
					}
				}

				if (propertiesInCurrentSection.size() > 0) {
					result.put(section, propertiesInCurrentSection);
				}

				// The hostname entry is added only when the jvm section already has at least one
				// entry. It changes only the returned map, not the file.
				if (!hasLocalRmiHostSpecified) {
					List<String> propertiesInVMSection = getVmArgs(result);
					if (propertiesInVMSection.size() > 0) {
						propertiesInVMSection.add("-Djava.rmi.server.hostname=" + NetworkUtils.getResolvedLocahostAddress()); //$NON-NLS-1$
					}
				}

				return result;
			} catch (IOException e) {
				// After logging, control leaves the try block and reaches the CoreException below,
				// so a read failure is reported the same way as a missing file.
				SapServerAdapterCorePlugin.logError("props.ini cannot be read", e); //$NON-NLS-1$
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						SapServerAdapterCorePlugin.logError("Error while closing launch configuration server file.", e); //$NON-NLS-1$
					}
				}
			}
		}

		IStatus errorStatus = SapServerAdapterCorePlugin.errorStatus(
				NLS.bind(Messages.LaunchUtil_NO_SERVER_CONFIGURATION_FILES_FOUND, file.getAbsolutePath()), null);
		throw new CoreException(errorStatus);
	}

	/**
	 * With merge set, each option that is not already present removes the first entry with the
	 * same key (text before the last "="), and is then appended. For example, ["-Xmx512m",
	 * "-Dport=80"] merged with "-Dport=8080" becomes ["-Xmx512m", "-Dport=8080"]. Without merge,
	 * each given section replaces the stored one outright. The file must already exist, because
	 * readLaunchFile throws otherwise.
	 */
	public static void writeLaunchFile(File file, Map<String, List<String>> options, boolean merge) throws CoreException {
		Map<String, List<String>> originalMap = readLaunchFile(file);
		if(originalMap == null) {
			throw new CoreException(SapServerAdapterCorePlugin.errorStatus(Messages.LaunchUtil_PROPS_INI_FILE_IS_MISSING, null));
		}
		Set<String> keySet = options.keySet();

		for (String key : keySet) {
			if (merge) {
				List<String> originalListValue = originalMap.get(key);
				if (originalListValue == null) {
					originalListValue = new ArrayList<String>();
				}

				List<String> optionsForAdd = options.get(key);
				if (optionsForAdd != null && optionsForAdd.size() > 0) {
					for (String option : optionsForAdd) {
						if (!originalListValue.contains(option)) {
							int index = sameKeyDifferentValue(originalListValue, option);
							if (index > -1) {
								originalListValue.remove(index);
							}
							originalListValue.add(option);
						}
					}
				}

				// A merged list that is still empty is not stored, so a missing section stays
				// missing.
				if (originalListValue.size() > 0) {
					originalMap.put(key, originalListValue);
				}
			} else {
				originalMap.put(key, options.get(key));
			}
		}

		writeConfiguration(file, originalMap);
	}

	private static void writeConfiguration(File folder, Map<String, List<String>> originalMap) {
		File confFile = new File(folder, PROPS_INI);
		if (confFile.exists()) {
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(confFile));
				writeParameters(originalMap, writer);
			} catch (IOException e) {
				SapServerAdapterCorePlugin.logError("props.ini cannot be written", e); //$NON-NLS-1$
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						SapServerAdapterCorePlugin.logError("Error while closing launch configuration server file.", e); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Returns the index of the first entry whose key matches the option's key, or -1. An option
	 * without "=" never matches, and entries without "=" are skipped. The key is the text before
	 * the last "=", so "-Da=b=c" has the key "-Da=b".
	 */
	private static int sameKeyDifferentValue(List<String> originalListValue, String option) {
		if (option.contains(EQUALS_SIGN) && originalListValue != null && originalListValue.size() > 0) {
			for (String listEntry : originalListValue) {
				if (listEntry.contains(EQUALS_SIGN)) {
					String key = getKey(listEntry);
					String optionKey = getKey(option);
					if (key.equals(optionKey)) {
						return originalListValue.indexOf(listEntry);
					}

				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	private static String getKey(String entry) {
		return entry.substring(0, entry.lastIndexOf(EQUALS_SIGN));
	}

	/**
	 * Each of the three headers is always written, even for an absent section. The entries and a
	 * blank line after them are written only when the section is present, including a null list
	 * stored by a non-merge write.
	 */
	private static void writeParameters(Map<String, List<String>> originalMap, BufferedWriter writer) throws IOException {
		for (String paramName : PROPS_INI_PARAMS_NAMAES) {
			writeLine(writer, IGNORE_LINE_SYMBOL + paramName);
			List<String> list = originalMap.get(paramName);
			if (list != null) {
				for (String line : list) {
					writeLine(writer, line);
				}
				writeLine(writer, ""); //$NON-NLS-1$
			}
		}
	}

	private static void writeLine(BufferedWriter writer, String line) throws IOException {
		writer.write(line);
		writer.write("\n"); //$NON-NLS-1$
	}

	/**
	 * Replaces the whole environment attribute with a map holding only JAVA_HOME. The append flag
	 * makes the launch add it to the inherited environment rather than use it alone.
	 */
	public static void setJavaHome(ILaunchConfigurationWorkingCopy workingCopy, String javaHome) {
		HashMap<String, String> environment = new HashMap<String, String>(1);
		environment.put(LaunchUtil.JAVA_HOME, javaHome);

		workingCopy.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, environment);
		workingCopy.setAttribute(ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true);
	}

	public static String getJavaHome(ILaunchConfigurationWorkingCopy workingCopy) {
		String javaHome = null;
		try {
			// Returns null when the configuration has no environment, has no JAVA_HOME entry, or
			// the attribute cannot be read; the last case is logged.
			Map environment = workingCopy.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map) null);
			if (environment != null) {
				javaHome = (String) environment.get(LaunchUtil.JAVA_HOME);
			}
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Could not obtain JAVA_HOME environment variable.", e); //$NON-NLS-1$
		}
		return javaHome;
	}

	public static boolean isSapJvmSdk(ILaunchConfigurationWorkingCopy workingCopy) {
		String javaHome = LaunchUtil.getJavaHome(workingCopy);
		return javaHome != null && isSapJvmSdk(javaHome);
	}

	public static boolean isSapJvmSdk(String jvmInstallLocation) {
		if (getSapJvmType(jvmInstallLocation) == SAP_JVM_TYPE.SAP_SDK) {
			return true;
		}
		return false;
	}

	/**
	 * Looks for buildinfo.txt first in the given folder and then in its parent. For example,
	 * ".../sdk/jre" with the file only in ".../sdk" gives SAP_JRE_IN_SDK. The file is then loaded
	 * as properties, and null is returned unless its vmtype value contains "sapjvm", or when
	 * reading fails.
	 */
	public static SAP_JVM_TYPE getSapJvmType(String jvmInstallLocation) {
		File jvmInstallationFile = new File(jvmInstallLocation);
		File buildinfo = new File(jvmInstallationFile, BUILDINFO_TXT);
		SAP_JVM_TYPE result = SAP_JVM_TYPE.SAP_SDK;
		if (!buildinfo.exists()) {
			buildinfo = new File(jvmInstallationFile.getParent(), BUILDINFO_TXT);

			if (!buildinfo.exists()) {
				return null;
			}

			result = SAP_JVM_TYPE.SAP_JRE_IN_SDK;
		}

		Properties p = new Properties();
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(buildinfo);
			p.load(inStream);
			String vmtype = p.getProperty(VMTYPE);
			if (vmtype == null || !vmtype.contains(SAPJVM)) {
				return null;
			}
			return result;
		} catch (IOException e) {
			SapServerAdapterCorePlugin.logError("Error occured while determining JVM vendor.", e); //$NON-NLS-1$
		} finally {
			FileUtils.releaseInputStream(inStream);
		}
		return null;
	}

	/**
	 * Does nothing when no profile launch group is registered. create() must run before
	 * getTabGroup() so that the tabs exist. If several tabs are JRE tabs, the last one found
	 * becomes active.
	 */
	public static void openJRETab(ILaunchConfiguration config) {
		Shell shell = Display.getDefault().getActiveShell();

		LaunchGroupExtension profileLaunchGroup = DebugUIPlugin.getDefault().getLaunchConfigurationManager()
				.getLaunchGroup(IDebugUIConstants.ID_PROFILE_LAUNCH_GROUP);

		if (profileLaunchGroup != null) {
			LaunchConfigurationPropertiesDialog dialog = new LaunchConfigurationPropertiesDialog(shell, config,
					profileLaunchGroup);

			dialog.create();

			ILaunchConfigurationTabGroup tabGroup = dialog.getTabGroup();

			if (tabGroup != null) {
				for (ILaunchConfigurationTab tab : tabGroup.getTabs()) {
					if (JavaJRETab.class.isInstance(tab)) {
						dialog.setActiveTab(tab);
					}
				}
			}

			dialog.open();
		}
	}

	/**
	 * Returns the SAP JVM bin folder of the given {@link IServer}
	 * 
	 * @param server
	 *            {@link IServer} instance of SAP JVM Server
	 * @return {@link File} location of bin folder
	 * @throws CoreException
	 *             if launch configuration could not be located
	 * @throws IOException
	 */
	public static File getJavaHomeBinFolderPath(IServer server) throws CoreException, IOException {
		// Passing false asks the server for its existing launch configuration without creating
		// one. A null result becomes a CoreException.
		ILaunchConfiguration launchConfiguration = server.getLaunchConfiguration(false, null);
		if (launchConfiguration == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.common",
					Messages.LaunchUtil_LaunchConfirurationCanNotBeFound));
		}
		final ILaunchConfigurationWorkingCopy workingCopy = launchConfiguration.getWorkingCopy();
		String javaHome = getJavaHome(workingCopy);
		if (javaHome == null) {
			throw new CoreException(SapServerAdapterCorePlugin.errorStatus(
					"JAVA_HOME is not set in the launch configuration.", null)); //$NON-NLS-1$
		}
		// Only builds the path "bin" under JAVA_HOME; it does not check whether the folder exists.
		return LaunchUtil.getJvmBinFolder(javaHome);
	}

	public static File getJvmBinFolder(String jvmInstallationLocation) {
		return new File(jvmInstallationLocation, JVM_BIN_FOLDER);
	}
}
