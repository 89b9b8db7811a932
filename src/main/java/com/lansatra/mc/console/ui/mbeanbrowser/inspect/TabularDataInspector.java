/*
 * Shows a JMX TabularData as a table with one column per item name of its row type and one row per
 * CompositeData. A double click on a cell opens a nested editor for that cell's value, and the
 * context menu inspects a whole selected row. activateEditing reads the row type from
 * inspectedValue to fill compositeKeys, which the label provider and the click handler then share.
 * setValue must therefore have stored a TabularData before activateEditing runs.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import com.lansatra.mc.common.util.TypeHandling;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TabularDataInspector implements ValueEditor {
	private Composite parent;
	private TableViewer dataViewer;
	private TableLayout tableLayout;
	private TabularData inspectedValue;
	/**
	 * Item names of the row type; column i shows compositeKeys[i] and is filled by
	 * activateEditing.
	 */
	private String[] compositeKeys;
	private ValueEditorFactory valueEditorFactory;

	/**
	 * Create a new instance for a table viewer with tabular data inspection
	 * properties.
	 *
	 * @param parent the parent widget for this nested viewer
	 */
	public TabularDataInspector(Composite parent, ValueEditorFactory valueEditorFactory) {
		this.parent = parent;
		this.valueEditorFactory = valueEditorFactory;
	}

	/**
	 * One shared TableEditor, so at most one nested editor is open; any mouse down disposes it.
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

			public void mouseDoubleClick(MouseEvent e) {
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null) {
					oldEditorControl.dispose();
				}

				// The row is looked up at the pointer's y and a fixed x of 10, so it comes from
				// where the user clicked, not from the selection.
				TableItem item = dataViewer.getTable().getItem(new Point(10, e.y));
				if (item == null) {
					return;
				}

				Object selectedValue = null;
				int editableColumn = 0;

				// The first cell whose bounds contain the click picks the column and its value.
				// Example: with keys [name, count], a click in the second cell gives
				// editableColumn 1 and the row's value for "count".
				for (int i = 0; i < compositeKeys.length; i++) {
					if (item.getBounds(i).contains(e.x, e.y)) {
						editableColumn = i;
						// Assumes the viewer's element order matches the table item order, so the
						// item index finds its CompositeData.
						selectedValue = ((CompositeData) dataViewer.getElementAt(table.indexOf(item)))
								.get(compositeKeys[i]);
						break;
					}
				}

				// A click outside every cell and a cell holding null both end here with no editor.
				if (selectedValue == null) {
					return;
				}

				// Try to find a known type to look for an editor
				Class type = selectedValue.getClass();
				ValueEditor valueEditor = valueEditorFactory.createEditorForType(table, type, false, false);

				Control editorControl;

				if (valueEditor != null) {
					valueEditor.setValue(selectedValue);

					// On a change report, the nested control is closed and the stored TabularData
					// is shown again; sendUpdate is not used.
					valueEditor.setValueChangedCallback(new ValueChangedListener() {
						public void valueChanged(boolean sendUpdate) {
							valueEditor.getValue();

							Control currentControl = editor.getEditor();
							if (currentControl != null) {
								currentControl.dispose();
							}
							editor.setEditor(null);

							dataViewer.setInput(inspectedValue);
							dataViewer.refresh();
						}
					});

					editorControl = valueEditor.activateEditing();
				} else {
					// Read-only fallback showing the simplified class name when the factory has no
					// editor.
					editorControl = new Text(table, SWT.NONE);
					((Text) editorControl).setEditable(false);
					((Text) editorControl).setText(TypeHandling.simplifyType(selectedValue.getClass().getName()));
				}

				if (editorControl != null) {
					editorControl.setFocus();
					editor.setEditor(editorControl, item, editableColumn);
				}
			}
		});
	}

	/**
	 * Builds the table with one column per row-type item, then wires content, labels, editors and
	 * menu.
	 */
	public Control activateEditing() {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new FillLayout());
		dataViewer = new TableViewer(control, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

		tableLayout = new TableLayout();
		dataViewer.getTable().setHeaderVisible(true);
		dataViewer.getTable().setLinesVisible(true);
		dataViewer.getTable().setLayout(tableLayout);

		compositeKeys = inspectedValue.getTabularType().getRowType().keySet()
				.toArray(new String[inspectedValue.getTabularType().getRowType().keySet().size()]);
		TableColumn[] columns = new TableColumn[compositeKeys.length];

		for (int i = 0; i < compositeKeys.length; i++) {
			if (columns[i] == null) {
				columns[i] = new TableColumn(dataViewer.getTable(), SWT.NONE);
				// Weight is 100 divided by the column count, truncated: 3 columns get 33 each,
				// with a 50-pixel minimum width.
				tableLayout.addColumnData(new ColumnWeightData((int) (100.0 / compositeKeys.length), 50, true));
			}
			columns[i].setText(compositeKeys[i]);
		}

		dataViewer.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			// One row per CompositeData, in the order of the TabularData's values collection.
			public Object[] getElements(Object inputElement) {
				TabularData tabularData = (TabularData) inputElement;
				return tabularData.values().toArray(new CompositeData[tabularData.size()]);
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

			public String getColumnText(Object element, int columnIndex) {
				CompositeData data = ((CompositeData) element);
				// The text comes from the row's item under this column's key.
				return TypeHandling.getValueString(data.get(compositeKeys[columnIndex]));
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}
		});
		dataViewer.refresh(false);
		dataViewer.setInput(inspectedValue);

		attachValueEditors(dataViewer.getTable());

		MenuManager manager = CopyAttributesAction.createContextMenuWithAction(dataViewer);
		valueEditorFactory.addValueInspectorMenuItem(manager, dataViewer, new InspectorContext() {
			private Object getActiveElement() {
				if (((IStructuredSelection) dataViewer.getSelection()).size() == 1) {
					return ((IStructuredSelection) dataViewer.getSelection()).getFirstElement();
				} else {
					return null;
				}
			}
			// Inspecting yields the whole selected CompositeData row, not a single cell.
			public Object getValueToInspect() {
				return getActiveElement();
			}

			public boolean canInspect() {
				if (getActiveElement() != null) {
					return true;
				} else {
					return false;
				}
			}

			// Editing is refused and setValue is a no-op, so inspection never writes back.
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
	 * Anything that is not TabularData stores null; an already built viewer is not refreshed.
	 */
	public void setValue(Object value) {
		if (value != null && value instanceof TabularData) {
			this.inspectedValue = (TabularData) value;
		} else {
			inspectedValue = null;
		}
	}

	public void setValueChangedCallback(ValueChangedListener listener) {
	}

	/**
	 * Always reports valid, whatever is stored.
	 */
	public boolean hasValidValue() {
		return true;
	}

	public void setModificationListener(ModificationListener listener) {
	}
}
