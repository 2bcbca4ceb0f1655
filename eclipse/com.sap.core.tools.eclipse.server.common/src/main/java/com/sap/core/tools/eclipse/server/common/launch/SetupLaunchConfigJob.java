/*
 * Background job that prepares a local server's working folder and launch configuration. run waits
 * for an optional dependent job and for the working copy's original to resolve, then copies
 * runtime files into the working folder and fixes execute permissions. It then records the
 * canonical folder on the server, patches the HTTP and AJP connector ports in default-server.xml,
 * and merges the launch file's JVM arguments into the launch configuration. After saving the
 * configuration, it rewrites the launch file with a -dev option. Because copying can reassign the
 * wf field, the copy step must run before anything that reads wf. Jobs report membership in
 * SETUP_LAUNCH_CONFIG_FAMILY, so launchers can find them, join them and surface a failed result.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.util.FileUtils;
import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.pde.internal.core.ClasspathHelper;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

@SuppressWarnings("restriction")
public class SetupLaunchConfigJob extends Job {
	
	
	private static final String EMPTY_STRING = "";
	/**
	 * Family key matched by belongsTo and used by callers to look up pending setup jobs.
	 */
	public static final String SETUP_LAUNCH_CONFIG_FAMILY = "SetupLaunchConfig";
	private static final String VERSION_PROPERTIES = "version.properties"; //$NON-NLS-1$

	/**
	 * Prefix of the JMX port VM argument; the port number follows the "=" directly.
	 */
	public static final String DCOM_SUN_MANAGEMENT_JMXREMOTE_PORT = "-Dcom.sun.management.jmxremote.port=";
	
	private final IServerWorkingCopy iServerWorkingCopy;
	private final FileUtils fileUtils = new FileUtils();
	/**
	 * Working folder, possibly holding variables that LocalServer.getSubstitutedString resolves.
	 * It may be empty, and copyServerFilesIntoWorkingFolder may overwrite it.
	 */
	private String wf;
	/**
	 * Job joined before any setup work; it may be null.
	 */
	private final Job dependentJob;

	private static final IPath DEFFAULT_SERVER_XML_PATH_v0_5_0 = new Path("config_master/org.eclipse.gemini.web.tomcat/default-server.xml"); //$NON-NLS-1$
	private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
	/**
	 * The prefix and the two postfixes bracket a port number. For example, in <Connector
	 * port="8080" protocol="HTTP/1.1" the text between them is 8080.
	 */
	private static final String PORT_PREFIX = "<Connector port=\""; //$NON-NLS-1$
	private static final String HTTP_PORT_POSTFIX = "\" protocol=\"HTTP/1.1\""; //$NON-NLS-1$
	private static final String AJP_PORT_POSTFIX = "\" protocol=\"AJP/1.3\""; //$NON-NLS-1$
	/**
	 * Resolved against the expanded working folder, giving the dev.properties file named in the
	 * -dev launch option.
	 */
	public static final IPath devPropRelativeLocation = new Path("configuration/dev.properties");

	public SetupLaunchConfigJob(IServerWorkingCopy iServerWorkingCopy,
			String pWorkFolder, Job dependentJob) {
		super(Messages.SetupLaunchConfigJob_updateServerConfigJobDescMsg);
		this.iServerWorkingCopy = iServerWorkingCopy;
		wf = pWorkFolder;
		this.dependentJob = dependentJob;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// A cancel status from waiting ends the job before any files are touched.
		IStatus status = waitForDependingJobs();
		if (!status.isOK())
			return status;

		LocalServer sapServer = LocalServer.getLjsServer(iServerWorkingCopy.getOriginal());
		try {
			IServer iServer = sapServer.getServer();
			copyServerFilesIntoWorkingFolder(monitor, iServer);
			
			// Computed after copying because the copy step may have replaced wf with the server
			// configuration folder.
			String awf = LocalServer.getSubstitutedString(wf);
			FileUtils.fixUnixExecutePermissions(new File(awf));
			
			try {
				// The folder is stored on the LocalServer found again by id. A failure to build
				// the canonical path is only logged, and setup continues.
				LocalServer.getLjsServer(ServerCore.findServer(iServer.getId())).setWorkingFolder(new File(awf).getCanonicalPath());
			} catch (IOException ex) {
				SapServerAdapterCorePlugin.logError("Failed to set custom working folder.", ex); //$NON-NLS-1$
			}

			// Passing true lets the server create its launch configuration if none exists yet.
			ILaunchConfiguration launchConfiguration = iServer.getLaunchConfiguration(true, new NullProgressMonitor());

			ILaunchConfigurationWorkingCopy workingCopy = launchConfiguration.getWorkingCopy();
			// A port-patching failure ends the job before the launch configuration is changed. An
			// IOException maps to the HTTP-port message; a CoreException's own status is returned
			// without logging.
			try {
				modifyDefaultServerXml(sapServer, wf);
			} catch (IOException e) {
				return SapServerAdapterCorePlugin.errorStatus(Messages.SetupLaunchConfigJob_ConfigureHTTPPortFailed, e);
			} catch (CoreException e) {
				return e.getStatus();
			}
			
			initializeLaunchConfiguration(awf, workingCopy);
			
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Launcher configuration failed.", e); //$NON-NLS-1$
			return e.getStatus();
		} catch (IOException e) {
			SapServerAdapterCorePlugin.logError("Launcher configuration failed.", e); //$NON-NLS-1$
			return SapServerAdapterCorePlugin.errorStatus(Messages.SetupLaunchConfigJob_COULD_NOT_CREATE_SERVER, e);
		}
		return Status.OK_STATUS;
	}
	
	public IServerWorkingCopy getiServerWorkingCopy() {
		return iServerWorkingCopy;
	}

	/**
	 * Merges JVM arguments into the configuration: the launch file's list, with the JMX port
	 * corrected, replaces any equal entries and is appended last. For example, configuration
	 * "-Xmx512m -Da=1" and launch file "-Da=1 -Db=2" give "-Xmx512m -Da=1 -Db=2". Program
	 * arguments are cleared and Java home is set to the default VM. The save job is joined so the
	 * configuration is written before the launch file is rewritten with the program and jvm
	 * options.
	 */
	private void initializeLaunchConfiguration(String awf, ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {
		Map<String, List<String>> ljsArgsArr = new HashMap<String, List<String>>();
		ljsArgsArr = LaunchUtil.readLaunchFile(new File(awf));
		List<String> ljsVmArgsList = LaunchUtil.getVmArgs(ljsArgsArr);
		replaceJmxPortIfNeeded(ljsVmArgsList);
		String vmArgsAttribute = workingCopy.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, EMPTY_STRING);
		List<String> cfgVmArgsList = LaunchUtil.getArgsAsList(vmArgsAttribute);
		cfgVmArgsList.removeAll(ljsVmArgsList);
		cfgVmArgsList.addAll(ljsVmArgsList);
		vmArgsAttribute = LaunchUtil.getArgsAsString(cfgVmArgsList);
		
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, vmArgsAttribute);
		workingCopy.removeAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS);
		
		try{
			// If the default VM location cannot be made canonical, the error is logged and Java
			// home is left as it was.
			LaunchUtil.setJavaHome(workingCopy, JavaRuntime.getDefaultVMInstall().getInstallLocation().getCanonicalPath());
		} catch(IOException e) {
			SapServerAdapterCorePlugin.logError("Could not obtain default jvm location.", e);
		}
		
		LaunchConfigurationSaveJob save = new LaunchConfigurationSaveJob(workingCopy);
		save.schedule();
		try {
			// An interrupt while waiting is only logged, so the launch file may be rewritten
			// before the save finishes.
			save.join();
		} catch (InterruptedException e) {
			SapServerAdapterCorePlugin.logError("Launch Configuration save interupted", e);
		}

		IPath devPropertyLocation = new Path(awf);
		devPropertyLocation = devPropertyLocation.append(devPropRelativeLocation);
		
		ClasspathHelper.getDevEntriesProperties(devPropertyLocation.toOSString(), false);
		
		Map<String, List<String>> options = new HashMap<String, List<String>>();
		List<String> commandOptions = new ArrayList<String>();
		// For an expanded folder of /work, this yields -dev
		// "file:/work/configuration/dev.properties".
		commandOptions.add("-dev \"file:"+devPropertyLocation.toString()+"\"");
		options.put("program", commandOptions);
		options.put("jvm", ljsVmArgsList);
		LaunchUtil.writeLaunchFile(new File(awf), options, true);
	}

	/**
	 * Copies the server's runtime files into the working folder. If a custom
	 * working folder is set, the runtime installation folder is copied into it.
	 * Otherwise, for Java Web and Java EE 6 Web Profile servers, the runtime
	 * is copied into the server's configuration folder, which becomes the working folder.
	 * @param monitor progress monitor
	 * @param iServer specified server
	 * @throws CoreException in case of issues on file resources refreshing
	 * @throws IOException in case of I/O issues while copying the folder
	 */
	private void copyServerFilesIntoWorkingFolder(IProgressMonitor monitor, IServer iServer) throws IOException,
			CoreException {
		String serverTypeId = iServer.getServerType().getId();

		//use custom working folder
		if (wf != null && !"".equals(wf)){ //$NON-NLS-1$
			File wff = new File(LocalServer.getSubstitutedString(wf));
			wff.mkdirs();

			// copy the whole folder 
			try {
				// Without a plugins directory, the whole runtime is copied with the flag set to
				// true. Otherwise it is copied again with false only when the folder lacks the
				// config_master and props.ini pair.
				if (!new File(wff,"plugins").exists()) //$NON-NLS-1$
					FileUtils.copyDirectory(new File(iServer.getRuntime().getLocation().toOSString()), wff, true);
				else {
					if (!containsServerConfiguration(wff))
						FileUtils.copyDirectory(new File(iServer.getRuntime().getLocation().toOSString()), wff, false);
				}
			} catch (IOException e) {
				// A copy failure shows an error dialog later on the UI thread. It is not rethrown,
				// so setup continues with whatever was copied.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openError(
								Display.getDefault().getActiveShell(), 
								Messages.SetupLaunchConfigJob_CANNOT_COPY_CONFIGURATION_TITLE,
								NLS.bind(Messages.SetupLaunchConfigJob_CANNOT_COPY_CONFIGURATION_MESSAGE, wf));
					}
				});
			}

			// note: the content in the project doesn't show up until a manual refresh
			IContainer[] folders = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(wff.toURI());
			// Only the first workspace container mapped to the folder is refreshed. The link under
			// the server configuration is attempted whenever the lookup returned an array, even an
			// empty one.
			if(folders != null) {
				if (folders.length > 0 && folders[0] != null)
					folders[0].refreshLocal(IResource.DEPTH_INFINITE, monitor);
			
				// create a link to save folder to keep the reference
				IFolder serverIFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(iServerWorkingCopy.getServerConfiguration().getFullPath());
				try {
					serverIFolder.createLink(new Path(wff.getCanonicalPath()), 384, monitor);
				} catch (IOException e) {
					SapServerAdapterCorePlugin.logError("Failed to create link to custom working folder.", e); //$NON-NLS-1$
				}
			}
			
		// use the folder with server for Java Web Server and Java EE 6 WP 
		} else if(LocalServer.isJavaWebServer(serverTypeId) || LocalServer.isJavaEE6WebProfileServer(serverTypeId)){
			IPath serverLocation = iServer.getServerConfiguration().getLocation();
			// The server configuration folder becomes the working folder, and the runtime is
			// copied into it.
			wf = serverLocation.toOSString();
			
			IPath runtimeLocation = iServer.getRuntime().getLocation();
			FileUtils.copyDirectory(runtimeLocation.toFile(), serverLocation.toFile(), true);
			
			//If we do not refresh, it may be that no directory structure is shown in 
			//the server editor under config/
			iServer.getServerConfiguration().refreshLocal(IResource.DEPTH_INFINITE, monitor);
		}
	}

	/**
	 * This method prevents common concurrent access problems (e.g. name of the folder
	 * is available in IServer but folder already doesn't' exist).
	 * @return Job status describes if waiting was succeeded or cancelled
	 */
	private IStatus waitForDependingJobs(){
		// Joining first keeps setup from reading server state that the dependent job is still
		// changing.
		if (dependentJob != null){
			try {
				dependentJob.join();
			} catch (InterruptedException e) {
				SapServerAdapterCorePlugin.logError("dependent job is interupted.", e); //$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}
		}
		// 600 polls of 100 ms bound the wait to about 60 seconds. OK is returned whether or not
		// the original server appeared.
		int breaker = 600; //stop waiting at some point (not more than one minute)
		while (breaker > 0 && (iServerWorkingCopy.getOriginal() == null || LocalServer.getLjsServer(iServerWorkingCopy.getOriginal()) == null)) {
			breaker--;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				//nothing to do, continue with next cycle
			} 
		}

		return Status.OK_STATUS;
	}

	/**
	 * True only when a config_master directory and a props.ini file both sit directly in the
	 * folder. A null listing, from a missing folder or an I/O error, gives false.
	 */
	private boolean containsServerConfiguration(File wff) {
		File[] listFiles = wff.listFiles();
		boolean hasConfigMaster = false;
		boolean hasPropsIni = false;
		if (listFiles != null)
			for (File file : listFiles) {
				if (file.isDirectory() && file.getName().equals("config_master")) //$NON-NLS-1$
					hasConfigMaster = true;
				else if (file.isFile() && file.getName().equals("props.ini")) //$NON-NLS-1$
					hasPropsIni = true;
			}
				
		if (hasConfigMaster && hasPropsIni)
			return true;
		
		return false;
	}

	private void modifyDefaultServerXml(LocalServer sapServer, String pWorkingFolder) throws CoreException,
		IOException {
		
		String workingFolder = LocalServer.getSubstitutedString(pWorkingFolder);
		File newServerXmlLocation = new File(workingFolder, DEFFAULT_SERVER_XML_PATH_v0_5_0.toOSString());
		File versionPropFile = new File(workingFolder, VERSION_PROPERTIES);
		File defaultServerXml = null;
		
		// Both branches target the same default-server.xml path. Without version.properties, a
		// missing file returns at once; with it, the exists check below skips patching.
		if (versionPropFile.exists()) {

			Properties versionProps = new Properties();
			
			// The stream is released in finally even if load throws.
			final FileInputStream versionFileInput = new FileInputStream(versionPropFile);
			try {
				versionProps.load(versionFileInput);
			} finally {
				FileUtils.releaseInputStream(versionFileInput);
			}

			defaultServerXml = newServerXmlLocation;
			
		} else {
			if (!newServerXmlLocation.exists()) {
				return;
			}
			defaultServerXml = newServerXmlLocation;
		}

		// The HTTP port is patched first, then AJP. Each replacePort call rereads the file, so the
		// second call sees the first one's change.
		if (defaultServerXml.exists()) {
			int httpPort = sapServer.getHttpPort();
			int ajpPort = sapServer.getAjpPort();
			replacePort(defaultServerXml, httpPort, HTTP_PORT_POSTFIX);
			replacePort(defaultServerXml, ajpPort, AJP_PORT_POSTFIX);
		}
	}

	/**
	 * Only the first JMX argument whose port differs from the server's jmx_port_nr attribute
	 * (default 1717) is replaced. The break follows the list change, so iteration stops right
	 * after it. For example, "...port=9999" with a saved 1717 is removed, and "...port=1717" is
	 * appended at the end. A non-numeric port makes parseInt throw NumberFormatException.
	 */
	private void replaceJmxPortIfNeeded(List<String> ljsVmArgsList) {
		if(ljsVmArgsList != null) {
			for(String vmArg : ljsVmArgsList) {
				if(vmArg.startsWith(DCOM_SUN_MANAGEMENT_JMXREMOTE_PORT)) {
					int port = Integer.parseInt(vmArg.substring(DCOM_SUN_MANAGEMENT_JMXREMOTE_PORT.length()));
					int savedPort = iServerWorkingCopy.getAttribute("jmx_port_nr", 1717);
					if(savedPort != port) {
						ljsVmArgsList.remove(vmArg);
						ljsVmArgsList.add(DCOM_SUN_MANAGEMENT_JMXREMOTE_PORT + savedPort);
						break;
					}
				}
			}
		}
	}

	/**
	 * Finds the first occurrence of the postfix, then the last Connector prefix before it; the
	 * text between them is the current port. The file is rewritten only when that text differs
	 * from portNumber. For example, with 8080 present and 8088 requested, only those four digits
	 * change.
	 */
	private void replacePort(File defaultServerXml, int portNumber,
			String postfix) throws IOException, CoreException {
		String oldContent = fileUtils.getFileContents(defaultServerXml, UTF_8);
		int endOffset = oldContent.indexOf(postfix);
		int startOffset = oldContent.lastIndexOf(PORT_PREFIX, endOffset) + PORT_PREFIX.length();
		String oldPortNumber = oldContent.substring(startOffset, endOffset);
		if (!oldPortNumber.equals(String.valueOf(portNumber))) {
			StringBuilder newContent = new StringBuilder(oldContent.length());
			newContent.append(oldContent.substring(0, startOffset));
			newContent.append(portNumber);
			newContent.append(oldContent.substring(endOffset));
			fileUtils.setFileContents(defaultServerXml, newContent.toString(), UTF_8);
		}
	}
	
	@Override
	public boolean belongsTo(Object family) {
		return SETUP_LAUNCH_CONFIG_FAMILY.equals(family);
	}
	
	/**
	 * A null server makes it wait on every job in the family; otherwise it waits only on jobs
	 * whose working copy matches the server's type and name. Each job is polled every 500 ms and
	 * abandoned after more than 10 seconds. A non-null, non-OK result is thrown as a
	 * CoreException, and an interrupt skips to the next job.
	 */
	public static void joinSetupLaunchConfigJobs(IServer server) throws CoreException {
		Job[] setupLaunchJob = Job.getJobManager().find(SetupLaunchConfigJob.SETUP_LAUNCH_CONFIG_FAMILY);
		if (setupLaunchJob != null && setupLaunchJob.length > 0) {
			for (Job job : setupLaunchJob) {
				try {
					if (server != null) {
						IServerWorkingCopy serverWorkingCopy = ((SetupLaunchConfigJob) job).getiServerWorkingCopy();
						if (!serverWorkingCopy.getServerType().equals(server.getServerType()) || !serverWorkingCopy.getName().equals(server.getName())) {
							continue;
						}
					}
					
					// wait max 10 sec for the running job to finish
					int timeout = 10;
					
					long mark = System.currentTimeMillis();
					while (job.getState() == Job.RUNNING || job.getState() == Job.WAITING) {
						Thread.sleep(500);
						if (System.currentTimeMillis() - mark > timeout * 1000)
							break;
					}
                     // The result stays null until a job finishes, so a job still running after
                     // the timeout is passed over without a check.
                     if(job.getResult() != null){
					if (!job.getResult().isOK()) {
						throw new CoreException(job.getResult());
					}
                      }
				} catch (InterruptedException e) {
					// interrupted while waiting; stop waiting for this job
				}
			}
		}
	}
}
