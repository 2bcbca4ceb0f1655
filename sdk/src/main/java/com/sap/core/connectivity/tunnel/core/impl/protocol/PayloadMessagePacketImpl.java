/*
 * Payload packet backed by a Netty ByteBuf. Every reference-counting call is delegated to that
 * buffer, so retaining or releasing the packet retains or releases its payload. The ByteBufHolder
 * methods build sibling packets through replace, which keeps owner, type and connection id but
 * passes no properties to the new packet.
 */
package com.sap.core.connectivity.tunnel.core.impl.protocol;

import com.sap.core.connectivity.spi.protocol.PayloadMessagePacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufHolder;
import io.netty.util.IllegalReferenceCountException;

public class PayloadMessagePacketImpl extends MessagePacketImpl implements PayloadMessagePacket, ByteBufHolder {

	/** The buffer that holds the payload */
	private final ByteBuf data;

	public PayloadMessagePacketImpl(String owner, int type, ByteBuf payload) {
		super(owner, type);
		this.data = payload;
	}

	public PayloadMessagePacketImpl(String owner, int type, int connectionId, ByteBuf payload) {
		super(owner, type, connectionId);
		this.data = payload;
	}

	@Override
	public ByteBuf getPayload() {
		return this.data;
	}

	@Override
	public int refCnt() {
		return data.refCnt();
	}

	@Override
	public boolean release() {
		return data.release();
	}

	@Override
	public boolean release(int decrement) {
		return data.release(decrement);
	}

	/**
	 * Returns this packet rather than a new one, so the packet and its buffer share a single
	 * count.
	 */
	@Override
	public PayloadMessagePacketImpl retain() {
		data.retain();
		return this;
	}

	@Override
	public PayloadMessagePacketImpl retain(int increment) {
		data.retain(increment);
		return this;
	}

	@Override
	public PayloadMessagePacketImpl touch() {
		data.touch();
		return this;
	}

	@Override
	public PayloadMessagePacketImpl touch(Object hint) {
		data.touch(hint);
		return this;
	}
	
	@Override
	public ByteBuf content() {
		// Once the count has reached zero the buffer may already be freed, so content and the copy
		// methods built on it fail instead of handing it out.
		if (data.refCnt() <= 0) {
			throw new IllegalReferenceCountException(data.refCnt());
		}

		return data;
	}

	@Override
	public PayloadMessagePacketImpl copy() {
		// copy gets independent memory with its own count, duplicate shares memory and count with
		// this buffer, and retainedDuplicate shares memory and also adds one to the count.
		return replace(content().copy());
	}

	@Override
	public PayloadMessagePacketImpl duplicate() {
		return replace(content().duplicate());
	}

	@Override
	public PayloadMessagePacketImpl retainedDuplicate() {
		return replace(content().retainedDuplicate());
	}
	
	@Override
	public PayloadMessagePacketImpl replace(ByteBuf content) {
		return new PayloadMessagePacketImpl(getOwner(), getType(), getConnectionId(), content);
	}
}
