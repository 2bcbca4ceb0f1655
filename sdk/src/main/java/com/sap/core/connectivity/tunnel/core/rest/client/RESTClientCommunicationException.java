package com.sap.core.connectivity.tunnel.core.rest.client;

/**
 * Exception that is raised when a communication error occurs in the context of the {@link RESTClient}
 *
 */
public class RESTClientCommunicationException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 for the cause-based constructors, and only positive codes are added to the message.
	 */
	private int responseCode;

	/**
	 * Creates an <code>RESTClientCommunicationException</code> with a cause.
	 * 
	 * @param cause
	 *            the exception cause
	 */
	public RESTClientCommunicationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates an <code>RESTClientCommunicationException</code> with a message
	 * and a cause.
	 * 
	 * @param message
	 *            the message
	 * @param e
	 *            the exception cause
	 */
	public RESTClientCommunicationException(String message, Throwable e) {
		super(message, e);
	}
	
  /**
   * Creates an <code>RESTClientCommunicationException</code> with a message
   * and a response code.
   * 
   * @param message
   *            the message.
   * @param responseCode
   *            the HTTP response code.
   */
  public RESTClientCommunicationException(final String message, final int responseCode) {
    super(message);
    this.responseCode = responseCode;
  }

  /**
   * For example, code 404 appends a line "Response code: 404" after the base message.
   */
  public String getMessage() {
    StringBuilder complexMessage = new StringBuilder(super.getMessage());
    if (responseCode > 0)
      complexMessage.append("\n Response code: " + responseCode);
    return complexMessage.toString();
  }

  public int getResponseCode() {
    return responseCode;
  }
}
