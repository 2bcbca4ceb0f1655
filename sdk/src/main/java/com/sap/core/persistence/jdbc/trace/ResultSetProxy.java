/*
 * Wraps a JDBC ResultSet in a dynamic proxy that forwards every call and records a trace entry
 * around cursor moves and row changes. createProxy builds the handler, and invoke checks each
 * method name to decide whether to open a record around the delegate call.
 */
package com.sap.core.persistence.jdbc.trace;

import com.sap.core.persistence.sql.trace.ITraceRecord;
import com.sap.core.persistence.sql.trace.TraceRecordFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ResultSetProxy implements InvocationHandler {

    private final ResultSet wrappedInstance;
    private final Set<String> methodsToTrace;

    public static ResultSet createProxy(ResultSet wrappedInstance) {
        // A null result set is returned as null rather than wrapped.
        if (wrappedInstance == null) {
            return null;
        }

        final ResultSetProxy resultSetProxy = new ResultSetProxy(wrappedInstance);
        return (ResultSet) Proxy.newProxyInstance(wrappedInstance.getClass().getClassLoader(), new Class[] { ResultSet.class },
                resultSetProxy);
    }

    private ResultSetProxy(ResultSet resultSet) {
        // Matched by name only, so all overloads of a listed method are traced.
        methodsToTrace = new HashSet<>(Arrays.asList("beforeFirst", "afterLast", "first", "last", "next", "previous", "insertRow",
                "updateRow", "deleteRow", "refreshRow"));
        this.wrappedInstance = resultSet;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ITraceRecord traceRecord = null;
        if (shouldTrace(method)) {
            traceRecord = TraceRecordFactory.createTraceRecord(false);
        }

        try {
            return method.invoke(wrappedInstance, args);
        } catch (InvocationTargetException e) {
            // Rethrows the driver's own exception, such as an SQLException, instead of the
            // reflection wrapper.
            throw e.getTargetException();
        } finally {
            // Runs in finally so the record is finished even when the call throws.
            if (traceRecord != null) {
                traceRecord.finish();
            }
        }
    }

    private boolean shouldTrace(Method method) {
        return methodsToTrace.contains(method.getName());
    }
}
