package com.sap.core.deploy.commons.retry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The <B>RetryPerformer</B> class is handling the logic for retrying execution of method.
 * 
 * It provides method used to start retry mechanism where the calling 
 * code can specify method instance and runtime arguments.
 * 
 * In addition the caller can specify the number of retries to be attempted 
 * and time interval between the retries. 
 * 
 * A simple back off strategy can be followed, i.e. wait increasing intervals between retries.
 */
public class RetryPerformer
{
   private final static Logger LOGGER = Logger.getLogger(RetryPerformer.class);

   public static final String RETRY_LOGIC_FAILED_MSG = "Retry logic failed. ";
   public static final int DEFAULT_SLEEP_TIMEOUT_BETWEEN_RETRIES = 5000; 
   public static final int DEFAULT_NUMBER_OF_RETRIES = 3;
   
   private Set<String> retryableExceptionMessages;
   /**
    * Counts all attempts including the first, not only the repeats; see retry.
    */
   private int maxRetryCount = DEFAULT_NUMBER_OF_RETRIES;
   private boolean useBackOffStrategy;
   private int sleepTimeoutBetweenRetries = DEFAULT_SLEEP_TIMEOUT_BETWEEN_RETRIES;
   
   /**
    * Uses the defaults: 3 attempts in total, a 5000 ms base wait and back-off on.
    */
   public RetryPerformer(Set<String> retryableExceptionMessages)
   {
      useBackOffStrategy = true;
      this.retryableExceptionMessages = retryableExceptionMessages;
   }
   
   /**
    * Constructor of a <code>RetryPerformer</code>.
    * 
    * @param maxRetryCount the number of attempts that will be performed to retry execution.
    * @param sleepTimeoutBetweenRetries the time to wait between different retries
    * @param useBackOffStrategy if true, waits increasing time intervals between retries
    * @param retryableExceptionMessages set of messages for the exceptions, which are proper for new retries
    */
   public RetryPerformer(int maxRetryCount, 
      int sleepTimeoutBetweenRetries, 
      boolean useBackOffStrategy,
      Set<String> retryableExceptionMessages)
   {
      validateParameters(maxRetryCount, sleepTimeoutBetweenRetries);
      
      this.maxRetryCount = maxRetryCount;
      this.sleepTimeoutBetweenRetries = sleepTimeoutBetweenRetries;
      this.useBackOffStrategy = useBackOffStrategy;
      this.retryableExceptionMessages = retryableExceptionMessages;
   }

   /**
    * Retry the <code>methodName</code> for <code>maxRetryCount</code> times 
    * 
    * if a <code>Exception</code> with a proper message is thrown during the 
    * invocation of the actual method and its appropriate message is 
    * found is the <code>retryableExceptionMessages</code> set.
    * 
    * @param classInstance class' instance which method will be invoked
    * @param methodName   name of the method which invocation is desired
    * @param params arguments for the actual method call
    * @return the result of the method's call
    * @throws Exception if the method fails on every attempt to execute
    */
   public Object retry(Object classInstance, String methodName, Object... params) throws Exception
   {
      // The method is looked up once, before the first attempt. A failed lookup is thrown directly
      // and never retried.
      return retry(maxRetryCount,
         classInstance,
         MethodReflectionFinder.getWantedMethod(classInstance, methodName, params),
         params);
   }

   /**
    * Invoke the method through reflection and retry it the desired number of times.
    * Every method failure whose exception matches one of the 
    * <code>retryableExceptionMessages</code> is tried to be resolved by new retry.
    * 
    * @param maxNumberOfRetries the number of retries to apply in case of exception
    * @param classInstance class' instance which method will be invoked
    * @param method to be invoked
    * @param params arguments for the method call
    * @return the result of the method's call
    * @throws Exception if the all retries are failing
    */
   public Object retry(int maxNumberOfRetries, Object classInstance, Method method, Object... params) throws Exception
   {
      boolean shouldRetry = true;
      // Holds the number of the attempt about to run. With maxNumberOfRetries 3 the method runs at
      // most 3 times: after the third failure the count is 4 and retrying stops.
      int currentRetryCount = 1;
      while (shouldRetry)
      {
         try
         {
            return invokeRealMethod(classInstance, method, params);
         }
         catch (Exception e)
         {
            currentRetryCount++;
            // Sleeps before returning true, so the wait between attempts happens here. An
            // interrupt during the wait ends retry with InterruptedException.
            shouldRetry = checkIfShouldRetry(currentRetryCount, maxNumberOfRetries, e, method.getName());
            if (!shouldRetry)
            {
               // throw current exception
               this.throwExceptionRetriesFailed(e);
            }
         } 
      }
      
      // Needed to compile; otherwise the loop ends only by returning a result or throwing.
      return null;
   }

