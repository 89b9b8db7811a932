/*
 * A single-value node whose name column shows a fixed label. The AttributeValueInfo builders use
 * it for composite-data items and map entries, and LABEL_COMPARATOR sorts such nodes by label in
 * natural string order.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.valueinfo;

import java.util.Comparator;

@SuppressWarnings("restriction")
public class LabeledValueInfo extends SingleValueInfo {

	 public static final Comparator LABEL_COMPARATOR = new Comparator() {
		 public int compare(Object o1, Object o2) {
			 return ((LabeledValueInfo) o1).label.compareTo(((LabeledValueInfo) o2).label);
		 }
	 };
	 
	private final  String label;

	public LabeledValueInfo(Object parent, Object value, String label) {
		super(parent, value);
		this.label = label;
	}

	/**
	 * The description comes before the label. For composite data the builder passes the item's
	 * description here and "#" followed by the key as the label.
	 */
	public LabeledValueInfo(Object parent, Object value, String description,String label) {
		super(parent, value, description);
		this.label = label;
	}

	public LabeledValueInfo(Object parent, Object value, boolean primitive, String description,String label) {
		super(parent, value, primitive, description);
		this.label = label;
	}
	
	@Override
	public String getNameColumnText() {
		return label;
	}
}
