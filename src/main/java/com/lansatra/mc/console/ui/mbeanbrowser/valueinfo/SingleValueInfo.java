/*
 * Base for nodes that hold one concrete value. It reports whether that value can be expanded,
 * builds child nodes from it on demand through the shared AttributeValueInfo builders, and formats
 * the value, type and description columns. setValue replaces the value, and subclasses extend it
 * to carry the edit into the enclosing container.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.valueinfo;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import javax.management.openmbean.CompositeData;

@SuppressWarnings("restriction")
public abstract class SingleValueInfo extends AttributeValueInfo {

	private Object value;
	private final String description;
	private final boolean primitive;

	public SingleValueInfo(Object parent, Object value) {
		this(parent, value, false);
	}

	public SingleValueInfo(Object parent, Object value, boolean primitive) {
		this(parent, value,primitive,"");
	}

	public SingleValueInfo(Object parent, Object value, String description) {
		this(parent, value,false, description);
	}
	
	public SingleValueInfo(Object parent, Object value,boolean primitive,String description) {
		super(parent);
		this.value = value;
		this.primitive = primitive;
		this.description = description;
	}

	/**
	 * Indicates whether this value info has component parts, without building
	 * the children.
	 * 
	 * @return true if a non-empty array, collection or map, or composite data,
	 *         otherwise false.
	 */
	@Override
	public boolean hasChildren() {
		// Null and non-container values are leaves. For example, a String returns false, and an
		// int[0] also returns false because it has no elements, while any CompositeData returns
		// true.
		if (value == null) {
			return false;
		} else if (value instanceof Collection) {
			if (((Collection) value).size() > 0)
				return true;
			return false;
		} else if (value instanceof Map) {
			if (((Map) value).size() > 0)
				return true;
			return false;
		} else if (value.getClass().isArray()) {
			if (Array.getLength(value) > 0)
				return true;
			return false;
		} else if (value instanceof CompositeData) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public AttributeValueInfo[] getChildren() {
		// This node becomes the parent of the children, so they can reach the attribute through
		// getAttributeInfo and write edits back through getValue. The result is null for values
		// that are not containers.
		return buildAttributeValueInfos(this, value);
	}

	@Override
	public String getValueColumnText() {
		return TypeHandling.getValueString(value);
	}

	@Override
	public String getTypeColumnText() {
		// The builder sets primitive when the array's component type is primitive, so an int[]
		// element is labeled by the primitive-type helper rather than by its boxed class name.
		if (primitive) {
			return TypeHandling.getPrimitiveTypeName(value);
		} else {
			return TypeHandling.simplifyType(getType().getName());
		}
	}

	@Override
	public String getDescriptionColumnText() {
		return description;
	}
	
	public Class getType() {
		// With a null value the type is taken from the container: the attribute's declared type or
		// the parent's type, and its component type if that is an array. For example, a null
		// element of a String[] attribute reports String, while any other case reports Object.
		if  (value == null) {
			Object parent=getParent();
			Class type;
			if (parent instanceof IAttributeInfo) {
				try {
					type = TypeHandling.getClassWithName(((IAttributeInfo) parent).getAttributeType());
				} catch (ClassNotFoundException e) {
					type= Object.class;
				}
			} else {
				type = ((SingleValueInfo) parent).getType();
			}
			if ( type.isArray()) {
				return type.getComponentType();
			}else {
				return Object.class;
			}
		} else {
			return value.getClass();
		}
	}
	
	public Object getValue() {
		return value;
	}

	/**
	 * attributeValue is ignored here. It is passed so that subclasses can reach the containing
	 * attribute value.
	 */
	public void setValue(Object attributeValue, Object value) {
		this.value = value;
	}
}