   protected Object invokeRealMethod(Object classInstance, Method method, Object... params) throws Exception
   {
      try
      {
         // invoke through reflection
         return method.invoke(classInstance, params);
      }
      catch (InvocationTargetException ite)
      {
         // Unwraps the reflective wrapper so the target method's own exception is matched against
         // the retryable messages and rethrown.
         if (ite.getCause() instanceof Error)
         {
            throw (Error)ite.getCause();
         }
         throw (Exception)ite.getCause();
      }
   }

   protected boolean checkIfShouldRetry(int currentRetryCount,
      int numberOfRetries,
      Exception exception,
      String methodName) throws InterruptedException
   {
      // A non-matching exception ends retrying at once, without logging, whatever attempts are
      // left.
      boolean isExceptionExceptable = checkIfShouldRetryAfterException(exception);
      if (!isExceptionExceptable)
      {
         return isExceptionExceptable;
      }
      
      if (currentRetryCount <= numberOfRetries)
      {
         LOGGER.error(String.format(
            "Error occured while executing method [%s]. " +
            "Exception type is [%s] and message [%s]. " +
            "Starting attempt #%d of %d.",
            methodName, exception.getClass(), exception.getMessage(), currentRetryCount, numberOfRetries)
         );

         // With back-off and a 5000 ms base, this waits 10000 ms before attempt 2 and 15000 ms
         // before attempt 3.
         Thread.sleep(calculateSleepTimeBetweenRetries(currentRetryCount));

         return true;
      }
      else
      {
         LOGGER.error(String.format(
            "Execution of method [%s] failed [%s] times. " +
            "No more retries will be attempted.", methodName, numberOfRetries));
         return false;
      }
   }
   
   /**
    * Throws a new exception of the cause's type (or of the exception's own type
    * if there is no such cause) carrying the retry failure message; if neither type
    * has a public (String) constructor, the exception itself is rethrown.
    * 
    * @param e
    * @throws Exception
    */
   protected void throwExceptionRetriesFailed(Exception e) throws Exception
   {
      String exceptionMessage = RETRY_LOGIC_FAILED_MSG;
      if (e.getMessage() != null)
      {
         exceptionMessage += "Causing exception message is : ";
         exceptionMessage += e.getMessage();
      }
      
      Throwable cause = e.getCause();
      if (cause instanceof Exception)
      {
         // The new exception carries only the message, not the original exception as its cause.
         Exception rebuiltFromCause = newInstanceWithMessage((Exception)cause, exceptionMessage);
         if (rebuiltFromCause != null)
         {
            throw rebuiltFromCause;
         }
      }
      Exception rebuilt = newInstanceWithMessage(e, exceptionMessage);
      throw rebuilt != null ? rebuilt : e;
   }

   private static Exception newInstanceWithMessage(Exception source, String message)
   {
      try
      {
         return source.getClass().getConstructor(String.class).newInstance(message);
      }
      catch (ReflectiveOperationException roe)
      {
         return null;
      }
   }
   
   /**
    * Check if an exception is of proper type, which makes 
    * it acceptable for following retries.
    * 
    * @param exception
    * @return true if the exception is retryable
    */
   protected boolean checkIfShouldRetryAfterException(Exception exception)
   {
      // toString() includes the class name, e.g. "java.net.SocketTimeoutException: Read timed
      // out". Entries are matched as substrings, so they can match class names as well as message
      // text.
      String message = exception.toString();
      boolean matchFound = false;
      if (message == null)
      {
         return false;
      }
      
      for (String retryableExceptionMessage : retryableExceptionMessages)
      {
         if (message.contains(retryableExceptionMessage))
         {
            matchFound = true;
         }
      }
      return matchFound;
   }

   private void validateParameters(int maxRetryCount, int sleepTimeoutBetweenRetries)
   {
      // At least one attempt must be allowed. A zero wait is accepted.
      if (maxRetryCount <= 0)
      {
         throw new IllegalArgumentException(
            "Invalid value for max retry count - only positive values are accepted.");
      }
      
      if (sleepTimeoutBetweenRetries < 0)
      {
         throw new IllegalArgumentException(
            "Invalid value for sleep timeout between retries " + 
            "- only non negative values are accepted.");
      }
   }
   
   // --------------- back off strategy logic -----------------------------
   
   private int calculateSleepTimeBetweenRetries(int currentRetryCount)
   {
      if (useBackOffStrategy)
      {
         return (sleepTimeoutBetweenRetries * currentRetryCount);
      }
      else
      {
         return sleepTimeoutBetweenRetries;
      }
   }
}
