/*
 * Runs external command lines through Apache Commons Exec. Each run is stopped by a watchdog after
 * the given number of minutes, runs in the optional working directory, and has its output pumped
 * to System.out and System.err. All settings are fixed in the constructor. Each execute call
 * passes the stored environment map.
 */
package com.sap.core.deploy.client.cmd.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.PumpStreamHandler;

public class ExternalProcessExecutor {
	
	private DefaultExecutor executor;
	private Map executionEnvironment;
	
	@SuppressWarnings("unchecked")
	public ExternalProcessExecutor(int timeout, File workDir, Map environment) {
		
		executor = new DefaultExecutor();
		
		// timeout is given in minutes
		ExecuteWatchdog watchdog = new ExecuteWatchdog(timeout * 60 * 1000);
		executor.setWatchdog(watchdog);
		
		if(workDir != null){
			executor.setWorkingDirectory(workDir);
		}  
		
		PumpStreamHandler pumpHandler
		    = new PumpStreamHandler(System.out, System.err);
		executor.setStreamHandler(pumpHandler);
		
		executionEnvironment = environment;
	}
	
	public int execute(CommandLine commandLine) throws IOException{
		return executor.execute(commandLine, executionEnvironment);
		
	}
	
	/**
	 * Applies the executor's own rules for which exit values count as failure.
	 */
	public boolean isFailure(int exitValue){
		return executor.isFailure(exitValue);
	}

}
