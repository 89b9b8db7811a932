// Stand-in for the console's field tree content provider: rows and child rows of row elements, as Rows.
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.ITreeContentProvider;

public abstract class AbstractFieldTreeContentProvider extends AbstractFieldTableContentProvider
		implements ITreeContentProvider {

	public Object[] getChildren(Object parentElement) {
		return toRows(getRowChildren(Row.elementOf(parentElement)));
	}

	public boolean hasChildren(Object element) {
		return hasRowChildren(Row.elementOf(element));
	}

	public Object getParent(Object element) {
		return null;
	}

	protected abstract Object[] getRowChildren(Object parentElement);

	protected abstract boolean hasRowChildren(Object element);
}
