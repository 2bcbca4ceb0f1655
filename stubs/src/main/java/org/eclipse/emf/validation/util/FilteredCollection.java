/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.util;

/**
 * Holds the filter type that decides which elements, such as notifications, are considered.
 */
public final class FilteredCollection<E> {

	private FilteredCollection() {
	}

	public interface Filter<E> {

		boolean accept(E element);
	}
}
