package com.sap.core.connectivity.tunnel.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

/**
 * Deserializes only the classes whose names are in the given whitelist; any other class in the
 * stream fails with InvalidClassException before it is loaded.
 */
public class WhitelistedObjectInputStream extends ObjectInputStream {

	private final Set<String> whitelist;

	public WhitelistedObjectInputStream(InputStream in, Set<String> whitelist) throws IOException {
		super(in);
		this.whitelist = whitelist;
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!whitelist.contains(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "Class is not allowed for deserialization");
		}
		return super.resolveClass(desc);
	}
}
