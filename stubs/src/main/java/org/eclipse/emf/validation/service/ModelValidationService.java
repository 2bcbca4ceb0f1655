/*
 * Stand-in for the EMF Validation framework (org.eclipse.emf.validation, not on Maven Central):
 * only the members the destination editors call, written from their calls.
 */
package org.eclipse.emf.validation.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.IValidationContext;
import org.eclipse.emf.validation.model.ConstraintStatus;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.model.IClientSelector;
import org.eclipse.emf.validation.model.IConstraintStatus;
import org.eclipse.emf.validation.model.IModelConstraint;
import org.eclipse.emf.validation.util.FilteredCollection;

/**
 * Runs the constraints that plug-ins contribute to the extension point
 * org.eclipse.emf.validation.constraintProviders:
 *
 * <pre>
 * &lt;constraintProvider&gt;
 *   &lt;package namespaceUri="..."/&gt;
 *   &lt;constraints categories="category"&gt;
 *     &lt;constraint id="..." lang="Java" class="..." severity="ERROR|WARNING|INFO" mode="Batch|Live" statusCode="1"&gt;
 *       &lt;message&gt;{0}&lt;/message&gt;
 *       &lt;target class="EClassName"/&gt;
 * </pre>
 *
 * A constraint runs on an object when a client context of org.eclipse.emf.validation.constraintBindings
 * (<code>&lt;clientContext id&gt;&lt;selector class/&gt;</code>) selects the object and a
 * <code>&lt;binding context category|constraint/&gt;</code> binds the constraint to that context,
 * and when the object's class, or one of its supertypes, is a target in the constraint's package.
 * The contributions are read once, when the first validator is made.
 */
public class ModelValidationService {

	private static final String EXTENSION_NAMESPACE = "org.eclipse.emf.validation"; //$NON-NLS-1$
	private static final Logger LOGGER = Logger.getLogger(ModelValidationService.class.getName());
	private static final ModelValidationService INSTANCE = new ModelValidationService();

	private final List<IValidationListener> listeners = new CopyOnWriteArrayList<IValidationListener>();
	private List<ClientContext> contexts;

	public static ModelValidationService getInstance() {
		return INSTANCE;
	}

	public void addValidationListener(IValidationListener listener) {
		listeners.add(listener);
	}

