package com.sap.core.tools.eclipse.server.version.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.equinox.launcher.Main;
import org.eclipse.pde.internal.core.target.IUBundleContainer;

/**
 * Runs the p2 director inside this JVM through the Equinox launcher rather than in a separate
 * process.
 */
class Installer {
	
	/*
	 *  ID of feature required to be installed
	 */
	private static final String P2_INSTALL_UNIT = "com.sap.js.jpaas.sdk";
	
	/*
	 * ID of profile given to P2 director
	 */
	private static final String P2_PROFILE = "JavaServerJPaaSSDK";
	
	//P2 arguments
	private static final String DIRECTOR_APPLICATION = "org.eclipse.equinox.p2.director";
	private static final String CONSOLE_LOG = "-consoleLog";
	private static final String PROFILE = "-profile";
	private static final String INSTALL_IU = "-installIU";
	private static final String REPOSITORY = "-repository";
	private static final String DESTINATION = "-destination";
	private static final String APPLICATION = "-application";
	
	//Property accepted by P2 director application
	private static final String PROP_EXITDATA = "eclipse.exitdata";

	/**
	 * Initiates install of SDK
	 * 
	 * @param location SDK target location
	 * @param repository repository with SDK
	 * @return <b>0</b> on success
	 * 
	 * @throws ExecutionException on failure
	 */
	static int installSDK(IPath location, File repository) throws ExecutionException {
		// Each flag is directly followed by its value, so the pairs must stay together. The
		// repository is passed as a file URI.
		String[] arguments = new String[] { APPLICATION, DIRECTOR_APPLICATION, DESTINATION, location.toOSString(),
				REPOSITORY, repository.toURI().toString(), INSTALL_IU, P2_INSTALL_UNIT, PROFILE, P2_PROFILE, CONSOLE_LOG};
		int exitCode = executeP2(arguments);

		return exitCode;
	}
	
	/**
	 * Initiates install using custom target containing p2 director arguments
	 * 
	 * @param location SDK target location
	 * @param installables repository and list of IU to be installed
	 * @return <b>0</b> on success
	 * 
	 * @throws ExecutionException on failure
	 * @throws CoreException
	 */
	static int installCustomTarget(IPath location, Map<IUBundleContainer, String[]> installables) throws CoreException, ExecutionException {
		List<String> arguments = new ArrayList<String>();
		arguments.add(APPLICATION);
		arguments.add(DIRECTOR_APPLICATION);
		arguments.add(DESTINATION);
		arguments.add(location.toOSString());

		// HashMap key order is not fixed, so the order of -repository arguments can vary between
		// runs.
		Set<IUBundleContainer> repositories = installables.keySet();
		for (IUBundleContainer repository : repositories) {
			arguments.add(REPOSITORY);
			// Only the first repository of each container is passed, and every container must
			// declare at least one, or indexing fails.
			arguments.add(repository.getRepositories().get(0).toString());
		}

		arguments.add(PROFILE);
		arguments.add(P2_PROFILE);
		arguments.add(CONSOLE_LOG);

		Collection<String[]> values = installables.values();
		for (String[] ius : values) {
			// Every IU id becomes its own -installIU pair. Duplicate ids are passed repeatedly.
			for (String iu : ius) {
				arguments.add(INSTALL_IU);
				arguments.add(iu);
			}
		}

		// An empty map still runs the director, just with no -repository or -installIU arguments.
		int exitCode = executeP2(arguments.toArray(new String[] {}));

		return exitCode;
	}
	
	/**
	 * Initiates run of P2 director application using arguments provided.
	 * 
	 * @param arguments arguments for P2 director
	 * @return <b>0</b> on success
	 * @throws ExecutionException on failure, with message from <code>eclipse.exitdata</code> property
	 */
	private static int executeP2(String[] arguments) throws ExecutionException {
		Main main = new Main();

		int exitCode = main.run(arguments);

		// A non-zero exit always becomes an exception, so callers only ever receive 0.
		if (exitCode != 0) {
			// The message comes from the eclipse.exitdata system property and is null if the
			// director did not set it.
			String error = System.getProperty(PROP_EXITDATA);
			throw new ExecutionException(error);
		}
		return exitCode;
	}	

}
