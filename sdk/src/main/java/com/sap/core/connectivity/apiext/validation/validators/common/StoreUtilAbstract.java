package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * 
 * Abstract class which executes some preparatory checks. When concrete child is
 * created, the constructor will automatically perform some validation according
 * to type. The result can be retrieved through getViolationsOccurred()
 * 
 * 
 */
abstract class StoreUtilAbstract {
	/**
	 * This propery becomes true in some cases. See concrete extension in order to
	 * understand which conditions make the property true
	 */
	protected boolean isPropertyNeeded = false;
	/**
	 * Any violations which could happen are collected in this ViolationSet
	 */
	protected ViolationSet violationSet = new ViolationSet();

	/**
	 * 
	 * @return whether the property is needed
	 */
	boolean isPropertyNeeded() {
		return isPropertyNeeded;
	}

	/**
	 * 
	 * @return whether the validation for the store file existence is needed
	 */
	boolean isFilePathValidationNeeded() {
		// Defaults to false, so the store file existence check is skipped unless a subclass
		// overrides this.
		return false;
	}

	/**
	 * 
	 * @return the violations that occurred during {@link #preparatoryChecks}
	 */
	ViolationSet getViolationsOccurred() {
		return this.violationSet;
	}

	/**
	 * Constructor which automatically runs {@link #preparatoryChecks}
	 * 
	 * @param properties
	 * @param trustStoreProperty
	 * @param trustStorePropertyRedundant
	 */
	protected StoreUtilAbstract(final Properties properties, final String trustStoreProperty,
			final ViolationType trustStorePropertyRedundant) {
		// This runs inside the superclass constructor, before any subclass field initialisers or
		// constructor body. Overrides may only rely on their arguments and static state. The
		// fields of this class are already initialised here, so preparatoryChecks can set
		// isPropertyNeeded and need not fill violationSet itself.
		violationSet.addSet(preparatoryChecks(properties, trustStoreProperty, trustStorePropertyRedundant));
	}

	/**
	 * The preparatoryChecks are specific for each type of store. They could involve
	 * specific checks of other properties or checks for particular values of the
	 * store file parameter. See children to view implementation. The preparatory
	 * checks may update the #isPropertyNeeded and might have to add some
	 * violations to the ViolationSet
	 * 
	 * @param properties
	 * @param trustStoreProperty
	 * @param trustStorePropertyRedundant
	 * @return a set with all potential violations that occurred during the
	 *         preparatory checks
	 */
	protected abstract ViolationSet preparatoryChecks(final Properties properties, final String trustStoreProperty,
			final ViolationType trustStorePropertyRedundant);
}
