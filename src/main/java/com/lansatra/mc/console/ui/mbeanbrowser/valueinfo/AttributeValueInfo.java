package com.lansatra.mc.console.ui.mbeanbrowser.valueinfo;

import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditorFactory;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.ui.RJMXUIPlugin;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.TabularData;

/**
 * Base node of the attribute value tree. Containers are split into nested groups, each of at most
 * aggregateSize entries.
 */
@SuppressWarnings("restriction")
public abstract class AttributeValueInfo {

	
	private static volatile int aggregateSize = RJMXUIPlugin.getDefault().getPreferenceStore().getInt("console.ui.mbeanbrowser.aggregateSize");
	
	/**
	 * Clamps the size to [2, 10000]. A size of 1 would never shrink length in the grouping loop,
	 * and a size of 0 would divide by zero.
	 */
	public static void setAggregateSize(int aggregateSize) {
		if (aggregateSize <= 1) {
			AttributeValueInfo.aggregateSize=2;
		}else if (aggregateSize >= 10000) {
			AttributeValueInfo.aggregateSize=10000;
		} else {
			AttributeValueInfo.aggregateSize=aggregateSize;
		}
	}
	/**
	 * Picks the smallest power of aggregateSize that keeps the number of parts at or below
	 * aggregateSize. Example: size 100 and range 0..250 give size 100 and 250/100+1 = 3 parts:
	 * [0..99], [100..199] and [200..250].
	 */
	private static AttributeValueInfo[] buildCompositeAttributeValueInfos(Object parent, Object array,int startIndex, int endIndex) {
		int length = endIndex - startIndex;
		int size=1;
		do{
			length=length/aggregateSize;
			size=size * aggregateSize;
		}while (length >= aggregateSize);
		// Example with size 100 and length 25000: the loop ends with size 10000, which gives
		// 24999/10000+1 = 3 parts.
		int arrayPartsSize=(((endIndex - startIndex) / size) + 1);
		AttributeValueInfo valueInfos[] = new AttributeValueInfo[arrayPartsSize];
		
		for (int i = 0; i < valueInfos.length; i++) {
			int thisStartIndex=startIndex+i*size;
			int thisEndIndex=Math.min(thisStartIndex+size-1, endIndex);
			valueInfos[i] = new ArrayPartValueInfo(parent, array,thisStartIndex,thisEndIndex);
		}
		return valueInfos;
	}
	
	
	/**
	 * Constructs AttributeValueInfo array for elements of given array in
	 * range [startIndex,endIndex] (inclusive).
	 * 
	 * @param parent
	 *            parent of the created value infos.
	 * @param array
	 *            array to build info for.
	 * @return value infos for the elements, grouped into array parts if the
	 *         range is larger than the aggregate size.
	 */
	protected static AttributeValueInfo[] buildAttributeValueInfos(Object parent, Object array,int startIndex, int endIndex) {
		int length = endIndex - startIndex + 1;
		if (length > aggregateSize) {
			return buildCompositeAttributeValueInfos(parent, array, startIndex, endIndex);
		} else {
			// The array is already a list of value infos from the composite, tabular or map
			// builders, so that slice is reused as it is.
			if (array instanceof AttributeValueInfo[]) {
				AttributeValueInfo[] valueInfos= new AttributeValueInfo[endIndex - startIndex + 1];
				System.arraycopy(array,startIndex, valueInfos, 0, valueInfos.length);
				return valueInfos;
			}
			// Array.get boxes primitives, so the flag keeps the primitive type name in the type
			// column.
			boolean primitive = array.getClass().getComponentType().isPrimitive();
			AttributeValueInfo valueInfos[] = new AttributeValueInfo[endIndex - startIndex + 1];
			for (int i = 0; i < valueInfos.length; i++) {
				int valuesIndex=startIndex+i;
				valueInfos[i] = new NumberedValueInfo(parent, Array.get(array, valuesIndex),primitive, valuesIndex);
			}
			return valueInfos;
		}
	}

	
	/**
	 * Constructs an array of AttributeValueInfo for the values contained in a
	 * CompositeData.
	 * 
	 * @param data
	 *            data descriptor to extract information from
	 * @return operation result with AttributeInfo links
	 */
	private static AttributeValueInfo[] buildAttributeValueInfos(Object parent, CompositeData data) {
		CompositeType type=data.getCompositeType();
		Set keys=type.keySet();
		AttributeValueInfo valueInfos[] = new AttributeValueInfo[keys.size()];
		Iterator iter=keys.iterator();
		int n=0;
		while (iter.hasNext()) {
			String key=(String) iter.next();
			String description=type.getDescription(key);
			// Keys are shown with a "#" prefix, and each key's description comes from the
			// CompositeType.
			valueInfos[n] = new LabeledValueInfo(parent, data.get(key),description, "#"
					+ key);
			n++;
		}
		if (valueInfos.length > aggregateSize) {
			valueInfos = buildCompositeAttributeValueInfos(parent, valueInfos, 0, valueInfos.length-1);
		} 
		return valueInfos;
	}
	
	
	
