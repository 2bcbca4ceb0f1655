package com.sap.core.js.monitoring.sapjvm;

/**
 * Holds one probe. Each calculator fills only the fields it reads, and the others stay 0. The
 * fields are volatile so values written on the timer thread are visible to threads reading
 * attributes.
 */
public class GCSnapshot {

	/** GC time for specific moment. */
	private volatile long gcTimeMicro;

	/** Time of probing. */
	private volatile long probeTimeMicro;

	/** Number of full GCs. */
	private volatile long gcNumber;

	/**
	 * @return the GC time for specific moment.
	 */
	public final long getGcTimeMicro() {
		return gcTimeMicro;
	}

	/**
	 * @param gcTimeMicro
	 *            the GC time for specific moment to set.
	 */
	public final void setGcTimeMicro(final long gcTimeMicro) {
		this.gcTimeMicro = gcTimeMicro;
	}

	/**
	 * @return the time of probing.
	 */
	public final long getProbeTimeMicro() {
		return probeTimeMicro;
	}

	/**
	 * @param probeTimeMicro
	 *            the time of probing to set.
	 */
	public final void setProbeTimeMicro(final long probeTimeMicro) {
		this.probeTimeMicro = probeTimeMicro;
	}

	/**
	 * @return the number of full GCs.
	 */
	public final long getGcNumber() {
		return gcNumber;
	}

	/**
	 * @param gcNumber
	 *            the number of full GCs.
	 */
	public final void setGcNumber(final long gcNumber) {
		this.gcNumber = gcNumber;
	}
}
