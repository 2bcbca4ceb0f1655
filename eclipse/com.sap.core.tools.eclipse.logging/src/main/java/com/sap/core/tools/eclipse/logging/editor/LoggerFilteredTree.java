/*
 * Builds a filterable logger tree whose filter row also holds a level combo that sets every
 * currently shown logger to one level in a single step. createControl lays out the filter row
 * above the tree. createFilterControls fills that row and stores the combo. The combo's selection
 * listener collects the visible top-level loggers that differ from the chosen level and hands them
 * to a MassChangeLoggerLevelOperation run by the LoggersEditorPart. Typing in the filter resets
 * the combo to its blank entry.
 */
package com.sap.core.tools.eclipse.logging.editor;

import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.editor.operations.MassChangeLoggerLevelOperation;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import java.util.ArrayList;

import org.apache.log4j.Level;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class LoggerFilteredTree extends FilteredTree {

	/**
	 * Same Combo instance as massLevelsChangeCombo: createFilterControls stores here the widget
	 * returned by doCreateLoggerLevelCombo, so clearCombo and clearMassLevelsChangeCombo reset the
	 * same control.
	 */
	private Combo combo;
	private LoggersEditorPart loggersEditorPart;
	private Combo massLevelsChangeCombo;
	/**
	 * Cached result of the native search-field probe, shared by all instances; null until the
	 * first filter text is created.
	 */
	private static Boolean useNativeSearchField;

	public LoggerFilteredTree(Composite parent, int treeStyle, PatternFilter filter,
			LoggersEditorPart loggersEditorPart) {
		super(parent, treeStyle, filter, true);
		this.loggersEditorPart = loggersEditorPart;
	}

	/**
	 * A changed filter shows a different set of loggers, so the mass-level combo goes back to its
	 * blank entry and no longer displays a level chosen for the old set.
	 */
	@Override
	protected void textChanged() {
		super.textChanged();
		clearCombo();
	}

	public void clearCombo() {
		combo.select(0);
	}

	/**
	 * Replaces the default layout with zero-margin grids. The filter row is built only when
	 * showFilterControls is set and uses the list background colour. The tree composite below it
	 * takes all spare space.
	 */
	protected void createControl(Composite theParent, int treeStyle) {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);
		this.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		if (showFilterControls) {
			filterComposite = new Composite(this, SWT.NONE);
			filterComposite.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			// The row is a single six-column grid, and each control added in createFilterControls
			// spans one column.
			GridLayout filterLayout = new GridLayout(6, false);
			filterLayout.marginHeight = 0;
			filterLayout.marginWidth = 0;
			filterComposite.setLayout(filterLayout);
			filterComposite.setFont(theParent.getFont());

			createFilterControls(filterComposite);
			filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		}

		treeComposite = new Composite(this, SWT.NONE);
		GridLayout treeCompositeLayout = new GridLayout();
		treeCompositeLayout.marginHeight = 0;
		treeCompositeLayout.marginWidth = 0;
		treeComposite.setLayout(treeCompositeLayout);
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		treeComposite.setLayoutData(data);
		createTreeControl(treeComposite, treeStyle);
	}

	/**
	 * Uses the platform search style with a cancel icon only when the probe shows that the
	 * platform keeps ICON_CANCEL; otherwise creates a plain bordered single-line field.
	 */
	protected Text doCreateFilterText(Composite theParent) {

		if (useNativeSearchField(theParent))
			return new Text(theParent, SWT.SINGLE | SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);

		return new Text(theParent, SWT.SINGLE | SWT.BORDER);
	}

	private static boolean useNativeSearchField(Composite composite) {
		if (useNativeSearchField == null) {
			// Set before probing, so if creating the test field throws, the exception propagates
			// and later calls return false without probing again.
			useNativeSearchField = Boolean.FALSE;
			Text testText = null;
			try {
				// The probe field is created in the caller's parent and always disposed in
				// finally. If the created widget's style no longer contains ICON_CANCEL, the
				// native field is not used.
				testText = new Text(composite, SWT.SEARCH | SWT.ICON_CANCEL);
				useNativeSearchField = Boolean.valueOf((testText.getStyle() & SWT.ICON_CANCEL) != 0);
			} finally {
				if (testText != null)
					testText.dispose();
			}
		}
		return useNativeSearchField.booleanValue();
	}

	@Override
	protected Composite createFilterControls(Composite compositeFilter) {

		// Creating the left filter label
		Label labelFilter = doCreateLabel(compositeFilter, Messages.LoggerFilteredTree_Filter);
		GridData gridDataLabelFilter = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gridDataLabelFilter.horizontalSpan = 1;
		labelFilter.setLayoutData(gridDataLabelFilter);

		// Creating the text part
		super.createFilterControls(compositeFilter);
		// Fixed 160-pixel width with no grabbing, so the spare row width goes to the spacer label
		// instead.
		GridData gridDataText = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridDataText.horizontalSpan = 1;
		gridDataText.widthHint = 160;
		filterText.setLayoutData(gridDataText);

		// Creating empty label
		Label labelEmpty = doCreateLabel(compositeFilter, ""); //$NON-NLS-1$
		// This spacer grabs horizontal space and pushes the level label and combo toward the right
		// edge.
		GridData gridDataLabelEmpty = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridDataLabelEmpty.horizontalSpan = 1;
		labelEmpty.setLayoutData(gridDataLabelEmpty);

		// Creating the label for setting level for shown loggers
		Label label = doCreateLabel(compositeFilter, Messages.LoggerFilteredTree_Set_the_shown_loggers_to_level);
		GridData gridDataLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gridDataLabel.horizontalSpan = 1;
		label.setLayoutData(gridDataLabel);

		// Creating combo for changing the logger's levels
		combo = doCreateLoggerLevelCombo(compositeFilter);
		GridData gridDataCombo = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gridDataCombo.horizontalSpan = 1;
		gridDataCombo.widthHint = 70;
		combo.setLayoutData(gridDataCombo);

		return compositeFilter;
	}

	protected Label doCreateLabel(Composite theParent, String text) {
		Label result = new Label(theParent, SWT.NONE);
		result.setText(text);

		return result;
	}

	protected Combo doCreateLoggerLevelCombo(Composite theParent) {

		// Read-only, so only the listed entries can be chosen.
		massLevelsChangeCombo = new Combo(theParent, SWT.READ_ONLY);

		Level[] levels = LoggerLevelEditingSupport.getLogLevels();
		// One extra slot: index 0 is a blank entry meaning no change, and item i is
		// getLogLevels()[i - 1]. For example, index 2 maps to levels[1], which is ERROR.
		String[] items = new String[levels.length + 1];
		items[0] = "";

		for (int i = 1; i < levels.length + 1; i++)
			items[i] = levels[i - 1].toString();

		massLevelsChangeCombo.setItems(items);

		massLevelsChangeCombo.select(0);

		massLevelsChangeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int selectionIndex = combo.getSelectionIndex();

				// Acts only for a real level on a non-empty tree. Only top-level items are read,
				// and after filtering these are the loggers currently shown.
				if ((selectionIndex > 0) && (treeViewer.getTree().getItems().length > 0)) {
					ArrayList<Logger> loggers = new ArrayList<Logger>();

					Level newValue = LoggerLevelEditingSupport.getLogLevels()[selectionIndex - 1];
					String newValueString = newValue.toString();

					for (TreeItem treeItem : treeViewer.getTree().getItems()) {
						Logger logger = (Logger) treeItem.getData();

						// Loggers already at the chosen level, compared by level name, are left
						// out. When every shown logger already matches, the operation receives an
						// empty array.
						if (!logger.getLevel().equals(newValueString))
							loggers.add(logger);
					}

					Logger[] loggersArray = new Logger[loggers.size()];

					AbstractOperation massChangeLoggerLevelOperation = new MassChangeLoggerLevelOperation(loggers
							.toArray(loggersArray), newValue, treeViewer, loggersEditorPart);
					loggersEditorPart.executeOperation(massChangeLoggerLevelOperation);
				}
			}
		});

		return massLevelsChangeCombo;
	}

	/**
	 * Resets the same widget as clearCombo to its blank entry.
	 */
	public void clearMassLevelsChangeCombo() {
		massLevelsChangeCombo.select(0);
	}
}
