/*
 * Wraps a module artifact and a server so that subclasses can hand out an HttpLaunchable.
 * getLaunchable is final and builds a new launchable on each call, from the URL that
 * ProjectUtil.getUrl derives for the server and the result of getModuleArtifact.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;

import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.util.HttpLaunchable;

public abstract class AbstractLaunchableWrapper implements IHttpLaunchableProvider {
  private final IModuleArtifact moduleArtifact;
  protected final IServer server;

  public AbstractLaunchableWrapper(IModuleArtifact moduleArtifact, IServer server) {
    this.moduleArtifact = moduleArtifact;
    this.server = server;
  }

  public final HttpLaunchable getLaunchable() {
    return new HttpLaunchable(ProjectUtil.getUrl(server, getModuleArtifact()));
  }

  public IModuleArtifact getModuleArtifact() {
    return moduleArtifact;
  }
}
