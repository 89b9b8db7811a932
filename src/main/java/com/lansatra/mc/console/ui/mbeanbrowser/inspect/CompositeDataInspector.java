/*
 * Shows an open MBean CompositeData as a read-only table of item names and values, with copy and
 * inspect entries in its context menu. setValue must supply the data before activateEditing builds
 * the viewer, and the content provider turns each item of the composite type into a KeyValuePair
 * row. Double-clicking a value cell opens a non-editable editor from ValueEditorFactory for that
 * value's class, or a text naming its type. Closing that editor only rebuilds the rows, so nothing
 * is ever written back and getValue returns the same CompositeData.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import com.lansatra.mc.common.util.TypeHandling;

import java.util.Iterator;
import java.util.Set;

import javax.management.openmbean.CompositeData;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class CompositeDataInspector implements ValueEditor {

	private Composite parent;
	private TableViewer dataViewer;
	private TableLayout tableLayout;
	private CompositeData inspectedValue;
	private ValueEditorFactory valueEditorFactory;

	public CompositeDataInspector(
		Composite parent,
		ValueEditorFactory valueEditorFactory) {
		super();
		this.parent = parent;
		this.valueEditorFactory = valueEditorFactory;
	}

	/**
	 * Opens an editor only when the double-click falls horizontally within the value cell of the
	 * first selected row. Clicks in the key column return without action.
	 */
	private void attachValueEditors(final Table table) {
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
		final int EDITABLECOLUMN = 1;
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null)
					oldEditorControl.dispose();
				TableItem[] selectedItems =
					dataViewer.getTable().getSelection();
				if (selectedItems == null || selectedItems.length<1) {
					return;
				}
				TableItem item = selectedItems[0];
				// A click is accepted between bounds.x and bounds.x plus width, inclusive. For
				// example, a cell at x 100 with width 80 accepts clicks from 100 to 180.
				Rectangle bounds = item.getBounds(EDITABLECOLUMN);
				if ((item == null)
					|| (e.x < bounds.x)
					|| (e.x > bounds.x + bounds.width)) {
					return;
				}
				// Viewer elements are the KeyValuePair objects built by getElements, so this cast
				// holds for every row.
				KeyValuePair pair =
					(KeyValuePair) ((IStructuredSelection) dataViewer
						.getSelection())
						.getFirstElement();
				Object data = pair.value;
				Class type;
				if (data != null) {
					type = data.getClass();
				} else {
					// Null values use the NullValueType placeholder class.
					type=ValueEditorFactory.NullValueType.class;
				}
				final ValueEditor valueEditor =
					valueEditorFactory
						.createEditorForType(
						table,
						type,
						false,
						false);
				Control editorControl;
				if (valueEditor != null) {
					valueEditor.setValue(data);
					valueEditor.setValueChangedCallback(
						new ValueChangedListener() {
							// commitChange is ignored and the editor's value is read but
							// discarded. The cell control is removed and the rows are rebuilt from
							// the unchanged CompositeData.
							public void valueChanged(
								boolean commitChange){
								valueEditor.getValue();
								Control currentControl = editor.getEditor();
								if (currentControl != null)
									currentControl.dispose();
								editor.setEditor(null);
								dataViewer.setInput(inspectedValue);
								dataViewer.refresh();
							}
						});
					editorControl = valueEditor.activateEditing();
				} else {
					// With no registered editor for the class, a read-only text naming the value's
					// simplified class is shown instead.
					editorControl = new Text(table, SWT.NONE);
					((Text) editorControl).setEditable(false);
					((Text) editorControl).setText(
						TypeHandling.simplifyType(
							data.getClass().getName()));
				}
				if (editorControl != null) {
					editorControl.setFocus();
					editor.setEditor(editorControl, item, EDITABLECOLUMN);
				}
			}
		});
	}

	/**
	 * One table row, holding an item name of the composite type and what data.get returned for it,
	 * which can be null.
	 */
	static class KeyValuePair {
		public String key;
		public Object value;

		public KeyValuePair(String key, Object value) {
			super();
			this.key = key;
			this.value = value;
		}
	}

	public Control activateEditing() {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new FillLayout());
		dataViewer =
			new TableViewer(
				control,
				SWT.MULTI | SWT.FULL_SELECTION);
		tableLayout = new TableLayout();
		dataViewer.getTable().setHeaderVisible(true);
		dataViewer.getTable().setLinesVisible(true);
		dataViewer.getTable().setLayout(tableLayout);

		// Two columns of equal weight that share the width, each at least 50 pixels wide and
		// resizable.
		TableColumn[] columns = new TableColumn[2];
		columns[0] = new TableColumn(dataViewer.getTable(), SWT.NONE);
		columns[0].setText(
			Messages
				.CompositeDataInspector_COLUMN_HEADER_KEYS);
		tableLayout.addColumnData(
			new ColumnWeightData(50, 50, true));
		columns[1] = new TableColumn(dataViewer.getTable(), SWT.NONE);
		columns[1].setText(
			Messages
				.CompositeDataInspector_COLUMN_HEADER_VALUES);
		tableLayout.addColumnData(
			new ColumnWeightData(50, 50, true));
		dataViewer.setContentProvider(new IStructuredContentProvider() {

			// Builds one pair per item name. For example, a type with items count and name gives
			// two rows, each holding data.get for its name.
			public Object[] getElements(Object inputElement) {
				CompositeData data = (CompositeData) inputElement;
				Set keySet = data.getCompositeType().keySet();
				Object[] keyValuePairs = new Object[keySet.size()];
				Iterator iter = keySet.iterator();
				int i = 0;
				while (iter.hasNext()) {
					String key = (String) iter.next();
					keyValuePairs[i] =
						new KeyValuePair(key, data.get(key));
					i++;
				}
				return keyValuePairs;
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

			// Column 0 shows the item name, and any other column shows the formatted value.
			public String getColumnText(Object element, int columnIndex) {
				KeyValuePair pair = (KeyValuePair) element;
				if (columnIndex == 0) {
					return pair.key;
				} else {
					return TypeHandling.getValueString(
						pair.value);
				}
			}

			public void addListener(ILabelProviderListener listener) {

			}

			public void dispose() {
			}

			public boolean isLabelProperty(
				Object element,
				String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

		});
		attachValueEditors(dataViewer.getTable());
		dataViewer.refresh(false);
		dataViewer.setInput(inspectedValue);
    
    //add copy support
    MenuManager manager = CopyAttributesAction.createContextMenuWithAction(dataViewer);
		//Value inspection pane
    valueEditorFactory.addValueInspectorMenuItem(
			manager,
			dataViewer,
			new InspectorContext() {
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

				// Composite data is shown read-only, so the inspect pane never offers editing and
				// the setValue below does nothing.
				public boolean canEdit() {
					return false;
				}

				// Rows are unwrapped so the inspect pane receives the item's value rather than the
				// pair.
				public Object getValueToInspect() {
					Object element = getActiveElement();
					if(element instanceof KeyValuePair)
					return ((KeyValuePair)element).value;
					return element;
				}

				public void setValue(Object editedValue) {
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
	 * Always the object given to setValue, because no path in this class changes it.
	 */
	public Object getValue() {
		return inspectedValue;

	}

	public void setValue(Object value) {
		// A value that is not CompositeData fails here with a ClassCastException.
		inspectedValue = (CompositeData) value;
	}

	public void setValueChangedCallback(ValueChangedListener listener) {

	}

	/**
	 * The value cannot be changed here, so it is always reported as valid.
	 */
	public boolean hasValidValue() {
		return true;
	}

	public void setModificationListener(ModificationListener listener) {
	}

	public void dispose() {

	}

}
