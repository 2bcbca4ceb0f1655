package com.sap.core.tools.eclipse.server.cloud.editor;

import com.sap.core.tools.eclipse.server.cloud.CloudRefreshStateJob;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.IApplicationDataListener;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.ui.actions.OpenInBrowserAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IPublishListener;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerEvent;
import org.eclipse.wst.server.ui.editor.ServerEditorSection;
import org.eclipse.wst.server.ui.internal.ImageResource;
import org.eclipse.wst.server.ui.internal.view.servers.StartAction;

/**
 * Shows, inside the server editor, the deployed application URLs as clickable links, a status
 * label, or a help text with a start link, chosen by the server state and the URLs the
 * CloudServerBehavior reports. createSection builds all three controls once and registers three
 * listeners: this section for server events, an application data listener and a publish listener;
 * dispose removes all three. Each listener ends in showHideApplicationURLsSectionContent, queued
 * through Display.asyncExec, which toggles visibility and adds or removes links. After a
 * successful publish, a background job first waits for a deployed module before refreshing.
 */
public class ApplicationURLsEditorSection extends ServerEditorSection implements IServerListener
{
  private Composite                   sectionClient;

  private Section                     section;

  private Composite                   applicationUrlLinksComposite;

  private FormText                    formText;

  private Label                       serverNoUrlStatus;

  private FormToolkit                 tk;
  /**
   * Kept as fields so dispose can unregister exactly the instances registered in
   * addApplicationUrlHyperlinks.
   */
  private IApplicationDataListener    appDataRetrievedListener;
  private CloudServerPublishListener  publishListener;

  @Override
  public void createSection(Composite parent)
  {
    tk = getFormToolkit(parent.getDisplay());

    section = tk.createSection(parent, ExpandableComposite.TITLE_BAR | ExpandableComposite.CLIENT_INDENT);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(section);
    section.setText(CloudMessages.ApplicationURLsEditorSection_AppURLSectionTitle);

    sectionClient = tk.createComposite(section);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(sectionClient);
    GridLayoutFactory.fillDefaults().numColumns(1).applyTo(sectionClient);

    CloudServerBehavior serverBehaviorDelegate = CloudServerBehavior.getCloudServerBehavior(server.getOriginal());

    server.getOriginal().addServerListener(this);
    // Creation order fixes the vertical order in the one-column grid: status label, start help
    // text, then the link area.
    addStaticServerStatusInApplicationURL();
    addFormTextWithStartServerAction();
    addApplicationUrlHyperlinks(serverBehaviorDelegate);

    // Sets the initial visibility from the current state; until this call all three controls are
    // visible.
    showHideApplicationURLsSectionContent(serverBehaviorDelegate);
    section.setClient(sectionClient);
  }

  @Override
  public void dispose()
  {
    // Unregisters all three listeners so no refresh is queued against disposed widgets after the
    // editor closes.
    CloudServerBehavior serverBehaviorDelegate = CloudServerBehavior.getCloudServerBehavior(server.getOriginal());
    serverBehaviorDelegate.removeApplicationDataListener(appDataRetrievedListener);
    server.getOriginal().removePublishListener(publishListener);
    server.getOriginal().removeServerListener(this);
    super.dispose();
  }

  private void addStaticServerStatusInApplicationURL()
  {
    serverNoUrlStatus = tk.createLabel(sectionClient, CloudMessages.ApplicationURLsEditorSection_startingServerLabel);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(serverNoUrlStatus);
  }

  private void addApplicationUrlHyperlinks(CloudServerBehavior serverBehaviorDelegate)
  {
    applicationUrlLinksComposite = tk.createComposite(sectionClient, SWT.NONE);
    // Links are built from the URLs known at creation time; later changes arrive through the two
    // listeners registered below.
    List<String> applicationURLs = serverBehaviorDelegate.getApplicationUrls();
    listApplicationURLsHyperlinks(applicationURLs);
    GridLayoutFactory.fillDefaults().numColumns(1).applyTo(applicationUrlLinksComposite);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(applicationUrlLinksComposite);

    appDataRetrievedListener = new ApplicationDataListenerImpl(server.getOriginal());
    serverBehaviorDelegate.addApplicationDataListener(appDataRetrievedListener);

    // Also refresh the URLs after each successful publish
    publishListener = new CloudServerPublishListener();
    serverBehaviorDelegate.getServer().addPublishListener(publishListener);
  }

