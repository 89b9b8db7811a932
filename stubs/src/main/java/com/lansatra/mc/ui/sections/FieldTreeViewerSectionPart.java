// Stand-in for the console's field tree section part: a tree of Rows with a column per field, sortable, with context menu and right control.
package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class FieldTreeViewerSectionPart extends FieldViewerSectionPart {

	/**
	 * @param settings where the console keeps column layouts; the stand-in keeps none
	 */
	public FieldTreeViewerSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
			Field[] fields, IDialogSettings settings) {
		super(parent, toolkit, style, sectionIdentifier, fields);
	}

	@Override
	ColumnViewer createViewer(Composite parent) {
		Tree tree = getFormToolkit().createTree(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		return new TreeViewer(tree) {
			/**
			 * The selected paths with each Row replaced by its element.
			 */
			@Override
			public ISelection getSelection() {
				TreePath[] paths = ((ITreeSelection) super.getSelection()).getPaths();
				TreePath[] elementPaths = new TreePath[paths.length];
				for (int i = 0; i < paths.length; i++) {
					Object[] segments = new Object[paths[i].getSegmentCount()];
					for (int j = 0; j < segments.length; j++) {
						segments[j] = Row.elementOf(paths[i].getSegment(j));
					}
					elementPaths[i] = new TreePath(segments);
				}
				return new TreeSelection(elementPaths, getComparer());
			}
		};
	}

	@Override
	Item createColumn(Field field) {
		TreeColumn column = new TreeColumn(getTreeViewer().getTree(), SWT.LEFT);
		column.setWidth(150);
		return column;
	}

	@Override
	void showSortColumn(Field field, int direction) {
		Tree tree = getTreeViewer().getTree();
		tree.setSortColumn(null);
		for (TreeColumn column : tree.getColumns()) {
			if (column.getData() == field) {
				tree.setSortColumn(column);
				tree.setSortDirection(direction);
			}
		}
	}

	public TreeViewer getTreeViewer() {
		return (TreeViewer) getViewer();
	}
}
