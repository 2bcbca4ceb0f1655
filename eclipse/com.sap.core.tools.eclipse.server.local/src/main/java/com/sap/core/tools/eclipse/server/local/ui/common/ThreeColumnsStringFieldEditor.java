package com.sap.core.tools.eclipse.server.local.ui.common;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A text field that fills three columns (label, text and the place of a button), so that it lines
 * up with the field editors that have a button.
 */
public class ThreeColumnsStringFieldEditor extends StringFieldEditor {

	private Label filler;

	public ThreeColumnsStringFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	@Override
	public int getNumberOfControls() {
		return 3;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		super.doFillIntoGrid(parent, numColumns - 1);
		filler = new Label(parent, 0);
		filler.setLayoutData(new GridData());
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		super.adjustForNumColumns(numColumns - 1);
	}
}
