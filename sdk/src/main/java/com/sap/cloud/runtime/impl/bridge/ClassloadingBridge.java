package com.sap.cloud.runtime.impl.bridge;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClassloadingBridge gives accepted callers access to the implementation
 * classes found in the impl folder under catalina.home.
 */
public class ClassloadingBridge {

	static final String EXCEPTION_WHILE_INVOKING_METHOD_MESSAGE = "Exception while invoking method: ";
	static final String CALL_PROHIBITED = "It's not allowed to use ClassloadingBridge class from ";
	static final String CLASSLOADER_NOT_INITIALIZED = "Implementation classloader is not initialized";
	
	static final String CLASS_OR_METHOD_NULL = "Class [%s] and method to be invoked [%s] should not be null.";
	static final String CATALINA_HOME = "catalina.home";
	static final String IMPLEMENTATION_FOLDER = "impl";
	static final String ACCEPTED_CALLERS_KEY = "classloading.bridge.accepted.callers";
	static final String APPLICATION_ACCEPTED_CALLERS_KEY = "classloading.bridge.allow.unauthorized.calls.from.app";

	/**
	 * This security manager is only instantiated to reach the protected getClassContext(). It is
	 * never installed as the system security manager.
	 */
	private static CallStackSecurityManager securityManagerForCheckingTheCaller = new CallStackSecurityManager();
	
	private static Logger logger = LoggerFactory.getLogger(ClassloadingBridge.class);

	private static URLClassLoader implClassLoader = null;
	private static Set<String> acceptedCallers = null;
	private static final String ACCEPTED_CALLERS_LIST_DELIMITER = ",";
	/**
	 * Index of the external caller in the class context: 0 is CallStackSecurityManager, 1 is
	 * checkAccess and 2 is the public bridge method. checkAccess must therefore be called directly
	 * from each public method, or the index no longer points at the caller.
	 */
	private static final int INVOCATION_DEPTH_IN_CURRENT_CLASS = 3;
	
	static {
		// The loader is created before the accepted callers are read. Both run once, when the
		// class is initialised.
		createClassLoader();
		initializeAcceptedCallers();
	}
	
	/**
	 * Creates the Impl Class Loader.
	 */
	static void createClassLoader() {
			
			final String configHome = (String) System.getProperties().get(CATALINA_HOME);
			// If catalina.home is unset, the parent is null and "impl" resolves against the
			// working directory.
			File file = new File(configHome, IMPLEMENTATION_FOLDER);
			File[] implFiles = file.listFiles();
			 
			
			// listFiles returns null when the folder is missing or is not a directory.
			// implClassLoader then stays null and getImplClassLoader falls back to this class's
			// loader.
			if (implFiles != null){
				
				URL[] urls = new URL[implFiles.length];
				if (logger.isDebugEnabled()){
					logger.debug("Creating implementation loader...");
				}
				for (int i = 0; i < implFiles.length; i++) {	
					try{
					urls[i] = implFiles[i].toURL();		
					
					if (logger.isDebugEnabled()){
						logger.debug("Adding url " + urls[i]);
					}
				
					}catch(MalformedURLException mfe){
						logger.error("Unable to add " + implFiles[i] + "to implementation loader", mfe);
					}
				}
				// Lookups delegate to this class's loader first, so its classes take precedence
				// over those in the impl folder.
				implClassLoader = new URLClassLoader(urls, ClassloadingBridge.class.getClassLoader());
				if (logger.isDebugEnabled()){
					logger.debug("Implementation loader created.");
				}				
			}else{
				logger.debug("Unable to list implementation folder " + file.getAbsolutePath());
			}
	}
	
	/**
	 * Returns the URLClassLoader to the impl dir, or the loader of this class
	 * if the implementation loader was not created.
	 * @return the implementation ClassLoader
	 */
	public static ClassLoader getImplClassLoader(){
		checkAccess();
		
		if (implClassLoader== null){
			if (logger.isWarnEnabled()){
				logger.warn("Implementation loader is null, the loader of current class will be used instead.");
			}
			
			return ClassloadingBridge.class.getClassLoader();
		}
		return implClassLoader;
	}
	
