package com.sap.core.connectivity.tunnel.core.util;

import java.io.StringReader;

import javax.xml.bind.JAXB;

/**
 * Reads the XML documents that travel in tunnel packets and in the routing information.
 */
public final class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * Binds the XML document to an instance of the given JAXB class. A document that cannot be
	 * read fails with a runtime exception.
	 */
	public static <T> T deserializeFromXml(Class<T> type, String xml) {
		return JAXB.unmarshal(new StringReader(xml), type);
	}
}
