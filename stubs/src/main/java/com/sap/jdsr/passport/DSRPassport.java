/*
 * Stand-in for the server's distributed-statistics passport library (com.sap.jdsr, not published):
 * only the members the kit calls. The byte form is this stand-in's own: the version, then each
 * field in constructor order (numbers as big-endian ints, text and bytes with an int length).
 */
package com.sap.jdsr.passport;

import com.sap.jdsr.writer.DsrIPassport;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class DSRPassport implements DsrIPassport {

	private final int version;
	private final int traceFlag;
	private final String compName;
	private final int service;
	private final String userId;
	private final String action;
	private final int actionType;
	private final String prevCompName;
	private final String transId;
	private final String clientNumber;
	private final int systemType;
	private final byte[] rootContextId;
	private final byte[] connectionId;
	private final int connectionCounter;

	public DSRPassport(int version, int traceFlag, String compName, int service, String userId, String action,
			int actionType, String prevCompName, String transId, String clientNumber, int systemType, byte[] rootContextId,
			byte[] connectionId, int connectionCounter) {
		this.version = version;
		this.traceFlag = traceFlag;
		this.compName = compName;
		this.service = service;
		this.userId = userId;
		this.action = action;
		this.actionType = actionType;
		this.prevCompName = prevCompName;
		this.transId = transId;
		this.clientNumber = clientNumber;
		this.systemType = systemType;
		this.rootContextId = rootContextId;
		this.connectionId = connectionId;
		this.connectionCounter = connectionCounter;
	}

	public int getTraceFlag() {
		return traceFlag;
	}

	public String getCompName() {
		return compName;
	}

	public int getService() {
		return service;
	}

	public String getUserId() {
		return userId;
	}

	public String getAction() {
		return action;
	}

	public int getActionType() {
		return actionType;
	}

	public String getTransId() {
		return transId;
	}

	public String getClientNumber() {
		return clientNumber;
	}

	public int getSystemType() {
		return systemType;
	}

	public byte[] getRootContextIdBytes() {
		return rootContextId;
	}

	public byte[] getNetPassport() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(version);
			out.writeInt(traceFlag);
			write(out, compName);
			out.writeInt(service);
			write(out, userId);
			write(out, action);
			out.writeInt(actionType);
			write(out, prevCompName);
			write(out, transId);
			write(out, clientNumber);
			out.writeInt(systemType);
			write(out, rootContextId);
			write(out, connectionId);
			out.writeInt(connectionCounter);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	private static void write(DataOutputStream out, String text) throws IOException {
		write(out, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
	}

	private static void write(DataOutputStream out, byte[] data) throws IOException {
		if (data == null) {
			out.writeInt(-1);
		} else {
			out.writeInt(data.length);
			out.write(data);
		}
	}
}
