/*
 * Contract for turning stored check parameters into an Entity.
 */
package com.sap.core.monitoring.customchecks.types.builders;

import com.sap.core.monitoring.customchecks.types.entities.Entity;

public interface EntityBuilder {

	public Entity build();
}
