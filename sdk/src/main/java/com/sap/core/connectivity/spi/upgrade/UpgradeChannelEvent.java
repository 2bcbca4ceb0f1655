/*
 * Event objects fired as pipeline user events to drive an upgrade: prepare carries the target
 * protocol, trigger carries nothing, and fail carries the cause; UpgradeChannelHandler dispatches
 * on the concrete subtype.
 */
package com.sap.core.connectivity.spi.upgrade;

import com.sap.core.connectivity.spi.ConnectionProtocol;

public class UpgradeChannelEvent {

	/**
	 * Trigger holds no state, so this one shared instance is returned on every triggerUpgrade
	 * call.
	 */
	private static final TriggerUpgradeEvent TRIGGER_UPGRADE_EVENT = new TriggerUpgradeEvent();

	/**
	 * Private constructor limits the kinds to the three nested subtypes, created only through the
	 * static factories.
	 */
	private UpgradeChannelEvent() {
	}

	static final class PrepareUpgradeEvent extends UpgradeChannelEvent {

		private final ConnectionProtocol protocol;

		private PrepareUpgradeEvent(ConnectionProtocol protocol) {
			this.protocol = protocol;
		}

		public ConnectionProtocol protocol() {
			return protocol;
		}

	}

	static final class TriggerUpgradeEvent extends UpgradeChannelEvent {

		private TriggerUpgradeEvent() {
		}

	}

	static final class FailUpgradeEvent extends UpgradeChannelEvent {

		private final Throwable cause;

		private FailUpgradeEvent(Throwable cause) {
			this.cause = cause;
		}

		public Throwable cause() {
			return cause;
		}

	}

	public static UpgradeChannelEvent prepareUpgrade(ConnectionProtocol protocol) {
		return new PrepareUpgradeEvent(protocol);
	}

	public static UpgradeChannelEvent triggerUpgrade() {
		return TRIGGER_UPGRADE_EVENT;
	}

	public static UpgradeChannelEvent failUpgrade(Throwable cause) {
		return new FailUpgradeEvent(cause);
	}

}
