package com.sap.core.persistence.jdbc.trace;

import com.sap.core.persistence.osgi.config.pool.trace.IPoolLogger;
import com.sap.core.persistence.osgi.config.pool.trace.PoolLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.SQLNonTransientException;
import java.sql.SQLRecoverableException;

/**
 * Base class for the wrappers of connection resources.
 */
public abstract class TraceableBase
{
    private static final String MAXDB_JDBC_DRIVER_EXCEPTION = "com.sap.dbtech.jdbc.exceptions.JDBCDriverException";
    private static final String MAXDB_EXCEPTION_MESSAGE_CLOSED = 
        "Object is closed: com.sap.dbtech.jdbc.ConnectionSapDBFinalize";
    
    /** If instances of this class are to be proxied or not */
    public boolean enableExceptionInterception = true;
	   
    /** If the underlying connection is marked as broken */
    private boolean broken = false;
    
    /** PoolLogger used for logging problems with the backend */
    private final IPoolLogger poolLogger;

    /**
     * Default constructor
     */
    public TraceableBase() 
    {
    	this.poolLogger = PoolLogger.getPoolLogger();
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // It is read once for each instance, at construction.
        if (Boolean.getBoolean("cpDisableNonRecoverableSQLExceptionInterception")){
        	 enableExceptionInterception = false;
        }
    }
    
    /**
     * The behaviour can be switched off by setting the system property 
     * 'cpDisableNonRecoverableSQLExceptionInterception' to true.
     * @return indicates whether proxies shall be used
     */
    protected boolean isUseDynamicProxiesEnabled() {
    	return enableExceptionInterception;
    }
    
    /**
     * Wraps the given instance in a dynamic proxy that inspects exceptions thrown by its calls
     * and marks the connection as broken on non-recoverable SQL exceptions.
     * @param delegate Must be the source object that will be proxied
     * @param interfaceClass Must be the interface that will be proxied
     * @return the proxy
     */
    protected <T> T createProxy(T delegate, Class<T> interfaceClass) {
    	// The handler is an inner class, so it reaches this instance's poolLogger and
    	// broken-marking hook. The proxy exposes only interfaceClass.
    	@SuppressWarnings("unchecked")
		T proxy = (T)Proxy.newProxyInstance(
    			delegate.getClass().getClassLoader(),
    			new Class[] { interfaceClass },
    			new ProxyInvocationHandler<T>(delegate));
    	return proxy;
    }    
    
    /**
     * Check if the exception does indicate that there are problems with the underlying 
     * physical connection.
     * @param cause must hold the exception to inspect
     * @return <code>true</code> if the exception is non-recoverable
     */
    private boolean isNonRecoverableSQLException(Throwable cause) {
        boolean result = false;
        // Any SQLNonTransientConnectionException or SQLRecoverableException subclass counts as
        // non-recoverable. Other SQLExceptions count only in the MaxDB case below.
        if (cause instanceof java.sql.SQLNonTransientConnectionException ||
        		cause instanceof java.sql.SQLRecoverableException) {
        	result = true;
        }else if (cause instanceof SQLException){
        	@SuppressWarnings("unchecked")
			Class<? extends Throwable> classType = (Class<? extends Throwable>) cause.getClass();
        	if (classType != null) {
	        	// MaxDB driver exception reporting a closed connection
	        	String cn = classType.getName();
				// The match is by name, so there is no compile dependency on the MaxDB driver. It
				// covers only that exact class, not subclasses, and only when the message contains
				// the closed-object text.
				if(MAXDB_JDBC_DRIVER_EXCEPTION.equals(cn)){
					String emsg = cause.getMessage();
					if (emsg != null &&
							emsg.contains(MAXDB_EXCEPTION_MESSAGE_CLOSED)){
						result = true;
					}
	        	}
        	}
        }
        return result;
	}

    /**
     * Use this for marking the pooled driver connection as defect. The further processing and consequences are up to 
     * the implementation of this method.
     */
    abstract protected void markTraceableConnectionAsBroken();

	/**
     * @return if the resource wrapped by this class is broken or not
     */
	public boolean isBroken()
	{
		return broken;
	}
	/**
	 * Allows to mark this wrapper as broken
	 * @param broken
	 */
	void setBroken(boolean broken) {
		// The proxy handler never calls this. It only calls markTraceableConnectionAsBroken.
		this.broken = broken;
	}
	
	/**
	 * Generic dynamic proxy invocation handler that detects failed SQLStatements and indicate this
	 */
	public class ProxyInvocationHandler<T> implements InvocationHandler {
		private final T wrappedInstance;
		
		public ProxyInvocationHandler(T wrappedInstance) {
			super();
			this.wrappedInstance = wrappedInstance;
		}

		public T getWrappedInstance() {
			return wrappedInstance;
		}

		public Object invoke(Object proxy, Method method, final Object[] args)
				throws Throwable {
			
			try {
				// Reflection failures other than InvocationTargetException propagate without
				// inspection or marking.
				return method.invoke(this.wrappedInstance, args);
			} catch (InvocationTargetException e) {
				// The debug message is built only when debug logging is on.
				if (poolLogger.isDebugEnabled()) {
					String methodName = "";
					if (method != null) {
						methodName = method.getName();
					}
					
					int wrappedHash = -1;
					String wrappedClazz = "";
					if (this.wrappedInstance != null) {
						wrappedHash = this.wrappedInstance.hashCode();
						wrappedClazz = this.wrappedInstance.getClass().getName();
					}
					poolLogger.debug("TraceableBase.Proxy.invoke: Intercepted exception in JDBC call to " 
													+ methodName 
													+ " for " 
													+ wrappedClazz 
													+ " (" 
													+ Integer.toHexString(wrappedHash) 
													+ ")"
								
					) ;
					
				}
				Throwable innerException = e.getTargetException();
				// Only the direct target is inspected. Causes nested inside it are not examined.
				if(isNonRecoverableSQLException(innerException)){
					poolLogger.debug("Identified as non-recoverable SQL exception");
					// The subclass hook runs before the rethrow, so the connection is already
					// marked when the caller handles the exception.
					markTraceableConnectionAsBroken();
				}
				/*
				 * Re-throw the target of the InvocationTargetException in any case.
				 */
				throw innerException;
			}
		}
	}
}