	public void removeValidationListener(IValidationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * An {@link IBatchValidator} for {@link EvaluationMode#BATCH}, an {@link ILiveValidator} for
	 * {@link EvaluationMode#LIVE}.
	 */
	@SuppressWarnings("unchecked")
	public <T> IValidator<T> newValidator(EvaluationMode<T> mode) {
		List<ClientContext> clientContexts = getContexts();
		return (IValidator<T>) (mode.isLive() ? new LiveValidator(clientContexts) : new BatchValidator(clientContexts));
	}

	private synchronized List<ClientContext> getContexts() {
		if (contexts == null) {
			contexts = readContributions(RegistryFactory.getRegistry());
		}
		return contexts;
	}

	private static List<ClientContext> readContributions(IExtensionRegistry registry) {
		List<ClientContext> result = new ArrayList<ClientContext>();
		if (registry == null) {
			return result;
		}
		List<Constraint> constraints = new ArrayList<Constraint>();
		for (IConfigurationElement provider : registry.getConfigurationElementsFor(EXTENSION_NAMESPACE, "constraintProviders")) { //$NON-NLS-1$
			Set<String> namespaces = new HashSet<String>();
			for (IConfigurationElement pkg : provider.getChildren("package")) { //$NON-NLS-1$
				namespaces.add(pkg.getAttribute("namespaceUri")); //$NON-NLS-1$
			}
			for (IConfigurationElement group : provider.getChildren("constraints")) { //$NON-NLS-1$
				for (IConfigurationElement element : group.getChildren("constraint")) { //$NON-NLS-1$
					constraints.add(new Constraint(element, group.getAttribute("categories"), namespaces)); //$NON-NLS-1$
				}
			}
		}
		IConfigurationElement[] bindings = registry.getConfigurationElementsFor(EXTENSION_NAMESPACE, "constraintBindings"); //$NON-NLS-1$
		for (IConfigurationElement element : bindings) {
			if ("clientContext".equals(element.getName())) { //$NON-NLS-1$
				result.add(new ClientContext(element));
			}
		}
		for (IConfigurationElement element : bindings) {
			if ("binding".equals(element.getName())) { //$NON-NLS-1$
				for (ClientContext context : result) {
					if (context.id.equals(element.getAttribute("context"))) { //$NON-NLS-1$
						for (Constraint constraint : constraints) {
							if (constraint.id.equals(element.getAttribute("constraint")) //$NON-NLS-1$
									|| (constraint.category != null && constraint.category.equals(element.getAttribute("category")))) { //$NON-NLS-1$
								context.constraints.add(constraint);
							}
						}
					}
				}
			}
		}
		return result;
	}

	private void fire(EvaluationMode<?> mode, Set<String> contextIds, Collection<?> targets, List<IConstraintStatus> results) {
		if (contextIds.isEmpty()) {
			return;
		}
		ValidationEvent event = new ValidationEvent(mode, contextIds, targets, results);
		for (IValidationListener listener : listeners) {
			listener.validationOccurred(event);
		}
	}

	/**
	 * A client context: its selector and the constraints bound to it.
	 */
	private static final class ClientContext {
		private final String id;
		private final IConfigurationElement element;
		private final Set<Constraint> constraints = new LinkedHashSet<Constraint>();
		private IClientSelector selector;

		ClientContext(IConfigurationElement element) {
			this.id = element.getAttribute("id"); //$NON-NLS-1$
			this.element = element;
		}

		boolean selects(Object object) {
			if (selector == null) {
				IConfigurationElement[] selectors = element.getChildren("selector"); //$NON-NLS-1$
				if (selectors.length == 0) {
					return false;
				}
				try {
					selector = (IClientSelector) selectors[0].createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					throw new IllegalStateException("Cannot create the selector of client context " + id, e); //$NON-NLS-1$
				}
			}
			return selector.selects(object);
		}
	}

	/**
	 * A contributed constraint; its class is made on first use.
	 */
	private static final class Constraint implements IModelConstraint {
		private final IConfigurationElement element;
		private final String id;
		private final String category;
		private final Set<String> namespaces;
		private final Set<String> targets = new HashSet<String>();
		private final boolean live;
		private final int severity;
		private final int code;
		private final String message;
		private AbstractModelConstraint implementation;
		private boolean disabled;

		Constraint(IConfigurationElement element, String category, Set<String> namespaces) {
			this.element = element;
			this.id = element.getAttribute("id"); //$NON-NLS-1$
			this.category = category;
			this.namespaces = namespaces;
			this.live = "Live".equalsIgnoreCase(element.getAttribute("mode")); //$NON-NLS-1$ //$NON-NLS-2$
			this.severity = severity(element.getAttribute("severity")); //$NON-NLS-1$
			String statusCode = element.getAttribute("statusCode"); //$NON-NLS-1$
			this.code = statusCode == null ? 0 : Integer.parseInt(statusCode.trim());
			IConfigurationElement[] messages = element.getChildren("message"); //$NON-NLS-1$
			this.message = messages.length == 0 ? "{0}" : messages[0].getValue().trim(); //$NON-NLS-1$
			for (IConfigurationElement target : element.getChildren("target")) { //$NON-NLS-1$
				targets.add(target.getAttribute("class")); //$NON-NLS-1$
			}
		}

		private static int severity(String name) {
			if ("INFO".equalsIgnoreCase(name)) { //$NON-NLS-1$
				return IStatus.INFO;
			} else if ("WARNING".equalsIgnoreCase(name)) { //$NON-NLS-1$
				return IStatus.WARNING;
			} else if ("CANCEL".equalsIgnoreCase(name)) { //$NON-NLS-1$
				return IStatus.CANCEL;
			}
			return IStatus.ERROR;
		}

		boolean appliesTo(EObject object) {
			EClass eClass = object.eClass();
			List<EClass> classes = new ArrayList<EClass>(eClass.getEAllSuperTypes());
			classes.add(eClass);
			for (EClass candidate : classes) {
				if (namespaces.contains(candidate.getEPackage().getNsURI())
						&& (targets.isEmpty() || targets.contains(candidate.getName()))) {
					return true;
				}
			}
			return false;
		}

		/**
		 * False once the constraint's class could not be made: like the framework, it is then
		 * disabled and left out.
		 */
		synchronized boolean isEnabled() {
			if (implementation == null && !disabled) {
				try {
					implementation = (AbstractModelConstraint) element.createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					disabled = true;
					LOGGER.log(Level.WARNING, "Constraint " + id + " is disabled: " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			return !disabled;
		}

		@Override
		public IStatus validate(IValidationContext ctx) {
			// A runtime exception thrown by the constraint's class leaves the validator uncaught
			// in this stub, unlike the EMF Validation framework, which catches it, disables the
			// constraint and reports that in a status.
			return implementation.validate(ctx);
		}

		String pluginId() {
			return element.getContributor().getName();
		}
	}

	private static final class Context implements IValidationContext {
		private final Constraint constraint;
		private final EObject target;
		private final EStructuralFeature feature;

		Context(Constraint constraint, EObject target, EStructuralFeature feature) {
			this.constraint = constraint;
			this.target = target;
			this.feature = feature;
		}

		@Override
		public EObject getTarget() {
			return target;
		}

		@Override
		public EStructuralFeature getFeature() {
			return feature;
		}

		@Override
		public IStatus createSuccessStatus() {
			return new ConstraintStatus(constraint, target, IStatus.OK, constraint.pluginId(), 0, ""); //$NON-NLS-1$
		}

		@Override
		public IStatus createFailureStatus(Object... messageArguments) {
			return new ConstraintStatus(constraint, target, constraint.severity, constraint.pluginId(), constraint.code,
					MessageFormat.format(constraint.message, messageArguments));
		}
	}

	private abstract class AbstractValidator<T> implements IValidator<T> {
		private final List<ClientContext> contexts;
		private boolean reportSuccesses;

		AbstractValidator(List<ClientContext> contexts) {
			this.contexts = contexts;
		}

		@Override
		public void setReportSuccesses(boolean reportSuccesses) {
			this.reportSuccesses = reportSuccesses;
		}

		abstract boolean runs(Constraint constraint);

		/**
		 * Runs the constraints on each object, tells the listeners and returns OK when nothing
		 * was reported, the one status reported, or a multi-status of them.
		 */
		IStatus validate(EvaluationMode<?> mode, List<EObject> objects, EStructuralFeature feature, Collection<?> targets) {
			Set<String> contextIds = new LinkedHashSet<String>();
			List<IConstraintStatus> results = new ArrayList<IConstraintStatus>();
			for (EObject object : objects) {
				Set<Constraint> constraints = new LinkedHashSet<Constraint>();
				for (ClientContext context : contexts) {
					if (context.selects(object)) {
						contextIds.add(context.id);
						constraints.addAll(context.constraints);
					}
				}
				for (Constraint constraint : constraints) {
					if (runs(constraint) && constraint.appliesTo(object) && constraint.isEnabled()) {
						IStatus status = constraint.validate(new Context(constraint, object, feature));
						results.add(status instanceof IConstraintStatus ? (IConstraintStatus) status
								: new ConstraintStatus(constraint, object, status.getSeverity(), status.getPlugin(),
										status.getCode(), status.getMessage()));
					}
				}
			}
			fire(mode, contextIds, targets, results);

			List<IStatus> reported = new ArrayList<IStatus>();
			for (IConstraintStatus status : results) {
				if (reportSuccesses || !status.isOK()) {
					reported.add(status);
				}
			}
			if (reported.isEmpty()) {
				return Status.OK_STATUS;
			} else if (reported.size() == 1) {
				return reported.get(0);
			}
			IStatus worst = reported.get(0);
			for (IStatus status : reported) {
				if (status.getSeverity() > worst.getSeverity()) {
					worst = status;
				}
			}
			return new MultiStatus(EXTENSION_NAMESPACE, worst.getCode(), reported.toArray(new IStatus[reported.size()]),
					worst.getMessage(), null);
		}
	}

	private final class BatchValidator extends AbstractValidator<EObject> implements IBatchValidator {
		private boolean includeLiveConstraints;

		BatchValidator(List<ClientContext> contexts) {
			super(contexts);
		}

		@Override
		public void setIncludeLiveConstraints(boolean includeLiveConstraints) {
			this.includeLiveConstraints = includeLiveConstraints;
		}

		@Override
		boolean runs(Constraint constraint) {
			return !constraint.live || includeLiveConstraints;
		}

		/**
		 * Validates the object and every object it contains.
		 */
		@Override
		public IStatus validate(EObject object) {
			List<EObject> objects = new ArrayList<EObject>();
			objects.add(object);
			object.eAllContents().forEachRemaining(objects::add);
			return validate(EvaluationMode.BATCH, objects, null, objects);
		}
	}

	private final class LiveValidator extends AbstractValidator<Notification> implements ILiveValidator {
		private FilteredCollection.Filter<Notification> filter;

		LiveValidator(List<ClientContext> contexts) {
			super(contexts);
		}

		@Override
		public void setNotificationFilter(FilteredCollection.Filter<Notification> filter) {
			this.filter = filter;
		}

		@Override
		boolean runs(Constraint constraint) {
			return constraint.live;
		}

		/**
		 * Validates the object the notification comes from, when the filter accepts it.
		 */
		@Override
		public IStatus validate(Notification notification) {
			if (!(notification.getNotifier() instanceof EObject) || (filter != null && !filter.accept(notification))) {
				return Status.OK_STATUS;
			}
			EStructuralFeature feature = notification.getFeature() instanceof EStructuralFeature
					? (EStructuralFeature) notification.getFeature() : null;
			return validate(EvaluationMode.LIVE, Collections.singletonList((EObject) notification.getNotifier()), feature,
					Collections.singletonList(notification));
		}
	}
}
