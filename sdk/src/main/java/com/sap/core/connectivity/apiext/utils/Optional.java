package com.sap.core.connectivity.apiext.utils;

/**
 * A value that may be absent. Two instances are equal when both are absent or both hold equal
 * values.
 */
public final class Optional<T> {

	private static final Optional<Object> ABSENT = new Optional<Object>(null);

	private final T value;

	private Optional(T value) {
		this.value = value;
	}

	/**
	 * @throws NullPointerException
	 *             when the value is null
	 */
	public static <T> Optional<T> of(T value) {
		if (value == null) {
			throw new NullPointerException("Optional value is null");
		}
		return new Optional<T>(value);
	}

	public static <T> Optional<T> fromNullable(T value) {
		return value == null ? Optional.<T> absent() : new Optional<T>(value);
	}

	@SuppressWarnings("unchecked")
	public static <T> Optional<T> absent() {
		return (Optional<T>) ABSENT;
	}

	public boolean isPresent() {
		return value != null;
	}

	/**
	 * @throws IllegalStateException
	 *             when the value is absent
	 */
	public T get() {
		if (value == null) {
			throw new IllegalStateException("Optional value is absent");
		}
		return value;
	}

	public T orNull() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Optional && (value == null ? ((Optional<?>) obj).value == null : value.equals(((Optional<?>) obj).value));
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return value == null ? "Optional.absent()" : "Optional.of(" + value + ")";
	}
}
