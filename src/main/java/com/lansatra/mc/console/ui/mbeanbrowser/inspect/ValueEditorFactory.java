/*
 * Builds the editors and the context-menu action used to view or change a value in the bean
 * browser, picking an editor class from the value's runtime type. The type checks decide three
 * tiers: simple types get an inline text or dropdown editor, arrays and open/collection types open
 * an inspector dialog, and anything else gets an editor that does nothing. The text editors share
 * one parse/format cycle in TextTypeEditor, where the literal text "null" and empty text stand for
 * a null value on wrapper types. Changes flow back to the caller through a ValueChangedListener,
 * with true meaning commit and false meaning cancel.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.rjmx.ui.misc.DialogToolkit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchActionConstants;

public class ValueEditorFactory {

	/**
	 * Marks a value with no type; its toString gives the text "null", and createEditorForType maps
	 * it to the no-op editor.
	 */
	public static class NullValueType {
		public String toString() {
			return String.valueOf((Object)null);
		}
	}

	/**
	 * Registers a listener on the menu rather than adding an action directly, so the action is
	 * rebuilt from the context's current value each time the menu is about to show.
	 */
	public void addValueInspectorMenuItem(MenuManager menuMgr,
			final StructuredViewer viewer, final InspectorContext context) {
		menuMgr.addMenuListener(new IMenuListener() {
			// Holds the most recently built action; the commit callback reads this field when it
			// fires, not a copy taken when the callback was made.
			InspectorAction inspectAction;

			public void menuAboutToShow(IMenuManager mgr) {
				if (context.canInspect()) {
					Object valueToInspect = context.getValueToInspect();
					// A null value resolves to Object.class, which isTypeInspectable rejects, so
					// no menu item is added for null values.
					Class<?> typeToInspect = getClass(valueToInspect);
					if (isTypeInspectable(typeToInspect)) {
						// An item is editable only when both the context allows it and the type is
						// simple or an array; otherwise it opens as read-only inspection.
						boolean editable = context.canEdit()
								&& isTypeEditable(typeToInspect);
						String actionTitle;
						if (editable) {
							actionTitle = Messages.ValueEditorFactory_BUTTON_EDIT_TEXT;
						} else {
							actionTitle = Messages.ValueEditorFactory_BUTTON_INSPECT_TEXT;
						}
						ValueChangedListener callback = new ValueChangedListener() {
							public void valueChanged(boolean changed) {
								if (changed) {
									// Only a committed change is written back; a cancel (false)
									// leaves the context untouched.
									context.setValue(inspectAction.getValue());
								}
							}
						};
						inspectAction = new InspectorAction(actionTitle,
								getDialogTitle(editable), viewer, editable,
								typeToInspect, valueToInspect);
						inspectAction.setValueChangedListener(callback);
						inspectAction.setEnabled(true);
						mgr.prependToGroup(IWorkbenchActionConstants.MB_ADDITIONS, inspectAction);
					}
				}
			}

			private Class<?> getClass(Object valueToInspect) {
				if (valueToInspect != null) {
					return valueToInspect.getClass();
				} else {
					return Object.class;
				}
			}
		});
	}

	/**
	 * A type name that TypeHandling cannot resolve to a class counts as not inspectable instead of
	 * raising an error.
	 */
	public boolean isTypeInspectable(String type) {
		try {
			return isTypeInspectable(TypeHandling.getClassWithName(type));
		} catch (ClassNotFoundException fallThrough) {
		}
		return false;
	}

	/**
	 * Every editable type is inspectable; open data, collections and maps are also inspectable but
	 * never editable.
	 */
	public boolean isTypeInspectable(Class c) {
		return (isTypeEditable(c) || CompositeData.class.isAssignableFrom(c)
				|| TabularData.class.isAssignableFrom(c)
				|| Collection.class.isAssignableFrom(c)
				|| Map.class.isAssignableFrom(c));
	}

	/**
	 * An unresolvable type name counts as not editable.
	 */
	public boolean isTypeEditable(String type) {
		try {
			return isTypeEditable(TypeHandling.getClassWithName(type));
		} catch (ClassNotFoundException fallThrough) {
		}
		return false;
	}

	/**
	 * Number.isAssignableFrom admits any Number subclass, not only the primitive wrappers.
	 */
	public boolean isTypeEditable(Class c) {
		return (c.isPrimitive() || c.isArray() || c == String.class
				|| c == Boolean.class || c == Character.class || Number.class
				.isAssignableFrom(c));
	}

	/**
	 * Returns an editor whose UI is created under parent at once for simple types; editInDialog
	 * chooses between an inline control that commits on Enter or selection and a dialog control
	 * that reports text modifications.
	 */
	public ValueEditor createEditorForType(Composite parent, Class type,
			boolean editable, boolean editInDialog) {
		if (type != null && type != NullValueType.class) {
			// The boolean and char checks must come before the isPrimitive check, or those
			// primitives would fall into the number editor.
			if (type == boolean.class || type == Boolean.class) {
				return new BooleanValueEditor(parent, editable, editInDialog,
						type == boolean.class);
			} else if (type == String.class) {
				return new StringValueEditor(parent, editable, editInDialog);
			} else if (type == char.class || type == Character.class) {
				return new CharacterValueEditor(parent, editable, editInDialog,
						type == char.class);
			} else if (type.isPrimitive()) {
				// A primitive number type such as int is parsed through its wrapper class, e.g.
				// Integer, whose String constructor does the conversion.
				return new NumberValueEditor(parent, type,
						TypeHandling.toNonPrimitiveClass(type), editable,
						editInDialog, true);
			} else if (Number.class.isAssignableFrom(type)) {
				return new NumberValueEditor(parent, type, type, editable,
						editInDialog, false);
			} else if (type.isArray()) {
				// Arrays keep the caller's editable flag, while the open data and collection types
				// below are always opened read-only.
				return new ComplexDataEditor(type, editable);
			} else if (TabularData.class.isAssignableFrom(type)
					|| CompositeData.class.isAssignableFrom(type)
					|| Collection.class.isAssignableFrom(type)
					|| Map.class.isAssignableFrom(type)) {
				return new ComplexDataEditor(type, false);
			}
		}
		// Types that are not recognized get an editor that does nothing.
		return new ValueEditor() {
			public Control activateEditing() {
				return null;
			}

			public Object getValue() {
				return null;
			}

			public void setValue(Object value) {
			}

			public void setValueChangedCallback(ValueChangedListener listener) {
			}

			public boolean hasValidValue() {
				return true;
			}

			public void setModificationListener(ModificationListener listener) {
			}
		};
	}

	/**
	 * Shared by the context-menu action and ComplexDataEditor so both dialogs get the same title
	 * for the same editable state.
	 */
	private static String getDialogTitle(boolean valueIsEditable) {
		if (valueIsEditable) {
			return Messages.ValueEditorFactory_DIALOG_EDIT_TITLE;
		} else {
			return Messages.ValueEditorFactory_DIALOG_INSPECT_TITLE;
		}
	}

	/**
	 * Holds the editable flag and the optional commit callback; subclasses check the callback for
	 * null before firing it.
	 */
	static abstract class SimpleTypeEditor implements ValueEditor {
		private boolean editable;
		protected ValueChangedListener callback;

		protected SimpleTypeEditor(boolean editable) {
			this.editable = editable;
		}

		public boolean isEditable() {
			return editable;
		}

		public void setValueChangedCallback(ValueChangedListener callback) {
			this.callback = callback;
		}
	}

	/**
	 * Shows a read-only dropdown of "true" and "false", with an extra "null" item first for the
	 * Boolean wrapper type.
	 */
	static class BooleanValueEditor extends SimpleTypeEditor implements
			SelectionListener, KeyListener {
		private boolean primitive;
		private Control control;
		private CCombo dropdownList;

		public BooleanValueEditor(Composite parent, boolean editable,
				boolean editInDialog, boolean primitive) {
			super(editable);
			this.primitive = primitive;
			createEditorControl(parent, editInDialog);
			// Only inline editors commit on selection or cancel on Escape; inside a dialog the
			// caller reads the value itself.
			if (!editInDialog) {
				dropdownList.addSelectionListener(this);
				dropdownList.addKeyListener(this);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			// Nothing.
		}

		/**
		 * A selection in a non-editable editor reports false, so it is treated as a cancel rather
		 * than a commit.
		 */
		public void widgetSelected(SelectionEvent e) {
			if (callback != null) {
				callback.valueChanged(isEditable());
			}
		}

		public void keyPressed(KeyEvent e) {
			if (e.character == SWT.ESC) {
				if (callback != null) {
					callback.valueChanged(false);
				}
			}
		}

		public void keyReleased(KeyEvent e) {
			//Not in use. Only defined because of interface implementation.
		}

		public Control activateEditing() {
			return control;
		}

		private Control createEditorControl(Composite parent,
				boolean editInDialog) {
			if (editInDialog) {
				// In dialog mode the dropdown is wrapped in a bordered composite, so the returned
				// control is that composite, not the dropdown.
				control = new Composite(parent, SWT.BORDER);
				((Composite) control).setLayout(new GridLayout(1, false));
				dropdownList = new CCombo((Composite) control, SWT.NONE);
				dropdownList.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
						true, false));
			} else {
				dropdownList = new CCombo(parent, SWT.NONE);
				control = dropdownList;
			}
			if (!primitive) {
				dropdownList.add(String.valueOf((Object)null));
			}
			dropdownList.add(Boolean.TRUE.toString());
			dropdownList.add(Boolean.FALSE.toString());
			// setEditable(false) blocks typed text so the selection is always one of the listed
			// items.
			dropdownList.setEditable(false);
			dropdownList.setEnabled(isEditable());

			return control;
		}

		/**
		 * For the wrapper type the "null" item maps back to a null value; any other item is
		 * parsed, e.g. "true" gives Boolean.TRUE.
		 */
		public Object getValue() {
			String item = dropdownList.getItem(dropdownList.getSelectionIndex());
			if (primitive || !item.equals(String.valueOf((Object)null))) {
				return new Boolean(item);
			}
			return null;
		}

		public void setValue(Object value) {
			if (value != null) {
				for (int i = 0; i < dropdownList.getItemCount(); i++) {
					if (value.toString().equals(dropdownList.getItem(i))) {
						dropdownList.select(i);
						return;
					}
				}
			} else {
				// A null value selects the wrapper type's "null" item, and "false" for the primitive
				// type. A value that matches no item leaves the selection unchanged.
				setValue(primitive ? Boolean.FALSE : String.valueOf((Object)null));
			}
		}

		public boolean hasValidValue() {
			// Every item of the dropdown list is a valid value.
			return true;
		}

		public void setModificationListener(ModificationListener listener) {
			// This editor does not care about modification checking.
		}
	}

	/**
	 * Opens an InspectorDialog instead of an inline control, and keeps the last value accepted
	 * from that dialog.
	 */
	static class ComplexDataEditor implements ValueEditor,
			ValueChangedListener {
		private ValueChangedListener callback;
		private Object inspectedValue;
		private boolean editable;
		private Class complexType;
		private InspectorDialog dialog;

		public ComplexDataEditor(Class complexType, boolean editable) {
			this.editable = editable;
			this.complexType = complexType;
		}

		/**
		 * Returns null because the editing happens in the dialog, which is built fresh on each
		 * activation from the current inspected value.
		 */
		public Control activateEditing() {
			dialog = new InspectorDialog(Display.getCurrent().getActiveShell(),
					getDialogTitle(editable), complexType, inspectedValue,
					editable);
			dialog.setValueChangeListener(this);
			dialog.open();
			return null;
		}

		public Object getValue() {
			return inspectedValue;
		}

		public void setValue(Object value) {
			inspectedValue = value;
		}

		public void setValueChangedCallback(ValueChangedListener listener) {
			callback = listener;
		}

		/**
		 * Registered as the dialog's listener; on a confirmed change it copies the dialog's value
		 * before telling its own callback, so getValue returns the new value by then.
		 */
		public void valueChanged(boolean changed) {
			if (changed) {
				inspectedValue = dialog.getInspectedValue();
				if (callback != null) {
					callback.valueChanged(true);
				}
			}
		}

		public boolean hasValidValue() {
			// The complex value editor can only change if the 
			// edit succeeded, so no need to check the value.
			return true;
		}

		public void setModificationListener(ModificationListener listener) {
			// This editor does not care about modification checking.
		}
	}

	/**
	 * Strings need no conversion either way, and the dialog variant uses a multi-line scrolling
	 * field.
	 */
	static class StringValueEditor extends TextTypeEditor {
		public StringValueEditor(Composite parent, boolean editable,
				boolean editInDialog) {
			super(parent, editable, editInDialog, true);
		}

		protected int getDialogModifiers() {
			return SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		}

		protected Object parseObject(String source) {
			return source;
		}

		protected String format(Object obj) {
			return obj.toString();
		}
	}

	/**
	 * Converts text by calling the public String constructor of the wrapper class.
	 */
	static class NumberValueEditor extends TextTypeEditor {
		private Class numberClass;
		private Class containerClass;

		public NumberValueEditor(
				Composite parent,
				Class numberClass,
				Class containerClass, //Same class as numberClass, but always a non-primitive type
				boolean editable, boolean editInDialog, boolean primitive) {
			super(parent, editable, editInDialog, primitive);
			this.numberClass = numberClass;
			this.containerClass = containerClass;
		}

		protected int getDialogModifiers() {
			return SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		}

		protected Object parseObject(String source) throws ParseException {
			try {
				// Text with leading or trailing whitespace is not trimmed but rejected: " 42"
				// skips the parse and ends in the ParseException.
				if (source.equals(source.trim())) {
					// For a wrapper type "null" yields null; for a primitive it goes to the
					// constructor, fails with NumberFormatException and becomes a ParseException.
					if (editPrimitiveValue() || !source.equals(String.valueOf((Object)null))) {
						Constructor constructor = containerClass
								.getConstructor(new Class[] { String.class });
						return constructor.newInstance(new Object[] { source });
					}
					return null; 
				}
			} catch (SecurityException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				// Only a NumberFormatException from the constructor counts as bad user input and
				// falls through to the ParseException; any other cause, or a class lacking a
				// public String constructor, ends in a RuntimeException.
				if (!(e.getCause() instanceof NumberFormatException)) {
					throw new RuntimeException(e);
				}
			}
			throw new ParseException(NLS.bind(Messages.ValueEditorFactory_PROBLEM_PARSING_NUMBER_TEXT, source, numberClass.getName()), 0);
		}

		/**
		 * Anything that is not a Number, such as a leftover sentinel, shows as empty text.
		 */
		protected String format(Object obj) {
			if (!(obj instanceof Number)) {
				return ""; //$NON-NLS-1$
			}
			return obj.toString();
		}
	}

	static class CharacterValueEditor extends TextTypeEditor {
		public CharacterValueEditor(Composite parent, boolean editable,
				boolean editInDialog, boolean primitive) {
			super(parent, editable, editInDialog, primitive);
		}

		protected int getDialogModifiers() {
			return SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		}

		protected String format(Object obj) {
			if (!(obj instanceof Character)) {
				return ""; //$NON-NLS-1$
			}
			char charValue = ((Character) obj).charValue();
			if (charValue == '\n') {
				return "\\n"; //$NON-NLS-1$
			} else if (charValue == '\t') {
				return "\\t"; //$NON-NLS-1$
			} else if (charValue == '\r') {
				return "\\r"; //$NON-NLS-1$
			} else if (charValue >= ' ' && charValue < 0x100) {
				return obj.toString();
			} else {
				String hexString = Integer.toHexString(charValue);
				return "\\u" //$NON-NLS-1$
						+ "000".substring(hexString.length() - 1) + hexString; //$NON-NLS-1$
			}
		}
		/**
		 * Reverses format: a single character is taken as is, so "n" is the letter while "\n" as
		 * two characters is a newline.
		 */
		protected Object parseObject(String source) throws ParseException {
			if (source.equals("\\n")) { //$NON-NLS-1$
				return new Character('\n');
			} else if (source.equals("\\t")) { //$NON-NLS-1$
				return new Character('\t');
			} else if (source.equals("\\r")) { //$NON-NLS-1$
				return new Character('\r');
			} else if (source.length() == 1) {
				return new Character(source.charAt(0));
			} else if (!editPrimitiveValue() && source.equals(String.valueOf((Object)null))) {
				return null;
			} else if (source.length() == 6 && source.startsWith("\\u")) { //$NON-NLS-1$
				try {
					String hexString = source.substring(2);
					int value = Integer.parseInt(hexString, 16);
					return new Character((char) value);
				} catch (NumberFormatException e) {
					// Fall through to exception below.
				}
			}
			throw new ParseException(NLS.bind(Messages.ValueEditorFactory_PROBLEM_PARSING_CHARACTER_TEXT, source), 0);
		}
	}

	/**
	 * Owns a single Text field and turns its text into a value through the subclass's parseObject
	 * and back through format.
	 */
	static abstract class TextTypeEditor extends SimpleTypeEditor implements
			KeyListener, ModifyListener {
		private final boolean primitive;
		private Text inputField;
		private ModificationListener modificationListener;

		public TextTypeEditor(Composite parent, boolean editable,
				boolean editInDialog, boolean primitive) {
			super(editable);
			this.primitive = primitive;
			createEditorControl(parent, editInDialog);
			// Inline fields commit or cancel on keys, while dialog fields only report
			// modifications, so a dialog can check validity as the user types.
			if (!editInDialog) {
				inputField.addKeyListener(this);
			} else {
				inputField.addModifyListener(this);
			}
		}

		public boolean editPrimitiveValue() {
			return primitive;
		}
		
		public void keyPressed(KeyEvent e) {
			if (e.character == SWT.CR) {
				// Calling getValue here parses the text and, on failure, shows the error dialog;
				// the sentinel result then stops the commit so the field stays open.
				if (getValue() != AttributeValueToolkit.UNAVAILABLE && callback != null)
					callback.valueChanged(isEditable());
			} else if (e.character == SWT.ESC) {
				if (callback != null) {
					callback.valueChanged(false);
				}
			}

		}

		public void keyReleased(KeyEvent e) {
			// No operation
		}

		public void modifyText(ModifyEvent e) {
			if (modificationListener != null) {
				modificationListener.editorChanged(new ModificationEvent(this));
			}
		}

		protected abstract int getDialogModifiers();

		public Control activateEditing() {
			return inputField;
		}

		private void createEditorControl(Composite parent, boolean editInDialog) {
			int style;
			if (editInDialog) {
				style = getDialogModifiers();
			} else {
				style = SWT.NONE;
			}
			inputField = new Text(parent, style);
			inputField.setEditable(isEditable());
		}

		protected abstract String format(Object obj);

		protected abstract Object parseObject(String source)
				throws ParseException;

		/**
		 * For wrapper types, empty text or "null" reads as null without parsing; a parse failure
		 * shows an error and returns AttributeValueToolkit.UNAVAILABLE instead of throwing.
		 */
		public Object getValue() {
			try {
				if (primitive || (inputField.getText().length() != 0 && !inputField.getText().equals(String.valueOf((Object)null)))) {
					return parseObject(inputField.getText());
				} else {
					return null;
				}
			} catch (ParseException e) {
				DialogToolkit
						.showError(
								Display.getCurrent().getActiveShell(),
								Messages.ValueEditorFactory_DIALOG_PROBLEM_PARSING_VALUE_TITLE,
								e.getMessage());
				return AttributeValueToolkit.UNAVAILABLE;
			}
		}

		/**
		 * A null value is shown as empty text, which getValue reads back as null for wrapper
		 * types.
		 */
		public void setValue(Object value) {
			if (value == null) {
				inputField.setText(""); //$NON-NLS-1$
			} else {
				inputField.setText(format(value));
			}
			// Puts the caret at the end of the new text.
			inputField.setSelection(inputField.getText().length());
		}

		/**
		 * Runs the raw text through parseObject without the empty or "null" handling done in
		 * getValue, and shows no error dialog.
		 */
		public boolean hasValidValue() {
			try {
				parseObject(inputField.getText());
				return true;
			} catch (ParseException e) {
				return false;
			}
		}

		public void setModificationListener(ModificationListener listener) {
			modificationListener = listener;
		}
	}
}
