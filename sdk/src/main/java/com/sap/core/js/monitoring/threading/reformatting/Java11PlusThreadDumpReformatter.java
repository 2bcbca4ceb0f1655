/*
 * Rewrites newer-style allocation fields such as allocated=2K into a form that gives the byte
 * count followed by the original value and unit. The dump is split into lines, each line is
 * rewritten on its own, and the lines are joined again with newline characters. A line without the
 * field is returned unchanged. A line whose value or unit cannot be handled is also returned
 * unchanged, after a warning is logged.
 */
package com.sap.core.js.monitoring.threading.reformatting;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

public class Java11PlusThreadDumpReformatter implements ThreadDumpReformatter {

    private static final Logger LOGGER = Logger.getLogger(Java11PlusThreadDumpReformatter.class);
    /**
     * The pattern matches digits followed by one unit letter. The factory also uses it to decide
     * whether a dump needs this reformatter.
     */
    public static final Pattern JAVA11PLUS_MEMORY_ALLOCATED_FIELD_PATTERN = Pattern.compile("allocated=(\\d+)([BKMGT])");
    private static final String JAVA8_MEMORY_ALLOCATED_FORMAT = "allocated=%d B (%d %s)";
    private static final String BYTES_SYMBOL = "B";
    private static final String LINE_SEPARATOR = "\n";
    private static final String ESCAPED_LINE_SEPARATOR = "\\n";

    @Override
    public String reformat(final String threadDump) {
        if (threadDump == null) {
            return null;
        }
        // The regex \n splits on newlines, and the limit of -1 keeps trailing empty strings, so a
        // final newline survives the rejoin.
        return Stream.of(threadDump.split(ESCAPED_LINE_SEPARATOR, -1))
                     .map(Java11PlusThreadDumpReformatter::reformatLine)
                     .collect(Collectors.joining(LINE_SEPARATOR));
    }

    private static String reformatLine(final String line) {
        final Matcher matcher = JAVA11PLUS_MEMORY_ALLOCATED_FIELD_PATTERN.matcher(line);
        if (!matcher.find()) {
            return line;
        }

        final BigInteger originValue;
        final String unit;
        try {
            originValue = new BigInteger(matcher.group(1));
            unit = matcher.group(2);
        } catch (final RuntimeException e) {
            LOGGER.warn(String.format("Failed to parse allocated value or unit from line: [%s]", line), e);
            return line;
        }

        final DataSizeConverter dataSizeConverter = DataSizeConverter.getConverterFor(unit);
        if (dataSizeConverter == null) {
            LOGGER.warn(String.format("Unknown unit: [%s]", unit));
            return line;
        }

        final BigInteger bytesValue = dataSizeConverter.convertToBytes(originValue);
        // For allocated=2K this yields allocated=2048 B (2 KB). A byte value such as 5B gives (5
        // B), so the B is not doubled.
        final String formatted = String.format(JAVA8_MEMORY_ALLOCATED_FORMAT,
                bytesValue, originValue, unit.equals(BYTES_SYMBOL) ? BYTES_SYMBOL : (unit + BYTES_SYMBOL));
        return matcher.replaceAll(formatted);
    }

    private enum DataSizeConverter {
        BYTE("B", 0),
        KILOBYTE("K", 1),
        MEGABYTE("M", 2),
        GIGABYTE("G", 3),
        TERABYTE("T", 4);

        private final String code;
        private final int powerOf1024;

        DataSizeConverter(final String code, final int powerOf1024) {
            this.code = code;
            this.powerOf1024 = powerOf1024;
        }

        public BigInteger convertToBytes(final BigInteger allocatedDigits) {
            // Multiplies by 1024 raised to the unit's power, so 3 with M gives 3 × 1048576 =
            // 3145728 bytes.
            return BigInteger.valueOf(1024).pow(powerOf1024).multiply(allocatedDigits);
        }

        /**
         * Matches the unit letter without regard to case and returns null when no constant has
         * that code.
         */
        public static DataSizeConverter getConverterFor(final String unit) {
            for (final DataSizeConverter value : DataSizeConverter.values()) {
                if (value.code.equalsIgnoreCase(unit)) {
                    return value;
                }
            }
            return null;
        }
    }
}
