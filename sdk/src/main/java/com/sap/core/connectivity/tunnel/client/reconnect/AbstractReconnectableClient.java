package com.sap.core.connectivity.tunnel.client.reconnect;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.client.AbstractClient;
import com.sap.core.connectivity.tunnel.client.ConnectAttributes;
import com.sap.core.connectivity.tunnel.client.ConnectFuture;
import com.sap.core.connectivity.tunnel.client.ConnectListener;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.DefaultPromise;
import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Logger;

/**
 * Abstract reconnectable client. Use this class to implement a specific reconnectable client.
 * 
 * <p> The reconnectable client handles the following tasks:
 * <ul>
 *    <li> manage client's lifecycle and states transition
 *    <li> reconnect the underlying client after failures or by demand by calling {@link #reconnect()} 
 * </ul> 
 * 
 *
 * @param <T> type of connect attributes used by this reconnectable client.
 */
@SuppressWarnings("rawtypes")
abstract public class AbstractReconnectableClient<T extends ConnectAttributes> implements ReconnectableClient<T> {

	/**
	 * Connect may start only from DISCONNECTED, CONNECT_FAILED or RECONNECT_FAILED. Reconnects are
	 * scheduled only in CONNECTED or RECONNECTING.
	 */
	protected enum State {
		/**
		 * Initial connect in progress
		 */
		CONNECTING,
		/**
		 * At least one channel is connected
		 */
		CONNECTED,
		/**
		 * Connect failed
		 */
		CONNECT_FAILED,
		/**
		 * Underlying channels closed and reconnect in progress
		 */
		RECONNECTING,
		/**
		 * Failed to reconnect after all reconnect attempts have been exhausted
		 */
		RECONNECT_FAILED,
		/**
		 * Disconnect is in progress
		 */
		DISCONNECTING,
		/**
		 * The client was disconnected
		 */
		DISCONNECTED
	}
	
	private static final Logger log = Logger.getLogger(AbstractReconnectableClient.class);
	
	/**
	 * One shared instance is the cause for every channel close. Its stack trace is from class
	 * initialization, not from the close.
	 */
	private static final ClosedChannelException CLOSED_CHANNEL_ERROR = new ClosedChannelException();
	
	/**
	 * Shared cause passed to the scheduler when a reconnect is deferred because a connect or
	 * reconnect is still running.
	 */
	private static final ConnectionFailedException CONNECT_RUNNING_ERROR = new ConnectionFailedException("Connect is running");
	
	private State state = State.DISCONNECTED;
	
	private long connectTime;
	
	private Throwable connectError;
	
	private int connectCount;
	
	private T connectAttributes;
	
	private ConnectListener<T> connectListener;
	
	/**
	 * True while a connect or reconnect is in flight. It blocks overlapping attempts, and
	 * disconnect waits on it.
	 */
	private boolean isConnectRunning;
	
	/**
	 * Set only after the scheduler accepted a reconnect, and cleared when that reconnect runs, so
	 * at most one reconnect is pending.
	 */
	private boolean isReconnectScheduled;
	
	private final AbstractClient<T> client;

	private final ReconnectScheduler reconnectScheduler;
	
	/**
	 * Channels currently open. It is atomic because it is incremented outside the monitor, from
	 * connect listener callbacks.
	 */
	private final AtomicInteger currentCount = new AtomicInteger();
	
	protected AbstractReconnectableClient(AbstractClient<T> client, int maxReconnectAttempts, int initialReconnectDelay) {
		this.client = client;
		this.reconnectScheduler = new ReconnectScheduler(this, maxReconnectAttempts, initialReconnectDelay);
	}
	
	/** Returns the server address of the current connect attributes, or null if there are none. */
	@Override
	public final String description() {
		ConnectAttributes attributes = connectAttributes();
		return attributes != null ? attributes.serverAddress().toString() : null;
	}
	
	protected AbstractClient<T> client() {
		return client;
	}

