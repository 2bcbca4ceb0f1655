package com.sap.jpaas.infrastructure.console.exception;

/**
 * Exit codes of the console. Command groups extend it with their own codes.
 */
public class ExitCode {

	public final static int OK = 0;

	public final static int GENERAL_ERROR = 1;

	/*
	 * The target host is not a valid landscape host
	 */
	public final static int HOST_VALIDATION_ERROR = 41;

	/*
	 * The user could not be authenticated or has no rights for the operation
	 */
	public final static int AUTHORIZATION_ERROR = 110;
}
