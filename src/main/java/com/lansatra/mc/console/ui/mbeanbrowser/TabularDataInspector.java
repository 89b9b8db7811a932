/*
 * Shows a JMX TabularData value as a read-only SWT table, with one column per row-type key and one
 * row per CompositeData. Callers must call setValue before activateEditing, which builds the
 * viewer, columns, content and label providers, the double-click cell editor, a copy context menu
 * and an inspector menu item. Double-clicking a cell opens the ValueEditorFactory editor for that
 * value's class over the cell, or a read-only text with the simplified type name when none exists.
 * The compositeKeys array ties column indices to row keys for both labels and cell editing, and
 * dispose removes the composite built by activateEditing.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TabularDataInspector implements ValueEditor
{

	private Composite parent;
	private TableViewer dataViewer;
	private TableLayout tableLayout;
	/**
	 * Must be set before activateEditing, since the column keys are read from its tabular row
	 * type.
	 */
	private TabularData inspectedValue;
	/**
	 * Holds the row-type keys in key-set order; index i is both table column i and the key read
	 * for that column.
	 */
	private String[] compositeKeys;
	private MBeanBrowserTab mbeanBrowserTab;

	public TabularDataInspector(Composite parent, MBeanBrowserTab browserTab)
	{
		this.parent = parent;
		mbeanBrowserTab = browserTab;
	}

	/**
	 * Uses one shared TableEditor, so at most one in-cell control exists; each mouse press
	 * disposes the previous one first.
	 */
	private void attachValueEditors(final Table table)
	{

		final TableEditor editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;

		table.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null)
				{
					oldEditorControl.dispose();
				}
			}

			public void mouseDoubleClick(MouseEvent e)
			{
				Control oldEditorControl = editor.getEditor();
				if (oldEditorControl != null)
				{
					oldEditorControl.dispose();
				}
				// Calculate clicked column
				TableItem item = dataViewer.getTable().getItem(new Point(10, e.y));
				if (item == null)
					return; // Seems we are below the last table row
				Object selectedValue = null;
				int editableColumn = 0;
				// For example, with three keys and a click inside cell 1's bounds, editableColumn
				// becomes 1 and the value is read from that row's CompositeData under
				// compositeKeys[1]; a click outside every cell leaves selectedValue null and the
				// handler returns.
				for (int i = 0; i < compositeKeys.length; i++)
				{
					Rectangle rect = item.getBounds(i);
					if (rect.contains(e.x, e.y))
					{
						editableColumn = i;
						selectedValue = ((CompositeData) dataViewer.getElementAt(table.indexOf(item))).get(compositeKeys[i]);
						break;
					}
				}
				if (selectedValue == null)
					return;

				// A null value is looked up with the special null value type
				Object data = selectedValue;
				String type = null;
				if (data != null)
					type = data.getClass().getName();
				else
					type = ValueEditorFactory.NullValueType.class.getName();

				// Looks up an editor by the value's runtime class name, parented on the table so
				// the TableEditor can lay it over the cell.
				final ValueEditor valueEditor = ValueEditorFactory.getInstance(mbeanBrowserTab).createEditorForType(table, type, false, false);
				Control editorControl = null;
				if (valueEditor != null)
				{
					valueEditor.setValue(data);
					// On a change, the editor's control is disposed, the TableEditor is cleared,
					// and the viewer is given the same TabularData again so every label is
					// rebuilt.
					valueEditor.setValueChangedCallback(new ValueChangedCallback()
					{
						public void valueChanged(boolean sendUpdate)
						{
							valueEditor.getValue();
							Control currentControl = editor.getEditor();
							if (currentControl != null)
							{
								currentControl.dispose();
							}
							editor.setEditor(null);
							dataViewer.setInput(inspectedValue);
							dataViewer.refresh();
						}
					});
					editorControl = valueEditor.activateEditing();
				}
				else
				{
					// With no editor for the type, a non-editable text showing the simplified
					// class name is placed over the cell instead.
					editorControl = new Text(table, SWT.NONE);
					((Text) editorControl).setEditable(false);
					((Text) editorControl).setText(AttributesTabPage.simplifyType(data.getClass().getName()));
				}
				if (editorControl != null)
				{
					editorControl.setFocus();
					// Anchors the control to the clicked row and column; grabHorizontal stretches
					// it to the cell width, but never below 50 pixels.
					editor.setEditor(editorControl, item, editableColumn);
				}

			}
		});
	}

	public Control activateEditing()
	{
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new FillLayout());
		dataViewer = new TableViewer(control, SWT.MULTI | SWT.FULL_SELECTION);

		tableLayout = new TableLayout();

		dataViewer.getTable().setHeaderVisible(true);
		dataViewer.getTable().setLinesVisible(true);
		dataViewer.getTable().setLayout(tableLayout);

		compositeKeys = inspectedValue.getTabularType().getRowType().keySet().toArray(new String[inspectedValue.getTabularType().getRowType().keySet().size()]); // Pretty ugly

		TableColumn[] columns = new TableColumn[compositeKeys.length];

		for (int i = 0; i < compositeKeys.length; i++)
		{
			if (columns[i] == null)
			{
				columns[i] = new TableColumn(dataViewer.getTable(), SWT.NONE);
				// Gives each column an equal weight of 100 divided by the key count, truncated.
				// With three keys, each weight is 33, with a 50-pixel minimum and resizable
				// columns.
				tableLayout.addColumnData(new ColumnWeightData((int) (100.0 / (float) compositeKeys.length), 50, true));
			}
			columns[i].setText(compositeKeys[i]);
		}

		dataViewer.setContentProvider(new IStructuredContentProvider()
		{

			public Object[] getElements(Object inputElement)
			{
				TabularData data = (TabularData) inputElement;
				// Rows appear in the iteration order of TabularData.values().
				return data.values().toArray(new CompositeData[data.size()]);
			}

			public void dispose()
			{
				// Nothing to dispose
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
			{
				// Not using input changes
			}
		});
		dataViewer.setLabelProvider(new ITableLabelProvider()
		{

			public Image getColumnImage(Object element, int columnIndex)
			{
				return null;
			}

			public String getColumnText(Object element, int columnIndex)
			{
				CompositeData data = (CompositeData) element;
				Object value = data.get(compositeKeys[columnIndex]);
				// Formats the value stored under this column's key with
				// AttributesTabPage.getValueString.
				return AttributesTabPage.getValueString(value);
			}

			public void addListener(ILabelProviderListener listener)
			{
				// Not using events
			}

			public void dispose()
			{
				// Nothing to dispose
			}

			public boolean isLabelProperty(Object element, String property)
			{
				return false;
			}

			public void removeListener(ILabelProviderListener listener)
			{
				// Not interested in
			}
		});

		dataViewer.refresh(false);
		// Setting the input runs the content provider and fills the rows.
		dataViewer.setInput(inspectedValue);

		// Hooks up cell editing, then a copy context menu registered with the browser tab's editor
		// site.
		attachValueEditors(dataViewer.getTable());
		CopyMBeanTableAction copyAction = new CopyMBeanTableAction(mbeanBrowserTab, dataViewer);
		copyAction.createContextMenuWithAction(mbeanBrowserTab.getEditorSite());

		ValueEditorFactory.getInstance(mbeanBrowserTab).addValueInspectorMenuItem(dataViewer, new InspectorContext()
		{

			private Object getActiveElement()
			{
				// Returns a row only when exactly one is selected; otherwise it returns null,
				// which also disables inspection through canInspect.
				if (((IStructuredSelection) dataViewer.getSelection()).size() == 1)
				{
					return ((IStructuredSelection) dataViewer.getSelection()).getFirstElement();
				}
				else
					return null;
			}

			public boolean canEdit()
			{
				// Rows cannot be edited from the inspector, so setValue below does nothing.
				return false;
			}

			public Object getValueToInspect()
			{
				return getActiveElement();
			}

			public void setValue(Object value)
			{
				// Not relevant
			}

			public boolean canInspect()
			{
				if (getActiveElement() != null)
					return true;
				else
					return false;
			}
		});

		// The table's parent is this composite, which dispose later removes.
		return control;
	}

	public Object getValue()
	{
		return inspectedValue;
	}

	public void setValue(Object value)
	{
		// Any value other than a TabularData makes this cast throw ClassCastException.
		this.inspectedValue = (TabularData) value;
	}

	public void setValueChangedCallback(ValueChangedCallback listener)
	{
	}

	public void dispose()
	{
		// The composite from activateEditing holds the table, its viewer and its menu.
		dataViewer.getTable().getParent().dispose();
	}

}
