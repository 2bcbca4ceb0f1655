package com.sap.core.connectivity.tunnel.core.rest.client;

import com.sap.core.connectivity.tunnel.api.info.HeaderProvider;

import java.util.List;
import java.util.Map;

/**
 * Implementations keep the outcome of the last request, which is read through getResponseCode,
 * getResponseMessage and getResponseHeaderFields.
 */
public interface RESTClient {
  
  /**
   * Executes POST request on the supplied url
   * 
   * @param requestUrl
   * @param headers
   * @return
   * @throws RESTClientCommunicationException
   */
  public String executePost(String requestUrl, HeaderProvider headers) throws RESTClientCommunicationException;
  /**
   * Executes PUT request on the supplied url
   * 
   * @param requestUrl
   * @param requestBody
   * @param headers
   * @return
   * @throws RESTClientCommunicationException
   */
  public String executePut(String requestUrl, String requestBody, HeaderProvider headers) throws RESTClientCommunicationException;
  /**
   * Executes POST request on the supplied url
   * 
   * @param requestUrl
   * @param requestBody
   * @param headers
   * @return
   * @throws RESTClientCommunicationException
   */
  public String executePost(String requestUrl, String requestBody, HeaderProvider headers) throws RESTClientCommunicationException;
  /**
   * Executes GET request on the supplied url
   * @param requestUrl the URL
   * @return the response as a string
	 *
   * @throws RESTClientCommunicationException
   * 						when errors occur during communication or the
   *            	<code>requestUrl</code> is not well-formed
   */
  public String executeGet(String requestUrl) throws RESTClientCommunicationException;

  /**
   * Executes GET request on the supplied url
   * @param requestUrl the URL
   * @param headers the header provider
   * @return the response as a string
   *
   * @throws RESTClientCommunicationException
   *                when errors occur during communication or the
   *                <code>requestUrl</code> is not well-formed
   */
  public String executeGet(String requestUrl, HeaderProvider headers) throws RESTClientCommunicationException;
  
  /**
   * Gets the response code of the last request
   * 
   * @return
   */
  public int getResponseCode();
  
  /**
   * Gets the response message of the last request 
   * @return
   */
  public String getResponseMessage();

  /**
   * Headers of the last response; the map is empty when the last request failed before a response
   * arrived.
   */
  public Map<String,List<String>> getResponseHeaderFields();

  /**
   * Connect timeout in milliseconds; negative values are rejected, and 0 keeps the connection's
   * own default.
   */
  public void setConnectTimeout(int i);

  /**
   * Read timeout in milliseconds, under the same rules as the connect timeout.
   */
  public void setReadTimeout(int i);
}