	protected synchronized final State state() {
		return state;
	}
	
	protected synchronized final long connectTime() {
		return connectTime;
	}
	
	protected synchronized final Throwable connectError() {
		return connectError;
	}
	
	protected synchronized final int connectCount() {
		return connectCount;
	}
	
	protected synchronized final T connectAttributes() {
		return connectAttributes;
	}
	
	protected synchronized final ConnectListener<T> connectListener() {
		return connectListener;
	}
	
	protected final ConnectFuture newDelegateFuture(ConnectFuture future) {
		return client.newDelegateFuture(future);
	}
	
	protected final ConnectFuture newFailedFuture(Throwable cause) {
		return client.newFailedFuture(cause);
	}
	
	/**
	 * Always returns a future carrying the listener, also when the connect is refused or
	 * preparation throws.
	 */
	@Override
	public ConnectFuture connect(int connectionCount, T attributes, ConnectListener<T> listener) {
		ConnectFuture result;
		try {
			// first try to connect
			if (tryConnect(connectionCount, attributes, listener)) {
				// we have permission to make the connection attempt
				ConnectFuture future = doConnect();
				// create a new future to delegate only when the client can connect
				result = newDelegateFuture(future);
			}
			else {
				// client is connecting or is already connected
				result = newFailedFuture(new ConcurrentConnectException("Client is connecting or already connected"));
			}
		}
		catch(Exception ex) {
			// error while preparing connect
			result = newFailedFuture(new ConnectionFailedException("Error while try to connect", ex));
		}
		result.addListener(listener);
		return result;
	}
	
	/**
	 * If the hook or the field setup throws, the running flag is cleared and the state is left
	 * unchanged, so a later connect is not blocked.
	 */
	private synchronized boolean tryConnect(int connectionCount, T attributes, ConnectListener<T> listener) {
		if(canConnect() && !isConnectRunning) {
			try {
				isConnectRunning = true;
				initConnect(connectionCount, attributes, listener);
				// connecting after a failed reconnect continues as a reconnect
				setState(state.equals(State.RECONNECT_FAILED) ? State.RECONNECTING : State.CONNECTING);
				return true;
			}
			catch(Exception ex) {
				finishConnect();
				throw ex;
			}
		}
		else {
			// state is not ready to connect
			return false;
		}
	}
	
	private boolean canConnect() {
		// only allow connect when the state is disconnected, connect failed itself or reconnect failed
		return state.equals(State.DISCONNECTED) || state.equals(State.CONNECT_FAILED) || state.equals(State.RECONNECT_FAILED)  ;
	}
	
	/**
	 * The hook runs before the fields are stored. If it throws, the previous attributes and count
	 * stay in place.
	 */
	private void initConnect(int connectionCount, T attributes, ConnectListener<T> listener) {
		prepareConnect(connectionCount, attributes, listener);
		this.connectCount = connectionCount;
		this.connectAttributes = attributes;
		this.connectListener = listener;
	}
	
	protected void prepareConnect(int connectionCount, T attributes, ConnectListener<T> listener) {
	}
	
	/**
	 * Runs after tryConnect, outside the monitor. In CONNECTING a failure ends in CONNECT_FAILED.
	 * In RECONNECTING, after RECONNECT_FAILED, a failure schedules another reconnect.
	 */
	private ConnectFuture doConnect() {
		if(state.equals(State.CONNECTING)) {
			return doConnect(connectCount, new ConnectListenerImpl(connectCount) {
				@Override
				public void connectComplete(ConnectFuture result, boolean finishConnect) {
					connectCompleted(result, finishConnect);
				}
			});
		}
		else {
			return doReconnect(connectCount);
		}
	}
	
	private ConnectFuture doConnect(int connectionCount, ConnectListenerImpl listener) {
		return client.connect(connectionCount, connectAttributes, listener);
	}
	
