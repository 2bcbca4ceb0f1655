/*
 * Plugs the encrypted-destination validator into the shared destination model constraint, so the
 * problems it finds in a destination are reported at warning severity.
 */
package com.quadeto.core.tools.eclipse.connectivity.editor.validation;

import com.sap.core.connectivity.apiext.validation.validators.crypto.EncryptedDestinationValidator;
import com.sap.core.tools.eclipse.destination.validation.AbstractDestinationModelConstraint;

import org.eclipse.core.runtime.IStatus;

public class LocalEncryptionModelConstraint extends AbstractDestinationModelConstraint {

  public LocalEncryptionModelConstraint() {
    super(new EncryptedDestinationValidator(), IStatus.WARNING);
  }
}
