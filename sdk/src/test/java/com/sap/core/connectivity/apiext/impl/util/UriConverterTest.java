package com.sap.core.connectivity.apiext.impl.util;

import static org.junit.Assert.assertEquals;

import java.net.URI;

import org.junit.Test;

/**
 * A request path is sent below the destination's path, unless it already starts with that path.
 */
public class UriConverterTest {

	@Test
	public void requestPathSharingOnlyLettersWithTheDestinationPathGoesBelowIt() throws Exception {
		URI converted = new UriConverter().convert(new URI("/apiv2/orders"), "http://backend.example:8080/api", true);

		assertEquals("http://backend.example:8080/api/apiv2/orders", converted.toString());
	}
}
