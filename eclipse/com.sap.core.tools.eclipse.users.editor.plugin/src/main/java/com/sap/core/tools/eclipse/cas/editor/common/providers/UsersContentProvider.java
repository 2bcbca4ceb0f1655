/*
 * Supplies the users table with the editor's user set sorted by UID. The viewer's input element is
 * never read, so whatever input the viewer holds, the rows always reflect editorPart.getUsers().
 */
package com.sap.core.tools.eclipse.cas.editor.common.providers;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UsersContentProvider implements IStructuredContentProvider {
	private UISections editorPart;

	/**
	 * Instantiates a new users content provider.
	 *
	 * @param editorPart the editor part providing the users
	 */
	public UsersContentProvider(UISections editorPart) {
		this.editorPart = editorPart;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		Set<User> users = editorPart.getUsers();
		// Copying into an array leaves the editor's set untouched by the sort below.
		User[] result = users.toArray(new User[users.size()]);

		Comparator<User> comparator = new Comparator<User>() {
			@Override
			public int compare(User o1, User o2) {
				// UID comparison is case-sensitive: "Bob" sorts before "alice".
				return o1.getUID().compareTo(o2.getUID());
			}
		};

		Arrays.sort(result, comparator);

		return result;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