	/**
	 * The running flag is cleared first, in try, so the state update in finally happens even if
	 * that throws.
	 */
	private synchronized void connectCompleted(ConnectFuture result, boolean finishConnect) {
		try {
			if(finishConnect) {
				finishConnect();
			}
		}
		finally {
			if(result.isSuccess()) {
				connectSucceeded();
			}
			else {
				connectFailed(result.cause());
			}
		}
	}
	
	/**
	 * Ignored unless CONNECTING or RECONNECTING, for example when a disconnect started while the
	 * connect was in flight.
	 */
	private void connectSucceeded() {
		if(canConnectSucceed()) {
			connectTime = System.currentTimeMillis();
			setState(State.CONNECTED);
			if(log.isInfoEnabled()) {
				log.info(String.format("Successfully connected client to '%s'", connectAttributes.serverAddress()));
			}
		}
		else {
			if(log.isDebugEnabled()) {
				log.debug("Will skip connect succeeded, the current state is: " + state);
			}
		}
	}
	
	private boolean canConnectSucceed() {
		return state.equals(State.CONNECTING) || state.equals(State.RECONNECTING);
	}
	
	/**
	 * Only the initial connect can end in CONNECT_FAILED. Reconnect failures go through
	 * scheduleReconnect instead.
	 */
	private void connectFailed(Throwable cause) {
		if(canConnectFail()) {
			// Both branches log at error level. The stack trace is included only when debug is
			// enabled.
			if(log.isDebugEnabled()) {
				log.error(String.format("Connect client to '%s' failed: ", connectAttributes.serverAddress()), cause);
			}
			else {
				log.error(String.format("Connect client to '%s' failed: %s", connectAttributes.serverAddress(), cause.getMessage()));
			}
			connectError = cause;
			setState(State.CONNECT_FAILED);
		}
		else {
			if(log.isDebugEnabled()) {
				log.debug("Will skip connect failed, the current state is: " + state);
			}
		}
	}
	
	private boolean canConnectFail() {
		return state.equals(State.CONNECTING);
	}
	
	@Override
	public void reconnect() {
		// first try to reconnect
		int reconnectCount = tryReconnect();
		if(reconnectCount > 0) {
			// we have permission to make the reconnect attempt
			doReconnect(reconnectCount);
		}
	}
	
	/**
	 * Returns how many channels are missing, and 0 when nothing is to be opened. Example:
	 * connectCount 3 with 1 open gives 2.
	 */
	private synchronized int tryReconnect() {
		if(canReconnect()) {
			// Consumes the scheduled reconnect so that a later failure can schedule a new one.
			isReconnectScheduled = false;
			if(!isConnectRunning) {
				try {
					isConnectRunning = true;
					prepareReconnect();
					// create just as much connections as missing 
					int missingCount = connectCount - currentCount();
					if(missingCount <= 0) {
						// nothing to open, so let other connects, reconnects and disconnect proceed
						finishConnect();
						return 0;
					}
					return missingCount;
				}
				catch(Exception ex) {
					// A failing hook is reported as a failed reconnect, which clears the running
					// flag and schedules another attempt before rethrowing.
					reconnectCompleted(newFailedFuture(ex), true);
					throw ex;
				}
			}
			else {
				// we can't try to reconnect if a connect is running
				scheduleReconnect(CONNECT_RUNNING_ERROR);
			}
		}
		else {
			// state is not ready for reconnect
			if(log.isDebugEnabled()) {
				log.debug("Will skip reconnect, the current state is: " + state);
			}
		}
		return 0;
	}
	
	private boolean canReconnect() {
		// a reconnect can be done only if one was scheduled and the client is connected or reconnecting
		return canScheduleReconnect() && isReconnectScheduled;
	}
	
	protected void prepareReconnect() {
	}
	
	/**
	 * Opens only the given number of channels. Completion goes to reconnectCompleted, never to
	 * CONNECT_FAILED.
	 */
	private ConnectFuture doReconnect(int connectionCount) {
		return doConnect(connectionCount, new ConnectListenerImpl(connectionCount) {
			@Override
			public void connectComplete(ConnectFuture result, boolean finishConnect) {
				reconnectCompleted(result, finishConnect);
			}
		});
	}
	
