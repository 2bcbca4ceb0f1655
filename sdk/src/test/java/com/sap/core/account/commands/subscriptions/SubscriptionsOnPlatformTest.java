package com.sap.core.account.commands.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleRun;

import org.junit.Rule;
import org.junit.Test;

public class SubscriptionsOnPlatformTest {

	@Rule
	public RunningPlatform platform = new RunningPlatform();

	private ConsoleRun neo(String... args) {
		return ConsoleRun.onPlatform(platform, args);
	}

	@Test
	public void accountsSubscribeToApplicationsAndUnsubscribe() {
		assertEquals(0, neo("subscribe", "-a", "acc1", "-b", "prov:app1").exitCode);
		assertEquals(0, neo("subscribe", "-a", "acc1", "-b", "prov:app2").exitCode);
		ConsoleRun subscribe = neo("subscribe", "-a", "acc2", "-b", "prov:app1");
		assertTrue(subscribe.toString(), subscribe.out.contains("Account acc2 subscribed to application prov:app1."));

		ConsoleRun applications = neo("list-subscribed-applications", "-a", "acc1");
		assertTrue(applications.toString(), applications.out.contains("Application\n-----------\nprov:app1\nprov:app2\n"));
		ConsoleRun accounts = neo("list-subscribed-accounts", "-a", "prov", "-b", "app1");
		assertTrue(accounts.toString(), accounts.out.contains("Consumer Account\n----------------\nacc1\nacc2\n"));

		assertEquals(0, neo("unsubscribe", "-a", "acc2", "-b", "prov:app1").exitCode);
		accounts = neo("list-subscribed-accounts", "-a", "prov", "-b", "app1");
		assertTrue(accounts.toString(), accounts.out.contains("acc1") && !accounts.out.contains("acc2"));
		assertTrue(neo("list-subscribed-applications", "-a", "acc2").out.contains("No subscriptions available."));
		assertTrue(neo("list-subscribed-accounts", "-a", "prov", "-b", "app3").out
				.contains("No consumer accounts subscribed to application app3 in account prov."));
	}

	@Test
	public void aSecondSubscriptionOrAMissingOneFails() {
		neo("subscribe", "-a", "acc1", "-b", "prov:app1");
		ConsoleRun again = neo("subscribe", "-a", "acc1", "-b", "prov:app1");
		assertEquals(255, again.exitCode);
		assertTrue(again.toString(), again.err.contains("Account acc1 already subscribed to application prov:app1."));
		ConsoleRun missing = neo("unsubscribe", "-a", "acc2", "-b", "prov:app1");
		assertEquals(255, missing.exitCode);
		assertTrue(missing.toString(), missing.err.contains("Account acc2 cannot be unsubscribed from application prov:app1."));
	}

	@Test
	public void applicationMustBeProviderColonApplication() {
		for (String bad : new String[] { "Prov:app", ":app", "prov:", "a:b:c", "provapp" }) {
			ConsoleRun run = neo("subscribe", "-a", "acc1", "-b", bad);
			assertEquals(run.toString(), 1, run.exitCode);
			assertTrue(run.toString(), run.err.contains("Parameter -b with value '" + bad + "' is not valid."));
		}
	}
}
