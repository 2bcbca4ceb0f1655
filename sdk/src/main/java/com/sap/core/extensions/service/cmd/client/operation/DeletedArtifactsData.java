package com.sap.core.extensions.service.cmd.client.operation;

/**
 * A bean that contains data about the binding artifacts (currently destination and OAuth client) that were deleted as a
 * result of the delete connection operation.
 *
 */
public class DeletedArtifactsData {

	private String destinationName;
	/**
	 * The flags are boxed Booleans, so each can be null as well as true or false. Check for null
	 * before unboxing.
	 */
	private Boolean destinationDeleted;
	private String oauthClient;
	private Boolean oauthClientDeleted;

    public DeletedArtifactsData() {
	}


	/**
	 * Nothing ties a name to its flag. A name can be present while its deleted flag is false or
	 * null.
	 */
	public DeletedArtifactsData(String destinationName, Boolean destinationDeleted, String oauthClient, Boolean oauthClientDeleted) {
        this.destinationName = destinationName;
        this.destinationDeleted = destinationDeleted;
        this.oauthClient = oauthClient;
        this.oauthClientDeleted = oauthClientDeleted;
    }


    /**
     * @return the name of the deleted destination
     */
    public String getDestinationName() {
        return destinationName;
    }

    /**
     * @return whether the destination is actually deleted
     */
    public Boolean getDestinationDeleted() {
        return destinationDeleted;
    }

    /**
     * @return the name of the deleted OAuth client
     */
    public String getOauthClient() {
        return oauthClient;
    }

    /**
     * @return whether the OAuth client is actually deleted
     */
    public Boolean getOauthClientDeleted() {
        return oauthClientDeleted;
    }

}
