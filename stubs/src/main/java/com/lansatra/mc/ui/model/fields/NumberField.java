// Stand-in for the console's number field: a column of numbers, sorted by value.
package com.lansatra.mc.ui.model.fields;

public class NumberField extends Field {
	public NumberField(int index) {
		super(index);
	}

	@Override
	public int compare(Object first, Object second, boolean order) {
		if (!(first instanceof Number && second instanceof Number)) {
			return super.compare(first, second, order);
		}
		int result = Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
		return order ? result : -result;
	}
}