	/**
	 * Invokes a method on a given class instance. The method to be
	 * invoked can also be private.
	 * 
	 * @param clazz
	 *            - class whose method to be invoked.
	 * @param instance
	 *            - instance of the class on which to be invoked.
	 * @param methodName
	 *            - the method name
	 * @param paramTypes
	 *            - parameter types of method
	 * @param params
	 *            - parameter values
	 * @return the result of dynamically invoked method on hand - e.g if it
	 *         is void - result is null, if it is x - returns x.
	 * 
	 * @throws IllegalStateException - if clazz or method name is null, or the invocation fails.
	 */
	public static Object invokeMethod(Class clazz, Object instance,
			String methodName, Class[] paramTypes, Object[] params) {
		// Access is checked before the arguments, so a rejected caller gets the prohibition error
		// and not an argument error.
		checkAccess();
		
		if (logger.isDebugEnabled()){
			logger.debug(getParamsValuesAsString(clazz, instance, methodName, paramTypes, params));				
		}
		
		
		Method method = null;
		boolean isAccessible = false;
		// if class or method name is null, throw an exception
		if ((clazz == null) || (methodName == null)){
			 throw new IllegalStateException(String.format(CLASS_OR_METHOD_NULL, clazz, methodName));
		}
		try {
			// getDeclaredMethod finds only methods declared on clazz itself, not inherited ones.
			method = clazz.getDeclaredMethod(methodName, paramTypes);
			if (logger.isDebugEnabled()){
				logger.debug("Method " + methodName + " obtained");
			}
			
			isAccessible = method.isAccessible();
			if (!isAccessible) {
				if (logger.isDebugEnabled()){
					logger.debug("Trying to set method " + methodName  + " to be accessible...");
				}
				method.setAccessible(true);
				if (logger.isDebugEnabled()){
					logger.debug("Method " + methodName  + " is set to be accessible");
				}
			}

			if (instance != null) {
				if (logger.isDebugEnabled()){
					logger.debug("Method " + methodName  + " will be invoked on instance " + instance);
				}
				return method.invoke(instance, params);
			} else {
				if (logger.isDebugEnabled()){
					logger.debug("Method " + methodName  + " will be invoked on class " + clazz);
				}
				// For a static method, invoke ignores its target argument. An instance method
				// reached with a null instance fails here and ends up in the catch below.
				return method.invoke(clazz, params);
			}

		} catch (Exception e) {
			// Every failure, including an exception thrown by the invoked method, is rethrown as
			// IllegalStateException with the original as its cause.
			throw new IllegalStateException(EXCEPTION_WHILE_INVOKING_METHOD_MESSAGE + getParamsValuesAsString(clazz, instance, methodName, paramTypes, params), e);
		}finally{
				// Accessibility is reset only if a method was found and it was not accessible
				// before this call.
				if (method != null){
					if (!isAccessible){
						method.setAccessible(false);
							if (logger.isDebugEnabled()){
								logger.debug("Method " + methodName  + " is reset to be inaccessible as it was");
							}
					}
				}
			}
	}
	/**
	 * Generates a string of the values passed to the method.
	 */
	protected static String getParamsValuesAsString(Class clazz, Object instance,
			String methodName, Class[] paramTypes, Object[] params) {
		return String.format("Class [%s], Instance [%s], method [%s]", clazz, instance, methodName)
		+ " param types " + ((paramTypes == null)? null : Arrays.asList(paramTypes))
		+ " params "+ ((params == null)? null:Arrays.asList(params));
	}
	
	
	/**
	 * Extract class names from the accepted callers and application accepted callers properties
	 */
	static void initializeAcceptedCallers()
	{
		// A repeated call only logs this error and then replaces the list.
		if (acceptedCallers != null){
			logger.error("Classloading bridge accepted callers list should not be modified once initialized");
		}
		
		Set<String> allCallers = new HashSet<String>();
		
		String systemCallers = System.getProperty(ACCEPTED_CALLERS_KEY);
		if (systemCallers == null || systemCallers.isEmpty())
		{
			logger.error("No accepted callers list specified; the calls to the classloading bridge will fail");
		}
		else
		{
			String[] tomcatCallers = systemCallers.split(ACCEPTED_CALLERS_LIST_DELIMITER);
			allCallers.addAll(Arrays.asList(tomcatCallers));
		}
		
		String applicationCallers = System.getProperty(APPLICATION_ACCEPTED_CALLERS_KEY);
		if (applicationCallers != null && ! applicationCallers.isEmpty())
		{	
			logger.warn("Application demands explicit access from " + applicationCallers + " to platform internal resources (classes, etc) " +
					"that are not part of the officially supported SAP Cloud Platform API. This could cause compatibility issues in the future.");
			String[] appCallers = applicationCallers.split(ACCEPTED_CALLERS_LIST_DELIMITER);
			allCallers.addAll(Arrays.asList(appCallers));
		}
		
		// The set is read-only, and duplicate names across both properties collapse into one
		// entry.
		acceptedCallers = Collections.unmodifiableSet(allCallers);
		if (logger.isDebugEnabled()) {
			logger.debug("Accepted callers: " + systemCallers);
			logger.debug("Application accepted callers: " + applicationCallers);
		}
	}

	/**
	 * Throw exception if the requester isn't in the acceptedCallers list
	 */
	private static void checkAccess() {
		Class[] classStack =  securityManagerForCheckingTheCaller.getCallStack();
		// With three or fewer frames there is no caller frame outside this class, so the call is
		// rejected.
		if (classStack == null || classStack.length <= INVOCATION_DEPTH_IN_CURRENT_CLASS) {
			List<Class> callStackList = classStack == null ? null : Arrays.asList(classStack) ;			
			if (logger.isWarnEnabled()) {
				logger.warn(CALL_PROHIBITED + callStackList + ". Allowed callers are:  " + acceptedCallers);
			}
			throw new IllegalStateException(CALL_PROHIBITED + callStackList);
		}
		// get name of the caller
		String caller = classStack[INVOCATION_DEPTH_IN_CURRENT_CLASS].getName();
		// The check is an exact match on the fully qualified class name. Entries are split on ","
		// and not trimmed, so "a, b" stores " b", which never matches.
		if (!acceptedCallers.contains(caller)) {
			if (logger.isWarnEnabled()) {
				logger.warn(CALL_PROHIBITED + caller + ". Allowed callers are:  " + acceptedCallers);
			}
			throw new IllegalStateException(CALL_PROHIBITED + caller);
		}
	}
	
	
	/**
	 * Used to check who is the caller of the ClassloadingBridge
	 */
	private static class CallStackSecurityManager extends SecurityManager {
	  public Class[] getCallStack() {
	    return getClassContext();
	  }
	}
	
	/**
	 * This getter is package-private and does not call checkAccess.
	 */
	static Set<String> getAcceptedCallers()
	{
		return acceptedCallers;
	}
}
