/*
 * Shows an array value as a one-column table, one row per element, and lets the user view, edit,
 * recreate or clear it. Call setValue before activateEditing: it stores the array and decides
 * whether elements must be read reflectively as primitives, and activateEditing only sets table
 * input when an array is present. activateEditing builds the table, its content and label
 * providers, a double-click cell editor, a context menu and, when editable, create and remove
 * buttons. Cell edits and inspector edits write straight into the same array object, and getValue
 * commits any open cell edit before returning it.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import com.lansatra.mc.common.util.TypeHandling;

import java.lang.reflect.Array;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ArrayDataInspector implements ValueEditor {

	private Composite parent;

	private TableViewer dataViewer;

	private TableLayout tableLayout;

	/**
	 * The array being shown. Edits mutate it in place through Array.set. It is null when the value
	 * given was not an array or after Remove.
	 */
	private Object inspectedValue;

	private boolean editable;

	/**
	 * True when the declared component type is primitive (int[] and similar); such arrays cannot
	 * be cast to Object[], so getElements boxes them one by one.
	 */
	private boolean isPrimitiveArrayComponent;

	/**
	 * NLS pattern bound with the simplified declared type name as {0} and the array length as {1}.
	 */
	private String columnHeader;

	private Class inspectedValueType;

	/**
	 * Editor currently shown in a cell, or null; finishEditing reads its value and clears it.
	 */
	private ValueEditor currentValueEditor;

	private ValueEditorFactory valueEditorFactory;

	public ArrayDataInspector(Composite parent, boolean editable, String columnHeader,
			Class inspectedValueType, ValueEditorFactory factory) {
		super();
		this.parent = parent;
		this.editable = editable;
		this.columnHeader = columnHeader;
		this.inspectedValueType = inspectedValueType;
		this.valueEditorFactory = factory;
	}

	// TODO Lots of the cell editor stuff below should be easy to refactor out and generalize!!!
	private void attachValueEditors(final Table table) {
		// Overlays an editing control on one table cell, stretched to the cell width but never
		// narrower than 50 pixels.
		final TableEditor editor = new TableEditor(table);

		// The editor must have the same size as the cell and must
		// not be any smaller than 50 pixels.
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
		// editing the first column
		final int editableColumn = 0;
		// Any click drops the open cell editor without calling finishEditing, so an uncommitted
		// value is discarded.
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null) {
					oldEditorControl.dispose();
				}
				currentValueEditor = null;
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null) {
					oldEditorControl.dispose();
				}
				currentValueEditor = null;

				// Identify the selected row
				TableItem item = table.getItem(new Point(e.x, e.y));
				// A double-click below the last row hits no item, so no editor opens.
				if (item == null) {
					return;
				}

				// The element index comes from the table selection; finishEditing writes back to
				// the selection index as well, so both must refer to the same row.
				final int selectionIndex = dataViewer.getTable().getSelectionIndex();
				// Array.get boxes primitive elements, for example element 2 of int[]{4,5,6}
				// becomes Integer 6.
				Object data = Array.get(inspectedValue, selectionIndex);

				// A null element falls back to the array's component type, for example a null in a
				// String[] asks for a String editor.
				currentValueEditor = valueEditorFactory.createEditorForType(table, getClass(data),
						editable, false);

				Control editorControl;
				if (currentValueEditor != null) {
					currentValueEditor.setValue(data);
					// When the editor reports completion, the value is saved only if sendUpdate is
					// true; the cell control is then removed and the rows are rebuilt from the
					// array.
					currentValueEditor.setValueChangedCallback(new ValueChangedListener() {
						public void valueChanged(boolean sendUpdate) {
							finishEditing(sendUpdate);
							Control currentControl = editor.getEditor();
							if (currentControl != null) {
								currentControl.dispose();
							}
							editor.setEditor(null);
							dataViewer.setInput(inspectedValue);
							dataViewer.refresh();
						}
					});
					editorControl = currentValueEditor.activateEditing();
				} else {
					// We have no editor available, but we should still visualize some
					// info to make it possible to copy it
					Text text = new Text(table, SWT.NONE);
					// With no editor for the type, a read-only text field shows the simplified
					// type name so it can still be selected and copied.
					text.setEditable(false);
					text.setText(TypeHandling.simplifyType(getClass(data).getName()));
					editorControl = text;
				}

				// The control that will be the editor must be a child of the Table
				if (editorControl != null) {
					editorControl.setFocus();
					editor.setEditor(editorControl, item, editableColumn);
				}
			}

			// Null elements have no runtime class, so the array's own component type is used
			// instead.
			private Class<?> getClass(Object data) {
				if (data != null) {
					return data.getClass();
				} else {
					return inspectedValue.getClass().getComponentType();
				}
			}
		});
	}

	/**
	 * Requires an open editor. When save is true, the value goes into the selected index; for
	 * primitive arrays Array.set unboxes it and throws IllegalArgumentException if the type does
	 * not fit.
	 */
	private void finishEditing(boolean save) {
		Object value = currentValueEditor.getValue();
		if (save) {
			Array.set(inspectedValue, dataViewer.getTable().getSelectionIndex(), value);
		}
		currentValueEditor = null;
	}

	/**
	 * The type name shown is the declared type, not the runtime class of the value.
	 */
	private String createColumnHeader() {
		Class type = this.inspectedValueType;
		String typeName = TypeHandling.simplifyType(type.getName());
		if (inspectedValue == null) {
			// The Object cast picks String.valueOf(Object), which yields "null"; the char[]
			// overload would throw NullPointerException instead.
			return String.valueOf((Object) null);
		}
		int length = Array.getLength(inspectedValue);
		return NLS.bind(columnHeader, typeName, new Integer(length));
	}

	public Control activateEditing() {
		// Use a composite, in order to be able to add some buttons on the right to create a new array etc
		Composite control = new Composite(parent, SWT.NONE);
		// Two columns: the table on the left and, when editable, the button panel on the right.
		control.setLayout(new GridLayout(2, false));
		// TODO Could be a SWT table, don't really see the point on tableviewer at the moment...
		dataViewer = new TableViewer(control, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		tableLayout = new TableLayout();
		dataViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		dataViewer.getTable().setHeaderVisible(true);
		dataViewer.getTable().setLinesVisible(true);
		dataViewer.getTable().setLayout(tableLayout);

		final TableColumn column = new TableColumn(dataViewer.getTable(), SWT.NONE);
		column.setText(createColumnHeader());
		// The single column takes all the width, with a minimum of 50 pixels, and stays resizable.
		tableLayout.addColumnData(new ColumnWeightData(100, 50, true));
		dataViewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			public Object[] getElements(Object inputElement) {
				// Boxed copies are shown, so the table never holds the primitive array itself;
				// edits go back through Array.set on inspectedValue.
				if (isPrimitiveArrayComponent) { // int[] and similar type arrays
					Object[] elements = new Object[Array.getLength(inputElement)];
					for (int i = 0; i < elements.length; i++) {
						elements[i] = Array.get(inputElement, i);
					}
					return elements;
				} else {
					// Reference arrays are scanned for nulls. At the first null, a copy is
					// returned with every null replaced by a NullValueType placeholder, so each
					// row gets a non-null element; with no nulls, the array itself is the input.
					for (int i = 0; i < ((Object[]) inputElement).length; i++) {
						if (((Object[]) inputElement)[i] == null) {
							// Actual null pointers. Don't really know why, but they need to be handled, so
							// we have to replace them in the table
							Object[] obj = new Object[((Object[]) inputElement).length];
							for (int j = 0; j < obj.length; j++) {
								Object elem = ((Object[]) inputElement)[j];
								if (elem == null) {
									obj[j] = new ValueEditorFactory.NullValueType();
								} else {
									obj[j] = elem;
								}
							}
							return obj;
						}
					}

					// We don't need to massage anything, just return the array as it was
					return (Object[]) inputElement;
				}
			}
		});
		dataViewer.setLabelProvider(new ITableLabelProvider() {

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public String getColumnText(Object element, int columnIndex) {
				// The element may be the NullValueType placeholder, which TypeHandling renders
				// like any other value.
				return TypeHandling.getValueString(element);
			}
		});
		dataViewer.refresh(false);
		// Without an array the table stays empty and the header reads "null".
		if (inspectedValue != null) {
			dataViewer.setInput(inspectedValue);
		}

		attachValueEditors(dataViewer.getTable());
		// Buttons exist only in editable mode, so the setEnabled calls below always pass true.
		if (editable) {
			Composite buttonPanel = new Composite(control, SWT.NONE);
			buttonPanel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, true));
			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			buttonPanel.setLayout(layout);

			Button createNewButton = new Button(buttonPanel, SWT.NONE);
			createNewButton.setText(Messages.ArrayDataInspector_BUTTON_CREATE_NEW_TEXT);
			createNewButton.setEnabled(editable);
			createNewButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			createNewButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// The dialog is prefilled with the current length, or 0 when there is no
					// array.
					InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(),
							NLS.bind(Messages.ArrayDataInspector_DIALOG_CREATE_NEW_ARRAY_TITLE,
									TypeHandling.simplifyType(inspectedValueType.getComponentType()
											.getName())),
							Messages.ArrayDataInspector_DIALOG_CREATE_NEW_ARRAY_TEXT,
							Integer.toString(
									inspectedValue == null ? 0 : Array.getLength(inspectedValue)),
							new IInputValidator() {
								// Rejects non-numbers and negatives: "abc" and "-1" fail, while
								// "0" passes and yields an empty array.
								public String isValid(String newText) {
									String s = Messages.ArrayDataInspector_ERROR_MESSAGE_MUST_BE_POSITIVE_INTEGER;
									try {
										if (Integer.parseInt(newText) < 0) {
											return s;
										}
									} catch (NumberFormatException e) {
										return s;
									}

									return null;
								}
							});
					if (dialog.open() == Window.OK) {
						// Replaces the old array with a fresh one of the entered length, filled
						// with defaults, discarding the old contents. For example, 3 with int[]
						// gives {0,0,0}.
						inspectedValue = Array.newInstance(inspectedValueType.getComponentType(),
								Integer.parseInt(dialog.getValue()));
						dataViewer.setInput(inspectedValue);
						// The header embeds the length, so it must be rebuilt after the array
						// changes.
						column.setText(createColumnHeader());
						dataViewer.refresh();
					}
				}
			});

			Button removeButton = new Button(buttonPanel, SWT.NONE);
			removeButton.setText(Messages.ArrayDataInspector_BUTTON_REMOVE_TEXT);
			removeButton.setEnabled(editable);
			removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			removeButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Clears the value, so getValue returns null from now on.
					inspectedValue = null;
					dataViewer.setInput(inspectedValue);
					column.setText(createColumnHeader());
					dataViewer.refresh();
				}
			});
		}

		// Starts with the copy context menu; the factory then adds its inspect entry, which works
		// through the context below.
		MenuManager manager = CopyAttributesAction.createContextMenuWithAction(dataViewer);
		valueEditorFactory.addValueInspectorMenuItem(manager, dataViewer, new InspectorContext() {
			private Object getActiveElement() {
				// An element counts as active only when exactly one row is selected.
				if (((IStructuredSelection) dataViewer.getSelection()).size() == 1) {
					return ((IStructuredSelection) dataViewer.getSelection()).getFirstElement();
				} else {
					return null;
				}
			}

			public boolean canEdit() {
				// With no active element the type checked is Object.class.
				if (editable && valueEditorFactory.isTypeInspectable(getTypeToInspect())) {
					return true;
				} else {
					return false;
				}
			}

			private Class getTypeToInspect() {
				Object data = getValueToInspect();
				if (data == null) {
					return Object.class;
				} else {
					return data.getClass();
				}
			}

			public Object getValueToInspect() {
				return getActiveElement();
			}

			public void setValue(Object editedValue) {
				// Writes the inspected result into the selected row's slot of the live array.
				Array.set(inspectedValue, dataViewer.getTable().getSelectionIndex(), editedValue);
				dataViewer.refresh();
			}

			public boolean canInspect() {
				if (getActiveElement() != null) {
					return true;
				} else {
					return false;
				}
			}
		});
		
		return control;
	}

	/**
	 * An open cell edit is committed when editable and dropped otherwise, then the possibly
	 * replaced array is returned.
	 */
	public Object getValue() {
		if (currentValueEditor != null) {
			finishEditing(editable);
		}
		return inspectedValue;
	}

	public void setValue(Object value) {
		// Any non-array value is treated as no value.
		if (value != null && value.getClass().isArray()) {
			inspectedValue = value;
		} else {
			inspectedValue = null;
		}

		// The primitive flag follows the declared type, not the runtime class of the value passed
		// in.
		if (inspectedValueType.isArray()) {
			isPrimitiveArrayComponent = inspectedValueType.getComponentType().isPrimitive();
		} else {
			isPrimitiveArrayComponent = false;
		}
	}

	/**
	 * The listener is ignored; callers see changes only through getValue.
	 */
	public void setValueChangedCallback(ValueChangedListener listener) {
	}

	/**
	 * Every state, including a null array, is reported as valid.
	 */
	public boolean hasValidValue() {
		return true;
	}

	public void setModificationListener(ModificationListener listener) {
	}

}
