/*
 * Exposes the editor's translatable texts as static string fields that Eclipse NLS fills from the
 * messages properties bundle when the class is first loaded.
 */
package com.sap.core.tools.eclipse.connectivity.editor.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  /**
   * NLS resolves this base name to the properties files next to this class and assigns each public
   * static field the value stored under the key with the same name.
   */
  private static final String BUNDLE_NAME = "com.sap.core.tools.eclipse.connectivity.editor.i18n.messages"; //$NON-NLS-1$
  /**
   * Renaming a field requires renaming its key in the bundle, or the field gets no text from the
   * bundle.
   */
  public static String RestartServerJob_restartingServerJobName;
public static String CreateDestination_cannotCreateSaveFileErrorStatusMSG;
public static String CreateDestination_failSaveDestinationErrorStatusMSG;
public static String CreateDestination_failSaveEncryptedDestinationErrorStatusMSG;
public static String CreateDestination_failEncryptDestinationErrorStatusMSG;
public static String DeleteDestination_failDeleteDestinationErrorStatusMSG;
public static String LoadAllExistingDestinations_cannotCreateDestFolderErrorStatusMSG;
public static String LoadAllExistingDestinations_cannotListFolderMembersErrorStatusMSG;
public static String LoadAllExistingDestinations_failSaveDestinationPropsErrorStatusMSG;
public static String LoadAllExistingDestinations_failDecryptDestinationErrorStatusMSG;
public static String LocalConfigurationService_cannotCreateFileOnFileSystemErrorMSG;
/**
 * This message and the other cannot-delete and cannot-upload messages are passed through NLS.bind
 * with the destination or key store name as the one argument.
 */
public static String LocalConfigurationService_cannotDeleteDestinationErrorMSG;
public static String LocalConfigurationService_cannotDeleteKeyStoreErrorMSG;
public static String LocalConfigurationService_cannotListDestinationsErrorMsg;
public static String LocalConfigurationService_cannotUploadDestinationErroMsg;
public static String LocalConfigurationService_requiredServerErrorMsg;
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * The class is never instantiated; it only carries the static fields.
   */
  private Messages() {
  }
}
