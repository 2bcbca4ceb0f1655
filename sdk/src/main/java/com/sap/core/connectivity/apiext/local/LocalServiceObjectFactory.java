/*
 * Acts as a JNDI object factory. It matches a Reference's class name against four connectivity
 * service interfaces and returns the matching service. Each service is cached in its own field. A
 * setter may supply it; otherwise it is loaded through JavaServiceLoader with this class's loader
 * on first request. The unset methods clear a field, so the next lookup loads again. A
 * non-Reference object or an unmatched class name yields null. A null object, or a Reference
 * without a class name, raises NamingException.
 */
package com.sap.core.connectivity.apiext.local;

import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.api.validation.DestinationValidation;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Implementation of bind/unbind lifecycle of JNDI resources 
 */
public class LocalServiceObjectFactory implements ObjectFactory {

	/**
	 * Prefix of the NamingException message for a null object; the text "null" is appended to it.
	 */
	private static final String WRONG_REFERENCE_TYPE_MESSAGE = "Internal problem, Reference from type \"com.sap.cloud.connectivity.configuration.ConnectivityConfiguration\" expected, but the object is: ";
	/**
	 * Cached services: each is filled by its setter or on first lookup, and reset to null by its
	 * unset method.
	 */
	private ConnectivityConfiguration connectivityConfiguration;
	private AuthenticationHeaderProvider authenticationHeaderProvider;
	private SapPassportHeaderProvider sapPassportHeaderProvider;
	private DestinationValidation destinationValidation;
	
	@Override
	public Object getObjectInstance(Object object, Name name, Context nameCtx, Hashtable<?, ?> environment)
			throws Exception {
		// A null object is an error, unlike a non-Reference object, which falls through to return
		// null.
		if (object == null) {
			throw new NamingException(WRONG_REFERENCE_TYPE_MESSAGE + "null");
		} 
		if (object instanceof Reference) {
			Reference ref = (Reference) object;
			String className = ref.getClassName();
			// A missing class name means the resource type was never configured, so the message
			// lists the expected types instead of returning null.
			if(className == null){
				throw new NamingException(
						"Resource configuration problem, the reference type is not configured, should be <res-type>" + ConnectivityConfiguration.class.getName() + "<res-type> "
								+ " or <res-type>" + AuthenticationHeaderProvider.class.getName() + "<res-type> in your web.xml or ejb-jar.xml or correct type in your annotation.");
			}
			// Matching uses the exact fully qualified interface name. For example, a Reference
			// whose class name is the ConnectivityConfiguration interface name returns the cached
			// or newly loaded configuration.
			if (className.equals(ConnectivityConfiguration.class.getName())) {
				return getConnectivityConfiguration();
			} else if (className.equals(AuthenticationHeaderProvider.class.getName())) {
				return getAuthenticationHeaderProvider();
			} else if (className.equals(SapPassportHeaderProvider.class.getName())){
				return getSapPassportHeaderProvider();
			} else if (className.equals(DestinationValidation.class.getName())){
				return getDestinationValidation();
			}
		}
		// unknown reference types are not handled here
		return null;
	}

	/**
	 * Loads on the first call and keeps the result. If loading yields null, the field stays null
	 * and the next call loads again.
	 */
	private ConnectivityConfiguration getConnectivityConfiguration(){
		if(connectivityConfiguration == null){
			connectivityConfiguration = JavaServiceLoader.load(ConnectivityConfiguration.class, getClass().getClassLoader());
		}
		return connectivityConfiguration;
	}
	
	/**
	 * The three getters below follow the same load-once pattern, each for its own field.
	 */
	private AuthenticationHeaderProvider getAuthenticationHeaderProvider(){
		if(authenticationHeaderProvider == null){
			authenticationHeaderProvider = JavaServiceLoader.load(AuthenticationHeaderProvider.class, getClass().getClassLoader());
		}
		return authenticationHeaderProvider;
	}
	
	private SapPassportHeaderProvider getSapPassportHeaderProvider(){
		if(sapPassportHeaderProvider == null){
			sapPassportHeaderProvider = JavaServiceLoader.load(SapPassportHeaderProvider.class, getClass().getClassLoader());
		}
		return sapPassportHeaderProvider;
	}
	
	private DestinationValidation getDestinationValidation(){
		if(destinationValidation == null){
			destinationValidation = JavaServiceLoader.load(DestinationValidation.class, getClass().getClassLoader());
		}
		return destinationValidation;
	}
	
	//Service Component Runtime related
	protected void setConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
		this.connectivityConfiguration = connectivityConfiguration;
	}

	/**
	 * The argument is ignored: the field is cleared whichever instance is passed.
	 */
	protected void unsetConnectivityConfiguration(ConnectivityConfiguration connectivityConfiguration) {
		this.connectivityConfiguration = null;
	}


	//Service Component Runtime related
	protected void setAuthenticationHeaderProvider(AuthenticationHeaderProvider authenticationHeaderProvider) {
		this.authenticationHeaderProvider = authenticationHeaderProvider;
	}

	protected void unsetAuthenticationHeaderProvider(AuthenticationHeaderProvider authenticationHeaderProvider) {
		this.authenticationHeaderProvider = null;
	}

	//Service Component Runtime related
	protected void setSapPassportHeaderProvider(SapPassportHeaderProvider sapPassportHeaderProvider) {
		this.sapPassportHeaderProvider = sapPassportHeaderProvider;
	}

	protected void unsetSapPassportHeaderProvider(SapPassportHeaderProvider sapPassportHeaderProvider) {
		this.sapPassportHeaderProvider = null;
	}

	//Service Component Runtime related
	protected void setDestinationValidation(DestinationValidation destinationValidation) {
		this.destinationValidation = destinationValidation;
	}

	protected void unsetDestinationValidation(DestinationValidation destinationValidation) {
		this.destinationValidation = null;
	}

}
