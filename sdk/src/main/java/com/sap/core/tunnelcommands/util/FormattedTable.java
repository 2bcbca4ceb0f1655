/*
 * Lays out a text table with a fixed header and rows of equal column count, then renders it as
 * left-aligned, space-padded lines. Rows are collected through addRow. Each call to
 * getFormattedRow or printTo recomputes the column widths from the header and all rows, so rows
 * added later widen the output. Header text is written flush left, each data cell is prefixed with
 * two spaces of indentation, and columns are joined by a two-space separator.
 */
package com.sap.core.tunnelcommands.util;

import java.io.PrintStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;

public class FormattedTable {

    public static final String CELL_INDENTATION = "  ";
    public static final String COLL_SEPARATION = "  ";

    /**
     * Copy of the constructor headers; its length fixes columnsCount, which every added row must
     * match.
     */
    private String[] headerLine;

    private Collection<String[]> rows = new ArrayList<String[]>();

    private int columnsCount;

    public FormattedTable(String... headers) {

        if (null == headers || 0 == headers.length) {
            throw new IllegalArgumentException("headers must not be empty or null");
        }

        for (int i = 0; i < headers.length; i++) {
            String header = headers[i];
            if (null == header) {
                throw new IllegalArgumentException("header[" + i + "] must not be null");
            }
        }

        headerLine = headers.clone();
        columnsCount = headers.length;
    }

    public void addRow(String... strings) {
        if (null == strings || strings.length != columnsCount) {
            throw new InvalidParameterException("Expected an array of length " + columnsCount);
        }
        // Cloning keeps later edits of the caller's array out of the table, and nulls become empty
        // strings so cells never render as "null".
        String[] row = strings.clone();
        for (int i = 0; i < columnsCount; i++) {
            if (null == row[i]) {
                row[i] = "";
            }
        }
        rows.add(row);
    }

    public String[] getFormattedRow() {
        // The result holds the header line first, then one line per row in insertion order.
        int columnWidth[] = calculateColumnWidth();

        Collection<String> formatedRows = new ArrayList<String>();

        formatedRows.add(getFormattedHeaderLine(columnWidth));

        for (String[] row : rows) {
            StringBuilder formattedRow = new StringBuilder();
            for (int i = 0; i < columnsCount; i++) {
                String formattedCell = getFromattedCell(row[i], columnWidth[i]);
                formattedRow.append(formattedCell);
                if (i < columnsCount - 1) {
                    formattedRow.append(COLL_SEPARATION);
                }
            }

            formatedRows.add(formattedRow.toString());
        }

        return formatedRows.toArray(new String[] {});
    }

    private String getFormattedHeaderLine(int[] columnWidth) {
        StringBuilder formattedHeaderLine = new StringBuilder();
        for (int i = 0; i < headerLine.length; i++) {
            String formattedHeader = getFormattedHeader(headerLine[i], columnWidth[i]);
            formattedHeaderLine.append(formattedHeader);
            if (i < columnsCount - 1) {
                formattedHeaderLine.append(COLL_SEPARATION);
            }
        }

        return formattedHeaderLine.toString();
    }

    private int[] calculateColumnWidth() {
        int[] maxLength = new int[columnsCount];
        for (int i = 0; i < columnsCount; i++) {
            maxLength[i] = 0;
        }
        for (int i = 0; i < columnsCount; i++) {
            // For example, header "NAME" (4) with cells "ab" and "abcd" measured as "  ab" (4) and
            // "  abcd" (6) gives width 6, so the header renders "NAME  " and the first cell "  ab
            // ".
            maxLength[i] = Math.max(maxLength[i], getLength(headerLine[i]));
        }
        for (String[] row : rows) {
            for (int i = 0; i < columnsCount; i++) {
                maxLength[i] = Math.max(maxLength[i], getLength(CELL_INDENTATION + row[i]));
            }
        }
        return maxLength;
    }

    private static int getLength(String str) {
        if (null == str) {
            return 0;
        }
        return str.length();
    }

    private String getFormattedHeader(String header, int length) {
        // Zero width occurs only for an empty header with no rows; returning early avoids building
        // a "%-0s" specifier, which Formatter rejects.
        if (0 == length) {
            return "";
        }
        return String.format("%-" + length + "s", header);
    }

    String getFromattedCell(String content, int columnWidth) {
        // A width equal to the indentation means every cell in the column is empty, and the early
        // return again avoids a zero-width format; the width is never smaller, since each row
        // contributes at least the indentation.
        if (columnWidth == CELL_INDENTATION.length()) {
            return CELL_INDENTATION;
        }
        int length = columnWidth - CELL_INDENTATION.length();
        return CELL_INDENTATION + String.format("%-" + length + "s", content);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void printTo(PrintStream out) {
        for (String row : getFormattedRow()) {
            out.println(row);
        }
    }

    /**
     * Same output as printTo(PrintStream), with rowPrefix placed before every line, including the
     * header.
     */
    public void printTo(PrintStream out, String rowPrefix) {
        for (String row : getFormattedRow()) {
            out.println(rowPrefix + row);
        }
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }
}