	private synchronized void reconnectCompleted(ConnectFuture result, boolean finishConnect) {
		try {
			if(finishConnect) {
				finishConnect();
			}
		}
		finally {
			if(result.isSuccess()) {
				// don't cancel the next reconnect scheduled in case there is only one of the underlying channels that was reconnected  
				connectSucceeded();
			}
			else {
				// reconnect failed so schedule reconnect again
				scheduleReconnect(result.cause());
			}
		}
	}
	
	/**
	 * When the scheduler reports exhausted attempts, RECONNECT_FAILED is set only if no channel is
	 * open and no connect runs. Otherwise the method falls through, and isReconnectScheduled stays
	 * false.
	 */
	private synchronized void scheduleReconnect(Throwable cause) {
		if(canScheduleReconnect()) {
			// schedule reconnect only if not already scheduled 
			if(!isReconnectScheduled) {
				try {
					reconnectScheduler.schedule();
					isReconnectScheduled = true;
				}
				catch(MaxReconnectAttemptsExceededException ex) {
					// all reconnects have been exhausted and the client is not trying the connect
					if(currentCount() == 0 && !isConnectRunning) {
						log.error(String.format("Reconnect client to '%s' failed: ", connectAttributes.serverAddress()), cause);
						connectTime = 0;
						connectError = cause;
						setState(State.RECONNECT_FAILED);
						return;
					}
				}
			}
			// only change state to reconnecting if all underlying channels have closed while connected
			if(currentCount() == 0 && state.equals(State.CONNECTED)) {
				connectTime = 0; 
				setState(State.RECONNECTING);
			}
		}
		else {
			if(log.isDebugEnabled()) {
				log.debug("Will skip schedule reconnect, the current state is: " + state);
			}
		}
	}
	
	private boolean canScheduleReconnect() {
		return state.equals(State.CONNECTED) || state.equals(State.RECONNECTING); 
	}
	
	/**
	 * Disconnect if not already done and wait to finish the disconnect even if connect is in progress.
	 */
	@Override
	public void disconnect() {
		if(tryDisconnect()) {
			doDisconnect();
		}
		else {
			// wait to end disconnect if it was done by another thread
			waitDisconnect();
		}
	}
	
	/**
	 * Any state except DISCONNECTING and DISCONNECTED may disconnect. The monitor lets only one
	 * caller win, and the others wait in waitDisconnect.
	 */
	private synchronized boolean tryDisconnect() {
		if(canDisconnect()) {
			prepareDisconnect();
			setState(State.DISCONNECTING);
			if(log.isInfoEnabled()) {
				log.info(String.format("Disconnecting client from '%s'", connectAttributes.serverAddress()));
			}
			return true;
		}
		return false;
	}
	
	private boolean canDisconnect() {
		// the client can't be disconnected if the state is disconnecting or disconnected
		return !state.equals(State.DISCONNECTING) && !state.equals(State.DISCONNECTED);
	}
	
	protected void prepareDisconnect() {
	}
	
	private void doDisconnect() {
		try {
			client.disconnect();
		}
		finally {
			// finish the disconnect even if disconnecting the client raised an exception
			finishDisconnect();
		}
	}
	
