/*
 * Turns destination properties named with the URL.headers. prefix into default headers on the
 * client. The prefix is stripped to get the header name, and the property value becomes the header
 * value. extractHeaders is public and builds the list without touching any builder.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.http.message.BasicHeader;

public final class URLHeaderConfigurator implements HttpClientConfigurator {
    @Override
    public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo) {
        List<BasicHeader> extractedHeaders = extractHeaders(destinationInfo);
        // The raw cast passes the List<BasicHeader> where setDefaultHeaders expects its own
        // collection type.
        builder.setDefaultHeaders((Collection) extractedHeaders);
    }
    
    public List<BasicHeader> extractHeaders(HttpDestinationInfo destinationInfo){
      // The prefix is stripped by its length, so URL.headers.X-Custom becomes header X-Custom.
      int prefixLength = "URL.headers.".length();
        
        Properties destinationProperties = destinationInfo.getProperties();
        // stringPropertyNames also includes names from the Properties defaults and has no defined
        // order, so the order of the headers is not fixed.
        Set<String> propertyNames = destinationProperties.stringPropertyNames();
        
        List<BasicHeader> extractedHeaders = new ArrayList<BasicHeader>();
        
        for (String propertyName : propertyNames) {
            // Matching is case-sensitive, so a property spelled url.headers.X is not turned into a
            // header.
            if (propertyName.startsWith("URL.headers.")) {
                String headerNameWithoutPrefix = propertyName.substring(prefixLength);
                
                extractedHeaders.add(new BasicHeader(headerNameWithoutPrefix, destinationProperties.getProperty(propertyName)));
            }
        }
        return extractedHeaders;
    }
}
