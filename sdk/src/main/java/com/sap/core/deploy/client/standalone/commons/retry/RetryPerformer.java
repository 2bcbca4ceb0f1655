/*
 * Runs a method reflectively and calls it again after a failure, but only while the exception's
 * text contains one of the configured retryable strings and the attempt limit has not been
 * reached. Callers either name the method, which MethodReflectionFinder resolves once against the
 * arguments, or pass a Method directly. Between attempts the thread sleeps, either for a fixed
 * time or for a time that grows linearly with the attempt number. When retrying stops, the last
 * failure is rethrown as a new exception carrying a "Retry logic failed" message.
 */
package com.sap.core.deploy.client.standalone.commons.retry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Class implements a retry logic for multiple use-cases and repeated methods.
 * 
 */
public class RetryPerformer {
    private static final Logger LOGGER = Logger.getLogger(RetryPerformer.class);

    public static final String RETRY_LOGIC_FAILED_MSG = "Retry logic failed. ";
    public static final int DEFAULT_SLEEP_TIMEOUT_BETWEEN_RETRIES = 5000;
    public static final int DEFAULT_NUMBER_OF_RETRIES = 3;

    /**
     * Substrings searched for in each exception's toString(). This set has no default, so a null
     * set fails on the first exception.
     */
    private Set<String> retryableExceptionMessages;

    private int maxRetryCount = DEFAULT_NUMBER_OF_RETRIES;

    private boolean useBackOffStrategy;

    private int sleepTimeoutBetweenRetries = DEFAULT_SLEEP_TIMEOUT_BETWEEN_RETRIES;

    /**
     * Keeps the defaults of 3 attempts and a 5000 ms base sleep, with back-off switched on.
     */
    public RetryPerformer(Set<String> retryableExceptionMessages) {
        useBackOffStrategy = true;
        this.retryableExceptionMessages = retryableExceptionMessages;
    }

    public RetryPerformer(
            int maxRetryCount,
            int sleepTimeoutBetweenRetries,
            boolean useBackOffStrategy,
            Set<String> retryableExceptionMessages) {

        if (maxRetryCount > 0) {
            this.maxRetryCount = maxRetryCount;
        } else {
            throw new IllegalArgumentException("Invalid value for max retry count - only positive values are accepted.");
        }
        if (sleepTimeoutBetweenRetries >= 0) {
            this.sleepTimeoutBetweenRetries = sleepTimeoutBetweenRetries;
        } else {
            throw new IllegalArgumentException(
                    "Invalid value for sleep timeout between retries - only non negative values are accepted.");
        }
        this.useBackOffStrategy = useBackOffStrategy;
        this.retryableExceptionMessages = retryableExceptionMessages;
    }

    /**
     * Method lookup runs once, before any attempt, so a NoSuchMethodException from the lookup is
     * thrown straight away and never retried.
     */
    public Object retry(Object classInstance, String methodName, Object... params) throws Exception {

        return retry(
                maxRetryCount,
                classInstance,
                MethodReflectionFinder.getWantedMethod(classInstance, methodName, params),
                params);
    }

    public Object retry(int maxNumberOfRetries, Object classInstance, Method method, Object... params) throws Exception {

        boolean shouldRetry = true;
        // Counts the first call as attempt 1, so maxNumberOfRetries is the total number of
        // invocations. With the default of 3, the count becomes 2 and then 3 on the next two
        // failures, both within the limit. After the third failure it becomes 4, which exceeds 3
        // and stops the loop.
        int currentRetryCount = 1;

        while (shouldRetry) {
            try {
                return invokeRealMethod(classInstance, method, params);

            } catch (Exception e) {
                currentRetryCount += 1;
                shouldRetry = checkIfShouldRetry(currentRetryCount, maxNumberOfRetries, e, method.getName());

                if (!shouldRetry) {
                    // This always throws, so the loop never ends without either returning or
                    // throwing.
                    throwExceptionRetriesFailed(e);
                }
            }
        }

        // should not be possible
        return null;
    }

