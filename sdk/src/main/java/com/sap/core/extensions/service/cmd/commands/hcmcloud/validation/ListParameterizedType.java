package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;E&gt; for an element class known only at run time, for Gson to bind a JSON array.
 */
class ListParameterizedType implements ParameterizedType {

	private final Class<?> elementClass;

	ListParameterizedType(Class<?> elementClass) {
		this.elementClass = elementClass;
	}

	@Override
	public Type[] getActualTypeArguments() {
		return new Type[] { elementClass };
	}

	@Override
	public Type getRawType() {
		return List.class;
	}

	@Override
	public Type getOwnerType() {
		return null;
	}
}
