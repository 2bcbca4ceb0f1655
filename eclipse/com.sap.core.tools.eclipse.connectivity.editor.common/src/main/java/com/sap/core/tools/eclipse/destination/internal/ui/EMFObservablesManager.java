package com.sap.core.tools.eclipse.destination.internal.ui;

import org.eclipse.core.databinding.ObservablesManager;

/**
 * Collects the EMF observables created while the destinations block builds its content.
 */
public class EMFObservablesManager extends ObservablesManager {
}
