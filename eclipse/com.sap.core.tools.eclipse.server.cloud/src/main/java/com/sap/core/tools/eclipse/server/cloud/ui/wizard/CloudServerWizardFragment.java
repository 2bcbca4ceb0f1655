/*
 * Drives the last step of creating a cloud server in the server wizard. It builds the artefacts
 * composite and judges completeness from the wizard's message level. In performFinish it turns the
 * working copy's attributes into a login map, resolves the password, validates the landscape host,
 * tests the connection, and deploys an application when none exists yet. A failure during
 * validation or deployment deletes the stored server before the exception leaves. The finish lock
 * is held for the whole of performFinish, and the composite set in createComposite is read later
 * by isComplete, enter and updateAutocompletionPrefs.
 */
package com.sap.core.tools.eclipse.server.cloud.ui.wizard;

import com.sap.cloud.tools.eclipse.prefs.CloudToolsPreferences;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.launch.CloudWebLaunchableWrapper;
import com.sap.core.tools.eclipse.server.cloud.util.CASLabelProvider;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.cloud.util.InternalOperationException;
import com.sap.core.tools.eclipse.server.cloud.util.RuntimeUtil;
import com.sap.core.tools.eclipse.server.common.preferences.RuntimePreferences;
import com.sap.core.tools.eclipse.server.common.server.GenericSapServer;
import com.sap.core.tools.eclipse.server.common.server.ui.wizard.AbstractCommonWizardFragment;
import com.sap.core.tools.eclipse.server.common.util.CustomMessageCoreException;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.core.utils.infrastructure.validation.ValidationStatus;
import com.sap.core.utils.sdk.status.RuntimeType;

import java.io.IOException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

public class CloudServerWizardFragment extends AbstractCommonWizardFragment {
	/**
	 * Matches a run of leading digits, or any single character that is not an ASCII letter or
	 * digit; for example 12my-app.war becomes myappwar.
	 */
	private static final String REGEX_SAC = "^\\d+|[^a-zA-Z0-9]"; //$NON-NLS-1$

	private static final String TASK_MODEL_ATTRIBUTE_LAUNCH_MODE_KEY = "launch-mode"; //$NON-NLS-1$

	private static final String TASK_MODEL_ATTRIBUTE_LAUNCHABLE = "launchable"; //$NON-NLS-1$

	protected static final String DEFAULT_HOST_VALUE = "localhost";

	protected static final String NAME_ATTRIBUTE = "name";

	protected static final String DEFAULT_VALUE = "";

	private CloudArtefactsComposite comp;

	/**
	 * Kept between performFinish calls. A non-null password attribute on the server replaces it,
	 * and secure storage fills it when both are absent.
	 */
	private String password = null;

	@Override
	public boolean hasComposite() {
		return true;
	}

	@Override
	public Composite createComposite(Composite parent, IWizardHandle wiz) {
		wizardHandle = wiz;
		comp = new CloudArtefactsComposite(parent, wiz, getServer());

		// get launchable for default name creation
		String launchMode = (String) getTaskModel().getObject(TASK_MODEL_ATTRIBUTE_LAUNCH_MODE_KEY);
		// The module name seeds the initial application name only when the task model holds a
		// launch mode and the artifact, its module and the module name are all non-null.
		if (launchMode != null) {
			IModuleArtifact moduleArtifact = ((CloudWebLaunchableWrapper) getTaskModel().getObject(
					TASK_MODEL_ATTRIBUTE_LAUNCHABLE)).getModuleArtifact();

			if (moduleArtifact != null && moduleArtifact.getModule() != null
					&& moduleArtifact.getModule().getName() != null) {
				String name = moduleArtifact.getModule().getName();
				comp.setInitialApplicationName(removeForbiddenSymbols(name));
			}

		}
		return comp;
	}

	private String removeForbiddenSymbols(final String name) {
		return name.replaceAll(REGEX_SAC, "");
	}

	@Override
	public boolean isComplete() {
		IServerWorkingCopy server = getServer();

		if (server == null) {
			return false;
		} else if (comp == null || comp.isDisposed()) {
			return false;
		} else if (((!this.isPerformFinishRunning())) && (wizardHandle != null)) {
			// The page is complete only while no finish is running and the wizard shows no message
			// at ERROR level or above, so information and warning messages still allow finishing.
			return (wizardHandle.getMessageType() < IMessageProvider.ERROR);
		} else {
			return false;
		}
	}

