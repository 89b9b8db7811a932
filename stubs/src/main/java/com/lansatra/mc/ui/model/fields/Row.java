// Stand-in for the console's table row: an element and its column objects, equal to any row of the same element.
package com.lansatra.mc.ui.model.fields;

import java.util.Objects;

public final class Row {
	private final Object m_element;
	private final Object[] m_columnObjects;

	public Row(Object element, Object[] columnObjects) {
		m_element = element;
		m_columnObjects = columnObjects;
	}

	public Object getElement() {
		return m_element;
	}

	/**
	 * @return the row's element when the object is a Row, else the object itself
	 */
	public static Object elementOf(Object object) {
		return object instanceof Row ? ((Row) object).m_element : object;
	}

	/**
	 * @param index a Field's INDEX
	 */
	public Object getColumnObject(int index) {
		return m_columnObjects[index];
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Row && Objects.equals(m_element, ((Row) other).m_element);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(m_element);
	}
}
