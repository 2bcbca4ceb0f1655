/*
 * Turns the result of a tile registration into a console message: a count sentence, the home page
 * version, then the tiles grouped by their registration status. buildSuccessMessage writes the
 * header lines itself and hands the grouped tiles to RegisterTilesPrinter through printTiles and
 * getSortedTiles, so the grouping order decides the order in which statuses are printed.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.client.operation.HomePageVersion;
import com.sap.core.extensions.service.cmd.client.operation.RegisterTileInfoDTO;
import com.sap.core.extensions.service.cmd.client.operation.RegisterTilesResultDTO;
import com.sap.core.extensions.service.cmd.client.operation.TileRegistrationStatus;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParamFormatter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RegisterTilesResultMessage {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Builds the message for successful simple tiles registration.
     *
     * @param result
     *         the register result DTO
     * @param applicationType
     *         - type of the application as string
     * @param application
     *         - application name
     * @return the resulted message
     */
    public String buildSuccessMessage(RegisterTilesResultDTO result, String applicationType, String application) {
        StringBuilder resultMessage = new StringBuilder();
        ParamFormatter paramFormatter = new ParamFormatter("%20s - %s");

        HomePageVersion homePageVersion = result.getHomePageVersion();
        List<RegisterTileInfoDTO> tilesInfo = result.getTilesInfo();

        // Only a count of exactly one takes the singular sentence; zero and any larger count use
        // the plural, e.g. an empty list gives '0 tiles were modified...'.
        String successMessage = (tilesInfo.size() == 1) ? "%d tile was modified in SAP SuccessFactors home page for '%s' application '%s'."
                : "%d tiles were modified in SAP SuccessFactors home page for '%s' application '%s'.";

        resultMessage.append(String.format(successMessage, tilesInfo.size(), applicationType, application));
        // Three separators leave two blank lines between the count sentence and the home page
        // version line.
        resultMessage.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        resultMessage.append(paramFormatter.formatParam("Home Page Version", homePageVersion.getDisplayName()));
        resultMessage.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        resultMessage.append(printTiles(tilesInfo));
        return resultMessage.toString();
    }

    private String printTiles(List<RegisterTileInfoDTO> tilesInfo) {
        RegisterTilesPrinter tilePrinter = new RegisterTilesPrinter();
        return tilePrinter.print(getSortedTiles(tilesInfo));
    }

    /**
     * A TreeMap keys the groups by status in the status type's natural ordering, and each
     * LinkedList keeps tile names in the order the result listed them; tiles [A:s1, B:s2, C:s1]
     * become {s1:[A, C], s2:[B]} when s1 sorts before s2.
     */
    private Map<TileRegistrationStatus, List<String>> getSortedTiles(List<RegisterTileInfoDTO> tilesInfo) {
        Map<TileRegistrationStatus, List<String>> sortedTiles = new TreeMap<>();
        for (RegisterTileInfoDTO tile : tilesInfo) {
            TileRegistrationStatus status = tile.getStatus();
            String currentTileName = tile.getName();
            if (!sortedTiles.containsKey(status)) {
                sortedTiles.put(status, new LinkedList<>());
            }
            sortedTiles.get(status).add(currentTileName);
        }
        return sortedTiles;
    }
}
