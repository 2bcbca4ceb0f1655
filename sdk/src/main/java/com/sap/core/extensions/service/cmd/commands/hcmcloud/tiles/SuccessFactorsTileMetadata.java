/*
 * Holds one tile's title and description for a single locale.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import java.util.Locale;

public class SuccessFactorsTileMetadata {
    private String title;
    private String description;
    private Locale locale;
}