	@Override
	public void enter() {
		if (comp != null) {
			try {
				// An IllegalArgumentException from any of these steps is only logged, and the
				// steps after it are skipped.
				comp.initRuntimes();
				comp.validate();
				comp.setLandscapeUrl();
				comp.setPasswordField();
				comp.setFocus();

			} catch (IllegalArgumentException e) {
				CloudServerPlugin
						.logError("Error occured on opening cloud server wizard.", e);
			}
		}
	}

	private IServerWorkingCopy getServer() {
		return (IServerWorkingCopy) getTaskModel().getObject(TaskModel.TASK_SERVER);
	}

	@Override
	public void performFinish(IProgressMonitor monitor) throws CoreException {
		try {
			requestFinishLock();
			monitor.beginTask(
					CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_CreateJPaaSApplicationJobMSG, 100);

			// These two steps of 10 add to the 20 and 60 reported in createJPaaSComponent, making
			// up the 100 units begun above.
			monitor.worked(10);

			monitor.worked(10);
			// Both attributes must be set before createJPaaSComponent, because getMap copies them
			// into the login map.
			getServer().setAttribute("PROPERTY_JPACOMPONENT", "web"); //$NON-NLS-1$
			getServer().setAttribute("PROPERTY_SHORT_URL", "");

			createJPaaSComponent(monitor);

			updateAutocompletionPrefs();

			nameChange();
		} finally {
			releaseFinishLock();
		}
	}

	/**
	 * Records the landscape host with its subaccount, and the user, for later autocompletion, each
	 * only when its attributes are set. It then detaches the composite's host listener from the
	 * server.
	 */
	private void updateAutocompletionPrefs() {
		String host = getServer().getAttribute("PROPERTY_LANDSCAPE_HOST", (String) null);
		String account = getServer().getAttribute("PROPERTY_JPSPACE", (String) null);
		String user = getServer().getAttribute("PROPERTY_USER", (String) null);

		if (host != null && account != null) {
			CloudToolsPreferences.addAccountForHost(host, account);
		}
		if (user != null) {
			CloudToolsPreferences.addCloudUser(user);
		}

		if (comp != null && comp.getHostChangeListener() != null) {
			getServer().removePropertyChangeListener(comp.getHostChangeListener());
		}
	}

	/**
	 * A hostname still at localhost is replaced by the landscape host. A name that still starts
	 * with the server type name plus " at" is rebuilt from landscape host, subaccount and
	 * application, while a name edited by the user is kept.
	 */
	private void nameChange() {
		String attributeHostName = getServer().getAttribute("hostname", DEFAULT_VALUE);
		if (DEFAULT_HOST_VALUE.equals(attributeHostName)) {
			getServer().setHost(
					getServer().getAttribute("PROPERTY_LANDSCAPE_HOST", DEFAULT_HOST_VALUE));
		}
		// change name if name is default
		String attributeName = getServer().getAttribute(NAME_ATTRIBUTE, DEFAULT_VALUE);

		if (attributeName.startsWith(getServer().getServerType().getName() + " at")) {
			// rename name
			String newName = CASLabelProvider.provideCASLabel(getServer().getAttribute(
					"PROPERTY_LANDSCAPE_HOST", ""), getServer().getAttribute(
					"PROPERTY_JPSPACE", ""), getServer().getAttribute(
					"PROPERTY_JPAPPLIANCE", ""));
			getServer().setAttribute(NAME_ATTRIBUTE, newName);
		}
	}

