/*
 * Constant property keys, a comma delimiter and index constants shared by tile code. The key
 * "tiles" names the result property that holds the JSON tile list.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

public interface CommonTilesProperties {

	String TILE_NAME_PROPERTY = "tileName";
	String TILE_URL_PROPERTY = "tileUrl";
	String SIZE_PROPERTY = "size";
	String PADDING_PROPERTY = "padding";
	String APPLICATION_NAME_PROPERTY = "applicationName";
	String APPLICATION_TYPE_PROPERTY = "applicationType";
	String DELIMITER = ",";

	int INDX_0 = 0;
	int INDX_1 = 1;
	int INDX_2 = 2;
	int INDX_3 = 3;
	int INDX_4 = 4;
	int INDX_5 = 5;


	String HOME_PAGE_TILES_RESULT_PROPERTY = "tiles";
}
