/*
 * Packet built from a string whose dup returns the same instance instead of a copy.
 */
package com.teldalia.kt.loc.longsocket;

import com.teldalia.kt.loc.longsocket.protocol.Packet;

/**
 * 数据包
 */
class SocketPacket extends Packet {
	SocketPacket(String tt) {
		super(tt);
	}

	@Override
	protected SocketPacket dup() {
		return this;
	}
}
