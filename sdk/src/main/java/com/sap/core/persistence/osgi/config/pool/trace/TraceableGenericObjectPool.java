package com.sap.core.persistence.osgi.config.pool.trace;

import com.sap.core.persistence.osgi.config.pool.jmx.ConnectionPoolJmxManager;
import com.sap.core.persistence.osgi.config.pool.jmx.IConnectionPoolJmxManager;

import java.util.Locale;
import java.util.NoSuchElementException;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Pool that records wait times, borrow, return and destroy statistics and timeouts in its
 * PoolInfo, and throttles error logging on failed borrows.
 */
public class TraceableGenericObjectPool extends GenericObjectPool {

	private static final IPoolLogger log = PoolLogger.getPoolLogger();

	// Time in milliseconds to wait before logging complete exceptions
	// e.g. no more connection available...
	private static final long MIN_TIME_BETWEEN_ERROR_LOGS = 120L * 1000; // 2min

	private IPoolInfo poolInfo;

	private long timeLastErrorLogged = 0;

	public TraceableGenericObjectPool(PoolableObjectFactory factory,
			GenericObjectPool.Config connPoolConfig, String dsName) {
		super(factory, connPoolConfig);

		poolInfo = new PoolInfo(this, dsName);
		IConnectionPoolJmxManager cpJmxManager = ConnectionPoolJmxManager
				.getInstance(dsName);

		if (cpJmxManager != null) {
			cpJmxManager.setTraceableGenericObjectPool(this);
			cpJmxManager.setPoolInfo((PoolInfo) poolInfo);
		}
	}

	/** {@inheritDoc} */
	@Override
	public Object borrowObject() throws Exception {
		// Counted before the borrow, so requests that fail or time out are included too.
		poolInfo.notifyConnectionRequested();

		try {
			long startTime = System.nanoTime();

			// IMPL we must use internally a try/finally block to be able to add
			// the waitTimes in all situations (error or success)
			Object ret;
			try {
				ret = super.borrowObject();
			} finally {
				long elapsed = System.nanoTime() - startTime;
				poolInfo.updateWaitTimes(elapsed);
			}

			if (ret != null) {
				poolInfo.updateOnBorrow(ret);
			}
			return ret;

		} catch (Exception e) {
			// The timeout is counted before the dump below is taken.
			handleTimeoutException(e); // IMPL don't invert order

			// log the full exception and pool dump at most once per MIN_TIME_BETWEEN_ERROR_LOGS
			long timeCurrent = System.currentTimeMillis();
			// The first failure always logs in full because timeLastErrorLogged starts at 0; later
			// failures within two minutes log only the message.
			if (timeCurrent - timeLastErrorLogged > MIN_TIME_BETWEEN_ERROR_LOGS) {
				timeLastErrorLogged = timeCurrent;
				log.error(e.getMessage() + "\n", e);
				log.error(poolInfo.getDump());
			} else {
				log.error(e.getMessage());
			}
			// Retain original stack trace
			throw e;
		}
	}
	
	@Override
	public void evict() throws Exception {
		super.evict();
		// The dump is only built when debug output is enabled.
		if(log.isDebugEnabled()) {
			log.debug(poolInfo.getDump());
		}
	}

	public void logConnectionPoolInfo() {
		log.info(poolInfo.getDump());
	}

	/** {@inheritDoc} */
	@Override
	public void returnObject(Object obj) throws Exception {
		// Statistics are updated before the return is attempted, so they count it even if
		// super.returnObject throws.
		poolInfo.updateOnReturn(obj);

		// IMPL handle exceptions here to provide info trace
		try {
			super.returnObject(obj);
			// nothing to do here
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	// only updates the pool statistics for the destroyed object
	public void destroyObject(Object obj) {
		poolInfo.updateOnDestroy(obj);
	}

	// IMPL when time out occurs then a java.util.NoSuchElementException
	// is thrown. message contains "Timeout waiting for idle object"
	private void handleTimeoutException(Exception e) {

		if (e instanceof NoSuchElementException) {
			String message = e.getMessage();

			// Only a NoSuchElementException whose message mentions "timeout", in any case, counts
			// as a timeout; a null message never does.
			if (message != null
					&& message.toLowerCase(Locale.ENGLISH).contains("timeout")) {
				poolInfo.notifyTimeout();
			}
		}
	}
}
