/*
 * Shows a java.util.Map as a two-column key/value table and lets a double click open a nested
 * editor on the clicked key or value. setValue only stores the map, or null for any non-Map value.
 * activateEditing then builds the TableViewer: its content provider turns the map into its entry
 * set, and its label provider renders key and value text. It also attaches the double-click editor
 * and a context menu with copy and inspect actions. So setValue must come before activateEditing
 * for data to appear, and after a nested edit the stored map is set as input again and refreshed.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import com.lansatra.mc.common.util.TypeHandling;

import java.util.Map;
import java.util.Set;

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

public class MapDataInspector implements ValueEditor {
	/**
	 * Composite that activateEditing creates the table container in; set once by the constructor.
	 */
	private Composite parent;
	/**
	 * Created by activateEditing; the mouse listener and the menu context read it, so they only
	 * work after that call.
	 */
	private TableViewer dataViewer;
	private TableLayout tableLayout;
	/**
	 * The map on display, or null after setValue received a non-Map; each nested-editor callback
	 * sets it as the viewer input again.
	 */
	private Map inspectedValue;
	/**
	 * Supplies nested cell editors and the inspect menu item.
	 */
	private ValueEditorFactory valueEditorFactory;

	/**
	 * Create a new instance for a table viewer with map data inspection
	 * properties.
	 *
	 * @param parent the parent widget for this nested viewer
	 */
	public MapDataInspector(Composite parent, ValueEditorFactory valueEditorFactory) {
		this.parent = parent;
		this.valueEditorFactory = valueEditorFactory;
	}

	/**
	 * One TableEditor serves every cell, so at most one nested editor control is placed at a time,
	 * and every mouse down disposes the current one before anything else happens.
	 */
	private void attachValueEditors(Table table) {
		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;

		// This is to prevent the editor from staying open when an item is
		// selected
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null) {
					oldEditorControl.dispose();
				}
			}

			// Replaces any open editor, then resolves a row and a column, picks the entry key or
			// value, and asks the factory for an editor, with a read-only type-name Text as
			// fallback.
			public void mouseDoubleClick(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null) {
					oldEditorControl.dispose();
				}

				// The row comes from the table selection, not from the pointer position; with
				// several rows selected only the first is used.
				TableItem[] selectedItems = dataViewer.getTable().getSelection();
				if (selectedItems == null || selectedItems.length < 1) {
					return;
				}
				TableItem item = selectedItems[0];
				if (item == null) {
					return;
				}

				// find the column under the mouse pointer using the
				// horizontal cell bounds
				int column = -1;
				// Only the x coordinate is tested against the two columns. Example: column 0 spans
				// x 0..120 and column 1 spans 121..240, so a click at x=130 gives column 1, and a
				// click at x=300 leaves -1 and returns.
				for (int i = 0; i < 2; i++) {
					Rectangle bounds = item.getBounds(i);
					if (e.x >= bounds.x && e.x <= bounds.x + bounds.width) {
						column = i;
						break;
					}
				}

				if (column == -1) {
					return;
				}

				// The element is a Map.Entry because the content provider feeds the entry set.
				Map.Entry entry = (Map.Entry) ((IStructuredSelection) dataViewer.getSelection()).getFirstElement();
				Object data = column == 0 ? entry.getKey() : entry.getValue();

				// Try to find a known type to look for an editor
				Class type;
				if (data != null) {
					type = data.getClass();
				} else {
					// A null key or value is mapped to the NullValueType marker so the factory can
					// still be asked for an editor.
					type = ValueEditorFactory.NullValueType.class;
				}
				// A null result means the factory has no editor for this type and leads to the
				// read-only fallback below.
				ValueEditor valueEditor = valueEditorFactory.createEditorForType(table, type, false, false);

				Control editorControl;

				if (valueEditor != null) {
					valueEditor.setValue(data);

					// When the nested editor reports a change, its control is closed and the
					// stored map is shown again; sendUpdate is not used.
					valueEditor.setValueChangedCallback(new ValueChangedListener() {
						public void valueChanged(boolean sendUpdate) {
							valueEditor.getValue();

							Control currentControl = editor.getEditor();
							if (currentControl != null) {
								currentControl.dispose();
							}
							// Detaching here means the next getEditor call returns null rather
							// than the disposed control.
							editor.setEditor(null);

							dataViewer.setInput(inspectedValue);
							dataViewer.refresh();
						}
					});

					editorControl = valueEditor.activateEditing();
				} else {
					// Read-only Text showing the simplified class name of the clicked object.
					editorControl = new Text(table, SWT.NONE);
					((Text) editorControl).setEditable(false);
					((Text) editorControl).setText(TypeHandling.simplifyType(data.getClass().getName()));
				}

				// A nested editor may return no control, in which case nothing is placed in the
				// cell.
				if (editorControl != null) {
					editorControl.setFocus();
					editor.setEditor(editorControl, item, column);
				}
			}
		});
	}

	/**
	 * Builds a FillLayout composite so the table fills it, then wires content, labels, editors and
	 * menu around the current inspectedValue.
	 */
	public Control activateEditing() {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new FillLayout());
		dataViewer = new TableViewer(control, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		tableLayout = new TableLayout();
		dataViewer.getTable().setHeaderVisible(true);
		dataViewer.getTable().setLinesVisible(true);
		dataViewer.getTable().setLayout(tableLayout);

		TableColumn[] columns = new TableColumn[2];
		columns[0] = new TableColumn(dataViewer.getTable(), SWT.NONE);
		columns[0].setText(Messages.CompositeDataInspector_COLUMN_HEADER_KEYS);
		// Equal weights of 50 split the width evenly; 50 is the minimum pixel width, and the
		// column is resizable.
		tableLayout.addColumnData(new ColumnWeightData(50, 50, true));
		columns[1] = new TableColumn(dataViewer.getTable(), SWT.NONE);
		columns[1].setText(Messages.CompositeDataInspector_COLUMN_HEADER_VALUES);
		tableLayout.addColumnData(new ColumnWeightData(50, 50, true));
		
		dataViewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			// Each row is one Map.Entry, in the map's own entry-set iteration order.
			public Object[] getElements(Object inputElement) {
				Map map = (Map) inputElement;
				Set es = map.entrySet();
				return es.toArray();
			}
		});

		dataViewer.setLabelProvider(new ITableLabelProvider() {
			public void removeListener(ILabelProviderListener listener) {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void dispose() {
			}

			public void addListener(ILabelProviderListener listener) {
			}

			// Index 0 shows the key and any other index shows the value.
			public String getColumnText(Object element, int columnIndex) {
				Map.Entry entry = (Map.Entry)element;
				if (columnIndex == 0) {
					return TypeHandling.getValueString(entry.getKey());
				} else {
					return TypeHandling.getValueString(entry.getValue());
				}
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}
		});
		dataViewer.refresh(false);
		
		dataViewer.setInput(inspectedValue);

		attachValueEditors(dataViewer.getTable());

		MenuManager manager = CopyAttributesAction.createContextMenuWithAction(dataViewer);
		// The inspect action works on exactly one selected row.
		valueEditorFactory.addValueInspectorMenuItem(manager, dataViewer, new InspectorContext() {
			private Object getActiveElement() {
				if (((IStructuredSelection) dataViewer.getSelection()).size() == 1) {
					return ((IStructuredSelection) dataViewer.getSelection()).getFirstElement();
				} else {
					return null;
				}
			}
			// Inspecting a row yields the entry's value, never its key.
			public Object getValueToInspect() {
				Object element = getActiveElement();
				if (element instanceof Map.Entry) {
					return ((Map.Entry)element).getValue();
				} else {
					return element;
				}
			}

			// True only when exactly one row is selected, since getActiveElement returns null
			// otherwise.
			public boolean canInspect() {
				if (getActiveElement() != null) {
					return true;
				} else {
					return false;
				}
			}

			// With editing refused and setValue a no-op, the inspect dialog cannot write back into
			// the map.
			public boolean canEdit() {
				return false;
			}

			public void setValue(Object value) {
			}
		});

		return control;
	}

	public Object getValue() {
		return inspectedValue;
	}

	/**
	 * Storing a value does not refresh a viewer that already exists.
	 */
	public void setValue(Object value) {
		if (value != null && value instanceof Map) {
			this.inspectedValue = (Map) value;
		} else {
			inspectedValue = null;
		}
	}

	/**
	 * Callbacks are ignored; this inspector never reports changes.
	 */
	public void setValueChangedCallback(ValueChangedListener listener) {
	}

	/**
	 * Any stored map, including null, counts as valid.
	 */
	public boolean hasValidValue() {
		return true;
	}

	public void setModificationListener(ModificationListener listener) {
	}
}
