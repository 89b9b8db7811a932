/*
 * A tree node for the inclusive index range [startIndex, endIndex] of a container that was too
 * large to list flat. It shows only a range label and builds its element nodes, or finer range
 * nodes, only when expanded.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.valueinfo;

import java.util.Comparator;

@SuppressWarnings("restriction")
public class ArrayPartValueInfo extends AttributeValueInfo {

	public static final Comparator START_INDEX_COMPARATOR = new Comparator() {
		 public int compare(Object o1, Object o2) {
			 return ((ArrayPartValueInfo) o1).startIndex - ((ArrayPartValueInfo) o2).startIndex;
		 }
	 };
	private final Object array;
	private final int startIndex;
	private final int endIndex;
	
	public ArrayPartValueInfo(Object parent, Object array, int startIndex,int endIndex) {
		super(parent);
		this.array=array;
		this.startIndex=startIndex;
		this.endIndex=endIndex;
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	@Override
	public AttributeValueInfo[] getChildren() {
		// It passes its own parent, not this node, so element nodes keep the original container as
		// their parent. A range that is still larger than the aggregate size is split again.
		return buildAttributeValueInfos(getParent(),array,startIndex,endIndex);
	}

	@Override
	public String getNameColumnText() {
		return "[" + startIndex + "..." + endIndex + "]";
	}

	@Override
	public String getTypeColumnText() {
		return "";
	}

	@Override
	public String getValueColumnText() {
		return "";
	}

}
