// Stand-in for the console's cell editor factory: makes the control that edits a tree cell of a field.
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.swt.widgets.Control;

public interface IFieldEditorControlFactory {
	/**
	 * @return a control whose parent is the editor's tree, or null when the cell is not edited
	 */
	Control createControl(FieldTreeEditor editor, Field field);
}
