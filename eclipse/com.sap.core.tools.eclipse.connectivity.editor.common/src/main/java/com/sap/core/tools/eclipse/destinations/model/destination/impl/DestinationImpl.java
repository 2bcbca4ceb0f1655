package com.sap.core.tools.eclipse.destinations.model.destination.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Destination</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 * <li>{@link com.sap.core.tools.eclipse.destinations.model.destination.impl.
 * DestinationImpl#getName <em>Name</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinations.model.destination.impl.
 * DestinationImpl#getType <em>Type</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinations.model.destination.impl.
 * DestinationImpl#getProperties <em>Properties</em>}</li>
 * <li>{@link com.sap.core.tools.eclipse.destinations.model.destination.impl.
 * DestinationImpl#getSupportedPopertyNames <em>Supported Poperty Names</em>}</li>
 * </ul>
 *
 * @generated
 */
public class DestinationImpl extends EObjectImpl implements Destination {
	private static final String TYPE = "Type";
	private static final String NAME = "Name";

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The default value of the '{@link #getType() <em>Type</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getType()
	 * @ordered
	 */
	protected static final String TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getProperties() <em>Properties</em>}' map.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getProperties()
	 * @ordered
	 */
	protected EMap<String, String> properties;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected DestinationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return DestinationPackage.Literals.DESTINATION;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public String getName() {
		return getProperties().get(NAME);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public void setName(String newName) {
		getProperties().put(NAME, newName);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public String getType() {
		return getProperties().get(TYPE);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	public void setType(String newType) {
		getProperties().put(TYPE, newType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public EMap<String, String> getProperties() {
		if (properties == null) {
			properties = new EcoreEMap<String, String>(DestinationPackage.Literals.STRING_TO_STRING_MAP,
					StringToStringMapImpl.class, this, DestinationPackage.DESTINATION__PROPERTIES);
		}
		return properties;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected void removeProperty(String key) {
		getProperties().remove(key);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated not
	 */
	protected void removePropertySilent(String key) {
		getProperties();
		try {
			((EcoreEMap) properties).getEObject().eSetDeliver(false);
			properties.remove(key);
		} finally {
			((EcoreEMap) properties).getEObject().eSetDeliver(true);
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected void putProperty(String key, String value) {
		getProperties().put(key, value);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated not
	 */
	protected void putPropertySilent(String key, String value) {
		getProperties();
		int propertyIdx = properties.indexOfKey(key);
		if (propertyIdx != -1) {
			Map.Entry<String, String> entry = properties.get(propertyIdx);
			try {
				eDeliverNotifications(entry, false);
				entry.setValue(value);
			} finally {
				eDeliverNotifications(entry, true);
			}
		} else {
			try {
				((EcoreEMap) properties).getEObject().eSetDeliver(false);
				properties.put(key, value);
			} finally {
				((EcoreEMap) properties).getEObject().eSetDeliver(true);
			}
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated not
	 */
	private void eDeliverNotifications(Object object, boolean doDeliver) {
		if (object instanceof EObject) {
			((EObject) object).eSetDeliver(doDeliver);
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated NOT
	 */
	@SuppressWarnings("unchecked")
	public EList<String> getSupportedPopertyNames() {
		return new BasicEList<String>(
				Arrays.asList(new String[] { NAME, TYPE, "x-sap-validator-LoadingError" }));
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public boolean isSetSupportedPopertyNames() {
		return true;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated not
	 */
	public void initializeDefaultValues() {
		putPropertySilent(NAME, NAME_EDEFAULT);
		putPropertySilent(TYPE, TYPE_EDEFAULT);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case DestinationPackage.DESTINATION__PROPERTIES:
			return ((InternalEList<?>) getProperties()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case DestinationPackage.DESTINATION__NAME:
			return getName();
		case DestinationPackage.DESTINATION__TYPE:
			return getType();
		case DestinationPackage.DESTINATION__PROPERTIES:
			if (coreType)
				return getProperties();
			else
				return getProperties().map();
		case DestinationPackage.DESTINATION__SUPPORTED_POPERTY_NAMES:
			return getSupportedPopertyNames();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case DestinationPackage.DESTINATION__NAME:
			setName((String) newValue);
			return;
		case DestinationPackage.DESTINATION__TYPE:
			setType((String) newValue);
			return;
		case DestinationPackage.DESTINATION__PROPERTIES:
			((EStructuralFeature.Setting) getProperties()).set(newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case DestinationPackage.DESTINATION__NAME:
			setName(NAME_EDEFAULT);
			return;
		case DestinationPackage.DESTINATION__TYPE:
			setType(TYPE_EDEFAULT);
			return;
		case DestinationPackage.DESTINATION__PROPERTIES:
			getProperties().clear();
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case DestinationPackage.DESTINATION__NAME:
			return NAME_EDEFAULT == null ? getName() != null : !NAME_EDEFAULT.equals(getName());
		case DestinationPackage.DESTINATION__TYPE:
			return TYPE_EDEFAULT == null ? getType() != null : !TYPE_EDEFAULT.equals(getType());
		case DestinationPackage.DESTINATION__PROPERTIES:
			return properties != null && !properties.isEmpty();
		case DestinationPackage.DESTINATION__SUPPORTED_POPERTY_NAMES:
			return isSetSupportedPopertyNames();
		}
		return super.eIsSet(featureID);
	}

} // DestinationImpl