	/**
	 * Resolves the password and builds the login map, then validates the host and connects before
	 * deploying. Progress gains 20 after the password step and 60 in the finally block.
	 */
	private void createJPaaSComponent(IProgressMonitor monitor) throws CoreException {
		CloudServerPlugin.logInfo(CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_CREATE_SERVER_LOG_PART1
				+ getServer().getName()
				+ CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_CREATE_SERVER_LOG_PART2);

		Map<String, String> loginMap = null;
		String user = getServer().getAttribute("PROPERTY_USER", "");
		String landscape = getServer().getHost();

		ICloudController jpaasController = CloudServerPlugin.getCloudController();

		// if we in the case when we use the server, which was just created and
		// no need to reenter password again
		try {
			// let's try to read the password from server
			String password_inAttributes = getServer().getAttribute("PROPERTY_PASSWORD", (String) null);
			try {
				// A non-null password attribute always overrides the field; a null attribute keeps
				// the field's value.
				if (password == null) {
					if (password_inAttributes != null) {
						password = password_inAttributes;
					}
				} else {
					if (!password.equals(password_inAttributes)) {
						if (password_inAttributes != null) {
							password = password_inAttributes;
						}
					}

				}

				// With no password from either the field or the attributes, secure storage is
				// looked up by user name, and a missing entry ends creation with a CoreException.
				// Otherwise the password is written to secure storage, encrypted, only when the
				// save-password flag is set.
				if (password == null) {
					// get password from secure storage
					password = SecurePreferencesFactory.getDefault().get(user, null);

					if (password == null) {
						throw new CoreException(
								CloudServerPlugin
										.errorStatus(
												CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_CANNOT_READ_PASSWORD));
					}
				} else if (getServer().getAttribute("PROPERTY_SAVE_PASSWORD", false)) {
					// save user password into secure storage
					SecurePreferencesFactory.getDefault().put(user, password, true);
					// clean for a server
					getServer().setAttribute("PROPERTY_PASSWORD", (String) null);

				}

				// The password goes only into the local login map; the finally block below removes
				// it from the server attributes on every path.
				loginMap = getMap(getServer());
				loginMap.put("PROPERTY_PASSWORD", password);
			} finally {
				// clear password in all cases
				getServer().setAttribute("PROPERTY_PASSWORD", (String) null);
			}

		} catch (StorageException e) {
			// if we could not store password for this server
			disposeServerIfCreated();
			throw new CoreException(
					CloudServerPlugin
							.errorStatus(
									CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_SECURE_STORAGE_ERROR));

		}

		monitor.worked(20);

		Result result = null;

		// The checks run cheapest first: a syntax check of the landscape host without connecting,
		// then proxy setup and a connection to its root path, and only then the authenticated test
		// with the login map.
		try {
			// performing testing on combination landscape/user/passwd for the
			// server
			ValidationStatus validationStatus = LandscapeHostValidator
					.checkLanscapeHostWithoutConnecting(landscape);
			if (validationStatus.isError()) {
				IStatus status = CloudServerPlugin
						.errorStatus(validationStatus.getMessage(), validationStatus.getException());
				throw new CoreException(status);
			}

			URI uri = NetworkUtils.convertHostToURI(landscape);
			NetworkUtils.setupProxyProps(uri);

			validationStatus = LandscapeHostValidator.checkConnectionToLandscapeHost(uri.toURL(), "/");

			if (validationStatus.isError()) {
				IStatus status = CloudServerPlugin
						.errorStatus(validationStatus.getMessage(), validationStatus.getException());
				throw new CoreException(status);
			}

			StatusResult connTestResult = jpaasController.testCloudConnection(loginMap);

			// A connection test result of RESULT_SERVER_ERROR aborts creation and disposes the server.
			if (connTestResult.getCode() == Result.RESULT_SERVER_ERROR) {
				// A server error from the connection test stops creation here, because
				// collectInfoAndThrowCustomException deletes the server and always throws.
				collectInfoAndThrowCustomException(loginMap, connTestResult.getMessage(), null,
						connTestResult.getStackTrace());
			}

			Set<String> jpaasServices = CloudPublishUtil.getServicesToProvision();

			// When the test result shows no existing component, one is deployed with the services
			// to provision and the server is marked empty. An existing component marks the server
			// as not empty.
			if (!CloudPublishUtil.componentExist(connTestResult)) {
				result = jpaasController.deployWithoutDescriptor(loginMap, jpaasServices, monitor);
				if (result.getCode() != Result.RESULT_OK) {
					collectInfoAndThrowCustomException(loginMap, result.getMessage(), null, result.getStackTrace());
				}

				// Server is emty now - but will have an application in the
				// future (After Deploy)
				getServer().setAttribute("SERVER_IS_EMPTY", true);
			} else {
				// Server is not empty
				getServer().setAttribute("SERVER_IS_EMPTY", false);
			}

			// at this point we can be sure that there is user with user name
			// {USER}
			// we can also be sure that component with name {COMPONENT} in
			// space {SPACE} is available

			// make server to be started
			GenericSapServer.endServerCreation(getServer().getOriginal());

			// Creation is ended before this wait and again in the finally block, so it is ended on
			// failure paths as well.
			CloudServer.waitForFirstStatus(getServer().getOriginal());

			// output info msg
			String infoMessage = formatJPaaSString(
					"The server ''" + getServer().getName()
							+ "'' representing application ''{0}'' in subaccount ''{1}'' is created.", loginMap);
			CloudServerPlugin.logInfo(infoMessage);

		} catch (CoreException ce) {
			// in this case we have dispose server and re-throw exception
			// further
			disposeServerIfCreated();
			throw ce;
		} catch (Exception e) {
			// collect additional info
			String message = formatJPaaSString(
					CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_CannotCreateApplication,
					loginMap);
			// tries to identify messages related to security issue
			String reason = getSecurityErrorMessage(e, e.getMessage());
			// The reason extends the exception message only for a failure of an
			// UnknownHostException type with an IOException in its cause chain.
			CloudServerPlugin.logError(message + reason, e);
			IStatus status = CloudServerPlugin.errorStatus(reason, e);
			disposeServerIfCreated();
			throw new CustomMessageCoreException(message, status);
		} finally {
			GenericSapServer.endServerCreation(getServer().getOriginal());
			monitor.worked(60);
			monitor.done();
		}
	}

