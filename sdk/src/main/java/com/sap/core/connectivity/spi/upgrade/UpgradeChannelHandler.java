package com.sap.core.connectivity.spi.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.util.ChannelUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelException;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipelineException;
import io.netty.channel.ChannelPromise;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.concurrent.DefaultPromise;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.concurrent.Promise;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * Abstract base channel handler for upgrade.
 * 
 * <p>
 * Handler first buffers channel events to trigger upgrade. After upgrade
 * completed it forwards these events to the next handler in the pipeline.
 * 
 */
abstract class UpgradeChannelHandler extends ChannelDuplexHandler {

	/**
	 * Logger.
	 */
	private static final Logger log = Logger.getLogger(UpgradeChannelHandler.class);

	/**
	 * Upgrade status.
	 */
	private enum UpgradeStatus {
		/**
		 * Order of states: null until prepare, REQUESTED after prepare, TRIGGERED after trigger,
		 * then SUCCEEDED or FAILED.
		 */
		REQUESTED, TRIGGERED, SUCCEEDED, FAILED
	}

	/**
	 * Channel to upgrade.
	 */
	private Channel upgradeChannel;

	/**
	 * Upgrade status.
	 */
	private UpgradeStatus upgradeStatus;

	/**
	 * Upgrade protocol.
	 */
	private ConnectionProtocol upgradeProtocol;

	/**
	 * Upgrade error.
	 */
	private Throwable upgradeError;

	/**
	 * Upgrade triggered.
	 */
	private boolean isUpgradeTriggered;

	/**
	 * Pre flow control handler.
	 */
	final PreFlowControlHandler preFlowControlHandler;

	/**
	 * Post flow control handler.
	 * 
	 * NOTE: The handler should be added to the pipeline manually. The handler is
	 * removed automatically from the pipeline after upgrade succeeded.
	 */
	final PostFlowControlHandler postFlowControlHandler;

	/**
	 * Constructor.
	 */
	UpgradeChannelHandler() {
		// These factory methods run inside this constructor, before subclass field initializers
		// have run. They must not rely on subclass fields.
		preFlowControlHandler = createPreFlowControlHandler();
		postFlowControlHandler = createPostFlowControlHandler();
	}

	@Override
	public final void handlerAdded(ChannelHandlerContext ctx) throws Exception {
		// The pre handler is never added to the pipeline itself. It works through this handler's
		// context, since every event below is delegated to it.
		preFlowControlHandler.handlerAdded(ctx);
		upgradeChannel = ctx.channel();
	}

