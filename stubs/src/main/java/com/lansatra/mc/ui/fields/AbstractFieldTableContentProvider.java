// Stand-in for the console's field table content provider: wraps each row element with its column objects in a Row.
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public abstract class AbstractFieldTableContentProvider implements IStructuredContentProvider {

	/**
	 * @return the rows of the input; the viewer holds them, so its elements are Rows
	 */
	public Object[] getElements(Object inputElement) {
		return toRows(getRowElements(inputElement));
	}

	Object[] toRows(Object[] elements) {
		Row[] rows = new Row[elements.length];
		for (int i = 0; i < elements.length; i++) {
			rows[i] = new Row(elements[i], getColumnObject(elements[i]));
		}
		return rows;
	}

	protected abstract Object[] getRowElements(Object inputElement);

	/**
	 * @return the objects of the element's columns, each at its Field's INDEX
	 */
	protected abstract Object[] getColumnObject(Object element);
}
