package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.swt.graphics.Font;

/**
 * Label provider that shows the first column item bold when the row element can be edited.
 */
public class BoldItemFieldLabelProvider extends FieldLabelProvider implements ITableFontProvider {

	public BoldItemFieldLabelProvider(Field[] fields) {
		super(fields);
	}

	/* (non-Javadoc)
	 * Set the attribute name bold if it's value can be edited otherwise get the normal font.
	 * Assumes that the first column is the attribute name.
	 * @see org.eclipse.jface.viewers.ITableFontProvider#getFont(java.lang.Object, int)
	 */
	public Font getFont(Object rowElement, int columnIndex) {
		// Column 0 must be the attribute name, and it is made bold only while that field is
		// visible. The row element must be a Row.
		if (m_fields[0].isVisible() && columnIndex == 0) {
			Row row = (Row)rowElement;
			if (AttributeValueToolkit.isEditable(row.getElement())) {
				return UIPlugin.getDefault().getFontColorToolkit().getBoldTableFont();
			}
		}

		return UIPlugin.getDefault().getFontColorToolkit().getNormalTableFont();
	}

}
