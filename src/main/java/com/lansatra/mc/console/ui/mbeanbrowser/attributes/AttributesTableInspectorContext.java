/*
 * Lets the inspect and edit actions work on the single row selected in a viewer, which is either a
 * whole attribute (IAttributeInfo) or one part of one (SingleValueInfo). Each method reads the
 * selection again, so results follow the selection at call time, and anything other than exactly
 * one selected element counts as none. Values are read from AttributeValueModel's recorded values,
 * and writes go through the model, which sets them on the server and then refreshes.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.InspectorContext;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditorFactory;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.SingleValueInfo;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.ui.misc.DialogToolkit;

import java.io.IOException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.openmbean.OpenDataException;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Context used for inspecting and editing the attribute or attribute component selected in a viewer.
 */
class AttributesTableInspectorContext implements InspectorContext {

	private final ISelectionProvider m_provider;
	private final IConnectionHandle m_handle;
	private final AttributeValueModel m_model;

	public AttributesTableInspectorContext(
		ISelectionProvider provider, IConnectionHandle handle, AttributeValueModel model) {
		m_provider = provider;
		m_handle = handle;
		m_model = model;
	}

	private Object getActiveElement() {
		// A selection of zero or several elements gives null, which every caller treats as nothing
		// to inspect or edit.
		if (((IStructuredSelection)m_provider.getSelection()).size() == 1) {
			return ((IStructuredSelection)m_provider.getSelection()).getFirstElement();
		}
		return null;
	}

	/**
	 * A composite child is editable when it or its composite parent is writable. The model writes
	 * a child by rebuilding the parent's CompositeData and setting the whole parent attribute.
	 */
	private boolean isEditable(IAttributeInfo info) {
		boolean isSubAttributeToWritableComposite = false;
		if (info.getAttributeDescriptor().isCompositeChild()) {
			isSubAttributeToWritableComposite =
				AttributeInfoToolkit.getCompositeParent(m_handle, info).isWritable();
		}
		return info.isWritable() | isSubAttributeToWritableComposite;
	}

	public boolean canEdit() {
		Object element = getActiveElement();
		if (element instanceof IAttributeInfo) {
			return isEditable((IAttributeInfo)element);
		}
		if (element instanceof SingleValueInfo) {
			return ((SingleValueInfo)element).isEditable(new ValueEditorFactory());
		}
		return false;
	}

	/**
	 * Inspecting needs no writability: any IAttributeInfo or SingleValueInfo selection qualifies.
	 */
	public boolean canInspect() {
		Object element = getActiveElement();
		if (element != null && (element instanceof IAttributeInfo)
				|| (element instanceof SingleValueInfo)) {
			return true;
		}
		return false;
	}

	/**
	 * Unknown type names and unsupported selections both give Object.class.
	 */
	public Class getTypeToInspect() {
		Object activeElement = getActiveElement();
		if (activeElement instanceof IAttributeInfo) {
			IAttributeInfo info = (IAttributeInfo)activeElement;
			try {
				return TypeHandling.getClassWithName(info.getAttributeType());
			} catch (ClassNotFoundException e) {
				return Object.class;
			}
		}
		if (activeElement instanceof SingleValueInfo) {
			return ((SingleValueInfo)activeElement).getType();
		}
		return Object.class;
	}

	public Object getValueToInspect() {
		Object element = getActiveElement();
		if (element instanceof IAttributeInfo) {
			// Comes from the model's last refresh, not a fresh read. It is null when nothing was
			// recorded, as for write-only attributes, which the model never reads.
			return m_model.getValue((IAttributeInfo)element);
		}
		if (element instanceof SingleValueInfo) {
			return ((SingleValueInfo)element).getValue();
		}
		return null;
	}

	/**
	 * Any exception thrown while writing is shown in a dialog instead of reaching the action.
	 */
	public void setValue(Object value) {
		try {
			setModelValue(value);
		} catch (Exception e) {
			DialogToolkit.showException(
					Display.getCurrent().getActiveShell(),
					Messages.AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE,
						e);
		}
	}

	private void setModelValue(Object value) throws OpenDataException, InstanceNotFoundException,
			AttributeNotFoundException, InvalidAttributeValueException, MBeanException,
			ReflectionException, IOException {
		Object element = getActiveElement();
		if (element instanceof IAttributeInfo) {
			m_model.setAttributeValue((IAttributeInfo)element, value);
		} else if (element instanceof SingleValueInfo) {
			// The new value is given to the SingleValueInfo together with the attribute's recorded
			// value. The model's value for that attribute is then read again and written back as a
			// whole, the same steps as AttributeValueModel.setAttributeValue(SingleValueInfo,
			// Object).
			SingleValueInfo info = (SingleValueInfo)element;
			IAttributeInfo attributeInfo = info.getAttributeInfo();
			Object attributeInfoValue = m_model.getValue(attributeInfo);
			info.setValue(attributeInfoValue, value);
			m_model.setAttributeValue(attributeInfo, m_model.getValue(attributeInfo));
		}
	}
}
