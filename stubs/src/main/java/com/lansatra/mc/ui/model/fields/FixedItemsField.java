// Stand-in for the console's fixed items field: a column of item numbers, shown as the item names.
package com.lansatra.mc.ui.model.fields;

public class FixedItemsField extends Field {
	private final String[] m_items;

	public FixedItemsField(int index, String[] items) {
		super(index);
		m_items = items;
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof Integer && (Integer) object >= 0 && (Integer) object < m_items.length) {
			return m_items[(Integer) object];
		}
		return defaultFormat(object);
	}
}
