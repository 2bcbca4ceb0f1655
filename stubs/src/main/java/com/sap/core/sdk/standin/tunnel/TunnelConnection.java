/*
 * Stand-in for the cloud platform's database tunnel server (not the platform's code): one tunnel
 * connection of the console, carrying the connections to the database.
 */
package com.sap.core.sdk.standin.tunnel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The packets of the tunnel protocol, each in one binary WebSocket frame: [owner length byte, 0 for
 * "system"][owner][type byte][int connection id][int length of the Java-serialized Properties, -1
 * for none][properties][int payload length, -1 for none][payload]. The system packets are 1 open
 * (properties host and port), 2 close, 3 payload, 4 error (errorCode, errorMessage) and 5 opened.
 */
final class TunnelConnection {

	private static final Logger LOGGER = Logger.getLogger(TunnelConnection.class.getName());

	static final int OPEN = 1, CLOSE = 2, PAYLOAD = 3, ERROR = 4, OPENED = 5;
	/** Tunnel error codes the console knows: no host mapping, unable to open the backend connection. */
	static final int NO_HOST_MAPPING = 200, UNABLE_TO_OPEN_CONNECTION = 202;

	private static final int OPCODE_CONTINUATION = 0x0, OPCODE_BINARY = 0x2, OPCODE_CLOSE = 0x8, OPCODE_PING = 0x9;

	private final TunnelStandIn.Tunnel tunnel;
	private final Socket socket;
	private final OutputStream out;
	private final Map<Integer, Socket> backends = new ConcurrentHashMap<>();

