/*
 * Console page for a LogConsole. It makes the text read-only, keeps the view scrolled to the
 * newest line whenever the document changes, and adds toolbar push buttons that run the close and
 * open-in-editor commands, plus reload for non-local servers only. Each button is bound to a
 * command id, so the command handlers do the work, not the page. The page registers itself as a
 * listener on the console document when its viewer is created and removes itself from that
 * document on dispose.
 */
package com.sap.core.tools.eclipse.logging.console;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.PluginImages;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.console.TextConsolePage;
import org.eclipse.ui.console.TextConsoleViewer;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.IPageSite;

public class LogConsolePage extends TextConsolePage implements IDocumentListener {

	/**
	 * These image locations are resolved through PluginImages from the platform log view's icons,
	 * and each button has an enabled and a disabled variant.
	 */
	private static final String IMG_RELOAD_ENABLED = PluginImages.getImageLocation("platform:/plugin/org.eclipse.ui.views.log/icons/elcl16/refresh");
	private static final String IMG_RELOAD_DISABLED = PluginImages.getImageLocation("platform:/plugin/org.eclipse.ui.views.log/icons/dlcl16/refresh");

	private static final String IMG_CLOSE_ENABLED = PluginImages.getImageLocation("platform:/plugin/org.eclipse.ui.views.log/icons/elcl16/remove");
	private static final String IMG_CLOSE_DISABLED = PluginImages.getImageLocation("platform:/plugin/org.eclipse.ui.views.log/icons/dlcl16/remove");

	private static final String IMG_OPEN_LOG_ENABLED = PluginImages.getImageLocation("platform:/plugin/org.eclipse.ui.views.log/icons/elcl16/open_log");
	private static final String IMG_OPEN_LOG_DISABLED = PluginImages.getImageLocation("platform:/plugin/org.eclipse.ui.views.log/icons/dlcl16/open_log");

	/**
	 * The buttons invoke commands by these ids, so the ids must match those under which the
	 * handlers are declared.
	 */
	private static final String CLOSE_CONSOLE_COMMAND = "com.sap.core.tools.eclipse.logging.console.CloseLogConsoleCommand";
	private static final String OPEN_LOG_FILE_COMMAND = "com.sap.core.tools.eclipse.logging.console.OpenLogFileCommand";
	private static final String RELOAD_CONSOLE_COMMAND = "com.sap.core.tools.eclipse.logging.console.ReloadConsoleCommand";

	private static final String PREF_CONSOLE_FONT = "pref_console_font";

	/**
	 * True for a local server, which gets no reload button.
	 */
	private boolean isLocal = false;

	public LogConsolePage(TextConsole console, IConsoleView view, boolean isLocal) {
		super(console, view);
		this.isLocal = isLocal;
	}

	@Override
	protected TextConsoleViewer createViewer(Composite parent) {
		TextConsoleViewer viewer = super.createViewer(parent);
		viewer.setEditable(false);
		// The listener goes on the document this viewer shows, and documentChanged then drives the
		// scrolling.
		viewer.getDocument().addDocumentListener(this);
		return viewer;
	}

	@Override
	protected void createActions() {
		super.createActions();
		// One try block covers all the buttons, so a malformed icon URL logs an error and skips
		// every button after it.
		try {
			setCommandAsPushButton(getSite(), CLOSE_CONSOLE_COMMAND, IMG_CLOSE_ENABLED, IMG_CLOSE_DISABLED,
					Messages.LogConsolePage_CloseLogConsole);
			setCommandAsPushButton(getSite(), OPEN_LOG_FILE_COMMAND, IMG_OPEN_LOG_ENABLED, IMG_OPEN_LOG_DISABLED,
					Messages.LogConsolePage_OpenLogFileInEditor);
			// Remote servers get a reload button because their refresh job copies the file once
			// and does not keep refreshing.
			if (!isLocal) {
				setCommandAsPushButton(getSite(), RELOAD_CONSOLE_COMMAND, IMG_RELOAD_ENABLED, IMG_RELOAD_DISABLED,
						Messages.LogConsolePage_ReloadLogConsole);
			}
		} catch (MalformedURLException e) {
			LoggingPlugin.logError("Error creating page actions.", e);
		}
	}

	private void setCommandAsPushButton(IPageSite site, String commandId, String iconEnabled, String iconDisabled,
			String tooltipLabel) throws MalformedURLException {

		IToolBarManager manager = site.getActionBars().getToolBarManager();
		IContributionItem contributionItem = null;
		// An item with this id that is already on the toolbar is kept, so running createActions
		// again on the same toolbar does not add the button twice. A null id never matches.
		for (IContributionItem currentItem : manager.getItems()) {
			if (commandId != null && commandId.equals(currentItem.getId())) {
				contributionItem = currentItem;
			}
		}

		if (contributionItem == null) {
			CommandContributionItemParameter commandContributionParametter = new CommandContributionItemParameter(site,
					null, commandId, CommandContributionItem.STYLE_PUSH);
			commandContributionParametter.icon = ImageDescriptor.createFromURL(new URL(iconEnabled));
			commandContributionParametter.disabledIcon = ImageDescriptor.createFromURL(new URL(iconDisabled));
			commandContributionParametter.label = tooltipLabel;
			commandContributionParametter.tooltip = commandContributionParametter.label;

			commandContributionParametter.serviceLocator.getService(ICommandService.class);
			// The button is placed ahead of the output group marker on the view's toolbar.
			manager.insertBefore(IConsoleConstants.OUTPUT_GROUP, new CommandContributionItem(
					commandContributionParametter));
		}

	}

	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	/**
	 * Every edit, including the appends written by the refresh job, triggers a scroll to the end.
	 */
	public void documentChanged(DocumentEvent event) {
		scrollToEnd();
	}

	/**
	 * Causes the console text viewer to scroll to the end of the buffer
	 */
	private void scrollToEnd() {
		Display display = Display.getDefault();
		if (!display.isDisposed()) {
			// asyncExec runs the scroll later on the UI thread, so changes made from a background
			// job can still move the widget. By then the viewer or its widget may be gone, hence
			// the null and disposed checks.
			display.asyncExec(new Runnable() {
				public void run() {
					TextConsoleViewer viewer = getViewer();
					if (viewer == null) {
						return;
					}
					StyledText styledText = viewer.getTextWidget();
					if (styledText == null || styledText.isDisposed()) {
						return;
					}
					int lineCount = styledText.getLineCount();
					// This makes the last line the top visible line: with 50 lines, the top index
					// becomes 49.
					styledText.setTopIndex(lineCount - 1);
				}
			});
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);

		TextConsoleViewer fViewer = getViewer();
		IConsole fConsole = getConsole();
		if (fViewer == null) {
			return;
		}

		String p = event.getProperty();
		// Only a LogConsole reacts to the console font preference, by setting its font to null.
		if (PREF_CONSOLE_FONT.equals(p) && fConsole instanceof LogConsole) {
			((LogConsole) fConsole).setFont(null);
		}
	}

	@Override
	public void dispose() {
		// The viewer's widget is already disposed here and has let go of the document, so the
		// listener is removed from the console's document itself.
		((TextConsole) getConsole()).getDocument().removeDocumentListener(this);
		super.dispose();
	}

}
