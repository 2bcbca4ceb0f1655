package com.sap.core.admin.server.domain.web.compute.entity.response;

/**
 * The answer to a CREATE_IMAGE action: the id of the new image.
 */
public class CreateImageResponse {

	private String imageId;

	public String getImageId() {
		return imageId;
	}
}
