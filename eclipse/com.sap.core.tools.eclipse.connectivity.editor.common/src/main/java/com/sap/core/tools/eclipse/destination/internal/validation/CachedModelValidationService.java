package com.sap.core.tools.eclipse.destination.internal.validation;

import com.sap.core.tools.eclipse.destination.validation.IModelValidationService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.model.IConstraintStatus;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.IValidationListener;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.eclipse.emf.validation.service.ValidationEvent;

/**
 * Wrapper around the {@link ModelValidationService} which registeres itself as a validation listener and
 * caches validation results.
 * 
 */
public class CachedModelValidationService implements IModelValidationService, IValidationListener {

	/**
	 * The ID for the ValidationContext used for the validators.
	 */
	private static final String CONTEXT_ID = "com.sap.core.tools.eclipse.connectivity.editor.common.destinationContext"; //$NON-NLS-1$

	// Map keeping the validation status of each validated object.
	private Map<EObject, IStatus> validationStatusCache = Collections.synchronizedMap(new HashMap<EObject, IStatus>());
	/**
	 * Created on the first cache miss by getValidator and reused for every later miss.
	 */
	private IBatchValidator validator;

	/**
	 * Creates a new {@link CachedModelValidationService}.
	 */
	public CachedModelValidationService() {
		// Registers at construction so that validation runs in this context keep the cache
		// current.
		ModelValidationService.getInstance().addValidationListener(this);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public IStatus getValidationStatus(EObject element) {
		// A cached status is returned as is until a validation event for the element removes or
		// replaces it.
		if (validationStatusCache.containsKey(element)) {
			return validationStatusCache.get(element);
		} else {
			// On a miss the element is batch-validated once, and the result is stored through the
			// severity rule in cacheValidationResult.
			IStatus status = getValidator().validate(element);
			cacheValidationResult(element, status);
			return status;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.validation.service.IValidationListener#validationOccurred(org.eclipse.emf.validation.service.ValidationEvent)
	 */
	@Override
	public void validationOccurred(ValidationEvent event) {

		// process only events for the context corresponding to this Validation service.
		if (!event.getClientContextIds().contains(CONTEXT_ID)) {
			// Events from other client contexts must not touch this cache.
			return;
		}

		// remove all invalidated statuses from the cache.
		for (Object obj : event.getValidationTargets()) {
			// Targets are evicted before results are stored, so this run's results replace older
			// ones even when less severe. A Notification target evicts its notifier.
			if (obj instanceof EObject) {
				validationStatusCache.remove(obj);
			}
			if (obj instanceof Notification) {
				validationStatusCache.remove(((Notification) obj).getNotifier());
			}
		}

		// When one target has several results, the most severe is kept by cacheValidationResult.
		List<IConstraintStatus> results = event.getValidationResults();
		for (IConstraintStatus status : results) {
			cacheValidationResult(status.getTarget(), status);
		}
	}

	/**
	 * Caches the supplied validation result.<br>
	 * If the status stored in the cache is more severe than the provided one, it will not be overridden.
	 * @param key - the key under which to store the status in the cache.
	 * @param status - the status to store.
	 */
	public void cacheValidationResult(EObject key, IStatus status) {
		if (validationStatusCache.containsKey(key)) {
			IStatus currentStatus = validationStatusCache.get(key);
			// The comparison is strict, so an equal severity is replaced by the newer status. For
			// example, a cached ERROR stays when a WARNING arrives.
			if (currentStatus.getSeverity() > status.getSeverity()) {
				return;
			}
		}
		validationStatusCache.put(key, status);
	}

	
	/**
	 * Initializes the {@link #validator} field and one instance is reused over all validate calls.
	 * @return batch validator
	 */
	private IBatchValidator getValidator () {
		if (validator == null) {		
			validator = (IBatchValidator) ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
		}
		
		return validator;
	}

}