	@Override
	public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
		preFlowControlHandler.channelInactive(ctx);
	}

	@Override
	public final void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		preFlowControlHandler.channelRead(ctx, msg);
	}

	@Override
	public final void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		preFlowControlHandler.channelReadComplete(ctx);
	}

	@Override
	public final void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		preFlowControlHandler.write(ctx, msg, promise);
	}

	@Override
	public final void flush(ChannelHandlerContext ctx) throws Exception {
		preFlowControlHandler.flush(ctx);
	}

	@Override
	public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		preFlowControlHandler.exceptionCaught(ctx, cause);
	}

	@Override
	public final void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
		// Upgrade events stop here and are not passed along. Other events go through the pre
		// handler, which intercepts them once an upgrade is requested.
		if (event instanceof UpgradeChannelEvent) {
			upgradeEventTriggered((UpgradeChannelEvent) event);
		} else {
			preFlowControlHandler.userEventTriggered(ctx, event);
		}
	}

	private void upgradeEventTriggered(UpgradeChannelEvent event) {
		if (event instanceof UpgradeChannelEvent.PrepareUpgradeEvent) {
			prepareUpgradeEventTriggered((UpgradeChannelEvent.PrepareUpgradeEvent) event);
		} else if (event instanceof UpgradeChannelEvent.TriggerUpgradeEvent) {
			triggerUpgradeEventTriggered((UpgradeChannelEvent.TriggerUpgradeEvent) event);
		} else if (event instanceof UpgradeChannelEvent.FailUpgradeEvent) {
			failUpgradeEventTriggered((UpgradeChannelEvent.FailUpgradeEvent) event);
		} else {
			throw new IllegalStateException(MessageFormat.format("Unexpected upgrade event {0}", event));
		}
	}

	/**
	 * Handles prepare upgrade event.
	 * 
	 * @param event the prepare upgrade event.
	 */
	private void prepareUpgradeEventTriggered(UpgradeChannelEvent.PrepareUpgradeEvent event) {
		// Prepare is accepted only once, from the initial null state.
		if (upgradeStatus != null) {
			throw new IllegalStateException(
					MessageFormat.format("Unexpected prepare upgrade event, current upgrade status {0}", upgradeStatus));
		}
		upgradeStatus = UpgradeStatus.REQUESTED;
		upgradeProtocol = event.protocol();
		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format("Prepare upgrade channel {0} to protocol {1}", upgradeChannel,
					upgradeProtocol));
		}
	}

	/**
	 * Handles trigger upgrade event.
	 * 
	 * @param event the trigger upgrade event.
	 */
	private void triggerUpgradeEventTriggered(UpgradeChannelEvent.TriggerUpgradeEvent event) {
		// Trigger is accepted only after prepare, while still REQUESTED.
		if (upgradeStatus != UpgradeStatus.REQUESTED) {
			throw new IllegalStateException(
					MessageFormat.format("Unexpected trigger upgrade event, current upgrade status {0}", upgradeStatus));
		}
		upgradeStatus = UpgradeStatus.TRIGGERED;
		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format("Trigger upgrade channel {0} to protocol {1}", upgradeChannel,
					upgradeProtocol));
		}
		doUpgrade();
	}

	/**
	 * Handles fail upgrade event.
	 * 
	 * @param event the fail upgrade event.
	 */
	private void failUpgradeEventTriggered(UpgradeChannelEvent.FailUpgradeEvent event) {
		// Fail is accepted before prepare or while REQUESTED. Once triggered, failures arrive
		// through the upgrade callbacks or processError instead.
		if ((upgradeStatus != null) && (upgradeStatus != UpgradeStatus.REQUESTED)) {
			throw new IllegalStateException(
					MessageFormat.format("Unexpected fail upgrade event, current upgrade status {0}", upgradeStatus));
		}
		Throwable cause = event.cause();
		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format("Try to fail upgrade channel {0} with cause \"{1}\"", upgradeChannel, cause));
		}
		doUpgradeFailed(cause);
	}

	/**
	 * Do upgrade.
	 */
	private void doUpgrade() {
		// Any exception from the preUpgrade hook or from starting the upgrade moves the channel to
		// FAILED.
		try {
			preUpgrade();
			triggerUpgrade();
		} catch (Exception error) {
			doUpgradeFailed(error);
		}
	}

	/**
	 * Triggers upgrade.
	 */
	private void triggerUpgrade() {
		// The result is handled in a listener because the subclass may complete the promise later.
		Future<Void> future = upgrade();
		future.addListener(new GenericFutureListener<Future<Void>>() {
			@Override
			public void operationComplete(Future<Void> result) {
				upgrade(result);
			}
		});
	}

	/**
	 * Upgrades.
	 * 
	 * @return upgrade future.
	 */
	private Future<Void> upgrade() {
		// A synchronous exception from the subclass fails the promise, so it takes the same
		// listener path as an asynchronous failure.
		Promise<Void> promise = newPromise();
		try {
			upgrade(upgradeChannel, upgradeProtocol, promise);
		} catch (Exception error) {
			promise.tryFailure(error);
		}
		return promise;
	}

	/**
	 * Upgrades.
	 * 
	 * @param channel the channel to upgrade.
	 * @param protocol the upgrade protocol.
	 * @param promise the upgrade promise.
	 */
	protected abstract void upgrade(Channel channel, ConnectionProtocol protocol, Promise<Void> promise);

	/**
	 * Handles upgrade callback.
	 * 
	 * @param result the upgrade result.
	 */
	private void upgrade(Future<Void> result) {
		// The result is dropped if the status left TRIGGERED meanwhile, e.g. processError already
		// failed the upgrade. This keeps the failure path from running twice.
		if (upgradeStatus == UpgradeStatus.TRIGGERED) {
			if (result.isSuccess()) {
				doUpgradeSucceeded();
			} else {
				doUpgradeFailed(result.cause());
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug(MessageFormat.format("Upgrade status has been changed during upgrade to {0}", upgradeStatus));
			}
		}
	}

	/**
	 * Succeeds upgrade.
	 */
	private void doUpgradeSucceeded() {
		try {
			// Runs while still TRIGGERED, so messages buffered by the pre handler are forwarded on
			// toward the post handler before upgradeSucceeded runs.
			preUpgradeCompleted();
			triggerUpgradeSucceeded();
		} catch (Exception error) {
			doUpgradeFailed(error);
		}
	}

	/**
	 * Triggers succeeded upgrade.
	 */
	private void triggerUpgradeSucceeded() {
		Future<Void> future = upgradeSucceeded();
		future.addListener(new GenericFutureListener<Future<Void>>() {
			@Override
			public void operationComplete(Future<Void> result) throws Exception {
				upgradeSucceeded(result);
			}
		});
	}

	/**
	 * Succeeds upgrade.
	 * 
	 * @return succeeded upgrade future.
	 */
	private Future<Void> upgradeSucceeded() {
		Promise<Void> promise = newPromise();
		try {
			upgradeSucceeded(upgradeChannel, upgradeProtocol, promise);
		} catch (Exception error) {
			promise.tryFailure(error);
		}
		return promise;
	}

	/**
	 * Succeeds upgrade.
	 * 
	 * @param channel the channel to upgrade.
	 * @param protocol the upgrade protocol.
	 * @param promise the upgrade promise.
	 */
	protected abstract void upgradeSucceeded(Channel channel, ConnectionProtocol protocol, Promise<Void> promise);

	/**
	 * Handles succeeded upgrade callback.
	 * 
	 * @param result the succeeded upgrade result.
	 */
	private void upgradeSucceeded(Future<Void> result) {
		if (upgradeStatus == UpgradeStatus.TRIGGERED) {
			if (result.isSuccess()) {
				// Set before postUpgradeCompleted, so both handlers are removed and the post
				// handler forwards its buffered messages instead of failing them.
				upgradeStatus = UpgradeStatus.SUCCEEDED;
				if (log.isDebugEnabled()) {
					log.debug(MessageFormat.format("Succeeded upgrade channel {0} to protocol {1}", upgradeChannel,
							upgradeProtocol));
				}
				postUpgradeCompleted();
			} else {
				doUpgradeFailed(result.cause());
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug(MessageFormat.format("Upgrade status has been changed during upgrade to {0}", upgradeStatus));
			}
		}
	}

	/**
	 * Does fail upgrade.
	 */
	private void doUpgradeFailed(Throwable cause) {
		// FAILED is set first, so draining the queues below fails the buffered messages instead of
		// forwarding or re-buffering them.
		upgradeStatus = UpgradeStatus.FAILED;
		upgradeError = cause;
		if (log.isDebugEnabled()) {
			log.debug(MessageFormat.format("Fail upgrade channel {0} with error:", upgradeChannel), upgradeError);
		} else {
			log.warn(MessageFormat.format("Fail upgrade channel {0} with error: {1}", upgradeChannel, upgradeError));
		}
		// An error while failing buffered messages is only logged. The failure path must still
		// reach upgradeFailed and the channel close.
		try {
			// complete handler as pre upgrade
			preUpgradeCompleted();
		} catch (Exception error) {
			log.error("Unexpected error", error);
		}
		triggerUpgradeFailed();
	}

	/**
	 * Triggers failed upgrade.
	 */
	private void triggerUpgradeFailed() {
		Future<Void> future = upgradeFailed();
		future.addListener(new GenericFutureListener<Future<Void>>() {
			@Override
			public void operationComplete(Future<Void> result) throws Exception {
				upgradeFailed(result);
			}
		});
	}

	/**
	 * Fails upgrade.
	 * 
	 * @return failed upgrade future.
	 */
	private Future<Void> upgradeFailed() {
		Promise<Void> promise = newPromise();
		try {
			upgradeFailed(upgradeChannel, upgradeError, promise);
		} catch (Exception error) {
			promise.tryFailure(error);
		}
		return promise;
	}

	/**
	 * Fails upgrade.
	 * 
	 * @param channel the channel to upgrade.
	 * @param cause the upgrade cause.
	 * @param promise the upgrade promise.
	 */
	protected abstract void upgradeFailed(Channel channel, Throwable cause, Promise<Void> promise);

	/**
	 * Handles failed upgrade callback.
	 * 
	 * @param result the failed upgrade result.
	 */
	private void upgradeFailed(Future<Void> result) {
		// The channel is closed whatever the subclass reported. Cleanup runs even if closing
		// throws.
		if (!result.isSuccess()) {
			log.error("UpgradeFailed finished with error", result.cause());
		}
		try {
			// close channel
			ChannelUtil.closeImmediately(upgradeChannel);
		} finally {
			// With status FAILED, the handlers stay in the pipeline. Only their buffered messages
			// are failed.
			postUpgradeCompleted();
		}
	}

	/**
	 * Completes pre upgrade.
	 */
	private void preUpgradeCompleted() {
		preFlowControlHandler.completeHandler();
	}

	/**
	 * Completes post upgrade.
	 */
	private void postUpgradeCompleted() {
		// Both handlers are removed only on SUCCEEDED. The post handler's queue is drained even if
		// removal throws, and the postUpgrade hook runs last in every case.
		try {
			try {
				preFlowControlHandler.removeHandler();
				postFlowControlHandler.removeHandler();
			} finally {
				postFlowControlHandler.completeHandler();
			}
		} finally {
			postUpgrade();
		}
	}

	/**
	 * Pre upgrades.
	 */
	private void preUpgrade() {
		// Set before the hook, so postUpgrade still runs if the hook throws.
		isUpgradeTriggered = true;
		preUpgrade(upgradeChannel);
	}

	/**
	 * Post upgrades.
	 */
	private void postUpgrade() {
		// The postUpgrade hook runs only if doUpgrade was reached. A failure before trigger skips
		// it.
		if (isUpgradeTriggered) {
			postUpgrade(upgradeChannel);
		}
	}

	/**
	 * Checks error is upgrade error.
	 * 
	 * @param error the error to check.
	 */
	protected boolean isUpgradeError(Throwable error) {
		// check pipeline exceptions
		return (error instanceof UpgradeChannelException) || (error instanceof ChannelPipelineException);
	}

	/**
	 * Creates upgrade error.
	 * 
	 * @param message the error message.
	 */
	protected UpgradeChannelException createUpgradeError(String message) {
		return new UpgradeChannelException(message);
	}

	/**
	 * Creates upgrade error.
	 * 
	 * @param cause the error cause.
	 */
	protected UpgradeChannelException createUpgradeError(Throwable cause) {
		return new UpgradeChannelException(cause);
	}

	/**
	 * Creates a new promise.
	 */
	@SuppressWarnings("unchecked")
	protected Promise<Void> newPromise() {
		// Listeners of this promise are notified on the channel's event loop, the thread that
		// delivers pipeline events to this handler.
		return new DefaultPromise<Void>(upgradeChannel.eventLoop());
	}

	/**
	 * Creates channel future listener.
	 */
	protected ChannelFutureListener newListener(final Promise<Void> promise) {
		// Adapts a channel operation result onto the given promise. setSuccess and setFailure
		// throw if that promise is already complete.
		return new ChannelFutureListener() {

			@Override
			public void operationComplete(ChannelFuture result) throws Exception {
				if (result.isSuccess()) {
					promise.setSuccess(null);
				} else {
					promise.setFailure(result.cause());
				}
			}
		};
	}

	/**
	 * Context.
	 */
	protected abstract ChannelHandlerContext context();

	/**
	 * Pre upgrades.
	 */
	void preUpgrade(Channel channel) {
	}

	/**
	 * Post upgrades.
	 */
	void postUpgrade(Channel channel) {
	}

	/**
	 * Upgrade triggered flag.
	 * 
	 * @return <code>true</code> if upgrade is triggered.
	 */
	final boolean isUpgradeTriggered() {
		return isUpgradeTriggered;
	}

	/**
	 * Creates pre flow control handler.
	 */
	abstract PreFlowControlHandler createPreFlowControlHandler();

	/**
	 * Creates post flow control handler.
	 */
	abstract PostFlowControlHandler createPostFlowControlHandler();

	/**
	 * Creates forwarding message with error to fire by context.
	 * 
	 * @param error the error cause.
	 */
	ForwardingMessage createForwardingMessage(final Throwable error) {

		// Forwarding re-fires the error from context(). Failing does nothing, so the error is
		// dropped once the upgrade has failed.
		return new ForwardingMessage() {

			@Override
			public void forward() {
				context().fireExceptionCaught(error);
			}

			@Override
			public void fail(Throwable cause) {
			}

		};
	}

	/**
	 * Base flow control handler for buffering messages before and after
	 * upgrade.
	 */
	abstract class FlowControlHandler extends ChannelDuplexHandler {

		/**
		 * Message queue to buffer messages.
		 */
		private final Queue<ForwardingMessage> msgQueue = new LinkedList<>();

		/**
		 * Channel context.
		 */
		protected ChannelHandlerContext context;

		@Override
		public final void handlerAdded(ChannelHandlerContext ctx) throws Exception {
			initHandler(ctx);
		}

		@Override
		public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
			// Each event below passes through unchanged while inactive. While active, it goes to
			// the protected handlers, which by default reject it with an UpgradeChannelException.
			if (isActive()) {
				channelInactive();
			} else {
				super.channelInactive(ctx);
			}
		}

		@Override
		public final void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
			if (isActive()) {
				channelRead(msg);
			} else {
				super.channelRead(ctx, msg);
			}
		}

		@Override
		public final void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
			if (isActive()) {
				channelReadComplete();
			} else {
				super.channelReadComplete(ctx);
			}
		}

		@Override
		public final void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
			if (isActive()) {
				write(msg, promise);
			} else {
				super.write(ctx, msg, promise);
			}
		}

		@Override
		public final void flush(ChannelHandlerContext ctx) throws Exception {
			if (isActive()) {
				flush();
			} else {
				super.flush(ctx);
			}
		}

		@Override
		public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
			if (isActive()) {
				exceptionCaught(cause);
			} else {
				super.exceptionCaught(ctx, cause);
			}
		}

		@Override
		public final void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
			if (isActive()) {
				userEventTriggered(event);
			} else {
				super.userEventTriggered(ctx, event);
			}
		}

		/**
		 * Handles channel inactive event.
		 */
		protected void channelInactive() {
			// An exception thrown from an inbound handler method is routed by Netty to this
			// handler's exceptionCaught. From there, processError sees it as an upgrade error.
			throw createUpgradeError("Channel closed");
		}

		/**
		 * Handles channel read event.
		 */
		protected void channelRead(Object msg) {
			// throw pipeline exception
			UpgradeChannelException error = createUpgradeError(
					MessageFormat.format("Unexpected channel read of message {0}", msg));
			// The message is released before the throw because it is not passed on and nothing
			// else will release it.
			try {
				// release buffer
				ReferenceCountUtil.safeRelease(msg);
			} finally {
				throw error;
			}
		}

		/**
		 * Handles channel read complete.
		 */
		protected void channelReadComplete() {
			throw createUpgradeError("Unexpected channel read complete");
		}

		/**
		 * Handles channel write.
		 */
		protected void write(Object msg, ChannelPromise promise) {
			// throw pipeline exception
			UpgradeChannelException error = createUpgradeError(
					MessageFormat.format("Unexpected write of message {0}", msg));
			try {
				// The write promise fails with the same error that is thrown, after the message is
				// released.
				try {
					// release buffer
					ReferenceCountUtil.safeRelease(msg);
				} finally {
					// fail write
					promise.tryFailure(error);
				}
			} finally {
				throw error;
			}
		}

		/**
		 * Handles channel flush.
		 */
		protected void flush() {
			// throw pipeline exception
			throw createUpgradeError("Unexpected flush");
		}

		/**
		 * Handles user event.
		 */
		protected void userEventTriggered(Object event) {
			// throw pipeline exception
			throw createUpgradeError(MessageFormat.format("Unexpected user event {0}", event));
		}

		/**
		 * Handles exception.
		 */
		protected void exceptionCaught(Throwable error) throws Exception {
			processError(error);
		}

		/**
		 * Active status check.
		 */
		protected abstract boolean isActive();

		/**
		 * Initializes the handler with its channel context.
		 */
		protected void initHandler(ChannelHandlerContext ctx) {
			context = ctx;
		}

		/**
		 * Completes a handler and releases buffered messages.
		 */
		protected void completeHandler() {
			// An empty queue skips processComplete, so no read complete is forwarded when nothing
			// was buffered.
			if (msgQueue.isEmpty()) {
				// empty queue
				return;
			}
			try {
				ForwardingMessage msg;
				// Call only once status is TRIGGERED for the pre handler, or SUCCEEDED or FAILED
				// for either handler. Otherwise process re-buffers into the queue being drained,
				// and this loop never ends.
				while ((msg = msgQueue.poll()) != null) {
					process(msg);
				}
			} finally {
				processComplete();
			}
		}

		/**
		 * Removes the handler from the pipeline if upgrade succeeded.
		 */
		protected void removeHandler() {
			// Only on success do the handlers leave the pipeline. On failure they stay while the
			// channel is closed.
			if (upgradeStatus == UpgradeStatus.SUCCEEDED) {
				// remove handler
				context.channel().pipeline().remove(context.name());
			}
		}

		/**
		 * Processes message: to forward or to fail.
		 * 
		 * @param msg the message to process.
		 */
		protected void process(ForwardingMessage msg) {
			// Reached only while active, so upgradeStatus is not null here.
			switch (upgradeStatus) {
			case SUCCEEDED:
				// upgrade succeeded, forward
				msg.forward();
				break;
			case FAILED:
				// upgrade failed, fail
				msg.fail(upgradeError);
				break;
			default:
				// place to queue
				buffer(msg);
			}
		}

		/**
		 * Processes error: to forward or to fail.
		 * 
		 * @param error the error to process.
		 */
		protected abstract void processError(Throwable error);

		/**
		 * Processes queue complete.
		 */
		protected void processComplete() {
			if (upgradeStatus == UpgradeStatus.SUCCEEDED) {
				forwardComplete();
			}
		}

		/**
		 * Forwards channel read complete after complete.
		 */
		protected abstract void forwardComplete();

		/**
		 * Places message into queue.
		 * 
		 * @param msg the message to process.
		 */
		protected void buffer(ForwardingMessage msg) {
			// place to queue
			msgQueue.offer(msg);
		}

	}

	/**
	 * Pre flow control handler to buffers messages before upgrade.
	 */
	abstract class PreFlowControlHandler extends FlowControlHandler {

		/**
		 * From REQUESTED on, the pre handler intercepts every event. Messages go to its queue
		 * until the upgrade is triggered.
		 */
		@Override
		protected boolean isActive() {
			// active once upgrade is requested
			return upgradeStatus != null;
		}

		@Override
		protected void process(ForwardingMessage msg) {
			// Once triggered, buffered pre messages are forwarded, in queue order, instead of
			// queued again.
			switch (upgradeStatus) {
			case TRIGGERED:
				// pass triggered message to post handler
				msg.forward();
				break;
			default:
				super.process(msg);
			}
		}

		@Override
		protected void processComplete() {
			switch (upgradeStatus) {
			case TRIGGERED:
				// pass triggered complete to post handler
				forwardComplete();
				break;
			default:
				super.processComplete();
			}
		}

		@Override
		protected void processError(Throwable error) {
			// REQUESTED: any error fails the upgrade. TRIGGERED: only upgrade errors fail it, and
			// others are passed to the post handler, which buffers them until the outcome is
			// known. Any other state ignores the error.
			switch (upgradeStatus) {
			case TRIGGERED:
				if (isUpgradeError(error)) {
					// fail upgrade
					doUpgradeFailed(error);
				} else {
					// forward error to post handler
					postFlowControlHandler.process(createForwardingMessage(error));
				}
				break;
			case REQUESTED:
				// fail upgrade
				doUpgradeFailed(error);
				break;
			default:
				// ignore
				if (log.isTraceEnabled()) {
					log.trace("Upgrade is already failed, ignore error", error);
				}
			}
		}

	}

	/**
	 * Post flow control handler to buffers messages after upgrade. The
	 * handler should be added into the pipeline manually.
	 */
	abstract class PostFlowControlHandler extends FlowControlHandler {

		/**
		 * Active from TRIGGERED on, including FAILED, so events after a failed upgrade are still
		 * rejected. After success the handler is removed.
		 */
		@Override
		protected boolean isActive() {
			// active once upgrade is triggered
			return upgradeStatus != null && upgradeStatus != UpgradeStatus.REQUESTED;
		}

	}

	/**
	 * Upgrade channel exception.
	 */
	protected static class UpgradeChannelException extends ChannelException {

		/**
		 * Constructor.
		 * 
		 * @param message the exception message.
		 */
		private UpgradeChannelException(String message) {
			// The constructors are private, so instances come only from createUpgradeError.
			super(message);
		}

		/**
		 * Constructor.
		 * 
		 * @param cause the error cause.
		 */
		private UpgradeChannelException(Throwable cause) {
			super(cause);
		}

	}

	/**
	 * Forwarding message flushed by handler.
	 */
	interface ForwardingMessage {

		/**
		 * Forwards message to the next handler.
		 */
		void forward();

		/**
		 * Fails message.
		 * 
		 * @param cause the failed cause.
		 */
		void fail(Throwable cause);

	}

}
