/*
 * A single-value node named by its position, shown as "[index]", and used for array elements and
 * table rows. Beyond display, it writes edited values back into the enclosing array and decides
 * editability by walking up its ancestors to the attribute.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.valueinfo;

import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditorFactory;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import java.lang.reflect.Array;
import java.util.Comparator;

@SuppressWarnings("restriction")
public class NumberedValueInfo extends SingleValueInfo {

	 public static final Comparator INDEX_COMPARATOR = new Comparator() {
		 public int compare(Object o1, Object o2) {
			 return ((NumberedValueInfo) o1).index - ((NumberedValueInfo) o2).index;
		 }
	 };

	private final int index;
	
	public NumberedValueInfo(Object parent, Object value, int index) {
		super(parent, value);
		this.index = index;
	}

	public NumberedValueInfo(Object parent, Object value, boolean primitive, int index) {
		super(parent, value,primitive);
		this.index = index;
	}

	public NumberedValueInfo(Object parent, Object value,boolean primitive, String description,int index) {
		super(parent, value, primitive, description);
		this.index = index;
	}

	@Override
	public String getNameColumnText() {
		return "[" + index + "]";
	}
	
	@Override
	public void setValue(Object attributeValue, Object value) {
		super.setValue(attributeValue, value);
		Object containerValue;
		Object parent=getParent();
		if ( parent instanceof IAttributeInfo) {
			containerValue=attributeValue;
		}else {
			containerValue= ((SingleValueInfo) parent).getValue();
		}
		// Array.set unwraps wrappers for primitive arrays, so for example an Integer can be stored
		// into an int[].
		if (containerValue.getClass().isArray()) {
			Array.set(containerValue, index, value);
		}
	}
	
	@Override
	public boolean isEditable(ValueEditorFactory valueEditorFactory) {
		// An element is editable only when its parent chain allows it and its own type is
		// editable. At the top of the chain the attribute must be writable and its declared type
		// editable; each intermediate node applies this same check.
		Object parent=getParent();
		boolean parentEditable;
		if ( parent instanceof IAttributeInfo) {
			IAttributeInfo attributeInfo=(IAttributeInfo) parent;
			parentEditable= attributeInfo.isWritable() && valueEditorFactory.isTypeEditable(attributeInfo.getAttributeType());
		}else {
			parentEditable= ((AttributeValueInfo) parent).isEditable(valueEditorFactory);
		}
		if ( parentEditable && valueEditorFactory.isTypeEditable(getType())) {
			return true;
		} else {
			return false;
		}
	}
}
