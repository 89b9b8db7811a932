// Stand-in for the console's text field: a column shown and sorted by the text of its objects.
package com.lansatra.mc.ui.model.fields;

public class StringField extends Field {
	public StringField(int index) {
		super(index);
	}
}
