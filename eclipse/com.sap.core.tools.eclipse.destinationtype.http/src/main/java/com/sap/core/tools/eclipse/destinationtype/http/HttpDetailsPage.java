/*
 * Builds and binds the form page that edits one HTTP destination: its URL, its authentication type
 * with a basic-credentials subsection and a client-certificate subsection, and a table of extra
 * properties. When isCloudServer() holds, it also adds a proxy type combo and a default-JDK
 * trust-store checkbox that hides or shows the trust-store controls. createContents creates the
 * widgets and keeps them in fields, and bind() then ties them through dataBindingContext to
 * features of the destination held in master, so bind depends on createContents having run first.
 * Overridden internalSetValue hooks on URL, proxy type and authentication re-evaluate which
 * subsections are visible and unset stale key or trust store values. Store type 1 selects the
 * key-store path and 2 the trust-store path throughout.
 */
package com.sap.core.tools.eclipse.destinationtype.http;

import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeyStoreUtils;
import com.sap.core.tools.eclipse.destination.ui.databinding.AbstractEMFValueProperty;
import com.sap.core.tools.eclipse.destination.ui.detail.AbstractDestinationDetailPage;
import com.sap.core.tools.eclipse.destination.ui.detail.DefaultDetailsPage;
import com.sap.core.tools.eclipse.destination.ui.detail.PropertiesTableViewer;
import com.sap.core.tools.eclipse.destination.ui.dialog.ManageKeystoresDialog;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinationtype.http.i18n.Messages;
import com.sap.core.tools.eclipse.destinationtype.http.validation.HttpPropertyNameValidator;
import com.sap.core.tools.eclipse.destinationtype.http.validation.KeystoreLocationValueValidator;
import com.sap.core.tools.eclipse.destinationtype.http.validation.TrustStoreLocationValueValidator;
import com.sap.core.tools.eclipse.destinationtype.model.http.AuthenticationType;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationPackage;
import com.sap.core.tools.eclipse.destinationtype.model.http.ProxyType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.databinding.edit.EMFEditProperties;
import org.eclipse.emf.databinding.edit.IEMFEditValueProperty;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.core.IServer;

public class HttpDetailsPage extends DefaultDetailsPage {
	
	/**
	 * Each key/ID pair is attached to a manage button with setData, so that button can be found by
	 * the key and checked against the ID.
	 */
	private static final String MANAGE_KEYSTORES_BUTTON_KEY = "com.sap.core.tools.eclipse.destinationtype.http.keystores";
	private static final String MANAGE_KEYSTORES_BUTTON_ID = "com.sap.core.tools.eclipse.destinationtype.http.managekeystores";
	private static final String MANAGE_TRUSTSTORES_BUTTON_KEY = "com.sap.core.tools.eclipse.destinationtype.http.truststores";
	private static final String MANAGE_TRUSTSTORES_BUTTON_ID = "com.sap.core.tools.eclipse.destinationtype.http.managetruststores";
	/**
	 * Inserted through MessageFormat into the descriptions of the basic and additional properties
	 * sections.
	 */
	private static final String HTTP = "HTTP";
	
	private Text textUser;
	private Text textPassword;
	/**
	 * Read-only combo whose input is a ComputedList of key-store names for store type 1; its
	 * displayed text, not its viewer selection, is bound to the key-store location feature.
	 */
	private ComboViewer comboAvailableKeystores;
	private Text keyStorePassword;
	/**
	 * Created only by createTrustStoreSection, which runs only in the cloud branch of
	 * createContents, so it stays null otherwise; every later use null-checks it or runs only on
	 * cloud.
	 */
	private ComboViewer comboAvailableTruststores;
	/**
	 * Null outside the cloud case, like the trust-store combo; getControlForFeature falls back to
	 * the properties table when it is missing.
	 */
	private Text trustStorePassword;
	private ComboViewer comboViewerAuthType;
	private Text textUrl;
	private PropertiesTableViewer viewer;
	/**
	 * Null unless isCloudServer() was true during createContents; bindProxyType and
	 * getControlForFeature check for that.
	 */
	private ComboViewer proxyTypeCombo;
	private Section clientCertificatePropsSection;
	private Button defaultJDKCheckBox;
	/**
	 * Section that holds the checkbox and the trust-store controls; it is shown only for an https
	 * URL with proxy type INTERNET, and it exists only on cloud.
	 */
	private Section checkBoxComp;
	/**
	 * Assigned only after the first setDefaultJDKTrustStoreSelection call, which is why that
	 * method null-checks it before hiding or showing it.
	 */
	private Composite trustStoreSectionComposite;

	private static boolean isNotNull(Object o) {
		if (o != null) return true; else return false;
	}
	
	@Override
	public void setFocus() {
		textUrl.setFocus();
	}

