/*
 * Turns a tile listing result into the text shown to the user. With at least one tile, it prints a
 * heading, then the home page version, then each tile's name and status followed by a blank line.
 * With a null or empty tile list, it returns a fixed not-found sentence instead.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import com.sap.core.extensions.service.cmd.client.operation.ListTileInfoDTO;
import com.sap.core.extensions.service.cmd.client.operation.ListTilesResultDTO;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParamFormatter;

import java.util.List;

public class ListTilesResultMessage {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * The version line and the tile lines use patterns that differ only in the separator between
     * label and value (a dash versus a colon). In both, the label is padded to 20 characters by
     * %20s.
     */
    private ParamFormatter versionParamFormatter = new ParamFormatter("%20s - %s");
    private ParamFormatter tileParamFormatter = new ParamFormatter("%20s : %s");

    public String buildSuccessMessage(ListTilesResultDTO result) {
        StringBuilder resultMessage = new StringBuilder();
        List<ListTileInfoDTO> tiles = result.getTilesInfo();
        if (tiles != null && !tiles.isEmpty()) {
            resultMessage.append("The following registered tiles were found in SAP SuccessFactors home page:");
            resultMessage.append(LINE_SEPARATOR);
            resultMessage.append(LINE_SEPARATOR);
            resultMessage.append(LINE_SEPARATOR);
            // The home page version is read only inside this branch, so a result with no tiles
            // never has its version touched.
            String homePageVersionName = result.getHomePageVersion().getDisplayName();
            resultMessage.append(versionParamFormatter.formatParam("Home Page Version", homePageVersionName));
            resultMessage.append(LINE_SEPARATOR);
            resultMessage.append(LINE_SEPARATOR);
            for (ListTileInfoDTO tile : tiles) {
                resultMessage.append(tileParamFormatter.formatParam("Tile Name", tile.getTileName())).append(LINE_SEPARATOR);
                resultMessage.append(tileParamFormatter.formatParam("Status", tile.getTileStatus().getDisplayName())).append(LINE_SEPARATOR);
                resultMessage.append(LINE_SEPARATOR);
            }
            return resultMessage.toString();
        }
        return "No registered tiles were found in SAP SuccessFactors home page.";
    }
}
