/*
 * Writes a heap dump by loading the HotSpot diagnostic MXBean interface by name and calling its
 * dumpHeap(String, boolean) through reflection, so nothing here is compiled against
 * com.sun.management. dumpHeap first asks determineHeapDumpPath for a target file, which scans the
 * JVM input arguments through getVMArgumentValue, and only then invokes the bean. Failures of the
 * reflective lookup and failures thrown by the dump itself are both logged and rethrown as
 * IOException.
 */
package com.sap.core.js.monitoring.heap;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class HotSpotHeapOperations implements HeapOperationsMBean{
    private final static Logger logger = Logger.getLogger(HotSpotHeapOperations.class.getName());
    private final static String HOT_SPOT_DIAGNOSTIC_MXBEAN = "com.sun.management.HotSpotDiagnosticMXBean";
    private final static String METHOD_NAME_DUMP_HEAP = "dumpHeap";
    /**
     * Both option prefixes include the trailing '=', so stripping the prefix from a matching
     * argument leaves just the path.
     */
    private final static String OPTION_XX_HEAP_DUMP_PATH = "-XX:HeapDumpPath=";
    private final static String OPTION_XX_HEAP_DUMP_ONDEMAND_PATH = "-XX:HeapDumpOnDemandPath=";

    /**
     * Triggers a heap dump, using HotSpot specific capabilities.
     * 
     * Important: Keep in mind that the heap dump can be quite large and the memory usage can easily exceed the available physical memory!
     * 
     * @throws IOException If the heap dump operation could not or was not successfully triggered.
     */
    @Override
    public void dumpHeap() throws IOException{
        final String heapDumpPath = determineHeapDumpPath();
        if(logger.isLoggable(Level.FINE)){
            logger.log(Level.FINE, new StringBuilder("Heap dump path is: ").append(heapDumpPath).toString());
        }
        try{
            final Class mbeanIface = Class.forName(HOT_SPOT_DIAGNOSTIC_MXBEAN);
            final Object hotspotDiagnosticsInstance = ManagementFactory.getPlatformMXBean(mbeanIface);
            final Method dumpHeapMethod = mbeanIface.getMethod(METHOD_NAME_DUMP_HEAP, String.class, boolean.class);
            // The boolean argument is the "live" flag of the diagnostic bean, so only objects
            // still reachable are written.
            dumpHeapMethod.invoke(hotspotDiagnosticsInstance, heapDumpPath, true);
        }catch(final InvocationTargetException ex){
            // InvocationTargetException is a ReflectiveOperationException, so it has to be caught
            // first; its cause is the real error raised inside the dump.
            final Throwable cause = ex.getCause();
            logger.log(Level.SEVERE, "Cannot trigger a heap dump operation: ", cause);
            throw new IOException("Failed to trigger a heap dump operation", cause);
        }catch(final ReflectiveOperationException ex){
            // Reached when the diagnostic interface or its dumpHeap method cannot be found or
            // accessed, as on a VM without that bean.
            logger.log(Level.SEVERE, "Cannot trigger a heap dump operation: ", ex);
            throw new IOException(new StringBuilder("The ")
                    .append(METHOD_NAME_DUMP_HEAP)
                    .append("() operations is supported only on HotSpot based VMs: ")
                    .append(ex.getMessage()).toString(), ex);
        }
    }

    private String determineHeapDumpPath(){
        String path;

        final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        final List<String> inputArguments = runtimeMXBean.getInputArguments();
        // Prefer the on-demand path, fall back to the OOM heap dump path
        Optional<String> dumpPath = getVMArgumentValue(inputArguments, OPTION_XX_HEAP_DUMP_ONDEMAND_PATH);
        if(dumpPath.isPresent()){
            path = dumpPath.get();
        }else{
            dumpPath = getVMArgumentValue(inputArguments, OPTION_XX_HEAP_DUMP_PATH);
            if(dumpPath.isPresent()){
                path = dumpPath.get();
                // Every "OOM" in the path is replaced, e.g. /dumps/app_OOM.hprof becomes
                // /dumps/app_OnDemand.hprof, so on-demand dumps are told apart from out-of-memory
                // dumps.
                path = path.replace("OOM", "OnDemand");
            }else{
                // This unchecked exception is thrown before the try block in dumpHeap, so it
                // reaches the caller as is and not as an IOException.
                throw new IllegalStateException(
                        "The -XX:HeapDumpPath or -XX:HeapDumpOnDemandPath are not configured!");
            }
        }

        // Construct unique file path
        path = path.replaceAll("\\.hprof$","_" + System.currentTimeMillis() + ".hprof");
        // Only a path ending in ".hprof" gets the current milliseconds inserted, e.g. x.hprof
        // becomes x_<millis>.hprof, so repeated dumps do not collide; any other path is returned
        // unchanged.
        return path;
    }

    /**
     * Matches by prefix and removes every occurrence of the name from the argument; if the option
     * is given more than once, findAny may return any one of the matches.
     */
    private Optional<String> getVMArgumentValue(List<String> allVmArguments,String vmArgumentName){
        return allVmArguments.stream()
            .filter(argument -> argument.startsWith(vmArgumentName))
            .map(argument -> argument.replace(vmArgumentName, ""))
            .findAny();
    }
}