    /**
     * If any not catch throwable kind of exception thrown by invoked method will be permitted to pass this wrapper and
     * most of the cases there is no need to switch off other than Exception passing but e.g. ThreadDeath is one example
     * of cases when this can be done.
     * So only {@link InvocationTargetException} will be caught here.
     * 
     * @param classInstance
     * @param method
     * @param params
     * @return invoked method result.
     * @throws Exception
     */
    protected Object invokeRealMethod(Object classInstance, Method method, Object... params) throws Exception {
        try {
            // Exceptions thrown by the target method are unwrapped so that the retry checks see
            // the real exception. An Error is rethrown as it is, and because Errors are not
            // Exceptions, the retry loop never catches them. Reflection failures such as
            // IllegalAccessException are not wrapped and reach the retry check directly.
            return method.invoke(classInstance, params);

        } catch (InvocationTargetException ite) {
            if (ite.getCause() instanceof Error) {
                throw (Error) ite.getCause();
            }
            throw (Exception) ite.getCause();
        }
    }

    protected boolean checkIfShouldRetry(
            int currentRetryCount,
            int numberOfRetries,
            Exception exception,
            String methodName) throws InterruptedException {
        boolean isExceptionExceptable = checkIfShouldRetryAfterException(exception);

        if (!isExceptionExceptable) {
            return isExceptionExceptable;

        } else {
            // By this point currentRetryCount already counts the attempt about to start, so the
            // log shows attempts #2 to #numberOfRetries.
            if (currentRetryCount <= numberOfRetries) {
                LOGGER.error(String
                        .format(
                                "Error occured while executing method [%s]. Exception type is [%s] and message [%s]. Starting attempt #%d of %d.",
                                methodName,
                                exception.getClass(),
                                exception.getMessage(),
                                currentRetryCount,
                                numberOfRetries));

                // Sleeps before returning true, so each wait happens inside the catch block, ahead
                // of the next invocation.
                Thread.sleep(calculateSleepTimeBetweenRetries(currentRetryCount));
                return true;

            } else {
                LOGGER.error(String
                        .format("Execution of method [%s] failed [%s] times. No more retries will be attempted.",
                                methodName,
                                numberOfRetries));
                return false;
            }
        }
    }

    protected void throwExceptionRetriesFailed(Exception e) throws Exception {
        String exceptionMessage = RETRY_LOGIC_FAILED_MSG;

        if (e.getMessage() != null) {
            exceptionMessage += "Causing exception message is : ";
            exceptionMessage += e.getMessage();
        }

        // Prefers the cause's class for the rethrown exception, then the failing exception's
        // class. This needs a public constructor taking a String, and if neither class has one,
        // the original exception is thrown unchanged.
        Throwable cause = e.getCause();
        if (cause instanceof Exception) {
            Exception rebuiltFromCause = newInstanceWithMessage((Exception) cause, exceptionMessage);
            if (rebuiltFromCause != null) {
                throw rebuiltFromCause;
            }
        }

        Exception rebuilt = newInstanceWithMessage(e, exceptionMessage);
        throw rebuilt != null ? rebuilt : e;
    }

    private static Exception newInstanceWithMessage(Exception source, String message) {
        try {
            return source.getClass().getConstructor(String.class).newInstance(message);
        } catch (ReflectiveOperationException roe) {
            return null;
        }
    }

    protected boolean checkIfShouldRetryAfterException(Exception exception) {
        // toString() contains the class name as well as the message, so a configured entry can
        // match an exception type as well as message text. Any single matching entry is enough.
        String message = exception.toString();
        boolean matchFound = false;

        if (message == null) {
            return false;
        }

        for (String retryableExceptionMessage : retryableExceptionMessages) {
            if (message.contains(retryableExceptionMessage)) {
                matchFound = true;
            }
        }

        return matchFound;
    }

    private int calculateSleepTimeBetweenRetries(int currentRetryCount) {
        if (useBackOffStrategy) {
            // With back-off on and a base of 5000 ms, attempt 2 waits 10000 ms and attempt 3 waits
            // 15000 ms. The product is an int and can overflow if the timeout is very large.
            return sleepTimeoutBetweenRetries * currentRetryCount;
        }
        return sleepTimeoutBetweenRetries;
    }
}
