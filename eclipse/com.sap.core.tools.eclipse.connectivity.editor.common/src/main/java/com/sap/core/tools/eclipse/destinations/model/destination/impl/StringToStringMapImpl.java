package com.sap.core.tools.eclipse.destinations.model.destination.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>String To String Map</b></em>':
 * one entry of a destination's properties map. <!-- end-user-doc -->
 *
 * @generated
 */
public class StringToStringMapImpl extends EObjectImpl implements BasicEMap.Entry<String, String> {

	protected static final String KEY_EDEFAULT = null;

	protected String key = KEY_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	/**
	 * The cached hash of the key, -1 until computed.
	 */
	protected int hash = -1;

	protected StringToStringMapImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DestinationPackage.Literals.STRING_TO_STRING_MAP;
	}

	public String getTypedKey() {
		return key;
	}

	public void setTypedKey(String newKey) {
		String oldKey = key;
		key = newKey;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DestinationPackage.STRING_TO_STRING_MAP__KEY, oldKey, key));
	}

	public String getTypedValue() {
		return value;
	}

	public void setTypedValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DestinationPackage.STRING_TO_STRING_MAP__VALUE, oldValue, value));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case DestinationPackage.STRING_TO_STRING_MAP__KEY:
			return getTypedKey();
		case DestinationPackage.STRING_TO_STRING_MAP__VALUE:
			return getTypedValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case DestinationPackage.STRING_TO_STRING_MAP__KEY:
			setTypedKey((String) newValue);
			return;
		case DestinationPackage.STRING_TO_STRING_MAP__VALUE:
			setTypedValue((String) newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case DestinationPackage.STRING_TO_STRING_MAP__KEY:
			setTypedKey(KEY_EDEFAULT);
			return;
		case DestinationPackage.STRING_TO_STRING_MAP__VALUE:
			setTypedValue(VALUE_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case DestinationPackage.STRING_TO_STRING_MAP__KEY:
			return KEY_EDEFAULT == null ? key != null : !KEY_EDEFAULT.equals(key);
		case DestinationPackage.STRING_TO_STRING_MAP__VALUE:
			return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();
		return key + "=" + value; //$NON-NLS-1$
	}

	public int getHash() {
		if (hash == -1) {
			Object theKey = getKey();
			hash = (theKey == null ? 0 : theKey.hashCode());
		}
		return hash;
	}

	public void setHash(int hash) {
		this.hash = hash;
	}

	public String getKey() {
		return getTypedKey();
	}

	public void setKey(String key) {
		setTypedKey(key);
	}

	public String getValue() {
		return getTypedValue();
	}

	public String setValue(String value) {
		String oldValue = getValue();
		setTypedValue(value);
		return oldValue;
	}

	/**
	 * The map that holds this entry: the properties of the containing destination.
	 */
	@SuppressWarnings("unchecked")
	public EMap<String, String> getEMap() {
		EObject container = eContainer();
		return container == null ? null : (EMap<String, String>) container.eGet(eContainmentFeature());
	}

}
