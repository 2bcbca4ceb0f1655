/*
 * Builds the properties page for a mail destination: a titled form section whose client composite
 * hosts a PropertiesTableViewer. createContents has to run before bind, because bind hands the
 * editing data to the viewer that createContents creates. Before binding, the viewer also gets a
 * mail-specific property name validator and the page's destination service.
 */
package com.sap.core.tools.eclipse.destinationtype.mail;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.ui.detail.AbstractDestinationDetailPage;
import com.sap.core.tools.eclipse.destination.ui.detail.DefaultDetailsPage;
import com.sap.core.tools.eclipse.destination.ui.detail.PropertiesTableViewer;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class MailDetailsPage extends DefaultDetailsPage {

	private PropertiesTableViewer viewer;

	@Override
	public void createContents(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(GridData.FILL_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

		FormToolkit toolkit = managedForm.getToolkit();
		Composite sectionClient = createPropertiesSection(parent, toolkit);
		viewer = new PropertiesTableViewer(sectionClient, managedForm, new SupportedPropertiesFilter(new String[0]));
		viewer.addPropertyNameValidator(new MailPropertyNameValidator());
		viewer.setDestinationService(this.destinationService);
	}

	@Override
	protected void bind() {
		// Uses ed and master inherited from the superclass. createContents must have run first, or
		// viewer is still null here.
		viewer.bind(ed, master);
	}

	/**
	 * Creates a section with a title bar and description and returns its client composite, a
	 * one-column grid into which the caller places the table.
	 */
	protected Composite createPropertiesSection(Composite parent, FormToolkit toolkit) {
		int style = Section.TITLE_BAR | Section.DESCRIPTION;
		Section s = toolkit.createSection(parent, style);
		s.setText(Messages.DestinationPropsEditorPart_DefaultPage_PropertiesTitle);
		s.descriptionVerticalSpacing = 5;
		s.setDescription(Messages.CommonEditorPart_sectionPropertiesDescription);
		s.setLayoutData(new GridData(GridData.FILL_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		Composite sectionClient = toolkit.createComposite(s);
		// setClient makes the composite the section's body, so it is laid out below the title and
		// description.
		s.setClient(sectionClient);
		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 8;
		layout.horizontalSpacing = 15; 
		sectionClient.setLayout(layout);
		GridData generalSection = new GridData(GridData.FILL_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
		sectionClient.setLayoutData(generalSection);
		// Gives child controls of the client toolkit-style borders.
		toolkit.paintBordersFor(sectionClient);
		return sectionClient;
	}
}
