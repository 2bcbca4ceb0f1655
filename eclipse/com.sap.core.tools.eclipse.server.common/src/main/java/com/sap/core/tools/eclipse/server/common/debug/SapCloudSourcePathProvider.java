/*
 * Resolves the source lookup classpath the same way as PDE, then appends the project entries that
 * the launch's own project entries expand to. resolveClasspath takes the PDE result first and
 * copies it into a growable list. It then calls getEntryOfTypeProject on the unresolved entries
 * and adds each returned entry that is not already in the list, so the PDE order is kept and extra
 * projects end up at the tail.
 */
package com.sap.core.tools.eclipse.server.common.debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry2;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.pde.launching.PDESourcePathProvider;

/**
 * Source path provider that extends the PDE-resolved classpath with the
 * project entries referenced by the launched projects.
 */
public class SapCloudSourcePathProvider extends PDESourcePathProvider {

  public static final String ID = "com.sap.core.tools.eclipse.server.common.debug.sapCloudSourcePathProvider";

  /**
   * Scans only entries backed by an IProject. An entry is expanded only if it equals the default
   * classpath entry for its Java project. From the expansion only PROJECT-type entries are kept,
   * so archives and other kinds are dropped. The method returns null as soon as one such project
   * is closed or not an existing Java project, which discards entries already collected for
   * earlier projects.
   */
  private List<IRuntimeClasspathEntry> getEntryOfTypeProject(IRuntimeClasspathEntry[] entries,
      ILaunchConfiguration configuration) throws CoreException {
    List<IRuntimeClasspathEntry> result = new ArrayList<>();
    for (IRuntimeClasspathEntry currRuntimeClasspathEntry : entries) {
      final IResource resource = currRuntimeClasspathEntry.getResource();
      if (resource instanceof IProject) {
        final IProject p = (IProject) resource;
        // The Java project handle is not guaranteed to exist, so exists() is checked below along
        // with isOpen().
        IJavaProject jproject = JavaCore.create(p);
        // Eliminate closed project or non-java project
        if (jproject == null || !p.isOpen() || !jproject.exists()) {
          return null;
        }

        if (JavaRuntime.newDefaultProjectClasspathEntry(jproject).equals(currRuntimeClasspathEntry)) {
          // This cast depends on equality with the default project entry implying an
          // IRuntimeClasspathEntry2 implementation; any other entry kind would throw
          // ClassCastException here.
          IRuntimeClasspathEntry2 entry2 = (IRuntimeClasspathEntry2) currRuntimeClasspathEntry;
          IRuntimeClasspathEntry[] runtimeClasspathEntries = entry2.getRuntimeClasspathEntries(configuration);
          for (IRuntimeClasspathEntry runtimeClasspathEntry : runtimeClasspathEntries) {
            if (runtimeClasspathEntry.getType() == IRuntimeClasspathEntry.PROJECT) {
              result.add(runtimeClasspathEntry);
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  public IRuntimeClasspathEntry[] resolveClasspath(IRuntimeClasspathEntry[] entries, ILaunchConfiguration configuration)
      throws CoreException {
    // The superclass result comes first, so every PDE-resolved entry keeps its position.
    IRuntimeClasspathEntry[] resolvedClasspathEntries = super.resolveClasspath(entries, configuration);
    // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to allow the
    // appends below.
    List<IRuntimeClasspathEntry> resolvedClasspathEntriesList = new ArrayList<IRuntimeClasspathEntry>(
        java.util.Arrays.asList(resolvedClasspathEntries));
    List<IRuntimeClasspathEntry> entriesOfTypeProject = getEntryOfTypeProject(entries, configuration);
    // A null list means a closed or non-Java project was found, and then the result equals the
    // superclass output.
    if (entriesOfTypeProject != null && entriesOfTypeProject.size() > 0) {
      for (IRuntimeClasspathEntry iRuntimeClasspathEntry : entriesOfTypeProject) {
        // contains uses equals against the growing list, so repeats among the extra entries are
        // dropped too. For example, PDE [X, P1] plus extras [P1, P2, P2] gives [X, P1, P2].
        if ((iRuntimeClasspathEntry != null) && !resolvedClasspathEntriesList.contains(iRuntimeClasspathEntry)) {
          resolvedClasspathEntriesList.add(iRuntimeClasspathEntry);
        }
      }
    }
    return resolvedClasspathEntriesList.toArray(new IRuntimeClasspathEntry[resolvedClasspathEntriesList.size()]);
  }
}
