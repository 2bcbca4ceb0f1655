/*
 * Table label provider that shows a User's UID in every column and the toString of anything else,
 * with no images; the constructor ignores its argument.
 */
package com.sap.core.tools.eclipse.cas.editor.common.providers;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class RolesLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public RolesLabelProvider(UISections infoProvider) {
	}

	@Override
	public String getColumnText(Object obj, int index) {
		if (obj instanceof User) {
			return ((User) obj).getUID();
		}
		// Rows from RolesContentProvider are Strings, so each role name is shown as itself.
		return obj.toString();
	}

	@Override
	public Image getColumnImage(Object obj, int index) {
		return null;
	}
}
