package com.sap.core.js.monitoring.sapjvm.debug;

import com.sap.jvm.monitor.vm.DebugState;
import com.sap.jvm.monitor.vm.SuspendPolicy;
import com.sap.jvm.monitor.vm.Vm;
import com.sap.jvm.monitor.vm.VmDebugInfo;
import com.sap.jvm.monitor.vm.VmFactory;
import com.sap.jvm.monitor.vm.VmInfo;

import javax.management.StandardMBean;

import org.apache.log4j.Logger;

/**
 * <code>{@link DebugOperations}</code> implements the {@link DebugMBean}. It provides
 * functionality to start, get the state and to stop a JVM debug session.
 */
public class DebugOperations extends StandardMBean implements DebugMBean {

    static final Logger logger = Logger.getLogger(DebugOperations.class);
    
    public DebugOperations() {
        // Create JMX StandardMBean for the class.
        super(DebugMBean.class, false);
    }

    @Override
    public String startDebug() throws Exception {
        logger.debug("startDebug operation is invoked.");
        Vm vm = VmFactory.getCurrentVm();
        // SUSPEND_NONE lets all threads keep running while the debug listener starts.
        vm.startDebug(SuspendPolicy.SUSPEND_NONE);
        
        Integer dbgport = null;
        long t0 = System.currentTimeMillis();
        // The poll sleeps 50, 150, ..., 950 ms between reads, which is at most 11 reads (including
        // the one after the loop) and 5000 ms of sleep in total before giving up.
        for (long ttw = 50; ttw < 1000; ttw += 100) {
            VmDebugInfo dbgInfo = VmInfo.getDebugInfo();
            int port = dbgInfo.getDebugPort();
            // Only a positive port counts as ready. Values such as -1 are treated as not yet
            // assigned.
            if (port > 0) {
                dbgport = Integer.valueOf(port);
                break;
            }
            Thread.sleep(ttw);
        }
        
        // The state is read again after the loop, so the reported state reflects the end of the
        // wait.
        VmDebugInfo dbgi = VmInfo.getDebugInfo();
        DebugState dbgs = dbgi.getDebugState();
        if (dbgport == null && dbgi.getDebugPort() > 0) {
            dbgport = Integer.valueOf(dbgi.getDebugPort());
        }
        
        if (dbgport == null) {
            double dt = System.currentTimeMillis() - t0;
            // Whole seconds are reported, truncated. For example, 5300 ms is shown as 5.
            int dt_sec = (int) (dt / 1000.0);
            return "Unable to determine debug port after " + dt_sec + " seconds. Debug state: " + dbgs.name();
        }
        return dbgs.name() + ", Debug port:" + String.valueOf(dbgport);
    }
    
    @Override
    public void stopDebug() throws Exception {
        logger.debug("stopDebug operation is invoked.");
        Vm vm = VmFactory.getCurrentVm();
        vm.stopDebug();
    }
    
    @Override
    public String state() throws Exception {
        logger.debug("state operation is invoked.");
        VmDebugInfo dbgInfo = VmInfo.getDebugInfo();
        DebugState dbgState = dbgInfo.getDebugState();
        return dbgState.getDescription();
    }
}
