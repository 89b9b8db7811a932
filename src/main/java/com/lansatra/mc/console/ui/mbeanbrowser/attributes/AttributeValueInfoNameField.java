/*
 * Formats and sorts the name column of the attribute tree. Value-info nodes show their own name
 * text, while anything else, such as plain attribute names, uses the default formatting.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.ArrayPartValueInfo;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.AttributeValueInfo;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.LabeledValueInfo;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.NumberedValueInfo;
import com.lansatra.mc.ui.model.fields.Field;

/**
 * Class used to display the name column in the attribute tree viewer.
 */
public final class AttributeValueInfoNameField extends Field {

	public AttributeValueInfoNameField(int id) {
		super(id);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof AttributeValueInfo) {
			AttributeValueInfo avi = (AttributeValueInfo) object;
			return avi.getNameColumnText();
		}
		return defaultFormat(object);
	}

	@Override
	public int compare(Object first, Object second, boolean order) {
		// When order is false the operands are swapped, which reverses the sort direction.
		Object value1 = (order ? first : second);
		Object value2 = (order ? second : first);
		// Pairs of the same value-info kind use that kind's comparator: the element index, the
		// array start index or the label. Mixed pairs and other objects fall back to comparing
		// their default-formatted strings.
		if (value1 instanceof NumberedValueInfo && value2 instanceof NumberedValueInfo) {
			return NumberedValueInfo.INDEX_COMPARATOR.compare(value1, value2);
		}
		if (value1 instanceof ArrayPartValueInfo && value2 instanceof ArrayPartValueInfo) {
			return ArrayPartValueInfo.START_INDEX_COMPARATOR.compare(value1, value2);
		}
		if (value1 instanceof LabeledValueInfo && value2 instanceof LabeledValueInfo) {
			return LabeledValueInfo.LABEL_COMPARATOR.compare(value1, value2);
		}
		return defaultFormat(value1).compareTo(defaultFormat(value2));
	}
}
