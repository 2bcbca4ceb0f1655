/*
 * Runs RetryManager over Request, a RestRequest whose sendRequest throws its queued IOExceptions
 * one per attempt, then returns done, counting attempts. Every manager comes from twoAttempts,
 * which stops after two attempts and retries only DeployPublicRestException. The tests check the
 * result, the number of attempts, and how a final or unexpected failure surfaces.
 */
package com.sap.core.deploy.client.publicrest.impl.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sap.core.deploy.client.impl.requests.RestRequest;
import com.sap.core.deploy.client.publicrest.exceptions.DeployPublicRestException;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.StopStrategyFactory;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

/**
 * The retries of a binary upload: the failure the manager expects is retried until the stop
 * strategy ends it, any other failure is not.
 */
public class RetryManagerTest {

	/** A request that fails with the given failures, one an attempt, then answers "done". */
	private static class Request extends RestRequest<String> {
		private final IOException[] failures;
		/**
		 * Read by the tests to see how many times the manager called sendRequest.
		 */
		int attempts;

		Request(IOException... failures) {
			super("account", "app", "https://api.localhost", null, "token", "agent", "1");
			this.failures = failures;
		}

		@Override
		public String sendRequest() throws IOException {
			attempts++;
			// attempts is already incremented, so attempt n throws failures[n - 1]; with one
			// failure, attempt 1 throws and attempt 2 returns done.
			if (attempts <= failures.length) {
				throw failures[attempts - 1];
			}
			return "done";
		}

		@Override
		protected String getResponseEntity(HttpResponse response) {
			return null;
		}

		@Override
		protected String getRequestMethodName() {
			return "PUT";
		}

		@Override
		protected String getRequestUrl() {
			return null;
		}

		@Override
		protected AbstractHttpEntity getRequestEntity() {
			return null;
		}

		@Override
		protected int getSuccessfullResponseCode() {
			return 200;
		}
	}

	private static DeployPublicRestException uploadFailed() {
		return new DeployPublicRestException(new BasicHttpResponse(HttpVersion.HTTP_1_1, 500, "failed"), "upload failed");
	}

	private static RetryManager<String> twoAttempts() {
		// The stop strategy allows two attempts in all, and only DeployPublicRestException is
		// treated as retryable.
		return RetryManagerBuilder.<String>newBuilder().withStopStrategy(StopStrategyFactory.getStopAfterAttemptCount(2))
				.retryWhenExpectedException(DeployPublicRestException.class).build();
	}

	@Test
	public void anExpectedFailureIsRetriedUntilAnAttemptSucceeds() throws Exception {
		Request request = new Request(uploadFailed());
		assertEquals("done", twoAttempts().processRequest(request));
		assertEquals(2, request.attempts);
	}

	@Test
	public void theStopStrategyEndsTheRetriesWithTheLastFailure() throws Exception {
		DeployPublicRestException last = uploadFailed();
		// Three failures are queued but only two attempts run, so last, thrown on the second
		// attempt, is the one reported, and the third is never thrown.
		Request request = new Request(uploadFailed(), last, uploadFailed());
		try {
			twoAttempts().processRequest(request);
			fail();
		} catch (RetryException e) {
			assertEquals(2, e.getNumberOfFailedAttempts());
			assertSame(last, e.getLastFailedAttempt().getExceptionCause());
		}
		assertEquals(2, request.attempts);
	}

	@Test
	public void anotherFailureIsNotRetried() throws Exception {
		IOException broken = new IOException("connection reset");
		Request request = new Request(broken);
		try {
			twoAttempts().processRequest(request);
			fail();
		} catch (ExecutionException e) {
			// A plain IOException is not retried; it comes back as the cause of an
			// ExecutionException after a single attempt.
			assertSame(broken, e.getCause());
		}
		assertEquals(1, request.attempts);
	}
}