  private void listApplicationURLsHyperlinks(List<String> applicationURLs)
  {
    // Adds links for new URLs and then removes stale ones, so repeated refreshes keep one link per
    // URL. Example: with links for a and b and the new list [b, c], b is kept, c is added, then a
    // is disposed.
    for (final String applicationURL : applicationURLs)
    {
      // Compared by exact link text, which is the URL string itself.
      if (doesAlreadyExsistsHyperlinkForAppUrl(applicationURL))
        continue;

      Hyperlink appUrlLink = tk.createHyperlink(applicationUrlLinksComposite, applicationURL, SWT.NONE);
      appUrlLink.addHyperlinkListener(new HyperlinkAdapter()
      {
        @Override
        public void linkActivated(HyperlinkEvent e)
        {
          try
          {
            // The URL string is parsed only on click, so a malformed one is logged then rather
            // than failing when the link is built.
            OpenInBrowserAction.openInBrowser(new URL(applicationURL), false);
          }
          catch(MalformedURLException ex)
          {
            CloudServerPlugin.logError("Error getting URL for " + applicationURL, ex);
          }
        }
      });
    }

    removeHyperlinksForUndeployedApps(applicationURLs);
  }

  private void removeHyperlinksForUndeployedApps(List<String> applicationURLs)
  {
    Control[] childControls = applicationUrlLinksComposite.getChildren();
    for (Control child : childControls)
    {
      if (child instanceof Hyperlink)
      {
        Hyperlink childHyperlink = (Hyperlink) child;
        String hyperLinkText = childHyperlink.getText();
        // Disposing inside the loop is fine because getChildren returned a separate array of the
        // children.
        if (!applicationURLs.contains(hyperLinkText))
        {
          child.dispose();
        }
      }
    }

    // Relayout so the space of disposed links is reclaimed.
    applicationUrlLinksComposite.redraw();
    applicationUrlLinksComposite.layout(true);
  }

  private boolean doesAlreadyExsistsHyperlinkForAppUrl(String applicationURL)
  {
    Control[] childControls = applicationUrlLinksComposite.getChildren();
    for (Control child : childControls)
    {
      if (child instanceof Hyperlink)
      {
        Hyperlink childHyperlink = (Hyperlink) child;
        String hyperLinkText = childHyperlink.getText();
        if (hyperLinkText.equals(applicationURL))
          return true;
      }
    }

    return false;
  }

  private void addFormTextWithStartServerAction()
  {
    formText = tk.createFormText(sectionClient, true);
    formText.setText(CloudMessages.ApplicationURLsEditorSection_StartServerHelpFormText, true, false);
    // createImage allocates an OS resource, so the image is disposed together with the form text
    // below.
    final Image img = ImageResource.getImageDescriptor("IMG_ELCL_START").createImage(); //$NON-NLS-1$
    formText.setImage("startImage", img); //$NON-NLS-1$
    formText.addDisposeListener(new DisposeListener()
    {
      @Override
      public void widgetDisposed(DisposeEvent e)
      {
        img.dispose();
      }
    });
    formText.addHyperlinkListener(new HyperlinkAdapter()
    {
      @Override
      public void linkActivated(HyperlinkEvent event)
      {
        if (event.getHref().equals("startAction"))
        {
          // Starts the original server, not the editor's working copy, in run mode.
          StartAction.start(server.getOriginal(), "run", null); //$NON-NLS-1$
        }
      }
    });
    GridDataFactory.fillDefaults().grab(true, true).applyTo(formText);
  }

  /**
   * State table: STARTING or STOPPING show the matching label; STARTED without URLs shows the
   * no-apps label; STARTED with URLs hides the label and shows the refreshed links; STOPPED hides
   * label and links and shows the start help text. Any other state hides all three.
   */
  public void showHideApplicationURLsSectionContent(CloudServerBehavior serverBehavior)
  {
    // Asynchronous refreshes can arrive after the editor is closed, so a disposed section ends the
    // call.
    if (section.isDisposed())
      return;

    List<String> applicationURLs = serverBehavior.getApplicationUrls();
    int serverState = serverBehavior.getServer().getServerState();
    boolean haveServerDeployedApps = !applicationURLs.isEmpty();

    if (serverState == IServer.STATE_STARTING || serverState == IServer.STATE_STOPPING
        || (serverState == IServer.STATE_STARTED && !haveServerDeployedApps))
    {
      switch (serverState)
      {
        case IServer.STATE_STARTED:
          setLabelToAndShow(CloudMessages.ApplicationURLsEditorSection_noDeployedAppsLabelText);
          break;
        case IServer.STATE_STARTING:
          setLabelToAndShow(CloudMessages.ApplicationURLsEditorSection_startingServerLabel);
          break;
        case IServer.STATE_STOPPING:
          setLabelToAndShow(CloudMessages.ApplicationURLsEditorSection_stoppingServerLabel);
          break;
      }
    }
    else
    {
      showHideControl(serverNoUrlStatus, false); 
    }
    
    // Links are rebuilt only when they will be shown, so in other states old links stay in the
    // hidden composite until the next refresh in the started state.
    boolean showAppURLs = serverState == IServer.STATE_STARTED && haveServerDeployedApps;
    if (showAppURLs)
    {
      listApplicationURLsHyperlinks(applicationURLs);
    }

    showHideControl(applicationUrlLinksComposite, serverState == IServer.STATE_STARTED && haveServerDeployedApps);
    showHideControl(formText, serverState == IServer.STATE_STOPPED);

  }

