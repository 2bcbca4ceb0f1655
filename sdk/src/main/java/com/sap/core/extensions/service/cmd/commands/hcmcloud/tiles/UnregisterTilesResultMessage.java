/*
 * Formats the result of unregistering tiles into console text: either a single sentence saying
 * nothing was removed, or a heading followed by one block per tile group with its home page
 * version and the names of its deleted tiles. isDeletedTilesEmpty decides between the two before
 * any text is built.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.client.operation.TileGroupDTO;
import com.sap.core.extensions.service.cmd.client.operation.UnregisterTileInfoDTO;
import com.sap.core.extensions.service.cmd.client.operation.UnregisterTilesResultDTO;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParamFormatter;

import java.util.List;

public class UnregisterTilesResultMessage {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Version lines use a dash and tile lines a colon, each with its label right-aligned in a
     * 20-character column.
     */
    private ParamFormatter versionParamFormatter = new ParamFormatter("%20s - %s");
    private ParamFormatter tileParamFormatter = new ParamFormatter("%20s : %s");

    /**
     * Builds message for successful tiles unregister.
     *
     * @param result
     *         DTO representing the result of the operation.
     * @return the resulted message for successfully unregistering all application tiles.
     */
    public String buildSuccessMessage(UnregisterTilesResultDTO result) {
        StringBuilder resultMessage = new StringBuilder();
        List<TileGroupDTO> deletedTiles = result.getDeletedTiles();

        // A result with groups but no tile names, e.g. two groups whose lists are empty, still
        // counts as empty here.
        if (isDeletedTilesEmpty(deletedTiles)) {
            return "No tiles were unregistered from SAP SuccessFactors home page.";
        }
        resultMessage.append("The following tiles were unregistered from SAP SuccessFactors home page:");
        resultMessage.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        for (TileGroupDTO tileGroup : deletedTiles) {
            resultMessage.append(versionParamFormatter.formatParam("Home Page Version", tileGroup.getHomePageVersion().getDisplayName()));
            resultMessage.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
            // Once any group has tiles, every group is printed, so a group with a null or empty
            // list shows only its version line.
            if (tileGroup.getTilesInfo() != null) {
                for (UnregisterTileInfoDTO tileInfo : tileGroup.getTilesInfo()) {
                    resultMessage.append(tileParamFormatter.formatParam("Tile Name", tileInfo.getTileName())).append(LINE_SEPARATOR);
                }
            }
            resultMessage.append(LINE_SEPARATOR).append(LINE_SEPARATOR);
        }
        return resultMessage.toString();
    }

    /**
     * Returns false at the first group with a non-empty list; a null list of groups, or a null or
     * empty tilesInfo in every group, returns true.
     */
    private boolean isDeletedTilesEmpty(List<TileGroupDTO> deletedTiles) {
        if (deletedTiles == null) {
            return true;
        }
        for (TileGroupDTO deletedTileGroup : deletedTiles) {
            List<UnregisterTileInfoDTO> tilesInfo = deletedTileGroup.getTilesInfo();
            if (tilesInfo != null && !tilesInfo.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
