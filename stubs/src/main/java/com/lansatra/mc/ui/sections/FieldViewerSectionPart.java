// Stand-in for the console's field viewer section part: the part of the tree and table parts that shows Rows in field columns.
package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import java.util.Objects;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The viewer holds Rows; its getSelection gives their elements. Rows and elements are compared by
 * element, so a refresh keeps selection and expansion and setSelection takes elements. Each
 * column carries its Field as data.
 */
abstract class FieldViewerSectionPart extends MCClientSectionPart {
	static final IElementComparer ROW_COMPARER = new IElementComparer() {
		public boolean equals(Object a, Object b) {
			return Objects.equals(Row.elementOf(a), Row.elementOf(b));
		}

		public int hashCode(Object element) {
			return Objects.hashCode(Row.elementOf(element));
		}
	};

	private final Field[] m_fields;
	private ColumnViewer m_viewer;
	private MenuManager m_menuManager;
	private Field m_sortField;
	private boolean m_ascending;

	FieldViewerSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier, Field[] fields) {
		super(parent, toolkit, style, sectionIdentifier);
		m_fields = fields;
	}

	/**
	 * Creates the client, then calls initializePart and setupSelectionListeners.
	 */
	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		initializePart();
		setupSelectionListeners();
	}

	/**
	 * Lays out the top control over the viewer and the right control beside it.
	 */
	@Override
	protected Composite createClient(IManagedForm form, FormToolkit toolkit, Composite section) {
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(2, false));
		Control top = createTopControl(client);
		if (top != null) {
			top.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}
		m_viewer = createViewer(client);
		for (Field field : m_fields) {
			Item column = createColumn(field);
			column.setText(field.getName());
			column.setData(field);
			column.addListener(SWT.Selection, e -> setSortColumn(field, field != m_sortField || !m_ascending));
		}
		m_viewer.setComparer(ROW_COMPARER);
		m_viewer.setLabelProvider(new FieldLabelProvider(m_fields));
		m_viewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (m_sortField == null) {
					return 0;
				}
				int index = m_sortField.INDEX;
				return m_sortField.compare(((Row) e1).getColumnObject(index), ((Row) e2).getColumnObject(index),
						m_ascending);
			}
		});
		Control control = m_viewer.getControl();
		m_menuManager = new MenuManager();
		control.setMenu(m_menuManager.createContextMenu(control));
		Control right = createRightControl(client);
		GridData viewerData = new GridData(SWT.FILL, SWT.FILL, true, true, right == null ? 2 : 1, 1);
		// The viewer fills the space it is given instead of widening the form to all its columns.
		viewerData.widthHint = 100;
		viewerData.heightHint = 100;
		control.setLayoutData(viewerData);
		if (right != null) {
			right.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		}
		toolkit.paintBordersFor(client);
		return client;
	}

	/**
	 * @return the viewer on a new control in the parent, whose getSelection gives row elements
	 */
	abstract ColumnViewer createViewer(Composite parent);

	abstract Item createColumn(Field field);

	/**
	 * Marks the column of the field, if shown, as sorted in the SWT direction.
	 */
	abstract void showSortColumn(Field field, int direction);

	/**
	 * @return the control above the viewer, or null
	 */
	protected Control createTopControl(Composite parent) {
		return null;
	}

	/**
	 * @return the control to the right of the viewer, or null
	 */
	protected Composite createRightControl(Composite parent) {
		return null;
	}

	/**
	 * Called once the client exists, to give the viewer its providers and input.
	 */
	public void initializePart() {
	}

	protected abstract void setupSelectionListeners();

	public Field[] getFields() {
		return m_fields;
	}

	public StructuredViewer getViewer() {
		return m_viewer;
	}

	/**
	 * @return the manager of the viewer's context menu
	 */
	public MenuManager getMenuManager() {
		return m_menuManager;
	}

	/**
	 * Sorts the rows by the field's column objects.
	 */
	public void setSortColumn(Field field, boolean ascending) {
		m_sortField = field;
		m_ascending = ascending;
		showSortColumn(field, ascending ? SWT.UP : SWT.DOWN);
		m_viewer.refresh();
	}
}