	TunnelConnection(TunnelStandIn.Tunnel tunnel, Socket socket) throws IOException {
		this.tunnel = tunnel;
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	/** Reads frames until the console or the stand-in ends the connection. */
	void run() {
		try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			while (true) {
				int first = in.readUnsignedByte();
				int second = in.readUnsignedByte();
				long length = second & 0x7f;
				if (length == 126) {
					length = in.readUnsignedShort();
				} else if (length == 127) {
					length = in.readLong();
				}
				byte[] mask = new byte[4];
				if ((second & 0x80) != 0) {
					in.readFully(mask);
				}
				byte[] data = new byte[(int) length];
				in.readFully(data);
				for (int i = 0; i < data.length; i++) {
					data[i] ^= mask[i % 4];
				}
				int opcode = first & 0x0f;
				if (opcode == OPCODE_CLOSE) {
					break;
				} else if (opcode == OPCODE_PING) {
					writeFrame(0x8A, data);
				} else if (opcode == OPCODE_BINARY || opcode == OPCODE_CONTINUATION) {
					message.write(data);
					if ((first & 0x80) != 0) {
						receive(message.toByteArray());
						message.reset();
					}
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Tunnel " + tunnel.id + " ended", e);
		} finally {
			close();
		}
	}

	/** Closes the tunnel connection and every database connection made through it. */
	void close() {
		tunnel.connections.remove(this);
		try {
			socket.close();
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Closing tunnel " + tunnel.id, e);
		}
		for (Integer connectionId : backends.keySet()) {
			closeBackend(connectionId);
		}
	}

	private void receive(byte[] packet) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		byte[] owner = new byte[in.readByte()];
		in.readFully(owner);
		int type = in.readByte();
		int connectionId = in.readInt();
		int propertiesLength = in.readInt();
		Properties properties = new Properties();
		if (propertiesLength >= 0) {
			byte[] serialized = new byte[propertiesLength];
			in.readFully(serialized);
			properties = readProperties(serialized);
		}
		byte[] payload = in.readInt() >= 0 ? in.readAllBytes() : null;
		if (owner.length > 0) {
			LOGGER.fine("Ignoring a packet of " + new String(owner, StandardCharsets.UTF_8) + " on tunnel " + tunnel.id);
			return;
		}
		switch (type) {
		case OPEN:
			open(connectionId, properties);
			break;
		case PAYLOAD:
			Socket backend = backends.get(connectionId);
			if (backend != null) {
				try {
					backend.getOutputStream().write(payload);
				} catch (IOException e) {
					closeBackend(connectionId);
				}
			}
			break;
		case CLOSE:
			Socket closed = backends.remove(connectionId);
			if (closed != null) {
				closed.close();
			}
			break;
		default:
			LOGGER.fine("Ignoring system packet " + type + " on tunnel " + tunnel.id);
		}
	}

	/** Connects to the database for the tunnel's virtual host and pumps its answers back. */
	private void open(int connectionId, Properties properties) throws IOException {
		Properties answer = new Properties();
		answer.setProperty("host", String.valueOf(properties.getProperty("host")));
		answer.setProperty("port", String.valueOf(properties.getProperty("port")));
		if (!tunnel.virtualHost.equals(properties.getProperty("host"))) {
			answer.setProperty("errorCode", Integer.toString(NO_HOST_MAPPING));
			answer.setProperty("errorMessage", "No host mapping for " + properties.getProperty("host"));
			send(ERROR, connectionId, answer, null);
			return;
		}
		Socket backend = new Socket();
		try {
			backend.connect(tunnel.backend, 10000);
		} catch (IOException e) {
			backend.close();
			answer.setProperty("errorCode", Integer.toString(UNABLE_TO_OPEN_CONNECTION));
			answer.setProperty("errorMessage", "Unable to open connection to backend: " + e.getMessage());
			send(ERROR, connectionId, answer, null);
			return;
		}
		backends.put(connectionId, backend);
		send(OPENED, connectionId, answer, null);
		Thread pump = new Thread(() -> pump(connectionId, backend), "tunnel-standin-backend-" + connectionId);
		pump.setDaemon(true);
		pump.start();
	}

	private void pump(int connectionId, Socket backend) {
		byte[] buffer = new byte[16384];
		try (InputStream in = backend.getInputStream()) {
			int read;
			while ((read = in.read(buffer)) >= 0) {
				send(PAYLOAD, connectionId, null, Arrays.copyOf(buffer, read));
			}
		} catch (IOException e) {
			LOGGER.log(Level.FINE, "Backend connection " + connectionId + " ended", e);
		}
		if (backends.remove(connectionId) != null) {
			try {
				send(CLOSE, connectionId, null, null);
			} catch (IOException e) {
				LOGGER.log(Level.FINE, "Tunnel " + tunnel.id + " ended", e);
			}
		}
	}

	private void closeBackend(int connectionId) {
		Socket backend = backends.remove(connectionId);
		if (backend != null) {
			try {
				backend.close();
			} catch (IOException e) {
				LOGGER.log(Level.FINE, "Closing backend connection " + connectionId, e);
			}
		}
	}

	private void send(int type, int connectionId, Properties properties, byte[] payload) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(packet);
		data.writeByte(0);
		data.writeByte(type);
		data.writeInt(connectionId);
		if (properties == null) {
			data.writeInt(-1);
		} else {
			ByteArrayOutputStream serialized = new ByteArrayOutputStream();
			try (ObjectOutputStream objects = new ObjectOutputStream(serialized)) {
				objects.writeObject(properties);
			}
			data.writeInt(serialized.size());
			serialized.writeTo(data);
		}
		if (payload == null) {
			data.writeInt(-1);
		} else {
			data.writeInt(payload.length);
			data.write(payload);
		}
		writeFrame(0x82, packet.toByteArray());
	}

	/** Writes one final, unmasked frame; the first byte holds the FIN bit and the opcode. */
	private void writeFrame(int first, byte[] data) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(frame);
		header.writeByte(first);
		if (data.length < 126) {
			header.writeByte(data.length);
		} else if (data.length < 65536) {
			header.writeByte(126);
			header.writeShort(data.length);
		} else {
			header.writeByte(127);
			header.writeLong(data.length);
		}
		header.write(data);
		synchronized (out) {
			out.write(frame.toByteArray());
			out.flush();
		}
	}

	/** Java deserialization limited to the Properties the protocol carries. */
	private static Properties readProperties(byte[] serialized) throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized))) {
			// Properties reads its entries as an array of Map.Entry, which the filter sees too.
			in.setObjectInputFilter(info -> info.serialClass() == null || info.serialClass() == Properties.class
					|| info.serialClass() == Hashtable.class || info.serialClass() == Map.Entry[].class
							? ObjectInputFilter.Status.UNDECIDED : ObjectInputFilter.Status.REJECTED);
			return (Properties) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new EOFException("Unexpected properties in a tunnel packet: " + e.getMessage());
		}
	}
}
