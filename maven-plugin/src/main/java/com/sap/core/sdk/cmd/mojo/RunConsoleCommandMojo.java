package com.sap.core.sdk.cmd.mojo;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Runs the specified command in the console client (neo) of the SAP BTP SDK for the Neo Environment and waits for its
 * completion. A single console client command is usually specified as goal name together with some required or optional
 * command arguments as parameters. This mojo allows specifying the command and its arguments as one string property to
 * shorten the build project file.
 */
@Mojo(name = "run-console-command", requiresProject = false, threadSafe = false)
public class RunConsoleCommandMojo extends AbstractRunConsoleCommandMojo {

    /**
     * The console client command to execute as a single string case-sensitive and including all command arguments.
     */
    @Parameter(readonly = false, required = true)
    public String consoleCommand;

    /**
     * Passes the whole configured string, command plus arguments, to the inherited run as one
     * unit.
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        this.run(consoleCommand);
    }
}
