/*
 * Labels the properties table: column 0 shows the attribute name, column 1 its value, and no
 * column has an image.
 */
package com.sap.core.tools.eclipse.cas.editor.common.providers;

import com.sap.core.tools.eclipse.cas.editor.common.util.Attribute;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PropsLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public String getColumnText(Object obj, int index) {
		if (obj instanceof Attribute) {
			Attribute property = (Attribute) obj;
			switch (index) {
			case 0: // Key
				return property.getAttributeName();
			case 1: // Value
				return property.getAttributeValue();
			}
		}
		// Columns beyond 1 of an Attribute row, as well as rows that are not attributes, fall
		// through to toString.
		return obj.toString();

	}

	@Override
	public Image getColumnImage(Object obj, int index) {
		return null;
	}
}
