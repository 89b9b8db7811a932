/*
 * Supplies the rows, child nodes and per-column values for the attribute tree viewer, using the
 * AttributeValueModel that the viewer hands over through inputChanged. Top-level rows are the
 * model's attributes as IAttributeInfo objects. A composite attribute expands into children
 * fetched through the connection, and any other attribute expands into AttributeValueInfo nodes
 * built from its current value. Those nodes then supply their own children and column texts.
 * getColumnObject fills an array indexed by the static field indices, and the methods that read
 * m_model depend on inputChanged having run first.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.AttributeValueInfo;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;
import com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import javax.management.openmbean.TabularData;

import org.eclipse.jface.viewers.Viewer;

public final class AttributeTreeContentProvider extends AbstractFieldTreeContentProvider {

	/**
	 * Each field constructor below takes the current value and then increments it, so the indices
	 * run from 0 to 4 in declaration order. Afterwards the counter equals the field count of 5,
	 * which sizes the column array. It must stay declared before the fields so that it is
	 * initialized first.
	 */
	private static int FIELD_COUNTER = 0;
	public static final Field FIELD_NAME = new AttributeValueInfoNameField(FIELD_COUNTER++);
	public static final Field FIELD_VALUE = new StringField(FIELD_COUNTER++);
	public static final Field FIELD_UPDATE_INTERVAL = new StringField(FIELD_COUNTER++);
	public static final Field FIELD_TYPE = new StringField(FIELD_COUNTER++);
	public static final Field FIELD_DESCRIPTION = new StringField(FIELD_COUNTER++);

	static {
		FieldToolkit.initializeFields(
				"com.lansatra.mc.console.ui.mbeanbrowser.attributes.fields", AttributeTreeContentProvider.class); //$NON-NLS-1$
	}

	private AttributeValueModel m_model;

	@Override
	protected Object[] getColumnObject(Object element) {
		Object[] result = new Object[FIELD_COUNTER];
		if (element instanceof IAttributeInfo) {
			IAttributeInfo info = (IAttributeInfo) element;
			if (info.getAttributeDescriptor() != null
					&& info.getAttributeDescriptor().getAttributeName() != null) {
				// lastIndexOf returns -1 when the delimiter is absent, and Math.max turns that
				// into 0 so the whole name is shown. Otherwise substring starts at the delimiter
				// itself, so the shown name keeps the delimiter as its first character.
				int start = Math.max(0, info.getAttributeDescriptor().getAttributeName().lastIndexOf(
						AttributeToolkit.VALUE_COMPOSITE_DELIMITER));
				result[FIELD_NAME.INDEX] = info.getAttributeDescriptor().getAttributeName().substring(start);
			} else {
				result[FIELD_NAME.INDEX] = null;
			}
			result[FIELD_UPDATE_INTERVAL.INDEX] = m_model.getUpdateIntervalText(
					info.getAttributeDescriptor());
			result[FIELD_VALUE.INDEX] = TypeHandling.getValueString(
					m_model.getValue(info));
			result[FIELD_TYPE.INDEX] = TypeHandling.simplifyType(info.getAttributeType());
			result[FIELD_DESCRIPTION.INDEX] = info.getDescription();
		}
		// The two type checks are independent, so an element of neither type yields an array of
		// nulls.
		if (element instanceof AttributeValueInfo) {
			AttributeValueInfo valueInfo = (AttributeValueInfo) element;
			// The node itself is stored rather than text, so that AttributeValueInfoNameField can
			// format it and sort it by index or label.
			result[FIELD_NAME.INDEX] = valueInfo;
			result[FIELD_VALUE.INDEX] = valueInfo.getValueColumnText();
			result[FIELD_UPDATE_INTERVAL.INDEX] = valueInfo.getUpdateColumnText();
			result[FIELD_TYPE.INDEX] = valueInfo.getTypeColumnText();
			result[FIELD_DESCRIPTION.INDEX] = valueInfo.getDescriptionColumnText();
		}
		return result;
	}

	@Override
	protected Object[] getRowChildren(Object parentElement) {
		if (parentElement instanceof IAttributeInfo) {
			IAttributeInfo info = (IAttributeInfo) parentElement;
			if (info.isComposite()) {
				// Composite children are looked up through the connection handle rather than taken
				// from the cached value.
				return AttributeInfoToolkit.getCompositeChildren(m_model.getConnectionHandle(), info);
			}
			Object value = m_model.getValue(info);
			if (value == null) {
				return new Object[0];
			}
			return AttributeValueInfo.buildAttributeValueInfos(
					info, value);
		}
		// Any parent that is not an IAttributeInfo is cast to AttributeValueInfo, so other element
		// types throw ClassCastException.
		return ((AttributeValueInfo) parentElement).getChildren();
	}

	@Override
	protected Object[] getRowElements(Object inputElement) {
		return m_model.getAttributes().toArray();
	}

	@Override
	protected boolean hasRowChildren(Object element) {
		// A null element reports no children without touching the model.
		if (element == null) {
			return false;
		}
		if (element instanceof IAttributeInfo) {
			IAttributeInfo info = (IAttributeInfo) element;
			if (info.isComposite()) {
				// The composite children are fetched only to test whether there are any.
				if (AttributeInfoToolkit.getCompositeChildren(
						m_model.getConnectionHandle(), info).length > 0) {
					return true;
				}
				return false;
			}
			Object value = m_model.getValue(info);
			if (value == null) {
				return false;
			}
			// Only non-empty arrays, TabularData, Collections and Maps report children. Any other
			// non-null value returns false here, even though getRowChildren would still build
			// value infos for it.
			if (value.getClass().isArray()) {
				if (Array.getLength(value) > 0) {
					return true;
				}
				return false;
			}
			if (value instanceof TabularData) {
				if (((TabularData) value).size() > 0) {
					return true;
				}
				return false;
			}
			if (value instanceof Collection<?>) {
				if (((Collection<?>) value).size() > 0) {
					return true;
				}
				return false;
			}
			if (value instanceof Map<?, ?>) {
				if (((Map<?, ?>) value).size() > 0) {
					return true;
				}
				return false;
			}
			return false;
		}
		return ((AttributeValueInfo) element).hasChildren();
	}

	/**
	 * Replaces the model on every input change, and any input that is not an AttributeValueModel
	 * fails the cast.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		m_model = (AttributeValueModel) newInput;
	}
}
