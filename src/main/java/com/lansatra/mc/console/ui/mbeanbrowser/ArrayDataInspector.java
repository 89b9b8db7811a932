/*
 * Shows a Java array as a one-column SWT table where elements can be edited in place, the whole
 * array can be replaced by a new one of a chosen length, and rows can be copied or opened in an
 * inspection pane. setValue must be called before activateEditing, which builds the composite,
 * viewer, double-click editors, create button and context menu. A double-click asks
 * ValueEditorFactory for an editor matching the element's class, and that editor's callback writes
 * the result back into the array with Array.set. The inspected array is the shared state: cell
 * edits write into it, and the create button swaps it for a new instance.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import java.lang.reflect.Array;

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
	private Object inspectedValue;
	private boolean editable;
	/**
	 * Set by setValue from the array's component type. getElements uses it to choose between
	 * boxing each element and using the array directly as Object[].
	 */
	private boolean isPrimitiveArrayComponent;
	private MBeanBrowserTab mbeanBrowserTab;
	/**
	 * Editor of the cell that is open now, or null when none is open. finishEditing reads it and
	 * getValue checks it.
	 */
	private ValueEditor currentValueEditor;

	public ArrayDataInspector(
		Composite parent,
		boolean editable,
		MBeanBrowserTab browserTab) {
		this.parent = parent;
		this.editable = editable;
		this.mbeanBrowserTab = browserTab;
	}

	/**
	 * Installs a single TableEditor on the table. A mouse-down closes any open cell editor, and a
	 * double-click opens a new one over the first column of the clicked row.
	 */
	private void attachValueEditors(final Table table) {
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
		final int EDITABLECOLUMN = 0;
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null)
					oldEditorControl.dispose();
				// Closing the editor here drops its pending value, because finishEditing is not
				// called and nothing is written to the array.
				currentValueEditor = null;
			};

			public void mouseDoubleClick(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null)
					oldEditorControl.dispose();
				currentValueEditor = null;
				// A click below the last row finds no item and returns without opening an editor.
				TableItem item = table.getItem(new Point(e.x, e.y));
				if (item == null)
					return;
				// The element is read by the table's selection index, which relies on table rows
				// having the same order as the array, as getElements keeps them.
				int selectionIndex = dataViewer.getTable().getSelectionIndex();
				Object data = Array.get(inspectedValue, selectionIndex);
				String type;
				if (data != null) {
					type = data.getClass().getName();
				} else {
					// A null element gets the editor registered for the NullValueType placeholder.
					type=ValueEditorFactory.NullValueType.class.getName();
				}
				currentValueEditor = ValueEditorFactory
				.getInstance(mbeanBrowserTab).createEditorForType(
					table,
					type,
					editable,
					false);
				Control editorControl;
				if (currentValueEditor != null) {
					currentValueEditor.setValue(data);
					currentValueEditor.setValueChangedCallback(
						new ValueChangedCallback() {
							// The cell editor calls this when editing ends. finishEditing stores
							// the value only if commitChange is true, then the cell control is
							// removed and the viewer is reset to the array so the row shows the
							// stored value.
							public void valueChanged(
								boolean commitChange) {
								finishEditing(commitChange);
								Control currentControl = editor.getEditor();
								if (currentControl != null)
									currentControl.dispose();
								editor.setEditor(null);
								dataViewer.setInput(inspectedValue);
								dataViewer.refresh();
							}
						});
					editorControl = currentValueEditor.activateEditing();
				} else {
					// With no registered editor for the class, a read-only text naming the
					// element's simplified class is shown instead.
					editorControl = new Text(table, SWT.NONE);
					((Text) editorControl).setEditable(false);
					((Text) editorControl).setText(
						AttributesTabPage.simplifyType(
							data.getClass().getName()));
				}
				if (editorControl != null) {
					editorControl.setFocus();
					editor.setEditor(editorControl, item, 0);
				}
			}
		});
    }
    
	/**
	 * Requires an open editor. On commit the value goes into the array at the selected row, and
	 * for a primitive array Array.set unboxes it, so an Integer 7 fills an int slot with 7. A null
	 * value is never stored, so the old element stays.
	 */
	private void finishEditing(boolean commitChange) {
		Object value = currentValueEditor.getValue();
		if (commitChange && value != null)
			Array.set(
				inspectedValue,
				dataViewer.getTable().getSelectionIndex(),
				value);
		//now free the editor
		currentValueEditor = null;
	}
    
	/**
	 * setValue must run first, because the column header is built from the array's class and
	 * length. For example, an int[3] passes its simplified type name and 3 to the message
	 * template.
	 */
	public Control activateEditing() {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(2, false));
		dataViewer =
			new TableViewer(
				control,
				SWT.MULTI | SWT.FULL_SELECTION);
		tableLayout = new TableLayout();
		dataViewer.getTable().setLayoutData(
			new GridData(GridData.FILL_BOTH));
		dataViewer.getTable().setHeaderVisible(true);
		dataViewer.getTable().setLinesVisible(true);
		dataViewer.getTable().setLayout(tableLayout);
		final TableColumn column = new TableColumn(dataViewer.getTable(), SWT.NONE);
		column.setText(
			Messages.bind(Messages
			.ArrayDataInspector_COLUMN_ELEMENTS_TEXT,
			AttributesTabPage.simplifyType(
				this.inspectedValue.getClass().getName()),
			new Integer(Array.getLength(inspectedValue))));
		tableLayout.addColumnData(
			new ColumnWeightData(100, 50, true));
		dataViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				// A primitive array cannot be cast to Object[], so each element is boxed through
				// Array.get. For example, int[]{1,2} becomes two Integer rows.
				if (isPrimitiveArrayComponent) {
					Object[] elements =
						new Object[Array.getLength(inputElement)];
					for (int i = 0; i < elements.length; i++) {
						elements[i] = Array.get(inputElement, i);
					}
					return elements;
				} else {
					//XXX this is ugly, walk the elements to see if there is any null elements
					// could keep track of this to make this a bit faster
					for (int i = 0; i < ((Object[])inputElement).length; i++) {
						if(((Object[])inputElement)[i]==null){
							Object[] obj=new Object[((Object[])inputElement).length];
							for (int j = 0; j < obj.length; j++) {
								Object elem=((Object[])inputElement)[j];
								if(elem==null)
									obj[j]=new ValueEditorFactory.NullValueType();
								else
									obj[j]=elem;
							}
							return obj;
						}
					}
					return (Object[]) inputElement;
				}
			}

			public void dispose() {
			}

			public void inputChanged(
				Viewer viewer,
				Object oldInput,
				Object newInput) {

			}

		});
		dataViewer.setLabelProvider(new ITableLabelProvider() {

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			public String getColumnText(Object element, int columnIndex) {
				return AttributesTabPage.getValueString(element);
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}
		});
		dataViewer.refresh(false);
		if (inspectedValue != null)
			dataViewer.setInput(inspectedValue);
		attachValueEditors(dataViewer.getTable());
		Button createNewButton = new Button(control, SWT.NONE);
		createNewButton.setText(
			Messages.ArrayDataInspector_BUTTON_CREATE_NEW_TEXT);
		// A read-only inspector still shows the button, but disabled.
		createNewButton.setEnabled(editable);
		createNewButton.setLayoutData(
			new GridData(SWT.RIGHT, SWT.BOTTOM, false, true));
		createNewButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				InputDialog dialog =
					new InputDialog(
						Display.getCurrent().getActiveShell(),
						new StringBuffer()
							.append(
								Messages
									.ArrayDataInspector_DIALOG_CREATE_NEW_ARRAY_TITLE)
							.append(
								AttributesTabPage.simplifyType(
									inspectedValue
										.getClass()
										.getComponentType()
										.getName()))
							.toString(),
						Messages
							.ArrayDataInspector_DIALOG_CREATE_NEW_ARRAY_TEXT,
						Integer.toString(Array.getLength(inspectedValue)),
						new IInputValidator() {
							
							// Accepts zero and any positive int. A negative number, or text that
							// does not parse (empty, non-numeric or beyond int range), returns the
							// error text, which keeps the dialog's OK button disabled.
							public String isValid(String newText) {
								String s= Messages.ArrayDataInspector_ERROR_MESSAGE_MUST_BE_POSITIVE_INTEGER;
								try {
									return Integer.parseInt(newText)< 0?s:null;
								} catch (NumberFormatException e) {
									return s;
								}
							}
						});
				if (dialog.open() == Window.OK) {
					// The old contents are dropped and a new array of the same component type is
					// made with default elements. For example, an Integer[2] with input 4 becomes
					// an Integer[4] of nulls, which getElements shows as four placeholder rows.
					inspectedValue =
						Array.newInstance(
							inspectedValue.getClass().getComponentType(),
							Integer.parseInt(dialog.getValue()));
					dataViewer.setInput(inspectedValue);
					// The header is rebuilt because it shows the length, which has just changed.
					column.setText(
						Messages.bind(
							Messages
								.ArrayDataInspector_COLUMN_ELEMENTS_TEXT,
							AttributesTabPage.simplifyType(
								inspectedValue.getClass().getName()),
								new Integer(Array.getLength(inspectedValue))));
					dataViewer.refresh();
				}
			}
		});
    CopyMBeanTableAction copyAction = new CopyMBeanTableAction(mbeanBrowserTab, dataViewer);
    copyAction.createContextMenuWithAction(mbeanBrowserTab.getEditorSite());
		//Value inspection pane
    ValueEditorFactory.getInstance(mbeanBrowserTab).addValueInspectorMenuItem(
			dataViewer,
			new InspectorContext() {
				// Only a single selected row counts. No selection or several rows give null, which
				// turns off both editing and inspection.
				private Object getActiveElement() {
					if (((IStructuredSelection) dataViewer
						.getSelection())
						.size()
						== 1) {
						return ((IStructuredSelection) dataViewer
							.getSelection())
							.getFirstElement();
					}
					return null;
				}

				// The element is the viewer row, so a null array slot is checked by the
				// NullValueType placeholder's class name.
				public boolean canEdit() {
					Object element = getActiveElement();
					if (editable
						&& element != null
						&& ValueEditorFactory.getInstance(mbeanBrowserTab).existsEditorForType(
							element.getClass().getName()))
						return true;
					return false;
				}

				public Object getValueToInspect() {
					return getActiveElement();
				}

				// Stores the edited value at the selected index as it is, without the null check
				// that finishEditing makes.
				public void setValue(Object editedValue) {
					Array.set(
						inspectedValue,
						dataViewer.getTable().getSelectionIndex(),
						editedValue);
					dataViewer.refresh();
				}

				public boolean canInspect() {
					if (getActiveElement() != null)
						return true;
					return false;
				}
			});
		return control;
	}

	/**
	 * An open cell edit is finished first and committed only when the inspector is editable, so
	 * the returned array includes the value being typed.
	 */
	public Object getValue() {
		if (currentValueEditor != null)
			finishEditing(editable);
		return inspectedValue;
	}

	public void setValue(Object value) {
		inspectedValue = value;
		// The value must be a non-null array, because getComponentType returns null for any other
		// class and this line would then fail.
		isPrimitiveArrayComponent =
			inspectedValue.getClass().getComponentType().isPrimitive();
	}

	/**
	 * Change notifications are not raised by this editor, so the listener is ignored.
	 */
	public void setValueChangedCallback(ValueChangedCallback listener) {
	}

	public void dispose() {
		// The composite from activateEditing holds the table, its viewer and its menu.
		dataViewer.getTable().getParent().dispose();
	}
}