	/**
	 * wait() inside waitConnect releases the monitor, so a completing connect can still run
	 * finishConnect and notify.
	 */
	private synchronized void finishDisconnect() {
		// wait for a connect started in another thread before the disconnect
		waitConnect();
		if(log.isInfoEnabled()) {
			log.info(String.format("Disconnected client from '%s'", connectAttributes.serverAddress()));
		}
		reset();
		// Wakes callers blocked in waitDisconnect and waitConnect.
		notifyAll();
	}
	
	
	/**
	 * On interrupt, the flag is restored and the method returns, possibly before the disconnect
	 * has finished.
	 */
	private synchronized void waitDisconnect() {
		try {
			while(state.equals(State.DISCONNECTING)) {
				if(log.isDebugEnabled()) {
					log.debug(String.format("Waiting client to disconnect from '%s'", connectAttributes.serverAddress()));
				}
				wait();
			}
		}
		catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
	
	private synchronized void finishConnect() {
		if(isConnectRunning) {
			// connect is finished either from the connect result or after all connect listeners were invoked;
			// after finishing, a new connect or reconnect is able to start
			isConnectRunning = false;
			notifyAll();
		}
	}
	
	private synchronized void waitConnect() {
		try {
			while(isConnectRunning) {
				if(log.isDebugEnabled()) {
					log.debug(String.format("Waiting client to connect to '%s'", connectAttributes.serverAddress()));
				}
				wait();
			}
		}
		catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * State becomes DISCONNECTED before the attributes are cleared, so stateChanged hooks can
	 * still read connectAttributes.
	 */
	private void reset() {
		connectError = null;
		connectTime = 0;
		reconnectScheduler.reset();
		isReconnectScheduled = false;
		setState(State.DISCONNECTED);
		connectAttributes = null;
		connectListener = null;
		connectCount = 0;	
	}
	
	/**
	 * Exceptions from stateChanged are only logged. The transition is never undone or propagated
	 * to the caller.
	 */
	private void setState(State newState) {
		State oldState = state;
		state = newState;
		if(log.isDebugEnabled()) {
			log.debug(String.format("State changed from %s to %s", oldState, newState));
		}
		try {
			stateChanged(oldState, newState);
		}
		catch(Exception ex) {
			log.warn("Exception in stateChanged:", ex);
		}
	}
	
	protected void stateChanged(State oldState, State newState) {
	}
	
	private int currentCount() {
		return currentCount.get();
	}
	
	/**
	 * Once all connectCount channels are open, the scheduler is reset so the next loss starts
	 * again from the initial delay.
	 */
	private void connectionOpened(Channel channel) {
		if(currentCount.incrementAndGet() == connectCount) {
			// reset reconnect scheduler to restart reconnect interval, in case this is the last channel
			reconnectScheduler.reset();
		}
		channel.closeFuture().addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture closeResult) throws Exception {
				connectionClosed();
			}
		});
	}
	
	/**
	 * Every close decrements the count and tries to schedule. Outside CONNECTED and RECONNECTING
	 * the attempt is only logged.
	 */
	private synchronized void connectionClosed() {
		currentCount.decrementAndGet();
		scheduleReconnect(CLOSED_CHANNEL_ERROR);
	}
	
	/**
	 * A listener used in {@link #connect(int, ConnectAttributes, ConnectListener)} to add a close listener to the underlying channel after successful connect.
	 * The purpose of this class is to handle the connect failure after successful handshake and channel close (prior to the connect complete notification). 
	 * Without this extra listener, the connect would fail due to channel close but no reconnect would be scheduled because it's possible that 
	 * the connect promise fails prior to channel close promise and the state is still connecting, or that the channel closes prior to succeeded connect promise and 
	 * the state is connected, i.e., non of the reconnect schedule conditions are met.
	 * 
	 * The listener added to this listener's complete promise must be removed from the channel as soon as possible. 
	 * However the {@link #operationComplete(ConnectFuture result)} must be called prior to the connect complete promise. This
	 * might occur in case a reconnect is concurrently done (by request or by timer) with connect and the connect fails after successful handshake.
	 */
	private abstract class ConnectListenerImpl implements ConnectListener<T> {
		
		/**
		 * Number of connections handled by this listener
		 */
		private int connectionCounter;

		/**
		 * Channels expected from this attempt. connectionCounter counts both established and
		 * failed channels towards it.
		 */
		private final int connectionCount;

		/** The close cause during connection establish */
		private final AtomicReference<Throwable> failureReference = new AtomicReference<Throwable>();
		
		/**
		 * Null until operationComplete publishes the connect result.
		 */
		private final AtomicReference<ConnectFuture> resultReference = new AtomicReference<ConnectFuture>();
		
		/**
		 * The complete promise of the connect in progress, completes only when the final connect result is known.
		 */
		private final DefaultPromise<Void> connectCompletePromise = new DefaultPromise<Void>() {
			// resultReference is set just before setSuccess, so it is not null by the time
			// listeners are notified.
			@Override
			protected EventExecutor executor() {
				// the executor used must be the same as the one used to notify the completed listeners, i.e., by ConnectFuture
				return resultReference.get().executor();
			}
		};
		
		public ConnectListenerImpl(int connectionCount) {
			this.connectionCount = connectionCount;
		}

		@Override
		public void connectionEstablished(T attributes, ClientHandshakeResult handshakeResult) throws Exception {
			// The close listener is registered before the delegate runs, so a close during the
			// delegate is recorded. It is removed once the connect result is known.
			Throwable error = null;
			try {
				final Channel channel = handshakeResult.channel();
				
				final ChannelFutureListener connectCloseListener = new ChannelFutureListener() {
					@Override
					public void operationComplete(ChannelFuture closeResult) throws Exception {
						// if the channel close is complete but the connect complete promise is not, then there is a chance that the close notification
						// occurs before the connect failure notification, and this notification doesn't initiate any reconnect, expecting to be already scheduled on connect failure
						failureReference.compareAndSet(null, CLOSED_CHANNEL_ERROR);
					}
				};
				channel.closeFuture().addListener(connectCloseListener);
				connectCompletePromise.addListener(new GenericFutureListener<Future<Void>>() {
					@Override
					public void operationComplete(Future<Void> result) throws Exception {
						channel.closeFuture().removeListener(connectCloseListener);
					}
				});
				
				// If the delegate throws, the channel is not counted as open, and the error
				// schedules a reconnect.
				connectListener.connectionEstablished(attributes, handshakeResult);
				
				connectionOpened(channel);
			}
			catch(Exception ex) {
				error = ex;
				throw ex;
			}
			finally {
				connectionComplete(error);
			}
		}

		@Override
		public void connectionFailed(T attributes, Throwable cause) throws Exception{
			try {
				connectListener.connectionFailed(attributes, cause);
			}
			finally {
				connectionComplete(cause);
			}			
		}
		
		/**
		 * Whichever comes last finishes the connect: the final channel callback or the connect
		 * result. Example: with 2 channels and a successful result already published, the second
		 * call finishes it.
		 */
		private synchronized void connectionComplete(Throwable error) {
			connectionCounter++;
			
			ConnectFuture result = resultReference.get();
			if(result != null && result.isSuccess() && connectionCounter == connectionCount) {
				// finish connect only after all connect listeners were invoked
				finishConnect();
			}			
			if (error != null) {
				failureReference.compareAndSet(null, error);
				
				// channel open failed, schedule reconnect in case it is not already scheduled by closeFuture listener 
				scheduleReconnect(error);
			}
		}
		
		@Override
		public synchronized void operationComplete(ConnectFuture result) {	
			try {
				// Finish now if the connect failed or every channel has already reported.
				// Otherwise the last connectionComplete finishes it.
				connectComplete(result, !result.isSuccess() || connectionCounter == connectionCount);
				
				if (result.isSuccess() && failureReference.get() != null) {
					// a connection failed or closed although the connect succeeded, so schedule a reconnect
					scheduleReconnect(failureReference.get());
				}
			}
			finally {
				// publish the result so that the last connection to complete finishes the connect
				resultReference.set(result);
				connectCompletePromise.setSuccess(null);
			}			
		}
		
		/**
		 * finishConnect tells the implementation whether to clear the running flag itself.
		 */
		protected abstract void connectComplete(ConnectFuture result, boolean finishConnect);
		
	}

}
