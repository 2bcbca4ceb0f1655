/*
 * Holds a tile's id, name, padding flag, content URL, nullable size, roles and per-locale
 * metadata; both lists start empty, not null.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.tiles;

import java.util.ArrayList;
import java.util.List;

public class SuccessFactorsExtensionTile {
	private String id;
	private String name;
	private boolean padding;
	private String contentUrl;
	private Integer size;

	private List<String> roles = new ArrayList<>();
	private List<SuccessFactorsTileMetadata> metadata = new ArrayList<>();

}
