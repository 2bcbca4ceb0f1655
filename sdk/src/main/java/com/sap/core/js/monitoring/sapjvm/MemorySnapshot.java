package com.sap.core.js.monitoring.sapjvm;

/**
 * Holds one CPU time probe paired with its probe time in microseconds. The fields are plain; the
 * snapshot is handed between threads through the synchronized RingBuffer methods.
 */
public class MemorySnapshot {

	/** Total CPU time consumed by the VM. */
	private long cpuTime;

	/** Time of probing. */
	private long probeTimeMicro;

	/**
	 * @return the total CPU time consumed by the VM.
	 */
	public final long getCpuTime() {
		return cpuTime;
	}

	/**
	 * @param cpuTime
	 *            the total CPU time consumed by the VM to set.
	 */
	public final void setCpuTime(final long cpuTime) {
		this.cpuTime = cpuTime;
	}

	/**
	 * @return the probe Time.
	 */
	public final long getProbeTimeMicro() {
		return probeTimeMicro;
	}

	/**
	 * @param probeTimeMicro
	 *            the probe Time to set.
	 */
	public final void setProbeTimeMicro(final long probeTimeMicro) {
		this.probeTimeMicro = probeTimeMicro;
	}
}
