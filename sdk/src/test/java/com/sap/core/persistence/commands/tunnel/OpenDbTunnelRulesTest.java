package com.sap.core.persistence.commands.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.beust.jcommander.ParameterException;

import org.junit.Test;

/**
 * The timeout rules of open-db-tunnel, in the shell and in the background.
 */
public class OpenDbTunnelRulesTest {

	@Test
	public void theTimeoutDefaultsPerModeAndTheBackgroundKeepsAtLeastAnHour() {
		assertEquals(24, (int) OpenDbTunnelCommand.getTimeoutParameter(false, null));
		assertEquals(0, (int) OpenDbTunnelCommand.getTimeoutParameter(false, 0));
		assertEquals(1, (int) OpenDbTunnelCommand.getTimeoutParameter(true, null));
		for (boolean background : new boolean[] { true, false }) {
			try {
				OpenDbTunnelCommand.getTimeoutParameter(background, background ? 0 : -1);
				fail("The timeout must be refused");
			} catch (ParameterException e) {
				// refused, as it should be
			}
		}
	}
}
