package com.sap.core.connectivity.tunnel.core.impl.protocol;

import com.sap.core.connectivity.spi.protocol.MessagePacket;

import java.util.Properties;

/**
 * A packet of the tunnel protocol without payload. The properties stay null until the first one is
 * set, so a packet without properties is encoded with no properties block.
 */
public class MessagePacketImpl implements MessagePacket {

	private final String owner;
	private final int type;
	private final int connectionId;
	private Properties properties;

	public MessagePacketImpl(String owner, int type) {
		this(owner, type, 0);
	}

	public MessagePacketImpl(String owner, int type, int connectionId) {
		this.owner = owner;
		this.type = type;
		this.connectionId = connectionId;
	}

	@Override
	public String getOwner() {
		return owner;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public int getConnectionId() {
		return connectionId;
	}

	@Override
	public String getProperty(String key) {
		return properties == null ? null : properties.getProperty(key);
	}

	@Override
	public void setProperty(String key, String value) {
		if (properties == null) {
			properties = new Properties();
		}
		// Properties takes no null values, so a null value removes the key.
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	public Properties getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		return "MessagePacket [owner=" + owner + ", type=" + type + ", connectionId=" + connectionId + ", properties="
				+ properties + "]";
	}
}
