/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * A contribution that changes controls of a server page: it puts entries (enabled, text) by
 * control id into its map and tells the page through its listener.
 */
public abstract class AbstractUIControl {

	protected Map<String, UIControlEntry> controlMap = new HashMap<String, UIControlEntry>();

	protected IUIControlListener controlListener;

	public abstract void handlePropertyChanged(PropertyChangeEvent event);

	public void setUIControlListener(IUIControlListener curControlListener) {
		controlListener = curControlListener;
	}

	/**
	 * The page whose controls the contribution changes.
	 */
	public interface IUIControlListener {

		void handleUIControlMapChanged(Map<String, UIControlEntry> controlMap);

		String getControlStringValue(String controlId);
	}

	/**
	 * The state a contribution wants for a control.
	 */
	public static class UIControlEntry {

		private final boolean enabled;
		private final String newTextValue;

		public UIControlEntry(AbstractUIControl owner, boolean enabled, String newTextValue) {
			this.enabled = enabled;
			this.newTextValue = newTextValue;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public String getNewTextValue() {
			return newTextValue;
		}
	}
}
