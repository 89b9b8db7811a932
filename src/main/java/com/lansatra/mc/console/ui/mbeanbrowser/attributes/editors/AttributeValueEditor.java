package com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors;

import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueModel;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueChangedListener;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditor;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditorFactory;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.SingleValueInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.ui.fields.FieldTreeEditor;
import com.lansatra.mc.ui.fields.IFieldEditorControlFactory;
import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Factory for Attribute value editor fields.
 * <p>
 * 
 * @see IFieldEditorControlFactory
 */
public class AttributeValueEditor implements IFieldEditorControlFactory {
	private final AttributeValueModel m_attributeHolder;

	/**
	 * Only the attribute model is kept; each edited value is read from and written back to it.
	 */
	public AttributeValueEditor(FieldTreeEditor editor, AttributeValueModel attributesHolder) {
		m_attributeHolder = attributesHolder;
	}

	/**
	 * Returns the cell editor for the current cell.
	 * 
	 * @return the cell editor for the current cell.
	 */
	public Control createControl(FieldTreeEditor editor, Field field) {
		// The editor opens only for a selected attribute or single value; any other selection gets
		// no editor control (null).
		Object object = editor.getSelected();
		Composite parent = (Composite) editor.getViewer().getControl();
		if (object instanceof IAttributeInfo) {
			return editValue(parent, (IAttributeInfo) object, null);
		} else if (object instanceof SingleValueInfo) {
			return editValue(parent, ((SingleValueInfo) object).getAttributeInfo(), (SingleValueInfo) object);
		}
		return null;
	}

	/**
	 * Builds an editor for the attribute's declared class, or for the value item's type when one is
	 * given, read-only unless the toolkit reports it as editable, and fills it with the current
	 * value. An edited item is written back into the attribute's value.
	 */
	private Control editValue(Composite parent, final IAttributeInfo info, final SingleValueInfo item) {
		ValueEditorFactory factory = new ValueEditorFactory();
		final Class clazz = item == null ? AttributeValueToolkit.getClassWithName(info) : item.getType();
		boolean editable = AttributeValueToolkit.isEditable(item == null ? info : item);
		final ValueEditor ve = factory.createEditorForType(parent, clazz, editable, false);
		ve.setValue(item == null ? m_attributeHolder.getValue(info) : item.getValue());
		ve.setValueChangedCallback(new ValueChangedListener() {
			public void valueChanged(boolean sendUpdate) {
				Object value = ve.getValue();
				// Changes go back to the model only when an update is requested and the value is
				// not the UNAVAILABLE marker, compared by identity.
				if (sendUpdate && value != AttributeValueToolkit.UNAVAILABLE) {
					if (item == null) {
						m_attributeHolder.setAttributeValue(info, value);
					} else {
						m_attributeHolder.setAttributeValue(item, value);
					}
				}
			}
		});
		return ve.activateEditing();
	}
}
