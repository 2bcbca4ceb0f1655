/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.wizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The page a wizard fragment's composite lives on.
 */
public interface IWizardHandle extends IMessageProvider {

	void update();

	void setTitle(String title);

	void setDescription(String desc);

	void setImageDescriptor(ImageDescriptor image);

	void setMessage(String newMessage, int newType);

	void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException;
}
