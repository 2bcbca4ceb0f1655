/*
 * Shared base for the log console toolbar commands. execute looks up the active part, and only
 * when that part is a console view showing a LogConsole does it pass the console to the subclass's
 * executeInternal. It always returns null, so subclasses handle their own failures.
 */
package com.sap.core.tools.eclipse.logging.console;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleView;

public abstract class BaseLogConsoleHandler extends AbstractHandler {

	@Override
	public final Object execute(ExecutionEvent event) throws ExecutionException {
		LogConsole console = getLogConsole(event.getApplicationContext());
		if(console != null) {
			executeInternal(console);
		}
		return null;
	}

	protected abstract void executeInternal(LogConsole console);

	private LogConsole getLogConsole(Object evaluationContext) {
		if (!(evaluationContext instanceof IEvaluationContext)) {
			return null;
		}
		IEvaluationContext context = (IEvaluationContext) evaluationContext;
		// Any other part or console type yields null, and then the command does nothing.
		Object part = context.getVariable("activePart");
		if (part instanceof IConsoleView) {
			IConsoleView consoleView = (IConsoleView) part;
			IConsole console = consoleView.getConsole();
			if(console instanceof LogConsole) {
				return (LogConsole) console;
			}
		}
		return null;
	}
}
