package com.sap.core.extensions.service.cmd.client.operation;

import java.io.Serializable;

/**
 * An SAP SuccessFactors tile representation that is used to encode the tiles data that is passed to the Operation service when registering tiles.
 *
 */
public class SuccessFactorsTile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String contentUrl;
	/**
	 * Stored as a string, "true" or "false", although the constructor takes a boolean. setPadding
	 * accepts any string, so other values can appear.
	 */
	private String padding;

	private String size;

    public SuccessFactorsTile() {
    }

	public SuccessFactorsTile(String name, String contentUrl, boolean padding, String size) {
		this.name = name;
		this.contentUrl = contentUrl;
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

    /**
     * @return the tile size
     */
	public String getSize() {
		return size;
	}

}
