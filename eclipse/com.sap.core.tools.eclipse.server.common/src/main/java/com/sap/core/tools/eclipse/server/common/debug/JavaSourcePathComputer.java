/*
 * Builds the list of source containers the debugger searches for a server launch by combining two
 * sources. One is the generic WTP server source path delegate and the other is the standard JDT
 * Java computation that this class extends. computeSourceContainers asks both for containers, and
 * mergeSourceContainers joins the results. The JDT containers come first, and only WTP containers
 * not already present are appended.
 */
package com.sap.core.tools.eclipse.server.common.debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.jst.server.generic.core.internal.GenericServerSourcePathComputerDelegate;

public class JavaSourcePathComputer extends org.eclipse.jdt.launching.sourcelookup.containers.JavaSourcePathComputer {

  @Override
  public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor) throws CoreException {
    // A new delegate is created on every call, so no state is carried between launches.
    GenericServerSourcePathComputerDelegate gs = new GenericServerSourcePathComputerDelegate();
    ISourceContainer [] wtpSourceContainers = gs.computeSourceContainers(configuration, monitor);
    ISourceContainer [] computeSourceContainers = super.computeSourceContainers(configuration, monitor);
    // The order of the two lookups above does not matter, because the merge always puts the JDT
    // containers first.
    return mergeSourceContainers(wtpSourceContainers,computeSourceContainers);
  }

  /**
   * If one array is null the other is returned unchanged, and if both are null the result is null.
   * Otherwise duplicates are detected with equals. For example, JDT [A, B] and WTP [B, C] give [A,
   * B, C]. A second copy inside the WTP array is also skipped because its first copy is already in
   * result.
   */
  private ISourceContainer[] mergeSourceContainers(ISourceContainer[] wtpSourceContainers, ISourceContainer[] computeSourceContainers) {
    if(wtpSourceContainers == null){
      return computeSourceContainers;
    } else if(computeSourceContainers == null){
      return wtpSourceContainers;
    } else {
      List<ISourceContainer> wtpSourceList = Arrays.asList(wtpSourceContainers);
      List<ISourceContainer> preresult = Arrays.asList(computeSourceContainers);
      List<ISourceContainer> result = new ArrayList<ISourceContainer>();
      result.addAll(preresult);
      for (ISourceContainer iSourceContainer : wtpSourceList) {
        if(!result.contains(iSourceContainer)){
          result.add(iSourceContainer);
        }
      }
      // A zero-length array argument makes toArray allocate a new array of exactly the list's
      // size.
      return result.toArray(new ISourceContainer[0]);
    }
  }
  
}
