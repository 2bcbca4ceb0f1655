package com.sap.core.deploy.client.publicrest.impl.retry;

import com.sap.core.deploy.client.impl.requests.RestRequest;
import com.sap.core.deploy.client.publicrest.impl.retry.attempt.FailedAttempt;
import com.sap.core.deploy.client.publicrest.impl.retry.attempt.RequestAttempt;
import com.sap.core.deploy.client.publicrest.impl.retry.attempt.SuccessfulAttempt;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.StopStrategy;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.WaitStrategy;
import com.sap.core.deploy.client.utils.DeployTimeoutUtil;

import java.util.concurrent.ExecutionException;

/**
 * <p>
 * A utility class for retriable actions. Encapsulates the information of when a
 * request should be repeated and how the time interval should be increased
 * between the repetitions.
 * </p>
 * 
 * <p>
 * A <code>RetryManager</code> instance is created by
 * {@link RetryManagerBuilder} and is immutable. However, the
 * {@link StopStrategy} and {@link WaitStrategy} instances it contains may have
 * mutable internal state and are thus not necessarily thread-safe.
 * </p>
 * 
 * 
 */
public final class RetryManager<R> {

	private final StopStrategy stopStrategy;
	private final WaitStrategy waitStrategy;
	private final Class<? extends Throwable> retryExceptionType;

	/**
	 * Constructs a RetryManager with the given {@code StopStrategy} and
	 * {@code WaitStrategy}.
	 * 
	 * @param stopStrategy
	 *            the strategy used to decide when the operation should not be
	 *            retried any more
	 * @param waitStrategy
	 *            the strategy used to decide how long to sleep between
	 *            consecutive attempts
	 * @param retryExceptionType
	 *            the exact exception class on which the request is retried
	 */
	public RetryManager(StopStrategy stopStrategy, WaitStrategy waitStrategy,
			Class<? extends Throwable> retryExceptionType) {
		this.stopStrategy = stopStrategy;
		this.waitStrategy = waitStrategy;
		this.retryExceptionType = retryExceptionType;
	}

	/**
	 * Sends the request, retrying it while it fails with the expected exception
	 * type and the stop strategy allows it.
	 * 
	 * @param restRequest
	 *            the request to send
	 * @return the response entity of the first attempt that is not retried
	 * @throws RetryException
	 *             if the stop strategy ends the retries or the wait is
	 *             interrupted
	 * @throws ExecutionException
	 *             if the final attempt failed with a non-retried exception
	 */
	public R processRequest(RestRequest<R> restRequest) throws RetryException, ExecutionException {
		// Elapsed time is always measured from before the first attempt, so sleeps and earlier
		// attempts count toward it.
		long startTime = System.currentTimeMillis();
		int attemptNumber = 1;
		while (true) {
			// Checked before every attempt, including the first, so a reached deploy timeout ends
			// the loop even under a never-stop strategy.
			DeployTimeoutUtil.cancelIfDeployTimeoutReached();

			RequestAttempt<R> attempt = execute(restRequest);
			if (attempt.isSuccessful()) {
				return attempt.get();
			}

			// A failure of any other exception type is not retried. Calling get() on that failed
			// attempt is how the failure reaches the caller.
			if (!attemptFailedWithExpectedException(attempt)) {
				return attempt.get();
			}

			long delaySinceFirstAttemptInMillis = System.currentTimeMillis() - startTime;
			// Consulted only after a failure of the retried type. attemptNumber is the number of
			// attempts made so far, for example 1 after the first failure.
			if (stopStrategy.mustStop(attemptNumber, delaySinceFirstAttemptInMillis)) {
				throw new RetryException(attemptNumber, attempt);
			}

			// Elapsed time is measured again here, so it includes the time spent in mustStop.
			long sleepTime = waitStrategy.calculateSleepTime(attemptNumber, System.currentTimeMillis() - startTime);
			try {
				Thread.sleep(sleepTime);
				// Incremented only after a full sleep, so an interrupted wait reports the attempts
				// actually made.
				attemptNumber++;
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the catch cleared, so callers still see the
				// interruption.
				Thread.currentThread().interrupt();
				throw new RetryException(attemptNumber, attempt, e);
			}
		}
	}

	private RequestAttempt<R> execute(RestRequest<R> restRequest) {
		RequestAttempt<R> attempt;
		try {
			R responseEntity = restRequest.sendRequest();
			attempt = new SuccessfulAttempt<R>(responseEntity);
		} catch (Throwable t) {
			attempt = new FailedAttempt<R>(t);

		}
		return attempt;
	}

	private boolean attemptFailedWithExpectedException(RequestAttempt<R> attempt) {
		if (null != retryExceptionType && attempt.isFailed()
				&& attempt.getExceptionCause().getClass() == retryExceptionType) {
			return true;
		}
		return false;
	}

}
