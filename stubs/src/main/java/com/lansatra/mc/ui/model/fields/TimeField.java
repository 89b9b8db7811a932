// Stand-in for the console's time field: a column of millisecond time stamps, shown as date and time.
package com.lansatra.mc.ui.model.fields;

import java.text.DateFormat;
import java.util.Date;

public class TimeField extends NumberField {
	public TimeField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof Number) {
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
					.format(new Date(((Number) object).longValue()));
		}
		return defaultFormat(object);
	}
}