  private void setLabelToAndShow(String text)
  {
    serverNoUrlStatus.setText(text);
    showHideControl(serverNoUrlStatus, true);
  }

  /**
   * A null module array counts as nothing deployed.
   */
  private boolean hasAtLeastOneDeployedModule(CloudServerBehavior serverBehavior, IModule[] modules)
  {
    if (modules != null)
    {
      for (IModule iModule : modules)
      {
        if (serverBehavior.isModuleAlreadyDeployed(iModule))
          return true;
      }
      return false;
    }
    else
      return false;
  }

  private void showHideControl(Control control, boolean isVisible)
  {
    if (control != null && !control.isDisposed())
    {
      control.setVisible(isVisible);
      ((GridData) control.getLayoutData()).exclude = !isVisible;
      control.pack();
      // Lays out the composite three levels above the section so the surrounding editor form
      // reflows after a size change.
      section.getParent().getParent().getParent().layout(true);
    }
  }

  @Override
  public void serverChanged(ServerEvent event)
  {
    final IServer eServer = event.getServer();
    if (!eServer.equals(server.getOriginal()))
      return;

    refreshUrlData(eServer);
  }
  
  private void refreshUrlData(final IServer eServer){
    // SWT widgets may be touched only on the UI thread, and server and application data events may
    // come from other threads, so the refresh is queued with asyncExec.
    Display.getDefault().asyncExec(new Runnable()
      {
        @Override
        public void run()
        {
          // Looks up the behavior again when the runnable runs rather than reusing one captured at
          // creation.
          CloudServerBehavior cloudServerBehavior = CloudServerBehavior.getCloudServerBehavior(eServer);
          showHideApplicationURLsSectionContent(cloudServerBehavior);
        }
      });
  }
  
  private class ApplicationDataListenerImpl implements IApplicationDataListener
  {
    
    /**
     * The original server, captured at creation, so refreshes target the same server the listener
     * was registered for.
     */
    private IServer pserver;

    public ApplicationDataListenerImpl(IServer original)
    {
      pserver = original;
    }

    @Override
    public void applicationDataChanged()
    {
        refreshUrlData(pserver);
    }
  }
  
  private class CloudServerPublishListener implements IPublishListener
  {
  
    @Override
    public void publishFinished(IServer iServer, IStatus status)
    {
      // Only successful publishes of this editor's own server trigger a refresh.
      if(iServer.equals(server.getOriginal()) && status.isOK())
      {
        final CloudServerBehavior cloudServerBehavior = CloudServerBehavior.getCloudServerBehavior(iServer);
        //schedule new job
        Job waitAndRefresh = new Job("Refresh Application URLs")
        {
          
          @Override
          protected IStatus run(IProgressMonitor monitor)
          {
            waitApplicationToBecomeAvailable(cloudServerBehavior);
            Display.getDefault().asyncExec(new Runnable()
            {
              @Override
              public void run()
              {
                showHideApplicationURLsSectionContent(cloudServerBehavior);
              }
            });
            
            return Status.OK_STATUS;
          }

        };
        waitAndRefresh.setSystem(true);
        waitAndRefresh.schedule();
      }
    }

    @Override
    public void publishStarted(IServer iServer)
    {
    }
    
    private void waitApplicationToBecomeAvailable(CloudServerBehavior cloudServerBehavior)
    {
      IModule[] modules = cloudServerBehavior.getServer().getModules();
      // The 30 s limit counts from the last time application data was received, not from now: with
      // data received 10 s ago the loop may run about 20 s more, and with data older than 30 s it
      // does not run at all.
      long timeout = 30000;
      long mark = cloudServerBehavior.getLastApplicationDataReceivedIn();
      while(System.currentTimeMillis() - mark < timeout && !hasAtLeastOneDeployedModule(cloudServerBehavior, modules))
      {
        try
        {
          // Sleeps one ping interval of the periodic state refresh between checks.
          Thread.sleep(CloudRefreshStateJob.getPingInterval());
        }
        catch(InterruptedException e)
        {
        }
        
        // Invalidated after each sleep so the next pass does not reuse application data cached
        // before the sleep.
        cloudServerBehavior.invalidateApplicationDataCache();
        
        //check if the server has been deleted in the meantime
        if(ServerCore.findServer(cloudServerBehavior.getServer().getId()) == null)
        {
          break;
        }
      }
      
    }
  
  }
}
