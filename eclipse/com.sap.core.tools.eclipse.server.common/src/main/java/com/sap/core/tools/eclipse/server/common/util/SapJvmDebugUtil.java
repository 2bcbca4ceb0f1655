package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

/**
 * Drives the 'jvmmon' tool from the given bin folder through a shell to start, stop or query
 * debugging of the SAP JVM with the given pid. Each call starts a new process and waits up to
 * DEFAULT_PROCESS_WAIT_TIME for it.
 */
public class SapJvmDebugUtil {

	// os name system property

	
	private static final String OS_NAME_PROPERTY = "os.name"; //$NON-NLS-1$

	// unix related definitions

	private static final String UNIX_EXECUTE_COMMAND_OPTION = "-c"; //$NON-NLS-1$

	private static final String UNIX_CMD_SHELL = "/bin/sh"; //$NON-NLS-1$

	// windows related definitions

	private static final String WINDOWS_EXECUTE_COMMAND_OPTION = "/c"; //$NON-NLS-1$

	private static final String WINDOWS_CMD_SHELL = "cmd.exe"; //$NON-NLS-1$
	
	private static final String WINDOWS_OS_PROPERTY_VALUE = "Windows"; //$NON-NLS-1$

	// command definitions

	private static final String START_DEBUGGING_COMMAND = "start debugging"; //$NON-NLS-1$

	private static final String STOP_DEBUGGING_COMMAND = "stop debugging"; //$NON-NLS-1$

	private static final String PRINT_DEBUGGING_INFO_COMMAND = "print debugging information"; //$NON-NLS-1$

	// output searchable tokens

	private static final String UNKNOWN_OPTION = "Unknown option:"; //$NON-NLS-1$

	private static final String DEBUG_PORT = "Port"; //$NON-NLS-1$

	private static final String SPLIT_SEPARATOR = ":"; //$NON-NLS-1$

	/**
	 * {0} is the pid and {1} the command. The command is quoted because it contains spaces, e.g.
	 * jvmmon -pid 1234 -c "stop debugging".
	 */
	private static final String SAP_JVMMON_COMMAND = "jvmmon -pid {0} -c \"{1}\""; //$NON-NLS-1$

	
	// default process wait time in milliseconds

	private static final int DEFAULT_PROCESS_WAIT_TIME = 7000;

	/**
	 * Stops the debugging capability of the corresponding SAP JVM
	 * 
	 * @param pid
	 *            the process id
	 * @param sapJvmBinFolder
	 *            the path to the bin folder where the 'jvmmon' tool lays
	 */
	public static void stopDebug(final String pid, final File sapJvmBinFolder) throws CoreException, IOException, JMException {
		// The stop command is sent only when "print debugging information" reports a Port line. -1
		// means no port was reported or that command failed.
		int debugPort = getDebugPortNum(pid, sapJvmBinFolder);
		if(debugPort != -1){
			executeSAPJvmmonCommand(pid, sapJvmBinFolder, STOP_DEBUGGING_COMMAND);
		}
	}

	/**
	 * Activates the Java debug port of the corresponding SAP JVM.
	 * 
	 * @param pid
	 *            the process id
	 * @param sapJvmBinFolder
	 *            the path to the bin folder where the 'jvmmon' tool lays
	 * @return <code>null</code> if the start command printed any output,
	 *         otherwise the debug port reported by 'jvmmon' (may be <code>null</code>)
	 */
	public static String openDebugPort(final String pid, final File sapJvmBinFolder) throws JMException, IOException, CoreException {
		String debugPort = null;
		List<String> result = executeSAPJvmmonCommand(pid, sapJvmBinFolder, START_DEBUGGING_COMMAND);
		
		// Any printed output from the start command counts as failure. An empty list also comes
		// back on a nonzero exit or a timeout, and then the port query decides the result.
		if(!result.isEmpty()){
			return null;
		}
		
		debugPort = getDebugPort(pid, sapJvmBinFolder);
		return debugPort;
	}
	
	/**
	 * Retrieves the Java debug port of the running JVM.
	 * 
	 * @param pid
	 *            the process id
	 * @param sapJvmBinFolder
	 *            the path to the bin folder where the 'jvmmon' tool lays
	 * @return the port number
	 */
	private static String getDebugPort(final String pid, final File sapJvmBinFolder) {
		String debugPort = null;
		List<String> result = executeSAPJvmmonCommand(pid, sapJvmBinFolder, PRINT_DEBUGGING_INFO_COMMAND);
		if(!result.isEmpty()){
			for(String line : result){
				// The first line containing "Port" wins, and its value is the text after the first
				// colon, e.g. "Port: 8000" gives "8000".
				if(line.contains(DEBUG_PORT)){
					// output is expected to be _Port:_nnnnn_
					debugPort = line.split(SPLIT_SEPARATOR)[1].trim();
					break;
				}
			}
		}
		return debugPort;
	}
	
	/**
	 * Returns the Java JDWP debug port opened by the SAP JVM.
	 * 
	 * @param pid
	 *            the process id
	 * @param sapJvmBinFolder
	 *            the path to the bin folder where the 'jvmmon' tool lays
	 * @return the port number or -1 if the port could not be retrieved
	 */
	private static int getDebugPortNum(final String pid, final File sapJvmBinFolder) throws IOException {
		String debugPort = getDebugPort(pid, sapJvmBinFolder);
		if (debugPort != null) {
			return Integer.parseInt(debugPort);
		}
		return -1;
	}

