/*
 * Builds the entry for one file in a component directory: each file first becomes an AppLogFile,
 * and only performance-statistics files are then matched with a perf_summary_ file in the same
 * directory, whose JSON Gson reads into a PerformanceStatisticsSummary that is copied into a
 * JdsrAppLogFile. Failures are logged rather than thrown, so the caller gets a plain entry when
 * the summary is missing, unreadable or unparsable, and null when the file itself is rejected.
 */
package com.sap.core.log.dev.app.logs;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class AppLogFileFactory {
    private static final String ENCODING_UTF_8 = "UTF-8";
    private static final Logger LOGGER = Logger.getLogger(AppLogFileFactory.class);
    private static final Gson GSON = new Gson();

    public static AppLogFile create(File componentFile, String componentName) {
        // Stays null if the constructor throws, which is what the catch block returns for a null,
        // missing or non-regular file; AppLogs skips null results.
        AppLogFile appLogFile = null;
        try {
            appLogFile = new AppLogFile(componentFile, componentName);

            if (!AppLogFile.PERFORMANCE_STATISTICS_DESCRIPTION.equals(appLogFile.getDescription())) {
                return appLogFile;
            }

            JdsrAppLogFile jdsrAppLogFile = createJdsrAppLogFile(componentFile.getParentFile(), componentName, appLogFile);
            if (jdsrAppLogFile == null) {
                LOGGER.error("jDSR log file entry was not created successfully, jdsr related fields will be missing");
                return appLogFile;
            }

            // return the jdsr extended log file entry
            return jdsrAppLogFile;
        } catch (IllegalArgumentException e) {
            LOGGER.error(e);
            return appLogFile;
        }

    }

    private static JdsrAppLogFile createJdsrAppLogFile(File componentDir, String componentName, AppLogFile appLogFile) {
        // Drops as many leading characters as the prefix has; e.g. perf_measurements_1.json gives
        // the ending 1.json and a lookup of perf_summary_1.json.
        String reportFileNameEnding = appLogFile.getOriginalFile().getName().substring(AppLogFile.PERFORMANCE_STATISTICS_PREFIX.length());
        // finds the summary report file with the same ending and in the same folder.
        String summaryFileName = JdsrAppLogFile.PERFORMANCE_SUMMARY_PREFIX + reportFileNameEnding;
        File perfSummaryFile = new File(componentDir, summaryFileName);
        if (perfSummaryFile.exists() && perfSummaryFile.canRead()) {
            InputStreamReader perfSummaryInputStreamReader = null;
            try {
                perfSummaryInputStreamReader = new InputStreamReader(new FileInputStream(perfSummaryFile), ENCODING_UTF_8);
                // Gson returns null for an empty file, handled below; malformed JSON throws
                // JsonSyntaxException and read errors JsonIOException.
                PerformanceStatisticsSummary perfSummary = GSON.fromJson(perfSummaryInputStreamReader, PerformanceStatisticsSummary.class);

                if(perfSummary == null) {
                    LOGGER.error(String.format("jDSR summary file %s was not parsed successfully for log file: %s", 
                        perfSummaryFile.getAbsolutePath(), appLogFile.getName())
                    );
                    return null;
                }

                // The wrapper copies the base entry's fields and adds the five summary numbers.
                return new JdsrAppLogFile(appLogFile, 
                        perfSummary.getCpuTime(),
                        perfSummary.getDbTime(), 
                        perfSummary.getRespTime(), 
                        perfSummary.getRequestsCount(),
                        perfSummary.getExtTime()
                );
            } catch (FileNotFoundException e) {
                // Every catch only logs, so control falls through to the final return null and
                // create keeps the plain entry.
                LOGGER.error(e);
            } catch (JsonSyntaxException e) {
                LOGGER.error(String.format("Cannot parse summary file: %s for component: %s",
                        perfSummaryFile.getAbsolutePath(), componentName), e);
            } catch (JsonIOException e) {
                LOGGER.error(String.format("Cannot process summary file: %s for component: %s",
                        perfSummaryFile.getAbsolutePath(), componentName), e);
            } catch (UnsupportedEncodingException e) {
                LOGGER.error("Problem with the encoding");
            } finally {
                // closeQuietly ignores a null reader and any close error, so this also runs when
                // the reader was never opened.
                IOUtils.closeQuietly(perfSummaryInputStreamReader);
            }
        } else {
            LOGGER.error(String.format(
                    "No performance report summary file %s found or it is not readable in: %s for component: %s and log file: %s",
                    perfSummaryFile.getAbsolutePath(), componentDir.getAbsolutePath(), componentName,
                    appLogFile.getName()));
        }
        return null;
    }
}
