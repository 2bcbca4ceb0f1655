package com.sap.core.tools.eclipse.destination.ui.databinding;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;

import org.eclipse.core.databinding.property.INativePropertyListener;
import org.eclipse.core.databinding.property.IProperty;
import org.eclipse.core.databinding.property.ISimplePropertyListener;
import org.eclipse.core.databinding.property.value.SimpleValueProperty;
import org.eclipse.emf.databinding.FeaturePath;
import org.eclipse.emf.databinding.internal.EMFPropertyHelper;
import org.eclipse.emf.databinding.internal.EMFPropertyListener;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.eclipse.emf.edit.command.ChangeCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Abstract specification of source observable value, which sets values through commands on the editing domain.
 * 
 */
public abstract class AbstractEMFValueProperty extends SimpleValueProperty {

	private final EStructuralFeature eStructuralFeature;
	EditingDomain ed;
	private String label;

	/**
	 * Set command label by ed.getCommandStack().execute, when doSetValue() has been called
	 * 
	 * @param ed
	 *            the editing domain
	 * @param eStructuralFeature
	 *            the structural feature inside the table
	 * @param label
	 *            the label of the command
	 **/
	public AbstractEMFValueProperty(EditingDomain ed, EStructuralFeature eStructuralFeature, String label) {
		this.ed = ed;
		// For a single-feature path this yields the given feature itself.
		this.eStructuralFeature = FeaturePath.fromList(eStructuralFeature).getFeaturePath()[0];
		this.label = label;
	}

	/**
	 * @param ed
	 *            the editing domain
	 * @param eStructuralFeature
	 *            the structural feature inside the table
	 */
	public AbstractEMFValueProperty(EditingDomain ed, EStructuralFeature eStructuralFeature) {
		// Falls back to the shared edit-property command label.
		this(ed, eStructuralFeature, Messages.EditPropOperation_editPropertyOperationName);
	}

	@Override
	public Object getValueType() {
		return eStructuralFeature;
	}

	protected EStructuralFeature getFeature() {
		return eStructuralFeature;
	}

	@Override
	protected Object doGetValue(Object source) {
		EObject eObj = (EObject) source;
		// features not affiliated with the object's class yield no value.
		if (ExtendedMetaData.INSTANCE.getAffiliation(eObj.eClass(), eStructuralFeature) == null) {
			// A feature that is not in the object's class is read as null instead of being passed
			// to eGet.
			return null;
		}
		return eObj.eGet(eStructuralFeature);
	}

	@Override
	protected final void doSetValue(final Object source, final Object value) {
		EObject eObject = (EObject) source;
		// Wrapping the change in a ChangeCommand on the editing domain's stack makes each set
		// undoable.
		ChangeCommand command = new ChangeCommand(eObject) {
			protected void doExecute() {
				internalSetValue(source, value);
			}
		};
		// A null label leaves the command's default label in place.
		if (label != null) {
			command.setLabel(label);
		}
		ed.getCommandStack().execute(command);
	}

	/**
	 * Subclasses may change how the value is applied. Because doSetValue is final, this always
	 * runs inside its command.
	 */
	protected void internalSetValue(Object source, Object value) {
		EObject eObject = (EObject) source;
		eObject.eSet(eStructuralFeature, value);

	}

	@Override
	public INativePropertyListener adaptListener(final ISimplePropertyListener listener) {
		// Reports changes of this feature to the data binding framework, with this property as
		// owner.
		return new EMFPropertyListener.EMFValuePropertyListener() {
			@Override
			protected IProperty getOwner() {
				return AbstractEMFValueProperty.this;
			}

			@Override
			protected ISimplePropertyListener getListener() {
				return listener;
			}

			protected EStructuralFeature getFeature() {
				return eStructuralFeature;
			}
		};
	}

	@Override
	public String toString() {
		String s = EMFPropertyHelper.propertyName(eStructuralFeature);
		s += '<' + EMFPropertyHelper.shortClassName(eStructuralFeature) + '>';
		return s;
	}
}
