/*
 * Loads the HTTP destination factory from the extension registry once for the class, builds a
 * destination with default values and a given URL, and runs a batch validator that includes live
 * constraints. It then picks out the status whose feature ID equals URL_FEATURE. The single test
 * checks that a malformed URL gives an error on that feature, and an error in a
 * CachedModelValidationService created beforehand. After the URL is corrected, the feature status
 * must be gone and the cached service must no longer report an error.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sap.core.tools.eclipse.PluginRegistry;
import com.sap.core.tools.eclipse.destination.internal.validation.CachedModelValidationService;
import com.sap.core.tools.eclipse.destination.model.IDestinationFactory;
import com.sap.core.tools.eclipse.destination.validation.FeatureConstraintStatus;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;

/**
 * The HTTP destination constraints as the Destinations page runs them before a save: registered in
 * the HTTP plug-in's plugin.xml, bound to the editor's destination context and checked with the live constraints
 * included.
 */
public class HttpDestinationConstraintsTest {

	/**
	 * Feature ID that urlStatus compares with FeatureConstraintStatus.getFeatureID to find the
	 * report on the URL field.
	 */
	private static final int URL_FEATURE = 4;

	private static IDestinationFactory httpFactory;

	@BeforeClass
	public static void registerPlugins() throws Exception {
		// Scans every destinationType element; if several carry id HTTP the last one wins, and if
		// none does the field stays null and the assertion below fails the whole class.
		for (IConfigurationElement type : PluginRegistry.get()
				.getConfigurationElementsFor("com.sap.core.tools.eclipse.connectivity.editor.common", "destinationType")) {
			if ("HTTP".equals(type.getAttribute("id"))) {
				httpFactory = (IDestinationFactory) type.createExecutableExtension("factory");
			}
		}
		assertNotNull("plugin.xml registers the HTTP destination type", httpFactory);
	}

	private static HttpDestination destination(String url) {
		HttpDestination destination = (HttpDestination) httpFactory.create();
		// Defaults are applied first, so the name, type and URL set after them are the values the
		// constraints see.
		destination.initializeDefaultValues();
		destination.setName("backend");
		destination.setType("HTTP");
		destination.setURL(url);
		return destination;
	}

	private static IStatus validate(HttpDestination destination) {
		IBatchValidator validator = (IBatchValidator) ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
		// A batch validator skips constraints registered in live mode unless told otherwise, so
		// without this flag the run would not match the editor's check before a save.
		validator.setIncludeLiveConstraints(true);
		return validator.validate(destination);
	}

	private static IStatus urlStatus(IStatus status) {
		// A lone status is wrapped in a one-element array so that a multi-status and a single
		// result are searched the same way; null means no child reported on the URL feature.
		for (IStatus child : status.isMultiStatus() ? status.getChildren() : new IStatus[] { status }) {
			if (child instanceof FeatureConstraintStatus && ((FeatureConstraintStatus) child).getFeatureID() == URL_FEATURE) {
				return child;
			}
		}
		return null;
	}

	@Test
	public void invalidUrlIsFlaggedOnTheUrlField() {
		CachedModelValidationService decoratorCache = new CachedModelValidationService();
		HttpDestination destination = destination("htp:/backend example");

		IStatus status = validate(destination);
		IStatus url = urlStatus(status);
		assertNotNull("the URL constraint reports on the URL field: " + status, url);
		assertEquals(IStatus.ERROR, url.getSeverity());
		assertTrue(url.getMessage(), url.getMessage().contains("URL"));
		// The decorator cache was made before either validation and must agree with the direct run
		// on an error severity.
		assertEquals(IStatus.ERROR, decoratorCache.getValidationStatus(destination).getSeverity());

		destination.setURL("https://backend.example.com/api");
		status = validate(destination);
		// Once the URL is well formed, no child carries the URL feature ID, so urlStatus returns
		// null.
		assertEquals(null, urlStatus(status));
		// IStatus.matches(ERROR) is false for OK, INFO or WARNING, so this rules out only an error
		// on the cached status.
		assertFalse(status.getMessage(), decoratorCache.getValidationStatus(destination).matches(IStatus.ERROR));
	}
}
