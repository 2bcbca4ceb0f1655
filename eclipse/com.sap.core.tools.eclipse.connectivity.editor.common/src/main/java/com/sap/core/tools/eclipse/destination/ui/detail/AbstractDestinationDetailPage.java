package com.sap.core.tools.eclipse.destination.ui.detail;

import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destination.validation.FeatureConstraintStatus;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.databinding.EMFDataBindingContext;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ILiveValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.eclipse.emf.validation.util.FilteredCollection;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.widgets.Form;

/**
 * Base class for the destination details pages. It is subclassed by {@link DefaultDetailsPage}, so that the same
 * functions can be reused in the other DetailsPages.
 * 
 * This class implements IDestinationDetails, through which the page gets an editingDomain, a master ObservableValue
 * and context attributes, and reports validation results to the form.
 * 
 */
public abstract class AbstractDestinationDetailPage extends AbstractDetailsPage implements IDestinationDetails {

	protected EMFDataBindingContext dataBindingContext;
	protected ObservablesManager manager;
	protected IObservableValue master;
	protected EditingDomain ed;
	protected IDestinationService destinationService;

	/**
	 * Map containing attributes provided by the context.
	 */
	private Map<String, Object> contextAttributes = new HashMap<String, Object>();

	/**
	 * Flag indicating whether this page is stale.
	 */
	private boolean stale = true;

	
	/**
	 * Listener for {@link Destination} element validation.
	 */
	private EContentAdapter validationAdapter;

	/**
	 * The destination the validation adapter is currently attached to.
	 */
	private Destination adaptedDestination;

