/*
 * Holds a text description of one connection: its class names, its closed and valid states, its
 * stack lines and extra information. All values are set once in the constructor and read through
 * the IConnectionWrapper getters.
 */
package com.sap.core.persistence.osgi.config.pool.jmx;

import java.util.Arrays;

public class ConnectionWrapper implements IConnectionWrapper {
	private String outerClassName;
	private String innerClassName;
	private String closed;
	private String valid;
	private String[] stackLines;
	private String additionalInfo;
	
	public ConnectionWrapper(
			String outerClassName, String innerClassName,
			String closed, String valid,
			String[] stackLines, String additionalInfo) {
		this.outerClassName = outerClassName;
		this.innerClassName = innerClassName;
		this.closed = closed;
		this.valid = valid;
		this.stackLines = stackLines;
		this.additionalInfo = additionalInfo;
	}

	@Override
	public String getOuterClassName() {
		return outerClassName;
	}

	@Override
	public String getInnerClassName() {
		return innerClassName;
	}

	@Override
	public String getClosed() {
		return closed;
	}

	@Override
	public String getValid() {
		return valid;
	}

	@Override
	public String[] getStackLines() {
		// Hands out a copy so callers cannot change the stored array; the constructor keeps the
		// array it was given.
		return Arrays.copyOf(stackLines, stackLines.length);
	}

	@Override
	public String getAdditionalInfo() {
		return additionalInfo;
	}
}
