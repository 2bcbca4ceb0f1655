/*
 * Provides one shared validation factory, built when the class loads, whose superclass receives a
 * Neo destination validator factory.
 */
package com.sap.core.connectivity.apiext.local.validation;

import com.sap.core.connectivity.apiext.impl.validation.DestinationValidationFactoryImpl;
import com.sap.core.connectivity.apiext.validation.neo.NeoDestinationValidatorFactory;

public class LocalDestinationValidationFactory extends DestinationValidationFactoryImpl {

	private LocalDestinationValidationFactory() {
		super(new NeoDestinationValidatorFactory());
	}
	
	/**
	 * Created eagerly during class initialization, so every getInstance call returns this same
	 * object without locking.
	 */
	private static final LocalDestinationValidationFactory INSTANCE = new LocalDestinationValidationFactory();
	
	public static LocalDestinationValidationFactory getInstance() {
		return INSTANCE;
	}
	
}