	/**
	 * Deletes the server only when the working copy has an original behind it.
	 */
	private void disposeServerIfCreated() throws CoreException {
		if (getServer().getOriginal() != null) {
			getServer().getOriginal().delete();
		}
	}

	/**
	 * Walks the cause chain from e until it reaches an IOException. The message is extended with
	 * e's class name and a network hint only when such a cause exists and e's own class is
	 * UnknownHostException or one of its supertypes.
	 */
	private static String getSecurityErrorMessage(final Exception e,
			final String defaultMessage) {
		String errorMessage = defaultMessage;
		Throwable causeException = e;
		while (causeException != null) {
			if (causeException instanceof IOException) {
				break;
			}
			causeException = causeException.getCause();
		}
		if ((causeException != null) && (e != null)) {
			if (e.getClass().isAssignableFrom(UnknownHostException.class)) {
				// $SUPPRESS-NLS
				errorMessage = defaultMessage
						+ " "
						+ e.getClass().getName()
						+ CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_checkNetworkConnectionSeetingsInfoMSG;
			}
		}
		return errorMessage;
	}

	/**
	 * Copies the creation attributes into a new map, using empty strings for those that are
	 * missing. In automatic runtime mode the stored runtime is replaced by the fastest safe one.
	 * RUNTIME_TYPE is added only for a non-empty id, while RUNTIME_VERSION is always added, as "0"
	 * when it is unset and the mode is not automatic.
	 */
	private static Map<String, String> getMap(IServerWorkingCopy server) {
		Map<String, String> result = new HashMap<String, String>();

		result.put("PROPERTY_JPSPACE", server.getAttribute("PROPERTY_JPSPACE", ""));
		result.put("PROPERTY_JPAPPLIANCE", server
				.getAttribute("PROPERTY_JPAPPLIANCE", ""));
		result.put("PROPERTY_JPACOMPONENT", server.getAttribute(
				"PROPERTY_JPACOMPONENT", ""));
		result.put("PROPERTY_LANDSCAPE_HOST", server.getAttribute(
				"PROPERTY_LANDSCAPE_HOST", ""));
		result.put("PROPERTY_USER", server.getAttribute("PROPERTY_USER", ""));
		result.put("PROPERTY_SHORT_URL", server
				.getAttribute("PROPERTY_SHORT_URL", ""));

		String runtimeId = server.getAttribute("RUNTIME_TYPE", "");
		int runtimeVersion = server.getAttribute("RUNTIME_VERSION", 0);

		if (RuntimePreferences.isAutomaticMode(runtimeId)) {
			RuntimeType fastestRuntime = RuntimeUtil.getFastestSafeRuntime();
			runtimeId = fastestRuntime.getRuntimeId();
			runtimeVersion = fastestRuntime.getRuntimeVersion();
		}

		if (runtimeId.length() > 0) {
			result.put("RUNTIME_TYPE", runtimeId);
		}
		result.put("RUNTIME_VERSION", Integer.toString(runtimeVersion));

		return result;
	}

	/**
	 * Always ends by throwing, after logging and deleting the server. The trace comes from
	 * exception when one is given, otherwise from traceString; both callers here pass a null
	 * exception, so the trace string is used.
	 */
	private void collectInfoAndThrowCustomException(Map<String, String> loginMap, String reason,
			Throwable exception, String traceString) throws CoreException,
			CustomMessageCoreException {
		String message = formatJPaaSString(
				CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_CannotCreateApplication,
				loginMap);

		InternalOperationException me = new InternalOperationException(reason);
		if (exception != null) {
			StackTraceElement[] stackTrace = exception.getStackTrace();
			if (stackTrace != null) {
				me.setStackTrace(stackTrace);
			}
		} else if (traceString != null) {
			me.setStackTrace(traceString);
		}
		CloudServerPlugin.logError(message + reason, me);
		disposeServerIfCreated();
		throw new CustomMessageCoreException(message, CloudServerPlugin.errorStatus(reason, me));
	}

	/**
	 * Binds {0} to the application and {1} to the subaccount taken from the login map.
	 */
	public static String formatJPaaSString(String message, Map<String, String> loginMap) {
		return NLS.bind(message, new String[] { loginMap.get("PROPERTY_JPAPPLIANCE"),
				loginMap.get("PROPERTY_JPSPACE") });
	}
}
