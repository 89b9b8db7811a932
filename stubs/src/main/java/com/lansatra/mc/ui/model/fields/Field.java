// Stand-in for the console's table field: a column's index into a row's column objects, its name, text and order.
package com.lansatra.mc.ui.model.fields;

public abstract class Field {
	/** Index of this field's object in a Row's column objects. */
	public final int INDEX;
	private String m_name;

	protected Field(int index) {
		INDEX = index;
	}

	/**
	 * The column name, set by FieldToolkit.initializeFields.
	 */
	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/** Every field is shown as a column; the stand-in has no column chooser. */
	public boolean isVisible() {
		return true;
	}

	public String formatObject(Object object) {
		return defaultFormat(object);
	}

	protected String defaultFormat(Object object) {
		return object == null ? "" : object.toString(); //$NON-NLS-1$
	}

	/**
	 * Compares two column objects of this field, ascending when order is true, by their text.
	 */
	public int compare(Object first, Object second, boolean order) {
		int result = formatObject(first).compareTo(formatObject(second));
		return order ? result : -result;
	}
}
