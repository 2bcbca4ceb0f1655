/*
 * Checks how the tunnel host is derived from a landscape host. A host gets services. prepended, is
 * lower-cased and ends in a slash, while a host that already starts with services. is kept. The
 * request path is joined after that host, and a non-HTTP scheme is refused with a
 * CommandException.
 */
package com.sap.core.tunnelcommands.framework.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import org.junit.Test;

/**
 * The persistence service is reached on the services host of the landscape the console is given.
 */
public class CommandTunnelRequestExecutorTest {

	@Test
	public void theServicesHostIsDerivedFromTheGivenHost() {
		assertEquals("https://services.localhost:8443/", CommandTunnelRequestExecutor.getCommandTunnelHost("https://Localhost:8443"));
		assertEquals("http://services.eu1.example/", CommandTunnelRequestExecutor.getCommandTunnelHost("http://services.eu1.example/"));
		assertEquals("https://services.eu1.example/services/v1/instances/a/persistence/v1/schemas/",
				CommandTunnelRequestExecutor.getRequestUri("https://eu1.example", "/services/v1/instances/a/persistence/v1/schemas/"));
		try {
			CommandTunnelRequestExecutor.getCommandTunnelHost("ftp://eu1.example");
			fail("A host of another scheme must be refused");
		} catch (CommandException e) {
			// 41 is the exit code the executor attaches to this refusal.
			assertEquals(41, e.getExitCode());
		}
	}
}