	/**
	 * Creates a new abstract destination details page. 
	 */
	public AbstractDestinationDetailPage() {
		super();
		dataBindingContext = new EMFDataBindingContext();
		validationAdapter = new ValdidationAdapter();
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);

	}

	@Override
	public Object getContextAttribute(String key) {
		return contextAttributes.get(key);
	}

	@Override
	public boolean isStale() {
		return stale;
	}

	@Override
	public final void refresh() {
		// Binding runs before the stale flag is cleared and before the status adapter is attached,
		// so the adapter watches the currently bound value.
		bind();
		stale = false;

		addStatusSupport();
	}

	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {
		super.selectionChanged(part, selection);
		// Old messages are cleared before revalidation so that messages from the previously
		// selected destination do not linger.
		clearAllMessages();
		// set validation adapter
		addStatusSupport();
		// initiate any previous validation warnings for this element.
		batchValidate((Destination) master.getValue());
	}

	/**
	 * Adds the validation status support for this destination.
	 */
	private void addStatusSupport() {
		Destination destination = (Destination) master.getValue();
		if (adaptedDestination != null) {
			adaptedDestination.eAdapters().remove(validationAdapter);
		}
		adaptedDestination = destination;
		// With no destination selected there is nothing to watch.
		if (destination != null) {
			destination.eAdapters().add(validationAdapter);
		}
		
	}
	
	/**
	 * Clears all status messages from the form.
	 */
	private void clearAllMessages() {
		Form form = managedForm.getForm().getForm();
		// The form or its head may already be disposed; the message manager is left untouched
		// then.
		if (form.isDisposed() || form.getHead().isDisposed()) {
		    return;
	    }

		IMessageManager messageManager = form.getMessageManager();
		messageManager.removeAllMessages();
	}

	protected abstract void bind();

	/**
	 * @return the control that is responsible for the given {@link Destination} feature. May be <code>null</code> if no
	 *         control is responsible.
	 */
	protected Control getControlForFeature(int featureId) {
		// return null by default
		return null;
	}

	/**
	 * Cleanup. Disposes the data binding context.
	 */
	public void dispose() {
		if (adaptedDestination != null) {
			adaptedDestination.eAdapters().remove(validationAdapter);
			adaptedDestination = null;
		}
		dataBindingContext.dispose();

	}

	public void setEditingDomain(EditingDomain ed) {
		this.ed = ed;
	}

	public void setObservablesManager(ObservablesManager manager) {
		this.manager = manager;
	}

	public void setObservableValue(IObservableValue master) {
		this.master = master;

	}

	@Override
	public void setContextAttributes(Map<String, Object> attributes) {
		// Replaces the previous attributes instead of merging them; a null map fails in putAll.
		contextAttributes.clear();
		contextAttributes.putAll(attributes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDestinationService(IDestinationService service) {
		this.destinationService = service;

	}

	/**
	 * A Filter which hides from the UI the properties supported by the destination, except the given exclusions. The
	 * master value is used to compute the supported property names. It is required that element is a string to string
	 * map entry.
	 */
	protected final class SupportedPropertiesFilter extends ViewerFilter {

		private Set<String> exclusions;

		/**
		 * Constructs a new <code>SupportedPropertiesFilter</code>.
		 * @param exclusions - the supported property names that are still shown in the UI.
		 */
		public SupportedPropertiesFilter(String... exclusions) {
			// With no exclusions, every supported property is hidden.
			this.exclusions = new HashSet<String>(Arrays.asList(exclusions));
		}

		@Override
		public boolean select(Viewer filteredViewer, Object parentElement, Object element) {
			// Assumes each element is a string-to-string map entry and that the master value is a
			// non-null Destination.
			String key = (String) ((EObject) element).eGet(DestinationPackage.Literals.STRING_TO_STRING_MAP__KEY);
			// here we display the properties which are not supported by the destination or are in the exclusions.
			Set<String> checkSet = new HashSet<String>(((Destination) master.getValue()).getSupportedPopertyNames());
			// Example: with supported {a, b} and exclusions {b}, entry a is hidden, while b and an
			// unsupported key c are shown.
			checkSet.removeAll(exclusions);
			return !checkSet.contains(key);
		}

	}
	
	/**
	 * Content adapter for {@link Destination} level validation.
	 */
	private class ValdidationAdapter extends EContentAdapter {
		
		private ILiveValidator validator;
		
		@Override
        public void notifyChanged(Notification notification) {
			super.notifyChanged(notification);
			// The live validator is created on the first notification and reused afterwards.
			if (this.validator == null) {
				this.validator = (ILiveValidator) ModelValidationService.getInstance().newValidator(EvaluationMode.LIVE);
				this.validator.setNotificationFilter(new FilteredCollection.Filter<Notification>() {
					@Override
					public boolean accept(Notification n) {
						// accept everything.
						return true;
					}
					
				});
			}
			// Successes are reported too, so features that became valid clear their earlier
			// messages.
			this.validator.setReportSuccesses(true);
			IStatus status = this.validator.validate(notification);
			// The feature ID of the change, relative to Destination, selects the control whose
			// message is updated.
			reportValidationStatus(status, notification.getFeatureID(Destination.class));
        }
	}

	public void reportStatusToControl(IStatus status){
	}
	
	/**
	 * Should be called on {@link IDetailsPage#selectionChanged(IFormPart, ISelection)}). 
	 */
	protected void batchValidate(Destination destination) {
		if (destination == null) {
			return;
		}
		// A new batch validator is created for each call and includes live constraints, so the
		// whole destination is checked by the same rules as single edits.
		IBatchValidator validator = (IBatchValidator) ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
		validator.setIncludeLiveConstraints(true);
		validator.setReportSuccesses(true);
		
		IStatus status = validator.validate(destination);
		// No feature ID is passed; each status determines its own message key and control.
		reportValidationStatus(status, null);
	}
	
	/**
	 * Retrieve the features and their respective FeatureConstraintStatus objects in one Map.
	 * For every feature only the status with the highest code is kept.
	 * 
	 * @param status - the IStatus of type multi-status.
	 * @return A map containing the features as keys and their statuses as their values.
	 */
	private Map<Integer, IStatus> fillFeatureStatusesInMap(IStatus status){
		Map<Integer, IStatus> featureStatuses = new HashMap<Integer, IStatus>();
		// A status that is not a multi-status yields an empty map.
		if (status.isMultiStatus()) {
			for (IStatus childStatus : status.getChildren()) {
				// only feature specific status
				if (childStatus instanceof FeatureConstraintStatus) {
				
					Integer fid = ((FeatureConstraintStatus) childStatus).getFeatureID();
					int childStatusCode = ((FeatureConstraintStatus) childStatus).getCode();
					
					if (featureStatuses.containsKey(fid)) {
						IStatus existingFeatureStatus = featureStatuses.get(fid);
						int existingStatusCode = ((FeatureConstraintStatus) existingFeatureStatus).getCode();
						// The higher code wins, and with equal codes the first status stays. For
						// example, codes 2 then 5 for one feature keep 5.
						if (Integer.compare(existingStatusCode, childStatusCode) < 0) {
							featureStatuses.put(fid, childStatus);
						}
					} else {
						featureStatuses.put(fid, childStatus);
					}
				}
			}
			return featureStatuses;
		}		
		return featureStatuses;
	}
	
	/**
	 * Adds the proper decorations to the form field and/or controls as specified
	 * by the given IStatus.
	 * 
	 * @param status the error status to report.
	 * @param featureID the feature ID that represents the control.
	 */
	protected void reportValidationStatus(IStatus status, Integer featureID) {
		Form form = managedForm.getForm().getForm();
	    if (form.isDisposed() || form.getHead().isDisposed()) {
		    return;
	    }
		IMessageManager messageManager = form.getMessageManager();
		Control control = null;
		// get the control based on the feature ID
		if (featureID != null) {
			control = getControlForFeature(featureID);
		}
		// initially set the messageKey to be the feature id
		Integer messageKey = featureID;
		
		// Evaluate multi-status list
		if (status.isMultiStatus()) {
		
			Map<Integer, IStatus> statuses = fillFeatureStatusesInMap(status);
			Set<Integer> featureIDs = statuses.keySet();
			// Each feature gets its own message key, so messages of different features do not
			// overwrite each other.
			for (int fid : featureIDs) {
				// get the proper status
				IStatus childStatus = statuses.get(fid);
				// the key becomes the feature id
				messageKey = fid;
				// reset control based on the proper feature id
				control = getControlForFeature(fid);
				
				// With a control the message is attached to it; otherwise it goes to the form.
				if (control != null) {
					if (!childStatus.isOK()) {
						messageManager.addMessage(messageKey, childStatus.getMessage(), null, convertType(childStatus.getSeverity()), control);
					} else {
						messageManager.removeMessage(messageKey, control);
					}
				} else {
					if (!childStatus.isOK()) {
						messageManager.addMessage(messageKey, childStatus.getMessage(), null, convertType(childStatus.getSeverity()));
					} else {
						messageManager.removeMessage(messageKey);
					}
				}
			}
			// The multi-status is fully handled here; its children that are not feature statuses
			// are not reported.
			return;
		} 
		// if not multi-status instance, it's a FeatureConstraintStatus instance
		else if (status instanceof FeatureConstraintStatus) {
			// A single feature status overrides the passed feature ID and control.
			Integer fid = ((FeatureConstraintStatus) status).getFeatureID();
			messageKey = fid;
			control = getControlForFeature(fid);
		}
		
		// EMF status. does not have feature id's, used for general objects.
		if (control != null) {
			// An OK status removes the message under the same key, so a corrected field loses its
			// marker.
			if (!status.isOK()) {
				messageManager.addMessage(messageKey, status.getMessage(), null, convertType(status.getSeverity()), control);
			} else {
				messageManager.removeMessage(messageKey, control);
			}
		} else {
			// if the control is still null, it is associated with the form.
			if (!status.isOK()) {
				messageManager.addMessage(messageKey, status.getMessage(), null, convertType(status.getSeverity()));
			} else {
				messageManager.removeMessage(messageKey);
			}
		}
		
	}

	/**
	 * Converts an IStatus to the corresponding IMessageManager type.
	 * 
	 * @param severity the severity of the status to convert.
	 * @return the matching IMessageManager type.
	 */
	private static int convertType(int severity) {
		switch (severity) {
		case IStatus.ERROR:
			return IMessageProvider.ERROR;
		case IStatus.OK:
			return IMessageProvider.NONE;
		case IStatus.WARNING:
			return IMessageProvider.WARNING;
		case IStatus.INFO:
			return IMessageProvider.INFORMATION;
		// Severities outside the four cases, such as CANCEL, land here.
		default:
			// if the severity is something else we'll treat it as ok.
			return IMessageProvider.NONE;
		}
	}
	
}