	/**
	 * Executes the command on the SAPJvm monitoring tool in a separate thread 
	 * 
	 * @param pid
	 *            the process id
	 * @param sapJvmBinFolder
	 *            the path to the bin folder where the 'jvmmon' tool lays
	 */
	private static List<String> executeSAPJvmmonCommand(final String pid, final File sapJvmBinFolder, 
			final String command){
		String commandToBeExecuted = NLS.bind(SAP_JVMMON_COMMAND, pid, command);		
		ProcessBuilder processBuilder = getProcessBuilderByOS(commandToBeExecuted, sapJvmBinFolder);
		ProcessExecutionThread executeProcessThread = new ProcessExecutionThread(processBuilder);
		executeProcessThread.start();
		long start = System.currentTimeMillis();
		// Polls once per second, so the call returns after about 7 seconds at most, plus up to one
		// more sleep. An interrupted sleep is logged, ends the wait and keeps the interrupt status.
		while(executeProcessThread.isAlive() && (System.currentTimeMillis() - start < DEFAULT_PROCESS_WAIT_TIME)){
			try {
				Thread.sleep(1000); // wait another second
			} catch (InterruptedException e) {
				SapServerAdapterCorePlugin.logError("Process is interrupted.", e); //$NON-NLS-1$
				Thread.currentThread().interrupt();
				break;
			}
		}
		
		// Output is stored only after a zero exit code, so a thread still running here makes the
		// caller get an empty list.
		if(executeProcessThread.isAlive()){
			Process runningProcess = executeProcessThread.runningProcess;
			if(runningProcess != null){
				runningProcess.destroy();
			}
			executeProcessThread.interrupt();
		}
		
		return executeProcessThread.getProcessOutput();
	} 
	
	
	/**
	 * Builds the corresponding process builder that executes the command
	 * according to the OS 
	 * 
	 * @param command the command to be executed
	 * @param directory the directory working location
	 * @return a process builder
	 */
	private static ProcessBuilder getProcessBuilderByOS(String command, final File directory) {
		String osName = System.getProperty(OS_NAME_PROPERTY);
		ProcessBuilder processBuilder = null;
		
		// The tool is addressed by the absolute bin folder path, not looked up on PATH. The whole
		// line is one shell argument, so the shell handles the quotes around the jvmmon command.
		String commandLine = new StringBuilder(directory.getAbsolutePath()).append(File.separator).append(command).toString();
		
		// Case-sensitive match on os.name; every other OS goes through /bin/sh -c.
		if (osName.contains(WINDOWS_OS_PROPERTY_VALUE)) {
			processBuilder = new ProcessBuilder(WINDOWS_CMD_SHELL,
					WINDOWS_EXECUTE_COMMAND_OPTION, commandLine);
		} else {
			processBuilder = new ProcessBuilder(UNIX_CMD_SHELL,
					UNIX_EXECUTE_COMMAND_OPTION, commandLine);
		}
		processBuilder.directory(directory);
		// Merges stderr into stdout so error text such as "Unknown option:" is read from the same
		// stream and stderr cannot fill up unread.
		processBuilder.redirectErrorStream(true);

		return processBuilder;
	}
	
	/**
	 * Reads the process resulted output and construct a list of strings that will
	 * be iterated from an external client
	 *
	 * @param process the process which result is to be read
	 * @return A list of all output strings otherwise an empty list
	 */
	private static List<String> readProcessOutput(final Process process){
		InputStream inputStream = process.getInputStream();

		List<String> printedResult = new ArrayList<String>();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				// This marker means the JVM's jvmmon does not know the command. The process is
				// destroyed and the lines before the marker are kept, but the thread stores them
				// only if the exit code is 0.
				if (line.contains(UNKNOWN_OPTION)) {
					process.destroy();
					SapServerAdapterCorePlugin.logError("The running SAP JVM is too old.", null); //$NON-NLS-1$
					break;
				}
				printedResult.add(line);
			}
		} catch (IOException e) {
			SapServerAdapterCorePlugin.logError("Cannot read process input.", e); //$NON-NLS-1$
		} finally {
			try {
				bufferedReader.close();
				process.getOutputStream().close();
				process.getErrorStream().close();
			} catch (IOException e) {
				SapServerAdapterCorePlugin.logError("Cannot close process streams.", e); //$NON-NLS-1$
			}
		}
		return printedResult;
	}
	
	/**
	 * Thread that waits for the completion of a process 
	 */
	private static class ProcessExecutionThread extends Thread{

		private ProcessBuilder processBuilder;
		
		private List<String> processOutput;
		
		private volatile Process runningProcess;
		
		
		protected ProcessExecutionThread(ProcessBuilder processBuilder){
			this.processBuilder = processBuilder;
		}
		
		@Override
		@SuppressWarnings("synthetic-access")
		public void run() {
			Process process = null;
			try {
				process = processBuilder.start();
				runningProcess = process;
				List<String> processResult = readProcessOutput(process);
				// Output is read to the end before waiting, so the process cannot block on a full
				// output pipe.
				int exitCode = process.waitFor();
				if(exitCode == 0){
					setProcessOutput(processResult);
				}
			} catch (InterruptedException e) {
				SapServerAdapterCorePlugin.logError("Process execution is interrupted.", e); //$NON-NLS-1$
			} catch (IOException e) {
				SapServerAdapterCorePlugin.logError("Cannot execute process.", e); //$NON-NLS-1$
			}
		}
		
		/**
		 * Returns the process result in a list of strings
		 * @return  the output of the process
		 */
		public List<String> getProcessOutput() {
			// Callers never get null; a failed, timed-out or silent run yields an empty list.
			if(this.processOutput == null){
				this.processOutput = new ArrayList<String>();
			}
			return processOutput;
		}
		
		/**
		 * Sets the output of the process
		 * @param result the output lines of the process
		 */
		public void setProcessOutput(List<String> result){
			this.processOutput = result;
		}
	}
}
