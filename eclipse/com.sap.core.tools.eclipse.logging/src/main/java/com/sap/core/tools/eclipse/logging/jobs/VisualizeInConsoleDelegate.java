package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.logging.console.LogConsole;

import org.eclipse.swt.widgets.Display;

/**
 * A visualize strategy which shows a log file in the console
 */
public class VisualizeInConsoleDelegate implements IVisualizeDelegate {
    private LogConsole logConsole;

    /**
     *
     * @param logConsole
     *            The console where the log file contents will be displayed.
     */
    public VisualizeInConsoleDelegate(LogConsole logConsole) {
        this.logConsole = logConsole;
    }

    @Override
    public void visualize(String logFileLocation) {
        // The parameter is copied into a final local so the anonymous Runnable can capture it.
        // syncExec blocks the caller until showFile has run on the UI thread.
        final String logFile = logFileLocation;
        // log console will show logs only on the UI thread
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                logConsole.showFile(logFile);
            }
        });

    }

}