	/**
	 * Constructs an array of AttributeValueInfo for the values contained in a
	 * TabularData.
	 * 
	 * @param data
	 *            data descriptor to extract information from
	 * @return operation result with AttributeInfo links
	 */
	private static AttributeValueInfo[] buildAttributeValueInfos(Object parent, TabularData data) {
		AttributeValueInfo valueInfos[] = new AttributeValueInfo[data.size()];
		Iterator iter = data.values().iterator();
		int n=0;
		while (iter.hasNext()) {
			// Rows are numbered in the order the TabularData iterates them.
			valueInfos[n] = new NumberedValueInfo(parent, iter.next(),n);
			n++;
		}
		if (valueInfos.length > aggregateSize ) {
			valueInfos = buildCompositeAttributeValueInfos(parent, valueInfos, 0, valueInfos.length-1);
		} 
		return valueInfos;
	}
	
	/**
	 * Constructs an array of AttributeValueInfo for the values contained in a
	 * Map.
	 * 
	 * @param m
	 *            map to extract information from
	 * @return operation result with AttributeInfo links
	 */
	private static AttributeValueInfo[] buildAttributeValueInfos(Object parent, Map m) {
		Set entrySet=m.entrySet();
		AttributeValueInfo[] valueInfos = new AttributeValueInfo[entrySet.size()];
		Iterator iter = entrySet.iterator();
		int n=0;
		while (iter.hasNext()) {
			Map.Entry mapEntry=(Map.Entry) iter.next();
			valueInfos[n] = new LabeledValueInfo(parent, mapEntry.getValue(), mapEntry.getKey().toString());
			n++;
		}
		// Entries are sorted by label before grouping, so each part covers a contiguous range of
		// keys.
		Arrays.sort(valueInfos, LabeledValueInfo.LABEL_COMPARATOR);
		if (valueInfos.length > aggregateSize ) {
			valueInfos = buildCompositeAttributeValueInfos(parent, valueInfos, 0, valueInfos.length-1);
		}
		return valueInfos;
	}

	
	
	/**
	 * Constructs an array of AttributeValueInfo for the values contained in an
	 * Object.
	 * 
	 * @param data
	 *            Object to extract information array elements from. If it's not
	 *            an array or collection or data, it's a singular value and
	 *            null is returned
	 * @return operation result with AttributeInfo links
	 */
	public static AttributeValueInfo[] buildAttributeValueInfos(
			Object parent, Object data) {
		if (data == null) {
			return null;
		} else if (data.getClass().isArray()) {
			return buildAttributeValueInfos(parent, data, 0, Array.getLength(data) - 1);
		} else if (data instanceof Collection) {
			// Collections go through the array path, numbered in toArray order.
			return buildAttributeValueInfos(parent, ((Collection) data).toArray());
		} else if (data instanceof CompositeData) {
			return  buildAttributeValueInfos(parent, (CompositeData) data);
		} else if (data instanceof TabularData) {
			return buildAttributeValueInfos(parent, (TabularData ) data);
		} else if (data instanceof Map) {
			return buildAttributeValueInfos(parent, (Map) data);
		}else {
			// Scalars and null have no children.
			return null;
		} 
	}

	private Object parent;

	public AttributeValueInfo(Object parent) {
		// A parent must be an attribute or another value info, since getAttributeInfo and the
		// setters walk up through it. A null parent also fails here, with a NullPointerException
		// from getClass().
		if (!(parent instanceof IAttributeInfo) 
			&& !(parent instanceof AttributeValueInfo)) {
			throw new IllegalArgumentException("Parent is of illegal type "
					+ parent.getClass());
		}
		this.parent = parent;
	}

	protected Object getParent() {
		return parent;
	}

	public abstract boolean hasChildren();

	public abstract AttributeValueInfo[] getChildren();

	public abstract String getNameColumnText();

	public abstract String getValueColumnText();

	public String getUpdateColumnText() {
		return "";
	}

	public abstract String getTypeColumnText();

	public String getDescriptionColumnText() {
		return "";
	}

	/**
	 * Walks up the parent chain to the attribute at its root.
	 */
	public  IAttributeInfo getAttributeInfo() {
		Object current=getParent();
		while (true) {
			if (current instanceof IAttributeInfo ) {
				return (IAttributeInfo) current;
			} else {
				current=((AttributeValueInfo) current).getParent();
			}
		}
	}

	public boolean isEditable(ValueEditorFactory valueEditorFactory) {
		return false;
	}
}
