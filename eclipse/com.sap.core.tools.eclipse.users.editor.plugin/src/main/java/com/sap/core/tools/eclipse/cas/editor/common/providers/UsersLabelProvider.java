/*
 * Labels the users table with each user's UID followed by any email values, and gives every User
 * row one shared icon. The icon is loaded once when the provider is created and released in
 * dispose.
 */
package com.sap.core.tools.eclipse.cas.editor.common.providers;

import com.sap.core.tools.eclipse.cas.editor.CASEditorPlugin;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class UsersLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	/**
	 * Created once and shared by every User row; this provider owns it and disposes it. It is null
	 * if loading failed.
	 */
	private final Image baseImage;

	public UsersLabelProvider(UISections infoProvider) {
		this.baseImage = getUserImage();
	}

	@Override
	public String getColumnText(Object obj, int index) {
		if (obj instanceof User) {
			User u = (User) obj;
			String result = u.getUID();
			if (u.getAttributes() != null) {
				for (Attribute attribute : u.getAttributes()) {
					// Each attribute named "email" with a non-empty value is appended, so a user
					// with two of them reads "u1 (a) (b)".
					if (attribute.getAttributeName().equals("email")
							&& !attribute.getAttributeValue().isEmpty()) {
						result += " (" + attribute.getAttributeValue() + ")";
					}
				}

				return result;
			}
			// A null attribute list gives the bare UID.
			return result;
		}
		return obj.toString();
	}

	@Override
	public Image getColumnImage(Object obj, int index) {
		if (obj instanceof User) {
			return baseImage;
		}
		return null;
	}

	@Override
	public void dispose() {
		// The null check covers a failed icon load.
		if (baseImage != null) {
			baseImage.dispose();
		}
		super.dispose();
	}

	private Image getUserImage() {
		final URL url;
		try {
			// Resolves the relative path against the bundle's icons/ entry; if that entry is null,
			// the relative spec has no protocol and the MalformedURLException branch returns null.
			url = new URL(CASEditorPlugin.getDefault().getBundle().getEntry(
					"icons/"), "obj16/user_obj.gif");
			ImageDescriptor createFromURL = ImageDescriptor.createFromURL(url);
			// createImage allocates an SWT image that must be disposed, which dispose does.
			return createFromURL.createImage();
		} catch (MalformedURLException e) {
			CASEditorPlugin.logError("Cannot load wizard icon. ", e);
			return null;
		}
	}
}
