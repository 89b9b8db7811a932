// Stand-in for the console's field table section part: a table of Rows with a column per field, sortable, with a text filter on top.
package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class FieldTableViewerSectionPart extends FieldViewerSectionPart {
	private final FilterControl m_filter = new FilterControl();

	/**
	 * Keeps the rows whose filtered field's text (any field's, when none is set) contains the
	 * typed text, ignoring case.
	 */
	public final class FilterControl extends ViewerFilter {
		private Field m_field;
		private String m_text = ""; //$NON-NLS-1$

		public void setFilteredField(Field field) {
			m_field = field;
		}

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			for (Field field : m_field != null ? new Field[] {m_field} : getFields()) {
				String text = field.formatObject(((Row) element).getColumnObject(field.INDEX));
				if (text.toLowerCase().contains(m_text)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * @param settings where the console keeps column layouts; the stand-in keeps none
	 */
	public FieldTableViewerSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
			Field[] fields, IDialogSettings settings) {
		super(parent, toolkit, style, sectionIdentifier, fields);
	}

	/**
	 * @return the filter text, which filters the rows as it is typed
	 */
	@Override
	protected Control createTopControl(Composite parent) {
		final Text text = getFormToolkit().createText(parent, "", SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL); //$NON-NLS-1$
		text.addModifyListener(e -> {
			m_filter.m_text = text.getText().toLowerCase();
			getViewer().refresh();
		});
		return text;
	}

	@Override
	ColumnViewer createViewer(Composite parent) {
		Table table = getFormToolkit().createTable(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		TableViewer viewer = new TableViewer(table) {
			/**
			 * The elements of the selected Rows.
			 */
			@Override
			public ISelection getSelection() {
				List<Object> elements = new ArrayList<Object>();
				for (Object row : ((IStructuredSelection) super.getSelection()).toList()) {
					elements.add(Row.elementOf(row));
				}
				return new StructuredSelection(elements, getComparer());
			}
		};
		viewer.addFilter(m_filter);
		return viewer;
	}

	@Override
	Item createColumn(Field field) {
		TableColumn column = new TableColumn(getTableViewer().getTable(), SWT.LEFT);
		column.setWidth(150);
		return column;
	}

	@Override
	void showSortColumn(Field field, int direction) {
		Table table = getTableViewer().getTable();
		table.setSortColumn(null);
		for (TableColumn column : table.getColumns()) {
			if (column.getData() == field) {
				table.setSortColumn(column);
				table.setSortDirection(direction);
			}
		}
	}

	public FilterControl getViewerFilterControl() {
		return m_filter;
	}

	public TableViewer getTableViewer() {
		return (TableViewer) getViewer();
	}
}
