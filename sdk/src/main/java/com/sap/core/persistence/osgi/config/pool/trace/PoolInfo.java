package com.sap.core.persistence.osgi.config.pool.trace;

import com.sap.core.persistence.osgi.config.PersistenceUtil;
import com.sap.core.persistence.osgi.config.pool.PoolableConnectionAdapter;
import com.sap.core.persistence.osgi.config.statistics.AutoResettingLongValueStatistics;
import com.sap.core.persistence.osgi.config.statistics.HoursBasedCounter;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.dbcp.PoolableConnection;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * The PoolInfo object collects informations and statistics around the connection pool
 * 
 */
public class PoolInfo implements IPoolInfo {
	
	private static final IPoolLogger log = PoolLogger.getPoolLogger();
	
	/**
	 * SimpleDateFormat is not thread-safe, so appendTimeInfo formats under a lock on this shared
	 * instance. UTC makes dump timestamps independent of the host time zone.
	 */
	private static final DateFormat DATE_TIME_WITH_MILLIS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	static {
		DATE_TIME_WITH_MILLIS.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Concurrent maps, because borrow, return, destroy and dump run on different threads.
	 * moveObject keeps each key in only one of the two maps.
	 */
	private Map<String, ConnectionInfo> pooledObjects = new ConcurrentHashMap<String, ConnectionInfo>();
	private Map<String, ConnectionInfo> borrowedObjects = new ConcurrentHashMap<String, ConnectionInfo>();
	
	private GenericObjectPool pool;
	private String dsName;
	private boolean stackTraceCollectionEnabled = true;
	
	/**
	 * Both counters cover 24 hours, which is enough for the 5 and 24 hour queries.
	 */
	private HoursBasedCounter timeoutsTc = new HoursBasedCounter(24);
	private HoursBasedCounter requestedConnectionsTc = new HoursBasedCounter(24);
	/**
	 * 1000*60*60 = 3,600,000 ms.
	 */
	private AutoResettingLongValueStatistics connectionWaitTimes = new AutoResettingLongValueStatistics(1000*60*60); // 1 hour
	
	public PoolInfo(GenericObjectPool pool, String dsName) {
		super();
		this.pool = pool;
		this.dsName = dsName;
		// The property defaults to "true". Boolean.parseBoolean treats any other value, apart from
		// "true" in any case, as false.
		this.stackTraceCollectionEnabled = 
				Boolean.parseBoolean(System.getProperty("com.sap.persistence.jdbc.connection.pool.stacktraces.enabled", "true"));
	}

	/**
	 * Sets the appropriate information of the PoolableConnectionAdapter object
	 * with the given key that was borrowed from the pool
	 * 
	 * @param obj - The PoolableConnectionAdapter - or another object
	 */
	@Override
	public void updateOnBorrow(Object obj) {
		String key = this.getPoolEntryKey(obj);

		// A connection not yet tracked as idle gets a new ConnectionInfo here.
		ConnectionInfo connectionInfo = PoolInfo.moveObject(key, pooledObjects, borrowedObjects);
		
		connectionInfo.setId(getConnectionInfo(obj));
		connectionInfo.setThreadName(Thread.currentThread().getName());
		connectionInfo.setBorrowTime(System.currentTimeMillis());
		connectionInfo.setBorrowDuration(null);
		connectionInfo.setReturnTime(null);
		
		// With collection disabled, existing traces stay as they were, so a dump may show a trace
		// from an earlier borrow or return.
		if (isStackTraceCollectionEnabled()) {
			connectionInfo.setBorrowStackTrace(getStackTrace());
			connectionInfo.setPooledStackTrace(null);
		}
		
		if (log.isDebugEnabled()) {
			String msg = "borrowed from pool: " + getConnectionInfoOnBorrow(connectionInfo);
			log.debug(msg);
		}
	}
	
	/**
	 * Sets the appropriate information of the PoolableConnectionAdapter object
	 * with the given key that was returned to the pool
	 * 
	 * @param obj - The PoolableConnectionAdapter - or another object
	 */
	@Override
	public void updateOnReturn(Object obj) {
		String key = this.getPoolEntryKey(obj);

		ConnectionInfo connectionInfo = PoolInfo.moveObject(key, borrowedObjects, pooledObjects);
		
		connectionInfo.setId(getConnectionInfo(obj));
		connectionInfo.setThreadName(Thread.currentThread().getName());
		long now = System.currentTimeMillis();
		connectionInfo.setReturnTime(now);
		Long borrowTime = connectionInfo.getBorrowTime();
		// Example: borrowed at 1000 and returned at 1250 gives 250 ms. -1 marks an entry that was
		// never seen on borrow.
		connectionInfo.setBorrowDuration((borrowTime == null) ? -1 : now - borrowTime);
		
		if (isStackTraceCollectionEnabled()) {
			connectionInfo.setBorrowStackTrace(null);
			connectionInfo.setPooledStackTrace(getStackTrace());
		}
		
		if (log.isDebugEnabled()) {
			String msg = "returned to pool: " + getConnectionInfoOnReturn(connectionInfo);
			log.debug(msg);
		}
	}
	
	/**
	 * Removes the PoolableConnectionAdapter object with the given
	 * key from the pooled/borrowed connection pool info list.
	 */
	@Override
	public void updateOnDestroy(Object obj) {
		String key = this.getPoolEntryKey(obj);
		
		// Only idle entries are logged, but the key is removed from both maps whatever its state.
		if (pooledObjects.containsKey(key) && log.isDebugEnabled()) {
			String info = "removed from pool: " + getConnectionInfo(obj);
			log.debug(info);
		}

		pooledObjects.remove(key);
		borrowedObjects.remove(key);
	}
	
	/**
	 * Index 0 is Thread.getStackTrace itself, so the loop starts at 1. Frames from this trace
	 * package are skipped, so the result starts at the first caller outside it. If every frame is
	 * inside, the full stack is returned.
	 */
	private StackTraceElement[] getStackTrace() {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		
		for (int i=1;i<stackTrace.length;i++) {
			StackTraceElement stackTraceElement = stackTrace[i];
			if (!stackTraceElement.getClassName().startsWith("com.sap.core.persistence.osgi.config.pool.trace")) {
				return Arrays.copyOfRange(stackTrace, i, stackTrace.length);
			}
		}
		
		// if we don't find a stack trace element that doesn't belong to connection pool - we just return the whole stack 
		return stackTrace;
	}

	/**
	 * Moves the {@code ConnectionInfo} from the given map to the other map.<br>
	 * If the {@code ConnectionInfo} has not been in the {@code from} map, a new {@code ConnectionInfo} instance is
	 * generated and returned.
	 */
	private static ConnectionInfo moveObject(String key, Map<String, ConnectionInfo> from,
			Map<String, ConnectionInfo> to) {
		ConnectionInfo info = from.remove(key);
		if(info == null) {
			info = new ConnectionInfo();
		}
		to.put(key, info);
		return info;
	}

	/**
	 * This method dumps all informations about the current pool state in a readable string format
	 * 
	 * @return - information of the current pool state
	 */
	@Override
	public String getDump() {
		// On an exception the text built so far is returned after logging. The header counts and
		// listed entries can differ, because the maps may change while being iterated.
		String ret = "";
		try {
			// pool name
			ret = "\nDatabase connection pool '" + dsName + "'";
			// pool size (max. active connections)
			ret += "\n    Pool size (max. active connections): " + pool.getMaxActive();
			// pooled/idle connection(s)
			ret += "\n    " + pooledObjects.size() + " Pooled/idle connection(s):\n";
			int x = 1;
			for (ConnectionInfo pc : pooledObjects.values()) {
				ret += "      (" + x + ") " + getConnectionInfoOnReturn(pc) + "\n";
				x++;
			}
			// borrowed connection(s)
			ret += "    " + borrowedObjects.size() + " Borrowed connection(s):\n";
			int y = 1;
			for (ConnectionInfo bc : borrowedObjects.values()) {
				ret += "      (" + y + ") " + getConnectionInfoOnBorrow(bc) + "\n";
				y++;
			}
		} catch (Exception e) {
			log.error("Failed to collect connection pool dump", e);
		}
		return ret;
	}
	
	/**
	 * Returns a String that contains the {@code borrowTime} of the passed
	 * {@code ConnectionInfo} in a readable form.
	 */
	private String getConnectionInfoOnBorrow(ConnectionInfo connection) {
		StringBuilder sb = new StringBuilder(1024);
		sb.append(connection.getId());
		sb.append(", [borrowed ");
		Long borrowTime = connection.getBorrowTime();
		if(borrowTime != null) {
			appendTimeInfo(sb, borrowTime);
		} else {
			sb.append("<no info available>");
		}
		addThreadInfo(sb, connection.getThreadName(), connection.getBorrowStackTrace());
		sb.append(']');
		return sb.toString();
	}
	
	/**
	 * Returns a String that contains the {@code returnTime} and optional the calculated borrowed time of the passed
	 * {@code ConnectionInfo} in a readable form.
	 */
	private String getConnectionInfoOnReturn(ConnectionInfo connection) {
		StringBuilder sb = new StringBuilder(1024);
		sb.append(connection.getId());
		sb.append(", [returned ");
		Long returnTime = connection.getReturnTime();
		if(returnTime != null) {
			appendTimeInfo(sb, returnTime);
		} else {
			sb.append("<no info available>");
		}
		
		Long bt = connection.getBorrowDuration();
		// Skips null (not yet returned) and -1 (borrow time unknown).
		if (bt != null && bt >= 0) {
			sb.append(" after being borrowed for ").append(PersistenceUtil.fromMsToProperUnit(bt));
		}
	
		addThreadInfo(sb, connection.getThreadName(), connection.getPooledStackTrace());
		sb.append(']');
		return sb.toString();
	}
	
	/**
	 * Appends a String in the form {@code '[duration] ago at [dateTime]'} to the {@code StringBuilder}.
	 * The time is given in system time ms and must not be {@code null}.
	 */
	private void appendTimeInfo(StringBuilder sb, Long time) {
		// The elapsed time is measured against the current time, so the "ago" part changes with
		// each dump.
		long ms = System.currentTimeMillis() - time;
		sb.append(PersistenceUtil.fromMsToProperUnit(ms)).append(" ago at ");
		synchronized(DATE_TIME_WITH_MILLIS) {
			sb.append(DATE_TIME_WITH_MILLIS.format(new Date(time)));
		}
	}
	
	private void addThreadInfo(StringBuilder sb, String threadName, StackTraceElement[] stackTrace) {
		sb.append(" by thread ").append(threadName);
		if (stackTrace != null) {
			sb.append(", ").append(getCompleteStackTraceDump(stackTrace));
		}
	}
	
	/**
	 * This method parses the PoolableConnection object to provide useful information for the dump.
	 * 
	 * @param bc - the object to parse information from.
	 * @return - information, if we can get it.
	 */
	private String getConnectionInfo(Object bc) {
		String ret = "<?>";
		// Only a PoolableConnection with a non-null innermost delegate gets an id, the hex hash of
		// that delegate. Anything else shows "<?>".
		if (bc instanceof PoolableConnection) {
			PoolableConnection pc = (PoolableConnection) bc;
			Connection conn = pc.getInnermostDelegate();
			if (conn != null) {
				// we can get more info
				ret = "<Id: " + Integer.toHexString(conn.hashCode()) + ">";
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns a String that contains the complete stackTrace.
	 * 
	 * @param stackTraceElements - contains the complete stackTrace.
	 * @return - The created String.
	 */
	private String getCompleteStackTraceDump(StackTraceElement[] stackTraceElements) {
		
		StringBuilder sb = new StringBuilder(4096);
		boolean first = true;
		for(StackTraceElement line : stackTraceElements) {
			if(!first) {
				sb.append("\n          ");
			}
			sb.append(line.toString());
			first = false; 
		}
		
		return sb.toString();
	}
	
	/**
	 * Determines if the stack trace collection is enabled
	 */
	public boolean isStackTraceCollectionEnabled() {
		return stackTraceCollectionEnabled;
	}
	
	/**
	 * Enables or disables the collection of stack trace information when an SQL connection
	 * to the data source is opened or returned.
	 */
	public void setStackTraceCollectionEnabled(boolean stackTraceCollectionEnabled) {
		this.stackTraceCollectionEnabled = stackTraceCollectionEnabled;
	}
	
	/**
	 * Returns the key for the PoolableConnectionAdapter object in the hashmaps.
	 * For the object type PoolableConnectionAdapter return the value, otherwise return a String of the system HashCode.
	 * 
	 * @param obj - the PoolableConnectionAdapter or another object
	 * @return a key
	 */
	private String getPoolEntryKey(Object obj) {
		String key;
		// Other objects are keyed by identity hash, so the same instance finds its entry on
		// borrow, return and destroy.
		if (obj instanceof PoolableConnectionAdapter) {
			key = ((PoolableConnectionAdapter) obj).getUniqueKey();
		} else {
			key = Integer.toString(System.identityHashCode(obj));
		}
		return key;
	}

	@Override
	public void notifyTimeout() {
		timeoutsTc.add();
	}

	@Override
	public void notifyConnectionRequested() {
		requestedConnectionsTc.add();
	}
	
	/**
	 * The counters hold 24 hours, which is why callers pass 5 or 24.
	 */
	public long getTimeoutsSinceHours(int hours) {
		return timeoutsTc.getAccumulatedCount(hours);
	}
	
	public long getRequestedConnectionsSinceHours(int hours) {
		return requestedConnectionsTc.getAccumulatedCount(hours);
	}

	/**
	 * Notifies the instance about the time a connection was waiting in the pool
	 * in nano seconds
	 */
	@Override
	public void updateWaitTimes(long waitTimeNanos) {
		connectionWaitTimes.add(waitTimeNanos);	
	}
	
	/**
	 * Values are in nanoseconds. ConnectionPoolJmxManager converts them to milliseconds.
	 */
	public long getAverageConnectionWaitTimeNanos() {
		return connectionWaitTimes.getAverageValue();
	}
	
	public long getMinConnectionWaitTimeNanos() {
		return connectionWaitTimes.getMinValue();
	}
	
	public long getMaxConnectionWaitTimeNanos() {
		return connectionWaitTimes.getMaxValue();
	}
	
	public void resetConnectionWaitTimes() {
		connectionWaitTimes.reset();
	}
	
	@Override
	public int getPooledConnectionsCount() {
		return pooledObjects.size();
	}

	@Override
	public int getBorrowedConnectionsCount() {
		return borrowedObjects.size();
	}
	
}
