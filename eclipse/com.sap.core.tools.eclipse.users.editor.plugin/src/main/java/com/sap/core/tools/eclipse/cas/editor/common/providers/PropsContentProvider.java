/*
 * Supplies the properties table with a user's attributes sorted by attribute name. The list is
 * copied into an array and the array is sorted, so the order of the user's own list is left
 * unchanged. Input that is not a User, or a user whose attribute list is null, gives an empty
 * array.
 */
package com.sap.core.tools.eclipse.cas.editor.common.providers;

import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PropsContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		Comparator<Attribute> c = new Comparator<Attribute>() {

			@Override
			public int compare(Attribute o1, Attribute o2) {
				// If either name is null the pair compares as equal.
				if (o1.getAttributeName() != null
					&& o2.getAttributeName() != null) {
					return o1.getAttributeName().compareTo(
						o2.getAttributeName());
				}
				return 0;
			}
		};

		if (inputElement instanceof User) {
			User user = (User) inputElement;
			List<Attribute> attributes = user.getAttributes();
			if (attributes != null) {
				Attribute[] array = attributes.toArray(new Attribute[attributes.size()]);
				Arrays.sort(array, c);
				return array;
			}
		}

		// Reached for non-User input and for a null attribute list.
		return new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
