/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.service;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.validation.util.FilteredCollection;

/**
 * Validates the object a change notification comes from, with the live constraints.
 */
public interface ILiveValidator extends IValidator<Notification> {

	void setNotificationFilter(FilteredCollection.Filter<Notification> filter);
}
