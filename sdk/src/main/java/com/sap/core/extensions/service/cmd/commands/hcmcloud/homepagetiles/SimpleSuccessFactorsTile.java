/*
 * Serializable holder for one tile's name, content URL, size and padding, built from split results
 * in RegisterTileCommand or from JSON by Gson in UnregisterTilesCommand.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

import java.io.Serializable;

public class SimpleSuccessFactorsTile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	
	private String contentUrl;
	
	private String padding;
	
	private String size;
	
	public SimpleSuccessFactorsTile() {
		
	}
	
	public SimpleSuccessFactorsTile(String name, String contentUrl,
			boolean padding, String size) {
		this.name = name;
		this.contentUrl = contentUrl;
		// Padding is kept as the text "true" or "false" so TilePrinter can print it directly.
		this.padding = Boolean.toString(padding);
		this.size = size;
	}

	public String getPadding() {
		return padding;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public String getName() {
		return name;
	}

	public String getContentUrl() {
		return contentUrl;
	}
	
	public String getSize() {
		return size;
	}
	
}
