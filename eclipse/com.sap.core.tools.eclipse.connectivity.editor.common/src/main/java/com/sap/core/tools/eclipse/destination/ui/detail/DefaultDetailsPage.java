/*
 * Builds the default destination details page: a titled section holding a properties table.
 * createContents must run before refresh. The base class's refresh calls bind, which hands the
 * editing domain and master value to the viewer created there, and that viewer is null until
 * createContents has run.
 */
package com.sap.core.tools.eclipse.destination.ui.detail;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * 
 * Destination page for Default destination type. Here the section with the properties table is constructed.
 * 
 */
public class DefaultDetailsPage extends AbstractDestinationDetailPage {

	private PropertiesTableViewer viewer;

	
	@Override
	public void createContents(Composite parent) {
		
		GridLayout layout = new GridLayout();
		// Zero margin height keeps the content flush with the top and bottom of the parent.
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		FormToolkit toolkit = this.managedForm.getToolkit();
		Composite sectionClient = createPropertiesSection(parent, toolkit);

		// The filter gets no exclusions, so every property the destination lists as supported is
		// hidden and only the others appear in the table.
		this.viewer = new PropertiesTableViewer(sectionClient, managedForm, new SupportedPropertiesFilter());
		// The destination service must be set before createContents, because a later
		// setDestinationService call only updates the field and never reaches the viewer.
		this.viewer.setDestinationService(this.destinationService);

	}

	@Override
	protected void bind() {
		viewer.bind(ed, master);
	}

	/**
	 * Creates and initializes the page "Properties" section.
	 * 
	 * @return the client composite of the section.
	 */
	protected Composite createPropertiesSection(Composite parent, FormToolkit toolkit) {

		Section section = toolkit.createSection(parent, Section.TITLE_BAR | Section.DESCRIPTION);
		section.setText(Messages.DestinationPropsEditorPart_DefaultPage_PropertiesTitle);
		section.descriptionVerticalSpacing = 5;
		section.setDescription(Messages.CommonEditorPart_sectionPropertiesDescription);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite sectionClient = toolkit.createComposite(section);
		section.setClient(sectionClient);

		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 8;
		layout.horizontalSpacing = 15;
		sectionClient.setLayout(layout);
		GridData generalSection = new GridData(GridData.FILL_BOTH);
		sectionClient.setLayoutData(generalSection);

		toolkit.paintBordersFor(sectionClient);

		return sectionClient;
	}

	/**
	 * Left empty, so this page ignores control update requests.
	 */
	@Override
	public void updateControl(Object selection, boolean clearSelection, boolean updateOnlyInput, int storeType) {
	}

	protected boolean isCloudServer() {
		Object object = getContextAttribute("serverType"); //$NON-NLS-1$
		// Throws NullPointerException when no serverType context attribute was set.
		return object.equals(CloudServer.SERVER_ID);
	}

}
