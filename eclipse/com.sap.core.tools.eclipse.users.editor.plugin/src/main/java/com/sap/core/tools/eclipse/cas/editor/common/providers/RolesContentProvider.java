/*
 * Supplies the roles table with a user's role names as a sorted array copy of the role set. Input
 * that is not a User, or a null role set, gives an empty array.
 */
package com.sap.core.tools.eclipse.cas.editor.common.providers;

import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.util.Arrays;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class RolesContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement != null && inputElement instanceof User) {
			Set<String> roles = ((User) inputElement).getRoles();
			if (roles != null) {
				String[] array = roles.toArray(new String[roles.size()]);
				// Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
				Arrays.sort(array);
				return array;
			}
			return new Object[0];
		}
		return new Object[0];
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}
}
