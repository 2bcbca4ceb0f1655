package com.sap.core.sdk.cmd.mojo;

import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * <p>
 * Runs a list of commands in the console client (neo) of the SAP BTP SDK for the Neo Environment and waits for their
 * completion. A single console client command is usually specified as goal name together with some required or optional
 * command arguments as parameters. This mojo allows specifying a list of commands with their arguments as string to
 * shorten the build project file.
 * </p>
 * <p>
 * Note that if you have a list of commands that depend on each other in some way, then it is better to run them with
 * separate executions instead in order to fail on error as early as possible and to log all command output.
 * </p>
 */
@Mojo(name = "run-console-commands", requiresProject = false, threadSafe = false)
public class RunConsoleCommandsMojo extends AbstractRunConsoleCommandMojo {

    /**
     * The list of console client commands to execute as strings case-sensitive and including all corresponding command
     * arguments.
     */
    @Parameter(readonly = false, required = true)
    public List<String> consoleCommands;

    /**
     * Runs the commands one after another in list order. If run throws, the remaining commands do
     * not run. An empty list runs nothing.
     */
    public void execute() throws MojoExecutionException, MojoFailureException {

        for (String consoleCommand : this.consoleCommands) {

            this.run(consoleCommand);
        }
    }
}
