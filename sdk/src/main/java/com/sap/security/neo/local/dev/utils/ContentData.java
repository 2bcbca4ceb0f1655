/*
 * Holds byte content: getContent returns a fresh copy or null, while setContent stores the
 * caller's array itself.
 */
package com.sap.security.neo.local.dev.utils;

import java.util.Arrays;

public class ContentData {
	private byte[] content;

	public byte[] getContent() {
		return content != null ? Arrays.copyOf(content, content.length) : null;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}
}
