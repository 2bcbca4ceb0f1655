package com.sap.jpaas.infrastructure.console.command;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * A console command. The console fills its jcommander options, then calls init(), run() (or
 * runForStructuredOutput() for --output json) and at last cleanup(). T is the structured result.
 */
public abstract class ConsoleCommand<T> {

	public void init() throws CommandException {
	}

	public abstract void run() throws CommandException;

	/**
	 * The result is printed as JSON. Commands without structured output refuse it.
	 */
	public T runForStructuredOutput() throws CommandException {
		throw new CommandException("Structured output (--output) is not supported for " + getName());
	}

	public void cleanup() throws CommandException {
	}

	/**
	 * The word the user types to run the command.
	 */
	public abstract String getName();

	/**
	 * The section of "neo help" that lists the command.
	 */
	public abstract String getGroup();

	/**
	 * A sample command line for the help, or null.
	 */
	public String getExample() {
		return null;
	}
}
