/*
 * Contributes one ServerLogsNode under every IServer in the common navigator tree, and nothing at
 * the root. getParent maps a node back to its server, so the tree can locate and expand it. The
 * lifecycle and state methods have no state to manage and do nothing.
 */
package com.sap.core.tools.eclipse.logging.navigator;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.navigator.ICommonContentExtensionSite;
import org.eclipse.ui.navigator.ICommonContentProvider;
import org.eclipse.wst.server.core.IServer;

@SuppressWarnings("restriction")
public class ServerLogsContentProvider implements ICommonContentProvider, ITreeContentProvider {

    @Override
    public void dispose() {
        // nothing to dispose.
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // nothing to inputChange
    }

    @Override
    public void restoreState(IMemento aMemento) {
        // not needed here
    }

    @Override
    public void saveState(IMemento aMemento) {
        // not needed here
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // no Object at Root level, the nodes are added below the server nodes
        return null;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof IServer) {
            // A fresh node is created on every call, so the node objects for one server differ
            // between calls.
            return new Object[] { new ServerLogsNode((IServer) parentElement) };
        } else {
            return new Object[0];
        }

    }

    @Override
    public Object getParent(Object element) {
        if (ServerLogsNode.class.isInstance(element)) {
            return ((ServerLogsNode) element).getServer();
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Every server reports a child, because the logs node is always added. Any other element
        // has none.
        if (IServer.class.isInstance(element)) {
            return true;
        }
        return false;
    }

    @Override
    public void init(ICommonContentExtensionSite aConfig) {
        // not needed here
    }

}