	/**
	 * Creates the widgets top to bottom in a one-column layout: basic properties (URL,
	 * authentication, and on cloud the proxy type and trust-store checkbox), then the additional
	 * properties table. Binding happens later in bind().
	 */
	public void createContents(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));

		FormToolkit toolkit = managedForm.getToolkit();
		
		Composite basicPropertiesComposite = createBasicPropertiesSection(parent, toolkit);
		
		textUrl = createUrlControls(toolkit, basicPropertiesComposite);
		
		createAuthenticationControls(toolkit, basicPropertiesComposite);
		
		// Proxy type and trust-store controls exist only for cloud servers; outside it those
		// features can appear only through the properties table.
		if (isCloudServer()) {
			proxyTypeCombo = createProxyTypeControls(toolkit, basicPropertiesComposite);
			proxyTypeCombo.setContentProvider(new ArrayContentProvider());
			// The combo lists every ProxyType literal, and the plain LabelProvider shows each
			// one's toString().
			proxyTypeCombo.setInput(ProxyType.VALUES);
			proxyTypeCombo.setLabelProvider(new LabelProvider());
			// Created after the proxy combo so its two-column-spanning section sits below the
			// proxy row in the grid.
			createUseJDKTrustStoreCheckboxButton(toolkit, basicPropertiesComposite);
			// Reacts to the user picking a proxy type at once, independent of the model write done
			// by the binding in bindProxyType. An empty selection yields a null proxy type, which
			// keeps the checkbox hidden.
			proxyTypeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
				
				public void selectionChanged(SelectionChangedEvent event) {
					ProxyType selectedProxyType = (ProxyType) ((StructuredSelection) event.getSelection()).getFirstElement();
					HttpDestination destination = (HttpDestination) master.getValue();
					// master may hold no destination, for example before one is selected; then
					// nothing is re-evaluated.
					if (destination != null) {
						showHideJDKTruststoreCheckbox(destination.getURL(), selectedProxyType, destination);
					}
				}
			});
		}

		Composite additionalPropsComposite = createAdditionalPropertiesSection(parent, toolkit);

		// On cloud the filter gets an empty name list; otherwise it gets the names of the proxy
		// type and trust-store features, whose dedicated controls are not created in that case.
		AbstractDestinationDetailPage.SupportedPropertiesFilter filter = isCloudServer()
				? new SupportedPropertiesFilter(new String[0])
				: new SupportedPropertiesFilter(new String[] {
				HttpDestinationPackage.Literals.HTTP_DESTINATION__PROXY_TYPE.getName(),
				HttpDestinationPackage.Literals.HTTP_DESTINATION__TRUST_STORE_LOCATION.getName(),
				HttpDestinationPackage.Literals.HTTP_DESTINATION__TRUST_STORE_PASSWORD.getName() });
		
		// The overrides let super handle the generic property entry first, then keep the cloud
		// connector version feature in step with an entry of the same name.
		viewer = new PropertiesTableViewer(additionalPropsComposite, managedForm, filter) {
			@Override
			protected void doAddProperty(Destination dest, BasicEMap.Entry<String, String> entry) {
				super.doAddProperty(dest, entry);
				HttpDestination httpDestination = (HttpDestination) dest;
				if (entry.getKey().equals(HttpDestinationPackage.Literals.HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION.getName())) { 
					httpDestination.setCloudConnectorVersion(entry.getValue());
				}
				// Adding this entry re-reads the password and key-store password from the
				// properties map into their text fields; a missing (null) value leaves the field
				// as it was.
				if (entry.getKey().equals("encryption-key-location")){
					String currentPassword = dest.getProperties().get(HttpDestinationPackage.Literals.HTTP_DESTINATION__PASSWORD.getName());
					if (currentPassword != null) {
						textPassword.setText(currentPassword);
					}
					String currentKeystorePassword = dest.getProperties().get(HttpDestinationPackage.Literals.HTTP_DESTINATION__KEY_STORE_PASSWORD.getName());
					if (currentKeystorePassword != null) {
						keyStorePassword.setText(currentKeystorePassword);
					}
				}
			}
			@Override
			protected void doRemoveProperty(Destination dest, BasicEMap.Entry<String, String> entry) {
				super.doRemoveProperty(dest, entry);
				HttpDestination httpDestination = (HttpDestination) dest;
				if (entry.getKey().equals(HttpDestinationPackage.Literals.HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION.getName())) { 
					// Removing the entry unsets the feature rather than setting it to null, so the
					// feature reads as not set afterwards.
					httpDestination.unsetCloudConnectorVersion();
				}
			}
			@Override
			protected void doEditProperty(Destination dest, BasicEMap.Entry<String, String> entry, String newName, String newValue,
					String oldName, String oldValue) {
				super.doEditProperty(dest, entry, newName, newValue, oldName, oldValue);
				HttpDestination httpDestination = (HttpDestination) dest;
				// The key and value are read from the entry after super has run, so whatever super
				// changed on the entry is what is checked and copied.
				if (entry.getKey().equals(HttpDestinationPackage.Literals.HTTP_DESTINATION__CLOUD_CONNECTOR_VERSION.getName())) { 
					httpDestination.setCloudConnectorVersion(entry.getValue());
				}
			}
		};
		// The HTTP-specific name validator is added on top of whatever the table already checks.
		viewer.addPropertyNameValidator(new HttpPropertyNameValidator());
		viewer.setDestinationService(destinationService);
	}

	/**
	 * Builds the checkbox section spanning both grid columns, sets the initial checkbox state from
	 * the model, then nests the trust-store controls under the checkbox. The destination must
	 * already be in master here, since it is dereferenced without a null check.
	 */
	private void createUseJDKTrustStoreCheckboxButton(FormToolkit toolkit, Composite basicPropertiesComposite) {
		checkBoxComp = toolkit.createSection(basicPropertiesComposite, Section.NO_TITLE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		checkBoxComp.setLayoutData(data);
		checkBoxComp.setLayout(new GridLayout(1, false));
		Composite checkBoxContent = toolkit.createComposite(checkBoxComp);
		checkBoxContent.setLayout(new GridLayout());
		GridData generalSection = new GridData(GridData.FILL_BOTH);
		basicPropertiesComposite.setLayoutData(generalSection);
		toolkit.paintBordersFor(checkBoxContent);
		checkBoxComp.setClient(checkBoxContent);
		defaultJDKCheckBox = toolkit.createButton(checkBoxContent, Messages.HttpDetailsPage_defaultJDKTrustStoreCheckbox, SWT.CHECK);
		defaultJDKCheckBox.setLayoutData(new GridData(GridData.FILL_BOTH));
		HttpDestination destination = (HttpDestination) master.getValue();
		
		// Must run before createTrustStoreSection, which reads the checkbox state to decide
		// whether to hide the trust-store controls and clear the model.
		setDefaultJDKTrustStoreSelection(destination);
		
		trustStoreSectionComposite = createTrustStoreSection(toolkit, checkBoxContent);
		
		// Checked means the default JDK trust store is used: the trust-store controls are hidden,
		// the combo selection is emptied, the model's trust-store location and password are unset
		// and their messages removed. Unchecked shows the controls again and restores the combo
		// from the model's location, which yields an empty selection if it was unset earlier.
		defaultJDKCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean isSelected = ((Button) e.widget).getSelection(); 
				showHideContol(trustStoreSectionComposite, isSelected);
				HttpDestination currentDestination = (HttpDestination) master.getValue();
				currentDestination.setDefaultJDKUsed(isSelected);
				if (isSelected) {
					comboAvailableTruststores.setSelection(StructuredSelection.EMPTY);
					clearKeystoreLocationAndPassword(currentDestination, 2);
					clearErrorsOnTrustStoreControls();
				} else {
					String requiredKeyStore = currentDestination.getTrustStoreLocation();
					comboAvailableTruststores.setSelection(getComboSelection(comboAvailableTruststores, requiredKeyStore));
					TrustStoreLocationValueValidator validator = new TrustStoreLocationValueValidator(getCuurentDetailsPage(), currentDestination);
					// Re-validates with the restored state, then batchValidate covers the
					// remaining features of the destination.
					validator.validateTrustStore(null);
					batchValidate(currentDestination);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				super.widgetDefaultSelected(e);
			}
		});
	}

	/**
	 * Lets anonymous listeners pass this page to a validator, since a bare this inside them would
	 * be the listener object.
	 */
	private HttpDetailsPage getCuurentDetailsPage() {
		return this;
	}

	/**
	 * The checkbox is checked exactly when neither the trust-store location nor the password is
	 * set. For example, a destination with only a trust-store password set gets an unchecked box
	 * and visible trust-store controls. The result is also written to the model's defaultJDKUsed
	 * flag.
	 */
	private void setDefaultJDKTrustStoreSelection(HttpDestination destination) {
		boolean isSetTrustSTore = destination.isSetTrustStoreLocation() || destination.isSetTrustStorePassword();
		defaultJDKCheckBox.setSelection(!isSetTrustSTore);
		destination.setDefaultJDKUsed(defaultJDKCheckBox.getSelection());
		if (trustStoreSectionComposite != null) {
			showHideContol(trustStoreSectionComposite, defaultJDKCheckBox.getSelection());
		}
	}

	/**
	 * Maps a feature ID to the widget that edits it; IDs without a case, such as 3 or 9, yield
	 * null. For 8, 12 and 13 the properties table stands in when the dedicated control was never
	 * created outside the cloud case.
	 */
	@Override
	protected Control getControlForFeature(final int featureID) {
		Control control = null;
		// feature IDs of the HTTP destination model
		switch (featureID) {
		case 2:
			control = viewer.getViewer().getControl();
			break;
		case 4:
			control = textUrl;
			break;
		case 5:
			control = comboViewerAuthType.getControl();
			break;
		case 6:
			control = textUser;
			break;
		case 7:
			control = textPassword;
			break;
		case 8:
			if (isNotNull(proxyTypeCombo)) {
				control = proxyTypeCombo.getControl();
			} else {
				control = viewer.getViewer().getControl();
			}
			break;
		case 10:
			control = comboAvailableKeystores.getControl();
			break;
		case 11:
			control = keyStorePassword;
			break;
		case 12:
			if (isNotNull(comboAvailableTruststores)) {
				control = comboAvailableTruststores.getControl();
			} else {
				control = viewer.getViewer().getControl();
			}
			break;
		case 13:
			if (isNotNull(trustStorePassword)) {
				control = trustStorePassword;
			} else {
				control = viewer.getViewer().getControl();
			}
			break;
		}
		return control;
	}

	@Override
	protected void bind() {
		bindUrl();
		bindAuthenticationControls();
		viewer.bind(ed, master);
		bindProxyType();
		bindTrustStores();
	}

	/**
	 * Binds the combo's single selection to the proxy type feature. After each model write the
	 * hook re-evaluates the client-certificate section and the trust-store checkbox against the
	 * new proxy type.
	 */
	private void bindProxyType() {
		if (isNotNull(proxyTypeCombo)) {
			AbstractEMFValueProperty proxyTypeProperty = new AbstractEMFValueProperty(ed,
					HttpDestinationPackage.Literals.HTTP_DESTINATION__PROXY_TYPE) {

				@Override
				protected void internalSetValue(Object source, Object value) {
					super.internalSetValue(source, value);
					HttpDestination destination = (HttpDestination) source;
					setClientCertificateAuthSection(destination.getURL(), (ProxyType) value, destination.getAuthentication(), destination);
					showHideJDKTruststoreCheckbox(destination.getURL(), (ProxyType) value, destination);
				}
			};
			dataBindingContext.bindValue(ViewersObservables.observeSingleSelection(proxyTypeCombo), proxyTypeProperty.observeDetail(master));
		}
	}

	private void bindUrl() {
		// observeDelayed(200) passes text changes on only after 200 ms without further edits, so
		// the model is not written on every keystroke.
		ISWTObservableValue textObservable = WidgetProperties.text(SWT.Modify).observeDelayed(200, textUrl);
		AbstractEMFValueProperty urlProperty = new AbstractEMFValueProperty(ed, HttpDestinationPackage.Literals.HTTP_DESTINATION__URL) {

			@Override
			protected void internalSetValue(Object source, Object value) {
				super.internalSetValue(source, value);
				HttpDestination destination = (HttpDestination) source;
				setClientCertificateAuthSection((String) value, destination.getProxyType(), destination.getAuthentication(), destination);
				showHideJDKTruststoreCheckbox((String) value, destination.getProxyType(), destination);
			}
		};
		dataBindingContext.bindValue(textObservable, urlProperty.observeDetail(master));
	}

	private void bindAuthenticationControls() {
		comboViewerAuthType.setContentProvider(new ArrayContentProvider());
		// Outside the cloud case only the first three AuthenticationType literals are offered, in
		// their enum order; on cloud all of them are.
		List<AuthenticationType> supportedAuthTypes = isCloudServer() ? AuthenticationType.VALUES : AuthenticationType.VALUES.subList(0, 3);
		comboViewerAuthType.setInput( supportedAuthTypes );
		comboViewerAuthType.setLabelProvider(new LabelProvider());
		IViewerObservableValue viewerSelection = ViewersObservables.observeSingleSelection(comboViewerAuthType);
		AbstractEMFValueProperty authTypeValue = new AbstractEMFValueProperty(ed,
				HttpDestinationPackage.Literals.HTTP_DESTINATION__AUTHENTICATION) {

			@Override
			protected void internalSetValue(Object source, Object value) {
				super.internalSetValue(source, value);
				HttpDestination destination = (HttpDestination) source;
				// Choosing any type other than basic authentication unsets the user and password,
				// so credentials of an earlier choice are not kept.
				if (!AuthenticationType.BASIC_AUTHENTICATION.equals(value)) {
					destination.unsetUser();
					destination.unsetPassword();
				}
				setClientCertificateAuthSection(destination.getURL(), destination.getProxyType(), (AuthenticationType) value, destination);
			}
		};
		dataBindingContext.bindValue(viewerSelection, authTypeValue.observeDetail(master));
		// The user field has no hook; it writes through plain EMF edit properties with the same
		// 200 ms delay.
		IEMFEditValueProperty userValue = EMFEditProperties.value(ed, HttpDestinationPackage.Literals.HTTP_DESTINATION__USER);
		dataBindingContext.bindValue(WidgetProperties.text(SWT.Modify).observeDelayed(200, textUser), userValue.observeDetail(master));
		bindPassword(textPassword, HttpDestinationPackage.Literals.HTTP_DESTINATION__PASSWORD);
		bindKeyStoreComboSelection();
		bindPassword(keyStorePassword, HttpDestinationPackage.Literals.HTTP_DESTINATION__KEY_STORE_PASSWORD);
	}

	/**
	 * Both trust-store bindings depend on widgets that exist only on cloud, hence the separate
	 * null checks.
	 */
	private void bindTrustStores() {
		if (isNotNull(comboAvailableTruststores)) {
			bindTrustStoreComboSelection();
		}
		if (isNotNull(trustStorePassword)) {
			IEMFEditValueProperty trustStorePasswordValue = EMFEditProperties.value(ed,
					HttpDestinationPackage.Literals.HTTP_DESTINATION__TRUST_STORE_PASSWORD);
			dataBindingContext.bindValue(WidgetProperties.text(SWT.Modify).observeDelayed(200, trustStorePassword),
					trustStorePasswordValue.observeDetail(master));
		}
	}

	/**
	 * Binds the combo's displayed text to the key-store location. The label provider shows only
	 * the last path segment, so an element "a/b/k.jks" would be written as "k.jks". A before-set
	 * validator checks each value before it reaches the model.
	 */
	private void bindKeyStoreComboSelection() {
		IObservableValue keystoreSelection = WidgetProperties.text().observe(comboAvailableKeystores.getControl());
		AbstractEMFValueProperty keystoreValue = new AbstractEMFValueProperty(ed,
				HttpDestinationPackage.Literals.HTTP_DESTINATION__KEY_STORE_LOCATION) {

			@Override
			protected void internalSetValue(Object source, Object value) {
				super.internalSetValue(source, value);
				HttpDestination destination = (HttpDestination) source;
				destination.setKeyStoreLocation((String) value);
				// Picking another key store unsets its password, so a password typed for the
				// previous store is not kept.
				destination.unsetKeyStorePassword();
			}
		};
		
		comboAvailableKeystores.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String res = super.getText(element);
				Path path = new Path(res);
				return path.lastSegment();
			};
		});
		// The validator is built with the destination current at bind time. A failing status from
		// it stops the value from being written to the model.
		HttpDestination destination = (HttpDestination) master.getValue();
		KeystoreLocationValueValidator validator = new KeystoreLocationValueValidator(this, destination);
		UpdateValueStrategy uvs = new UpdateValueStrategy();
		uvs.setBeforeSetValidator(validator);
		// null keeps the default strategy for model-to-widget updates.
		dataBindingContext.bindValue(keystoreSelection, keystoreValue.observeDetail(master), uvs, null);
	}
	
	/**
	 * Same pattern as the key-store binding, for the trust-store location feature: label shows the
	 * last path segment, a new location unsets the trust-store password, and a before-set
	 * validator guards the write.
	 */
	private void bindTrustStoreComboSelection() {
		IObservableValue trustStoreSelection = WidgetProperties.text().observe(comboAvailableTruststores.getControl());
		AbstractEMFValueProperty trustStoreValue = new AbstractEMFValueProperty(ed,
				HttpDestinationPackage.Literals.HTTP_DESTINATION__TRUST_STORE_LOCATION ) {

			@Override
			protected void internalSetValue(Object source, Object value) {
				super.internalSetValue(source, value);
				HttpDestination destination = (HttpDestination) source;
				destination.setTrustStoreLocation((String) value);
				destination.unsetTrustStorePassword();
			}
		};
		
		comboAvailableTruststores.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				String res = super.getText(element);
				Path path = new Path(res);
				return path.lastSegment();
			};
		});
		HttpDestination destination = (HttpDestination) master.getValue();
		TrustStoreLocationValueValidator validator = new TrustStoreLocationValueValidator(this, destination);
		UpdateValueStrategy uvs = new UpdateValueStrategy();
		uvs.setBeforeSetValidator(validator);
		dataBindingContext.bindValue(trustStoreSelection, trustStoreValue.observeDetail(master), uvs ,null);
	}
	
	/**
	 * Shared by the account password and the key-store password. After each delayed write, the
	 * feature's name is passed to destinationService.reportFieldRemoval.
	 */
	private void bindPassword(Text textField, final EStructuralFeature feature) {
		ISWTObservableValue textObservable = WidgetProperties.text(SWT.Modify).observeDelayed(200, textField);
		AbstractEMFValueProperty passwordProperty = new AbstractEMFValueProperty(ed, feature) {

			@Override
			protected void internalSetValue(Object source, Object value) {
				super.internalSetValue(source, value);
				HttpDestination destination = (HttpDestination) source;
				HttpDetailsPage.this.destinationService.reportFieldRemoval(destination, feature.getName());
			}
		};
		dataBindingContext.bindValue(textObservable, passwordProperty.observeDetail(master));
	}
	
	/**
	 * Titled section, filling both directions, that hosts the properties table created in
	 * createContents.
	 */
	private Composite createAdditionalPropertiesSection(Composite parent, FormToolkit toolkit) {
		Section additionalPropertiesSection = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		additionalPropertiesSection.setText(com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages.DestinationPropsEditorPart_sectionAdditionalPropertiesTitle);
		additionalPropertiesSection.descriptionVerticalSpacing = 5;
		additionalPropertiesSection.setDescription(MessageFormat.format(com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages.PropsTableViewer_SectionAdditionalPropertiesDescription,
				HTTP));
		additionalPropertiesSection.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite additionalPropsComposite = toolkit.createComposite(additionalPropertiesSection);
		additionalPropsComposite.setLayout(new GridLayout());
		additionalPropsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		toolkit.paintBordersFor(additionalPropsComposite);
		additionalPropertiesSection.setClient(additionalPropsComposite);

		return additionalPropsComposite;
	}	
	
	
	/**
	 * Adds a label and a read-only proxy combo as one row of the two-column basic grid.
	 */
	private ComboViewer createProxyTypeControls(FormToolkit toolkit, Composite basicPropertiesComposite) {
		toolkit.createLabel(basicPropertiesComposite, Messages.HttpDestinationDetails_ProxyTypeLabel);
		ComboViewer comboViewerProxyType = new ComboViewer(basicPropertiesComposite, SWT.READ_ONLY);
		comboViewerProxyType.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return comboViewerProxyType;
	}

	/**
	 * Adds the authentication row plus two full-width subsections, basic credentials and client
	 * certificate, and a listener that shows only the subsection matching the chosen type.
	 */
	private void createAuthenticationControls(FormToolkit toolkit, Composite authenticationTypePropertiesComposite) {
		Label labelAuthentication = toolkit.createLabel(authenticationTypePropertiesComposite,
				Messages.HttpDestinationDetails_labelAuthentication);
		labelAuthentication.setEnabled(true);
		comboViewerAuthType = new ComboViewer(authenticationTypePropertiesComposite, SWT.READ_ONLY);
		comboViewerAuthType.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Estimates the label's pixel width as character count times average character width, for
		// example 14 characters at 7 px give 98 px. The subsections use it as their left margin.
		// The GC is disposed at once because it holds a native resource.
		GC gc = new GC(labelAuthentication);
		FontMetrics fm = gc.getFontMetrics();
		int sizeComboLabel = Messages.HttpDestinationDetails_labelAuthentication.length() * fm.getAverageCharWidth();
		gc.dispose();
		
		final Section basicPropsSection = createBasicAuthenticaionSettingsSection(toolkit, authenticationTypePropertiesComposite, sizeComboLabel);
		clientCertificatePropsSection = createClientCertificateAuthenticationSettingsSection(toolkit, authenticationTypePropertiesComposite, sizeComboLabel);
		
		comboViewerAuthType.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				if (!event.getSelection().isEmpty()) {
					AuthenticationType type = (AuthenticationType) ((IStructuredSelection) event.getSelection()).getFirstElement();
					// The boolean means hide, so each section is visible only for its own
					// authentication type; an empty selection hides both.
					showHideContol(basicPropsSection, type != AuthenticationType.BASIC_AUTHENTICATION);
					showHideContol(clientCertificatePropsSection , type != AuthenticationType.CLIENT_CERTIFICATE_AUTHENTICATION);
				} else {
					showHideContol(basicPropsSection, true);
					showHideContol(clientCertificatePropsSection, true);
				}
			}
		});
	}
	
	/**
	 * A hidden control is also excluded from its grid layout so it leaves no gap, and the whole
	 * form is laid out again. The control's layout data must be a non-null GridData.
	 */
	private void showHideContol(Control composite, boolean hide) {
		composite.setVisible(!hide);
		GridData data = (GridData) composite.getLayoutData();		
		composite.setVisible(!hide);
		data.exclude = hide;
		composite.setLayoutData( data );
		managedForm.getForm().layout(true, true);
	}
	
	/**
	 * A three-column group holds the key-store label, the combo and the manage button in the first
	 * row, then the password label and field.
	 */
	private Section createClientCertificateAuthenticationSettingsSection(FormToolkit toolkit, Composite authenticationtypePropertiesComposite, int sizeComboLabel) {
		Section certificatePropsSection = toolkit.createSection(authenticationtypePropertiesComposite, Section.NO_TITLE);
		Composite clientCertificateAuthChildComposite = alignAuthenticationPropertiesSection(toolkit, sizeComboLabel, certificatePropsSection);
		Group anyAuthentication = createGroupComposite(clientCertificateAuthChildComposite, Messages.HttpDestinationDetails_groupClientCertificateAuthenticationSettings, 3);
		// Store type 1 fills the combo with key-store names.
		comboAvailableKeystores = createComboViewer(anyAuthentication, Messages.HttpDetailsPage_KeyStoreFileName, 1);
		createManageKeystoresPushButton(anyAuthentication, toolkit);
		keyStorePassword = createPassword(anyAuthentication);
		return certificatePropsSection;
	}
	
	/**
	 * Three-column block with the trust-store combo (store type 2), the manage button and a
	 * password row. It reads the checkbox, so the checkbox must exist first. When the checkbox is
	 * checked, it hides the block and clears trust-store data and errors; otherwise it validates
	 * the trust store.
	 */
	private Composite createTrustStoreSection(FormToolkit toolkit, Composite composite) {
		Composite trustStoreGroupComposite = toolkit.createComposite(composite);
		trustStoreGroupComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		trustStoreGroupComposite.setLayout(new GridLayout(3, false));
		comboAvailableTruststores = createComboViewer(trustStoreGroupComposite, Messages.HttpDetailsPage_TrustStoreFileName, 2);
		createManageTruststoresPushButton(trustStoreGroupComposite, toolkit);
		trustStorePassword = createPassword(trustStoreGroupComposite);
		HttpDestination destination = (HttpDestination) master.getValue();
		destination.setDefaultJDKUsed(defaultJDKCheckBox.getSelection());
		if (defaultJDKCheckBox.getSelection()) {
			showHideContol(trustStoreGroupComposite, true);
			clearKeystoreLocationAndPassword(destination, 2);
			clearErrorsOnTrustStoreControls();
		} else {
			showHideContol(trustStoreGroupComposite, false);
			new TrustStoreLocationValueValidator(this, destination).validateTrustStore(null);
		}
		return trustStoreGroupComposite;
	}

	private Section createBasicAuthenticaionSettingsSection(FormToolkit toolkit, Composite authenticationTypePropertiesComposite, int sizeComboLabel) {
		Section basicPropsSection = toolkit.createSection(authenticationTypePropertiesComposite, Section.NO_TITLE);
		Composite childComposite = alignAuthenticationPropertiesSection(toolkit, sizeComboLabel, basicPropsSection);
		Group groupBasicAuthentication = createGroupComposite(childComposite, Messages.HttpDestinationDetails_groupBasicAuthenticationSettings, 2);
		textUser =  createText(groupBasicAuthentication, Messages.HttpDestinationDetails_labelUser);
		textPassword = createPassword(groupBasicAuthentication);
		return basicPropsSection;
	}

	/**
	 * Lays the section across both grid columns and gives its content a left margin equal to the
	 * measured label width, so subsection fields start under the combo column.
	 */
	private Composite alignAuthenticationPropertiesSection(FormToolkit toolkit, int sizeComboLabel, Section aythenticationPropsSection) {
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.horizontalSpan = 2;
		aythenticationPropsSection.setLayoutData(layoutData);
		Composite childComposite = toolkit.createComposite(aythenticationPropsSection);
		GridLayout childCompositeLayout = new GridLayout();
		childCompositeLayout.marginWidth = 0;
		childCompositeLayout.marginLeft = sizeComboLabel;
		childComposite.setLayout(childCompositeLayout);
		childComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		toolkit.paintBordersFor(childComposite);
		aythenticationPropsSection.setClient(childComposite);
		return childComposite;
	}

	/**
	 * Creates the URL label and text. The chained calls at the start require an active page with
	 * an active editor. The editor's current cut, copy and paste handlers are captured so they can
	 * be put back when the field loses focus.
	 */
	private Text createUrlControls(FormToolkit toolkit, Composite basicPropertiesComposite) {
		Label labelURL = toolkit.createLabel(basicPropertiesComposite, Messages.DestinationPropsEditorPart_UrlLabel);
		labelURL.setEnabled(true);

		Text textURL = toolkit.createText(basicPropertiesComposite, "");
		textURL.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		textURL.setEditable(true);
		textURL.setEnabled(true);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IActionBars actionBars2 = page.getActiveEditor().getEditorSite().getActionBars();
		final IAction emfcutaction = isNotNull(actionBars2) ? actionBars2.getGlobalActionHandler(ActionFactory.CUT.getId()) : null;
		final IAction emfcopyaction = isNotNull(actionBars2) ? actionBars2.getGlobalActionHandler(ActionFactory.COPY.getId()) : null;
		final IAction emfpasteaction = isNotNull(actionBars2) ? actionBars2.getGlobalActionHandler(ActionFactory.PASTE.getId()) : null;
		// On focus gain, fresh cut, copy and paste actions from ActionFactory are installed for
		// the active editor, so the clipboard commands act on this field; on focus loss the
		// captured handlers are restored. A captured handler that is null is never restored, which
		// leaves the last installed one in place.
		textURL.addFocusListener(new FocusListener() {
			void updateGlobalActions(boolean focusGained) {
				IEditorPart activeEditor = getActiveEditor();
				if (isNotNull(activeEditor)) {
					IWorkbenchWindow workbenchWindow = getWorkbenchWindow(activeEditor);
					if (isNotNull(workbenchWindow)) {
						IAction actionCut = createAction(focusGained, ActionFactory.CUT, workbenchWindow, emfcutaction);
						IAction actionCopy = createAction(focusGained, ActionFactory.COPY, workbenchWindow, emfcopyaction);
						IAction actionPaste = createAction(focusGained, ActionFactory.PASTE, workbenchWindow, emfpasteaction);
						IActionBars actionBars = getActionBars(activeEditor);
						if (isNotNull(actionBars)) {
							setGlobalActionHandler(actionBars, ActionFactory.CUT.getId(), actionCut);
							setGlobalActionHandler(actionBars, ActionFactory.COPY.getId(), actionCopy);
							setGlobalActionHandler(actionBars, ActionFactory.PASTE.getId(), actionPaste);
						}
					}
				}
			}

			private IEditorPart getActiveEditor() {
				IEditorPart activeEditor = null;
				if (isNotNull(PlatformUI.getWorkbench()) && isNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow())
						&& isNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage())) {
					activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				}
				return activeEditor;
			}

			private IWorkbenchWindow getWorkbenchWindow(IEditorPart activeEditor) {
				IWorkbenchWindow workbenchWindow = null;
				if (isNotNull(activeEditor.getSite())) {
					workbenchWindow = activeEditor.getSite().getWorkbenchWindow();
				}
				return workbenchWindow;
			}

			private IActionBars getActionBars(IEditorPart activeEditor) {
				IActionBars actionBars = null;
				if (isNotNull(activeEditor.getEditorSite())) {
					actionBars = activeEditor.getEditorSite().getActionBars();
				}
				return actionBars;
			}

			private IAction createAction(boolean focusGained, ActionFactory factory, IWorkbenchWindow workbenchWindow, IAction defaultAction) {
				return focusGained ? factory.create(workbenchWindow) : defaultAction;
			}

			private void setGlobalActionHandler(IActionBars actionBars, String actionId, IAction handler) {
				if (isNotNull(actionId) && isNotNull(handler)) {
					actionBars.setGlobalActionHandler(actionId, handler);
				}
			}

			// Trims leading and trailing whitespace only when there is some, e.g. " abc " becomes
			// "abc". The setText raises a Modify event, so the delayed URL binding writes the
			// trimmed value.
			public void focusLost(FocusEvent e) {
				String textValue = textURL.getText();
				if (textValue.length() != textValue.trim().length()) {
					textURL.setText(textValue.trim());
				}
				updateGlobalActions(false);
			}

			public void focusGained(FocusEvent e) {
				updateGlobalActions(true);
			}
		});
		return textURL;
	}

	private Composite createBasicPropertiesSection(Composite parent, FormToolkit toolkit) {
		return createSection(parent, toolkit, com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages.DestinationPropsEditorPart_SectionBasicPropertiesTitle,
				MessageFormat.format(com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages.GeneralSectionViewer_SectionBasicPropertiesDescription,
				HTTP));
	}
	
	/**
	 * Titled section with a two-column grid where each row is a label and its control, as used by
	 * the URL, authentication and proxy rows.
	 */
	private Composite createSection(Composite parent, FormToolkit toolkit, String title, String subtitle) {
		Section basicPropsSection = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		basicPropsSection.setText(title);
		basicPropsSection.descriptionVerticalSpacing = 5;
		basicPropsSection.setDescription(subtitle);
		basicPropsSection.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite basicPropertiesComposite = toolkit.createComposite(basicPropsSection);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 8;
		basicPropertiesComposite.setLayout(layout);
	    GridData generalSection = new GridData(GridData.FILL_BOTH);
        basicPropertiesComposite.setLayoutData(generalSection);
		toolkit.paintBordersFor(basicPropertiesComposite);
		basicPropsSection.setClient(basicPropertiesComposite);
		return basicPropertiesComposite;
	}
	
	/**
	 * Adds two grid cells: a password label and a masked text field that fills the row
	 * horizontally.
	 */
	private Text createPassword(Composite parent){
		FormToolkit toolkit = managedForm.getToolkit();
		toolkit.createLabel(parent, Messages.HttpDestinationDetails_labelPassword);
		Text text = toolkit.createText(parent, "", SWT.PASSWORD);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}
	
	private Text createText(Composite parent, String labelName){
		FormToolkit toolkit = managedForm.getToolkit();
		toolkit.createLabel(parent, labelName);
		Text text = toolkit.createText(parent, "");
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}
	
	/**
	 * keyStoreType is the store type (1 or 2) whose names fill the combo. The observable-list
	 * content provider lets the combo follow changes to the computed list.
	 */
	private ComboViewer createComboViewer(Composite parent, String labelName, int keyStoreType){
		FormToolkit toolkit = managedForm.getToolkit();
		toolkit.createLabel(parent, labelName);
		final ComboViewer comboViewer = new ComboViewer(parent, SWT.READ_ONLY);
		comboViewer.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ObservableListContentProvider cont = new ObservableListContentProvider();
		comboViewer.setContentProvider(cont);
		comboViewer.setInput(getUploadedKeystoresList(keyStoreType));
		return comboViewer;
	}
	
	/**
	 * After the dialog closes with a selected store or a changed store list, the key-store combo
	 * is refreshed and selects that store. The trust-store combo then gets a fresh list but keeps
	 * its selection if that is still listed.
	 */
	private void createManageKeystoresPushButton(Composite parent, FormToolkit toolkit) {
		Button button = toolkit.createButton(parent, Messages.HttpDetailsPage_ManageKeystoresButtonLabel , SWT.PUSH);
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
					ManageKeystoresDialog dialog = openDialog(1);
					if (dialog != null && (dialog.getSelectedKeyStoreInTable() != null || dialog.isInputChanged())) {
						updateControl(dialog.getSelectedKeyStoreInTable(), false, false, 1);
						// The other combo is refreshed too, since store-list changes made in the
						// dialog can affect it.
						updateInputAndSavePreviousSelection(dialog, comboAvailableTruststores, 2);
					}
				}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		button.setData(MANAGE_KEYSTORES_BUTTON_KEY, MANAGE_KEYSTORES_BUTTON_ID);
	}
	
	/**
	 * Mirror of the key-store button: refreshes the trust-store combo with the dialog's choice,
	 * then reloads the key-store combo while keeping its selection.
	 */
	private void createManageTruststoresPushButton(Composite parent, FormToolkit toolkit) {
		Button button = toolkit.createButton(parent, Messages.HttpDetailsPage_ManageTruststoresButtonLabel , SWT.PUSH);
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				ManageKeystoresDialog dialog = openDialog(2);
				if (dialog != null && (dialog.getSelectedKeyStoreInTable() != null || dialog.isInputChanged())) {
					updateComboViewerInput(comboAvailableTruststores, dialog.getSelectedKeyStoreInTable(), 2);
					updateInputAndSavePreviousSelection(dialog, comboAvailableKeystores, 1);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		button.setData(MANAGE_TRUSTSTORES_BUTTON_KEY, MANAGE_TRUSTSTORES_BUTTON_ID);
	}
	
	/**
	 * The previous first selected element is reselected only if the new input still contains it.
	 * Otherwise, including when nothing was selected, the selection is cleared and the model's
	 * location and password for that store type are unset.
	 */
	private void updateInputAndSavePreviousSelection(ManageKeystoresDialog dialog, ComboViewer comboViewer, int storeType) {
		if (isNotNull(comboViewer)) {
			ISelection initialSelection = comboViewer.getSelection();
			updateComboViewerInputIfNeeded(dialog, comboViewer, storeType); 
			if (initialSelection != null && ((ComputedList) comboViewer.getInput()).contains(((StructuredSelection) initialSelection).getFirstElement())) {
				comboViewer.setSelection(initialSelection);
			} else {
				comboViewer.setSelection(null);
				clearKeystoreLocationAndPassword((HttpDestination) master.getValue(), storeType);
			}
		}
	}

	private void updateComboViewerInputIfNeeded(ManageKeystoresDialog dialog, ComboViewer viewer, int storeType) {
		// Reloading only on change avoids rebuilding an unchanged list.
		if (dialog.isInputChanged()) {
			viewer.setInput(getUploadedKeystoresList(storeType));
		}
	}
	
	/**
	 * Returns null when the "server" context attribute is not an IServer; callers then skip all
	 * updates.
	 */
	private ManageKeystoresDialog openDialog(int storeType) {
		Object contextAttribute = getContextAttribute("server");
		if (contextAttribute instanceof IServer) {
			ManageKeystoresDialog dialog = new ManageKeystoresDialog((IServer) contextAttribute, storeType);
			dialog.open();
			return dialog;
		} else {
			// no server - no operation
			return null;
		}
	}

	/**
	 * Each computation reads the "server" context attribute again and lists the names for
	 * storeType; without a server the list is empty rather than null.
	 */
	private ComputedList getUploadedKeystoresList(final int storeType) {
		return new ComputedList() {
			protected List<String> calculate() {
				final List<String> result = new ArrayList<String>();
				Object contextAttribute = getContextAttribute("server");
				if (contextAttribute instanceof IServer) {
					List<String> uploadedKeystoreList = KeyStoreUtils.listKeystoresNamesByType((IServer) contextAttribute, storeType);
					result.addAll(uploadedKeystoreList);
				}
				return result;
			}
			
		};
	}
	
	/**
	 * Group filling both directions with the given column count and fixed margins and spacing
	 * shared by both authentication subsections.
	 */
	private Group createGroupComposite(Composite parent, String groupname, int numColumns) {
		Group group = new Group(parent,SWT.NONE);
		group.setVisible(true);
		group.setText(groupname);		
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		layout.verticalSpacing = 8;
		layout.horizontalSpacing = 15;
		group.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(data);
		return group;
	}

	private void showHideJDKTruststoreCheckbox(String url, ProxyType proxyType, HttpDestination destination) {
		if (!isCloudServer()) {
			return;
		}
		boolean shouldHide = true;
		if (doesUrlStartsWithHttpsPrefix(url) && isNotNull(proxyType)) {
			switch (proxyType) {
			case INTERNET:
				shouldHide = false;
				break;
			case ON_PREMISE:
				clearKeystoreLocationAndPassword(destination, 2);
				clearErrors(2);
				break;
			}
		}
		if (isNotNull(url) && (url.trim().isEmpty() || url.toLowerCase().startsWith("http://"))) {
			clearErrors(2);
		}
		showHideContol(checkBoxComp, shouldHide);
		setDefaultJDKTrustStoreSelection(destination);
	}
	
	/**
	 * Removes only the messages stored under IDs 12 and 13, the trust-store combo and password.
	 */
	private void clearErrorsOnTrustStoreControls() {
		if (isNotNull(comboAvailableKeystores)) { 
			managedForm.getForm().getForm().getMessageManager().removeMessage(12, comboAvailableTruststores.getControl());
		}
		if (isNotNull(trustStorePassword)) { 
			managedForm.getForm().getForm().getMessageManager().removeMessage(13, trustStorePassword);
		}
	}
	
	private void setClientCertificateAuthSection(String url, ProxyType proxyType, AuthenticationType authenticationType, HttpDestination destination) {
		if (doesUrlStartsWithHttpsPrefix(url) && isProxyTypeInternet(proxyType) && isClientCertificateAuthenticationSelected(authenticationType)) {
			destination.setAuthentication(AuthenticationType.CLIENT_CERTIFICATE_AUTHENTICATION);
			hideClientCertificatePropsSection(destination, false);
		} else {
			hideClientCertificatePropsSection(destination, true);
		}
	}
	
	private boolean isProxyTypeInternet(ProxyType proxyType) {
		// Without a cloud server there is no proxy type to check, so the condition counts as met.
		if (!isCloudServer()) return true;
		if (isNotNull(proxyType) && proxyType.equals(ProxyType.INTERNET)) {
			return true;
		}
		return false;
	}
	
	private boolean isClientCertificateAuthenticationSelected(AuthenticationType authenticationType) {
		if (isNotNull(authenticationType) && authenticationType.equals(AuthenticationType.CLIENT_CERTIFICATE_AUTHENTICATION)) {
			return true;
		}
		return false;
	}
	
	private boolean doesUrlStartsWithHttpsPrefix(String url) {
		if (isNotNull(url) && url.toLowerCase().startsWith("https://")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Showing selects the model's key-store location in the combo if it is listed and
	 * re-validates. Hiding unsets the key-store location and password and removes their messages.
	 */
	private void hideClientCertificatePropsSection(HttpDestination destination, boolean hide) {
		showHideContol(clientCertificatePropsSection, hide);
		if (hide == false) {
			String requiredKeyStore = destination.getKeyStoreLocation();
			comboAvailableKeystores.setSelection(getComboSelection(comboAvailableKeystores, requiredKeyStore));
			new KeystoreLocationValueValidator(this, (HttpDestination) master.getValue()).validateKeyStore(null);
		}
		else {
			clearKeystoreLocationAndPassword(destination, 1);
			clearErrors(1);
		}
	}
	
	/**
	 * Store type 1 removes the messages under IDs 10 and 11, the key-store combo and password.
	 * Type 2 delegates to clearErrorsOnTrustStoreControls, and other values do nothing.
	 */
	private void clearErrors(int storeType) {
		switch (storeType) {
		case 1:
			managedForm.getForm().getForm().getMessageManager().removeMessage(10, comboAvailableKeystores.getControl());
			managedForm.getForm().getForm().getMessageManager().removeMessage(11, keyStorePassword);
			break;
		case 2:
			clearErrorsOnTrustStoreControls();
			break;
		}
	}
	
	/**
	 * Selects the string only if it is an element of the combo's input, which must be a
	 * ComputedList as set by createComboViewer. Null or unlisted names give an empty selection.
	 */
	private StructuredSelection getComboSelection(ComboViewer comboViewer, String str) {
		return (str != null && ((ComputedList)comboViewer.getInput()).contains(str)) ? new StructuredSelection(str) : StructuredSelection.EMPTY ;
	}
	
	/**
	 * Three modes, checked in order. clearSelection unsets key-store and, where the combo exists,
	 * trust-store data, then returns. updateOnlyInput reloads the list for storeType, then
	 * returns. Otherwise the combo is refreshed and given the dialog's selection.
	 */
	public void updateControl(Object selectedKeystoreInTable, boolean clearSelection, boolean updateOnlyInput, int storeType) {
		HttpDestination destination = (HttpDestination) master.getValue();
		if (clearSelection) {
				clearKeystoreLocationAndPassword(destination, 1);
				if (isNotNull(comboAvailableTruststores)) {
					comboAvailableTruststores.setSelection(StructuredSelection.EMPTY);
					clearKeystoreLocationAndPassword(destination, 2);
				}
			return;
		}
		if (updateOnlyInput) {
			ComboViewer comboViewer = getAppropriateComboViewer(storeType);
			if (comboViewer != null) {
				getAppropriateComboViewer(storeType).setInput(getUploadedKeystoresList(storeType));
			}
			return;
		}
		updateComboViewerInput(getAppropriateComboViewer(storeType), selectedKeystoreInTable, storeType);
	}
	
	/**
	 * Store type 1 gives the key-store combo and 2 the trust-store combo; any other value, or the
	 * trust-store combo outside the cloud case, gives null.
	 */
	private ComboViewer getAppropriateComboViewer(int storeType) {
		ComboViewer viewer = null;
		switch (storeType) {
		case 1:
			viewer = comboAvailableKeystores;
			break;
		case 2:
			viewer = comboAvailableTruststores;
			break;
		}
		return viewer;
	}

	/**
	 * The current selection is read before setInput replaces the list. If the combo is visible and
	 * the dialog chose nothing, a non-blank previous name still in the list is reselected;
	 * otherwise the model's location and password are unset. A dialog choice is selected directly.
	 * A hidden combo only has its messages cleared.
	 */
	public void updateComboViewerInput(ComboViewer comboViewer, Object selectedKeystoreInTable, int storeType) {
		HttpDestination destination = (HttpDestination) master.getValue();
		String selKeyStore = KeyStoreUtils.getKeyStoreName(selectedKeystoreInTable);
		Object initialSelection = ((StructuredSelection) comboViewer.getSelection()).getFirstElement();
		ComputedList uploadedKeyStores = getUploadedKeystoresList(storeType);
		comboViewer.setInput(uploadedKeyStores);
		if (comboViewer.getControl().isVisible()) {
			if (selKeyStore == null) {
				if (initialSelection != null && !((String) initialSelection).trim().isEmpty() && uploadedKeyStores.contains(initialSelection)) {
					comboViewer.setSelection(new StructuredSelection(initialSelection));
				} else {
					clearKeystoreLocationAndPassword(destination, storeType);
				}
			} else {
				if (comboViewer.getControl().isVisible()) {
					comboViewer.setSelection(new StructuredSelection(selKeyStore));
				}
			}
		} else {
			clearErrors(storeType);
		}
	}
	
	// store type 1 is the key store, 2 the trust store
	private void clearKeystoreLocationAndPassword(HttpDestination destination, int storeType) {
		// A null destination, or any store type other than 1 or 2, makes this a no-op.
		if (destination != null) {
			switch (storeType) {
			case 1:
				destination.unsetKeyStoreLocation();
				destination.unsetKeyStorePassword();
				break;
			case 2:
				destination.unsetTrustStoreLocation();
				destination.unsetTrustStorePassword();
				break;
			}
		}
	}

	/**
	 * When an HttpDestination is selected, key-store validation runs for it. On cloud the checkbox
	 * visibility and defaultJDKUsed flag are re-synced before batch and trust-store validation, so
	 * validation sees the current flag. Other selections only reach super.
	 */
	@Override
	public void selectionChanged(IFormPart part, ISelection selection) {
		super.selectionChanged(part, selection);
		Object selectedObject = ((StructuredSelection) selection).getFirstElement();
		if (selectedObject instanceof HttpDestination) {
			HttpDestination destination = (HttpDestination) selectedObject;
			new KeystoreLocationValueValidator(this, destination).validateKeyStore(null);
			if (isCloudServer()) {
				showHideJDKTruststoreCheckbox(destination.getURL(), destination.getProxyType(), destination);
				destination.setDefaultJDKUsed(defaultJDKCheckBox.getSelection());
				batchValidate(destination);
				new TrustStoreLocationValueValidator(this, destination).validateTrustStore(null);
			}
		}
	}
	
	/**
	 * Forwards a status for any feature ID to reportValidationStatus.
	 */
	public void reportComboStatus(IStatus status, int featureID) {
		reportValidationStatus(status, featureID);
	}
	
	/**
	 * Always reports under ID 11, which getControlForFeature maps to the key-store password field.
	 */
	public void reportStatusToControl(IStatus status) {
		reportValidationStatus(status, 11);
	}
	
	public ComboViewer getAvailableKeystoreComboboxViewer() {
		return comboAvailableKeystores;
	}
	
	/**
	 * Null outside the cloud case, since the trust-store combo is created only there.
	 */
	public ComboViewer getAvailableTrustStoreComboboxViewer() {
		return comboAvailableTruststores;
	}
	
	/**
	 * Returns the same ed that every property binding on this page was built with.
	 */
	public EditingDomain getEditingDomain() {
		return this.ed;
	}
}
