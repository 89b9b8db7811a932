// Stand-in for the console's field label provider: column i of a Row shows the text of m_fields[i].
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class FieldLabelProvider extends LabelProvider implements ITableLabelProvider {
	protected final Field[] m_fields;

	public FieldLabelProvider(Field[] fields) {
		m_fields = fields;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * The element must be a Row, as the viewers of field section parts hold.
	 */
	public String getColumnText(Object element, int columnIndex) {
		Field field = m_fields[columnIndex];
		return field.formatObject(((Row) element).getColumnObject(field.INDEX));
	}
}
