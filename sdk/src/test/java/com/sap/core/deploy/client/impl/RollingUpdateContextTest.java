/*
 * Feeds RollingUpdateContext old and new running processes, all in region rz and differing only by
 * availability zone. The tests then ask which old or new process id to stop next, and whether high
 * availability counts as broken.
 */
package com.sap.core.deploy.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The order in which a rolling update replaces old processes across availability zones, and when
 * it counts high availability as broken.
 */
public class RollingUpdateContextTest {

	private static ProcessIdLocationPair process(String id, String availabilityZone) {
		return new ProcessIdLocationPair(id, new ProcessLocation(availabilityZone, "rz"));
	}

	@Test
	public void theOldProcessToStopComesFromTheZoneWithTheFewestRunningProcesses() {
		RollingUpdateContext context = new RollingUpdateContext();
		context.addOldRunningProcess(process("a1", "a"));
		context.addOldRunningProcess(process("b1", "b"));
		context.addOldRunningProcess(process("b2", "b"));
		// new processes in zone a, each located by a location object of its own
		context.addNewRunningProcess(process("n1", "a"));
		context.addNewRunningProcess(process("n2", "a"));

		// Counting old and new processes, zone a has 3 and zone b has 2, so b1 goes first. Zone b
		// then has 1, so b2 follows, and a1 comes last.
		assertEquals("b1", context.getOldProcessIdToStop());
		assertEquals("b2", context.getOldProcessIdToStop());
		assertEquals("a1", context.getOldProcessIdToStop());
		assertFalse(context.hasMoreProcessesToStop());
		// With no old process left, the context returns null rather than throwing.
		assertNull(context.getOldProcessIdToStop());
	}

	@Test
	public void highAvailabilityIsBrokenWhenAllNewProcessesOfSeveralRunInOneZone() {
		RollingUpdateContext context = new RollingUpdateContext();
		context.addOldRunningProcess(process("a1", "a"));
		context.addOldRunningProcess(process("b1", "b"));
		context.addNewRunningProcess(process("n1", "a"));
		assertFalse(context.isHABroken());
		context.addNewRunningProcess(process("n2", "a"));
		// Two new processes both in zone a break high availability; a third in zone b restores it.
		assertTrue(context.isHABroken());
		context.addNewRunningProcess(process("n3", "b"));
		assertFalse(context.isHABroken());
	}

	@Test
	public void noNewProcessIsLeftToStopOnceAllWereTaken() {
		RollingUpdateContext context = new RollingUpdateContext();
		context.addNewRunningProcess(process("n1", "a"));
		assertEquals("n1", context.getNewProcessIdToStop());
		assertNull(context.getNewProcessIdToStop());
	}
}
